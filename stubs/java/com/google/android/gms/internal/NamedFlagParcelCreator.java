package com.google.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

// Stand-in for Play services' creator of the tree's NamedFlagParcel.
public class NamedFlagParcelCreator implements Parcelable.Creator {
    static void writeNamedFlagParcel(NamedFlagParcel dest, Parcel out, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeInt(out, 1, dest.versionCode);
        SafeParcelWriter.writeString(out, 2, dest.name, false);
        SafeParcelWriter.writeBoolean(out, 3, dest.enabled);
        SafeParcelWriter.finishObjectHeader(out, start);
    }

    public NamedFlagParcel readFromParcel(Parcel in) {
        int end = SafeParcelReader.validateObjectHeader(in);
        int versionCode = 0;
        String name = null;
        boolean enabled = false;
        while (in.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(in);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    versionCode = SafeParcelReader.readInt(in, header);
                    break;
                case 2:
                    name = SafeParcelReader.createString(in, header);
                    break;
                case 3:
                    enabled = SafeParcelReader.readBoolean(in, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(in, header);
                    break;
            }
        }
        return new NamedFlagParcel(versionCode, name, enabled);
    }

    @Override
    public Object createFromParcel(Parcel in) {
        return this.readFromParcel(in);
    }

    @Override
    public Object[] newArray(int size) {
        return new NamedFlagParcel[size];
    }
}
