package com.renlero.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.view.View;
import android.widget.TextView;

import com.renlero.R;
import com.renlero.TestSupport;
import com.renlero.fragments.ProfileFragment;
import com.renlero.fragments.ReferFriendsFragment;
import com.renlero.services.RecentAddressListService;
import com.renlero.utils.AppUtils;
import com.renlero.utils.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /** Runs the drawer's slide: DrawerLayout moves it on each frame drawn. */
    private static void drawFrames(DashBoardActivity dashboard) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 50; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            dashboard.getWindow().getDecorView().draw(canvas);
        }
    }

    @Test
    public void dashboardShowsTheServiceTabsAndTheDrawerOpensItsScreens() {
        TestSupport.signIn(RuntimeEnvironment.getApplication(), "9876510001");
        DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        assertEquals(4, dashboard.getBottomNavigation().getMenuItemCount());
        assertEquals(4, DashBoardActivity.viewPager.getAdapter().getCount());
        assertEquals("Ravi Kumar", DashBoardActivity.usernameText.getText().toString());
        assertEquals(RecentAddressListService.class.getName(),
                shadowOf(dashboard.getApplication()).getNextStartedService().getComponent().getClassName());

        dashboard.selectServiceTab(3);
        assertEquals(2, dashboard.getBottomNavigation().getSelectedIndex());

        DashBoardActivity.drawerLayout.toggleMenu();
        drawFrames(dashboard);
        assertTrue(DashBoardActivity.drawerLayout.isDrawerOpen(GravityCompat.START));
        dashboard.findViewById(R.id.dashboard_drawer_about_us).performClick();
        TestSupport.waitFor(() -> dashboard.findViewById(R.id.fragment_about_us_tv_app_version) != null);
        drawFrames(dashboard);
        assertFalse(DashBoardActivity.drawerLayout.isDrawerVisible(GravityCompat.START));
        assertEquals(View.GONE, DashBoardActivity.bottomView.getVisibility());
        assertEquals("Version 1.0", ((TextView) dashboard.findViewById(R.id.fragment_about_us_tv_app_version)).getText().toString());
        dashboard.findViewById(R.id.fragment_about_us_tv_term_and_conditions).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(dashboard).getNextStartedActivity().getAction());

        dashboard.onBackPressed();
        TestSupport.waitFor(() -> dashboard.getSupportFragmentManager().getBackStackEntryCount() == 0);
        assertEquals(View.VISIBLE, DashBoardActivity.bottomView.getVisibility());
    }

    @Test
    public void notificationScreenOpensReferAndEarnOrProfile() {
        TestSupport.signIn(RuntimeEnvironment.getApplication(), "9876510002");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DashBoardActivity.class).putExtra("screen", "Refer & Earn");
        ActivityController<DashBoardActivity> controller = Robolectric.buildActivity(DashBoardActivity.class, intent).setup();
        assertTrue(controller.get().getSupportFragmentManager().findFragmentById(R.id.container) instanceof ReferFriendsFragment);

        controller.newIntent(new Intent(intent).putExtra("screen", "Profile"));
        TestSupport.waitFor(() -> controller.get().getSupportFragmentManager().findFragmentById(R.id.container) instanceof ProfileFragment);
        assertEquals(1, controller.get().getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void walletRechargeReachesTheWalletAmount() {
        TestSupport.signIn(RuntimeEnvironment.getApplication(), "9876510003");
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(DashBoardActivity.class).setup();
        assertEquals("0", PrefsHelper.getString(context, "one_way_wallet_amount", ""));
        // the referral credits Branch keeps for the user
        context.getSharedPreferences("branch_referral", Context.MODE_PRIVATE).edit().putInt("credits", 150).commit();
        AppUtils.onWalletRecharged(context);
        TestSupport.waitFor(() -> "150".equals(PrefsHelper.getString(context, "one_way_wallet_amount", "")));
    }
}
