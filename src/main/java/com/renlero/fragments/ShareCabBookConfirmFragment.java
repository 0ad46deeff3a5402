/*
 * Shows a confirmed shared-cab booking from the ConfirmBookingModel in the fragment arguments,
 * including the seat number and an optional drop-off, and sends analytics hits plus a
 * "Sharing_Purchase" app event. onCreateView does all the work in one pass: it copies model values
 * into fields, sends tracker events, calls logPurchase, setupToolbar, bindViews and
 * showBookingDetails in that order, and hides the dashboard's bottom view. The back arrow leads to
 * goBack, which shows or hides progress according to the AppState flag that logPurchase sets. The
 * static activity context is shared across instances, while the view fields are filled only by
 * bindViews.
 */
package com.renlero.fragments;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.renlero.R;
import com.renlero.activities.DashBoardActivity;
import com.renlero.activities.MyApplication;
import com.renlero.model.ConfirmBookingModel;
import com.renlero.utils.AppState;
import com.renlero.utils.AppUtils;
import com.payu.payuui.FontUtils;
import com.renlero.utils.PrefsHelper;

public class ShareCabBookConfirmFragment extends Fragment {

    private TextView routeText;
    private TextView bookingIdText;
    private TextView passengerNameText;
    private TextView mobileText;
    private TextView pickupTimeText;
    private TextView pickupFromText;
    private TextView dropOffText;
    private View dropLineView;
    private TextView dropTitleText;
    /**
     * seatNoText shows the model's seat number after the prefix "Seat : ".
     */
    private TextView priceText,seatNoText;
    private ImageView carImage;
    private View rootView;
    /**
     * Empty until onCreateView copies the model values; dropOff may stay empty, and an empty value
     * hides the drop-off rows.
     */
    private String sourceCity = "", destinationCity = "", carType = "",
            passengerName = "", mobileNo = "", pickupDate = "", pickupTime = "", pickupFrom = "", dropOff = "";
    private int paymentMode = 1;
    private String bookingId = "";
    private Tracker tracker;
    private String customerId = "";
    private String userFullName = "";
    private String userMobileNo = "";
    private String seatNo = "";
    /**
     * Static, so one context is shared by every instance; onCreateView and onResume assign it.
     */
    private static Context activity;
    AppEventsLogger eventLogger;
    private String rideFareStructure = "";

    /*
     * Toolbar setup
     */
    private void setupToolbar() {
        // Skips setup when the fragment is not attached, because the colour and drawable lookups
        // need getActivity.
        if (!isAdded())
            return;

        final Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(ContextCompat.getColor(getActivity(), android.R.color.transparent));
        toolbar.setTitle("");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Tags the back-press hit with the customer id; goBack then shows or hides
                // progress from the AppState flag.
                tracker.set("&uid", customerId);
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory(customerId).setAction("On ShareCab Confirm Book Screen")
                        .setLabel("Pressed Back Button").build());

                goBack();
            }
        });

        Drawable upArrow = ContextCompat.getDrawable(getActivity(), R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(ContextCompat.getColor(getActivity(), R.color.text_dark_color), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(upArrow);

    }

    /*
     * Assign view object of the layout file to the variable
     */
    private void bindViews() {
        // Progress is hidden before the views are looked up.
        AppUtils.hideDashboardProgress(getActivity());
        carImage = (ImageView) rootView.findViewById(R.id.confirm_detail_img_car);
        routeText = (TextView) rootView.findViewById(R.id.confirm_detail_tv_route);
        bookingIdText = (TextView) rootView.findViewById(R.id.confirm_detail_tv_booking_id);
        passengerNameText = (TextView) rootView.findViewById(R.id.confirm_detail_tv_passanger_name);
        mobileText = (TextView) rootView.findViewById(R.id.confirm_detail_tv_mobile_no);
        pickupTimeText = (TextView) rootView.findViewById(R.id.confirm_detail_tv_pickup_timedate);
        pickupFromText = (TextView) rootView.findViewById(R.id.confirm_detail_tv_pickup_from);
        dropOffText = (TextView) rootView.findViewById(R.id.confirm_detail_tv_drop_off);
        priceText = (TextView) rootView.findViewById(R.id.confirm_detail_tv_price);
        dropTitleText = (TextView) rootView.findViewById(R.id.confirm_detail_tv_drop_title);
        dropLineView = rootView.findViewById(R.id.confirm_detail_view_drop_line);
        seatNoText=(TextView) rootView.findViewById(R.id.activity_seat_no_tv);


        // Counts as a booking for the user only when both passenger name and mobile match the
        // stored profile, ignoring case; otherwise "Booked For Other" is sent.
        if (userFullName.equalsIgnoreCase(passengerName) && userMobileNo.equalsIgnoreCase(mobileNo)) {
            tracker.set("&uid", customerId);
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory(customerId).setAction("Sharing Cab Booked For Me")
                    .setLabel("Booked For Me").build());
        } else {
            tracker.set("&uid", customerId);
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory(customerId).setAction("Sharing Cab Booked For Other")
                    .setLabel("Booked For Other").build());
        }
    }

    /*
     * It is used to set values in their respective views
     */
    private void showBookingDetails() {
        // Progress is hidden even when the fragment is detached and the method returns early.
        AppUtils.hideDashboardProgress(getActivity());
        if (!isAdded()) {
            return;
        }

        // A case-insensitive match picks the car image; any unknown type falls back to the sedan
        // image.
        if (carType.equalsIgnoreCase("hatchback")) {
            carImage.setImageResource(R.drawable.hatchback);
        } else if (carType.equalsIgnoreCase("sedan")) {
            carImage.setImageResource(R.drawable.sedan);
        } else if (carType.equalsIgnoreCase("suv")) {
            carImage.setImageResource(R.drawable.suv);
        } else {
            carImage.setImageResource(R.drawable.sedan);
        }

        routeText.setText(getResources().getString(R.string.route_from_to, sourceCity, destinationCity));
        bookingIdText.setText(getResources().getString(R.string.display_booking_id, bookingId));
        passengerNameText.setText(passengerName);

        // The stored country code goes directly in front of the number with no separator; an empty
        // code leaves the bare number.
        String countryCode = PrefsHelper.getString(getActivity(), "countryCode", "");
        mobileText.setText(countryCode + mobileNo);

        pickupTimeText.setText(AppUtils.formatDateTime(pickupDate, pickupTime));
        pickupFromText.setText(pickupFrom);
        dropOffText.setText(dropOff);
        // E.g. seat "3" is shown as "Seat : 3".
        seatNoText.setText("Seat : "+seatNo);

        // Only payment mode 2, read from "paymentmode" (0 when absent), sends these two hits.
        if (paymentMode == 2) {
            tracker.set("&uid", customerId);
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory(customerId).setAction("On OneWay Payment Selection Screen")
                    .setLabel("Pay Via PayU").build());

            // GA
            tracker.set("&uid", customerId);
            tracker.send(new HitBuilders.EventBuilder().setCategory(customerId)
                    .setAction("OneWay : " + sourceCity + " to " + destinationCity)
                    .setLabel(carType + " BOOKED").build());
        }
        priceText.setText(rideFareStructure);

        // TextUtils.isEmpty is true for both null and "", so either value hides the drop-off text,
        // its title and its divider line together.
        if (TextUtils.isEmpty(dropOff)) {
            dropOffText.setVisibility(View.GONE);
            dropLineView.setVisibility(View.GONE);
            dropTitleText.setVisibility(View.GONE);
        } else {
            dropOffText.setVisibility(View.VISIBLE);
            dropLineView.setVisibility(View.VISIBLE);
            dropTitleText.setVisibility(View.VISIBLE);
        }
    }

    /*
     * On back press, return to the previous screen
     */
    private void goBack() {
        // When logPurchase armed the flag (1), it is consumed and progress is hidden; otherwise
        // progress is shown and marked in progressShown for the next screen.
        if(AppState.hideProgressOnBack==1){
            AppState.hideProgressOnBack=0; AppState.progressShown=0;
            AppUtils.hideDashboardProgress(getActivity());
        }else{
            AppUtils.showDashboardProgress(getActivity());
            AppState.progressShown=1;
        }
        getActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * Records the purchase with the Facebook logger and sets or clears AppState.hideProgressOnBack
     * for goBack; eventLogger must already exist.
     */
    public void logPurchase(String sourceName,String bookingId) {
        if(AppState.hideProgressAfterPurchase){AppState.hideProgressOnBack=1; AppState.progressShown=0;}else{AppState.hideProgressOnBack=0;}
        Bundle params = new Bundle();
        params.putString("RouteName", sourceName);
        params.putString("BookingID", bookingId);
        eventLogger.logEvent("Sharing_Purchase", params);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        userFullName = PrefsHelper.getString(getActivity(), "user_full_name", "");
        userMobileNo = PrefsHelper.getString(getActivity(), "user_mobile_no", "");
        customerId = PrefsHelper.getString(getActivity(), "customer_id", "");
        ConfirmBookingModel confirmBookingModel = (ConfirmBookingModel) getArguments().getSerializable("confirmBookingModel");
        // Assigned before anything else uses it; the progress call further down relies on this
        // static context.
        activity=getActivity();
        // The prepare methods run before the getters are read, and prepareExtra runs after them.
        confirmBookingModel.prepareRoute();
        confirmBookingModel.prepareFare();
        paymentMode = getArguments().getInt("paymentmode");
        rideFareStructure = getArguments().getString("ride_fare_structure");
        destinationCity = confirmBookingModel.getDestinationCity();
        confirmBookingModel.prepareDates();
        confirmBookingModel.prepareSeats();
        carType = confirmBookingModel.getCarType();
        sourceCity = confirmBookingModel.getSourceCity();
        seatNo = confirmBookingModel.getSeatNo();
        passengerName = confirmBookingModel.getPassengerName();
        mobileNo = confirmBookingModel.getMobileNo();
        pickupDate = confirmBookingModel.getPickupDate();
        pickupTime = confirmBookingModel.getPickupTime();
        pickupFrom = confirmBookingModel.getPickupFrom();
        dropOff = confirmBookingModel.getDropOff();
        bookingId = confirmBookingModel.getBookingId();
        confirmBookingModel.prepareExtra();

        // Views are inflated only after every model value has been copied, since the display
        // methods read the fields.
        rootView = inflater.inflate(R.layout.fragment_share_cab_booking_confirm, container, false);
        FontUtils.setCustomFont(rootView, getActivity().getAssets());
        eventLogger = AppEventsLogger.newLogger(getActivity());
        // Obtain the shared Tracker instance.
        tracker = MyApplication.getTracker();

        tracker.set("&uid", customerId);
        tracker.setScreenName("View ShareCab Confirm Book Screen");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Shared : " + confirmBookingModel.getRouteLabel())
                .setAction("Booking Confirmed")
                .setLabel(confirmBookingModel.getEventLabel())
                .build());

        AppUtils.hideDashboardProgress(activity);
        // bottomView is a static view on DashBoardActivity. It is hidden here and again after the
        // views are bound, each time null-checked inside a try, so a failure is only printed.
        try {
            if(DashBoardActivity.bottomView!=null)
                DashBoardActivity.bottomView.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Shared : " + confirmBookingModel.getRouteLabel())
                .setAction("Booking Confirmed")
                .setLabel(confirmBookingModel.getCarType())
                .build());

        // The model's event label is the second argument, so it is what gets stored under
        // "BookingID".
        logPurchase(confirmBookingModel.getSourceCity(),confirmBookingModel.getEventLabel());
        // It is used to set toolbar
        setupToolbar();
        // Used to set view variable
        bindViews();
        // It is used to set value in ur respective views
        showBookingDetails();

        try {
            if(DashBoardActivity.bottomView!=null)
                DashBoardActivity.bottomView.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootView;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the static context, hides leftover progress, and makes a new logger for the
        // current activity.
        activity = getActivity();
        AppUtils.hideDashboardProgress(activity);
        eventLogger = AppEventsLogger.newLogger(getActivity());
    }
}
