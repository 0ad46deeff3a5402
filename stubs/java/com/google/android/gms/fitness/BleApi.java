package com.google.android.gms.fitness;

// Stand-in for Play services' Fitness BleApi.
public interface BleApi {
}
