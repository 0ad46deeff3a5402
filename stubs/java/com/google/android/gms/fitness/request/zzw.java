package com.google.android.gms.fitness.request;

import com.google.android.gms.internal.zzaos;

// Stand-in for Play services' Fitness zzw: a request to disable Fit for the app.
public class zzw {
    final zzaos callback;

    public zzw(zzaos callback) {
        this.callback = callback;
    }
}
