/*
 * Stand-in booking API: the dashboard's calls (part of BookingServer): the user's profile, the
 * referral message, recent addresses and GST numbers (data recentAddresses / gstDetails by mobile
 * number, which bookings add to), calendar events and answers, the user's location and the place a
 * location is in (data places).
 */
package com.renlero.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class DashboardRoutes {

    private final BookingServer server;

    DashboardRoutes(BookingServer server) {
        this.server = server;
    }

    void register(StandInServer http) {
        http.route("/api/V9/getuserprofile/", this::profile)
                .route("/api/V9/updateprofile/", this::updateProfile)
                .route("/api/V9/referAppMessage/", this::referMessage)
                .route("/api/V9/recentAddressList/", this::recentAddresses)
                .route("/api/V9/getLastTwoGstDetails/", this::lastTwoGstDetails)
                .route("/api/V9/addCalendarEvents/", this::addCalendarEvents)
                .route("/api/V9/saveCalendarPermission/", this::saveCalendarPermission)
                .route("/api/V9/updateUserLocation/", this::updateLocation)
                .route("/api/V9/getAddressFromLatLong/", this::addressFromLatLong);
    }

    private JsonElement profile(StandInServer.Request request) {
        JsonObject user = server.user(request);
        if (request.pathArgs.isEmpty() || !request.pathArgs.get(0).equals(user.get("userId").getAsString())) {
            return StandInServer.error(0, "Unknown user");
        }
        JsonObject answer = StandInServer.ok();
        for (String field : new String[]{"userId", "customer_id", "fullName", "emailId", "contact_number"}) {
            answer.add(field, user.get(field));
        }
        return answer;
    }

    private JsonElement updateProfile(StandInServer.Request request) {
        JsonObject user = server.user(request);
        String name = request.param("fullName") == null ? "" : request.param("fullName").trim();
        String email = request.param("emailId") == null ? "" : request.param("emailId").trim();
        if (name.length() < 2) {
            return StandInServer.error(0, "Please enter your full name");
        }
        if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return StandInServer.error(0, "Please enter a valid email address");
        }
        user.addProperty("fullName", name);
        user.addProperty("emailId", email);
        JsonObject answer = StandInServer.ok();
        answer.addProperty("fullName", name);
        answer.addProperty("emailId", email);
        answer.addProperty("message", "Your profile has been updated");
        return answer;
    }

    private JsonElement referMessage(StandInServer.Request request) {
        JsonObject user = server.user(request);
        JsonObject referral = server.data.getAsJsonObject("referral");
        JsonObject answer = StandInServer.ok();
        answer.addProperty("message", String.format(referral.get("message").getAsString(), referral.get("referrerCredit").getAsInt()));
        answer.addProperty("sharedMessage", String.format(referral.get("sharedMessage").getAsString(),
                user.get("fullName").getAsString(), referral.get("friendCredit").getAsInt()));
        return answer;
    }

    /** The user's own list in data[name], by mobile number; empty when there is none. */
    private JsonArray userList(String name, JsonObject user) {
        JsonElement list = server.data.getAsJsonObject(name).get(user.get("contact_number").getAsString());
        return list == null ? new JsonArray() : list.getAsJsonArray();
    }

    private JsonElement recentAddresses(StandInServer.Request request) {
        JsonObject user = server.user(request);
        if (!user.get("contact_number").getAsString().equals(request.param("contactNo"))) {
            return StandInServer.error(0, "Unknown mobile number");
        }
        JsonArray addresses = userList("recentAddresses", user);
        if (addresses.size() == 0) {
            return StandInServer.error(0, "No recent addresses");
        }
        JsonObject answer = StandInServer.ok();
        answer.add("addressList", addresses);
        return answer;
    }

    private JsonElement lastTwoGstDetails(StandInServer.Request request) {
        JsonObject user = server.user(request);
        JsonArray all = userList("gstDetails", user);
        if (all.size() == 0) {
            return StandInServer.error(0, "No GST details");
        }
        JsonArray lastTwo = new JsonArray();
        for (int i = Math.max(0, all.size() - 2); i < all.size(); i++) {
            lastTwo.add(all.get(i));
        }
        JsonObject answer = StandInServer.ok();
        answer.add("gstList", lastTwo);
        return answer;
    }

    /** A list the app's calls add to, kept on the user. */
    private static JsonArray kept(JsonObject user, String name) {
        if (!user.has(name)) {
            user.add(name, new JsonArray());
        }
        return user.getAsJsonArray(name);
    }

    private JsonElement addCalendarEvents(StandInServer.Request request) {
        JsonObject user = server.user(request);
        JsonArray events = kept(user, "calendarEvents");
        int added = 0;
        for (JsonElement event : request.body.getAsJsonArray("event_list")) {
            if (!events.contains(event)) {
                events.add(event);
                added++;
            }
        }
        JsonObject answer = StandInServer.ok();
        answer.addProperty("message", added + " new events, " + events.size() + " in all");
        return answer;
    }

    private JsonElement saveCalendarPermission(StandInServer.Request request) {
        JsonObject user = server.user(request);
        JsonObject permission = new JsonObject();
        permission.addProperty("permissionType", request.param("permissionType"));
        permission.addProperty("message", request.param("message"));
        JsonArray permissions = kept(user, "calendarPermissions");
        permissions.add(permission);
        JsonObject answer = StandInServer.ok();
        answer.addProperty("message", "Answer " + request.param("message") + " to calendar question " + request.param("permissionType")
                + " saved, " + permissions.size() + " in all");
        return answer;
    }

    private JsonElement updateLocation(StandInServer.Request request) {
        JsonObject user = server.user(request);
        user.addProperty("latitude", request.param("latitude"));
        user.addProperty("longitude", request.param("longitude"));
        JsonObject answer = StandInServer.ok();
        answer.addProperty("message", "User " + user.get("userId").getAsString() + " is at "
                + user.get("latitude").getAsString() + "," + user.get("longitude").getAsString());
        return answer;
    }

    /** The nearest known place within data placeRadiusKm of the location. */
    private JsonElement addressFromLatLong(StandInServer.Request request) {
        server.user(request);
        double latitude = Double.parseDouble(request.param("latitude"));
        double longitude = Double.parseDouble(request.param("longitude"));
        JsonObject nearest = null;
        double nearestKm = server.data.get("placeRadiusKm").getAsDouble();
        for (JsonElement element : server.data.getAsJsonArray("places")) {
            JsonObject place = element.getAsJsonObject();
            double km = distanceKm(latitude, longitude, place.get("latitude").getAsDouble(), place.get("longitude").getAsDouble());
            if (km <= nearestKm) {
                nearest = place;
                nearestKm = km;
            }
        }
        if (nearest == null) {
            return StandInServer.error(0, "We do not serve this place yet");
        }
        JsonObject result = new JsonObject();
        result.addProperty("address", nearest.get("area").getAsString() + ", " + nearest.get("city").getAsString());
        result.add("city", nearest.get("city"));
        result.add("cityName", nearest.get("city"));
        result.addProperty("latitude", request.param("latitude"));
        result.addProperty("longitude", request.param("longitude"));
        JsonArray results = new JsonArray();
        results.add(result);
        JsonObject answer = StandInServer.ok();
        answer.add("cityName", nearest.get("city"));
        answer.add("results", results);
        return answer;
    }

    private static double distanceKm(double lat1, double long1, double lat2, double long2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLong = Math.toRadians(long2 - long1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLong / 2) * Math.sin(dLong / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
