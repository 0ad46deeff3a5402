package com.google.android.gms.internal;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

// Stand-in for Play services' zzuj (IAppInviteCallbacks): the app invite service answers on it.
public interface zzuj extends IInterface {
    String DESCRIPTOR = "com.google.android.gms.appinvite.internal.IAppInviteCallbacks";

    void a(Status status) throws RemoteException;

    void a(Status status, Intent intent) throws RemoteException;

    abstract class zza extends Binder implements zzuj {
        public zza() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        // The callbacks are in this process: the binder is the callbacks themselves.
        public static zzuj a(IBinder binder) {
            return binder == null ? null : (zzuj) binder.queryLocalInterface(DESCRIPTOR);
        }
    }
}
