package com.google.android.gms.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

// Stand-in for Play services' creator of the tree's BinderHolder.
public class BinderHolderCreator implements Parcelable.Creator {
    static void writeBinderHolder(BinderHolder dest, Parcel out, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeInt(out, 1, dest.versionCode);
        SafeParcelWriter.writeIBinder(out, 2, dest.binder, false);
        SafeParcelWriter.finishObjectHeader(out, start);
    }

    public BinderHolder readFromParcel(Parcel in) {
        int end = SafeParcelReader.validateObjectHeader(in);
        int versionCode = 0;
        IBinder binder = null;
        while (in.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(in);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    versionCode = SafeParcelReader.readInt(in, header);
                    break;
                case 2:
                    binder = SafeParcelReader.readIBinder(in, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(in, header);
                    break;
            }
        }
        return new BinderHolder(versionCode, binder);
    }

    @Override
    public Object createFromParcel(Parcel in) {
        return this.readFromParcel(in);
    }

    @Override
    public Object[] newArray(int size) {
        return new BinderHolder[size];
    }
}
