package com.google.android.gms.fitness.request;

import com.google.android.gms.internal.zzaob;

// Stand-in for Play services' Fitness zzn: a request to read a data type by name.
public class zzn {
    final String name;
    final zzaob callback;

    public zzn(String name, zzaob callback) {
        this.name = name;
        this.callback = callback;
    }
}
