package com.google.android.gms.internal;

import android.app.PendingIntent;
import android.content.Context;
import android.location.Location;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.RemoteException;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.zzg;
import com.google.android.gms.common.internal.zzl;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.zzv;

// Stand-in for Play services' zzaru (the location client): connects to the location service of the Play
// services process and sends it the calls of zzarl and zzaro, keeping the listeners in the tree's zzart.
public class zzaru extends zzl {
    private final zzart listeners;

    public zzaru(Context context, Looper looper, zzg settings, GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener failedListener) {
        super(context, looper, 23, settings, callbacks, failedListener);
        listeners = new zzart(context, new zzasb<zzarr>() {
            @Override
            public void a() {
                if (!isConnected()) {
                    throw new IllegalStateException("GoogleApiClient is not connected yet.");
                }
            }

            @Override
            public zzarr c() throws DeadObjectException {
                return (zzarr) v();
            }
        });
    }

    @Override
    protected String a() {
        return com.google.android.location.internal.GoogleLocationManagerService.START;
    }

    @Override
    protected String b() {
        return zzarr.DESCRIPTOR;
    }

    @Override
    protected IInterface b(IBinder binder) {
        return zzarr.zza.a(binder);
    }

    public Location e() {
        return listeners.a();
    }

    public void a(LocationRequest request, zzaaz<LocationListener> listener, zzarp callback) throws RemoteException {
        listeners.a(request, listener, callback);
    }

    public void a(zzarv request, zzaaz<LocationCallback> callback, zzarp statusCallback) throws RemoteException {
        listeners.a(request, callback, statusCallback);
    }

    public void a(LocationRequest request, PendingIntent intent, zzarp callback) throws RemoteException {
        listeners.a(request, intent, callback);
    }

    public void a(zzaaz.zzb<LocationListener> key, zzarp callback) throws RemoteException {
        listeners.a(key, callback);
    }

    public void b(zzaaz.zzb<LocationCallback> key, zzarp callback) throws RemoteException {
        listeners.b(key, callback);
    }

    public void a(PendingIntent intent, zzarp callback) throws RemoteException {
        listeners.a(intent, callback);
    }

    public void a(boolean mockMode) throws RemoteException {
        listeners.a(mockMode);
    }

    public void a(Location mockLocation) throws RemoteException {
        listeners.a(mockLocation);
    }

    public void a(zzarp callback) throws RemoteException {
        listeners.a(callback);
    }

    public void a(GeofencingRequest request, PendingIntent intent, zzzv.zzb<Status> callback) throws RemoteException {
        ((zzarr) v()).a(request, intent);
        callback.a(Status.RESULT_SUCCESS);
    }

    public void a(zzv request, zzzv.zzb<Status> callback) throws RemoteException {
        ((zzarr) v()).a(request);
        callback.a(Status.RESULT_SUCCESS);
    }
}
