/*
 * Passes the stored Location to the location service; since no status stub is handed over, the
 * operation completes itself with Status.RESULT_SUCCESS once that call returns, and a
 * RemoteException skips that step.
 */
package com.google.android.gms.internal;

import android.location.Location;
import android.os.RemoteException;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

class ZzarlClosure4 extends zzarl.zza {
    Location location;

    @Override
    protected void a(zzaru locationServiceInterface)
            throws RemoteException {
        locationServiceInterface.a(this.location);
        // the cast selects the result setter instead of the Status passthrough
        a((Result) Status.RESULT_SUCCESS);
    }

    protected ZzarlClosure4() {
        super(null);
    }
}
