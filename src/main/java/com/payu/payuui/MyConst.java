package com.payu.payuui;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * Messages of the PayU screens: toasts for the user, error logs for the developer.
 */
public class MyConst {

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showErrorLog(String tag, String message) {
        Log.e(tag, "" + message);
    }
}
