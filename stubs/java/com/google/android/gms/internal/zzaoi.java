package com.google.android.gms.internal;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.fitness.request.DataDeleteRequest;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.request.DataUpdateListenerRegistrationRequest;
import com.google.android.gms.fitness.request.DataUpdateRequest;
import com.google.android.gms.fitness.request.zzd;
import com.google.android.gms.fitness.request.zzg;
import com.google.android.gms.fitness.request.zzq;

// Stand-in for Play services' zzaoi: the Fitness History service's interface.
public interface zzaoi extends IInterface {
    void a(zzg request) throws RemoteException;

    void a(DataDeleteRequest request) throws RemoteException;

    void a(DataUpdateRequest request) throws RemoteException;

    void a(DataUpdateListenerRegistrationRequest request) throws RemoteException;

    void a(zzq request) throws RemoteException;

    void a(DataReadRequest request) throws RemoteException;

    void a(zzd request) throws RemoteException;
}
