package com.renlero.services;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.renlero.utils.PrefsHelper;

/**
 * A service that needs the device's location once: it asks the fused location provider for the
 * last location, or for the next one when there is none, keeps it in the preferences user_lat and
 * user_long and hands it to the subclass.
 */
public abstract class UserLocationService extends Service implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    private GoogleApiClient googleApiClient;

    /**
     * The device's location, now in the preferences; the subclass stops the service when it is done
     */
    protected abstract void onUserLocation(Location location);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
        }
        googleApiClient.connect();
        return START_NOT_STICKY;
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        Location location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
        if (location != null)
            onLocationChanged(location);
        else
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient,
                    LocationRequest.create().setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY), this);
    }

    @Override
    public void onLocationChanged(Location location) {
        LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
        PrefsHelper.putString(this, "user_lat", String.valueOf(location.getLatitude()));
        PrefsHelper.putString(this, "user_long", String.valueOf(location.getLongitude()));
        onUserLocation(location);
    }

    @Override
    public void onConnectionSuspended(int cause) {
        stopSelf();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        stopSelf();
    }

    @Override
    public void onDestroy() {
        if (googleApiClient != null)
            googleApiClient.disconnect();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
