package com.renlero.services;

import android.location.Location;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.renlero.utils.AppUtils;
import com.renlero.utils.OneWayApi;
import com.renlero.utils.PrefsHelper;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Sends the device's location to the booking API as the user's location
 */
public class UpdateUserLatLongService extends UserLocationService {

    private static final String TAG = UpdateUserLatLongService.class.getSimpleName();

    @Override
    protected void onUserLocation(final Location location) {
        final String userId = PrefsHelper.getString(this, "user_id", "");
        final String accessToken = PrefsHelper.getString(this, "accesstoken", "");
        final OneWayApi api = new OneWayApi(this);
        // the call is synchronous: it runs off the main thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                api.updateUserLatLong(userId, String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()),
                        accessToken, new JsonHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                AppUtils.logMessage(TAG, "updateUserLatLongApi Result==>" + response);
                            }
                        });
                stopSelf();
            }
        }).start();
    }
}
