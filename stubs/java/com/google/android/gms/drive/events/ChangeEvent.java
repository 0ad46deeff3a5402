package com.google.android.gms.drive.events;

// Stand-in for Play services' ChangeEvent: a resource changed.
public final class ChangeEvent implements DriveEvent {
    @Override
    public int getType() {
        return 1;
    }
}
