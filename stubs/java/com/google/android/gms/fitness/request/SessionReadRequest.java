package com.google.android.gms.fitness.request;

import com.google.android.gms.internal.zzaoq;

// Stand-in for Play services' Fitness SessionReadRequest: a request to read sessions.
public class SessionReadRequest {
    final SessionReadRequest request;
    final zzaoq callback;

    public SessionReadRequest(SessionReadRequest request, zzaoq callback) {
        this.request = request;
        this.callback = callback;
    }
}
