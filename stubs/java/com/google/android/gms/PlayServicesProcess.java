package com.google.android.gms;

import android.content.Context;
import android.os.IBinder;

import com.google.android.location.internal.GoogleLocationManagerService;

import java.util.Map;
import java.util.WeakHashMap;

// Stand-in for the Google Play services app (com.google.android.gms) that clients bind to: answers a service's
// start action with the binder of that service, one per application. It serves location.
public final class PlayServicesProcess {
    private static final Map<Context, IBinder> LOCATION = new WeakHashMap<>();

    private PlayServicesProcess() {
    }

    public static synchronized IBinder bind(Context context, String action) {
        if (!GoogleLocationManagerService.START.equals(action)) {
            return null;
        }
        Context app = context.getApplicationContext();
        IBinder service = LOCATION.get(app);
        if (service == null) {
            service = new GoogleLocationManagerService(app);
            LOCATION.put(app, service);
        }
        return service;
    }
}
