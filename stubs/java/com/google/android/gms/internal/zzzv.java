package com.google.android.gms.internal;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

// Stand-in for Play services' zzzv: an API call run against its client, and the holder its result is set on.
public class zzzv {

    // Takes the result of a call.
    public interface zzb<R> {
        void a(R result);
    }

    public abstract static class zza<R extends Result, A extends Api.zzb> extends PendingResult<R> implements zzb<R> {
        private final Api.zzc<A> key;
        private R result;

        protected zza(Api.zzc<A> key, GoogleApiClient client) {
            this.key = key;
        }

        // Sends the call to the service through the client.
        protected abstract void a(A client) throws RemoteException;

        // The result the call ends with when it fails with this status.
        protected abstract R b(Status status);

        @Override
        public void a(R result) {
            this.result = result;
        }

        @Override
        public R await() {
            return result;
        }

        public void run(GoogleApiClient client) {
            try {
                a(client.a(key));
            } catch (RemoteException e) {
                a(b(new Status(8))); // internal error
            }
        }
    }
}
