package com.google.android.gms.internal;

import com.google.android.gms.drive.DriveId;

// Stand-in for Play services' DeleteRequest: asks the Drive service to delete a resource.
public class DeleteRequest {
    final DriveId driveId;

    public DeleteRequest(DriveId driveId) {
        this.driveId = driveId;
    }
}
