package com.google.android.gms.drive;

import com.google.android.gms.drive.metadata.internal.MetadataBundle;

// Stand-in for Play services' MetadataChangeSet: the metadata to set on a resource.
public final class MetadataChangeSet {
    private final MetadataBundle bundle = new MetadataBundle();

    public MetadataBundle getMetadataBundle() {
        return bundle;
    }
}
