/*
 * Binder interface for a one-way callback that delivers a zzarm status result across processes.
 * zza is the receiving stub: its constructor registers the descriptor, and onTransact unpacks
 * transaction 1 and calls a(zzarm). zza.a(IBinder) returns the stub itself within the same
 * process. Otherwise it wraps the binder in zza_2, which packs the zzarm into a parcel and
 * transacts.
 */
package com.google.android.gms.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface zzarp extends IInterface {
    void a(zzarm statusResult) throws RemoteException;

    public static abstract class zza
            extends Binder implements zzarp {

        /**
         * Proxy used when the binder lives in another process; each call marshals its argument and
         * transacts on the held binder.
         */
        private static class zza_2
                implements zzarp {
            private IBinder a;

            zza_2(IBinder iBinder) {
                this.a = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.a;
            }

            @Override
            public void a(zzarm statusResult) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.google.android.gms.location.internal.IFusedLocationProviderCallback");
                    // A 1/0 flag precedes the payload, so a null result crosses as 0 and
                    // onTransact hands null to a(zzarm).
                    if (statusResult != null) {
                        obtain.writeInt(1);
                        statusResult.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    // Flag 1 is IBinder.FLAG_ONEWAY: no reply parcel is used, and the call returns
                    // without waiting for the receiver.
                    this.a.transact(1, obtain, null, 1);
                } finally {
                    // Recycled in finally, so the pooled parcel goes back even if transact throws.
                    obtain.recycle();
                }
            }
        }

        public zza() {
            attachInterface(this, "com.google.android.gms.location.internal.IFusedLocationProviderCallback");
        }

        public static zzarp a(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.location.internal.IFusedLocationProviderCallback");
            return (queryLocalInterface == null || !(queryLocalInterface instanceof zzarp)) ? new zza_2(iBinder) : (zzarp) queryLocalInterface;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            zzarm statusResult = null;
            boolean z = true;
            switch (i) {
                case 1:
                    parcel.enforceInterface("com.google.android.gms.location.internal.IFusedLocationProviderCallback");
                    if (parcel.readInt() != 0) {
                        statusResult = zzarm.CREATOR.createFromParcel(parcel);
                    }
                    a(statusResult);
                    break;
                // 1598968902 is IBinder.INTERFACE_TRANSACTION; the reply is the descriptor string.
                case 1598968902:
                    parcel2.writeString("com.google.android.gms.location.internal.IFusedLocationProviderCallback");
                    break;
                default:
                    z = super.onTransact(i, parcel, parcel2, i2);
                    break;
            }
            return z;
        }
    }
}
