package com.google.android.gms.appinvite;

// Stand-in for Play services' AppInviteApi (served by the tree's zzug).
public interface AppInviteApi {
}
