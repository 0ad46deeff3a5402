package com.google.android.gms.fitness.request;

// Stand-in for Play services' OnDataPointListener: hears a sensor's data points.
public interface OnDataPointListener {
}
