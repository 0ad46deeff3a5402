package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcelable;

// Stand-in for Play services' AbstractSafeParcelable: a parcelable written field by field with SafeParcelWriter.
public abstract class AbstractSafeParcelable implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }
}
