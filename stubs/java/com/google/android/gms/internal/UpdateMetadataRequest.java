package com.google.android.gms.internal;

import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.metadata.internal.MetadataBundle;

// Stand-in for Play services' UpdateMetadataRequest: asks the Drive service to change a resource's metadata.
public class UpdateMetadataRequest {
    final DriveId driveId;
    final MetadataBundle metadata;

    public UpdateMetadataRequest(DriveId driveId, MetadataBundle metadata) {
        this.driveId = driveId;
        this.metadata = metadata;
    }
}
