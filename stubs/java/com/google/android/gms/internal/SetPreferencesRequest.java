package com.google.android.gms.internal;

// Stand-in for Play services' SetPreferencesRequest: asks the Drive service to store the file upload preferences.
public class SetPreferencesRequest {
    final IntBoolParcel preferences;

    public SetPreferencesRequest(IntBoolParcel preferences) {
        this.preferences = preferences;
    }
}
