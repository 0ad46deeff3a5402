package com.google.android.gms.drive;

import android.os.Parcel;
import android.os.Parcelable;

// Stand-in for Play services' DriveSpace: a Drive space (drive, appDataFolder, photos) by name.
public final class DriveSpace implements Parcelable {
    public static final Parcelable.Creator<DriveSpace> CREATOR = new Parcelable.Creator<DriveSpace>() {
        @Override
        public DriveSpace createFromParcel(Parcel in) {
            return new DriveSpace(in.readString());
        }

        @Override
        public DriveSpace[] newArray(int size) {
            return new DriveSpace[size];
        }
    };
    private final String name;

    public DriveSpace(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DriveSpace && ((DriveSpace) o).name.equals(name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name);
    }
}
