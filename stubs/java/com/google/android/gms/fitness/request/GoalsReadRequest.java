package com.google.android.gms.fitness.request;

import com.google.android.gms.internal.zzaoe;

// Stand-in for Play services' Fitness GoalsReadRequest: a request to read the current goals.
public class GoalsReadRequest {
    final GoalsReadRequest request;
    final zzaoe callback;

    public GoalsReadRequest(GoalsReadRequest request, zzaoe callback) {
        this.request = request;
        this.callback = callback;
    }
}
