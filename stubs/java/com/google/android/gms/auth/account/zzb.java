package com.google.android.gms.auth.account;

import android.accounts.Account;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

// Stand-in for Play services' zzb (IWorkAccountService): the work account service's interface.
public interface zzb extends IInterface {
    String DESCRIPTOR = "com.google.android.gms.auth.account.IWorkAccountService";

    void a(boolean enabled) throws RemoteException;

    void a(com.google.android.gms.auth.account.zza callback, String accountName) throws RemoteException;

    void a(com.google.android.gms.auth.account.zza callback, Account account) throws RemoteException;

    abstract class zza extends Binder implements zzb {
        public zza() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        // The service is in this process: its binder is the service itself.
        public static zzb a(IBinder binder) {
            return binder == null ? null : (zzb) binder.queryLocalInterface(DESCRIPTOR);
        }
    }
}
