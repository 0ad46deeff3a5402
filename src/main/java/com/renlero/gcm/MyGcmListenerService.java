/*
 * Turns incoming push messages into system notifications whose tap opens a screen chosen from the
 * login state and the current task stack. onMessageReceived filters each message by its "key"
 * type, its "package_name" and, for most types, its "device_id", then hands the text to one of
 * four builders for booking, wallet, welcome or general messages. Each builder picks a target
 * activity using the task helpers and the "user_login" preference, adds extras, wraps the intent
 * in a one-shot PendingIntent and posts it. State is shared only through PrefsHelper:
 * "gcm_device_id" is written by RegistrationIDIntentService, and ride messages write "book_id",
 * "gcmbookid" and "false" here.
 */
package com.renlero.gcm;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.gcm.GcmListenerService;
import com.renlero.R;
import com.renlero.activities.DashBoardActivity;
import com.renlero.activities.SignInActivity;
import com.renlero.activities.SplashActivity;
import com.renlero.utils.AppUtils;
import com.renlero.utils.PrefsHelper;

import java.util.List;

public class MyGcmListenerService extends GcmListenerService {
    /**
     * Tag passed to AppUtils.logMessage by logMessage below.
     */
    private static final String LOG_TAG = MyGcmListenerService.class.getSimpleName();

    /**
     * Returns true if any task in the list from ActivityManager.getRunningTasks has the given
     * class as its root activity. The class's canonical name is compared case-insensitively with
     * the task's base class name. An empty task list gives false.
     */
    private static Boolean isBaseActivityRunning(Context context, Class baseActivity) {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        final List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(Integer.MAX_VALUE);

        for (ActivityManager.RunningTaskInfo task : runningTaskInfos)
            if (baseActivity.getCanonicalName().equalsIgnoreCase(task.baseActivity.getClassName()))
                return true;
        return false;
    }
    /**
     * Posts a notification for a ride event. Its tap opens the dashboard with the booking extras
     * for a logged-in user, or the sign-in screen otherwise. Unlike the welcome and general
     * builders, it does not check whether the app is in the background first.
     */
    private void showBookingNotification(String bookingNotiType,String bookingId,String bookingTripType,String bookingMessage) {
        Intent notiIntent;

            // "user_login" defaults to false, so a preference that was never written counts as
            // logged out.
            if(PrefsHelper.getBoolean(getApplicationContext(), "user_login", false)) {
                if(isBaseActivityRunning(getApplicationContext(), DashBoardActivity.class)) {
                    // The reorder flag is used only when the dashboard both roots a task and is on
                    // top of the first listed task. Every other logged-in case uses CLEAR_TOP with
                    // SINGLE_TOP, which hands the intent to an existing dashboard instance on top
                    // through onNewIntent instead of recreating it.
                    if (isTopActivity(getApplicationContext(), DashBoardActivity.class)) {
                        notiIntent = new Intent(MyGcmListenerService.this, DashBoardActivity.class);
                        notiIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    }else {
                        notiIntent = new Intent(MyGcmListenerService.this, DashBoardActivity.class);
                        notiIntent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP  | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    }
                }else{
                    notiIntent = new Intent(MyGcmListenerService.this, DashBoardActivity.class);
                    notiIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP  | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                }


            } else {
                // Logged-out booking taps open the sign-in screen, while the other builders send
                // logged-out users to the splash screen.
                notiIntent = new Intent(MyGcmListenerService.this, SignInActivity.class);
                notiIntent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP  | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }
        // Extras carried to the opened screen; "from" is set to "notification_view" by every
        // builder in this class.
        notiIntent.putExtra("noti_type", bookingNotiType);
        notiIntent.putExtra("bookingId", bookingId);
        notiIntent.putExtra("tripType", bookingTripType);
        notiIntent.putExtra("from", "notification_view");

        // The cast keeps only the low 32 bits of the millisecond clock, so 4,294,967,297 becomes
        // 1. The value is both the PendingIntent request code and the notification ID. Two
        // messages in the same millisecond therefore share an ID, and the later notify replaces
        // the earlier notification.
        int notificationId = (int) System.currentTimeMillis();
        // A distinct request code keeps each notification's PendingIntent separate, so
        // FLAG_UPDATE_CURRENT does not overwrite another notification's extras; FLAG_ONE_SHOT lets
        // it be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(MyGcmListenerService.this, notificationId, notiIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle().bigText(bookingMessage);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText(bookingMessage)
                .setAutoCancel(true)
                .setColor(ContextCompat.getColor(this,android.R.color.transparent))
                .setStyle(bigTextStyle)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        Notification notification = notificationBuilder.getNotification();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, notificationBuilder.build());
    }
    /**
     * Reports the app as backgrounded unless the top activity of the first task from
     * getRunningTasks belongs to this package. An empty task list also counts as background.
     */
    private static boolean isAppInBackground(Context context) {
        boolean isInBackground = true;
        ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningProcesses = am.getRunningTasks(Integer.MAX_VALUE);

        if (runningProcesses.isEmpty()) {
            return isInBackground;
        }
        if (!runningProcesses.isEmpty()) {

            // Only the first entry is inspected; getRunningTasks orders tasks with the most
            // recently active first.
            ComponentName topActivity = runningProcesses.get(0).topActivity;
            if (topActivity.getPackageName().equalsIgnoreCase(context.getPackageName()))
                isInBackground = false;
        }


        return isInBackground;
    }
    /**
     * True only when the top activity of the first listed task has the given class name, compared
     * case-insensitively. Later tasks are not examined, and an empty list gives false.
     */
    private static Boolean isTopActivity(Context context, Class topActivity) {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        final List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(Integer.MAX_VALUE);

        if (!runningTaskInfos.isEmpty()) {
            if (!runningTaskInfos.isEmpty()) {
                if (topActivity.getCanonicalName().equalsIgnoreCase(runningTaskInfos.get(0).topActivity.getClassName()))
                    return true;
            }
        }
        return false;
    }
    private void logMessage(String msg) {
        AppUtils.logMessage(LOG_TAG, msg);
    }
    /**
     * Posts a wallet notification. For a logged-in user it targets the dashboard with the same
     * flag choice as booking notifications; for a logged-out user it opens the splash screen. Only
     * "noti_type" and "from" are attached, with no booking data.
     */
    private void showWalletNotification(String message, String notiType) {

        Intent notiIntent;

        if (PrefsHelper.getBoolean(getApplicationContext(), "user_login", false)) {
            // Runs before the notification is built and only when logged in, so a logged-out user
            // gets the notification without this call.
            AppUtils.onWalletRecharged(this);
            if(isBaseActivityRunning(getApplicationContext(), DashBoardActivity.class)) {
                if (isTopActivity(getApplicationContext(), DashBoardActivity.class)) {
                    notiIntent = new Intent(MyGcmListenerService.this, DashBoardActivity.class);
                    notiIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                }else {
                    notiIntent = new Intent(MyGcmListenerService.this, DashBoardActivity.class);
                    notiIntent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP  | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                }
            }else{
                notiIntent = new Intent(MyGcmListenerService.this, DashBoardActivity.class);
                notiIntent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP  | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }

        } else {
            notiIntent = new Intent(MyGcmListenerService.this, SplashActivity.class);
            notiIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        notiIntent.putExtra("noti_type", notiType);
        notiIntent.putExtra("from", "notification_view");
        int notificationId = (int) System.currentTimeMillis();
        PendingIntent pendingIntent = PendingIntent.getActivity(MyGcmListenerService.this, notificationId, notiIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle().bigText(message);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(getResources().getString(R.string.app_name))
                 .setColor(ContextCompat.getColor(this,android.R.color.transparent))
                .setContentText(message)
                .setAutoCancel(true)
                .setStyle(bigTextStyle)
                .setSound(defaultSoundUri);
        notificationBuilder.setContentIntent(pendingIntent);



        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, notificationBuilder.build());
    }
    /**
     * Posts a welcome notification. While the app is in the background, the tap opens the splash
     * screen whatever the login state. In the foreground, the target follows the same login and
     * dashboard checks as the other builders.
     */
    private void showWelcomeNotification(String welcomeMessage,String welcomeNotiType) {
        Intent welcomeIntent;

        // Checked before "user_login", so a logged-in user whose app is in the background is still
        // sent to the splash screen.
        if (isAppInBackground(this)) {
            welcomeIntent = new Intent(MyGcmListenerService.this, SplashActivity.class);
            welcomeIntent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP  | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        } else {
            if (PrefsHelper.getBoolean(getApplicationContext(), "user_login", false)) {
                if(isBaseActivityRunning(getApplicationContext(), DashBoardActivity.class)) {
                    if (isTopActivity(getApplicationContext(), DashBoardActivity.class)) {
                        welcomeIntent = new Intent(MyGcmListenerService.this, DashBoardActivity.class);
                        welcomeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    }else {
                        welcomeIntent = new Intent(MyGcmListenerService.this, DashBoardActivity.class);
                        welcomeIntent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP  | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    }
                }else{
                    welcomeIntent = new Intent(MyGcmListenerService.this, DashBoardActivity.class);
                    welcomeIntent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP  | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                }

            } else {
                welcomeIntent = new Intent(MyGcmListenerService.this, SplashActivity.class);
                welcomeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }
        }

        welcomeIntent.putExtra("noti_type", welcomeNotiType);
        welcomeIntent.putExtra("from", "notification_view");
        int notificationId = (int) System.currentTimeMillis();
        PendingIntent pendingIntent = PendingIntent.getActivity(MyGcmListenerService.this, notificationId, welcomeIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle().bigText(welcomeMessage);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setColor(ContextCompat.getColor(this,android.R.color.transparent))
                .setContentText(welcomeMessage)
                .setAutoCancel(true)
                .setStyle(bigTextStyle)
                .setSound(defaultSoundUri);
        notificationBuilder.setContentIntent(pendingIntent);



        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    /**
     * Uses the same target selection as showWelcomeNotification. Called for "general_notification"
     * messages and for any device-matched message received while logged out.
     */
    private void showGeneralNotification(String generalMessage,String generalNotiType) {
        Intent generalIntent;

        if (isAppInBackground(this)) {
            generalIntent = new Intent(MyGcmListenerService.this, SplashActivity.class);
            generalIntent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP  | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        } else {
            if (PrefsHelper.getBoolean(getApplicationContext(), "user_login", false)) {
                if(isBaseActivityRunning(getApplicationContext(), DashBoardActivity.class)) {
                    if (isTopActivity(getApplicationContext(), DashBoardActivity.class)) {
                        generalIntent = new Intent(MyGcmListenerService.this, DashBoardActivity.class);
                        generalIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    }else {
                        generalIntent = new Intent(MyGcmListenerService.this, DashBoardActivity.class);
                        generalIntent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP  | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    }
                }else{
                    generalIntent = new Intent(MyGcmListenerService.this, DashBoardActivity.class);
                    generalIntent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP  | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                }
            } else {
                generalIntent = new Intent(MyGcmListenerService.this, SplashActivity.class);
                generalIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }
        }

        generalIntent.putExtra("noti_type", generalNotiType);
        generalIntent.putExtra("from", "notification_view");
        int notificationId = (int) System.currentTimeMillis();
        PendingIntent pendingIntent = PendingIntent.getActivity(MyGcmListenerService.this, notificationId, generalIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle().bigText(generalMessage);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setColor(ContextCompat.getColor(this,android.R.color.transparent))
                .setContentText(generalMessage)
                .setAutoCancel(true)
                .setStyle(bigTextStyle)
                .setSound(defaultSoundUri);
        notificationBuilder.setContentIntent(pendingIntent);



        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    /**
     * Called when message is received.
     *
     * @param from SenderID of the sender.
     * @param data Data bundle containing message data as key/value pairs.
     *             For Set of keys use data.keySet().
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {
        // Any exception here is caught below and logged, and the message is dropped without a
        // notification. This includes a NullPointerException from a missing "package_name", or
        // from a missing "device_id" on device-checked types.
        try {
            String msg = "";
            // "key" holds the notification type; a null or empty type drops the message.
            String extraNotiType = data.getString("key");

            if(extraNotiType!=null&&(!extraNotiType.isEmpty())&&extraNotiType.length()>0){
                String packageName = getPackageName();
                String packageNameNew = data.getString("package_name");
                // Token saved by RegistrationIDIntentService, read as an empty string when none
                // has been stored.
                String appDeviceId =  PrefsHelper.getString(getApplicationContext(), "gcm_device_id", "");
                String gcmDeviceId = data.getString("device_id");

                // Messages whose "package_name" differs from this app's package, ignoring case,
                // are ignored.
                if(packageNameNew.equalsIgnoreCase(packageName)){
                    // General and wallet messages are shown without the device ID check, so they
                    // reach any install of this package.
                    if (extraNotiType.equalsIgnoreCase("general_notification")) {
                        String message = data.getString("message");
                        String notiType = extraNotiType;
                        showGeneralNotification(message,notiType);
                    }else if (extraNotiType.equalsIgnoreCase("wallet_recharged")) {
                        String message = data.getString("message");
                        String notiType = extraNotiType;
                        showWalletNotification(message,notiType);
                    } else{
                        // Every other type is shown only when the message's "device_id" equals the
                        // locally stored token, ignoring case.
                        if(gcmDeviceId.equalsIgnoreCase(appDeviceId)){

                            // When logged out, any device-matched type, including the ride types,
                            // falls through to a general notification with the raw message.
                            if (PrefsHelper.getBoolean(getApplicationContext(), "user_login", false)) {
                                msg = data.getString("message");
                                String bookingNotiType = extraNotiType;
                                String welcomeNotiType= extraNotiType;
                                String generalNotiType = extraNotiType;
                                String welcomeMessage= msg;
                                String bookingMessage= msg;
                                String bookingTripType = data.getString("trip_type");
                                String bookingId = data.getString("book_id");

                                // Types that match none of the branches below post nothing.
                                if (extraNotiType.equalsIgnoreCase("welcome")) {
                                    showWelcomeNotification(welcomeMessage,welcomeNotiType);
                                }else if (extraNotiType.equalsIgnoreCase("driver_assigned")|| extraNotiType.equalsIgnoreCase("driver_pickup")|| extraNotiType.equalsIgnoreCase("driver_waiting")|| extraNotiType.equalsIgnoreCase("journey_start")|| extraNotiType.equalsIgnoreCase("complete_ride")|| extraNotiType.equalsIgnoreCase("booking_confirmed")) {
                                    if(PrefsHelper.getBoolean(getApplicationContext(), "user_login", false)) {
                                        showBookingNotification(bookingNotiType,bookingId,bookingTripType,bookingMessage);
                                    }

                                    // complete_ride also stores the booking id under "book_id". It
                                    // then sends a broadcast with action
                                    // "com.renlero.COMPLETE_RIDE" so that receivers registered for
                                    // that action can react.
                                    if(extraNotiType.equalsIgnoreCase("complete_ride")){
                                        String bookIdPrefs = data.getString("book_id");
                                        PrefsHelper.putString(getApplicationContext(), "book_id",bookIdPrefs);

                                        Intent localIntentComplete = new Intent();
                                        logMessage("Complete Ride");
                                        localIntentComplete.setAction("com.renlero.COMPLETE_RIDE");
                                        sendBroadcast(localIntentComplete);

                                    }
                                    // driver_pickup stores its booking id as "gcmbookid" and sets
                                    // the "false" preference to the string "true". Every other
                                    // ride type resets that preference to "false", so it tracks
                                    // whether the latest ride event was a pickup.
                                    if(extraNotiType.equalsIgnoreCase("driver_pickup")){
                                        String bookId = data.getString("book_id");
                                        PrefsHelper.putString(this,"gcmbookid",bookId);
                                        PrefsHelper.putString(this,"false","true");
                                    }else {
                                        PrefsHelper.putString(this,"false","false");
                                    }


                                }else if (extraNotiType.equalsIgnoreCase("general_notification")) {
                                    showGeneralNotification(msg,generalNotiType);
                                }
                            } else {
                                showGeneralNotification(data.getString("message"), extraNotiType);
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Nothing is rethrown, so the service keeps handling later messages.
            ex.printStackTrace();
            logMessage("onMessageReceived "+ex.toString());
        }
    }
}
