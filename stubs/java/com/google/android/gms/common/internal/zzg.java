package com.google.android.gms.common.internal;

// Stand-in for Play services' zzg (client settings): the package a client calls for.
public final class zzg {
    private final String packageName;

    public zzg(String packageName) {
        this.packageName = packageName;
    }

    public String h() {
        return packageName;
    }
}
