package com.google.android.gms.internal;

// Stand-in for Play services' FileUploadPreferencesResponse: the Drive service's answer with the file upload preferences.
public class FileUploadPreferencesResponse {
    private final IntBoolParcel value;

    public FileUploadPreferencesResponse(IntBoolParcel value) {
        this.value = value;
    }

    public IntBoolParcel getPreferences() {
        return value;
    }
}
