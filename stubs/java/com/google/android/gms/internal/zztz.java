package com.google.android.gms.internal;

// Stand-in for Play services' zztz (the app indexing API's internal side).
public interface zztz {
}
