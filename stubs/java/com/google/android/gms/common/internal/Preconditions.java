package com.google.android.gms.common.internal;

// Stand-in for Play services' Preconditions.
public final class Preconditions {
    public static void checkCondition(boolean condition) {
        if (!condition) {
            throw new IllegalStateException();
        }
    }
}
