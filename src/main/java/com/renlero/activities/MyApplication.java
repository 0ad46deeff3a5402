package com.renlero.activities;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.facebook.a.g;
import com.facebook.l;
import com.google.ads.conversiontracking.b;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import io.branch.referral.BranchApp;
import io.branch.referral.d;

public class MyApplication extends BranchApp {
    private static volatile GoogleAnalytics analytics;
    private static volatile Tracker tracker;

    public static GoogleAnalytics getAnalytics() {
        return analytics;
    }

    public static Tracker getTracker() {
        return tracker;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Branch object initialization
        d.c(this);

        // Initialize the instance of the analytics class.
        analytics = GoogleAnalytics.a(this);
        analytics.a(1);
        // Get the tracker Tracker for this application.
        tracker = analytics.a("UA-00000000-0");
        tracker.a(true);
        tracker.c(true);
        tracker.b(false);

        // Initialize Google Conversion tracker
        b.a(getApplicationContext(), "000000000", "YOUR_CONVERSION_LABEL", "0", true);

        // Initialize the SDK before executing any other operations,
        l.a(getApplicationContext());
        g.a(this);
    }

}
