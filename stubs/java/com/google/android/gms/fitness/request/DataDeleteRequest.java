package com.google.android.gms.fitness.request;

import com.google.android.gms.internal.zzaos;

// Stand-in for Play services' Fitness DataDeleteRequest: a request to delete history data.
public class DataDeleteRequest {
    final DataDeleteRequest request;
    final zzaos callback;

    public DataDeleteRequest(DataDeleteRequest request, zzaos callback) {
        this.request = request;
        this.callback = callback;
    }
}
