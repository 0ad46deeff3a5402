package com.google.android.gms.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

// The fused location API as the app calls it: LocationServices.FusedLocationApi is zzarl, served by the
// location service stand-in from Android's LocationManager.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FusedLocationTest {
    private final List<String> events = new ArrayList<>();

    private GoogleApiClient connectedClient(Context context) {
        GoogleApiClient client = new GoogleApiClient.Builder(context).addApi(LocationServices.API)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle connectionHint) {
                        events.add("connected");
                    }

                    @Override
                    public void onConnectionSuspended(int cause) {
                    }
                })
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult result) {
                        events.add("failed " + result);
                    }
                }).build();
        client.connect();
        shadowOf(Looper.getMainLooper()).idle();
        return client;
    }

    private static Location location(String provider, double latitude, double longitude, long time) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(time);
        return location;
    }

    @Test
    public void requestedUpdatesReachTheListenerOnceUntilRemoved() {
        Context context = RuntimeEnvironment.getApplication();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        GoogleApiClient client = connectedClient(context);
        final List<Location> heard = new ArrayList<>();
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                heard.add(location);
            }
        };
        LocationRequest request = LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        assertTrue(LocationServices.FusedLocationApi instanceof zzarl);
        assertTrue(LocationServices.FusedLocationApi.requestLocationUpdates(client, request, listener).await().isSuccess());
        LocationServices.FusedLocationApi.requestLocationUpdates(client, request, listener);
        assertEquals(1, shadowOf(manager).getLocationUpdateListeners().size());
        shadowOf(manager).simulateLocation(location(LocationManager.GPS_PROVIDER, 19.07, 72.87, 3000));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, heard.size());
        assertEquals(19.07, heard.get(0).getLatitude(), 1e-9);

        assertTrue(LocationServices.FusedLocationApi.removeLocationUpdates(client, listener).await().isSuccess());
        assertEquals(0, shadowOf(manager).getLocationUpdateListeners().size());
        shadowOf(manager).simulateLocation(location(LocationManager.GPS_PROVIDER, 12.97, 77.59, 4000));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, heard.size());
    }
}
