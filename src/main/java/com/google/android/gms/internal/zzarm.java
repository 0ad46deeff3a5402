/*
 * Parcelable Result that carries a Status plus a version number. Writing goes through zzarn, which
 * also supplies CREATOR, and a is a shared success instance.
 */
package com.google.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public final class zzarm extends com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable implements Result {
    public static final Parcelable.Creator<zzarm> CREATOR = new zzarn();
    public static final zzarm a = new zzarm(Status.RESULT_SUCCESS);
    private final Status c;
    private final int b;

    zzarm(int version, Status status) {
        this.b = version;
        this.c = status;
    }

    /**
     * Public construction always records version 1; any other version can only come through the
     * package-private constructor.
     */
    public zzarm(Status status) {
        this(1, status);
    }

    @Override
    public Status getStatus() {
        return this.c;
    }

    public int b() {
        return this.b;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        zzarn.a(this, parcel, i);
    }
}
