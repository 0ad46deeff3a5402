package com.google.android.gms.common.api;

// Stand-in for Play services' Result: what an API call hands back, with its Status.
public interface Result {
    Status getStatus();
}
