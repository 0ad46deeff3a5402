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

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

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

    private static JsonObject find(JsonObject section, String list, String idName, int id) {
        for (JsonElement element : section.getAsJsonArray(list)) {
            if (element.getAsJsonObject().get(idName).getAsInt() == id) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** The local package of that id, or null. */
    static JsonObject findPackage(BookingServer server, int subPackageId) {
        return find(server.data.getAsJsonObject("local"), "packages", "subPackageId", subPackageId);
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

    private static JsonArray cityList(JsonArray cities) {
        JsonArray answer = new JsonArray();
        for (JsonElement element : cities) {
            JsonObject city = new JsonObject();
            for (String field : new String[]{"cityId", "cityName", "cityLatitude", "cityLongitude"}) {
                city.add(field, element.getAsJsonObject().get(field));
            }
            answer.add(city);
        }
        return answer;
    }

    private JsonElement cities(StandInServer.Request request) {
        server.user(request);
        JsonObject answer = StandInServer.ok();
        answer.add("cityList", cityList(local().getAsJsonArray("cities")));
        return answer;
    }

    private JsonElement packages(StandInServer.Request request) {
        server.user(request);
        JsonObject city = find(local(), "cities", "cityId", request.intParam("cityId"));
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
        JsonObject cars = new JsonObject();
        for (JsonElement carElement : local().getAsJsonArray("cars")) {
            JsonObject car = carElement.getAsJsonObject();
            JsonObject capacity = new JsonObject();
            capacity.add("noOfPersons", car.get("noOfPersons"));
            capacity.add("noOfBags", car.get("noOfBags"));
            cars.add(car.get("carType").getAsString().toLowerCase(Locale.US), capacity);
        }
        JsonObject answer = StandInServer.ok();
        answer.add("packageList", packages);
        answer.add("cars", cars);
        return answer;
    }

    private JsonElement bookRide(StandInServer.Request request) {
        JsonObject user = server.user(request);
        int fareId = request.intParam("subPackageId");
        JsonObject subPackage = findPackage(server, fareId / 10);
        JsonObject car = find(local(), "cars", "carTypeId", fareId % 10);
        String passengerName = request.param("passengerName") == null ? "" : request.param("passengerName").trim();
        String passengerContactNo = request.param("passengerContactNo") == null ? "" : request.param("passengerContactNo").trim();
        String pickupAddress = request.param("pickupAddress") == null ? "" : request.param("pickupAddress").trim();
        if (!user.get("userId").getAsString().equals(request.param("userId"))) {
            return StandInServer.error(0, "We could not find your account");
        }
        if (subPackage == null || car == null) {
            return StandInServer.error(0, "This package is no longer offered");
        }
        if (request.param("couponCode") != null && !request.param("couponCode").trim().isEmpty()) {
            return StandInServer.error(0, "This coupon is not valid for this ride");
        }
        if (pickupAddress.isEmpty() || passengerName.length() < 2 || !passengerContactNo.matches("\\d{10}")) {
            return StandInServer.error(0, "Please give the pickup address and the passenger's name and mobile number");
        }
        Calendar pickup = Calendar.getInstance();
        try {
            pickup.setTime(new SimpleDateFormat("yyyy-MM-dd H:mm", Locale.US).parse(request.param("bookUtcDate") + " " + request.param("bookUtcTime")));
        } catch (ParseException | NullPointerException e) {
            return StandInServer.error(0, "Please choose the pickup date and time");
        }
        Calendar earliest = Calendar.getInstance();
        earliest.add(Calendar.HOUR_OF_DAY, local().get("minLeadHours").getAsInt());
        if (pickup.before(earliest)) {
            return StandInServer.error(0, "Please choose a pickup at least " + local().get("minLeadHours").getAsInt() + " hours from now");
        }
        JsonObject city = find(local(), "cities", "cityId", subPackage.get("cityId").getAsInt());
        double base = baseFare(subPackage, car);
        double payable = base + gst(base);
        JsonObject booking = new JsonObject();
        synchronized (server) {
            int bookId = 1001;
            for (String key : server.bookings.keySet()) {
                if (key.matches("\\d+")) {
                    bookId = Math.max(bookId, Integer.parseInt(key) + 1);
                }
            }
            String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(pickup.getTime());
            String time = new SimpleDateFormat("HH:mm", Locale.US).format(pickup.getTime());
            booking.addProperty("bookId", bookId);
            booking.addProperty("displayBookingId", "RNL" + bookId);
            booking.add("userId", user.get("userId"));
            booking.addProperty("tripType", "2");
            booking.addProperty("isSharing", "0");
            booking.addProperty("bookStatus", "0");
            booking.addProperty("rideStatus", "Booked");
            booking.addProperty("passengerName", passengerName);
            booking.addProperty("passengerContactNo", passengerContactNo);
            booking.add("pickUpCityName", city.get("cityName"));
            booking.add("dropCityName", city.get("cityName"));
            booking.add("pickUpCityId", city.get("cityId"));
            booking.add("dropCityId", city.get("cityId"));
            booking.addProperty("pickupAddress", pickupAddress);
            booking.addProperty("dropAddress", "");
            booking.addProperty("pickupCityLat", request.param("pickupCityLat"));
            booking.addProperty("pickupCityLong", request.param("pickupCityLong"));
            booking.add("dropCityLat", city.get("cityLatitude"));
            booking.add("dropCityLong", city.get("cityLongitude"));
            booking.addProperty("pickUpDate", date);
            booking.addProperty("pickUpTime", time);
            booking.addProperty("pickupDateTime", date + " " + time);
            booking.addProperty("bookTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
            booking.add("carType", car.get("carType"));
            booking.addProperty("fareId", fareId);
            booking.addProperty("baseFareAmount", base);
            booking.addProperty("serviceTax", gst(base));
            booking.addProperty("tollTaxAmount", 0);
            booking.addProperty("finalAmount", payable);
            booking.addProperty("fareStructure", "Rs " + new DecimalFormat("#,##0").format(payable));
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
            server.bookings.put(String.valueOf(bookId), booking);
        }
        JsonObject answer = booking.deepCopy();
        answer.addProperty("status", 1);
        answer.addProperty("message", "Your ride is booked, booking ID " + booking.get("bookId").getAsInt());
        return answer;
    }
}
