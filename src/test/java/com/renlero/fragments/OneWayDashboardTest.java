package com.renlero.fragments;

import static com.renlero.OneWayFlow.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renlero.OneWayFlow;
import com.renlero.R;
import com.renlero.TestSupport;
import com.renlero.activities.BookRideActivity;
import com.renlero.activities.DashBoardActivity;
import com.renlero.model.Fare;
import com.renlero.model.Route;
import com.renlero.utils.PrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
}
