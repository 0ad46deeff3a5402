package com.google.android.gms.common.internal;

import android.content.Context;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.PlayServicesProcess;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

// Stand-in for Play services' zzl (GmsClient): binds to its service in the Play services process by start action.
public abstract class zzl implements Api.zzb {
    private final Context context;
    private final GoogleApiClient.ConnectionCallbacks callbacks;
    private final GoogleApiClient.OnConnectionFailedListener failedListener;
    private IInterface service;

    protected zzl(Context context, Looper looper, int serviceId, zzg settings, GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener failedListener) {
        this.context = context;
        this.callbacks = callbacks;
        this.failedListener = failedListener;
    }

    // The action that starts the service.
    protected abstract String a();

    // The service interface's descriptor.
    protected abstract String b();

    // The service interface over the service's binder.
    protected abstract IInterface b(IBinder binder);

    // The extras of a request to the service (the app invite client adds its auth package).
    protected Bundle s() {
        return new Bundle();
    }

    @Override
    public void connect() {
        IBinder binder = PlayServicesProcess.bind(context, a());
        if (binder == null) {
            failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
            return;
        }
        service = b(binder);
        callbacks.onConnected(null);
    }

    @Override
    public void disconnect() {
        service = null;
    }

    @Override
    public boolean isConnected() {
        return service != null;
    }

    public IInterface v() throws DeadObjectException {
        if (service == null) {
            throw new DeadObjectException();
        }
        return service;
    }
}
