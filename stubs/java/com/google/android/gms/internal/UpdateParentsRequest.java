package com.google.android.gms.internal;

import com.google.android.gms.drive.DriveId;

import java.util.List;

// Stand-in for Play services' UpdateParentsRequest: asks the Drive service to set a resource's parents.
public class UpdateParentsRequest {
    final DriveId driveId;
    final List parents;

    public UpdateParentsRequest(DriveId driveId, List parents) {
        this.driveId = driveId;
        this.parents = parents;
    }
}
