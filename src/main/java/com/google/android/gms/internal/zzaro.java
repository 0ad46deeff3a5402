/*
 * Geofencing API implementation whose nested zza is the base for geofencing operations; like the
 * fused-location base, it makes the Status itself the operation's result.
 */
package com.google.android.gms.internal;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.GeofencingApi;
import com.google.android.gms.location.LocationServices;

public class zzaro implements GeofencingApi {

    abstract static class zza
            extends LocationServices.zza {

        @Override
        public Result b(Status status) {
            return a(status);
        }

        public Status a(Status status) {
            return status;
        }

        protected zza() {
            super(null);
        }
    }

}
