package com.google.android.gms.internal;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.zzg;
import com.google.android.gms.common.internal.zzl;

// Stand-in for Play services' zzanv (the Fitness Recording client): its service is zzaok.
public class zzanv extends zzl {
    public zzanv(Context context, Looper looper, zzg settings, GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener failedListener) {
        super(context, looper, 57, settings, callbacks, failedListener);
    }

    @Override
    protected String a() {
        return "com.google.android.gms.fitness.RecordingApi";
    }

    @Override
    protected String b() {
        return "com.google.android.gms.fitness.internal.IGoogleFitRecordingApi";
    }

    @Override
    protected IInterface b(IBinder binder) {
        return binder.queryLocalInterface(b());
    }

    // A Recording call with a result.
    public abstract static class zza<R extends Result> extends zzzv.zza<R, zzanv> {
        public zza() {
            super(null, null);
        }
    }

    // A Recording call whose result is its Status.
    public abstract static class zzc extends zza {
        protected abstract void a(zzanv client) throws RemoteException;

        @Override
        protected void a(Api.zzb client) throws RemoteException {
            a((zzanv) client);
        }

        protected Status a(Status status) {
            return status;
        }

        @Override
        protected Result b(Status status) {
            return a(status);
        }
    }
}
