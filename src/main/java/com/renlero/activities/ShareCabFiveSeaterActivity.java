/*
 * Shows the seat map of a five-seat shared cab for one trip, lets the rider pick a single free
 * seat, and hands that seat on to the booking screen. onCreate sets up the toolbar, views and
 * listeners, then loadRouteDetails reads the trip from the launching intent and calls
 * fetchSeatDetails. Its JSON reply disables the seats that are already taken, fills in rider names
 * and sets the per-seat fare. Seat clicks keep one choice in selectedSeat by resetting every other
 * unbooked toggle. The book button forwards that choice with request code 16, and onActivityResult
 * passes a successful booking back to this screen's caller. A preference flag written before the
 * booking screen opens makes onResume reload the seat map when the rider returns.
 */
package com.renlero.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.renlero.R;
import com.renlero.model.ConfirmBookingModel;
import com.renlero.utils.ActivityHelper;
import com.renlero.utils.AppUtils;
import com.renlero.utils.ConnectivityChecker;
import com.payu.payuui.FontUtils;
import com.renlero.utils.OneWayApi;
import com.renlero.utils.PrefsHelper;

import org.apache.http.Header;
import org.json.JSONObject;

public class ShareCabFiveSeaterActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = ShareCabFiveSeaterActivity.class.getSimpleName();
    /**
     * Static, so one value is shared by every instance of this activity.
     */
    public static String seatStatus = "0";
    /**
     * Read from preferences in initViews. It serves as both the analytics user id and the event
     * category on every tracked action.
     */
    private String customerId = "";
    OneWayApi apiService;
    ConnectivityChecker connectivityChecker;
    LinearLayout routeProgressLayout;
    ScrollView scrollView;
    TextView routeText, fareText, serviceTaxText, fareDetailsLabel;
    private LinearLayout errorLayout;
    private TextView errorMessageView;
    private Button callHelplineButton;
    Button tryAgainButton;
    ImageView carTypeImage, seat1RImage;
    ToggleButton seat1LToggle, seat2LToggle, seat3LToggle, seat2RToggle, seat3RToggle;
    private Button bookButton;
    String carType;
    /**
     * Set to true only in fetchSeatDetails, when the server reports a seat as taken. onClick skips
     * resetting a seat whose flag is true, so its taken look stays. The book button refuses to
     * proceed when all five flags are true.
     */
    Boolean seat1LBooked = false, seat2LBooked = false, seat3LBooked = false, seat2RBooked = false;
    boolean seat3RBooked = false;
    /**
     * Stays 0 until a seat response arrives, so the fare line reads "1 Seat X Rs 0 = Rs 0" before
     * then. With 450 it reads "1 Seat X Rs 450 = Rs 450".
     */
    int perSeatFare = 0;
    String tripId = "";
    String accessToken = "";
    Toolbar toolbar;
    /**
     * time comes from the intent and is shown in serviceTaxText. serviceTax comes from the seat
     * response and is passed unchanged to the booking screen.
     */
    String time = "", serviceTax = "";
    ProgressDialog progressDialog;
    TextView name1LText, name2LText, name3LText, name2RText, name3RText;

    /**
     * Prefixes every log line with this class's simple name through AppUtils.
     */
    private void logMessage(String message) {
        AppUtils.logMessage(TAG, message);
    }

    /**
     * Shows the loading view, then sends an asynchronous request for the trip's seat map. Each
     * callback below hides the loading view again. Every failure path ends in showError with the
     * same helpline message, which replaces the seat map with the error panel.
     */
    private void fetchSeatDetails(String tripId, String accessToken) {
        showLoading();
        apiService.getShareFareDetails(tripId, accessToken, new JsonHttpResponseHandler() {
            // A reply body that is not JSON lands here, and it is treated the same as a network
            // failure.
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                hideLoading();
                showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
            }

            // Failure that carries a plain-text body.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                hideLoading();
                showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
            }

            // Failure that carries a JSON error body.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                hideLoading();
                showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
            }

            // A JSON body was parsed. Its "status" field decides between showing the seat map and
            // showing the error panel.
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                hideLoading();
                super.onSuccess(statusCode, headers, response);
                try {
                    if (response != null) {
                        logMessage("fetchgetSeatDetailsApi Result==>" + response.toString());
                        // optInt returns 0 when "status" is absent, so a reply without it takes
                        // the error branch. A status other than 1 or 0 only hides the loading view
                        // and leaves the screen as it was.
                        int statusCode1 = response.optInt("status");
                        if (statusCode1 == 1) {
                            // Slides the seat map in from the bottom. showSeatLayout restores the
                            // toolbar and hides the error panel, which a previous showError may
                            // have left visible.
                            Animation bottomUp = AnimationUtils.loadAnimation(ShareCabFiveSeaterActivity.this, R.anim.bottom_up_layout);
                            scrollView.startAnimation(bottomUp);
                            showSeatLayout();
                            scrollView.setVisibility(View.VISIBLE);
                            // Each seat key holds a status string. "0" means the seat is free, and
                            // the checks below treat every other value as taken.
                            String seat1L = response.optString("1L");
                            String seat2L = response.optString("2L");
                            String seat3L = response.optString("3L");
                            String seat2R = response.optString("2R");
                            String seat3R = response.optString("3R");

                            // Rider names are written under all five seats as received. A free
                            // seat simply shows whatever text the server sent for it.
                            String seat1LName = response.optString("1LName");
                            String seat2LName = response.optString("2LName");
                            String seat3LName = response.optString("3LName");
                            String seat2RName = response.optString("2RName");
                            String seat3RName = response.optString("3RName");

                            name1LText.setText(seat1LName);
                            name2LText.setText(seat2LName);
                            name3LText.setText(seat3LName);
                            name2RText.setText(seat2RName);
                            name3RText.setText(seat3RName);

                            // Kept as raw text and not shown on this screen. It is only forwarded
                            // as the "serviceTax" extra.
                            serviceTax = response.optString("serviceTaxFare");
                            perSeatFare = response.optInt("perSeatFare");
                            fareText.setVisibility(View.VISIBLE);
                            fareDetailsLabel.setVisibility(View.VISIBLE);
                            // Always shows one seat, because a rider can hold only a single
                            // selection here.
                            fareText.setText("1 Seat X Rs " + String.valueOf(perSeatFare) + " = Rs " + String.valueOf(perSeatFare));

                            // A taken seat gets the profile background and is disabled so it can't
                            // be clicked. Its booked flag also protects it from the resets in
                            // onClick. The same three steps follow for 2L, 3L, 3R and 2R.
                            if (!seat1L.equalsIgnoreCase("0")) {
                                seat1LToggle.setBackgroundResource(R.drawable.profile_logo);
                                seat1LToggle.setEnabled(false);
                                seat1LBooked = true;
                            }

                            if (!seat2L.equalsIgnoreCase("0")) {
                                seat2LToggle.setBackgroundResource(R.drawable.profile_logo);
                                seat2LToggle.setEnabled(false);
                                seat2LBooked = true;
                            }

                            if (!seat3L.equalsIgnoreCase("0")) {
                                seat3LToggle.setBackgroundResource(R.drawable.profile_logo);
                                seat3LToggle.setEnabled(false);
                                seat3LBooked = true;
                            }

                            if (!seat3R.equalsIgnoreCase("0")) {
                                seat3RToggle.setBackgroundResource(R.drawable.profile_logo);
                                seat3RToggle.setEnabled(false);
                                seat3RBooked = true;
                            }

                            if (!seat2R.equalsIgnoreCase("0")) {
                                seat2RToggle.setBackgroundResource(R.drawable.profile_logo);
                                seat2RToggle.setEnabled(false);
                                seat2RBooked = true;
                            }
                        } else if (statusCode1 == 0) {
                            showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
                            hideLoading();
                        }
                    } else {
                        showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
                        hideLoading();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    logMessage(e.toString());
                    showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
                    hideLoading();
                }
            }
        });
    }

    /**
     * Hides the toolbar (INVISIBLE keeps its space), the progress layout and the seat map, and
     * shows the error panel with the given text. The panel's try-again and helpline buttons are
     * handled in onClick.
     */
    private void showError(String message) {
        toolbar.setVisibility(View.INVISIBLE);
        routeProgressLayout.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        errorMessageView.setVisibility(View.VISIBLE);
        errorMessageView.setText(message);
    }

    /**
     * Uses the toolbar as the action bar with a transparent background and a tinted up arrow.
     * Pressing the arrow logs an analytics event, marks the result as canceled and then runs the
     * normal back handling.
     */
    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // customerId is read when the click happens, so the value set later in initViews
                // is the one sent.
                tracker.set("&uid", customerId);
                tracker.send(new HitBuilders.EventBuilder().setCategory(customerId).setAction("On ShareCab Seat Selection Screen").setLabel("Pressed Back Button").build());
                Intent returnIntent = new Intent();
                // The result has to be set before onBackPressed finishes the activity, or the
                // caller would not receive it.
                setResult(RESULT_CANCELED, returnIntent);
                onBackPressed();
            }
        });
        getSupportActionBar().setTitle("");
        // The stock back arrow is tinted dark so it stays visible against the transparent toolbar.
        Drawable upArrow = ContextCompat.getDrawable(getApplicationContext(), R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.text_dark_color), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        toolbar.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), android.R.color.transparent));
    }

    /**
     * Assigned in onCreate before setupToolbar runs. Every analytics call in this class goes
     * through it.
     */
    Tracker tracker;

    /**
     * Shows the route progress layout together with the shared progress indicator from AppUtils.
     * hideLoading undoes both.
     */
    private void showLoading() {
        routeProgressLayout.setVisibility(View.VISIBLE);
        AppUtils.showProgress(this);
    }

    private void hideLoading() {
        routeProgressLayout.setVisibility(View.GONE);
        AppUtils.hideProgress();
    }

    /**
     * Restores the seat-map screen after showError. It also makes the route progress layout
     * visible again, even though the JSON callback hid it just before calling this.
     */
    private void showSeatLayout() {
        toolbar.setVisibility(View.VISIBLE);
        routeProgressLayout.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
    }

    /**
     * Must run after setContentView and before setClickListeners and loadRouteDetails, because
     * both of those dereference the views found here. It also creates the API and connectivity
     * helpers that fetchSeatDetails and the retry paths use.
     */
    public void initViews() {
        // Applies the custom font to the whole view tree under the root layout.
        FontUtils.setCustomFont(findViewById(R.id.share_ride_main_five_seater), getAssets());
        apiService = new OneWayApi(this);
        connectivityChecker = new ConnectivityChecker(this);

        progressDialog = new ProgressDialog(this);

        bookButton = (Button) findViewById(R.id.book_ride_btn_confirm_booking_five_seat);
        callHelplineButton = (Button) findViewById(R.id.activity_error_dialog_btn_call_helpline);
        seat1LToggle = (ToggleButton) findViewById(R.id.activity_share_cab_five_img_1l);
        seat1RImage = (ImageView) findViewById(R.id.activity_share_cab_five_img_1r);
        seat2LToggle = (ToggleButton) findViewById(R.id.activity_share_cab_five_img_2l);
        seat2RToggle = (ToggleButton) findViewById(R.id.activity_share_cab_five_img_2r);
        seat3LToggle = (ToggleButton) findViewById(R.id.activity_share_cab_five_img_3l);
        seat3RToggle = (ToggleButton) findViewById(R.id.activity_share_cab_five_img_3r);
        carTypeImage = (ImageView) findViewById(R.id.activity_share_cab_img_car_type);
        routeText = (TextView) findViewById(R.id.share_cab_five_seat_route);
        errorLayout = (LinearLayout) findViewById(R.id.share_ride_five_seater_ll_error_dialog);
        errorMessageView = (TextView) findViewById(R.id.activity_error_dialog_tv_error_message);
        routeProgressLayout = (LinearLayout) findViewById(R.id.activity_five_seater_route_progress);
        fareDetailsLabel = (TextView) findViewById(R.id.activity_share_cab_lbl_fare_details_five_seat);
        fareText = (TextView) findViewById(R.id.activity_share_cab_fare_five_seat);
        serviceTaxText = (TextView) findViewById(R.id.share_cab_five_seat_service_tax);
        tryAgainButton = (Button) findViewById(R.id.activity_error_dialog_btn_try_again);
        scrollView = (ScrollView) findViewById(R.id.activity_share_cab_five_seat_layout);
        name1LText = (TextView) findViewById(R.id.activity_txt_1l_name);
        name2LText = (TextView) findViewById(R.id.activity_txt_2l_name);
        name3LText = (TextView) findViewById(R.id.activity_txt_3l_name);
        name2RText = (TextView) findViewById(R.id.activity_txt_2R_name);
        name3RText = (TextView) findViewById(R.id.activity_txt_3R_name);
        // Falls back to an empty id when none is stored.
        customerId = PrefsHelper.getString(getApplicationContext(), "customer_id", "");

    }

    /**
     * Each seat toggle's tag records this rider's choice: 0 means not chosen, 1 means chosen.
     * onClick compares tag.toString() with "0", so the Integer tags set here match.
     */
    public void setClickListeners() {
        bookButton.setOnClickListener(this);
        callHelplineButton.setOnClickListener(this);
        tryAgainButton.setOnClickListener(this);
        seat1LToggle.setOnClickListener(this);
        seat1RImage.setOnClickListener(this);
        seat2LToggle.setOnClickListener(this);
        seat2RToggle.setOnClickListener(this);
        seat3LToggle.setOnClickListener(this);
        seat3RToggle.setOnClickListener(this);
        seat1LToggle.setTag(0);
        seat2LToggle.setTag(0);
        seat3LToggle.setTag(0);
        seat2RToggle.setTag(0);
        seat3RToggle.setTag(0);
    }

    /**
     * Reads the trip extras from the launching intent, fills in the route and the car picture, and
     * starts the seat request when the device is online. carType must be present, since
     * equalsIgnoreCase is called on it directly.
     */
    public void loadRouteDetails() {
        tracker.set("&uid", customerId);
        tracker.send(new HitBuilders.EventBuilder().setCategory(customerId).setAction("Sharing Cab : " + routeText.getText().toString()).setLabel("Route View").build());
        time = getIntent().getStringExtra("time");
        carType = getIntent().getStringExtra("carType");
        tripId = getIntent().getStringExtra("tripId");
        time = getIntent().getStringExtra("time");
        pickUpCity = getIntent().getStringExtra("pickUpCity");
        dropCity = getIntent().getStringExtra("dropCity");
        pickUpCityId = getIntent().getStringExtra("pickUpCityId");
        dropCityId = getIntent().getStringExtra("dropCityId");
        // Missing city extras are concatenated as the text "null".
        routeText.setText(pickUpCity + " - " + dropCity);
        serviceTaxText.setText(time);
        // An access token missing from preferences is sent as an empty string.
        accessToken = PrefsHelper.getString(this, "accesstoken", "");
        // Matching is case-insensitive. Any value other than SUV or SEDAN, "MINI" for example,
        // shows the hatchback picture.
        if (carType.equalsIgnoreCase("SUV")) {
            carTypeImage.setImageResource(R.drawable.suv);
        } else if (carType.equalsIgnoreCase("SEDAN")) {
            carTypeImage.setImageResource(R.drawable.sedan);
        } else {
            carTypeImage.setImageResource(R.drawable.hatchback);
        }
        // When offline, the error panel appears at once and no request is sent. The rider can
        // retry through the try-again button.
        if (connectivityChecker.isConnected()) {
            fetchSeatDetails(tripId, accessToken);
        } else {
            showError("There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
        }
        // This runs right after the asynchronous request is sent and before any reply, so it shows
        // the starting fare of 0. fetchSeatDetails overwrites the text when the reply arrives.
        fareText.setVisibility(View.VISIBLE);
        fareDetailsLabel.setVisibility(View.VISIBLE);
        fareText.setText("1 Seat X Rs " + String.valueOf(perSeatFare) + " = Rs " + String.valueOf(perSeatFare));
    }

    /**
     * Counts clicks that find another seat still checked. The toast appears only when the count
     * reaches exactly 1, so it shows at most once per activity instance.
     */
    private int multiSeatWarningCount = 0;

    /**
     * An empty string means no seat is chosen. Otherwise it holds the seat code, such as "2L",
     * which the book button sends as the "seat" extra.
     */
    private String selectedSeat = "";

    /**
     * Request code 16 matches the booking launch in onClick. On RESULT_OK, the four booking extras
     * are copied into a new result intent and this screen finishes, passing the booking up to its
     * own caller. Any other result leaves the seat map open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 16) {
            if (resultCode == RESULT_OK && data != null) {
                // Assumes that the returned intent carries extras, because getExtras() is
                // dereferenced without a check.
                ConfirmBookingModel confirmBookingModel = (ConfirmBookingModel) data.getExtras().getSerializable("confirmBookingModel");
                int paymentmode = data.getExtras().getInt("paymentmode");
                int home = data.getExtras().getInt("home");
                String ride_fare_structure = data.getExtras().getString("ride_fare_structure");
                Intent returnIntent = new Intent();
                returnIntent.putExtra("confirmBookingModel", confirmBookingModel);
                returnIntent.putExtra("paymentmode", paymentmode);
                returnIntent.putExtra("home", home);
                returnIntent.putExtra("ride_fare_structure", ride_fare_structure);
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        }
    }

    /**
     * super finishes the activity in the usual case, and the seat choice is then cleared as well.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        selectedSeat = "";
    }

    /**
     * One handler serves the error-panel buttons, the five seat toggles and the book button,
     * dispatching on view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_error_dialog_btn_call_helpline:
                // The number comes from preferences. ACTION_DIAL only opens the dialer with the
                // number filled in; it does not place the call.
                String callSupport = PrefsHelper.getString(this, "configuration_call_support", "");
                Intent i = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", callSupport, null));
                startActivity(i);
                break;
            // Retries the seat request with the trip id and token saved by loadRouteDetails. It
            // shows the offline error again if there is still no connection.
            case R.id.activity_error_dialog_btn_try_again:
                if (connectivityChecker.isConnected()) {
                    fetchSeatDetails(tripId, accessToken);
                } else {
                    showError("There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
                }
                break;

            // Pops the fragment back stack, sends the user to the home screen and finishes this
            // activity.
            case R.id.activity_error_dialog_btn_cancel:
                getFragmentManager().popBackStack();
                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(startMain);
                finish();
                break;
            // Every seat case follows the same pattern: log the tap, flip this seat's choice, warn
            // once if another seat was checked, then reset every other unbooked seat. For example,
            // with 2L chosen, a tap on 1L selects 1L and sets selectedSeat to "1L". 2L is still
            // checked, so the counter goes from 0 to 1 and the toast appears. Then 2L is reset to
            // add_seat, unchecked and tagged 0, leaving one seat chosen.
            case R.id.activity_share_cab_five_img_1l:
                tracker.set("&uid", customerId);
                tracker.send(new HitBuilders.EventBuilder().setCategory(customerId).setAction("On ShareCab Seat Selection Screen").setLabel("Select Seat1L").build());
                // The tag decides, not isChecked. A ToggleButton flips its own checked state
                // before the click listener runs, so the code sets checked explicitly to match the
                // tag.
                if (seat1LToggle.getTag().toString().equals("0")) {
                    seat1LToggle.setBackgroundResource(R.drawable.current_seat_block);
                    seat1LToggle.setChecked(true);
                    seat1LToggle.setTag(1);
                    fareText.setVisibility(View.VISIBLE);
                    fareDetailsLabel.setVisibility(View.VISIBLE);
                    fareText.setText("1 Seat X Rs " + String.valueOf(perSeatFare) + " = Rs " + String.valueOf(perSeatFare));
                    selectedSeat = "1L";
                } else {
                    seat1LToggle.setBackgroundResource(R.drawable.add_seat);
                    seat1LToggle.setChecked(false);
                    seat1LToggle.setTag(0);
                    selectedSeat = "";

                }

                // This check has to come before the resets below, since they uncheck these seats.
                if (seat2LToggle.isChecked() || seat2RToggle.isChecked() || seat3LToggle.isChecked() || seat3RToggle.isChecked()) {
                    multiSeatWarningCount = multiSeatWarningCount + 1;
                    if (multiSeatWarningCount == 1) {
                        Toast.makeText(this, "As of Now You Can Select One Seat Per Transaction.We will launch Multiple Seat Booking soon...", Toast.LENGTH_LONG).show();
                    }
                }

                // Taken seats are skipped so their profile background stays. They are disabled, so
                // they can never be checked anyway.
                if (!seat2LBooked) {
                    seat2LToggle.setBackgroundResource(R.drawable.add_seat);
                    seat2LToggle.setChecked(false);
                    seat2LToggle.setTag(0);
                }
                if (!seat2RBooked) {
                    seat2RToggle.setBackgroundResource(R.drawable.add_seat);
                    seat2RToggle.setChecked(false);
                    seat2RToggle.setTag(0);
                }
                if (!seat3LBooked) {
                    seat3LToggle.setBackgroundResource(R.drawable.add_seat);
                    seat3LToggle.setChecked(false);
                    seat3LToggle.setTag(0);
                }
                if (!seat3RBooked) {
                    seat3RToggle.setBackgroundResource(R.drawable.add_seat);
                    seat3RToggle.setChecked(false);
                    seat3RToggle.setTag(0);
                }
                break;
            // Same pattern with 2L as the tapped seat. The other four seats are checked and then
            // reset.
            case R.id.activity_share_cab_five_img_2l:
                tracker.set("&uid", customerId);
                tracker.send(new HitBuilders.EventBuilder().setCategory(customerId).setAction("On ShareCab Seat Selection Screen").setLabel("Select Seat2L").build());
                // The tag decides whether this tap chooses or clears 2L.
                if (seat2LToggle.getTag().toString().equals("0")) {
                    seat2LToggle.setBackgroundResource(R.drawable.current_seat_block);
                    seat2LToggle.setChecked(true);
                    seat2LToggle.setTag(1);
                    fareText.setVisibility(View.VISIBLE);
                    fareDetailsLabel.setVisibility(View.VISIBLE);
                    fareText.setText("1 Seat X Rs " + String.valueOf(perSeatFare) + " = Rs " + String.valueOf(perSeatFare));
                    selectedSeat = "2L";
                } else {
                    seat2LToggle.setBackgroundResource(R.drawable.add_seat);
                    seat2LToggle.setChecked(false);
                    seat2LToggle.setTag(0);
                    selectedSeat = "";
                }
                if (seat1LToggle.isChecked() || seat2RToggle.isChecked() || seat3LToggle.isChecked() || seat3RToggle.isChecked()) {
                    multiSeatWarningCount = multiSeatWarningCount + 1;
                    if (multiSeatWarningCount == 1) {
                        Toast.makeText(this, "As of Now You Can Select One Seat Per Transaction.We will launch Multiple Seat Booking soon...", Toast.LENGTH_LONG).show();
                    }
                }
                if (!seat1LBooked) {
                    seat1LToggle.setBackgroundResource(R.drawable.add_seat);
                    seat1LToggle.setChecked(false);
                    seat1LToggle.setTag(0);
                }
                if (!seat2RBooked) {
                    seat2RToggle.setBackgroundResource(R.drawable.add_seat);
                    seat2RToggle.setChecked(false);
                    seat2RToggle.setTag(0);
                }
                if (!seat3LBooked) {
                    seat3LToggle.setBackgroundResource(R.drawable.add_seat);
                    seat3LToggle.setChecked(false);
                    seat3LToggle.setTag(0);
                }
                if (!seat3RBooked) {
                    seat3RToggle.setBackgroundResource(R.drawable.add_seat);
                    seat3RToggle.setChecked(false);
                    seat3RToggle.setTag(0);
                }
                break;
            // Same pattern with 2R as the tapped seat.
            case R.id.activity_share_cab_five_img_2r:
                tracker.set("&uid", customerId);
                tracker.send(new HitBuilders.EventBuilder().setCategory(customerId).setAction("On ShareCab Seat Selection Screen").setLabel("Select Seat2R").build());

                // The tag decides whether this tap chooses or clears 2R.
                if (seat2RToggle.getTag().toString().equals("0")) {
                    seat2RToggle.setBackgroundResource(R.drawable.current_seat_block);
                    seat2RToggle.setChecked(true);
                    seat2RToggle.setTag(1);
                    fareText.setVisibility(View.VISIBLE);
                    fareDetailsLabel.setVisibility(View.VISIBLE);
                    fareText.setText("1 Seat X Rs " + String.valueOf(perSeatFare) + " = Rs " + String.valueOf(perSeatFare));
                    selectedSeat = "2R";
                } else {
                    seat2RToggle.setBackgroundResource(R.drawable.add_seat);
                    seat2RToggle.setChecked(false);
                    seat2RToggle.setTag(0);
                    selectedSeat = "";
                }
                if (seat1LToggle.isChecked() || seat3LToggle.isChecked() || seat2LToggle.isChecked() || seat3RToggle.isChecked()) {
                    multiSeatWarningCount = multiSeatWarningCount + 1;
                    if (multiSeatWarningCount == 1) {
                        Toast.makeText(this, "As of Now You Can Select One Seat Per Transaction.We will launch Multiple Seat Booking soon...", Toast.LENGTH_LONG).show();
                    }
                }
                if (!seat1LBooked) {
                    seat1LToggle.setBackgroundResource(R.drawable.add_seat);
                    seat1LToggle.setChecked(false);
                    seat1LToggle.setTag(0);
                }
                if (!seat3LBooked) {
                    seat3LToggle.setBackgroundResource(R.drawable.add_seat);
                    seat3LToggle.setChecked(false);
                    seat3LToggle.setTag(0);
                }
                if (!seat2LBooked) {
                    seat2LToggle.setBackgroundResource(R.drawable.add_seat);
                    seat2LToggle.setChecked(false);
                    seat2LToggle.setTag(0);
                }
                if (!seat3RBooked) {
                    seat3RToggle.setBackgroundResource(R.drawable.add_seat);
                    seat3RToggle.setChecked(false);
                    seat3RToggle.setTag(0);
                }
                break;
            // Same pattern with 3L as the tapped seat.
            case R.id.activity_share_cab_five_img_3l:
                tracker.set("&uid", customerId);
                tracker.send(new HitBuilders.EventBuilder().setCategory(customerId).setAction("On ShareCab Seat Selection Screen").setLabel("Select Seat3L").build());
                // The tag decides whether this tap chooses or clears 3L.
                if (seat3LToggle.getTag().toString().equals("0")) {
                    seat3LToggle.setBackgroundResource(R.drawable.current_seat_block);
                    seat3LToggle.setChecked(true);
                    seat3LToggle.setTag(1);
                    fareText.setVisibility(View.VISIBLE);
                    fareDetailsLabel.setVisibility(View.VISIBLE);
                    fareText.setText("1 Seat X Rs " + String.valueOf(perSeatFare) + " = Rs " + String.valueOf(perSeatFare));
                    selectedSeat = "3L";
                } else {
                    seat3LToggle.setBackgroundResource(R.drawable.add_seat);
                    seat3LToggle.setChecked(false);
                    seat3LToggle.setTag(0);
                    selectedSeat = "";
                }
                if (seat1LToggle.isChecked() || seat2RToggle.isChecked() || seat2LToggle.isChecked() || seat3RToggle.isChecked()) {
                    multiSeatWarningCount = multiSeatWarningCount + 1;
                    if (multiSeatWarningCount == 1) {
                        Toast.makeText(this, "As of Now You Can Select One Seat Per Transaction.We will launch Multiple Seat Booking soon...", Toast.LENGTH_LONG).show();
                    }
                }
                if (!seat1LBooked) {
                    seat1LToggle.setBackgroundResource(R.drawable.add_seat);
                    seat1LToggle.setChecked(false);
                    seat1LToggle.setTag(0);
                }
                if (!seat2RBooked) {
                    seat2RToggle.setBackgroundResource(R.drawable.add_seat);
                    seat2RToggle.setChecked(false);
                    seat2RToggle.setTag(0);
                }
                if (!seat2LBooked) {
                    seat2LToggle.setBackgroundResource(R.drawable.add_seat);
                    seat2LToggle.setChecked(false);
                    seat2LToggle.setTag(0);
                }
                if (!seat3RBooked) {
                    seat3RToggle.setBackgroundResource(R.drawable.add_seat);
                    seat3RToggle.setChecked(false);
                    seat3RToggle.setTag(0);
                }
                break;
            // Same pattern with 3R as the tapped seat.
            case R.id.activity_share_cab_five_img_3r:
                tracker.set("&uid", customerId);
                tracker.send(new HitBuilders.EventBuilder().setCategory(customerId).setAction("On ShareCab Seat Selection Screen").setLabel("Select Seat3R").build());
                // The tag decides whether this tap chooses or clears 3R.
                if (seat3RToggle.getTag().toString().equals("0")) {
                    seat3RToggle.setBackgroundResource(R.drawable.current_seat_block);
                    seat3RToggle.setChecked(true);
                    seat3RToggle.setTag(1);
                    fareText.setVisibility(View.VISIBLE);
                    fareDetailsLabel.setVisibility(View.VISIBLE);
                    fareText.setText("1 Seat X Rs " + String.valueOf(perSeatFare) + " = Rs " + String.valueOf(perSeatFare));
                    selectedSeat = "3R";
                } else {
                    seat3RToggle.setBackgroundResource(R.drawable.add_seat);
                    seat3RToggle.setChecked(false);
                    seat3RToggle.setTag(0);
                    selectedSeat = "";
                }
                if (seat1LToggle.isChecked() || seat3LToggle.isChecked() || seat2LToggle.isChecked() || seat2RToggle.isChecked()) {
                    multiSeatWarningCount = multiSeatWarningCount + 1;
                    if (multiSeatWarningCount == 1) {
                        Toast.makeText(this, "As of Now You Can Select One Seat Per Transaction.We will launch Multiple Seat Booking soon...", Toast.LENGTH_LONG).show();
                    }
                }
                if (!seat1LBooked) {
                    seat1LToggle.setBackgroundResource(R.drawable.add_seat);
                    seat1LToggle.setChecked(false);
                    seat1LToggle.setTag(0);
                }
                if (!seat3LBooked) {
                    seat3LToggle.setBackgroundResource(R.drawable.add_seat);
                    seat3LToggle.setChecked(false);
                    seat3LToggle.setTag(0);
                }
                if (!seat2LBooked) {
                    seat2LToggle.setBackgroundResource(R.drawable.add_seat);
                    seat2LToggle.setChecked(false);
                    seat2LToggle.setTag(0);
                }
                if (!seat2RBooked) {
                    seat2RToggle.setBackgroundResource(R.drawable.add_seat);
                    seat2RToggle.setChecked(false);
                    seat2RToggle.setTag(0);
                }
                break;

            // The checks run in order: a full cab takes priority over a missing choice. Only when
            // some seat is free and one is chosen does the booking screen open with the trip, the
            // seat and the fare.
            case R.id.book_ride_btn_confirm_booking_five_seat:
                tracker.set("&uid", customerId);
                tracker.send(new HitBuilders.EventBuilder().setCategory(customerId).setAction("On ShareCab Seat Selection Screen").setLabel("Pressed Select Pick-Up Location Button").build());
                // All five booked flags must be true, so a single free seat lets the flow
                // continue.
                if (seat2LBooked && seat1LBooked && seat3LBooked && seat2RBooked && seat3RBooked) {
                    Toast.makeText(this, "All seats are booked. So,Please choose another cab.", Toast.LENGTH_SHORT).show();
                } else if (selectedSeat.length() == 0) {
                    Toast.makeText(this, "Please Select Your Seat.", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(this, BookShareCabFiveSeatActivity.class);
                    intent.putExtra("carType", carType);
                    intent.putExtra("pickUpCity", pickUpCity);
                    intent.putExtra("dropCity", dropCity);
                    intent.putExtra("pickUpCityId", pickUpCityId);
                    intent.putExtra("dropCityId", dropCityId);
                    intent.putExtra("tripId", tripId);
                    intent.putExtra("seat", selectedSeat);
                    intent.putExtra("serviceTax", serviceTax);
                    // The fare is sent as text, so the booking screen receives a String extra
                    // rather than an int.
                    intent.putExtra("perSeatFare", String.valueOf(perSeatFare));
                    // Writes "false" under the preference key "true". onResume looks for this
                    // value to reload the seat map when the rider comes back from the booking
                    // screen.
                    PrefsHelper.putString(this, "true", "false");
                    // Code 16 is what onActivityResult checks to relay the booking result.
                    startActivityForResult(intent, 16);
                }

                break;
        }

    }

    /**
     * The order matters. The tracker must exist before setupToolbar's listener can fire, views
     * must be bound before listeners are attached, and loadRouteDetails needs both views and
     * helpers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_cab_five_seater);
        ActivityHelper.init(this);
        // Records a screen view each time the activity is created.
        tracker = MyApplication.getTracker();
        tracker.setScreenName("View ShareCab Seat Select Screen");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        setupToolbar();
        initViews();
        setClickListeners();
        loadRouteDetails();

    }

    /**
     * onResume runs after every onCreate and on each return to this screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Reload the seat map when coming back from the booking screen
        if (PrefsHelper.getString(this, "true", "").equalsIgnoreCase("false")) {
            // Hides the stale seat map while the new data loads. The reply animates it back in
            // through showSeatLayout.
            if (connectivityChecker.isConnected()) {
                scrollView.setVisibility(View.GONE);
                fetchSeatDetails(tripId, accessToken);
            } else {
                showError("There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
            }
        }
    }

    /**
     * Filled from the intent by loadRouteDetails and forwarded unchanged to the booking screen.
     */
    private String pickUpCityId = "", dropCityId = "";
    private String pickUpCity = "";
    private String dropCity = "";

}
