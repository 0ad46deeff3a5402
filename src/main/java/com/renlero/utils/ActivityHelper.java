package com.renlero.utils;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Common set-up of a screen once its content is set.
 */
public class ActivityHelper {

    /** The screen opens with the soft keyboard hidden. */
    public static void init(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
}
