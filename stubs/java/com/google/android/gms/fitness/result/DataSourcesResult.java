package com.google.android.gms.fitness.result;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

// Stand-in for Play services' Fitness DataSourcesResult: the result of a data sources search.
public class DataSourcesResult implements Result {
    private final Status status;

    public DataSourcesResult(Status status) {
        this.status = status;
    }

    public static DataSourcesResult a(Status status) {
        return new DataSourcesResult(status);
    }

    @Override
    public Status getStatus() {
        return status;
    }
}
