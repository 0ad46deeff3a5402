package com.google.android.gms.internal;

import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.FileCreationOptions;
import com.google.android.gms.drive.metadata.internal.MetadataBundle;

// Stand-in for Play services' CreateFileRequest: asks the Drive service to create a file in a folder.
public class CreateFileRequest {
    final DriveId parent;
    final MetadataBundle metadata;
    final int mode;
    final int flags;
    final FileCreationOptions options;

    public CreateFileRequest(DriveId parent, MetadataBundle metadata, int mode, int flags, FileCreationOptions options) {
        this.parent = parent;
        this.metadata = metadata;
        this.mode = mode;
        this.flags = flags;
        this.options = options;
    }
}
