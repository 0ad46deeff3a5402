/*
 * Wraps a DriveId with a version code so it can travel in a Parcel; DriveIdParcelCreator, also
 * installed as CREATOR, handles the parcel form.
 */
package com.google.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.drive.DriveId;

public class DriveIdParcel extends AbstractSafeParcelable {
    public static final Parcelable.Creator<DriveIdParcel> CREATOR;
    final int versionCode;
    final DriveId driveId;

    static {
        CREATOR = new DriveIdParcelCreator();
    }

    DriveIdParcel(int versionCode, DriveId driveId) {
        this.versionCode = versionCode;
        this.driveId = driveId;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The field layout lives only in DriveIdParcelCreator, so writing and reading are changed
        // in one place.
        DriveIdParcelCreator.writeDriveIdParcel(this, out, flags);
    }
}
