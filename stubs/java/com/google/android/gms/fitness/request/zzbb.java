package com.google.android.gms.fitness.request;

import android.app.PendingIntent;

import com.google.android.gms.internal.zzaos;

// Stand-in for Play services' Fitness zzbb: a request to hear session starts and ends.
public class zzbb {
    final PendingIntent intent;
    final zzaos callback;
    final int type;

    public zzbb(PendingIntent intent, zzaos callback, int type) {
        this.intent = intent;
        this.callback = callback;
        this.type = type;
    }
}
