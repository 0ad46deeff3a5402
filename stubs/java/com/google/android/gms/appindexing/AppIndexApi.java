package com.google.android.gms.appindexing;

// Stand-in for Play services' AppIndexApi (served by the tree's zzuf).
public interface AppIndexApi {
    @Deprecated
    interface ActionResult {
    }
}
