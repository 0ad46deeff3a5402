package com.google.android.gms.internal;

// Stand-in for Play services' zztr (app data search results).
public class zztr {
    // The answer of a query.
    public static class zzb {
    }
}
