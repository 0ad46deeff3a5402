package com.google.android.gms.location;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

// Stand-in for Play services' zzl (ILocationCallback): the binder the location service sends results to.
public interface zzl extends IInterface {
    void a(LocationResult result) throws RemoteException;

    void a(LocationAvailability availability) throws RemoteException;

    abstract class zza extends Binder implements zzl {
        public zza() {
            attachInterface(this, "com.google.android.gms.location.ILocationCallback");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
