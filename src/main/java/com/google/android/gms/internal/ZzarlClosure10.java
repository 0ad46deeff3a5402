/*
 * Operation that sends the stored PendingIntent to the location service with a zzarl.zzb stub
 * wrapping itself, so the status the service reports completes this operation.
 */
package com.google.android.gms.internal;

import android.app.PendingIntent;
import android.os.RemoteException;

class ZzarlClosure10 extends zzarl.zza {
    PendingIntent intent;

    @Override
    protected void a(zzaru locationServiceInterface)
            throws RemoteException {
        zzarl.zzb statusCallbackStub = new zzarl.zzb(this);
        locationServiceInterface.a(this.intent, statusCallbackStub);
    }

    protected ZzarlClosure10() {
        super(null);
    }
}
