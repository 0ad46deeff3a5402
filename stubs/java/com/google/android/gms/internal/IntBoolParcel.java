package com.google.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.drive.FileUploadPreferences;

// Stand-in for Play services' file upload preferences parcel (network and battery preference, roaming allowed),
// written and read by the tree's IntBoolParcelCreator.
public class IntBoolParcel extends AbstractSafeParcelable implements FileUploadPreferences {
    public static final Parcelable.Creator<IntBoolParcel> CREATOR = new IntBoolParcelCreator();
    final int versionCode;
    final int networkPreference;
    final int batteryPreference;
    final boolean roamingAllowed;

    IntBoolParcel(int versionCode, int networkPreference, int batteryPreference, boolean roamingAllowed) {
        this.versionCode = versionCode;
        this.networkPreference = networkPreference;
        this.batteryPreference = batteryPreference;
        this.roamingAllowed = roamingAllowed;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        IntBoolParcelCreator.writeIntBoolParcel(this, out, flags);
    }
}
