package com.google.android.gms.internal;

import android.os.DeadObjectException;

// Stand-in for Play services' zzasb: the service of a connected client.
public interface zzasb<T> {
    // Throws IllegalStateException while the client is not connected.
    void a();

    T c() throws DeadObjectException;
}
