package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.internal.zzanz;

import java.util.List;

// Stand-in for Play services' Fitness DataReadRequest: a request to read history data.
public class DataReadRequest {
    final List<DataType> dataTypes;
    final List<DataSource> dataSources;
    final zzanz callback;

    public DataReadRequest(DataReadRequest request, zzanz callback) {
        this.dataTypes = request.dataTypes;
        this.dataSources = request.dataSources;
        this.callback = callback;
    }

    public List<DataType> a() {
        return dataTypes;
    }

    public List<DataSource> b() {
        return dataSources;
    }
}
