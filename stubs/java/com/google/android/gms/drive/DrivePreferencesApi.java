package com.google.android.gms.drive;

import com.google.android.gms.common.api.Result;

// Stand-in for Play services' DrivePreferencesApi.
public interface DrivePreferencesApi {
    interface FileUploadPreferencesResult extends Result {
    }
}
