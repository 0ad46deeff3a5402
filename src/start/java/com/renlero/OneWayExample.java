package com.renlero;

import static com.renlero.OneWayFlow.row;
import static com.renlero.StartApp.show;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.renlero.activities.BookRideActivity;
import com.renlero.activities.BookRideTest;
import com.renlero.activities.DashBoardActivity;
import com.renlero.activities.SplashActivity;
import com.renlero.mapmodule.SendLocationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * A one-way booking as a new user makes it (README): a user signed up with the stand-in starts the
 * app; on the one-way tab types "mum" and picks Mumbai, picks Pune and reads the fare of each car,
 * selects the sedan; on the map moves once to Pune (out of Mumbai) and reads the message, then sets
 * the pickup in Andheri; picks tomorrow at 10:00 AM and books with cash; reads the confirmation.
 * Then books Mumbai to Nashik the same way. Prints each screen's texts and saves PNGs under
 * target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OneWayExample {

    @Test
    public void bookOneWay() {
        TestSupport.signIn(RuntimeEnvironment.getApplication(), "9876543211");
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent[] next = new Intent[1];
        TestSupport.waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class, next[0]).setup().get();
        RecyclerView drops = (RecyclerView) dashboard.findViewById(R.id.drop_city_recyclerview);
        TestSupport.waitFor(() -> drops.getAdapter() != null);

        dashboard.findViewById(R.id.fragment_dashboard_btn_pickup_city).performClick();
        ((TextView) dashboard.findViewById(R.id.pickup_city_edt_search)).setText("mum");
        show(dashboard, "OneWayPickupSearch");
        row((RecyclerView) dashboard.findViewById(R.id.pickup_city_recyclerView), 0).itemView.performClick();
        TestSupport.waitFor(() -> drops.getAdapter().getItemCount() == 2);
        show(dashboard, "OneWayDropCities");

        book(dashboard, 0, true);
        dashboard.onBackPressed();
        book(dashboard, 1, false);
    }

    /** Books the drop city `route` in a sedan, pickup in Andheri tomorrow at 10:00 AM, cash. */
    private static void book(DashBoardActivity dashboard, int route, boolean outOfCityFirst) {
        row((RecyclerView) dashboard.findViewById(R.id.drop_city_recyclerview), route).itemView.performClick();
        show(dashboard, "OneWayFares" + route);
        row((RecyclerView) dashboard.findViewById(R.id.dialog_fare_recyclerview), 1).itemView
                .findViewById(R.id.row_fare_btn_select).performClick();
        Intent formIntent = OneWayFlow.started(dashboard, BookRideActivity.class);
        BookRideActivity form = Robolectric.buildActivity(BookRideActivity.class, formIntent).setup().get();

        form.findViewById(R.id.book_ride_tv_pickup_address).performClick();
        OneWayFlow.run(form, OneWayFlow.started(form, SendLocationActivity.class), SendLocationActivity.class, map -> {
            GoogleMap googleMap = OneWayFlow.map(map, R.id.activity_send_location_map);
            if (outOfCityFirst) {
                OneWayFlow.moveMap(googleMap, 18.5308, 73.8475);
                TestSupport.waitFor(() -> map.findViewById(R.id.activity_sendlocation_address_error).getVisibility() == View.VISIBLE);
                show(map, "OneWayMapOutOfCity");
            }
            OneWayFlow.moveMap(googleMap, 19.1136, 72.8697);
            TestSupport.waitFor(() -> map.findViewById(R.id.btnSave).isEnabled());
            show(map, "OneWayMapPickup" + route);
            map.findViewById(R.id.btnSave).performClick();
        });

        BookRideTest.setDate(form, BookRideTest.tomorrow());
        BookRideTest.setTime(form, "10:00:AM");
        show(form, "OneWayBookingForm" + route);

        Intent result = BookRideTest.bookWithCash(form);
        shadowOf(dashboard).receiveResult(formIntent, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_calendar_btn_Cancel).performClick();
        show(dashboard, "OneWayConfirmation" + route);
    }
}
