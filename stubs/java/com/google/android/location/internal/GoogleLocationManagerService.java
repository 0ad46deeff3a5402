package com.google.android.location.internal;

import android.app.PendingIntent;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.google.android.gms.internal.zzarm;
import com.google.android.gms.internal.zzarp;
import com.google.android.gms.internal.zzarr;
import com.google.android.gms.internal.zzarx;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.zzv;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

// Stand-in for the location service of the Play services process: serves the fused location provider from
// Android's LocationManager (last known locations, updates to listeners, callbacks and pending intents,
// mock mode) and keeps the geofences added.
public class GoogleLocationManagerService extends zzarr.zza {
    public static final String START = "com.google.android.location.internal.GoogleLocationManagerService.START";
    private final LocationManager manager;
    private final Map<IBinder, LocationListener> updates = new HashMap<>();
    private final Map<PendingIntent, GeofencingRequest> geofences = new HashMap<>();
    private boolean mockMode;
    private Location mockLocation;

    public GoogleLocationManagerService(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    // The newest last known location of the enabled providers (the mock location in mock mode).
    @Override
    public Location b(String packageName) {
        if (mockMode) {
            return mockLocation;
        }
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }

    @Override
    public void a(zzarx update) throws RemoteException {
        IBinder key = update.listener != null ? update.listener.asBinder() : update.callback != null ? update.callback.asBinder() : null;
        LocationListener old = key == null ? null : updates.remove(key);
        if (old != null) {
            manager.removeUpdates(old);
        }
        if (update.operation == zzarx.REMOVE) {
            if (update.pendingIntent != null) {
                manager.removeUpdates(update.pendingIntent);
            }
        } else {
            LocationRequest request = update.request.request;
            String provider = provider(request.getPriority());
            if (update.pendingIntent != null) {
                manager.requestLocationUpdates(provider, request.getInterval(), 0f, update.pendingIntent);
            } else {
                LocationListener forward = forward(update);
                updates.put(key, forward);
                manager.requestLocationUpdates(provider, request.getInterval(), 0f, forward, Looper.getMainLooper());
            }
        }
        if (update.fusedLocationCallback != null) {
            update.fusedLocationCallback.a(zzarm.a);
        }
    }

    private LocationListener forward(final zzarx update) {
        return new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                try {
                    if (update.listener != null) {
                        update.listener.a(location);
                    } else {
                        update.callback.a(LocationResult.create(Collections.singletonList(location)));
                    }
                } catch (RemoteException e) {
                    manager.removeUpdates(this);
                }
            }
        };
    }

    private static String provider(int priority) {
        switch (priority) {
            case LocationRequest.PRIORITY_HIGH_ACCURACY:
                return LocationManager.GPS_PROVIDER;
            case LocationRequest.PRIORITY_NO_POWER:
                return LocationManager.PASSIVE_PROVIDER;
            default:
                return LocationManager.NETWORK_PROVIDER;
        }
    }

    // In mock mode the mock location is the last location and goes to every listener.
    @Override
    public void a(Location location) {
        mockLocation = location;
        if (mockMode) {
            for (LocationListener listener : new ArrayList<>(updates.values())) {
                listener.onLocationChanged(location);
            }
        }
    }

    @Override
    public void a(boolean mockMode) {
        this.mockMode = mockMode;
    }

    // Flush: every location is delivered as it comes, so there is nothing left to send.
    @Override
    public void a(zzarp callback) throws RemoteException {
        callback.a(zzarm.a);
    }

    @Override
    public void a(GeofencingRequest request, PendingIntent intent) {
        geofences.put(intent, request);
    }

    @Override
    public void a(zzv request) {
        geofences.remove(request.a);
    }
}
