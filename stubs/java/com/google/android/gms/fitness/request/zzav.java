package com.google.android.gms.fitness.request;

import android.app.PendingIntent;

import com.google.android.gms.fitness.data.zzu;
import com.google.android.gms.internal.zzaos;

// Stand-in for Play services' Fitness zzav: a request to add a sensor listener.
public class zzav {
    final SensorRequest request;
    final zzu listener;
    final PendingIntent intent;
    final zzaos callback;

    public zzav(SensorRequest request, zzu listener, PendingIntent intent, zzaos callback) {
        this.request = request;
        this.listener = listener;
        this.intent = intent;
        this.callback = callback;
    }
}
