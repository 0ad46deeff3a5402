package com.renlero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.renlero.activities.DashBoardActivity;
import com.renlero.activities.SignInActivity;
import com.renlero.activities.SplashActivity;
import com.renlero.activities.StartUpMessageActivity;
import com.renlero.utils.PrefsHelper;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void startServer() {
        TestSupport.server();
    }

    @After
    public void clearStartUpMessage() {
        configuration().addProperty("startup_message", "");
        configuration().addProperty("blocker", "false");
    }

    private static JsonObject configuration() {
        return TestSupport.server().data.getAsJsonObject("configuration");
    }

    private static Intent nextStarted(android.app.Activity activity) {
        Intent[] next = new Intent[1];
        TestSupport.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void startReachesSignInWithTheConfiguration() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = nextStarted(splash);
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("18001024455", PrefsHelper.getString(splash, "configuration_call_support", ""));
        assertEquals("Pune", PrefsHelper.getString(splash, "configuration_default_city", ""));
    }

    @Test
    public void startUpMessageBlockerHidesOk() {
        configuration().addProperty("startup_message", "\"Rides are paused for maintenance\" \"Back at 6 AM\"");
        configuration().addProperty("blocker", "true");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = nextStarted(splash);
        assertEquals(StartUpMessageActivity.class.getName(), next.getComponent().getClassName());
        StartUpMessageActivity message = Robolectric.buildActivity(StartUpMessageActivity.class, next).setup().get();
        assertEquals(View.GONE, message.findViewById(R.id.ok_btn).getVisibility());
        assertEquals(View.VISIBLE, message.findViewById(R.id.btn_help).getVisibility());
        // each quoted line is a bullet row followed by its divider
        assertEquals(4, ((LinearLayout) message.findViewById(R.id.layout_messageview)).getChildCount());
        // back does not let the user past the blocker
        message.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNotEquals(android.app.Activity.RESULT_OK, shadowOf(message).getResultCode());
    }

    @Test
    public void formChecksEachFieldBeforeSending() {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        fill(signIn, "A", "+91", "9876500001", "asha@example.com");
        signIn.findViewById(R.id.sign_in_btn_sign_in).performClick();
        assertNotNull(((EditText) signIn.findViewById(R.id.sign_in_edt_full_name)).getError());
        fill(signIn, "Asha Rao", "+91", "98765", "asha@example.com");
        signIn.findViewById(R.id.sign_in_btn_sign_in).performClick();
        assertNotNull(((EditText) signIn.findViewById(R.id.sign_in_edt_mobile)).getError());
        fill(signIn, "Asha Rao", "+91", "9876500001", "asha@");
        signIn.findViewById(R.id.sign_in_btn_sign_in).performClick();
        assertNotNull(((EditText) signIn.findViewById(R.id.sign_in_edt_email)).getError());
        assertEquals(View.GONE, signIn.findViewById(R.id.sign_in_layout_otp).getVisibility());
    }

    @Test
    public void wrongOtpShowsItsErrorAndTheRightOneSignsIn() {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        fill(signIn, "Asha Rao", "+91", "9876500002", "asha@example.com");
        signIn.findViewById(R.id.sign_in_btn_sign_in).performClick();
        TestSupport.waitFor(() -> signIn.findViewById(R.id.sign_in_layout_otp).getVisibility() == View.VISIBLE);

        String otp = TestSupport.otpFor("9876500002");
        String wrong = otp.equals("1111") ? "2222" : "1111";
        EditText otpField = (EditText) signIn.findViewById(R.id.sign_in_edt_otp);
        otpField.setText(wrong);
        signIn.findViewById(R.id.sign_in_btn_verify).performClick();
        TestSupport.waitFor(() -> otpField.getError() != null);
        assertEquals("The OTP you entered is wrong. Please try again.", otpField.getError().toString());
        assertEquals(otpField.getError().toString(), ShadowToast.getTextOfLatestToast());

        otpField.setText(otp);
        signIn.findViewById(R.id.sign_in_btn_verify).performClick();
        Intent next = nextStarted(signIn);
        assertEquals(DashBoardActivity.class.getName(), next.getComponent().getClassName());
        android.content.Context context = RuntimeEnvironment.getApplication();
        assertTrue(PrefsHelper.getBoolean(context, "user_login", false));
        assertEquals("Asha Rao", PrefsHelper.getString(context, "user_full_name", ""));
        assertEquals("asha@example.com", PrefsHelper.getString(context, "user_email", ""));
        assertEquals("9876500002", PrefsHelper.getString(context, "user_mobile_no", ""));
        assertEquals("+91", PrefsHelper.getString(context, "countryCode", ""));
        assertNotEquals("", PrefsHelper.getString(context, "user_id", ""));
        assertNotEquals("", PrefsHelper.getString(context, "accesstoken", ""));
    }

    private static void fill(SignInActivity signIn, String name, String code, String mobile, String email) {
        ((EditText) signIn.findViewById(R.id.sign_in_edt_full_name)).setText(name);
        ((EditText) signIn.findViewById(R.id.sign_in_edt_country_code)).setText(code);
        ((EditText) signIn.findViewById(R.id.sign_in_edt_mobile)).setText(mobile);
        ((EditText) signIn.findViewById(R.id.sign_in_edt_email)).setText(email);
    }
}
