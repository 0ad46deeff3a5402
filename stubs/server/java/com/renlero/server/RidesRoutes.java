/*
 * Stand-in booking API: My Rides (part of BookingServer). It lists, shows, cancels and rates the
 * user's bookings of BookingServer.bookings. A booking runs on the clock of its pickup time (data
 * rides.dispatch, minutes before pickup): a driver and car of data rides.drivers/cars are assigned,
 * drive towards the pickup, reach it, the ride starts at pickup time and is completed after its
 * travel time (its route's or package's, "h:mm"). Upcoming rides are
 * those not completed or cancelled, soonest first; completed (and cancelled) rides latest first.
 */
package com.renlero.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

class RidesRoutes {

    /** Rides in one page of rideHistory */
    static final int PAGE_SIZE = 10;
    /** Booked, confirmed or on its way (AppUtils.isAllowedCode) */
    private static final List<String> OPEN = Arrays.asList("0", "1", "5", "6", "7", "9");
    private static final DateTimeFormatter PICKUP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    private final BookingServer server;

    RidesRoutes(BookingServer server) {
        this.server = server;
    }

    void register(StandInServer http) {
        http.route("/api/V9/rideHistory/", this::rideHistory)
                .route("/api/V9/fullToRefresh/", this::fullToRefresh)
                .route("/api/V9/rideDetail/", this::rideDetail)
                .route("/rest/V9/getCancelationReason", this::cancelReasons)
                .route("/api/V9/cancelRide/", this::cancelRide)
                .route("/api/V9/userFeedback/", this::userFeedback)
                .route("/api/V9/emailinvoice/", this::emailInvoice)
                .route("/rest/V9/getMapDriverLocation", this::driverLocation);
    }

    private JsonObject rides() {
        return server.data.getAsJsonObject("rides");
    }

    private static String text(JsonObject booking, String field) {
        JsonElement value = booking.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static LocalDateTime pickup(JsonObject booking) {
        return LocalDateTime.parse(text(booking, "pickUpDate") + " " + text(booking, "pickUpTime"), PICKUP);
    }

    /** How long the ride takes, "h:mm": its route's travelTime, its package's packageDuration, else data rides.defaultTravelTime */
    private String travelTime(JsonObject booking) {
        return !text(booking, "travelTime").isEmpty() ? text(booking, "travelTime")
                : !text(booking, "packageDuration").isEmpty() ? text(booking, "packageDuration") : rides().get("defaultTravelTime").getAsString();
    }

    private double travelHours(JsonObject booking) {
        String[] time = travelTime(booking).split(":");
        return Integer.parseInt(time[0]) + (time.length > 1 ? Integer.parseInt(time[1]) / 60.0 : 0);
    }

    /** Minutes from the clock's step name (data rides.dispatch) to pickup, e.g. driverAssigned 180 */
    private LocalDateTime step(JsonObject booking, String name) {
        return pickup(booking).minusMinutes(rides().getAsJsonObject("dispatch").get(name).getAsLong());
    }

    /** Moves an open booking on by the clock: driver assigned, on the way, reached, in progress, completed. */
    void dispatch(JsonObject booking, LocalDateTime now) {
        if (!OPEN.contains(text(booking, "bookStatus"))) {
            return;
        }
        LocalDateTime pickup = pickup(booking);
        if (!now.isBefore(pickup.plusMinutes((long) (travelHours(booking) * 60)))) {
            booking.addProperty("bookStatus", "2");
            booking.addProperty("rideStatus", "Completed");
        } else if (!now.isBefore(pickup)) {
            booking.addProperty("rideStatus", "In Progress");
        } else if (!now.isBefore(step(booking, "reached"))) {
            booking.addProperty("rideStatus", "Reached at location");
        } else if (!now.isBefore(step(booking, "goingTowards"))) {
            booking.addProperty("rideStatus", "Going towards location ");
        } else if (!now.isBefore(step(booking, "driverAssigned"))) {
            booking.addProperty("rideStatus", "Driver Assigned");
        }
    }

    private boolean hasDriver(JsonObject booking, LocalDateTime now) {
        return !text(booking, "bookStatus").equals("3") && !now.isBefore(step(booking, "driverAssigned"));
    }

    private JsonObject driver(JsonObject booking) {
        JsonArray drivers = rides().getAsJsonArray("drivers");
        return drivers.get(booking.get("bookId").getAsInt() % drivers.size()).getAsJsonObject();
    }

    /** A car of the booking's type (the first car when no car has that type) */
    private JsonObject car(JsonObject booking) {
        List<JsonObject> cars = new ArrayList<>();
        for (JsonElement car : rides().getAsJsonArray("cars")) {
            if (text(car.getAsJsonObject(), "carType").equalsIgnoreCase(text(booking, "carType"))) {
                cars.add(car.getAsJsonObject());
            }
        }
        return cars.isEmpty() ? rides().getAsJsonArray("cars").get(0).getAsJsonObject()
                : cars.get(booking.get("bookId").getAsInt() % cars.size());
    }

    /** The request's user, who must be the userId it names */
    private JsonObject caller(StandInServer.Request request) {
        JsonObject user = server.user(request);
        String userId = request.param("userId");
        return userId == null || userId.equals(user.get("userId").getAsString()) ? user : null;
    }

    /** The user's booking bookId, moved on by the clock; null if there is none or it is another user's */
    private JsonObject booking(JsonObject user, String bookId) {
        JsonObject booking = bookId == null ? null : server.bookings.get(bookId);
        if (booking == null || !text(booking, "userId").equals(user.get("userId").getAsString())) {
            return null;
        }
        dispatch(booking, LocalDateTime.now());
        return booking;
    }

    /** The user's upcoming ("2") or completed ("1") rides in list order */
    private List<JsonObject> history(JsonObject user, String pastOrFuture) {
        boolean upcoming = "2".equals(pastOrFuture);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject booking : server.bookings.values()) {
            if (text(booking, "userId").equals(user.get("userId").getAsString())) {
                dispatch(booking, LocalDateTime.now());
                if (OPEN.contains(text(booking, "bookStatus")) == upcoming) {
                    list.add(booking);
                }
            }
        }
        Comparator<JsonObject> byPickup = Comparator.comparing(RidesRoutes::pickup);
        list.sort(upcoming ? byPickup : byPickup.reversed());
        return list;
    }

    private JsonObject historyAnswer(List<JsonObject> rides, String pastOrFuture) {
        JsonArray list = new JsonArray();
        for (JsonObject booking : rides) {
            JsonObject row = new JsonObject();
            for (String field : new String[]{"bookId", "passengerName", "passengerContactNo", "pickUpCityName", "dropCityName",
                    "pickupAddress", "dropAddress", "pickUpDate", "pickUpTime", "rideStatus", "tripType", "subPackageId",
                    "subPackageName", "isSharing"}) {
                if (booking.has(field)) {
                    row.add(field, booking.get(field));
                }
            }
            row.addProperty("status", Integer.parseInt(text(booking, "bookStatus")));
            row.addProperty("pastOrFuture", Integer.parseInt(pastOrFuture));
            list.add(row);
        }
        JsonObject answer = StandInServer.ok();
        answer.add("bookHistoryList", list);
        return answer;
    }

    /** One page of the rides: PAGE_SIZE rides from displayRecord on */
    private JsonElement rideHistory(StandInServer.Request request) {
        JsonObject user = caller(request);
        if (user == null) {
            return StandInServer.error(0, "You can only see your own rides");
        }
        synchronized (server) {
            List<JsonObject> rides = history(user, request.param("pastOrFuture"));
            int from = Math.min(request.intParam("displayRecord"), rides.size());
            return historyAnswer(rides.subList(from, Math.min(from + PAGE_SIZE, rides.size())), request.param("pastOrFuture"));
        }
    }

    /** The first displayRecord rides, as the list shows them again after a pull to refresh */
    private JsonElement fullToRefresh(StandInServer.Request request) {
        JsonObject user = caller(request);
        if (user == null) {
            return StandInServer.error(0, "You can only see your own rides");
        }
        synchronized (server) {
            List<JsonObject> rides = history(user, request.param("pastOrFuture"));
            return historyAnswer(rides.subList(0, Math.min(request.intParam("displayRecord"), rides.size())), request.param("pastOrFuture"));
        }
    }

    /** The 4-digit OTP the rider gives the driver at the start ("start") or end ("end") of the ride */
    private static String otp(JsonObject booking, String which) {
        int seed = booking.get("bookId").getAsInt() * (which.equals("start") ? 7919 : 104729);
        return String.format("%04d", Math.abs(seed) % 10000);
    }

    private JsonElement rideDetail(StandInServer.Request request) {
        JsonObject user = caller(request);
        synchronized (server) {
            JsonObject booking = user == null ? null : booking(user, request.param("bookId"));
            if (booking == null) {
                return StandInServer.error(0, "We could not find this booking");
            }
            LocalDateTime now = LocalDateTime.now();
            JsonObject answer = booking.deepCopy();
            answer.addProperty("status", 1);
            answer.addProperty("pickCity", text(booking, "pickUpCityName"));
            answer.addProperty("dropCity", text(booking, "dropCityName"));
            answer.addProperty("travelTime", travelTime(booking));
            answer.addProperty("seatNumber", text(booking, "seatNumber"));
            answer.addProperty("ratings", booking.has("ratings") ? booking.get("ratings").getAsInt() : 0);
            answer.addProperty("isCancelRide", OPEN.contains(text(booking, "bookStatus")) && now.isBefore(pickup(booking)) ? "1" : "0");
            JsonObject driver = new JsonObject();
            JsonObject car = new JsonObject();
            boolean assigned = hasDriver(booking, now);
            driver.addProperty("driverStatus", assigned ? 1 : 0);
            car.addProperty("carStatus", assigned ? 1 : 0);
            if (assigned) {
                driver.add("driverName", driver(booking).get("driverName"));
                driver.add("driverContact", driver(booking).get("driverContact"));
                car.add("carModel", car(booking).get("carModel"));
                car.add("carNumber", car(booking).get("carNumber"));
                answer.addProperty("startOtp", otp(booking, "start"));
                answer.addProperty("endOtp", otp(booking, "end"));
            }
            answer.add("isDriver", driver);
            answer.add("isCar", car);
            return answer;
        }
    }

    private JsonElement cancelReasons(StandInServer.Request request) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "1");
        answer.add("reasons", rides().get("cancelReasons"));
        return answer;
    }

    /** The reason's text: a reason id of data rides.cancelReasons, or "owc##" and the rider's own words; null if neither */
    private String reason(String cancelReason) {
        if (cancelReason == null) {
            return null;
        }
        if (cancelReason.startsWith("owc##")) {
            String own = cancelReason.substring(5).trim();
            return own.isEmpty() ? null : own;
        }
        for (JsonElement reason : rides().getAsJsonArray("cancelReasons")) {
            if (reason.getAsJsonObject().get("id").getAsString().equals(cancelReason)) {
                return reason.getAsJsonObject().get("reason").getAsString();
            }
        }
        return null;
    }

    /** Cancels an open ride of the user's that has not started, for a reason */
    private JsonElement cancelRide(StandInServer.Request request) {
        JsonObject user = caller(request);
        synchronized (server) {
            JsonObject booking = user == null ? null : booking(user, request.param("bookId"));
            if (booking == null) {
                return StandInServer.error(0, "We could not find this booking");
            }
            if (!OPEN.contains(text(booking, "bookStatus"))) {
                return StandInServer.error(0, "This ride is " + text(booking, "rideStatus").toLowerCase() + " and can no longer be cancelled");
            }
            if (!LocalDateTime.now().isBefore(pickup(booking))) {
                return StandInServer.error(0, "Your ride has already started and can no longer be cancelled. Please call our helpline");
            }
            String reason = reason(request.param("cancel_reason"));
            if (reason == null) {
                return StandInServer.error(0, "Please tell us why you cancel this ride");
            }
            booking.addProperty("bookStatus", "3");
            booking.addProperty("rideStatus", "Cancelled");
            booking.addProperty("cancelReason", reason);
            booking.addProperty("cancelFrom", request.param("cancel_from"));
            JsonObject answer = StandInServer.ok();
            answer.addProperty("message", "Your booking " + text(booking, "displayBookingId") + " has been cancelled");
            return answer;
        }
    }

    /** Rates a completed ride of the user's, 1 to 5 stars */
    private JsonElement userFeedback(StandInServer.Request request) {
        JsonObject user = server.user(request);
        int ratings = request.intParam("ratings");
        synchronized (server) {
            JsonObject booking = booking(user, request.param("bookingId"));
            if (booking == null) {
                return StandInServer.error(0, "We could not find this booking");
            }
            if (!text(booking, "bookStatus").equals("2")) {
                return StandInServer.error(0, "You can rate a ride once it is completed");
            }
            if (ratings < 1 || ratings > 5) {
                return StandInServer.error(0, "Please give 1 to 5 stars");
            }
            booking.addProperty("ratings", ratings);
        }
        JsonObject answer = StandInServer.ok();
        answer.addProperty("message", "Thank you for rating your ride");
        return answer;
    }

    /** Sends a completed ride's invoice to the user's e-mail, or (type "1") to a new one, kept as the user's e-mail */
    private JsonElement emailInvoice(StandInServer.Request request) {
        JsonObject user = server.user(request);
        String email = request.param("emailId") == null ? "" : request.param("emailId").trim();
        synchronized (server) {
            JsonObject booking = booking(user, request.param("bookId"));
            if (booking == null) {
                return StandInServer.error(0, "We could not find this booking");
            }
            if (!text(booking, "bookStatus").equals("2")) {
                return StandInServer.error(0, "The invoice is ready once the ride is completed");
            }
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                return StandInServer.error(0, "Please enter a valid email address");
            }
            if ("1".equals(request.param("type"))) {
                user.addProperty("emailId", email);
            }
            booking.addProperty("invoiceSentTo", email);
            server.log("Invoice of booking " + text(booking, "displayBookingId") + " (" + text(booking, "fareStructure") + ") sent to " + email);
        }
        JsonObject answer = StandInServer.ok();
        answer.addProperty("emailId", email);
        answer.addProperty("message", "The invoice has been sent to " + email);
        return answer;
    }

    /**
     * Where the ride's driver is: on the way from the driver's base to the pickup, at the pickup, then
     * on the way to the drop (or around the pickup for a ride without a drop) as the ride goes on.
     */
    private JsonElement driverLocation(StandInServer.Request request) {
        synchronized (server) {
            JsonObject booking = server.bookings.get(String.valueOf(request.param("bookingId")));
            LocalDateTime now = LocalDateTime.now();
            if (booking == null || !hasDriver(booking, now) || !OPEN.contains(text(booking, "bookStatus"))) {
                return StandInServer.error(0, "No driver is on the way for this booking");
            }
            dispatch(booking, now);
            JsonObject driver = driver(booking);
            double[] from = {driver.get("baseLat").getAsDouble(), driver.get("baseLong").getAsDouble()};
            double[] pickup = {booking.get("pickupCityLat").getAsDouble(), booking.get("pickupCityLong").getAsDouble()};
            double[] drop = booking.has("dropCityLat") && !text(booking, "dropCityLat").isEmpty()
                    ? new double[]{booking.get("dropCityLat").getAsDouble(), booking.get("dropCityLong").getAsDouble()} : pickup;
            double[] at;
            if (now.isBefore(step(booking, "goingTowards"))) {
                at = from;
            } else if (now.isBefore(step(booking, "reached"))) {
                at = along(from, pickup, step(booking, "goingTowards"), step(booking, "reached"), now);
            } else if (now.isBefore(pickup(booking))) {
                at = pickup;
            } else {
                at = along(pickup, drop, pickup(booking), pickup(booking).plusMinutes((long) (travelHours(booking) * 60)), now);
            }
            JsonObject answer = StandInServer.ok();
            answer.addProperty("bookingId", text(booking, "bookId"));
            answer.addProperty("rideStatus", text(booking, "rideStatus"));
            answer.add("driverName", driver.get("driverName"));
            answer.addProperty("latitude", at[0]);
            answer.addProperty("longitude", at[1]);
            return answer;
        }
    }

    /** The point on the way from a to b at now, going from start to end */
    private static double[] along(double[] a, double[] b, LocalDateTime start, LocalDateTime end, LocalDateTime now) {
        double part = (double) Duration.between(start, now).toMillis() / Duration.between(start, end).toMillis();
        part = Math.max(0, Math.min(1, part));
        return new double[]{a[0] + (b[0] - a[0]) * part, a[1] + (b[1] - a[1]) * part};
    }
}
