package com.google.android.gms.internal;

import android.os.RemoteException;

import com.google.android.gms.fitness.result.DailyTotalResult;

// Stand-in for Play services' zzany: the callback a Fitness service answers a daily total read on.
public interface zzany {
    void a(DailyTotalResult result) throws RemoteException;

    abstract class zza implements zzany {
    }
}
