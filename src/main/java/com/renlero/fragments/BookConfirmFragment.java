/*
 * Shows the confirmation screen for a one-way booking and offers to add the trip to the device
 * calendar. onCreateView reads the user details from preferences and the ConfirmBookingModel and
 * payment extras from the arguments, then logs analytics and purchase events. It then runs
 * setupToolbar, bindViews and populateDetails in that order. A non-cancelable dialog asks about
 * the calendar; accepting checks permissions, may request them with code 123 (answered in
 * onRequestPermissionsResult), and inserts an event through addCalendarEvent. Shared AppState
 * flags coordinate the dashboard progress indicator with goBack.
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
import android.provider.CalendarContract.Events;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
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

@SuppressWarnings("ResourceType")
public class BookConfirmFragment extends Fragment {

    /**
     * Inflated in onCreateView; setupToolbar and bindViews look up their views in it, so they must
     * run after inflation.
     */
    private View rootView;
    private String origin = "";
    private String destination = "";
    private String carType = "";
    private String passengerName = "";
    private String passengerMobile = "";
    /**
     * Kept as received; AppUtils.formatDateTime combines date and time for display, while the
     * calendar path re-reads them from the arguments.
     */
    private String pickupDate = "";
    private String pickupTime = "";
    private String pickupLocation = "";
    private String dropLocation = "";
    /**
     * Read from the "paymentmode" argument; populateDetails sends the PayU events only when it
     * equals 2.
     */
    private int paymentMode = 1;
    private String bookingId = "";
    private String customerId = "";
    private String userFullName = "";
    private String userMobile = "";
    private String rideFare = "";

    private ImageView carImageView;
    private TextView
            routeView, bookingIdView, passengerNameView, mobileView, pickupTimeView, pickupFromView, dropOffView, priceView, dropTitleView;
    private View dropLineView;

    private Tracker tracker;
    /**
     * Prefixed directly to the passenger mobile number for display, with no separator.
     */
    String countryCode="";
    AppEventsLogger eventLogger;
    /**
     * Static so the dialog listeners and the permission callback can reach a context. It is
     * refreshed from getActivity() in bindViews, onPause and onResume.
     */
    private static Context appContext;
    /**
     * Returns false at the first listed permission that is not granted, otherwise true. Below
     * Android M, or with a null context or permission array, the check is skipped and true is
     * returned, since runtime permissions exist only from M.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    private void setupToolbar() {
        // getActivity() is needed for colors and drawables, so nothing is set up unless the
        // fragment is attached.
        if (isAdded()) {
            Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
            toolbar.setBackgroundColor(ContextCompat.getColor(getActivity(), android.R.color.transparent));
            toolbar.setTitle("");
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Navigation Button Pressed, go back
                    tracker.set("&uid", customerId);
                    tracker.send(new HitBuilders.EventBuilder().setCategory(customerId).setAction("On OneWay Book Confirmed Screen").setLabel("Pressed Back Button").build());
                    goBack();
                }
            });
            // SRC_ATOP tints only the arrow's opaque pixels with the dark text color.
            final Drawable upArrow = ContextCompat.getDrawable(getActivity(), R.drawable.abc_ic_ab_back_mtrl_am_alpha);
            upArrow.setColorFilter(ContextCompat.getColor(getActivity(), R.color.text_dark_color), PorterDuff.Mode.SRC_ATOP);
            toolbar.setNavigationIcon(upArrow);
        }
    }

    /**
     * Also records appContext and sends one "Booked For Me" or "Booked For Other" event, so
     * tracker must already be set. The booking counts as the user's own only when both name and
     * mobile match the stored profile, ignoring case; a differing mobile alone makes it "for
     * other".
     */
    private void bindViews() {
        appContext = getActivity();
        carImageView = (ImageView) rootView.findViewById(R.id.confirm_detail_img_car);
        routeView = (TextView) rootView.findViewById(R.id.confirm_detail_tv_route);
        bookingIdView = (TextView) rootView.findViewById(R.id.confirm_detail_tv_booking_id);
        passengerNameView = (TextView) rootView.findViewById(R.id.confirm_detail_tv_passanger_name);
        mobileView = (TextView) rootView.findViewById(R.id.confirm_detail_tv_mobile_no);
        pickupTimeView = (TextView) rootView.findViewById(R.id.confirm_detail_tv_pickup_timedate);
        pickupFromView = (TextView) rootView.findViewById(R.id.confirm_detail_tv_pickup_from);
        dropOffView = (TextView) rootView.findViewById(R.id.confirm_detail_tv_drop_off);
        priceView = (TextView) rootView.findViewById(R.id.confirm_detail_tv_price);
        dropTitleView = (TextView) rootView.findViewById(R.id.confirm_detail_tv_drop_title);
        dropLineView = rootView.findViewById(R.id.confirm_detail_view_drop_line);

        if (userFullName.equalsIgnoreCase(passengerName) && userMobile.equalsIgnoreCase(passengerMobile)) {
            tracker.send(new HitBuilders.EventBuilder().setCategory(customerId).setAction("OneWay Booked For Me").setLabel("Booked For Me").build());
        } else {
            tracker.send(new HitBuilders.EventBuilder().setCategory(customerId).setAction("OneWay Booked For Other").setLabel("Booked For Other").build());
        }
    }

    private void populateDetails() {
        if (isAdded()) {
            // Any car type other than hatchback, sedan or suv, including an empty one, falls back
            // to the sedan image.
            if (carType.equalsIgnoreCase("hatchback")) {
                carImageView.setImageResource(R.drawable.hatchback);
            } else if (carType.equalsIgnoreCase("sedan")) {
                carImageView.setImageResource(R.drawable.sedan);
            } else if (carType.equalsIgnoreCase("suv")) {
                carImageView.setImageResource(R.drawable.suv);
            } else {
                carImageView.setImageResource(R.drawable.sedan);
            }

            // The route is rendered through the route_from_to format string, with origin first and
            // destination second.
            routeView.setText(getResources().getString(R.string.route_from_to, origin, destination));

            bookingIdView.setText(getResources().getString(R.string.display_booking_id, bookingId));
            passengerNameView.setText(passengerName);
            mobileView.setText(countryCode + passengerMobile);

            pickupTimeView.setText(AppUtils.formatDateTime(pickupDate, pickupTime));

            pickupFromView.setText(pickupLocation);

            dropOffView.setText(dropLocation);

            // Payment mode 2 logs the PayU selection and a route plus car "BOOKED" event; other
            // modes log nothing here.
            if (paymentMode == 2) {
                tracker.send(new HitBuilders.EventBuilder().setCategory(customerId).setAction("On OneWay Payment Selection Screen").setLabel("Pay Via PayU").build());
                tracker.send(new HitBuilders.EventBuilder().setCategory(customerId).setAction("OneWay : " + origin + " to " + destination).setLabel(carType + " BOOKED").build());
            }
            priceView.setText(rideFare);

            // An empty or null drop location hides the drop text, its title and the separator line
            // together, and a non-empty one shows all three.
            if (TextUtils.isEmpty(dropLocation)) {
                dropOffView.setVisibility(View.GONE);
                dropLineView.setVisibility(View.GONE);
                dropTitleView.setVisibility(View.GONE);
            } else {
                dropOffView.setVisibility(View.VISIBLE);
                dropLineView.setVisibility(View.VISIBLE);
                dropTitleView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * trackPurchase sets bookingDone to 1 when AppState.trackBookingDone holds; in that case both
     * flags are reset and the indicator hidden. Otherwise the indicator is shown and
     * progressVisible set to 1 before popping, so the previous screen reappears with progress
     * visible.
     */
    private void goBack() {
        if (AppState.bookingDone == 1) {
            AppState.bookingDone = 0;
            AppState.progressVisible = 0;
            AppUtils.hideDashboardProgress(getActivity());
        } else {
            AppUtils.showDashboardProgress(getActivity());
            AppState.progressVisible = 1;
        }
        getActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * Turns an "h:mm" or "hh:mm" duration into milliseconds. The part before the colon (held in
     * sec) is hours times 3,600,000, and the part after (held in min) is minutes times 60,000. A
     * total of 1800 or less, such as "00:00", is replaced by 1,800,000, which is thirty minutes.
     * Text not in these shapes makes substring or parseInt throw.
     */
    public long parseDurationMillis(String time) {
        String inputPattern = "hh:mm";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        StringBuilder datebuild = new StringBuilder(time);
        long sec = 0;
        long min = 0;
        // A four-character input has a one-digit hour. Padding it with a zero lets both forms
        // split at the same positions: "2:30" becomes "02:30", giving 7,200,000 + 1,800,000 =
        // 9,000,000.
        if (time.length() == 4) {

            StringBuilder rsstr = new StringBuilder(time);
            rsstr.insert(0, '0');
            sec = Integer.parseInt(rsstr.substring(0, 2));
            min = Integer.parseInt(rsstr.substring(3));

            min = min * 60 * 1000;
            sec = sec * 60 * 60 * 1000;
        } else {

            sec = Integer.parseInt(time.substring(0, 2));
            min = Integer.parseInt(time.substring(3));

            min = min * 60 * 1000;
            sec = sec * 60 * 60 * 1000;

        }
        long res = sec + min;
        long millis = TimeUnit.SECONDS.toMillis(res);
        if (res <= 1800) {
            res = 1800000;
        }

        return res;
    }

    /**
     * Inserts an event through the Calendar content provider. startdatetime goes to the
     * Date(String) constructor, so callers pass "yyyy/MM/dd HH:mm" text. The end is the start plus
     * parseDurationMillis of the model's trip duration. The description uses userFullName, which
     * onCreateView fills, so that method must have run first.
     */
    public void addCalendarEvent(Context context, String title, String startdatetime) {
        long startMillis = 0;
        long endMillis = 0;
        long duration = 0;
        ConfirmBookingModel confirmBookingModel = (ConfirmBookingModel) this.getArguments().getSerializable("confirmBookingModel");
        String desc = "Dear " + userFullName + ", your OneWay Booking from " + confirmBookingModel.getOrigin() + " To " + confirmBookingModel.getDestination();
        duration = parseDurationMillis(confirmBookingModel.getTripDuration());
        startMillis = new Date(startdatetime).getTime();
        endMillis = duration + (new Date(startdatetime).getTime());
        ContentValues values = new ContentValues();

        values.put(Events.CALENDAR_ID, 1);
        values.put(Events.TITLE, title);
        values.put(Events.DESCRIPTION, desc);
        values.put(Events.DTSTART, startMillis);
        values.put(Events.DTEND, endMillis);
        values.put(Events.ALL_DAY, 0);   // 0 for false, 1 for true
        values.put(Events.HAS_ALARM, 1); // 0 for false, 1 for true

        // The event is stored in the device's default time zone, which matches the local-time
        // start parsed by Date(String).
        String timeZone = TimeZone.getDefault().getID();
        values.put(Events.EVENT_TIMEZONE, timeZone);
        Uri baseUri;
        // FROYO and later expose events under the com.android.calendar authority; older releases
        // used the calendar authority.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            baseUri = Uri.parse("content://com.android.calendar/events");
        } else {
            baseUri = Uri.parse("content://calendar/events");
        }
        context.getContentResolver().insert(baseUri, values);
    }

    /**
     * Sets AppState.bookingDone from AppState.trackBookingDone for goBack to read later. It then
     * logs a Facebook "OneWay_Purchase" event carrying the route name and the numeric booking id.
     */
    public void trackPurchase(String routeName, int numericValue) {
        if (AppState.trackBookingDone) {
            AppState.bookingDone = 1;
            AppState.progressVisible = 0;
        } else {
            AppState.bookingDone = 0;
        }
        Bundle b = new Bundle();
        b.putString("RouteName", routeName);
        b.putInt("BookingID", numericValue);
        eventLogger.logEvent("OneWay_Purchase", b);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // Missing preference keys fall back to empty strings, so the later comparisons and
        // concatenations never meet null from these fields.
        userFullName = PrefsHelper.getString(getActivity(), "user_full_name", "");
        userMobile = PrefsHelper.getString(getActivity(), "user_mobile_no", "");
        customerId = PrefsHelper.getString(getActivity(), "customer_id", "");
        countryCode = PrefsHelper.getString(getActivity(), "countryCode", "");
        ConfirmBookingModel confirmBookingModel = (ConfirmBookingModel) this.getArguments().getSerializable("confirmBookingModel");
        // The getter call probes for a null model. With no model in the arguments, the
        // NullPointerException is caught, the hosting activity is finished and no view is
        // returned. Any other exception is only printed and setup continues.
        try {
            confirmBookingModel.getPickupTimeText();
        } catch (NullPointerException e) {
            e.printStackTrace();
            getActivity().finish();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        confirmBookingModel.getBookingStatus();
        // getInt yields 0 when "paymentmode" is absent, which never matches the mode 2 check in
        // populateDetails.
        paymentMode = this.getArguments().getInt("paymentmode");
        rideFare = this.getArguments().getString("ride_fare_structure");
        destination = confirmBookingModel.getDestination();
        confirmBookingModel.getFormattedDate();
        confirmBookingModel.getFormattedTime();
        carType = confirmBookingModel.getCarType();
        origin = confirmBookingModel.getOrigin();
        passengerName = confirmBookingModel.getPassengerName();
        passengerMobile = confirmBookingModel.getPassengerMobile();
        pickupDate = confirmBookingModel.getPickupDate();
        pickupTime = confirmBookingModel.getPickupTime();
        pickupLocation = confirmBookingModel.getPickupLocation();
        dropLocation = confirmBookingModel.getDropLocation();
        bookingId = confirmBookingModel.getBookingId();
        confirmBookingModel.getPaymentType();
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_book_confirm, container, false);
        FontUtils.setCustomFont(rootView, getActivity().getAssets());
        // A logger is made here and again in onResume; trackPurchase below needs it, so it must be
        // created first.
        this.eventLogger = AppEventsLogger.newLogger(getActivity());
        tracker = MyApplication.getTracker();
        tracker.set("&uid", customerId);
        tracker.setScreenName("View OneWay Book Confirmed Screen");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Two "Booking Confirmed" events share a category and action; one is labelled with the
        // booking number and the other with the car type.
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("One Way : " + confirmBookingModel.getTripLabel())
                .setAction("Booking Confirmed")
                .setLabel(confirmBookingModel.getBookingNumber())
                .build());

        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("One Way : " + confirmBookingModel.getTripLabel())
                .setAction("Booking Confirmed")
                .setLabel(confirmBookingModel.getCarType())
                .build());
        // The booking number must be plain decimal digits, or Integer.parseInt throws
        // NumberFormatException out of onCreateView.
        trackPurchase(confirmBookingModel.getOrigin() + " To " + confirmBookingModel.getDestination(), Integer.parseInt(confirmBookingModel.getBookingNumber().toString()));
        setupToolbar();

        // bindViews must precede populateDetails, because it sets the views that method fills and
        // the appContext the dialog below uses.
        bindViews();
        populateDetails();

        AppUtils.hideDashboardProgress(getActivity());
        try {
            // Any exception while building the dialog or its listeners is caught and ignored, so
            // the confirmation view is still returned.
            AlertDialog.Builder builder = new AlertDialog.Builder(appContext, R.style.AppCompatAlertDialogStyle);
            LayoutInflater inflaterNew = LayoutInflater.from(appContext);
            // Inflate and set the layout for the dialog
            // Pass null as the parent view because its going in the dialog layout
            View view = inflaterNew.inflate(R.layout.dialog_calendar_accept, null);
            FontUtils.setCustomFont(view, appContext.getAssets());
            builder.setView(view);

            Button saveButton = (Button) view.findViewById(R.id.dialog_calendar_btn_permission);
            final Button cancelButton = (Button) view.findViewById(R.id.dialog_calendar_btn_Cancel);
            TextView txt_mes = (TextView) view.findViewById(R.id.dialog_calendar_message);
            final AlertDialog dialog = builder.create();
            // Neither an outside touch nor the back key closes the dialog, so the user has to
            // press one of its two buttons.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
            AppUtils.hideDashboardProgress(appContext);

            // Add action buttons
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppState.progressVisible = 0;
                    dialog.dismiss();

                    AppUtils.hideDashboardProgress(appContext);
                    // Accepting first logs "yes" with permission type 0 to the log service, before
                    // any permission work.
                    Intent intentcalnotify = new Intent(appContext, CalendarPermissionEventLogService.class);
                    intentcalnotify.putExtra("message", "yes");
                    intentcalnotify.putExtra("permissionType", "0");
                    appContext.startService(intentcalnotify);

                    // From Android M, calendar writes need runtime permission; older versions skip
                    // straight to inserting the event.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        boolean hasWritePermission = Settings.System.canWrite(appContext);
                        // On M and later the upload service starts here whether or not the
                        // permissions are granted.
                        Intent intentacal = new Intent(appContext, CalendarEventUploadService.class);
                        appContext.startService(intentacal);
                        // Write-settings access and WRITE_CALENDAR are tested first. Only when one
                        // of them fails are READ_EXTERNAL_STORAGE and WRITE_CALENDAR checked, and
                        // only if those are missing is a request made.
                        if (!hasWritePermission || !hasPermissions(appContext, Manifest.permission.WRITE_CALENDAR)) {
                            String[] PERMISSIONS = {android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_CALENDAR};
                            if (!hasPermissions(appContext, PERMISSIONS)) {
                                // Request code 123 routes the answer to
                                // onRequestPermissionsResult, which inserts the event once the
                                // first two requested permissions are granted.
                                requestPermissions(new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 123);

                                AppUtils.hideDashboardProgress(appContext);
                            } else {
                                ConfirmBookingModel confirmBookingModel = (ConfirmBookingModel) BookConfirmFragment.this.getArguments().getSerializable("confirmBookingModel");
                                Intent intentaddevent = new Intent(appContext, CalendarEventUploadService.class);
                                appContext.startService(intentaddevent);

                                // The pickup date and time are parsed as "yyyy-MM-dd HH:mm" and
                                // rewritten with slashes, the form addCalendarEvent hands to
                                // Date(String). A parse failure is printed and no event is added.
                                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
                                DateFormat fmt = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.ENGLISH);
                                Date date = null;
                                try {
                                    date = dateFormat.parse(confirmBookingModel.getPickupDate() + " " + confirmBookingModel.getPickupTime());
                                    String dateStr = fmt.format(date);
                                    addCalendarEvent(appContext, " OneWay Trip : (Booking ID : " + confirmBookingModel.getBookingId() + ")", dateStr);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // The permissions are already in place, so this branch inserts the
                            // event the same way as the branch above.
                            ConfirmBookingModel confirmBookingModel = (ConfirmBookingModel) BookConfirmFragment.this.getArguments().getSerializable("confirmBookingModel");
                            Intent intentaddevent = new Intent(appContext, CalendarEventUploadService.class);
                            appContext.startService(intentaddevent);

                            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
                            DateFormat fmt = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.ENGLISH);
                            Date date = null;
                            try {
                                date = dateFormat.parse(confirmBookingModel.getPickupDate() + " " + confirmBookingModel.getPickupTime());
                                String dateStr = fmt.format(date);
                                addCalendarEvent(appContext, " OneWay Trip : (Booking ID : " + confirmBookingModel.getBookingId() + ")", dateStr);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // Pre-M devices reach this branch and insert the event without any runtime
                        // permission check.
                        ConfirmBookingModel confirmBookingModel = (ConfirmBookingModel) BookConfirmFragment.this.getArguments().getSerializable("confirmBookingModel");
                        Intent intentaddevent = new Intent(appContext, CalendarEventUploadService.class);
                        appContext.startService(intentaddevent);

                        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
                        DateFormat fmt = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.ENGLISH);
                        Date date = null;
                        try {
                            date = dateFormat.parse(confirmBookingModel.getPickupDate() + " " + confirmBookingModel.getPickupTime());
                            String dateStr = fmt.format(date);
                            addCalendarEvent(appContext, " OneWay Trip : (Booking ID : " + confirmBookingModel.getBookingId() + ")", dateStr);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }

                }
            });

            // Declining still starts the upload service and logs "no" with permission type 0, but
            // inserts no calendar event.
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppState.progressVisible = 0;
                    dialog.dismiss();
                    Intent intentaddevent = new Intent(appContext, CalendarEventUploadService.class);
                    appContext.startService(intentaddevent);
                    Intent intentcalnotify = new Intent(appContext, CalendarPermissionEventLogService.class);
                    intentcalnotify.putExtra("message", "no");
                    intentcalnotify.putExtra("permissionType", "0");
                    appContext.startService(intentcalnotify);
                }
            });
        } catch (Exception e) {
        }
        return rootView;

    }

    @Override
    public void onPause() {
        super.onPause();
        // Refreshes the static context so that callbacks arriving later use the current activity.
        appContext = getActivity();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only request code 123, issued from the calendar dialog, is handled here.
        switch (requestCode) {
            case 123: {
                // An empty result array is treated as a denial and logged as "deny" with
                // permission type 1.
                if (grantResults.length > 0) {

                    // Both WRITE_CALENDAR and READ_EXTERNAL_STORAGE must be granted before "allow"
                    // is logged with permission type 1 and the upload service is started.
                    if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(appContext, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(appContext, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            AppUtils.hideDashboardProgress(appContext);

                            Intent intentacal = new Intent(appContext, CalendarEventUploadService.class);
                            appContext.startService(intentacal);
                            Intent intentevent = new Intent(appContext, CalendarEventUploadService.class);
                            appContext.startService(intentevent);
                            Intent intentcal = new Intent(appContext, CalendarPermissionEventLogService.class);
                            intentcal.putExtra("message", "allow");
                            intentcal.putExtra("permissionType", "1");
                            appContext.startService(intentcal);
                        } else {
                            AppUtils.hideDashboardProgress(appContext);
                            Intent intentcal = new Intent(appContext, CalendarPermissionEventLogService.class);
                            intentcal.putExtra("message", "deny");
                            intentcal.putExtra("permissionType", "1");
                            appContext.startService(intentcal);
                        }
                    }

                } else {
                    AppUtils.hideDashboardProgress(appContext);
                    Intent intentcal = new Intent(appContext, CalendarPermissionEventLogService.class);
                    intentcal.putExtra("message", "deny");
                    intentcal.putExtra("permissionType", "1");
                    appContext.startService(intentcal);
                }

                // PERMISSION_GRANTED is 0, and results follow the request order, so indexes 0 and
                // 1 are WRITE_CALENDAR and WRITE_EXTERNAL_STORAGE. Both must be granted before the
                // event is inserted.
                if (grantResults.length > 1 && grantResults[0] == 0 && grantResults[1] == 0) {
                    String[] PERMISSIONS = {android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_CALENDAR};

                    ConfirmBookingModel confirmBookingModel = (ConfirmBookingModel) BookConfirmFragment.this.getArguments().getSerializable("confirmBookingModel");
                    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
                    DateFormat fmt = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.ENGLISH);
                    Date date = null;
                    try {
                        date = dateFormat.parse(confirmBookingModel.getPickupDate() + " " + confirmBookingModel.getPickupTime());
                        String dateStr = fmt.format(date);
                        addCalendarEvent(appContext, " OneWay Trip : (Booking ID : " + confirmBookingModel.getBookingId() + ")", dateStr);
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
        // The same refresh as in onPause, so the dialog and permission callbacks see the activity
        // that just resumed.
        appContext = getActivity();
        AppUtils.hideDashboardProgress(appContext);
        // The logger is recreated on every resume, replacing the one made in onCreateView.
        this.eventLogger = AppEventsLogger.newLogger(getActivity());
    }

}
