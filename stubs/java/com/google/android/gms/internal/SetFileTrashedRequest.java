package com.google.android.gms.internal;

import com.google.android.gms.drive.DriveId;

// Stand-in for Play services' SetFileTrashedRequest: asks the Drive service to trash or untrash a resource.
public class SetFileTrashedRequest {
    final DriveId driveId;
    final boolean trashed;

    public SetFileTrashedRequest(DriveId driveId, boolean trashed) {
        this.driveId = driveId;
        this.trashed = trashed;
    }
}
