package com.google.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.drive.DriveId;

// Stand-in for Play services' creator of the tree's DriveIdParcel.
public class DriveIdParcelCreator implements Parcelable.Creator {
    static void writeDriveIdParcel(DriveIdParcel dest, Parcel out, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeInt(out, 1, dest.versionCode);
        SafeParcelWriter.writeParcelable(out, 2, dest.driveId, flags, false);
        SafeParcelWriter.finishObjectHeader(out, start);
    }

    public DriveIdParcel readFromParcel(Parcel in) {
        int end = SafeParcelReader.validateObjectHeader(in);
        int versionCode = 0;
        DriveId driveId = null;
        while (in.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(in);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    versionCode = SafeParcelReader.readInt(in, header);
                    break;
                case 2:
                    driveId = SafeParcelReader.createParcelable(in, header, DriveId.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(in, header);
                    break;
            }
        }
        return new DriveIdParcel(versionCode, driveId);
    }

    @Override
    public Object createFromParcel(Parcel in) {
        return this.readFromParcel(in);
    }

    @Override
    public Object[] newArray(int size) {
        return new DriveIdParcel[size];
    }
}
