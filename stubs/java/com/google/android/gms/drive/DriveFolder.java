package com.google.android.gms.drive;

import com.google.android.gms.common.api.Result;

// Stand-in for Play services' DriveFolder.
public interface DriveFolder extends DriveResource {
    interface DriveFileResult extends Result {
    }

    interface DriveFolderResult extends Result {
    }
}
