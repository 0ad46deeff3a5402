package com.google.android.gms.common.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

// Stand-in for Play services' binder interface that a BinderHolder carries.
public interface BinderInterface extends IInterface {
    String DESCRIPTOR = "com.google.android.gms.common.internal.BinderInterface";

    abstract class Stub extends Binder implements BinderInterface {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static BinderInterface asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof BinderInterface) {
                return (BinderInterface) local;
            }
            return () -> binder;
        }
    }
}
