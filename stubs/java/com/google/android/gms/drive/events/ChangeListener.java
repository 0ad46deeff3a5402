package com.google.android.gms.drive.events;

// Stand-in for Play services' ChangeListener.
public interface ChangeListener extends DriveListener {
    void onChange(ChangeEvent event);
}
