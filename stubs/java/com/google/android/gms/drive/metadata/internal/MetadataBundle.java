package com.google.android.gms.drive.metadata.internal;

import android.content.Context;

// Stand-in for Play services' MetadataBundle: metadata values as sent to the Drive service.
public final class MetadataBundle {
    private Context context;

    public void setContext(Context context) {
        this.context = context;
    }
}
