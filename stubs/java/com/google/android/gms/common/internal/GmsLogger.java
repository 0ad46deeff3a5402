package com.google.android.gms.common.internal;

import android.util.Log;

// Stand-in for Play services' GmsLogger: logs under one tag, each message prefixed with where it comes from.
public final class GmsLogger {
    private final String tag;

    public GmsLogger(String tag) {
        this.tag = tag;
    }

    public void verbose(String from, String message) {
        Log.v(tag, from + ": " + message);
    }

    public void info(String from, String message) {
        Log.i(tag, from + ": " + message);
    }

    public void infoWithCause(String from, String message, Throwable cause) {
        Log.i(tag, from + ": " + message, cause);
    }

    public void warn(String from, String message) {
        Log.w(tag, from + ": " + message);
    }

    public void warnWithCause(String from, String message, Throwable cause) {
        Log.w(tag, from + ": " + message, cause);
    }
}
