/*
 * Requests location updates for a LocationListener: zzaba.a combines the listener with zzasn.a of
 * the stored Looper and its simple class name, and the result goes to the service with the request
 * and a status stub. The request, listener and looper fields are all read when the operation runs.
 */
package com.google.android.gms.internal;

import android.os.Looper;
import android.os.RemoteException;

import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;

class ZzarlClosure6 extends zzarl.zza {
    LocationRequest request;
    LocationListener listener;
    Looper looper;

    @Override
    protected void a(zzaru locationServiceInterface)
            throws RemoteException {
        zzarl.zzb statusCallbackStub = new zzarl.zzb(this);
        locationServiceInterface.a(this.request, zzaba.a(this.listener,
                zzasn.a(this.looper), LocationListener.class
                        .getSimpleName()), statusCallbackStub);
    }

    protected ZzarlClosure6() {
        super(null);
    }
}
