package com.google.android.gms.location;

import android.app.PendingIntent;

// Stand-in for Play services' zzv (remove geofences request): the geofences added with one pending intent.
public final class zzv {
    public final PendingIntent a;

    public zzv(PendingIntent intent) {
        this.a = intent;
    }
}
