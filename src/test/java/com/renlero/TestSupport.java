package com.renlero;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.renlero.activities.SignInActivity;
import com.renlero.server.BookingServer;
import com.renlero.utils.PrefsHelper;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Runs the stand-in booking server for the tests and waits for the app's answers. */
public final class TestSupport {

    private TestSupport() {
    }

    public static BookingServer server() {
        try {
            return BookingServer.shared();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds (the app's HTTP answers come through it). */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        throw new AssertionError("timed out waiting for the app");
    }

    /** The last OTP the stand-in logged for a mobile number, as a real server would text it. */
    public static String otpFor(String mobile) {
        List<String> log = server().log();
        Pattern pattern = Pattern.compile("OTP for \\S+ " + mobile + ": (\\d{4})");
        for (int i = log.size() - 1; i >= 0; i--) {
            Matcher matcher = pattern.matcher(log.get(i));
            if (matcher.find()) {
                return matcher.group(1);
            }
        }
        return null;
    }

    /** Signs a new user in through the sign-in screen, as a user would: the prefs then hold the user and a token. */
    public static void signIn(String name, String mobile, String email) {
        server();
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        ((EditText) signIn.findViewById(R.id.sign_in_edt_full_name)).setText(name);
        ((EditText) signIn.findViewById(R.id.sign_in_edt_country_code)).setText("+91");
        ((EditText) signIn.findViewById(R.id.sign_in_edt_mobile)).setText(mobile);
        ((EditText) signIn.findViewById(R.id.sign_in_edt_email)).setText(email);
        signIn.findViewById(R.id.sign_in_btn_sign_in).performClick();
        waitFor(() -> signIn.findViewById(R.id.sign_in_layout_otp).getVisibility() == View.VISIBLE);
        ((EditText) signIn.findViewById(R.id.sign_in_edt_otp)).setText(otpFor(mobile));
        signIn.findViewById(R.id.sign_in_btn_verify).performClick();
        waitFor(() -> PrefsHelper.getBoolean(signIn, "user_login", false));
    }
}
