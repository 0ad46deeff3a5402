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
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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
import com.renlero.activities.MyApplication;
import com.renlero.activities.NavigationActivity;
import com.renlero.activities.RebookOrReturnBookActivity;
import com.renlero.model.ConfirmBookingModel;
import com.renlero.model.RideAction;
import com.renlero.model.RideDetails;
import com.renlero.utils.AppState;
import com.renlero.utils.ConnectivityChecker;
import com.renlero.utils.CustomTypefaceSpan;
import com.payu.payuui.FontUtils;
import com.renlero.utils.OneWayApi;
import com.renlero.utils.PrefsHelper;
import com.renlero.utils.AppUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * This fragment shows details of the ride
 */
public class RideDetailFragment extends Fragment implements View.OnClickListener
{
    /**
     * Tag for logging
     */
    private static final String logTag = RideDetailFragment.class.getSimpleName();

    /**
     * Timer used for polling
     */
    private static Timer pollTimer;

    /**
     * Object of TimerTask
     */
    private static TimerTask pollTask;

    /**
     * Handler that runs the polling work on the main thread
     */
  private   static final Handler handler =  new Handler();

   /**
    * Context for this fragment
    */
    private static Context appContext;

    /**
     * Last action to retry: refresh, cancel ride, email invoice or rating
     */
    private int actionType;

    /**
     * Typeface of the font
     */
    private Typeface typeface;

    /**
     * Analytics tracker
     */
    private Tracker tracker;

    /**
     * Instance of ConnectivityChecker class for checking network
     */
    private ConnectivityChecker networkChecker;

    /**
     * Instance of basic class for making API calls
     */
    private OneWayApi oneWayApi;

    /**
     * View of this fragment
     */
    private View rootView;

    /**
     * First button for giving star rating to ride
     */
    private ImageButton starOneButton;

    /**
     * Second button for giving star rating to ride
     */
    private ImageButton starTwoButton;

    /**
     * Third button for giving star rating to ride
     */
    private ImageButton starThreeButton;

    /**
     * Fourth button for giving star rating to ride
     */
    private ImageButton starFourButton;

    /**
     * Fifth button for giving star rating to ride
     */
    private ImageButton starFiveButton;

    /**
     * Text view that shows user name
     */
    private TextView passengerNameText;

    /**
     * Text view that shows user mobile number
     */
    private TextView mobileNoText;

    /**
     * Text view that shows booking route
     */
    private TextView routeText;

    /**
     * Text view that shows time of booking
     */
    private TextView pickupTimeText;

    /**
     * Text view that shows pickup from location
     */
    private TextView pickupFromText;

    /**
     * Text view that shows drop off location
     */
    private TextView dropOffText;

    /**
     * Text view that shows price
     */
    private TextView priceText;

    /**
     * Text view that shows ride status
     */
    private TextView rideStatusText;

    /**
     * Text view that booking id
     */
    private TextView bookingIdText;

    /**
     * Text view that shows shared ride seat number
     */
    private TextView seatNumberLabel;

    /**
     * Image View that shows car type
     */
    private ImageView carImage;

    /**
     * Text view that shows drop off title
     */
    private TextView dropTitleText;

    /**
     * View that shows drop line
     */
    private View dropLineView;

    /**
     * Text view that shows driver details
     */
    private TextView driverNameText;

    /**
     * Text view that shows car details
     */
    private TextView carDetailText;

    /**
     * Text view that shows start otp
     */
    private TextView startOtpText;

    /**
     * Text view that shows end otp
     */
    private TextView endOtpText;
    /**
     * ImageView to call driver
     */
    private ImageView callDriverImage;

    /**
     * Linear layout that contains star images icons
     */
    private LinearLayout ratingLayout;

    /**
     * Button to rebook the ride
     */
    private Button rebookButton;

    /**
     * Button to trackDriver the driver
     */
    private Button trackDriverButton;

    /**
     * Button to return book the ride
     */
    private Button returnBookButton;

    /**
     * Button to cancel the ride
     */
    private Button cancelRideButton;

    /**
     * Button to modify the ride
     */
    private Button modifyButton;

    /**
     * Layout to email invoice
     */
    private LinearLayout emailInvoiceLayout;

    /**
     * Layout for the back button
     */
    private LinearLayout backLayout;

    /**
     * Linear layout to show upcoming ride buttons
     */
    private LinearLayout upcomingButtonsLayout;

    /**
     * Linear layout to show completed ride buttons
     */
    private LinearLayout completedButtonsLayout;

    /**
     * Linear layout to show the start and end OTP
     */
    private LinearLayout startEndOtpLayout;

    /**
     * Linear layout to show error information with corresponding buttons
     */
    private LinearLayout errorLayout;

    /**
     * Text view that shows error message
     */
    private TextView errorMessageText;

    /**
     * Button to try again
     */
    private Button errorTryAgainButton;

    /**
     * Button to call helpline
     */
    private Button errorCallHelplineButton;

    /**
     * Button to close the app
     */
    private Button errorCancelButton;

    /**
     * Layout for driver info
     */
    private RelativeLayout driverViewLayout;

    /**
     * Image view to show the ride cancellation
     */
    private ImageView cancelledImage;

    /**
     * Booking id of the current ride
     */
    private String bookId = "";

    /**
     * Travel time of the current ride
     */
    private String journeyHour = "";

    /**
     * User id of the logged in user
     */
    private String userId = "";

    /**
     * Email id of the logged in user
     */
    private String userEmail = "";

    /**
     * Contact no of the driver
     */
    private String driverContact = "";

    /**
     * ModifyBooking request object
     */
    private RideAction.ActionBuilder modifyRequest;

    /**
     * Customer id of the logged in user
     */
    private String customerId = "";

    /**
     * Display booking id of the current ride
     */
    private String displayBookingId = "";

    /**
     * Animation for rating save
     */
    private Animation starAnimation;

    /**
     * Current rating entered by the rider
     */
    private int starRating = 0;

    /**
     * Type of the current ride
     */
    private int rideType = 0;

    /**
     * Id of the booking status
     */
    private String bookStatus = "";

    /**
     * String of the booking status
     */
    private String rideStatus = "";

    /**
     * Booking time of the current ride
     */
    private String bookTime = "";

    /**
     * Payment status of the current ride
     */
    private int paymentType = 0;

    /**
     * Final amount of the current ride
     */
    private double finalAmount = 0.0;

    /**
     * Overall ratings for the ride
     */
    private int ratings = 0;

    /**
     * Drop address of the current ride
     */
    private String dropAddress = "";

    /**
     * Contact number of the passenger
     */
    private String passengerContact = "";

    /**
     * User name of the ride
     */
    private String passengerName = "";

    /**
     * Pickup address of the current ride
     */
    private String pickupAddress = "";

    /**
     * Fare Id of the current ride
     */
    private int fareId = 0;

    /**
     * Pickup city of the current ride
     */
    private String pickCity = "";

    /**
     * Drop city of the current ride
     */
    private String dropCity = "";

    /**
     * Pickup city id of the current ride
     */
    private int pickUpCityId = 0;

    /**
     * Drop city id of the current ride
     */
    private int dropCityId = 0;

    /**
     * Latitude of the pickup city
     */
    private double pickupLatitudeLoc = 0.0;

    /**
     * Longitude of the pickup point
     */
    private double pickupLongitudeLoc = 0.0;

    /**
     * Car type of the current ride
     */
    private String carType = "";

    /**
     * Base amount of the current ride
     */
    private double baseFareAmount = 0.0;

    /**
     * Service tax of the current ride
     */
    private double serviceTax = 0.0;

    /**
     * Toll taxes of the current ride
     */
    private double tollTaxAmount = 0.0;

    /**
     * Trip type of the current ride
     */
    private String tripType = "";

    /**
     * Id of the selected package
     */
    private int subPackageId = 0;

    /**
     * Name of the selected package
     */
    private String subPackageName = "";

    /**
     * Latitude of the drop city
     */
    private double dropLatitudeLoc = 0.0;

    /**
     * Longitude of the drop city
     */
    private double dropLongitudeLoc = 0.0;

    /**
     * Default sharing status
     */
    private String sharingStatus = "No";

    /**
     * Start OTP value to give to the driver
     */
    private String startOtpValue = "";

    /**
     * Ending OTP value to give to the driver
     */
    private String endOtpValue = "";

    /**
     * This flag is used to determined if rides list needs to be refreshed or not
     */
    private boolean listNeedsRefresh = false;

    /**
     * This flag is used to determined if ride has been cancelled from the cancel button or not
     */
    private boolean isCancelClick = false;

    /**
     * Ride status passed in from the rides list
     */
    private int rideStatusCode = 0;

    /**
     * Fare structure of the ride
     */
    private String fareStructure = "";

    /**
     * Flag to determine if the ride is shared ride or not
     */
    private String isSharing = "";

    /**
     * Seat number
     */
    private String seatNumber = "";

    /**
     * Status of the driver
     */
    int driverStatus = 0;

    /**
     * This method takes rating as input and shows the corresponding stars
     *
     * @param rating This contains the rating of the ride
     */
    private void setRatingStars(int rating)
    {
        // Maps a rating from 0 to 5 onto the painter that fills that many stars. Any other value,
        // such as -1 or 6, falls through to default and leaves the star images as they were.
        // Callers pass either the saved ratings value, to restore what the server holds, or the
        // star just tapped, to preview it while the request is in flight.
        switch (rating)
        {
            case 0:
            {
                clearStars();
                break;
            }
            case 1:
            {
                showOneStar();
                break;
            }
            case 2:
            {
                showTwoStars();
                break;
            }
            case 3:
            {
                showThreeStars();
                break;
            }
            case 4:
            {
                showFourStars();
                break;
            }
            case 5:
            {
                showFiveStars();
                break;
            }
            default:
                break;
        }
    }

    /**
     * @param jsonResponse contains response from the server
     *                     This method processes the API response
     */
    private void handleCancelResult(Intent jsonResponse)
    {
        try
        {
            // The cancel reason activity returns the server reply as a raw JSON string under the
            // extra "jsonResponse". A string that does not parse throws here, and the catch below
            // turns that into the error panel.
            JSONObject jsonObject = new JSONObject(jsonResponse.getStringExtra("jsonResponse"));
            if (jsonObject != null)
            {
                // optInt yields 0 when status is missing or not numeric, so only an explicit 1
                // counts as success. For any other status this method does nothing visible: no
                // toast and no error panel.
                int status = jsonObject.optInt("status");
                if (status == 1)
                {
                    // The result can be delivered after the fragment has been detached, and
                    // everything below touches views, getActivity and the fragment manager, so it
                    // only runs while the fragment is added.
                    if (isAdded())
                    {
                        String message = jsonObject.optString("message");
                        enableButtons();
                        AppUtils.showToast(getActivity(), message);

                        // The rides list is marked stale only when this screen was opened from it.
                        // goBack later hands listNeedsRefresh to the target fragment, which
                        // decides whether to reload.
                        if (AppState.fromSource.equalsIgnoreCase("myridelist"))
                        {
                            listNeedsRefresh = true;
                        }
                        // isCancelClick records which flow led here. When it is true the cancel
                        // button started the flow and the screen simply closes. Otherwise the
                        // rebook screen opens, prefilled from the fields of the last fetch.
                        if(isCancelClick)
                        {
                            goBack();
                        }
                        else
                        {
                            openRebookScreen();
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Any parse or view failure in the block above ends here. The generic error panel
            // replaces the action areas and the buttons are re-enabled, so the user can retry or
            // call support.
            e.printStackTrace();

            showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
            enableButtons();
        }
    }

    /**
     * @param errorMsgStr contains a message about cancellation send from backend
     *                    This method shows dialog with a call and close button
     */
    private void showCallHelplineDialog(String errorMsgStr)
    {
        // Used when the server refuses a cancellation. The dialog shows the server's own message
        // and offers to dial support.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
        alertDialog.setMessage(errorMsgStr);
        alertDialog.setPositiveButton(R.string.call, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // ACTION_DIAL only opens the dialer with the number filled in, and the user still
                // places the call, so no call permission is involved. The number comes from the
                // "configuration_call_support" preference, with a built-in default when that key
                // is absent.
                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + PrefsHelper.getString(getContext(), "configuration_call_support", "+910000000000")));
                startActivity(callIntent);
            }
        });
        // A null listener on the negative button just dismisses the dialog.
        alertDialog.setNegativeButton(R.string.cancel, null);
        alertDialog.create().show();
    }

    /**
     * This method takes users rating and save it on the server
     */
    private void submitRating(String bookId, final int rating)
    {
        // The access token is read from preferences on every call, defaulting to an empty string,
        // so a token refreshed elsewhere is picked up without recreating the fragment.
        String accessToken = PrefsHelper.getString(getActivity(), "accesstoken", "");
        // The rating is sent as its decimal text; for example 4 becomes "4". The loopj handler
        // runs one of the overrides below for each response, chosen by the HTTP outcome and by
        // whether the body parsed to a JSON object or stayed plain text.
        oneWayApi.giveRideFeedback(bookId, rating + "", accessToken, new JsonHttpResponseHandler()
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString)
            {
                // A success reply whose body is not a JSON object is treated as an error. The
                // stars go back to the last saved rating and the error panel appears.
                super.onSuccess(statusCode, headers, responseString);
                setRatingStars(ratings);
                enableButtons();
                showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
            {
                // Each failure path resets the stars with setRatingStars(ratings), undoing the
                // preview that the animation listener painted when the star was tapped.
                super.onFailure(statusCode, headers, responseString, throwable);
                setRatingStars(ratings);
                enableButtons();
                showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject jsonObject)
            {
                super.onFailure(statusCode, headers, throwable, jsonObject);
                setRatingStars(ratings);
                enableButtons();
                showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject profileResponse)
            {
                super.onSuccess(statusCode, headers, profileResponse);
                try
                {
                    if (profileResponse != null)
                    {
                        logDebug("giveRideFeedbackApi Result==>" + profileResponse.toString());

                        // Success at the application level is the JSON field status equal to 1,
                        // independent of the HTTP status code that brought the reply.
                        int status = profileResponse.optInt("status");
                        if (status == 1)
                        {
                            if (isAdded())
                            {
                                String statusMsg = profileResponse.optString("message");
                                // ratings takes the new value only after the server confirms it.
                                // Star taps compare against this field to skip re-sending: with
                                // ratings at 3, tapping the third star again sends nothing.
                                ratings = rating;
                                enableButtons();
                                AppUtils.showToast(getActivity(), statusMsg);
                            }
                        }
                        else
                        {
                            // When the server rejects the rating, the preview is rolled back to
                            // the saved value and the server's message is shown as a toast instead
                            // of the error panel.
                            setRatingStars(ratings);
                            String errorMsg = profileResponse.optString("message");
                            AppUtils.showToast(getActivity(), errorMsg);
                        }
                        enableButtons();
                    }
                    else
                    {
                        // A null JSON object is handled like a failure: stars restored and error
                        // panel shown.
                        setRatingStars(ratings);
                        showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
                    }
                    enableButtons();
                }
                catch (Exception e)
                {
                    // An exception while handling the reply shows both a connectivity toast and
                    // the error panel, restores the stars and re-enables the buttons.
                    AppUtils.showToast(getActivity(), "There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
                    setRatingStars(ratings);
                    e.printStackTrace();
                    showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
                    enableButtons();
                }
            }
        });
    }

    /**
     * This method fetches details of the current ride and shows it on the screen
     */
    private void fetchRideDetails(String userId, String rideId)
    {
        // Disables the booking action buttons and shows the progress overlay. Each callback below
        // calls enableButtons, which hides the overlay again whatever the outcome.
        disableButtons();
        // Uses the static appContext, which initViews sets before loadRideData calls this method
        // and which onResume and onPause refresh.
        String accessToken = PrefsHelper.getString(appContext, "accesstoken", "");
        // rideId is captured by the handler and later compared with the booking id of the driver
        // being tracked.
        oneWayApi.fetchRideDetail(userId, rideId, accessToken, new JsonHttpResponseHandler()
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString)
            {
                // A success reply that is not a JSON object is treated as a failure and shows the
                // generic error panel.
                super.onSuccess(statusCode, headers, responseString);
                enableButtons();
                showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
            {
                super.onFailure(statusCode, headers, responseString, throwable);
                enableButtons();
                showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject jsonObject)
            {
                super.onFailure(statusCode, headers, throwable, jsonObject);
                enableButtons();
                showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject profileResponse)
            {
                super.onSuccess(statusCode, headers, profileResponse);
                try
                {
                    if (profileResponse != null)
                    {
                        logDebug("fetchRideDetailApi Result==>" + profileResponse.toString());

                        // status 1 means the server found the booking. Any other value shows the
                        // server message as a toast and leaves the screen as it was.
                        int status = profileResponse.optInt("status");
                        if (status == 1)
                        {
                            enableButtons();
                            // The reply may arrive after the user has left this screen, and the
                            // rest of the block reads resources and changes views, so it runs only
                            // while the fragment is added.
                            if (isAdded())
                            {
                                JSONObject isDriver;
                                int driverStatus;
                                JSONObject isCar;

                                // Each response value is copied onto a fragment field, so later
                                // actions (rebook, return book, cancel, the star taps) work from
                                // the latest fetch. For a missing key, optString gives "", optInt
                                // gives 0 and optDouble gives NaN, so a missing coordinate reaches
                                // RideDetails as NaN.
                                fareStructure = profileResponse.optString("fareStructure");
                                bookStatus = profileResponse.optString("bookStatus");
                                rideStatus = profileResponse.optString("rideStatus");
                                displayBookingId = profileResponse.optString("displayBookingId");
                                bookTime = profileResponse.optString("bookTime");

                                paymentType = profileResponse.optInt("paymentType");
                                finalAmount = profileResponse.optDouble("finalAmount");
                                ratings = profileResponse.optInt("ratings");
                                dropAddress = profileResponse.optString("dropAddress");

                                passengerContact = profileResponse.optString("passengerContactNo");
                                passengerName = profileResponse.optString("passengerName");
                                pickupAddress = profileResponse.optString("pickupAddress");

                                tripType = profileResponse.optString("tripType");
                                fareId = profileResponse.optInt("fareId");
                                subPackageId = profileResponse.optInt("subPackageId");
                                subPackageName = profileResponse.optString("subPackageName");
                                pickCity = profileResponse.optString("pickCity");
                                dropCity = profileResponse.optString("dropCity");

                                pickUpCityId = profileResponse.optInt("pickUpCityId");
                                dropCityId = profileResponse.optInt("dropCityId");
                                pickupLatitudeLoc = profileResponse.optDouble("pickupCityLat");
                                pickupLongitudeLoc = profileResponse.optDouble("pickupCityLong");
                                carType = profileResponse.optString("carType");

                                baseFareAmount = profileResponse.optDouble("baseFareAmount");
                                serviceTax = profileResponse.optDouble("serviceTax");
                                tollTaxAmount = profileResponse.optDouble("tollTaxAmount");
                                dropLatitudeLoc = profileResponse.optDouble("dropCityLat");
                                dropLongitudeLoc = profileResponse.optDouble("dropCityLong");

                                journeyHour = profileResponse.optString("travelTime");
                                isSharing = profileResponse.optString("isSharing");
                                // Unlike the opt reads above, getString throws JSONException when
                                // seatNumber is absent, which sends the whole reply to the catch
                                // and the error panel even for bookings that are not shared.
                                seatNumber = profileResponse.getString("seatNumber");

                                // The rides list is marked stale when the live status differs from
                                // the status code the list passed in; for example the list passed
                                // 1 and the server now reports 3. parseInt runs only for the
                                // rides-list source, because of the short-circuit &&, and throws
                                // on an empty or non-numeric bookStatus, which also ends in the
                                // catch.
                                if (AppState.fromSource.equalsIgnoreCase("myridelist") && Integer.parseInt(bookStatus) != rideStatusCode)
                                {
                                    listNeedsRefresh = true;
                                }

                                // A shared ride (isSharing equal to "1") shows its seat number,
                                // and the cancel, modify, return-book and rebook buttons and the
                                // driver call icon are all hidden.
                                if(isSharing.equalsIgnoreCase("1"))
                                {
                                    seatNumberLabel.setText("Seat : " + seatNumber);
                                    cancelRideButton.setVisibility(View.GONE);
                                    callDriverImage.setVisibility(View.GONE);
                                    modifyButton.setVisibility(View.GONE);
                                    returnBookButton.setVisibility(View.GONE);
                                    rebookButton.setVisibility(View.GONE);
                                }
                                else
                                {
                                    // Booking status codes 0, 1, 5, 6, 7 and 9 are the ones for
                                    // which cancel and modify are offered. The cancel button click
                                    // checks the same six codes, so the two lists must match. Any
                                    // other status hides cancel, modify and tracking, shows the
                                    // call icon and stops the poll timer, so no further refreshes
                                    // run for this booking.
                                    if ("0".equalsIgnoreCase(bookStatus) || "1".equalsIgnoreCase(bookStatus)
                                            || "5".equalsIgnoreCase(bookStatus) || "6".equalsIgnoreCase(bookStatus)
                                            || "7".equalsIgnoreCase(bookStatus) || "9".equalsIgnoreCase(bookStatus))
                                    {
                                        cancelRideButton.setVisibility(View.VISIBLE);
                                        modifyButton.setVisibility(View.VISIBLE);
                                    }
                                    else
                                    {
                                        cancelRideButton.setVisibility(View.GONE);
                                        trackDriverButton.setVisibility(View.GONE);
                                        modifyButton.setVisibility(View.GONE);
                                        callDriverImage.setVisibility(View.VISIBLE);

                                        stopPolling();
                                    }

                                    // Rides that are not shared always get the rebook and
                                    // return-book buttons and never show a seat label.
                                    seatNumberLabel.setVisibility(View.GONE);
                                    returnBookButton.setVisibility(View.VISIBLE);
                                    rebookButton.setVisibility(View.VISIBLE);
                                }

                                bookingIdText.setText(getResources().getString(R.string.display_booking_id, displayBookingId));
                                // The car image is chosen by a case-insensitive match on carType,
                                // so "SUV" and "suv" both pick the SUV image. Any unknown or empty
                                // type falls back to the sedan image.
                                if (carType.equalsIgnoreCase("hatchback"))
                                {
                                    carImage.setImageResource(R.drawable.hatchback);
                                }
                                else if (carType.equalsIgnoreCase("sedan"))
                                {
                                    carImage.setImageResource(R.drawable.sedan);
                                }
                                else if (carType.equalsIgnoreCase("suv"))
                                {
                                    carImage.setImageResource(R.drawable.suv);
                                }
                                else
                                {
                                    carImage.setImageResource(R.drawable.sedan);
                                }

                                // The stars always show the rating the server holds, so a preview
                                // left over from an unanswered tap is replaced by the saved value.
                                setRatingStars(ratings);
                                routeText.setText(getResources().getString(R.string.route_from_to, pickCity, dropCity));
                                rideStatusText.setText(rideStatus);
                                passengerNameText.setText(passengerName);

                                mobileNoText.setText(getResources().getString(R.string.mobile_number, "countryCode", passengerContact));
                                mobileNoText.setText(passengerContact);

                                pickupTimeText.setText(AppUtils.formatDateTimeWithSeconds(bookTime));
                                pickupFromText.setText(pickupAddress);
                                dropOffText.setText(dropAddress);

                                // TextUtils.isEmpty is true for both null and "", and optString
                                // gives "" for a missing dropAddress. In that case the drop label,
                                // divider and text are hidden together, which suits bookings that
                                // have no drop point.
                                if (TextUtils.isEmpty(dropAddress))
                                {
                                    dropOffText.setVisibility(View.GONE);
                                    dropLineView.setVisibility(View.GONE);
                                    dropTitleText.setVisibility(View.GONE);
                                }
                                else
                                {
                                    dropOffText.setVisibility(View.VISIBLE);
                                    dropLineView.setVisibility(View.VISIBLE);
                                    dropTitleText.setVisibility(View.VISIBLE);
                                }

                                // optJSONObject returns null when isDriver is missing or is not an
                                // object. The next line then throws NullPointerException, and the
                                // catch shows the error panel.
                                isDriver = profileResponse.optJSONObject("isDriver");
                                driverStatus = isDriver.optInt("driverStatus");
                                // The local driverStatus hides the field of the same name, so the
                                // value is also written to the field explicitly. onResume reads
                                // the field to decide whether the track button may show.
                                RideDetailFragment.this.driverStatus = isDriver.optInt("driverStatus");
                                if (driverStatus == 1)
                                {

                                    // Reads a tracking flag and the booking id being tracked from
                                    // preferences. The track button is shown only when the flag is
                                    // "true" and that id matches this ride, ignoring case. The
                                    // ride-status check further down sets the button again either
                                    // way, so its result is what stays on screen.
                                    String isTracking=PrefsHelper.getString(appContext, "false","false");
                                    String bookIdTracking=PrefsHelper.getString(appContext, "gcmbookid","");
                                    if(isTracking.equalsIgnoreCase("true"))
                                    {
                                        if(rideId.equalsIgnoreCase(bookIdTracking))
                                        {
                                            trackDriverButton.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    String driverName = isDriver.optString("driverName");
                                    driverContact = isDriver.optString("driverContact");
                                    driverNameText.setText(driverName);
                                    // An empty contact makes the call icon INVISIBLE, which keeps
                                    // its space in the layout. With a contact, the icon shows only
                                    // when the ridetype argument was 1. For upcoming rides the
                                    // status block below decides visibility again from the contact
                                    // alone.
                                    if (TextUtils.isEmpty(driverContact))
                                    {
                                        callDriverImage.setVisibility(View.INVISIBLE);
                                    }
                                    else
                                    {
                                        if (rideType == 1)
                                        {
                                            callDriverImage.setVisibility(View.VISIBLE);
                                        }
                                        else
                                        {
                                            callDriverImage.setVisibility(View.INVISIBLE);
                                        }
                                    }
                                }
                                else
                                {
                                    // With no driver assigned, a placeholder name is shown and the
                                    // call icon is hidden.
                                    driverNameText.setText("Driver to be assigned");
                                    callDriverImage.setVisibility(View.INVISIBLE);
                                }
                                // The start and end codes show only while the driver has reached
                                // the pickup point or the ride is in progress. optString turns a
                                // JSON null into the text "null", which is displayed as "-".
                                if (rideStatus.equalsIgnoreCase("Reached at location") || rideStatus.equalsIgnoreCase("In Progress"))
                                {
                                    startEndOtpLayout.setVisibility(View.VISIBLE);
                                    endOtpValue = profileResponse.optString("endOtp");
                                    startOtpValue = profileResponse.optString("startOtp");

                                    if(startOtpValue.equalsIgnoreCase("null"))
                                    {
                                        startOtpText.setText("-");
                                    }
                                    else
                                    {
                                        startOtpValue = profileResponse.optString("startOtp");
                                        startOtpText.setText(startOtpValue);
                                    }

                                    if(endOtpValue.equalsIgnoreCase("null"))
                                    {
                                        endOtpText.setText("-");
                                    }
                                    else
                                    {
                                        endOtpValue = profileResponse.optString("endOtp");
                                        endOtpText.setText(endOtpValue);
                                    }
                                }
                                else
                                {
                                    startEndOtpLayout.setVisibility(View.GONE);
                                }

                                // Tracking is offered only for these two ride status texts. The
                                // comparison ignores case but not whitespace, so the second text
                                // must match exactly, including its trailing space.
                                if (rideStatus.equalsIgnoreCase("Reached at location") || rideStatus.equalsIgnoreCase("Going towards location "))
                                {
                                    trackDriverButton.setVisibility(View.VISIBLE);
                                }
                                else
                                {
                                    trackDriverButton.setVisibility(View.GONE);
                                }

                                // Same null rule as isDriver: a missing isCar object makes the
                                // optInt call throw, and the catch shows the error panel.
                                isCar = profileResponse.optJSONObject("isCar");

                                int carStatus = isCar.optInt("carStatus");
                                if (carStatus == 1)
                                {
                                    String carModel = isCar.optString("carModel");
                                    String carNo = isCar.optString("carNumber");
                                    carDetailText.setText(getResources().getString(R.string.car_detail, carNo, carModel));
                                    carDetailText.setVisibility(View.VISIBLE);
                                }
                                else
                                {
                                    // The placeholder text is set, but the view is hidden, so
                                    // nothing shows until a car is assigned.
                                    carDetailText.setText("Car to be assigned");
                                    carDetailText.setVisibility(View.GONE);
                                }

                                // The two AppUtils checks split statuses into three layouts.
                                // Allowed codes get the upcoming buttons, fare, driver block and
                                // call icon. Of the rest, eligible codes get the completed
                                // buttons, fare, rating stars, invoice row and status text. Every
                                // other code hides those details and shows the cancelled image.
                                if (AppUtils.isAllowedCode(bookStatus))
                                {
                                    upcomingButtonsLayout.setVisibility(View.VISIBLE);
                                    completedButtonsLayout.setVisibility(View.GONE);
                                    ratingLayout.setVisibility(View.GONE);
                                    emailInvoiceLayout.setVisibility(View.GONE);
                                    priceText.setVisibility(View.VISIBLE);
                                    priceText.setText(fareStructure);
                                    // For upcoming rides this sets the call icon again from the
                                    // contact alone, replacing the ridetype rule applied in the
                                    // driver block above.
                                    if (TextUtils.isEmpty(driverContact))
                                    {
                                        callDriverImage.setVisibility(View.INVISIBLE);
                                    }
                                    else
                                    {
                                        callDriverImage.setVisibility(View.VISIBLE);
                                    }
                                    driverViewLayout.setVisibility(View.VISIBLE);
                                    rideStatusText.setVisibility(View.GONE);
                                    cancelledImage.setVisibility(View.GONE);
                                }
                                else
                                {
                                    upcomingButtonsLayout.setVisibility(View.GONE);
                                    completedButtonsLayout.setVisibility(View.VISIBLE);
                                    // Finished and cancelled rides never show the call icon,
                                    // whatever the driver block decided.
                                    callDriverImage.setVisibility(View.INVISIBLE);

                                    if (AppUtils.isEligibleCode(bookStatus))
                                    {
                                        // For finished rides this hides the track button even if
                                        // the ride status text above had shown it.
                                        trackDriverButton.setVisibility(View.GONE);
                                        priceText.setVisibility(View.VISIBLE);
                                        priceText.setText(fareStructure);
                                        ratingLayout.setVisibility(View.VISIBLE);
                                        emailInvoiceLayout.setVisibility(View.VISIBLE);
                                        driverViewLayout.setVisibility(View.VISIBLE);
                                        rideStatusText.setVisibility(View.VISIBLE);
                                        cancelledImage.setVisibility(View.GONE);
                                    }
                                    else
                                    {
                                        priceText.setVisibility(View.GONE);
                                        ratingLayout.setVisibility(View.GONE);
                                        emailInvoiceLayout.setVisibility(View.GONE);
                                        driverViewLayout.setVisibility(View.GONE);
                                        rideStatusText.setVisibility(View.GONE);
                                        cancelledImage.setVisibility(View.VISIBLE);
                                    }
                                }

                                // Shared rides decide the code panel again here, after the
                                // ride-status check above: it stays visible for every ride status
                                // except "Completed", with "null" codes again shown as "-".
                                if(isSharing.equalsIgnoreCase("1"))
                                {
                                    if (rideStatus.equalsIgnoreCase("Completed"))
                                    {
                                        startEndOtpLayout.setVisibility(View.GONE);
                                    }
                                    else
                                    {
                                        startEndOtpLayout.setVisibility(View.VISIBLE);
                                        endOtpValue = profileResponse.optString("endOtp");
                                        startOtpValue = profileResponse.optString("startOtp");

                                        if(startOtpValue.equalsIgnoreCase("null"))
                                        {
                                            startOtpText.setText("-");
                                        }
                                        else
                                        {
                                            startOtpValue = profileResponse.optString("startOtp");
                                            startOtpText.setText(startOtpValue);
                                        }

                                        if(endOtpValue.equalsIgnoreCase("null"))
                                        {
                                            endOtpText.setText("-");
                                        }
                                        else
                                        {
                                            endOtpValue = profileResponse.optString("endOtp");
                                            endOtpText.setText(endOtpValue);
                                        }
                                    }
                                }
                            }
                        }
                        else
                        {
                            // The booking was not returned. The server message is shown as a toast
                            // and the screen keeps its previous contents.
                            enableButtons();
                            String errorMsg = profileResponse.optString("message");
                            AppUtils.showToast(getActivity(), errorMsg);
                        }
                    }
                    else
                    {
                        // A null JSON object shows the error panel.
                        enableButtons();
                        showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
                    }
                }
                catch (Exception e)
                {
                    // Any exception while filling the screen, including the getString, parseInt
                    // and null-object cases above, ends here with the error panel.
                    e.printStackTrace();

                    enableButtons();
                    showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
                }
            }
        });
    }

    /**
     * This method sends email invoice of the current ride
     */
    private void sendInvoice(String rideId, String emailAddress, String isNewEmail)
    {
        disableButtons();
        String accessToken = PrefsHelper.getString(getActivity(), "accesstoken", "");
        oneWayApi.rideInvoiceSend(rideId, emailAddress, isNewEmail, accessToken, new JsonHttpResponseHandler()
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString)
            {
                super.onSuccess(statusCode, headers, responseString);
                enableButtons();
                showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
            {
                super.onFailure(statusCode, headers, responseString, throwable);
                enableButtons();
                showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject jsonObject)
            {
                super.onFailure(statusCode, headers, throwable, jsonObject);
                enableButtons();
                showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject profileResponse)
            {
                super.onSuccess(statusCode, headers, profileResponse);
                try
                {
                    if (profileResponse != null)
                    {
                        logDebug("rideInvoiceSendApi Result==>" + profileResponse.toString());

                        int status = profileResponse.optInt("status");
                        if (status == 1)
                        {
                            if (isAdded())
                            {
                                String statusMsg = profileResponse.optString("message");
                                String userEmailAddress = "" + profileResponse.optString("emailId");
                                PrefsHelper.putString(getActivity(), "user_email", userEmailAddress);
                                AppUtils.showToast(getActivity(), statusMsg);
                            }
                        }
                        else
                        {
                            String errorMsg = profileResponse.optString("message");
                            AppUtils.showToast(getActivity(), errorMsg);
                        }
                        enableButtons();
                    }
                    else
                    {
                        showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
                    }
                    enableButtons();
                }
                catch (Exception e)
                {
                    e.printStackTrace();

                    showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
                    enableButtons();
                }
            }
        });
    }

    /**
     * This method cancels the current ride
     *
     * @param rideId contains ride id of the current ride to delete
     */
    private void cancelRide(String userId, String rideId, boolean clicked)
    {
        disableButtons();
        actionType = 1;
        isCancelClick = clicked;

        String accessToken = PrefsHelper.getString(getActivity(), "accesstoken", "");
        String type = null;
        if(modifyRequest.getId() == 0)
        {
            type = "owc##" + modifyRequest.getReason();
        }
        else
        {
            type = modifyRequest.getId() + "";
        }

        oneWayApi.cancelRide(userId, rideId, type, accessToken, new JsonHttpResponseHandler()
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString)
            {
                super.onSuccess(statusCode, headers, responseString);
                enableButtons();
                showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
            {
                super.onFailure(statusCode, headers, responseString, throwable);
                enableButtons();
                showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject jsonObject)
            {
                super.onFailure(statusCode, headers, throwable, jsonObject);
                enableButtons();
                showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject profileResponse)
            {
                super.onSuccess(statusCode, headers, profileResponse);
                try
                {
                    if (profileResponse != null)
                    {
                        logDebug("cancelRideApi Result==>" + profileResponse.toString());

                        int status = profileResponse.optInt("status");
                        if (status == 1)
                        {
                            if (isAdded())
                            {
                                String statusMsg = profileResponse.optString("message");
                                enableButtons();
                                AppUtils.showToast(getActivity(), statusMsg);
                                if (AppState.fromSource.equalsIgnoreCase("myridelist"))
                                {
                                    listNeedsRefresh = true;
                                }
                                if(clicked)
                                {
                                    goBack();
                                }
                                else
                                {
                                    openRebookScreen();
                                }
                            }
                        }
                        else
                        {
                            String errorMsg = profileResponse.optString("message");
                            showCallHelplineDialog(errorMsg);
                        }
                        enableButtons();
                    }
                    else
                    {
                        showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
                    }
                    enableButtons();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
                    enableButtons();
                }
            }
        });
    }

    /**
     * @param jsonResponse contains the response from the server
     *
     * This method processes the rebook result
     * */
    private void handleRebookResult(Intent jsonResponse)
    {
        if(isAdded())
        {
            if (AppState.fromSource.equalsIgnoreCase("myridelist"))
            {
                listNeedsRefresh = true;
            }
            goBack();

            ConfirmBookingModel confirmBookingModel = (ConfirmBookingModel) jsonResponse.getExtras().getSerializable("confirmBookingModel");
            int paymentMode = jsonResponse.getExtras().getInt("paymentmode");
            int fromHome = jsonResponse.getExtras().getInt("home");
            String rideFareDetail = jsonResponse.getExtras().getString("ride_fare_structure");

            FragmentActivity activity = getActivity();
            if (activity instanceof DashBoardActivity)
            {
                DashBoardActivity dashBoardActivity = (DashBoardActivity) activity;
                dashBoardActivity.fetchWalletCredits();
            }

            if (fromHome == 0)
            {
                // call the confirm booking screen
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                Bundle bundle = new Bundle();
                bundle.putSerializable("confirmBookingModel", confirmBookingModel);
                bundle.putInt("paymentmode", paymentMode);
                bundle.putString("ride_fare_structure", rideFareDetail);
                BookConfirmFragment bookingFragment = new BookConfirmFragment();
                bookingFragment.setArguments(bundle);
                fragmentTransaction.add(R.id.container, bookingFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commitAllowingStateLoss();
            }
        }
    }

    /**
     * @param message contains the message to be logged
     *                This method logs the passed message
     */
    private void logDebug(String message)
    {
        AppUtils.logMessage(logTag, message);
    }

    /**
     * This method fetches details of the current ride and shows it on the screen
     */
    private void refreshRideDetails(String userId,String rideId)
    {
        // Sends the same request as fetchRideDetails but does not disable buttons or show the
        // progress overlay, because it runs on every poll tick. The reply is handled in the same
        // steps as fetchRideDetails, so the two display the same booking the same way only when
        // they are edited together.
        String accessToken = PrefsHelper.getString(appContext, "accesstoken", "");
        oneWayApi.fetchRideDetail(userId, rideId, accessToken, new JsonHttpResponseHandler()
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString)
            {
                super.onSuccess(statusCode, headers, responseString);
                enableButtons();
                // A failed poll shows the error panel, which hides the action layouts until try
                // again is pressed. Polling keeps running underneath, and a later successful tick
                // sets the button layouts again.
                showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
            {
                super.onFailure(statusCode, headers, responseString, throwable);
                enableButtons();
                showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject jsonObject)
            {
                super.onFailure(statusCode, headers, throwable, jsonObject);
                enableButtons();
                showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject profileResponse)
            {
                super.onSuccess(statusCode, headers, profileResponse);
                try
                {
                    if (profileResponse != null)
                    {
                        logDebug("fetchRideDetailApi Result==>" + profileResponse.toString());

                        int status = profileResponse.optInt("status");
                        if (status == 1)
                        {
                            // enableButtons also hides the progress overlay, which keeps it from
                            // staying up if an earlier fetch left it showing.
                            enableButtons();
                            if (isAdded())
                            {
                                JSONObject isDriver;
                                int driverStatus;
                                JSONObject isCar;

                                fareStructure = profileResponse.optString("fareStructure");
                                bookStatus = profileResponse.optString("bookStatus");
                                rideStatus = profileResponse.optString("rideStatus");
                                displayBookingId = profileResponse.optString("displayBookingId");
                                bookTime = profileResponse.optString("bookTime");


                                paymentType = profileResponse.optInt("paymentType");
                                finalAmount = profileResponse.optDouble("finalAmount");
                                ratings = profileResponse.optInt("ratings");
                                dropAddress = profileResponse.optString("dropAddress");

                                passengerContact = profileResponse.optString("passengerContactNo");
                                passengerName = profileResponse.optString("passengerName");
                                pickupAddress = profileResponse.optString("pickupAddress");

                                tripType = profileResponse.optString("tripType");
                                fareId =  profileResponse.optInt("fareId");
                                subPackageId = profileResponse.optInt("subPackageId");
                                subPackageName = profileResponse.optString("subPackageName");
                                pickCity = profileResponse.optString("pickCity");
                                dropCity = profileResponse.optString("dropCity");

                                pickUpCityId = profileResponse.optInt("pickUpCityId");
                                dropCityId = profileResponse.optInt("dropCityId");
                                pickupLatitudeLoc = profileResponse.optDouble("pickupCityLat");
                                pickupLongitudeLoc = profileResponse.optDouble("pickupCityLong");
                                carType = profileResponse.optString("carType");

                                baseFareAmount = profileResponse.optDouble("baseFareAmount");
                                serviceTax = profileResponse.optDouble("serviceTax");
                                tollTaxAmount = profileResponse.optDouble("tollTaxAmount");
                                dropLatitudeLoc = profileResponse.optDouble("dropCityLat");
                                dropLongitudeLoc = profileResponse.optDouble("dropCityLong");
                                journeyHour = profileResponse.optString("travelTime");
                                isSharing = profileResponse.optString("isSharing");
                                // As in fetchRideDetails, a missing seatNumber throws and the
                                // catch shows the error panel, here on every tick until the timer
                                // stops.
                                seatNumber = profileResponse.getString("seatNumber");

                                // With the rides-list source, a status change seen during polling
                                // marks the list for reload, so the list is updated when the user
                                // goes back.
                                if (AppState.fromSource.equalsIgnoreCase("myridelist") && Integer.parseInt(bookStatus) != rideStatusCode)
                                {
                                    listNeedsRefresh = true;
                                }

                                if(isSharing.equalsIgnoreCase("1"))
                                {
                                    seatNumberLabel.setText("Seat : " + seatNumber);
                                    cancelRideButton.setVisibility(View.GONE);
                                    callDriverImage.setVisibility(View.GONE);
                                    modifyButton.setVisibility(View.GONE);
                                    returnBookButton.setVisibility(View.GONE);
                                    rebookButton.setVisibility(View.GONE);
                                }
                                else
                                {
                                    if ("0".equalsIgnoreCase(bookStatus) || "1".equalsIgnoreCase(bookStatus)
                                            || "5".equalsIgnoreCase(bookStatus) || "6".equalsIgnoreCase(bookStatus)
                                            || "7".equalsIgnoreCase(bookStatus) || "9".equalsIgnoreCase(bookStatus))
                                    {
                                        cancelRideButton.setVisibility(View.VISIBLE);
                                        modifyButton.setVisibility(View.VISIBLE);
                                    }
                                    else
                                    {
                                        cancelRideButton.setVisibility(View.GONE);
                                        trackDriverButton.setVisibility(View.GONE);
                                        modifyButton.setVisibility(View.GONE);
                                        callDriverImage.setVisibility(View.VISIBLE);

                                        // Called from inside a poll callback: the timer is
                                        // cancelled, so no more ticks follow once the status
                                        // leaves the cancellable set.
                                        stopPolling();
                                    }

                                    seatNumberLabel.setVisibility(View.GONE);
                                    returnBookButton.setVisibility(View.VISIBLE);
                                    rebookButton.setVisibility(View.VISIBLE);
                                }


                                bookingIdText.setText(getResources().getString(R.string.display_booking_id, displayBookingId));
                                if (carType.equalsIgnoreCase("hatchback"))
                                {
                                    carImage.setImageResource(R.drawable.hatchback);
                                }
                                else if (carType.equalsIgnoreCase("sedan"))
                                {
                                    carImage.setImageResource(R.drawable.sedan);
                                }
                                else if (carType.equalsIgnoreCase("suv"))
                                {
                                    carImage.setImageResource(R.drawable.suv);
                                }
                                else
                                {
                                    carImage.setImageResource(R.drawable.sedan);
                                }

                                setRatingStars(ratings);
                                routeText.setText(getResources().getString(R.string.route_from_to, pickCity, dropCity));
                                rideStatusText.setText(rideStatus);
                                passengerNameText.setText(passengerName);

                                mobileNoText.setText(getResources().getString(R.string.mobile_number, "countryCode", passengerContact));
                                mobileNoText.setText(passengerContact);

                                pickupTimeText.setText(AppUtils.formatDateTimeWithSeconds(bookTime));
                                pickupFromText.setText(pickupAddress);
                                dropOffText.setText(dropAddress);

                                if(TextUtils.isEmpty(dropAddress))
                                {
                                    dropOffText.setVisibility(View.GONE);
                                    dropLineView.setVisibility(View.GONE);
                                    dropTitleText.setVisibility(View.GONE);
                                }
                                else
                                {
                                    dropOffText.setVisibility(View.VISIBLE);
                                    dropLineView.setVisibility(View.VISIBLE);
                                    dropTitleText.setVisibility(View.VISIBLE);
                                }

                                isDriver = profileResponse.optJSONObject("isDriver");
                                driverStatus = isDriver.optInt("driverStatus");
                                RideDetailFragment.this.driverStatus = isDriver.optInt("driverStatus");
                                if (driverStatus == 1)
                                {
                                    // Same tracking check as fetchRideDetails. The ride-status
                                    // block below sets the track button again afterwards.
                                    String isTracking=PrefsHelper.getString(appContext, "false","false");
                                    String bookIdTracking=PrefsHelper.getString(appContext, "gcmbookid","");
                                    if(isTracking.equalsIgnoreCase("true"))
                                    {
                                        if(rideId.equalsIgnoreCase(bookIdTracking))
                                        {
                                            trackDriverButton.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    String driverName = isDriver.optString("driverName");
                                    driverContact = isDriver.optString("driverContact");
                                    driverNameText.setText(driverName);
                                    if (TextUtils.isEmpty(driverContact))
                                    {
                                        callDriverImage.setVisibility(View.INVISIBLE);
                                    }
                                    else
                                    {
                                        if (rideType == 1)
                                        {
                                            callDriverImage.setVisibility(View.VISIBLE);
                                        }
                                        else
                                        {
                                            callDriverImage.setVisibility(View.INVISIBLE);
                                        }
                                    }
                                }
                                else
                                {
                                    driverNameText.setText("Driver to be assigned");
                                    callDriverImage.setVisibility(View.INVISIBLE);
                                }

                                if (rideStatus.equalsIgnoreCase("Reached at location") || rideStatus.equalsIgnoreCase("Going towards location "))
                                {
                                    trackDriverButton.setVisibility(View.VISIBLE);
                                }
                                else
                                {
                                    trackDriverButton.setVisibility(View.GONE);
                                }

                                isCar = profileResponse.optJSONObject("isCar");

                                int carStatus = isCar.optInt("carStatus");
                                if (carStatus == 1)
                                {
                                    String carModel = isCar.optString("carModel");
                                    String carNo = isCar.optString("carNumber");
                                    carDetailText.setText(getResources().getString(R.string.car_detail, carNo, carModel));
                                    carDetailText.setVisibility(View.VISIBLE);
                                }
                                else
                                {
                                    carDetailText.setText("Car to be assigned");
                                    carDetailText.setVisibility(View.GONE);
                                }

                                // Unlike fetchRideDetails, the code panel is decided here after
                                // the car block. No view read by one block is changed by the
                                // other, so the order gives the same result.
                                if (rideStatus.equalsIgnoreCase("Reached at location") || rideStatus.equalsIgnoreCase("In Progress"))
                                {
                                    startEndOtpLayout.setVisibility(View.VISIBLE);
                                    endOtpValue = profileResponse.optString("endOtp");
                                    startOtpValue = profileResponse.optString("startOtp");

                                    if(startOtpValue.equalsIgnoreCase("null"))
                                    {
                                        startOtpText.setText("-");
                                    }
                                    else
                                    {
                                        startOtpValue = profileResponse.optString("startOtp");
                                        startOtpText.setText(startOtpValue);
                                    }

                                    if(endOtpValue.equalsIgnoreCase("null"))
                                    {
                                        endOtpText.setText("-");
                                    }
                                    else
                                    {
                                        endOtpValue = profileResponse.optString("endOtp");
                                        endOtpText.setText(endOtpValue);
                                    }
                                }
                                else
                                {
                                    startEndOtpLayout.setVisibility(View.GONE);
                                }

                                // Same three-way split as fetchRideDetails: upcoming,
                                // finished-eligible, or cancelled marker.
                                if (AppUtils.isAllowedCode(bookStatus))
                                {
                                    upcomingButtonsLayout.setVisibility(View.VISIBLE);
                                    completedButtonsLayout.setVisibility(View.GONE);
                                    ratingLayout.setVisibility(View.GONE);
                                    emailInvoiceLayout.setVisibility(View.GONE);
                                    priceText.setVisibility(View.VISIBLE);
                                    priceText.setText(fareStructure);
                                    if (TextUtils.isEmpty(driverContact))
                                    {
                                        callDriverImage.setVisibility(View.INVISIBLE);
                                    }
                                    else
                                    {
                                        callDriverImage.setVisibility(View.VISIBLE);
                                    }
                                    driverViewLayout.setVisibility(View.VISIBLE);
                                    rideStatusText.setVisibility(View.GONE);
                                    cancelledImage.setVisibility(View.GONE);
                                }
                                else
                                {
                                    upcomingButtonsLayout.setVisibility(View.GONE);
                                    completedButtonsLayout.setVisibility(View.VISIBLE);
                                    callDriverImage.setVisibility(View.INVISIBLE);

                                    if (AppUtils.isEligibleCode(bookStatus))
                                    {
                                        trackDriverButton.setVisibility(View.GONE);
                                        priceText.setVisibility(View.VISIBLE);
                                        priceText.setText(fareStructure);
                                        ratingLayout.setVisibility(View.VISIBLE);
                                        emailInvoiceLayout.setVisibility(View.VISIBLE);
                                        driverViewLayout.setVisibility(View.VISIBLE);
                                        rideStatusText.setVisibility(View.VISIBLE);
                                        cancelledImage.setVisibility(View.GONE);
                                    }
                                    else
                                    {
                                        priceText.setVisibility(View.GONE);
                                        ratingLayout.setVisibility(View.GONE);
                                        emailInvoiceLayout.setVisibility(View.GONE);
                                        driverViewLayout.setVisibility(View.GONE);
                                        rideStatusText.setVisibility(View.GONE);
                                        cancelledImage.setVisibility(View.VISIBLE);
                                    }
                                }

                                // Shared rides keep the code panel visible until the ride status
                                // reads "Completed".
                                if(isSharing.equalsIgnoreCase("1"))
                                {
                                    if (rideStatus.equalsIgnoreCase("Completed"))
                                    {
                                        startEndOtpLayout.setVisibility(View.GONE);
                                    }
                                    else
                                    {
                                        startEndOtpLayout.setVisibility(View.VISIBLE);
                                        endOtpValue = profileResponse.optString("endOtp");
                                        startOtpValue = profileResponse.optString("startOtp");

                                        if(startOtpValue.equalsIgnoreCase("null"))
                                        {
                                            startOtpText.setText("-");
                                        }
                                        else
                                        {
                                            startOtpValue = profileResponse.optString("startOtp");
                                            startOtpText.setText(startOtpValue);
                                        }

                                        if(endOtpValue.equalsIgnoreCase("null"))
                                        {
                                            endOtpText.setText("-");
                                        }
                                        else
                                        {
                                            endOtpValue = profileResponse.optString("endOtp");
                                            endOtpText.setText(endOtpValue);
                                        }
                                    }
                                }
                            }
                        }
                        else
                        {
                            enableButtons();
                            String errorMsg = profileResponse.optString("message");
                            AppUtils.showToast(getActivity(), errorMsg);
                        }
                    }
                    else
                    {
                        enableButtons();
                        showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();

                    enableButtons();
                    showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
                }
            }
        });
    }

    /**
     * @param errorMessage contains message for error
     *                     This method shows error screen
     */
    private void showError(String errorMessage)
    {
        // Shows the error panel in place of the invoice row, both button layouts and the track
        // button. The back row is made INVISIBLE, so the panel's buttons are the only way on.
        // enableActionButtons re-enables try again, which hideErrorLayout had disabled.
        if (isAdded())
        {
            enableActionButtons();
            errorLayout.setVisibility(View.VISIBLE);
            emailInvoiceLayout.setVisibility(View.GONE);
            upcomingButtonsLayout.setVisibility(View.GONE);
            completedButtonsLayout.setVisibility(View.GONE);
            backLayout.setVisibility(View.INVISIBLE);
            trackDriverButton.setVisibility(View.GONE);
            errorMessageText.setText(errorMessage);
        }
    }

    /**
     * This method initializes the views of this fragment
     */
    @TargetApi(16)
    private void initViews()
    {
        // appContext is static and is read by fetchRideDetails, refreshRideDetails and onResume.
        // It is set here first because loadRideData runs right after initViews and needs it.
        appContext = getActivity();
        // One animation instance is shared by all five stars; each star tap replaces its listener
        // before starting it.
        starAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.save_button_anim);

        starOneButton = (ImageButton) rootView.findViewById(R.id.ride_detail_btn_star_one);
        starTwoButton = (ImageButton) rootView.findViewById(R.id.ride_detail_btn_star_two);
        starThreeButton = (ImageButton) rootView.findViewById(R.id.ride_detail_btn_star_three);
        starFourButton = (ImageButton) rootView.findViewById(R.id.ride_detail_btn_star_four);
        starFiveButton = (ImageButton) rootView.findViewById(R.id.ride_detail_btn_star_five);

        carImage = (ImageView) rootView.findViewById(R.id.ride_detail_img_car);
        routeText = (TextView) rootView.findViewById(R.id.ride_detail_tv_route);
        seatNumberLabel = (TextView)rootView.findViewById(R.id.ride_tv_seat_number);
        rideStatusText = (TextView) rootView.findViewById(R.id.ride_detail_tv_ride_status);
        bookingIdText = (TextView) rootView.findViewById(R.id.ride_detail_tv_booking_id);

        passengerNameText = (TextView) rootView.findViewById(R.id.ride_detail_tv_passanger_name);
        mobileNoText = (TextView) rootView.findViewById(R.id.ride_detail_tv_mobile_no);

        pickupTimeText = (TextView) rootView.findViewById(R.id.ride_detail_tv_pickup_time_date);
        pickupFromText = (TextView) rootView.findViewById(R.id.ride_detail_tv_pickup_from);
        dropOffText = (TextView) rootView.findViewById(R.id.ride_detail_tv_drop_off);
        priceText = (TextView) rootView.findViewById(R.id.ride_detail_tv_price);
        dropTitleText = (TextView) rootView.findViewById(R.id.ride_detail_tv_drop_title);
        dropLineView = rootView.findViewById(R.id.ride_detail_view_drop_line);
        ratingLayout = (LinearLayout) rootView.findViewById(R.id.ride_detail_lin_rating);

        driverNameText = (TextView) rootView.findViewById(R.id.ride_detail_tv_driver_name);
        carDetailText = (TextView) rootView.findViewById(R.id.ride_detail_tv_car_detaill);
        callDriverImage = (ImageView) rootView.findViewById(R.id.ride_detail_img_call);

        trackDriverButton = (Button) rootView.findViewById(R.id.fragment_ride_detail_btn_track_driver);
        rebookButton = (Button) rootView.findViewById(R.id.ride_detail_btn_rebook);
        returnBookButton = (Button) rootView.findViewById(R.id.ride_detail_btn_return_book);
        modifyButton = (Button) rootView.findViewById(R.id.ride_detail_btn_modify);
        cancelRideButton = (Button) rootView.findViewById(R.id.ride_detail_btn_cancel);

        emailInvoiceLayout = (LinearLayout) rootView.findViewById(R.id.fragment_ride_detail_ll_emailInvoice);
        backLayout = (LinearLayout) rootView.findViewById(R.id.fragment_ride_detail_ll_back);
        ImageView backImage = (ImageView) rootView.findViewById(R.id.fragment_ride_detail_img_back);

        upcomingButtonsLayout = (LinearLayout) rootView.findViewById(R.id.ride_detail_lin_upcoming_btns);
        completedButtonsLayout = (LinearLayout) rootView.findViewById(R.id.ride_detail_lin_completed_btns);
        startEndOtpLayout = (LinearLayout) rootView.findViewById(R.id.activity_layout_start_end_otp);
        startOtpText = (TextView)rootView.findViewById(R.id.ride_detail_tv_start_otp);
        endOtpText =(TextView)rootView.findViewById(R.id.ride_detail_tv_end_otp);

        errorLayout = (LinearLayout) rootView.findViewById(R.id.fragment_ride_detail_ll_error_dialog);
        errorMessageText = (TextView) rootView.findViewById(R.id.activity_error_dialog_tv_error_message);
        errorTryAgainButton = (Button) rootView.findViewById(R.id.activity_error_dialog_btn_try_again);
        errorCallHelplineButton = (Button) rootView.findViewById(R.id.activity_error_dialog_btn_call_helpline);
        errorCancelButton = (Button) rootView.findViewById(R.id.activity_error_dialog_btn_cancel);
        driverViewLayout = (RelativeLayout) rootView.findViewById(R.id.ride_detail_rr_driver_view);
        cancelledImage = (ImageView) rootView.findViewById(R.id.ride_detail_img_cancelled);

        // The back arrow drawable is tinted with SRC_ATOP, so the arrow's shape keeps its alpha
        // but takes the dark text colour.
        Drawable mDrawable = ContextCompat.getDrawable(getActivity(), R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        mDrawable.setColorFilter(ContextCompat.getColor(getActivity(),R.color.text_dark_color), PorterDuff.Mode.SRC_ATOP);
        // View.setBackground exists only from API 16, and older devices use the deprecated
        // setBackgroundDrawable. @TargetApi(16) on the method keeps lint from flagging the newer
        // call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            backImage.setBackground(mDrawable);
        }
        else
        {
            backImage.setBackgroundDrawable(mDrawable);
        }

        // ratings is still 0 here, so every star starts empty until the first fetch reports the
        // saved rating.
        setRatingStars(ratings);
    }

    /**
     * This methods shows one star that is colored
     */
    private void showOneStar()
    {
        // Stars one to N get the foreground image and the rest the background one. Each painter
        // checks isAdded because network callbacks can call it after the fragment is detached.
        if (isAdded())
        {
            starOneButton.setImageResource(R.drawable.foregroundstar);
            starTwoButton.setImageResource(R.drawable.backgroundstar);
            starThreeButton.setImageResource(R.drawable.backgroundstar);
            starFourButton.setImageResource(R.drawable.backgroundstar);
            starFiveButton.setImageResource(R.drawable.backgroundstar);
        }
    }

    /**
     * This methods shows two star that are colored
     */
    private void showTwoStars()
    {
        if (isAdded())
        {
            starOneButton.setImageResource(R.drawable.foregroundstar);
            starTwoButton.setImageResource(R.drawable.foregroundstar);
            starThreeButton.setImageResource(R.drawable.backgroundstar);
            starFourButton.setImageResource(R.drawable.backgroundstar);
            starFiveButton.setImageResource(R.drawable.backgroundstar);
        }
    }

    /**
     * This methods shows three star that are colored
     */
    private void showThreeStars()
    {
        if (isAdded())
        {
            starOneButton.setImageResource(R.drawable.foregroundstar);
            starTwoButton.setImageResource(R.drawable.foregroundstar);
            starThreeButton.setImageResource(R.drawable.foregroundstar);
            starFourButton.setImageResource(R.drawable.backgroundstar);
            starFiveButton.setImageResource(R.drawable.backgroundstar);
        }
    }

    /**
     * This methods shows four star that are colored
     */
    private void showFourStars()
    {
        if (isAdded())
        {
            starOneButton.setImageResource(R.drawable.foregroundstar);
            starTwoButton.setImageResource(R.drawable.foregroundstar);
            starThreeButton.setImageResource(R.drawable.foregroundstar);
            starFourButton.setImageResource(R.drawable.foregroundstar);
            starFiveButton.setImageResource(R.drawable.backgroundstar);
        }
    }

    /**
     * This methods shows five star that are colored
     */
    private void showFiveStars()
    {
        if (isAdded())
        {
            starOneButton.setImageResource(R.drawable.foregroundstar);
            starTwoButton.setImageResource(R.drawable.foregroundstar);
            starThreeButton.setImageResource(R.drawable.foregroundstar);
            starFourButton.setImageResource(R.drawable.foregroundstar);
            starFiveButton.setImageResource(R.drawable.foregroundstar);
        }
    }

    /**
     * This methods clear all stars that are colored
     */
    private void clearStars()
    {
        // All five stars are set to the background image, the display for rating 0.
        if (isAdded())
        {
            starOneButton.setImageResource(R.drawable.backgroundstar);
            starTwoButton.setImageResource(R.drawable.backgroundstar);
            starThreeButton.setImageResource(R.drawable.backgroundstar);
            starFourButton.setImageResource(R.drawable.backgroundstar);
            starFiveButton.setImageResource(R.drawable.backgroundstar);
        }
    }

    /**
     * This method starts the data loading process at the start of screen
     */
    private void loadRideData()
    {
        if(isAdded())
        {
            // With a connection, the fetch and the poll timer start together. The first poll fires
            // one second later even if this fetch has not returned yet. Without a connection,
            // neither starts and the error panel's try again performs a single fetch.
            if (networkChecker.isConnected())
            {
                fetchRideDetails(userId, bookId);

                startPolling();
            }
            else
            {
                showError("There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
            }
        }
    }

    /**
     * This method sets the click listener for the buttons
     */
    private void setClickListeners()
    {
        // All these views share this fragment as listener, and onClick dispatches by view id.
        trackDriverButton.setOnClickListener(this);
        emailInvoiceLayout.setOnClickListener(this);
        rebookButton.setOnClickListener(this);
        returnBookButton.setOnClickListener(this);
        cancelRideButton.setOnClickListener(this);
        modifyButton.setOnClickListener(this);
        callDriverImage.setOnClickListener(this);
        starOneButton.setOnClickListener(this);
        starTwoButton.setOnClickListener(this);
        starThreeButton.setOnClickListener(this);
        starFourButton.setOnClickListener(this);
        starFiveButton.setOnClickListener(this);
        errorTryAgainButton.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        errorCancelButton.setOnClickListener(this);
        errorCallHelplineButton.setOnClickListener(this);
    }

    /**
     * This method shows the email dialog
     */
    private void showEmailDialog()
    {
        // Records a screen view for the email popup before the dialog is built.
        tracker.setScreenName("View Rydex Email Popup");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        View emailView = View.inflate(getActivity(), R.layout.dialog_email_enter, null);
        // Applies the app's custom font to the inflated dialog layout before it is attached to the
        // dialog.
        FontUtils.setCustomFont(emailView, getActivity().getAssets());
        dialogBuilder.setView(emailView);

        final AppCompatEditText emailEditText = (AppCompatEditText) emailView.findViewById(R.id.dialog_email_edt_email);
        Button cancelButton = (Button) emailView.findViewById(R.id.dialog_email_btn_cancel);
        Button submitButton = (Button) emailView.findViewById(R.id.dialog_email_btn_submit);
        TextInputLayout textEmailInputLayout = (TextInputLayout) emailView.findViewById(R.id.dialog_email_text_input_layout_email);
        textEmailInputLayout.setTypeface(typeface);

        final AlertDialog dialog = dialogBuilder.create();
        // Touches outside the dialog do not dismiss it; the cancel button or the back key closes
        // it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Analytics event: the user id is set on the tracker first so the event is tied to
                // this customer.
                tracker.set("&uid", customerId);
                // Build and send an Event.
                tracker.send(new HitBuilders.EventBuilder().setCategory(customerId).setAction("On Rydex Email Popup").setLabel("Pressed Cancel Button").build());

                dialog.dismiss();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The address is trimmed first, so spaces alone count as blank. A blank or badly
                // formed address shows a toast and leaves the dialog open for correction.
                String emailId = emailEditText.getText().toString().trim();
                if (TextUtils.isEmpty(emailId))
                {
                    AppUtils.showToast(getActivity(), "Input fields should not be blank");
                }
                else if (!AppUtils.isValidEmail(emailId))
                {
                    AppUtils.showToast(getActivity(), "Please enter a valid email address");
                }
                else
                {
                    // The dialog closes before the network check, so an offline user sees only a
                    // toast and must reopen the dialog to try again.
                    dialog.dismiss();
                    if (networkChecker.isConnected())
                    {
                        tracker.set("&uid", customerId);
                        // Build and send an Event.
                        tracker.send(new HitBuilders.EventBuilder().setCategory(customerId).setAction("On Rydex Email Popup").setLabel("Pressed Submit Button").build());

                        tracker.set("&uid", customerId);
                        // Build and send an Event.
                        tracker.send(new HitBuilders.EventBuilder().setCategory(customerId).setAction("On Rydex Ride Detail Screen").setLabel("Pressed Email Invoice Button").build());

                        // The typed address is kept in userEmail so that try again (actionType 2)
                        // resends to it, though a retry passes "0" rather than "1" as the
                        // new-email flag.
                        userEmail = emailId;
                        sendInvoice(bookId, emailId, "1");
                    }
                    else
                    {
                        AppUtils.showToast(getActivity(), "There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
                    }
                }
            }
        });
    }

    /**
     * This method starts the polling process
     */
    private void startPolling()
    {
        try
        {
            // pollTimer is static, so this check stops a second timer from starting while one
            // already runs, even one started by an earlier instance of this fragment.
            if (pollTimer == null)
            {
                pollTimer = new Timer();
                pollTask = new TimerTask()
                {
                    @Override
                    public void run()
                    {
                        // TimerTask.run executes on the Timer's background thread. Posting to the
                        // handler moves the connectivity check and the refresh, which touch views,
                        // onto the handler's looper thread.
                        handler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if (networkChecker.isConnected())
                                {
                                    refreshRideDetails(userId, bookId);
                                }
                                else
                                {
                                    showError("There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
                                }
                            }
                        });
                    }
                };
                // The first tick fires after 1000 ms and then every 3000 ms. With fixed-rate
                // scheduling, ticks delayed by a busy Timer thread run back to back to catch up.
                pollTimer.scheduleAtFixedRate(pollTask, 1000L, 3000L);
            }
        }
        catch (Exception e)
        {
            // scheduleAtFixedRate can throw, for example on a timer that was already cancelled;
            // the error is only logged, so the screen works on without polling.
            e.printStackTrace();
        }
    }

    /**
     * This method stops the polling process
     */
    private void stopPolling()
    {
        try
        {
            // When no timer exists, purge throws NullPointerException, which the catch swallows.
            // Calling this twice is therefore harmless: the back button calls it and then goBack
            // checks pollTimer again.
            pollTimer.purge();
            pollTimer.cancel();
            pollTimer = null;
            handler.removeCallbacks(pollTask);
            // Cancelling the task stops future runs. A runnable that a tick has already posted to
            // the handler is a different object, so it can still run once after this.
            pollTask.cancel();
            pollTask = null;
        }
        catch (NullPointerException npe)
        {
            npe.printStackTrace();
        }
    }

    /**
     * This method opens the rebook screen
     */
    private void openRebookScreen()
    {
        if(isAdded())
        {
            // The model is built from the fields of the last successful fetch. If no fetch has
            // succeeded they still hold their defaults: 0, "" and 0.0.
            RideDetails rideDetails = new RideDetails();

            rideDetails.setFareId(fareId);
            rideDetails.setCarType(carType);
            rideDetails.setBaseAmount(baseFareAmount);
            rideDetails.setServiceTax(serviceTax);
            rideDetails.setTollTaxAmount(tollTaxAmount);

            rideDetails.setTripType(tripType);
            rideDetails.setPassengerName(passengerName);
            rideDetails.setPassengerContactNo(passengerContact);

            rideDetails.setPickupCityId(pickUpCityId);
            rideDetails.setPickupCityName(pickCity);
            rideDetails.setPickupAddress(pickupAddress);
            rideDetails.setPickupCityLat(pickupLatitudeLoc);
            rideDetails.setPickupCityLong(pickupLongitudeLoc);

            rideDetails.setDropCityId(dropCityId);
            rideDetails.setDropCityName(dropCity);
            rideDetails.setDropAddress(dropAddress);
            rideDetails.setDropCityLat(dropLatitudeLoc);
            rideDetails.setDropCityLong(dropLongitudeLoc);
            rideDetails.setPackageId(subPackageId);
            rideDetails.setPackageName(subPackageName);

            rideDetails.setFinalAmount(finalAmount);

            // The action buttons stay disabled until onActivityResult handles request code 10.
            disableActionButtons();

            Intent rebookIntent = new Intent(getActivity(), RebookOrReturnBookActivity.class);
            rebookIntent.putExtra("ride_detail_model", rideDetails);
            rebookIntent.putExtra("journeyHour", journeyHour);
            rebookIntent.putExtra("booktype", 1);
            // Request code 10 marks the rebook that follows a modify-cancel; onActivityResult
            // closes this screen when that activity returns without a result.
            startActivityForResult(rebookIntent, 10);
        }
    }

    /**
     * This method disables the buttons and shows the progress
     */
    private void disableButtons()
    {
        if (isAdded())
        {
            // The five booking controls are disabled so a second tap cannot start a parallel
            // request while this one is in flight.
            emailInvoiceLayout.setEnabled(false);
            rebookButton.setEnabled(false);
            cancelRideButton.setEnabled(false);
            modifyButton.setEnabled(false);
            returnBookButton.setEnabled(false);

            // The progress overlay is shown only while attached. enableButtons hides it outside
            // its isAdded check, so a callback arriving after detach still clears it.
            AppUtils.showProgress(getActivity());
        }
    }

    /**
     * This method enables the buttons and hides the progress
     */
    private void enableButtons()
    {
        if (isAdded())
        {
            emailInvoiceLayout.setEnabled(true);
            rebookButton.setEnabled(true);
            cancelRideButton.setEnabled(true);
            modifyButton.setEnabled(true);
            returnBookButton.setEnabled(true);
        }
        // Hiding the progress outside the isAdded check means the overlay is cleared even when the
        // fragment has already been detached.
        AppUtils.hideProgress();
    }

    /**
     * This method opens the cancellation reason screen for the ride
     */
    private void openCancelReasonScreen()
    {
        // The reason screen performs the cancellation and returns the server JSON on request code
        // 11, which handleCancelResult reads. isCancelClick is passed along so that screen knows
        // which flow opened it.
        Intent reasonIntent = new Intent(getContext(), CancelReasonActivity.class);
        reasonIntent.putExtra("userId", userId);
        reasonIntent.putExtra("bookId", bookId);
        reasonIntent.putExtra("isCancelClick", isCancelClick);
        startActivityForResult(reasonIntent, 11);
    }

    /**
     * This method shows the modify dialog to the user
     */
    private void showModifyDialog()
    {
        // The message combines the stored full name with the formatted booking id. An empty name
        // from the preference default still yields a message.
        String userName = PrefsHelper.getString(getActivity(), "user_full_name", "");
        String message = getResources().getString(R.string.modify_dialog_msg, userName, getResources().getString(R.string.display_booking_id, displayBookingId));

        SpannableString modifyMsg = new SpannableString(message);
        // The custom typeface span covers the whole text; SPAN_EXCLUSIVE_INCLUSIVE extends it to
        // text inserted at the end.
        modifyMsg.setSpan(new CustomTypefaceSpan("", typeface), 0, modifyMsg.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setMessage(modifyMsg);
        alertDialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // A modify is sent as a cancellation with id 0 and reason "modify". cancelRide
                // builds the type string from the reason when the id is 0, and clicked false makes
                // a successful cancel open the rebook screen instead of closing this one.
                modifyRequest = new RideAction.ActionBuilder();
                modifyRequest.setReason("modify");
                modifyRequest.setId(0);
                if (networkChecker.isConnected())
                {
                    cancelRide(userId, bookId, false);
                }
                else
                {
                    AppUtils.showToast(getActivity(), "There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
                }
            }
        });
        alertDialog.setNegativeButton(R.string.no, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Choosing No resets actionType to 0, so a later try again refetches the details
                // instead of repeating a cancellation.
                actionType = 0;
            }
        });
        AlertDialog dialog = alertDialog.create();
        // The dialog cannot be dismissed with back or an outside touch; one of its two buttons
        // must be pressed.
        dialog.setCancelable(false);
        dialog.show();

        // AlertDialog.getButton returns the buttons only after show has built the dialog, which is
        // why the colours are applied here and not on the builder.
        Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (negativeButton != null)
        {
            negativeButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_light_color));
        }
        if (positiveButton != null)
        {
            positiveButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.app_color));
        }
    }

    /**
     * This method hides the error layout
     */
    private void hideErrorLayout()
    {
        if (isAdded())
        {
            // Disabling the action buttons, try again included, keeps a second tap from starting
            // another retry while this one runs.
            disableActionButtons();

            errorLayout.setVisibility(View.GONE);
            backLayout.setVisibility(View.VISIBLE);
            // The invoice row shows only for statuses that are not upcoming but are eligible, the
            // same rule the fetch uses; an upcoming status therefore gets GONE.
            emailInvoiceLayout.setVisibility(AppUtils.isAllowedCode(bookStatus) ? View.GONE : AppUtils.isEligibleCode(bookStatus) ? View.VISIBLE : View.GONE);
            // Both button layouts become visible at once; only a later fetch or poll reply hides
            // the one that does not fit the status.
            upcomingButtonsLayout.setVisibility(View.VISIBLE);
            completedButtonsLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This method disables the buttons that allow and deny user action on the ride
     */
    private void disableActionButtons()
    {
        // The null checks let this run even before initViews has bound the views.
        if (rebookButton != null)
        {
            rebookButton.setEnabled(false);
        }
        if (errorTryAgainButton != null)
        {
            errorTryAgainButton.setEnabled(false);
        }
        if (returnBookButton != null)
        {
            returnBookButton.setEnabled(false);
        }
        if (modifyButton != null)
        {
            modifyButton.setEnabled(false);
        }
        if (cancelRideButton != null)
        {
            cancelRideButton.setEnabled(false);
        }
    }

    /**
     * This method enables the buttons that allow and deny user action on the ride
     */
    private void enableActionButtons()
    {
        // Called from showError and from onActivityResult; the null checks cover calls made before
        // the views are bound.
        if (rebookButton != null)
        {
            rebookButton.setEnabled(true);
        }
        if (errorTryAgainButton != null)
        {
            errorTryAgainButton.setEnabled(true);
        }
        if (returnBookButton != null)
        {
            returnBookButton.setEnabled(true);
        }
        if (modifyButton != null)
        {
            modifyButton.setEnabled(true);
        }
        if (cancelRideButton != null)
        {
            cancelRideButton.setEnabled(true);
        }
    }

    /**
     * This method shows back screen when back button is pressed
     */
    public void goBack()
    {
        if (isAdded())
        {
            // Polling stops first so no further refresh touches this screen after it is popped.
            if (pollTimer != null)
            {
                stopPolling();
            }
            if (AppState.fromSource.equalsIgnoreCase("myridelist"))
            {
                try
                {
                    // The target fragment is cast to MyRidesFragment. A different type throws
                    // ClassCastException, which is caught and logged, and the screen still closes.
                    if (getTargetFragment() != null)
                    {
                        ((MyRidesFragment) getTargetFragment()).refreshChildFragments(listNeedsRefresh);
                        AppUtils.hideDashboardProgress(getActivity());
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }

            // Clears the progress overlay and re-enables the buttons before the screen leaves.
            enableButtons();

            // fromSource is static state shared across screens. Clearing it keeps the next screen
            // from acting on this screen's source.
            AppState.fromSource = "";
            // Swiping in the dashboard pager is allowed again once this screen closes.
            DashBoardActivity.drawerLayout.setmViewPagerSwipe(true);
            // popBackStack is asynchronous, so the fragment stays attached for the rest of the
            // calling method; handleRebookResult relies on this when it uses getActivity after
            // calling goBack.
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Request codes: 4 comes from the rebook and return-book buttons, 10 from the rebook screen
     * opened after a modify-cancel, and 11 from the cancel reason screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode)
        {
            case 4:
            {
                // A cancelled or empty result only re-enables the action buttons, so the user can
                // try another action on the same booking.
                if (resultCode == Activity.RESULT_OK && data != null)
                {
                    handleRebookResult(data);
                }
                else
                {
                    enableActionButtons();
                }
                break;
            }
            case 10:
            {
                if (resultCode == Activity.RESULT_OK && data != null)
                {
                    handleRebookResult(data);
                }
                else
                {
                    // For request 10 the booking was already cancelled as a modify, so a rebook
                    // that returns no result closes this screen.
                    goBack();
                }
                break;
            }
            case 11:
            {
                // A cancel reason screen closed without a result changes nothing here; polling,
                // stopped when cancel was tapped, stays stopped.
                if (resultCode == Activity.RESULT_OK && data != null)
                {
                    handleCancelResult(data);
                }
                break;
            }
            default:
                // Any other request code only re-enables the action buttons.
                enableActionButtons();
                break;
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.activity_error_dialog_btn_try_again:
            {
                if (isAdded())
                {
                    // The error panel is hidden and the background services restarted before the
                    // last action is repeated. actionType selects it: 0 refetches, 1 cancels again
                    // with the saved isCancelClick, 2 resends the invoice to userEmail, 3
                    // resubmits starRating. A refetch does not restart polling.
                    hideErrorLayout();
                    AppUtils.startBackgroundServices(getActivity());

                    switch (actionType)
                    {
                        case 0:
                        {
                            if (networkChecker.isConnected())
                            {
                                fetchRideDetails(userId, bookId);
                            }
                            else
                            {
                                showError("There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
                            }
                            break;
                        }
                        case 1:
                        {
                            if (networkChecker.isConnected())
                            {
                                cancelRide(userId, bookId, isCancelClick);
                            }
                            else
                            {
                                showError("There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
                            }
                            break;
                        }
                        case 2:
                        {
                            if (networkChecker.isConnected())
                            {
                                sendInvoice(bookId, userEmail, "0");
                            }
                            else
                            {
                                showError("There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
                            }
                            break;
                        }
                        case 3:
                        {
                            if (networkChecker.isConnected())
                            {
                                submitRating(bookId, starRating);
                            }
                            else
                            {
                                showError("There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
                            }
                            break;
                        }
                    }
                }
                break;
            }
            case R.id.activity_error_dialog_btn_cancel:
            {
                // System.exit ends the whole app process, not just this screen.
                System.exit(0);
                break;
            }
            case R.id.activity_error_dialog_btn_call_helpline:
            {
                // The support number comes from preferences with an empty default. Uri.fromParts
                // escapes the number, so symbols such as '+' or '#' reach the dialer intact.
                String helpLine = PrefsHelper.getString(appContext, "configuration_call_support", "");
                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", helpLine, null));
                startActivity(callIntent);
                break;
            }
            case R.id.fragment_ride_detail_ll_back:
            {
                if (isAdded())
                {
                    // Polling stops before goBack. goBack checks pollTimer for null, so
                    // stopPolling does not run twice.
                    stopPolling();

                    tracker.set("&uid", customerId);
                    // Build and send an Event.
                    tracker.send(new HitBuilders.EventBuilder().setCategory(customerId).setAction("On Rydex Ride Detail Screen").setLabel("Pressed Back Button").build());
                    goBack();
                }
                break;
            }
            case R.id.ride_detail_btn_cancel:
            {
                if (isAdded())
                {
                    // The status is checked again at click time because polling may have changed
                    // it since the screen was drawn. A cancellable status stops polling and opens
                    // the reason screen. Otherwise the cancel, modify and track controls are
                    // hidden and polling stops.
                    if ("0".equalsIgnoreCase(bookStatus) || "1".equalsIgnoreCase(bookStatus)
                            || "5".equalsIgnoreCase(bookStatus) || "6".equalsIgnoreCase(bookStatus)
                            || "7".equalsIgnoreCase(bookStatus) || "9".equalsIgnoreCase(bookStatus))
                    {
                        cancelRideButton.setVisibility(View.VISIBLE);
                        isCancelClick = true;
                        stopPolling();
                        openCancelReasonScreen();
                    }
                    else
                    {
                        cancelRideButton.setVisibility(View.GONE);
                        modifyButton.setVisibility(View.GONE);
                        trackDriverButton.setVisibility(View.GONE);
                        callDriverImage.setVisibility(View.VISIBLE);
                        stopPolling();
                    }
                }
                break;
            }
            case R.id.ride_detail_btn_modify:
            {
                // Polling stops before the dialog appears, so a refresh cannot redraw the screen
                // while the user decides.
                stopPolling();
                if (isAdded() && isAdded())
                {
                    // actionType 1 makes try again repeat the cancellation that the dialog's Yes
                    // button sends.
                    actionType = 1;
                    showModifyDialog();
                }
                break;
            }
            case R.id.fragment_ride_detail_btn_track_driver:
            {
                if (isAdded())
                {
                    // Polling stops before the navigation screen opens. onResume only sets the
                    // track button again; it does not restart the timer.
                    AppState.isDriverTracking = false;
                    Intent driverTrackIntent = new Intent(getActivity(), NavigationActivity.class);
                    driverTrackIntent.putExtra("bookId", bookId);
                    stopPolling();
                    startActivity(driverTrackIntent);
                }
                break;
            }
            case R.id.fragment_ride_detail_ll_emailInvoice:
            {
                if (isAdded())
                {
                    // The local userEmail, read from preferences, hides the field of the same
                    // name. With an address stored, the invoice goes straight to it with flag "0";
                    // with none, the email dialog opens and sends with flag "1".
                    actionType = 2;
                    String userEmail = PrefsHelper.getString(getActivity(), "user_email", "");
                    if (TextUtils.isEmpty(userEmail))
                    {
                        showEmailDialog();
                    }
                    else
                    {
                        if (networkChecker.isConnected())
                        {
                            tracker.set("&uid", customerId);
                            // Build and send an Event.
                            tracker.send(new HitBuilders.EventBuilder().setCategory(customerId).setAction("On Rydex Ride Detail Screen").setLabel("Pressed Email Invoice Button").build());
                            sendInvoice(bookId, userEmail, "0");
                        }
                        else
                        {
                            AppUtils.showToast(getActivity(), "There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
                        }
                    }
                }
                break;
            }
            case R.id.ride_detail_btn_star_one:
            {
                if (isAdded())
                {
                    // actionType and starRating are set before any check, so try again resubmits
                    // this star. The shared animation's listener paints the preview when the
                    // animation starts. Tapping the star already saved sends nothing; when offline
                    // the saved rating is shown again with a toast. Example: ratings 3, tap one,
                    // preview one star, and on success ratings becomes 1.
                    actionType = 3;
                    starRating = 1;
                    tracker.set("&uid", customerId);
                    // Build and send an Event.
                    tracker.send(new HitBuilders.EventBuilder().setCategory(customerId).setAction("On Rydex Ride Detail Screen").setLabel("Pressed Rating Button").build());
                    starAnimation.setAnimationListener(new Animation.AnimationListener()
                    {
                        @Override
                        public void onAnimationStart(Animation animation)
                        {
                            setRatingStars(1);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation)
                        {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation)
                        {

                        }
                    });

                    // Tapping the rating already saved does nothing: no animation and no request.
                    if (ratings == 1)
                    {
                        //do nothing
                    }
                    else
                    {
                        if (networkChecker.isConnected())
                        {
                            starOneButton.startAnimation(starAnimation);
                            submitRating(bookId, 1);
                        }
                        else
                        {
                            setRatingStars(ratings);
                            AppUtils.showToast(getActivity(), "There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
                        }
                    }
                }
                break;
            }
            case R.id.ride_detail_btn_star_two:
            {
                if (isAdded())
                {
                    actionType = 3;
                    // Same flow as the first star, with rating 2.
                    starRating = 2;
                    tracker.set("&uid", customerId);
                    // Build and send an Event.
                    tracker.send(new HitBuilders.EventBuilder().setCategory(customerId).setAction("On Rydex Ride Detail Screen").setLabel("Pressed Rating Button").build());
                    starAnimation.setAnimationListener(new Animation.AnimationListener()
                    {
                        @Override
                        public void onAnimationStart(Animation animation)
                        {
                            setRatingStars(2);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation)
                        {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation)
                        {

                        }
                    });

                    if (ratings == 2)
                    {
                        //do nothing
                    }
                    else
                    {
                        if (networkChecker.isConnected())
                        {
                            starTwoButton.startAnimation(starAnimation);
                            submitRating(bookId, 2);
                        }
                        else
                        {
                            setRatingStars(ratings);
                            AppUtils.showToast(getActivity(), "There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
                        }
                    }
                }
                break;
            }
            case R.id.ride_detail_btn_star_three:
            {
                if (isAdded())
                {
                    actionType = 3;
                    // Same flow as the first star, with rating 3.
                    starRating = 3;
                    tracker.set("&uid", customerId);
                    // Build and send an Event.
                    tracker.send(new HitBuilders.EventBuilder().setCategory(customerId).setAction("On Rydex Ride Detail Screen").setLabel("Pressed Rating Button").build());
                    starAnimation.setAnimationListener(new Animation.AnimationListener()
                    {
                        @Override
                        public void onAnimationStart(Animation animation)
                        {
                            setRatingStars(3);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation)
                        {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation)
                        {

                        }
                    });

                    if (ratings == 3)
                    {
                        //do nothing
                    }
                    else
                    {
                        if (networkChecker.isConnected())
                        {
                            starThreeButton.startAnimation(starAnimation);
                            submitRating(bookId, 3);
                        }
                        else
                        {
                            setRatingStars(ratings);
                            AppUtils.showToast(getActivity(), "There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
                        }
                    }
                }
                break;
            }
            case R.id.ride_detail_btn_star_four:
            {
                if (isAdded())
                {
                    actionType = 3;
                    // Same flow as the first star, with rating 4.
                    starRating = 4;
                    tracker.set("&uid", customerId);
                    // Build and send an Event.
                    tracker.send(new HitBuilders.EventBuilder().setCategory(customerId).setAction("On Rydex Ride Detail Screen").setLabel("Pressed Rating Button").build());
                    starAnimation.setAnimationListener(new Animation.AnimationListener()
                    {
                        @Override
                        public void onAnimationStart(Animation animation)
                        {
                            setRatingStars(4);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation)
                        {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation)
                        {

                        }
                    });

                    if (ratings == 4)
                    {
                        //do nothing
                    }
                    else
                    {
                        if (networkChecker.isConnected())
                        {
                            starFourButton.startAnimation(starAnimation);
                            submitRating(bookId, 4);
                        }
                        else
                        {
                            setRatingStars(ratings);
                            AppUtils.showToast(getActivity(), "There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
                        }
                    }
                }
                break;
            }
            case R.id.ride_detail_btn_star_five:
            {
                if (isAdded())
                {
                    actionType = 3;
                    // Same flow as the first star, with rating 5.
                    starRating = 5;
                    tracker.set("&uid", customerId);
                    // Build and send an Event.
                    tracker.send(new HitBuilders.EventBuilder().setCategory(customerId).setAction("On Rydex Ride Detail Screen").setLabel("Pressed Rating Button").build());
                    starAnimation.setAnimationListener(new Animation.AnimationListener()
                    {
                        @Override
                        public void onAnimationStart(Animation animation)
                        {
                            setRatingStars(5);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation)
                        {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation)
                        {

                        }
                    });

                    if (ratings == 5)
                    {
                        //do nothing
                    }
                    else
                    {
                        if (networkChecker.isConnected())
                        {
                            starFiveButton.startAnimation(starAnimation);
                            submitRating(bookId, 5);
                        }
                        else
                        {
                            setRatingStars(ratings);
                            AppUtils.showToast(getActivity(), "There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
                        }
                    }
                }
                break;
            }
            case R.id.ride_detail_img_call:
            {
                if (isAdded())
                {
                    tracker.set("&uid", customerId);
                    // Build and send an Event.
                    tracker.send(new HitBuilders.EventBuilder().setCategory(customerId).setAction("On Rydex Ride Detail Screen").setLabel("Pressed Driver Call Button").build());

                    // The dialer opens with the contact from the last fetch. The icon is hidden
                    // when that contact is empty, so this runs with a number filled in.
                    Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", driverContact, null));
                    startActivity(callIntent);
                }
                break;
            }
            case R.id.ride_detail_btn_rebook:
            {
                if (isAdded())
                {
                    tracker.set("&uid", customerId);
                    // Build and send an Event.
                    tracker.send(new HitBuilders.EventBuilder().setCategory(customerId).setAction("On Rydex Ride Detail Screen").setLabel("Pressed Rebook Button").build());

                    stopPolling();
                    // Builds the same model as openRebookScreen, but with request code 4 and
                    // booktype 1, so a cancelled result keeps this screen open instead of closing
                    // it.
                    RideDetails rideDetails = new RideDetails();

                    rideDetails.setFareId(fareId);
                    rideDetails.setCarType(carType);
                    rideDetails.setBaseAmount(baseFareAmount);
                    rideDetails.setServiceTax(serviceTax);
                    rideDetails.setTollTaxAmount(tollTaxAmount);

                    rideDetails.setTripType(tripType);
                    rideDetails.setPassengerName(passengerName);
                    rideDetails.setPassengerContactNo(passengerContact);

                    rideDetails.setPickupCityId(pickUpCityId);
                    rideDetails.setPickupCityName(pickCity);
                    rideDetails.setPickupAddress(pickupAddress);
                    rideDetails.setPickupCityLat(pickupLatitudeLoc);
                    rideDetails.setPickupCityLong(pickupLongitudeLoc);

                    rideDetails.setDropCityId(dropCityId);
                    rideDetails.setDropCityName(dropCity);
                    rideDetails.setDropAddress(dropAddress);
                    rideDetails.setDropCityLat(dropLatitudeLoc);
                    rideDetails.setDropCityLong(dropLongitudeLoc);
                    rideDetails.setPackageId(subPackageId);
                    rideDetails.setPackageName(subPackageName);

                    rideDetails.setFinalAmount(finalAmount);

                    disableActionButtons();

                    Intent rebookIntent = new Intent(getActivity(), RebookOrReturnBookActivity.class);
                    rebookIntent.putExtra("ride_detail_model", rideDetails);
                    rebookIntent.putExtra("journeyHour", journeyHour);
                    rebookIntent.putExtra("booktype", 1);
                    startActivityForResult(rebookIntent, 4);
                }
                break;
            }
            case R.id.ride_detail_btn_return_book:
            {
                if (isAdded())
                {
                    tracker.set("&uid", customerId);
                    // Build and send an Event.
                    tracker.send(new HitBuilders.EventBuilder().setCategory(customerId).setAction("On Rydex Ride Detail Screen").setLabel("Pressed Book Return Button").build());

                    stopPolling();
                    // Same model again, with booktype 2 for a return trip. It shares request code
                    // 4 with rebook, so both results are handled the same way.
                    RideDetails rideDetails = new RideDetails();

                    rideDetails.setFareId(fareId);
                    rideDetails.setCarType(carType);
                    rideDetails.setBaseAmount(baseFareAmount);
                    rideDetails.setServiceTax(serviceTax);
                    rideDetails.setTollTaxAmount(tollTaxAmount);

                    rideDetails.setTripType(tripType);
                    rideDetails.setPassengerName(passengerName);
                    rideDetails.setPassengerContactNo(passengerContact);

                    rideDetails.setPickupCityId(pickUpCityId);
                    rideDetails.setPickupCityName(pickCity);
                    rideDetails.setPickupAddress(pickupAddress);
                    rideDetails.setPickupCityLat(pickupLatitudeLoc);
                    rideDetails.setPickupCityLong(pickupLongitudeLoc);

                    rideDetails.setDropCityId(dropCityId);
                    rideDetails.setDropCityName(dropCity);
                    rideDetails.setDropAddress(dropAddress);
                    rideDetails.setDropCityLat(dropLatitudeLoc);
                    rideDetails.setDropCityLong(dropLongitudeLoc);
                    rideDetails.setPackageId(subPackageId);
                    rideDetails.setPackageName(subPackageName);

                    rideDetails.setFinalAmount(finalAmount);

                    disableActionButtons();

                    Intent rebookIntent = new Intent(getActivity(), RebookOrReturnBookActivity.class);
                    rebookIntent.putExtra("ride_detail_model", rideDetails);
                    rebookIntent.putExtra("journeyHour", journeyHour);
                    rebookIntent.putExtra("booktype", 2);
                    startActivityForResult(rebookIntent, 4);
                }
                break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The typeface is loaded from assets each time the view is created; showEmailDialog and
        // showModifyDialog reuse it.
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Regular.otf");
        tracker = MyApplication.getTracker();

        tracker.setScreenName("View Rydex Ride Detail Screen");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        networkChecker = new ConnectivityChecker(getActivity());
        oneWayApi = new OneWayApi(getActivity());

        userId = PrefsHelper.getString(getActivity(), "user_id", "");
        customerId = PrefsHelper.getString(getActivity(), "customer_id", "");
        userEmail = PrefsHelper.getString(getActivity(), "user_email", "");
        // The arguments must carry bookId, ridetype and from_string. Without arguments, or with no
        // from_string, the calls below throw NullPointerException.
        bookId = getArguments().getString("bookId");
        rideType = getArguments().getInt("ridetype");
        AppState.fromSource = getArguments().getString("from_string");
        if (AppState.fromSource.equalsIgnoreCase("notification"))
        {
            tracker.set("&uid", customerId);
            // Build and send an Event.
            tracker.send(new HitBuilders.EventBuilder().setCategory(customerId).setAction("View Rydex Ride Detail Screen").setLabel("On Pressed Notification").build());
        }
        if (AppState.fromSource.equalsIgnoreCase("myridelist"))
        {
            // Only the rides list passes its own status code. fetchRideDetails compares it with
            // the live status to decide whether the list needs a reload.
            rideStatusCode = getArguments().getInt("rideStatus");
        }

        AppUtils.hideDashboardProgress(getActivity());
        AppUtils.hideKeyboard(getActivity());

        // Order matters: initViews needs rootView, the listeners need the bound views, and
        // loadRideData needs both the views and appContext.
        rootView = inflater.inflate(R.layout.fragment_ride_detail, container, false);
        FontUtils.setCustomFont(rootView, getActivity().getAssets());
        initViews();
        setClickListeners();
        loadRideData();

        return rootView;
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // appContext is refreshed here as well as in onResume, so it refers to the current
        // activity after a configuration change.
        appContext = getActivity();
    }

    @Override
    public void onDestroyView()
    {
        // The timer is static and would outlive this view; stopping it here keeps poll ticks from
        // updating views that no longer exist.
        if (pollTimer != null)
        {
            stopPolling();
        }
        super.onDestroyView();
    }
    @Override
    public void onResume()
    {
        super.onResume();

        appContext = getActivity();
        AppUtils.hideDashboardProgress(appContext);

        // On returning, for example from the navigation screen, the track button shows only when
        // the tracking flag is "true", the tracked booking id matches this one, and the last fetch
        // reported an assigned driver.
        String isTracking = PrefsHelper.getString(appContext, "false", "false");
        String bookIdTracking = PrefsHelper.getString(appContext, "gcmbookid", "");

        if (isTracking.equalsIgnoreCase("true") && bookId.equalsIgnoreCase(bookIdTracking) && driverStatus == 1)
        {
            trackDriverButton.setVisibility(View.VISIBLE);
        }
        else
        {
            trackDriverButton.setVisibility(View.GONE);
        }
    }
}
