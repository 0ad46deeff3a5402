/*
 * Client-side bridge to the zzarr service reached through the zzasb: each service call first runs
 * a.a() and then talks to a.c(). Listener and callback registrations are tracked in two maps keyed
 * by zzaaz.zzb. Each map holds one binder forwarder per key, which relays results to the app
 * object through its zzaaz holder. A removal takes the entry out and sends that same forwarder
 * back to the service. b() unregisters every forwarder at once, and c() turns mock mode off if
 * a(true) left it on.
 */
package com.google.android.gms.internal;

import android.app.PendingIntent;
import android.content.ContentProviderClient;
import android.content.Context;
import android.location.Location;
import android.os.RemoteException;

import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;

import java.util.HashMap;
import java.util.Map;

public class zzart {
    private ContentProviderClient c = null;
    /**
     * Mock mode as last set successfully through a(boolean); c() reads it.
     */
    private boolean d = false;
    private final Context b;
    private final zzasb<zzarr> a;
    /**
     * Each map is guarded by synchronizing on the map itself, including during remote calls made
     * while it is locked.
     */
    private final Map<zzaaz.zzb<LocationListener>, zzb> e = new HashMap<>();
    private final Map<zzaaz.zzb<LocationCallback>, zza> f = new HashMap<>();

    /**
     * Forwarder for LocationCallback: service calls arrive on this binder and are relayed through
     * the zzaaz holder, which invokes the callback.
     */
    private static class zza extends com.google.android.gms.location.zzl.zza {
        private final zzaaz<LocationCallback> a;

        zza(zzaaz<LocationCallback> holder) {
            a = holder;
        }

        public synchronized void a() {
            a.a();
        }

        @Override
        public void a(LocationAvailability locationAvailability) {
            // Only the delivery method of the notifier does work; its a() is left empty.
            a.a(new zzaaz.zzc<LocationCallback>() {
                @Override
                public void a(LocationCallback locationCallback) {
                    locationCallback.a(locationAvailability);
                }

                @Override
                public void a() {
                    //no op
                }
            });
        }

        @Override
        public void a(LocationResult locationResult) {
            a.a(new zzaaz.zzc<LocationCallback>() {
                @Override
                public void a(LocationCallback locationCallback) {
                    locationCallback.a(locationResult);
                }

                @Override
                public void a() {
                    //no-op
                }
            });
        }
    }

    private static class zzb extends com.google.android.gms.location.zzm.zza {
        private final zzaaz<LocationListener> a;

        zzb(zzaaz<LocationListener> holder) {
            a = holder;
        }

        public synchronized void a() {
            a.a();
        }

        @Override
        public synchronized void a(final Location location) {
            a.a(new zzaaz.zzc<LocationListener>() {
                @Override
                public void a(LocationListener locationListener) {
                    locationListener.onLocationChanged(location);
                }

                @Override
                public void a() {

                }
            });
        }
    }

    public zzart(Context context, zzasb<zzarr> service) {
        b = context;
        a = service;
    }

    /**
     * Get-or-create by holder.b(). When the key is already present, the stored forwarder and its
     * original holder are reused and listenerHolder is ignored, so two requests with the same key
     * hand the service the same binder.
     */
    private zzb a(zzaaz<LocationListener> listenerHolder) {
        synchronized (e) {
            zzb listener = e.get(listenerHolder.b());
            if (listener == null) {
                listener = new zzb(listenerHolder);
            }
            e.put(listenerHolder.b(), listener);
            return listener;
        }
    }

    private zza b(zzaaz<LocationCallback> listenerHolder) {
        synchronized (f) {
            zza callback = f.get(listenerHolder.b());
            if (callback == null) {
                callback = new zza(listenerHolder);
            }
            f.put(listenerHolder.b(), callback);
            return callback;
        }
    }

    /**
     * Asks the service for the last location for this context's package name; a RemoteException is
     * rethrown unchecked as IllegalStateException.
     */
    public Location a() {
        a.a();
        try {
            return a.c().b(b.getPackageName());
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
    }

    public void a(PendingIntent pendingIntentUpdates, zzarp fusedLocationCallback) throws RemoteException {
        a.a();
        a.c().a(zzarx.a(pendingIntentUpdates, fusedLocationCallback));
    }

    public void a(Location mockLocation) throws RemoteException {
        a.a();
        a.c().a(mockLocation);
    }

    public void a(zzaaz.zzb<LocationListener> listenerKey, zzarp fusedLocationCallback) throws RemoteException {
        a.a();
        com.google.android.gms.common.internal.zzac.a(listenerKey, "Invalid null listener key");
        // The lock is held through the remote call, so a concurrent registration with this key
        // waits until the removal has been sent.
        synchronized (e) {
            zzb remove = e.remove(listenerKey);
            // An unknown key sends nothing to the service, so fusedLocationCallback is never
            // invoked in that case.
            if (remove != null) {
                remove.a();
                a.c().a(zzarx.a(remove, fusedLocationCallback));
            }
        }
    }

    public void a(zzarp fusedLocationCallback) throws RemoteException {
        a.a();
        a.c().a(fusedLocationCallback);
    }

    public void a(zzarv locationRequestInternal, zzaaz<LocationCallback> listenerHolder, zzarp fusedLocationCallback) throws RemoteException {
        a.a();
        // Reuses the forwarder already stored for this callback key, if there is one.
        zza callbackHolder = b(listenerHolder);
        a.c().a(zzarx.a(locationRequestInternal, callbackHolder, fusedLocationCallback));
    }

    public void a(LocationRequest locationRequest, PendingIntent pendingIntent, zzarp fusedLocationCallback) throws RemoteException {
        a.a();
        // PendingIntent requests keep no local map entry, so b() has nothing of theirs to
        // unregister; the request is only converted with zzarv.a.
        a.c().a(zzarx.a(zzarv.a(locationRequest), pendingIntent, fusedLocationCallback));
    }

    public void a(LocationRequest locationRequest, zzaaz<LocationListener> listenerHolder, zzarp fusedLocationCallback) throws RemoteException {
        a.a();
        zzb forwarder = a(listenerHolder);
        a.c().a(zzarx.a(zzarv.a(locationRequest), forwarder, fusedLocationCallback));
    }

    public void a(boolean mockMode) throws RemoteException {
        a.a();
        a.c().a(mockMode);
        // Updated only after the remote call returns, so a RemoteException leaves d at its
        // previous value.
        d = mockMode;
    }

    /**
     * Unlike the other calls, this skips a.a(). Each stored forwarder gets a removal with a null
     * status callback, and then the map is cleared. A RemoteException stops the loop, leaves the
     * current map uncleared and is rethrown as IllegalStateException.
     */
    public void b() {
        try {
            synchronized (e) {
                for (zzb listener : e.values()) {
                    if (listener != null) {
                        a.c().a(zzarx.a(listener, null));
                    }
                }
                e.clear();
            }
            synchronized (f) {
                for (zza callback : f.values()) {
                    if (callback != null) {
                        a.c().a(zzarx.a(callback, null));
                    }
                }
                f.clear();
            }
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
    }

    public void b(zzaaz.zzb<LocationCallback> listenerKey, zzarp fusedLocationCallback) throws RemoteException {
        a.a();
        com.google.android.gms.common.internal.zzac.a(listenerKey, "Invalid null listener key");
        synchronized (f) {
            zza clientCallback = f.remove(listenerKey);
            if (clientCallback != null) {
                clientCallback.a();
                a.c().a(zzarx.a(clientCallback, fusedLocationCallback));
            }
        }
    }

    public void c() {
        // Sends a request only when mock mode was left on: after a(true) and then c(), the service
        // receives a(false) and d becomes false.
        if (d) {
            try {
                a(false);
            } catch (RemoteException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
