/*
 * Hosts the ride history screen: a toolbar whose title uses a font from assets and whose
 * navigation icon toggles the dashboard drawer, above a two-tab pager with upcoming and completed
 * ride lists as child fragments. RidesPagerAdapter creates the pages and can find pages already
 * created through the tag FragmentPagerAdapter gives them. refreshChildFragments uses that lookup
 * to make both lists reload. Tab changes re-enable the dashboard pager swipe and send an analytics
 * event, and onResume shows or hides the dashboard progress depending on AppState.pageOffset.
 */
package com.renlero.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.renlero.R;
import com.renlero.activities.DashBoardActivity;
import com.renlero.activities.MyApplication;
import com.renlero.utils.AppState;
import com.renlero.utils.AppUtils;
import com.renlero.utils.CustomTypefaceSpan;
import com.payu.payuui.FontUtils;
import com.renlero.utils.PrefsHelper;

import io.karim.MaterialTabs;

public class MyRidesFragment extends Fragment {

    private View rootView;
    private RidesPagerAdapter pagerAdapter;
    private MaterialTabs tabs;
    private ViewPager viewPager;
    private String customerId="";
    private Tracker analyticsTracker;

    private void initTabs() {
        tabs = (MaterialTabs) rootView.findViewById(R.id.fragment_my_rides_tabs);
        viewPager = (ViewPager) rootView.findViewById(R.id.fragment_my_rides_viewpager);
        // Uses the child fragment manager, so the pages belong to this fragment and getFragmentAt
        // must search that same manager.
        pagerAdapter = new RidesPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabs.setViewPager(viewPager);
        pagerAdapter.notifyDataSetChanged();
    }
    private void setupPageListener() {
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                if(position==0){
                    DashBoardActivity.drawerLayout.setmViewPagerSwipe(true);
                    analyticsTracker.set("&uid", customerId);
                    analyticsTracker.send(new HitBuilders.EventBuilder().setCategory(customerId).setAction("On My Ride Screen").setLabel("Pressed Upcoming Tab").build());
                }
                else{
                    DashBoardActivity.drawerLayout.setmViewPagerSwipe(true);
                    analyticsTracker.set("&uid", customerId);
                    analyticsTracker.send(new HitBuilders.EventBuilder().setCategory(customerId).setAction("On My Ride Screen").setLabel("Pressed Completed Tab").build());
                }
            }
        });
    }


    /**
     * Asks each existing page to reload when shouldRefresh is true. A page not yet created gives
     * null from getFragmentAt and is skipped. AppState.pageOffset is reset to 0 either way, and
     * onResume reads it to hide the dashboard progress.
     */
    public void refreshChildFragments(final boolean shouldRefresh) {
        if (isAdded()) {
            if (shouldRefresh) {
                // The casts rely on getItem's order: position 0 is the upcoming list and position
                // 1 the completed list.
                final MyUpcomingRidesFragment upcomingPage = (MyUpcomingRidesFragment) pagerAdapter.getFragmentAt(viewPager,0);
                if (upcomingPage != null) {
                    upcomingPage.reloadRides();
                }

                final MyCompletedRidesFragment pastPage = (MyCompletedRidesFragment) pagerAdapter.getFragmentAt(viewPager,1);
                if (pastPage != null) {
                    pastPage.refreshRides();
                }
            }
            AppState.pageOffset = 0;
        }

    }


    public class RidesPagerAdapter extends FragmentPagerAdapter {
        private final String[] tabTitles = {"UPCOMING","COMPLETED"};

        final FragmentManager fragmentManager;

        public RidesPagerAdapter(FragmentManager fm) {
            super(fm);
            fragmentManager = fm;
        }

        // Tag under which FragmentPagerAdapter adds its page fragments
        private String makeFragmentTag(int viewId, int position) {
            // Matches the tag FragmentPagerAdapter gives a page when it adds it; for example,
            // pager id 42 and position 1 give android:switcher:42:1.
            return "android:switcher:" + viewId + ":" + position;
        }

        public Fragment getFragmentAt(final ViewPager viewPager, final int position) {
            final String tag = makeFragmentTag(viewPager.getId(), position);
            return fragmentManager.findFragmentByTag(tag);
        }

        @Override
        public int getCount() {
            // Two titles mean two pages, so getItem is only asked for positions 0 and 1.
            return tabTitles.length;
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return new MyUpcomingRidesFragment();
            } else if (position == 1) {
                return new MyCompletedRidesFragment();
            }
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my_rides, container, false);
        FontUtils.setCustomFont(rootView, getActivity().getAssets());
        Typeface fontRegular = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/Montserrat-Regular.otf");
        analyticsTracker= MyApplication.getTracker();
        analyticsTracker.setScreenName("View My Ride Screen");
        analyticsTracker.send(new HitBuilders.ScreenViewBuilder().build());
        customerId= PrefsHelper.getString(getActivity(),"customer_id","");

        AppUtils.hideDashboardProgress(getActivity());
        Toolbar toolbar = (Toolbar)rootView.findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.bg_color));
        SpannableStringBuilder SS = new SpannableStringBuilder(getResources().getString(R.string.nav_drawer_my_rides));
        // Applies the regular font across the whole title text.
        SS.setSpan (new CustomTypefaceSpan("", fontRegular), 0, SS.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        toolbar.setTitle(SS);
        toolbar.setTitleTextColor(ContextCompat.getColor(getActivity(),R.color.text_light_color));
        toolbar.setNavigationIcon(R.drawable.ic_drawer);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DashBoardActivity.drawerLayout.toggleMenu();
            }
        });
        initTabs();
        setupPageListener();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A non-zero pageOffset shows the dashboard progress; refreshChildFragments sets it back
        // to 0.
        if(AppState.pageOffset!=0)
            AppUtils.showDashboardProgress(getActivity());
        else
            AppUtils.hideDashboardProgress(getActivity());
    }

}
