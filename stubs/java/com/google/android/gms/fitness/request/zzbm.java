package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.Subscription;
import com.google.android.gms.internal.zzaos;

// Stand-in for Play services' Fitness zzbm: a request to subscribe.
public class zzbm {
    final Subscription subscription;
    final boolean flag;
    final zzaos callback;

    public zzbm(Subscription subscription, boolean flag, zzaos callback) {
        this.subscription = subscription;
        this.flag = flag;
        this.callback = callback;
    }
}
