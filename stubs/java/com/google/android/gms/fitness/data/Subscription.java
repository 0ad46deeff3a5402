package com.google.android.gms.fitness.data;

// Stand-in for Play services' Fitness Subscription: a subscription to record fitness data.
public final class Subscription {
}
