package com.renlero.fragments;

import static com.renlero.OneWayFlow.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.CalendarContract;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renlero.OneWayFlow;
import com.renlero.R;
import com.renlero.TestSupport;
import com.renlero.activities.BookRideTest;
import com.renlero.activities.DashBoardActivity;
import com.renlero.activities.SDRTBookRideActivity;
import com.renlero.utils.PrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.concurrent.atomic.AtomicInteger;

/** The dashboard's same day return tab: pickup city, routes, the fare of each car, the booking and its confirmation. */
@RunWith(RobolectricTestRunner.class)
public class SdrtDashboardTest {

    private static final AtomicInteger MOBILES = new AtomicInteger();
    private Context context;
    private String userId;

    @Before
    public void signIn() {
        context = RuntimeEnvironment.getApplication();
        userId = TestSupport.signIn(context, String.format("94400%05d", MOBILES.incrementAndGet()));
        PrefsHelper.putString(context, "configuration_default_city", "Pune");
        PrefsHelper.putString(context, "configuration_call_support", "18001024455");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static RecyclerView list(View tab, int id) {
        return (RecyclerView) tab.findViewById(id);
    }

    /** The dashboard's same day return tab, once it shows; its view. */
    private static View openTab(DashBoardActivity dashboard) {
        dashboard.selectServiceTab(3);
        Fragment[] tab = new Fragment[1];
        TestSupport.waitFor(() -> {
            for (Fragment fragment : dashboard.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof SDRTDashboardFragment && fragment.getView() != null) {
                    tab[0] = fragment;
                }
            }
            return tab[0] != null;
        });
        return tab[0].getView();
    }

    private static void waitForRoutes(View tab) {
        TestSupport.waitFor(() -> list(tab, R.id.samedayreturn_recyclerview).getAdapter() != null);
    }

    @Test
    public void searchedCityListsItsRoutesAndEachCarsFareWithItsKilometresAndSeats() {
        View tab = openTab(Robolectric.buildActivity(DashBoardActivity.class).setup().get());
        waitForRoutes(tab);
        assertEquals("Pune", text(tab, R.id.fragment_samedayreturn_dashboard_btn_pickup_city));
        assertEquals(2, list(tab, R.id.samedayreturn_recyclerview).getAdapter().getItemCount());
        assertEquals("Lonavala", text(row(list(tab, R.id.samedayreturn_recyclerview), 0).itemView, R.id.row_samedayreturn_tv_route_name));
        // the hatchback's fare: 150 km x 9 + 300
        assertEquals("Rs 1,650", text(row(list(tab, R.id.samedayreturn_recyclerview), 0).itemView, R.id.row_samedayreturn_tv_price));

        tab.findViewById(R.id.fragment_samedayreturn_dashboard_btn_pickup_city).performClick();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.fragment_samedayreturn_dashboard_ll_pickup_city).getVisibility());
        ((TextView) tab.findViewById(R.id.pickup_city_edt_search)).setText("mum");
        RecyclerView cities = list(tab, R.id.pickup_city_recyclerView);
        assertEquals(1, cities.getAdapter().getItemCount());
        row(cities, 0).itemView.performClick();
        TestSupport.waitFor(() -> text(tab, R.id.fragment_samedayreturn_dashboard_btn_pickup_city).equals("Mumbai"));
        RecyclerView routes = list(tab, R.id.samedayreturn_recyclerview);
        assertEquals(1, routes.getAdapter().getItemCount());
        assertEquals("Alibaug", text(row(routes, 0).itemView, R.id.row_samedayreturn_tv_route_name));

        row(routes, 0).itemView.performClick();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.fragment_samedayreturn_dashboard_ll_fare_dialog).getVisibility());
        assertEquals("Mumbai To Alibaug And Back", text(tab, R.id.samedayreturn_fare_tv_selected_package));
        View suv = row(list(tab, R.id.samedayreturn_fare_recyclerview), 2).itemView;
        assertEquals("SUV", text(suv, R.id.row_samedayreturn_fare_tv_car_name));
        assertEquals("Rs 3,600", text(suv, R.id.row_samedayreturn_fare_tv_price));
        assertEquals("Includes 220 km", text(suv, R.id.row_samedayreturn_fare_tv_journey_km));
        assertEquals("Extra km: Rs 16", text(suv, R.id.row_samedayreturn_fare_tv_extra_km));
        assertEquals("6", text(suv, R.id.row_sdrt_fare_list_no_person_tv));
        assertEquals("3", text(suv, R.id.row_sdrt_fare_list_no_bags_tv));
    }

    @Test
    public void carBookedWithCashShowsTheConfirmationWithItsFareAndGoesInTheCalendar() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_EXTERNAL_STORAGE);
        DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        View tab = openTab(dashboard);
        waitForRoutes(tab);
        row(list(tab, R.id.samedayreturn_recyclerview), 0).itemView.performClick();
        row(list(tab, R.id.samedayreturn_fare_recyclerview), 1).itemView.findViewById(R.id.row_samedayreturn_fare_btn_select).performClick();
        Intent formIntent = OneWayFlow.started(dashboard, SDRTBookRideActivity.class);
        SDRTBookRideActivity form = Robolectric.buildActivity(SDRTBookRideActivity.class, formIntent).setup().get();
        assertEquals("Pune To Lonavala To Pune", ((TextView) form.findViewById(R.id.book_ride_tv_route)).getText().toString());
        // the sedan: 150 km x 11 + 300, and 5% service tax
        assertEquals("Rs 2,048", ((TextView) form.findViewById(R.id.book_ride_tv_fare)).getText().toString());
        assertEquals(View.GONE, form.findViewById(R.id.book_ride_ll_drop_address).getVisibility());
        BookRideTest.setPickup(form, (map, googleMap) -> {
        }, 18.5308, 73.8475);
        BookRideTest.setDate(form, LocalDate.now().plusDays(1).toString());
        BookRideTest.setTime(form, "10:00:AM");
        Intent result = BookRideTest.bookWithCash(form);

        JsonObject booking = null;
        for (JsonObject stored : TestSupport.server().bookings.values()) {
            if (stored.get("userId").getAsString().equals(userId)) {
                booking = stored;
            }
        }
        assertEquals("3", booking.get("tripType").getAsString());
        assertEquals("Lonavala", booking.get("dropCityName").getAsString());
        assertEquals("Sedan", booking.get("carType").getAsString());
        assertEquals("1", booking.get("paymentType").getAsString());
        assertEquals("10:00", booking.get("pickUpTime").getAsString());

        shadowOf(dashboard).receiveResult(formIntent, Activity.RESULT_OK, result);
        TestSupport.waitFor(() -> dashboard.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SDRTBookConfirmFragment);
        View shown = dashboard.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        assertEquals("Pune To Lonavala To Pune", text(shown, R.id.samedayreturn_confirm_detail_tv_route));
        assertEquals("Booking ID: " + booking.get("bookId").getAsString(), text(shown, R.id.samedayreturn_confirm_detail_tv_booking_id));
        assertEquals("Shivajinagar, Pune", text(shown, R.id.samedayreturn_confirm_detail_tv_pickup_from));
        assertEquals("Rs 2,048", text(shown, R.id.samedayreturn_confirm_detail_tv_price));

        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_calendar_btn_permission).performClick();
        ContentValues event = shadowOf(context.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals("Outstation Trip : (Booking ID : " + booking.get("bookId").getAsString() + ")", event.getAsString(CalendarContract.Events.TITLE));
    }

    @Test
    public void offlineTabShowsTheErrorPanelWhoseHelplineDialsAndTryAgainLoadsTheRoutes() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        View tab = openTab(dashboard);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.fragment_samedayreturn_dashboard_ll_error_dialog).getVisibility());
        assertEquals("There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.",
                text(tab, R.id.activity_error_dialog_tv_error_message));

        tab.findViewById(R.id.activity_error_dialog_btn_call_helpline).performClick();
        Intent dial;
        do {
            dial = shadowOf(dashboard).getNextStartedActivity();
        } while (!Intent.ACTION_DIAL.equals(dial.getAction()));
        assertEquals("tel:18001024455", dial.getData().toString());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        tab.findViewById(R.id.activity_error_dialog_btn_try_again).performClick();
        waitForRoutes(tab);
        assertEquals(View.GONE, tab.findViewById(R.id.fragment_samedayreturn_dashboard_ll_error_dialog).getVisibility());
        assertEquals(2, list(tab, R.id.samedayreturn_recyclerview).getAdapter().getItemCount());
    }

}
