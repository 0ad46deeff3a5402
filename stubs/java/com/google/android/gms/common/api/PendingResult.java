package com.google.android.gms.common.api;

// Stand-in for Play services' PendingResult: the result of a call, set when the service answers.
public abstract class PendingResult<R extends Result> {
    // The result, or null while the service has not answered (calls here are answered in-process).
    public abstract R await();
}
