package com.google.android.gms.fitness;

// Stand-in for Play services' Fitness SensorsApi.
public interface SensorsApi {
}
