package com.google.android.gms.internal;

import android.os.RemoteException;

import com.google.android.gms.fitness.result.GoalsResult;

// Stand-in for Play services' zzaoe: the callback a Fitness service answers a goals read on.
public interface zzaoe {
    void a(GoalsResult result) throws RemoteException;

    abstract class zza implements zzaoe {
    }
}
