package com.google.android.gms.location;

import android.location.Location;

// Stand-in for Play services' LocationListener: hears the locations a request asked for.
public interface LocationListener {
    void onLocationChanged(Location location);
}
