package com.google.android.gms.location;

// Stand-in for Play services' GeofencingApi (served by the tree's zzaro).
public interface GeofencingApi {
}
