package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.internal.zzaon;

// Stand-in for Play services' Fitness zzam: a request to list subscriptions.
public class zzam {
    final DataType dataType;
    final zzaon callback;

    public zzam(DataType dataType, zzaon callback) {
        this.dataType = dataType;
        this.callback = callback;
    }
}
