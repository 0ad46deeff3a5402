package com.google.android.gms.fitness.result;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.DataType;

// Stand-in for Play services' Fitness DailyTotalResult: today's total of a data type.
public class DailyTotalResult implements Result {
    private final Status status;
    private final DataType dataType;

    public DailyTotalResult(Status status, DataType dataType) {
        this.status = status;
        this.dataType = dataType;
    }

    public static DailyTotalResult a(Status status, DataType dataType) {
        return new DailyTotalResult(status, dataType);
    }

    @Override
    public Status getStatus() {
        return status;
    }
}
