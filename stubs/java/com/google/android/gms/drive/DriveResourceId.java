package com.google.android.gms.drive;

import android.os.Parcel;
import android.os.Parcelable;

// Stand-in for Play services' DriveResourceId: the resource id a space list belongs to.
public final class DriveResourceId implements Parcelable {
    public static final Parcelable.Creator<DriveResourceId> CREATOR = new Parcelable.Creator<DriveResourceId>() {
        @Override
        public DriveResourceId createFromParcel(Parcel in) {
            return new DriveResourceId(in.readString());
        }

        @Override
        public DriveResourceId[] newArray(int size) {
            return new DriveResourceId[size];
        }
    };
    private final String resourceId;

    public DriveResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DriveResourceId && ((DriveResourceId) o).resourceId.equals(resourceId);
    }

    @Override
    public int hashCode() {
        return resourceId.hashCode();
    }

    @Override
    public String toString() {
        return resourceId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(resourceId);
    }
}
