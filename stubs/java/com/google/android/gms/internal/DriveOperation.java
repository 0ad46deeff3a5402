package com.google.android.gms.internal;

import android.os.RemoteException;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

// Stand-in for Play services' Drive API call: sent to the Drive service, its result set by the service's callback.
public abstract class DriveOperation<R extends Result> extends PendingResult<R> implements zzzv.zzb<R> {
    private R result;

    protected abstract void doExecute(DriveService service) throws RemoteException;

    protected abstract Result createFailedResult(Status status);

    @Override
    public void a(R result) {
        this.result = result;
    }

    @Override
    public R await() {
        return result;
    }

    // A call whose result is just its Status.
    public abstract static class SimpleOperation extends DriveOperation<Status> {
        @Override
        protected Result createFailedResult(Status status) {
            return status;
        }
    }
}
