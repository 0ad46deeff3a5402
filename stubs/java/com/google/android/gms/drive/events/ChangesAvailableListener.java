package com.google.android.gms.drive.events;

// Stand-in for Play services' ChangesAvailableListener.
public interface ChangesAvailableListener extends DriveListener {
    void onChangesAvailable(ChangesAvailableEvent event);
}
