/*
 * Writes and reads IntBoolParcel in the SafeParcel format under field IDs 1 to 4: version code,
 * network preference, battery preference and roaming flag. Reading visits headers until the
 * object's end and accepts fields in any order, with the last repeat winning. It skips unknown IDs
 * and leaves absent fields at 0 or false.
 */
package com.google.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class IntBoolParcelCreator implements Parcelable.Creator {
    /**
     * Keep these IDs in step with readFromParcel's cases, since the two sides share no table.
     */
    static void writeIntBoolParcel(IntBoolParcel dest, Parcel out, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeInt(out, 1, dest.versionCode);
        SafeParcelWriter.writeInt(out, 2, dest.networkPreference);
        SafeParcelWriter.writeInt(out, 3, dest.batteryPreference);
        SafeParcelWriter.writeBoolean(out, 4, dest.roamingAllowed);
        SafeParcelWriter.finishObjectHeader(out, start);
    }

    public IntBoolParcel[] createArray(int size) {
        return new IntBoolParcel[size];
    }

    public IntBoolParcel readFromParcel(Parcel in) {
        boolean roamingAllowed = false;
        int end = SafeParcelReader.validateObjectHeader(in);
        int versionCode = 0;
        int networkPreference = 0;
        int batteryPreference = 0;
        while(in.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(in);
            switch(SafeParcelReader.getFieldId(header)) {
                case 1: {
                    versionCode = SafeParcelReader.readInt(in, header);
                    break;
                }
                case 2: {
                    networkPreference = SafeParcelReader.readInt(in, header);
                    break;
                }
                case 3: {
                    batteryPreference = SafeParcelReader.readInt(in, header);
                    break;
                }
                case 4: {
                    roamingAllowed = SafeParcelReader.readBoolean(in, header);
                    break;
                }
                default: {
                    SafeParcelReader.skipUnknownField(in, header);
                    break;
                }
            }
        }

        // Stopping anywhere but end means the last field overran the object; the capacity 37
        // covers the 26-character prefix plus an 11-character int.
        if(in.dataPosition() != end) {
            throw new SafeParcelReader.ParseException(new StringBuilder(37).append("Overread allowed size end=").append(end).toString(), in);
        }

        return new IntBoolParcel(versionCode, networkPreference, batteryPreference, roamingAllowed);
    }

    /**
     * createFromParcel and newArray only delegate to the typed methods, so any change to reading
     * belongs in readFromParcel.
     */
    @Override
    public Object createFromParcel(Parcel in) {
        return this.readFromParcel(in);
    }

    @Override
    public Object[] newArray(int size) {
        return this.createArray(size);
    }
}
