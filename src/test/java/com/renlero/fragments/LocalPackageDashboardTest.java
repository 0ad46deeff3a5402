package com.renlero.fragments;

import static com.renlero.OneWayFlow.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.renlero.R;
import com.renlero.TestSupport;
import com.renlero.activities.DashBoardActivity;
import com.renlero.utils.PrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

/** The dashboard's local packages tab: the city, its packages, the fare of each car. */
@RunWith(RobolectricTestRunner.class)
public class LocalPackageDashboardTest {

    private static final AtomicInteger MOBILES = new AtomicInteger();
    private Context context;

    @Before
    public void signIn() {
        context = RuntimeEnvironment.getApplication();
        TestSupport.signIn(context, String.format("94400%05d", MOBILES.incrementAndGet()));
        PrefsHelper.putString(context, "configuration_default_city", "Pune");
        PrefsHelper.putString(context, "configuration_call_support", "18001024455");
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The signed-in user's dashboard on the local packages tab. */
    private static View localTab(DashBoardActivity dashboard) {
        dashboard.selectServiceTab(2);
        return dashboard.getSupportFragmentManager().getFragments().stream()
                .filter(LocalPackageDashboardFragment.class::isInstance).findFirst().get().getView();
    }

    /** The local packages tab, once it lists the packages of the default city. */
    public static View openLocalTab(DashBoardActivity dashboard) {
        View tab = localTab(dashboard);
        RecyclerView packages = (RecyclerView) tab.findViewById(R.id.localpackage_recyclerview);
        TestSupport.waitFor(() -> packages.getAdapter() != null && packages.getAdapter().getItemCount() > 0);
        return tab;
    }

    @Test
    public void searchedCityListsItsPackagesAndTheFaresOfEachCarAndAnUnknownCityNothing() {
        View tab = openLocalTab(Robolectric.buildActivity(DashBoardActivity.class).setup().get());
        assertEquals("Pune", text(tab, R.id.fragment_local_package_dashboard_btn_pickup_city));
        RecyclerView packages = (RecyclerView) tab.findViewById(R.id.localpackage_recyclerview);
        assertEquals(3, packages.getAdapter().getItemCount());

        tab.findViewById(R.id.fragment_local_package_dashboard_btn_pickup_city).performClick();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.fragment_local_package_dashboard_ll_pickup_city).getVisibility());
        RecyclerView cities = (RecyclerView) tab.findViewById(R.id.pickup_city_recyclerView);
        ((TextView) tab.findViewById(R.id.pickup_city_edt_search)).setText("Xanadu");
        assertEquals(0, cities.getAdapter().getItemCount());
        ((TextView) tab.findViewById(R.id.pickup_city_edt_search)).setText("ben");
        assertEquals(1, cities.getAdapter().getItemCount());
        row(cities, 0).itemView.performClick();
        TestSupport.waitFor(() -> text(tab, R.id.fragment_local_package_dashboard_btn_pickup_city).equals("Bengaluru"));
        assertEquals(2, packages.getAdapter().getItemCount());
        View eightHours = row(packages, 0).itemView;
        assertEquals("8 Hrs 80 Km", text(eightHours, R.id.row_local_package_tv_package_name));
        // the hatchback's: 8 h x 100 + 80 km x 8
        assertEquals("Rs 1,440", text(eightHours, R.id.row_local_package_tv_price));

        eightHours.findViewById(R.id.row_local_package_btn_book_now).performClick();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.fragment_local_package_dashboard_ll_fare_dialog).getVisibility());
        assertEquals("Fares of the package 8 Hrs 80 Km", text(tab, R.id.local_package_fare_tv_selected_package));
        RecyclerView fares = (RecyclerView) tab.findViewById(R.id.local_package_fare_recyclerview);
        assertEquals(3, fares.getAdapter().getItemCount());
        View suv = row(fares, 2).itemView;
        assertEquals("SUV", text(suv, R.id.row_localpackage_fare_tv_car_name));
        assertEquals("Rs 2,400", text(suv, R.id.row_localpackage_fare_tv_price));
        assertEquals("Extra hour: Rs 200", text(suv, R.id.row_localpackage_fare_tv_extra_hr));
        assertEquals("Extra km: Rs 15", text(suv, R.id.row_localpackage_fare_tv_extra_km));
        assertEquals("6", text(suv, R.id.row_localpackage_fare_list_no_person_tv));
        assertEquals("3", text(suv, R.id.row_localpackage_fare_list_no_bag_tv));

        tab.findViewById(R.id.local_package_fare_btn_cancel).performClick();
        assertEquals(View.GONE, tab.findViewById(R.id.fragment_local_package_dashboard_ll_fare_dialog).getVisibility());
    }

    @Test
    public void failedLoadShowsTheErrorPanelWithTheHelplineAndTryAgainLoadsThePackages() {
        String accessToken = PrefsHelper.getString(context, "accesstoken", "");
        PrefsHelper.putString(context, "accesstoken", "expired");
        DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        View tab = localTab(dashboard);
        TestSupport.waitFor(() -> tab.findViewById(R.id.fragment_local_package_dashboard_ll_error_dialog).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, tab.findViewById(R.id.fragment_local_package_dashboard_btn_pickup_city).getVisibility());

        tab.findViewById(R.id.activity_error_dialog_btn_call_helpline).performClick();
        Intent dial = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:18001024455", dial.getDataString());

        PrefsHelper.putString(context, "accesstoken", accessToken);
        tab.findViewById(R.id.activity_error_dialog_btn_try_again).performClick();
        RecyclerView packages = (RecyclerView) tab.findViewById(R.id.localpackage_recyclerview);
        TestSupport.waitFor(() -> packages.getAdapter() != null);
        assertEquals(View.GONE, tab.findViewById(R.id.fragment_local_package_dashboard_ll_error_dialog).getVisibility());
        assertEquals("4 Hrs 40 Km", text(row(packages, 0).itemView, R.id.row_local_package_tv_package_name));
    }
}
