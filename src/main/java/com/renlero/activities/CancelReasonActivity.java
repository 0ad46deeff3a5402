/*
 * Lets the user pick a reason for cancelling a booking and sends that cancellation to the server.
 * onCreate sets up the toolbar, views and listeners and reads the user and booking ids from the
 * launching Intent. fetchReasons then loads the server's reasons into the first six radio buttons,
 * and the seventh button stands for free text. Each radio click rebuilds selectedReason,
 * submitCancellation checks it, and cancelRide posts it; a status of 1 hands the JSON back to the
 * caller with RESULT_OK and finishes. The static requestType records which request ran last, so
 * the error panel's Try Again button can repeat it.
 */
package com.renlero.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.renlero.R;
import com.renlero.model.RideAction;
import com.renlero.utils.ActivityHelper;
import com.renlero.utils.AppUtils;
import com.renlero.utils.ConnectivityChecker;
import com.renlero.utils.CustomTypefaceSpan;
import com.payu.payuui.FontUtils;
import com.renlero.utils.OneWayApi;
import com.renlero.utils.PrefsHelper;

import java.util.ArrayList;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener itself, so the submit, try-again and helpline buttons all go
 * through the one onClick switch keyed on view id.
 */
public class CancelReasonActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = CancelReasonActivity.class.getSimpleName();
    /**
     * The field is static, so its value is shared by every instance of this activity in the
     * process. 1 means a reasons fetch and 2 means a cancel request; retryRequest ignores any
     * other value, including the initial 0.
     */
    private static int requestType = 0;
    RadioButton radioReason1, radioReason2, radioReason3, radioReason4, radioReason5, radioReason6, radioReason7;
    EditText otherReasonEditText;
    Button submitButton;
    Toolbar toolbar;
    /**
     * Parsed reasons response. It stays null until fetchReasons succeeds, and the radio click
     * handlers read ids from it by fixed position, 0 to 5.
     */
    RideAction reasonsResponse;
    MaterialProgressBar progressBar;
    RelativeLayout mainLayout;
    private ConnectivityChecker networkUtils;
    private ArrayList<RideAction.ActionBuilder> reasons;
    /**
     * Reason currently chosen. Id 0 marks the free-text Other choice, whose text the TextWatcher
     * keeps up to date.
     */
    private RideAction.ActionBuilder selectedReason;
    private String userId, bookId;
    private OneWayApi apiService;
    private LinearLayout errorDialogLayout;
    private TextView errorMessageText;
    private Button tryAgainButton, helplineButton, helplineButtonAlt;
    /**
     * Sent as the isCancelClick argument. It starts from the launching Intent and is reused
     * unchanged when a cancel request is retried.
     */
    private boolean cancelClicked;

    /**
     * Replays the request recorded in requestType after Try Again: 1 reloads the reasons and 2
     * resends the cancellation with the stored ids. Connectivity is checked first, so a device
     * that is still offline gets the error panel again instead of a spinner.
     */
    private void retryRequest(int requestType) {
        switch (requestType) {
            case 1:
                if (networkUtils.isConnected()) {
                    showContent();
                    fetchReasons();
                } else {
                    showError("There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
                }
                break;
            case 2:
                if (networkUtils.isConnected()) {
                    // Reset everything for Normal Content
                    showContent();
                    // cancelRide reads selectedReason directly. requestType only becomes 2 after
                    // submitCancellation has found a non-null selection, so a selection exists
                    // here.
                    cancelRide(userId, bookId, cancelClicked);
                } else {
                    showError("There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
                }

                break;
        }
    }

    /**
     * Shows the server's message when a cancellation is refused and offers to dial support. The
     * number comes from preferences, with a built-in fallback if none is stored.
     */
    private void showAlertDialog(String message) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(message);
        dialog.setPositiveButton(R.string.call, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(
                        "tel:" + PrefsHelper.getString(CancelReasonActivity.this, "configuration_call_support", "+910000000000")));
                startActivity(callIntent);
            }

        });

        // A null listener just dismisses the dialog.
        dialog.setNegativeButton(R.string.cancel, null);

        dialog.create().show();
    }

    /**
     * Method to execute Cancellation of Ride WEB Service.
     */
    private void cancelRide(String userId, String bookId, boolean isCancelClick) {
        // Disables submit and shows the progress bar while the request is outstanding; the
        // callbacks below undo this.
        showLoading();
        String accessToken = PrefsHelper.getString(this, "accesstoken", "");
        cancelClicked = isCancelClick;

        String cancellationReason;
        // The server takes either a numeric reason id or, for Other (id 0), the typed text behind
        // an owc## prefix. For example, id 3 is sent as "3", and the typed text "Driver late" is
        // sent as "owc##Driver late".
        if (selectedReason.getId() == 0) {
            cancellationReason = "owc##" + selectedReason.getReason();
        } else
            cancellationReason = selectedReason.getId() + "";

        // Four callbacks cover the JSON and plain-string forms of success and failure. Only a JSON
        // success with status 1 finishes the activity; every other outcome leaves the user here
        // with submit usable again.
        apiService.cancelRide(userId, bookId, cancellationReason, accessToken, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                super.onSuccess(statusCode, headers, jsonObject);
                enableSubmit();

                try {
                    if (jsonObject != null) {
                        logDebug("cancelRideApi Result==>" + jsonObject.toString());

                        // Status 1 means the booking was cancelled. The whole JSON goes back to
                        // the caller as the jsonResponse extra.
                        if (jsonObject.optInt("status") == 1) {

                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("jsonResponse", jsonObject.toString());
                            setResult(Activity.RESULT_OK, returnIntent);
                            finish();
                        } else {
                            // Any other status shows the server's own message in the call-support
                            // dialog instead of the generic error panel.
                            String message = jsonObject.optString("message");
                            showAlertDialog(message);
                        }
                        setSubmitState(true);
                    } else {
                        // A null JSON body counts as a server problem and shows the error panel.
                        showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");

                    }
                    setSubmitState(true);
                } catch (Exception e) {
                    e.printStackTrace();
                    showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
                    setSubmitState(true);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                setSubmitState(true);
                showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                setSubmitState(true);
                showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
            }

            // A response that arrives as plain text instead of JSON is treated as a failure.
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                setSubmitState(true);
                showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
            }
        });
    }

    /**
     * Method to set the state of Submit Buton as well Progress Bar.
     *
     * @param isEnabled whether the button should be enabled or disabled.
     */
    private void setSubmitState(boolean isEnabled) {
        // Hides the progress bar in every case; only the button state depends on the argument.
        progressBar.setVisibility(View.GONE);
        submitButton.setEnabled(isEnabled);
    }

    // <editor-fold desc="Setup">
    private void showError(String message) {
        // Replaces the form controls with the error panel. The toolbar is made INVISIBLE, so it
        // keeps its space in the layout, and the message text is set last.
        enableSubmit();
        toolbar.setVisibility(View.INVISIBLE);
        errorDialogLayout.setVisibility(View.VISIBLE);
        mainLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);

        errorMessageText.setText(message);
    }

    private void logDebug(String text) {
        AppUtils.logMessage(TAG, text);
    }

    /**
     * userId and bookId are only read here and are passed as they are to cancelRide. Missing
     * extras leave them null, and isCancelClick defaults to false.
     */
    private void readIntentExtras() {
        userId = getIntent().getStringExtra("userId");
        bookId = getIntent().getStringExtra("bookId");
        cancelClicked = getIntent().getBooleanExtra("isCancelClick", false);
    }

    private void setupListeners() {
        otherReasonEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // For the Other choice, each edit copies the whole typed text into selectedReason.
            // Edits made while another reason is selected are ignored.
            @Override
            public void afterTextChanged(Editable s) {
                if (selectedReason != null) {
                    // While Entering text, update Reason.
                    if (selectedReason.getId() == 0) {
                        selectedReason.setReason(s.toString());
                    }
                }
            }
        });

        submitButton.setOnClickListener(this);
        tryAgainButton.setOnClickListener(this);
        helplineButton.setOnClickListener(this);
        helplineButtonAlt.setOnClickListener(this);
    }

    /**
     * Must run before showError or showContent, because both change the visibility of the toolbar
     * found here.
     */
    private void setupToolbar() {
        // Initializing Toolbar and setting it as the actionbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns RESULT_CANCELED before going back, so the caller can tell that no
                // cancellation was made.
                Intent returnIntent = new Intent();
                setResult(Activity.RESULT_CANCELED, returnIntent);
                onBackPressed();
            }
        });


        // The title is wrapped in a span carrying the typeface loaded from assets, so the toolbar
        // draws its title in that font.
        Typeface input = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Regular.otf");
        SpannableStringBuilder tt = new SpannableStringBuilder(getResources().getString(R.string.cancel_booking_form));
        // Apply the custom typeface to the span
        tt.setSpan(new CustomTypefaceSpan("", input),
                0,
                tt.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        toolbar.setTitle(tt);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.text_light_color));

        Drawable backArrow = ContextCompat.getDrawable(getApplicationContext(), R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        // SRC_ATOP keeps the arrow's shape and replaces its colour with the dark text colour.
        backArrow.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.text_dark_color),
                PorterDuff.Mode.SRC_ATOP);


        getSupportActionBar().setHomeAsUpIndicator(backArrow);
        toolbar.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), android.R.color.transparent));
    }

    /**
     * Must run after setContentView and before setupListeners, which registers listeners on the
     * views found here. It also creates the API and connectivity helpers that every request uses.
     */
    private void initViews() {
        FontUtils.setCustomFont(findViewById(R.id.main_layout_cancel_reason), getAssets());
        apiService = new OneWayApi(getApplicationContext());
        networkUtils = new ConnectivityChecker(getApplicationContext());
        mainLayout = (RelativeLayout) findViewById(R.id.main_layout_cancel_reason);
        submitButton = (Button) findViewById(R.id.submit_cancel_reason_button);
        otherReasonEditText = (EditText) findViewById(R.id.other_reason_edit_text);
        progressBar = (MaterialProgressBar) findViewById(R.id.progress_bar);

        errorDialogLayout = (LinearLayout) findViewById(R.id.activity_cancel_reason_ll_error_dialog);
        errorMessageText = (TextView) findViewById(R.id.activity_error_dialog_tv_error_message);
        tryAgainButton = (Button) findViewById(R.id.activity_error_dialog_btn_try_again);
        helplineButtonAlt = (Button) findViewById(R.id.activity_error_dialog_btn_call_helpline);
        helplineButton = (Button) findViewById(R.id.activity_error_dialog_btn_call_helpline);

        radioReason1 = (RadioButton) findViewById(R.id.activity_radio_reason1);
        radioReason2 = (RadioButton) findViewById(R.id.activity_radio_reason2);
        radioReason3 = (RadioButton) findViewById(R.id.activity_radio_reason3);
        radioReason4 = (RadioButton) findViewById(R.id.activity_radio_reason4);
        radioReason5 = (RadioButton) findViewById(R.id.activity_radio_reason5);
        radioReason6 = (RadioButton) findViewById(R.id.activity_radio_reason6);
        radioReason7 = (RadioButton) findViewById(R.id.activity_radio_reason7);

        // By Default Reason 1 should be Checked.
        radioReason1.setChecked(true);

        // Each of the first six buttons clears every choice, checks itself, and builds a new
        // selection from its label and the id at the matching position in the response. For
        // example, button 3 takes the id at index 2. Before the reasons have loaded,
        // selectedReason becomes null, so submitting then asks the user to pick a reason.
        radioReason1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                hideOtherReasonField();
                uncheckAllReasons();
                radioReason1.setChecked(true);
                // Set the Selected Reason.
                selectedReason = new RideAction.ActionBuilder();
                selectedReason.setReason(radioReason1.getText().toString());
                if (reasonsResponse != null)
                    selectedReason.setId(reasonsResponse.getReasons().get(0).getId());
                else
                    selectedReason = null;
            }
        });

        radioReason2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                hideOtherReasonField();
                uncheckAllReasons();
                radioReason2.setChecked(true);
                // Set the Selected Reason.
                selectedReason = new RideAction.ActionBuilder();
                selectedReason.setReason(radioReason2.getText().toString());
                if (reasonsResponse != null)
                    selectedReason.setId(reasonsResponse.getReasons().get(1).getId());
                else
                    selectedReason = null;
            }
        });

        radioReason3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                hideOtherReasonField();
                uncheckAllReasons();
                radioReason3.setChecked(true);
                // Set the Selected Reason.
                selectedReason = new RideAction.ActionBuilder();
                selectedReason.setReason(radioReason3.getText().toString());
                if (reasonsResponse != null)
                    selectedReason.setId(reasonsResponse.getReasons().get(2).getId());
                else
                    selectedReason = null;
            }
        });

        radioReason4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                hideOtherReasonField();
                uncheckAllReasons();
                radioReason4.setChecked(true);
                // Set the Selected Reason.
                selectedReason = new RideAction.ActionBuilder();
                selectedReason.setReason(radioReason4.getText().toString());
                if (reasonsResponse != null)
                    selectedReason.setId(reasonsResponse.getReasons().get(3).getId());
                else
                    selectedReason = null;
            }
        });

        radioReason5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                hideOtherReasonField();
                uncheckAllReasons();
                radioReason5.setChecked(true);
                // Set the Selected Reason.
                selectedReason = new RideAction.ActionBuilder();
                selectedReason.setReason(radioReason5.getText().toString());
                if (reasonsResponse != null)
                    selectedReason.setId(reasonsResponse.getReasons().get(4).getId());
                else
                    selectedReason = null;
            }
        });

        radioReason6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                hideOtherReasonField();
                uncheckAllReasons();
                radioReason6.setChecked(true);
                // Set the Selected Reason.
                selectedReason = new RideAction.ActionBuilder();
                selectedReason.setReason(radioReason6.getText().toString());
                if (reasonsResponse != null)
                    selectedReason.setId(reasonsResponse.getReasons().get(5).getId());
                else
                    selectedReason = null;
            }
        });

        // Other gets id 0 and no text. Its text arrives later through the TextWatcher, or is read
        // from the field in submitCancellation.
        radioReason7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                uncheckAllReasons();
                radioReason7.setChecked(true);
                showOtherReasonField();
                // Set the Selected Reason.
                selectedReason = new RideAction.ActionBuilder();
                selectedReason.setId(0);
            }
        });
    }
    // </editor-fold>

    private void fetchReasons() {
        // Set before the connectivity check, so Try Again repeats this fetch even when the device
        // starts offline.
        requestType = 1;
        if (networkUtils.isConnected()) {
            showLoading();
            // The list is reused and cleared, so a retried fetch does not append a second copy of
            // the reasons.
            if (reasons == null)
                reasons = new ArrayList<>();
            reasons.clear();

            apiService.getCancelationReason(new com.loopj.android.http.AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    setSubmitState(true);
                    // new String(byte[]) decodes with the platform default charset, and Gson then
                    // maps the body onto RideAction.
                    String response = new String(responseBody);
                    logDebug(response);
                    reasonsResponse = new com.google.gson.Gson().fromJson(response, RideAction.class);
                    if (reasonsResponse != null) {
                        // Status is compared as the string "1". At least six reasons must be
                        // present, since indices 0 to 5 are read directly.
                        if (reasonsResponse.getStatus().equals("1")) {

                            reasons.addAll(reasonsResponse.getReasons());

                            radioReason1.setText(reasonsResponse.getReasons().get(0).getReason());
                            radioReason2.setText(reasonsResponse.getReasons().get(1).getReason());
                            radioReason3.setText(reasonsResponse.getReasons().get(2).getReason());
                            radioReason4.setText(reasonsResponse.getReasons().get(3).getReason());
                            radioReason5.setText(reasonsResponse.getReasons().get(4).getReason());
                            radioReason6.setText(reasonsResponse.getReasons().get(5).getReason());
                            // The seventh label is fixed here rather than taken from the response.
                            radioReason7.setText("Other");

                            // Re-applies whichever button was checked before loading, so its
                            // selection picks up the new label and the server id. On first load
                            // this is button 1, which initViews checked.
                            if (radioReason1.isChecked()) {

                                hideOtherReasonField();
                                uncheckAllReasons();
                                radioReason1.setChecked(true);
                                // Set the Selected Reason.
                                selectedReason = new RideAction.ActionBuilder();
                                selectedReason.setReason(radioReason1.getText().toString());
                                selectedReason.setId(reasonsResponse.getReasons().get(0).getId());
                            }
                            if (radioReason2.isChecked()) {

                                hideOtherReasonField();
                                uncheckAllReasons();
                                radioReason2.setChecked(true);
                                // Set the Selected Reason.
                                selectedReason = new RideAction.ActionBuilder();
                                selectedReason.setReason(radioReason2.getText().toString());
                                selectedReason.setId(reasonsResponse.getReasons().get(1).getId());
                            }
                            if (radioReason3.isChecked()) {

                                hideOtherReasonField();
                                uncheckAllReasons();
                                radioReason3.setChecked(true);
                                // Set the Selected Reason.
                                selectedReason = new RideAction.ActionBuilder();
                                selectedReason.setReason(radioReason3.getText().toString());
                                selectedReason.setId(reasonsResponse.getReasons().get(2).getId());
                            }
                            if (radioReason4.isChecked()) {

                                hideOtherReasonField();
                                uncheckAllReasons();
                                radioReason4.setChecked(true);
                                // Set the Selected Reason.
                                selectedReason = new RideAction.ActionBuilder();
                                selectedReason.setReason(radioReason4.getText().toString());
                                selectedReason.setId(reasonsResponse.getReasons().get(3).getId());
                            }
                            if (radioReason5.isChecked()) {

                                hideOtherReasonField();
                                uncheckAllReasons();
                                radioReason5.setChecked(true);
                                // Set the Selected Reason.
                                selectedReason = new RideAction.ActionBuilder();
                                selectedReason.setReason(radioReason5.getText().toString());
                                selectedReason.setId(reasonsResponse.getReasons().get(4).getId());
                            }
                            if (radioReason6.isChecked()) {

                                hideOtherReasonField();
                                uncheckAllReasons();
                                radioReason6.setChecked(true);
                                // Set the Selected Reason.
                                selectedReason = new RideAction.ActionBuilder();
                                selectedReason.setReason(radioReason6.getText().toString());
                                selectedReason.setId(reasonsResponse.getReasons().get(5).getId());
                            }
                            // Re-selecting Other keeps the text field visible and resets the
                            // selection to id 0 with no text yet.
                            if (radioReason7.isChecked()) {

                                uncheckAllReasons();
                                radioReason7.setChecked(true);
                                showOtherReasonField();
                                // Set the Selected Reason.
                                selectedReason = new RideAction.ActionBuilder();
                                selectedReason.setId(0);
                            }

                        } else {
                            showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                    setSubmitState(false);

                    showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
                }
            });

        } else {
            showError("There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
        }
    }

    /**
     * Checks the choice before sending. A missing selection or empty text shows a toast and sends
     * nothing; otherwise the request goes out only when online.
     */
    private void submitCancellation() {

        //This is for other reason.
        if (selectedReason != null && selectedReason.getId() == 0) {
            // For Other, the selection is rebuilt from the field's current text, so the text
            // checked is what is on screen. For example, an empty field leads to the "Please enter
            // Cancel Reason." toast.
            selectedReason = new RideAction.ActionBuilder();
            if (otherReasonEditText != null)
                selectedReason.setReason(otherReasonEditText.getText().toString());
            else
                selectedReason.setReason("");

            if (selectedReason == null) {
                AppUtils.showToast(this, "Please select Cancel Reason.");
            } else if (selectedReason.getReason().equals("")) {

                AppUtils.showToast(this, "Please enter Cancel Reason.");
            } else {
                // Check Internet Connectivity first.
                if (networkUtils.isConnected()) {
                    // Recorded so that Try Again resends the cancellation rather than reloading
                    // the reasons.
                    requestType = 2;
                    cancelRide(userId, bookId, true);
                } else {
                    showError("There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
                }
            }
        } else {
            if (selectedReason == null) {
                AppUtils.showToast(this, "Please select Cancel Reason.");
            } else if (selectedReason.getReason().equals("")) {
                AppUtils.showToast(this, "Please enter Cancel Reason.");
            } else {
                // Check Internet Connectivity first.
                if (networkUtils.isConnected()) {
                    requestType = 2;
                    cancelRide(userId, bookId, true);
                } else {
                    showError("There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
                }
            }
        }
    }

    // <editor-fold desc="SUPS">
    private void showLoading() {
        // Leaves the form visible and only blocks submit while a request runs; setSubmitState or
        // showError reverse this.
        progressBar.setVisibility(View.VISIBLE);
        submitButton.setEnabled(false);
    }

    /**
     * Hides the error panel and restores the toolbar before a retry. Submit stays disabled until
     * the retried request's callback turns it back on.
     */
    private void showContent() {
        toolbar.setVisibility(View.VISIBLE);
        disableSubmit();
        errorDialogLayout.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    private void disableSubmit() {
        if (submitButton != null) {
            submitButton.setEnabled(false);
        }
    }

    private void enableSubmit() {
        if (submitButton != null) {
            submitButton.setEnabled(true);
        }
    }

    public void showOtherReasonField() {
        otherReasonEditText.setVisibility(View.VISIBLE);
    }

    public void hideOtherReasonField() {
        otherReasonEditText.setVisibility(View.GONE);
    }

    /**
     * Each click handler calls this first, so only one of the seven buttons stays checked.
     */
    public void uncheckAllReasons() {
        radioReason1.setChecked(false);
        radioReason2.setChecked(false);
        radioReason3.setChecked(false);
        radioReason4.setChecked(false);
        radioReason5.setChecked(false);
        radioReason6.setChecked(false);
        radioReason7.setChecked(false);
    }
    // </editor-fold>

    @Override
    public void onClick(View v) {
        // Dispatches by view id. The two helpline fields hold the same button, so they share one
        // case.
        switch (v.getId()) {
            case R.id.submit_cancel_reason_button:
                submitCancellation();
                break;
            case R.id.activity_error_dialog_btn_try_again:
                retryRequest(requestType);
                break;
            case R.id.activity_error_dialog_btn_cancel:
                // Opens the home screen with CLEAR_TOP and finishes this activity, without setting
                // a result.
                getFragmentManager().popBackStack();
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
            case R.id.activity_error_dialog_btn_call_helpline:
                // This path falls back to an empty number, whereas the alert dialog uses a fixed
                // default.
                String supportNumber = PrefsHelper.getString(this, "configuration_call_support", "");
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", supportNumber, null)));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the content view, toolbar and views must exist before listeners are set
        // and before fetchReasons or showError touch them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_reason);
        AppUtils.hideKeyboard(this);
        setupToolbar();
        initViews();
        readIntentExtras();
        setupListeners();

        if (networkUtils.isConnected()) {
            fetchReasons();
        } else {
            // Offline at start, requestType 1 makes Try Again load the reasons once the connection
            // returns.
            requestType = 1;
            showError("There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
        }
    }
}
