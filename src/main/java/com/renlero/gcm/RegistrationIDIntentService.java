/*
 * Fetches the current GCM token and stores it as "gcm_device_id" for the listener's device check.
 * For a logged-in user, it reports the token to the server along with the previously reported
 * token and a device identifier. onCreate builds the API client that onHandleIntent then uses.
 * When the server answers with status 1, the token is saved as "pre_gcm_device_id", and the next
 * run sends it as the previous ID.
 */
package com.renlero.gcm;

import android.Manifest;
import android.app.IntentService;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.google.android.gms.iid.InstanceID;
import com.renlero.utils.AppUtils;
import com.renlero.utils.OneWayApi;
import com.renlero.utils.PrefsHelper;

import org.apache.http.Header;
import org.json.JSONObject;

public class RegistrationIDIntentService extends IntentService {

    private static final String LOG_TAG = RegistrationIDIntentService.class.getSimpleName();
    private OneWayApi apiClient;

    public RegistrationIDIntentService() {
        super(LOG_TAG);
    }
    private void logMessage(String msg) {
        AppUtils.logMessage(LOG_TAG, msg);
    }
    /**
     * User id and access token come from preferences, empty when absent. The response handler runs
     * asynchronously after this call returns.
     */
    private void sendDeviceIdToServer(final String gcmDevice,final String preDeviceId,String appDeviceId) {
        String userIdPrefs = PrefsHelper.getString(this, "user_id","");
        String userAccessToken =  PrefsHelper.getString(this, "accesstoken","");
        apiClient.updateUserDeviceId(userIdPrefs,gcmDevice,preDeviceId,userAccessToken,appDeviceId,new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                if(responseBody != null){
                    try{
                        logMessage("updateUserDeviceId Result==>" + responseBody.toString());
                        // optInt yields 0 for a missing or non-numeric "status", so only an
                        // explicit 1 records the token.
                        int requestStatus = responseBody.optInt("status");
                        if(requestStatus == 1) {
                            PrefsHelper.putString(getApplicationContext(), "pre_gcm_device_id", "" + gcmDevice);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        logMessage(e.toString());
                    }
                }
            }

        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        apiClient = new OneWayApi(getBaseContext());
    }
    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String preDeviceId = PrefsHelper.getString(getApplicationContext(), "pre_gcm_device_id", "");
            // Concatenating with "" turns a null token into the string "null", which is then
            // stored and sent.
            String gcmDeviceId = "" + InstanceID.getInstance(this).getToken("YOUR_GCM_SENDER_ID", "GCM",null);
            // Saved before the login check, so the listener can match device IDs even for a
            // logged-out user.
            PrefsHelper.putString(getApplicationContext(), "gcm_device_id", gcmDeviceId);
            if (PrefsHelper.getBoolean(getApplicationContext(), "user_login", false)) {
                String androidId;
                // With READ_PHONE_STATE granted, the identifier comes from AppUtils.getDeviceId;
                // otherwise Settings.Secure ANDROID_ID is used.
                int readPhonePermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
                if(readPhonePermission == PackageManager.PERMISSION_GRANTED){
                    androidId = AppUtils.getDeviceId(getApplicationContext());
                } else {
                    androidId = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
                }
                sendDeviceIdToServer(gcmDeviceId,preDeviceId,androidId);
            }
        }catch (Exception ex) {
            // If getToken throws, the intent finishes without saving or sending anything.
            ex.printStackTrace();
        }
    }
}
