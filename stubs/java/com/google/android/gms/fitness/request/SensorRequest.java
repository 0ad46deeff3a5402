package com.google.android.gms.fitness.request;

// Stand-in for Play services' SensorRequest: the sensor data a caller wants.
public final class SensorRequest {
}
