package com.google.android.gms.auth.account;

import android.accounts.Account;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

// Stand-in for Play services' zza (IWorkAccountCallback): the work account service answers on it.
public interface zza extends IInterface {
    void a(Account account);

    void a(boolean success);

    abstract class zza_2 extends Binder implements zza {
        public zza_2() {
            attachInterface(this, "com.google.android.gms.auth.account.IWorkAccountCallback");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
