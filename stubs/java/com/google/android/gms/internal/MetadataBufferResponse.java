package com.google.android.gms.internal;

import com.google.android.gms.common.data.DataHolder;

// Stand-in for Play services' MetadataBufferResponse: the Drive service's answer with metadata rows.
public class MetadataBufferResponse {
    private final DataHolder value;

    public MetadataBufferResponse(DataHolder value) {
        this.value = value;
    }

    public DataHolder getDataHolder() {
        return value;
    }
}
