package com.google.android.gms.location;

import android.location.Location;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

// Stand-in for Play services' zzm (ILocationListener): the binder the location service sends locations to.
public interface zzm extends IInterface {
    void a(Location location) throws RemoteException;

    abstract class zza extends Binder implements zzm {
        public zza() {
            attachInterface(this, "com.google.android.gms.location.ILocationListener");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
