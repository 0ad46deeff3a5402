package com.google.android.gms.internal;

import android.os.Looper;

// Stand-in for Play services' zzaba (listener holders): makes the holder of a listener, or its key.
public final class zzaba {
    public static <L> zzaaz<L> a(L listener, Looper looper, String type) {
        return new zzaaz<>(looper, listener, type);
    }

    public static <L> zzaaz.zzb<L> a(L listener, String type) {
        return new zzaaz.zzb<>(listener, type);
    }
}
