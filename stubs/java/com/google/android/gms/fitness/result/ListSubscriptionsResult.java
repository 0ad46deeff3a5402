package com.google.android.gms.fitness.result;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

// Stand-in for Play services' Fitness ListSubscriptionsResult: the result of a subscriptions list.
public class ListSubscriptionsResult implements Result {
    private final Status status;

    public ListSubscriptionsResult(Status status) {
        this.status = status;
    }

    public static ListSubscriptionsResult a(Status status) {
        return new ListSubscriptionsResult(status);
    }

    @Override
    public Status getStatus() {
        return status;
    }
}
