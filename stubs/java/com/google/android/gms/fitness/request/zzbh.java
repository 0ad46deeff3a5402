package com.google.android.gms.fitness.request;

import android.app.PendingIntent;

import com.google.android.gms.internal.zzaos;

// Stand-in for Play services' Fitness zzbh: a request to stop hearing sessions.
public class zzbh {
    final PendingIntent intent;
    final zzaos callback;

    public zzbh(PendingIntent intent, zzaos callback) {
        this.intent = intent;
        this.callback = callback;
    }
}
