/*
 * Stand-in for the booking API server (https://api.booking-host.example, every call of OneWayApi
 * and ApiClient). It holds the seed data of stubs/server/data/*.json and what the app sends it
 * (users, tokens, bookings...), and answers each call from those. Each part of the app has its
 * routes in its own class, registered in start().
 */
package com.renlero.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class BookingServer {

    private static BookingServer shared;

    final StandInServer http = new StandInServer();
    /** Seed data: the members of every stubs/server/data/*.json file. */
    public final JsonObject data = new JsonObject();
    /** Users by id, as JSON objects of the fields the app sends and reads. */
    final Map<String, JsonObject> users = new LinkedHashMap<>();
    final Map<String, String> tokens = new LinkedHashMap<>();
    /** Bookings by bookId, as JSON objects of the fields the app sends and reads. */
    public final Map<String, JsonObject> bookings = new LinkedHashMap<>();

    /** The one server of this JVM, started on first use; the app's API address points at it. */
    public static synchronized BookingServer shared() throws IOException {
        if (shared == null) {
            shared = new BookingServer().start();
            System.setProperty("renlero.api.url", shared.url());
        }
        return shared;
    }

    public BookingServer start() throws IOException {
        File[] files = new File("stubs/server/data").listFiles((dir, name) -> name.endsWith(".json"));
        if (files != null) {
            for (File file : files) {
                String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                for (Map.Entry<String, JsonElement> entry : new JsonParser().parse(text).getAsJsonObject().entrySet()) {
                    data.add(entry.getKey(), entry.getValue());
                }
            }
        }
        new AccountRoutes(this).register(http);
        new DashboardRoutes(this).register(http);
        new PushRoutes(this).register(http);
        new PaymentRoutes(this).register(http);
        new RidesRoutes(this).register(http);
        new ShareRoutes(this).register(http);
        new OneWayRoutes(this).register(http);
        new OutstationRoutes(this).register(http);
        new LocalRoutes(this).register(http);
        new SdrtRoutes(this).register(http);
        http.start();
        return this;
    }

    public String url() {
        return http.url();
    }

    public java.util.List<String> log() {
        return http.log();
    }

    void log(String line) {
        http.log(line);
    }

    String issueToken(String userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, userId);
        return token;
    }

    /** The user the request's access_token was issued to; a 401 like an OAuth server's otherwise. */
    JsonObject user(StandInServer.Request request) {
        String userId = tokens.get(request.query.get("access_token"));
        if (userId == null) {
            JsonObject error = new JsonObject();
            error.addProperty("error", "invalid_token");
            error.addProperty("error_description", "Invalid access token: " + request.query.get("access_token"));
            throw new StandInServer.HttpError(401, error);
        }
        return users.get(userId);
    }

    JsonObject findUser(String field, String value) {
        for (JsonObject user : users.values()) {
            if (user.has(field) && user.get(field).getAsString().equals(value)) {
                return user;
            }
        }
        return null;
    }

    /** The item of a data section's list whose idName is id, or null. */
    static JsonObject find(JsonObject section, String list, String idName, int id) {
        for (JsonElement element : section.getAsJsonArray(list)) {
            if (element.getAsJsonObject().get(idName).getAsInt() == id) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** A city of the data as the city lists answer it. */
    static JsonObject city(JsonObject city) {
        JsonObject answer = new JsonObject();
        for (String field : new String[]{"cityId", "cityName", "cityLatitude", "cityLongitude"}) {
            answer.add(field, city.get(field));
        }
        return answer;
    }

    /** The persons and bags each car takes, by its car type in lower case. */
    static JsonObject capacities(JsonArray cars) {
        JsonObject capacities = new JsonObject();
        for (JsonElement carElement : cars) {
            JsonObject car = carElement.getAsJsonObject();
            JsonObject capacity = new JsonObject();
            capacity.add("noOfPersons", car.get("noOfPersons"));
            capacity.add("noOfBags", car.get("noOfBags"));
            capacities.add(car.get("carType").getAsString().toLowerCase(Locale.US), capacity);
        }
        return capacities;
    }

    /** An amount as a fare is shown, e.g. "Rs 2,750". */
    static String rupees(double amount) {
        return "Rs " + new DecimalFormat("#,##0").format(amount);
    }

    static String trimmed(StandInServer.Request request, String name) {
        return request.param(name) == null ? "" : request.param(name).trim();
    }

    /** The earliest pickup that can be booked now: minLeadHours from now. */
    static Calendar earliestPickup(int minLeadHours) {
        Calendar earliest = Calendar.getInstance();
        earliest.add(Calendar.HOUR_OF_DAY, minLeadHours);
        return earliest;
    }

    /** The pickup of a date ("yyyy-MM-dd") and a time ("H:mm"), or null if they are no such date and time. */
    static Calendar pickup(String date, String time) {
        Calendar pickup = Calendar.getInstance();
        try {
            pickup.setTime(new SimpleDateFormat("yyyy-MM-dd H:mm", Locale.US).parse(date + " " + time));
        } catch (ParseException e) {
            return null;
        }
        return pickup;
    }

    /**
     * The error answer to a booking call, or null: the user's own id, then the part's own error (or
     * null), the pickup address and the passenger's name and 10-digit mobile number, the pickup
     * (bookUtcDate, bookUtcTime) at least minLeadHours from now.
     */
    static JsonObject bookingError(StandInServer.Request request, JsonObject user, String partError, int minLeadHours) {
        if (!user.get("userId").getAsString().equals(request.param("userId"))) {
            return StandInServer.error(0, "We could not find your account");
        }
        if (partError != null) {
            return StandInServer.error(0, partError);
        }
        if (trimmed(request, "pickupAddress").isEmpty() || trimmed(request, "passengerName").length() < 2
                || !trimmed(request, "passengerContactNo").matches("\\d{10}")) {
            return StandInServer.error(0, "Please give the pickup address and the passenger's name and mobile number");
        }
        Calendar pickup = pickup(request.param("bookUtcDate"), request.param("bookUtcTime"));
        if (pickup == null) {
            return StandInServer.error(0, "Please choose the pickup date and time");
        }
        if (pickup.before(earliestPickup(minLeadHours))) {
            return StandInServer.error(0, "Please choose a pickup at least " + minLeadHours + " hours from now");
        }
        return null;
    }

    /**
     * A new booking of the user, booked and waiting for its payment, kept under the next bookId from
     * 1001: the fields every booking has, from the request (passenger, pickup address and place) and
     * the trip's cities, pickup and car, with no drop address and the drop city's place. The caller
     * holds the server's lock and adds its part's fields.
     */
    JsonObject newBooking(StandInServer.Request request, JsonObject user, String tripType, JsonObject pickupCity,
                          JsonObject dropCity, Calendar pickup, JsonElement carType) {
        int bookId = 1001;
        for (String key : bookings.keySet()) {
            if (key.matches("\\d+")) {
                bookId = Math.max(bookId, Integer.parseInt(key) + 1);
            }
        }
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(pickup.getTime());
        String time = new SimpleDateFormat("HH:mm", Locale.US).format(pickup.getTime());
        JsonObject booking = new JsonObject();
        booking.addProperty("bookId", bookId);
        booking.addProperty("displayBookingId", "RNL" + bookId);
        booking.add("userId", user.get("userId"));
        booking.addProperty("tripType", tripType);
        booking.addProperty("isSharing", "0");
        booking.addProperty("bookStatus", "0");
        booking.addProperty("rideStatus", "Booked");
        booking.addProperty("passengerName", trimmed(request, "passengerName"));
        booking.addProperty("passengerContactNo", trimmed(request, "passengerContactNo"));
        booking.add("pickUpCityName", pickupCity.get("cityName"));
        booking.add("dropCityName", dropCity.get("cityName"));
        booking.add("pickUpCityId", pickupCity.get("cityId"));
        booking.add("dropCityId", dropCity.get("cityId"));
        booking.addProperty("pickupAddress", trimmed(request, "pickupAddress"));
        booking.addProperty("dropAddress", "");
        booking.addProperty("pickupCityLat", request.param("pickupCityLat"));
        booking.addProperty("pickupCityLong", request.param("pickupCityLong"));
        booking.add("dropCityLat", dropCity.get("cityLatitude"));
        booking.add("dropCityLong", dropCity.get("cityLongitude"));
        booking.addProperty("pickUpDate", date);
        booking.addProperty("pickUpTime", time);
        booking.addProperty("pickupDateTime", date + " " + time);
        booking.addProperty("bookTime", date + " " + time + ":00");
        booking.add("carType", carType);
        bookings.put(String.valueOf(bookId), booking);
        return booking;
    }

    /** The answer to a booking call: the booking, status 1 and its message. */
    static JsonObject booked(JsonObject booking) {
        JsonObject answer = booking.deepCopy();
        answer.addProperty("status", 1);
        answer.addProperty("message", "Your ride is booked, booking ID " + booking.get("bookId").getAsInt());
        return answer;
    }
}
