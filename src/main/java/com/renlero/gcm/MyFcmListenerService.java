/*
 * Receives Firebase Cloud Messaging data pushes and token refreshes, and turns each data payload
 * into a system notification whose tap opens the dashboard, splash or sign-in screen.
 * onMessageReceived hands Freshchat messages to that SDK and drops payloads whose "package_name"
 * does not match this app. It then dispatches on the "key" field to one of six notification
 * builders; ride-status types also write flags through PrefsHelper, and complete_ride sends a
 * broadcast. Each builder picks a target activity, most of them from the stored login flag and
 * from what ActivityManager reports about running tasks, wraps it in a PendingIntent, and posts on
 * channel "1" on Android O and later or through the compat builder alone before that. onNewToken
 * stores the token under "gcm_device_id", which onMessageReceived compares with the payload's
 * "device_id" for some types, and sends it to the server through ApiClient.
 */
package com.renlero.gcm;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.freshchat.consumer.sdk.Freshchat;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.renlero.R;
import com.renlero.activities.DashBoardActivity;
import com.renlero.activities.MyApplication;
import com.renlero.activities.SignInActivity;
import com.renlero.activities.SplashActivity;
import com.renlero.receivers.NotificationBroadcastReceiver;
import com.renlero.utils.AppConstants;
import com.renlero.utils.PrefsHelper;
import com.renlero.utils.ApiClient;
import com.renlero.utils.AppUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/*
This class handles push notifications from the server.
 */

public class MyFcmListenerService extends FirebaseMessagingService {

  /**
   * Tag passed with every message that logDebug forwards to AppUtils.logMessage.
   */
  private static final String logTag = MyFcmListenerService.class.getSimpleName();

  /**
   * Assigned only in onNewToken, just before registerDeviceToken reads it, so it stays null in an
   * instance that has not received a new token.
   */
  private ApiClient apiClient;
  /**
   * Refreshed from MyApplication at the start of each onMessageReceived call and used to record an
   * analytics event when the payload key is "silent".
   */
  private Tracker analyticsTracker;

  /**
   * Replaced with a new NotificationBroadcastReceiver on every incoming message; it is registered
   * only in the complete_ride branch, together with completeRideFilter.
   */
  BroadcastReceiver completeRideReceiver;
  /**
   * Built for the "com.renlero.COMPLETE_RIDE" action inside the complete_ride branch of
   * onMessageReceived, and null until that branch runs.
   */
  IntentFilter completeRideFilter;

  /**
   * Posts a notification titled with the payload's title that opens DashBoardActivity with the
   * notification type and screen, plus the "app_browser" link when the screen is "Other". Unlike
   * the other builders it uses fixed notification ID 1 and request code 0, so each call replaces
   * the previous notification posted by this method instead of adding another one.
   */
  private void showDashboardNotification(Map<String, String> dataObj, String message, String title,
      String type) {

    Intent intent = new Intent(getApplicationContext(), DashBoardActivity.class);

    // A payload without "device_screen" gives null here, and the equals call below then throws
    // NullPointerException, which propagates to the catch in onMessageReceived, so nothing is
    // posted.
    String screen = dataObj.get("device_screen");

    // The bundle repeats the extras set directly on the intent and adds "url"; putExtras merges it
    // in, so the activity sees noti_type, screen and, for "Other", url.
    Bundle bundle = new Bundle();
    if (screen.equals("Other")) {
      bundle.putString("url", dataObj.get("app_browser"));
    }
    bundle.putString("noti_type", type);
    bundle.putString("screen", screen);

    intent.putExtra("noti_type", type);
    intent.putExtra("noti_type", type);
    intent.putExtra("screen", screen);
    intent.putExtras(bundle);
    // If a DashBoardActivity is already in the task, the activities above it are finished so the
    // tap lands on that dashboard.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for this target and
    // overwrites its extras, so tapping an older notification from this method opens with the
    // newest extras.
    PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
        PendingIntent.FLAG_UPDATE_CURRENT);

    Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
    bigTextStyle.bigText(message);

    // From Android O a notification must name an existing channel to be shown, so the channel is
    // created before notify; creating it again with the same ID leaves the existing channel,
    // including any importance the user changed, in place.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      int importance = NotificationManager.IMPORTANCE_HIGH;
      // Channel ID "1" must match setChannelId on the builder below; every builder in this service
      // posts to this same channel.
      NotificationChannel notificationChannel = new NotificationChannel(String.valueOf("1"), "OnewWayCab", importance);
      // On O and later the sound and importance come from the channel, not from the builder's
      // setSound calls.
      Notification notificationBuilder = new NotificationCompat.Builder(this)
          .setSmallIcon(R.drawable.ic_notification)
          .setTicker(getResources().getString(R.string.app_name))
          .setWhen(0)
          .setAutoCancel(true)
          .setContentTitle(title)
          .setContentIntent(pendingIntent)
          .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
          .setChannelId(String.valueOf("1"))
          .setColor(ContextCompat.getColor(this, android.R.color.transparent))
          .setSound(soundUri)
          .setStyle(new NotificationCompat.BigTextStyle()
              .bigText(message))
          .setContentText(message)
          .build();
      NotificationManager notificationManager = (NotificationManager) this.getSystemService(
          NOTIFICATION_SERVICE);
      notificationManager.createNotificationChannel(notificationChannel);
      // Fixed ID 1 is the replacement key that makes a newer dashboard notification overwrite the
      // older one.
      notificationManager.notify(1 /* ID of notification */, notificationBuilder);
    } else {
      // Before O there are no channels, so the sound comes from the builder itself.
      NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
          .setSmallIcon(R.drawable.ic_notification)
          .setContentTitle(title)
          .setContentText(message)
          .setAutoCancel(true)
          .setColor(ContextCompat.getColor(this, android.R.color.transparent))
          .setStyle(bigTextStyle)
          .setSound(soundUri)
          .setContentIntent(pendingIntent);
      notificationBuilder.getNotification().flags |= Notification.FLAG_AUTO_CANCEL;
      NotificationManager notificationManager =
          (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
      notificationManager.notify(1 /* ID of notification */, notificationBuilder.build());
    }
  }

  /**
   * Builds a wallet notification titled with the app name. When the user is logged in, the tap
   * opens DashBoardActivity, with launch flags chosen by whether a dashboard task exists and
   * whether it is on top; otherwise it opens SplashActivity and clears
   * AppConstants.notificationActive. Each call gets a fresh ID, so wallet notifications stack
   * rather than replace each other.
   */
  private void showWalletNotification(String message, String noti_type) {

    PendingIntent pendingIntent = null;
    Intent intent;
    // Shared static flag, set to 1 here and reset to 0 on the splash route, so after this method
    // it is 1 exactly when the tap targets the dashboard.
    AppConstants.notificationActive = 1;
    if (PrefsHelper.getBoolean(getApplicationContext(), "user_login", false)) {
      // Checks whether any task has DashBoardActivity as its root; see isActivityInTasks.
      if (isActivityInTasks(getApplicationContext(), DashBoardActivity.class)) {
        if (isTopActivity(getApplicationContext(), DashBoardActivity.class)) {
          intent = new Intent(this, DashBoardActivity.class);
          // With a standard launch mode, CLEAR_TOP without SINGLE_TOP finishes the existing
          // dashboard and starts a new instance, whereas the SINGLE_TOP branches below deliver the
          // intent to the existing instance through onNewIntent.
          intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
              | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        } else {
          intent = new Intent(this, DashBoardActivity.class);
          intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
              | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
      } else {
        intent = new Intent(this, DashBoardActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
      }
    } else {
      // Logged-out users are sent to the splash screen with the shared flag cleared back to 0.
      AppConstants.notificationActive = 0;
      intent = new Intent(this, SplashActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
          | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }
    // These two extras are the whole launch payload; wallet notifications carry no booking data.
    intent.putExtra("noti_type", noti_type);
    intent.putExtra("from", "notification_view");
    // Casting the millisecond clock to int keeps its low 32 bits, so the value can be negative;
    // for example, a clock of 4,294,967,301 ms becomes 5. Used as both request code and
    // notification ID, it keeps each notification and its PendingIntent separate, though two calls
    // in the same millisecond would share one.
    int unique = (int) System.currentTimeMillis();
    // FLAG_ONE_SHOT lets the PendingIntent fire once; FLAG_UPDATE_CURRENT refreshes extras if one
    // with the same request code and intent already exists.
    pendingIntent = PendingIntent.getActivity(this, unique, intent,
        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT);

    Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
    bigTextStyle.bigText(message);
    // Same channel setup as in showDashboardNotification: channel "1" is created before posting,
    // and on O and later its settings govern sound and importance.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      int importance = NotificationManager.IMPORTANCE_HIGH;
      NotificationChannel mChannel = new NotificationChannel(String.valueOf("1"), "OnewWayCab", importance);

      Notification notificationBuilder = new NotificationCompat.Builder(this)
          .setSmallIcon(R.drawable.ic_notification)
          .setTicker(getResources().getString(R.string.app_name))
          .setWhen(0)
          .setAutoCancel(true)
          .setContentTitle(getResources().getString(R.string.app_name))
          .setContentIntent(pendingIntent)
          .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
          .setChannelId(String.valueOf("1"))
          .setColor(ContextCompat.getColor(this, android.R.color.transparent))
          .setSound(soundUri)
          .setStyle(new NotificationCompat.BigTextStyle()
              .bigText(message))
          .setContentText(message).build();

      NotificationManager notificationManager =
          (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
      notificationManager.createNotificationChannel(mChannel);
      // The per-call ID makes each wallet notification a separate entry in the shade.
      notificationManager.notify(unique /* ID of notification */, notificationBuilder);
    } else {
      NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
          .setSmallIcon(R.drawable.ic_notification)
          .setContentTitle(getResources().getString(R.string.app_name))
          .setContentText(message)
          .setAutoCancel(true)
          .setColor(ContextCompat.getColor(this, android.R.color.transparent))
          .setStyle(bigTextStyle)
          .setSound(soundUri)
          .setContentIntent(pendingIntent);
      notificationBuilder.getNotification().flags |= Notification.FLAG_AUTO_CANCEL;
      NotificationManager notificationManager =
          (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
      notificationManager.notify(unique /* ID of notification */, notificationBuilder.build());
    }
  }

  /**
   * Posts a notification titled with the app name, called for "travel_time" and "welcome"
   * messages. It first asks isAppInBackground: if the app is not in front, the tap opens
   * SplashActivity whatever the login state; otherwise it follows the same login and dashboard
   * checks as showWalletNotification.
   */
  private void showSplashOrDashNotification(String message, String noti_type) {

    PendingIntent pendingIntent = null;
    Intent intent;
    AppConstants.notificationActive = 1;
    // isAppInBackground returns true when the front task belongs to another package or no task is
    // reported; the splash route then clears the shared flag.
    if (isAppInBackground(this)) {

      AppConstants.notificationActive = 0;
      intent = new Intent(this, SplashActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
          | Intent.FLAG_ACTIVITY_SINGLE_TOP);

    } else {

      // The app is in front, so logged-in users go to the dashboard and others to the splash
      // screen.
      if (PrefsHelper.getBoolean(getApplicationContext(), "user_login", false)) {

        if (isActivityInTasks(getApplicationContext(), DashBoardActivity.class)) {
          if (isTopActivity(getApplicationContext(), DashBoardActivity.class)) {
            intent = new Intent(this, DashBoardActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
          } else {
            intent = new Intent(this, DashBoardActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
          }
        } else {
          intent = new Intent(this, DashBoardActivity.class);
          intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
              | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
      } else {
        AppConstants.notificationActive = 0;
        intent = new Intent(this, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
      }
    }

    intent.putExtra("noti_type", noti_type);
    intent.putExtra("from", "notification_view");
    // Same truncated-clock value as in showWalletNotification, shared by request code and
    // notification ID.
    int unique = (int) System.currentTimeMillis();
    pendingIntent = PendingIntent.getActivity(this, unique, intent,
        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT);
    Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

    NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
    bigTextStyle.bigText(message);
    // Channel "1" again; the code from here on matches the wallet builder except for the target
    // chosen above.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      int importance = NotificationManager.IMPORTANCE_HIGH;
      NotificationChannel mChannel = new NotificationChannel(String.valueOf("1"), "OnewWayCab", importance);

      Notification notificationBuilder = new NotificationCompat.Builder(this)
          .setSmallIcon(R.drawable.ic_notification)
          .setTicker(getResources().getString(R.string.app_name))
          .setWhen(0)
          .setAutoCancel(true)
          .setContentTitle(getResources().getString(R.string.app_name))
          .setContentIntent(pendingIntent)
          .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
          .setChannelId(String.valueOf("1"))
          .setColor(ContextCompat.getColor(this, android.R.color.transparent))
          .setSound(soundUri)
          .setStyle(new NotificationCompat.BigTextStyle()
              .bigText(message))
          .setContentText(message).build();

      NotificationManager notificationManager =
          (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
      notificationManager.createNotificationChannel(mChannel);
      notificationManager.notify(unique /* ID of notification */, notificationBuilder);
    } else {
      NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
          .setSmallIcon(R.drawable.ic_notification)
          .setContentTitle(getResources().getString(R.string.app_name))
          .setContentText(message)
          .setAutoCancel(true)
          .setColor(ContextCompat.getColor(this, android.R.color.transparent))
          .setStyle(bigTextStyle)
          .setSound(soundUri)
          .setContentIntent(pendingIntent);
      notificationBuilder.getNotification().flags |= Notification.FLAG_AUTO_CANCEL;
      NotificationManager notificationManager =
          (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
      notificationManager.notify(unique /* ID of notification */, notificationBuilder.build());
    }
  }

  /**
   * Sends a message to AppUtils.logMessage under this class's tag.
   */
  private void logDebug(String message) {

    AppUtils.logMessage(logTag, message);
  }

  /*
  Registers the device for push notifications.
   */
  private void registerDeviceToken(String userId, String token) {

    // Chooses the device identifier sent with the token: AppUtils.getDeviceId when
    // READ_PHONE_STATE is granted, otherwise the system's Settings.Secure ANDROID_ID, so the value
    // the server receives depends on that permission.
    String id_str = "";

    if (ContextCompat.checkSelfPermission(getApplicationContext(),
        Manifest.permission.READ_PHONE_STATE)
        == PackageManager.PERMISSION_GRANTED) {
      id_str = AppUtils.getDeviceId(getApplicationContext());
    } else {
      id_str = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    // Uses apiClient, so onNewToken must assign it first; both response callbacks are empty, so
    // neither success nor failure changes any state or starts a retry.
    apiClient.registerDevice(userId, "YOUR_API_LOGIN_KEY", "YOUR_API_PASSWORD",
        token, id_str, new AsyncHttpResponseHandler() {

          @Override
          public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
          }

          @Override
          public void onFailure(int statusCode, Header[] headers, byte[] binaryData,
              Throwable error) {
          }
        });
  }

  /**
   * Reports whether the given activity class is the top activity of the first task returned by
   * getRunningTasks, which lists tasks most recent first; an empty list gives false. Names are
   * compared with getCanonicalName against the component's class name, ignoring case; the two
   * agree for top-level classes but not for nested ones, where getClassName uses $ and the
   * canonical name uses a dot.
   */
  private static Boolean isTopActivity(Context paramContext, Class paramClass) {

    ActivityManager.RunningTaskInfo runningTaskInfo = null;
    List<ActivityManager.RunningTaskInfo> localList = ((ActivityManager) paramContext
        .getSystemService(Context.ACTIVITY_SERVICE))
        .getRunningTasks(Integer.MAX_VALUE);
    if (localList.isEmpty()) {
      return false;
    }
    if (!localList.isEmpty()) {
      runningTaskInfo = localList.get(0);
      String str1 = paramClass.getCanonicalName();
      String str2 = runningTaskInfo.topActivity.getClassName();
      if (str1.equalsIgnoreCase(str2)) {
        return true;
      } else {
        return false;
      }
    } else {
      return false;
    }
  }

  /**
   * Returns true when any running task has the given class as its base activity, the one at the
   * root of the task. A DashBoardActivity that sits above SplashActivity in the same task
   * therefore does not count, while one that started the task does. Names are compared the same
   * way as in isTopActivity.
   */
  private static Boolean isActivityInTasks(Context context, Class paramClass) {

    Iterator visibleActivity =
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
            .getRunningTasks(Integer.MAX_VALUE).iterator();

    while (visibleActivity.hasNext()) {
      ActivityManager.RunningTaskInfo runningTaskInfo =
          (ActivityManager.RunningTaskInfo) visibleActivity.next();
      if (paramClass.getCanonicalName()
          .equalsIgnoreCase(runningTaskInfo.baseActivity.getClassName())) {
        return true;
      }
    }
    return false;
  }

  /**
   * True means the app is treated as backgrounded: either no task is reported, or the top activity
   * of the most recent task belongs to another package. Only the package name is compared, so any
   * of this app's activities on top counts as foreground.
   */
  private static boolean isAppInBackground(final Context context) {//true for background

    boolean isInBackground = true;
    List<ActivityManager.RunningTaskInfo> runningAppProcesses =
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
            .getRunningTasks(Integer.MAX_VALUE);
    if (runningAppProcesses.isEmpty()) {
      return true;
    }
    if (!runningAppProcesses.isEmpty()) {
      if (runningAppProcesses.get(0).topActivity.getPackageName()
          .equalsIgnoreCase(context.getPackageName())) {
        isInBackground = false;
      } else {
        isInBackground = true;
      }
    }
    return isInBackground;
  }

  /**
   * Posts a titled notification only for logged-in users; logged-out users get nothing from this
   * method. Each recognised screen name opens DashBoardActivity with "screen" and "noti_type", and
   * "Other" adds the url. An unrecognised screen keeps the initial intent, which carries no
   * extras, and a null screen throws NullPointerException before anything is posted.
   */
  private void showGeneralNotification(String message, String noti_type, String screen,
      String url, String title) {

    if (PrefsHelper.getBoolean(getApplicationContext(), "user_login", false)) {
      Intent intent = new Intent(getApplicationContext(), DashBoardActivity.class);
      // Matching ignores case, and most branches forward screen as received, so "wallet" would
      // reach the dashboard in lower case.
      if (screen.equalsIgnoreCase("Book Oneway")) {

        intent = new Intent(getApplicationContext(), DashBoardActivity.class);
        intent.putExtra("screen", screen);
        intent.putExtra("noti_type", noti_type);

      } else if (screen.equalsIgnoreCase("Book Sharing")) {

        intent = new Intent(getApplicationContext(), DashBoardActivity.class);
        intent.putExtra("screen", screen);
        intent.putExtra("noti_type", noti_type);

      } else if (screen.equalsIgnoreCase("Book Local")) {

        intent = new Intent(getApplicationContext(), DashBoardActivity.class);
        // These two branches write the canonical spelling instead, so "book local" arrives as
        // "Book Local".
        intent.putExtra("screen", "Book Local");
        intent.putExtra("noti_type", noti_type);

      } else if (screen.equalsIgnoreCase("Book Outstation")) {

        intent = new Intent(getApplicationContext(), DashBoardActivity.class);
        intent.putExtra("screen", "Book Outstation");
        intent.putExtra("noti_type", noti_type);

      } else if (screen.equalsIgnoreCase("My Rides")) {

        intent = new Intent(getApplicationContext(), DashBoardActivity.class);
        intent.putExtra("screen", screen);
        intent.putExtra("noti_type", noti_type);

      } else if (screen.equalsIgnoreCase("Refer & Earn")) {

        intent = new Intent(getApplicationContext(), DashBoardActivity.class);
        intent.putExtra("screen", screen);
        intent.putExtra("noti_type", noti_type);

      } else if (screen.equalsIgnoreCase("Wallet")) {

        intent = new Intent(getApplicationContext(), DashBoardActivity.class);
        intent.putExtra("screen", screen);
        intent.putExtra("noti_type", noti_type);

      } else if (screen.equalsIgnoreCase("Profile")) {

        intent = new Intent(getApplicationContext(), DashBoardActivity.class);
        intent.putExtra("screen", screen);
        intent.putExtra("noti_type", noti_type);

      } else if (screen.equalsIgnoreCase("Help")) {

        intent = new Intent(getApplicationContext(), DashBoardActivity.class);
        intent.putExtra("screen", screen);
        intent.putExtra("noti_type", noti_type);

      } else if (screen.equalsIgnoreCase("Other")) {

        // url comes from "app_browser" only when onMessageReceived saw screen exactly "Other"; a
        // case variant such as "other" matches here but arrives with url "".
        intent = new Intent(getApplicationContext(), DashBoardActivity.class);
        intent.putExtra("screen", screen);
        intent.putExtra("url", url);
        intent.putExtra("noti_type", noti_type);

      } else if (screen.equalsIgnoreCase("Friends Review")) {

        intent = new Intent(getApplicationContext(), DashBoardActivity.class);
        intent.putExtra("screen", screen);
        intent.putExtra("noti_type", noti_type);
      }

      // Truncated millisecond clock, used as both request code and notification ID so general
      // notifications stack.
      int unique = 0;
      try {
        unique = (int) System.currentTimeMillis();
      } catch (Exception e) {
        e.printStackTrace();
      }

      // Set once after the branches, so every target gets CLEAR_TOP and SINGLE_TOP.
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
          | Intent.FLAG_ACTIVITY_SINGLE_TOP);
      // Without FLAG_ONE_SHOT this PendingIntent stays usable after the first tap.
      PendingIntent pendingIntent =
          PendingIntent.getActivity(this, unique, intent, PendingIntent.FLAG_UPDATE_CURRENT);

      Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
      NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
      bigTextStyle.bigText(message);
      // Channel "1" as elsewhere; unlike the builders titled with the app name, this one shows the
      // payload's title.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        int importance = NotificationManager.IMPORTANCE_HIGH;
        NotificationChannel mChannel = new NotificationChannel(String.valueOf("1"), "OnewWayCab", importance);

        Notification notificationBuilder = new NotificationCompat.Builder(this)
            .setSmallIcon(R.drawable.ic_notification)
            .setTicker(getResources().getString(R.string.app_name))
            .setWhen(0)
            .setAutoCancel(true)
            .setContentTitle(title)
            .setContentIntent(pendingIntent)
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            .setChannelId(String.valueOf("1"))
            .setColor(ContextCompat.getColor(this, android.R.color.transparent))
            .setSound(soundUri)
            .setStyle(new NotificationCompat.BigTextStyle()
                .bigText(message))
            .setContentText(message).build();

        NotificationManager notificationManager =
            (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(mChannel);
        notificationManager.notify(unique /* ID of notification */, notificationBuilder);
      } else {
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(title)
            .setContentText(message)
            .setAutoCancel(true)
            .setColor(ContextCompat.getColor(this, android.R.color.transparent))
            .setStyle(bigTextStyle)
            .setSound(soundUri)
            .setContentIntent(pendingIntent);
        notificationBuilder.getNotification().flags |= Notification.FLAG_AUTO_CANCEL;
        NotificationManager notificationManager =
            (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(unique /* ID of notification */, notificationBuilder.build());
      }
    }
  }

  /**
   * Uses the same routing as showSplashOrDashNotification: a backgrounded app opens the splash
   * screen; otherwise login state and dashboard presence decide. It does not set
   * AppConstants.notificationActive to 1 first, so on the dashboard routes the flag keeps whatever
   * value it already had, while the splash routes still clear it.
   */
  private void showBookingFeedbackNotification(String message, String noti_type) {

    PendingIntent pendingIntent;
    Intent intent;
    if (isAppInBackground(this)) {

      AppConstants.notificationActive = 0;
      intent = new Intent(this, SplashActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
          | Intent.FLAG_ACTIVITY_SINGLE_TOP);

    } else {


      if (PrefsHelper.getBoolean(getApplicationContext(), "user_login", false)) {

        if (isActivityInTasks(getApplicationContext(), DashBoardActivity.class)) {
          if (isTopActivity(getApplicationContext(), DashBoardActivity.class)) {
            intent = new Intent(this, DashBoardActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
          } else {
            intent = new Intent(this, DashBoardActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
          }
        } else {
          intent = new Intent(this, DashBoardActivity.class);
          intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
              | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
      } else {
        AppConstants.notificationActive = 0;
        intent = new Intent(this, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
      }
    }
    intent.putExtra("noti_type", noti_type);
    intent.putExtra("from", "notification_view");
    // Truncated clock value again, so feedback notifications stack.
    int unique = (int) System.currentTimeMillis();
    pendingIntent = PendingIntent.getActivity(this, unique, intent,
        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT);

    Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
    bigTextStyle.bigText(message);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      int importance = NotificationManager.IMPORTANCE_HIGH;
      NotificationChannel mChannel = new NotificationChannel(String.valueOf("1"), "OnewWayCab", importance);

      Notification notificationBuilder = new NotificationCompat.Builder(this)
          .setSmallIcon(R.drawable.ic_notification)
          .setTicker(getResources().getString(R.string.app_name))
          .setWhen(0)
          .setAutoCancel(true)
          .setContentTitle(getResources().getString(R.string.app_name))
          .setContentIntent(pendingIntent)
          .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
          .setChannelId(String.valueOf("1"))
          .setColor(ContextCompat.getColor(this, android.R.color.transparent))
          .setSound(soundUri)
          .setStyle(new NotificationCompat.BigTextStyle()
              .bigText(message))
          .setContentText(message).build();

      NotificationManager notificationManager =
          (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
      notificationManager.createNotificationChannel(mChannel);
      notificationManager.notify(unique /* ID of notification */, notificationBuilder);
    } else {
      NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
          .setSmallIcon(R.drawable.ic_notification)
          .setContentTitle(getResources().getString(R.string.app_name))
          .setContentText(message)
          .setAutoCancel(true)
          .setColor(ContextCompat.getColor(this, android.R.color.transparent))
          .setStyle(bigTextStyle)
          .setSound(soundUri)
          .setContentIntent(pendingIntent);
      notificationBuilder.getNotification().flags |= Notification.FLAG_AUTO_CANCEL;
      NotificationManager notificationManager =
          (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
      notificationManager.notify(unique /* ID of notification */, notificationBuilder.build());
    }
  }

  /**
   * Opens DashBoardActivity for logged-in users and SignInActivity otherwise, passing the ride's
   * booking ID and trip type alongside the type. Titled with the app name and posted under a
   * per-call ID.
   */
  private void showBookingStatusNotification(String noti_type, String book_id, String trip_type,
      String message) {

    PendingIntent pendingIntent;
    Intent intent;
    if (PrefsHelper.getBoolean(getApplicationContext(), "user_login", false)) {

      // Same dashboard flag choice as the other builders: the REORDER_TO_FRONT variant when it is
      // on top, SINGLE_TOP otherwise.
      if (isActivityInTasks(getApplicationContext(), DashBoardActivity.class)) {
        if (isTopActivity(getApplicationContext(), DashBoardActivity.class)) {
          intent = new Intent(this, DashBoardActivity.class);
          intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
              | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        } else {
          intent = new Intent(this, DashBoardActivity.class);
          intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
              | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
      } else {
        intent = new Intent(this, DashBoardActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
      }
    } else {
      intent = new Intent(this, SignInActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
          | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    intent.putExtra("noti_type", noti_type);
    // The extras keys differ from the payload's: "book_id" arrives as "bookingId" and "trip_type"
    // as "tripType"; either may be null if the payload lacked it.
    intent.putExtra("bookingId", book_id);
    intent.putExtra("tripType", trip_type);
    intent.putExtra("from", "notification_view");
    int unique = (int) System.currentTimeMillis();
    pendingIntent = PendingIntent.getActivity(this, unique, intent,
        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT);

    Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
    bigTextStyle.bigText(message);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      int importance = NotificationManager.IMPORTANCE_HIGH;
      NotificationChannel mChannel = new NotificationChannel(String.valueOf("1"), "OnewWayCab", importance);

      Notification notificationBuilder = new NotificationCompat.Builder(this)
          .setSmallIcon(R.drawable.ic_notification)
          .setTicker(getResources().getString(R.string.app_name))
          .setWhen(0)
          .setAutoCancel(true)
          .setContentTitle(getResources().getString(R.string.app_name))
          .setContentIntent(pendingIntent)
          .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
          .setChannelId(String.valueOf("1"))
          .setColor(ContextCompat.getColor(this, android.R.color.transparent))
          .setSound(soundUri)
          .setStyle(new NotificationCompat.BigTextStyle()
              .bigText(message))
          .setContentText(message).build();

      NotificationManager notificationManager =
          (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
      notificationManager.createNotificationChannel(mChannel);
      notificationManager.notify(unique /* ID of notification */, notificationBuilder);
    } else {
      NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
          .setSmallIcon(R.drawable.ic_notification)
          .setContentTitle(getResources().getString(R.string.app_name))
          .setContentText(message)
          .setAutoCancel(true)
          .setColor(ContextCompat.getColor(this, android.R.color.transparent))
          .setStyle(bigTextStyle)
          .setSound(soundUri)
          .setContentIntent(pendingIntent);
      notificationBuilder.getNotification().flags |= Notification.FLAG_AUTO_CANCEL;
      NotificationManager notificationManager =
          (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
      notificationManager.notify(unique /* ID of notification */, notificationBuilder.build());
    }
  }

  /**
   * Entry point for each incoming push. It logs the payload, records an analytics hit for "silent"
   * messages, hands Freshchat messages to that SDK, and otherwise dispatches on the "key" field.
   * Payloads for another package name are dropped. general_notification, wallet_recharged,
   * booking_feedback and travel_time are shown without a device check, while other types must
   * carry a "device_id" equal to the stored token. Missing fields raise exceptions inside the try
   * blocks, which are logged and end processing of that message.
   */
  @Override
  public void onMessageReceived(final RemoteMessage remoteMessage) {

    // A new receiver object per message; it is registered only when a complete_ride message is
    // handled.
    completeRideReceiver = new NotificationBroadcastReceiver();
    analyticsTracker = MyApplication.getTracker();

    // "customer_id" identifies the user in the analytics hit; onNewToken reads a different key,
    // "user_id".
    String user_id = PrefsHelper.getString(getApplicationContext(), "customer_id", "");
    remoteMessage.getFrom();
    remoteMessage.getData();
    // FCM data payloads are string-to-string maps; every field below is looked up by name and may
    // be null.
    Map<String, String> dataObj = remoteMessage.getData();
    logDebug("MyFcmListenerService: " + dataObj.toString());
    Log.e("", "MyFcmListenerService: " + dataObj.toString());

    try {
      // A payload without "key" makes equals throw here; the catch just logs it, and processing
      // continues to the branches below, which check key for null themselves.
      String key = dataObj.get("key");
      if (key.equals("silent")) {
        analyticsTracker.set("&uid", user_id);
        analyticsTracker.send(new HitBuilders.EventBuilder()
            .setCategory("Emazify")
            .setAction("Received notification")
            .setLabel("Received App Detect Notification")
            .build());
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    // The city is read only for the log line below; a failure leaves it "".
    String city = "";
    try {
      city = PrefsHelper.getString(this, "user_city", "");
    } catch (Exception e) {
    }
    Log.e("", "Emazify service: " + city);

    // Freshchat messages go to its SDK and skip all of the dispatch below; getInstance obtains the
    // SDK instance before handleFcmMessage is called.
    if (Freshchat.isFreshchatNotification(remoteMessage)) {
      Freshchat.getInstance(this);
      Freshchat.handleFcmMessage(getApplicationContext(), remoteMessage);
      Log.e("", "FreshchatService: ");
    } else {
      try {
        String noti_type = dataObj.get("key");
        System.out.print("Notification Type" + noti_type);
        // A null or empty key ends processing without a notification.
        if (noti_type != null && !noti_type.isEmpty() && noti_type.length() > 0) {

          String app_package_name = getPackageName();
          // The token stored by onNewToken; messages that need a device match compare against it.
          String gcm_device_id = PrefsHelper.getString(getApplicationContext(), "gcm_device_id", "");

          // Drops payloads addressed to another application ID; a missing "package_name" throws
          // and lands in the catch below.
          if (dataObj.get("package_name").equalsIgnoreCase(app_package_name)) {
            // General notifications skip the device_id check; showGeneralNotification itself posts
            // only when the user is logged in.
            if (noti_type.equalsIgnoreCase("general_notification")) {

              String message = dataObj.get("message");
              String screen = dataObj.get("device_screen");
              String title = dataObj.get("Title");
              // url stays "" unless the screen is exactly "Other", case included.
              String url = "";
              if (screen.equals("Other")) {
                url = dataObj.get("app_browser");
              }
              showGeneralNotification(message, noti_type, screen, url, title);
            } else {
              // These three types also skip the device check and are shown whatever the login
              // state, with routing left to each builder.
              if (noti_type.equalsIgnoreCase("wallet_recharged")) {
                showWalletNotification(dataObj.get("message"), noti_type);
              } else if (noti_type.equalsIgnoreCase("booking_feedback")) {
                showBookingFeedbackNotification(dataObj.get("message"), noti_type);
              } else if (noti_type.equalsIgnoreCase("travel_time")) {
                showSplashOrDashNotification(dataObj.get("message"), noti_type);
              } else {

                // Every remaining type must carry a device_id matching the stored token, or the
                // message is dropped without a notification; a missing field throws into the
                // catch.
                String device_id_from_server = dataObj.get("device_id");
                if (device_id_from_server.equalsIgnoreCase(gcm_device_id)) {
                  // Logged-out users get the dashboard-style notification below for any of these
                  // types.
                  if (PrefsHelper.getBoolean(getApplicationContext(), "user_login", false)) {

                    String message = dataObj.get("message");

                    if (noti_type.equalsIgnoreCase("welcome")) {
                      showSplashOrDashNotification(message, noti_type);
                    } else if (noti_type.equalsIgnoreCase("driver_assigned") || noti_type
                        .equalsIgnoreCase("driver_pickup") || noti_type
                        .equalsIgnoreCase("driver_waiting") || noti_type
                        .equalsIgnoreCase("journey_start") || noti_type
                        .equalsIgnoreCase("complete_ride") || noti_type
                        .equalsIgnoreCase("booking_confirmed")) {
                      // Booking details for the six ride-status types, passed on to
                      // showBookingStatusNotification.
                      String trip_type = dataObj.get("trip_type");
                      String book_id = dataObj.get("book_id");

                      if (PrefsHelper.getBoolean(getApplicationContext(), "user_login", false)) {

                        // "from_FCM" is set true for booking_confirmed and false for the other
                        // five ride types before the notification is posted, so the stored value
                        // reflects the most recent ride message.
                        if (noti_type.equalsIgnoreCase("booking_confirmed")) {
                          PrefsHelper
                              .putBoolean(getApplicationContext(), "from_FCM", true);
                        } else {
                          PrefsHelper
                              .putBoolean(getApplicationContext(), "from_FCM", false);
                        }
                        showBookingStatusNotification(noti_type, book_id, trip_type, message);
                      }
                      // complete_ride also saves the booking ID under "book_id" and sends the
                      // COMPLETE_RIDE broadcast; the intent carries no extras, so a listener has
                      // to read the ID from PrefsHelper.
                      if (noti_type.equalsIgnoreCase("complete_ride")) {
                        String id = dataObj.get("book_id");
                        PrefsHelper.putString(getApplicationContext(), "book_id", id);
                        Intent intent = new Intent();
                        logDebug("Complete Ride");
                        intent.setAction("com.renlero.COMPLETE_RIDE");
                        completeRideFilter = new IntentFilter("com.renlero.COMPLETE_RIDE");
                        sendBroadcast(intent);
                        this.registerReceiver(completeRideReceiver, completeRideFilter);
                      }
                      // driver_pickup stores its booking ID under "gcmbookid" and writes "true"
                      // under the key "false"; the other five ride types write "false" there, so
                      // that entry tells whether the latest ride message was a pickup.
                      if (noti_type.equalsIgnoreCase("driver_pickup")) {
                        PrefsHelper
                            .putString(this, "gcmbookid", dataObj.get("book_id"));
                        PrefsHelper.putString(this, "false", "true");
                      } else {
                        PrefsHelper.putString(this, "false", "false");
                      }
                    } else if (noti_type.equalsIgnoreCase("general_notification")) {
                      showDashboardNotification(dataObj, message, dataObj.get("Title"), noti_type);
                    }
                  } else {
                    // Logged out: shown through showDashboardNotification with fixed ID 1, so a
                    // newer one replaces the older.
                    String message = dataObj.get("message");
                    String title = dataObj.get("Title");
                    showDashboardNotification(dataObj, message, title, noti_type);
                  }
                }
              }
            }
          }
        }
      } catch (Exception e) {
        // Printed to standard error and sent through logDebug; the message is then abandoned, with
        // nothing more posted beyond what already ran.
        e.printStackTrace();
        logDebug("onMessageReceived " + e.toString());
      }
    }
    // Runs for every message, Freshchat or not, after dispatch.
    Log.e("", "Map data: " + dataObj);
  }

  /**
   * Called with each new registration token: it stores the token, then registers it with the
   * server for the stored "user_id", which is "" if none is saved. Exceptions from creating the
   * client or sending are printed and dropped, and the token stays stored.
   */
  @Override
  public void onNewToken(String s) {
    super.onNewToken(s);

    // Saved before the network call, so the device_id check in onMessageReceived uses the new
    // token even if registration fails.
    PrefsHelper.putString(this, "gcm_device_id", s);
    try {
      // A new ApiClient per token; registerDeviceToken depends on this field being set first.
      apiClient = new ApiClient(getApplicationContext());
      String user_id = PrefsHelper.getString(getApplicationContext(), "user_id", "");
      registerDeviceToken(user_id, s);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
