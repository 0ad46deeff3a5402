package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.Session;
import com.google.android.gms.internal.zzaos;

// Stand-in for Play services' Fitness zzbd: a request to start a session.
public class zzbd {
    final Session session;
    final zzaos callback;

    public zzbd(Session session, zzaos callback) {
        this.session = session;
        this.callback = callback;
    }
}
