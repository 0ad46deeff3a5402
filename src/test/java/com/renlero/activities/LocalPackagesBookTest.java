package com.renlero.activities;

import static com.renlero.OneWayFlow.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.provider.CalendarContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renlero.OneWayFlow;
import com.renlero.R;
import com.renlero.TestSupport;
import com.renlero.fragments.LocalPackageBookConfirmFragment;
import com.renlero.fragments.LocalPackageDashboardTest;
import com.renlero.utils.PrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicInteger;

/** A local package booked from the local packages tab's fare panel through the booking form to the confirmation. */
@RunWith(RobolectricTestRunner.class)
public class LocalPackagesBookTest {

    private static final AtomicInteger MOBILES = new AtomicInteger();
    private Context context;
    private String userId;

    @Before
    public void signIn() {
        context = RuntimeEnvironment.getApplication();
        userId = TestSupport.signIn(context, String.format("95500%05d", MOBILES.incrementAndGet()));
        PrefsHelper.putString(context, "configuration_default_city", "Pune");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void eightHourSedanBookedWithCashIsConfirmedAndAddedToTheCalendar() {
        DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        View tab = LocalPackageDashboardTest.openLocalTab(dashboard);
        row((RecyclerView) tab.findViewById(R.id.localpackage_recyclerview), 1).itemView.performClick();
        row((RecyclerView) tab.findViewById(R.id.local_package_fare_recyclerview), 1).itemView
                .findViewById(R.id.row_localpackage_fare_btn_select).performClick();
        Intent formIntent = OneWayFlow.started(dashboard, LocalPackagesBookActivity.class);

        LocalPackagesBookActivity form = Robolectric.buildActivity(LocalPackagesBookActivity.class, formIntent).setup().get();
        assertEquals("Pune - 8 Hrs 80 Km", text(form.getWindow().getDecorView(), R.id.book_ride_tv_route));
        assertEquals(View.GONE, form.findViewById(R.id.book_ride_ll_drop_address).getVisibility());
        BookRideTest.setPickup(form, (map, googleMap) -> {
        }, 18.5308, 73.8475);
        BookRideTest.setDate(form, BookRideTest.tomorrow());
        BookRideTest.setTime(form, "09:30:AM");
        // a package's fare is the same at any hour: 8 h x 120 + 80 km x 10
        assertEquals("Rs 1,760", text(form.getWindow().getDecorView(), R.id.book_ride_tv_fare));
        Intent result = BookRideTest.bookWithCash(form);

        JsonObject booking = null;
        for (JsonObject each : TestSupport.server().bookings.values()) {
            booking = each.get("userId").getAsString().equals(userId) ? each : booking;
        }
        assertEquals("2", booking.get("tripType").getAsString());
        assertEquals(102, booking.get("subPackageId").getAsInt());
        assertEquals("Sedan", booking.get("carType").getAsString());
        assertEquals("09:30", booking.get("pickUpTime").getAsString());
        assertEquals("1", booking.get("paymentType").getAsString());

        shadowOf(dashboard).receiveResult(formIntent, Activity.RESULT_OK, result);
        TestSupport.waitFor(() -> dashboard.getSupportFragmentManager().findFragmentById(R.id.container) instanceof LocalPackageBookConfirmFragment);
        LocalPackageBookConfirmFragment confirmation = (LocalPackageBookConfirmFragment) dashboard.getSupportFragmentManager().findFragmentById(R.id.container);
        View shown = confirmation.getView();
        assertEquals("Local Package (8 Hrs 80 Km)", text(shown, R.id.local_package_confirm_detail_tv_route));
        assertEquals("Booking ID: " + booking.get("bookId").getAsString(), text(shown, R.id.local_package_confirm_detail_tv_booking_id));
        assertEquals("Shivajinagar, Pune", text(shown, R.id.local_package_confirm_detail_tv_pickup_from));
        // with 5 % GST
        assertEquals("Rs 1,848", text(shown, R.id.local_package_confirm_detail_tv_price));

        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_calendar_btn_permission).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_EXTERNAL_STORAGE);
        confirmation.onRequestPermissionsResult(123, new String[]{Manifest.permission.WRITE_CALENDAR,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{0, 0, 0});
        ContentValues event = shadowOf(context.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals("Local Cab Rental : (Booking ID : " + booking.get("bookId").getAsString() + ")", event.getAsString(CalendarContract.Events.TITLE));
        // the package's 8 hours from the pickup time
        assertEquals(8 * 3600000L, event.getAsLong(CalendarContract.Events.DTEND) - event.getAsLong(CalendarContract.Events.DTSTART));
    }
}
