package com.google.android.gms.drive.events;

// Stand-in for Play services' CompletionListener.
public interface CompletionListener extends DriveListener {
    void onCompletion(CompletionEvent event);
}
