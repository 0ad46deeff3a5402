package com.google.android.gms.fitness.request;

import com.google.android.gms.internal.zzanp;

// Stand-in for Play services' Fitness DataSourcesRequest: a request to find data sources.
public class DataSourcesRequest {
    final DataSourcesRequest request;
    final zzanp callback;

    public DataSourcesRequest(DataSourcesRequest request, zzanp callback) {
        this.request = request;
        this.callback = callback;
    }
}
