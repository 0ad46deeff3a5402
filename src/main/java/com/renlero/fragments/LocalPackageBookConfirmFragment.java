/*
 * Shows the confirmation screen for a booked local rental package, then offers to add the ride to
 * the device calendar. onCreateView loads user data from PrefsHelper and the booking from the
 * fragment arguments, sends analytics and purchase events, fills the views and shows a consent
 * dialog. If the user allows it, the code checks runtime permissions, may request them, and adds a
 * calendar event through addCalendarEvent. The AppState flags set in logPurchaseEvent decide, in
 * closeScreen, whether the dashboard reloads after the back button pops this fragment.
 */
package com.renlero.fragments;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.renlero.R;
import com.renlero.activities.MyApplication;
import com.renlero.model.ConfirmBookingModel;
import com.renlero.services.CalendarEventUploadService;
import com.renlero.services.CalendarPermissionEventLogService;
import com.renlero.utils.AppState;
import com.renlero.utils.AppUtils;
import com.payu.payuui.FontUtils;
import com.renlero.utils.PrefsHelper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Every screen value is copied into the fields below in onCreateView, before the views are bound
 * and filled.
 */
public class LocalPackageBookConfirmFragment extends Fragment {

    private String packageName = "";
    private String carType = "";
    private String passengerName = "";
    private String bookedForMobile = "";
    private String pickupDate = "";
    private String pickupTime = "";
    private String pickupFrom = "";
    /**
     * Overwritten from the "paymentmode" argument, where a missing key reads as 0; only the value
     * 2 triggers the PayU events.
     */
    private int paymentMode = 1;
    private String bookingId = "";
    private String customerId = "";
    private String userFullName = "";
    private String userMobileNo = "";
    private String cityName = "";
    /**
     * Preformatted fare text from the "ride_fare_structure" argument, shown as it is in priceView.
     */
    private String rideFareStructure = "";

    private ImageView carImageView;
    private TextView routeView;
    private TextView bookingIdView;
    private TextView passengerNameView;
    private TextView mobileNoView;
    private TextView pickupDateTimeView;
    private TextView pickupFromView;
    private TextView priceView;

    private View rootView;
    private Tracker tracker;

    /**
     * Static, so every instance shares one Context; it is reassigned from getActivity() in
     * bindViews, onCreateView, onPause and onResume, and the dialog callbacks and permission
     * result use it.
     */
    private static Context appContext;
    AppEventsLogger appEventsLogger;

    /**
     * Makes the toolbar transparent and untitled, and gives it a tinted back arrow that logs an
     * event and leaves this screen.
     */
    private void setupToolbar() {

        // Only set up the toolbar while the fragment is attached to the Activity
        if (isAdded()) {

            final Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
            toolbar.setBackgroundColor(ContextCompat.getColor(getActivity(), android.R.color.transparent));
            toolbar.setTitle("");

            toolbar.setNavigationOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The tracker field is assigned in onCreateView before setupToolbar
                            // runs, so it is set when this listener fires.
                            tracker.set("&uid", customerId);
                            tracker.send(new HitBuilders.EventBuilder()
                                    .setCategory(customerId)
                                    .setAction("On Local Package Book Confirmed Screen")
                                    .setLabel("Pressed Back Button")
                                    .build());

                            // Progress is shown first; closeScreen then hides it again when the
                            // dashboard reload is being skipped, or leaves it showing while the
                            // reload is pending.
                            AppUtils.showDashboardProgress(appContext);

                            // Call close fragment methods
                            closeScreen();
                        }
                    }
            );
            // The color filter tints the stock back arrow with the dark text color, since the
            // toolbar background is transparent.
            Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.abc_ic_ab_back_mtrl_am_alpha);
            drawable.setColorFilter(ContextCompat.getColor(getActivity(), R.color.text_dark_color), PorterDuff.Mode.SRC_ATOP);
            toolbar.setNavigationIcon(drawable);
        }
    }

    /**
     * Binds the xml resources to variables
     */
    private void bindViews() {

        // Set again here even though onCreateView already assigned it just before this call.
        appContext = getActivity();

        carImageView = (ImageView) rootView.findViewById(R.id.local_package_confirm_detail_img_car);

        routeView = (TextView) rootView.findViewById(R.id.local_package_confirm_detail_tv_route);
        bookingIdView = (TextView) rootView.findViewById(R.id.local_package_confirm_detail_tv_booking_id);
        passengerNameView = (TextView) rootView.findViewById(R.id.local_package_confirm_detail_tv_passanger_name);
        mobileNoView = (TextView) rootView.findViewById(R.id.local_package_confirm_detail_tv_mobile_no);
        pickupDateTimeView = (TextView) rootView.findViewById(R.id.local_package_confirm_detail_tv_pickup_timedate);
        pickupFromView = (TextView) rootView.findViewById(R.id.local_package_confirm_detail_tv_pickup_from);
        priceView = (TextView) rootView.findViewById(R.id.local_package_confirm_detail_tv_price);

        // Both checks ignore case. The booking counts as "for me" only when the passenger name
        // matches the stored full name and the passenger mobile matches the stored number; any
        // other pair is logged as booked for someone else.
        if (userFullName.equalsIgnoreCase(passengerName) && userMobileNo.equalsIgnoreCase(bookedForMobile)) {

            // Capturing Event
            tracker.set("&uid", customerId);
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory(customerId)
                    .setAction("Local Package Booked For Me")
                    .setLabel("Booked For Me")
                    .build());

        } else {

            // Capturing Event
            tracker.set("&uid", customerId);
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory(customerId)
                    .setAction("Local Package Booked For Other")
                    .setLabel("Booked For Other")
                    .build());
        }
    }

    /**
     * Fills the bound views from the fields; it must run after bindViews, or the view fields are
     * still null.
     */
    private void populateDetails() {

        // Only populate while the fragment is added to a context
        if (isAdded()) {

            // Display the Car Image
            if (carType.equalsIgnoreCase("hatchback")) {

                // The car type matching ignores case, and any unknown or empty type falls back to
                // the sedan image.
                carImageView.setImageResource(R.drawable.hatchback);
            } else if (carType.equalsIgnoreCase("sedan")) {

                carImageView.setImageResource(R.drawable.sedan);
            } else if (carType.equalsIgnoreCase("suv")) {

                carImageView.setImageResource(R.drawable.suv);
            } else {
                carImageView.setImageResource(R.drawable.sedan);
            }

            // R.string.local_package_name and display_booking_id are format strings, and the
            // package name and booking id fill them.
            routeView.setText(getResources().getString(R.string.local_package_name, packageName));
            bookingIdView.setText(getResources().getString(R.string.display_booking_id, bookingId));
            passengerNameView.setText(passengerName);

            String countryCode = PrefsHelper.getString(appContext, "countryCode", "");
            // The number shown is the logged-in user's stored number with the stored country code
            // in front, not the passenger mobile from the booking; with no stored code, only the
            // number appears.
            mobileNoView.setText(countryCode + userMobileNo);
            // AppUtils.formatDateTime builds the shown text from the raw pickup date and time
            // strings.
            pickupDateTimeView.setText(AppUtils.formatDateTime(pickupDate, pickupTime));
            pickupFromView.setText(pickupFrom);

            // Only payment mode 2 sends the two PayU events: a payment choice event, then an event
            // whose action names the city and package and whose label is the car type plus "
            // BOOKED".
            if (paymentMode == 2) {

                tracker.set("&uid", customerId);
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory(customerId)
                        .setAction("On Local Package Payment Selection Screen")
                        .setLabel("Pay Via PayU")
                        .build());

                tracker.set("&uid", customerId);
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory(customerId)
                        .setAction("Local Package : " + cityName + " - " + packageName)
                        .setLabel(carType + " BOOKED")
                        .build());
            }

            priceView.setText(rideFareStructure);
        }
    }

    // Closes the fragments and sync the dashboard with activity
    private void closeScreen() {

        // A value of 1 is set by logPurchaseEvent when AppState.skipReloadAfterPurchase is true.
        // Both flags are then cleared and progress hidden; otherwise progress is shown and
        // dashboardReloadPending is set to 1 for the dashboard to act on.
        if (AppState.skipDashboardReload == 1) {
            AppState.skipDashboardReload = 0;
            AppState.dashboardReloadPending = 0;
            AppUtils.hideDashboardProgress(getActivity());
        } else {
            AppUtils.showDashboardProgress(getActivity());
            AppState.dashboardReloadPending = 1;
        }
        // Pops this fragment off the activity back stack after the flags are set, so the screen
        // underneath sees the final flag values.
        getActivity().getSupportFragmentManager().popBackStack();
    }


    /**
     * Turns a duration string of hours, or hours and minutes, into milliseconds. For "10:30": hour
     * 10 and minute 30 give 10*3600000 + 30*60000 = 37800000. A result of 1800 or less is raised
     * to 1800000, so "0" gives thirty minutes.
     */
    public long parseDurationMillis(String time) {
        SimpleDateFormat formatter = new SimpleDateFormat("hh:mm");
        new StringBuilder(time);
        long minute = 0L;
        // Bare hours get ":00" appended, so "8" becomes "8:00" and "10" becomes "10:00".
        if (time.length() < 4) {
            time = time + ":00";
        }
        long hour;
        // A four-character string such as "8:00" is zero-padded to "08:00", and only the hour is
        // read, so its minutes stay 0; "8" gives 8*3600000 = 28800000.
        if (time.length() == 4) {
            StringBuilder stringBuilder = new StringBuilder(time);
            stringBuilder.insert(0, '0');
            hour = Integer.parseInt(stringBuilder.substring(0, 2));
        } else {
            // Five or more characters are read as two hour digits, a separator at index 2, and
            // minutes from index 3 on, so the hour must take exactly two digits here.
            StringBuilder stringBuilder = new StringBuilder(time);
            hour = Integer.parseInt(stringBuilder.substring(0, 2));
            minute = Integer.parseInt(stringBuilder.substring(3));
        }

        // Minutes and hours are converted straight to milliseconds (60000 and 3600000 per unit).
        long t = minute * 60000L + hour * 3600000L;
        TimeUnit.SECONDS.toMillis(t);
        // The comparison is against 1800, so in practice only a zero duration is raised, to
        // 1800000 ms.
        return t <= 1800L ? 1800000L : t;
    }


    /**
     * Inserts one timed event with an alarm into calendar id 1. It starts at the pickup time and
     * lasts for the package duration from the booking arguments; the message becomes the title.
     */
    public void addCalendarEvent(Context context, String message, String datetimeString) {


        // The booking is read again from the arguments instead of the fields, so getArguments()
        // must still hold "confirmBookingModel".
        ConfirmBookingModel bookingModel = (ConfirmBookingModel) getArguments().getSerializable("confirmBookingModel");

        String description;
        description = "Dear " + userFullName + ", you have booked Local Package for " + bookingModel.getLocalPackageName() + " In " + bookingModel.getCityName();

        // The end time is the start plus parseDurationMillis of the package duration, so the event
        // is at least thirty minutes long.
        long totalTime = parseDurationMillis(bookingModel.getPackageDuration());
        // The deprecated Date(String) constructor parses the "yyyy/MM/dd HH:mm" string that every
        // caller builds, in the device's default time zone.
        long dt1 = new Date(datetimeString).getTime();
        long dt2 = totalTime + (new Date(datetimeString).getTime());

        ContentValues event = new ContentValues();
        // The event is written to calendar id 1 directly; no calendar is looked up.
        event.put(CalendarContract.Events.CALENDAR_ID, 1);
        event.put(CalendarContract.Events.TITLE, message);
        event.put(CalendarContract.Events.DESCRIPTION, description);
        event.put(CalendarContract.Events.DTSTART, dt1);
        event.put(CalendarContract.Events.DTEND, dt2);
        event.put(CalendarContract.Events.ALL_DAY, 0);
        event.put(CalendarContract.Events.HAS_ALARM, 1);

        // The zone is the device default, the same zone Date(String) used to parse the start time,
        // so the stored instant and its zone agree.
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());

        String urlString = "content://com.android.calendar/events";
        // Calendar provider URI: the com.android.calendar authority from Froyo on, the older
        // "calendar" authority before it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            urlString = "content://com.android.calendar/events";
        } else {
            urlString = "content://calendar/events";
        }
        Uri baseUri = Uri.parse(urlString);

        // The insert result is not kept; a failed or denied insert is not reported back to the
        // user.
        context.getContentResolver().insert(baseUri, event);
    }


    /**
     * Sets the reload flags that closeScreen reads, then logs the purchase to the Facebook
     * AppEventsLogger under the name "OneWay_Purchase" with the city and numeric booking id.
     */
    public void logPurchaseEvent(String cityName, int bookingId) {

        // When AppState.skipReloadAfterPurchase is true, the later close skips the dashboard
        // reload and any pending reload is cleared now.
        if(AppState.skipReloadAfterPurchase) {
            AppState.skipDashboardReload = 1;
            AppState.dashboardReloadPending = 0;
        } else {
            AppState.skipDashboardReload = 0;
        }

        // Log the purchase event
        Bundle params = new Bundle();
        params.putString("CityName", cityName);
        params.putInt("BookingID", bookingId);
        appEventsLogger.logEvent("OneWay_Purchase", params);
    }

    /**
     * The order matters: fields are filled before bindViews compares names and numbers, and
     * tracker is assigned before setupToolbar, bindViews and populateDetails send events.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Missing preferences read as empty strings, so the "for me" check and the tracker uid
        // never see null from these calls.
        userFullName = PrefsHelper.getString(getActivity(), "user_full_name", "");
        userMobileNo = PrefsHelper.getString(getActivity(), "user_mobile_no", "");
        customerId = PrefsHelper.getString(getActivity(), "customer_id", "");

        // The arguments must contain a ConfirmBookingModel under "confirmBookingModel";
        // addCalendarEvent and onRequestPermissionsResult read it again later.
        final ConfirmBookingModel bookingModel = (ConfirmBookingModel) getArguments().getSerializable("confirmBookingModel");
        cityName = bookingModel.getCityName();

        paymentMode = getArguments().getInt("paymentmode");

        appContext = getActivity();

        // A missing key gives null here, which priceView then shows as empty text.
        rideFareStructure = getArguments().getString("ride_fare_structure");

        packageName = bookingModel.getLocalPackageName();
        carType = bookingModel.getCarType();
        passengerName = bookingModel.getPassengerName();
        bookedForMobile = bookingModel.getPassengerMobile();
        pickupDate = bookingModel.getPickupDate();
        pickupTime = bookingModel.getPickupTime();
        pickupFrom = bookingModel.getPickupFrom();
        bookingId = bookingModel.getBookingId();

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_localpackages_booking_confirm, container, false);
        FontUtils.setCustomFont(rootView, getActivity().getAssets());

        // Initialize the AppEvents Logger
        appEventsLogger = AppEventsLogger.newLogger(getActivity());

        // Shared tracker from MyApplication; the uid set here stays on it for the screen view and
        // both "Booking Confirmed" events below.
        tracker = MyApplication.getTracker();

        tracker.set("&uid", customerId);
        tracker.setScreenName("View Local Package Book Confirmed Screen");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Tracking Event Code
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Local : " + bookingModel.getTripType())
                .setAction("Booking Confirmed")
                .setLabel(bookingModel.getBookingNumber())
                .build());

        // Tracking Event Code
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Local : " + bookingModel.getTripType())
                .setAction("Booking Confirmed")
                .setLabel(bookingModel.getCarType())
                .build());

        // The booking number must be a decimal string within int range, or Integer.parseInt throws
        // and the view is never built.
        logPurchaseEvent(bookingModel.getCityName(), Integer.parseInt(bookingModel.getBookingNumber().toString()));

        // Setup the toolbar for this Fragment
        setupToolbar();

        // Bind the XML resources
        bindViews();

        // Populate the details
        populateDetails();

        // Progress that earlier screens may have left showing is hidden once the details are
        // filled.
        AppUtils.hideDashboardProgress(getActivity());

        final Button calendarAllow;
        final Button calendarDeny;
        final TextView messageView;

        // Any exception while building or wiring the calendar dialog is caught and dropped, and
        // rootView is still returned.
        try {
            AlertDialog.Builder alertBuilder;
            alertBuilder = new AlertDialog.Builder(appContext, R.style.AppCompatAlertDialogStyle);

            View viewInflated = LayoutInflater.from(appContext).inflate(R.layout.dialog_calendar_accept, null);
            FontUtils.setCustomFont(viewInflated, appContext.getAssets());

            alertBuilder.setView(viewInflated);

            calendarAllow = (Button) viewInflated.findViewById(R.id.dialog_calendar_btn_permission);
            calendarDeny = (Button) viewInflated.findViewById(R.id.dialog_calendar_btn_Cancel);

            messageView = (TextView) viewInflated.findViewById(R.id.dialog_calendar_message);


            // The dialog is not cancelable, even by a touch outside it, so it closes only through
            // one of its two buttons.
            final AlertDialog dialog1 = alertBuilder.create();

            dialog1.setCanceledOnTouchOutside(false);
            dialog1.setCancelable(false);

            dialog1.show();

            AppUtils.hideDashboardProgress(getActivity());

            // Allow: clears the pending reload, closes the dialog, logs "yes" with permission type
            // "0", and on Marshmallow and later adds the event only when the needed permissions
            // are already held.
            calendarAllow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AppState.dashboardReloadPending = 0;
                    dialog1.dismiss();

                    AppUtils.hideDashboardProgress(getActivity());

                    Intent commsLogIntent = new Intent(appContext, CalendarPermissionEventLogService.class);
                    commsLogIntent.putExtra("message", "yes");
                    commsLogIntent.putExtra("permissionType", "0");
                    appContext.startService(commsLogIntent);

                    // Android Marshmallow support
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                        // Check whether the app may modify system settings
                        if (!Settings.System.canWrite(appContext) || !BookConfirmFragment.hasPermissions(appContext, Manifest.permission.WRITE_CALENDAR)) {

                                // This check covers read-storage and calendar-write, but the
                                // request below also asks for write-storage; its request code 123
                                // must match the case in onRequestPermissionsResult.
                                String[] PERMISSIONS_STORAGE = {
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_CALENDAR
                                };

                                // The call comes from BookConfirmFragment; this branch is reached
                                // only when system-settings write access or calendar-write access
                                // is missing.
                                if (!BookConfirmFragment.hasPermissions(appContext, PERMISSIONS_STORAGE)) {
                                    // The order sets the result indexes: grandResults[0] is
                                    // WRITE_CALENDAR and grandResults[1] is
                                    // WRITE_EXTERNAL_STORAGE.
                                    requestPermissions(
                                            new String[]{
                                                    Manifest.permission.WRITE_CALENDAR,
                                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                    Manifest.permission.READ_EXTERNAL_STORAGE
                                            },
                                            123);
                                } else {

                                    // Permissions are already held, so the upload service starts
                                    // and the event is added right away.
                                    Intent intent = new Intent(appContext, CalendarEventUploadService.class);
                                    appContext.startService(intent);

                                    // The stored pickup date and time in "yyyy-MM-dd HH:mm" are
                                    // reformatted with slashes to suit the Date(String) parsing in
                                    // addCalendarEvent; a parse failure skips the event.
                                    DateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
                                    DateFormat targetFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.ENGLISH);
                                    String date = null;
                                    try {
                                        date = targetFormat.format(originalFormat.parse(bookingModel.getPickupDate() + " " + bookingModel.getPickupTime()));
                                        addCalendarEvent(appContext, "Local Cab Rental : (Booking ID : " + bookingModel.getBookingId() + ")", date);
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }

                                }

                        } else {

                            // Settings write access and the calendar permission are both present,
                            // so the event is added without a request.
                            Intent intent = new Intent(appContext, CalendarEventUploadService.class);
                            appContext.startService(intent);

                            DateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
                            DateFormat targetFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.ENGLISH);
                            String date = null;
                            try {
                                date = targetFormat.format(originalFormat.parse(bookingModel.getPickupDate() + " " + bookingModel.getPickupTime()));
                                addCalendarEvent(appContext, "Local Cab Rental : (Booking ID : " + bookingModel.getBookingId() + ")", date);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {

                        // Before Marshmallow, permissions are granted at install time, so the
                        // event is added at once.
                        Intent intent = new Intent(appContext, CalendarEventUploadService.class);
                        appContext.startService(intent);

                        DateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
                        DateFormat targetFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.ENGLISH);
                        String date = null;
                        try {
                            date = targetFormat.format(originalFormat.parse(bookingModel.getPickupDate() + " " + bookingModel.getPickupTime()));
                            addCalendarEvent(appContext, "Local Cab Rental : (Booking ID : " + bookingModel.getBookingId() + ")", date);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            // Deny only clears the pending reload, closes the dialog, hides progress and logs "no"
            // with permission type "0"; no calendar event is added.
            calendarDeny.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AppState.dashboardReloadPending = 0;
                    dialog1.dismiss();

                    AppUtils.hideDashboardProgress(appContext);

                    Intent commsLogIntent = new Intent(appContext, CalendarPermissionEventLogService.class);
                    commsLogIntent.putExtra("message", "no");
                    commsLogIntent.putExtra("permissionType", "0");
                    appContext.startService(commsLogIntent);
                }
            });
        }catch (Exception e){}

        // Finally return the rootView of fragment
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The static context is refreshed here as well, so callbacks that fire after a pause still
        // reach the current activity.
        appContext = getActivity();
    }

    /**
     * Handles the answer to the request made from the Allow button; only request code 123 is
     * handled.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grandResults) {

        switch (requestCode) {

            case 123: {
                // If request is cancelled, the result arrays are empty.
                if (grandResults.length > 0) {

                    AppUtils.hideDashboardProgress(appContext);

                    // Both the calendar and write-storage results must be granted; read-storage is
                    // then checked separately with checkSelfPermission before the upload service
                    // starts.
                    if (grandResults[0] == PackageManager.PERMISSION_GRANTED && grandResults[1] == PackageManager.PERMISSION_GRANTED) {

                        // Check whether permission is granted or not and log the appropriate message
                        if (ContextCompat.checkSelfPermission(appContext,
                                Manifest.permission.WRITE_CALENDAR)
                                == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(appContext,
                                Manifest.permission.READ_EXTERNAL_STORAGE)
                                == PackageManager.PERMISSION_GRANTED) {

                            Intent intent = new Intent(appContext, CalendarEventUploadService.class);
                            appContext.startService(intent);

                            // Logs "allow" with permission type "1", which tells the
                            // runtime-permission result apart from the dialog answer logged with
                            // type "0".
                            Intent commsLogIntent1 = new Intent(appContext, CalendarPermissionEventLogService.class);
                            commsLogIntent1.putExtra("message", "allow");
                            commsLogIntent1.putExtra("permissionType", "1");
                            appContext.startService(commsLogIntent1);

                        } else {

                            // Logs "deny" when the results were granted but the follow-up
                            // permission check failed.
                            Intent commsLogIntent1 = new Intent(appContext, CalendarPermissionEventLogService.class);
                            commsLogIntent1.putExtra("message", "deny");
                            commsLogIntent1.putExtra("permissionType", "1");
                            appContext.startService(commsLogIntent1);
                        }
                    }
                } else {

                    // An empty result array means the request was cancelled, and it is logged as a
                    // denial.
                    AppUtils.hideDashboardProgress(appContext);

                    Intent commsLogIntent1 = new Intent(appContext, CalendarPermissionEventLogService.class);
                    commsLogIntent1.putExtra("message", "deny");
                    commsLogIntent1.putExtra("permissionType", "1");
                    appContext.startService(commsLogIntent1);
                }

                // The event is added only when at least two results came back and the first two
                // are granted, the same condition as above but with a length guard.
                if (grandResults.length > 1 && grandResults[0] == PackageManager.PERMISSION_GRANTED && grandResults[1] == PackageManager.PERMISSION_GRANTED) {

                    // The booking is read again from the arguments, since this callback runs
                    // outside onCreateView.
                    ConfirmBookingModel bookingModel = (ConfirmBookingModel) getArguments().getSerializable("confirmBookingModel");

                    DateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
                    DateFormat targetFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.ENGLISH);
                    String date = null;
                    try {
                        date = targetFormat.format(originalFormat.parse(bookingModel.getPickupDate() + " " + bookingModel.getPickupTime()));
                        addCalendarEvent(appContext, "Local Cab Rental : (Booking ID : " + bookingModel.getBookingId() + ")", date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes the shared static context and creates a new logger for the current activity
        // whenever the fragment resumes.
        appContext = getActivity();

        // Hides any dashboard progress still showing when the screen comes back into view.
        AppUtils.hideDashboardProgress(getActivity());
        // Initialize the AppEvents Logger
        appEventsLogger = AppEventsLogger.newLogger(getActivity());
    }
}
