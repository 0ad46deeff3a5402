/*
 * Stand-in booking API: the same day return (SDRT) calls (part of BookingServer), from the data sdrt
 * (pickup cities, drop cities, routes, cars): the pickup cities and the routes of a city with each
 * car's fare (trip type 3 of localPackageList and localPackageListByCity), the pickup time slots of a
 * route, no coupon, and the booking of a ride (trip type 3 of bookRide, kept in BookingServer.bookings).
 *
 * A route goes from its pickup city to its drop city and back the same day and includes journeyKm.
 * A car's fare: base = journeyKm x car rate per km + driver allowance; service tax = gstPercent of the
 * base, rounded up to the rupee; each km beyond journeyKm costs the car's extraKmCharge. A route's
 * car has fareId = subPackageId x 10 + carTypeId. A pickup is at least minLeadHours from now and by
 * lastPickupHour, to be back the same day.
 */
package com.renlero.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

class SdrtRoutes {

    private final BookingServer server;

    SdrtRoutes(BookingServer server) {
        this.server = server;
    }

    /**
     * Answers trip type 3 and the routes' time slots, and hands the other calls of these paths on to
     * the routes registered for them before (the package lists of the local packages, the one-way
     * time slots, coupon check and booking): it is registered after those.
     */
    void register(StandInServer http) {
        StandInServer.Route packageCities = http.route("/api/V9/localPackageList/");
        StandInServer.Route packageLists = http.route("/api/V9/localPackageListByCity/");
        StandInServer.Route otherSlots = http.route("/api/V9/getDynamicTimeFare/");
        StandInServer.Route otherCoupons = http.route("/api/V9/validateCouponCode/");
        StandInServer.Route otherBooking = http.route("/api/V9/bookRide/");
        http.route("/api/V9/localPackageList/", request -> isSdrt(request) ? pickupCities(request) : packageCities.answer(request))
                .route("/api/V9/localPackageListByCity/", request -> isSdrt(request) ? routes(request) : packageLists.answer(request))
                .route("/api/V9/getDynamicTimeFare/", request -> find("routes", "subPackageId", request.intParam("routeId")) != null
                        ? timeSlots(request) : otherSlots.answer(request))
                .route("/api/V9/validateCouponCode/", request -> isSdrt(request)
                        ? StandInServer.error(0, "Coupons are not offered on same day return trips") : otherCoupons.answer(request))
                .route("/api/V9/bookRide/", request -> isSdrt(request) ? bookRide(request) : otherBooking.answer(request));
    }

    private static boolean isSdrt(StandInServer.Request request) {
        return "3".equals(request.param("tripType"));
    }

    private JsonObject sdrt() {
        return server.data.getAsJsonObject("sdrt");
    }

    private JsonObject find(String list, String idName, int id) {
        return BookingServer.find(sdrt(), list, idName, id);
    }

    private int number(String name) {
        return sdrt().get(name).getAsInt();
    }

    private double baseFare(JsonObject route, JsonObject car) {
        return route.get("journeyKm").getAsInt() * car.get("ratePerKm").getAsInt() + number("driverAllowance");
    }

    private double serviceTax(double base) {
        return Math.ceil(base * number("gstPercent") / 100);
    }

    private JsonElement pickupCities(StandInServer.Request request) {
        server.user(request);
        JsonObject answer = StandInServer.ok();
        answer.add("cityList", sdrt().getAsJsonArray("cities"));
        return answer;
    }

    /** The routes of a pickup city, each with its drop city and each car's fare, and the persons and bags each car takes. */
    private JsonElement routes(StandInServer.Request request) {
        server.user(request);
        JsonObject pickupCity = find("cities", "cityId", request.intParam("cityId"));
        if (pickupCity == null) {
            return StandInServer.error(0, "We do not serve this city yet");
        }
        JsonArray packages = new JsonArray();
        for (JsonElement element : sdrt().getAsJsonArray("routes")) {
            JsonObject route = element.getAsJsonObject();
            if (route.get("fromCityId").equals(pickupCity.get("cityId"))) {
                JsonObject dropCity = find("dropCities", "cityId", route.get("toCityId").getAsInt());
                JsonObject answer = new JsonObject();
                answer.add("subPackageId", route.get("subPackageId"));
                answer.addProperty("subPackageName", pickupCity.get("cityName").getAsString() + " To "
                        + dropCity.get("cityName").getAsString() + " To " + pickupCity.get("cityName").getAsString());
                answer.add("dropCityId", dropCity.get("cityId"));
                answer.add("dropCityName", dropCity.get("cityName"));
                JsonArray fares = new JsonArray();
                for (JsonElement carElement : sdrt().getAsJsonArray("cars")) {
                    JsonObject car = carElement.getAsJsonObject();
                    JsonObject fare = new JsonObject();
                    fare.addProperty("fareId", route.get("subPackageId").getAsInt() * 10 + car.get("carTypeId").getAsInt());
                    fare.add("carType", car.get("carType"));
                    fare.addProperty("baseFareAmount", baseFare(route, car));
                    fare.addProperty("serviceTax", serviceTax(baseFare(route, car)));
                    fare.add("journeyKilometer", route.get("journeyKm"));
                    fare.add("extraKilometerCharge", car.get("extraKmCharge"));
                    fares.add(fare);
                }
                answer.add("subPackageFare", fares);
                packages.add(answer);
            }
        }
        JsonObject answer = StandInServer.ok();
        answer.add("packageList", packages);
        answer.add("cars", BookingServer.capacities(sdrt().getAsJsonArray("cars")));
        return answer;
    }

    /** The pickup slots of a date for the route routeId (its subPackageId). */
    private JsonElement timeSlots(StandInServer.Request request) {
        server.user(request);
        Calendar slot = Calendar.getInstance();
        try {
            slot.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(request.param("pickupDate")));
        } catch (ParseException | NullPointerException e) {
            return StandInServer.error(0, "Please choose a pickup date");
        }
        JsonArray slots = new JsonArray();
        Calendar earliest = BookingServer.earliestPickup(number("minLeadHours"));
        for (int minutes = 0; minutes <= number("lastPickupHour") * 60; minutes += number("slotMinutes")) {
            slot.set(Calendar.HOUR_OF_DAY, minutes / 60);
            slot.set(Calendar.MINUTE, minutes % 60);
            if (!slot.before(earliest)) {
                JsonObject fare = new JsonObject();
                fare.addProperty("time", String.format(Locale.US, "%d:%02d", minutes / 60, minutes % 60));
                // the route's fare is the same at any hour
                fare.addProperty("amount", 0);
                slots.add(fare);
            }
        }
        if (slots.size() == 0) {
            return StandInServer.error(3, "No more same day returns can be booked on this date, please choose a later date");
        }
        JsonObject answer = StandInServer.ok();
        answer.add("fareList", slots);
        return answer;
    }

    /** A ride of trip type 3 on a route's car fare (fareId), from the pickup address and back the same day. */
    private JsonElement bookRide(StandInServer.Request request) {
        JsonObject user = server.user(request);
        int fareId = request.intParam("fareId");
        JsonObject route = find("routes", "subPackageId", fareId / 10);
        JsonObject car = find("cars", "carTypeId", fareId % 10);
        JsonObject error = BookingServer.bookingError(request, user, route == null || car == null ? "This fare is no longer offered" : null,
                number("minLeadHours"));
        if (error != null) {
            return error;
        }
        Calendar pickup = BookingServer.pickup(request.param("bookUtcDate"), request.param("bookUtcTime"));
        if (pickup.get(Calendar.HOUR_OF_DAY) * 60 + pickup.get(Calendar.MINUTE) > number("lastPickupHour") * 60) {
            return StandInServer.error(0, "To be back the same day, please choose a pickup by " + number("lastPickupHour") + ":00");
        }
        JsonObject pickupCity = find("cities", "cityId", route.get("fromCityId").getAsInt());
        JsonObject dropCity = find("dropCities", "cityId", route.get("toCityId").getAsInt());
        double base = baseFare(route, car);
        double payable = base + serviceTax(base);
        synchronized (server) {
            JsonObject booking = server.newBooking(request, user, "3", pickupCity, dropCity, pickup, car.get("carType"));
            booking.add("dropAddress", dropCity.get("cityName"));
            booking.addProperty("dropCityLat", dropCity.get("cityLatitude").getAsString());
            booking.addProperty("dropCityLong", dropCity.get("cityLongitude").getAsString());
            booking.addProperty("fareId", fareId);
            booking.addProperty("baseFareAmount", base);
            booking.addProperty("serviceTax", serviceTax(base));
            booking.addProperty("tollTaxAmount", 0);
            booking.addProperty("finalAmount", payable);
            booking.addProperty("fareStructure", BookingServer.rupees(payable));
            booking.addProperty("paymentType", request.param("paymentMode"));
            booking.add("subPackageId", route.get("subPackageId"));
            booking.addProperty("subPackageName", pickupCity.get("cityName").getAsString() + " To "
                    + dropCity.get("cityName").getAsString() + " To " + pickupCity.get("cityName").getAsString());
            booking.addProperty("seatNumber", "");
            booking.add("journeyKilometer", route.get("journeyKm"));
            booking.add("extraKilometerCharge", car.get("extraKmCharge"));
            // what the payment screen reads
            booking.add("fromCity", pickupCity.get("cityName"));
            booking.add("toCity", dropCity.get("cityName"));
            booking.addProperty("baseFare", base);
            booking.add("serviceTaxRate", sdrt().get("gstPercent"));
            booking.addProperty("tollTax", 0);
            booking.addProperty("productInfo", booking.get("subPackageName").getAsString() + " " + car.get("carType").getAsString());
            return BookingServer.booked(booking);
        }
    }
}
