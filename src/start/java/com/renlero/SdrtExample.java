package com.renlero;

import static com.renlero.OneWayFlow.row;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.renlero.activities.BookRideTest;
import com.renlero.activities.DashBoardActivity;
import com.renlero.activities.SDRTBookRideActivity;
import com.renlero.activities.SplashActivity;
import com.renlero.fragments.SDRTDashboardFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

/**
 * A same day return booking as a new user makes it (README): a user signed up with the stand-in
 * starts the app and opens the same day return tab; types "mum" and picks Mumbai, then Pune again,
 * picks Lonavala and reads the fare of each car, selects the sedan; sets the pickup in Shivajinagar,
 * picks tomorrow at 10:00 AM and books with cash; reads the confirmation with its fare. Prints each
 * screen's texts and saves PNGs under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SdrtExample {

    @Test
    public void bookSameDayReturn() {
        TestSupport.signIn(RuntimeEnvironment.getApplication(), "9876543212");
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent[] next = new Intent[1];
        TestSupport.waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class, next[0]).setup().get();
        dashboard.selectServiceTab(3);
        View[] tab = new View[1];
        TestSupport.waitFor(() -> {
            for (Fragment fragment : dashboard.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof SDRTDashboardFragment && fragment.getView() != null) {
                    tab[0] = fragment.getView();
                }
            }
            return tab[0] != null && ((RecyclerView) tab[0].findViewById(R.id.samedayreturn_recyclerview)).getAdapter() != null;
        });
        StartApp.show(dashboard, "SdrtRoutes");

        for (String city : new String[]{"mum", "pun"}) {
            tab[0].findViewById(R.id.fragment_samedayreturn_dashboard_btn_pickup_city).performClick();
            ((TextView) tab[0].findViewById(R.id.pickup_city_edt_search)).setText(city);
            StartApp.show(dashboard, "SdrtPickupSearch-" + city);
            row((RecyclerView) tab[0].findViewById(R.id.pickup_city_recyclerView), 0).itemView.performClick();
            TestSupport.waitFor(() -> ((TextView) tab[0].findViewById(R.id.fragment_samedayreturn_dashboard_btn_pickup_city))
                    .getText().toString().toLowerCase().startsWith(city));
            StartApp.show(dashboard, "SdrtRoutes-" + city);
        }

        row((RecyclerView) tab[0].findViewById(R.id.samedayreturn_recyclerview), 0).itemView.performClick();
        StartApp.show(dashboard, "SdrtFares");
        row((RecyclerView) tab[0].findViewById(R.id.samedayreturn_fare_recyclerview), 1).itemView
                .findViewById(R.id.row_samedayreturn_fare_btn_select).performClick();
        Intent formIntent = OneWayFlow.started(dashboard, SDRTBookRideActivity.class);
        SDRTBookRideActivity form = Robolectric.buildActivity(SDRTBookRideActivity.class, formIntent).setup().get();
        BookRideTest.setPickup(form, (map, googleMap) -> {
        }, 18.5308, 73.8475);
        BookRideTest.setDate(form, LocalDate.now().plusDays(1).toString());
        BookRideTest.setTime(form, "10:00:AM");
        StartApp.show(form, "SdrtBookingForm");

        Intent result = BookRideTest.bookWithCash(form);
        shadowOf(dashboard).receiveResult(formIntent, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_calendar_btn_Cancel).performClick();
        StartApp.show(dashboard, "SdrtConfirmation");
    }
}
