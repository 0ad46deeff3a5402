package com.google.android.gms.drive;

// Stand-in for Play services' DriveFile.
public interface DriveFile extends DriveResource {
}
