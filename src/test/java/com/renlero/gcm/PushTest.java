package com.renlero.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.google.android.gms.iid.InstanceID;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.renlero.R;
import com.renlero.TestSupport;
import com.renlero.activities.DashBoardActivity;
import com.renlero.activities.LiveHelpActivity;
import com.renlero.activities.SignInActivity;
import com.renlero.activities.SplashActivity;
import com.renlero.activities.SubmitFeedBackActivity;
import com.renlero.utils.PrefsHelper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private Context context;

    @BeforeClass
    public static void startServer() {
        TestSupport.server();
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        PrefsHelper.putString(context, "gcm_device_id", "device-token-1");
    }

    /** Signs a new user in through the sign-in screen, as the app's start does. */
    private static void signIn(String mobile) {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        ((EditText) signIn.findViewById(R.id.sign_in_edt_full_name)).setText("Ravi Kumar");
        ((EditText) signIn.findViewById(R.id.sign_in_edt_country_code)).setText("+91");
        ((EditText) signIn.findViewById(R.id.sign_in_edt_mobile)).setText(mobile);
        ((EditText) signIn.findViewById(R.id.sign_in_edt_email)).setText("ravi@example.com");
        signIn.findViewById(R.id.sign_in_btn_sign_in).performClick();
        TestSupport.waitFor(() -> signIn.findViewById(R.id.sign_in_layout_otp).getVisibility() == View.VISIBLE);
        ((EditText) signIn.findViewById(R.id.sign_in_edt_otp)).setText(TestSupport.otpFor(mobile));
        signIn.findViewById(R.id.sign_in_btn_verify).performClick();
        TestSupport.waitFor(() -> PrefsHelper.getBoolean(signIn, "user_login", false));
    }

    private static Intent message(String key, String... extras) {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT");
        intent.putExtra("key", key);
        intent.putExtra("package_name", "com.renlero");
        intent.putExtra("device_id", "device-token-1");
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return intent;
    }

    /** "Taps" the last notification posted: the intent its content intent starts. */
    private Intent tapLastNotification() {
        List<Notification> posted = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertTrue(posted.size() > 0);
        return shadowOf(posted.get(posted.size() - 1).contentIntent).getSavedIntent();
    }

    @Test
    public void driverAssignedTapOpensTheRideOnTheDashboard() {
        signIn("9876511001");
        Robolectric.buildService(MyFcmListenerService.class, message("driver_assigned",
                "message", "Your driver Suresh is on the way", "book_id", "BK501", "trip_type", "2")).create().startCommand(0, 1);
        Intent tap = tapLastNotification();
        assertEquals(DashBoardActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("driver_assigned", tap.getStringExtra("noti_type"));
        assertEquals("BK501", tap.getStringExtra("bookingId"));
        assertEquals("2", tap.getStringExtra("tripType"));
        assertEquals("notification_view", tap.getStringExtra("from"));
    }

    @Test
    public void completeRideStoresTheBookingAndTheReceiverOpensIt() {
        signIn("9876511002");
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // through GCM, then FCM: each opens the feedback of its booking, once
        Robolectric.buildService(MyGcmListenerService.class, message("complete_ride",
                "message", "Thanks for riding with us", "book_id", "BK778", "trip_type", "1")).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("BK778", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("bookingId"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        Robolectric.buildService(MyFcmListenerService.class, message("complete_ride",
                "message", "Thanks for riding with us", "book_id", "BK777", "trip_type", "1")).create().startCommand(0, 1);
        assertEquals("BK777", PrefsHelper.getString(context, "book_id", ""));
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SubmitFeedBackActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("BK777", opened.getStringExtra("bookingId"));
        assertEquals("complete_ride", opened.getStringExtra("noti_type"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void generalNotificationOfAnotherScreenOpensTheDashboardOnTheAppsOneChannel() {
        signIn("9876511006");
        Robolectric.buildService(MyFcmListenerService.class, message("general_notification",
                "message", "Monsoon offer: 20% off", "Title", "Offers", "device_screen", "Offers")).create().startCommand(0, 1);
        assertEquals(DashBoardActivity.class.getName(), tapLastNotification().getComponent().getClassName());
        Robolectric.buildService(MyFcmListenerService.class, message("wallet_recharged",
                "message", "Rs 200 added to your wallet")).create().startCommand(0, 1);
        assertEquals(1, ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannels().size());
    }

    @Test
    public void newTokenIsRecordedForTheUser() {
        signIn("9876511003");
        String userId = PrefsHelper.getString(context, "user_id", "");
        Intent intent = new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", "fcm-token-42");
        Robolectric.buildService(MyFcmListenerService.class, intent).create().startCommand(0, 1);
        assertEquals("fcm-token-42", PrefsHelper.getString(context, "gcm_device_id", ""));
        TestSupport.waitFor(() -> TestSupport.server().log().contains("Push token for user " + userId + ": fcm-token-42"));
    }

    @Test
    public void signedOutTapGoesThroughTheSplashToSignIn() {
        Robolectric.buildService(MyFcmListenerService.class, message("wallet_recharged",
                "message", "Rs 200 added to your wallet")).create().startCommand(0, 1);
        Intent tap = tapLastNotification();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("wallet_recharged", tap.getStringExtra("noti_type"));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, tap).setup().get();
        Intent[] next = new Intent[1];
        TestSupport.waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        assertEquals(SignInActivity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void gcmBookingMessageTapOpensTheRide() {
        signIn("9876511004");
        Intent intent = message("journey_start", "message", "Your journey has started", "book_id", "BK808", "trip_type", "3");
        intent.setAction("com.google.android.c2dm.intent.RECEIVE");
        Robolectric.buildService(MyGcmListenerService.class, intent).create().startCommand(0, 1);
        Intent tap = tapLastNotification();
        assertEquals(DashBoardActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("BK808", tap.getStringExtra("bookingId"));
        assertEquals("3", tap.getStringExtra("tripType"));
    }

    @Test
    public void tokenRefreshRegistersTheNewTokenForTheUser() throws Exception {
        signIn("9876511005");
        String userId = PrefsHelper.getString(context, "user_id", "");
        String before = InstanceID.getInstance(context).getToken("YOUR_GCM_SENDER_ID", "GCM", null);
        Robolectric.buildService(MyInstanceIDListenerService.class, new Intent("com.google.android.gms.iid.InstanceID"))
                .create().startCommand(0, 1);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(RegistrationIDIntentService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(RegistrationIDIntentService.class, started).create().handleIntent();
        String token = PrefsHelper.getString(context, "gcm_device_id", "");
        assertNotEquals(before, token);
        assertEquals(token, PrefsHelper.getString(context, "pre_gcm_device_id", ""));
        assertTrue(TestSupport.server().log().contains("Push token for user " + userId + ": " + token));
    }

    @Test
    public void supportChatMessageIsShownInLiveHelp() {
        Robolectric.buildService(MyFcmListenerService.class, message("chat", "source", "freshchat",
                "message", "Hi, your refund is processed")).create().startCommand(0, 1);
        LiveHelpActivity liveHelp = Robolectric.buildActivity(LiveHelpActivity.class, new Intent().putExtra("from", 1)).setup().get();
        liveHelp.findViewById(R.id.live_help_btn_chat).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
