package com.google.android.gms.fitness.request;

import com.google.android.gms.internal.zzaor;

// Stand-in for Play services' Fitness zzbf: a request to stop a session.
public class zzbf {
    final String packageName;
    final String sessionId;
    final zzaor callback;

    public zzbf(String packageName, String sessionId, zzaor callback) {
        this.packageName = packageName;
        this.sessionId = sessionId;
        this.callback = callback;
    }
}
