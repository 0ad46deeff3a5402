package com.renlero.activities;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app as Robolectric runs it: this host has no Play services advertising-id service, so the
 * Facebook SDK's bind to it fails as on a device without Play services.
 */
public class TestMyApplication extends MyApplication {

    @Override
    public void onCreate() {
        shadowOf(this).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        super.onCreate();
    }
}
