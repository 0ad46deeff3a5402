package com.google.android.gms.internal;

import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.metadata.internal.MetadataBundle;

// Stand-in for Play services' CreateFolderRequest: asks the Drive service to create a folder.
public class CreateFolderRequest {
    final DriveId parent;
    final MetadataBundle metadata;

    public CreateFolderRequest(DriveId parent, MetadataBundle metadata) {
        this.parent = parent;
        this.metadata = metadata;
    }
}
