package com.renlero.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renlero.activities.SubmitFeedBackActivity;
import com.renlero.utils.PrefsHelper;

/**
 * Receives com.renlero.COMPLETE_RIDE, sent when the server pushes that a ride is complete (its id
 * is in the pref book_id): opens the feedback of that ride.
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.renlero.COMPLETE_RIDE".equals(intent.getAction())) {
            Intent rideIntent = new Intent(context, SubmitFeedBackActivity.class);
            rideIntent.putExtra("noti_type", "complete_ride");
            rideIntent.putExtra("bookingId", PrefsHelper.getString(context, "book_id", ""));
            rideIntent.putExtra("from", "notification_view");
            rideIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(rideIntent);
        }
    }
}
