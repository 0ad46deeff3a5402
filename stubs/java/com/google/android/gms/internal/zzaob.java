package com.google.android.gms.internal;

import android.os.RemoteException;

import com.google.android.gms.fitness.result.DataTypeResult;

// Stand-in for Play services' zzaob: the callback a Fitness service answers a data type call on.
public interface zzaob {
    void a(DataTypeResult result) throws RemoteException;

    abstract class zza implements zzaob {
    }
}
