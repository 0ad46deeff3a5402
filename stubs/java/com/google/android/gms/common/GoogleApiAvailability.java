package com.google.android.gms.common;

import android.content.Context;

// Stand-in for Play services' GoogleApiAvailability: whether Play services can be used on this device.
// The Play services stand-ins in stubs/java serve this app, so they are there: SUCCESS (0).
public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return 0;
    }
}
