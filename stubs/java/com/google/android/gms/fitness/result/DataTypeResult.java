package com.google.android.gms.fitness.result;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

// Stand-in for Play services' Fitness DataTypeResult: the result of a data type call.
public class DataTypeResult implements Result {
    private final Status status;

    public DataTypeResult(Status status) {
        this.status = status;
    }

    public static DataTypeResult a(Status status) {
        return new DataTypeResult(status);
    }

    @Override
    public Status getStatus() {
        return status;
    }
}
