package com.google.android.gms.internal;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.drive.DriveResourceId;
import com.google.android.gms.drive.DriveSpace;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

// The Drive parcels go through android.os.Parcel and come back as they were written.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SafeParcelCreatorsTest {

    private static <T> T readBack(Parcelable written, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        written.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        T read = creator.createFromParcel(parcel);
        parcel.recycle();
        return read;
    }

    @Test
    public void driveParcelsReadBackAsWritten() {
        DriveSpaceListParcel spaces = readBack(new DriveSpaceListParcel(1, new DriveResourceId("0BwwA4oUTeiV1TGRPeTVjaWRDY1E"), 3,
                Arrays.asList(new DriveSpace("DRIVE"), new DriveSpace("APP_DATA_FOLDER")), true), DriveSpaceListParcel.CREATOR);
        assertEquals(1, spaces.versionCode);
        assertEquals(new DriveResourceId("0BwwA4oUTeiV1TGRPeTVjaWRDY1E"), spaces.resourceId);
        assertEquals(3, spaces.flags);
        assertEquals(Arrays.asList(new DriveSpace("DRIVE"), new DriveSpace("APP_DATA_FOLDER")), spaces.spaces);
        assertEquals(true, spaces.explicitDefaultSpaceString);
    }
}
