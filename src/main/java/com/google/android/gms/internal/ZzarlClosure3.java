package com.google.android.gms.internal;

import android.os.RemoteException;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

/**
 * Sets a boolean on the service and completes with success as soon as the call returns.
 */
class ZzarlClosure3 extends zzarl.zza {
    boolean enabled;

    @Override
    protected void a(zzaru locationServiceInterface)
            throws RemoteException {
        // If this throws RemoteException, the success result below is never set.
        locationServiceInterface.a(this.enabled);
        // the cast selects the result setter instead of the Status passthrough
        a((Result) Status.RESULT_SUCCESS);
    }

    protected ZzarlClosure3() {
        super(null);
    }
}
