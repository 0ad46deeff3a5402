/*
 * Shows the About Us screen. onCreateView inflates the layout, applies the custom fonts and styles
 * the toolbar with a Montserrat title and a drawer icon. It fills in the app version, logs a
 * screen view to the analytics tracker, and keeps the stored customer id, the tracker and the
 * terms view in fields. onClick later uses those fields to log the tap and open the terms page in
 * a browser.
 */
package com.renlero.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.renlero.R;
import com.renlero.activities.DashBoardActivity;
import com.renlero.activities.MyApplication;
import com.renlero.utils.AppUtils;
import com.renlero.utils.CustomTypefaceSpan;
import com.payu.payuui.FontUtils;
import com.renlero.utils.PrefsHelper;

public class AboutUsFragment extends Fragment implements View.OnClickListener {

    private TextView termsAndConditionsView;
    private String customerId = "";
    private Tracker tracker;

    @Override
    public void onClick(View view) {
        // The listener is attached only at the end of onCreateView, after tracker and customerId
        // are set, so both are ready here. isAdded() guards startActivity, which needs the
        // fragment attached to an activity.
        if (view == termsAndConditionsView && isAdded()) {
            tracker.set("&uid", customerId);
            tracker.send(new HitBuilders.EventBuilder().setCategory(customerId).setAction("On About Us Screen").setLabel("Pressed Terms And Conditions").build());
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://rides.example/Terms-And-Conditions.html")));
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_about_us, container, false);

        FontUtils.setCustomFont(view,getActivity().getAssets());

        Typeface Montserrat_Regular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Regular.otf");

        // Falls back to an empty string when no customer id is stored. That value is then used as
        // both the analytics user id and the event category.
        customerId = PrefsHelper.getString(getActivity(), "customer_id", "");
        tracker=MyApplication.getTracker();
        tracker.setScreenName("View About Us Screen");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.bg_color));
        SpannableStringBuilder aboutusstr = new SpannableStringBuilder(getResources().getString(R.string.nav_drawer_about_us));
        // The span runs from index 0 to the title's length, so every character of the title is
        // drawn in Montserrat.
        aboutusstr.setSpan (new CustomTypefaceSpan("", Montserrat_Regular), 0, aboutusstr.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        toolbar.setTitle(aboutusstr);
        toolbar.setTitleTextColor(ContextCompat.getColor(getActivity(), R.color.text_light_color));
        toolbar.setNavigationIcon(R.drawable.ic_drawer);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation icon toggles the dashboard's shared drawer instead of popping the
                // back stack.
                DashBoardActivity.drawerLayout.toggleMenu();
            }
        });

        TextView tv_app_version = (TextView)view.findViewById(R.id.fragment_about_us_tv_app_version);
        termsAndConditionsView = (TextView)view.findViewById(R.id.fragment_about_us_tv_term_and_conditions);

        // The version name from AppUtils is substituted into the current_app_version format
        // string.
        tv_app_version.setText(getResources().getString(R.string.current_app_version, AppUtils.getVersionName((Context) getActivity())));
        // The dashboard progress indicator is hidden once the screen is built.
        AppUtils.hideDashboardProgress(getActivity());
        termsAndConditionsView.setOnClickListener(this);

        return view;
    }


}
