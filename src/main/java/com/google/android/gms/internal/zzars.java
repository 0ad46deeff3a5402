/*
 * Binder interface for a one-way callback carrying a LocationSettingsResult, which may be null.
 * The stub zza checks the ISettingsCallbacks descriptor on incoming transaction 1, rebuilds the
 * result through LocationSettingsResult.CREATOR and passes it to a(LocationSettingsResult).
 * zza.a(IBinder) gives back a same-process stub directly. Otherwise it returns a zza_2 proxy that
 * writes the result into a parcel and transacts.
 */
package com.google.android.gms.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.location.LocationSettingsResult;

public interface zzars extends IInterface {

    public static abstract class zza
            extends Binder implements zzars {

        private static class zza_2
                implements zzars {
            private IBinder a;

            zza_2(IBinder iBinder) {
                this.a = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.a;
            }

            @Override
            public void a(LocationSettingsResult locationSettingsResult) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.google.android.gms.location.internal.ISettingsCallbacks");
                    if (locationSettingsResult != null) {
                        obtain.writeInt(1);
                        locationSettingsResult.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    // Transaction 1 goes out with flag 1 (IBinder.FLAG_ONEWAY) and no reply
                    // parcel, so the sender does not block on the receiver.
                    this.a.transact(1, obtain, null, 1);
                } finally {
                    obtain.recycle();
                }
            }
        }

        public zza() {
            // Registering the descriptor lets queryLocalInterface return this stub to same-process
            // callers, which skips parceling.
            attachInterface(this, "com.google.android.gms.location.internal.ISettingsCallbacks");
        }

        public static zzars a(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.location.internal.ISettingsCallbacks");
            // A null binder yields null, and a local object that is not a zzars is treated as
            // remote and proxied.
            return (queryLocalInterface == null || !(queryLocalInterface instanceof zzars)) ? new zza_2(iBinder) : (zzars) queryLocalInterface;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            LocationSettingsResult locationSettingsResult = null;
            boolean z = true;
            switch (i) {
                case 1:
                    // Rejects the parcel unless it starts with the token written by the proxy.
                    parcel.enforceInterface("com.google.android.gms.location.internal.ISettingsCallbacks");
                    if (parcel.readInt() != 0) {
                        locationSettingsResult = LocationSettingsResult.CREATOR.createFromParcel(parcel);
                    }
                    a(locationSettingsResult);
                    break;
                case 1598968902:
                    parcel2.writeString("com.google.android.gms.location.internal.ISettingsCallbacks");
                    break;
                default:
                    // Unknown codes go to Binder.onTransact, whose answer becomes the return
                    // value.
                    z = super.onTransact(i, parcel, parcel2, i2);
                    break;
            }
            return z;
        }
    }

    void a(LocationSettingsResult locationSettingsResult)
            throws RemoteException;
}
