package com.google.android.gms.location;

// Stand-in for Play services' LocationCallback: hears batches of locations and availability changes.
public abstract class LocationCallback {
    public void a(LocationResult result) {
    }

    public void a(LocationAvailability availability) {
    }
}
