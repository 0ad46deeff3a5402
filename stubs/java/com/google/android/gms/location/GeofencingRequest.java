package com.google.android.gms.location;

// Stand-in for Play services' GeofencingRequest: the geofences to add.
public final class GeofencingRequest {
}
