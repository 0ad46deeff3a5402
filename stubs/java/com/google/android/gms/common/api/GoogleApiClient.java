package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.zzg;
import com.google.android.gms.internal.zzzv;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// Stand-in for Play services' GoogleApiClient: connects the clients of the APIs added and runs their calls.
public class GoogleApiClient {
    private final Map<Api.zzc<?>, Api.zzb> clients = new LinkedHashMap<>();
    private final List<ConnectionCallbacks> callbacks;
    private final List<OnConnectionFailedListener> failedListeners;
    private final Looper looper;
    private int connected;
    private boolean failed;

    private GoogleApiClient(Builder builder) {
        this.callbacks = builder.callbacks;
        this.failedListeners = builder.failedListeners;
        this.looper = builder.context.getMainLooper();
        Relay relay = new Relay();
        for (Api api : builder.apis) {
            clients.put(api.key, api.builder.a(builder.context, looper, new zzg(builder.context.getPackageName()), relay, relay));
        }
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final Context context;
        private final List<Api> apis = new ArrayList<>();
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addApi(Api api) {
            apis.add(api);
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
            callbacks.add(listener);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }

    // Connects every client on the client's looper; the callbacks hear once all are connected or one failed.
    public void connect() {
        new Handler(looper).post(new Runnable() {
            @Override
            public void run() {
                connected = 0;
                failed = false;
                for (Api.zzb client : clients.values()) {
                    if (!client.isConnected()) {
                        client.connect();
                    } else {
                        connected++;
                    }
                }
            }
        });
    }

    public void disconnect() {
        for (Api.zzb client : clients.values()) {
            client.disconnect();
        }
    }

    public boolean isConnected() {
        for (Api.zzb client : clients.values()) {
            if (!client.isConnected()) {
                return false;
            }
        }
        return true;
    }

    // The client of an added API, or null.
    @SuppressWarnings("unchecked")
    public <C extends Api.zzb> C a(Api.zzc<C> key) {
        return (C) clients.get(key);
    }

    // Runs a call against its API's client.
    public <T extends zzzv.zza> T b(T call) {
        call.run(this);
        return call;
    }

    private class Relay implements ConnectionCallbacks, OnConnectionFailedListener {
        @Override
        public void onConnected(Bundle connectionHint) {
            if (++connected == clients.size()) {
                for (ConnectionCallbacks listener : callbacks) {
                    listener.onConnected(connectionHint);
                }
            }
        }

        @Override
        public void onConnectionSuspended(int cause) {
            for (ConnectionCallbacks listener : callbacks) {
                listener.onConnectionSuspended(cause);
            }
        }

        @Override
        public void onConnectionFailed(ConnectionResult result) {
            if (!failed) {
                failed = true;
                for (OnConnectionFailedListener listener : failedListeners) {
                    listener.onConnectionFailed(result);
                }
            }
        }
    }
}
