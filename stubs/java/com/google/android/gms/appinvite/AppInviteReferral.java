package com.google.android.gms.appinvite;

import android.content.Intent;

// Stand-in for Play services' AppInviteReferral: reads the referral an invitation intent carries.
public final class AppInviteReferral {
    static final String REFERRAL_BUNDLE = "com.google.android.gms.appinvite.REFERRAL_BUNDLE";

    // Whether the intent carries a referral.
    public static boolean a(Intent intent) {
        return intent != null && intent.getBundleExtra(REFERRAL_BUNDLE) != null;
    }
}
