package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.internal.zzaos;

// Stand-in for Play services' Fitness zzg: a request to insert a data set.
public class zzg {
    final DataSet dataSet;
    final zzaos callback;
    final boolean flag;

    public zzg(DataSet dataSet, zzaos callback, boolean flag) {
        this.dataSet = dataSet;
        this.callback = callback;
        this.flag = flag;
    }
}
