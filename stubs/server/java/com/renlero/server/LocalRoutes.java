/*
 * Stand-in booking API: the local package calls (part of BookingServer), from the data local
 * (cities, packages of hours and km in a city, cars): the package cities, the packages of a city
 * with the fare of each car, and the booking of a package's car (kept in BookingServer.bookings).
 *
 * A fare: base = package hours x car rate per hour + package km x car rate per km; payable = base +
 * GST (gstPercent of base); beyond the package, each hour and km costs the car's extra charges. A
 * package's car has fareId = subPackageId x 10 + carTypeId; the booking names that fare in its
 * subPackageId. The time slots of a package (OneWayRoutes) carry no fare of their own.
 *
 * SdrtRoutes answers the same two list paths for tripType "3" (same-day return) before these.
 */
package com.renlero.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Calendar;

class LocalRoutes {

    private final BookingServer server;

    LocalRoutes(BookingServer server) {
        this.server = server;
    }

    void register(StandInServer http) {
        http.route("/api/V9/localPackageList/", this::cities)
                .route("/api/V9/localPackageListByCity/", this::packages)
                .route("/api/V9/localpackageBookRide/", this::bookRide);
    }

    private JsonObject local() {
        return server.data.getAsJsonObject("local");
    }

    private JsonObject find(String list, String idName, int id) {
        return BookingServer.find(local(), list, idName, id);
    }

    /** The local package of that id, or null. */
    static JsonObject findPackage(BookingServer server, int subPackageId) {
        return BookingServer.find(server.data.getAsJsonObject("local"), "packages", "subPackageId", subPackageId);
    }

    private static String packageName(JsonObject subPackage) {
        return subPackage.get("hours").getAsInt() + " Hrs " + subPackage.get("km").getAsInt() + " Km";
    }

    private double baseFare(JsonObject subPackage, JsonObject car) {
        return subPackage.get("hours").getAsInt() * car.get("ratePerHour").getAsInt()
                + subPackage.get("km").getAsInt() * car.get("ratePerKm").getAsInt();
    }

    private double gst(double base) {
        return base * local().get("gstPercent").getAsInt() / 100;
    }

    private JsonElement cities(StandInServer.Request request) {
        server.user(request);
        JsonArray cities = new JsonArray();
        for (JsonElement element : local().getAsJsonArray("cities")) {
            cities.add(BookingServer.city(element.getAsJsonObject()));
        }
        JsonObject answer = StandInServer.ok();
        answer.add("cityList", cities);
        return answer;
    }

    private JsonElement packages(StandInServer.Request request) {
        server.user(request);
        JsonObject city = find("cities", "cityId", request.intParam("cityId"));
        if (city == null) {
            return StandInServer.error(0, "We do not offer local packages in this city yet");
        }
        JsonArray packages = new JsonArray();
        for (JsonElement element : local().getAsJsonArray("packages")) {
            JsonObject subPackage = element.getAsJsonObject();
            if (subPackage.get("cityId").equals(city.get("cityId"))) {
                JsonArray fares = new JsonArray();
                for (JsonElement carElement : local().getAsJsonArray("cars")) {
                    JsonObject car = carElement.getAsJsonObject();
                    JsonObject fare = new JsonObject();
                    fare.addProperty("fareId", subPackage.get("subPackageId").getAsInt() * 10 + car.get("carTypeId").getAsInt());
                    fare.add("carType", car.get("carType"));
                    fare.addProperty("baseFareAmount", baseFare(subPackage, car));
                    fare.addProperty("serviceTax", gst(baseFare(subPackage, car)));
                    fare.add("journeyHour", subPackage.get("hours"));
                    fare.add("extraHourCharge", car.get("extraHourCharge"));
                    fare.add("extraKilometerCharge", car.get("extraKilometerCharge"));
                    fares.add(fare);
                }
                JsonObject answer = new JsonObject();
                answer.add("subPackageId", subPackage.get("subPackageId"));
                answer.addProperty("subPackageName", packageName(subPackage));
                answer.add("subPackageFare", fares);
                packages.add(answer);
            }
        }
        JsonObject answer = StandInServer.ok();
        answer.add("packageList", packages);
        answer.add("cars", BookingServer.capacities(local().getAsJsonArray("cars")));
        return answer;
    }

    private JsonElement bookRide(StandInServer.Request request) {
        JsonObject user = server.user(request);
        int fareId = request.intParam("subPackageId");
        JsonObject subPackage = findPackage(server, fareId / 10);
        JsonObject car = find("cars", "carTypeId", fareId % 10);
        String packageError = subPackage == null || car == null ? "This package is no longer offered"
                : BookingServer.trimmed(request, "couponCode").isEmpty() ? null : "This coupon is not valid for this ride";
        JsonObject error = BookingServer.bookingError(request, user, packageError, local().get("minLeadHours").getAsInt());
        if (error != null) {
            return error;
        }
        Calendar pickup = BookingServer.pickup(request.param("bookUtcDate"), request.param("bookUtcTime"));
        JsonObject city = find("cities", "cityId", subPackage.get("cityId").getAsInt());
        double base = baseFare(subPackage, car);
        double payable = base + gst(base);
        synchronized (server) {
            JsonObject booking = server.newBooking(request, user, "2", city, city, pickup, car.get("carType"));
            booking.addProperty("fareId", fareId);
            booking.addProperty("baseFareAmount", base);
            booking.addProperty("serviceTax", gst(base));
            booking.addProperty("tollTaxAmount", 0);
            booking.addProperty("finalAmount", payable);
            booking.addProperty("fareStructure", BookingServer.rupees(payable));
            booking.addProperty("paymentType", "0");
            booking.add("subPackageId", subPackage.get("subPackageId"));
            booking.addProperty("subPackageName", packageName(subPackage));
            booking.addProperty("seatNumber", "");
            booking.addProperty("packageDuration", subPackage.get("hours").getAsInt() + ":00");
            // what the payment screen reads
            booking.add("fromCity", city.get("cityName"));
            booking.add("toCity", city.get("cityName"));
            booking.addProperty("packageName", packageName(subPackage));
            booking.addProperty("baseFare", base);
            booking.add("serviceTaxRate", local().get("gstPercent"));
            booking.addProperty("tollTax", 0);
            booking.addProperty("productInfo", city.get("cityName").getAsString() + " " + packageName(subPackage) + " "
                    + car.get("carType").getAsString());
            return BookingServer.booked(booking);
        }
    }
}
