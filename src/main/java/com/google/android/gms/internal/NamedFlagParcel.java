/*
 * A parcelable pairing a name with a boolean flag and a version code; NamedFlagParcelCreator
 * writes it and, as CREATOR, reads it back.
 */
package com.google.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public class NamedFlagParcel extends AbstractSafeParcelable {
    public static final Parcelable.Creator<NamedFlagParcel> CREATOR;
    final int versionCode;
    final String name;
    final boolean enabled;

    static {
        CREATOR = new NamedFlagParcelCreator();
    }

    /**
     * All fields are final and set only here, so an instance never changes after construction.
     */
    NamedFlagParcel(int versionCode, String name, boolean enabled) {
        this.versionCode = versionCode;
        this.name = name;
        this.enabled = enabled;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        NamedFlagParcelCreator.writeNamedFlagParcel(this, out, flags);
    }
}
