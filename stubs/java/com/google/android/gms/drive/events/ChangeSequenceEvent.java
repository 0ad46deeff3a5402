package com.google.android.gms.drive.events;

import com.google.android.gms.internal.ChangeSequenceHolder;

// Stand-in for Play services' event carrying a sequence of changes.
public final class ChangeSequenceEvent implements DriveEvent {
    private final ChangeSequenceHolder holder;

    public ChangeSequenceEvent(ChangeSequenceHolder holder) {
        this.holder = holder;
    }

    @Override
    public int getType() {
        return 8;
    }

    public ChangeSequenceHolder getChangeSequenceHolder() {
        return holder;
    }
}
