package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.internal.zzany;

// Stand-in for Play services' Fitness zzd: a request to read a data type's daily total.
public class zzd {
    final zzany callback;
    final DataType dataType;
    final boolean flag;

    public zzd(zzany callback, DataType dataType, boolean flag) {
        this.callback = callback;
        this.dataType = dataType;
        this.flag = flag;
    }
}
