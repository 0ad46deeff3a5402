/*
 * A parcelable carrying a version code, a DriveResourceId, an int flags value, a list of
 * DriveSpace values and a boolean, written in that order by DriveSpaceListParcelCreator. Alongside
 * the list it keeps an in-memory set built from the same spaces.
 */
package com.google.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.drive.DriveResourceId;
import com.google.android.gms.drive.DriveSpace;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DriveSpaceListParcel extends AbstractSafeParcelable {
    public static final Parcelable.Creator<DriveSpaceListParcel> CREATOR;
    final int versionCode;
    final DriveResourceId resourceId;
    final int flags;
    final boolean explicitDefaultSpaceString;
    final List<DriveSpace> spaces;
    /**
     * Never written to the parcel; on reading, the package-private constructor rebuilds it from
     * the list, so it stays in step with spaces.
     */
    private final Set<DriveSpace> spaceSet;

    static {
        CREATOR = new DriveSpaceListParcelCreator();
    }

    DriveSpaceListParcel(int versionCode, DriveResourceId resourceId, int flags, List<DriveSpace> spaces, boolean explicitDefaultSpaceString) {
        // A null list gives a null set; otherwise duplicates collapse by DriveSpace's equals and
        // hashCode, e.g. three spaces with one repeated give a set of two.
        this(versionCode, resourceId, flags, spaces, spaces == null ? null : new HashSet<DriveSpace>(spaces), explicitDefaultSpaceString);
    }

    private DriveSpaceListParcel(int versionCode, DriveResourceId resourceId, int flags, List<DriveSpace> spacesList, Set<DriveSpace> spaceSet, boolean explicitDefaultSpaceString) {
        super();
        this.versionCode = versionCode;
        this.resourceId = resourceId;
        this.flags = flags;
        this.spaces = spacesList;
        this.spaceSet = spaceSet;
        this.explicitDefaultSpaceString = explicitDefaultSpaceString;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        DriveSpaceListParcelCreator.writeDriveSpaceListParcel(this, out, flags);
    }
}
