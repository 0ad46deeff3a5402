/*
 * Lets a rider pick how to pay for a cab booking, shows the fare with tax, toll and a wallet
 * deduction, and carries the choice through the server and the PayU or Paytm SDKs. onCreate reads
 * the booking from the launching intent and builds the option list; a tap records the mode through
 * updatePaymentMethod, whose success callback starts that mode's flow. Cash, wallet and successful
 * SDK payments end in VerifyRedeemActivity, whose OK result is passed back to this screen's
 * caller. Shared fields such as payableAmount and seatAvailable link these steps, and the static
 * errorCode and pendingPaymentCode decide what the retry button repeats.
 */
package com.renlero.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.renlero.R;
import com.renlero.adapters.PaymentSelectionAdapter;
import com.renlero.model.ConfirmBookingModel;
import com.renlero.utils.ActivityHelper;
import com.renlero.utils.AppState;
import com.renlero.utils.AppUtils;
import com.renlero.utils.ConnectivityChecker;
import com.payu.payuui.FontUtils;
import com.renlero.utils.OneWayApi;
import com.renlero.utils.PrefsHelper;
import com.payu.india.Extras.PayUChecksum;
import com.payu.india.Interfaces.PaymentRelatedDetailsListener;
import com.payu.india.Model.MerchantWebService;
import com.payu.india.Model.PaymentParams;
import com.payu.india.Model.PayuConfig;
import com.payu.india.Model.PayuHashes;
import com.payu.india.Model.PayuResponse;
import com.payu.india.Model.PostData;
import com.payu.india.PostParams.MerchantWebServicePostParams;
import com.payu.india.PostParams.PaymentPostParams;
import com.payu.india.Tasks.GetPaymentRelatedDetailsTask;
import com.payu.payuui.MyConst;
import com.payu.payuui.PayUCreditDebitCardActivity;
import com.payu.payuui.PayUNetBankingActivity;
import com.payu.payuui.PaymentsActivity;
import com.paytm.pgsdk.PaytmMerchant;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener in three roles. It handles clicks on the error overlay buttons
 * and checked changes of the wallet switch. It also receives the PayU payment-related details that
 * GetPaymentRelatedDetailsTask fetches, which is why fetchPayuDetails passes "this" to that task.
 */
public class PaymentSelectionActivity extends AppCompatActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, PaymentRelatedDetailsListener {

    /**
     * Tag that logDebug passes to AppUtils.logMessage, so every log line from this screen carries
     * the class name.
     */
    private static final String TAG = PaymentSelectionActivity.class.getSimpleName();

    Toolbar toolbar;
    private LinearLayout errorDialogLayout;
    private TextView errorMessageView;
    private Button tryAgainButton;
    private Button cancelButton;
    private Button helplineButton;
    private ListView paymentList;
    private TextView amountPayableView;
    private TextView fareView;
    private TextView serviceTaxView;
    private SwitchCompat walletSwitch;
    private TextView walletAmountView;
    private MaterialProgressBar amountProgressBar;
    private ConnectivityChecker connectivity;
    /**
     * Options for regular bookings. setupListClicks reads the tapped position, not the text, so
     * reordering this array changes which flow a tap starts. Position 0 leads to mode 1, 1 to mode
     * 5, 2 to mode 6, 3 to mode 7 and 4 to mode 4.
     */
    private static final String[] paymentOptions = new String[]{
            "Pay Cash To Driver",
            "Credit/Debit card",
            "Net Banking",
            "PayU Money",
            "Paytm Wallet"
    };

    /**
     * Share-cab options leave out cash, so every position is shifted by one against
     * paymentOptions. Here 0 leads to mode 5, 1 to mode 6, 2 to mode 7 and 3 to mode 4. Each of
     * them passes a seat check first unless one has already succeeded.
     */
    private static final String[] shareCabPaymentOptions = new String[]{
            "Credit/Debit card",
            "Net Banking",
            "PayU Money",
            "Paytm Wallet"
    };

    /**
     * Static, so every instance shares one value for as long as the process lives. It records
     * which step failed while offline, using codes 1 to 13, so that onClick can repeat exactly
     * that step on retry. The value 0 is written after a server failure in updatePaymentMethod,
     * and retry then falls back to pendingPaymentCode.
     */
    private static int errorCode = 0;
    /**
     * Static payment mode of the latest request that went to updatePaymentMethod, or to the seat
     * check that precedes it. It is set before the request is sent, so a failed server call can be
     * retried with the same mode.
     */
    private static int pendingPaymentCode = 0;

    /**
     * Both indexes parse to 0. keyIndex picks the entry inside the key and salt arrays.
     * environmentIndex chooses between the production and test arrays below, and startPayuMoney
     * and fetchPayuDetails also turn it into the PayuConfig environment.
     */
    private static final int keyIndex = Integer.parseInt("0");
    private static final int environmentIndex = Integer.parseInt("0");
    /**
     * Test credentials. They are read only when environmentIndex is not 0.
     */
    private static final String[] testMerchantKeys = {"PAYU_TEST_MERCHANT_KEY", "PAYU_TEST_MERCHANT_KEY"};
    private static final String[] testMerchantSalts = {"PAYU_TEST_MERCHANT_SALT", "PAYU_TEST_MERCHANT_SALT"};

    /**
     * Production credentials. They are selected because environmentIndex is 0.
     */
    private static final String[] prodMerchantKeys = {"PAYU_MERCHANT_KEY", "PAYU_MERCHANT_KEY"};
    private static final String[] prodMerchantSalts = {"PAYU_MERCHANT_SALT", "PAYU_MERCHANT_SALT"};

    /**
     * Resolved once when the class loads. startPayuMoney and fetchPayuDetails copy the key into
     * the payment params and payuKey, and the salt into payuSalt.
     */
    private static final String merchantKey = environmentIndex == 0 ? prodMerchantKeys[keyIndex] : testMerchantKeys[keyIndex];
    private static final String merchantSalt = environmentIndex == 0 ? prodMerchantSalts[keyIndex] : testMerchantSalts[keyIndex];

    private OneWayApi apiClient;
    private Tracker analyticsTracker;
    private String sourceScreen;
    private ConfirmBookingModel bookingModel;
    /**
     * Amount handed to PayU and Paytm. setupPaymentList and every wallet switch change recompute
     * it from the fare. It is 0 when the wallet covers the whole fare.
     */
    private double payableAmount;
    /**
     * A percentage, so the tax is serviceTaxRate * baseFare / 100. For example, a rate of 5 on a
     * fare of 1000 gives 50.
     */
    private double serviceTaxRate;
    /**
     * Toll is added to the payable amount, and shown in the one-way breakdown, only when it is
     * greater than 1.
     */
    private double tollTax;
    /**
     * Value of the fromConfirmBooking extra. For non-share bookings, setupPaymentList uses it to
     * pick which tax breakdown text to show.
     */
    private String bookingSource;
    /**
     * Latest details from GetPaymentRelatedDetailsTask. The card and bank lists in it are
     * forwarded to the PayU screens.
     */
    PayuResponse payuResponse;
    Intent redirectIntent;
    /**
     * Set to 5 for cards or 6 for net banking before fetchPayuDetails runs.
     * onPaymentRelatedDetailsResponse reads it to decide which PayU screen to open.
     */
    private int payuRedirectType;
    /**
     * Merchant key, a colon and the mobile number. computeHashes replaces a null value with
     * "default" and skips the stored-card hashes when it equals "default".
     */
    private String userCredentials;
    private PaymentParams paymentParams;
    private PayuConfig payuConfig;
    /**
     * Scratch object that buildHash and computeHashes rebuild for each hash, so no field from one
     * command carries over into the next.
     */
    private PayUChecksum payuChecksum;
    private String payuKey;
    private String payuSalt;
    /**
     * Filled by computeHashes. launchPayuActivity passes it to the PayU card and net banking
     * screens.
     */
    PayuHashes payuHashes;
    /**
     * List taps are handled only while this is true. The server, SDK and activity-result callbacks
     * set it back to true.
     */
    boolean isReady = true;
    /**
     * Created on first use by showProgressDialog and reused after that. hideProgressDialog only
     * dismisses it and never clears it.
     */
    private ProgressDialog progressDialog = null;
    private Branch branchInstance;
    private String userId = "";
    private String bookingId = "";
    private double baseFare;
    private String tripType = "";
    private String customerId = "";
    private String carType = "";
    /**
     * Wallet choice made with the switch. openVerifyRedeem copies these three values into the
     * booking model, and every updatePaymentMethod call sends them along.
     */
    private boolean walletUsed = false;
    private int redeemFlag = 1;
    private double walletRedeemAmount = 0;
    /**
     * Becomes true after a successful share-cab seat check. Later share-cab taps and retries then
     * skip checkSeatAvailability and go straight to updatePaymentMethod.
     */
    Boolean seatAvailable = false;

    //==============================================================================================
    // Hashes generation.

    private PostData buildHash(String merchantKey, String command, String var1, String salt) {
        // Builds one command hash from the key, command, var1 and salt. A fresh checksum object is
        // used for each command so that no value from an earlier hash is reused. Callers treat a
        // PostData code of 0 as success and take the hash from getResult.
        payuChecksum = null;
        payuChecksum = new PayUChecksum();
        payuChecksum.setKey(merchantKey);
        payuChecksum.setCommand(command);
        payuChecksum.setVar1(var1);
        payuChecksum.setSalt(salt);
        return payuChecksum.getHash();
    }

    /**
     * Makes the toolbar the action bar, with a tinted up arrow and a transparent background.
     * Tapping navigation logs a back event for trip types 1 to 3, sets RESULT_CANCELED and then
     * calls onBackPressed, which also resets AppState.screenState.
     */
    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trip type "1" is logged as one-way, "2" as local package and "3" as SDRT, the
                // same mapping used in every analytics branch in this class. Any other type logs
                // nothing.
                if (tripType.equalsIgnoreCase("1")) {
                    analyticsTracker.send(new HitBuilders.EventBuilder()
                            .setCategory(customerId)
                            .setAction("On OneWay Payment Selection Screen")
                            .setLabel("Pressed Back Button")
                            .build());
                } else if (tripType.equalsIgnoreCase("2")) {
                    analyticsTracker.send(new HitBuilders.EventBuilder()
                            .setCategory(customerId)
                            .setAction("On Local Package Payment Selection Screen")
                            .setLabel("Pressed Back Button")
                            .build());
                } else if (tripType.equalsIgnoreCase("3")) {
                    analyticsTracker.send(new HitBuilders.EventBuilder()
                            .setCategory(customerId)
                            .setAction("On SDRT Payment Selection Screen")
                            .setLabel("Pressed Back Button")
                            .build());
                }
                Intent intent = new Intent();
                // The result is set before onBackPressed finishes the activity. A result set after
                // finishing would not reach the caller.
                setResult(RESULT_CANCELED, intent);
                onBackPressed();
            }
        });
        getSupportActionBar().setTitle(getResources().getString(R.string.select_payment));
        toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.text_light_color));
        Drawable upArrow = ContextCompat.getDrawable(getApplicationContext(), R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        // SRC_ATOP tints only the drawn pixels of the arrow with the dark text colour and keeps
        // its shape.
        upArrow.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.text_dark_color),
                PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        toolbar.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), android.R.color.transparent));
    }


    /**
     * Relays the VerifyRedeemActivity result to whoever started this screen. The booking model,
     * payment mode, home flag and fare structure extras are copied into a new intent, which is
     * returned with RESULT_OK. The intent must carry extras. Missing int extras read as 0, and
     * missing string or serializable extras read as null.
     */
    private void returnToCaller(Intent intent) {
        // Resets the shared screen state here too, because finishing from this path bypasses
        // onBackPressed.
        AppState.screenState = 0;
        ConfirmBookingModel bookingModel2 = (ConfirmBookingModel) intent.getExtras().getSerializable("confirmBookingModel");
        int paymentmode = intent.getExtras().getInt("paymentmode");
        int home = intent.getExtras().getInt("home");
        String fareStructure = intent.getExtras().getString("ride_fare_structure");
        Intent resultIntent = new Intent();
        resultIntent.putExtra("confirmBookingModel", bookingModel2);
        resultIntent.putExtra("paymentmode", paymentmode);
        resultIntent.putExtra("home", home);
        resultIntent.putExtra("ride_fare_structure", fareStructure);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    /**
     * Fills payuHashes with the payment hash and the hashes for each PayU web-service command that
     * the SDK screens may call. The command hashes use the payuKey field, so callers must set
     * payuKey before calling this. A hash whose PostData code is not 0 is simply left unset.
     */
    private void computeHashes(PaymentParams paymentParams, String salt) {
        payuHashes = new PayuHashes();
        PostData postData = new PostData();

        // payment Hash;
        payuChecksum = null;
        payuChecksum = new PayUChecksum();
        // The payment hash covers amount, key, transaction id, email, product info, first name and
        // the five user-defined fields. Changing any of these params after this call therefore
        // needs a new hash.
        payuChecksum.setAmount(paymentParams.getAmount());
        payuChecksum.setKey(paymentParams.getKey());
        payuChecksum.setTxnid(paymentParams.getTxnId());
        payuChecksum.setEmail(paymentParams.getEmail());
        payuChecksum.setSalt(salt);
        payuChecksum.setProductinfo(paymentParams.getProductInfo());
        payuChecksum.setFirstname(paymentParams.getFirstName());
        payuChecksum.setUdf1(paymentParams.getUdf1());
        payuChecksum.setUdf2(paymentParams.getUdf2());
        payuChecksum.setUdf3(paymentParams.getUdf3());
        payuChecksum.setUdf4(paymentParams.getUdf4());
        payuChecksum.setUdf5(paymentParams.getUdf5());

        postData = payuChecksum.getHash();
        if (postData.getCode() == 0) { // ok we got the hash
            payuHashes.setPaymentHash(postData.getResult());
        }

        // A null value becomes "default", which is also the var1 used for the value-added-service
        // and merchant code commands. The card commands below are then skipped.
        userCredentials = userCredentials == null ? "default" : userCredentials;

        // This hash signs the same command and var1 that fetchPayuDetails later places in its
        // MerchantWebService, so both must keep using the same credentials.
        postData = buildHash(payuKey, "payment_related_details_for_mobile_sdk", userCredentials, salt);
        if (postData != null && postData.getCode() == 0) { // ok we got the hash
            payuHashes.setPaymentRelatedDetailsForMobileSdkHash(postData.getResult());
        }

        postData = buildHash(payuKey, "vas_for_mobile_sdk", "default", salt);
        if (postData != null && postData.getCode() == 0) { // ok we got the hash
            payuHashes.setVasForMobileSdkHash(postData.getResult());
        }

        // merchant ibibo
        postData = buildHash(payuKey, "get_merchant_ibibo_codes", "default", salt);
        if (postData != null && postData.getCode() == 0) {
            payuHashes.setMerchantIbiboCodesHash(postData.getResult());
        }

        // Stored-card hashes are made only for an identified user. Both callers set credentials to
        // key:mobile, so this block runs even when the mobile number is empty.
        if (!userCredentials.contentEquals("default")) {
            // get user card
            postData = buildHash(payuKey, "get_user_cards", userCredentials, salt);
            if (postData != null && postData.getCode() == 0) { // ok we got the hash
                payuHashes.setStoredCardsHash(postData.getResult());
            }

            // save user card
            postData = buildHash(payuKey, "save_user_card", userCredentials, salt);
            if (postData != null && postData.getCode() == 0) { // ok we got the hash
                payuHashes.setSaveCardHash(postData.getResult());
            }

            // delete user card
            postData = buildHash(payuKey, "delete_user_card", userCredentials, salt);
            if (postData != null && postData.getCode() == 0) { // ok we got the hash
                payuHashes.setDeleteCardHash(postData.getResult());
            }

            // edit user card
            postData = buildHash(payuKey, "edit_user_card", userCredentials, salt);
            if (postData != null && postData.getCode() == 0) { // ok we got the hash
                payuHashes.setEditCardHash(postData.getResult());
            }
        }

        // Callers set the offer key to an empty string, which is not null, so both offer blocks
        // run.
        if (paymentParams.getOfferKey() != null) {
            postData = buildHash(payuKey, "offer_key", paymentParams.getOfferKey(), salt);
            if (postData.getCode() == 0) {
                payuHashes.setCheckOfferStatusHash(postData.getResult());
            }
        }

        // Uses the same setter as the block above, so the check_offer_status hash is the value
        // that stays in payuHashes.
        if (paymentParams.getOfferKey() != null) {
            postData = buildHash(payuKey, "check_offer_status", paymentParams.getOfferKey(), salt);
            if (postData != null && postData.getCode() == 0) {
                payuHashes.setCheckOfferStatusHash(postData.getResult());
            }
        }
    }

    /**
     * Records the chosen payment mode and wallet redemption on the server for this booking. On a
     * JSON status of 1 it starts the flow that belongs to that mode. It shows the progress dialog
     * first. Each branch either hides the dialog or leaves it to the next step; for modes 5 and 6
     * it stays until the PayU details arrive.
     */
    private void updatePaymentMethod(String userId, String bookingId, int paymentMode, boolean walletUsed, int redeemFlag, double walletRedeemAmount) {
        showProgressDialog();
        String accessToken = PrefsHelper.getString(PaymentSelectionActivity.this, "accesstoken", "");
        // The mode travels as text, so 5 becomes "5". The access token is read from preferences
        // for every call and defaults to an empty string.
        apiClient.updatePaymentMethod(userId, bookingId, paymentMode + "", accessToken, walletUsed, redeemFlag, walletRedeemAmount, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                // A plain-string reply has no status to read, so only the dialog is dismissed and
                // no payment flow starts.
                super.onSuccess(statusCode, headers, response);
                hideProgressDialog();
                isReady = true;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                super.onFailure(statusCode, headers, response, throwable);
                hideProgressDialog();
                // errorCode 0 makes the retry button resend pendingPaymentCode instead of
                // repeating an offline-specific step.
                errorCode = 0;
                showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
                isReady = true;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                hideProgressDialog();
                errorCode = 0;
                showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
                isReady = true;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject responsObj) {
                super.onSuccess(statusCode, headers, responsObj);
                try {
                    logDebug("callUpdatePaymentMethodApi onSuccess1 statusCode " + statusCode);
                    if (responsObj != null) {
                        logDebug("updatePaymentMethodApi Result==>" + responsObj.toString());
                        // optInt returns 0 when status is missing, so such a reply takes the
                        // message branch below.
                        int status = responsObj.optInt("status");
                        if (status == 1) {
                            // Cash to the driver: logs the booking for the trip type and goes
                            // straight to verification with mode 1, with no SDK step.
                            if (paymentMode == 1) {
                                if (tripType.equalsIgnoreCase("1")) {
                                    analyticsTracker.set("&uid", customerId);
                                    analyticsTracker.send(new HitBuilders.EventBuilder()
                                            .setCategory(customerId)
                                            .setAction("On OneWay Payment Selection Screen")
                                            .setLabel("Pay Via Cash")
                                            .build());
                                    analyticsTracker.set("&uid", customerId);
                                    analyticsTracker.send(new HitBuilders.EventBuilder()
                                            .setCategory(customerId)
                                            .setAction("OneWay : " + bookingModel.getFromCity() + " to " + bookingModel.getToCity())
                                            .setLabel(carType + " BOOKED")
                                            .build());
                                } else if (tripType.equalsIgnoreCase("2")) {
                                    analyticsTracker.set("&uid", customerId);
                                    analyticsTracker.send(new HitBuilders.EventBuilder()
                                            .setCategory(customerId)
                                            .setAction("On Local Package Payment Selection Screen")
                                            .setLabel("Pay Via Cash")
                                            .build());
                                    analyticsTracker.send(new HitBuilders.EventBuilder()
                                            .setCategory(customerId)
                                            .setAction("Local Package : " + bookingModel.getFromCity() + " - " + bookingModel.getPackageName())
                                            .setLabel(carType + " BOOKED")
                                            .build());
                                } else if (tripType.equalsIgnoreCase("3")) {
                                    analyticsTracker.set("&uid", customerId);
                                    analyticsTracker.send(new HitBuilders.EventBuilder()
                                            .setCategory(customerId)
                                            .setAction("On SDRT Payment Selection Screen")
                                            .setLabel("Pay Via Cash")
                                            .build());
                                    analyticsTracker.set("&uid", customerId);
                                    analyticsTracker.send(new HitBuilders.EventBuilder()
                                            .setCategory(customerId)
                                            .setAction("SDRT : " + bookingModel.getFromCity() + " to " + bookingModel.getToCity())
                                            .setLabel(carType + " BOOKED")
                                            .build());
                                }
                                hideProgressDialog();
                                openVerifyRedeem(1);
                            } else if (paymentMode == 5) {
                                // Card and net banking both fetch PayU details first. The progress
                                // dialog stays up until onPaymentRelatedDetailsResponse, which
                                // opens the screen chosen by payuRedirectType.
                                payuRedirectType = 5;
                                fetchPayuDetails(bookingId);

                            } else if (paymentMode == 6) {
                                payuRedirectType = 6;
                                fetchPayuDetails(bookingId);

                            } else if (paymentMode == 7) {
                                // PayU Money builds its own post data and opens PaymentsActivity
                                // directly, so the dialog is dismissed before it starts.
                                hideProgressDialog();
                                startPayuMoney(bookingId);

                            } else if (paymentMode == 3) {
                                // Mode 3, the wallet-cash path from showWalletCashDialog, is
                                // logged per trip type and then sent to verification with mode 3.
                                if (tripType.equalsIgnoreCase("1")) {
                                    analyticsTracker.set("&uid", customerId);
                                    analyticsTracker.send(new HitBuilders.EventBuilder()
                                            .setCategory(customerId)
                                            .setAction("On OneWay Payment Selection Screen")
                                            .setLabel("Pay Via Zippi Cash")
                                            .build());
                                    analyticsTracker.set("&uid", customerId);
                                    analyticsTracker.send(new HitBuilders.EventBuilder()
                                            .setCategory(customerId)
                                            .setAction("OneWay : " + bookingModel.getFromCity() + " to " + bookingModel.getToCity())
                                            .setLabel(carType + " BOOKED")
                                            .build());
                                } else if (tripType.equalsIgnoreCase("2")) {
                                    analyticsTracker.set("&uid", customerId);
                                    analyticsTracker.send(new HitBuilders.EventBuilder()
                                            .setCategory(customerId)
                                            .setAction("On Local Package Payment Selection Screen")
                                            .setLabel("Pay Via Zippi Cash")
                                            .build());
                                    analyticsTracker.set("&uid", customerId);
                                    analyticsTracker.send(new HitBuilders.EventBuilder()
                                            .setCategory(customerId)
                                            .setAction("Local Package : " + bookingModel.getFromCity() + " - " + bookingModel.getPackageName())
                                            .setLabel(carType + " BOOKED")
                                            .build());
                                } else if (tripType.equalsIgnoreCase("3")) {
                                    analyticsTracker.set("&uid", customerId);
                                    analyticsTracker.send(new HitBuilders.EventBuilder()
                                            .setCategory(customerId)
                                            .setAction("On SDRT Payment Selection Screen")
                                            .setLabel("Pay Via Zippi Cash")
                                            .build());
                                    analyticsTracker.set("&uid", customerId);
                                    analyticsTracker.send(new HitBuilders.EventBuilder()
                                            .setCategory(customerId)
                                            .setAction("SDRT : " + bookingModel.getFromCity() + " to " + bookingModel.getToCity())
                                            .setLabel(carType + " BOOKED")
                                            .build());
                                }
                                hideProgressDialog();
                                openVerifyRedeem(3);
                            } else if (paymentMode == 4) {
                                // Paytm: startPaytmPayment hides the dialog itself right before
                                // the SDK takes over.
                                startPaytmPayment(bookingId);
                            }

                        } else {
                            // The message and help line come from the same reply. A
                            // help_line_number of "0" shows a plain error dialog. Any other value
                            // opens the dialog with a call button, and that includes an empty
                            // string read from a missing field.
                            String message = responsObj.optString("message");
                            String helpLineNum;
                            if (responsObj.optString("help_line_number").equalsIgnoreCase("0")) {
                                showErrorDialog(message);
                            } else {
                                helpLineNum = responsObj.optString("help_line_number");
                                showHelplineDialog(message, helpLineNum);
                            }
                            isReady = true;
                            hideProgressDialog();
                        }
                    }
                } catch (Exception e) {
                    // Any exception thrown while handling the reply, including one thrown
                    // synchronously by a flow started above, shows the generic error with
                    // errorCode 0.
                    e.printStackTrace();
                    hideProgressDialog();
                    errorCode = 0;
                    showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
                }
            }

        });

    }

    /**
     * Reports the generated order or transaction id to the server for the booking. The PayU flows
     * tag it "2" and the Paytm flow tags it "4". It runs only when connected and the payment flow
     * does not wait for it. Its reply is only parsed and logged, and a failed request is ignored.
     */
    private void requestPaymentLookup(String bookingId, String orderId, String paymentType) {
        logDebug("start PLS");
        if (connectivity.isConnected()) {
            String accessToken = PrefsHelper.getString(PaymentSelectionActivity.this, "accesstoken", "");
            apiClient.savePaymentUniqueId(accessToken, bookingId, orderId, paymentType, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    try {
                        // new String(byte[]) decodes with the platform default charset.
                        String jsonObj = new String(response);
                        JSONObject responsObj = new JSONObject(jsonObj);
                        logDebug("call onSuccess response=>" + responsObj.toString());

                        if (responsObj != null) {
                            responsObj.optInt("status");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }

            });
        }
    }

    /**
     * While fetching, hides the amount behind a spinner and locks the switch. Afterwards it shows
     * the stored wallet amount and enables the switch only when that amount is above zero, so a
     * stored "0" keeps it disabled. The stored text must parse as an integer, which holds for the
     * String.valueOf(int) that setupPaymentList writes.
     */
    private void updateWalletView(boolean isFetchingWallet) {
        if (isFetchingWallet) {
            amountProgressBar.setVisibility(View.VISIBLE);
            walletAmountView.setVisibility(View.GONE);
            walletSwitch.setEnabled(false);
        } else {
            amountProgressBar.setVisibility(View.GONE);
            walletAmountView.setVisibility(View.VISIBLE);
            walletSwitch.setEnabled(true);
        }

        // The default "0" applies before Branch has ever reported credits, so a first visit shows
        // 0 and a disabled switch until loadRewards answers.
        String walletAmount = PrefsHelper.getString(PaymentSelectionActivity.this, "one_way_wallet_amount", String.valueOf(0));
        walletAmountView.setText(getResources().getString(R.string.wallet_amount, walletAmount));

        if (Integer.parseInt(walletAmount) > 0 && !isFetchingWallet) {
            walletSwitch.setEnabled(true);
        } else {
            walletSwitch.setEnabled(false);
        }
    }

    /**
     * Binds the fare views, the wallet switch and the error overlay, and routes the three overlay
     * buttons to onClick. It must run before setupPaymentList and showError touch these views.
     */
    private void initViews() {
        amountPayableView = (TextView) findViewById(R.id.activity_payment_selection_tv_payable_amount);
        amountProgressBar = (MaterialProgressBar) findViewById(R.id.pb_amount);
        walletAmountView = (TextView) findViewById(R.id.activity_payment_selection_tv_wallet_amount);
        walletSwitch = (SwitchCompat) findViewById(R.id.activity_payment_selection_wallet_switch);
        walletSwitch.setOnCheckedChangeListener(this);
        walletSwitch.setChecked(false);
        fareView = (TextView) findViewById(R.id.activity_payment_selection_tv_price);
        serviceTaxView = (TextView) findViewById(R.id.activity_payment_selection_tv_showAmount);
        paymentList = (ListView) findViewById(R.id.activity_payment_selection_list);

        errorDialogLayout = (LinearLayout) findViewById(R.id.book_ride_ll_error_dialog);
        errorMessageView = (TextView) findViewById(R.id.activity_error_dialog_tv_error_message);
        tryAgainButton = (Button) findViewById(R.id.activity_error_dialog_btn_try_again);
        helplineButton = (Button) findViewById(R.id.activity_error_dialog_btn_call_helpline);
        cancelButton = (Button) findViewById(R.id.activity_error_dialog_btn_cancel);

        helplineButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        tryAgainButton.setOnClickListener(this);
        AppUtils.checkPlayServices(this);
    }

    /**
     * Hands the PayU card or net banking screen the hashes, payment params and config. It uses
     * request code 100 so that the outcome lands in the PayU branch of onActivityResult.
     */
    private void launchPayuActivity(Intent intent) {
        intent.putExtra("payu_hashes", payuHashes);
        intent.putExtra("payment_params", paymentParams);
        // Config data is cleared first, so post data built for the details request does not travel
        // with the config.
        payuConfig.setData(null);
        intent.putExtra("payuConfig", payuConfig);
        if ("salt" != null) {
            intent.putExtra("salt", "salt");
        }
        startActivityForResult(intent, 100);
    }

    /**
     * Builds PayU params from the payable amount and the stored user details and hashes them. It
     * then turns them into post data for the PAYU_MONEY option and opens PaymentsActivity for
     * request 100. When offline it hides the dialog and shows the overlay with errorCode 7, so
     * retry calls this method again.
     */
    private void startPayuMoney(String bookingId) {
        if (connectivity.isConnected()) {
            String amount = String.valueOf(payableAmount);
            paymentParams = new PaymentParams();
            payuConfig = new PayuConfig();
            paymentParams.setKey(merchantKey + "");
            payuKey = merchantKey;
            // The amount is formatted by Double.toString, so a payable 804 is sent as "804.0".
            paymentParams.setAmount(Double.toString(Double.parseDouble(amount)));
            paymentParams.setProductInfo(bookingModel.getProductInfo() + "");
            paymentParams.setFirstName(PrefsHelper.getString(PaymentSelectionActivity.this, "user_full_name", "") + "");
            String userEmail = PrefsHelper.getString(PaymentSelectionActivity.this, "user_email", "");
            paymentParams.setEmail(userEmail + "");
            // A new 17-character transaction id is made for each attempt. It is reported to the
            // server under type "2" before PayU sees it.
            String transactionId = AppUtils.generateRandomString(17);
            requestPaymentLookup(bookingId, transactionId, "2");
            paymentParams.setTxnId(transactionId);
            paymentParams.setSurl("https://api.taxiservice.example/androidpayusuccessurl");
            paymentParams.setFurl("http://api.taxiservice.example/androidpayufailurl");
            String userMobileNo = PrefsHelper.getString(PaymentSelectionActivity.this, "user_mobile_no", "") + "";
            logDebug("setPhone " + userMobileNo);
            // The stored country code is prefixed only to a non-empty number. With country code C
            // and number N the credentials become key:CN, and an empty number gives key followed
            // by a bare colon.
            if (TextUtils.isEmpty(userMobileNo)) {
                logDebug("userMobileNo null");
            } else {
                logDebug("userMobileNo null not");
                userMobileNo = PrefsHelper.getString(getApplicationContext(), "countryCode", "") + userMobileNo;
            }
            paymentParams.setUdf1("");
            paymentParams.setUdf2("");
            paymentParams.setUdf3("");
            paymentParams.setUdf4("");
            paymentParams.setUdf5("");

            paymentParams.setUserCredentials(merchantKey + ":" + userMobileNo);
            userCredentials = (merchantKey + ":" + userMobileNo);

            paymentParams.setOfferKey("");
            paymentParams.setPg("CC");
            paymentParams.setCustomNote("");
            paymentParams.setDropCategory("EMI|CASH|store_card");
            payuSalt = merchantSalt;
            String environment = Integer.toString(environmentIndex);
            // The environment is 0 when the index text is "0" and 1 otherwise; with
            // environmentIndex 0 it is 0.
            payuConfig.setEnvironment(environment.contentEquals("0") ? 0 : 1);
            // The hashes read the key, transaction id and other fields set above, so this call
            // must follow all of the setters.
            computeHashes(paymentParams, payuSalt);

            if (payuConfig == null) {
                payuConfig = new PayuConfig();
            }
            MerchantWebService merchantWebService = new MerchantWebService();
            merchantWebService.setKey(paymentParams.getKey());
            merchantWebService.setCommand("payment_related_details_for_mobile_sdk");
            merchantWebService.setVar1(paymentParams.getUserCredentials() == null ? "default" : paymentParams.getUserCredentials());
            merchantWebService.setHash(payuHashes.getPaymentRelatedDetailsForMobileSdkHash());
            // The payment hash from computeHashes is attached before PaymentPostParams reads
            // paymentParams.
            paymentParams.setHash(payuHashes.getPaymentHash());
            paymentParams.setDropCategory("EMI|CASH|store_card");
            PostData postData;
            postData = new PaymentPostParams(paymentParams, "PAYU_MONEY").getPaymentPostParams();


            // A code of 0 means the post data was built and the PayU screen opens. Otherwise its
            // result text is toasted, nothing opens, and isReady stays as updatePaymentMethod left
            // it.
            if (postData.getCode() == 0) {
                payuConfig.setData(postData.getResult());
                Intent intent = new Intent(PaymentSelectionActivity.this, PaymentsActivity.class);
                intent.putExtra("payuConfig", payuConfig);
                intent.putExtra("from_string", "payu_money");
                startActivityForResult(intent, 100);
            } else {
                MyConst.showToast(PaymentSelectionActivity.this, "" + postData.getResult());
            }
        } else {
            hideProgressDialog();
            errorCode = 7;
            isReady = true;
            showError("There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
        }
    }

    /**
     * Chooses the option list by source screen, computes and displays the payable amount and tax
     * breakdown, then loads wallet credits through Branch. The amount is baseFare plus
     * serviceTaxRate percent of it, plus tollTax when that is above 1.
     */
    private void setupPaymentList() {
        if (sourceScreen.equalsIgnoreCase("share_cab")) {
            PaymentSelectionAdapter adapter = new PaymentSelectionAdapter(PaymentSelectionActivity.this, shareCabPaymentOptions);
            paymentList.setAdapter(adapter);
            // For example, baseFare 1234 at rate 5.6 gives tax 69.104. With toll 0 the sum
            // 1303.104 has fraction 0.104, so i1 is 10 and payableAmount becomes 1304.
            double serviceTax = ((serviceTaxRate * baseFare) / 100);
            if (tollTax > 1) {
                payableAmount = (baseFare + serviceTax + tollTax);

            } else {
                payableAmount = (baseFare + serviceTax);
            }
            // Round up when the fraction is at least 0.01
            double d1 = payableAmount % 1;
            int i1 = (int) (d1 * 100);
            // The fraction is scaled and cut to an int, so 1050.004 gives i1 0 and shows as 1050,
            // while 1050.01 gives 1 and becomes 1051.
            if (i1 > 0) {
                payableAmount = Math.floor(payableAmount) + 1;
            } else
                payableAmount = Math.floor(payableAmount);

            // DecimalFormat uses only the last grouping interval of the pattern, so digits are
            // grouped by threes and rounded to whole numbers. For example, 1304 shows as "1,304".
            fareView.setText(getResources().getString(R.string.fare_price, "" + new DecimalFormat("##,##,##0").format(payableAmount)));
            amountPayableView.setText(getResources().getString(R.string.amount_payable, "" + new DecimalFormat("##,##,##0").format(payableAmount)));
            // The share-cab text shows the tax rounded up the same way, so 69.104 is displayed as
            // 70.
            double d2 = serviceTax % 1;
            int i2 = (int) (d2 * 100);
            if (i2 > 0) {
                serviceTax = Math.floor(serviceTax) + 1;
            } else
                serviceTax = Math.floor(serviceTax);

            serviceTaxView.setText(getResources().getString(R.string.payment_service_tax_show, "" + new DecimalFormat("##,##,##0").format(baseFare), serviceTaxRate, "" + new DecimalFormat("##,##,##0").format(serviceTax)));

        } else {
            // The regular list includes cash to the driver as its first row, so positions here
            // differ from the share-cab list.
            PaymentSelectionAdapter adapter = new PaymentSelectionAdapter(PaymentSelectionActivity.this, paymentOptions);
            paymentList.setAdapter(adapter);
            double serviceTax = ((serviceTaxRate * baseFare) / 100);
            if (tollTax > 1) {
                payableAmount = (baseFare + serviceTax + tollTax);
            } else {
                payableAmount = (baseFare + serviceTax);
            }

            double d1 = payableAmount % 1;
            int i1 = (int) (d1 * 100);
            if (i1 > 0) {
                payableAmount = Math.floor(payableAmount) + 1;
            } else {
                payableAmount = Math.floor(payableAmount);
            }


            fareView.setText(getResources().getString(R.string.fare_price, "" + new DecimalFormat("##,##,##0").format(payableAmount)));
            amountPayableView.setText(getResources().getString(R.string.amount_payable, "" + new DecimalFormat("##,##,##0").format(payableAmount)));
            // This default breakdown uses the unrounded tax, which DecimalFormat rounds half-even,
            // so 69.104 shows as 69. It stays on screen only when bookingSource matches none of
            // the cases below.
            serviceTaxView.setText(getResources().getString(R.string.payment_service_tax_show, "" + new DecimalFormat("##,##,##0").format(baseFare), serviceTaxRate, "" + new DecimalFormat("##,##,##0").format(serviceTax)));
            // serviceTax2 is the tax rounded up like the payable amount. floor(69.104) is 69, and
            // the fraction 0.104 gives 10, so the result is 70.
            double serviceTax2 = Math.floor(serviceTax);
            double d2 = serviceTax % 1;
            int i2 = (int) (d2 * 100);
            if (i2 > 0) {
                serviceTax2 = Math.floor(serviceTax2) + 1;
            } else
                serviceTax2 = Math.floor(serviceTax2);

            // One-way sources show the toll line only when tollTax is above 1, which is the same
            // test that decides whether toll was added to payableAmount.
            if (bookingSource.equalsIgnoreCase("oneway_book_ride") || bookingSource.equalsIgnoreCase("oneway_return_rebook_ride")) {
                if (tollTax > 1) {
                    serviceTaxView.setText(getResources().getString(R.string.payment_service_with_toll_tax_show, "" + new DecimalFormat("##,##,##0").format(baseFare), serviceTaxRate, "" + new DecimalFormat("##,##,##0").format(serviceTax2), "" + new DecimalFormat("##,##,##0").format(tollTax)));
                } else {
                    serviceTaxView.setText(getResources().getString(R.string.payment_service_without_toll_tax_show, "" + new DecimalFormat("##,##,##0").format(baseFare), serviceTaxRate, "" + new DecimalFormat("##,##,##0").format(serviceTax2)));
                }
            } else if (bookingSource.equalsIgnoreCase("local_package_book_ride") || bookingSource.equalsIgnoreCase("local_package_rebook_ride")) {
                serviceTaxView.setText(getResources().getString(R.string.payment_service_tax_show, "" + new DecimalFormat("##,##,##0").format(baseFare), serviceTaxRate, "" + new DecimalFormat("##,##,##0").format(serviceTax2)));
            } else if (bookingSource.equalsIgnoreCase("sdrt_book_ride") || (bookingSource.equalsIgnoreCase("sdrt_rebook_ride"))) {
                serviceTaxView.setText(getResources().getString(R.string.payment_service_tax_show, "" + new DecimalFormat("##,##,##0").format(baseFare), serviceTaxRate, "" + new DecimalFormat("##,##,##0").format(serviceTax2)));
            }
        }

        // The switch stays locked with a spinner until Branch answers through the listener below.
        updateWalletView(true);
        branchInstance = Branch.getInstance(this);
        branchInstance.loadRewards(new Branch.BranchReferralStateChangedListener() {
            @Override
            public void onStateChanged(boolean updateSuccess, BranchError error) {
                // On success the credit count is stored as text for updateWalletView and
                // onCheckedChanged. On error the previously stored amount is shown again.
                if (error == null) {
                    int credits = branchInstance.getCredits();
                    PrefsHelper.putString(getApplicationContext(), "one_way_wallet_amount", String.valueOf(credits));
                    logDebug("==>getCredits" + credits);
                    updateWalletView(false);
                } else {
                    updateWalletView(false);
                }
            }
        });
    }

    /**
     * Prepares PayU params like startPayuMoney, but with the phone set and the email empty. It
     * then asks PayU for the card and bank lists through GetPaymentRelatedDetailsTask, which
     * answers in onPaymentRelatedDetailsResponse. When offline it sets errorCode 8, so retry calls
     * this method again.
     */
    private void fetchPayuDetails(String bookingId) {
        if (connectivity.isConnected()) {
            String amount = String.valueOf(payableAmount);
            paymentParams = new PaymentParams();
            payuConfig = new PayuConfig();
            paymentParams.setKey(merchantKey + "");
            payuKey = merchantKey;
            paymentParams.setAmount(Double.toString(Double.parseDouble(amount)));
            paymentParams.setProductInfo(bookingModel.getProductInfo() + "");
            paymentParams.setFirstName(PrefsHelper.getString(PaymentSelectionActivity.this, "user_full_name", "") + "");
            String userMobileNo = PrefsHelper.getString(PaymentSelectionActivity.this, "user_mobile_no", "") + "";
            // Credentials set here with the bare number are replaced further down by the form that
            // carries the country code.
            paymentParams.setUserCredentials(merchantKey + ":" + userMobileNo);
            userCredentials = (merchantKey + ":" + userMobileNo);
            logDebug("setPhone " + userMobileNo);
            if (TextUtils.isEmpty(userMobileNo)) {
                logDebug("userMobileNo null");
            } else {
                logDebug("userMobileNo null not");
                // The phone gets the country code only when the number is non-empty.
                userMobileNo = PrefsHelper.getString(getApplicationContext(), "countryCode", "") + userMobileNo;
            }
            paymentParams.setPhone(userMobileNo + "");
            paymentParams.setEmail("");

            String transactionId = AppUtils.generateRandomString(17);
            requestPaymentLookup(bookingId, transactionId, "2");
            paymentParams.setTxnId(transactionId);
            paymentParams.setSurl("https://api.taxiservice.example/androidpayusuccessurl");
            paymentParams.setFurl("http://api.taxiservice.example/androidpayufailurl");
            paymentParams.setUdf1("");
            paymentParams.setUdf2("");
            paymentParams.setUdf3("");
            paymentParams.setUdf4("");
            paymentParams.setUdf5("");

            paymentParams.setUserCredentials(merchantKey + ":" + userMobileNo);
            userCredentials = (merchantKey + ":" + userMobileNo);

            paymentParams.setOfferKey("");

            paymentParams.setPg("CC");
            paymentParams.setCustomNote("");

            paymentParams.setDropCategory("EMI|CASH|store_card");
            logDebug("setPhone " + userMobileNo);
            if (TextUtils.isEmpty(userMobileNo)) {
                logDebug("userMobileNo null");
            } else {
                logDebug("userMobileNo null not");
                // The number is rebuilt from the two stored parts rather than prefixed again,
                // because userMobileNo already carries the country code. This way the code appears
                // only once.
                userMobileNo = PrefsHelper.getString(getApplicationContext(), "countryCode", "") + PrefsHelper.getString(PaymentSelectionActivity.this, "user_mobile_no", "");
            }
            paymentParams.setPhone(userMobileNo + "");

            payuSalt = merchantSalt;

            String environment = Integer.toString(environmentIndex);
            payuConfig.setEnvironment(environment.contentEquals("0") ? 0 : 1);
            computeHashes(paymentParams, payuSalt);
            if (payuConfig == null) {
                payuConfig = new PayuConfig();
            }
            MerchantWebService merchantWebService = new MerchantWebService();
            merchantWebService.setKey(paymentParams.getKey());
            merchantWebService.setCommand("payment_related_details_for_mobile_sdk");
            merchantWebService.setVar1(paymentParams.getUserCredentials() == null ? "default" : paymentParams.getUserCredentials());
            merchantWebService.setHash(payuHashes.getPaymentRelatedDetailsForMobileSdkHash());
            // Post data for the payment_related_details_for_mobile_sdk command, signed with the
            // hash computeHashes made for the same credentials. The task starts only when this
            // builds with code 0.
            PostData postData = new MerchantWebServicePostParams(merchantWebService).getMerchantWebServicePostParams();
            if (postData.getCode() == 0) {
                payuConfig.setData(postData.getResult());
                // Passing this activity as the listener routes the task's result to
                // onPaymentRelatedDetailsResponse.
                GetPaymentRelatedDetailsTask getPaymentRelatedDetailsTask = new GetPaymentRelatedDetailsTask(PaymentSelectionActivity.this);
                getPaymentRelatedDetailsTask.execute(payuConfig);
            }
        } else {
            hideProgressDialog();
            isReady = true;
            errorCode = 8;
            showError("There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
        }
    }

    /**
     * Asks the user to confirm paying the whole fare from the wallet; onCheckedChanged opens it
     * when the wallet covers the payable amount. Confirm starts payViaWalletCash. Cancel turns the
     * switch off, which runs onCheckedChanged again and restores the full amount and a zero
     * redemption. Both buttons log analytics by trip type, and share cab is checked last.
     */
    private void showWalletCashDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        // The custom font is applied to the activity's content view, not to the dialog.
        FontUtils.setCustomFont(getWindow().getDecorView().findViewById(android.R.id.content), getAssets());
        builder.setTitle("");
        builder.setMessage(getResources().getString(R.string.onewaycash_dialog_title));
        builder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                payViaWalletCash();
                if (tripType.equalsIgnoreCase("1")) {
                    String appName = bookingModel.getFromCity() + " To " + bookingModel.getToCity();
                    analyticsTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("OneWay :  " + appName)
                            .setAction("ZC Wallet")
                            .setLabel("Yes")
                            .build());
                    analyticsTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("OneWay :  " + appName)
                            .setAction("Payment Mode")
                            .setLabel("cash wallet selected")
                            .build());
                } else if (tripType.equalsIgnoreCase("2")) {
                    String appName = "Local Package " + bookingModel.getFromCity();
                    analyticsTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Local Package :  " + appName)
                            .setAction("ZC Wallet")
                            .setLabel("Yes")
                            .build());
                    analyticsTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Local Package :  " + appName)
                            .setAction("Payment Mode")
                            .setLabel("cash wallet selected")
                            .build());
                } else if (tripType.equalsIgnoreCase("3")) {
                    String appName = bookingModel.getFromCity() + " To " + bookingModel.getToCity();
                    analyticsTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("SDRT :  " + appName)
                            .setAction("ZC Wallet")
                            .setLabel("Yes")
                            .build());
                    analyticsTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("SDRT :  " + appName)
                            .setAction("Payment Mode")
                            .setLabel("cash wallet selected")
                            .build());
                } else if (sourceScreen.equalsIgnoreCase("share_cab")) {
                    String appName = bookingModel.getFromCity() + " To " + bookingModel.getToCity();
                    analyticsTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("ShareCab :  " + appName)
                            .setAction("ZC Wallet")
                            .setLabel("Yes")
                            .build());
                    analyticsTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("ShareCab :  " + bookingModel.getPackageName())
                            .setAction("Payment Mode")
                            .setLabel("cash wallet selected")
                            .build());
                }
            }
        });
        // Unchecking here matters: it is the switch listener, not this handler, that puts
        // payableAmount back to the full fare.
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                walletSwitch.setChecked(false);
                dialog.dismiss();
                if (tripType.equalsIgnoreCase("1")) {
                    String appName = bookingModel.getFromCity() + " To " + bookingModel.getToCity();
                    analyticsTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("OneWay :  " + appName)
                            .setAction("ZC Wallet")
                            .setLabel("No")
                            .build());
                    analyticsTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("OneWay :  " + appName)
                            .setAction("Payment Mode")
                            .setLabel("cash wallet selected")
                            .build());
                } else if (tripType.equalsIgnoreCase("2")) {
                    String appName = "Local Package " + bookingModel.getFromCity();
                    analyticsTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Local Package :  " + appName)
                            .setAction("ZC Wallet")
                            .setLabel("No")
                            .build());
                    analyticsTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Local Package :  " + appName)
                            .setAction("Payment Mode")
                            .setLabel("cash wallet selected")
                            .build());
                } else if (tripType.equalsIgnoreCase("3")) {
                    String appName = bookingModel.getFromCity() + " To " + bookingModel.getToCity();
                    analyticsTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("SDRT :  " + appName)
                            .setAction("ZC Wallet")
                            .setLabel("No")
                            .build());
                    analyticsTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("SDRT :  " + appName)
                            .setAction("Payment Mode")
                            .setLabel("cash wallet selected")
                            .build());

                } else if (sourceScreen.equalsIgnoreCase("share_cab")) {
                    String appName = bookingModel.getFromCity() + " To " + bookingModel.getToCity();
                    analyticsTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("ShareCab :  " + appName)
                            .setAction("ZC Wallet")
                            .setLabel("No")
                            .build());
                    analyticsTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("ShareCab :  " + bookingModel.getPackageName())
                            .setAction("Payment Mode")
                            .setLabel("cash wallet selected")
                            .build());
                }
            }
        });
        // Not cancelable, so the dialog closes only through one of its two buttons and the wallet
        // choice is always confirmed or undone.
        builder.setCancelable(false);
        AlertDialog alert = builder.create();
        alert.show();
        // The buttons exist once the dialog is shown, which is why their colours are set after
        // show and behind null checks.
        Button buttonbackground = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
        Button buttonbackground1 = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        if (buttonbackground != null) {
            buttonbackground.setTextColor(ContextCompat.getColor(this, R.color.text_light_color));
        }
        if (buttonbackground1 != null) {
            buttonbackground1.setTextColor(ContextCompat.getColor(this, R.color.app_color));
        }
    }

    /**
     * Copies the wallet choice into the booking model and opens VerifyRedeemActivity with the
     * given mode under request code 10. The modes passed here are 1 for cash, 2 after a PayU
     * success, 3 for wallet cash and 4 after a Paytm success. onActivityResult hands the OK result
     * to returnToCaller.
     */
    private void openVerifyRedeem(int paymentType) {
        bookingModel.setWalletUsed(walletUsed);
        bookingModel.setRedeemFlag(redeemFlag);
        bookingModel.setRedeemAmount(walletRedeemAmount);
        Intent intent = new Intent(PaymentSelectionActivity.this, VerifyRedeemActivity.class);
        intent.putExtra("confirmBookingModel", bookingModel);
        intent.putExtra("paymentmode", paymentType);
        startActivityForResult(intent, 10);
    }

    //==============================================================================================
    // Internal Methods.

    private void logDebug(String message) {
        // All logging in this class goes through here with TAG.
        AppUtils.logMessage(TAG, message);
    }

    /**
     * Logs the wallet payment tap, then records mode 3 on the server. Share-cab bookings pass a
     * seat check first unless one has already succeeded. pendingPaymentCode is set before each
     * request so a server failure can be retried. When offline, errorCode 1 makes retry send mode
     * 3 directly, without a seat check.
     */
    private void payViaWalletCash() {
        if (tripType.equalsIgnoreCase("1")) {
            analyticsTracker.send(new HitBuilders.EventBuilder()
                    .setCategory(customerId)
                    .setAction("On OneWay Payment Selection Screen")
                    .setLabel("Pressed Pay Zippi Cash")
                    .build());
        } else if (tripType.equalsIgnoreCase("2")) {
            analyticsTracker.send(new HitBuilders.EventBuilder()
                    .setCategory(customerId)
                    .setAction("On Local Package Payment Selection Screen")
                    .setLabel("Pressed Pay Zippi Cash")
                    .build());
        } else if (tripType.equalsIgnoreCase("3")) {
            analyticsTracker.send(new HitBuilders.EventBuilder()
                    .setCategory(customerId)
                    .setAction("On SDRT Payment Selection Screen")
                    .setLabel("Pressed Pay Zippi Cash")
                    .build());
        }


        if (connectivity.isConnected()) {
            if (sourceScreen.equalsIgnoreCase("share_cab")) {
                isReady = true;
                if (connectivity.isConnected()) {
                    analyticsTracker.send(new HitBuilders.EventBuilder()
                            .setCategory(customerId)
                            .setAction("Select Payment Type")
                            .setLabel("Select ShareCab Cash")
                            .build());
                    if (seatAvailable) {
                        pendingPaymentCode = 3;
                        updatePaymentMethod(userId, bookingId, 3, walletUsed, redeemFlag, walletRedeemAmount);
                    } else {
                        String accessToken = PrefsHelper.getString(PaymentSelectionActivity.this, "accesstoken", "");
                        pendingPaymentCode = 3;
                        checkSeatAvailability(bookingModel.getServiceId(), bookingModel.getSeatId(), accessToken, 3);
                    }
                }
            } else {
                pendingPaymentCode = 3;
                updatePaymentMethod(userId, bookingId, 3, walletUsed, redeemFlag, walletRedeemAmount);
            }
        } else {
            errorCode = 1;
            showError("There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
        }
    }

    /**
     * Builds a Paytm order for the payable amount and runs the Paytm SDK transaction against the
     * production service. The order id joins the bookingId field and generateOrderId, so bookingId
     * "B" gives something like "B_ORDER2000042". It is sent to the server with type "4" before the
     * SDK starts. When offline, errorCode 9 makes retry call this method again.
     */
    private void startPaytmPayment(String bookingId) {
        if (connectivity.isConnected()) {
            PaytmPGService Service = PaytmPGService.getProductionService();
            // Create a new Hash Map to put in the parameters
            Map<String, String> paramMap = new HashMap<String, String>();
            String orderid = this.bookingId + "_" + generateOrderId();

            requestPaymentLookup(bookingId, orderid, "4");
            paramMap.put("ORDER_ID", orderid);
            paramMap.put("MID", "PAYTM_MERCHANT_ID");
            paramMap.put("CUST_ID", PrefsHelper.getString(getApplicationContext(), "customer_id", ""));
            paramMap.put("CHANNEL_ID", "WAP");
            paramMap.put("INDUSTRY_TYPE_ID", "Retail109");
            paramMap.put("WEBSITE", "PAYTM_WEBSITE_NAME");
            // The amount is formatted by Double.toString, so a payable 804 becomes "804.0".
            paramMap.put("TXN_AMOUNT", Double.toString(payableAmount));
            paramMap.put("THEME", "merchant");
            paramMap.put("EMAIL", PrefsHelper.getString(getApplicationContext(), "user_email", ""));
            paramMap.put("MOBILE_NO", PrefsHelper.getString(getApplicationContext(), "user_mobile_no", ""));
            // Create the order Object
            PaytmOrder Order = new PaytmOrder(paramMap);
            PaytmMerchant additionalCallBacks = new PaytmMerchant("https://api.taxiservice.example/paytmCheckSumGenerator", "https://api.taxiservice.example/paytmCheckSumVerify");
            // The dialog is hidden and isReady reset before the SDK screen opens, so this screen
            // responds again whatever the transaction outcome.
            hideProgressDialog();
            Service.initialize(Order, additionalCallBacks, null);
            isReady = true;
            // Start the Paytm payment transaction
            Service.startPaymentTransaction(PaymentSelectionActivity.this, true, true, new PaytmPaymentTransactionCallback() {
                // Success goes to verification with mode 4. Every other callback only shows a
                // toast or message dialog and leaves the user on this screen to choose again.
                @Override
                public void onTransactionSuccess(Bundle bundle) {
                    // After successful transaction this method gets called.
                    openVerifyRedeem(4);
                    Toast.makeText(getApplicationContext(), R.string.on_transaction_success, Toast.LENGTH_LONG).show();
                }

                @Override
                public void networkNotAvailable() {
                    Toast.makeText(getBaseContext(), "There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.", Toast.LENGTH_LONG).show();
                }

                @Override
                public void someUIErrorOccurred(String inErrorMessage) {
                    showMessageDialog(R.string.some_ui_error_occured);
                }

                @Override
                public void onTransactionFailure(String inErrorMessage, Bundle bundle) {
                    showMessageDialog(R.string.paytm_transaction_failed);
                }

                @Override
                public void onErrorLoadingWebPage(int inErrorCode, String inErrorMessage, String inFailingUrl) {
                    showMessageDialog(R.string.on_error_loading_webpage);
                }

                @Override
                public void clientAuthenticationFailed(String inErrorMessage) {
                    showMessageDialog(R.string.client_authetication_failed);
                }

                @Override
                public void onBackPressedCancelTransaction() {
                    showMessageDialog(R.string.paytm_transaction_cancel);
                }
            });
        } else {
            hideProgressDialog();
            errorCode = 9;
            isReady = true;
            showError("There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
        }
    }

    /**
     * Turns a tap on the option list into a payment mode after logging analytics by trip type.
     * Positions mean different modes in the two lists, as set out in the option arrays. Each
     * branch sets pendingPaymentCode before its request. When offline, it sets the errorCode that
     * lets retry repeat the same choice.
     */
    private void setupListClicks() {
        paymentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isReady) {
                    if (position == 0) {
                        // Share cab, position 0: card, mode 5, after a seat check unless
                        // seatAvailable is already true. When offline it sets errorCode 10.
                        if (sourceScreen.equalsIgnoreCase("share_cab")) {
                            isReady = true;
                            if (connectivity.isConnected()) {
                                String appName = bookingModel.getFromCity() + " To " + bookingModel.getToCity();
                                analyticsTracker.send(new HitBuilders.EventBuilder()
                                        .setCategory(customerId)
                                        .setAction("Select Payment Type")
                                        .setLabel("Pay Via PayU")
                                        .build());
                                analyticsTracker.send(new HitBuilders.EventBuilder()
                                        .setCategory("ShareCab :  " + appName)
                                        .setAction("CheckOut Booking Id")
                                        .setLabel(bookingId)
                                        .build());
                                analyticsTracker.send(new HitBuilders.EventBuilder()
                                        .setCategory("ShareCab :  " + appName)
                                        .setAction("Payment Mode")
                                        .setLabel("Credit/Debit card")
                                        .build());
                                if (seatAvailable) {
                                    pendingPaymentCode = 5;
                                    updatePaymentMethod(userId, bookingId, 5, walletUsed, redeemFlag, walletRedeemAmount);
                                } else {
                                    getIntent().getStringExtra("perSeatFare");
                                    String accessToken = PrefsHelper.getString(PaymentSelectionActivity.this, "accesstoken", "");
                                    pendingPaymentCode = 5;
                                    checkSeatAvailability(bookingModel.getServiceId(), bookingModel.getSeatId(), accessToken, 5);
                                }

                            } else {
                                errorCode = 10;
                                showError("There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
                            }
                        } else {
                            // Regular booking, position 0: cash to the driver, mode 1. When
                            // offline it sets errorCode 2.
                            if (tripType.equalsIgnoreCase("1")) {
                                String appName = bookingModel.getFromCity() + " To " + bookingModel.getToCity();
                                analyticsTracker.send(new HitBuilders.EventBuilder()
                                        .setCategory(customerId)
                                        .setAction("On OneWay Payment Selection Screen")
                                        .setLabel("Pressed Pay Cash To Driver")
                                        .build());
                                analyticsTracker.send(new HitBuilders.EventBuilder()
                                        .setCategory("OneWay :  " + appName)
                                        .setAction("CheckOut Booking Id")
                                        .setLabel(bookingId)
                                        .build());

                                analyticsTracker.send(new HitBuilders.EventBuilder()
                                        .setCategory("OneWay :  " + appName)
                                        .setAction("Payment Mode")
                                        .setLabel("Pay Cash To Driver")
                                        .build());
                            } else if (tripType.equalsIgnoreCase("2")) {
                                String appName = "Local " + bookingModel.getFromCity();
                                analyticsTracker.send(new HitBuilders.EventBuilder()
                                        .setCategory(customerId)
                                        .setAction("On Local Package Payment Selection Screen")
                                        .setLabel("Pressed Pay Cash To Driver")
                                        .build());
                                analyticsTracker.send(new HitBuilders.EventBuilder()
                                        .setCategory("Local Package :  " + appName)
                                        .setAction("CheckOut Booking Id")
                                        .setLabel(bookingId)
                                        .build());

                                analyticsTracker.send(new HitBuilders.EventBuilder()
                                        .setCategory("Local Package :  " + appName)
                                        .setAction("Payment Mode")
                                        .setLabel("Pay Cash To Driver")
                                        .build());
                            } else if (tripType.equalsIgnoreCase("3")) {
                                String appName = bookingModel.getFromCity() + " To " + bookingModel.getToCity();
                                analyticsTracker.send(new HitBuilders.EventBuilder()
                                        .setCategory(customerId)
                                        .setAction("On SDRT Payment Selection Screen")
                                        .setLabel("Pressed Pay Cash To Driver")
                                        .build());
                                analyticsTracker.send(new HitBuilders.EventBuilder()
                                        .setCategory("SDRT :  " + appName)
                                        .setAction("CheckOut Booking Id")
                                        .setLabel(bookingId)
                                        .build());

                                analyticsTracker.send(new HitBuilders.EventBuilder()
                                        .setCategory("SDRT :  " + appName)
                                        .setAction("Payment Mode")
                                        .setLabel("Pay Cash To Driver")
                                        .build());
                            }
                            if (connectivity.isConnected()) {
                                pendingPaymentCode = 1;
                                updatePaymentMethod(userId, bookingId, 1, walletUsed, redeemFlag, walletRedeemAmount);
                            } else {
                                errorCode = 2;
                                showError("There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
                                isReady = true;
                            }
                        }
                    } else if (position == 1) {
                        // Share cab, position 1: net banking, mode 6, behind the seat check.
                        // Connectivity is tested after the analytics calls, and offline gives
                        // errorCode 11.
                        if (sourceScreen.equalsIgnoreCase("share_cab")) {
                            isReady = true;
                            String appName = bookingModel.getFromCity() + " To " + bookingModel.getToCity();
                            analyticsTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory(customerId)
                                    .setAction("Select Payment Type")
                                    .setLabel("Pay via Paytm")
                                    .build());
                            analyticsTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("ShareCab :  " + appName)
                                    .setAction("CheckOut Booking Id")
                                    .setLabel(bookingId)
                                    .build());
                            analyticsTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("ShareCab :  " + appName)
                                    .setAction("Payment Mode")
                                    .setLabel("Net Banking")
                                    .build());
                            if (connectivity.isConnected()) {
                                if (seatAvailable) {
                                    pendingPaymentCode = 6;
                                    updatePaymentMethod(userId, bookingId, 6, walletUsed, redeemFlag, walletRedeemAmount);
                                } else {
                                    getIntent().getStringExtra("perSeatFare");
                                    String accessToken = PrefsHelper.getString(PaymentSelectionActivity.this, "accesstoken", "");
                                    pendingPaymentCode = 6;
                                    checkSeatAvailability(bookingModel.getServiceId(), bookingModel.getSeatId(), accessToken, 6);
                                }

                            } else {
                                errorCode = 11;
                                showError("There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
                            }
                        } else {
                            // Regular booking, position 1: card, mode 5. When offline it sets
                            // errorCode 3.
                            if (tripType.equalsIgnoreCase("1")) {
                                String appName = bookingModel.getFromCity() + " To " + bookingModel.getToCity();
                                analyticsTracker.send(new HitBuilders.EventBuilder()
                                        .setCategory(customerId)
                                        .setAction("On OneWay Payment Selection Screen")
                                        .setLabel("Pressed PayU Money")
                                        .build());
                                analyticsTracker.send(new HitBuilders.EventBuilder()
                                        .setCategory("OneWay :  " + appName)
                                        .setAction("CheckOut Booking Id")
                                        .setLabel(bookingId)
                                        .build());
                                analyticsTracker.send(new HitBuilders.EventBuilder()
                                        .setCategory("OneWay :  " + appName)
                                        .setAction("Payment Mode")
                                        .setLabel("Credit/Debit Card")
                                        .build());
                            } else if (tripType.equalsIgnoreCase("2")) {
                                String appName = bookingModel.getFromCity();
                                analyticsTracker.send(new HitBuilders.EventBuilder()
                                        .setCategory(customerId)
                                        .setAction("On Local Package Payment Selection Screen")
                                        .setLabel("Pressed PayU Money")
                                        .build());
                                analyticsTracker.send(new HitBuilders.EventBuilder()
                                        .setCategory("Local Package :  " + appName)
                                        .setAction("CheckOut Booking Id")
                                        .setLabel(bookingId)
                                        .build());

                                analyticsTracker.send(new HitBuilders.EventBuilder()
                                        .setCategory("Local Package :  " + appName)
                                        .setAction("Payment Mode")
                                        .setLabel("Credit/Debit Card")
                                        .build());
                            } else if (tripType.equalsIgnoreCase("3")) {
                                String appName = bookingModel.getFromCity() + " To " + bookingModel.getToCity();
                                analyticsTracker.send(new HitBuilders.EventBuilder()
                                        .setCategory(customerId)
                                        .setAction("On SDRT Payment Selection Screen")
                                        .setLabel("Pressed PayU Money")
                                        .build());
                                analyticsTracker.send(new HitBuilders.EventBuilder()
                                        .setCategory("SDRT :  " + appName)
                                        .setAction("CheckOut Booking Id")
                                        .setLabel(bookingId)
                                        .build());
                                analyticsTracker.send(new HitBuilders.EventBuilder()
                                        .setCategory("SDRT :  " + appName)
                                        .setAction("Payment Mode")
                                        .setLabel("Credit/Debit Card")
                                        .build());
                            }
                            if (connectivity.isConnected()) {
                                pendingPaymentCode = 5;
                                updatePaymentMethod(userId, bookingId, 5, walletUsed, redeemFlag, walletRedeemAmount);
                            } else {
                                errorCode = 3;
                                showError("There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
                                isReady = true;
                            }
                        }
                    } else if (position == 2) {
                        // Share cab, position 2: PayU Money, mode 7, behind the seat check. When
                        // offline it sets errorCode 12.
                        if (sourceScreen.equalsIgnoreCase("share_cab")) {
                            isReady = true;
                            if (connectivity.isConnected()) {
                                String appName = bookingModel.getFromCity() + " To " + bookingModel.getToCity();
                                analyticsTracker.send(new HitBuilders.EventBuilder()
                                        .setCategory(customerId)
                                        .setAction("Select Payment Type")
                                        .setLabel("Pay Via PayU")
                                        .build());
                                analyticsTracker.send(new HitBuilders.EventBuilder()
                                        .setCategory("ShareCab :  " + appName)
                                        .setAction("CheckOut Booking Id")
                                        .setLabel(bookingId)
                                        .build());
                                analyticsTracker.send(new HitBuilders.EventBuilder()
                                        .setCategory("ShareCab :  " + appName)
                                        .setAction("Payment Mode")
                                        .setLabel("PayU Money")
                                        .build());
                                if (seatAvailable) {
                                    pendingPaymentCode = 7;
                                    updatePaymentMethod(userId, bookingId, 7, walletUsed, redeemFlag, walletRedeemAmount);
                                } else {
                                    getIntent().getStringExtra("perSeatFare");
                                    String accessToken = PrefsHelper.getString(PaymentSelectionActivity.this, "accesstoken", "");
                                    pendingPaymentCode = 7;
                                    checkSeatAvailability(bookingModel.getServiceId(), bookingModel.getSeatId(), accessToken, 7);
                                }
                            } else {
                                errorCode = 12;
                                showError("There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
                            }
                        } else {
                            // Regular booking, position 2: net banking, mode 6. When offline it
                            // sets errorCode 4.
                            if (tripType.equalsIgnoreCase("1")) {
                                String appName = bookingModel.getFromCity() + " To " + bookingModel.getToCity();
                                analyticsTracker.send(new HitBuilders.EventBuilder()
                                        .setCategory(customerId)
                                        .setAction("On OneWay Payment Selection Screen")
                                        .setLabel("Pay via Paytm")
                                        .build());

                                analyticsTracker.send(new HitBuilders.EventBuilder()
                                        .setCategory("OneWay :  " + appName)
                                        .setAction("CheckOut Booking Id")
                                        .setLabel(bookingId)
                                        .build());
                                analyticsTracker.send(new HitBuilders.EventBuilder()
                                        .setCategory("OneWay :  " + appName)
                                        .setAction("Payment Mode")
                                        .setLabel("Net Banking")
                                        .build());
                            } else if (tripType.equalsIgnoreCase("2")) {
                                String appName = bookingModel.getFromCity();
                                analyticsTracker.send(new HitBuilders.EventBuilder()
                                        .setCategory(customerId)
                                        .setAction("On Local Package Payment Selection Screen")
                                        .setLabel("Pay via Paytm")
                                        .build());
                                analyticsTracker.send(new HitBuilders.EventBuilder()
                                        .setCategory("OneWay :  " + appName)
                                        .setAction("CheckOut Booking Id")
                                        .setLabel(bookingId)
                                        .build());
                                analyticsTracker.send(new HitBuilders.EventBuilder()
                                        .setCategory("OneWay :  " + appName)
                                        .setAction("Payment Mode")
                                        .setLabel("Net Banking")
                                        .build());
                            } else if (tripType.equalsIgnoreCase("3")) {
                                String appName = bookingModel.getFromCity() + " To " + bookingModel.getToCity();
                                analyticsTracker.send(new HitBuilders.EventBuilder()
                                        .setCategory(customerId)
                                        .setAction("On SDRT Payment Selection Screen")
                                        .setLabel("Pay via Paytm")
                                        .build());

                                analyticsTracker.send(new HitBuilders.EventBuilder()
                                        .setCategory("SDRT :  " + appName)
                                        .setAction("CheckOut Booking Id")
                                        .setLabel(bookingId)
                                        .build());
                                analyticsTracker.send(new HitBuilders.EventBuilder()
                                        .setCategory("SDRT :  " + appName)
                                        .setAction("Payment Mode")
                                        .setLabel("Net Banking")
                                        .build());
                            }
                            if (connectivity.isConnected()) {
                                pendingPaymentCode = 6;
                                updatePaymentMethod(userId, bookingId, 6, walletUsed, redeemFlag, walletRedeemAmount);
                            } else {
                                errorCode = 4;
                                showError("There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
                                isReady = true;
                            }
                        }
                    } else if (position == 3) {
                        // Share cab, position 3: Paytm, mode 4, behind the seat check. When
                        // offline it sets errorCode 13.
                        if (sourceScreen.equalsIgnoreCase("share_cab")) {
                            if (connectivity.isConnected()) {
                                analyticsTracker.send(new HitBuilders.EventBuilder()
                                        .setCategory(customerId)
                                        .setAction("Select Payment Type")
                                        .setLabel("Pay Via PayU")
                                        .build());

                                if (seatAvailable) {
                                    pendingPaymentCode = 4;
                                    updatePaymentMethod(userId, bookingId, 4, walletUsed, redeemFlag, walletRedeemAmount);
                                } else {
                                    getIntent().getStringExtra("perSeatFare");
                                    String accessToken = PrefsHelper.getString(PaymentSelectionActivity.this, "accesstoken", "");
                                    pendingPaymentCode = 4;
                                    checkSeatAvailability(bookingModel.getServiceId(), bookingModel.getSeatId(), accessToken, 4);
                                }
                            } else {
                                errorCode = 13;
                                showError("There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
                            }
                        } else {
                            // Regular booking, position 3: PayU Money, mode 7. When offline it
                            // sets errorCode 5.
                            if (tripType.equalsIgnoreCase("1")) {
                                analyticsTracker.send(new HitBuilders.EventBuilder()
                                        .setCategory(customerId)
                                        .setAction("On OneWay Payment Selection Screen")
                                        .setLabel("Pay via Paytm")
                                        .build());
                                String appName = bookingModel.getFromCity() + " To " + bookingModel.getToCity();
                                analyticsTracker.send(new HitBuilders.EventBuilder()
                                        .setCategory("OneWay :  " + appName)
                                        .setAction("CheckOut Booking Id")
                                        .setLabel(bookingId)
                                        .build());
                                analyticsTracker.send(new HitBuilders.EventBuilder()
                                        .setCategory("OneWay :  " + appName)
                                        .setAction("Payment Mode")
                                        .setLabel("PayU Money")
                                        .build());
                            } else if (tripType.equalsIgnoreCase("2")) {
                                analyticsTracker.send(new HitBuilders.EventBuilder()
                                        .setCategory(customerId)
                                        .setAction("On Local Package Payment Selection Screen")
                                        .setLabel("Pay via Paytm")
                                        .build());
                                String appName = bookingModel.getFromCity();
                                analyticsTracker.send(new HitBuilders.EventBuilder()
                                        .setCategory("Local Package :  " + appName)
                                        .setAction("CheckOut Booking Id")
                                        .setLabel(bookingId)
                                        .build());
                                analyticsTracker.send(new HitBuilders.EventBuilder()
                                        .setCategory("Local Package :  " + appName)
                                        .setAction("Payment Mode")
                                        .setLabel("PayU Money")
                                        .build());
                            } else if (tripType.equalsIgnoreCase("3")) {
                                analyticsTracker.send(new HitBuilders.EventBuilder()
                                        .setCategory(customerId)
                                        .setAction("On SDRT Payment Selection Screen")
                                        .setLabel("Pay via Paytm")
                                        .build());
                                String appName = bookingModel.getFromCity() + " To " + bookingModel.getToCity();
                                analyticsTracker.send(new HitBuilders.EventBuilder()
                                        .setCategory("SDRT :  " + appName)
                                        .setAction("CheckOut Booking Id")
                                        .setLabel(bookingId)
                                        .build());
                                analyticsTracker.send(new HitBuilders.EventBuilder()
                                        .setCategory("SDRT :  " + appName)
                                        .setAction("Payment Mode")
                                        .setLabel("PayU Money")
                                        .build());
                            }
                            if (connectivity.isConnected()) {
                                pendingPaymentCode = 7;
                                updatePaymentMethod(userId, bookingId, 7, walletUsed, redeemFlag, walletRedeemAmount);
                            } else {
                                errorCode = 5;
                                showError("There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
                                isReady = true;
                            }
                        }
                    } else if (position == 4) {
                        // Position 4, the fifth entry of the regular array: Paytm, mode 4. When
                        // offline it sets errorCode 6. This branch does not look at the source
                        // screen.
                        if (tripType.equalsIgnoreCase("1")) {
                            String appName = bookingModel.getFromCity() + " To " + bookingModel.getToCity();
                            analyticsTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory(customerId)
                                    .setAction("On OneWay Payment Selection Screen")
                                    .setLabel("Pay via Paytm")
                                    .build());
                            analyticsTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("OneWay :  " + appName)
                                    .setAction("CheckOut Booking Id")
                                    .setLabel(bookingId)
                                    .build());
                            analyticsTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("OneWay :  " + appName)
                                    .setAction("Payment Mode")
                                    .setLabel("Paytm Wallet")
                                    .build());
                        } else if (tripType.equalsIgnoreCase("2")) {
                            analyticsTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory(customerId)
                                    .setAction("On Local Package Payment Selection Screen")
                                    .setLabel("Pay via Paytm")
                                    .build());
                            String appName = bookingModel.getFromCity();
                            analyticsTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("OneWay :  " + appName)
                                    .setAction("CheckOut Booking Id")
                                    .setLabel(bookingId)
                                    .build());
                            analyticsTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("OneWay :  " + appName)
                                    .setAction("Payment Mode")
                                    .setLabel("Paytm Wallet")
                                    .build());
                        } else if (tripType.equalsIgnoreCase("3")) {
                            analyticsTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory(customerId)
                                    .setAction("On SDRT Payment Selection Screen")
                                    .setLabel("Pay via Paytm")
                                    .build());
                            String appName = bookingModel.getFromCity() + " To " + bookingModel.getToCity();
                            analyticsTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("SDRT :  " + appName)
                                    .setAction("CheckOut Booking Id")
                                    .setLabel(bookingId)
                                    .build());
                            analyticsTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("SDRT :  " + appName)
                                    .setAction("Payment Mode")
                                    .setLabel("Paytm Wallet")
                                    .build());
                        }
                        if (connectivity.isConnected()) {
                            pendingPaymentCode = 4;
                            updatePaymentMethod(userId, bookingId, 4, walletUsed, redeemFlag, walletRedeemAmount);
                        } else {
                            errorCode = 6;
                            showError("There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
                            isReady = true;
                        }
                    }
                }
            }
        });
    }

    /**
     * Shows the full-screen error overlay in place of the toolbar and enables the retry button.
     * What retry does depends on errorCode and pendingPaymentCode at the moment of the tap.
     */
    private void showError(String message) {
        enableRetryButton();
        toolbar.setVisibility(View.INVISIBLE);
        errorDialogLayout.setVisibility(View.VISIBLE);
        errorMessageView.setText(message);
    }

    /**
     * The null checks let these helpers run even if the retry button was not bound.
     */
    private void disableRetryButton() {
        if (tryAgainButton != null) {
            tryAgainButton.setEnabled(false);
        }
    }

    private void enableRetryButton() {
        if (tryAgainButton != null) {
            tryAgainButton.setEnabled(true);
        }
    }

    /**
     * Creates the dialog on first use and keeps a single instance. Calling it again while the
     * dialog is showing does nothing, so checkSeatAvailability and then updatePaymentMethod can
     * both call it.
     */
    private void showProgressDialog() {
        if (progressDialog == null) {
            createProgressDialog();
        }

        // createProgressDialog already shows a newly made dialog, and this check stops a second
        // show call.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Does nothing when no dialog was made or it is not showing, so every callback can call it
     * regardless of state.
     */
    private void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    //**********************************************************************************************
    // #mark - Internal Methods.
    //**********************************************************************************************

    private void createProgressDialog() {
        // Neither back nor an outside touch cancels the dialog, so it stays until a callback
        // dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("");
        progressDialog.setMessage("Please wait...");
        progressDialog.show();
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
    }

    /**
     * Builds the random part of the Paytm order id from a generator seeded with the current time
     * in milliseconds. Multiplication binds before string concatenation, so the text is "ORDER",
     * then 10000 or 20000, then a second draw of 0 to 9999 appended as digits. Draws of 1 and 42
     * give "ORDER2000042".
     */
    private String generateOrderId() {
        Random r = new Random(System.currentTimeMillis());
        return ("ORDER" + (1 + r.nextInt(2)) * 10000 + r.nextInt(10000));
    }

    /**
     * Reverses showError and disables retry until the next showError call.
     */
    private void hideError() {
        disableRetryButton();
        toolbar.setVisibility(View.VISIBLE);
        errorDialogLayout.setVisibility(View.GONE);
    }

    /**
     * Message with an OK button that only closes the dialog. The Paytm failure callbacks use it.
     */
    public void showMessageDialog(int message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.ok, null);
        builder.create().show();
    }

    /**
     * Shows a server message in a custom, non-cancelable dialog that closes only through its OK
     * button. updatePaymentMethod uses it for a status other than 1 when the help line is "0".
     */
    public void showErrorDialog(String message) {
        logDebug("showEnterKmDialog start temp");
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
        View dailogView = LayoutInflater.from(this).inflate(R.layout.dialog_online_payment, null);
        FontUtils.setCustomFont(dailogView, getAssets());
        builder.setView(dailogView);
        TextView ampountView = (TextView) dailogView.findViewById(R.id.dialog_erro_tv_title);
        Button okButton = (Button) dailogView.findViewById(R.id.dialog_total_km_btn_complete);
        ampountView.setText(message);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Shows the server message with a call button and a cancel button. The call button opens the
     * dialer prefilled with helpLineNum, and the dialog stays open behind the dialer until
     * cancelled.
     */
    public void showHelplineDialog(String message, final String helpLineNum) {
        logDebug("showEnterKmDialog start temp");
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
        View dailogView = LayoutInflater.from(this).inflate(R.layout.dialog_fake_customer, null);
        FontUtils.setCustomFont(dailogView, getAssets());
        builder.setView(dailogView);
        TextView textViewView = (TextView) dailogView.findViewById(R.id.dialog_erro_tv_title);
        Button callHelpline = (Button) dailogView.findViewById(R.id.dialog_fake_btn_callHelp_line);
        Button cancelBtn = (Button) dailogView.findViewById(R.id.dialog_fake_btn_Cancel);
        textViewView.setText(message);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        callHelpline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only fills the number into the dialer and the user still places the
                // call, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", helpLineNum, null));
                startActivity(intent);
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Asks the server whether the share-cab seat is still free before recording the payment.
     * Status 1 sets seatAvailable and sends paymentType to updatePaymentMethod, and any other
     * status toasts the server message. A JSON error reply toasts its isSeatFree field.
     */
    public void checkSeatAvailability(String serviceId, String seatId, String accesstoken, final int paymentType) {
        showProgressDialog();
        apiClient.getSeatDetails(serviceId, seatId, accesstoken, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                super.onSuccess(statusCode, headers, response);
                hideProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                super.onFailure(statusCode, headers, response, throwable);
                hideProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                hideProgressDialog();
                // A failure without a JSON body only hides the dialog, and getString throws if
                // isSeatFree is missing, which the catch just prints.
                if (errorResponse != null) {
                    try {
                        String message = errorResponse.getString("isSeatFree");
                        Toast.makeText(PaymentSelectionActivity.this, message, Toast.LENGTH_LONG).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject responsObj) {
                super.onSuccess(statusCode, headers, responsObj);
                try {
                    if (responsObj != null) {
                        logDebug("fetchgetSeatDetailsApi Result==>" + responsObj.toString());
                        int status = responsObj.optInt("status");
                        if (status == 1) {
                            seatAvailable = true;
                            // The dialog is left up here because updatePaymentMethod reuses the
                            // same dialog for the next request.
                            updatePaymentMethod(userId, bookingId, paymentType, walletUsed, redeemFlag, walletRedeemAmount);
                        } else {
                            hideProgressDialog();
                            // getString throws when message is missing. The catch below then only
                            // logs the error and hides the dialog.
                            String message = responsObj.getString("message");
                            Toast.makeText(PaymentSelectionActivity.this, message, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        hideProgressDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    logDebug(e.toString());
                    hideProgressDialog();
                }
            }

        });
    }

    //==============================================================================================
    // Activity LifeCycle.

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the two result sources. Request 100 carries the PayU outcome as a JSON string
        // under "result": status "1" logs the booking and goes to verification with mode 2, "4"
        // only hides the dialog, and any other status shows a cancellation alert. Request 10 is
        // VerifyRedeemActivity, and its OK result is passed up to this screen's caller. Every
        // return first makes the list tappable again.
        isReady = true;
        if (requestCode == 100) {
            if (data != null) {
                logDebug("Payment Result===>" + data.getStringExtra("result"));
                try {
                    String result = data.getStringExtra("result");
                    // Appending "" turns a missing result into the text "null", which does not
                    // parse as an object. The JSONException log below is then reached.
                    JSONObject jObj = new JSONObject(result + "");
                    logDebug("onActivityResult json" + jObj.toString());
                    String status = jObj.optString("status");
                    if (status.equalsIgnoreCase("1")) {
                        logDebug("onActivityResult condition 1");
                        if (tripType.equalsIgnoreCase("1")) {
                            analyticsTracker.set("&uid", customerId);
                            analyticsTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory(customerId)
                                    .setAction("On OneWay Payment Selection Screen")
                                    .setLabel("Pay Via PayU")
                                    .build());
                            analyticsTracker.set("&uid", customerId);
                            analyticsTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory(customerId)
                                    .setAction("OneWay : " + bookingModel.getFromCity() + " to " + bookingModel.getToCity())
                                    .setLabel(carType + " BOOKED")
                                    .build());
                        } else if (tripType.equalsIgnoreCase("2")) {
                            analyticsTracker.set("&uid", customerId);
                            analyticsTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory(customerId)
                                    .setAction("On Local Package Payment Selection Screen")
                                    .setLabel("Pay Via PayU")
                                    .build());
                            analyticsTracker.set("&uid", customerId);
                            analyticsTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory(customerId)
                                    .setAction("Local Package : " + bookingModel.getFromCity() + " - " + bookingModel.getPackageName())
                                    .setLabel(carType + " BOOKED")
                                    .build());
                        } else if (tripType.equalsIgnoreCase("3")) {
                            analyticsTracker.set("&uid", customerId);
                            analyticsTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory(customerId)
                                    .setAction("On SDRT Payment Selection Screen")
                                    .setLabel("Pay Via PayU")
                                    .build());
                            analyticsTracker.set("&uid", customerId);
                            analyticsTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory(customerId)
                                    .setAction("SDRT : " + bookingModel.getFromCity() + " to " + bookingModel.getToCity())
                                    .setLabel(carType + " BOOKED")
                                    .build());
                        }
                        openVerifyRedeem(2);
                    } else if (status.equalsIgnoreCase("4")) {
                        // Status "4" closes quietly, with no alert and no verification step.
                        logDebug("onActivityResult condition 2");
                        logDebug("PayU status 4 after press back key");
                        hideProgressDialog();
                    } else {
                        logDebug("onActivityResult condition 3");
                        new AlertDialog.Builder(this).setCancelable(false)
                                .setMessage(R.string.paytm_transaction_cancel)
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        logDebug("onActivityResult condition 4");
                                        hideProgressDialog();
                                        dialog.dismiss();
                                    }
                                })
                                .show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    logDebug("onActivityResult error " + e.toString());
                }
            } else {
                logDebug("onActivityResult Could not receive data");
                AppUtils.showToast(this, "Could not receive data");
            }
        } else if (requestCode == 10) {
            // Only an OK result with data leaves this screen. A cancelled verification keeps the
            // user here to choose again.
            if (resultCode == RESULT_OK) {
                if (data != null)
                    returnToCaller(data);
            }
        }
    }

    /**
     * Resets the shared screen state before the default back handling finishes the activity.
     */
    @Override
    public void onBackPressed() {
        AppState.screenState = 0;
        super.onBackPressed();
    }

    //**********************************************************************************************
    // #mark - OnCheckedChangeListener.
    //**********************************************************************************************

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Recomputes the payable amount from the fare on every change, so toggling the switch
        // never subtracts the wallet twice. When checked, it subtracts the stored wallet amount.
        // If the wallet covers everything, it sets the amount to 0, redeems only the fare and asks
        // for confirmation. When unchecked, it clears the redemption.
        if (buttonView == walletSwitch) {
            double serviceTax = ((serviceTaxRate * baseFare) / 100);
            if (tollTax > 1) {
                payableAmount = (serviceTax + baseFare + tollTax);
            } else {
                payableAmount = (serviceTax + baseFare);
            }
            // Same rounding as setupPaymentList, so the switch starts from the amount shown there,
            // for example 1304.
            double d1 = payableAmount % 1;
            int i1 = (int) (d1 * 100);
            if (i1 > 0) {
                payableAmount = Math.floor(payableAmount) + 1;
            } else
                payableAmount = Math.floor(payableAmount);

            String walletAmount = PrefsHelper.getString(PaymentSelectionActivity.this, "one_way_wallet_amount", String.valueOf(0));
            if (isChecked) {
                walletAmountView.setText(getResources().getString(R.string.redeem_wallet_amount, walletAmount));
                // The stored wallet amount must be numeric, since Double.parseDouble throws on any
                // other text.
                double walletAmountDouble = Double.parseDouble(walletAmount);
                walletRedeemAmount = walletAmountDouble;

                // For example, payable 1304 with wallet 1500: the view shows the 196 left, 1304 is
                // redeemed and payable becomes 0. With a wallet of 500 instead, payable drops to
                // 804 and 500 is redeemed.
                if (payableAmount <= walletAmountDouble) {
                    String paybleAmount = new DecimalFormat("##,##,##0").format((walletAmountDouble - payableAmount));
                    walletAmountView.setText(getResources().getString(R.string.redeem_wallet_amount, paybleAmount));
                    walletRedeemAmount = payableAmount;
                    payableAmount = 0;
                    showWalletCashDialog();
                } else {
                    payableAmount = payableAmount - walletAmountDouble;
                }
                walletUsed = true;
                if (tripType.equalsIgnoreCase("1")) {
                    analyticsTracker.send(new HitBuilders.EventBuilder()
                            .setCategory(customerId)
                            .setAction("ZC Wallet")
                            .setLabel("Amount Payable Updated")
                            .build());

                } else if (tripType.equalsIgnoreCase("2")) {
                    analyticsTracker.send(new HitBuilders.EventBuilder()
                            .setCategory(customerId)
                            .setAction("ZC Wallet")
                            .setLabel("Amount Payable Updated")
                            .build());

                } else if (tripType.equalsIgnoreCase("3")) {
                    analyticsTracker.send(new HitBuilders.EventBuilder()
                            .setCategory(customerId)
                            .setAction("ZC Wallet")
                            .setLabel("Amount Payable Updated")
                            .build());
                }
            } else {
                walletAmountView.setText(getResources().getString(R.string.wallet_amount, walletAmount));
                walletRedeemAmount = 0;
                walletUsed = false;
                if (tripType.equalsIgnoreCase("1")) {
                    analyticsTracker.send(new HitBuilders.EventBuilder()
                            .setCategory(customerId)
                            .setAction("On OneWay Payment Selection Screen \u2013 Wallet OFF")
                            .setLabel("Amount Payable Updated")
                            .build());

                } else if (tripType.equalsIgnoreCase("2")) {
                    analyticsTracker.send(new HitBuilders.EventBuilder()
                            .setCategory(customerId)
                            .setAction("On Local Package Payment Selection Screen \u2013 Wallet OFF")
                            .setLabel("Amount Payable Updated")
                            .build());

                } else if (tripType.equalsIgnoreCase("3")) {
                    analyticsTracker.send(new HitBuilders.EventBuilder()
                            .setCategory(customerId)
                            .setAction("On SDRT Payment Selection Screen \u2013 Wallet OFF")
                            .setLabel("Amount Payable Updated")
                            .build());
                }
            }
            amountPayableView.setText(getResources().getString(R.string.amount_payable, "" + new DecimalFormat("##,##,##0").format(payableAmount)));
            // redeemFlag is 1 after every change, whatever the switch state.
            redeemFlag = 1;
        }
    }

    //**********************************************************************************************
    // #mark - OnClickListener.
    //**********************************************************************************************

    @Override
    public void onClick(View v) {
        // Handles the error overlay. Helpline opens the dialer with the configured support number,
        // and cancel leaves for the home screen. Try again repeats the step named by errorCode, or
        // resends pendingPaymentCode when errorCode is 0. Each retry branch checks connectivity
        // first and shows the overlay again if still offline.
        if (v == helplineButton) {
            String callSupport = PrefsHelper.getString(PaymentSelectionActivity.this, "configuration_call_support", "");
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", callSupport, null)));
        } else if (v == cancelButton) {
            // Pops the fragment back stack, opens the device home screen and finishes this
            // activity without setting a result.
            getFragmentManager().popBackStack();
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
        // The retry checks below run for any clicked view but act only for the retry button.
        if (errorCode != 0) {
            // Codes 1 to 6 resend the mode of the failed choice directly: 3, 1, 5, 6, 7 and 4 in
            // turn.
            if (v == tryAgainButton && errorCode == 1) {
                if (connectivity.isConnected()) {
                    hideError();
                    updatePaymentMethod(userId, bookingId, 3, walletUsed, redeemFlag, walletRedeemAmount);
                } else {
                    showError("There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
                }
            } else if (v == tryAgainButton && errorCode == 2) {
                if (connectivity.isConnected()) {
                    hideError();
                    updatePaymentMethod(userId, bookingId, 1, walletUsed, redeemFlag, walletRedeemAmount);
                } else {
                    showError("There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
                }
            } else if (v == tryAgainButton && errorCode == 3) {
                if (connectivity.isConnected()) {
                    hideError();
                    updatePaymentMethod(userId, bookingId, 5, walletUsed, redeemFlag, walletRedeemAmount);
                } else {
                    showError("There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
                }
            } else if (v == tryAgainButton && errorCode == 4) {
                if (connectivity.isConnected()) {
                    hideError();
                    updatePaymentMethod(userId, bookingId, 6, walletUsed, redeemFlag, walletRedeemAmount);
                } else {
                    showError("There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
                }
            } else if (v == tryAgainButton && errorCode == 5) {
                if (connectivity.isConnected()) {
                    hideError();
                    updatePaymentMethod(userId, bookingId, 7, walletUsed, redeemFlag, walletRedeemAmount);
                } else {
                    showError("There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
                }
            } else if (v == tryAgainButton && errorCode == 6) {
                if (connectivity.isConnected()) {
                    hideError();
                    updatePaymentMethod(userId, bookingId, 4, walletUsed, redeemFlag, walletRedeemAmount);
                } else {
                    showError("There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
                }
            } else if (v == tryAgainButton && errorCode == 7) {
                // Codes 7 to 9 rerun the SDK step that failed while offline, after the server had
                // already accepted the mode.
                if (connectivity.isConnected()) {
                    hideError();
                    startPayuMoney(bookingId);
                } else {
                    showError("There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
                }
            } else if (v == tryAgainButton && errorCode == 8) {
                if (connectivity.isConnected()) {
                    hideError();
                    fetchPayuDetails(bookingId);
                } else {
                    showError("There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
                }
            } else if (v == tryAgainButton && errorCode == 9) {
                if (connectivity.isConnected()) {
                    hideError();
                    startPaytmPayment(bookingId);
                } else {
                    showError("There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
                }
            } else if (v == tryAgainButton && errorCode == 10) {
                // Codes 10 to 13 repeat share-cab choices, running the seat check again when none
                // has succeeded yet.
                if (connectivity.isConnected()) {
                    hideError();
                    if (seatAvailable) {
                        pendingPaymentCode = 5;
                        updatePaymentMethod(userId, bookingId, 5, walletUsed, redeemFlag, walletRedeemAmount);
                    } else {
                        String accessToken = PrefsHelper.getString(PaymentSelectionActivity.this, "accesstoken", "");
                        pendingPaymentCode = 5;
                        checkSeatAvailability(bookingModel.getServiceId(), bookingModel.getSeatId(), accessToken, 5);
                    }
                } else {
                    showError("There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
                }
            } else if (v == tryAgainButton && errorCode == 11) {
                if (connectivity.isConnected()) {
                    hideError();
                    if (seatAvailable) {
                        pendingPaymentCode = 6;
                        updatePaymentMethod(userId, bookingId, 6, walletUsed, redeemFlag, walletRedeemAmount);
                    } else {
                        String accessToken = PrefsHelper.getString(PaymentSelectionActivity.this, "accesstoken", "");
                        pendingPaymentCode = 6;
                        checkSeatAvailability(bookingModel.getServiceId(), bookingModel.getSeatId(), accessToken, 6);
                    }
                } else {
                    showError("There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
                }
            } else if (v == tryAgainButton && errorCode == 12) {
                if (connectivity.isConnected()) {
                    hideError();
                    if (seatAvailable) {
                        pendingPaymentCode = 7;
                        updatePaymentMethod(userId, bookingId, 7, walletUsed, redeemFlag, walletRedeemAmount);
                    } else {
                        getIntent().getStringExtra("perSeatFare");
                        String accessToken = PrefsHelper.getString(PaymentSelectionActivity.this, "accesstoken", "");
                        pendingPaymentCode = 7;
                        checkSeatAvailability(bookingModel.getServiceId(), bookingModel.getSeatId(), accessToken, 7);
                    }
                } else {
                    showError("There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
                }
            } else if (v == tryAgainButton && errorCode == 13) {
                if (connectivity.isConnected()) {
                    hideError();
                    if (seatAvailable) {
                        pendingPaymentCode = 4;
                        updatePaymentMethod(userId, bookingId, 4, walletUsed, redeemFlag, walletRedeemAmount);
                    } else {
                        getIntent().getStringExtra("perSeatFare");
                        String accessToken = PrefsHelper.getString(PaymentSelectionActivity.this, "accesstoken", "");
                        pendingPaymentCode = 4;
                        checkSeatAvailability(bookingModel.getServiceId(), bookingModel.getSeatId(), accessToken, 4);
                    }
                } else {
                    showError("There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
                }
            }
        } else if (pendingPaymentCode != 0 && v == tryAgainButton) {
            // After a server failure errorCode is 0, so the last requested mode is sent again with
            // the current wallet values.
            hideError();
            updatePaymentMethod(userId, bookingId, pendingPaymentCode, walletUsed, redeemFlag, walletRedeemAmount);
        }
    }

    /**
     * Reads the booking and trip details from the launching intent, logs the screen view by trip
     * type, then builds the UI. The intent must carry trip_type, fromScreen and
     * confirmBookingModel, and fromConfirmBooking for non-share bookings, because these are
     * compared or read without null checks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_selection);
        ActivityHelper.init(this);
        connectivity = new ConnectivityChecker(getApplicationContext());
        apiClient = new OneWayApi(getApplicationContext());
        FontUtils.setCustomFont(findViewById(R.id.activity_payment_selection_mainLayout), getAssets());
        customerId = PrefsHelper.getString(PaymentSelectionActivity.this, "customer_id", "");
        userId = PrefsHelper.getString(getApplicationContext(), "user_id", "");
        // A missing car_type leaves carType null, which the booking labels then show as "null
        // BOOKED".
        carType = getIntent().getExtras().getString("car_type");
        tripType = getIntent().getExtras().getString("trip_type");
        bookingSource = getIntent().getExtras().getString("fromConfirmBooking");
        sourceScreen = getIntent().getStringExtra("fromScreen");
        bookingModel = (ConfirmBookingModel) getIntent().getExtras().getSerializable("confirmBookingModel");
        bookingId = bookingModel.getBookingId() + "";
        // Fare, tax rate and toll are read before setupPaymentList, which computes the payable
        // amount from them.
        baseFare = bookingModel.getBaseFare();
        analyticsTracker = MyApplication.getTracker();
        if (tripType.equalsIgnoreCase("1")) {
            analyticsTracker.setScreenName("View OneWay Payment Selection Screen");
            analyticsTracker.send(new HitBuilders.ScreenViewBuilder().build());
        } else if (tripType.equalsIgnoreCase("2")) {
            analyticsTracker.setScreenName("View Local Package Payment Selection Screen");
            analyticsTracker.send(new HitBuilders.ScreenViewBuilder().build());
        } else if (tripType.equalsIgnoreCase("3")) {
            analyticsTracker.setScreenName("View SDRT Payment Selection Screen");
            analyticsTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
        serviceTaxRate = bookingModel.getServiceTaxRate();
        tollTax = bookingModel.getTollTax();
        // Order matters here. The toolbar and views must be bound before setupPaymentList writes
        // to them, before setupListClicks attaches its listener, and before showError can be
        // reached.
        initToolbar();
        initViews();
        setupPaymentList();
        setupListClicks();

    }

    //==============================================================================================
    // PayU Payment Lifecycle

    @Override
    public void onPaymentRelatedDetailsResponse(PayuResponse payuResponse) {
        // Receives the card and bank lists fetched by fetchPayuDetails and hides the progress
        // dialog that has been up since updatePaymentMethod. Redirect type 5 opens the PayU card
        // screen with the credit and debit lists. Type 6 opens the net banking screen with the
        // bank list. Both go through launchPayuActivity.
        this.payuResponse = payuResponse;
        hideProgressDialog();
        if (payuResponse.isResponseAvailable() && payuResponse.getResponseStatus().getCode() == 0) {
        }
        // Any other redirect type opens no screen, leaving the user on the option list.
        if (payuRedirectType == 5) {
            redirectIntent = new Intent(PaymentSelectionActivity.this, PayUCreditDebitCardActivity.class);
            redirectIntent.putParcelableArrayListExtra("creditcard", this.payuResponse.getCreditCard());
            redirectIntent.putParcelableArrayListExtra("debitcard", this.payuResponse.getDebitCard());

            launchPayuActivity(redirectIntent);
        } else if (payuRedirectType == 6) {
            redirectIntent = new Intent(PaymentSelectionActivity.this, PayUNetBankingActivity.class);
            redirectIntent.putParcelableArrayListExtra("netbanking", this.payuResponse.getNetBanks());
            launchPayuActivity(redirectIntent);
        }
    }
}
