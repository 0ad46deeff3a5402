package com.renlero.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.payu.payuui.FontUtils;
import com.renlero.R;
import com.renlero.fragments.AboutUsFragment;
import com.renlero.fragments.DashboardFragment;
import com.renlero.fragments.LocalPackageDashboardFragment;
import com.renlero.fragments.LocalPackageDetailFragment;
import com.renlero.fragments.MyRidesFragment;
import com.renlero.fragments.ProfileFragment;
import com.renlero.fragments.ReferFriendsFragment;
import com.renlero.fragments.RideDetailFragment;
import com.renlero.fragments.SDRTDetailFragment;
import com.renlero.fragments.SharedDashBoardFragment;
import com.renlero.fragments.SDRTDashboardFragment;
import com.renlero.utils.AppUtils;
import com.renlero.utils.PrefsHelper;
import com.renlero.views.SlideMenuLayout;
import com.renlero.views.SwipeViewPager;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

/**
 * The home screen of a signed-in user: the service tabs (one-way, local packages, same day return,
 * share cab) over the bottom navigation, the drawer with the user's screens, and R.id.container
 * where the screens opened from the tabs and the drawer go.
 */
public class DashBoardActivity extends BaseActivity implements View.OnClickListener {

    private static final int SERVICE_TABS = 4;
    private static final int[] DRAWER_ITEMS = {R.id.dashboard_drawer_book_ride, R.id.dashboard_drawer_local_packages,
            R.id.dashboard_drawer_same_day_return, R.id.dashboard_drawer_my_rides, R.id.dashboard_drawer_free_rides,
            R.id.dashboard_drawer_profile, R.id.dashboard_drawer_about_us};

    public static DashBoardActivity instance;
    public static SlideMenuLayout drawerLayout;
    public static SwipeViewPager viewPager;
    public static TextView usernameText;
    // the dashboard's parts that the screens over it hide and show
    public static View headerView, footerView, bottomView, bottomNavLayout, floatingButtonLayout, overlayView, overlayMenuView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_dashboard);
        FontUtils.setCustomFont(findViewById(R.id.dashboard_drawer_layout), getAssets());
        drawerLayout = (SlideMenuLayout) findViewById(R.id.dashboard_drawer_layout);
        viewPager = (SwipeViewPager) findViewById(R.id.dashboard_view_pager);
        usernameText = (TextView) findViewById(R.id.dashboard_tv_username);
        headerView = findViewById(R.id.dashboard_layout_drawer_header);
        // the bottom bar, under each name the screens use for it
        bottomView = footerView = bottomNavLayout = floatingButtonLayout = findViewById(R.id.dashboard_layout_bottom);
        overlayView = findViewById(R.id.dashboard_view_overlay);
        overlayMenuView = findViewById(R.id.dashboard_view_overlay_menu);
        usernameText.setText(PrefsHelper.getString(this, "user_full_name", ""));
        for (int item : DRAWER_ITEMS) {
            findViewById(item).setOnClickListener(this);
        }

        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return createServiceTab(position + 1);
            }

            @Override
            public int getCount() {
                return SERVICE_TABS;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                getBottomNavigation().setSelectedIndex(position, true);
            }
        });
        // back on the tabs: their bottom bar shows again
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (getSupportFragmentManager().getBackStackEntryCount() == 0)
                    AppUtils.showDashboardProgress(DashBoardActivity.this);
            }
        });

        AppUtils.startBackgroundServices(this);
        fetchWalletCredits();
        if (savedInstanceState == null)
            openScreen(getIntent());
    }

    /**
     * The fragment of a service tab: 1 one-way, 2 local packages, 3 same day return, 4 share cab
     */
    private Fragment createServiceTab(int tab) {
        switch (tab) {
            case 1:
                return new DashboardFragment();
            case 2:
                return new LocalPackageDashboardFragment();
            case 3:
                return new SDRTDashboardFragment();
            default:
                return new SharedDashBoardFragment();
        }
    }

    /**
     * Shows the service tab (1 one-way, 2 local packages, 3 same day return, 4 share cab), closing the screens over it
     */
    public void selectServiceTab(int tab) {
        closeScreens();
        viewPager.setCurrentItem(tab - 1);
    }

    /**
     * Loads the user's referral credits into the wallet amount that the booking screens show
     */
    public void fetchWalletCredits() {
        final Branch branch = Branch.getInstance(getApplicationContext());
        branch.loadRewards(new Branch.BranchReferralStateChangedListener() {
            @Override
            public void onStateChanged(boolean changed, BranchError error) {
                if (error == null)
                    PrefsHelper.putString(getApplicationContext(), "one_way_wallet_amount", String.valueOf(branch.getCredits()));
            }
        });
    }

    /**
     * Opens the screen a notification names in its extras
     */
    private void openScreen(Intent intent) {
        String screen = "" + intent.getStringExtra("screen");
        if (screen.equalsIgnoreCase("Profile"))
            showScreen(new ProfileFragment());
        else if (screen.equalsIgnoreCase("Refer & Earn"))
            showScreen(new ReferFriendsFragment());
        else if (intent.getStringExtra("bookingId") != null && intent.getStringExtra("tripType") != null)
            openRide(intent.getStringExtra("bookingId"), intent.getStringExtra("tripType"));
        else if (screen.equalsIgnoreCase("My Rides") || intent.getStringExtra("bookingId") != null)
            openMyRides();
        else if (screen.equalsIgnoreCase("Book Local"))
            selectServiceTab(2);
        else if (screen.equalsIgnoreCase("Book Sharing"))
            selectServiceTab(4);
        else if (screen.equalsIgnoreCase("Other") && intent.getStringExtra("url") != null)
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(intent.getStringExtra("url"))));
    }

    /**
     * The drawer's My Rides item
     */
    private void openMyRides() {
        showScreen(new MyRidesFragment());
    }

    /**
     * A ride's notification: the ride's detail screen by its trip type (1 one-way and share, 2 local package, 3 same day return)
     */
    private void openRide(String bookId, String tripType) {
        Bundle args = new Bundle();
        args.putString("bookId", bookId);
        args.putInt("ridetype", 1);
        args.putString("from_string", "notification");
        Fragment detail = tripType.equals("2") ? new LocalPackageDetailFragment() : tripType.equals("3") ? new SDRTDetailFragment() : new RideDetailFragment();
        detail.setArguments(args);
        showScreen(detail);
    }

    /**
     * Shows a screen in the container over the service tabs, in place of the screens there
     */
    private void showScreen(Fragment fragment) {
        closeScreens();
        getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).addToBackStack(null).commitAllowingStateLoss();
    }

    private void closeScreens() {
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        openScreen(intent);
    }

    @Override
    public void onClick(View view) {
        drawerLayout.closeDrawer(GravityCompat.START);
        int item = view.getId();
        if (item == R.id.dashboard_drawer_book_ride)
            selectServiceTab(1);
        else if (item == R.id.dashboard_drawer_local_packages)
            selectServiceTab(2);
        else if (item == R.id.dashboard_drawer_same_day_return)
            selectServiceTab(3);
        else if (item == R.id.dashboard_drawer_my_rides)
            openMyRides();
        else if (item == R.id.dashboard_drawer_free_rides)
            showScreen(new ReferFriendsFragment());
        else if (item == R.id.dashboard_drawer_profile)
            showScreen(new ProfileFragment());
        else if (item == R.id.dashboard_drawer_about_us)
            showScreen(new AboutUsFragment());
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START))
            drawerLayout.closeDrawer(GravityCompat.START);
        else
            super.onBackPressed();
    }

    @Override
    public void onMenuItemSelect(int itemId, int position, boolean fromUser) {
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onMenuItemReselect(int itemId, int position, boolean fromUser) {
    }
}
