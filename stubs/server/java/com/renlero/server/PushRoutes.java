/*
 * Stand-in booking API: push device registration (part of BookingServer). It records each user's
 * push token and device, and logs "Push token for user <id>: <token>" as it does.
 */
package com.renlero.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class PushRoutes {

    private final BookingServer server;

    PushRoutes(BookingServer server) {
        this.server = server;
    }

    void register(StandInServer http) {
        http.route("/api/V9/registerDevice/", this::registerDevice)
                .route("/api/V9/updateDeviceDetail/", this::updateDeviceDetail);
    }

    /** FCM's registration: the API login and password, no access token; the user may be unknown yet. */
    private JsonElement registerDevice(StandInServer.Request request) {
        JsonObject login = server.data.getAsJsonObject("apiLogin");
        if (!login.get("login").getAsString().equals(request.param("login"))
                || !login.get("password").getAsString().equals(request.param("password"))) {
            return StandInServer.error(0, "Unknown API login");
        }
        String token = request.param("deviceToken");
        if (token == null || token.isEmpty()) {
            return StandInServer.error(0, "No device token");
        }
        synchronized (server) {
            JsonObject user = server.users.get(request.param("userId"));
            if (user == null) {
                server.log("Push token for device " + request.param("deviceId") + ": " + token);
            } else {
                record(user, token, request.param("deviceId"));
            }
        }
        return StandInServer.ok();
    }

    /** GCM's registration of a signed-in user, with the previous token it replaces. */
    private JsonElement updateDeviceDetail(StandInServer.Request request) {
        JsonObject user = server.user(request);
        if (!user.get("userId").getAsString().equals(request.param("userId"))) {
            return StandInServer.error(0, "This device belongs to another user");
        }
        String token = request.param("deviceId");
        if (token == null || token.isEmpty()) {
            return StandInServer.error(0, "No device token");
        }
        synchronized (server) {
            record(user, token, request.param("imei"));
            user.addProperty("osVersion", request.param("osVersion"));
            user.addProperty("deviceName", request.param("deviceName"));
            user.addProperty("appVersion", request.param("appVersion"));
        }
        JsonObject answer = StandInServer.ok();
        answer.addProperty("message", "Device details updated");
        return answer;
    }

    private void record(JsonObject user, String token, String deviceId) {
        user.addProperty("deviceToken", token);
        user.addProperty("device", deviceId);
        server.log("Push token for user " + user.get("userId").getAsString() + ": " + token);
    }
}
