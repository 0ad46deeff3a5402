package com.google.android.gms.internal;

// Stand-in for Play services' handler of a sequence of Drive changes.
public class ChangeSequenceHandler {
    private final ChangeSequenceHolder holder;

    public ChangeSequenceHandler(ChangeSequenceHolder holder) {
        this.holder = holder;
    }
}
