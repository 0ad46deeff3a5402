/*
 * Passes the stored zzv request to the location service, with the operation itself as the second
 * argument.
 */
package com.google.android.gms.internal;

import android.os.RemoteException;

class ZzaroClosure2 extends zzaro.zza {
    com.google.android.gms.location.zzv request;

    @Override
    protected void a(zzaru locationServiceInterface)
            throws RemoteException {
        locationServiceInterface.a(this.request, this);
    }
}
