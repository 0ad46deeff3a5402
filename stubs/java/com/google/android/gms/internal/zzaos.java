package com.google.android.gms.internal;

import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

// Stand-in for Play services' zzaos: the callback a Fitness service answers a call whose result is its Status on.
public interface zzaos {
    void a(Status result) throws RemoteException;

    abstract class zza implements zzaos {
    }
}
