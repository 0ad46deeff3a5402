package com.google.android.gms.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

// Stand-in for Play services' Drive event callback: the binder the Drive service sends events to.
public interface DriveEventCallback extends IInterface {
    void onEvent(DriveEventResponse response) throws RemoteException;

    abstract class DriveEventStub extends Binder implements DriveEventCallback {
        public DriveEventStub() {
            attachInterface(this, "com.google.android.gms.drive.internal.IEventCallback");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
