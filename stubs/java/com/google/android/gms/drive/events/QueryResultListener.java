package com.google.android.gms.drive.events;

// Stand-in for Play services' listener of query results.
public interface QueryResultListener extends DriveListener {
}
