package com.google.android.gms.internal;

import com.google.android.gms.drive.DriveId;

// Stand-in for Play services' DriveIdResponse: the Drive service's answer naming a resource.
public class DriveIdResponse {
    private final DriveId value;

    public DriveIdResponse(DriveId value) {
        this.value = value;
    }

    public DriveId getDriveId() {
        return value;
    }
}
