package com.google.android.gms.drive;

import com.google.android.gms.common.api.Result;

// Stand-in for Play services' DriveResource: a file or folder in Drive.
public interface DriveResource {
    interface MetadataResult extends Result {
    }
}
