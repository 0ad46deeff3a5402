package com.google.android.gms.fitness.data;

import android.os.IInterface;

// Stand-in for Play services' zzu (IDataPointListener): the binder sensor data points are sent to.
public interface zzu extends IInterface {
}
