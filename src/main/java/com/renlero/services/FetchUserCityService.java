package com.renlero.services;

import android.location.Location;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.renlero.utils.ApiClient;
import com.renlero.utils.AppUtils;
import com.renlero.utils.PrefsHelper;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Finds the city the user is in (preference user_city) from the device's location, through the
 * booking API's reverse geocoding
 */
public class FetchUserCityService extends UserLocationService {

    private static final String TAG = FetchUserCityService.class.getSimpleName();

    @Override
    protected void onUserLocation(Location location) {
        String accessToken = PrefsHelper.getString(this, "accesstoken", "");
        new ApiClient(this).getAddressFromLatLong(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()),
                accessToken, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        AppUtils.logMessage(TAG, "getAddressFromLatLong Result==>" + response);
                        JSONArray results = response.optJSONArray("results");
                        if (response.optInt("status") == 1 && results != null && results.length() > 0)
                            PrefsHelper.putString(FetchUserCityService.this, "user_city", results.optJSONObject(0).optString("city"));
                        stopSelf();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        stopSelf();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        stopSelf();
                    }
                });
    }
}
