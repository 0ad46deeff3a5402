package com.google.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

// Stand-in for Play services' zzarn: the creator of zzarm (a location call's status).
public class zzarn implements Parcelable.Creator<zzarm> {
    static void a(zzarm result, Parcel out, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeParcelable(out, 1, result.getStatus(), flags, false);
        SafeParcelWriter.writeInt(out, 1000, result.b());
        SafeParcelWriter.finishObjectHeader(out, start);
    }

    @Override
    public zzarm createFromParcel(Parcel in) {
        int end = SafeParcelReader.validateObjectHeader(in);
        Status status = null;
        int version = 0;
        while (in.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(in);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    status = SafeParcelReader.createParcelable(in, header, Status.CREATOR);
                    break;
                case 1000:
                    version = SafeParcelReader.readInt(in, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(in, header);
                    break;
            }
        }
        return new zzarm(version, status);
    }

    @Override
    public zzarm[] newArray(int size) {
        return new zzarm[size];
    }
}
