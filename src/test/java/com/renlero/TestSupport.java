package com.renlero;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renlero.server.BookingServer;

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
}
