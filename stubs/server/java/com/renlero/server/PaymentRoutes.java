/*
 * Stand-in booking API: the payment calls (part of BookingServer), on the user's bookings of
 * BookingServer.bookings; a booking it does not hold is refused as the other booking calls do.
 */
package com.renlero.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

class PaymentRoutes {

    /** paymentType: 1 cash, 3 wallet, 4 Paytm, 5 card, 6 net banking, 7 PayU Money. */
    private static final List<String> PAYMENT_TYPES = Arrays.asList("1", "3", "4", "5", "6", "7");
    /** The gateways a transaction id is saved for: 2 PayU, 4 Paytm. */
    private static final List<String> GATEWAYS = Arrays.asList("2", "4");

    private final BookingServer server;

    PaymentRoutes(BookingServer server) {
        this.server = server;
    }

    void register(StandInServer http) {
        http.route("/api/V9/updatePaymentType/", this::updatePaymentType)
                .route("/api/V9/savePaymentUniqueId/", this::savePaymentUniqueId)
                .route("/api/V9/walletRedeemStatus/", this::walletRedeemStatus)
                .route("/api/V9/getSeatDetails/", this::seatDetails);
    }

    /** The user's booking bookId; null if there is none or it is another user's. */
    private JsonObject booking(String bookId, JsonObject user) {
        JsonObject booking = server.bookings.get(bookId);
        return booking != null && booking.get("userId").equals(user.get("userId")) ? booking : null;
    }

    /** A refusal the payment screen shows with the helpline to call. */
    private JsonObject refuse(String message) {
        JsonObject answer = StandInServer.error(0, message);
        answer.add("help_line_number", server.data.getAsJsonObject("configuration").get("call_support"));
        return answer;
    }

    private JsonElement updatePaymentType(StandInServer.Request request) {
        JsonObject user = server.user(request);
        String bookId = request.param("bookId");
        if (bookId == null || bookId.isEmpty() || !user.get("userId").getAsString().equals(request.param("userId"))) {
            return refuse("We could not find this booking");
        }
        String paymentType = request.param("paymentType");
        boolean walletUsed = "1".equals(request.param("isWalletUsed"));
        double redeemAmount = walletUsed ? Double.parseDouble(request.param("redeemAmount")) : 0;
        if (!PAYMENT_TYPES.contains(paymentType)) {
            return refuse("Unknown payment type " + paymentType);
        }
        if (walletUsed && redeemAmount <= 0) {
            return refuse("There is nothing to redeem from your wallet");
        }
        synchronized (server) {
            JsonObject booking = booking(bookId, user);
            if (booking == null) {
                return refuse("We could not find this booking");
            }
            booking.addProperty("paymentType", paymentType);
            booking.addProperty("isWalletUsed", walletUsed ? "1" : "0");
            booking.addProperty("walletType", request.param("walletType"));
            booking.addProperty("redeemAmount", redeemAmount);
            booking.addProperty("redeemStatus", walletUsed ? "pending" : "none");
        }
        JsonObject answer = StandInServer.ok();
        answer.addProperty("bookId", bookId);
        answer.addProperty("message", "Payment type saved");
        return answer;
    }

    private JsonElement savePaymentUniqueId(StandInServer.Request request) {
        JsonObject user = server.user(request);
        String uniqueId = request.param("uniqueId");
        if (!GATEWAYS.contains(request.param("paymentType")) || uniqueId == null || uniqueId.isEmpty()) {
            return StandInServer.error(0, "A transaction id and its gateway (2 PayU, 4 Paytm) are needed");
        }
        synchronized (server) {
            JsonObject booking = booking(request.param("bookId"), user);
            if (booking == null) {
                return StandInServer.error(0, "We could not find this booking");
            }
            booking.addProperty("paymentUniqueId", uniqueId);
            booking.addProperty("paymentGateway", request.param("paymentType"));
        }
        return StandInServer.ok();
    }

    /** Settles the wallet redeems of the user's bookings that are still pending; answers what they add up to. */
    private JsonElement walletRedeemStatus(StandInServer.Request request) {
        JsonObject user = server.user(request);
        if (request.pathArgs.isEmpty() || !request.pathArgs.get(0).equals(user.get("userId").getAsString())) {
            return StandInServer.error(0, "You can only check your own wallet");
        }
        double redeemed = 0;
        JsonArray bookIds = new JsonArray();
        synchronized (server) {
            for (JsonObject booking : server.bookings.values()) {
                if (booking.get("userId").equals(user.get("userId")) && booking.has("redeemStatus")
                        && booking.get("redeemStatus").getAsString().equals("pending")) {
                    redeemed += booking.get("redeemAmount").getAsDouble();
                    bookIds.add(booking.get("bookId"));
                    booking.addProperty("redeemStatus", "redeemed");
                }
            }
        }
        JsonObject answer = StandInServer.ok();
        answer.addProperty("redeemAmount", (int) Math.round(redeemed));
        answer.add("bookIds", bookIds);
        return answer;
    }

    /** A share-cab seat is free unless another user's booking of that share trip holds it with a payment chosen. */
    private JsonElement seatDetails(StandInServer.Request request) {
        JsonObject user = server.user(request);
        String shareTripId = request.param("shareTripID");
        String seatNumber = request.param("seatNumber");
        synchronized (server) {
            for (JsonObject booking : server.bookings.values()) {
                if (booking.has("paymentType") && booking.has("shareTripID") && booking.has("seatNumber")
                        && booking.get("shareTripID").getAsString().equals(shareTripId)
                        && booking.get("seatNumber").getAsString().equals(seatNumber)
                        && !user.get("userId").equals(booking.get("userId"))) {
                    JsonObject answer = StandInServer.error(0, "Seat " + seatNumber + " has just been booked by another rider");
                    answer.addProperty("isSeatFree", false);
                    return answer;
                }
            }
        }
        JsonObject answer = StandInServer.ok();
        answer.addProperty("isSeatFree", true);
        return answer;
    }
}
