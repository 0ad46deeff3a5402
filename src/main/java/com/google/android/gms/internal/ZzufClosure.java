/*
 * Runs a request that sends its actions array to the zzua service, passing a zzuf.zzd that wraps
 * this request so the reply status comes back to it.
 */
package com.google.android.gms.internal;

import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

class ZzufClosure extends zzuf.zzc<Status> {

    zztx[] actions;

    @Override
    protected void a(zzua lib) throws RemoteException {
        lib.a(new zzuf.zzd(this), null, actions);
    }
}
