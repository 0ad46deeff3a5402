package com.google.android.gms.fitness.result;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

// Stand-in for Play services' Fitness GoalsResult: the result of a goals read.
public class GoalsResult implements Result {
    private final Status status;

    public GoalsResult(Status status) {
        this.status = status;
    }

    public static GoalsResult a(Status status) {
        return new GoalsResult(status);
    }

    @Override
    public Status getStatus() {
        return status;
    }
}
