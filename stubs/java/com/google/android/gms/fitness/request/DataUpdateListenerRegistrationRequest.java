package com.google.android.gms.fitness.request;

import com.google.android.gms.internal.zzaos;

// Stand-in for Play services' Fitness DataUpdateListenerRegistrationRequest: a request to hear history data updates.
public class DataUpdateListenerRegistrationRequest {
    final DataUpdateListenerRegistrationRequest request;
    final zzaos callback;

    public DataUpdateListenerRegistrationRequest(DataUpdateListenerRegistrationRequest request, zzaos callback) {
        this.request = request;
        this.callback = callback;
    }
}
