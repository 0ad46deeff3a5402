/*
 * Stand-in for the Branch SDK's Branch (referral links and credits). Branch's service cannot be
 * reached here: this one instance per app keeps the user's state on the device.
 */
package io.branch.referral;

import android.content.Context;
import android.content.SharedPreferences;

public class Branch {

    private static Branch instance;
    final Context context;

    private Branch(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized Branch getAutoInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new Branch(context);
        }
        return instance;
    }

    public static Branch getInstance(Context context) {
        return getAutoInstance(context);
    }

    public interface BranchReferralStateChangedListener {
        void onStateChanged(boolean changed, BranchError error);
    }

    public interface BranchLinkCreateListener {
        void onLinkCreate(String url, BranchError error);
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("branch_referral", Context.MODE_PRIVATE);
    }

    /** The user's referral credits, as this device holds them. */
    public int getCredits() {
        return prefs().getInt("credits", 0);
    }

    /** Reloads the credits; the listener learns whether they changed since the last load. */
    public void loadRewards(BranchReferralStateChangedListener listener) {
        int credits = getCredits();
        boolean changed = credits != prefs().getInt("loaded_credits", 0);
        prefs().edit().putInt("loaded_credits", credits).apply();
        if (listener != null) {
            listener.onStateChanged(changed, null);
        }
    }

    /** Takes count credits off the user's credits, down to 0 at most; the listener learns whether they changed. */
    public void redeemRewards(int count, BranchReferralStateChangedListener listener) {
        int credits = getCredits();
        prefs().edit().putInt("credits", Math.max(0, credits - count)).apply();
        listener.onStateChanged(getCredits() != credits, null);
    }
}
