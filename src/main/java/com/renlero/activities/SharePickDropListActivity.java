/*
 * Shows a list of pickup or drop addresses for a shared trip, fetched from the server. On creation
 * it logs a screen view, binds the views, sets up the toolbar and then, in initListeners, reads
 * the trip id and address type from the launching intent and the access token from preferences
 * before fetching if the device is online. fetchAddresses switches between the progress, content
 * and error layouts and, when a JSON reply carries status 1, parses it into ShareRoutes and fills
 * the list with the pickup or drop sub-routes. The error panel offers a retry, a dialer for the
 * helpline number kept in preferences, and a cancel that leaves for the home screen.
 */
package com.renlero.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.renlero.R;
import com.renlero.adapters.PickupDropAdapter;
import com.renlero.adapters.PickupDropAdapter2;
import com.renlero.model.ShareRoutes;
import com.renlero.utils.ActivityHelper;
import com.renlero.utils.AppUtils;
import com.renlero.utils.ConnectivityChecker;
import com.payu.payuui.FontUtils;
import com.renlero.utils.OneWayApi;
import com.renlero.utils.PrefsHelper;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * View fields are bound in initViews, except toolbar, which setupToolbar assigns, so the show and
 * hide helpers only work after both have run.
 */
public class SharePickDropListActivity extends AppCompatActivity {
    private static final String TAG = SharePickDropListActivity.class.getSimpleName();

    OneWayApi apiClient;
    /**
     * Read from preferences in initViews, "" when absent; sent as the Analytics user id and event
     * category on back navigation.
     */
    private String customerId = "";
    ConnectivityChecker connectionDetector;
    ListView addressListView;
    LinearLayout progressLayout, errorLayout, addressLayout;
    /**
     * Filled from the intent extra in initListeners before any fetch; "1" (any case) selects
     * pickup sub-routes and any other value selects drop sub-routes.
     */
    String addressType = "";
    TextView errorMessageText;
    Button tryAgainButton;
    CardView addressListCard;
    private Button cancelButton, helplineButton;

    /**
     * This function is used to show debug logs
     *
     * @param message takes string message to be shown in log
     */
    private void logDebug(String message) {
        AppUtils.logMessage(TAG, message);
    }

    TextView titleText;

    Toolbar toolbar;

    /**
     * Hides the toolbar and spinner and shows the address layout together with the error panel, so
     * the retry, helpline and cancel buttons become reachable.
     */
    private void showError(String message) {
        toolbar.setVisibility(View.INVISIBLE);
        progressLayout.setVisibility(View.GONE);
        addressLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.VISIBLE);
        errorMessageText.setVisibility(View.VISIBLE);
        errorMessageText.setText(message);
    }

    /**
     * titleText must already be bound by initViews, since the intent's "title" extra is written to
     * it first, and this method is where toolbar is assigned.
     */
    private void setupToolbar() {
        String title = getIntent().getStringExtra("title");
        titleText.setText(title);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The user id is set on the shared tracker before each send so the back event is
                // tied to this customer.
                tracker.set("&uid",customerId);
                tracker.send(new HitBuilders.EventBuilder().setCategory(customerId).setAction("On ShareCab PickDrop Address Screen").setLabel("Pressed Back Button").build());
                Intent returnIntent = new Intent();
                // RESULT_CANCELED is set here, then onBackPressed below replaces it with result
                // code 455 and no data.
                setResult(RESULT_CANCELED, returnIntent);
                onBackPressed();
            }
        });
        getSupportActionBar().setTitle("");
        Drawable upArrow = ContextCompat.getDrawable(getApplicationContext(), R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.text_dark_color), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        toolbar.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), android.R.color.transparent));
        toolbar.setTitleTextColor(Color.parseColor("#000000"));
    }

    Tracker tracker;

    /**
     * Every back path, hardware or toolbar, ends with result code 455 and no data for the caller.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent();
        setResult(455, null);
        super.finish();
    }

    PickupDropAdapter2 pickupAdapter;
    PickupDropAdapter dropAdapter;

    /**
     * Shows both the inline progress layout and the AppUtils progress dialog; hideProgress clears
     * both.
     */
    private void showProgress() {
        progressLayout.setVisibility(View.VISIBLE);
        AppUtils.showProgress(SharePickDropListActivity.this);
    }

    /**
     * Besides clearing progress it hides the error panel, so each response handler calls showError
     * after this when the call fails.
     */
    private void hideProgress() {
        progressLayout.setVisibility(View.GONE);
        addressLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        AppUtils.hideProgress();
    }

    /**
     * Prepares the screen for a fetch: toolbar and progress layout visible, error panel hidden,
     * before showProgress starts the dialog.
     */
    private void showContent() {
        toolbar.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.VISIBLE);
        addressLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_pick_drop_list);
        ActivityHelper.init(SharePickDropListActivity.this);
        tracker = MyApplication.getTracker();
        tracker.setScreenName("View ShareCab PickDrop Address Screen");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        // The order matters: setupToolbar needs titleText from initViews, and initListeners may
        // call showContent or showError, which use toolbar.
        initViews();
        setupToolbar();

        initListeners();
    }

    public void initViews() {
        FontUtils.setCustomFont(findViewById(R.id.activity_share_pick_drop_list), getAssets());
        customerId = PrefsHelper.getString(getApplicationContext(), "customer_id", "");
        connectionDetector = new ConnectivityChecker(this);
        apiClient = new OneWayApi(this);
        addressListView = (ListView) findViewById(R.id.activity_list_pickup_drop);
        progressLayout = (LinearLayout) findViewById(R.id.activity_pickup_drop_list_progress);
        errorLayout = (LinearLayout) findViewById(R.id.book_ride_ll_error_dialog);
        errorMessageText = (TextView) findViewById(R.id.activity_error_dialog_tv_error_message);
        tryAgainButton = (Button) findViewById(R.id.activity_error_dialog_btn_try_again);
        addressLayout = (LinearLayout) findViewById(R.id.activity_pickup_drop_address_layout);
        titleText = (TextView) findViewById(R.id.activity_select_address_title);
        addressListCard = (CardView) findViewById(R.id.activity_card_view_list);
        cancelButton = (Button) findViewById(R.id.activity_error_dialog_btn_cancel);
        helplineButton = (Button) findViewById(R.id.activity_error_dialog_btn_call_helpline);
    }

    /**
     * Runs the request asynchronously; the list is filled, or the error panel shown, only in the
     * handler callbacks below, which end progress before deciding which view to show.
     */
    public void fetchAddresses(String tripId, String accessToken) {
        showProgress();
        apiClient.getConsumerBookPLSDLS(tripId, accessToken, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String errorResponse) {
                super.onSuccess(statusCode, headers, errorResponse);
                hideProgress();
                showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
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
            public void onSuccess(int statusCode, Header[] headers, JSONObject responseObject) {
                super.onSuccess(statusCode, headers, responseObject);
                hideProgress();
                try {
                    if (null != responseObject) {
                        progressLayout.setVisibility(View.GONE);
                        addressLayout.setVisibility(View.VISIBLE);
                        logDebug("fetchPickupCityApi Result==>" + responseObject.toString());
                        // optInt returns 0 when "status" is missing or not a number, so such a
                        // reply goes to the error branch just like any status other than 1.
                        int code = responseObject.optInt("status");
                        if (code == 1) {
                            // For addressType "1" the pickup sub-routes go into
                            // PickupDropAdapter2; any other value uses the drop sub-routes with
                            // PickupDropAdapter.
                            if (addressType.equalsIgnoreCase("1")) {
                                // The whole response is re-serialised and parsed by Gson, so
                                // ShareRoutes must mirror the reply's top-level fields.
                                ShareRoutes shareRoutes = new Gson().fromJson(responseObject.toString(), ShareRoutes.class);
                                addressListCard.setVisibility(View.VISIBLE);
                                pickupAdapter = new PickupDropAdapter2(SharePickDropListActivity.this, shareRoutes.getPickupSubRoutes());
                                addressListView.setAdapter(pickupAdapter);
                            } else {
                                ShareRoutes shareRoutes = new Gson().fromJson(responseObject.toString(), ShareRoutes.class);
                                addressListCard.setVisibility(View.VISIBLE);
                                dropAdapter = new PickupDropAdapter(SharePickDropListActivity.this, shareRoutes.getDropSubRoutes());
                                addressListView.setAdapter(dropAdapter);

                            }
                        } else {
                            showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
                        }
                    } else {
                        showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
                    }
                } catch (Exception e) {
                    hideProgress();
                    e.printStackTrace();
                    showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
                    AppUtils.showToast(SharePickDropListActivity.this, "Error " + e.toString());
                    logDebug(e.toString());
                }
            }
        });
    }

    public void initListeners() {
        // Both extras are read once and captured as finals, so every retry re-requests the same
        // trip with the same token.
        final String tripId = getIntent().getStringExtra("tripId");
        addressType = getIntent().getStringExtra("addressType");
        // The token defaults to "" when no token is stored; it is passed on to the request
        // unchanged.
        final String accessToken = PrefsHelper.getString(SharePickDropListActivity.this, "accesstoken", "");
        // Connectivity is checked only at start and again on each retry; without it no request is
        // made and the network message is shown instead.
        if (connectionDetector.isConnected()) {
            showContent();
            fetchAddresses(tripId, accessToken);
        } else {
            showError("There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
        }
        tryAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A retry repeats the start-up path: show the content, then fetch again with the
                // captured trip id and token.
                if (connectionDetector.isConnected()) {
                    showContent();
                    toolbar.setVisibility(View.VISIBLE);
                    fetchAddresses(tripId, accessToken);
                } else {
                    toolbar.setVisibility(View.INVISIBLE);
                    showError("There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
                }
            }
        });

        helplineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The helpline number comes from preferences with "" as the default; ACTION_DIAL
                // only opens the dialer with it filled in and places no call.
                String number = PrefsHelper.getString(SharePickDropListActivity.this, "configuration_call_support", "");
                Intent callintent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", number, null));
                startActivity(callintent);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops the fragment back stack, then launches the home screen and finishes,
                // leaving this screen without setting a result.
                SharePickDropListActivity.this.getFragmentManager().popBackStack();
                // Go to the home screen
                Intent in = new Intent(Intent.ACTION_MAIN);
                in.addCategory(Intent.CATEGORY_HOME);
                in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(in);
                finish();
            }
        });
    }


}
