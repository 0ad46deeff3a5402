package com.google.android.gms.internal;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.fitness.request.GoalsReadRequest;

// Stand-in for Play services' zzaoh: the Fitness Goals service's interface.
public interface zzaoh extends IInterface {
    void a(GoalsReadRequest request) throws RemoteException;
}
