package com.renlero.utils;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/**
 * The booking API's calls that OneWayApi does not hold: GST numbers, outstation fares, time-slot
 * fares, reverse geocoding, recent addresses and device registration.
 */
public class ApiClient {

    private static final String TAG = ApiClient.class.getSimpleName();
    private final Context context;
    private final AsyncHttpClient client;

    public ApiClient(Context context) {
        this.context = context;
        this.client = new AsyncHttpClient();
        this.client.setTimeout(60000);
    }

    private void post(String path, String accessToken, JSONObject params, AsyncHttpResponseHandler responseHandler) {
        String url = AppConstants.API_URL + path + (accessToken == null ? "" : "?access_token=" + accessToken);
        AppUtils.logMessage(TAG, "Url " + AppConstants.API_URL + path);
        try {
            StringEntity entity = new StringEntity(params.toString(), HTTP.UTF_8);
            entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
            client.post(context, url, entity, "application/json", responseHandler);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private static JSONObject params(Object... namesAndValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < namesAndValues.length; i += 2) {
                json.put((String) namesAndValues[i], namesAndValues[i + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public void getGstDetailsList(String gstin, String accessToken, AsyncHttpResponseHandler responseHandler) {
        post("/api/V9/searchGstDetails/", accessToken, params("gstNumber", gstin), responseHandler);
    }

    public void getLastTwoGstDetails(String userId, String accessToken, AsyncHttpResponseHandler responseHandler) {
        post("/api/V9/getLastTwoGstDetails/", accessToken, params("userId", userId), responseHandler);
    }

    public void getOutStationCarModels(String accessToken, int cityId, AsyncHttpResponseHandler responseHandler) {
        post("/api/V9/getOutStationCarModels/", accessToken, params("cityId", cityId), responseHandler);
    }

    public void getUniqueFare(String cityId, int categoryId, String accessToken, AsyncHttpResponseHandler responseHandler) {
        post("/api/V9/getUniqueFare/", accessToken, params("cityId", cityId, "categoryId", categoryId), responseHandler);
    }

    public void calculateOutStationFare(String accessToken, String fareId, String pickupDate, String pickupTime, String routeId,
                                        int kilometer, String premiumFareId, AsyncHttpResponseHandler responseHandler) {
        post("/api/V9/calculateOutStationFare/", accessToken, params("fareId", fareId, "pickupDate", pickupDate,
                "pickupTime", pickupTime, "routeId", routeId, "kilometer", kilometer, "premiumFareId", premiumFareId), responseHandler);
    }

    public void getDynamicTimeFare(String pickupDate, int carTypeId, int routeId, String accessToken, AsyncHttpResponseHandler responseHandler) {
        post("/api/V9/getDynamicTimeFare/", accessToken, params("pickupDate", pickupDate, "carTypeId", carTypeId, "routeId", routeId), responseHandler);
    }

    public void getAddressFromLatLong(String latitude, String longitude, String accessToken, AsyncHttpResponseHandler responseHandler) {
        post("/api/V9/getAddressFromLatLong/", accessToken, params("latitude", latitude, "longitude", longitude), responseHandler);
    }

    public void fetchAddressList(String referenceNo, String contactNo, String serverKey, String serverPass, String accessToken,
                                 AsyncHttpResponseHandler responseHandler) {
        post("/api/V9/recentAddressList/", accessToken, params("referenceNo", referenceNo, "contactNo", contactNo,
                "serverKey", serverKey, "serverPass", serverPass), responseHandler);
    }

    /** Registers the push token; the API login and password stand for the access token here. */
    public void registerDevice(String userId, String login, String password, String pushToken, String deviceId,
                               AsyncHttpResponseHandler responseHandler) {
        post("/api/V9/registerDevice/", null, params("userId", userId, "login", login, "password", password,
                "deviceToken", pushToken, "deviceId", deviceId, "deviceType", "android"), responseHandler);
    }
}
