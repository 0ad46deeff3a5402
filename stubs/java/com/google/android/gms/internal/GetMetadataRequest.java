package com.google.android.gms.internal;

import com.google.android.gms.drive.DriveId;

// Stand-in for Play services' GetMetadataRequest: asks the Drive service for a resource's metadata.
public class GetMetadataRequest {
    final DriveId driveId;

    public GetMetadataRequest(DriveId driveId) {
        this.driveId = driveId;
    }
}
