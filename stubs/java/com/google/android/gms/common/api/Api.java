package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.internal.zzg;

// Stand-in for Play services' Api: an API a GoogleApiClient can add, with the builder of its client.
public final class Api {
    final zza<?> builder;
    final zzc<?> key;

    public Api(zza<?> builder, zzc<?> key) {
        this.builder = builder;
        this.key = key;
    }

    // Builds the API's client.
    public abstract static class zza<C extends zzb> {
        public abstract C a(Context context, Looper looper, zzg settings, GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener failedListener);
    }

    // An API's client, connected to its service.
    public interface zzb {
        void connect();

        void disconnect();

        boolean isConnected();
    }

    // Finds an API's client in a GoogleApiClient.
    public static final class zzc<C extends zzb> {
    }
}
