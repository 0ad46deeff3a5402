package com.google.android.gms.fitness.request;

import java.util.HashMap;
import java.util.Map;

// Stand-in for Play services' zzao: the transport of an OnDataPointListener, kept in a registry while registered.
public class zzao {
    public static class zza {
        private static final zza INSTANCE = new zza();
        private final Map<OnDataPointListener, zzao> transports = new HashMap<>();

        public static zza a() {
            return INSTANCE;
        }

        // Forgets the listener's transport and answers it, or null.
        public zzao a(OnDataPointListener listener) {
            synchronized (transports) {
                return transports.remove(listener);
            }
        }
    }
}
