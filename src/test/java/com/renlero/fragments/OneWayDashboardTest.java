package com.renlero.fragments;

import static com.renlero.OneWayFlow.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.renlero.OneWayFlow;
import com.renlero.R;
import com.renlero.TestSupport;
import com.renlero.activities.BookRideActivity;
import com.renlero.activities.DashBoardActivity;
import com.renlero.activities.SubmitFeedBackActivity;
import com.renlero.model.ConfirmBookingModel;
import com.renlero.model.Fare;
import com.renlero.model.Route;
import com.renlero.utils.PrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDateTime;
import java.util.concurrent.atomic.AtomicInteger;

/** The dashboard's one-way tab: pickup city, drop city, the fare of each car. */
@RunWith(RobolectricTestRunner.class)
public class OneWayDashboardTest {

    private static final AtomicInteger MOBILES = new AtomicInteger();
    private Context context;

    @Before
    public void signIn() {
        context = RuntimeEnvironment.getApplication();
        TestSupport.signIn(context, String.format("92200%05d", MOBILES.incrementAndGet()));
        PrefsHelper.putString(context, "configuration_default_city", "Pune");
        PrefsHelper.putString(context, "configuration_call_support", "18001024455");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(DashBoardActivity dashboard, int id) {
        return text(dashboard.getWindow().getDecorView(), id);
    }

    @Test
    public void searchedPickupCityListsItsDropCitiesAndTheFareOfEachCar() {
        DashBoardActivity dashboard = OneWayFlow.openDashboard();
        assertEquals("Pune", text(dashboard, R.id.fragment_dashboard_btn_pickup_city));
        RecyclerView drops = (RecyclerView) dashboard.findViewById(R.id.drop_city_recyclerview);
        assertEquals("Pune To Mumbai", text(row(drops, 0).itemView, R.id.row_drop_tv_route_name));

        dashboard.findViewById(R.id.fragment_dashboard_btn_pickup_city).performClick();
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.fragment_dashboard_ll_pickup_city).getVisibility());
        ((TextView) dashboard.findViewById(R.id.pickup_city_edt_search)).setText("mum");
        RecyclerView cities = (RecyclerView) dashboard.findViewById(R.id.pickup_city_recyclerView);
        assertEquals(1, cities.getAdapter().getItemCount());
        row(cities, 0).itemView.performClick();
        TestSupport.waitFor(() -> "Mumbai".equals(text(dashboard, R.id.fragment_dashboard_btn_pickup_city)));
        assertEquals(2, drops.getAdapter().getItemCount());
        View toPune = row(drops, 0).itemView;
        assertEquals("Mumbai To Pune", text(toPune, R.id.row_drop_tv_route_name));
        assertEquals("Rs 2,160", text(toPune, R.id.row_drop_tv_price));

        toPune.findViewById(R.id.row_drop_btn_book_now).performClick();
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.fragment_dashboard_ll_fare_dialog).getVisibility());
        assertEquals("Pune", text(dashboard, R.id.dialog_fare_tv_city_name));
        assertEquals("Estimated travel time: 3:30 hrs", text(dashboard, R.id.dialog_fare_tv_estimate_time));
        RecyclerView fares = (RecyclerView) dashboard.findViewById(R.id.dialog_fare_recyclerview);
        // (km x rate + driver allowance) + 5 % GST + toll: (150 x 10 + 300) x 1.05 + 270 for the hatchback
        String[][] expected = {{"Hatchback", "Rs 2,160", "4", "1"}, {"Sedan", "Rs 2,475", "4", "2"}, {"SUV", "Rs 3,105", "6", "3"}};
        for (int i = 0; i < expected.length; i++) {
            View car = row(fares, i).itemView;
            assertEquals(expected[i][0], text(car, R.id.row_fare_tv_car_name));
            assertEquals(expected[i][1], text(car, R.id.row_fare_tv_price));
            assertEquals(expected[i][2], text(car, R.id.row_fare_list_no_person_tv));
            assertEquals(expected[i][3], text(car, R.id.row_fare_list_no_bag_tv));
        }

        row(fares, 1).itemView.findViewById(R.id.row_fare_btn_select).performClick();
        Intent booking = OneWayFlow.started(dashboard, BookRideActivity.class);
        assertEquals("Mumbai", booking.getStringExtra("routePickUpCityName"));
        assertEquals("Sedan", ((Fare) booking.getSerializableExtra("fare_model")).getCarType());
        assertEquals("Pune", ((Route) booking.getSerializableExtra("drop_city_model")).getDropCityName());
        assertEquals("19.076", booking.getStringExtra("pickupCityLat"));
    }

    @Test
    public void failedLoadShowsTheErrorPanelWhoseTryAgainLoadsTheCities() {
        String accessToken = PrefsHelper.getString(context, "accesstoken", "");
        PrefsHelper.putString(context, "accesstoken", "expired");
        DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        TestSupport.waitFor(() -> dashboard.findViewById(R.id.fragment_dashboard_ll_error_dialog).getVisibility() == View.VISIBLE);
        assertEquals(context.getString(R.string.error_general), text(dashboard, R.id.activity_error_dialog_tv_error_message));
        assertEquals(View.GONE, dashboard.findViewById(R.id.fragment_dashboard_btn_pickup_city).getVisibility());

        dashboard.findViewById(R.id.activity_error_dialog_btn_call_helpline).performClick();
        Intent dial = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:18001024455", dial.getDataString());

        PrefsHelper.putString(context, "accesstoken", accessToken);
        ((Button) dashboard.findViewById(R.id.activity_error_dialog_btn_try_again)).performClick();
        RecyclerView drops = (RecyclerView) dashboard.findViewById(R.id.drop_city_recyclerview);
        TestSupport.waitFor(() -> drops.getAdapter() != null);
        assertEquals(View.GONE, dashboard.findViewById(R.id.fragment_dashboard_ll_error_dialog).getVisibility());
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.fragment_dashboard_btn_pickup_city).getVisibility());
        assertEquals("Pune To Mumbai", text(row(drops, 0).itemView, R.id.row_drop_tv_route_name));
    }

    @Test
    public void completedRideOpensItsFeedbackAndTheRatingsAreKept() {
        // a ride picked up yesterday, which has ended since: the dashboard finds it without feedback
        JsonObject ride = MyRidesTest.book(PrefsHelper.getString(context, "user_id", ""), "1", LocalDateTime.now().minusDays(1));
        String bookId = ride.get("bookId").getAsString();

        DashBoardActivity dashboard = OneWayFlow.openDashboard();
        Intent opened = OneWayFlow.started(dashboard, SubmitFeedBackActivity.class);
        assertEquals(bookId, PrefsHelper.getString(context, "book_id", ""));
        SubmitFeedBackActivity feedback = Robolectric.buildActivity(SubmitFeedBackActivity.class, opened).setup().get();
        assertEquals("Booking ID: " + bookId, text(feedback.getWindow().getDecorView(), R.id.feedback_tv_booking_id));
        feedback.findViewById(R.id.feedback_btn_submit).performClick();
        assertEquals(context.getString(R.string.error_feedback_rating), ShadowToast.getTextOfLatestToast());

        int[] ids = {R.id.feedback_rating_overall, R.id.feedback_rating_cab_condition, R.id.feedback_rating_on_time, R.id.feedback_rating_driver};
        int[] stars = {5, 4, 5, 3};
        for (int i = 0; i < ids.length; i++) {
            ((RatingBar) feedback.findViewById(ids[i])).setRating(stars[i]);
        }
        feedback.findViewById(R.id.feedback_btn_submit).performClick();
        OneWayFlow.started(feedback, DashBoardActivity.class);
        assertTrue(feedback.isFinishing());
        assertEquals("Thank you for your feedback", ShadowToast.getTextOfLatestToast());
        assertEquals("{\"overallExperience\":5,\"cabCondition\":4,\"cabOnTime\":5,\"driverBehaviour\":3}", ride.get("feedback").toString());

        DashBoardActivity again = OneWayFlow.openDashboard();
        String pendingCheck = "getpendingfeedbackid/" + PrefsHelper.getString(context, "user_id", "") + "/";
        TestSupport.waitFor(() -> TestSupport.server().log().stream().anyMatch(line -> line.contains(pendingCheck) && line.contains("No feedback is pending")));
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void confirmationAddsTheRideToTheCalendarOnceAllowed() {
        DashBoardActivity dashboard = OneWayFlow.openDashboard();
        RecyclerView drops = (RecyclerView) dashboard.findViewById(R.id.drop_city_recyclerview);
        row(drops, 0).itemView.performClick();
        row((RecyclerView) dashboard.findViewById(R.id.dialog_fare_recyclerview), 1).itemView.findViewById(R.id.row_fare_btn_select).performClick();
        Intent form = OneWayFlow.started(dashboard, BookRideActivity.class);
        // the booking form's answer, as the payment screen gives it
        ConfirmBookingModel booking = new Gson().fromJson("{\"bookId\":\"4321\",\"fromCity\":\"Pune\",\"toCity\":\"Mumbai\",\"carType\":\"Sedan\","
                + "\"passengerName\":\"Ravi Kumar\",\"passengerContactNo\":\"9876543210\",\"pickupDateTime\":\"2026-12-24 10:00\","
                + "\"pickupAddress\":\"Shivajinagar, Pune\",\"dropAddress\":\"\",\"travelTime\":\"3:30\"}", ConfirmBookingModel.class);
        Intent result = new Intent().putExtra("confirmBookingModel", booking).putExtra("paymentmode", 1).putExtra("home", 0)
                .putExtra("ride_fare_structure", "Rs 2,475");
        shadowOf(dashboard).receiveResult(form, Activity.RESULT_OK, result);
        TestSupport.waitFor(() -> dashboard.getSupportFragmentManager().findFragmentById(R.id.container) instanceof BookConfirmFragment);
        BookConfirmFragment confirmation = (BookConfirmFragment) dashboard.getSupportFragmentManager().findFragmentById(R.id.container);
        assertEquals("24 Dec 2026, 10:00 AM", text(confirmation.getView(), R.id.confirm_detail_tv_pickup_timedate));
        assertEquals(View.GONE, confirmation.getView().findViewById(R.id.confirm_detail_tv_drop_off).getVisibility());

        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_calendar_btn_permission).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_EXTERNAL_STORAGE);
        confirmation.onRequestPermissionsResult(123, new String[]{Manifest.permission.WRITE_CALENDAR,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{0, 0, 0});
        ContentValues event = shadowOf(context.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals(" OneWay Trip : (Booking ID : 4321)", event.getAsString(CalendarContract.Events.TITLE));
        // 3:30 of travel from the pickup time
        assertEquals(3.5 * 3600000, event.getAsLong(CalendarContract.Events.DTEND) - event.getAsLong(CalendarContract.Events.DTSTART), 0);
    }
}
