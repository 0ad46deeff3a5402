package com.google.android.gms.internal;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.fitness.request.DataSourcesRequest;
import com.google.android.gms.fitness.request.zzav;
import com.google.android.gms.fitness.request.zzax;

// Stand-in for Play services' zzaol: the Fitness Sensors service's interface.
public interface zzaol extends IInterface {
    void a(DataSourcesRequest request) throws RemoteException;

    void a(zzav request) throws RemoteException;

    void a(zzax request) throws RemoteException;
}
