package com.google.android.gms.fitness.data;

// Stand-in for Play services' Fitness Session: a fitness session.
public final class Session {
}
