package com.google.android.gms.internal;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.fitness.request.DataTypeCreateRequest;
import com.google.android.gms.fitness.request.zzn;
import com.google.android.gms.fitness.request.zzw;

// Stand-in for Play services' zzaog: the Fitness Config service's interface.
public interface zzaog extends IInterface {
    void a(DataTypeCreateRequest request) throws RemoteException;

    void a(zzn request) throws RemoteException;

    void a(zzw request) throws RemoteException;
}
