/*
 * Static helpers that forward their arguments to one shared GmsLogger created with the name
 * GmsDrive.
 */
package com.google.android.gms.internal;

import android.content.Context;

import com.google.android.gms.common.internal.GmsLogger;

public final class DriveLogger {
    private static final GmsLogger logger = new GmsLogger("GmsDrive");

    /**
     * A new Throwable is created here so the warning carries the stack trace of this call.
     */
    public static void logWithStackTrace(Context context, String f, String m) {
        logContextWithCause(context, f, m, new Throwable());
    }

    public static void logContextWithCause(Context context, String f, String m, Throwable tr) {
        logger.warnWithCause(f, m, tr);
    }

    public static void logVerbose(String f, String m) {
        logger.verbose(f, m);
    }

    /**
     * Takes the Throwable before the message but passes it after, in the order infoWithCause
     * receives them.
     */
    public static void logWithCause(String f, Throwable tr, String m) {
        logger.infoWithCause(f, m, tr);
    }

    public static void logInfo(String f, String m) {
        logger.info(f, m);
    }

    public static void logWarning(String f, String m) {
        logger.warn(f, m);
    }
}
