package com.google.android.gms.internal;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.fitness.request.SessionInsertRequest;
import com.google.android.gms.fitness.request.SessionReadRequest;
import com.google.android.gms.fitness.request.zzbb;
import com.google.android.gms.fitness.request.zzbd;
import com.google.android.gms.fitness.request.zzbf;
import com.google.android.gms.fitness.request.zzbh;

// Stand-in for Play services' zzaom: the Fitness Sessions service's interface.
public interface zzaom extends IInterface {
    void a(zzbd request) throws RemoteException;

    void a(zzbf request) throws RemoteException;

    void a(SessionInsertRequest request) throws RemoteException;

    void a(SessionReadRequest request) throws RemoteException;

    void a(zzbb request) throws RemoteException;

    void a(zzbh request) throws RemoteException;
}
