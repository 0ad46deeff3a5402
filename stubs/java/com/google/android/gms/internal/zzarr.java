package com.google.android.gms.internal;

import android.app.PendingIntent;
import android.location.Location;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.zzv;

// Stand-in for Play services' zzarr (IGoogleLocationManagerService): the location service's interface.
public interface zzarr extends IInterface {
    String DESCRIPTOR = "com.google.android.gms.location.internal.IGoogleLocationManagerService";

    // The last location known to the service.
    Location b(String packageName) throws RemoteException;

    void a(zzarx update) throws RemoteException;

    void a(Location mockLocation) throws RemoteException;

    void a(zzarp flushCallback) throws RemoteException;

    void a(boolean mockMode) throws RemoteException;

    void a(GeofencingRequest request, PendingIntent intent) throws RemoteException;

    void a(zzv request) throws RemoteException;

    abstract class zza extends Binder implements zzarr {
        public zza() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        // The service is in this process: its binder is the service itself.
        public static zzarr a(IBinder binder) {
            return binder == null ? null : (zzarr) binder.queryLocalInterface(DESCRIPTOR);
        }
    }
}
