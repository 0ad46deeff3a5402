package com.google.android.gms.fitness.request;

import android.app.PendingIntent;

import com.google.android.gms.fitness.data.zzu;
import com.google.android.gms.internal.zzaos;

// Stand-in for Play services' Fitness zzax: a request to remove a sensor listener.
public class zzax {
    final zzu listener;
    final PendingIntent intent;
    final zzaos callback;

    public zzax(zzu listener, PendingIntent intent, zzaos callback) {
        this.listener = listener;
        this.intent = intent;
        this.callback = callback;
    }
}
