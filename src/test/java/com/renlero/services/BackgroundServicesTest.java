package com.renlero.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.CalendarContract;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.renlero.TestSupport;
import com.renlero.utils.AppConstants;
import com.renlero.utils.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
public class BackgroundServicesTest {

    private static boolean logged(String text) {
        return TestSupport.server().log().stream().anyMatch(line -> line.contains(text));
    }

    @Test
    public void recentAddressesAndTheLastTwoGstNumbersReachThePrefs() {
        TestSupport.signIn(RuntimeEnvironment.getApplication(), "9876530001");
        TestSupport.server().data.getAsJsonObject("recentAddresses").add("9876530001", new JsonParser().parse(
                "[{address: 'MG Road, Pune', latitude: '18.5167', longitude: '73.8780'}, {address: 'Baner, Pune', latitude: '18.5590', longitude: '73.7868'}]"));
        TestSupport.server().data.getAsJsonObject("gstDetails").add("9876530001", new JsonParser().parse(
                "[{holderName: 'Das Traders', gstNumber: '27AAAAA0000A1Z1'}, {holderName: 'Das Foods', gstNumber: '27BBBBB0000B1Z2'},"
                        + " {holderName: 'Das Exports', gstNumber: '27CCCCC0000C1Z3'}]"));
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.buildService(RecentAddressListService.class).create().startCommand(0, 1);

        TestSupport.waitFor(() -> !PrefsHelper.getString(context, AppConstants.GST_DETAILS_RESPONSE, "").isEmpty());
        assertEquals(2, AppConstants.pickupAddressList.size());
        assertEquals("Baner, Pune", AppConstants.pickupAddressList.get(1).getAddress());
        assertTrue(PrefsHelper.getString(context, AppConstants.PICKUP_ADDRESS_RESPONSE, "").contains("MG Road, Pune"));
        String gst = PrefsHelper.getString(context, AppConstants.GST_DETAILS_RESPONSE, "");
        assertTrue(gst, gst.contains("27BBBBB0000B1Z2") && gst.contains("27CCCCC0000C1Z3") && !gst.contains("27AAAAA0000A1Z1"));
    }

    @Test
    public void theUsersCityAndLocationReachThePrefsAndTheStandIn() {
        TestSupport.signIn(RuntimeEnvironment.getApplication(), "9876530002");
        Application context = RuntimeEnvironment.getApplication();
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(18.5913);
        location.setLongitude(73.7390);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);

        Robolectric.buildService(FetchUserCityService.class).create().startCommand(0, 1);
        TestSupport.waitFor(() -> PrefsHelper.getString(context, "user_city", "").equals("Pune"));
        assertEquals("18.5913", PrefsHelper.getString(context, "user_lat", ""));
        assertEquals("73.739", PrefsHelper.getString(context, "user_long", ""));

        Robolectric.buildService(UpdateUserLatLongService.class).create().startCommand(0, 1);
        String userId = PrefsHelper.getString(context, "user_id", "");
        TestSupport.waitFor(() -> logged("User " + userId + " is at 18.5913,73.739"));
    }

    @Test
    public void calendarEventsAndTheUsersCalendarAnswerReachTheStandIn() {
        TestSupport.signIn(RuntimeEnvironment.getApplication(), "9876530003");
        Application context = RuntimeEnvironment.getApplication();
        shadowOf(context).grantPermissions(Manifest.permission.READ_CALENDAR);
        MatrixCursor events = new MatrixCursor(new String[]{"title", "dtstart", "dtend", "eventLocation"});
        long now = System.currentTimeMillis();
        events.addRow(new Object[]{"Flight to Delhi", now + 86400000L, now + 93600000L, "Pune Airport"});
        events.addRow(new Object[]{"Team lunch", now + 172800000L, now + 176400000L, null});
        ShadowContentResolver.registerProviderInternal(CalendarContract.AUTHORITY, new ContentProvider() {
            @Override
            public Cursor query(Uri uri, String[] columns, String selection, String[] selectionArgs, String sortOrder) {
                return events;
            }

            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] selectionArgs) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
                return 0;
            }
        });

        Robolectric.buildService(CalendarEventUploadService.class).create().startCommand(0, 1);
        TestSupport.waitFor(() -> logged("Flight to Delhi") && logged("2 new events, 2 in all"));

        Intent answer = new Intent(context, CalendarPermissionEventLogService.class).putExtra("message", "allow").putExtra("permissionType", "1");
        Robolectric.buildService(CalendarPermissionEventLogService.class, answer).create().startCommand(0, 2);
        TestSupport.waitFor(() -> logged("Answer allow to calendar question 1 saved, 1 in all"));
    }
}
