package com.google.android.gms.drive.events;

// Stand-in for Play services' ChangesAvailableEvent: changes are available.
public final class ChangesAvailableEvent implements DriveEvent {
    @Override
    public int getType() {
        return 4;
    }
}
