package com.google.android.gms.fitness.result;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

// Stand-in for Play services' Fitness SessionReadResult: the result of a sessions read.
public class SessionReadResult implements Result {
    private final Status status;

    public SessionReadResult(Status status) {
        this.status = status;
    }

    public static SessionReadResult a(Status status) {
        return new SessionReadResult(status);
    }

    @Override
    public Status getStatus() {
        return status;
    }
}
