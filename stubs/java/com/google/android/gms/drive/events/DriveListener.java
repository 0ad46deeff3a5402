package com.google.android.gms.drive.events;

// Stand-in for Play services' listener of Drive events.
public interface DriveListener {
}
