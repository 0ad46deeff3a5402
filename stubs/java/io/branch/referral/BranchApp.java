/*
 * Stand-in for the Branch SDK's BranchApp (io.branch.sdk.android:library), which is not served
 * here: an Application that sets Branch up when the app starts.
 */
package io.branch.referral;

import android.app.Application;

public class BranchApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Branch.getAutoInstance(this);
    }
}
