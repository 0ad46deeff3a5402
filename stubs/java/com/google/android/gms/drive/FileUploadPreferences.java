package com.google.android.gms.drive;

// Stand-in for Play services' FileUploadPreferences: when Drive may upload (network, battery, roaming).
public interface FileUploadPreferences {
}
