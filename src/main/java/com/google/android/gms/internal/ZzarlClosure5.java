/*
 * Sends the location service only a zzarl.zzb stub wrapping this operation, whose reported status
 * then completes it.
 */
package com.google.android.gms.internal;

import android.os.RemoteException;

class ZzarlClosure5 extends zzarl.zza {
    @Override
    protected void a(zzaru locationServiceInterface)
            throws RemoteException {
        locationServiceInterface.a((zzarp) new zzarl.zzb(this));
    }

    protected ZzarlClosure5() {
        super(null);
    }
}
