/*
 * Carries an IBinder with a version code across a Parcel and turns the binder back into a
 * BinderInterface on request; BinderHolderCreator does the writing.
 */
package com.google.android.gms.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.BinderInterface;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public class BinderHolder extends AbstractSafeParcelable {
    /**
     * Android looks up a Parcelable's factory through a public static field with this exact name,
     * so it must not be renamed.
     */
    public static final Parcelable.Creator<BinderHolder> CREATOR;
    final IBinder binder;
    final int versionCode;

    static {
        CREATOR = new BinderHolderCreator();
    }

    BinderHolder(int versionCode, IBinder binder) {
        this.versionCode = versionCode;
        this.binder = binder;
    }

    public BinderInterface getInterface() {
        return BinderInterface.Stub.asInterface(this.binder);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        BinderHolderCreator.writeBinderHolder(this, out, flags);
    }
}
