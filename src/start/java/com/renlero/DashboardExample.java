package com.renlero;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.renlero.activities.DashBoardActivity;
import com.renlero.activities.SplashActivity;
import com.renlero.utils.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * The dashboard as a signed-in user sees it (README): signs a user up with the stand-in, sets a device location, starts
 * the app from SplashActivity, runs the services the dashboard starts, then opens the drawer and its
 * Profile, About Us and Free Rides screens and the invite's share chooser. Prints each screen's texts
 * and saves PNGs under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DashboardExample {

    @Test
    public void dashboard() throws Exception {
        TestSupport.signIn(RuntimeEnvironment.getApplication(), "9876543210");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(18.5308);
        location.setLongitude(73.8475);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);

        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent[] next = new Intent[1];
        TestSupport.waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class, next[0]).setup().get();
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            Robolectric.buildService(Class.forName(started.getComponent().getClassName()).asSubclass(Service.class), started)
                    .create().startCommand(0, 1);
        }
        TestSupport.waitFor(() -> !PrefsHelper.getString(app, "user_city", "").isEmpty());
        System.out.println("Prefs: user_city=" + PrefsHelper.getString(app, "user_city", "") + " user_lat="
                + PrefsHelper.getString(app, "user_lat", "") + " user_long=" + PrefsHelper.getString(app, "user_long", ""));
        show(dashboard, "Dashboard");

        DashBoardActivity.drawerLayout.toggleMenu();
        show(dashboard, "Drawer");
        for (int item : new int[]{R.id.dashboard_drawer_profile, R.id.dashboard_drawer_about_us, R.id.dashboard_drawer_free_rides}) {
            dashboard.findViewById(item).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            show(dashboard, ((android.widget.TextView) dashboard.findViewById(item)).getText().toString().replace(" ", ""));
        }
        dashboard.findViewById(R.id.fragment_invite_friends_btn_invite).performClick();
        Intent chooser = shadowOf(dashboard).getNextStartedActivity();
        System.out.println("Share chooser: " + ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    /** StartApp.show, letting the drawer slide first. */
    private static void show(Activity activity, String name) {
        StartApp.show(activity, name, 50, 20);
    }
}
