package com.google.android.gms.fitness;

// Stand-in for Play services' Fitness ConfigApi.
public interface ConfigApi {
}
