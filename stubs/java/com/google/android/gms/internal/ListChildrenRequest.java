package com.google.android.gms.internal;

import com.google.android.gms.drive.DriveId;

// Stand-in for Play services' ListChildrenRequest: asks the Drive service for a folder's children.
public class ListChildrenRequest {
    final DriveId driveId;

    public ListChildrenRequest(DriveId driveId) {
        this.driveId = driveId;
    }
}
