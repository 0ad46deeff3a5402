package com.google.android.gms.fitness.result;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

// Stand-in for Play services' Fitness SessionStopResult: the result of a session stop.
public class SessionStopResult implements Result {
    private final Status status;

    public SessionStopResult(Status status) {
        this.status = status;
    }

    public static SessionStopResult a(Status status) {
        return new SessionStopResult(status);
    }

    @Override
    public Status getStatus() {
        return status;
    }
}
