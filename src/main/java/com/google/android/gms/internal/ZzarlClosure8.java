/*
 * Sends the stored LocationRequest and PendingIntent, unconverted, to the location service along
 * with a zzarl.zzb stub; the status the service reports through that stub completes this
 * operation.
 */
package com.google.android.gms.internal;

import android.app.PendingIntent;
import android.os.RemoteException;

import com.google.android.gms.location.LocationRequest;

class ZzarlClosure8 extends zzarl.zza {
    LocationRequest request;
    PendingIntent intent;

    @Override
    protected void a(zzaru locationServiceInterface)
            throws RemoteException {
        zzarl.zzb statusCallbackStub = new zzarl.zzb(this);
        locationServiceInterface.a(this.request, this.intent,
                statusCallbackStub);
    }

    protected ZzarlClosure8() {
        super(null);
    }
}
