/*
 * Thin static wrappers over android.util.Log, one per severity, with and without a Throwable.
 * Debug logging does nothing and isLoggingEnabled always reports false.
 */
package com.ralrolor.hotline.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class HotlineLog {
    
    public static void logError(String tag, String message, Throwable e) {
        Log.e(tag, message, e);
    }
    
    public static void logWarning(String tag, String message, Throwable e) {
        Log.w(tag, message, e);
    }

    public static void logInfo(String tag, String message) {
        Log.i(tag, message);
    }
    
    // Debug output is disabled.
    public static void logDebug(String tag, String message) {
    }
    
    public static void logErrorMessage(String tag, String message) {
        Log.e(tag, message);
    }
    
    public static void logWarningMessage(String tag, String message) {
        Log.w(tag, message);
    }
    
    /**
     * Logs at info level and also shows the same text as a short toast, so the context passed in
     * must be able to display a toast.
     */
    public static void logAndToast(Context context, String tag, String message) {
        Log.i(tag, message);
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
    
    public static boolean isLoggingEnabled() {
        return false;
    }
}
