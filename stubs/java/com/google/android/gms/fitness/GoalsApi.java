package com.google.android.gms.fitness;

// Stand-in for Play services' Fitness GoalsApi.
public interface GoalsApi {
}
