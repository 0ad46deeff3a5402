/*
 * Implements FusedLocationProviderApi on top of the zzaru location service interface.
 * getLastLocation calls the service directly on the calling thread. The update methods instead
 * hand an anonymous zza operation to googleApiClient.b. When that operation runs, it makes the
 * remote call with a zzb stub, and the status arriving on the stub is passed back to the operation
 * through its zzzv.zzb<Status> side.
 */
package com.google.android.gms.internal;

import android.location.Location;
import android.os.Looper;
import android.os.RemoteException;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderApi;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

public class zzarl implements FusedLocationProviderApi {

    @Override
    public Location getLastLocation(GoogleApiClient googleApiClient) {
        zzaru locationServiceInterface = LocationServices.a(googleApiClient);
        try {
            return locationServiceInterface.e();
        } catch (Exception e) {
            // Only exceptions thrown by e() are caught and turned into null; a failure inside
            // LocationServices.a lies outside the try and still propagates.
            return null;
        }
    }

    @Override
    public PendingResult<Status> removeLocationUpdates(GoogleApiClient googleApiClient, LocationListener locationListener) {
        return googleApiClient.b(new zza(googleApiClient) {
            @Override
            protected void a(zzaru locationServiceInterface) throws RemoteException {
                locationServiceInterface.a(zzaba.a(locationListener, LocationListener.class.getSimpleName()), new zzb(this));
            }
        });
    }

    @Override
    public PendingResult<Status> requestLocationUpdates(GoogleApiClient googleApiClient, LocationRequest locationRequest, LocationListener locationListener) {
        // Runs before any operation is queued, so a caller on a thread without a Looper gets this
        // message instead of a queued request.
        com.google.android.gms.common.internal.zzac.a(Looper.myLooper(), "Calling thread must be a prepared Looper thread.");
        return googleApiClient.b(new zza(googleApiClient) {
            @Override
            protected void a(zzaru locationServiceInterface) throws RemoteException {
                zzb statusCallbackStub = new zzb(this);
                locationServiceInterface.a(locationRequest, zzaba.a(locationListener, zzasn.a(), LocationListener.class.getSimpleName()), statusCallbackStub);
            }
        });
    }

    /**
     * Base for the queued operations: b(Status), which turns a Status into the operation's Result,
     * delegates to a(Status), and a(Status) returns it unchanged, so the Status itself is the
     * result.
     */
    abstract static class zza extends LocationServices.zza {
        public zza(GoogleApiClient googleApiClient) {
            super(googleApiClient);
        }

        @Override
        public Result b(Status status) {
            return a(status);
        }

        public Status a(Status status) {
            return status;
        }
    }

    /**
     * Binder callback stub given to the service; each status result it receives is unwrapped with
     * getStatus and passed to the result holder, which for the operations here is the operation
     * itself.
     */
    static class zzb extends zzarp.zza {
        private final zzzv.zzb<Status> a;

        public zzb(zzzv.zzb<Status> resultHolder) {
            this.a = resultHolder;
        }

        @Override
        public void a(zzarm statusResult) {
            this.a.a(statusResult.getStatus());
        }
    }
}
