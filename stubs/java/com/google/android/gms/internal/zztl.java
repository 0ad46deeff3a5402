package com.google.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

// Stand-in for Play services' zztl: the metadata of an indexed action.
public class zztl implements Parcelable {
    public static final Parcelable.Creator<zztl> CREATOR = new Parcelable.Creator<zztl>() {
        @Override
        public zztl createFromParcel(Parcel in) {
            return new zztl();
        }

        @Override
        public zztl[] newArray(int size) {
            return new zztl[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
    }
}
