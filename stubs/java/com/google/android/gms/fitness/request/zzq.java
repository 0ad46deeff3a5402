package com.google.android.gms.fitness.request;

import android.app.PendingIntent;

import com.google.android.gms.internal.zzaos;

// Stand-in for Play services' Fitness zzq: a request to stop hearing history data updates.
public class zzq {
    final PendingIntent intent;
    final zzaos callback;

    public zzq(PendingIntent intent, zzaos callback) {
        this.intent = intent;
        this.callback = callback;
    }
}
