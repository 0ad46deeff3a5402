package com.renlero;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renlero.server.BookingServer;
import com.renlero.utils.PrefsHelper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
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

    /** Signs a new user up through the stand-in's routes and writes the prefs sign-in writes; returns the user's id. */
    public static String signIn(android.content.Context context, String mobile) {
        JsonObject client = server().data.getAsJsonObject("client");
        JsonObject form = client.deepCopy();
        form.addProperty("fullName", "Ravi Kumar");
        form.addProperty("contactNo", mobile);
        form.addProperty("countryCode", "+91");
        form.addProperty("emailId", "ravi@example.com");
        String userId = post("/rest/V9/registration", form).get("userId").getAsString();
        form.addProperty("userId", userId);
        form.addProperty("otp", otpFor(mobile));
        post("/rest/V9/otpVerification", form);
        JsonObject token = post("/rest/V9/getAccessToken", form).getAsJsonObject("Token");
        PrefsHelper.putString(context, "user_id", userId);
        PrefsHelper.putString(context, "customer_id", "CUS" + userId);
        PrefsHelper.putString(context, "user_full_name", "Ravi Kumar");
        PrefsHelper.putString(context, "user_email", "ravi@example.com");
        PrefsHelper.putString(context, "user_mobile_no", mobile);
        PrefsHelper.putString(context, "countryCode", "+91");
        PrefsHelper.putString(context, "accesstoken", token.get("access_token").getAsString());
        PrefsHelper.putBoolean(context, "user_login", true);
        return userId;
    }

    private static JsonObject post(String path, JsonObject body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(server().url() + path).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
            String answer = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            return new JsonParser().parse(answer).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
