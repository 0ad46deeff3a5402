package com.google.android.gms.internal;

import android.os.RemoteException;

import com.google.android.gms.fitness.result.DataReadResult;

// Stand-in for Play services' zzanz: the callback a Fitness service answers a history read, batch by batch on.
public interface zzanz {
    void a(DataReadResult result) throws RemoteException;

    abstract class zza implements zzanz {
    }
}
