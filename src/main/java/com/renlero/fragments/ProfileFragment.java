/*
 * Shows the signed-in user's name, mobile number and email, refreshes them from the server and
 * lets the user save a changed name or email. onCreateView fills the fields from shared
 * preferences and then calls loadProfile when a connection exists. The Save button validates the
 * input and calls saveProfile only if the name or email differs from the stored copy. Both
 * requests write accepted values back to shared preferences and to the dashboard's username label,
 * and any failure swaps the profile panel for an error panel. The pendingAction field records
 * which request was last attempted, so that Try Again repeats it.
 */
package com.renlero.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.renlero.R;
import com.renlero.activities.DashBoardActivity;
import com.renlero.activities.MyApplication;
import com.renlero.utils.AppUtils;
import com.renlero.utils.ConnectivityChecker;
import com.renlero.utils.CustomTypefaceSpan;
import com.payu.payuui.FontUtils;
import com.renlero.utils.OneWayApi;
import com.renlero.utils.PrefsHelper;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Profile fragment shows name, mobile & email of user
 */
public class ProfileFragment extends Fragment implements View.OnClickListener
{
    /******************************************************************************
     **********************************Class Constants*****************************
     ******************************************************************************/
    private static final String TAG = ProfileFragment.class.getSimpleName();

    /******************************************************************************
     **********************************Members Variables***************************
     ******************************************************************************/
    private AppCompatEditText nameEditText, mobileEditText, emailEditText;
    private LinearLayout errorDialogLayout, profileLayout;
    private TextView errorMessageView;
    private Button tryAgainButton, saveButton, cancelButton, callHelplineButton;
    private ConnectivityChecker networkDetector;
    private OneWayApi userApiClient;
    /**
     * Both ids are read from shared preferences in onCreateView. userId is sent with the fetch
     * request and written back to preferences after a save, and customerId tags the analytics
     * events. Both start as empty strings.
     */
    private String userId = "", customerId = "";
    private Tracker tracker;
    /**
     * Selects the request that Try Again repeats. 0 means fetch the profile and is set before the
     * first load in onCreateView. 1 means save and is set as soon as Save is pressed, even if
     * validation then stops the save. Any other value makes Try Again only show the profile panel.
     */
    private int pendingAction = 0;

    /******************************************************************************
     ****************************User Defined Methods******************************
     ******************************************************************************/

    /**
     * User defined method used to fetch user profile
     */
    private void loadProfile()
    {
        // Progress is shown here and hidden in each of the response callbacks below, whichever one
        // the client invokes.
        showProgress();
        String accessToken = PrefsHelper.getString(getActivity(), "accesstoken", "");
        // The request carries the stored user id and access token. The handler's four callbacks
        // cover non-JSON and JSON bodies for both success and failure, and only a JSON success
        // with status 1 changes the displayed values.
        userApiClient.fetchUserProfile("" + userId, accessToken, new JsonHttpResponseHandler()
        {
            @Override
            public void onFailure(int i, Header[] h, String s, Throwable t)
            {
                super.onFailure(i, h, s, t);
                hideProgress();
                showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
            }

            // A success whose body is not JSON is handled the same way as a failure: the error
            // panel with the helpline message is shown.
            @Override
            public void onSuccess(int i, Header[] h, String s)
            {
                super.onSuccess(i, h, s);
                hideProgress();
                showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
            }

            @Override
            public void onFailure(int i, Header[] h, Throwable t, JSONObject o)
            {
                super.onFailure(i, h, t, o);
                hideProgress();
                showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
            }

            @Override
            public void onSuccess(int i, Header[] h, JSONObject o)
            {
                super.onSuccess(i, h, o);

                // The whole JSON path is wrapped, so any exception thrown while reading the
                // response or updating views ends in the error panel with the indicator hidden.
                try
                {
                    // Buttons are re-enabled before the body is inspected, so Save and Try Again
                    // can be pressed again whatever the outcome.
                    enableButtons();
                    if (o != null)
                    {
                        //Log the debug information
                        logDebug("fetchUserProfileApi Result==>" + o.toString());
                        // optInt yields 0 when status is missing or not a number. Such a response
                        // takes the non-1 path, which only hides the indicator and leaves the
                        // fields as they were.
                        int status = o.optInt("status");
                        if (status == 1)
                        {
                            // The response may arrive after the fragment has been removed, and
                            // getActivity would then return null. This check skips the preference
                            // writes and view updates in that case.
                            if (isAdded())
                            {
                                // optString returns an empty string for a missing key, so a
                                // missing field overwrites the cached value with an empty one
                                // rather than keeping the old value.
                                String full_name = "" + o.optString("fullName");
                                String emailId = "" + o.optString("emailId");
                                String customer_id = "" + o.optString("customer_id");
                                String user_id = "" + o.optString("userId");
                                String mobile = "" + o.optString("contact_number");

                                // The server's values replace the cached copies. onClick later
                                // compares the name and email fields against these cached values
                                // to decide whether a save is needed.
                                PrefsHelper.putString(getActivity(), "user_id", user_id);
                                PrefsHelper.putString(getActivity(), "user_full_name", full_name);
                                PrefsHelper.putString(getActivity(), "user_mobile_no", mobile);
                                PrefsHelper.putString(getActivity(), "user_email", emailId);
                                PrefsHelper.putString(getActivity(), "customer_id", customer_id);

                                // Updates the dashboard's static username label so it matches the
                                // fetched name.
                                DashBoardActivity.usernameText.setText(full_name);
                                nameEditText.setText(full_name);
                                // The mobile field shows the stored country code followed by the
                                // number. For example, code "+44" and number "7700900123" display
                                // as "+447700900123". onClick strips the code again before
                                // validation.
                                String countryCode = PrefsHelper.getString(getActivity(), "countryCode", "");
                                mobileEditText.setText(countryCode + mobile);
                                emailEditText.setText(emailId);
                            }
                            hideProgress();
                        }
                        else
                            hideProgress();
                    }
                    else
                    {
                        // A null JSON body is treated as a failure and shows the error panel.
                        showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
                        hideProgress();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
                    hideProgress();
                }
            }
        });
    }

    /**
     * User defined method used to print log messages
     */
    private void logDebug(String message)
    {
        AppUtils.logMessage(TAG, message);
    }

    /**
     * User defined method used to show progress
     */
    private void showProgress()
    {
        // Skipped when the fragment is not attached, because getActivity would then be null.
        if (isAdded())
        {
            AppUtils.showProgress(getActivity());
        }
    }

    /**
     * User defined method used to show error dialog if api call is failed
     *
     * @param errorMessage String argument
     */
    private void showError(String errorMessage)
    {
        // Only acts while attached. Switching to the error panel also re-enables the buttons, so
        // Try Again is usable there even when it was disabled before a save or retry.
        if (isAdded())
        {
            enableButtons();
            profileLayout.setVisibility(View.GONE);
            errorDialogLayout.setVisibility(View.VISIBLE);
            errorMessageView.setText(errorMessage);
        }
    }

    /**
     * User defined method used to hide progress
     */
    private void hideProgress()
    {
        // Also skipped when detached, so a callback arriving after removal leaves the indicator
        // untouched.
        if (isAdded())
        {
            AppUtils.hideProgress();
        }
    }

    /**
     * User defined method used to show profile content
     */
    private void showProfileContent()
    {
        // Try Again calls this before retrying. It shows the profile panel again and disables the
        // buttons until the retried request's callback re-enables them through enableButtons or
        // showError.
        if (isAdded())
        {
            disableButtons();
            profileLayout.setVisibility(View.VISIBLE);
            errorDialogLayout.setVisibility(View.GONE);
        }
    }

    /**
     * User defined method used to edit user profile
     */
    private void saveProfile()
    {
        // Only the name and the trimmed email are sent. The mobile number is validated in onClick
        // but is not part of the update.
        showProgress();
        String accessToken = PrefsHelper.getString(getActivity(), "accesstoken", "");
        String fullName = nameEditText.getText().toString();
        String email = emailEditText.getText().toString().trim();
        userApiClient.updateUserProfile(fullName, email, accessToken, new JsonHttpResponseHandler()
        {
            @Override
            public void onFailure(int i, Header[] h, String s, Throwable t)
            {
                super.onFailure(i, h, s, t);
                hideProgress();
                showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
            }

            // As in loadProfile, a success with a non-JSON body is shown as an error.
            @Override
            public void onSuccess(int i, Header[] h, String s)
            {
                super.onSuccess(i, h, s);
                hideProgress();
                showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
            }

            @Override
            public void onFailure(int i, Header[] h, Throwable t, JSONObject o)
            {
                super.onFailure(i, h, t, o);
                hideProgress();
                showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
            }

            @Override
            public void onSuccess(int i, Header[] h, JSONObject o)
            {
                super.onSuccess(i, h, o);

                try
                {
                    enableButtons();
                    if (o != null)
                    {
                        //Log the debug information
                        logDebug("updateUserProfileApi Result==>" + o.toString());
                        int status = o.optInt("status");
                        // With status 1, the server's echoed name and email replace the field
                        // contents and the cached copies, and the server's message is shown as a
                        // toast. Any other status only shows the message and leaves the edited
                        // fields in place, so the user can correct them.
                        if (status == 1)
                        {
                            if (isAdded())
                            {
                                String full_name = "" + o.optString("fullName");
                                String emailId = "" + o.optString("emailId");

                                // user_id is rewritten with the id read in onCreateView, not with
                                // a value from this response. The mobile number and customer id
                                // preferences are left unchanged.
                                PrefsHelper.putString(getActivity(), "user_id", userId);
                                PrefsHelper.putString(getActivity(), "user_full_name", full_name);
                                PrefsHelper.putString(getActivity(), "user_email", emailId);

                                nameEditText.setText(full_name);
                                emailEditText.setText(emailId);
                                DashBoardActivity.usernameText.setText(full_name);

                                String message = "" + o.optString("message");
                                AppUtils.showToast(getActivity(), message);
                            }
                            hideProgress();
                        }
                        else
                        {
                            // A missing message key gives an empty toast text, because optString
                            // returns an empty string.
                            String message = "" + o.optString("message");
                            AppUtils.showToast(getActivity(), message);
                            hideProgress();
                        }
                    }
                    else
                    {
                        showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
                        hideProgress();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
                    hideProgress();
                }
            }
        });
    }

    /**
     * User defined method used to disable the save and try again buttons
     */
    private void disableButtons()
    {
        // The null checks guard against the buttons not having been bound yet.
        if (saveButton != null)
            saveButton.setEnabled(false);
        if (tryAgainButton != null)
            tryAgainButton.setEnabled(false);
    }

    /**
     * User defined method used to enable the save and try again buttons
     */
    private void enableButtons()
    {
        if (saveButton != null)
            saveButton.setEnabled(true);
        if (tryAgainButton != null)
            tryAgainButton.setEnabled(true);
    }

    /******************************************************************************
     ****************************Overridden Methods********************************
     ******************************************************************************/

    @Override
    public void onClick(View view)
    {
        if (view == saveButton)
        {
            pendingAction = 1;
            // Both the analytics user id and the event category are the customer id read in
            // onCreateView.
            tracker.set("&uid", customerId);
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory(customerId)
                    .setAction("On Profile Screen")
                    .setLabel("Pressed Save Button").build());

            String countryCode = PrefsHelper.getString(getActivity(), "countryCode", "");
            String fullName = nameEditText.getText().toString();
            // The country code shown in the field is removed before the number is validated. For
            // example, "+447700900123" with code "+44" becomes "7700900123". With an empty stored
            // code the text stays as typed.
            String mobile = mobileEditText.getText().toString().trim().replace(countryCode, "");
            String email = emailEditText.getText().toString().trim();

            // Checks run in order and stop at the first failure with a toast: blank name, invalid
            // name, length outside 2 to 50, blank mobile, invalid mobile, then the email. A blank
            // email is accepted and skips the email format check.
            if (TextUtils.isEmpty(fullName))
                AppUtils.showToast(getActivity(), "Input fields should not be blank");
            else if (!AppUtils.isValidName(fullName))
                AppUtils.showToast(getActivity(), "Name should not contain special characters");
            else if (fullName.length() < 2 || fullName.length() > 50)
                AppUtils.showToast(getActivity(), "Please enter full name minimum 2 or maximum 50 characters long");
            else if (TextUtils.isEmpty(mobile))
                AppUtils.showToast(getActivity(), "Input fields should not be blank");
            else if (!AppUtils.isValidMobile(mobile))
                AppUtils.showToast(getActivity(), "Please enter a valid mobile number");
            else if (TextUtils.isEmpty(email))
            {
                // With an empty email, a save happens only if the name differs from the cached
                // name ignoring case, or if a cached email exists, since it then differs from the
                // empty field. If neither applies, pressing Save does nothing visible.
                String savedFullName = PrefsHelper.getString(getActivity(), "user_full_name", "");
                String savedEmail = PrefsHelper.getString(getActivity(), "user_email", "");
                if (!savedFullName.equalsIgnoreCase(fullName) || !savedEmail.equalsIgnoreCase(email))
                {
                    // Buttons are disabled before the connection check. In the offline case,
                    // showError re-enables them.
                    disableButtons();
                    if (networkDetector.isConnected())
                        saveProfile();
                    else
                        showError("There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
                }
            }
            else if (!AppUtils.isValidEmail(email))
                AppUtils.showToast(getActivity(), "Please enter a valid email address");
            else
            {
                String savedFullName = PrefsHelper.getString(getActivity(), "user_full_name", "");
                String savedEmail = PrefsHelper.getString(getActivity(), "user_email", "");
                // Uses the same change test as the blank-email branch. For example, cached "Ann
                // Lee" and a field reading "ann lee" with the same email count as unchanged, so no
                // request is sent.
                if (!savedFullName.equalsIgnoreCase(fullName) || !savedEmail.equalsIgnoreCase(email))
                {
                    disableButtons();
                    if (networkDetector.isConnected())
                        saveProfile();
                    else
                        showError("There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
                }
            }
        }
        else if (view == tryAgainButton)
        {
            // Try Again restores the profile panel and disables the buttons, restarts the
            // background services, and then repeats the request recorded in pendingAction. When
            // offline it shows the error panel instead.
            if (isAdded())
            {
                showProfileContent();
                AppUtils.startBackgroundServices(getActivity());
                if (pendingAction == 0)
                {
                    if (networkDetector.isConnected())
                        loadProfile();
                    else
                        showError("There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
                }
                else if (pendingAction == 1)
                {
                    if (networkDetector.isConnected())
                        saveProfile();
                    else
                        showError("There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
                }
            }
        }
        else if (view == callHelplineButton)
        {
            // Opens the dialer pre-filled with the helpline number cached under
            // configuration_call_support. ACTION_DIAL only fills in the number and does not place
            // the call.
            String callSupport = PrefsHelper.getString(getActivity(), "configuration_call_support", "");
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", callSupport, null));
            startActivity(intent);
        }
        else if (view == cancelButton)
            System.exit(0);
    }

    /**
     * Cached preference values are read and shown before the network fetch, so the form is filled
     * at once and then overwritten if the fetch succeeds.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        //Load the user profile data from shared preferences
        userId = PrefsHelper.getString(getActivity(), "user_id", "");
        customerId = PrefsHelper.getString(getActivity(), "customer_id", "");
        String fullName = PrefsHelper.getString(getActivity(), "user_full_name", "");
        String mobile = PrefsHelper.getString(getActivity(), "user_mobile_no", "");
        String email = PrefsHelper.getString(getActivity(), "user_email", "");

        //Connection detector class instance
        networkDetector = new ConnectivityChecker(getActivity());

        //Web api client instance
        userApiClient = new OneWayApi(getActivity());

        //Inflate fragment profile layout
        View myView = inflater.inflate(R.layout.fragment_profile, container, false);
        //Initialize the fonts
        FontUtils.setCustomFont(myView, getActivity().getAssets());
        // The font is loaded once here and reused for the toolbar title span and for the hint
        // labels of the three input layouts.
        Typeface tfMontserratRegular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Regular.otf");

        // Records a screen view with the application's shared analytics tracker.
        tracker = MyApplication.getTracker();
        tracker.setScreenName("View Profile Screen");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        //Setup toolbar
        Toolbar toolbar = (Toolbar) myView.findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.bg_color));
        // The title is wrapped in a span covering its whole length, so the toolbar draws it in the
        // loaded font.
        SpannableStringBuilder SS = new SpannableStringBuilder(getResources().getString(R.string.nav_drawer_profile));
        SS.setSpan(new CustomTypefaceSpan("", tfMontserratRegular), 0, SS.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        toolbar.setTitle(SS);
        toolbar.setTitleTextColor(ContextCompat.getColor(getActivity(), R.color.text_light_color));

        //Show drawer menu on toolbar left corner
        toolbar.setNavigationIcon(R.drawable.ic_drawer);
        // The navigation icon toggles the menu through DashBoardActivity's static drawer layout.
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                DashBoardActivity.drawerLayout.toggleMenu();
            }
        });

        //Initialize the UI components
        nameEditText = (AppCompatEditText) myView.findViewById(R.id.profile_fragment_edt_full_name);
        mobileEditText = (AppCompatEditText) myView.findViewById(R.id.profile_fragment_edt_mobile);
        emailEditText = (AppCompatEditText) myView.findViewById(R.id.profile_fragment_edt_email);
        TextInputLayout nameLayout = (TextInputLayout) myView.findViewById(R.id.profile_fragment_text_input_layout_full_name);
        TextInputLayout mobileLayout = (TextInputLayout) myView.findViewById(R.id.profile_fragment_text_input_layout_mobile);
        TextInputLayout emailLayout = (TextInputLayout) myView.findViewById(R.id.profile_fragment_text_input_layout_email);
        errorDialogLayout = (LinearLayout) myView.findViewById(R.id.profile_fragment_ll_error_dialog);
        errorMessageView = (TextView) myView.findViewById(R.id.activity_error_dialog_tv_error_message);
        tryAgainButton = (Button) myView.findViewById(R.id.activity_error_dialog_btn_try_again);
        callHelplineButton = (Button) myView.findViewById(R.id.activity_error_dialog_btn_call_helpline);
        cancelButton = (Button) myView.findViewById(R.id.activity_error_dialog_btn_cancel);
        saveButton = (Button) myView.findViewById(R.id.profile_fragment_btn_save);
        profileLayout = (LinearLayout) myView.findViewById(R.id.profile_fragment_ll_profile);

        // Every view, including the error panel, is bound above before this block runs. This order
        // is required because the offline branch calls showError immediately.
        if (isAdded())
        {
            //Initialize UI view
            nameEditText.setText(fullName);
            String countryCode = PrefsHelper.getString(getActivity(), "countryCode", "");
            mobileEditText.setText(countryCode + mobile);
            emailEditText.setText(email);

            nameLayout.setTypeface(tfMontserratRegular);
            mobileLayout.setTypeface(tfMontserratRegular);
            emailLayout.setTypeface(tfMontserratRegular);

            // pendingAction is reset to 0, so a failure of this first fetch is retried as a fetch.
            if (networkDetector.isConnected())
            {
                pendingAction = 0;
                loadProfile();
            }
            else
            {
                hideProgress();
                showError("There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
            }

        }

        //Hide drawer layout dashboard progress
        AppUtils.hideDashboardProgress(getActivity());

        // Click listeners are attached last. Each of the four buttons is routed to onClick, which
        // tells them apart by reference.
        tryAgainButton.setOnClickListener(this);
        callHelplineButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        return myView;
    }

    /**
     * Hides the dashboard progress indicator each time the fragment resumes, in addition to the
     * call at the end of onCreateView.
     */
    @Override
    public void onResume()
    {
        //Hide drawer layout dashboard progress
        AppUtils.hideDashboardProgress(getActivity());
        super.onResume();
    }
}
