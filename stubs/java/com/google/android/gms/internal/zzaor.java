package com.google.android.gms.internal;

import android.os.RemoteException;

import com.google.android.gms.fitness.result.SessionStopResult;

// Stand-in for Play services' zzaor: the callback a Fitness service answers a session stop on.
public interface zzaor {
    void a(SessionStopResult result) throws RemoteException;

    abstract class zza implements zzaor {
    }
}
