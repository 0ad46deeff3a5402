package com.google.android.gms.internal;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.fitness.request.zzam;
import com.google.android.gms.fitness.request.zzbm;
import com.google.android.gms.fitness.request.zzbq;

// Stand-in for Play services' zzaok: the Fitness Recording service's interface.
public interface zzaok extends IInterface {
    void a(zzam request) throws RemoteException;

    void a(zzbm request) throws RemoteException;

    void a(zzbq request) throws RemoteException;
}
