package com.google.android.gms.fitness.request;

import com.google.android.gms.internal.zzaos;

// Stand-in for Play services' Fitness SessionInsertRequest: a request to insert a session.
public class SessionInsertRequest {
    final SessionInsertRequest request;
    final zzaos callback;

    public SessionInsertRequest(SessionInsertRequest request, zzaos callback) {
        this.request = request;
        this.callback = callback;
    }
}
