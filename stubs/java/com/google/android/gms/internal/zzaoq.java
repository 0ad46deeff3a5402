package com.google.android.gms.internal;

import android.os.RemoteException;

import com.google.android.gms.fitness.result.SessionReadResult;

// Stand-in for Play services' zzaoq: the callback a Fitness service answers a sessions read on.
public interface zzaoq {
    void a(SessionReadResult result) throws RemoteException;

    abstract class zza implements zzaoq {
    }
}
