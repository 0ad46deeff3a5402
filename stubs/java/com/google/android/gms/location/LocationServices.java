package com.google.android.gms.location;

import android.content.Context;
import android.os.Looper;
import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.internal.zzac;
import com.google.android.gms.common.internal.zzg;
import com.google.android.gms.internal.zzarl;
import com.google.android.gms.internal.zzaro;
import com.google.android.gms.internal.zzaru;
import com.google.android.gms.internal.zzzv;

// Stand-in for Play services' LocationServices: the location API, served by the tree's zzarl and zzaro
// through the location client zzaru.
public class LocationServices {
    private static final Api.zzc<zzaru> CLIENT_KEY = new Api.zzc<>();
    public static final Api API = new Api(new Api.zza<zzaru>() {
        @Override
        public zzaru a(Context context, Looper looper, zzg settings, GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener failedListener) {
            return new zzaru(context, looper, settings, callbacks, failedListener);
        }
    }, CLIENT_KEY);
    public static final FusedLocationProviderApi FusedLocationApi = new zzarl();
    public static final GeofencingApi GeofencingApi = new zzaro();

    // The location client of a GoogleApiClient built with API.
    public static zzaru a(GoogleApiClient client) {
        return zzac.a(client.a(CLIENT_KEY), "GoogleApiClient is missing LocationServices.API");
    }

    // A call to the location service.
    public abstract static class zza<R extends Result> extends zzzv.zza<R, zzaru> {
        public zza(GoogleApiClient client) {
            super(CLIENT_KEY, client);
        }

        @Override
        protected abstract void a(zzaru client) throws RemoteException;
    }
}
