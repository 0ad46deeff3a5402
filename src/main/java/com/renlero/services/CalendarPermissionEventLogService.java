package com.renlero.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.renlero.utils.AppUtils;
import com.renlero.utils.OneWayApi;
import com.renlero.utils.PrefsHelper;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Logs the user's answer to a calendar question (extras message: yes/no/allow/deny, permissionType:
 * 0 add the ride to the calendar, 1 the calendar permission) with the booking API
 */
public class CalendarPermissionEventLogService extends Service {

    private static final String TAG = CalendarPermissionEventLogService.class.getSimpleName();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        String accessToken = PrefsHelper.getString(this, "accesstoken", "");
        new OneWayApi(this).saveCalendarPermission(accessToken, intent.getStringExtra("permissionType"), intent.getStringExtra("message"),
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        AppUtils.logMessage(TAG, "saveCalendarPermission Result==>" + response);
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
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
