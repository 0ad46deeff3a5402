package com.google.android.gms.internal;

import com.google.android.gms.location.LocationRequest;

// Stand-in for Play services' zzarv (LocationRequestInternal): a location request as sent to the service.
public final class zzarv {
    public final LocationRequest request;

    private zzarv(LocationRequest request) {
        this.request = request;
    }

    public static zzarv a(LocationRequest request) {
        return new zzarv(request);
    }
}
