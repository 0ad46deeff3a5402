/*
 * Shows the details of a single local-package booking, fetched from OneWayApi by its book id, and
 * lets the user cancel, modify, rebook, rate, email the invoice, call the driver or open driver
 * tracking. onCreateView reads the arguments and preferences and binds the views through
 * initViews. loadRideDetails then makes the first fetch and starts a static timer that refreshes
 * the booking every three seconds through the main handler, until the booking leaves the active
 * status set or the view is destroyed. Network calls share disableButtons/enableButtons for
 * progress, and failures go to showErrorState, whose Try Again button replays the action recorded
 * in actionType. Rebook and cancel-reason screens report back through onActivityResult, and
 * navigateBack pops the fragment and can ask the ride list to reload.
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
import android.text.SpannableString;
import android.text.Spanned;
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
import com.renlero.activities.LocalPackageRebookActivity;
import com.renlero.activities.MyApplication;
import com.renlero.activities.NavigationActivity;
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
 * One listener serves every clickable view on the screen; onClick tells them apart by view id, so
 * a new button needs both a case there and a registration in setClickListeners.
 */
public class LocalPackageDetailFragment extends Fragment implements View.OnClickListener {

    private static final String logTag = LocalPackageDetailFragment.class.getSimpleName();
    /**
     * The timer and its task are static, so they are shared by every instance of this fragment.
     * startPolling builds a new pair only when pollTimer is null, and the task it schedules keeps
     * calling refreshRideDetail on the instance that created it until stopPolling clears both
     * fields.
     */
    private static Timer pollTimer;
    private static TimerTask pollTask;
    /**
     * The Context used for preference reads in the fetch methods and the helpline button.
     * initViews, onPause and onResume each reassign it from getActivity, so it follows whichever
     * host activity last ran those callbacks.
     */
    private static Context appContext;
    /**
     * Timer tasks run on a background thread, so each tick is posted through this handler to the
     * Looper it was bound to when the class was initialised, and that is where the view updates in
     * refreshRideDetail happen.
     */
    private static final Handler handler = new Handler();
    private ImageButton starOneButton, starTwoButton, starThreeButton, starFourButton, starFiveButton;
    private LinearLayout errorDialogLayout;
    private TextView errorMessageText;
    private Button tryAgainButton, dialogCancelButton, callHelplineButton;
    private LinearLayout emailInvoiceLayout, backLayout, otpLayout;
    private ConnectivityChecker connectivityChecker;
    private OneWayApi apiClient;
    private Tracker tracker;
    private Typeface typeface;
    private RelativeLayout driverViewLayout;
    private ImageView cancelledImage;
    /**
     * userId, userEmail and customerId come from preferences and bookId from the fragment
     * arguments in onCreateView. driverContact is filled from each detail response and dialled by
     * the call icon. userEmail is overwritten by the email dialog so that Try Again can resend to
     * the address just typed.
     */
    private String userId = "", userEmail = "", bookId = "", driverContact = "", customerId = "";
    /**
     * actionType records the last action that Try Again should replay: 0 reloads the detail, 1
     * re-runs cancelRide, 2 resends the invoice and 3 resends the rating. ratingChoice holds the
     * star value picked last, and rideType comes from the "ridetype" argument and is compared
     * against 1 when deciding whether the call icon shows for an assigned driver.
     */
    private int actionType = 0, ratingChoice = 0, rideType = 0;
    /**
     * True when the cancel flow started from the Cancel button and false when it came from Modify.
     * After a successful cancel it decides between leaving the screen and opening the rebook
     * screen.
     */
    private boolean cancelClicked;
    /**
     * Built by the modify dialog and read by cancelRide to form the reason sent to the server;
     * cancelRide dereferences it, so it has to be set before that call.
     */
    private RideAction.ActionBuilder pendingAction;
    private ImageView backImage;
    private Animation buttonAnimation;
    private View rootView;
    private TextView passengerNameText, mobileText, routeText, pickupTimeText, pickupFromText, priceText, rideStatusText, bookingIdText;
    private ImageView carImage;
    private TextView driverNameText, carDetailText;
    private ImageView callImage;
    private TextView startOtpText, endOtpText;
    private LinearLayout ratingLayout;
    private Button trackDriverButton, rebookButton, cancelButton, modifyButton;
    private LinearLayout upcomingButtonsLayout, completedButtonsLayout;
    /**
     * The booking fields below mirror the last successful detail response. openRebook and the
     * Rebook button copy them into a RideDetails model, so a rebook sees whatever the most recent
     * poll returned.
     */
    private String bookStatus = "", rideStatus = "", displayBookingId = "", bookTime = "";
    private int paymentType = 0;
    private double finalAmount = 0.0;
    private int rating = 0;
    private String dropAddress = "", passengerContactNo = "", passengerName = "", pickupAddress = "";
    private int fare = 0;
    private String pickupCity = "", dropCity = "";
    private int pickUpCityId = 0, dropCityId = 0;
    private double pickupCityLat = 0.0, pickupCityLong = 0.0;
    private String carType = "";
    private double baseFareAmount = 0.0, serviceTax = 0.0, tollTaxAmount = 0.0;
    private String tripType = "";
    private int subPackageId = 0;
    private String subPackageName = "";
    private double dropCityLat = 0.0, dropCityLong = 0.0;
    private String travelTime = "", isCancelRide = "", startOtp = "", endOtp = "";
    /**
     * Passed to MyRidesFragment.refreshChildFragments in navigateBack. It is set when a cancel or
     * rebook succeeds, or when the polled status differs from the one the list opened this screen
     * with.
     */
    private boolean needsListRefresh = false;
    /**
     * The numeric booking status handed over by the ride list in the "rideStatus" argument. It
     * stays 0 when the screen is opened from anywhere else.
     */
    private int originalRideStatus = 0;
    private String fareStructure = "";
    /**
     * The driverStatus from the last response's isDriver object. onResume compares it with 1,
     * together with the notification preferences, to decide whether the track button shows.
     */
    int driverStatus = 0;

    /**
     * Maps a rating from 0 to 5 onto the five star images; any other value falls to default and
     * leaves the stars as they were. For example, 3 calls fillThreeStars, which shows stars one to
     * three filled and four and five empty.
     */
    private void showRatingStars(int ratings) {

        switch (ratings) {

            case 0:
                clearStars();
                break;
            case 1:
                fillOneStar();
                break;
            case 2:
                fillTwoStars();
                break;
            case 3:
                fillThreeStars();
                break;
            case 4:
                fillFourStars();
                break;
            case 5:
                fillFiveStars();
                break;
            default:
                break;
        }
    }

    /**
     * Handles the JSON that CancelReasonActivity returns under "jsonResponse", after it has made
     * the cancel call itself. A status of 1 follows the same success path as cancelRide, any other
     * status changes nothing on screen, and a string that fails to parse lands in the catch, which
     * shows the error panel.
     */
    private void handleCancelReasonResult(Intent data) {
        try {
            String strCancelRideResponse = data.getStringExtra("jsonResponse");
            JSONObject jsonCancelRide = new JSONObject(strCancelRideResponse);
            if (jsonCancelRide != null) {
                int status = jsonCancelRide.optInt("status");
                if (status == 1) {
                    if (isAdded()) {
                        String message = jsonCancelRide.optString("message");
                        enableButtons();
                        AppUtils.showToast(getActivity(), message);
                        // AppState.fromScreen holds the "from_string" argument set in
                        // onCreateView. Only screens opened from the ride list flag that list for
                        // a reload.
                        if (AppState.fromScreen.equalsIgnoreCase("myridelist")) {
                            needsListRefresh = true;
                        }
                        // cancelClicked was passed to the reason screen and carries the same
                        // meaning here: the Cancel path leaves the screen, and the Modify path
                        // goes on to the rebook screen to make the replacement booking.
                        if (cancelClicked) {
                            navigateBack();
                        } else {
                            openRebook();
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            showErrorState("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
            enableButtons();
        }
    }

    /**
     * Shown when the cancel API answers with a non-1 status, with the server message as the text.
     * Call opens the dialer pre-filled with the support number from the
     * "configuration_call_support" preference, falling back to a built-in number when that
     * preference is absent. ACTION_DIAL only fills in the number and leaves placing the call to
     * the user.
     */
    private void showHelplineDialog(String dialogMsg) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(
                getContext());
        builder.setMessage(dialogMsg);
        builder.setPositiveButton(R.string.call, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + PrefsHelper.getString(getContext(), "configuration_call_support", "+915550100100")));
                startActivity(intent);
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Posts the chosen star value as a string. The stars were already redrawn optimistically by
     * the tap animation, and the rating field changes only on a status-1 reply, so every other
     * outcome calls showRatingStars(rating) to restore the previous value. For example, with
     * rating 2 a tap on star four shows four stars; a failure goes back to two, and a success sets
     * rating to 4.
     */
    private void giveRideFeedback(String bookId, final int ratings) {

        final String accesstoken = PrefsHelper.getString(getActivity(), "accesstoken", "");
        apiClient.giveRideFeedback(bookId, ratings + "", accesstoken, new JsonHttpResponseHandler() {

            // The handler uses this String overload when the body does not parse as a JSON object,
            // so the reply counts as a failure and the error panel is shown.
            @Override
            public void onSuccess(int statusCode, Header[] headers, String res) {
                super.onSuccess(statusCode, headers, res);
                showRatingStars(rating);
                enableButtons();
                showErrorState("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                super.onFailure(statusCode, headers, res, t);
                showRatingStars(rating);
                enableButtons();
                showErrorState("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                showRatingStars(rating);
                enableButtons();
                showErrorState("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                // Re-enabling the action buttons before parsing keeps them usable even when the
                // try block below throws.
                enableActionButtons();
                try {
                    if (response != null) {
                        logDebug("giveRideFeedbackApi Result==>" + response.toString());
                        int status = response.optInt("status");
                        if (status == 1) {
                            if (isAdded()) {
                                String message = response.optString("message");
                                // This is the only place the remembered rating changes, and the
                                // star handlers compare against it to skip resending the value the
                                // server already has.
                                rating = ratings;
                                enableButtons();
                                AppUtils.showToast(getActivity(), message);
                            }
                        } else {
                            showRatingStars(rating);
                            String strErrorMessage = response.optString("message");
                            AppUtils.showToast(getActivity(), strErrorMessage);
                        }
                        enableButtons();
                    } else {
                        showRatingStars(rating);
                        showErrorState("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
                    }
                    enableButtons();
                } catch (Exception exp) {
                    AppUtils.showToast(getActivity(), "There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
                    showRatingStars(rating);
                    exp.printStackTrace();
                    showErrorState("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
                    enableButtons();
                }
            }
        });
    }

    /**
     * Runs the first load and the Try Again reload, showing the progress dialog through
     * disableButtons; refreshRideDetail is the polling twin that skips the progress dialog. Both
     * copy the same fields and drive the same visibility rules, so a change to one set of rules
     * must be repeated in the other.
     */
    private void fetchRideDetail(final String user_id, final String book_id) {
        disableButtons();
        // Reads the token through the static appContext that initViews assigned, not through
        // getActivity.
        final String accesstoken = PrefsHelper.getString(appContext, "accesstoken", "");
        apiClient.fetchRideDetail(user_id, book_id, accesstoken, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String res) {
                super.onSuccess(statusCode, headers, res);
                enableButtons();
                showErrorState("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                super.onFailure(statusCode, headers, res, t);
                enableButtons();
                showErrorState("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                enableButtons();
                showErrorState("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                enableActionButtons();
                try {
                    if (response != null) {
                        logDebug("fetchRideDetailApi Result==>" + response.toString());
                        int status = response.optInt("status");
                        if (status == 1) {
                            enableButtons();
                            if (isAdded()) {
                                // The opt getters never throw on a missing key: strings become "",
                                // ints become 0 and doubles become NaN. Absent fields therefore
                                // show up as blanks or zeros rather than as errors.
                                fareStructure = response.optString("fareStructure");
                                bookStatus = response.optString("bookStatus");
                                rideStatus = response.optString("rideStatus");
                                displayBookingId = response.optString("displayBookingId");
                                bookTime = response.optString("bookTime");
                                paymentType = response.optInt("paymentType");
                                finalAmount = response.optDouble("finalAmount");
                                rating = response.optInt("ratings");
                                dropAddress = response.optString("dropAddress");
                                passengerContactNo = response.optString("passengerContactNo");
                                passengerName = response.optString("passengerName");
                                pickupAddress = response.optString("pickupAddress");

                                fare = response.optInt("fareId");
                                pickupCity = response.optString("pickCity");
                                dropCity = response.optString("dropCity");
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
                                dropCityLat = response.optDouble("dropCityLat");
                                dropCityLong = response.optDouble("dropCityLong");
                                isCancelRide = response.optString("isCancelRide");
                                travelTime = response.optString("travelTime");

                                // Statuses 0, 1, 5, 6, 7 and 9 count as still cancellable, and the
                                // same list appears in refreshRideDetail and in the Cancel click.
                                // Any other value, for example "3", hides cancel, modify and
                                // track, shows rebook and the call icon, and stops polling because
                                // the booking will not change again.
                                if ("0".equalsIgnoreCase(bookStatus)
                                        || "1".equalsIgnoreCase(bookStatus)
                                        || "5".equalsIgnoreCase(bookStatus)
                                        || "6".equalsIgnoreCase(bookStatus)
                                        || "7".equalsIgnoreCase(bookStatus)
                                        || "9".equalsIgnoreCase(bookStatus)) {
                                    cancelButton.setVisibility(View.VISIBLE);
                                    modifyButton.setVisibility(View.VISIBLE);
                                } else {
                                    cancelButton.setVisibility(View.GONE);
                                    trackDriverButton.setVisibility(View.GONE);
                                    modifyButton.setVisibility(View.GONE);
                                    rebookButton.setVisibility(View.VISIBLE);
                                    callImage.setVisibility(View.VISIBLE);
                                    stopPolling();
                                }

                                //This code snippet checks whether the current rideStatus is same as the rideStatus fetched from "myridelist"
                                if (AppState.fromScreen.equalsIgnoreCase("myridelist") && Integer.parseInt(bookStatus) != originalRideStatus) {
                                    needsListRefresh = true;
                                }

                                bookingIdText.setText(getResources().getString(R.string.display_booking_id, displayBookingId));
                                // Car types are matched case-insensitively; anything other than
                                // hatchback, sedan or suv falls back to the sedan picture.
                                if (carType.equalsIgnoreCase("hatchback")) {
                                    carImage.setImageResource(R.drawable.hatchback);
                                } else if (carType.equalsIgnoreCase("sedan")) {
                                    carImage.setImageResource(R.drawable.sedan);
                                } else if (carType.equalsIgnoreCase("suv")) {
                                    carImage.setImageResource(R.drawable.suv);
                                } else {
                                    carImage.setImageResource(R.drawable.sedan);
                                }
                                showRatingStars(rating);


                                routeText.setText(getResources().getString(R.string.local_package_name, subPackageName));

                                rideStatusText.setText(rideStatus);
                                passengerNameText.setText(passengerName);
                                mobileText.setText(passengerContactNo);
                                pickupTimeText.setText(AppUtils.formatDateTimeWithSeconds(bookTime));
                                pickupFromText.setText(pickupAddress);

                                //This block of code will enable and disable start and end otp layout
                                if (rideStatus.equalsIgnoreCase("Reached at location") || rideStatus.equalsIgnoreCase("In Progress")) {
                                    otpLayout.setVisibility(View.VISIBLE);
                                    endOtp = response.optString("endOtp");
                                    startOtp = response.optString("startOtp");
                                    if (startOtp.equalsIgnoreCase("null")) {
                                        startOtpText.setText("-");
                                    } else {
                                        startOtp = response.optString("startOtp");
                                        startOtpText.setText(startOtp);
                                    }
                                    if (endOtp.equalsIgnoreCase("null")) {
                                        endOtpText.setText("-");
                                    } else {
                                        endOtp = response.optString("endOtp");
                                        endOtpText.setText(endOtp);
                                    }
                                } else {
                                    otpLayout.setVisibility(View.GONE);
                                }

                                //This block of code will enable and disable track driver button
                                if (rideStatus.equalsIgnoreCase("Reached at location") || rideStatus.equalsIgnoreCase("Going towards location ")) {
                                    trackDriverButton.setVisibility(View.VISIBLE);
                                } else {
                                    trackDriverButton.setVisibility(View.GONE);
                                }

                                // optJSONObject returns null when "isDriver" is absent, and the
                                // optInt call that follows would then throw into the catch and
                                // show the error panel; the same holds for "isCar" below.
                                JSONObject jsonObjDriver = response.optJSONObject("isDriver");
                                int currentDriverStatus = jsonObjDriver.optInt("driverStatus");
                                LocalPackageDetailFragment.this.driverStatus = jsonObjDriver.optInt("driverStatus");
                                // For an assigned driver, the track button is also shown when the
                                // notification flag is "true" in preferences, the notified book id
                                // equals this booking and driverStatus is 1.
                                if (currentDriverStatus == 1) {
                                    String notified = PrefsHelper.getString(appContext, "false", "false");
                                    String notifiedId = PrefsHelper.getString(appContext, "gcmbookid", "");
                                    if (notified.equalsIgnoreCase("true")) {
                                        if (book_id.equalsIgnoreCase(notifiedId) && driverStatus == 1) {
                                            trackDriverButton.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    String driverName = jsonObjDriver.optString("driverName");
                                    driverContact = jsonObjDriver.optString("driverContact");
                                    driverNameText.setText(driverName);
                                    // The call icon needs a driver phone number and, in this
                                    // block, rideType 1. The isAllowedCode block further down sets
                                    // the icon again for both of its branches, so the visibility
                                    // set here lasts only until that point.
                                    if (TextUtils.isEmpty(driverContact)) {
                                        callImage.setVisibility(View.INVISIBLE);

                                    } else {
                                        if (rideType == 1) {
                                            callImage.setVisibility(View.VISIBLE);
                                        } else {
                                            callImage.setVisibility(View.INVISIBLE);
                                        }
                                    }
                                } else {
                                    driverNameText.setText("Driver to be assigned");
                                    callImage.setVisibility(View.INVISIBLE);
                                }

                                // The car row is filled when carStatus is 1 and hidden otherwise;
                                // the placeholder text is set on a view that is then hidden.
                                JSONObject jsonObjectCar = response.optJSONObject("isCar");
                                int carStatus = jsonObjectCar.optInt("carStatus");
                                if (carStatus == 1) {
                                    String carModel = jsonObjectCar.optString("carModel");
                                    String carNumber = jsonObjectCar.optString("carNumber");
                                    carDetailText.setText(getResources().getString(R.string.car_detail, carNumber, carModel));
                                    carDetailText.setVisibility(View.VISIBLE);
                                } else {
                                    carDetailText.setText("Car to be assigned");
                                    carDetailText.setVisibility(View.GONE);
                                }
                                // Chooses the layout set. When isAllowedCode accepts the status,
                                // the upcoming buttons, the fare text and the driver row show, and
                                // the call icon depends only on whether a driver number exists.
                                // Otherwise the completed buttons show, and isEligibleCode chooses
                                // between the rating and invoice row and the cancelled stamp.
                                if (AppUtils.isAllowedCode(bookStatus)) {
                                    //if status is not cancel and completed
                                    upcomingButtonsLayout.setVisibility(View.VISIBLE);
                                    completedButtonsLayout.setVisibility(View.GONE);
                                    ratingLayout.setVisibility(View.GONE);
                                    emailInvoiceLayout.setVisibility(View.GONE);
                                    priceText.setVisibility(View.VISIBLE);
                                    priceText.setText(fareStructure);
                                    if (TextUtils.isEmpty(driverContact)) {
                                        callImage.setVisibility(View.INVISIBLE);
                                    } else {
                                        callImage.setVisibility(View.VISIBLE);
                                    }
                                    driverViewLayout.setVisibility(View.VISIBLE);
                                    rideStatusText.setVisibility(View.GONE);
                                    cancelledImage.setVisibility(View.GONE);
                                } else {
                                    upcomingButtonsLayout.setVisibility(View.GONE);
                                    completedButtonsLayout.setVisibility(View.VISIBLE);
                                    callImage.setVisibility(View.INVISIBLE);
                                    if (AppUtils.isEligibleCode(bookStatus)) {
                                        trackDriverButton.setVisibility(View.GONE);
                                        priceText.setVisibility(View.VISIBLE);
                                        priceText.setText(fareStructure);
                                        ratingLayout.setVisibility(View.VISIBLE);
                                        emailInvoiceLayout.setVisibility(View.VISIBLE);
                                        driverViewLayout.setVisibility(View.VISIBLE);
                                        rideStatusText.setVisibility(View.VISIBLE);
                                        cancelledImage.setVisibility(View.GONE);
                                    } else {
                                        priceText.setVisibility(View.GONE);
                                        ratingLayout.setVisibility(View.GONE);
                                        emailInvoiceLayout.setVisibility(View.GONE);
                                        driverViewLayout.setVisibility(View.GONE);
                                        rideStatusText.setVisibility(View.GONE);
                                        cancelledImage.setVisibility(View.VISIBLE);
                                    }
                                }
                            }

                        } else {
                            // A non-1 status keeps the current screen and only toasts the server's
                            // message.
                            enableButtons();
                            String strErrorMessage = response.optString("message");
                            AppUtils.showToast(getActivity(), strErrorMessage);
                        }
                    } else {
                        showErrorState("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
                    }
                    // enableButtons runs on several paths of this callback; repeating it only sets
                    // the same enabled flags and hides the progress dialog again.
                    enableButtons();
                } catch (Exception exp) {
                    exp.printStackTrace();
                    enableButtons();
                    showErrorState("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
                }
            }
        });
    }

    /**
     * Asks the server to email the invoice. isMailReq is "1" when the address was just typed in
     * the dialog and "0" when it came from preferences or from a Try Again. On success the
     * server's emailId is saved as "user_email", so later invoice taps skip the dialog.
     */
    private void sendInvoice(String bookId, String emailId, final String isMailReq) {
        disableButtons();
        final String accesstoken = PrefsHelper.getString(getActivity(), "accesstoken", "");
        apiClient.rideInvoiceSend(bookId, emailId, isMailReq, accesstoken, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String res) {
                super.onSuccess(statusCode, headers, res);
                enableButtons();
                showErrorState("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                super.onFailure(statusCode, headers, res, t);
                enableButtons();
                showErrorState("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                enableButtons();
                showErrorState("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                enableActionButtons();
                try {
                    if (response != null) {
                        logDebug("rideInvoiceSendApi Result==>" + response.toString());
                        int status = response.optInt("status");
                        if (status == 1) {
                            if (isAdded()) {
                                String message = response.optString("message");
                                // Prefixing "" turns the value into a new String; optString
                                // already returns "" for a missing key.
                                String emailId = "" + response.optString("emailId");
                                PrefsHelper.putString(getActivity(), "user_email", emailId);
                                AppUtils.showToast(getActivity(), message);
                            }
                        } else {
                            String strErrorMessage = response.optString("message");
                            AppUtils.showToast(getActivity(), strErrorMessage);
                        }
                        enableButtons();
                    } else {
                        showErrorState("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
                    }
                    enableButtons();
                } catch (Exception exp) {
                    exp.printStackTrace();
                    showErrorState("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
                    enableButtons();
                }
            }
        });
    }

    /**
     * Cancels the booking, for both the Cancel flow and the modify flow. The reason sent depends
     * on pendingAction: an id of 0 sends "owc##" plus the reason text, so the modify dialog
     * produces "owc##modify", while a non-zero id such as 4 is sent as "4".
     */
    private void cancelRide(String userId, String bookId, final boolean isCancelClick) {
        disableButtons();
        final String accesstoken = PrefsHelper.getString(getActivity(), "accesstoken", "");

        // Kept in a field so that a Try Again (actionType 1) replays the call with the same
        // leave-or-rebook choice.
        cancelClicked = isCancelClick;
        String reason_id = pendingAction.getId() == 0 ? "owc##" + pendingAction.getReason() : pendingAction.getId() + "";
        apiClient.cancelRide(userId, bookId, reason_id, accesstoken, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String res) {
                super.onSuccess(statusCode, headers, res);
                enableButtons();
                showErrorState("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                super.onFailure(statusCode, headers, res, t);
                enableButtons();
                showErrorState("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                enableButtons();
                showErrorState("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                enableActionButtons();
                try {
                    if (response != null) {
                        logDebug("cancelRideApi Result==>" + response.toString());
                        int status = response.optInt("status");
                        if (status == 1) {
                            if (isAdded()) {
                                String message = response.optString("message");
                                enableButtons();
                                AppUtils.showToast(getActivity(), message);
                                if (AppState.fromScreen.equalsIgnoreCase("myridelist")) {
                                    needsListRefresh = true;
                                }
                                // The parameter decides the next screen: true pops this fragment,
                                // false opens the rebook screen with request code 10.
                                if (isCancelClick) {
                                    navigateBack();
                                } else {
                                    openRebook();
                                }
                            }
                        } else {
                            String strErrorMessage = response.optString("message");
                            // A refused cancel shows the server's message in a dialog with a Call
                            // button, rather than as a toast.
                            showHelplineDialog(strErrorMessage);
                        }
                        enableButtons();
                    } else {
                        showErrorState("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
                    }
                    enableButtons();
                } catch (Exception exp) {
                    exp.printStackTrace();
                    showErrorState("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
                    enableButtons();
                }
            }
        });
    }

    /**
     * Handles a successful rebook from LocalPackageRebookActivity. It pops this fragment first;
     * popBackStack is queued, so getActivity still returns the host while the extras are read.
     * When the host is DashBoardActivity its wallet credits are refreshed, and when "home" is 0 a
     * confirmation fragment with the booking model, payment mode and fare text is added on top of
     * R.id.container.
     */
    private void handleBookingConfirmResult(Intent data) {
        if (AppState.fromScreen.equalsIgnoreCase("myridelist")) {
            needsListRefresh = true;
        }
        navigateBack();
        ConfirmBookingModel bookingModel = (ConfirmBookingModel) data.getExtras().getSerializable("confirmBookingModel");
        int paymentmode = data.getExtras().getInt("paymentmode");
        int home = data.getExtras().getInt("home");
        String ride_fare_structure = data.getExtras().getString("ride_fare_structure");
        FragmentActivity activity = getActivity();
        if (activity instanceof DashBoardActivity) {
            DashBoardActivity dashBoardContainerActivity = (DashBoardActivity) activity;
            dashBoardContainerActivity.fetchWalletCredits();
        }
        if (home == 0) {
            Bundle args = new Bundle();
            args.putSerializable("confirmBookingModel", bookingModel);
            args.putInt("paymentmode", paymentmode);
            args.putString("ride_fare_structure", ride_fare_structure);
            LocalPackageBookConfirmFragment confirmBookingFragment = new LocalPackageBookConfirmFragment();
            confirmBookingFragment.setArguments(args);
            // commitAllowingStateLoss lets the transaction go ahead even though this runs from
            // onActivityResult, where the host's state may already have been saved and a plain
            // commit would throw.
            getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container, confirmBookingFragment).addToBackStack(null).commitAllowingStateLoss();
        }
    }

    /**
     * Routes debug output through AppUtils under this class's tag.
     */
    private void logDebug(String message) {
        AppUtils.logMessage(logTag, message);
    }

    /**
     * Called on every timer tick. It never calls disableButtons, so no progress dialog appears
     * each tick, yet enableButtons still hides any open progress. Unlike fetchRideDetail, the
     * cancellable branch leaves the modify button as it is and the terminal branch does not show
     * rebook.
     */
    private void refreshRideDetail(String user_id, final String book_id) {
        final String accesstoken = PrefsHelper.getString(appContext, "accesstoken", "");
        apiClient.fetchRideDetail(user_id, book_id, accesstoken, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String res) {
                super.onSuccess(statusCode, headers, res);
                enableButtons();
                showErrorState("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                super.onFailure(statusCode, headers, res, t);
                enableButtons();
                showErrorState("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                enableButtons();
                showErrorState("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                enableActionButtons();
                try {
                    if (response != null) {
                        logDebug("fetchRideDetailApi Result==>" + response.toString());
                        int status = response.optInt("status");
                        if (status == 1) {
                            enableButtons();
                            if (isAdded()) {


                                fareStructure = response.optString("fareStructure");
                                bookStatus = response.optString("bookStatus");
                                rideStatus = response.optString("rideStatus");
                                displayBookingId = response.optString("displayBookingId");
                                bookTime = response.optString("bookTime");
                                paymentType = response.optInt("paymentType");
                                finalAmount = response.optDouble("finalAmount");
                                rating = response.optInt("ratings");
                                dropAddress = response.optString("dropAddress");
                                passengerContactNo = response.optString("passengerContactNo");
                                passengerName = response.optString("passengerName");
                                pickupAddress = response.optString("pickupAddress");

                                fare = response.optInt("fareId");
                                pickupCity = response.optString("pickCity");
                                dropCity = response.optString("dropCity");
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
                                dropCityLat = response.optDouble("dropCityLat");
                                dropCityLong = response.optDouble("dropCityLong");
                                isCancelRide = response.optString("isCancelRide");
                                travelTime = response.optString("travelTime");

                                // The same cancellable status list as in fetchRideDetail and the
                                // Cancel click; a terminal status stops the timer from inside its
                                // own tick.
                                if ("0".equalsIgnoreCase(bookStatus)
                                        || "1".equalsIgnoreCase(bookStatus)
                                        || "5".equalsIgnoreCase(bookStatus)
                                        || "6".equalsIgnoreCase(bookStatus)
                                        || "7".equalsIgnoreCase(bookStatus)
                                        || "9".equalsIgnoreCase(bookStatus)) {
                                    cancelButton.setVisibility(View.VISIBLE);
                                } else {
                                    cancelButton.setVisibility(View.GONE);
                                    trackDriverButton.setVisibility(View.GONE);
                                    modifyButton.setVisibility(View.GONE);
                                    callImage.setVisibility(View.VISIBLE);
                                    stopPolling();
                                }

                                // The status comparison is repeated on each tick, so the list is
                                // flagged as soon as any poll sees a change, and the flag stays
                                // set once it has been set.
                                if (AppState.fromScreen.equalsIgnoreCase("myridelist") && Integer.parseInt(bookStatus) != originalRideStatus) {
                                    needsListRefresh = true;
                                }

                                bookingIdText.setText(getResources().getString(R.string.display_booking_id, displayBookingId));
                                if (carType.equalsIgnoreCase("hatchback")) {
                                    carImage.setImageResource(R.drawable.hatchback);
                                } else if (carType.equalsIgnoreCase("sedan")) {
                                    carImage.setImageResource(R.drawable.sedan);
                                } else if (carType.equalsIgnoreCase("suv")) {
                                    carImage.setImageResource(R.drawable.suv);
                                } else {
                                    carImage.setImageResource(R.drawable.sedan);
                                }
                                showRatingStars(rating);
                                if (rideStatus.equalsIgnoreCase("Reached at location") || rideStatus.equalsIgnoreCase("In Progress")) {
                                    otpLayout.setVisibility(View.VISIBLE);
                                    endOtp = response.optString("endOtp");
                                    startOtp = response.optString("startOtp");
                                    if (startOtp.equalsIgnoreCase("null")) {
                                        startOtpText.setText("-");
                                    } else {
                                        startOtpText.setText(startOtp);
                                    }
                                    if (endOtp.equalsIgnoreCase("null")) {
                                        endOtpText.setText("-");
                                    } else {
                                        endOtp = response.optString("endOtp");
                                        endOtpText.setText(endOtp);
                                    }
                                } else {
                                    otpLayout.setVisibility(View.GONE);
                                }

                                //This block of code will enable and disable track driver button
                                if (rideStatus.equalsIgnoreCase("Reached at location") || rideStatus.equalsIgnoreCase("Going towards location ")) {
                                    trackDriverButton.setVisibility(View.VISIBLE);
                                } else {
                                    trackDriverButton.setVisibility(View.GONE);
                                }

                                routeText.setText(getResources().getString(R.string.local_package_name, subPackageName));
                                rideStatusText.setText(rideStatus);
                                passengerNameText.setText(passengerName);
                                mobileText.setText(passengerContactNo);
                                pickupTimeText.setText(AppUtils.formatDateTimeWithSeconds(bookTime));
                                pickupFromText.setText(pickupAddress);

                                // Same driver handling as the first fetch: the notification
                                // preferences can show the track button, and the call icon needs a
                                // driver number plus rideType 1 until the layout block below sets
                                // it again.
                                JSONObject jsonObjDriver = response.optJSONObject("isDriver");
                                int currentDriverStatus = jsonObjDriver.optInt("driverStatus");
                                LocalPackageDetailFragment.this.driverStatus = jsonObjDriver.optInt("driverStatus");
                                if (currentDriverStatus == 1) {
                                    String notified = PrefsHelper.getString(appContext, "false", "false");
                                    String notifiedId = PrefsHelper.getString(appContext, "gcmbookid", "");
                                    if (notified.equalsIgnoreCase("true")) {
                                        if (book_id.equalsIgnoreCase(notifiedId) && driverStatus == 1) {
                                            trackDriverButton.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    String driverName = jsonObjDriver.optString("driverName");
                                    driverContact = jsonObjDriver.optString("driverContact");
                                    driverNameText.setText(driverName);
                                    if (TextUtils.isEmpty(driverContact)) {
                                        callImage.setVisibility(View.INVISIBLE);

                                    } else {
                                        if (rideType == 1) {
                                            callImage.setVisibility(View.VISIBLE);
                                        } else {
                                            callImage.setVisibility(View.INVISIBLE);
                                        }
                                    }
                                } else {
                                    driverNameText.setText("Driver to be assigned");
                                    callImage.setVisibility(View.INVISIBLE);
                                }

                                JSONObject jsonObjectCar = response.optJSONObject("isCar");
                                int carStatus = jsonObjectCar.optInt("carStatus");
                                if (carStatus == 1) {
                                    String carModel = jsonObjectCar.optString("carModel");
                                    String carNumber = jsonObjectCar.optString("carNumber");
                                    carDetailText.setText(getResources().getString(R.string.car_detail, carNumber, carModel));
                                    carDetailText.setVisibility(View.VISIBLE);
                                } else {
                                    carDetailText.setText("Car to be assigned");
                                    carDetailText.setVisibility(View.GONE);
                                }
                                // The same layout choice as in fetchRideDetail, run on every poll
                                // so the screen changes from upcoming to completed or cancelled
                                // without any user action.
                                if (AppUtils.isAllowedCode(bookStatus)) {
                                    //if status is not cancel and completed
                                    upcomingButtonsLayout.setVisibility(View.VISIBLE);
                                    completedButtonsLayout.setVisibility(View.GONE);
                                    ratingLayout.setVisibility(View.GONE);
                                    emailInvoiceLayout.setVisibility(View.GONE);
                                    priceText.setVisibility(View.VISIBLE);
                                    priceText.setText(fareStructure);
                                    if (TextUtils.isEmpty(driverContact)) {
                                        callImage.setVisibility(View.INVISIBLE);
                                    } else {
                                        callImage.setVisibility(View.VISIBLE);
                                    }

                                    driverViewLayout.setVisibility(View.VISIBLE);
                                    rideStatusText.setVisibility(View.GONE);
                                    cancelledImage.setVisibility(View.GONE);
                                } else {
                                    //if status is cancelled or completed
                                    upcomingButtonsLayout.setVisibility(View.GONE);
                                    completedButtonsLayout.setVisibility(View.VISIBLE);
                                    callImage.setVisibility(View.INVISIBLE);
                                    if (AppUtils.isEligibleCode(bookStatus)) {
                                        //if status is completed
                                        trackDriverButton.setVisibility(View.GONE);
                                        priceText.setVisibility(View.VISIBLE);
                                        priceText.setText(fareStructure);
                                        ratingLayout.setVisibility(View.VISIBLE);
                                        emailInvoiceLayout.setVisibility(View.VISIBLE);
                                        driverViewLayout.setVisibility(View.VISIBLE);
                                        rideStatusText.setVisibility(View.VISIBLE);
                                        cancelledImage.setVisibility(View.GONE);
                                    } else {
                                        //if ride status is cancelled
                                        priceText.setVisibility(View.GONE);
                                        ratingLayout.setVisibility(View.GONE);
                                        emailInvoiceLayout.setVisibility(View.GONE);
                                        driverViewLayout.setVisibility(View.GONE);
                                        rideStatusText.setVisibility(View.GONE);
                                        cancelledImage.setVisibility(View.VISIBLE);
                                    }
                                }
                            }

                        } else {
                            enableButtons();
                            String strErrorMessage = response.optString("message");
                            AppUtils.showToast(getActivity(), strErrorMessage);
                        }
                    } else {
                        showErrorState("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
                    }
                    enableButtons();
                } catch (Exception exp) {
                    exp.printStackTrace();
                    enableButtons();
                    showErrorState("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
                }
            }
        });
    }

    /**
     * Swaps the action layouts for the error panel. Callbacks can arrive after the fragment has
     * been removed, so nothing is touched unless it is still attached. showContent undoes these
     * changes when Try Again is pressed.
     */
    private void showErrorState(String errorMessage) {

        if (isAdded()) {
            enableActionButtons();
            backImage.setVisibility(View.INVISIBLE);
            errorDialogLayout.setVisibility(View.VISIBLE);
            emailInvoiceLayout.setVisibility(View.GONE);
            upcomingButtonsLayout.setVisibility(View.GONE);
            completedButtonsLayout.setVisibility(View.GONE);
            errorMessageText.setText(errorMessage);
        }
    }

    /**
     * Binds every view from rootView, so it must run after inflation and before anything touches
     * the views. cancel, modify, rebook and track start hidden, and the first detail response
     * decides which of them appear.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initViews() {
        // Sets the static appContext before loadRideDetails needs it for the token read in
        // fetchRideDetail.
        appContext = getActivity();
        buttonAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.save_button_anim);
        starOneButton = (ImageButton) rootView.findViewById(R.id.localpackage_detail_btn_star_one);
        starTwoButton = (ImageButton) rootView.findViewById(R.id.localpackage_detail_btn_star_two);
        starThreeButton = (ImageButton) rootView.findViewById(R.id.localpackage_detail_btn_star_three);
        starFourButton = (ImageButton) rootView.findViewById(R.id.localpackage_detail_btn_star_four);
        starFiveButton = (ImageButton) rootView.findViewById(R.id.localpackage_detail_btn_star_five);
        carImage = (ImageView) rootView.findViewById(R.id.localpackage_detail_img_car);
        routeText = (TextView) rootView.findViewById(R.id.localpackage_detail_tv_route);
        rideStatusText = (TextView) rootView.findViewById(R.id.localpackage_detail_tv_ride_status);
        bookingIdText = (TextView) rootView.findViewById(R.id.localpackage_detail_tv_booking_id);
        passengerNameText = (TextView) rootView.findViewById(R.id.localpackage_detail_tv_passanger_name);
        mobileText = (TextView) rootView.findViewById(R.id.localpackage_detail_tv_mobile_no);
        pickupTimeText = (TextView) rootView.findViewById(R.id.localpackage_detail_tv_pickup_time_date);
        pickupFromText = (TextView) rootView.findViewById(R.id.localpackage_detail_tv_pickup_from);
        priceText = (TextView) rootView.findViewById(R.id.localpackage_detail_tv_price);
        ratingLayout = (LinearLayout) rootView.findViewById(R.id.localpackage_detail_lin_rating);
        driverNameText = (TextView) rootView.findViewById(R.id.localpackage_detail_tv_driver_name);
        carDetailText = (TextView) rootView.findViewById(R.id.localpackage_detail_tv_car_detaill);
        endOtpText = (TextView) rootView.findViewById(R.id.localpackage_detail_tv_end_otp);
        startOtpText = (TextView) rootView.findViewById(R.id.localpackage_detail_tv_start_opt);
        callImage = (ImageView) rootView.findViewById(R.id.localpackage_detail_img_call);
        trackDriverButton = (Button) rootView.findViewById(R.id.fragment_localpackage_detail_btn_track_driver);
        rebookButton = (Button) rootView.findViewById(R.id.localpackage_detail_btn_rebook);
        modifyButton = (Button) rootView.findViewById(R.id.ride_detail_btn_modify);
        cancelButton = (Button) rootView.findViewById(R.id.ride_detail_btn_cancel);
        modifyButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        rebookButton.setVisibility(View.GONE);
        upcomingButtonsLayout = (LinearLayout) rootView.findViewById(R.id.ride_detail_lin_upcoming_btns);
        completedButtonsLayout = (LinearLayout) rootView.findViewById(R.id.ride_detail_lin_completed_btns);
        otpLayout = (LinearLayout) rootView.findViewById(R.id.activity_layout_start_end_otp);
        emailInvoiceLayout = (LinearLayout) rootView.findViewById(R.id.fragment_localpackage_detail_ll_emailInvoice);
        backLayout = (LinearLayout) rootView.findViewById(R.id.fragment_localpackage_detail_ll_back);
        backImage = (ImageView) rootView.findViewById(R.id.fragment_localpackage_detail_img_back);
        errorDialogLayout = (LinearLayout) rootView.findViewById(R.id.fragment_localpackage_detail_ll_error_dialog);
        errorMessageText = (TextView) rootView.findViewById(R.id.activity_error_dialog_tv_error_message);
        tryAgainButton = (Button) rootView.findViewById(R.id.activity_error_dialog_btn_try_again);
        callHelplineButton = (Button) rootView.findViewById(R.id.activity_error_dialog_btn_call_helpline);
        dialogCancelButton = (Button) rootView.findViewById(R.id.activity_error_dialog_btn_cancel);

        trackDriverButton.setVisibility(View.GONE);
        driverViewLayout = (RelativeLayout) rootView.findViewById(R.id.localpackage_detail_rr_driver_view);
        cancelledImage = (ImageView) rootView.findViewById(R.id.localpackage_detail_img_cancelled);

        Drawable backIcon = ContextCompat.getDrawable(getActivity(), R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        // The back arrow is tinted with the dark text colour; SRC_ATOP recolours only the arrow's
        // opaque pixels.
        backIcon.setColorFilter(ContextCompat.getColor(getActivity(), R.color.text_dark_color), PorterDuff.Mode.SRC_ATOP);

        // setBackground exists from API 16; older devices use the deprecated setBackgroundDrawable
        // with the same drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            backImage.setBackground(backIcon);
        } else {
            backImage.setBackgroundDrawable(backIcon);
        }

        // rating is still 0 here, so all stars start empty until a response supplies the stored
        // rating.
        showRatingStars(rating);
    }

    /**
     * The star helpers are reached from network callbacks and animation listeners, so each one
     * checks that the fragment is still attached before setting images.
     */
    private void fillOneStar() {
        if (isAdded()) {
            starOneButton.setImageResource(R.drawable.foregroundstar);
            starTwoButton.setImageResource(R.drawable.backgroundstar);
            starThreeButton.setImageResource(R.drawable.backgroundstar);
            starFourButton.setImageResource(R.drawable.backgroundstar);
            starFiveButton.setImageResource(R.drawable.backgroundstar);
        }
    }

    private void fillTwoStars() {
        if (isAdded()) {
            starOneButton.setImageResource(R.drawable.foregroundstar);
            starTwoButton.setImageResource(R.drawable.foregroundstar);
            starThreeButton.setImageResource(R.drawable.backgroundstar);
            starFourButton.setImageResource(R.drawable.backgroundstar);
            starFiveButton.setImageResource(R.drawable.backgroundstar);
        }
    }

    private void fillThreeStars() {
        if (isAdded()) {
            starOneButton.setImageResource(R.drawable.foregroundstar);
            starTwoButton.setImageResource(R.drawable.foregroundstar);
            starThreeButton.setImageResource(R.drawable.foregroundstar);
            starFourButton.setImageResource(R.drawable.backgroundstar);
            starFiveButton.setImageResource(R.drawable.backgroundstar);
        }
    }

    private void fillFourStars() {
        if (isAdded()) {
            starOneButton.setImageResource(R.drawable.foregroundstar);
            starTwoButton.setImageResource(R.drawable.foregroundstar);
            starThreeButton.setImageResource(R.drawable.foregroundstar);
            starFourButton.setImageResource(R.drawable.foregroundstar);
            starFiveButton.setImageResource(R.drawable.backgroundstar);
        }

    }

    private void fillFiveStars() {
        if (isAdded()) {
            starOneButton.setImageResource(R.drawable.foregroundstar);
            starTwoButton.setImageResource(R.drawable.foregroundstar);
            starThreeButton.setImageResource(R.drawable.foregroundstar);
            starFourButton.setImageResource(R.drawable.foregroundstar);
            starFiveButton.setImageResource(R.drawable.foregroundstar);
        }
    }

    /**
     * All five stars empty; used for a rating of 0.
     */
    private void clearStars() {
        if (isAdded()) {
            starOneButton.setImageResource(R.drawable.backgroundstar);
            starTwoButton.setImageResource(R.drawable.backgroundstar);
            starThreeButton.setImageResource(R.drawable.backgroundstar);
            starFourButton.setImageResource(R.drawable.backgroundstar);
            starFiveButton.setImageResource(R.drawable.backgroundstar);
        }
    }

    /**
     * The first load, run once from onCreateView. When offline it shows the error panel without
     * starting the timer, and Try Again's reload (actionType 0) fetches once without starting it
     * either.
     */
    private void loadRideDetails() {
        if (isAdded()) {
            if (connectivityChecker.isConnected()) {
                fetchRideDetail(userId, bookId);
                startPolling();
            } else {
                showErrorState("There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
            }
        }
    }

    /**
     * Runs after loadRideDetails; the first response arrives asynchronously, so the listeners are
     * in place before it can be shown.
     */
    private void setClickListeners() {
        trackDriverButton.setOnClickListener(this);
        emailInvoiceLayout.setOnClickListener(this);
        rebookButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        modifyButton.setOnClickListener(this);
        callImage.setOnClickListener(this);
        starOneButton.setOnClickListener(this);
        starTwoButton.setOnClickListener(this);
        starThreeButton.setOnClickListener(this);
        starFourButton.setOnClickListener(this);
        starFiveButton.setOnClickListener(this);
        tryAgainButton.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        dialogCancelButton.setOnClickListener(this);
        callHelplineButton.setOnClickListener(this);
    }

    /**
     * Collects an address when none is stored. An empty or invalid entry only toasts and keeps the
     * dialog open. A valid one closes it and, when online, stores the address in userEmail so Try
     * Again (actionType 2) can resend, then sends with isMailReq "1".
     */
    private void showEmailDialog() {

        tracker.setScreenName("View Local Package Email Popup");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        View view = View.inflate(getActivity(), R.layout.dialog_email_enter, null);
        FontUtils.setCustomFont(view, getActivity().getAssets());
        builder.setView(view);
        final AppCompatEditText emailEditText = (AppCompatEditText) view.findViewById(R.id.dialog_email_edt_email);
        Button cancelButton = (Button) view.findViewById(R.id.dialog_email_btn_cancel);
        Button submitButton = (Button) view.findViewById(R.id.dialog_email_btn_submit);
        TextInputLayout mobileInputLayout = (TextInputLayout) view.findViewById(R.id.dialog_email_text_input_layout_email);
        // The typeface field was loaded in onCreateView and styles the floating hint here.
        mobileInputLayout.setTypeface(typeface);

        final AlertDialog emailDialog = builder.create();
        // Only the dialog's own buttons close it; taps outside are ignored.
        emailDialog.setCanceledOnTouchOutside(false);
        emailDialog.show();

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                tracker.set("&uid", customerId);
                tracker.send(new HitBuilders.EventBuilder().setCategory(customerId)
                        .setAction("On Local Package Email Popup")
                        .setLabel("Pressed Cancel Button").build());

                emailDialog.dismiss();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Surrounding spaces are trimmed, so an entry of only spaces counts as empty.
                String emailId = emailEditText.getText().toString().trim();
                if (TextUtils.isEmpty(emailId)) {
                    AppUtils.showToast(getActivity(), "Input fields should not be blank");
                } else if (!AppUtils.isValidEmail(emailId)) {
                    AppUtils.showToast(getActivity(), "Please enter a valid email address");
                } else {
                    emailDialog.dismiss();
                    if (connectivityChecker.isConnected()) {
                        tracker.set("&uid", customerId);
                        tracker.send(new HitBuilders.EventBuilder().setCategory(customerId)
                                .setAction("On Local Package Email Popup")
                                .setLabel("Pressed Submit Button").build());

                        tracker.set("&uid", customerId);
                        tracker.send(new HitBuilders.EventBuilder().setCategory(customerId)
                                .setAction("On Local Package Ride Detail Screen")
                                .setLabel("Pressed Email Invoice Button").build());
                        userEmail = emailId;
                        sendInvoice(bookId, emailId, "1");
                    } else {
                        AppUtils.showToast(getActivity(), "There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
                    }
                }
            }
        });
    }

    /**
     * Starts the shared refresh timer once: while pollTimer is non-null further calls do nothing.
     * The first refresh comes after 1000 ms and then every 3000 ms, so a start at time 0 refreshes
     * at 1 s, 4 s, 7 s and so on. Each tick checks connectivity on the handler's thread and either
     * refreshes or shows the error panel.
     */
    private void startPolling() {
        try {
            if (pollTimer == null) {
                pollTimer = new Timer();
                pollTask = new TimerTask() {
                    @Override
                    public void run() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (connectivityChecker.isConnected()) {
                                    refreshRideDetail(userId, bookId);
                                } else {
                                    showErrorState("There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
                                }

                            }
                        });

                    }
                };
                // scheduleAtFixedRate times each run from the original start, so runs delayed by a
                // busy thread are caught up rather than shifted later.
                pollTimer.scheduleAtFixedRate(pollTask, 1000, 3000); // 1 second has 1000 milli seconds
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Ends polling. It is called when a response shows a terminal status, when Cancel finds the
     * booking no longer cancellable, from navigateBack and from onDestroyView. Clearing both
     * static fields lets the next startPolling build a new timer. With no timer running, the first
     * dereference throws and the catch absorbs it.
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
     * Opens the rebook screen after a modify-cancel has succeeded, using request code 10. The
     * model is built from the fields of the last response, so the new booking starts from the same
     * cities, addresses, car and package. Code 10 differs from the Rebook button's 7 because here
     * the old booking is already gone, so backing out also leaves this screen.
     */
    private void openRebook() {
        if (isAdded()) {
            tracker.set("&uid", customerId);
            tracker.send(new HitBuilders.EventBuilder().setCategory(customerId)
                    .setAction("On Local Package Ride Detail Screen")
                    .setLabel("Pressed Rebook Button").build());
            RideDetails detailModel = new RideDetails();

            detailModel.setFareId(fare);
            detailModel.setCarType(carType);
            detailModel.setBaseAmount(baseFareAmount);
            detailModel.setServiceTax(serviceTax);
            detailModel.setTollTaxAmount(tollTaxAmount);
            detailModel.setTripType(tripType);
            detailModel.setPassengerName(passengerName);
            detailModel.setPassengerContactNo(passengerContactNo);
            detailModel.setPickupCityId(pickUpCityId);
            detailModel.setPickupCityName(pickupCity);
            detailModel.setPickupAddress(pickupAddress);
            detailModel.setPickupCityLat(pickupCityLat);
            detailModel.setPickupCityLong(pickupCityLong);
            detailModel.setDropCityId(dropCityId);
            detailModel.setDropCityName(dropCity);
            detailModel.setDropAddress(dropAddress);
            detailModel.setDropCityLat(dropCityLat);
            detailModel.setDropCityLong(dropCityLong);
            detailModel.setPackageId(subPackageId);
            detailModel.setPackageName(subPackageName);
            detailModel.setFinalAmount(finalAmount);

            // The action buttons stay disabled while the rebook screen is open; onActivityResult
            // re-enables them only for request codes it does not handle.
            disableActionButtons();
            Intent intent = new Intent(getActivity(), LocalPackageRebookActivity.class);
            intent.putExtra("ride_detail_model", detailModel);
            intent.putExtra("journeyHour", travelTime);
            startActivityForResult(intent, 10);
        }
    }

    /**
     * Turns off the invoice, rebook, cancel and modify controls and shows the shared progress
     * dialog; every network path calls enableButtons to undo it. The isAdded guard covers calls
     * that come from callbacks.
     */
    private void disableButtons() {
        if (isAdded()) {
            emailInvoiceLayout.setEnabled(false);
            rebookButton.setEnabled(false);
            cancelButton.setEnabled(false);
            modifyButton.setEnabled(false);
            AppUtils.showProgress(getActivity());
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
     * Starts CancelReasonActivity with request code 11. That screen makes the cancel call itself
     * and returns its JSON, which handleCancelReasonResult reads.
     */
    private void openCancelReason() {
        Intent intent = new Intent(getContext(), CancelReasonActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("bookId", bookId);
        intent.putExtra("isCancelClick", cancelClicked);
        startActivityForResult(intent, 11);
    }

    /**
     * Asks the user to confirm a change of booking, with text built from the stored full name and
     * the formatted booking id. Yes cancels the booking with reason id 0 and reason "modify" and
     * isCancelClick false, so a success goes on to the rebook screen. No sets actionType back to
     * 0, so a later Try Again reloads the detail instead of cancelling.
     */
    private void showModifyDialog() {

        String dialogMessage = getResources().getString(R.string.modify_dialog_msg, PrefsHelper.getString(
                getActivity(), "user_full_name", ""), getResources().getString(
                R.string.display_booking_id, displayBookingId));

        SpannableString spannedDialogMsg = new SpannableString(dialogMessage);
        // One span covers the whole text, from 0 to its length, so the dialog message uses the
        // screen's font.
        spannedDialogMsg.setSpan(
                new CustomTypefaceSpan("", typeface),
                0,
                spannedDialogMsg.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        AlertDialog.Builder modifyDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        modifyDialogBuilder.setMessage(spannedDialogMsg);
        modifyDialogBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                pendingAction = new RideAction.ActionBuilder();
                pendingAction.setReason("modify");
                pendingAction.setId(0);
                if (connectivityChecker.isConnected()) {
                    cancelRide(userId, bookId, false);
                } else {
                    AppUtils.showToast(getActivity(), "There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
                }

            }
        });
        modifyDialogBuilder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                actionType = 0;
            }
        });

        AlertDialog modifyDialog = modifyDialogBuilder.create();
        // The Back key does not close this dialog; only Yes or No does.
        modifyDialog.setCancelable(false);
        modifyDialog.show();

        // getButton returns the buttons only once the dialog is showing, so they are recoloured
        // after show(), and the null checks guard a dialog that did not build them.
        Button buttonNo = modifyDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        Button buttonYes = modifyDialog.getButton(DialogInterface.BUTTON_POSITIVE);

        if (buttonNo != null) {
            buttonNo.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_light_color));
        }

        if (buttonYes != null) {
            buttonYes.setTextColor(ContextCompat.getColor(getActivity(), R.color.app_color));
        }
    }

    /**
     * Reverses showErrorState before Try Again runs. The invoice row is worked out again from
     * bookStatus: an allowed status hides it, an eligible one shows it, and any other hides it.
     * Both button layouts are shown here and the next response narrows them down.
     */
    private void showContent() {

        if (isAdded()) {
            disableActionButtons();
            backImage.setVisibility(View.VISIBLE);
            errorDialogLayout.setVisibility(View.GONE);
            emailInvoiceLayout.setVisibility(AppUtils.isAllowedCode(bookStatus) ? View.GONE : (AppUtils.isEligibleCode(bookStatus) ? View.VISIBLE : View.GONE));
            upcomingButtonsLayout.setVisibility(View.VISIBLE);
            completedButtonsLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The null checks let this run before initViews has bound the buttons or after they are gone.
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
     * Leaves the screen. It stops the shared timer, and when the screen was opened from the ride
     * list it passes needsListRefresh to the target MyRidesFragment. It then clears fromScreen,
     * turns swiping back on for the dashboard pager and pops this fragment.
     */
    public void navigateBack() {
        if (isAdded()) {
            if (pollTimer != null) {
                stopPolling();
            }

            if (AppState.fromScreen.equalsIgnoreCase("myridelist")) {
                try {
                    // The target is cast to MyRidesFragment, so a target of another type throws,
                    // the catch absorbs it and the list is not told to reload.
                    if (getTargetFragment() != null) {
                        ((MyRidesFragment) getTargetFragment()).refreshChildFragments(needsListRefresh);
                        AppUtils.hideDashboardProgress(getActivity());
                    }
                } catch (Exception exp) {
                    exp.printStackTrace();
                }

            }
            enableButtons();
            // fromScreen is cleared so that later screens do not inherit the ride-list origin set
            // by this one.
            AppState.fromScreen = "";
            DashBoardActivity.viewPager.setmViewPagerSwipe(true);
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Request 7 comes from the Rebook button and is handled only on RESULT_OK with data. Request
     * 10 comes from the rebook after a modify and request 11 from the cancel-reason screen; for
     * both of these anything other than a successful result also leaves the screen. Any other
     * result, including a cancelled request 7, just re-enables the action buttons.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 7 && resultCode == Activity.RESULT_OK && data != null) {
            if (isAdded()) {
                handleBookingConfirmResult(data);
            }
        } else if (requestCode == 10) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                handleBookingConfirmResult(data);
            } else {
                navigateBack();
            }
        } else if (requestCode == 11) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                handleCancelReasonResult(data);
            } else {
                navigateBack();
            }
        } else {
            enableActionButtons();
        }
    }

    @Override
    public void onClick(View v) {
        // Every view registered in setClickListeners comes through here; ids with no case fall to
        // default and are ignored.
        switch (v.getId()) {
            case R.id.activity_error_dialog_btn_cancel:
                System.exit(0);
                break;
            // Restores the normal layout, restarts the background services, then replays the
            // action recorded in actionType. Each replay first checks connectivity and shows the
            // error panel again when offline.
            case R.id.activity_error_dialog_btn_try_again:
                if (isAdded()) {
                    showContent();
                    AppUtils.startBackgroundServices(getActivity());
                    disableActionButtons();
                    switch (actionType) {
                        case 0:
                            if (connectivityChecker.isConnected()) {
                                fetchRideDetail(userId, bookId);
                            } else {
                                showErrorState("There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
                            }
                            break;
                        case 1:
                            if (connectivityChecker.isConnected()) {
                                cancelRide(userId, bookId, cancelClicked);
                            } else {
                                showErrorState("There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
                            }
                            break;
                        case 2:
                            if (connectivityChecker.isConnected()) {
                                sendInvoice(bookId, userEmail, "0");
                            } else {
                                showErrorState("There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
                            }
                            break;
                        case 3:
                            if (connectivityChecker.isConnected()) {
                                giveRideFeedback(bookId, ratingChoice);
                            } else {
                                showErrorState("There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;
            case R.id.activity_error_dialog_btn_call_helpline:
                // The helpline number comes from preferences with no fallback here; Uri.fromParts
                // escapes the number for the tel scheme.
                String callSupportNo = PrefsHelper.getString(appContext, "configuration_call_support", "");
                Intent intentHelpline = new Intent(Intent.ACTION_DIAL, Uri.fromParts(
                        "tel", callSupportNo, null));
                startActivity(intentHelpline);
                break;
            case R.id.fragment_localpackage_detail_ll_back:
                if (isAdded()) {
                    tracker.set("&uid", customerId);
                    tracker.send(new HitBuilders.EventBuilder().setCategory(customerId)
                            .setAction("On Local Package Ride Detail Screen")
                            .setLabel("Pressed Back Button").build());
                    navigateBack();
                }
                break;
            case R.id.fragment_localpackage_detail_btn_track_driver:
                if (isAdded()) {
                    // The navigation flag is cleared before NavigationActivity starts, which
                    // receives the book id to track.
                    AppState.navigationFlag = false;
                    Intent navigationIntent = new Intent(getActivity(), NavigationActivity
                            .class);
                    navigationIntent.putExtra("bookId", bookId);
                    startActivity(navigationIntent);
                }
                break;
            // actionType 2 is recorded first so a failed send can be retried. With no stored
            // address the dialog asks for one; otherwise the stored address is used with isMailReq
            // "0" once connectivity is confirmed.
            case R.id.fragment_localpackage_detail_ll_emailInvoice:
                if (isAdded()) {
                    actionType = 2;
                    String user_email = PrefsHelper.getString(getActivity(), "user_email", "");
                    if (TextUtils.isEmpty(user_email)) {
                        showEmailDialog();
                    } else {
                        if (connectivityChecker.isConnected()) {
                            tracker.set("&uid", customerId);
                            tracker.send(new HitBuilders.EventBuilder().setCategory(customerId)
                                    .setAction("On Local Package Ride Detail Screen")
                                    .setLabel("Pressed Email Invoice Button").build());
                            sendInvoice(bookId, user_email, "0");
                        } else {
                            AppUtils.showToast(getActivity(), "There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
                        }
                    }
                }
                break;
            // Each star button follows the same steps with its own value. It records actionType 3
            // and ratingChoice for Try Again, redraws the stars when the tap animation starts, and
            // posts the new value only when it differs from the stored rating. For example, with
            // rating 1 a tap on star one does nothing, and when offline the old stars come back
            // with a toast.
            case R.id.localpackage_detail_btn_star_one:
                if (isAdded()) {
                    actionType = 3;
                    ratingChoice = 1;
                    tracker.set("&uid", customerId);
                    tracker.send(new HitBuilders.EventBuilder().setCategory(customerId)
                            .setAction("On Local Package Ride Detail Screen")
                            .setLabel("Pressed Rating Button").build());
                    // buttonAnimation is one object shared by all five stars, so each tap replaces
                    // its listener with one that draws this star's value.
                    buttonAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            showRatingStars(1);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    if (rating != 1) {
                        if (connectivityChecker.isConnected()) {
                            starOneButton.startAnimation(buttonAnimation);
                            giveRideFeedback(bookId, 1);
                        } else {
                            showRatingStars(rating);
                            AppUtils.showToast(getActivity(), "There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
                        }
                    }
                }
                break;
            // Same flow as star one, with the value 2.
            case R.id.localpackage_detail_btn_star_two:
                if (isAdded()) {
                    actionType = 3;
                    ratingChoice = 2;
                    tracker.set("&uid", customerId);
                    tracker.send(new HitBuilders.EventBuilder().setCategory(customerId)
                            .setAction("On Local Package Ride Detail Screen")
                            .setLabel("Pressed Rating Button").build());
                    buttonAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            showRatingStars(2);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    if (rating != 2) {
                        if (connectivityChecker.isConnected()) {
                            starTwoButton.startAnimation(buttonAnimation);
                            giveRideFeedback(bookId, 2);
                        } else {
                            showRatingStars(rating);
                            AppUtils.showToast(getActivity(), "There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
                        }
                    }
                }
                break;
            // Same flow as star one, with the value 3.
            case R.id.localpackage_detail_btn_star_three:
                if (isAdded()) {
                    actionType = 3;
                    ratingChoice = 3;
                    tracker.set("&uid", customerId);
                    tracker.send(new HitBuilders.EventBuilder().setCategory(customerId)
                            .setAction("On Local Package Ride Detail Screen")
                            .setLabel("Pressed Rating Button").build());
                    buttonAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            showRatingStars(3);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    if (rating != 3) {
                        if (connectivityChecker.isConnected()) {
                            starThreeButton.startAnimation(buttonAnimation);
                            giveRideFeedback(bookId, 3);
                        } else {
                            showRatingStars(rating);
                            AppUtils.showToast(getActivity(), "There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
                        }
                    }
                }
                break;
            // Same flow as star one, with the value 4.
            case R.id.localpackage_detail_btn_star_four:
                if (isAdded()) {
                    actionType = 3;
                    ratingChoice = 4;
                    tracker.set("&uid", customerId);
                    tracker.send(new HitBuilders.EventBuilder().setCategory(customerId)
                            .setAction("On Local Package Ride Detail Screen")
                            .setLabel("Pressed Rating Button").build());
                    buttonAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            showRatingStars(4);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    if (rating != 4) {
                        if (connectivityChecker.isConnected()) {
                            starFourButton.startAnimation(buttonAnimation);
                            giveRideFeedback(bookId, 4);
                        } else {
                            showRatingStars(rating);
                            AppUtils.showToast(getActivity(), "There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
                        }
                    }
                }
                break;
            // Same flow as star one, with the value 5.
            case R.id.localpackage_detail_btn_star_five:
                if (isAdded()) {
                    actionType = 3;
                    ratingChoice = 5;
                    tracker.set("&uid", customerId);
                    tracker.send(new HitBuilders.EventBuilder().setCategory(customerId)
                            .setAction("On Local Package Ride Detail Screen")
                            .setLabel("Pressed Rating Button").build());
                    buttonAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            showRatingStars(5);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    if (rating != 5) {
                        if (connectivityChecker.isConnected()) {
                            starFiveButton.startAnimation(buttonAnimation);
                            giveRideFeedback(bookId, 5);
                        } else {
                            showRatingStars(rating);
                            AppUtils.showToast(getActivity(), "There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
                        }
                    }
                }
                break;
            // Opens the dialer with driverContact from the last response; the icon is only visible
            // when that value is non-empty.
            case R.id.localpackage_detail_img_call:
                if (isAdded()) {
                    tracker.set("&uid", customerId);
                    tracker.send(new HitBuilders.EventBuilder().setCategory(customerId)
                            .setAction("On Local Package Ride Detail Screen")
                            .setLabel("Pressed Driver Call Button").build());
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", driverContact, null)));
                }
                break;
            // Checks the status list again at tap time, because a poll may have moved the booking
            // on since the button appeared. A cancellable booking opens the reason screen in
            // Cancel mode. Otherwise the screen switches to its terminal controls and polling
            // stops.
            case R.id.ride_detail_btn_cancel:
                if (isAdded()) {
                    if ("0".equalsIgnoreCase(bookStatus)
                            || "1".equalsIgnoreCase(bookStatus)
                            || "5".equalsIgnoreCase(bookStatus)
                            || "6".equalsIgnoreCase(bookStatus)
                            || "7".equalsIgnoreCase(bookStatus)
                            || "9".equalsIgnoreCase(bookStatus)) {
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
            // actionType 1 makes a failed modify-cancel retryable through Try Again.
            case R.id.ride_detail_btn_modify:
                if (isAdded()) {
                    if (isAdded()) {
                        actionType = 1;
                        showModifyDialog();
                    }
                }
                break;
            // Builds the same rebook model as openRebook, but with request code 7, so backing out
            // of the rebook screen keeps this booking on screen.
            case R.id.localpackage_detail_btn_rebook:
                if (isAdded()) {
                    tracker.set("&uid", customerId);
                    tracker.send(new HitBuilders.EventBuilder().setCategory(customerId)
                            .setAction("On Local Package Ride Detail Screen")
                            .setLabel("Pressed Rebook Button").build());
                    RideDetails detailModel = new RideDetails();

                    detailModel.setFareId(fare);
                    detailModel.setCarType(carType);
                    detailModel.setBaseAmount(baseFareAmount);
                    detailModel.setServiceTax(serviceTax);
                    detailModel.setTollTaxAmount(tollTaxAmount);
                    detailModel.setTripType(tripType);
                    detailModel.setPassengerName(passengerName);
                    detailModel.setPassengerContactNo(passengerContactNo);
                    detailModel.setPickupCityId(pickUpCityId);
                    detailModel.setPickupCityName(pickupCity);
                    detailModel.setPickupAddress(pickupAddress);
                    detailModel.setPickupCityLat(pickupCityLat);
                    detailModel.setPickupCityLong(pickupCityLong);
                    detailModel.setDropCityId(dropCityId);
                    detailModel.setDropCityName(dropCity);
                    detailModel.setDropAddress(dropAddress);
                    detailModel.setDropCityLat(dropCityLat);
                    detailModel.setDropCityLong(dropCityLong);
                    detailModel.setPackageId(subPackageId);
                    detailModel.setPackageName(subPackageName);
                    detailModel.setFinalAmount(finalAmount);

                    disableActionButtons();
                    Intent intent = new Intent(getActivity(), LocalPackageRebookActivity.class);
                    intent.putExtra("ride_detail_model", detailModel);
                    intent.putExtra("journeyHour", travelTime);
                    startActivityForResult(intent, 7);
                }
                break;
            default:
                break;
        }
    }


    /**
     * The order matters. The tracker, connectivity checker, API client, preferences and arguments
     * are set before initViews binds the views; loadRideDetails needs those objects to send the
     * first request; the listeners are attached last. The arguments must hold "bookId", "ridetype"
     * and "from_string", since equalsIgnoreCase is called on the last one, and "rideStatus" is
     * read only for the ride-list origin.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Regular.otf");
        //Get Google Analytics Tracker from Application class
        tracker = MyApplication.getTracker();
        tracker.setScreenName("View Local Package Ride Detail Screen");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        connectivityChecker = new ConnectivityChecker(getActivity());
        apiClient = new OneWayApi(getActivity());
        userId = PrefsHelper.getString(getActivity(), "user_id", "");
        customerId = PrefsHelper.getString(getActivity(), "customer_id", "");
        userEmail = PrefsHelper.getString(getActivity(), "user_email", "");
        bookId = getArguments().getString("bookId");
        rideType = getArguments().getInt("ridetype");
        // The origin is stored in the shared AppState, where the cancel, rebook and navigateBack
        // paths read it, rather than in this instance.
        AppState.fromScreen = getArguments().getString("from_string");
        if (AppState.fromScreen.equalsIgnoreCase("notification")) {
            tracker.set("&uid", customerId);
            tracker.send(new HitBuilders.EventBuilder().setCategory(customerId)
                    .setAction("View Local Package Ride Detail Screen")
                    .setLabel("On Pressed Notification").build());
        }

        if (AppState.fromScreen.equalsIgnoreCase("myridelist")) {
            originalRideStatus = getArguments().getInt("rideStatus");
        }
        AppUtils.getVersionCode(getActivity());
        rootView = inflater.inflate(R.layout.fragment_local_package_detail, container, false);
        FontUtils.setCustomFont(rootView, getActivity().getAssets());
        initViews();
        loadRideDetails();
        setClickListeners();
        return rootView;
    }

    /**
     * Refreshes the static context so that preference reads made by the polling thread's posts use
     * the current host.
     */
    @Override
    public void onPause() {
        super.onPause();
        appContext = getActivity();
    }

    /**
     * Stops the shared timer when the view goes away, so later ticks do not call refreshRideDetail
     * on a fragment whose views are gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopPolling();
    }

    /**
     * Runs after onCreateView, so the track button is set here from the notification preferences
     * and the last known driverStatus, which is still 0 until a response arrives. Responses that
     * arrive later can turn the button on or off again.
     */
    @Override
    public void onResume() {
        super.onResume();
        appContext = getActivity();
        AppUtils.hideDashboardProgress(appContext);
        String notified = PrefsHelper.getString(appContext, "false", "false");
        String notifiedId = PrefsHelper.getString(appContext, "gcmbookid", "");
        if (notified.equalsIgnoreCase("true") && bookId.equalsIgnoreCase(notifiedId) && driverStatus == 1) {
            trackDriverButton.setVisibility(View.VISIBLE);
        } else {
            trackDriverButton.setVisibility(View.GONE);
        }
    }

}
