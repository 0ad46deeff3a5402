/*
 * Shows a referral message fetched from the server and an Invite button that builds a Branch short
 * link and opens the system share chooser with the message and link. When a connection exists,
 * onCreateView creates a link without sharing it and requests the message. Pressing Invite creates
 * a link again and shares it. The sharedMessage field carries the server's share text from
 * loadReferMessage into the share intent, falling back to a string resource. Failures or a missing
 * connection replace the content panel with an error panel, whose Try Again button reloads the
 * message.
 */
package com.renlero.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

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

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Fragment used to refer friends by sharing referral link
 */
public class ReferFriendsFragment extends Fragment implements View.OnClickListener
{
    /******************************************************************************
     **********************************Class Constants*****************************
     ******************************************************************************/
    private static Context currentContext;
    private static final String TAG = ReferFriendsFragment.class.getSimpleName();

    /******************************************************************************
     **********************************Members Variables***************************
     ******************************************************************************/
    private Button inviteButton, tryAgainButton, cancelButton, callHelplineButton;
    private TextView messageView, errorMessageView;
    private LinearLayout contentLayout, errorLayout;
    private ConnectivityChecker networkDetector;
    private OneWayApi userSession;
    /**
     * sharedMessage stays null until loadReferMessage succeeds with status 1. The share intent
     * checks it for null or empty and then uses the invite_msg string resource instead.
     */
    private String sharedMessage, customerId = "";
    private Tracker tracker;

    /******************************************************************************
     ****************************User Defined Methods******************************
     ******************************************************************************/

    /**
     * User defined method used to show progress
     */
    private void showProgress()
    {
        // Skipped when detached, because getActivity would then be null.
        if(isAdded())
        {
            //Show progress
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
        // Swaps the content panel for the error panel and sets its message. Try Again swaps them
        // back through showContent.
        contentLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        errorMessageView.setText(errorMessage);
    }

    /**
     * Creates the referral link and, when requested, opens the share chooser
     */
    private void shareReferralLink(final boolean didUserPressButton)
    {
        // The Invite button stays disabled from here until the link callback runs. The callback
        // re-enables it on both success and error, so presses are ignored while a link is being
        // created.
        inviteButton.setEnabled(false);
        // Content object describing what is shared
        final io.branch.indexing.BranchUniversalObject universalObject = new io.branch.indexing.BranchUniversalObject()
                .setTitle(getString(R.string.invite_title))
                .setContentDescription(getString(R.string.invite_msg))
                .setContentImageUrl("https://assets.example/referral/imgRefer.png")
                .setContentIndexingMode(io.branch.indexing.BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                .setContentType("application/vnd.businessobjects")
                .addKeyWord("Tripster");

        // Properties of the referral link
        final io.branch.referral.util.LinkProperties linkProperties = new io.branch.referral.util.LinkProperties()
                .setChannel("Tripster")
                .setCampaign("social")
                .setFeature("invite_friends")
                .addControlParameter("$android_deeplink_path", "tripster/*")
                .setDuration(100);

        // Create the link with the properties defined above
        universalObject.generateShortUrl(getActivity(), linkProperties, new Branch.BranchLinkCreateListener()
        {

            // Runs when Branch finishes creating the link. A null branchError means url holds the
            // link. The chooser opens only for a button press while the fragment is attached, so
            // the call from onCreateView with false only creates the link.
            @Override
            public void onLinkCreate(String url, BranchError branchError)
            {
                if (branchError == null)
                {
                    // If the link was created, share it with the message defined here
                    if (didUserPressButton && isAdded())
                    {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Tripster - Return Fare, Not Fair!");
                        String shareMessage = getString(R.string.invite_msg);
                        // The text is the server's sharedMessage when it is non-empty, otherwise
                        // the invite_msg resource, followed by a space and the link. For example,
                        // sharedMessage "Ride with me" gives "Ride with me " followed by the url.
                        shareIntent.putExtra(Intent.EXTRA_TEXT, (sharedMessage != null && sharedMessage.length() > 0) ? sharedMessage + " " + url : shareMessage + " " + url);
                        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(Intent.createChooser(shareIntent, "Share Link"));
                    }
                    // Re-enabled on both branches, so a failed link creation does not leave Invite
                    // disabled.
                    inviteButton.setEnabled(true);
                }
                else
                    inviteButton.setEnabled(true);

                //Hide loading indicator
                hideProgress();
            }
        });
    }

    /**
     * User defined method used to hide progress
     */
    private void hideProgress()
    {
        // Takes no activity argument, so it runs even after the fragment is detached.
        AppUtils.hideProgress();
    }

    /**
     * User defined method used to print log messages
     */
    private void logDebug(String message)
    {
        AppUtils.logMessage(TAG, message);
    }

    /**
     * User defined method used to show fragment refer friends layout
     */
    private void showContent()
    {
        // Called by Try Again before retrying. A retry that fails switches back through showError.
        contentLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
    }

    /**
     * User defined method used to load refer message
     */
    private void loadReferMessage()
    {
        //Show loading indicator
        showProgress();
        // The request carries only the stored access token.
        String token = PrefsHelper.getString(getActivity(), "accesstoken", "");
        userSession.referAppMessage(token, new com.loopj.android.http.JsonHttpResponseHandler()
        {
            @Override
            public void onFailure(int i, Header[] h, String s, Throwable t)
            {
                super.onFailure(i, h, s, t);
                //Hide loading indicator
                hideProgress();
                showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
            }

            // A success with a non-JSON body is treated as a failure and shows the error panel.
            @Override
            public void onSuccess(int i, Header[] h, String s)
            {
                super.onSuccess(i, h, s);

                //Hide loading indicator
                hideProgress();
                showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
            }

            @Override
            public void onFailure(int i, Header[] h, Throwable t, JSONObject o)
            {
                super.onFailure(i, h, t, o);
                //Hide loading indicator
                hideProgress();
                showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
            }

            @Override
            public void onSuccess(int i, Header[] h, JSONObject o)
            {
                super.onSuccess(i, h, o);

                try
                {
                    if (o != null)
                    {
                        logDebug("referAppMessageApi Result==>" + o.toString());
                        // optInt gives 0 for a missing status, which falls into the error branch.
                        int status = o.optInt("status");
                        if (status == 1)
                        {
                            // optString returns an empty string, not null, for a missing key. An
                            // empty sharedMessage later makes the share text fall back to the
                            // resource string.
                            String message = o.optString("message");
                            messageView.setText((message == null) ? "" : message);
                            sharedMessage = o.optString("sharedMessage");
                        }
                        else
                            showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
                    }
                    else
                        showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");

                    //Hide loading indicator
                    hideProgress();
                }
                catch (Exception e)
                {
                    // Any exception while reading the response or updating the views ends in the
                    // error panel with the indicator hidden.
                    e.printStackTrace();
                    showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
                    //Hide loading indicator
                    hideProgress();
                }
            }
        });
    }

    /******************************************************************************
     ********************************Overridden Methods****************************
     ******************************************************************************/

    @Override
    public void onClick(View view)
    {
        // Try Again restores the content panel and restarts the background services, then reloads
        // only the message. The link is created again on the next Invite press.
        if (view == tryAgainButton)
        {
            showContent();
            AppUtils.startBackgroundServices(getActivity());
            if (networkDetector.isConnected())
                loadReferMessage();
            else
                showError("There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
        }
        else if (view == inviteButton)
        {
            // Only acts while attached, so the analytics event and the share flow are skipped
            // after removal.
            if (isAdded())
            {
                tracker.set("&uid", customerId);
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory(customerId)
                        .setAction("On Free Rides Screen")
                        .setLabel("Pressed Refer Friends Button").build());

                // Progress is shown before link creation and hidden in the link callback.
                if (networkDetector.isConnected())
                {
                    showProgress();
                    shareReferralLink(true);
                }
                else
                    showError("There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
            }
        }
        else if (view == callHelplineButton)
        {
            // Opens the dialer with the cached helpline number. ACTION_DIAL does not place the
            // call itself.
            String callSupport = PrefsHelper.getString(getActivity(), "configuration_call_support", "");
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", callSupport, null));
            startActivity(intent);
        }
        else if (view == cancelButton)
            System.exit(0);
    }

    /**
     * The customer id is read first, so the analytics events sent from Invite carry it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        //Load the user session data from shared preferences
        customerId = PrefsHelper.getString(getActivity(), "customer_id", "");

        networkDetector = new ConnectivityChecker(getActivity());

        userSession = new OneWayApi(getActivity());

        //Inflate friend invite layout
        View myView = inflater.inflate(R.layout.fragment_refer_friends, container, false);
        //Initialize the fonts
        FontUtils.setCustomFont(myView, getActivity().getAssets());
        Typeface tfMontserratRegular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Regular.otf");

        //Google Analytics screen view
        tracker = MyApplication.getTracker();

        // Records a screen view with the application's shared analytics tracker.
        tracker.setScreenName("View Free Rides Screen");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        //Setup toolbar
        Toolbar toolbar = (Toolbar) myView.findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.bg_color));
        // The toolbar title is spanned over its full length with the loaded font.
        SpannableStringBuilder SS = new SpannableStringBuilder(getResources().getString(R.string.nav_drawer_free_rides));
        SS.setSpan(new CustomTypefaceSpan("", tfMontserratRegular), 0, SS.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        toolbar.setTitle(SS);
        toolbar.setTitleTextColor(ContextCompat.getColor(getActivity(), R.color.text_light_color));

        //Show drawer menu on toolbar left corner
        toolbar.setNavigationIcon(R.drawable.ic_drawer);
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                DashBoardActivity.drawerLayout.toggleMenu();
            }
        });

        //Etc.. UI component view initialize
        inviteButton = (Button) myView.findViewById(R.id.fragment_invite_friends_btn_invite);
        // Invite's listener is attached as soon as the button is bound. The error-panel buttons
        // get theirs after all views are bound.
        inviteButton.setOnClickListener(this);
        messageView = (TextView) myView.findViewById(R.id.fragment_invite_fragment_tv_message);
        contentLayout = (LinearLayout) myView.findViewById(R.id.fragment_invite_friend_rr_main);
        errorLayout = (LinearLayout) myView.findViewById(R.id.fragment_invite_friend_ll_error_dialog);
        errorMessageView = (TextView) myView.findViewById(R.id.activity_error_dialog_tv_error_message);
        tryAgainButton = (Button) myView.findViewById(R.id.activity_error_dialog_btn_try_again);
        callHelplineButton = (Button) myView.findViewById(R.id.activity_error_dialog_btn_call_helpline);
        cancelButton = (Button) myView.findViewById(R.id.activity_error_dialog_btn_cancel);

        //Hide drawer layout dashboard progress
        AppUtils.hideDashboardProgress(getActivity());

        tryAgainButton.setOnClickListener(this);
        callHelplineButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // Only when online: a link is created without sharing and the referral message is
        // requested, and both callbacks hide the progress indicator. Offline, the error panel is
        // shown instead of the content.
        if (networkDetector.isConnected())
        {
            shareReferralLink(false);
            loadReferMessage();
        }
        else
            showError("There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");

        return myView;
    }

    /**
     * Each resume stores the host activity in the static currentContext and hides the dashboard's
     * bottom view. Any exception from this is caught and printed, so resuming continues.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        currentContext = getActivity();
        try
        {
            //Dashboard action/bottom bar visibility set to gone
            if (DashBoardActivity.bottomView != null)
                DashBoardActivity.bottomView.setVisibility(View.GONE);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
