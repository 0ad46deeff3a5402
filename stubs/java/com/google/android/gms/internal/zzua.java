package com.google.android.gms.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

// Stand-in for Play services' zzua (ILightweightAppDataSearch): the app data search service's interface.
public interface zzua extends IInterface {
    String DESCRIPTOR = "com.google.android.gms.appdatasearch.internal.ILightweightAppDataSearch";

    void a(zzub callbacks, String packageName, zztx[] actions) throws RemoteException;

    abstract class zza extends Binder implements zzua {
        public zza() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        // The service is in this process: its binder is the service itself.
        public static zzua a(IBinder binder) {
            return binder == null ? null : (zzua) binder.queryLocalInterface(DESCRIPTOR);
        }
    }
}
