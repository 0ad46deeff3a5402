package com.google.android.gms.drive.events;

import com.google.android.gms.common.data.DataHolder;

// Stand-in for Play services' query result event: the rows a query answered, released once read.
public final class QueryResultEvent implements DriveEvent {
    private DataHolder dataHolder;

    public QueryResultEvent(DataHolder dataHolder) {
        this.dataHolder = dataHolder;
    }

    @Override
    public int getType() {
        return 3;
    }

    public DataHolder getDataHolder() {
        return dataHolder;
    }

    public boolean isReleaseRequired() {
        return dataHolder != null;
    }

    public void release() {
        dataHolder = null;
    }
}
