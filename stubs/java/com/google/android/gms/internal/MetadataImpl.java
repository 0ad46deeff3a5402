package com.google.android.gms.internal;

import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.metadata.internal.MetadataBundle;

// Stand-in for Play services' Metadata over the values the Drive service sent.
public class MetadataImpl extends Metadata {
    private final MetadataBundle bundle;

    public MetadataImpl(MetadataBundle bundle) {
        this.bundle = bundle;
    }
}
