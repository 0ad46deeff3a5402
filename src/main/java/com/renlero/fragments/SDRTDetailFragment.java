/*
 * Shows one booked ride fetched from the server and lets the user cancel, modify, rebook, rate,
 * email the invoice, call the driver or open driver tracking. onCreateView reads the arguments and
 * preferences, binds the views, loads the ride and starts a static Timer that keeps refreshing it.
 * Each JSON success handler copies the response fields into this fragment's fields and sets view
 * visibility from bookStatus, and those same fields later feed the rebook model. A failed call
 * swaps the content for an error panel whose Try Again reruns the call recorded in pendingAction.
 * Child screens report back through onActivityResult with request codes 8, 10 and 11.
 */
package com.renlero.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.renlero.R;
import com.renlero.activities.CancelReasonActivity;
import com.renlero.activities.DashBoardActivity;
import com.renlero.activities.MyApplication;
import com.renlero.activities.NavigationActivity;
import com.renlero.activities.SDRTRebookActivity;
import com.renlero.model.ConfirmBookingModel;
import com.renlero.model.RideAction;
import com.renlero.model.RideDetails;
import com.renlero.utils.AppState;
import com.renlero.utils.AppUtils;
import com.renlero.utils.ConnectivityChecker;
import com.renlero.utils.CustomTypefaceSpan;
import com.payu.payuui.FontUtils;
import com.renlero.utils.OneWayApi;
import com.renlero.utils.PrefsHelper;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * One onClick handles every view registered in setClickListeners by switching on the view id. The
 * star, invoice and modify taps also record pendingAction, so the error panel's Try Again can
 * repeat them.
 */
public class SDRTDetailFragment extends Fragment implements View.OnClickListener{
    private final static String LOG_TAG = SDRTDetailFragment.class.getSimpleName();
    /**
     * Handler() with no argument takes the Looper of the thread that first initializes this class.
     * The polling task posts through it, so refreshes and view updates run on that thread rather
     * than on the Timer's own thread.
     */
    private final static Handler handler = new Handler();
    /**
     * Static, so it outlives any one instance; initViews, onPause and onResume reset it to the
     * current activity. The load, refresh and polling paths read the access token and the
     * track-driver preferences through it rather than through getActivity().
     */
    private static Context appContext;
    /**
     * The five star buttons are repainted only through showRating and its helpers; each one is
     * also a click target that submits that star's value.
     */
    private ImageButton starOne, starTwo, starThree, starFour, starFive;
    /**
     * One animation object is shared by all five stars. Every star tap replaces its listener
     * before starting it, so onAnimationStart paints the rating of the star tapped last.
     */
    private Animation starAnimation;
    /**
     * userId and userEmail come from preferences in onCreateView, and bookId from the arguments.
     * The remaining strings stay empty until a ride-detail response fills them, and every later
     * response, including each poll, overwrites them.
     */
    private String userId = "", userEmail = "", bookId = "", bookStatus = "", rideStatus = "";
    private String displayBookingId = "", bookTime = "", dropAddress = "";
    private String  passengerContact = "", passengerName = "", pickupAddress = "";
    private String driverContact = "", customerId = "", pickCity = "";
    private String dropCityName = "", carType = "", tripType = "";
    private String subPackageName = "", isCancelRide = "", startOtp = "", endOtp = "";
    private double finalAmount = 0;
    /**
     * Doubles read with optDouble become NaN when the key is absent, and are 0 before the first
     * successful fetch. startRebook and the rebook button copy them into RideDetails unchanged, so
     * the rebook screen receives whatever the last response held.
     */
    private double pickupCityLat = 0, pickupCityLong = 0, baseFareAmount = 0,serviceTax = 0;
    private double tollTaxAmount = 0,dropCityLat = 0,dropCityLong = 0;
    /**
     * ratings is the value last confirmed by the server, either from a fetch or from an accepted
     * submitRating, and the stars fall back to it on any failure. rideType comes from the
     * arguments and gates the driver call icon in the driver block.
     */
    private int rideType = 0,paymentType = 0, ratings = 0,fareId = 0,pickUpCityId = 0;
    /**
     * selectedRating is the star last tapped and is read only by Try Again. pendingAction tells
     * Try Again what to repeat: 0 reloads the details, 1 reruns cancelRide, 2 resends the invoice
     * to userEmail and 3 resubmits selectedRating; any other value does nothing.
     */
    private int dropCityId = 0, subPackageId = 0, selectedRating = 0, pendingAction = 0;
    /**
     * ridesChanged is handed to the ride list in navigateBack to decide whether the list
     * refreshes, and it is only set when fromScreen is myridelist. cancelClicked records whether
     * the cancellation came from the Cancel button (true) or from the modify flow (false), which
     * chooses between navigateBack and startRebook after success.
     */
    private boolean ridesChanged = false, cancelClicked;
    /**
     * The ride status the list passed in the arguments; a fetched bookStatus that parses to a
     * different number marks ridesChanged.
     */
    private int listRideStatus = 0;
    private String fareStructure = "";
    /**
     * Copied from isDriver.driverStatus on every fetch. onResume reads it, together with two
     * preferences, to decide whether the track button shows. It stays 0 until the first successful
     * fetch.
     */
    int driverStatus=0;
    private ImageView carImage, callImage, backImage, cancelledImage;
    private TextView routeView, rideStatusView, bookingIdView, passengerNameView;
    private TextView mobileView, pickupTimeView, pickupFromView, priceView, driverNameView;
    private TextView carDetailView, errorMessageView, startOtpView, endOtpView;
    private Button rebookButton, cancelButton, modifyButton, tryAgainButton;
    private Button callHelplineButton,trackDriverButton,errorCancelButton;
    private LinearLayout upcomingBtnsLayout, completedBtnsLayout, errorDialogLayout;
    private LinearLayout emailInvoiceLayout, backLayout, ratingLayout;
    private LinearLayout otpLayout;
    private RelativeLayout driverViewLayout;

    private ConnectivityChecker networkChecker;
    /**
     * Every request here goes through this client with an anonymous JsonHttpResponseHandler. Its
     * four overrides separate a JSON success from a plain-text success and from the two kinds of
     * failure.
     */
    private OneWayApi apiClient;
    private View rootView;
    /**
     * Built only by the modify dialog's Yes button. cancelRide reads its id and reason, so
     * cancelRide must not run before that dialog has set it.
     */
    private RideAction.ActionBuilder modifyRequest;
    /**
     * Loaded from assets in onCreateView. It is applied to the email dialog's input layout and
     * spanned over the modify dialog's message.
     */
    private Typeface regularTypeface;
    /**
     * Static, so at most one polling timer is held for all instances of this fragment:
     * startPolling stops any earlier one and stopPolling nulls both fields.
     */
    private static Timer pollTimer;
    private static TimerTask pollTask;
    /**
     * The shared analytics tracker from MyApplication. Most taps set its user id to customerId and
     * send an event before acting.
     */
    private Tracker tracker;

    /**
     * Paints the stars for a rating by delegating to one helper per value. 0 empties them, 1 to 5
     * fill that many from the left, and any other number leaves the stars as they are. For
     * example, showRating(3) fills stars one to three and empties four and five.
     */
    private void showRating(int rating) {
        switch (rating) {
            case 0:
                clearStars();
                break;

            case 1:
                showOneStar();
                break;

            case 2:
                showTwoStars();
                break;

            case 3:
                showThreeStars();
                break;

            case 4:
                showFourStars();
                break;

            case 5:
                showFiveStars();
                break;

            default:
                break;
        }
    }

    /**
     * Handles the cancel-reason screen's result (request code 11). It reads that screen's JSON
     * reply from the jsonResponse extra and, on status 1, repeats the same success steps as
     * cancelRide. A status other than 1 does nothing here; an unparsable extra lands in the catch
     * and shows the error panel.
     */
    private void onCancelReasonResult(Intent data) {
        try {
            JSONObject jsonObject = new JSONObject(data.getStringExtra("jsonResponse"));
            if (jsonObject != null) {
                if (jsonObject.optInt("status") == 1) {
                    // The result can arrive after the fragment has been detached, when
                    // getActivity() returns null, so the toast and navigation run only while it is
                    // still added.
                    if (isAdded()) {
                        String message = jsonObject.optString("message");
                        enableButtons();
                        AppUtils.showToast(getActivity(), message);
                        // Only the ride-list origin uses ridesChanged; navigateBack passes it to
                        // that list so the list reloads after the cancellation.
                        if (AppState.fromScreen.equalsIgnoreCase("myridelist")) {
                            ridesChanged = true;
                        }
                        // The Cancel button sets cancelClicked to true just before opening the
                        // reason screen, so that path pops back. A false value left by the modify
                        // flow sends the user into rebooking instead.
                        if (cancelClicked) {
                            navigateBack();
                        } else {
                            startRebook();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            String errorMessage = "Sorry, there seems to be some problem. We are working to fix it asap. " +
                    "Alternatively you can call our 24x7 Helpline.";
            showError(errorMessage);
            enableButtons();
        }
    }

    /**
     * Shown when the server refuses a cancellation, with the server's text as the message. The
     * Call button reads the support number from the configuration_call_support preference, with a
     * built-in fallback, and opens the dialer with it prefilled rather than placing the call.
     * Cancel just closes the dialog.
     */
    private void showCallSupportDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(message);
        builder.setPositiveButton(R.string.call, (dialog, which) -> {
            String supportNumber = PrefsHelper.getString(getContext(), "configuration_call_support", "+910000000000");
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + supportNumber));
            startActivity(intent);
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.create().show();
    }

    /**
     * Sends a rating for a booking as a decimal string. The star tap has already painted the new
     * value, so every non-success path repaints SDRTDetailFragment.this.ratings, the last
     * confirmed value; inside the handler the parameter ratings shadows that field. Example: the
     * field holds 2 and the user taps star 4, so four stars show. Status 1 stores 4 in the field;
     * any other outcome paints two stars again.
     */
    private void submitRating(String bookId, int ratings) {
        String accessToken = PrefsHelper.getString(getActivity(), "accesstoken", "");
        apiClient.giveRideFeedback(bookId, "" + ratings, accessToken, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                // Reached when the body could not be parsed as JSON, and treated like a failure.
                super.onSuccess(statusCode, headers, response);
                showRating(SDRTDetailFragment.this.ratings);
                enableButtons();
                String errorMessage = "Sorry, there seems to be some problem. We are working to fix it asap. " +
                        "Alternatively you can call our 24x7 Helpline.";
                showError(errorMessage);
            }

            // A transport or HTTP failure that carries a text body.
            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                super.onFailure(statusCode, headers, response, throwable);
                showRating(SDRTDetailFragment.this.ratings);
                enableButtons();
                String errorMessage = "Sorry, there seems to be some problem. We are working to fix it asap. " +
                        "Alternatively you can call our 24x7 Helpline.";
                showError(errorMessage);
            }

            // A failure whose body did parse as JSON; it is handled the same way as the text-body
            // failure.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                showRating(SDRTDetailFragment.this.ratings);
                enableButtons();
                String errorMessage = "Sorry, there seems to be some problem. We are working to fix it asap. " +
                        "Alternatively you can call our 24x7 Helpline.";
                showError(errorMessage);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // Within this handler, only the JSON branch below can store a new confirmed
                    // rating.
                    if (response != null) {
                        log("giveRideFeedbackApi Result==>" + response.toString());
                        if (response.optInt("status") == 1) {
                            if (isAdded()) {
                                String message = response.optString("message");
                                // Qualified with the outer class because the parameter of the same
                                // name would otherwise be assigned to itself. From here on,
                                // failures fall back to this new value.
                                SDRTDetailFragment.this.ratings = ratings;
                                enableButtons();
                                AppUtils.showToast(getActivity(), message);
                            }
                        } else {
                            // The server refused the rating, so the previous stars are restored
                            // and its message is shown as a toast, leaving the detail content in
                            // place.
                            showRating(SDRTDetailFragment.this.ratings);
                            String message = response.optString("message");
                            AppUtils.showToast(getActivity(), message);
                        }
                        enableButtons();
                    } else {
                        // A null JSON body restores the stars and replaces the content with the
                        // error panel.
                        showRating(SDRTDetailFragment.this.ratings);
                        String errorMessage = "Sorry, there seems to be some problem. We are working to fix it asap. " +
                                "Alternatively you can call our 24x7 Helpline.";
                        showError(errorMessage);
                    }
                    enableButtons();
                } catch (Exception e) {
                    // Any exception in the handling above puts the confirmed rating back on the
                    // stars, then shows both a connectivity toast and the error panel.
                    AppUtils.showToast(getActivity(), "There seems to be problem with your internet connection. " +
                            "Please check your internet connectivity or you can call our 24x7 Helpline.");
                    showRating(SDRTDetailFragment.this.ratings);
                    e.printStackTrace();
                    String errorMessage = "Sorry, there seems to be some problem. We are working to fix it asap. " +
                            "Alternatively you can call our 24x7 Helpline.";
                    showError(errorMessage);
                    enableButtons();
                }
            }
        });
    }

    /**
     * First load of the ride, used by fetchData and by Try Again with pendingAction 0. It disables
     * the buttons so nothing is tapped mid-load, then fetches. The JSON success branch copies
     * every response field into this fragment and decides which buttons and sections show. Unlike
     * refreshRideDetails, it also shows the modify and rebook buttons depending on status and does
     * not read isCancelRide.
     */
    private void loadRideDetails(String userId, String bookId) {
        disableButtons();
        // The token is read through the static appContext, which initViews sets before this first
        // call.
        String accessToken = PrefsHelper.getString(appContext, "accesstoken", "");
        apiClient.fetchRideDetail(userId, bookId, accessToken, new JsonHttpResponseHandler() {
            // A success whose body was not JSON is treated as an error.
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                super.onSuccess(statusCode, headers, response);
                enableButtons();
                String errorMessage = "Sorry, there seems to be some problem. We are working to fix it asap. " +
                        "Alternatively you can call our 24x7 Helpline.";
                showError(errorMessage);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                super.onFailure(statusCode, headers, response, throwable);
                enableButtons();
                String errorMessage = "Sorry, there seems to be some problem. We are working to fix it asap. " +
                        "Alternatively you can call our 24x7 Helpline.";
                showError(errorMessage);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                enableButtons();
                String errorMessage = "Sorry, there seems to be some problem. We are working to fix it asap. " +
                        "Alternatively you can call our 24x7 Helpline.";
                showError(errorMessage);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Re-enables the action buttons before parsing, so they are usable even if parsing
                // throws.
                enableActionButtons();
                try {
                    if (response != null) {
                        log("fetchRideDetailApi Result==>" + response.toString());
                        if (response.optInt("status") == 1) {
                            enableButtons();
                            // The reply may come after the fragment has left its activity, so
                            // getResources() and the views are touched only while it is still
                            // added.
                            if (isAdded()) {
                                // optString gives an empty string for a missing key, optInt gives
                                // 0 and optDouble gives NaN, so absent fields do not throw here. A
                                // JSON null read with optString becomes the text "null".
                                fareStructure = response.optString("fareStructure");
                                bookStatus = response.optString("bookStatus");
                                rideStatus = response.optString("rideStatus");
                                displayBookingId = response.optString("displayBookingId");
                                bookTime = response.optString("bookTime");
                                paymentType = response.optInt("paymentType");
                                dropCityLat = response.optDouble("dropCityLat");
                                dropCityLong = response.optDouble("dropCityLong");
                                finalAmount = response.optDouble("finalAmount");
                                ratings = response.optInt("ratings");
                                dropAddress = response.optString("dropAddress");
                                passengerContact = response.optString("passengerContactNo");
                                passengerName = response.optString("passengerName");
                                pickupAddress = response.optString("pickupAddress");
                                fareId = response.optInt("fareId");
                                pickCity = response.optString("pickCity");
                                dropCityName = response.optString("dropCityName");
                                pickUpCityId = response.optInt("pickUpCityId");
                                dropCityId = response.optInt("dropCityId");
                                pickupCityLat = response.optDouble("pickupCityLat");
                                pickupCityLong = response.optDouble("pickupCityLong");
                                carType = response.optString("carType");
                                baseFareAmount = response.optDouble("baseFareAmount");
                                serviceTax = response.optDouble("serviceTax");
                                tollTaxAmount = response.optDouble("tollTaxAmount");
                                tripType = response.optString("tripType");
                                subPackageId = response.optInt("subPackageId");
                                subPackageName = response.optString("subPackageName");
                                // bookStatus is compared as a string. For the six listed values
                                // the ride can still be cancelled or modified. For any other
                                // value, cancel, modify and track are hidden, rebook and the call
                                // icon are shown, and polling stops, so later changes to this ride
                                // are no longer fetched.
                                if ("0".equalsIgnoreCase(bookStatus) || "1".equalsIgnoreCase(bookStatus)
                                        || "5".equalsIgnoreCase(bookStatus) || "6".equalsIgnoreCase(bookStatus)
                                        || "7".equalsIgnoreCase(bookStatus) || "9".equalsIgnoreCase(bookStatus)) {
                                    cancelButton.setVisibility(View.VISIBLE);
                                    modifyButton.setVisibility(View.VISIBLE);
                                } else {
                                    cancelButton.setVisibility(View.GONE);
                                    rebookButton.setVisibility(View.VISIBLE);
                                    trackDriverButton.setVisibility(View.GONE);
                                    modifyButton.setVisibility(View.GONE);
                                    callImage.setVisibility(View.VISIBLE);
                                    stopPolling();
                                }
                                // Evaluated only for the ride-list origin. parseInt throws on an
                                // empty or non-numeric bookStatus, which ends in the catch and the
                                // error panel. Example: the list passed 1 and the server now says
                                // "4", so ridesChanged becomes true and the list reloads on
                                // return.
                                if (AppState.fromScreen.equalsIgnoreCase("myridelist")
                                        && Integer.parseInt(bookStatus) != listRideStatus) {

                                    ridesChanged = true;
                                }
                                bookingIdView.setText(getResources().getString(R.string.display_booking_id, displayBookingId));
                                // Matched ignoring case; any car type other than hatchback, sedan
                                // or suv shows the sedan image.
                                if (carType.equalsIgnoreCase("hatchback")) {
                                    carImage.setImageResource(R.drawable.hatchback);
                                } else if (carType.equalsIgnoreCase("sedan")) {
                                    carImage.setImageResource(R.drawable.sedan);
                                } else if (carType.equalsIgnoreCase("suv")) {
                                    carImage.setImageResource(R.drawable.suv);
                                } else {
                                    carImage.setImageResource(R.drawable.sedan);
                                }
                                // Paints the server's stored rating, so after every fetch the
                                // stars match the confirmed value.
                                showRating(ratings);
                                routeView.setText(getResources().getString(R.string.sdrt_route_name, pickCity, dropCityName));
                                rideStatusView.setText(rideStatus);
                                passengerNameView.setText(passengerName);
                                mobileView.setText(passengerContact);
                                pickupTimeView.setText(AppUtils.formatDateTimeWithSeconds(bookTime));
                                pickupFromView.setText(pickupAddress);
                                // optJSONObject returns null when isDriver is absent or is not an
                                // object. The next line then throws, and the catch shows the error
                                // panel.
                                JSONObject jsonObject = response.optJSONObject("isDriver");
                                int status= jsonObject.optInt("driverStatus");
                                // Reads the same key as status; the field copy is what onResume
                                // checks later.
                                driverStatus= jsonObject.optInt("driverStatus");
                                if(status==1)
                                {
                                    String isStarted="";
                                    String gcmBookid="";
                                    // The track button appears here only when three things hold:
                                    // the preference stored under the key false equals true, the
                                    // gcmbookid preference matches this bookId, and the driver
                                    // status is 1. The rideStatus check further down can still
                                    // hide it again.
                                    isStarted= PrefsHelper.getString(appContext, "false", "false");
                                    gcmBookid= PrefsHelper.getString(appContext, "gcmbookid","");
                                    if(isStarted.equalsIgnoreCase("true") && gcmBookid.equalsIgnoreCase(bookId) && driverStatus==1) {
                                        trackDriverButton.setVisibility(View.VISIBLE);
                                    }
                                    String driverName = jsonObject.optString("driverName");
                                    driverContact = jsonObject.optString("driverContact");
                                    driverNameView.setText(driverName);
                                    // An empty contact hides the call icon; otherwise the icon
                                    // shows only for rideType 1. The bookStatus branch further
                                    // down sets the icon again and has the final say.
                                    if (TextUtils.isEmpty(driverContact)) {
                                        callImage.setVisibility(View.INVISIBLE);
                                    } else {
                                        if (rideType==1)
                                        {
                                            callImage.setVisibility(View.VISIBLE);
                                        }
                                        else{
                                            callImage.setVisibility(View.INVISIBLE);
                                        }


                                    }
                                }
                                else {driverNameView.setText("Driver to be assigned");
                                    // With no driver assigned, the name area shows placeholder
                                    // text and the call icon is hidden.
                                    callImage.setVisibility(View.INVISIBLE);}

                                // The car follows the same pattern, so a missing isCar object also
                                // throws into the catch. The placeholder text set for an
                                // unassigned car is hidden together with its view.
                                JSONObject carSetion = response.optJSONObject("isCar");
                                if (carSetion.optInt("carStatus") == 1) {
                                    String carModel = carSetion.optString("carModel");
                                    String carNumber = carSetion.optString("carNumber");
                                    carDetailView.setText(getResources().getString(R.string.car_detail, carNumber,carModel));
                                    carDetailView.setVisibility(View.VISIBLE);
                                } else {
                                    carDetailView.setText("Car to be assigned");
                                    carDetailView.setVisibility(View.GONE);
                                }



                                // The start and end OTPs show only for these two ride statuses,
                                // compared ignoring case; for any other status the OTP row is
                                // hidden.
                                if (rideStatus.equalsIgnoreCase("Reached at location")|| rideStatus.equalsIgnoreCase("In Progress")) {
                                    otpLayout.setVisibility(View.VISIBLE);
                                    endOtp = response.optString("endOtp");
                                    startOtp = response.optString("startOtp");
                                    // The literal text "null", as produced for a JSON null, is
                                    // replaced by a dash; an absent key gives an empty string and
                                    // shows nothing.
                                    if(startOtp.equalsIgnoreCase("null"))
                                    {
                                        startOtpView.setText("-");
                                    }
                                    else
                                    {
                                        startOtp=response.optString("startOtp");
                                        startOtpView.setText(startOtp);
                                    }
                                    if(endOtp.equalsIgnoreCase("null"))
                                    {
                                        endOtpView.setText("-");
                                    }
                                    else
                                    {
                                        endOtp=response.optString("endOtp");
                                        endOtpView.setText(endOtp);
                                    }
                                }
                                else
                                    otpLayout.setVisibility(View.GONE);

                                // This runs after the driver block, so the track button's final
                                // visibility comes from rideStatus alone. The second literal ends
                                // in a space and matches only a status that carries that trailing
                                // space.
                                if (rideStatus.equalsIgnoreCase("Reached at location")||rideStatus.equalsIgnoreCase("Going towards location ")) {
                                    trackDriverButton.setVisibility(View.VISIBLE);
                                }
                                else
                                {
                                    trackDriverButton.setVisibility(View.GONE);
                                }
                                // isAllowedCode and isEligibleCode are AppUtils checks on the same
                                // status string. Allowed shows the upcoming buttons, price and
                                // driver view. Otherwise the completed buttons show; eligible adds
                                // the price, rating, invoice and driver view, and neither shows
                                // the cancelled image with those hidden.
                                if (AppUtils.isAllowedCode(bookStatus)) {
                                    upcomingBtnsLayout.setVisibility(View.VISIBLE);
                                    completedBtnsLayout.setVisibility(View.GONE);
                                    ratingLayout.setVisibility(View.GONE);
                                    emailInvoiceLayout.setVisibility(View.GONE);
                                    priceView.setVisibility(View.VISIBLE);
                                    priceView.setText(fareStructure);
                                    // In this branch, any non-empty driver contact shows the call
                                    // icon regardless of rideType, overriding the choice made in
                                    // the driver block.
                                    if(TextUtils.isEmpty(driverContact)) {
                                        callImage.setVisibility(View.INVISIBLE);
                                    }
                                    else
                                    {
                                        callImage.setVisibility(View.VISIBLE);
                                    }
                                    driverViewLayout.setVisibility(View.VISIBLE);
                                    rideStatusView.setVisibility(View.GONE);
                                    cancelledImage.setVisibility(View.GONE);
                                } else {
                                    upcomingBtnsLayout.setVisibility(View.GONE);
                                    completedBtnsLayout.setVisibility(View.VISIBLE);
                                    // Outside the allowed branch the call icon is always hidden,
                                    // whatever the driver block chose.
                                    callImage.setVisibility(View.INVISIBLE);
                                    if (AppUtils.isEligibleCode(bookStatus)) {
                                        priceView.setVisibility(View.VISIBLE);
                                        trackDriverButton.setVisibility(View.GONE);
                                        priceView.setText(fareStructure);
                                        ratingLayout.setVisibility(View.VISIBLE);
                                        emailInvoiceLayout.setVisibility(View.VISIBLE);
                                        driverViewLayout.setVisibility(View.VISIBLE);
                                        rideStatusView.setVisibility(View.VISIBLE);
                                        cancelledImage.setVisibility(View.GONE);
                                    } else {
                                        priceView.setVisibility(View.GONE);
                                        ratingLayout.setVisibility(View.GONE);
                                        emailInvoiceLayout.setVisibility(View.GONE);
                                        driverViewLayout.setVisibility(View.GONE);
                                        rideStatusView.setVisibility(View.GONE);
                                        cancelledImage.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        } else {
                            // For a status other than 1, the server's message goes to a toast and
                            // the previous content stays visible.
                            enableButtons();
                            String message = response.optString("message");
                            AppUtils.showToast(getActivity(), message);
                        }
                    } else {
                        // A null JSON body shows the error panel; Try Again then repeats whatever
                        // pendingAction holds.
                        String errorMessage = "Sorry, there seems to be some problem. We are working to fix it asap. " +
                                "Alternatively you can call our 24x7 Helpline.";
                        showError(errorMessage);
                    }
                    enableButtons();
                } catch (Exception e) {
                    e.printStackTrace();
                    enableButtons();
                    String errorMessage = "Sorry, there seems to be some problem. We are working to fix it asap. " +
                            "Alternatively you can call our 24x7 Helpline.";
                    showError(errorMessage);
                }
            }
        });
    }

    /**
     * Asks the server to email the invoice for this booking to emailId. emailInvoice is 1 when the
     * address was just typed in the dialog, and 0 when a saved address or Try Again is used. On
     * status 1 the returned emailId is saved as user_email, so later invoice taps skip the dialog.
     */
    private void sendInvoice(String bookId, String emailId, String emailInvoice) {
        disableButtons();
        String accessToken = PrefsHelper.getString(getActivity(), "accesstoken", "");
        apiClient.rideInvoiceSend(bookId, emailId, emailInvoice, accessToken, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                // A non-JSON success body is treated as an error.
                super.onSuccess(statusCode, headers, response);
                enableButtons();
                String errorMessage = "Sorry, there seems to be some problem. We are working to fix it asap. " +
                        "Alternatively you can call our 24x7 Helpline.";
                showError(errorMessage);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                super.onFailure(statusCode, headers, response, throwable);
                enableButtons();
                String errorMessage = "Sorry, there seems to be some problem. We are working to fix it asap. " +
                        "Alternatively you can call our 24x7 Helpline.";
                showError(errorMessage);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                enableButtons();
                String errorMessage = "Sorry, there seems to be some problem. We are working to fix it asap. " +
                        "Alternatively you can call our 24x7 Helpline.";
                showError(errorMessage);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // Placed inside the try, unlike the other handlers, but still before any
                    // parsing.
                    enableActionButtons();
                    if (response != null) {
                        log("rideInvoiceSendApi Result==>" + response.toString());
                        if (response.optInt("status") == 1) {
                            if (isAdded()) {
                                String message = response.optString("message");
                                // optString does not return null, so the concatenation leaves the
                                // value unchanged. An absent emailId stores an empty string, and
                                // the next tap opens the dialog again.
                                String email = "" + response.optString("emailId");
                                PrefsHelper.putString(getActivity(), "user_email", email);
                                AppUtils.showToast(getActivity(), message);
                            }
                        } else {
                            // On a refusal only a toast is shown, and the detail content stays.
                            String message = response.optString("message");
                            AppUtils.showToast(getActivity(), message);
                        }
                        enableButtons();
                    } else {
                        String errorMessage = "Sorry, there seems to be some problem. We are working to fix it asap. " +
                                "Alternatively you can call our 24x7 Helpline.";
                        showError(errorMessage);
                    }
                    enableButtons();
                } catch (Exception e) {
                    e.printStackTrace();
                    String errorMessage = "Sorry, there seems to be some problem. We are working to fix it asap. " +
                            "Alternatively you can call our 24x7 Helpline.";
                    showError(errorMessage);
                    enableButtons();
                }
            }
        });
    }

    /**
     * Cancels the booking. It is used by the modify dialog with isCancelClick false and by Try
     * Again with pendingAction 1. On status 1 it marks the list as changed and either navigates
     * back or, for a modify, starts rebooking with this ride's details; a refusal opens the
     * call-support dialog with the server's message.
     */
    private void cancelRide(String userId, String bookId, boolean isCancelClick) {
        disableButtons();
        String accessToken = PrefsHelper.getString(getActivity(), "accesstoken", "");
        // Stored so a later Try Again repeats the same kind of cancellation.
        cancelClicked = isCancelClick;
        // A reason id of 0 sends the reason text instead of the id
        String requestedBy;
        if (modifyRequest.getId() == 0) {
            // With the modify dialog's values, id 0 and reason modify, requestedBy becomes
            // owc##modify; an id of 4 would send just 4.
            requestedBy = "owc##" + modifyRequest.getReason();
        } else {
            requestedBy = modifyRequest.getId() + "";
        }
        apiClient.cancelRide(userId, bookId, requestedBy, accessToken, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                super.onSuccess(statusCode, headers, response);
                enableButtons();
                String errorMessage = "Sorry, there seems to be some problem. We are working to fix it asap. " +
                        "Alternatively you can call our 24x7 Helpline.";
                showError(errorMessage);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                super.onFailure(statusCode, headers, response, throwable);
                enableButtons();
                String errorMessage = "Sorry, there seems to be some problem. We are working to fix it asap. " +
                        "Alternatively you can call our 24x7 Helpline.";
                showError(errorMessage);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                enableButtons();
                String errorMessage = "Sorry, there seems to be some problem. We are working to fix it asap. " +
                        "Alternatively you can call our 24x7 Helpline.";
                showError(errorMessage);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                enableActionButtons();
                try {
                    if (response != null) {
                        log("cancelRideApi Result==>" + response.toString());
                        if (response.optInt("status") == 1) {
                            if (isAdded()) {
                                String message = response.optString("message");
                                enableButtons();
                                AppUtils.showToast(getActivity(), message);
                                if (AppState.fromScreen.equalsIgnoreCase("myridelist")) {
                                    ridesChanged = true;
                                }
                                // Uses the parameter captured by this handler rather than the
                                // field, so a later change to cancelClicked does not change this
                                // reply's outcome.
                                if (isCancelClick) {
                                    navigateBack();
                                } else {
                                    startRebook();
                                }
                            }
                        } else {
                            // The server declined the cancellation, so its message is shown in a
                            // dialog that offers to call support.
                            String message = response.optString("message");
                            showCallSupportDialog(message);
                        }
                        enableButtons();
                    } else {
                        String errorMessage = "Sorry, there seems to be some problem. We are working to fix it asap. " +
                                "Alternatively you can call our 24x7 Helpline.";
                        showError(errorMessage);
                    }
                    enableButtons();
                } catch (Exception e) {
                    e.printStackTrace();
                    String errorMessage = "Sorry, there seems to be some problem. We are working to fix it asap. " +
                            "Alternatively you can call our 24x7 Helpline.";
                    showError(errorMessage);
                    enableButtons();
                }
            }
        });
    }

    /**
     * Handles a completed rebook from SDRTRebookActivity. It leaves this screen first, stopping
     * polling and refreshing the list when needed, then reads the new booking from the extras.
     * popBackStack is asynchronous, so getActivity() still returns the host in the lines that
     * follow. When home is 0, which is also what getInt returns for a missing key, it opens the
     * booking confirmation fragment with the same booking, payment mode and fare text.
     */
    private void onRebookResult(Intent data) {
        if (AppState.fromScreen.equalsIgnoreCase("myridelist")) {
            ridesChanged = true;
        }
        navigateBack();
        Bundle bundle;
        bundle = data.getExtras();
        ConfirmBookingModel mConfirmBookingModel = (ConfirmBookingModel) bundle.getSerializable("confirmBookingModel");
        int paymentMode = data.getExtras().getInt("paymentmode");
        int mHome = data.getExtras().getInt("home");
        String rideFareStructure = data.getExtras().getString("ride_fare_structure");
        FragmentActivity activity = getActivity();
        // Only a dashboard host refreshes wallet credits; any other host skips this step.
        if (activity instanceof DashBoardActivity) {
            ((DashBoardActivity) activity).fetchWalletCredits();
        }
        if (mHome == 0) {
            bundle = new Bundle();
            bundle.putSerializable("confirmBookingModel", mConfirmBookingModel);
            bundle.putInt("paymentmode", paymentMode);
            bundle.putString("ride_fare_structure", rideFareStructure);
            SDRTBookConfirmFragment fragment = new SDRTBookConfirmFragment();
            fragment.setArguments(bundle);
            // commitAllowingStateLoss lets the transaction run even if the activity has already
            // saved its state.
            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.container, fragment)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Routes messages through AppUtils.logMessage, tagged with this class's simple name.
     */
    private void log(String message) {
        AppUtils.logMessage(LOG_TAG, message);
    }

    /**
     * The poll-time reload, run by the timer roughly every 3 seconds. It parses the same response
     * as loadRideDetails and also stores isCancelRide. It neither disables the buttons first nor
     * shows the modify or rebook buttons, so it only hides what the first load showed. A failure
     * shows the error panel, and the timer is not stopped.
     */
    private void refreshRideDetails(String userId, String bookId) {
        final String accessToken = PrefsHelper.getString(appContext, "accesstoken", "");
        apiClient.fetchRideDetail(userId, bookId, accessToken, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                super.onSuccess(statusCode, headers, response);
                enableButtons();
                String errorMessage = "Sorry, there seems to be some problem. We are working to fix it asap. " +
                        "Alternatively you can call our 24x7 Helpline.";
                showError(errorMessage);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                super.onFailure(statusCode, headers, response, throwable);
                enableButtons();
                String errorMessage = "Sorry, there seems to be some problem. We are working to fix it asap. " +
                        "Alternatively you can call our 24x7 Helpline.";
                showError(errorMessage);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                enableButtons();
                String errorMessage = "Sorry, there seems to be some problem. We are working to fix it asap. " +
                        "Alternatively you can call our 24x7 Helpline.";
                showError(errorMessage);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Re-enables the action buttons on every tick before parsing.
                enableActionButtons();
                try {

                    if (response != null) {
                        log("fetchRideDetailApi Result==>" + response.toString());
                        if (response.optInt("status") == 1) {
                            if (isAdded()) {
                                fareStructure = response.optString("fareStructure");
                                bookStatus = response.optString("bookStatus");
                                rideStatus = response.optString("rideStatus");
                                displayBookingId = response.optString("displayBookingId");
                                bookTime = response.optString("bookTime");
                                paymentType = response.optInt("paymentType");
                                dropCityLat = response.optDouble("dropCityLat");
                                dropCityLong = response.optDouble("dropCityLong");
                                finalAmount = response.optDouble("finalAmount");
                                ratings = response.optInt("ratings");
                                dropAddress = response.optString("dropAddress");
                                passengerContact = response.optString("passengerContactNo");
                                passengerName = response.optString("passengerName");
                                pickupAddress = response.optString("pickupAddress");
                                fareId = response.optInt("fareId");
                                pickCity = response.optString("pickCity");
                                dropCityName = response.optString("dropCityName");
                                pickUpCityId = response.optInt("pickUpCityId");
                                dropCityId = response.optInt("dropCityId");
                                pickupCityLat = response.optDouble("pickupCityLat");
                                pickupCityLong = response.optDouble("pickupCityLong");
                                carType = response.optString("carType");
                                baseFareAmount = response.optDouble("baseFareAmount");
                                serviceTax = response.optDouble("serviceTax");
                                tollTaxAmount = response.optDouble("tollTaxAmount");
                                tripType = response.optString("tripType");
                                subPackageId = response.optInt("subPackageId");
                                subPackageName = response.optString("subPackageName");
                                isCancelRide = response.optString("isCancelRide");

                                // For the six status values, only the cancel button is made
                                // visible here; the modify button keeps whatever visibility it
                                // had.
                                if ("0".equalsIgnoreCase(bookStatus) || "1".equalsIgnoreCase(bookStatus)
                                        || "5".equalsIgnoreCase(bookStatus) || "6".equalsIgnoreCase(bookStatus)
                                        || "7".equalsIgnoreCase(bookStatus) || "9".equalsIgnoreCase(bookStatus)) {
                                    cancelButton.setVisibility(View.VISIBLE);
                                } else {
                                    // For any other status polling stops, so this is the last
                                    // refresh; the rebook button is not touched in this method.
                                    cancelButton.setVisibility(View.GONE);
                                    trackDriverButton.setVisibility(View.GONE);
                                    modifyButton.setVisibility(View.GONE);
                                    callImage.setVisibility(View.VISIBLE);
                                    stopPolling();

                                }
                                // The same list-change check as the first load, so a status change
                                // seen only by polling is enough to make the list reload on
                                // return.
                                if (AppState.fromScreen.equalsIgnoreCase("myridelist")
                                        && Integer.parseInt(bookStatus) != listRideStatus) {
                                    ridesChanged = true;
                                }
                                bookingIdView.setText(getResources().getString(R.string.display_booking_id, displayBookingId));
                                if (carType.equalsIgnoreCase("hatchback")) {
                                    carImage.setImageResource(R.drawable.hatchback);
                                } else if (carType.equalsIgnoreCase("sedan")) {
                                    carImage.setImageResource(R.drawable.sedan);
                                } else if (carType.equalsIgnoreCase("suv")) {
                                    carImage.setImageResource(R.drawable.suv);
                                } else {
                                    carImage.setImageResource(R.drawable.sedan);
                                }
                                showRating(ratings);
                                routeView.setText(getResources().getString(R.string.sdrt_route_name, pickCity, dropCityName));
                                rideStatusView.setText(rideStatus);
                                passengerNameView.setText(passengerName);
                                mobileView.setText(passengerContact);
                                pickupTimeView.setText(AppUtils.formatDateTimeWithSeconds(bookTime));
                                pickupFromView.setText(pickupAddress);
                                // Same driver and car handling as the first load, including the
                                // exception path when either object is missing.
                                JSONObject jsonObject = response.optJSONObject("isDriver");
                                int status= jsonObject.optInt("driverStatus");
                                // Refreshed on every tick, so onResume always sees the driver
                                // status from the latest successful poll.
                                driverStatus= jsonObject.optInt("driverStatus");
                                if(status==1)
                                {
                                    String isStarted="";
                                    String gcmBookid="";
                                    isStarted= PrefsHelper.getString(appContext, "false", "false");
                                    gcmBookid= PrefsHelper.getString(appContext, "gcmbookid","");
                                    if(isStarted.equalsIgnoreCase("true") && gcmBookid.equalsIgnoreCase(bookId)&& driverStatus==1 ) {
                                        trackDriverButton.setVisibility(View.VISIBLE);
                                    }
                                    String driverName = jsonObject.optString("driverName");
                                    driverContact = jsonObject.optString("driverContact");
                                    driverNameView.setText(driverName);
                                    if (TextUtils.isEmpty(driverContact)) {
                                        callImage.setVisibility(View.INVISIBLE);
                                    } else {
                                        if (rideType==1)
                                        {
                                            callImage.setVisibility(View.VISIBLE);
                                        }
                                        else{
                                            callImage.setVisibility(View.INVISIBLE);
                                        }


                                    }
                                }
                                else {driverNameView.setText("Driver to be assigned");
                                    callImage.setVisibility(View.INVISIBLE);}

                                JSONObject carSetion = response.optJSONObject("isCar");
                                if (carSetion.optInt("carStatus") == 1) {
                                    String carModel = carSetion.optString("carModel");
                                    String carNumber = carSetion.optString("carNumber");
                                    carDetailView.setText(getResources().getString(R.string.car_detail, carNumber,
                                            carModel));
                                    carDetailView.setVisibility(View.VISIBLE);
                                } else {
                                    carDetailView.setText("Car to be assigned");
                                    carDetailView.setVisibility(View.GONE);
                                }


                                if (rideStatus.equalsIgnoreCase("Reached at location")|| rideStatus.equalsIgnoreCase("In Progress")) {
                                    otpLayout.setVisibility(View.VISIBLE);
                                    endOtp = response.optString("endOtp");
                                    startOtp = response.optString("startOtp");
                                    if(startOtp.equalsIgnoreCase("null"))
                                    {
                                        startOtpView.setText("-");
                                    }
                                    else
                                    {
                                        startOtp=response.optString("startOtp");
                                        startOtpView.setText(startOtp);
                                    }
                                    if(endOtp.equalsIgnoreCase("null"))
                                    {
                                        endOtpView.setText("-");
                                    }
                                    else
                                    {
                                        endOtp=response.optString("endOtp");
                                        endOtpView.setText(endOtp);
                                    }
                                }
                                else
                                    otpLayout.setVisibility(View.GONE);

                                if (rideStatus.equalsIgnoreCase("Reached at location")||rideStatus.equalsIgnoreCase("Going towards location ")) {
                                    trackDriverButton.setVisibility(View.VISIBLE);
                                }
                                else
                                {
                                    trackDriverButton.setVisibility(View.GONE);
                                }
                                // Recomputed on every tick, so a ride that moves out of the
                                // allowed codes switches to the completed layout here without
                                // leaving the screen.
                                if (AppUtils.isAllowedCode(bookStatus)) {
                                    upcomingBtnsLayout.setVisibility(View.VISIBLE);
                                    completedBtnsLayout.setVisibility(View.GONE);
                                    ratingLayout.setVisibility(View.GONE);
                                    emailInvoiceLayout.setVisibility(View.GONE);
                                    priceView.setVisibility(View.VISIBLE);
                                    priceView.setText(fareStructure);
                                    if(TextUtils.isEmpty(driverContact)) {
                                        callImage.setVisibility(View.INVISIBLE);
                                    }
                                    else
                                    {
                                        callImage.setVisibility(View.VISIBLE);
                                    }
                                    driverViewLayout.setVisibility(View.VISIBLE);
                                    rideStatusView.setVisibility(View.GONE);
                                    cancelledImage.setVisibility(View.GONE);
                                } else {
                                    upcomingBtnsLayout.setVisibility(View.GONE);
                                    completedBtnsLayout.setVisibility(View.VISIBLE);
                                    callImage.setVisibility(View.INVISIBLE);
                                    if (AppUtils.isEligibleCode(bookStatus)) {
                                        priceView.setVisibility(View.VISIBLE);
                                        trackDriverButton.setVisibility(View.GONE);
                                        priceView.setText(fareStructure);
                                        ratingLayout.setVisibility(View.VISIBLE);
                                        emailInvoiceLayout.setVisibility(View.VISIBLE);
                                        driverViewLayout.setVisibility(View.VISIBLE);
                                        rideStatusView.setVisibility(View.VISIBLE);
                                        cancelledImage.setVisibility(View.GONE);
                                    } else {
                                        priceView.setVisibility(View.GONE);
                                        ratingLayout.setVisibility(View.GONE);
                                        emailInvoiceLayout.setVisibility(View.GONE);
                                        driverViewLayout.setVisibility(View.GONE);
                                        rideStatusView.setVisibility(View.GONE);
                                        cancelledImage.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        } else {
                            enableButtons();
                            String message = response.optString("message");
                            AppUtils.showToast(getActivity(), message);
                        }
                    } else {
                        String errorMessage = "Sorry, there seems to be some problem. We are working to fix it asap. " +
                                "Alternatively you can call our 24x7 Helpline.";
                        showError(errorMessage);
                    }
                    enableButtons();
                } catch (Exception e) {
                    e.printStackTrace();
                    enableButtons();
                    String errorMessage = "Sorry, there seems to be some problem. We are working to fix it asap. " +
                            "Alternatively you can call our 24x7 Helpline.";
                    showError(errorMessage);
                }
            }
        });
    }

    /**
     * Replaces the detail content with the error panel: hides the back arrow, the invoice row and
     * both button rows, then shows the message. The action buttons are re-enabled so Try Again can
     * be tapped. It acts only while attached, because most callers are network callbacks that may
     * finish after the fragment is gone; showDetailContent reverses these changes.
     */
    private void showError(String errorMessage) {
        if (isAdded()) {
            enableActionButtons();
            backImage.setVisibility(View.INVISIBLE);
            errorDialogLayout.setVisibility(View.VISIBLE);
            emailInvoiceLayout.setVisibility(View.GONE);
            upcomingBtnsLayout.setVisibility(View.GONE);
            completedBtnsLayout.setVisibility(View.GONE);
            errorMessageView.setText(errorMessage);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initViews() {
        // Set first because fetchData, which runs right after initViews, reads preferences through
        // it.
        appContext = getActivity();
        starAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.save_button_anim);
        starOne = (ImageButton) rootView.findViewById(R.id.sdrt_detail_btn_star_one);
        starTwo = (ImageButton) rootView.findViewById(R.id.sdrt_detail_btn_star_two);
        starThree = (ImageButton) rootView.findViewById(R.id.sdrt_detail_btn_star_three);
        starFour = (ImageButton) rootView.findViewById(R.id.sdrt_detail_btn_star_four);
        starFive = (ImageButton) rootView.findViewById(R.id.sdrt_detail_btn_star_five);
        carImage = (ImageView) rootView.findViewById(R.id.sdrt_detail_img_car);
        routeView = (TextView) rootView.findViewById(R.id.sdrt_detail_tv_route);
        rideStatusView = (TextView) rootView.findViewById(R.id.sdrt_detail_tv_ride_status);
        bookingIdView = (TextView) rootView.findViewById(R.id.sdrt_detail_tv_booking_id);
        passengerNameView = (TextView) rootView.findViewById(R.id.sdrt_detail_tv_passanger_name);
        mobileView = (TextView) rootView.findViewById(R.id.sdrt_detail_tv_mobile_no);
        pickupTimeView = (TextView) rootView.findViewById(R.id.sdrt_detail_tv_pickup_time_date);
        pickupFromView = (TextView) rootView.findViewById(R.id.sdrt_detail_tv_pickup_from);
        priceView = (TextView) rootView.findViewById(R.id.sdrt_detail_tv_price);
        ratingLayout = (LinearLayout) rootView.findViewById(R.id.sdrt_detail_lin_rating);
        driverNameView = (TextView) rootView.findViewById(R.id.sdrt_detail_tv_driver_name);
        carDetailView = (TextView) rootView.findViewById(R.id.sdrt_detail_tv_car_detaill);
        callImage = (ImageView) rootView.findViewById(R.id.sdrt_detail_img_call);
        rebookButton = (Button) rootView.findViewById(R.id.sdrt_detail_btn_rebook);
        modifyButton = (Button) rootView.findViewById(R.id.ride_detail_btn_modify);
        cancelButton = (Button) rootView.findViewById(R.id.ride_detail_btn_cancel);
        // These buttons stay hidden until a fetch response decides from bookStatus which of them
        // apply.
        cancelButton.setVisibility(View.GONE);
        modifyButton.setVisibility(View.GONE);
        rebookButton.setVisibility(View.GONE);
        trackDriverButton=(Button)rootView.findViewById(R.id.fragment_sdrt_detail_btn_track_driver);
        upcomingBtnsLayout = (LinearLayout) rootView.findViewById(R.id.ride_detail_lin_upcoming_btns);
        completedBtnsLayout = (LinearLayout) rootView.findViewById(R.id.ride_detail_lin_completed_btns);
        emailInvoiceLayout = (LinearLayout) rootView.findViewById(R.id.fragment_sdrt_detail_ll_emailInvoice);
        backLayout = (LinearLayout) rootView.findViewById(R.id.fragment_sdrt_detail_ll_back);
        otpLayout = (LinearLayout) rootView.findViewById(R.id.activity_layout_sdrt_start_end_otp);
        startOtpView = (TextView) rootView.findViewById(R.id.sdrt_detail_tv_start_otp);
        endOtpView = (TextView) rootView.findViewById(R.id.sdrt_detail_tv_end_otp);
        backImage = (ImageView) rootView.findViewById(R.id.fragment_sdrt_detail_img_back);
        errorDialogLayout = (LinearLayout) rootView.findViewById(R.id.fragment_sdrt_detail_ll_error_dialog);
        errorMessageView = (TextView) rootView.findViewById(R.id.activity_error_dialog_tv_error_message);
        tryAgainButton = (Button) rootView.findViewById(R.id.activity_error_dialog_btn_try_again);
        callHelplineButton = (Button) rootView.findViewById(R.id.activity_error_dialog_btn_call_helpline);
        errorCancelButton = (Button) rootView.findViewById(R.id.activity_error_dialog_btn_cancel);
        driverViewLayout = (RelativeLayout) rootView.findViewById(R.id.sdrt_detail_rr_driver_view);
        cancelledImage = (ImageView) rootView.findViewById(R.id.sdrt_detail_img_cancelled);
        // The back arrow is tinted with the dark text color using SRC_ATOP, which keeps the
        // arrow's shape and replaces its color.
        Drawable upArrow = ContextCompat.getDrawable(getActivity(), R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(ContextCompat.getColor(getActivity(), R.color.text_dark_color), PorterDuff.Mode.SRC_ATOP);
        // setBackground exists from Jelly Bean onward; older versions use setBackgroundDrawable
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            backImage.setBackground(upArrow);
        } else {
            backImage.setBackgroundDrawable(upArrow);
        }
        // ratings is still 0 on a fresh instance, so this empties all five stars until the first
        // fetch.
        showRating(ratings);
    }

    /**
     * Puts the filled image on the first star and the empty image on the rest. Like every star
     * helper, it does nothing while detached, because rating callbacks may arrive after the
     * fragment is gone.
     */
    private void showOneStar() {
        if (isAdded()) {
            starOne.setImageResource(R.drawable.foregroundstar);
            starTwo.setImageResource(R.drawable.backgroundstar);
            starThree.setImageResource(R.drawable.backgroundstar);
            starFour.setImageResource(R.drawable.backgroundstar);
            starFive.setImageResource(R.drawable.backgroundstar);
        }
    }

    private void showTwoStars() {
        if (isAdded()) {
            starOne.setImageResource(R.drawable.foregroundstar);
            starTwo.setImageResource(R.drawable.foregroundstar);
            starThree.setImageResource(R.drawable.backgroundstar);
            starFour.setImageResource(R.drawable.backgroundstar);
            starFive.setImageResource(R.drawable.backgroundstar);
        }
    }

    private void showThreeStars() {
        if (isAdded()) {
            starOne.setImageResource(R.drawable.foregroundstar);
            starTwo.setImageResource(R.drawable.foregroundstar);
            starThree.setImageResource(R.drawable.foregroundstar);
            starFour.setImageResource(R.drawable.backgroundstar);
            starFive.setImageResource(R.drawable.backgroundstar);
        }
    }

    private void showFourStars() {
        if (isAdded()) {
            starOne.setImageResource(R.drawable.foregroundstar);
            starTwo.setImageResource(R.drawable.foregroundstar);
            starThree.setImageResource(R.drawable.foregroundstar);
            starFour.setImageResource(R.drawable.foregroundstar);
            starFive.setImageResource(R.drawable.backgroundstar);
        }
    }

    private void showFiveStars() {
        if (isAdded()) {
            starOne.setImageResource(R.drawable.foregroundstar);
            starTwo.setImageResource(R.drawable.foregroundstar);
            starThree.setImageResource(R.drawable.foregroundstar);
            starFour.setImageResource(R.drawable.foregroundstar);
            starFive.setImageResource(R.drawable.foregroundstar);
        }
    }

    /**
     * Empties all five stars; showRating uses this for a rating of 0.
     */
    private void clearStars() {
        if (isAdded()) {
            starOne.setImageResource(R.drawable.backgroundstar);
            starTwo.setImageResource(R.drawable.backgroundstar);
            starThree.setImageResource(R.drawable.backgroundstar);
            starFour.setImageResource(R.drawable.backgroundstar);
            starFive.setImageResource(R.drawable.backgroundstar);
        }
    }

    /**
     * When online, starts the first load and the polling timer together. When offline it shows the
     * error panel and starts no timer; Try Again with pendingAction 0 later reloads once but does
     * not start polling.
     */
    private void fetchData() {
        if (isAdded()) {
            if (networkChecker.isConnected()) {
                loadRideDetails(userId, bookId);
                startPolling();
            } else {
                String errorMessage = "There seems to be problem with your internet connection. " +
                        "Please check your internet connectivity or you can call our 24x7 Helpline.";
                showError(errorMessage);
            }
        }
    }

    /**
     * Every target, including the error panel's three buttons, is routed to this fragment's
     * onClick, which switches on the view id.
     */
    private void setClickListeners() {
        emailInvoiceLayout.setOnClickListener(this);
        rebookButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        modifyButton.setOnClickListener(this);
        callImage.setOnClickListener(this);
        starOne.setOnClickListener(this);
        starTwo.setOnClickListener(this);
        starThree.setOnClickListener(this);
        starFour.setOnClickListener(this);
        starFive.setOnClickListener(this);
        tryAgainButton.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        trackDriverButton.setOnClickListener(this);
        errorCancelButton.setOnClickListener(this);
        callHelplineButton.setOnClickListener(this);
    }

    /**
     * Asks for an email address when none is saved, and the dialog cannot be dismissed by tapping
     * outside. Submit checks for an empty entry, then AppUtils.isValidEmail, each with its own
     * toast while the dialog stays open. A valid address closes the dialog and, if online, is kept
     * in userEmail and sent with emailInvoice 1; offline, the address is not kept and a
     * connectivity toast is shown.
     */
    private void showEmailDialog() {
        tracker.setScreenName("View SDRT Email Popup");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        AlertDialog.Builder builder = new AlertDialog.Builder
                (getActivity(), R.style.AppCompatAlertDialogStyle);
        final View dialogView;
        dialogView = View.inflate(getActivity(), R.layout.dialog_email_enter, null);
        FontUtils.setCustomFont(dialogView, getActivity().getAssets());
        builder.setView(dialogView);
        final AppCompatEditText text = (AppCompatEditText) dialogView.findViewById(R.id.dialog_email_edt_email);
        Button cancelEmailButton = (Button) dialogView.findViewById(R.id.dialog_email_btn_cancel);
        Button submitEmailButton = (Button) dialogView.findViewById(R.id.dialog_email_btn_submit);
        TextInputLayout textInputLayoutEmail = (TextInputLayout) dialogView.findViewById(R.id.dialog_email_text_input_layout_email);
        textInputLayoutEmail.setTypeface(regularTypeface);
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        cancelEmailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tracker.set("&uid", customerId);
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory(customerId)
                        .setAction("On SDRT Email Popup")
                        .setLabel("Pressed Cancel Button")
                        .build());
                dialog.dismiss();
            }
        });
        submitEmailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so an entry of only spaces counts as blank.
                String email = text.getText().toString().trim();
                if (TextUtils.isEmpty(email)) {
                    AppUtils.showToast(getActivity(), "Input fields should not be blank");
                } else if (!AppUtils.isValidEmail(email)) {
                    AppUtils.showToast(getActivity(), "Please enter a valid email address");
                } else {
                    dialog.dismiss();
                    if (networkChecker.isConnected()) {
                        tracker.set("&uid", customerId);
                        tracker.send(new HitBuilders.EventBuilder()
                                .setCategory(customerId)
                                .setAction("On SDRT Email Popup")
                                .setLabel("Pressed Submit Button")
                                .build());
                        tracker.set("&uid", customerId);
                        tracker.send(new HitBuilders.EventBuilder()
                                .setCategory(customerId)
                                .setAction("On SDRT Ride Detail Screen")
                                .setLabel("Pressed Email Invoice Button")
                                .build());
                        // Stored only in this field, not in preferences; a successful server reply
                        // saves it as user_email.
                        userEmail = email;
                        sendInvoice(bookId, email, "1");
                    } else {
                        AppUtils.showToast(getActivity(), "There seems to be problem with your internet connection." +
                                " Please check your internet connectivity or you can call our 24x7 Helpline.");
                    }
                }
            }
        });
    }

    // Refreshes the ride details every 3 seconds on the main thread
    private void startPolling() {
        // The timer thread only posts to the static handler, so the connectivity check and the
        // refresh run on the handler's thread. The first tick comes 1 second after scheduling and
        // then one every 3 seconds, for example at 1 s, 4 s and 7 s; scheduleAtFixedRate may run
        // late ticks in quick succession to hold that rate. Any existing timer is stopped first,
        // so a restart replaces the earlier timer rather than adding a second.
        try {
            if (pollTimer != null) {
                stopPolling();
            }
            if (pollTimer == null) {
                pollTimer = new java.util.Timer();
                pollTask = new TimerTask() {
                    @Override
                    public void run() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Checked on each tick; when offline the error panel is shown, but
                                // the timer keeps running.
                                if (networkChecker.isConnected()) {
                                    refreshRideDetails(userId, bookId);
                                } else {
                                    String errorMessage = "There seems to be problem with your internet connection. " +
                                            "Please check your internet connectivity or you can call our 24x7 Helpline.";
                                    showError(errorMessage);
                                }
                            }
                        });
                    }
                };
                pollTimer.scheduleAtFixedRate(pollTask, 1000, 3000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Purges and cancels the timer, drops it, then cancels the task. When no timer exists, the
     * first line throws NullPointerException, which is caught and printed, so calling this again
     * after polling has stopped has no other effect.
     */
    private void stopPolling() {
        try {
            pollTimer.purge();
            pollTimer.cancel();
            pollTimer = null;
            handler.removeCallbacks(pollTask);
            pollTask.cancel();
            pollTask = null;
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the rebook screen after a modify-style cancellation has succeeded, passing this ride's
     * last fetched details as a RideDetails extra. It uses request code 10, so a result that is
     * not OK pops this screen. The rebook button uses code 8 instead, which keeps the user here.
     */
    private void startRebook() {
        if (isAdded()) {
            RideDetails rideDetail = new RideDetails();
            rideDetail.setFareId(fareId);
            rideDetail.setCarType(carType);
            rideDetail.setBaseAmount(baseFareAmount);
            rideDetail.setServiceTax(serviceTax);
            rideDetail.setTollTaxAmount(tollTaxAmount);
            rideDetail.setTripType(tripType);
            rideDetail.setPassengerName(passengerName);
            rideDetail.setPassengerContactNo(passengerContact);
            rideDetail.setPickupCityId(pickUpCityId);
            rideDetail.setPickupCityName(pickCity);
            rideDetail.setPickupAddress(pickupAddress);
            rideDetail.setPickupCityLat(pickupCityLat);
            rideDetail.setPickupCityLong(pickupCityLong);
            rideDetail.setDropCityId(dropCityId);
            rideDetail.setDropCityName(dropCityName);
            rideDetail.setDropAddress(dropAddress);
            rideDetail.setDropCityLat(dropCityLat);
            rideDetail.setDropCityLong(dropCityLong);
            rideDetail.setPackageId(subPackageId);
            rideDetail.setPackageName(subPackageName);
            rideDetail.setFinalAmount(finalAmount);
            // Kept disabled while the rebook screen is open; onActivityResult decides what happens
            // when it returns.
            disableActionButtons();
            Intent intent = new Intent(getActivity(), SDRTRebookActivity.class);
            intent.putExtra("ride_detail_model", rideDetail);
            startActivityForResult(intent, 10);
        }
    }

    /**
     * Blocks the invoice row and the three booking buttons while a request is in flight, and does
     * nothing when detached. enableButtons reverses it and also holds this file's only
     * AppUtils.hideProgress call, which dismisses the progress indicator shown in onCreateView and
     * by Try Again.
     */
    private void disableButtons() {
        if (isAdded()) {
            emailInvoiceLayout.setEnabled(false);
            rebookButton.setEnabled(false);
            cancelButton.setEnabled(false);
            modifyButton.setEnabled(false);
        }
    }

    private void enableButtons() {
        if (isAdded()) {
            emailInvoiceLayout.setEnabled(true);
            rebookButton.setEnabled(true);
            cancelButton.setEnabled(true);
            modifyButton.setEnabled(true);
            AppUtils.hideProgress();
        }
    }

    /**
     * Opens the cancel-reason screen with the user, the booking and the cancelClicked flag. Its
     * reply returns under request code 11 and goes to onCancelReasonResult; any other result from
     * that screen pops this one.
     */
    private void openCancelReason() {
        Intent intent = new Intent(getContext(), CancelReasonActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("bookId", bookId);
        intent.putExtra("isCancelClick", cancelClicked);
        startActivityForResult(intent, 11);
    }

    /**
     * Confirms a modification. The message combines the user's full name from preferences with the
     * formatted booking id, and the regular typeface is spanned over the whole text. Yes turns the
     * modify into a cancellation with reason modify and id 0, then calls cancelRide with
     * isCancelClick false, whose success opens rebooking; No resets pendingAction to 0. The dialog
     * is not cancelable, so only these two buttons close it.
     */
    private void showModifyDialog() {
        String name = PrefsHelper.getString(getActivity(), "user_full_name", "");
        String message = getResources().getString(R.string.modify_dialog_msg,name,getResources().
                getString(R.string.display_booking_id,displayBookingId));
        SpannableString spannableString = new SpannableString(message);
        spannableString.setSpan(new CustomTypefaceSpan("", regularTypeface), 0,
                spannableString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        builder.setMessage(spannableString);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                modifyRequest = new RideAction.ActionBuilder();
                modifyRequest.setReason("modify");
                modifyRequest.setId(0);
                if (networkChecker.isConnected()) {
                    cancelRide(userId, bookId, false);
                } else {
                    AppUtils.showToast(getActivity(), "There seems to be problem with your " +
                            "internet connection. Please check your internet connectivity or " +
                            "you can call our 24x7 Helpline.");
                }
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                pendingAction = 0;
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
        // getButton returns the buttons only after show() has created them, hence this order and
        // the null checks.
        Button negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (negativeButton != null) {
            negativeButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_light_color));
        }
        if (positiveButton != null) {
            positiveButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.app_color));
        }
    }

    /**
     * Reverses showError before Try Again repeats the pending call: shows the back arrow and both
     * button rows, hides the panel, and shows the invoice row only when bookStatus is eligible but
     * not allowed. The action buttons stay disabled until the repeated call's callback enables
     * them, and a successful fetch then sets the exact row visibility.
     */
    private void showDetailContent() {
        if (isAdded()) {
            disableActionButtons();
            backImage.setVisibility(View.VISIBLE);
            errorDialogLayout.setVisibility(View.GONE);
            emailInvoiceLayout.setVisibility(!AppUtils.isAllowedCode(bookStatus) &&
                    AppUtils.isEligibleCode(bookStatus) ? View.VISIBLE : View.GONE);
            upcomingBtnsLayout.setVisibility(View.VISIBLE);
            completedBtnsLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unlike disableButtons, this null-checks each view instead of testing isAdded, includes Try
     * Again and leaves the invoice row alone, so it can run whether or not the views have been
     * bound.
     */
    private void disableActionButtons() {
        if (rebookButton != null) {
            rebookButton.setEnabled(false);
        }
        if (tryAgainButton != null) {
            tryAgainButton.setEnabled(false);
        }
        if (modifyButton != null) {
            modifyButton.setEnabled(false);
        }
        if (cancelButton != null) {
            cancelButton.setEnabled(false);
        }
    }

    /**
     * Counterpart of disableActionButtons. It is called at the start of most success handlers,
     * from showError, and for activity results this fragment does not recognise.
     */
    private void enableActionButtons() {
        if (rebookButton != null) {
            rebookButton.setEnabled(true);
        }
        if (tryAgainButton != null) {
            tryAgainButton.setEnabled(true);
        }
        if (modifyButton != null) {
            modifyButton.setEnabled(true);
        }
        if (cancelButton != null) {
            cancelButton.setEnabled(true);
        }
    }

    /**
     * Leaves the screen. It stops polling; when the screen was opened from the ride list, it asks
     * the target fragment, cast to MyRidesFragment, to refresh according to ridesChanged. It then
     * re-enables the buttons, clears AppState.fromScreen only after checking it, turns the
     * dashboard pager's swipe back on and pops the back stack. A target of another type throws
     * ClassCastException, which is caught so the remaining steps still run.
     */
    public void navigateBack() {
        if (isAdded()) {
            if (pollTimer != null) {
                stopPolling();
            }
            if (AppState.fromScreen.equalsIgnoreCase("myridelist")) {
                try {
                    if (getTargetFragment() != null) {
                        ((MyRidesFragment) getTargetFragment()).refreshChildFragments(ridesChanged);
                        AppUtils.hideDashboardProgress(getActivity());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            enableButtons();
            AppState.fromScreen = "";
            // drawerLayout is a static field on DashBoardActivity, and swipe is re-enabled on
            // every exit from this screen.
            DashBoardActivity.drawerLayout.setmViewPagerSwipe(true);
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Code 8 comes from the rebook button: OK with data rebooks, and anything else falls to the
     * last branch, which only re-enables the buttons and keeps the user here. Code 10 (rebook
     * after a modify) and code 11 (cancel reason) handle OK with data and otherwise pop this
     * screen. Any other code re-enables the action buttons.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 8 && resultCode == Activity.RESULT_OK && data != null) {
            if (isAdded()) {
                onRebookResult(data);
            }
        } else if (requestCode == 10) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                onRebookResult(data);
            } else {
                navigateBack();
            }
        } else if (requestCode == 11) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                onCancelReasonResult(data);
            } else {
                navigateBack();
            }
        } else {
            enableActionButtons();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Try Again first restores the content and shows progress. It then repeats the call
            // recorded in pendingAction if online, or goes back to the error panel if not.
            case R.id.activity_error_dialog_btn_try_again:
                if (isAdded()) {
                    showDetailContent();
                    AppUtils.showProgress(getActivity());
                    switch (pendingAction) {
                        case 0:
                            if (networkChecker.isConnected()) {
                                loadRideDetails(userId, bookId);
                            } else {
                                String errorMessage = "There seems to be problem with your internet " +
                                        "connection. Please check your internet connectivity or " +
                                        "you can call our 24x7 Helpline.";
                                showError(errorMessage);
                            }
                            break;

                        case 1:
                            if (networkChecker.isConnected()) {
                                // cancelRide reads modifyRequest, which the modify dialog's Yes
                                // sets; pendingAction 1 is set only by the modify button.
                                cancelRide(userId, bookId, cancelClicked);
                            } else {
                                String errorMessage = "There seems to be problem with your " +
                                        "internet connection. Please check your internet " +
                                        "connectivity or you can call our 24x7 Helpline.";
                                showError(errorMessage);
                            }
                            break;

                        case 2:
                            if (networkChecker.isConnected()) {
                                // Resent with flag 0 to userEmail, which holds the preference
                                // value read at creation or the address last entered in the
                                // dialog.
                                sendInvoice(bookId, userEmail, "0");
                            } else {
                                String errorMessage = "There seems to be problem with your " +
                                        "internet connection. Please check your internet connectivity" +
                                        " or you can call our 24x7 Helpline.";
                                showError(errorMessage);
                            }
                            break;

                        case 3:
                            if (networkChecker.isConnected()) {
                                submitRating(bookId, selectedRating);
                            } else {
                                String errorMessage = "There seems to be problem with your internet " +
                                        "connection. Please check your internet connectivity or " +
                                        "you can call our 24x7 Helpline.";
                                showError(errorMessage);
                            }
                            break;

                        default:
                            break;
                    }
                }
                break;

            case R.id.activity_error_dialog_btn_cancel:
                // System.exit(0) ends the whole app process, not just this screen.
                System.exit(0);
                break;

            case R.id.activity_error_dialog_btn_call_helpline:
                // Reads the same preference as showCallSupportDialog, but with an empty default.
                String supportNumber = PrefsHelper.getString(appContext, "configuration_call_support", "");
                startActivity(new Intent(Intent.ACTION_DIAL,
                        Uri.fromParts("tel", supportNumber, null)));
                break;

            case R.id.fragment_sdrt_detail_ll_back:
                if (isAdded()) {
                    tracker.set("&uid", customerId);
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory(customerId)
                            .setAction("On SDRT Ride Detail Screen")
                            .setLabel("Pressed Back Button")
                            .build());
                    navigateBack();
                }
                break;

            // bookStatus may have changed through polling since the buttons were laid out, so it
            // is checked again at tap time. For the six cancellable values, the reason screen
            // opens with cancelClicked true; otherwise the booking controls are hidden and polling
            // stops.
            case R.id.ride_detail_btn_cancel:
                if (isAdded()) {
                    if ("0".equalsIgnoreCase(bookStatus) || "1".equalsIgnoreCase(bookStatus)
                            || "5".equalsIgnoreCase(bookStatus) || "6".equalsIgnoreCase(bookStatus)
                            || "7".equalsIgnoreCase(bookStatus) || "9".equalsIgnoreCase(bookStatus)) {
                        cancelButton.setVisibility(View.VISIBLE);
                        cancelClicked = true;
                        openCancelReason();
                    } else {
                        cancelButton.setVisibility(View.GONE);
                        modifyButton.setVisibility(View.GONE);
                        trackDriverButton.setVisibility(View.GONE);
                        callImage.setVisibility(View.VISIBLE);
                        stopPolling();
                    }
                }
                break;

            // pendingAction 1 lets Try Again rerun cancelRide if the modify request fails; the
            // inner isAdded check repeats the outer one.
            case R.id.ride_detail_btn_modify:
                if (isAdded()) {
                    if (isAdded()) {
                        pendingAction = 1;
                        showModifyDialog();
                    }
                }
                break;

            // Clears AppState.isFromNotification before opening NavigationActivity for this
            // booking.
            case R.id.fragment_sdrt_detail_btn_track_driver:
                if (isAdded()) {
                    AppState.isFromNotification=false;
                    Intent intent = new Intent(getActivity(), NavigationActivity.class);
                    intent.putExtra("bookId", bookId);
                    startActivity(intent);
                }
                break;

            // pendingAction 2 lets a failed send be repeated. A saved address is used directly
            // with flag 0; with none saved, the dialog asks for one.
            case R.id.fragment_sdrt_detail_ll_emailInvoice:
                if (isAdded()) {
                    pendingAction = 2;
                    String email = PrefsHelper.getString(getActivity(), "user_email", "");
                    if (TextUtils.isEmpty(email)) {
                        showEmailDialog();
                    } else if (networkChecker.isConnected()) {
                        tracker.set("&uid", customerId);
                        tracker.send(new HitBuilders.EventBuilder()
                                .setCategory(customerId)
                                .setAction("On SDRT Ride Detail Screen")
                                .setLabel("Pressed Email Invoice Button")
                                .build());
                        sendInvoice(bookId, email, "0");
                    } else {
                        AppUtils.showToast(getActivity(), "There seems to be problem with your internet " +
                                "connection. Please check your internet connectivity or you can call our" +
                                " 24x7 Helpline.");
                    }
                }
                break;

            // Every star tap follows these steps with its own value. The shared animation gets a
            // fresh listener that paints this star's rating when the animation starts, and tapping
            // the star equal to the confirmed rating sends nothing. Online, the animation and the
            // request start together; offline, the stars are repainted with the confirmed rating.
            // Example: confirmed 3, tap star one; one star shows filled, and submitRating decides
            // whether 1 is kept.
            case R.id.sdrt_detail_btn_star_one:
                if (isAdded()) {
                    pendingAction = 3;
                    selectedRating = 1;
                    tracker.set("&uid", customerId);
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory(customerId)
                            .setAction("On SDRT Ride Detail Screen")
                            .setLabel("Pressed Rating Button")
                            .build());
                    starAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            showRating(1);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    if (ratings != 1) {
                        if (networkChecker.isConnected()) {
                            starOne.startAnimation(starAnimation);
                            submitRating(bookId, 1);
                        } else {
                            showRating(ratings);
                            AppUtils.showToast(getActivity(), "There seems to be problem with your " +
                                    "internet connection. Please check your internet connectivity " +
                                    "or you can call our 24x7 Helpline.");
                        }
                    }
                }
                break;

            // Star two follows the same flow with value 2. With a confirmed rating of 2, this tap
            // only records the analytics event, selectedRating and pendingAction.
            case R.id.sdrt_detail_btn_star_two:
                if (isAdded()) {
                    pendingAction = 3;
                    selectedRating = 2;
                    tracker.set("&uid", customerId);
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory(customerId)
                            .setAction("On SDRT Ride Detail Screen")
                            .setLabel("Pressed Rating Button")
                            .build());
                    starAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            showRating(2);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    if (ratings != 2) {
                        if (networkChecker.isConnected()) {
                            starTwo.startAnimation(starAnimation);
                            submitRating(bookId, 2);
                        } else {
                            showRating(ratings);
                            AppUtils.showToast(getActivity(), "There seems to be problem with your " +
                                    "internet connection. Please check your internet connectivity or" +
                                    " you can call our 24x7 Helpline.");
                        }
                    }
                }
                break;

            // Star three, value 3. Offline with a confirmed rating of 5, the stars stay painted as
            // five and only a toast appears.
            case R.id.sdrt_detail_btn_star_three:
                if (isAdded()) {
                    pendingAction = 3;
                    selectedRating = 3;
                    tracker.set("&uid", customerId);
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory(customerId)
                            .setAction("On SDRT Ride Detail Screen")
                            .setLabel("Pressed Rating Button")
                            .build());
                    starAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            showRating(3);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    if (ratings != 3) {
                        if (networkChecker.isConnected()) {
                            starThree.startAnimation(starAnimation);
                            submitRating(bookId, 3);
                        } else {
                            showRating(ratings);
                            AppUtils.showToast(getActivity(), "There seems to be problem with your " +
                                    "internet connection. Please check your internet connectivity or " +
                                    "you can call our 24x7 Helpline.");
                        }
                    }
                }
                break;

            // Star four, value 4. The four filled stars painted at animation start are replaced by
            // the confirmed rating if the request fails or is refused.
            case R.id.sdrt_detail_btn_star_four:
                if (isAdded()) {
                    pendingAction = 3;
                    selectedRating = 4;
                    tracker.set("&uid", customerId);
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory(customerId)
                            .setAction("On SDRT Ride Detail Screen")
                            .setLabel("Pressed Rating Button")
                            .build());
                    starAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            showRating(4);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    if (ratings != 4) {
                        if (networkChecker.isConnected()) {
                            starFour.startAnimation(starAnimation);
                            submitRating(bookId, 4);
                        } else {
                            showRating(ratings);
                            AppUtils.showToast(getActivity(), "There seems to be problem with your" +
                                    " internet connection. Please check your internet connectivity " +
                                    "or you can call our 24x7 Helpline.");
                        }
                    }
                }
                break;

            // Star five, value 5. After a successful submit, ratings becomes 5, so the next tap on
            // this star sends nothing.
            case R.id.sdrt_detail_btn_star_five:
                if (isAdded()) {
                    pendingAction = 3;
                    selectedRating = 5;
                    tracker.set("&uid", customerId);
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory(customerId)
                            .setAction("On SDRT Ride Detail Screen")
                            .setLabel("Pressed Rating Button")
                            .build());
                    starAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            showRating(5);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    if (ratings != 5) {
                        if (networkChecker.isConnected()) {
                            starFive.startAnimation(starAnimation);
                            submitRating(bookId, 5);
                        } else {
                            showRating(ratings);
                            AppUtils.showToast(getActivity(), "There seems to be problem with your " +
                                    "internet connection. Please check your internet connectivity or " +
                                    "you can call our 24x7 Helpline.");
                        }
                    }
                }
                break;

            // Dials the driverContact from the last fetch; ACTION_DIAL opens the dialer with the
            // number prefilled but does not place the call.
            case R.id.sdrt_detail_img_call:
                if (isAdded()) {
                    tracker.set("&uid", customerId);
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory(customerId)
                            .setAction("On SDRT Ride Detail Screen")
                            .setLabel("Pressed Driver Call Button")
                            .build());
                    startActivity(new Intent(Intent.ACTION_DIAL,
                            Uri.fromParts("tel", driverContact, null)));
                }
                break;

            // Builds the same RideDetails model as startRebook but uses request code 8, so backing
            // out of the rebook screen keeps the user here with the buttons re-enabled.
            case R.id.sdrt_detail_btn_rebook:
                if (isAdded()) {
                    tracker.set("&uid", customerId);
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory(customerId)
                            .setAction("On SDRT Ride Detail Screen")
                            .setLabel("Pressed Rebook Button")
                            .build());
                    RideDetails rideDetail = new RideDetails();
                    rideDetail.setFareId(fareId);
                    rideDetail.setCarType(carType);
                    rideDetail.setBaseAmount(baseFareAmount);
                    rideDetail.setServiceTax(serviceTax);
                    rideDetail.setTollTaxAmount(tollTaxAmount);
                    rideDetail.setTripType(tripType);
                    rideDetail.setPassengerName(passengerName);
                    rideDetail.setPassengerContactNo(passengerContact);
                    rideDetail.setPickupCityId(pickUpCityId);
                    rideDetail.setPickupCityName(pickCity);
                    rideDetail.setPickupAddress(pickupAddress);
                    rideDetail.setPickupCityLat(pickupCityLat);
                    rideDetail.setPickupCityLong(pickupCityLong);
                    rideDetail.setDropCityId(dropCityId);
                    rideDetail.setDropCityName(dropCityName);
                    rideDetail.setDropAddress(dropAddress);
                    rideDetail.setDropCityLat(dropCityLat);
                    rideDetail.setDropCityLong(dropCityLong);
                    rideDetail.setPackageId(subPackageId);
                    rideDetail.setPackageName(subPackageName);
                    rideDetail.setFinalAmount(finalAmount);
                    disableActionButtons();
                    Intent intent = new Intent(getActivity(), SDRTRebookActivity.class);
                    intent.putExtra("ride_detail_model", rideDetail);
                    startActivityForResult(intent, 8);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Creation order matters: analytics and helpers first, then user data from preferences, then
     * the arguments. The arguments must carry bookId and from_string; from_string is dereferenced
     * directly and becomes AppState.fromScreen, which later decides whether the ride list
     * refreshes. Progress is shown before inflating and hidden by enableButtons in the first fetch
     * callback. initViews must come before fetchData, because the load disables buttons and reads
     * preferences through appContext.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        regularTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Regular.otf");
        tracker = MyApplication.getTracker();
        tracker.setScreenName("View SDRT Ride Detail Screen");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        networkChecker = new ConnectivityChecker(getActivity());
        apiClient = new OneWayApi(getActivity());
        userId = PrefsHelper.getString(getActivity(), "user_id", "");
        customerId = PrefsHelper.getString(getActivity(), "customer_id", "");
        userEmail = PrefsHelper.getString(getActivity(), "user_email", "");
        bookId = getArguments().getString("bookId");
        rideType=getArguments().getInt("ridetype");
        AppState.fromScreen = getArguments().getString("from_string");
        // Opening from a notification is logged as its own analytics event.
        if (AppState.fromScreen.equalsIgnoreCase("notification")) {
            tracker.set("&uid", customerId);
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory(customerId)
                    .setAction("View SDRT Ride Detail Screen")
                    .setLabel("On Pressed Notification")
                    .build());
        }
        // Only the ride-list origin passes rideStatus; for any other origin listRideStatus stays 0
        // and is never compared.
        if (AppState.fromScreen.equalsIgnoreCase("myridelist")) {
            listRideStatus = getArguments().getInt("rideStatus");
        }
        AppUtils.showProgress(getActivity());
        rootView = inflater.inflate(R.layout.fragment_sdrt_detail, container, false);
        FontUtils.setCustomFont(rootView, getActivity().getAssets());
        initViews();
        fetchData();
        setClickListeners();
        return rootView;
    }

    /**
     * Refreshes the static appContext with the current host, so later preference reads use it.
     */
    @Override
    public void onPause() {
        super.onPause();
        appContext=getActivity();
    }

    /**
     * Re-evaluates the track button on every resume, such as after returning from
     * NavigationActivity. It shows only when the preference under the key false is true, gcmbookid
     * matches this booking and the last fetched driverStatus is 1. On first display driverStatus
     * is still 0, so the button starts hidden until a fetch runs.
     */
    @Override
    public void onResume() {
        super.onResume();
        appContext=getActivity();
        String isStarted="";
        String gcmBookid="";
        isStarted= PrefsHelper.getString(appContext, "false", "false");
        gcmBookid= PrefsHelper.getString(appContext, "gcmbookid","");
        if(isStarted.equalsIgnoreCase("true") && gcmBookid.equalsIgnoreCase(bookId)&& driverStatus==1 ) {
            trackDriverButton.setVisibility(View.VISIBLE);
        }
        else
        {
            trackDriverButton.setVisibility(View.GONE);
        }
    }

    /**
     * Stops the static timer when the view goes away, so ticks no longer call refreshRideDetails
     * against views that are gone; this runs before super.onDestroyView().
     */
    @Override
    public void onDestroyView() {
        stopPolling();
        super.onDestroyView();
    }
}
