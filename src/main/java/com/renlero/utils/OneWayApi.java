/*
 * Wraps the booking server's HTTP endpoints with one method per call. Each method builds a JSON
 * body with org.json, or an empty body for GETs, wraps it in a StringEntity typed
 * application/json, and hands it to a loopj client with the caller's response handler. Results
 * therefore reach the caller only through that handler, and every method returns void. Two clients
 * are shared by all calls on an instance: an asynchronous one with a 60 s timeout carries most
 * requests, and a synchronous one with a 120 s timeout carries the configuration, location and
 * token requests and blocks the calling thread. Paths under /api/V9 always append an access_token
 * query parameter supplied by the caller, while paths under /rest/V9 take none and several send
 * the client id and secret instead.
 */
package com.renlero.utils;

import android.content.Context;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no per-call state in fields: each method builds its own body and entity, so calls share
 * only the context and the two clients made in the constructor.
 */
public class OneWayApi {

    /**
     * Log tag used by LogMsg; it is derived from the class itself, so it follows a rename of the
     * class.
     */
    private static final String TAG = OneWayApi.class.getSimpleName();
    /**
     * Passed as the first argument of every request and to AppUtils.getVersionCode. loopj uses
     * this argument to group requests so they can be cancelled per context.
     */
    private final Context context;
    /**
     * Asynchronous client shared by most calls. Its post and get return at once, and the outcome
     * arrives later through the handler, so code after a call cannot rely on the response.
     */
    private final com.loopj.android.http.AsyncHttpClient client;
    // second client with a longer timeout
    private final com.loopj.android.http.AsyncHttpClient client2;

    /**
     * Creates both clients once per instance, so each OneWayApi has its own pair, and the timeouts
     * set here apply to every call routed through the matching field.
     */
    public OneWayApi(Context con) {
        this.context = con;
        this.client = new com.loopj.android.http.AsyncHttpClient();
        // setTimeout takes milliseconds, so 60000 gives requests on client 60 s.
        this.client.setTimeout(60000);
        // SyncHttpClient extends AsyncHttpClient, which is why it fits the field's declared type.
        // It runs each request on the calling thread and returns only after the handler has been
        // called, so callers of client2 wait up to the 120 s set next. Android forbids network I/O
        // on the main thread, so those callers need a background thread.
        this.client2 = new com.loopj.android.http.SyncHttpClient();
        this.client2.setTimeout(120000);
    }


    /**
     * Sends every trace line of this class through AppUtils.logMessage under TAG. The URLs logged
     * by the methods are fixed literals, not built from AppConstants.API_URL, so they do not
     * reflect that constant's value.
     */
    private void LogMsg(String message) {
        AppUtils.logMessage(TAG, message);
    }

    /**
     * Fetches configuration with a blocking GET on client2. The client id and secret are appended
     * to the query without URL encoding; for example, client_id "7" and client_secret "s" give
     * ?clientId=7&clientSecret=s. The log line includes only the client id.
     */
    public void configurationGet(String client_id, String client_secret, com.loopj.android.http.AsyncHttpResponseHandler asyncHttpResponseHandler) {

        StringEntity entity = null;
        try {
            LogMsg("configurationGetApi Url https://api.booking-host.example/rest/V9/configuration/?clientId="+client_id);
            // An empty entity adds no body bytes; it lets this call use the get overload that
            // takes an entity and a content type.
            entity = new StringEntity("");
            entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));

            // Because client2 is a SyncHttpClient, the handler has already run, or the request has
            // timed out, by the time this line returns.
            client2.get(context, AppConstants.API_URL + "/rest/V9/configuration/?clientId="+client_id+"&clientSecret="+(client_secret),  entity, "application/json", asyncHttpResponseHandler);
        } catch (UnsupportedEncodingException e1) {
            // Reached only if the empty StringEntity cannot be built; then no request is sent and
            // the handler gets no callback.
            e1.printStackTrace();
        }


    }

    /**
     * Registers a user by posting profile fields, client credentials and device details to the
     * /rest registration path on the asynchronous client; no access token is sent. Only the URL is
     * logged, never the body, which holds the client secret.
     */
    public void userSignIn(String fullName, String code, String contact, String email, String client_id, String client_secret, String registerBy, String deviceId, String imei, com.loopj.android.http.AsyncHttpResponseHandler asyncHttpResponseHandler) {

        // The keys are put one by one in the order below; each value goes in as given, so the
        // caller's formatting of phone number, country code and e-mail reaches the server
        // unchanged.
        JSONObject jsonParams = new JSONObject();
        StringEntity entity = null;
        try {
            jsonParams.put("fullName", fullName);
            jsonParams.put("contactNo", contact);
            jsonParams.put("countryCode", code);
            jsonParams.put("emailId", email);
            jsonParams.put("clientId", client_id);
            jsonParams.put("clientSecret", client_secret);
            // Concatenating with an empty string turns each helper result into a String, and a
            // null becomes the four letters "null" rather than a missing key. The same holds for
            // imei below, so a null imei is sent as "imei":"null".
            jsonParams.put("osVersion", ""+ AppUtils.getOsVersion());
            jsonParams.put("osName", ""+ AppUtils.getOsCodename());
            jsonParams.put("imei", ""+ imei);
            // deviceId is put without concatenation. With Android's org.json, putting a null value
            // removes the key, so a null deviceId leaves the key out of the body instead of
            // sending "null".
            jsonParams.put("deviceId", deviceId);
            jsonParams.put("deviceType", "android");
            jsonParams.put("deviceName", "" + AppUtils.getDeviceName());
            jsonParams.put("appVersion",""+ AppUtils.getVersionCode(context));
            // type is the fixed string "2", so it is a JSON string, not a number; deviceType above
            // is always "android" on this path.
            jsonParams.put("type", "2");
            jsonParams.put("register_by", registerBy);


            LogMsg("userSignInApi Url https://api.booking-host.example/rest/V9/registration");

            // The body is encoded as UTF-8, so names and addresses outside Latin-1 keep their
            // characters. The entity's Content-Type is set next, and the same type is also passed
            // to post.
            entity = new StringEntity(jsonParams.toString(), HTTP.UTF_8);

            entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));

            // post returns at once; the registration outcome reaches only
            // asyncHttpResponseHandler.
            client.post(context, AppConstants.API_URL + "/rest/V9/registration", entity, "application/json", asyncHttpResponseHandler);

        } catch (JSONException e) {
            // If building the body fails, the stack trace is printed and nothing is posted, so the
            // handler is never called. The same catch pattern closes every body-building method
            // below.
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
    /**
     * Posts the share trip id under the key shareTripID. JSON keys are case-sensitive, and the
     * same spelling is used by holdBookSharingSeat, getConsumerBookPLSDLS, bookSharingSeat and
     * getSeatDetails.
     */
    public void getShareFareDetails(String shareTripId, String accessToken, com.loopj.android.http.AsyncHttpResponseHandler responseHandler) {

        JSONObject jsonParams = new JSONObject();
        StringEntity entity = null;
        try {
            jsonParams.put("shareTripID", shareTripId);


            LogMsg("call get Share details Url https://api.booking-host.example/api/V9/getShareFareDetails/");
            // Unlike the registration, OTP and token calls, this and most /api calls log the full
            // JSON body as well as the URL.
            LogMsg("get share details Params " + jsonParams.toString());

            entity = new StringEntity(jsonParams.toString(), HTTP.UTF_8);

            entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));

            // The access token goes into the query as given, with no encoding. A token containing
            // & or + would change the query, so callers pass it already URL-safe.
            client.post(context, AppConstants.API_URL + "/api/V9/getShareFareDetails/?access_token=" + accessToken, entity, "application/json", responseHandler);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
    /**
     * Sends the same two-field body as getSeatDetails, {shareTripID, seatNumber}, but to the hold
     * path. seatNumber is a String, so it is sent as a JSON string: "3" rather than 3.
     */
    public void holdBookSharingSeat(String shareTripId, String seatNumber, String accessToken, com.loopj.android.http.AsyncHttpResponseHandler responseHandler) {

        JSONObject jsonParams = new JSONObject();
        StringEntity entity = null;
        try {
            jsonParams.put("shareTripID", shareTripId);
            jsonParams.put("seatNumber", seatNumber);


            LogMsg("call seat hold  Url https://api.booking-host.example/api/V9/holdBookSharingSeat/");
            LogMsg("get seat hold Params " + jsonParams.toString());

            entity = new StringEntity(jsonParams.toString(), HTTP.UTF_8);

            entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));

            client.post(context, AppConstants.API_URL + "/api/V9/holdBookSharingSeat/?access_token=" + accessToken, entity, "application/json", responseHandler);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }
    /**
     * Posts only the share trip id; the body is identical to getShareFareDetails and only the path
     * differs.
     */
    public void getConsumerBookPLSDLS(String shareTripId, String accessToken, com.loopj.android.http.AsyncHttpResponseHandler responseHandler) {

        JSONObject jsonParams = new JSONObject();
        StringEntity entity = null;
        try {
            jsonParams.put("shareTripID", shareTripId);


            LogMsg("call GETPICKUPDROPLISTAPI  Url https://api.booking-host.example/api/V9/getConsumerBookPLSDLS/");
            LogMsg("get GETPICKUPDROPLISTAPI Params " + jsonParams.toString());

            entity = new StringEntity(jsonParams.toString(), HTTP.UTF_8);

            entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));

            client.post(context, AppConstants.API_URL + "/api/V9/getConsumerBookPLSDLS/?access_token=" + accessToken, entity, "application/json", responseHandler);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a calendar permission record for the current user. The user id is not a parameter; it
     * is read from preferences.
     */
    public void saveCalendarPermission(String accessToken, String permissionType, String message, com.loopj.android.http.AsyncHttpResponseHandler responseHandler) {

        JSONObject jsonParams = new JSONObject();
        StringEntity entity = null;

        // The id is read under the key user_id with the Facebook SDK's application context rather
        // than the stored context, and it defaults to an empty string, so with no stored id the
        // body carries "userId":"". This read sits outside the try, so anything it throws reaches
        // the caller.
        String consumerId = PrefsHelper.getString(com.facebook.FacebookSdk.getApplicationContext(), "user_id", "");
        try {
            jsonParams.put("userId", consumerId);
            jsonParams.put("message", message);
            jsonParams.put("permissionType", permissionType);


            LogMsg("call add Calendar permission Url https://api.booking-host.example/api/V9/saveCalendarPermission/");
            LogMsg("add Calendar permission Params " + jsonParams.toString());

            entity = new StringEntity(jsonParams.toString(), HTTP.UTF_8);

            entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));

            // The token goes in the query while the user id goes in the body, so both must refer
            // to the same user for the record to match.
            client.post(context, AppConstants.API_URL + "/api/V9/saveCalendarPermission/?access_token=" + accessToken, entity, "application/json", responseHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a booking id and a ratings string to the feedback path. ratings is sent exactly as the
     * caller formatted it, with no parsing or range check here.
     */
    public void giveRideFeedback(String bookingId, String ratings, String accessToken, com.loopj.android.http.AsyncHttpResponseHandler responseHandler) {

        JSONObject jsonParams = new JSONObject();
        StringEntity entity = null;
        try {
            jsonParams.put("bookingId", bookingId);
            jsonParams.put("ratings", ratings);


            LogMsg("giveRideFeedbackApi Url https://api.booking-host.example/api/V9/userFeedback/");
            LogMsg("giveRideFeedbackApi Params " + jsonParams.toString());

            entity = new StringEntity(jsonParams.toString(), HTTP.UTF_8);

            entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));

            client.post(context, AppConstants.API_URL + "/api/V9/userFeedback/?access_token=" + accessToken, entity, "application/json", responseHandler);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }
    /**
     * Verifies an OTP by posting user id, OTP and client credentials on the asynchronous client.
     * Like the other /rest calls it takes no access token, and only the URL is logged.
     */
    public void otpVerification(String userId, String otp, String client_id, String client_secret, com.loopj.android.http.AsyncHttpResponseHandler responseHandler) {

        JSONObject jsonParams = new JSONObject();
        StringEntity entity = null;
        try {
            jsonParams.put("userId", userId);
            jsonParams.put("otp", otp);
            jsonParams.put("clientId", client_id);
            jsonParams.put("clientSecret", client_secret);


            LogMsg("otpVerificationApi Url https://api.booking-host.example/rest/V9/otpVerification");

            entity = new StringEntity(jsonParams.toString(), HTTP.UTF_8);

            entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));

            client.post(context, AppConstants.API_URL + "/rest/V9/otpVerification", entity, "application/json", responseHandler);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * GETs the pending-feedback id with the consumer id as a path segment before the token query;
     * consumer_id "42" yields .../getpendingfeedbackid/42/?access_token=... . Neither value is
     * encoded, so a null id puts the text null in the path.
     */
    public void checkPendingFeedback(String accessToken, String consumer_id, com.loopj.android.http.AsyncHttpResponseHandler responseHandler) {

        StringEntity entity = null;
        try {
            LogMsg("check pending feedback Url https://api.booking-host.example/api/V9/getpendingfeedbackid/");
            entity = new StringEntity("");

            entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));

            // The content type rides on an empty entity, as in configurationGet; nothing is sent
            // in the body.
            client.get(context, AppConstants.API_URL + "/api/V9/getpendingfeedbackid/"+consumer_id + "/?access_token=" + accessToken, entity, "application/json", responseHandler);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same shape as checkPendingFeedback: an empty-body GET with the consumer id as a path
     * segment. Here the id is also included in the logged URL.
     */
    public void fetchUserProfile(String consumer_id, String accessToken, com.loopj.android.http.AsyncHttpResponseHandler responseHandler) {
        StringEntity entity = null;
        try {
            LogMsg("fetchUserProfileApi Url https://api.booking-host.example/api/V9/getuserprofile/" + consumer_id + "/");
            entity = new StringEntity("");

            entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));

            client.get(context, AppConstants.API_URL + "/api/V9/getuserprofile/" + consumer_id + "/?access_token=" + accessToken, entity, "application/json", responseHandler);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a ride-history query. displayRecord is a String here and is sent as a JSON string,
     * whereas pullToRefreshMyRide sends it as a number: "10" against 10.
     */
    public void fetchMyRides(String consumerId, String bookId, String displayRecord, String pastOrFuture, String accessToken, com.loopj.android.http.AsyncHttpResponseHandler responseHandler) {

        JSONObject jsonParams = new JSONObject();
        StringEntity entity = null;
        try {
            jsonParams.put("userId", consumerId);
            jsonParams.put("bookId", bookId);
            jsonParams.put("displayRecord", displayRecord);
            jsonParams.put("pastOrFuture", pastOrFuture);


            LogMsg("fetchMyRidesApi Url https://api.booking-host.example/api/V9/rideHistory/");
            LogMsg("fetchMyRidesApi Params " + jsonParams.toString());

            entity = new StringEntity(jsonParams.toString(), HTTP.UTF_8);

            entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));

            client.post(context, AppConstants.API_URL + "/api/V9/rideHistory/?access_token=" + accessToken, entity, "application/json", responseHandler);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the user id and the booking id, the latter under the key bookId, to the ride-detail
     * path.
     */
    public void fetchRideDetail(String consumerId, String bookingid, String accessToken, com.loopj.android.http.AsyncHttpResponseHandler responseHandler) {

        JSONObject jsonParams = new JSONObject();
        StringEntity entity = null;
        try {
            jsonParams.put("userId", consumerId);
            jsonParams.put("bookId", bookingid);


            LogMsg("fetchRideDetailApi Url https://api.booking-host.example/api/V9/rideDetail/");
            LogMsg("fetchRideDetailApi Params " + jsonParams.toString());

            entity = new StringEntity(jsonParams.toString(), HTTP.UTF_8);

            entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));

            client.post(context, AppConstants.API_URL + "/api/V9/rideDetail/?access_token=" + accessToken, entity, "application/json", responseHandler);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a cancellation, with the caller's reason under cancel_reason and the booking under
     * bookId.
     */
    public void cancelRide(String consumerId, String bookingid, String reason, String accessToken, com.loopj.android.http.AsyncHttpResponseHandler responseHandler) {

        JSONObject jsonParams = new JSONObject();
        StringEntity entity = null;
        try {
            jsonParams.put("userId", consumerId);
            jsonParams.put("bookId", bookingid);
            jsonParams.put("cancel_reason", reason);
            // cancel_from is put as an int, so the body holds the number 2 ("cancel_from":2). In
            // contrast, booking_from and type elsewhere are sent as the string "2".
            jsonParams.put("cancel_from", 2);


            LogMsg("cancelRideApi Url https://api.booking-host.example/api/V9/cancelRide/");
            LogMsg("cancelRideApi Params " + jsonParams.toString());

            entity = new StringEntity(jsonParams.toString(), HTTP.UTF_8);

            entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));

            client.post(context, AppConstants.API_URL + "/api/V9/cancelRide/?access_token=" + accessToken, entity, "application/json", responseHandler);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts only a booking id to a /rest path on the asynchronous client, with no access token in
     * either the query or the body.
     */
    public void driverLocationApi(String bookingId, com.loopj.android.http.AsyncHttpResponseHandler responseHandler) {

        JSONObject jsonParams = new JSONObject();
        StringEntity entity = null;
        try {
            jsonParams.put("bookingId", bookingId);


            LogMsg("getDriverLocationApi Url https://api.booking-host.example/rest/V9/getMapDriverLocation");
            LogMsg("driverLocationApi Params " + jsonParams.toString());

            entity = new StringEntity(jsonParams.toString(), HTTP.UTF_8);
            entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
            client.post(context, AppConstants.API_URL + "/rest/V9/getMapDriverLocation", entity, "application/json", responseHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Books a ride by posting passenger, schedule, pickup, drop and payment fields. fareId is an
     * int and goes out as a JSON number, while the coordinates are Strings and go out as JSON
     * strings, for example "12.97".
     */
    public void bookRideFunction(String consumerId, int fareId, String passenger_name, String passenger_contact, String selectedDate, String selectedTime, String pickupLoc, String pickLatitude, String pickLongitude, String dropoffLoc, String dropLatitude, String dropLongitude, String paymentType, String remindMeTime, String accessToken, String couponCode, String tripType, com.loopj.android.http.AsyncHttpResponseHandler responseHandler) {

        JSONObject jsonParams = new JSONObject();
        StringEntity entity = null;
        try {
            jsonParams.put("userId", consumerId);
            jsonParams.put("fareId", fareId);
            jsonParams.put("passengerName", passenger_name);
            jsonParams.put("passengerContactNo", passenger_contact);
            // Date and time are sent as two separate strings in whatever format the caller built;
            // no parsing or time-zone conversion happens here.
            jsonParams.put("bookUtcDate", selectedDate);
            jsonParams.put("bookUtcTime", selectedTime);
            jsonParams.put("pickupAddress", pickupLoc);
            jsonParams.put("pickupCityLat", pickLatitude);
            jsonParams.put("pickupCityLong", pickLongitude);
            jsonParams.put("dropAddress", dropoffLoc);
            jsonParams.put("dropCityLat", dropLatitude);
            jsonParams.put("dropCityLong", dropLongitude);
            jsonParams.put("paymentMode", paymentType);
            // The argument named remindMeTime is sent under the key clientTimeZone.
            jsonParams.put("clientTimeZone", remindMeTime);

            // booking_from is fixed to the string "2" here, whereas bookLocalPackageRide takes it
            // from the caller.
            jsonParams.put("booking_from", "2");
            jsonParams.put("tripType", tripType);
            // Because org.json's put drops null values, a null couponCode leaves the key out
            // entirely, while an empty string sends "couponCode":"".
            jsonParams.put("couponCode", couponCode);

            LogMsg("bookRideFunctionApi Url https://api.booking-host.example/api/V9/bookRide/");
            LogMsg("bookRideFunctionApi Params " + jsonParams.toString());

            entity = new StringEntity(jsonParams.toString(), HTTP.UTF_8);

            entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));

            client.post(context, AppConstants.API_URL + "/api/V9/bookRide/?access_token=" + accessToken, entity, "application/json", responseHandler);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the user's position through client2, so this call blocks its thread until the
     * handler has run or the 120 s timeout passes.
     */
    public void updateUserLatLong(String userId, String lat, String longt, String accessToken, com.loopj.android.http.AsyncHttpResponseHandler responseHandler) {

        JSONObject jsonParams = new JSONObject();
        StringEntity entity = null;
        try {
            jsonParams.put("userId",userId);
            jsonParams.put("latitude",lat);
            jsonParams.put("longitude",longt);
            // deviceType is the string "2" here, while userSignIn and updateUserDeviceId send
            // "android" under the same key.
            jsonParams.put("deviceType","2");


            LogMsg("updateUserLatLongApi Url https://api.booking-host.example/api/V9/updateUserLocation/");
            LogMsg("updateUserLatLongApi Params " + jsonParams.toString());

            // This StringEntity is built without a charset, so the body uses the entity default
            // (ISO-8859-1 in Apache HttpClient 4) instead of the UTF-8 used by most other methods.
            entity = new StringEntity((jsonParams).toString());

            entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));

            // client2 is synchronous, so when this line returns the response has already been
            // delivered to responseHandler.
            client2.post(context, AppConstants.API_URL + "/api/V9/updateUserLocation/?access_token="+accessToken, entity, "application/json", responseHandler);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Books a local package. Unlike bookRideFunction, it has no drop fields or payment mode, names
     * the package by subPackageId (an int, so a JSON number) and takes booking_from from the
     * caller.
     */
    public void bookLocalPackageRide(String consumerId, int subPackageId, String passenger_name, String passenger_contact, String selectedDate, String selectedTime, String pickupLoc, String CityLat, String CityLong, String remindMeTime,String bookingFrom, String tripType, String accessToken, String couponCode, com.loopj.android.http.AsyncHttpResponseHandler responseHandler) {

        JSONObject jsonParams = new JSONObject();
        StringEntity entity = null;
        try {
            jsonParams.put("userId", consumerId);
            jsonParams.put("booking_from", bookingFrom);
            jsonParams.put("pickupCityLat", CityLat);
            jsonParams.put("pickupCityLong", CityLong);
            jsonParams.put("pickupAddress", pickupLoc);
            jsonParams.put("bookUtcDate", selectedDate);
            jsonParams.put("bookUtcTime", selectedTime);
            jsonParams.put("passengerName", passenger_name);
            jsonParams.put("passengerContactNo", passenger_contact);
            // As in bookRideFunction, the argument named remindMeTime is sent under
            // clientTimeZone.
            jsonParams.put("clientTimeZone", remindMeTime);
            jsonParams.put("tripType", tripType);
            jsonParams.put("subPackageId", subPackageId);
            jsonParams.put("couponCode", couponCode);


            LogMsg("bookLocalPackageRideApi Url https://api.booking-host.example/api/V9/localpackageBookRide/");
            LogMsg("bookLocalPackageRideApi Params " + jsonParams.toString());

            entity = new StringEntity(jsonParams.toString(), HTTP.UTF_8);

            entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));

            client.post(context, AppConstants.API_URL + "/api/V9/localpackageBookRide/?access_token=" + accessToken, entity, "application/json", responseHandler);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }


    /**
     * Books seats on a share trip. The pickup and drop stop ids go under plsSubId and dlsSubId and
     * the seat value under seatNumber, all as JSON strings, alongside the same passenger, address
     * and payment fields as bookRideFunction.
     */
    public void bookSharingSeat(String consumerId, String numberOfSeat, String shareTripPickId, String shareTripDropId, String tripID, String passenger_name, String passenger_contact, String selectedDate, String selectedTime, String pickupLoc, String pickLatitude, String pickLongitude, String dropoffLoc, String dropLatitude, String dropLongitude, String paymentMode, String clientTimeZone, String accessToken, String tripType, com.loopj.android.http.AsyncHttpResponseHandler responseHandler) {

        JSONObject jsonParams = new JSONObject();
        StringEntity entity = null;
        try {
            jsonParams.put("userId", consumerId);
            jsonParams.put("seatNumber", numberOfSeat);
            jsonParams.put("plsSubId", shareTripPickId);
            jsonParams.put("dlsSubId", shareTripDropId);
            jsonParams.put("shareTripID", tripID);
            jsonParams.put("passengerName", passenger_name);
            jsonParams.put("passengerContactNo", passenger_contact);
            jsonParams.put("bookUtcDate", selectedDate);
            jsonParams.put("bookUtcTime", selectedTime);
            jsonParams.put("pickupAddress", pickupLoc);
            jsonParams.put("pickupCityLat", pickLatitude);
            jsonParams.put("pickupCityLong", pickLongitude);
            jsonParams.put("dropAddress", dropoffLoc);
            jsonParams.put("dropCityLat", dropLatitude);
            jsonParams.put("dropCityLong", dropLongitude);
            jsonParams.put("paymentMode", paymentMode);
            jsonParams.put("clientTimeZone", clientTimeZone);

            // booking_from is fixed to "2" as in bookRideFunction, but this path sends no
            // couponCode key.
            jsonParams.put("booking_from", "2");
            jsonParams.put("tripType", tripType);

            LogMsg("bookSharingSeat Url https://api.booking-host.example/api/V9/bookSharingSeat/");
            LogMsg("bookSharingSeat Params " + jsonParams.toString());

            entity = new StringEntity(jsonParams.toString(), HTTP.UTF_8);

            entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));

            client.post(context, AppConstants.API_URL + "/api/V9/bookSharingSeat/?access_token=" + accessToken, entity, "application/json", responseHandler);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty-body GET whose only parameter is the access token in the query.
     */
    public void fetchTransactionHistory(String accessToken, com.loopj.android.http.AsyncHttpResponseHandler responseHandler) {
        StringEntity entity = null;
        try {
            LogMsg("fetchTransactionHistoryApi Url https://api.booking-host.example/api/V9/walletTransactionHistory/");
            entity = new StringEntity("");

            entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));

            client.get(context, AppConstants.API_URL + "/api/V9/walletTransactionHistory/?access_token=" + accessToken, entity, "application/json", responseHandler);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts client credentials and the contact number to the /rest access-token path on client2.
     * The request itself carries no access token, and the method blocks the calling thread until
     * the handler has been called. Only the URL is logged.
     */
    public void fetchRefreshToken(String clientId, String clientSecret, String contactNo, com.loopj.android.http.AsyncHttpResponseHandler responseHandler) {

        JSONObject jsonParams = new JSONObject();
        StringEntity entity = null;
        try {
            jsonParams.put("clientId", clientId);
            jsonParams.put("clientSecret", clientSecret);
            jsonParams.put("contactNo", contactNo);

            LogMsg("fetchRefreshTokenApi Url https://api.booking-host.example/rest/V9/getAccessToken");

            entity = new StringEntity(jsonParams.toString(), HTTP.UTF_8);

            entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));

            // Sent on client2 with its 120 s timeout, so a slow server holds the caller here for
            // up to two minutes.
            client2.post(context, AppConstants.API_URL + "/rest/V9/getAccessToken", entity, "application/json", responseHandler);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * Empty-body GET of the pickup city list, keyed only by the access token.
     */
    public void fetchPickupCities(String accessToken, com.loopj.android.http.AsyncHttpResponseHandler responseHandler) {

        StringEntity entity = null;
        try {
            LogMsg("fetchPickupCityApi Url https://api.booking-host.example/api/V9/getPickUpCity/");
            entity = new StringEntity("");

            entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));

            client.get(context, AppConstants.API_URL + "/api/V9/getPickUpCity/?access_token=" + accessToken, entity, "application/json", responseHandler);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts {tripType} to the local package list path. fetchSDRTPickupCityList sends the identical
     * body to the same path, so the two requests differ only in their log text.
     */
    public void fetchLocalPackageCityList(String tripType, String accessToken, com.loopj.android.http.AsyncHttpResponseHandler responseHandler) {

        JSONObject jsonParams = new JSONObject();
        StringEntity entity = null;
        try {
            jsonParams.put("tripType", tripType);

            LogMsg("fetchLocalPackageCityListApi Url https://api.booking-host.example/api/V9/localPackageList/");
            LogMsg("fetchLocalPackageCityListApi Params " + jsonParams.toString());

            entity = new StringEntity(jsonParams.toString(), HTTP.UTF_8);

            entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));

            client.post(context, AppConstants.API_URL + "/api/V9/localPackageList/?access_token=" + accessToken, entity, "application/json", responseHandler);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a booking id under bookId, an address under emailId and the caller's type string to
     * the emailinvoice path.
     */
    public void rideInvoiceSend(String bookingId, String email, String type, String accessToken, com.loopj.android.http.AsyncHttpResponseHandler responseHandler) {

        JSONObject jsonParams = new JSONObject();
        StringEntity entity = null;
        try {
            jsonParams.put("bookId", bookingId);
            jsonParams.put("emailId", email);
            jsonParams.put("type", type);

            LogMsg("rideInvoiceSendApi Url https://api.booking-host.example/api/V9/emailinvoice/");
            LogMsg("rideInvoiceSendApi Params " + jsonParams.toString());

            entity = new StringEntity(jsonParams.toString(), HTTP.UTF_8);

            entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));

            client.post(context, AppConstants.API_URL + "/api/V9/emailinvoice/?access_token=" + accessToken, entity, "application/json", responseHandler);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the caller's JSONArray of events under event_list, together with the user id read from
     * preferences as in saveCalendarPermission.
     */
    public void addCalendarEvents(String access_token, JSONArray eventlist, com.loopj.android.http.AsyncHttpResponseHandler responseHandler) {

        JSONObject jsonParams = new JSONObject();
        StringEntity entity = null;

        // The user id read is outside the try here too, and with nothing stored it yields an empty
        // string.
        String consumerId = PrefsHelper.getString(com.facebook.FacebookSdk.getApplicationContext(), "user_id", "");
        try {
            jsonParams.put("userId", consumerId);
            // A null eventlist removes the key, leaving a body with only userId; an empty array
            // sends "event_list":[].
            jsonParams.put("event_list", eventlist);


            LogMsg("call add Calendar event Url https://api.booking-host.example/api/V9/addCalendarEvents/");
            LogMsg("add Calendar event Params " + jsonParams.toString());

            entity = new StringEntity(jsonParams.toString(), HTTP.UTF_8);

            entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));

            client.post(context, AppConstants.API_URL + "/api/V9/addCalendarEvents/?access_token=" + access_token, entity, "application/json", responseHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts {cityId} to the route-list-with-fare path.
     */
    public void fetchCityRoutes(String cityId, String accessToken, com.loopj.android.http.AsyncHttpResponseHandler responseHandler) {

        JSONObject jsonParams = new JSONObject();
        StringEntity entity = null;
        try {
            jsonParams.put("cityId", cityId);


            LogMsg("fetchCityRoutesApi Url https://api.booking-host.example/api/V9/routeListWithFare/");
            LogMsg("fetchCityRoutesApi Params " + jsonParams.toString());

            // Like updateUserLatLong, this entity is built without a charset, so the default
            // entity charset applies instead of UTF-8.
            entity = new StringEntity((jsonParams).toString());

            entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));

            client.post(context, AppConstants.API_URL + "/api/V9/routeListWithFare/?access_token=" + accessToken, entity, "application/json", responseHandler);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts tripType and cityId to the localPackageListByCity path; fetchCityLocalPackagesList
     * builds the same body for the same path.
     */
    public void fetchSDRTCityRouteList(String tripType, String cityId, String accessToken, com.loopj.android.http.AsyncHttpResponseHandler responseHandler) {

        JSONObject jsonParams = new JSONObject();
        StringEntity entity = null;
        try {
            jsonParams.put("tripType", tripType);
            jsonParams.put("cityId", cityId);

            LogMsg("fetchSDRTCityRouteListApi Url https://api.booking-host.example/api/V9/localPackageListByCity/");
            LogMsg("fetchSDRTCityRouteListApi Params " + jsonParams.toString());

            entity = new StringEntity(jsonParams.toString(), HTTP.UTF_8);

            entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));

            client.post(context, AppConstants.API_URL + "/api/V9/localPackageListByCity/?access_token=" + accessToken, entity, "application/json", responseHandler);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * The same request as fetchLocalPackageCityList, differing only in the text written to the
     * log.
     */
    public void fetchSDRTPickupCityList(String tripType, String accessToken, com.loopj.android.http.AsyncHttpResponseHandler responseHandler) {

        JSONObject jsonParams = new JSONObject();
        StringEntity entity = null;
        try {
            jsonParams.put("tripType", tripType);

            LogMsg("fetchSDRTPickupCityListApi Url https://api.booking-host.example/api/V9/localPackageList/");
            LogMsg("fetchSDRTPickupCityListApi Params " + jsonParams.toString());

            entity = new StringEntity(jsonParams.toString(), HTTP.UTF_8);

            entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));

            client.post(context, AppConstants.API_URL + "/api/V9/localPackageList/?access_token=" + accessToken, entity, "application/json", responseHandler);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both fareId and type are ints, so the body holds JSON numbers, for example
     * {"fareId":15,"type":1}, not strings.
     */
    public void fetchUpdateFarePrice(int fareId, int type, String accessToken, com.loopj.android.http.AsyncHttpResponseHandler responseHandler) {

        JSONObject jsonParams = new JSONObject();
        StringEntity entity = null;
        try {
            jsonParams.put("fareId", fareId);
            jsonParams.put("type", type);


            LogMsg("fetchUpdateFarePriceApi Url https://api.booking-host.example/api/V9/getUpdateFareRate/");
            LogMsg("fetchUpdateFarePriceApi Params " + jsonParams.toString());

            entity = new StringEntity(jsonParams.toString(), HTTP.UTF_8);

            entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));

            client.post(context, AppConstants.API_URL + "/api/V9/getUpdateFareRate/?access_token=" + accessToken, entity, "application/json", responseHandler);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * The same request as fetchSDRTCityRouteList: tripType and cityId posted to
     * localPackageListByCity.
     */
    public void fetchCityLocalPackagesList(String tripType, String cityId, String accessToken, com.loopj.android.http.AsyncHttpResponseHandler responseHandler) {

        JSONObject jsonParams = new JSONObject();
        StringEntity entity = null;
        try {
            jsonParams.put("tripType", tripType);
            jsonParams.put("cityId", cityId);


            LogMsg("fetchCityLocalPackagesListApi Url https://api.booking-host.example/api/V9/localPackageListByCity/");
            LogMsg("fetchCityLocalPackagesListApi Params " + jsonParams.toString());

            entity = new StringEntity(jsonParams.toString(), HTTP.UTF_8);

            entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));

            client.post(context, AppConstants.API_URL + "/api/V9/localPackageListByCity/?access_token=" + accessToken, entity, "application/json", responseHandler);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the sub route category id as a JSON number under SubRouteCategoryId, the only key in
     * this class that starts with a capital letter. Keys are case-sensitive, so that spelling is
     * exactly what is sent.
     */
    public void fetchUpdateLocalPackagePrice(int subRouteCategoryId, String accessToken, com.loopj.android.http.AsyncHttpResponseHandler responseHandler) {

        JSONObject jsonParams = new JSONObject();
        StringEntity entity = null;
        try {
            jsonParams.put("SubRouteCategoryId", subRouteCategoryId);


            LogMsg("fetchUpdateLocalPackagePriceApi Url https://api.booking-host.example/api/V9/getUpdateLoaclPackageRate/");
            LogMsg("fetchUpdateLocalPackagePriceApi Params " + jsonParams.toString());

            entity = new StringEntity(jsonParams.toString(), HTTP.UTF_8);

            entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));

            client.post(context, AppConstants.API_URL + "/api/V9/getUpdateLoaclPackageRate/?access_token=" + accessToken, entity, "application/json", responseHandler);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the new device token, the previous one and the same device description as userSignIn,
     * through a client created for this call alone.
     */
    public void updateUserDeviceId(String userId, String devicetoken,String previousdevicetoken, String access_token, String imei1, com.loopj.android.http.AsyncHttpResponseHandler responseHandler) {

        JSONObject jsonParams = new JSONObject();
        StringEntity entity = null;
        try {

            jsonParams.put("deviceId", devicetoken);
            // The old token goes under previousKey and the new one under deviceId; a null
            // previousdevicetoken drops the previousKey entry.
            jsonParams.put("previousKey", previousdevicetoken);
            jsonParams.put("osVersion", ""+ AppUtils.getOsVersion());
            jsonParams.put("osName", ""+ AppUtils.getOsCodename());
            // As in userSignIn, the empty-string concatenation sends a null imei1 as "null" rather
            // than omitting the key.
            jsonParams.put("imei", ""+ imei1);
            jsonParams.put("deviceType", "android");
            jsonParams.put("deviceName",""+AppUtils.getDeviceName());
            jsonParams.put("appVersion",""+AppUtils.getVersionCode(context));
            jsonParams.put("userId", userId);

            LogMsg("updateUserDeviceId Url https://api.booking-host.example/api/V9/updateDeviceDetail/");
            LogMsg("updateUserDeviceId Params " + jsonParams.toString());

            entity = new StringEntity(jsonParams.toString(), HTTP.UTF_8);

            entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));

            // dedicated client with a longer timeout for this call
            com.loopj.android.http.SyncHttpClient client = new com.loopj.android.http.SyncHttpClient();
            // This local client shadows the field of the same name, so the 60 s field client is
            // not used here. Being a SyncHttpClient with a 120 s timeout, it blocks the calling
            // thread until the handler has run. A new instance is created on every call and is not
            // kept.
            client.setTimeout(120000);
            client.post(context, AppConstants.API_URL + "/api/V9/updateDeviceDetail/?access_token="+access_token, entity, "application/json", responseHandler);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the booking id, a payment unique id and the payment type. Unlike the other methods,
     * the body is built without a charset, and the single catch takes every exception, including
     * any thrown by post, so failures are printed rather than reaching the caller.
     */
    public void savePaymentUniqueId(String access_token, String bookId, String uniqueId,
                                    String paymentType, com.loopj.android.http.AsyncHttpResponseHandler responseHandler) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("bookId",bookId);
            jsonObject.put("uniqueId",uniqueId);
            jsonObject.put("paymentType",paymentType);

            LogMsg("savePaymentUniqueId URL https://api.booking-host.example/api/V9/savePaymentUniqueId/");
            LogMsg("savePaymentUniqueId Params " + jsonObject.toString());

            // No charset is given, so the entity default applies rather than UTF-8.
            StringEntity entity = new StringEntity(jsonObject.toString());

            entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));

            client.post(context, AppConstants.API_URL + "/api/V9/savePaymentUniqueId/?access_token="+access_token, entity, "application/json", responseHandler);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts the chosen payment type with wallet details; all three wallet fields are converted to
     * strings before being put.
     */
    public void updatePaymentMethod(String consumerId, String bookingid, String method, String accessToken,boolean apiReturn, int walletType, double payAmount, com.loopj.android.http.AsyncHttpResponseHandler responseHandler) {

        JSONObject jsonParams = new JSONObject();
        StringEntity entity = null;
        try {
            jsonParams.put("userId", consumerId);
            jsonParams.put("bookId", bookingid);
            jsonParams.put("paymentType", method);
            // apiReturn becomes "1" when true and "0" when false.
            jsonParams.put("isWalletUsed", String.valueOf(apiReturn ? 1 : 0));
            jsonParams.put("walletType",String.valueOf(walletType));
            // String.valueOf on a double keeps a decimal part, so 150 becomes "150.0" and 0.1 +
            // 0.2 becomes "0.30000000000000004"; the amount is not rounded here.
            jsonParams.put("redeemAmount",String.valueOf(payAmount));


            LogMsg("updatePaymentMethodApi Url https://api.booking-host.example/api/V9/updatePaymentType/");
            LogMsg("updatePaymentMethodApi Params " + jsonParams.toString());

            entity = new StringEntity(jsonParams.toString(), HTTP.UTF_8);

            entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));

            client.post(context, AppConstants.API_URL + "/api/V9/updatePaymentType/?access_token="+accessToken, entity, "application/json", responseHandler);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the new full name and e-mail. No user id is sent; besides these two fields, the
     * request carries only the access token.
     */
    public void updateUserProfile(String fullName, String emailId, String accessToken, com.loopj.android.http.AsyncHttpResponseHandler responseHandler) {

        JSONObject jsonParams = new JSONObject();
        StringEntity entity = null;
        try {
            jsonParams.put("fullName", fullName);
            jsonParams.put("emailId", emailId);

            LogMsg("updateUserProfileApi Url https://api.booking-host.example/api/V9/updateprofile/");
            LogMsg("updateUserProfileApi Params " + jsonParams.toString());

            entity = new StringEntity(jsonParams.toString(), HTTP.UTF_8);

            entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));

            client.post(context, AppConstants.API_URL + "/api/V9/updateprofile/?access_token="+accessToken, entity, "application/json", responseHandler);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    
    /**
     * Empty-body GET of the wallet redeem status with the consumer id as a path segment, for
     * example .../walletRedeemStatus/42/?access_token=... , the same shape as fetchUserProfile.
     */
    public void verifyRedeemPayment(String consumer_id, String accessToken, com.loopj.android.http.AsyncHttpResponseHandler responseHandler) {
        StringEntity entity = null;
        try {
            LogMsg("verifyRedeemPaymentApi Url https://api.booking-host.example/api/V9/walletRedeemStatus/" + consumer_id + "/");
            entity = new StringEntity("");

            entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));

            client.get(context, AppConstants.API_URL + "/api/V9/walletRedeemStatus/" + consumer_id + "/?access_token=" + accessToken, entity, "application/json", responseHandler);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts four feedback fields for a booking. The tripID argument is sent under bookId, not
     * under a trip key.
     */
    public void submitFeedback(String overall_experience, String cab_condition, String cab_on_time, String driver_behaviour, String tripID, String accessToken, com.loopj.android.http.AsyncHttpResponseHandler responseHandler) {

        JSONObject jsonParams = new JSONObject();
        StringEntity entity = null;
        try {
            // The four ratings are Strings and are sent as JSON strings in the caller's format;
            // nothing here limits their range.
            jsonParams.put("bookId", tripID);
            jsonParams.put("overallExperience", overall_experience);
            jsonParams.put("cabCondition", cab_condition);
            jsonParams.put("cabOnTime", cab_on_time);
            jsonParams.put("driverBehaviour", driver_behaviour);

            LogMsg("call submit feedback Url https://api.booking-host.example/api/V9/insertBookingFeedback/");
            LogMsg("submit feedback Params " + jsonParams.toString());

            entity = new StringEntity(jsonParams.toString(), HTTP.UTF_8);

            entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));

            client.post(context, AppConstants.API_URL + "/api/V9/insertBookingFeedback/?access_token=" + accessToken, entity, "application/json", responseHandler);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts user id and client credentials to the /rest resend path on the asynchronous client. No
     * OTP or access token is sent, and only the URL is logged.
     */
    public void otpResendVerification(String userId, String clientId, String clientSecret, com.loopj.android.http.AsyncHttpResponseHandler responseHandler) {

        JSONObject jsonParams = new JSONObject();
        StringEntity entity = null;
        try {
            jsonParams.put("userId", userId);
            jsonParams.put("clientId", clientId);
            jsonParams.put("clientSecret", clientSecret);

            LogMsg("otpResendVerificationApi Url https://api.booking-host.example/rest/V9/resendOTP");

            entity = new StringEntity(jsonParams.toString(), HTTP.UTF_8);

            entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));

            client.post(context, AppConstants.API_URL + "/rest/V9/resendOTP", entity, "application/json", responseHandler);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * The only call with neither a body nor any parameter. It uses the plain get overload, so no
     * content type is set, and it has no try block, so anything thrown by get reaches the caller.
     */
    public void getCancelationReason(com.loopj.android.http.AsyncHttpResponseHandler responseHandler) {
        LogMsg("getCancelationReason Url https://api.booking-host.example/rest/V9/getCancelationReason");
        client.get(context, AppConstants.API_URL + "/rest/V9/getCancelationReason", responseHandler);
    }

    /**
     * Empty-body GET keyed only by the access token, like fetchTransactionHistory.
     */
    public void referAppMessage(String accessToken, com.loopj.android.http.AsyncHttpResponseHandler responseHandler) {
        StringEntity entity = null;
        try {
            LogMsg("referAppMessageApi Url https://api.booking-host.example/api/V9/referAppMessage/");
            entity = new StringEntity("");

            entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));

            client.get(context, AppConstants.API_URL + "/api/V9/referAppMessage/?access_token=" + accessToken, entity, "application/json", responseHandler);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts the coupon code with the fare id (an int, sent as a JSON number) and the trip type to
     * the coupon validation path. bookRideFunction sends a code under the same couponCode key.
     */
    public void applyDiscountCoupon(String consumerId, int fareId, String couponCode, String tripType, String accessToken, com.loopj.android.http.AsyncHttpResponseHandler responseHandler) {

        JSONObject jsonParams = new JSONObject();
        StringEntity entity = null;
        try {
            jsonParams.put("userId", consumerId);
            jsonParams.put("fareId", fareId);
            jsonParams.put("couponCode", couponCode);
            jsonParams.put("tripType", tripType);


            LogMsg("applyDiscountCouponApi Url https://api.booking-host.example/api/V9/validateCouponCode/");
            LogMsg("applyDiscountCouponApi Params " + jsonParams.toString());

            entity = new StringEntity(jsonParams.toString(), HTTP.UTF_8);

            entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));

            client.post(context, AppConstants.API_URL + "/api/V9/validateCouponCode/?access_token="+accessToken, entity, "application/json", responseHandler);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Like fetchMyRides but without a bookId, and with displayRecord as an int, so 10 is sent as
     * 10, not "10".
     */
    public void pullToRefreshMyRide(String consumerId, int displayRecord, String pastOrFuture, String accessToken, com.loopj.android.http.AsyncHttpResponseHandler responseHandler) {

        JSONObject jsonParams = new JSONObject();
        StringEntity entity = null;
        try {
            jsonParams.put("userId", consumerId);
            jsonParams.put("displayRecord", displayRecord);
            jsonParams.put("pastOrFuture", pastOrFuture);

            LogMsg("pullToRefreshMyRideApi Url https://api.booking-host.example/api/V9/fullToRefresh/");
            LogMsg("pullToRefreshMyRideApi Params " + jsonParams.toString());

            entity = new StringEntity(jsonParams.toString(), HTTP.UTF_8);

            entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));

            client.post(context, AppConstants.API_URL + "/api/V9/fullToRefresh/?access_token="+accessToken, entity, "application/json", responseHandler);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts {cityId} to the open sharing city list path.
     */
    public void getOpenSharingCityList(String cityId, String accessToken, com.loopj.android.http.AsyncHttpResponseHandler responseHandler) {

        JSONObject jsonParams = new JSONObject();
        StringEntity entity = null;
        try {
            jsonParams.put("cityId", cityId);

            LogMsg("getOpenSharingCityList Url https://api.booking-host.example/api/V9/getOpenSharingCityList/");
            LogMsg("getOpenSharingCityList Params " + jsonParams.toString());

            entity = new StringEntity(jsonParams.toString(), HTTP.UTF_8);

            entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));

            client.post(context, AppConstants.API_URL + "/api/V9/getOpenSharingCityList/?access_token=" + accessToken, entity, "application/json", responseHandler);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the from and to city ids, both as JSON strings, to the share route details path.
     */
    public void getSharePLSDLSRoute(String fromCityId, String toCityId, String accessToken, com.loopj.android.http.AsyncHttpResponseHandler responseHandler) {

        JSONObject jsonParams = new JSONObject();
        StringEntity entity = null;
        try {
            jsonParams.put("fromCityId", fromCityId);
            jsonParams.put("toCityId", toCityId);


            LogMsg("get PLS DLS Route Url https://api.booking-host.example/api/V9/getSharePLSDLSRouteDetails/");
            LogMsg("get PLS DLS Route Params " + jsonParams.toString());

            entity = new StringEntity(jsonParams.toString(), HTTP.UTF_8);

            entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));

            client.post(context, AppConstants.API_URL + "/api/V9/getSharePLSDLSRouteDetails/?access_token="+accessToken, entity, "application/json", responseHandler);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /** The share-cab seat check before paying: whether seat seatNumber of share trip shareTripId is still free. */
    public void getSeatDetails(String shareTripId, String seatNumber, String accessToken, com.loopj.android.http.AsyncHttpResponseHandler responseHandler) {

        // Same two keys and value types as holdBookSharingSeat, so the same trip and seat produce
        // byte-identical bodies for both calls.
        JSONObject jsonParams = new JSONObject();
        StringEntity entity = null;
        try {
            jsonParams.put("shareTripID", shareTripId);
            jsonParams.put("seatNumber", seatNumber);

            LogMsg("get seat details Url https://api.booking-host.example/api/V9/getSeatDetails/");
            LogMsg("get seat details Params " + jsonParams.toString());

            entity = new StringEntity(jsonParams.toString(), HTTP.UTF_8);

            entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));

            // As in the other /api calls, the token is appended unencoded and the result reaches
            // only responseHandler.
            client.post(context, AppConstants.API_URL + "/api/V9/getSeatDetails/?access_token=" + accessToken, entity, "application/json", responseHandler);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

}
