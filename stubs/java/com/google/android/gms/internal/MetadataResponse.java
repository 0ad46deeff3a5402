package com.google.android.gms.internal;

import com.google.android.gms.drive.metadata.internal.MetadataBundle;

// Stand-in for Play services' MetadataResponse: the Drive service's answer with a resource's metadata.
public class MetadataResponse {
    private final MetadataBundle value;

    public MetadataResponse(MetadataBundle value) {
        this.value = value;
    }

    public MetadataBundle getMetadata() {
        return value;
    }
}
