package com.google.android.gms.internal;

import com.google.android.gms.drive.DriveId;

// Stand-in for Play services' FileQueryRequest: asks the Drive service for the files under a resource.
public class FileQueryRequest {
    final DriveId driveId;

    public FileQueryRequest(DriveId driveId) {
        this.driveId = driveId;
    }
}
