/*
 * Calls the location service's b with a value zzaba.a builds from the stored LocationCallback and
 * its simple class name, plus a zzarl.zzb stub that routes the reported status back here.
 */
package com.google.android.gms.internal;

import android.os.RemoteException;

import com.google.android.gms.location.LocationCallback;

class ZzarlClosure2 extends zzarl.zza {
    LocationCallback callback;

    @Override
    protected void a(zzaru locationServiceInterface)
            throws RemoteException {
        locationServiceInterface.b(zzaba
                .a(this.callback, LocationCallback.class.getSimpleName()),
                new zzarl.zzb(this));
    }

    protected ZzarlClosure2() {
        super(null);
    }
}
