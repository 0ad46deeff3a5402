package com.google.android.gms.fitness.request;

import com.google.android.gms.internal.zzaob;

// Stand-in for Play services' Fitness DataTypeCreateRequest: a request to create a custom data type.
public class DataTypeCreateRequest {
    final DataTypeCreateRequest request;
    final zzaob callback;

    public DataTypeCreateRequest(DataTypeCreateRequest request, zzaob callback) {
        this.request = request;
        this.callback = callback;
    }
}
