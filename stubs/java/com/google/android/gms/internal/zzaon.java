package com.google.android.gms.internal;

import android.os.RemoteException;

import com.google.android.gms.fitness.result.ListSubscriptionsResult;

// Stand-in for Play services' zzaon: the callback a Fitness service answers a subscriptions list on.
public interface zzaon {
    void a(ListSubscriptionsResult result) throws RemoteException;

    abstract class zza implements zzaon {
    }
}
