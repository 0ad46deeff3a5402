/*
 * Stand-in for the Branch SDK's Branch (referral links and credits). Branch's service cannot be
 * reached here: this one instance per app keeps the user's state on the device.
 */
package io.branch.referral;

import android.content.Context;

public class Branch {

    private static Branch instance;
    final Context context;

    private Branch(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized Branch getAutoInstance(Context context) {
        if (instance == null) {
            instance = new Branch(context);
        }
        return instance;
    }

    public static Branch getInstance(Context context) {
        return getAutoInstance(context);
    }
}
