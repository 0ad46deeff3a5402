package com.google.android.gms.internal;

import android.app.PendingIntent;

import com.google.android.gms.location.zzl;
import com.google.android.gms.location.zzm;

// Stand-in for Play services' zzarx (LocationRequestUpdateData): asks the location service to start or stop
// sending locations to a listener, a callback or a pending intent, answering on fusedLocationCallback.
public final class zzarx {
    public static final int REQUEST = 1;
    public static final int REMOVE = 2;
    public final int operation;
    public final zzarv request;
    public final zzm listener;
    public final zzl callback;
    public final PendingIntent pendingIntent;
    public final zzarp fusedLocationCallback;

    private zzarx(int operation, zzarv request, zzm listener, zzl callback, PendingIntent pendingIntent, zzarp fusedLocationCallback) {
        this.operation = operation;
        this.request = request;
        this.listener = listener;
        this.callback = callback;
        this.pendingIntent = pendingIntent;
        this.fusedLocationCallback = fusedLocationCallback;
    }

    public static zzarx a(zzarv request, zzm listener, zzarp fusedLocationCallback) {
        return new zzarx(REQUEST, request, listener, null, null, fusedLocationCallback);
    }

    public static zzarx a(zzarv request, zzl callback, zzarp fusedLocationCallback) {
        return new zzarx(REQUEST, request, null, callback, null, fusedLocationCallback);
    }

    public static zzarx a(zzarv request, PendingIntent pendingIntent, zzarp fusedLocationCallback) {
        return new zzarx(REQUEST, request, null, null, pendingIntent, fusedLocationCallback);
    }

    public static zzarx a(zzm listener, zzarp fusedLocationCallback) {
        return new zzarx(REMOVE, null, listener, null, null, fusedLocationCallback);
    }

    public static zzarx a(zzl callback, zzarp fusedLocationCallback) {
        return new zzarx(REMOVE, null, null, callback, null, fusedLocationCallback);
    }

    public static zzarx a(PendingIntent pendingIntent, zzarp fusedLocationCallback) {
        return new zzarx(REMOVE, null, null, null, pendingIntent, fusedLocationCallback);
    }
}
