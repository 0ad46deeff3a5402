package com.google.android.gms.drive;

import com.google.android.gms.common.data.DataHolder;

// Stand-in for Play services' MetadataBuffer: the metadata rows of a query.
public final class MetadataBuffer {
    private final DataHolder dataHolder;

    public MetadataBuffer(DataHolder dataHolder) {
        this.dataHolder = dataHolder;
    }
}
