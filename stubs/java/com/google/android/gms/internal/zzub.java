package com.google.android.gms.internal;

import android.os.ParcelFileDescriptor;

import com.google.android.gms.common.api.Status;

// Stand-in for Play services' zzub: the callbacks the app data search service answers on.
public interface zzub {
    void a(Status status);

    void a(Status status, ParcelFileDescriptor parcelFileDescriptor);

    void a(Status status, boolean query);

    void a(zztr.zzb result);

    abstract class zza implements zzub {
    }
}
