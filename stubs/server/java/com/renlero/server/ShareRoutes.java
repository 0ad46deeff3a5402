/*
 * Stand-in booking API: the share-cab calls (part of BookingServer). Data share.json holds the
 * cars' seats and rates (shareCars), the routes with their pickup and drop points and kilometres
 * (shareRoutes) and the daily trips between cities (shareTrips, city ids of the pickup city list, oneway.json). A trip leaves at its
 * next time of day; a seat's fare is the car's rate for the route shared by its seats, plus service
 * tax. A seat is taken for a user when another user holds it (for shareHoldMinutes) or when a booking
 * of it has a payment chosen and is not cancelled.
 */
package com.renlero.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Map;

class ShareRoutes {

    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    private final BookingServer server;
    /** Held seats by trip id and seat: the user holding it and until when. */
    private final Map<String, JsonObject> holds = new LinkedHashMap<>();

    ShareRoutes(BookingServer server) {
        this.server = server;
    }

    void register(StandInServer http) {
        http.route("/api/V9/getOpenSharingCityList/", this::dropCities)
                .route("/api/V9/getSharePLSDLSRouteDetails/", this::trips)
                .route("/api/V9/getShareFareDetails/", this::seats)
                .route("/api/V9/holdBookSharingSeat/", this::holdSeat)
                .route("/api/V9/getConsumerBookPLSDLS/", this::points)
                .route("/api/V9/bookSharingSeat/", this::bookSeat);
    }

    private JsonObject trip(String tripId) {
        return find("shareTrips", "shareTripID", tripId);
    }

    private JsonObject find(String list, String field, String value) {
        for (JsonElement item : server.data.getAsJsonArray(list)) {
            if (item.getAsJsonObject().get(field).getAsString().equals(value)) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject route(JsonObject trip) {
        for (JsonElement route : server.data.getAsJsonArray("shareRoutes")) {
            JsonObject r = route.getAsJsonObject();
            if (r.get("fromCityId").equals(trip.get("fromCityId")) && r.get("toCityId").equals(trip.get("toCityId"))) {
                return r;
            }
        }
        throw new IllegalStateException("No route for trip " + trip);
    }

    private JsonArray seatsOf(JsonObject trip) {
        return server.data.getAsJsonObject("shareCars").getAsJsonObject(trip.get("carType").getAsString()).getAsJsonArray("seats");
    }

    /** The car's rate for the route's kilometres, shared by its seats. */
    private int perSeatFare(JsonObject trip) {
        JsonObject car = server.data.getAsJsonObject("shareCars").getAsJsonObject(trip.get("carType").getAsString());
        return (int) Math.round(route(trip).get("km").getAsDouble() * car.get("ratePerKm").getAsDouble() / seatsOf(trip).size());
    }

    private int serviceTax(int fare) {
        return (int) Math.ceil(fare * server.data.get("shareServiceTaxRate").getAsDouble() / 100);
    }

    /** The trip leaves at its time today, or tomorrow when that time has passed. */
    private LocalDateTime departure(JsonObject trip) {
        LocalDateTime today = LocalDateTime.now().with(LocalTime.parse(trip.get("time").getAsString()));
        return today.isAfter(LocalDateTime.now()) ? today : today.plusDays(1);
    }

    /** The booking that takes the seat (a payment chosen, not cancelled), or null. */
    private JsonObject booking(String tripId, String seat) {
        for (JsonObject booking : server.bookings.values()) {
            if (booking.has("shareTripID") && booking.get("shareTripID").getAsString().equals(tripId)
                    && booking.get("seatNumber").getAsString().equals(seat) && booking.has("paymentType")
                    && !"3".equals(booking.get("bookStatus").getAsString())) {
                return booking;
            }
        }
        return null;
    }

    private JsonObject liveHold(String tripId, String seat) {
        JsonObject hold = holds.get(tripId + "/" + seat);
        return hold != null && LocalDateTime.parse(hold.get("until").getAsString()).isAfter(LocalDateTime.now()) ? hold : null;
    }

    private boolean isTaken(String tripId, String seat, JsonObject user) {
        JsonObject hold = liveHold(tripId, seat);
        return booking(tripId, seat) != null || (hold != null && !hold.get("userId").equals(user.get("userId")));
    }

    /** The cities the pickup city's trips go to, each with its lowest fare per seat. */
    private JsonElement dropCities(StandInServer.Request request) {
        server.user(request);
        Map<String, JsonObject> drops = new LinkedHashMap<>();
        for (JsonElement item : server.data.getAsJsonArray("shareTrips")) {
            JsonObject trip = item.getAsJsonObject();
            if (!trip.get("fromCityId").getAsString().equals(request.param("cityId"))) {
                continue;
            }
            String toCityId = trip.get("toCityId").getAsString();
            int fare = perSeatFare(trip);
            JsonObject drop = drops.get(toCityId);
            if (drop == null || drop.get("perSeatFare").getAsInt() > fare) {
                drop = new JsonObject();
                drop.addProperty("dropCityId", toCityId);
                drop.add("dropCityName", trip.get("toCityName"));
                drop.addProperty("perSeatFare", fare);
                drops.put(toCityId, drop);
            }
        }
        JsonArray list = new JsonArray();
        drops.values().forEach(list::add);
        JsonObject answer = StandInServer.ok();
        answer.add("dropCities", list);
        return answer;
    }

    private static JsonArray places(JsonArray points) {
        JsonArray places = new JsonArray();
        for (JsonElement point : points) {
            JsonObject place = new JsonObject();
            place.add("customName", point.getAsJsonObject().get("name"));
            place.add("googleName", point.getAsJsonObject().get("address"));
            places.add(place);
        }
        return places;
    }

    /** The trips between two cities, by departure time, with their pickup and drop points. */
    private JsonElement trips(StandInServer.Request request) {
        server.user(request);
        JsonArray routes = new JsonArray();
        for (JsonElement item : server.data.getAsJsonArray("shareTrips")) {
            JsonObject trip = item.getAsJsonObject();
            if (trip.get("fromCityId").getAsString().equals(request.param("fromCityId"))
                    && trip.get("toCityId").getAsString().equals(request.param("toCityId"))) {
                JsonObject route = route(trip);
                JsonObject row = new JsonObject();
                row.add("shareTripID", trip.get("shareTripID"));
                row.add("pickupName", trip.get("fromCityName"));
                row.add("dropName", trip.get("toCityName"));
                row.add("time", trip.get("time"));
                row.add("carType", trip.get("carType"));
                row.add("pickupPoints", places(route.getAsJsonArray("pickupPoints")));
                row.add("dropPoints", places(route.getAsJsonArray("dropPoints")));
                routes.add(row);
            }
        }
        if (routes.size() == 0) {
            return StandInServer.error(0, "Sorry, no sharing cab runs on this route yet.");
        }
        JsonObject answer = StandInServer.ok();
        answer.add("routes", routes);
        return answer;
    }

    /** Each seat of the trip's car: "1" and the rider's first name when taken for this user, "0" when free; the fare per seat. */
    private JsonElement seats(StandInServer.Request request) {
        JsonObject user = server.user(request);
        String tripId = request.param("shareTripID");
        JsonObject trip = trip(tripId);
        if (trip == null) {
            return StandInServer.error(0, "Unknown trip " + tripId);
        }
        JsonObject answer = StandInServer.ok();
        synchronized (server) {
            for (JsonElement item : seatsOf(trip)) {
                String seat = item.getAsString();
                JsonObject booking = booking(tripId, seat);
                answer.addProperty(seat, isTaken(tripId, seat, user) ? "1" : "0");
                answer.addProperty(seat + "Name", booking == null ? "" : booking.get("passengerName").getAsString().split(" ")[0]);
            }
        }
        int fare = perSeatFare(trip);
        answer.addProperty("perSeatFare", fare);
        answer.addProperty("serviceTaxFare", String.valueOf(serviceTax(fare)));
        return answer;
    }

    /** Keeps a free seat for the user for shareHoldMinutes, letting go of the user's other seat on the trip. */
    private JsonElement holdSeat(StandInServer.Request request) {
        JsonObject user = server.user(request);
        String tripId = request.param("shareTripID");
        String seat = request.param("seatNumber");
        JsonObject trip = trip(tripId);
        if (trip == null || !seatsOf(trip).contains(new JsonPrimitive(seat))) {
            return StandInServer.error(0, "There is no seat " + seat + " on this trip");
        }
        synchronized (server) {
            if (isTaken(tripId, seat, user)) {
                return StandInServer.error(0, "Seat " + seat + " has just been taken by another rider. Please choose another seat.");
            }
            holds.values().removeIf(hold -> hold.get("tripId").getAsString().equals(tripId) && hold.get("userId").equals(user.get("userId")));
            JsonObject hold = new JsonObject();
            hold.addProperty("tripId", tripId);
            hold.add("userId", user.get("userId"));
            hold.addProperty("until", LocalDateTime.now().plusMinutes(server.data.get("shareHoldMinutes").getAsLong()).toString());
            holds.put(tripId + "/" + seat, hold);
        }
        JsonObject answer = StandInServer.ok();
        answer.addProperty("message", "Seat " + seat + " is kept for you for " + server.data.get("shareHoldMinutes").getAsInt() + " minutes");
        return answer;
    }

    private static JsonArray points(JsonArray points, LocalDateTime departure, String timeField) {
        JsonArray list = new JsonArray();
        for (JsonElement item : points) {
            JsonObject point = item.getAsJsonObject();
            JsonObject row = new JsonObject();
            row.add("plsSubRouteId", point.get("id"));
            row.addProperty(timeField, departure.plusMinutes(point.get("minutes").getAsLong()).format(DATE_TIME));
            row.add("plsSubRouteName", point.get("name"));
            row.addProperty("latitude", point.get("latitude").getAsString());
            row.addProperty("longitude", point.get("longitude").getAsString());
            row.add("plsSubRouteGooglePlacesAddress", point.get("address"));
            list.add(row);
        }
        return list;
    }

    /** The trip's pickup points with the time the cab is there, and its drop points with the time it arrives. */
    private JsonElement points(StandInServer.Request request) {
        server.user(request);
        JsonObject trip = trip(request.param("shareTripID"));
        if (trip == null) {
            return StandInServer.error(0, "Unknown trip " + request.param("shareTripID"));
        }
        JsonObject route = route(trip);
        JsonObject answer = StandInServer.ok();
        answer.add("sharePLSList", points(route.getAsJsonArray("pickupPoints"), departure(trip), "startTime"));
        answer.add("shareDLSList", points(route.getAsJsonArray("dropPoints"), departure(trip), "endTime"));
        return answer;
    }

    private static JsonObject point(JsonObject route, String list, String id) {
        for (JsonElement point : route.getAsJsonArray(list)) {
            if (point.getAsJsonObject().get("id").getAsString().equals(id)) {
                return point.getAsJsonObject();
            }
        }
        return null;
    }

    /** Books a seat the user holds or that is free; the booking waits for its payment (bookStatus 0). */
    private JsonElement bookSeat(StandInServer.Request request) {
        JsonObject user = server.user(request);
        String tripId = request.param("shareTripID");
        String seat = request.param("seatNumber");
        JsonObject trip = trip(tripId);
        if (!user.get("userId").getAsString().equals(request.param("userId")) || trip == null
                || !seatsOf(trip).contains(new JsonPrimitive(seat))) {
            return StandInServer.error(0, "We could not find this trip and seat");
        }
        JsonObject route = route(trip);
        JsonObject pickup = point(route, "pickupPoints", request.param("plsSubId"));
        JsonObject drop = point(route, "dropPoints", request.param("dlsSubId"));
        String name = request.param("passengerName") == null ? "" : request.param("passengerName").trim();
        if (pickup == null || drop == null) {
            return StandInServer.error(0, "Please select the pickup and drop points of this trip");
        }
        if (name.isEmpty() || request.param("passengerContactNo") == null || request.param("passengerContactNo").isEmpty()) {
            return StandInServer.error(0, "Please enter the passenger's name and mobile number");
        }
        LocalDateTime pickupTime = departure(trip).plusMinutes(pickup.get("minutes").getAsLong());
        int fare = perSeatFare(trip);
        int tax = serviceTax(fare);
        JsonObject booking = new JsonObject();
        synchronized (server) {
            if (isTaken(tripId, seat, user)) {
                return StandInServer.error(0, "Seat " + seat + " has just been taken by another rider. Please choose another seat.");
            }
            int bookId = 1001;
            while (server.bookings.containsKey(String.valueOf(bookId))) {
                bookId++;
            }
            booking.addProperty("bookId", bookId);
            booking.add("userId", user.get("userId"));
            booking.addProperty("tripType", "1");
            booking.addProperty("isSharing", "1");
            booking.addProperty("bookStatus", "0");
            booking.addProperty("rideStatus", "Booked");
            booking.addProperty("passengerName", name);
            booking.addProperty("passengerContactNo", request.param("passengerContactNo"));
            booking.add("pickUpCityName", trip.get("fromCityName"));
            booking.add("dropCityName", trip.get("toCityName"));
            booking.add("pickUpCityId", trip.get("fromCityId"));
            booking.add("dropCityId", trip.get("toCityId"));
            booking.add("pickupAddress", pickup.get("address"));
            booking.add("dropAddress", drop.get("address"));
            booking.add("pickupCityLat", pickup.get("latitude"));
            booking.add("pickupCityLong", pickup.get("longitude"));
            booking.add("dropCityLat", drop.get("latitude"));
            booking.add("dropCityLong", drop.get("longitude"));
            booking.addProperty("pickUpDate", pickupTime.toLocalDate().toString());
            booking.addProperty("pickUpTime", pickupTime.toLocalTime().toString());
            booking.addProperty("pickupDateTime", pickupTime.format(DATE_TIME));
            booking.addProperty("bookTime", pickupTime.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            booking.add("carType", trip.get("carType"));
            booking.addProperty("fareId", tripId);
            booking.addProperty("baseFareAmount", fare);
            booking.addProperty("serviceTax", tax);
            booking.addProperty("tollTaxAmount", 0);
            booking.addProperty("finalAmount", fare + tax);
            booking.addProperty("fareStructure", BookingServer.rupees(fare + tax));
            booking.addProperty("subPackageId", 0);
            booking.addProperty("subPackageName", "");
            booking.addProperty("shareTripID", tripId);
            booking.addProperty("seatNumber", seat);
            booking.addProperty("displayBookingId", "SH" + bookId);
            server.bookings.put(String.valueOf(bookId), booking);
        }
        JsonObject answer = booking.deepCopy();
        answer.addProperty("status", 1);
        // the booking as the payment and confirmation screens read it (ConfirmBookingModel)
        answer.addProperty("baseFare", fare);
        answer.add("serviceTaxRate", server.data.get("shareServiceTaxRate"));
        answer.addProperty("tollTax", 0);
        answer.add("fromCity", trip.get("fromCityName"));
        answer.add("toCity", trip.get("toCityName"));
        answer.addProperty("productInfo", "Sharing cab " + trip.get("fromCityName").getAsString() + " to " + trip.get("toCityName").getAsString() + ", seat " + seat);
        answer.addProperty("serviceId", tripId);
        answer.addProperty("seatId", seat);
        return answer;
    }
}
