package com.google.android.gms.drive;

import com.google.android.gms.common.api.Result;

// Stand-in for Play services' DriveApi.
public interface DriveApi {
    interface MetadataBufferResult extends Result {
    }
}
