/*
 * Stand-in booking API: the one-way booking calls (part of BookingServer), from the data oneWay
 * (cities, routes, cars, coupons, GSTIN holders): pickup cities, routes with their fares, time-slot
 * fares, coupon check, GSTIN search, the booking (kept in BookingServer.bookings) and the feedback of
 * a completed ride.
 *
 * A fare: base = route km x car rate per km + driver allowance (+ night charge for a pickup in the
 * night hours) - coupon discount; payable = base + GST (gstPercent of base) + the route's toll.
 * A route's car has fareId = routeId x 10 + carTypeId. The time slots also serve a local package's
 * booking form (LocalRoutes), without a fare.
 */
package com.renlero.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

class OneWayRoutes {

    private final BookingServer server;

    OneWayRoutes(BookingServer server) {
        this.server = server;
    }

    void register(StandInServer http) {
        http.route("/api/V9/getPickUpCity/", this::pickupCities)
                .route("/api/V9/routeListWithFare/", this::routes)
                .route("/api/V9/getDynamicTimeFare/", this::timeSlotFares)
                .route("/api/V9/validateCouponCode/", this::couponCheck)
                .route("/api/V9/searchGstDetails/", this::searchGst)
                .route("/api/V9/bookRide/", this::bookRide)
                .route("/api/V9/getpendingfeedbackid/", this::pendingFeedback)
                .route("/api/V9/insertBookingFeedback/", this::feedback);
    }

    private JsonObject oneWay() {
        return server.data.getAsJsonObject("oneWay");
    }

    private JsonObject find(String list, String idName, int id) {
        return BookingServer.find(oneWay(), list, idName, id);
    }

    private int number(String name) {
        return oneWay().get(name).getAsInt();
    }

    private static boolean isNight(int hour, int nightStart, int nightEnd) {
        return hour >= nightStart || hour < nightEnd;
    }

    /** Base fare of a car on a route for a pickup at that hour (-1: any day hour), before the coupon. */
    private double baseFare(JsonObject route, JsonObject car, int hour) {
        double base = route.get("km").getAsInt() * car.get("ratePerKm").getAsInt() + number("driverAllowance");
        if (hour >= 0 && isNight(hour, number("nightStartHour"), number("nightEndHour"))) {
            base += number("nightCharge");
        }
        return base;
    }

    private double gst(double base) {
        return base * number("gstPercent") / 100;
    }

    private double payable(JsonObject route, double base) {
        return base + gst(base) + route.get("tollTax").getAsInt();
    }

    private JsonElement pickupCities(StandInServer.Request request) {
        server.user(request);
        JsonArray cities = new JsonArray();
        for (JsonElement element : oneWay().getAsJsonArray("cities")) {
            if (element.getAsJsonObject().get("pickup").getAsBoolean()) {
                cities.add(BookingServer.city(element.getAsJsonObject()));
            }
        }
        JsonObject answer = StandInServer.ok();
        answer.add("cityName", cities);
        return answer;
    }

    private JsonElement routes(StandInServer.Request request) {
        server.user(request);
        JsonObject pickupCity = find("cities", "cityId", request.intParam("cityId"));
        if (pickupCity == null) {
            return StandInServer.error(0, "We do not serve this city yet");
        }
        JsonArray routes = new JsonArray();
        for (JsonElement element : oneWay().getAsJsonArray("routes")) {
            JsonObject route = element.getAsJsonObject();
            if (route.get("fromCityId").equals(pickupCity.get("cityId"))) {
                JsonObject dropCity = find("cities", "cityId", route.get("toCityId").getAsInt());
                JsonObject answer = new JsonObject();
                answer.add("routeId", route.get("routeId"));
                answer.addProperty("routeName", pickupCity.get("cityName").getAsString() + " To " + dropCity.get("cityName").getAsString());
                answer.add("dropCityName", dropCity.get("cityName"));
                answer.add("dropCityLatitude", dropCity.get("cityLatitude"));
                answer.add("dropCityLongitude", dropCity.get("cityLongitude"));
                answer.add("estimatedTime", route.get("travelTime"));
                JsonArray fares = new JsonArray();
                for (JsonElement carElement : oneWay().getAsJsonArray("cars")) {
                    JsonObject car = carElement.getAsJsonObject();
                    JsonObject fare = new JsonObject();
                    fare.addProperty("fareId", route.get("routeId").getAsInt() * 10 + car.get("carTypeId").getAsInt());
                    fare.add("carTypeId", car.get("carTypeId"));
                    fare.add("carType", car.get("carType"));
                    fare.addProperty("price", payable(route, baseFare(route, car, -1)));
                    fares.add(fare);
                }
                answer.add("fares", fares);
                routes.add(answer);
            }
        }
        JsonObject answer = StandInServer.ok();
        answer.add("routes", routes);
        answer.add("routeDetails", BookingServer.capacities(oneWay().getAsJsonArray("cars")));
        return answer;
    }

    private JsonElement timeSlotFares(StandInServer.Request request) {
        server.user(request);
        JsonObject route = find("routes", "routeId", request.intParam("routeId"));
        JsonObject car = find("cars", "carTypeId", request.intParam("carTypeId"));
        // a local package (routeId its subPackageId): its fare holds at any hour, so its slots carry none
        boolean localPackage = route == null && LocalRoutes.findPackage(server, request.intParam("routeId")) != null;
        Date day;
        try {
            day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(request.param("pickupDate"));
        } catch (ParseException | NullPointerException e) {
            return StandInServer.error(0, "Please choose a pickup date");
        }
        if (!localPackage && (route == null || car == null)) {
            return StandInServer.error(0, "This car is not offered on this route");
        }
        JsonArray slots = new JsonArray();
        Calendar slot = Calendar.getInstance();
        slot.setTime(day);
        Calendar earliest = BookingServer.earliestPickup(number("minLeadHours"));
        for (int minutes = 0; minutes < 24 * 60; minutes += number("slotMinutes")) {
            slot.set(Calendar.HOUR_OF_DAY, minutes / 60);
            slot.set(Calendar.MINUTE, minutes % 60);
            if (!slot.before(earliest)) {
                JsonObject fare = new JsonObject();
                fare.addProperty("time", String.format(Locale.US, "%d:%02d", minutes / 60, minutes % 60));
                fare.addProperty("amount", localPackage ? 0 : (int) Math.round(payable(route, baseFare(route, car, minutes / 60))));
                slots.add(fare);
            }
        }
        if (slots.size() == 0) {
            return StandInServer.error(3, "No more pickups can be booked on this date, please choose a later date");
        }
        JsonObject answer = StandInServer.ok();
        answer.add("fareList", slots);
        return answer;
    }

    /** The coupon's discount on that fare for the user, or an error answer. */
    private JsonObject coupon(String code, String tripType, JsonObject user, JsonObject route, JsonObject car) {
        for (JsonElement element : oneWay().getAsJsonArray("coupons")) {
            JsonObject coupon = element.getAsJsonObject();
            if (!coupon.get("couponCode").getAsString().equalsIgnoreCase(code)) {
                continue;
            }
            if (!coupon.getAsJsonArray("tripTypes").contains(new JsonPrimitive(String.valueOf(tripType)))) {
                return StandInServer.error(0, "This coupon is not valid for this ride");
            }
            if (coupon.has("firstRideOnly")) {
                for (JsonObject booking : server.bookings.values()) {
                    if (booking.get("userId").equals(user.get("userId")) && booking.has("tripType")) {
                        return StandInServer.error(0, "This coupon is for your first ride only");
                    }
                }
            }
            if (coupon.has("minFare") && baseFare(route, car, -1) < coupon.get("minFare").getAsInt()) {
                return StandInServer.error(0, "This coupon needs a base fare of at least Rs " + coupon.get("minFare").getAsInt());
            }
            JsonObject answer = StandInServer.ok();
            answer.add("couponCode", coupon.get("couponCode"));
            answer.add("discountAmount", coupon.get("discount"));
            answer.addProperty("message", "Coupon " + coupon.get("couponCode").getAsString() + " applied: Rs "
                    + coupon.get("discount").getAsInt() + " off the base fare");
            return answer;
        }
        return StandInServer.error(0, "Invalid coupon code");
    }

    private JsonElement couponCheck(StandInServer.Request request) {
        JsonObject user = server.user(request);
        int fareId = request.intParam("fareId");
        JsonObject route = find("routes", "routeId", fareId / 10);
        JsonObject car = find("cars", "carTypeId", fareId % 10);
        if (route == null || car == null) {
            return StandInServer.error(0, "This fare is no longer offered");
        }
        synchronized (server) {
            return coupon(request.param("couponCode"), request.param("tripType"), user, route, car);
        }
    }

    private JsonElement searchGst(StandInServer.Request request) {
        JsonObject user = server.user(request);
        String query = request.param("gstNumber") == null ? "" : request.param("gstNumber").trim().toUpperCase(Locale.US);
        if (query.length() < 3) {
            return StandInServer.error(0, "Please type at least 3 letters");
        }
        JsonArray holders = oneWay().getAsJsonArray("gstHolders").deepCopy();
        JsonElement own = server.data.getAsJsonObject("gstDetails").get(user.get("contact_number").getAsString());
        if (own != null) {
            holders.addAll(own.getAsJsonArray());
        }
        JsonArray found = new JsonArray();
        for (JsonElement element : holders) {
            JsonObject holder = element.getAsJsonObject();
            if (holder.get("holderName").getAsString().toUpperCase(Locale.US).contains(query)
                    || holder.get("gstNumber").getAsString().startsWith(query)) {
                found.add(holder);
            }
        }
        JsonObject answer = StandInServer.ok();
        answer.add("gstList", found);
        return answer;
    }

    private JsonElement bookRide(StandInServer.Request request) {
        JsonObject user = server.user(request);
        int fareId = request.intParam("fareId");
        JsonObject route = find("routes", "routeId", fareId / 10);
        JsonObject car = find("cars", "carTypeId", fareId % 10);
        JsonObject error = BookingServer.bookingError(request, user, route == null || car == null ? "This fare is no longer offered" : null,
                number("minLeadHours"));
        if (error != null) {
            return error;
        }
        Calendar pickup = BookingServer.pickup(request.param("bookUtcDate"), request.param("bookUtcTime"));
        JsonObject pickupCity = find("cities", "cityId", route.get("fromCityId").getAsInt());
        JsonObject dropCity = find("cities", "cityId", route.get("toCityId").getAsInt());
        String couponCode = BookingServer.trimmed(request, "couponCode");
        synchronized (server) {
            double discount = 0;
            if (!couponCode.isEmpty()) {
                JsonObject coupon = coupon(couponCode, request.param("tripType"), user, route, car);
                if (coupon.get("status").getAsInt() != 1) {
                    return coupon;
                }
                discount = coupon.get("discountAmount").getAsInt();
            }
            double base = baseFare(route, car, pickup.get(Calendar.HOUR_OF_DAY)) - discount;
            JsonObject booking = server.newBooking(request, user, "1", pickupCity, dropCity, pickup, car.get("carType"));
            booking.addProperty("dropAddress", request.param("dropAddress") == null ? "" : request.param("dropAddress"));
            booking.addProperty("dropCityLat", request.param("dropCityLat"));
            booking.addProperty("dropCityLong", request.param("dropCityLong"));
            booking.addProperty("fareId", fareId);
            booking.add("routeId", route.get("routeId"));
            booking.add("travelTime", route.get("travelTime"));
            booking.addProperty("couponCode", couponCode);
            booking.addProperty("discountAmount", discount);
            booking.addProperty("baseFareAmount", base);
            booking.addProperty("serviceTax", gst(base));
            booking.add("tollTaxAmount", route.get("tollTax"));
            booking.addProperty("finalAmount", payable(route, base));
            booking.addProperty("fareStructure", BookingServer.rupees(payable(route, base)));
            booking.addProperty("paymentType", request.param("paymentMode"));
            booking.addProperty("subPackageId", 0);
            booking.addProperty("subPackageName", "");
            booking.addProperty("seatNumber", "");
            // what the payment screen reads
            booking.add("fromCity", pickupCity.get("cityName"));
            booking.add("toCity", dropCity.get("cityName"));
            booking.addProperty("baseFare", base);
            booking.add("serviceTaxRate", oneWay().get("gstPercent"));
            booking.add("tollTax", route.get("tollTax"));
            booking.addProperty("productInfo", pickupCity.get("cityName").getAsString() + " To "
                    + dropCity.get("cityName").getAsString() + " " + car.get("carType").getAsString());
            rememberAddress(user, booking.get("pickupAddress").getAsString(), request.param("pickupCityLat"), request.param("pickupCityLong"));
            return BookingServer.booked(booking);
        }
    }

    /** The pickup address joins the user's recent addresses (data recentAddresses, by mobile number). */
    private void rememberAddress(JsonObject user, String address, String latitude, String longitude) {
        JsonObject recent = server.data.getAsJsonObject("recentAddresses");
        String mobile = user.get("contact_number").getAsString();
        if (!recent.has(mobile)) {
            recent.add(mobile, new JsonArray());
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("address", address);
        entry.addProperty("latitude", latitude);
        entry.addProperty("longitude", longitude);
        if (!recent.getAsJsonArray(mobile).contains(entry)) {
            recent.getAsJsonArray(mobile).add(entry);
        }
    }

    /** The user's latest completed ride that has no feedback yet. */
    private JsonElement pendingFeedback(StandInServer.Request request) {
        JsonObject user = server.user(request);
        if (request.pathArgs.isEmpty() || !request.pathArgs.get(0).equals(user.get("userId").getAsString())) {
            return StandInServer.error(0, "You can only see your own rides");
        }
        JsonObject pending = null;
        RidesRoutes rides = new RidesRoutes(server);
        synchronized (server) {
            for (JsonObject booking : server.bookings.values()) {
                if (booking.get("userId").equals(user.get("userId")) && booking.has("bookStatus")) {
                    // moved on by its clock first, as the My Rides calls do
                    rides.dispatch(booking, LocalDateTime.now());
                    if (booking.get("bookStatus").getAsString().equals("2") && !booking.has("feedback")) {
                        pending = booking;
                    }
                }
            }
        }
        if (pending == null) {
            return StandInServer.error(0, "No feedback is pending");
        }
        JsonObject answer = StandInServer.ok();
        answer.addProperty("pending_feedback_id", pending.get("bookId").getAsString());
        return answer;
    }

    private JsonElement feedback(StandInServer.Request request) {
        JsonObject user = server.user(request);
        JsonObject feedback = new JsonObject();
        for (String field : new String[]{"overallExperience", "cabCondition", "cabOnTime", "driverBehaviour"}) {
            int stars = request.intParam(field);
            if (stars < 1 || stars > 5) {
                return StandInServer.error(0, "Please rate each from 1 to 5 stars");
            }
            feedback.addProperty(field, stars);
        }
        synchronized (server) {
            JsonObject booking = server.bookings.get(request.param("bookId"));
            if (booking == null || !booking.get("userId").equals(user.get("userId"))) {
                return StandInServer.error(0, "We could not find this ride");
            }
            if (!booking.has("bookStatus") || !"2".equals(booking.get("bookStatus").getAsString())) {
                return StandInServer.error(0, "You can rate a ride once it is complete");
            }
            if (booking.has("feedback")) {
                return StandInServer.error(0, "You have already rated this ride");
            }
            booking.add("feedback", feedback);
        }
        JsonObject answer = StandInServer.ok();
        answer.addProperty("message", "Thank you for your feedback");
        return answer;
    }
}
