/*
 * Stand-in for the AdWords conversion tracking SDK (a jar that no registry serves): it logs the
 * conversion ping that the SDK would send.
 */
package com.google.ads.conversiontracking;

import android.content.Context;
import android.util.Log;

public class AdWordsConversionReporter {

    public static void reportWithConversionId(Context context, String conversionId, String label, String value,
                                              boolean isRepeatable) {
        Log.d("AdWordsConversion", "conversion " + conversionId + " label=" + label + " value=" + value
                + " repeatable=" + isRepeatable + " app=" + context.getPackageName());
    }
}
