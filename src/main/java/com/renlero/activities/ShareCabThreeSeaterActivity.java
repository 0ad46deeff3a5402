/*
 * Shows the seat map of a three-seat shared cab trip, lets the user pick one free seat and passes
 * the choice on to the booking screen. onCreate sets things up in a fixed order: toolbar, then
 * views, then listeners, then initData. initData reads the trip from the launching intent and,
 * when the device is online, fetches seat state through loadSeatDetails. That response disables
 * the taken seats and sets the per-seat fare, and onClick then keeps at most one of the three seat
 * toggles selected, recording it in the static selectedSeat. Confirming starts the next screen for
 * result with request code 16; an OK result from it is copied back to this screen's caller before
 * finishing, and a stored preference flag written before that launch makes onResume reload seat
 * state.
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
import android.view.animation.TranslateAnimation;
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

/**
 * Implements View.OnClickListener itself so that one onClick switch serves the error-panel
 * buttons, the three seat toggles and the confirm button.
 */
public class ShareCabThreeSeaterActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Tag that logMessage passes to AppUtils.logMessage, so log lines from this screen carry the
     * class's simple name.
     */
    private static final String TAG = ShareCabThreeSeaterActivity.class.getSimpleName();
    /**
     * Code of the seat chosen right now: "1L", "2L", "2R" or "" for none. Being static, it is
     * shared by every instance of this screen and outlives each one, so onCreate and onBackPressed
     * both clear it.
     */
    private static String selectedSeat = "";
    Toolbar toolbar;
    private LinearLayout progressLayout, errorLayout;
    private ToggleButton seat1LButton, seat2LButton, seat2RButton;
    private ImageView seat1RImage, carTypeImage;
    private TextView fareText, name1L, name2L, name2R, serviceTaxText, fareDetailsLabel, errorMessageText, routeText;
    private ScrollView seatLayout;
    private ProgressDialog progressDialog;
    private Button confirmBookingButton,tryAgainButton,callHelplineButton,cancelButton;
    private String customerId = "";
    /**
     * Fare for one seat as read from the seat-details response; it stays 0 until a status-1
     * response arrives, so a fare text shown before then reads Rs 0.
     */
    private int perSeatFare = 0;
    /**
     * Set true when the response reports a seat as taken; the click handlers read these so that
     * resetting the other seats never redraws a taken seat as free.
     */
    private Boolean seat1LBooked = false, seat2LBooked = false, seat2RBooked = false;
    /**
     * Trip details copied from the launching intent in initData and passed on to the next screen
     * on confirm; serviceTaxFare comes from the seat response instead.
     */
    private String tripId = "", accessToken = "", carType = "", time = "", serviceTaxFare = "", pickUpCity = "", dropCity = "", pickUpCityId = "", dropCityId = "";
    /**
     * Counts seat clicks made while another seat was checked; only the first such click shows the
     * one-seat-per-transaction toast.
     */
    private int selectionCount = 0;
    private OneWayApi api;
    private Tracker tracker;
    private ConnectivityChecker connectivityChecker;

    private void logMessage(String message) {
        AppUtils.logMessage(TAG, message);
    }



    /**
     * Fetches seat state for tripId with the given token and redraws the seat map from it.
     * Progress is shown first, and every callback hides it and then either fills the map or shows
     * the error panel.
     */
    private void loadSeatDetails(String tripId, String authToken) {
        showProgress();
        api.getShareFareDetails(tripId, authToken,new JsonHttpResponseHandler() {

            // A plain-text body counts as a failure here, since only a JSON object with status 1
            // carries seat data.
            @Override
            public void onSuccess(int statusCode, Header[] headers, String throwable) {
                super.onSuccess(statusCode, headers, throwable);
                // hideProgress makes the seat layout visible, so it must run before showError,
                // which hides that layout again.
                hideProgress();
                showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable throwable) {
                super.onFailure(statusCode, headers, errorResponse, throwable);
                hideProgress();
                showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                hideProgress();
                showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject responseBody) {
                hideProgress();
                super.onSuccess(statusCode, headers, responseBody);
                try {
                    if (responseBody != null) {
                        logMessage("fetchgetSeatDetailsApi Result==>" + responseBody.toString());
                        // Status 1 marks usable seat data; any other status, a null body or an
                        // exception while reading leads to the error panel.
                        if (responseBody.optInt("status") == 1) {
                            // The seat map slides in with the bottom_up_layout animation, and only
                            // on a status-1 response.
                            Animation animation = AnimationUtils.loadAnimation(ShareCabThreeSeaterActivity.this, R.anim.bottom_up_layout);
                            seatLayout.startAnimation(animation);
                            showContent();
                            seatLayout.setVisibility(View.VISIBLE);
                            // Each seat key holds a code. optString returns "" for a missing key,
                            // and since "" is not "0", that seat then counts as taken below.
                            String Seat1L = responseBody.optString("1L");
                            String Seat2L = responseBody.optString("2L");
                            String Seat2R = responseBody.optString("2R");
                            String seat1LName = responseBody.optString("1LName");
                            // Unlike its neighbours this uses getString, so a response without
                            // "2LName" throws a JSONException and ends in the catch block's error
                            // panel.
                            String seat2LName = responseBody.getString("2LName");
                            String seat2RName = responseBody.optString("2RName");
                            name1L.setText(seat1LName);
                            name2L.setText(seat2LName);
                            name2R.setText(seat2RName);
                            serviceTaxFare = responseBody.optString("serviceTaxFare");
                            perSeatFare = responseBody.optInt("perSeatFare");
                            fareText.setVisibility(View.VISIBLE);
                            fareDetailsLabel.setVisibility(View.VISIBLE);
                            // Only one seat can be selected, so this line always shows a single
                            // seat; for example, perSeatFare 350 gives "1 Seat X Rs 350 = Rs 350".
                            fareText.setText("1 Seat X Rs " + String.valueOf(perSeatFare) + " = Rs " + String.valueOf(perSeatFare));
                            // A seat value other than "0" means the seat is already taken
                            if (!Seat1L.equalsIgnoreCase("0")) {
                                // A taken seat gets the profile image and is disabled, so it can
                                // no longer be clicked.
                                seat1LButton.setBackgroundResource(R.drawable.profile_logo);
                                seat1LButton.setEnabled(false);
                                seat1LBooked = true;
                            }
                            if (!Seat2L.equalsIgnoreCase("0")) {
                                seat2LButton.setBackgroundResource(R.drawable.profile_logo);
                                seat2LButton.setEnabled(false);
                                seat2LBooked = true;
                            }
                            if (!Seat2R.equalsIgnoreCase("0")) {
                                seat2RButton.setBackgroundResource(R.drawable.profile_logo);
                                seat2RButton.setEnabled(false);
                                seat2RBooked = true;
                            }
                        } else {
                            showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
                            hideProgress();
                        }
                    } else {
                        showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
                        hideProgress();
                    }
                } catch (Exception ex) {

                    ex.printStackTrace();
                    logMessage(ex.toString());
                    showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
                    hideProgress();
                }
            }
        });
    }
    /**
     * Replaces the screen content with the error panel and its message. The toolbar goes INVISIBLE
     * and keeps its space, while the seat and progress layouts go GONE; the panel's Try again
     * button reloads through onClick.
     */
    private void showError(String errorMesage){
        toolbar.setVisibility(View.INVISIBLE);
        seatLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        errorMessageText.setVisibility(View.VISIBLE);
        errorMessageText.setText(errorMesage);
    }
    /**
     * Installs the layout's toolbar as the action bar, with a back arrow tinted in the dark text
     * colour, no title and a transparent background. showError and showContent toggle this toolbar
     * later, so it must be set up before either of them runs.
     */
    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The up arrow reports RESULT_CANCELED with an empty intent before going back, so
                // a caller waiting for this screen's result sees a cancel.
                Intent i = new Intent();
                setResult(RESULT_CANCELED, i);
                onBackPressed();
            }
        });

        getSupportActionBar().setTitle("");
        Drawable icon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        icon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.text_dark_color), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(icon);
        toolbar.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), android.R.color.transparent));
    }

    /**
     * Hides the seat map and shows both the in-layout progress area and the AppUtils progress
     * indicator; hideProgress undoes both.
     */
    private void showProgress() {
        seatLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);//show
        AppUtils.showProgress(this);
    }

    private void hideProgress() {
        seatLayout.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);//hide
        AppUtils.hideProgress();
    }

    /**
     * After a successful load, brings back the toolbar and seat map and hides the error panel.
     */
    private void showContent() {
        toolbar.setVisibility(View.VISIBLE);
        seatLayout.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
    }

    /**
     * Looks up every view and creates the API client and connectivity checker. This must run
     * before setListeners and initData, which use these fields.
     */
    public void initViews() {

        // Applies the custom font to the whole view tree under the screen's root layout.
        FontUtils.setCustomFont(findViewById(R.id.share_ride_three_seat_main), getAssets());
        api = new OneWayApi(this);
        progressDialog = new ProgressDialog(this);
        connectivityChecker = new ConnectivityChecker(this);
        confirmBookingButton = (Button) findViewById(R.id.share_ride_btn_confirm_booking);
        seat1LButton = (ToggleButton) findViewById(R.id.activity_share_cab_img_1l);
        seat1RImage = (ImageView) findViewById(R.id.activity_share_cab_img_1r);
        seat2LButton = (ToggleButton) findViewById(R.id.activity_share_cab_img_2l);
        seat2RButton = (ToggleButton) findViewById(R.id.activity_share_cab_img_2r);
        carTypeImage = (ImageView) findViewById(R.id.mImgCarType);
        fareDetailsLabel = (TextView) findViewById(R.id.activity_share_cab_lbl_fare_details);
        fareText = (TextView) findViewById(R.id.activity_share_cab_txt_fare);
        seatLayout = (ScrollView) findViewById(R.id.activity_share_cab_three_seat_layout);
        serviceTaxText = (TextView) findViewById(R.id.share_cab_three_seat_service_tax);
        progressLayout = (LinearLayout) findViewById(R.id.activity_sub_three_seat_route_progress);
        tryAgainButton=(Button)findViewById(R.id.activity_error_dialog_btn_try_again);
        callHelplineButton=(Button)findViewById(R.id.activity_error_dialog_btn_call_helpline);
        cancelButton=(Button)findViewById(R.id.activity_error_dialog_btn_cancel);
        errorLayout=(LinearLayout)findViewById(R.id.share_ride_three_seater_ll_error_dialog);
        errorMessageText=(TextView)findViewById(R.id.activity_error_dialog_tv_error_message);
        routeText=(TextView)findViewById(R.id.share_cab_route);
        name1L = (TextView) findViewById(R.id.activity_txt_1l_name);
        name2L = (TextView) findViewById(R.id.activity_txt_2l_name);
        name2R = (TextView) findViewById(R.id.activity_txt_2R_name);
    }

    /**
     * Reads the customer id and access token from preferences and the trip details from the
     * launching intent. It then fills the route and time texts, picks the car image, and either
     * loads seat state or shows the offline error.
     */
    public void initData() {
        customerId = PrefsHelper.getString(getApplicationContext(), "customer_id", "");
        // The customer id is set as the analytics user id and is also used as the event category,
        // here and in onClick.
        tracker.set("&uid", customerId);
        tracker.send(new HitBuilders.EventBuilder().setCategory(customerId).setAction("Sharing Cab : "+routeText.getText().toString()).setLabel("Route View").build());
        carType = getIntent().getStringExtra("carType");
        tripId = getIntent().getStringExtra("tripId");
        pickUpCity = getIntent().getStringExtra("pickUpCity");
        dropCity = getIntent().getStringExtra("dropCity");
        pickUpCityId = getIntent().getStringExtra("pickUpCityId");
        dropCityId = getIntent().getStringExtra("dropCityId");
        time = getIntent().getStringExtra("time");
        routeText.setText(pickUpCity+" - "+dropCity);
        // The trip time is shown in the service-tax text view.
        serviceTaxText.setText(time);
        accessToken = PrefsHelper.getString(this, "accesstoken", "");
        // Any car type other than HATCHBACK, compared case-insensitively, shows the sedan picture.
        if (carType.equalsIgnoreCase("HATCHBACK")) {
            carTypeImage.setImageResource(R.drawable.hatchback);
        } else {
            carTypeImage.setImageResource(R.drawable.sedan);
        }
        if (connectivityChecker.isConnected()){
            loadSeatDetails(tripId, accessToken);
        }else {
            showError("There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
        }

    }

    /**
     * Routes all clickable views to onClick and starts each seat toggle's tag at 0, meaning
     * unselected. onClick compares the tag's string form with "0", so these tags must be set
     * before the first click.
     */
    public void setListeners() {
        confirmBookingButton.setOnClickListener(this);
        tryAgainButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        callHelplineButton.setOnClickListener(this);
        seat1LButton.setOnClickListener(this);
        seat1RImage.setOnClickListener(this);
        seat2LButton.setOnClickListener(this);
        seat2RButton.setOnClickListener(this);
        seat1LButton.setTag(0);
        seat2LButton.setTag(0);
        seat2RButton.setTag(0);
    }
    /**
     * Handles the result of the booking screen started with request code 16. On RESULT_OK with
     * data, it copies the booking model, payment mode, home flag and fare structure into a new
     * intent, returns RESULT_OK with it and finishes, which passes the outcome up to this screen's
     * own caller. Any other result leaves this screen open.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 16) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    ConfirmBookingModel confirmBookingModel = (ConfirmBookingModel) data.getExtras().getSerializable("confirmBookingModel");
                    int paymentMode = data.getExtras().getInt("paymentmode");
                    int home = data.getExtras().getInt("home");
                    String rideFareStructure = data.getExtras().getString("ride_fare_structure");
                    Intent intent = new Intent();
                    intent.putExtra("confirmBookingModel", confirmBookingModel);
                    intent.putExtra("paymentmode", paymentMode);
                    intent.putExtra("home", home);
                    intent.putExtra("ride_fare_structure", rideFareStructure);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }
    }

    /**
     * Clears the static seat choice after the default back handling, so the next instance starts
     * with no seat.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        selectedSeat = "";
    }

    /**
     * One handler for every registered view, with the branch chosen by view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Try again repeats the connectivity check and reload that initData does.
            case R.id.activity_error_dialog_btn_try_again:if(connectivityChecker.isConnected()){
                loadSeatDetails(tripId, accessToken);
            }else {
                showError("There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
            }
                break;
            // Cancel pops the fragment back stack, opens the device home screen and finishes this
            // activity.
            case R.id.activity_error_dialog_btn_cancel:
                getFragmentManager().popBackStack();
                Intent homeIntent=new Intent(Intent.ACTION_MAIN);
                homeIntent.addCategory(Intent.CATEGORY_HOME);
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(homeIntent);
                finish();
                break;
            // Opens the dialer with the helpline number stored under configuration_call_support.
            // ACTION_DIAL only fills in the number, and an absent preference gives an empty
            // number.
            case R.id.activity_error_dialog_btn_call_helpline:String callSupport = PrefsHelper.getString(this, "configuration_call_support","");
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", callSupport, null)));
                break;
            // All three seat cases work the same way. Tag 0 selects the seat: selected background,
            // checked, tag 1, fare shown and selectedSeat set. Tag 1 unselects it and clears
            // selectedSeat. The other two seats are then reset to free unless taken, so at most
            // one seat stays selected.
            case R.id.activity_share_cab_img_1l:
                tracker.set("&uid", customerId);
                tracker.send(new HitBuilders.EventBuilder().setCategory(customerId).setAction("On ShareCab Seat Selection Screen").setLabel("Select Seat1L").build());
                if(seat1LButton.getTag().toString().equals("0")){
                    seat1LButton.setBackgroundResource(R.drawable.current_seat_block);
                    seat1LButton.setChecked(true);
                    seat1LButton.setTag(1);
                    fareText.setVisibility(View.VISIBLE);
                    fareDetailsLabel.setVisibility(View.VISIBLE);
                    fareText.setText("1 Seat X Rs "+String.valueOf(perSeatFare)+" = Rs "+String.valueOf(perSeatFare));
                    selectedSeat = "1L";
                } else {
                    seat1LButton.setBackgroundResource(R.drawable.add_seat);
                    seat1LButton.setChecked(false);
                    seat1LButton.setTag(0);
                    selectedSeat = "";
                }
                // This check runs before the reset below, so it still sees a seat picked earlier.
                // For example, with 2L checked the user taps 1L: the test is true, selectionCount
                // goes from 0 to 1 and the toast appears, while later such taps raise the count
                // past 1 and show nothing.
                if (seat2LButton.isChecked() || seat2RButton.isChecked()) {
                    selectionCount++;
                    if (selectionCount == 1) {
                        Toast.makeText(this, "As of Now You Can Select One Seat Per Transaction.We will launch Multiple Seat Booking soon...", Toast.LENGTH_LONG).show();
                    }
                }
                // Taken seats are skipped, so they keep their profile image and disabled state.
                if (!seat2LBooked) {
                    seat2LButton.setBackgroundResource(R.drawable.add_seat);
                    seat2LButton.setChecked(false);
                    seat2LButton.setTag(0);
                }
                if (!seat2RBooked) {
                    seat2RButton.setBackgroundResource(R.drawable.add_seat);
                    seat2RButton.setChecked(false);
                    seat2RButton.setTag(0);
                }


                break;

            // Same steps as the 1L case, with 2L as the clicked seat and 1L and 2R reset.
            case R.id.activity_share_cab_img_2l:
                tracker.set("&uid", customerId);
                tracker.send(new HitBuilders.EventBuilder().setCategory(customerId).setAction("On ShareCab Seat Selection Screen").setLabel("Select Seat2L").build());
                if(seat2LButton.getTag().toString().equals("0")){
                    seat2LButton.setBackgroundResource(R.drawable.current_seat_block);
                    seat2LButton.setChecked(true);
                    seat2LButton.setTag(1);
                    fareText.setVisibility(View.VISIBLE);
                    fareDetailsLabel.setVisibility(View.VISIBLE);
                    fareText.setText("1 Seat X Rs "+String.valueOf(perSeatFare)+" = Rs "+String.valueOf(perSeatFare));
                    selectedSeat = "2L";
                } else {
                    seat2LButton.setBackgroundResource(R.drawable.add_seat);
                    seat2LButton.setChecked(false);
                    seat2LButton.setTag(0);
                    selectedSeat = "";
                }
                if (seat2RButton.isChecked() || seat1LButton.isChecked()) {
                    selectionCount++;
                    if (selectionCount == 1) {
                        Toast.makeText(this, "As of Now You Can Select One Seat Per Transaction.We will launch Multiple Seat Booking soon...", Toast.LENGTH_LONG).show();
                    }
                }
                if (!seat1LBooked) {
                    seat1LButton.setBackgroundResource(R.drawable.add_seat);
                    seat1LButton.setChecked(false);
                    seat1LButton.setTag(0);
                }
                if (!seat2RBooked) {
                    seat2RButton.setBackgroundResource(R.drawable.add_seat);
                    seat2RButton.setChecked(false);
                    seat2RButton.setTag(0);
                }
                break;

            // Same steps as the 1L case, with 2R as the clicked seat and 1L and 2L reset.
            case R.id.activity_share_cab_img_2r:
                tracker.set("&uid", customerId);
                tracker.send(new HitBuilders.EventBuilder().setCategory(customerId).setAction("On ShareCab Seat Selection Screen").setLabel("Select Seat2R").build());
                if(seat2RButton.getTag().toString().equals("0")){
                    seat2RButton.setBackgroundResource(R.drawable.current_seat_block);
                    seat2RButton.setChecked(true);
                    seat2RButton.setTag(1);
                    fareText.setVisibility(View.VISIBLE);
                    fareDetailsLabel.setVisibility(View.VISIBLE);
                    fareText.setText("1 Seat X Rs "+String.valueOf(perSeatFare)+" = Rs "+String.valueOf(perSeatFare));
                    selectedSeat = "2R";
                } else {
                    seat2RButton.setBackgroundResource(R.drawable.add_seat);
                    seat2RButton.setChecked(false);
                    seat2RButton.setTag(0);
                    selectedSeat = "";
                }
                if (seat2LButton.isChecked() || seat1LButton.isChecked()) {
                    selectionCount++;
                    if (selectionCount == 1) {
                        Toast.makeText(this, "As of Now You Can Select One Seat Per Transaction.We will launch Multiple Seat Booking soon...", Toast.LENGTH_LONG).show();
                    }
                }
                if (!seat1LBooked) {
                    seat1LButton.setBackgroundResource(R.drawable.add_seat);
                    seat1LButton.setChecked(false);
                    seat1LButton.setTag(0);
                }
                if (!seat2LBooked) {
                    seat2LButton.setBackgroundResource(R.drawable.add_seat);
                    seat2LButton.setChecked(false);
                    seat2LButton.setTag(0);
                }
                break;

            // Checks in order whether all three seats are taken, then whether no seat is chosen.
            // Only when neither holds does it start the next screen with the trip, the chosen
            // seat, the service tax and the fare as a string.
            case R.id.share_ride_btn_confirm_booking:
                tracker.set("&uid", customerId);
                tracker.send(new HitBuilders.EventBuilder().setCategory(customerId).setAction("On ShareCab Seat Selection Screen").setLabel("Pressed Select Pick-Up Location Button").build());
                if (seat2LBooked && seat1LBooked && seat2RBooked) {
                    Toast.makeText(this, "All seats are booked. So,Please choose another cab.", Toast.LENGTH_SHORT).show();
                } else if (selectedSeat.length() == 0 || selectedSeat.equalsIgnoreCase("")) {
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
                    intent.putExtra("serviceTax", serviceTaxFare);
                    intent.putExtra("perSeatFare", String.valueOf(perSeatFare));
                    // Stored flag makes onResume reload the seat details on return
                    PrefsHelper.putString(this, "true", "false");
                    // Request code 16 must match the check in onActivityResult.
                    startActivityForResult(intent, 16);
                }
                break;
        }

    }


    /**
     * The call order below matters. The tracker is fetched before initData sends an event, and the
     * toolbar and views exist before listeners are set. initData, which may start the load, runs
     * last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears any seat code left in the static field by an earlier instance.
        selectedSeat = "";
        setContentView(R.layout.activity_share_cab_three_seater);
        ActivityHelper.init(this);
        tracker = MyApplication.getTracker();
        tracker.setScreenName("View ShareCab Seat Select Screen");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        setupToolbar();
        initViews();
        setListeners();
        initData();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads only when the preference stored under the key "true" equals "false", the value
        // the confirm case writes. The seat layout is hidden first, and when offline the error
        // panel is shown instead.
        if (PrefsHelper.getString(this, "true", "").equalsIgnoreCase("false")) {
            if (connectivityChecker.isConnected()){
                seatLayout.setVisibility(View.GONE);
                loadSeatDetails(tripId, accessToken);
            }else {
                showError("There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
            }
        }
    }

    /**
     * Slides the view up by its own height over 5000 ms and keeps it at the end position through
     * setFillAfter. A view that is not laid out yet has height 0 and does not move.
     */
    public void slideToTop(View view) {
        TranslateAnimation animate = new TranslateAnimation(0, 0, 0, -view.getHeight());
        animate.setDuration(5000);
        animate.setFillAfter(true);
        view.startAnimation(animate);
        view.setVisibility(View.VISIBLE);
    }
}
