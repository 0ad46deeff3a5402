package com.google.android.gms.fitness;

// Stand-in for Play services' Fitness SessionsApi.
public interface SessionsApi {
}
