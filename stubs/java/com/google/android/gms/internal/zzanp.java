package com.google.android.gms.internal;

import com.google.android.gms.fitness.result.DataSourcesResult;

// Stand-in for Play services' zzanp: the callback the Fitness Sensors service answers a data sources search on.
public class zzanp {
    private final zzzv.zzb<DataSourcesResult> callback;

    public zzanp(zzzv.zzb<DataSourcesResult> callback) {
        this.callback = callback;
    }

    public void a(DataSourcesResult result) {
        callback.a(result);
    }
}
