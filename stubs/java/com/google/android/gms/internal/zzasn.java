package com.google.android.gms.internal;

import android.os.Looper;

// Stand-in for Play services' zzasn: the looper a listener is called on.
public final class zzasn {
    public static Looper a() {
        return Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
    }

    public static Looper a(Looper looper) {
        return looper != null ? looper : a();
    }
}
