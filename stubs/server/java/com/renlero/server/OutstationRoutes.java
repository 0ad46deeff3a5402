/*
 * Stand-in booking API: the outstation calls (part of BookingServer), from the data outstation (the
 * kinds of car of each city with their fare per km and the km a day is charged for at least; the
 * cars of each kind with what they cost per km more) and the one-way routes and cities: the kinds
 * of car of a city, the cars of a kind, the fare of a trip, and the booking of that fare through
 * the one-way booking calls (time slots, coupon check, bookRide), which it answers for an outstation
 * car (no coupon is offered on it) and hands on to OneWayRoutes otherwise.
 *
 * A fare: km x (kind's rate + car's extra rate) + driver allowance x days (km / the kind's km a day,
 * rounded up); payable = that + GST (gstPercent of it). The fare worked out last for a user and a
 * kind of car is what a booking of that kind costs.
 */
package com.renlero.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

class OutstationRoutes {

    private final BookingServer server;
    /** The fare worked out last, by user id and fareId. */
    private final Map<String, JsonObject> quotes = new LinkedHashMap<>();

    OutstationRoutes(BookingServer server) {
        this.server = server;
    }

    void register(StandInServer http) {
        StandInServer.Route oneWaySlots = http.route("/api/V9/getDynamicTimeFare/");
        StandInServer.Route oneWayBooking = http.route("/api/V9/bookRide/");
        StandInServer.Route oneWayCoupons = http.route("/api/V9/validateCouponCode/");
        http.route("/api/V9/getOutStationCarModels/", this::carModels)
                .route("/api/V9/getUniqueFare/", this::cars)
                .route("/api/V9/calculateOutStationFare/", this::fare)
                .route("/api/V9/getDynamicTimeFare/", request -> find("carModels", "modelId", request.intParam("carTypeId")) != null
                        ? timeSlots(request) : oneWaySlots.answer(request))
                .route("/api/V9/bookRide/", request -> quote(server.user(request), request.intParam("fareId")) != null
                        ? bookRide(request) : oneWayBooking.answer(request))
                .route("/api/V9/validateCouponCode/", request -> quote(server.user(request), request.intParam("fareId")) != null
                        ? StandInServer.error(0, "Coupons are not offered on outstation trips") : oneWayCoupons.answer(request));
    }

    private JsonObject outstation() {
        return server.data.getAsJsonObject("outstation");
    }

    private int number(String name) {
        return outstation().get(name).getAsInt();
    }

    private JsonObject find(String list, String idName, int id) {
        return BookingServer.find(outstation(), list, idName, id);
    }

    private JsonObject quote(JsonObject user, int fareId) {
        synchronized (server) {
            return quotes.get(user.get("userId").getAsString() + "/" + fareId);
        }
    }

    private JsonElement carModels(StandInServer.Request request) {
        server.user(request);
        JsonArray models = new JsonArray();
        int leastKm = Integer.MAX_VALUE;
        for (JsonElement element : outstation().getAsJsonArray("carModels")) {
            if (element.getAsJsonObject().get("cityId").getAsInt() == request.intParam("cityId")) {
                models.add(element);
                leastKm = Math.min(leastKm, element.getAsJsonObject().get("kmMultiplier").getAsInt());
            }
        }
        if (models.size() == 0) {
            return StandInServer.error(0, "We do not offer outstation trips from this city yet");
        }
        JsonObject answer = StandInServer.ok();
        answer.add("carModels", models);
        answer.addProperty("responseInfo", "A day is charged for at least " + leastKm + " km; driver allowance Rs "
                + number("driverAllowancePerDay") + " a day and " + number("gstPercent") + "% GST are added");
        return answer;
    }

    private JsonElement cars(StandInServer.Request request) {
        server.user(request);
        JsonArray cars = new JsonArray();
        for (JsonElement element : outstation().getAsJsonArray("carModels")) {
            JsonObject model = element.getAsJsonObject();
            if (model.get("cityId").getAsInt() == request.intParam("cityId") && model.get("categoryId").getAsInt() == request.intParam("categoryId")) {
                for (JsonElement car : outstation().getAsJsonArray("cars")) {
                    if (car.getAsJsonObject().get("categoryId").equals(model.get("categoryId"))) {
                        cars.add(car);
                    }
                }
            }
        }
        if (cars.size() == 0) {
            return StandInServer.error(2, "This kind of car is not offered in this city");
        }
        JsonObject answer = StandInServer.ok();
        answer.add("fareItems", cars);
        return answer;
    }

    /** The pickup of a request's date and time if it can still be booked, else null. */
    private static Calendar pickup(String date, String time, int minLeadHours) {
        Calendar pickup = BookingServer.pickup(date, time);
        return pickup == null || pickup.before(BookingServer.earliestPickup(minLeadHours)) ? null : pickup;
    }

    private JsonElement fare(StandInServer.Request request) {
        JsonObject user = server.user(request);
        JsonObject model = find("carModels", "fareId", request.intParam("fareId"));
        JsonObject car = find("cars", "premiumFareId", request.intParam("premiumFareId"));
        JsonObject route = BookingServer.find(server.data.getAsJsonObject("oneWay"), "routes", "routeId", request.intParam("routeId"));
        int km = request.intParam("kilometer");
        if (model == null || car == null || !car.get("categoryId").equals(model.get("categoryId"))) {
            return StandInServer.error(0, "This car is not offered for outstation trips");
        }
        if (route == null || !route.get("fromCityId").equals(model.get("cityId"))) {
            return StandInServer.error(0, "This trip does not start in this city");
        }
        int kmADay = model.get("kmMultiplier").getAsInt();
        if (km < kmADay) {
            return StandInServer.error(0, "An outstation trip is charged for at least " + kmADay + " km");
        }
        if (pickup(request.param("pickupDate"), request.param("pickupTime"), number("minLeadHours")) == null) {
            return StandInServer.error(0, "Please choose a pickup at least " + number("minLeadHours") + " hours from now");
        }
        int days = (km + kmADay - 1) / kmADay;
        double kmFare = km * (model.get("baseFare").getAsDouble() + car.get("premiumFareKm").getAsDouble());
        double base = kmFare + days * number("driverAllowancePerDay");
        JsonObject quote = new JsonObject();
        quote.add("fareId", model.get("fareId"));
        quote.add("premiumFareId", car.get("premiumFareId"));
        quote.add("routeId", route.get("routeId"));
        quote.addProperty("kilometer", km);
        quote.addProperty("days", days);
        quote.addProperty("carType", model.get("modelType").getAsString() + " (" + car.get("name").getAsString() + ")");
        quote.addProperty("totalKmFare", kmFare);
        quote.addProperty("totalDriverAllowence", days * number("driverAllowancePerDay"));
        quote.addProperty("baseFare", base);
        quote.addProperty("gstAmount", base * number("gstPercent") / 100);
        quote.addProperty("finalAmount", base + base * number("gstPercent") / 100);
        synchronized (server) {
            quotes.put(user.get("userId").getAsString() + "/" + model.get("fareId").getAsInt(), quote);
        }
        JsonObject answer = quote.deepCopy();
        answer.addProperty("status", 1);
        answer.addProperty("serviceTax", String.valueOf(number("gstPercent")));
        return answer;
    }

    /** The pickup times of a day from the earliest that can be booked; the fare is the car's whatever the time. */
    private JsonElement timeSlots(StandInServer.Request request) {
        server.user(request);
        JsonArray slots = new JsonArray();
        for (int minutes = 0; minutes < 24 * 60; minutes += number("slotMinutes")) {
            String time = String.format(Locale.US, "%d:%02d", minutes / 60, minutes % 60);
            if (pickup(request.param("pickupDate"), time, number("minLeadHours")) != null) {
                JsonObject slot = new JsonObject();
                slot.addProperty("time", time);
                slot.addProperty("amount", 0);
                slots.add(slot);
            }
        }
        if (slots.size() == 0) {
            return StandInServer.error(3, "No more pickups can be booked on this date, please choose a later date");
        }
        JsonObject answer = StandInServer.ok();
        answer.add("fareList", slots);
        return answer;
    }

    private JsonElement bookRide(StandInServer.Request request) {
        JsonObject user = server.user(request);
        JsonObject quote = quote(user, request.intParam("fareId"));
        JsonObject error = BookingServer.bookingError(request, user, null, number("minLeadHours"));
        if (error != null) {
            return error;
        }
        Calendar pickup = BookingServer.pickup(request.param("bookUtcDate"), request.param("bookUtcTime"));
        JsonObject oneWay = server.data.getAsJsonObject("oneWay");
        JsonObject route = BookingServer.find(oneWay, "routes", "routeId", quote.get("routeId").getAsInt());
        JsonObject pickupCity = BookingServer.find(oneWay, "cities", "cityId", route.get("fromCityId").getAsInt());
        JsonObject dropCity = BookingServer.find(oneWay, "cities", "cityId", route.get("toCityId").getAsInt());
        double base = quote.get("baseFare").getAsDouble();
        synchronized (server) {
            JsonObject booking = server.newBooking(request, user, "1", pickupCity, dropCity, pickup, quote.get("carType"));
            booking.add("fareId", quote.get("fareId"));
            booking.add("routeId", route.get("routeId"));
            booking.add("travelTime", route.get("travelTime"));
            booking.add("kilometer", quote.get("kilometer"));
            booking.addProperty("baseFareAmount", base);
            booking.add("serviceTax", quote.get("gstAmount"));
            booking.addProperty("tollTaxAmount", 0);
            booking.add("finalAmount", quote.get("finalAmount"));
            booking.addProperty("fareStructure", BookingServer.rupees(quote.get("finalAmount").getAsDouble()));
            booking.addProperty("paymentType", request.param("paymentMode"));
            booking.addProperty("subPackageId", 0);
            booking.addProperty("subPackageName", "");
            booking.addProperty("seatNumber", "");
            // what the payment screen reads
            booking.add("fromCity", pickupCity.get("cityName"));
            booking.add("toCity", dropCity.get("cityName"));
            booking.addProperty("baseFare", base);
            booking.add("serviceTaxRate", outstation().get("gstPercent"));
            booking.addProperty("tollTax", 0);
            booking.addProperty("productInfo", pickupCity.get("cityName").getAsString() + " To " + dropCity.get("cityName").getAsString()
                    + " " + quote.get("carType").getAsString() + ", " + quote.get("kilometer").getAsInt() + " km");
            return BookingServer.booked(booking);
        }
    }
}
