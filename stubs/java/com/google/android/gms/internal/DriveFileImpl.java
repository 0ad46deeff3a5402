package com.google.android.gms.internal;

import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveId;

// Stand-in for Play services' DriveFile implementation.
public class DriveFileImpl extends DriveResourceImpl implements DriveFile {
    public DriveFileImpl(DriveId driveId) {
        super(driveId);
    }
}
