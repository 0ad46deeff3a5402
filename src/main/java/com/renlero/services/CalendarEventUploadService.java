package com.renlero.services;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.IBinder;
import android.provider.CalendarContract;
import android.support.v4.content.ContextCompat;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.renlero.utils.AppUtils;
import com.renlero.utils.OneWayApi;
import com.renlero.utils.PrefsHelper;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Uploads the user's coming calendar events to the booking API, when the app may read the calendar
 */
public class CalendarEventUploadService extends Service {

    private static final String TAG = CalendarEventUploadService.class.getSimpleName();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        JSONArray events = readEvents();
        if (events.length() == 0) {
            stopSelf();
            return START_NOT_STICKY;
        }
        String accessToken = PrefsHelper.getString(this, "accesstoken", "");
        new OneWayApi(this).addCalendarEvents(accessToken, events, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                AppUtils.logMessage(TAG, "addCalendarEvents Result==>" + response);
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

    /**
     * The events from now on: title, start, end and place
     */
    private JSONArray readEvents() {
        JSONArray events = new JSONArray();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED)
            return events;
        String[] columns = {CalendarContract.Events.TITLE, CalendarContract.Events.DTSTART, CalendarContract.Events.DTEND,
                CalendarContract.Events.EVENT_LOCATION};
        Cursor cursor = getContentResolver().query(CalendarContract.Events.CONTENT_URI, columns,
                CalendarContract.Events.DTSTART + " >= ?", new String[]{String.valueOf(System.currentTimeMillis())},
                CalendarContract.Events.DTSTART);
        if (cursor == null)
            return events;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        try {
            while (cursor.moveToNext()) {
                JSONObject event = new JSONObject();
                event.put("title", cursor.getString(0));
                event.put("startTime", format.format(new Date(cursor.getLong(1))));
                event.put("endTime", format.format(new Date(cursor.getLong(2))));
                event.put("location", cursor.isNull(3) ? "" : cursor.getString(3));
                events.put(event);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return events;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
