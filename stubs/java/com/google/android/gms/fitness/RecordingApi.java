package com.google.android.gms.fitness;

// Stand-in for Play services' Fitness RecordingApi.
public interface RecordingApi {
}
