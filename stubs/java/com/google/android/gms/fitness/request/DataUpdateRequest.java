package com.google.android.gms.fitness.request;

import com.google.android.gms.internal.zzaos;

// Stand-in for Play services' Fitness DataUpdateRequest: a request to update history data.
public class DataUpdateRequest {
    final DataUpdateRequest request;
    final zzaos callback;

    public DataUpdateRequest(DataUpdateRequest request, zzaos callback) {
        this.request = request;
        this.callback = callback;
    }
}
