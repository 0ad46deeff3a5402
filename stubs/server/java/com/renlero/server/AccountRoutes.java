/*
 * Stand-in booking API: configuration, sign-up, OTP and access tokens (part of BookingServer).
 * The OTP a real server would text is printed in the server's log.
 */
package com.renlero.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;

class AccountRoutes {

    private final BookingServer server;
    private final SecureRandom random = new SecureRandom();

    AccountRoutes(BookingServer server) {
        this.server = server;
    }

    void register(StandInServer http) {
        http.route("/rest/V9/configuration/", this::configuration)
                .route("/rest/V9/registration", this::registration)
                .route("/rest/V9/otpVerification", this::otpVerification)
                .route("/rest/V9/resendOTP", this::resendOtp)
                .route("/rest/V9/getAccessToken", this::accessToken);
    }

    private JsonObject client() {
        return server.data.getAsJsonObject("client");
    }

    private boolean knownClient(StandInServer.Request request) {
        return client().get("clientId").getAsString().equals(request.param("clientId"))
                && client().get("clientSecret").getAsString().equals(request.param("clientSecret"));
    }

    private JsonElement configuration(StandInServer.Request request) {
        if (!knownClient(request)) {
            return StandInServer.error(0, "Unknown client");
        }
        JsonObject answer = server.data.getAsJsonObject("configuration").deepCopy();
        answer.addProperty("status", 1);
        return answer;
    }

    private JsonElement registration(StandInServer.Request request) {
        if (!knownClient(request)) {
            return StandInServer.error(0, "Unknown client");
        }
        String contact = request.param("contactNo");
        if (contact == null || !contact.matches("\\d{10}")) {
            return StandInServer.error(0, "Please enter a valid mobile number");
        }
        synchronized (server) {
            JsonObject user = server.findUser("contact_number", contact);
            if (user == null) {
                user = new JsonObject();
                String userId = String.valueOf(1000 + server.users.size() + 1);
                user.addProperty("userId", userId);
                user.addProperty("customer_id", "CUS" + userId);
                user.addProperty("contact_number", contact);
                server.users.put(userId, user);
            }
            user.addProperty("fullName", request.param("fullName"));
            user.addProperty("emailId", request.param("emailId"));
            user.addProperty("countryCode", request.param("countryCode"));
            user.addProperty("deviceId", request.param("deviceId"));
            sendOtp(user);
            JsonObject answer = StandInServer.ok();
            answer.addProperty("userId", user.get("userId").getAsString());
            answer.addProperty("message", "An OTP has been sent to " + contact);
            return answer;
        }
    }

    private void sendOtp(JsonObject user) {
        String otp = String.format("%04d", random.nextInt(10000));
        user.addProperty("otp", otp);
        server.log("OTP for " + user.get("countryCode").getAsString() + " " + user.get("contact_number").getAsString() + ": " + otp);
    }

    private JsonElement otpVerification(StandInServer.Request request) {
        JsonObject user = server.users.get(request.param("userId"));
        if (user == null || !knownClient(request)) {
            return StandInServer.error(0, "Unknown user");
        }
        if (!user.has("otp") || !user.get("otp").getAsString().equals(request.param("otp"))) {
            return StandInServer.error(2, "The OTP you entered is wrong. Please try again.");
        }
        user.remove("otp");
        user.addProperty("verified", true);
        JsonObject answer = StandInServer.ok();
        for (String field : new String[]{"userId", "customer_id", "fullName", "emailId", "contact_number", "countryCode"}) {
            answer.add(field, user.get(field));
        }
        answer.addProperty("message", "Your number is verified");
        return answer;
    }

    private JsonElement resendOtp(StandInServer.Request request) {
        JsonObject user = server.users.get(request.param("userId"));
        if (user == null || !knownClient(request)) {
            return StandInServer.error(0, "Unknown user");
        }
        sendOtp(user);
        JsonObject answer = StandInServer.ok();
        answer.addProperty("message", "A new OTP has been sent to " + user.get("contact_number").getAsString());
        return answer;
    }

    private JsonElement accessToken(StandInServer.Request request) {
        JsonObject user = server.findUser("contact_number", request.param("contactNo"));
        if (user == null || !user.has("verified") || !knownClient(request)) {
            return StandInServer.error(0, "No verified user with that number");
        }
        JsonObject token = new JsonObject();
        token.addProperty("access_token", server.issueToken(user.get("userId").getAsString()));
        token.addProperty("token_type", "bearer");
        token.addProperty("refresh_token", server.issueToken(user.get("userId").getAsString()));
        token.addProperty("expires_in", "3600");
        JsonObject answer = StandInServer.ok();
        answer.add("Token", token);
        return answer;
    }
}
