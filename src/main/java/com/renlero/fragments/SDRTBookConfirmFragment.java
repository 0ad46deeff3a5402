/*
 * Shows a confirmed SDRT booking from the ConfirmBookingModel and extra values in the fragment
 * arguments, sends analytics hits and a purchase event, and then offers to put the pickup in the
 * device calendar. onCreateView does all the work in one pass: it copies model values into fields,
 * sends tracker hits, and calls logPurchase, setupToolbar, bindViewsAndTrack and
 * showBookingDetails in that order. It then shows a calendar dialog that cannot be cancelled.
 * Accepting either writes the event through addCalendarEvent or requests permissions, whose answer
 * comes back in onRequestPermissionsResult under request code 123. Shared AppState flags and the
 * static activity context link this screen to the dashboard's progress indicator.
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class SDRTBookConfirmFragment extends Fragment {

    private TextView routeText;
    private TextView bookingIdText;
    private TextView passengerNameText;
    private TextView mobileText;
    private TextView pickupTimeText;
    private TextView pickupFromText;
    private TextView priceText;
    private ImageView carImage;
    private View rootView;
    /**
     * Booking values start empty and are overwritten in onCreateView from the model; the view
     * methods read them only after that copy.
     */
    private String sourceCity = "", carType = "", passengerName = "", mobileNo = "", pickupDate = "", pickupTime = "", pickupFrom = "";
    /**
     * Set from the "paymentmode" argument; only the value 2 makes showBookingDetails send the PayU
     * hits.
     */
    private int paymentMode = 1;
    private String bookingId = "";
    private String destinationCity = "";
    private Tracker tracker;
    private String customerId = "";
    private String userFullName = "";
    private String userMobileNo = "";
    /**
     * Static, so one context is shared by every instance of this fragment; bindViewsAndTrack,
     * onPause and onResume reassign it, and the listeners read it when they run rather than
     * capturing it.
     */
    private static Context activity;
    /**
     * Created in onCreateView before logPurchase uses it, and recreated on every resume.
     */
    AppEventsLogger eventLogger;
    /**
     * Preformatted fare text from the "ride_fare_structure" argument, shown as is in the price
     * view.
     */
    private String rideFareStructure = "";
    /*
     * Toolbar setup
     */
    private void setupToolbar() {
        // Skips setup when the fragment is not attached, because getActivity would return null for
        // the colour and drawable lookups below.
        if (!isAdded())
            return;

        final Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(ContextCompat.getColor(getActivity(), android.R.color.transparent));
        toolbar.setTitle("");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The user id is set on the shared tracker before each hit so the hit is tagged
                // with this customer.
                tracker.set("&uid", customerId);
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory(customerId).setAction("On SDRT Book Confirmed Screen")
                        .setLabel("Pressed Back Button").build());

                // Progress is shown first; goBack then hides it at once when hideProgressOnBack is
                // 1, or leaves it showing otherwise.
                AppUtils.showDashboardProgress(activity);
                goBack();
            }
        });

        // The back arrow is tinted with the dark text colour so it stays visible on the
        // transparent toolbar.
        Drawable upArrow = ContextCompat.getDrawable(getActivity(), R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(ContextCompat.getColor(getActivity(), R.color.text_dark_color), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(upArrow);
    }

    /*
     * Assign view object of the layout file to the variable
     */
    private void bindViewsAndTrack() {
        // Must run before the calendar dialog in onCreateView, which builds and inflates the
        // dialog with this static context.
        activity=getActivity();
        carImage = (ImageView) rootView.findViewById(R.id.samedayreturn_confirm_detail_img_car);
        routeText = (TextView) rootView.findViewById(R.id.samedayreturn_confirm_detail_tv_route);
        bookingIdText = (TextView) rootView.findViewById(R.id.samedayreturn_confirm_detail_tv_booking_id);
        passengerNameText = (TextView) rootView.findViewById(R.id.samedayreturn_confirm_detail_tv_passanger_name);
        mobileText = (TextView) rootView.findViewById(R.id.samedayreturn_confirm_detail_tv_mobile_no);
        pickupTimeText = (TextView) rootView.findViewById(R.id.samedayreturn_confirm_detail_tv_pickup_timedate);
        pickupFromText = (TextView) rootView.findViewById(R.id.samedayreturn_confirm_detail_tv_pickup_from);
        priceText = (TextView) rootView.findViewById(R.id.samedayreturn_confirm_detail_tv_price);

        // The booking counts as made for the user only when both passenger name and mobile number
        // match the stored profile, ignoring case; a difference in either sends the "Booked For
        // Other" event.
        if (userFullName.equalsIgnoreCase(passengerName) && userMobileNo.equalsIgnoreCase(mobileNo)) {
            tracker.set("&uid", customerId);
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory(customerId).setAction("SDRT Booked For Me")
                    .setLabel("Booked For Me").build());
        } else {
            tracker.set("&uid", customerId);
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory(customerId).setAction("SDRT Booked For Other")
                    .setLabel("Booked For Other").build());
        }
    }

    /*
     * It uses to set booking details to their respective positions
     */
    private void showBookingDetails() {
        if (!isAdded()) {
            return;
        }

        // A case-insensitive match picks the car picture: "SUV" gives the suv image, and any other
        // type, e.g. "tempo", falls back to the sedan image.
        if (carType.equalsIgnoreCase("hatchback")) {
            carImage.setImageResource(R.drawable.hatchback);
        } else if (carType.equalsIgnoreCase("sedan")) {
            carImage.setImageResource(R.drawable.sedan);
        } else if (carType.equalsIgnoreCase("suv")) {
            carImage.setImageResource(R.drawable.suv);
        } else {
            carImage.setImageResource(R.drawable.sedan);
        }

        // The route string resource takes the source city and then the destination as its two
        // format arguments.
        routeText.setText(getResources().getString(R.string.sdrt_route_name, sourceCity, destinationCity));
        bookingIdText.setText(getResources().getString(R.string.display_booking_id, bookingId));
        passengerNameText.setText(passengerName);

        PrefsHelper.getString(activity, "countryCode", "");
        mobileText.setText(mobileNo);

        // AppUtils.formatDateTime combines the separate pickup date and time strings into the
        // single display line.
        pickupTimeText.setText(AppUtils.formatDateTime(pickupDate, pickupTime));

        pickupFromText.setText(pickupFrom);

        // Only payment mode 2 sends these two events; the second carries the route and car type,
        // e.g. action "SDRT : A to B" with label "sedan BOOKED".
        if (paymentMode == 2) {
            tracker.set("&uid", customerId);
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory(customerId).setAction("On SDRT Payment Selection Screen")
                    .setLabel("Pay Via PayU").build());

            // GA
            tracker.set("&uid", customerId);
            tracker.send(new HitBuilders.EventBuilder().setCategory(customerId)
                    .setAction("SDRT : " + sourceCity + " to " + destinationCity)
                    .setLabel(carType + " BOOKED").build());
        }
        priceText.setText(rideFareStructure);

    }

    /*
     * On back press, return to the previous screen
     */
    private void goBack() {
        // logPurchase sets hideProgressOnBack from AppState.hideProgressAfterPurchase. When it is
        // 1, the flag is consumed and progress is hidden; otherwise progress is shown and
        // progressShown marks it for the screen that comes next.
        if(AppState.hideProgressOnBack==1){
            AppState.hideProgressOnBack=0; AppState.progressShown=0;
            AppUtils.hideDashboardProgress(getActivity());
        }else{
            AppUtils.showDashboardProgress(getActivity());
            AppState.progressShown=1;
        }
        // Pops this fragment off the back stack, returning to the screen that added it.
        getActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * Inserts a 30-minute calendar event with an alarm that starts at dateTime, which callers pass
     * as "yyyy/MM/dd HH:mm" text. The event goes into calendar id 1 with the device's default time
     * zone. Its description names the user and the source city, read again from the model in the
     * arguments. On API 23 and above WRITE_CALENDAR must be held at run time, or the provider
     * insert throws a SecurityException.
     */
    public void addCalendarEvent(Context context, String eventTitle, String dateTime) {
        ContentValues event = new ContentValues();
        ConfirmBookingModel confirmBookingModel = (ConfirmBookingModel) getArguments().getSerializable("confirmBookingModel");
        boolean allDay = false;
        String description="Dear "+userFullName+", you have booked Outstation booking from "+confirmBookingModel.getSourceCity();
        // Date(String) parses the text with the legacy Date.parse rules, in the local time zone
        // because none is given.
        long timeInMillis = new Date(dateTime).getTime();
        // The end time is the start plus 30 * 60 * 1000 = 1,800,000 ms, so a 09:30 pickup gives an
        // event that ends at 10:00.
        long callTime = new Date(dateTime).getTime() + 30 * 60 * 1000;
        event.put("calendar_id", 1);
        event.put("title", eventTitle);
        event.put("description", description);
        event.put("dtstart", timeInMillis);
        event.put("dtend", callTime);
        event.put("allDay", allDay ? 1 : 0);
        // hasAlarm only flags the event; no reminder row is inserted here.
        event.put("hasAlarm", 1);
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        Uri calendars;
        // Picks the events URI by API level; from API 8 (FROYO) onward the com.android.calendar
        // authority is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            calendars = Uri.parse("content://com.android.calendar/events"); // after API 8.
        } else {
            calendars = Uri.parse("content://calendar/events");
        }
        // The insert runs on the calling thread through the given context's content resolver.
        context.getContentResolver().insert(calendars, event);
    }
    /**
     * Records the purchase with the Facebook logger and also sets or clears
     * AppState.hideProgressOnBack, which goBack reads later; eventLogger must already be created.
     */
    public void logPurchase(String sourceName,String bookingId) {
        // When hideProgressAfterPurchase is true, a later back press hides progress (flag 1) and
        // progressShown is cleared; otherwise the flag is reset to 0, so back shows progress.
        if(AppState.hideProgressAfterPurchase){AppState.hideProgressOnBack=1; AppState.progressShown=0;}else{AppState.hideProgressOnBack=0;}
        Bundle params = new Bundle();
        params.putString("RouteName", sourceName);
        params.putString("BookingID", bookingId);
        eventLogger.logEvent("SDRT_Purchase", params);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored profile values, used by bindViewsAndTrack to tell bookings for the user from
        // bookings for others, and as the analytics user id.
        userFullName = PrefsHelper.getString(getActivity(), "user_full_name", "");
        userMobileNo = PrefsHelper.getString(getActivity(), "user_mobile_no", "");
        customerId = PrefsHelper.getString(getActivity(), "customer_id", "");
        // The model arrives serialized in the arguments; the arguments must be set and hold it, or
        // this cast and the prepare calls fail.
        ConfirmBookingModel confirmBookingModel = (ConfirmBookingModel) getArguments().getSerializable("confirmBookingModel");
        // The prepare methods run on the model before any of the getters below are read.
        confirmBookingModel.prepareRoute();
        confirmBookingModel.prepareFare();
        // Bundle.getInt returns 0 when "paymentmode" is absent, and 0 skips the PayU events.
        paymentMode = getArguments().getInt("paymentmode");
        rideFareStructure = getArguments().getString("ride_fare_structure");
        confirmBookingModel.prepareDates();
        confirmBookingModel.prepareSeats();
        carType = confirmBookingModel.getCarType();
        sourceCity = confirmBookingModel.getSourceCity();
        passengerName = confirmBookingModel.getPassengerName();
        mobileNo = confirmBookingModel.getMobileNo();
        pickupDate = confirmBookingModel.getPickupDate();
        pickupTime = confirmBookingModel.getPickupTime();
        pickupFrom = confirmBookingModel.getPickupFrom();
        bookingId = confirmBookingModel.getBookingId();
        destinationCity = confirmBookingModel.getDestinationCity();
        rootView = inflater.inflate(R.layout.fragment_sdrt_booking_confirm, container, false);
        FontUtils.setCustomFont(rootView, getActivity().getAssets());
        eventLogger = AppEventsLogger.newLogger(getActivity());


        // Obtain the shared Tracker instance.
        tracker = MyApplication.getTracker();

        tracker.set("&uid", customerId);
        tracker.setScreenName("View SDRT Book Confirmed Screen");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Two "Booking Confirmed" events go out under the same route category: one labelled with
        // the model's event label, the other with the car type.
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("SDRT : " + confirmBookingModel.getRouteLabel())
                .setAction("Booking Confirmed")
                .setLabel(confirmBookingModel.getEventLabel())
                .build());

        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("SDRT : " + confirmBookingModel.getRouteLabel())
                .setAction("Booking Confirmed")
                .setLabel(confirmBookingModel.getCarType())
                .build());

        // The model's event label is the second argument, so it is the value logPurchase stores
        // under "BookingID".
        logPurchase(confirmBookingModel.getSourceCity(),confirmBookingModel.getEventLabel());
        // Order matters: bindViewsAndTrack assigns the view fields and the static activity that
        // showBookingDetails and the dialog code below rely on.
        setupToolbar();
        bindViewsAndTrack();
        // It uses to set and show booking details
        showBookingDetails();

        // The whole calendar prompt sits in this try; if building or showing it throws, the
        // exception is dropped and the confirmation view is still returned without the prompt.
        try {

            AlertDialog.Builder dialog = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle);
            final View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_calendar_accept, null);
            FontUtils.setCustomFont(dialogView, activity.getAssets());
            dialog.setView(dialogView);
            final Button permissionButton = (Button) dialogView.findViewById(R.id.dialog_calendar_btn_permission);
            final Button cancelButton = (Button) dialogView.findViewById(R.id.dialog_calendar_btn_Cancel);
            final TextView alertMsg = (TextView) dialogView.findViewById(R.id.dialog_calendar_message);
            final AlertDialog alertDialog = dialog.create();
            // Touching outside and pressing back are both disabled, so the dialog closes only
            // through its two buttons.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setCancelable(false);
            alertDialog.show();

            // Dashboard progress is hidden once the prompt is on screen.
            AppUtils.hideDashboardProgress(activity);

            /*
             * Accept: log the answer, then ask for calendar permissions or add the trip to the calendar
             */
            permissionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Clears the progress flag and hides progress before acting, so progress is
                    // not left showing after the dialog closes.
                    AppState.progressShown=0;
                    AppUtils.hideDashboardProgress(getActivity());
                    alertDialog.dismiss();

                    // Logs the "yes" answer with permissionType "0", the value used for dialog
                    // answers; permission results are logged with type "1".
                    Intent logMessageIntent = new Intent(activity, CalendarPermissionEventLogService.class);
                    logMessageIntent.putExtra("message", "yes");
                    logMessageIntent.putExtra("permissionType", "0");
                    activity.startService(logMessageIntent);
                    // Below API 23 calendar access is granted at install time, so the last branch
                    // adds the event directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Enters this branch when the app may not modify system settings or when
                        // WRITE_CALENDAR is not yet granted.
                        if(!Settings.System.canWrite(activity) || ContextCompat.checkSelfPermission(activity,
                                Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                            final String[] MY_PERMISSION = {Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_CALENDAR};
                            // If BookConfirmFragment.hasPermissions does not confirm the two
                            // listed permissions, a runtime request is made and the event is added
                            // later in onRequestPermissionsResult; otherwise the event is added
                            // now.
                            if (!BookConfirmFragment.hasPermissions(activity, MY_PERMISSION)) {
                                // Request code 123 matches the case in onRequestPermissionsResult.
                                // Results come back in request order, so grantResults[0] is
                                // WRITE_CALENDAR and grantResults[1] is WRITE_EXTERNAL_STORAGE.
                                requestPermissions(new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
                            } else {
                                // Starts the upload service before the local calendar insert.
                                Intent refreshServiceIntent = new Intent(activity, CalendarEventUploadService.class);
                                activity.startService(refreshServiceIntent);
                                // The pickup date (yyyy-MM-dd) and time (HH:mm) are joined with a
                                // space, parsed, and reformatted with slashes in place of the
                                // dashes, which is the form addCalendarEvent parses.
                                // Locale.ENGLISH keeps the digits ASCII whatever the device
                                // locale.
                                SimpleDateFormat inputFormat= new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
                                SimpleDateFormat dateFormatForDisplaying = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.ENGLISH);
                                String convertedreturnDisplayDate = null;
                                String returnInputDate = confirmBookingModel.getPickupDate()+ " " +confirmBookingModel.getPickupTime();
                                try {
                                    Date tripDate = inputFormat.parse(returnInputDate);
                                    convertedreturnDisplayDate = dateFormatForDisplaying.format(tripDate);
                                    String eventTitle = "Outstation Trip : (Booking ID : " + confirmBookingModel.getBookingId() + ")";
                                    addCalendarEvent(activity,eventTitle,convertedreturnDisplayDate);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }

                        } else {
                            // Settings write access and WRITE_CALENDAR are both held, so the event
                            // is added immediately.
                            Intent refreshServiceIntent = new Intent(activity, CalendarEventUploadService.class);
                            activity.startService(refreshServiceIntent);
                            SimpleDateFormat inputFormat= new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
                            SimpleDateFormat dateFormatForDisplaying = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.ENGLISH);
                            String convertedreturnDisplayDate = null;
                            String returnInputDate = confirmBookingModel.getPickupDate()+ " " +confirmBookingModel.getPickupTime();
                            try {
                                Date tripDate = inputFormat.parse(returnInputDate);
                                convertedreturnDisplayDate = dateFormatForDisplaying.format(tripDate);
                                String eventTitle = "Outstation Trip : (Booking ID : " + confirmBookingModel.getBookingId() + ")";
                                addCalendarEvent(activity,eventTitle,convertedreturnDisplayDate);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // Pre-API 23 path, with the same steps as above.
                        Intent refreshServiceIntent = new Intent(activity, CalendarEventUploadService.class);
                        activity.startService(refreshServiceIntent);
                        SimpleDateFormat inputFormat= new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
                        SimpleDateFormat dateFormatForDisplaying = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.ENGLISH);
                        String convertedreturnDisplayDate = null;
                        String returnInputDate = confirmBookingModel.getPickupDate()+ " " +confirmBookingModel.getPickupTime();
                        try {
                            Date tripDate = inputFormat.parse(returnInputDate);
                            convertedreturnDisplayDate = dateFormatForDisplaying.format(tripDate);
                            String eventTitle = "Outstation Trip : (Booking ID : " + confirmBookingModel.getBookingId() + ")";
                            addCalendarEvent(activity,eventTitle,convertedreturnDisplayDate);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            /*
             * Cancel: start the calendar upload service and log the refusal
             */
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Declining still starts the upload service but adds no calendar event; the
                    // "no" answer is logged with permissionType "0".
                    AppState.progressShown=0;
                    AppUtils.hideDashboardProgress(getActivity());
                    alertDialog.dismiss();
                    Intent refreshServiceIntent = new Intent(activity, CalendarEventUploadService.class);
                    activity.startService(refreshServiceIntent);
                    Intent logMessageIntent = new Intent(activity, CalendarPermissionEventLogService.class);
                    logMessageIntent.putExtra("message", "no");
                    logMessageIntent.putExtra("permissionType", "0");
                    activity.startService(logMessageIntent);
                }
            });
        } catch (Exception e) {

        }
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Keeps the static context pointed at the current host activity.
        activity=getActivity();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // 123 is the code used by the calendar dialog's permission request.
            case 123: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0) {
                    // Grants are read again with checkSelfPermission, not from grantResults. When
                    // WRITE_CALENDAR and READ_EXTERNAL_STORAGE are both held, progress is hidden,
                    // the upload service starts and "allow" is logged with permissionType "1". If
                    // either is missing, nothing is logged here.
                    if (ContextCompat.checkSelfPermission(activity,
                            Manifest.permission.WRITE_CALENDAR)
                            == PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(activity,
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED) {
                        if (ContextCompat.checkSelfPermission(activity,
                                Manifest.permission.WRITE_CALENDAR)
                                == PackageManager.PERMISSION_GRANTED
                                && ContextCompat.checkSelfPermission(activity,
                                Manifest.permission.READ_EXTERNAL_STORAGE)
                                == PackageManager.PERMISSION_GRANTED) {
                            AppUtils.hideDashboardProgress(activity);
                            Intent refreshServiceIntent = new Intent(activity, CalendarEventUploadService.class);
                            activity.startService(refreshServiceIntent);
                            Intent logMessageIntent = new Intent(activity, CalendarPermissionEventLogService.class);
                            logMessageIntent.putExtra("message", "allow");
                            logMessageIntent.putExtra("permissionType", "1");
                            activity.startService(logMessageIntent);
                        } else {
                            AppUtils.hideDashboardProgress(activity);
                            Intent logMessageIntent = new Intent(activity, CalendarPermissionEventLogService.class);
                            logMessageIntent.putExtra("message", "deny");
                            logMessageIntent.putExtra("permissionType", "1");
                            activity.startService(logMessageIntent);
                        }
                    }
                } else {
                    AppUtils.hideDashboardProgress(activity);
                    Intent logMessageIntent = new Intent(activity, CalendarPermissionEventLogService.class);
                    logMessageIntent.putExtra("message", "deny");
                    logMessageIntent.putExtra("permissionType", "1");
                    activity.startService(logMessageIntent);
                }
                // Apart from the logging above, the calendar event is added when the first two
                // results, WRITE_CALENDAR and WRITE_EXTERNAL_STORAGE in request order, are both
                // granted; an array with fewer than two entries is skipped.
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                    // The model is read again from the arguments, because this callback runs
                    // outside onCreateView.
                    ConfirmBookingModel confirmBookingModel = (ConfirmBookingModel) getArguments().getSerializable("confirmBookingModel");
                    SimpleDateFormat inputFormat= new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
                    SimpleDateFormat dateFormatForDisplaying = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.ENGLISH);
                    String convertedreturnDisplayDate = null;
                    String returnInputDate = confirmBookingModel.getPickupDate()+ " " +confirmBookingModel.getPickupTime();
                    try {
                        Date tripDate = inputFormat.parse(returnInputDate);
                        convertedreturnDisplayDate = dateFormatForDisplaying.format(tripDate);
                        String eventTitle = "Outstation Trip : (Booking ID : " + confirmBookingModel.getBookingId() + ")";
                        addCalendarEvent(activity,eventTitle,convertedreturnDisplayDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }  break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the static context, hides progress left by earlier screens, and makes a new
        // logger for the current activity.
        activity = getActivity();
        AppUtils.hideDashboardProgress(activity);
        eventLogger = AppEventsLogger.newLogger(getActivity());
    }
}
