package com.renlero;

import static com.renlero.OneWayFlow.row;
import static com.renlero.StartApp.show;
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
import com.renlero.activities.LocalPackagesBookActivity;
import com.renlero.activities.SplashActivity;
import com.renlero.fragments.LocalPackageDashboardFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * A local package booking as a new user makes it (README): a user signed up with the stand-in
 * starts the app and opens the local packages tab; searches a city that is not served and sees no
 * city, then types "mum" and picks Mumbai; picks the 8-hour package and reads the fare of each car
 * with its extra-hour and extra-km charges and the persons and bags it takes; selects the sedan;
 * sets the pickup in Andheri, tomorrow at 10:00 AM, and books with cash; reads the confirmation.
 * Prints each screen's texts and saves PNGs under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocalPackageExample {

    @Test
    public void bookLocalPackage() {
        TestSupport.signIn(RuntimeEnvironment.getApplication(), "9876543212");
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent[] next = new Intent[1];
        TestSupport.waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class, next[0]).setup().get();
        dashboard.selectServiceTab(2);
        View tab = null;
        for (Fragment fragment : dashboard.getSupportFragmentManager().getFragments()) {
            tab = fragment instanceof LocalPackageDashboardFragment ? fragment.getView() : tab;
        }
        RecyclerView packages = (RecyclerView) tab.findViewById(R.id.localpackage_recyclerview);
        TestSupport.waitFor(() -> packages.getAdapter() != null);
        show(dashboard, "LocalPackages");

        tab.findViewById(R.id.fragment_local_package_dashboard_btn_pickup_city).performClick();
        ((TextView) tab.findViewById(R.id.pickup_city_edt_search)).setText("Xanadu");
        show(dashboard, "LocalCitySearchNone");
        ((TextView) tab.findViewById(R.id.pickup_city_edt_search)).setText("mum");
        show(dashboard, "LocalCitySearch");
        row((RecyclerView) tab.findViewById(R.id.pickup_city_recyclerView), 0).itemView.performClick();
        View shown = tab;
        TestSupport.waitFor(() -> ((TextView) shown.findViewById(R.id.fragment_local_package_dashboard_btn_pickup_city))
                .getText().toString().equals("Mumbai"));
        show(dashboard, "LocalMumbaiPackages");

        row(packages, 1).itemView.performClick();
        show(dashboard, "LocalPackageFares");
        row((RecyclerView) tab.findViewById(R.id.local_package_fare_recyclerview), 1).itemView
                .findViewById(R.id.row_localpackage_fare_btn_select).performClick();
        Intent formIntent = OneWayFlow.started(dashboard, LocalPackagesBookActivity.class);
        LocalPackagesBookActivity form = Robolectric.buildActivity(LocalPackagesBookActivity.class, formIntent).setup().get();
        BookRideTest.setPickup(form, (map, googleMap) -> {
        }, 19.1136, 72.8697);
        BookRideTest.setDate(form, BookRideTest.tomorrow());
        BookRideTest.setTime(form, "10:00:AM");
        show(form, "LocalBookingForm");
        Intent result = BookRideTest.bookWithCash(form);

        shadowOf(dashboard).receiveResult(formIntent, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_calendar_btn_Cancel).performClick();
        show(dashboard, "LocalConfirmation");
    }
}
