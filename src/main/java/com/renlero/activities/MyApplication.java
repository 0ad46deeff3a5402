/*
 * Sets up process-wide services when the app starts: multidex in attachBaseContext, then Branch,
 * Google Analytics, AdWords conversion reporting and the Facebook SDK in onCreate. The analytics
 * instance and tracker are kept in static volatile fields so any code can reach them through the
 * getters. Both are null until onCreate has run.
 */
package com.renlero.activities;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import io.branch.referral.BranchApp;
import io.branch.referral.Branch;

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
        // Installs the secondary dex files before onCreate, so classes in them can load during the
        // SDK setup below.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Branch object initialization
        Branch.getAutoInstance(this);

        // Initialize the instance of the analytics class.
        analytics = GoogleAnalytics.getInstance(this);
        // Sets the local dispatch period to 1, which in seconds sends queued hits about once a
        // second.
        analytics.setLocalDispatchPeriod(1);
        // Get the tracker Tracker for this application.
        tracker = analytics.newTracker("UA-00000000-0");
        tracker.enableExceptionReporting(true);
        tracker.enableAutoActivityTracking(true);
        tracker.enableAdvertisingIdCollection(false);

        // Initialize Google Conversion tracker
        AdWordsConversionReporter.reportWithConversionId(getApplicationContext(), "000000000", "YOUR_CONVERSION_LABEL", "0", true);

        // Initialize the SDK before executing any other operations,
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
    }

}
