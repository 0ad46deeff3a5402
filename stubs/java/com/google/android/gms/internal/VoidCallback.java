package com.google.android.gms.internal;

import com.google.android.gms.common.api.Status;

// Stand-in for Play services' Drive callback of a call whose result is just its Status.
public class VoidCallback extends StatusCallback {
    private final zzzv.zzb<Status> callback;

    public VoidCallback(zzzv.zzb<Status> callback) {
        this.callback = callback;
    }

    @Override
    public void onError(Status status) {
        callback.a(status);
    }
}
