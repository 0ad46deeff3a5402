package com.google.android.gms.internal;

// Stand-in for Play services' zztx: an app indexing action as sent to the service, written by the tree's zzty.
public class zztx {
    final int a;
    final zztl b;
    final long c;
    final int d;
    final String e;
    final zztj f;
    final boolean g;
    final int h;
    final int i;

    zztx(int versionCode, zztl metadata, long id, int state, String type, zztj object, boolean completed, int actionStatus, int version) {
        this.a = versionCode;
        this.b = metadata;
        this.c = id;
        this.d = state;
        this.e = type;
        this.f = object;
        this.g = completed;
        this.h = actionStatus;
        this.i = version;
    }
}
