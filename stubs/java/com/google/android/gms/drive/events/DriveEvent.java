package com.google.android.gms.drive.events;

// Stand-in for Play services' DriveEvent: an event the Drive service sends, by its type.
public interface DriveEvent {
    int getType();
}
