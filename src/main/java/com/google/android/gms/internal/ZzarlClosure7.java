/*
 * Callback counterpart of the listener request: zzaba.a combines the LocationCallback with zzasn.a
 * of the stored Looper and its simple class name, and the LocationRequest is first converted with
 * zzarv.a. A zzarl.zzb stub routes the service's status back to this operation.
 */
package com.google.android.gms.internal;

import android.os.Looper;
import android.os.RemoteException;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;

class ZzarlClosure7 extends zzarl.zza {
    LocationRequest request;
    LocationCallback callback;
    Looper looper;

    @Override
    protected void a(zzaru locationServiceInterface)
            throws RemoteException {
        zzarl.zzb statusCallbackStub = new zzarl.zzb(this);
        locationServiceInterface.a(
                zzarv.a(this.request), zzaba.a(
                        this.callback, zzasn.a(this.looper),
                        LocationCallback.class.getSimpleName()),
                statusCallbackStub);
    }

    protected ZzarlClosure7() {
        super(null);
    }
}
