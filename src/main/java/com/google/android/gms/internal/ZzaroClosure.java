/*
 * Geofencing operation that sends the stored GeofencingRequest and PendingIntent to the service,
 * passing the operation itself as the third argument instead of a separate stub.
 */
package com.google.android.gms.internal;

import android.app.PendingIntent;
import android.os.RemoteException;

import com.google.android.gms.location.GeofencingRequest;

class ZzaroClosure extends zzaro.zza {
    GeofencingRequest request;
    PendingIntent intent;

    @Override
    protected void a(zzaru locationServiceInterface)
            throws RemoteException {
        locationServiceInterface.a(this.request, this.intent, this);
    }

}
