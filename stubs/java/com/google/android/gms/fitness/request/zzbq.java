package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.internal.zzaos;

// Stand-in for Play services' Fitness zzbq: a request to unsubscribe.
public class zzbq {
    final DataType dataType;
    final DataSource dataSource;
    final zzaos callback;

    public zzbq(DataType dataType, DataSource dataSource, zzaos callback) {
        this.dataType = dataType;
        this.dataSource = dataSource;
        this.callback = callback;
    }
}
