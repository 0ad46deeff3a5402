package com.google.android.gms.internal;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.internal.zzg;
import com.google.android.gms.common.internal.zzl;

// Stand-in for Play services' zzans (the Fitness Goals client): its service is zzaoh.
public class zzans extends zzl {
    public zzans(Context context, Looper looper, zzg settings, GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener failedListener) {
        super(context, looper, 57, settings, callbacks, failedListener);
    }

    @Override
    protected String a() {
        return "com.google.android.gms.fitness.GoalsApi";
    }

    @Override
    protected String b() {
        return "com.google.android.gms.fitness.internal.IGoogleFitGoalsApi";
    }

    @Override
    protected IInterface b(IBinder binder) {
        return binder.queryLocalInterface(b());
    }

    // A Goals call with a result.
    public abstract static class zza<R extends Result> extends zzzv.zza<R, zzans> {
        public zza() {
            super(null, null);
        }
    }
}
