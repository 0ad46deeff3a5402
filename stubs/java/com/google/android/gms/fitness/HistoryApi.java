package com.google.android.gms.fitness;

// Stand-in for Play services' Fitness HistoryApi.
public interface HistoryApi {
}
