package com.google.android.gms.drive.events;

// Stand-in for Play services' CompletionEvent: an upload was committed.
public final class CompletionEvent implements DriveEvent {
    @Override
    public int getType() {
        return 2;
    }
}
