/*
 * Writes and reads DriveSpaceListParcel in the SafeParcel format, with each field under a numeric
 * ID from 1 to 5 inside an object header. Reading walks the headers up to the header's end
 * position and fills locals by ID before calling the constructor. Fields may arrive in any order
 * and unknown IDs are skipped. A field that never appears keeps its default: 0 for the ints, null
 * for the id and the list, false for the boolean.
 */
package com.google.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.drive.DriveResourceId;
import com.google.android.gms.drive.DriveSpace;

import java.util.ArrayList;

public class DriveSpaceListParcelCreator implements Parcelable.Creator {
    /**
     * These IDs must match the cases in readFromParcel; changing only one side misplaces or drops
     * a field.
     */
    static void writeDriveSpaceListParcel(DriveSpaceListParcel dest, Parcel out, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeInt(out, 1, dest.versionCode);
        SafeParcelWriter.writeParcelable(out, 2, dest.resourceId, flags, false);
        SafeParcelWriter.writeInt(out, 3, dest.flags);
        SafeParcelWriter.writeTypedList(out, 4, dest.spaces, false);
        SafeParcelWriter.writeBoolean(out, 5, dest.explicitDefaultSpaceString);
        SafeParcelWriter.finishObjectHeader(out, start);
    }

    public DriveSpaceListParcel readFromParcel(Parcel in) {
        ArrayList<DriveSpace> drivespaces = null;
        boolean explicitDefaultSpaceString = false;
        int end = SafeParcelReader.validateObjectHeader(in);
        int flags = 0;
        DriveResourceId driveSpaceIdParcel = null;
        int versionCode = 0;
        // A repeated ID overwrites the earlier value, so the last occurrence wins.
        while(in.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(in);
            switch(SafeParcelReader.getFieldId(header)) {
                case 1: {
                    versionCode = SafeParcelReader.readInt(in, header);
                    break;
                }
                case 2: {
                    driveSpaceIdParcel = SafeParcelReader.createParcelable(in, header, DriveResourceId.CREATOR);
                    break;
                }
                case 3: {
                    flags = SafeParcelReader.readInt(in, header);
                    break;
                }
                case 4: {
                    drivespaces = SafeParcelReader.createTypedList(in, header, DriveSpace.CREATOR);
                    break;
                }
                case 5: {
                    explicitDefaultSpaceString = SafeParcelReader.readBoolean(in, header);
                    break;
                }
                default: {
                    // Unknown IDs, such as 6, are skipped so the loop stays aligned with the next
                    // header.
                    SafeParcelReader.skipUnknownField(in, header);
                    break;
                }
            }
        }

        if(in.dataPosition() != end) {
            // Ending past end means a field overran the object; the capacity 37 is the
            // 26-character message plus up to 11 characters for an int such as -2147483648.
            throw new SafeParcelReader.ParseException(new StringBuilder(37).append("Overread allowed size end=").append(end).toString(), in);
        }

        return new DriveSpaceListParcel(versionCode, driveSpaceIdParcel, flags, drivespaces, explicitDefaultSpaceString);
    }

    public DriveSpaceListParcel[] createArray(int size) {
        return new DriveSpaceListParcel[size];
    }

    @Override
    public Object createFromParcel(Parcel in) {
        return this.readFromParcel(in);
    }

    @Override
    public Object[] newArray(int size) {
        return this.createArray(size);
    }
}
