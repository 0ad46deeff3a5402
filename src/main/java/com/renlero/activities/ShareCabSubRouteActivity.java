/*
 * Shows the shared-cab routes between two cities and lets the user pick one to book. onCreate
 * builds the toolbar, binds the views and reads the pickup and drop ids from the launching intent.
 * fetchRoutes then asks the server for routes: a status of 1 fills RouteAdapter, any other status
 * shows the server's message, and failures show an error panel with retry, cancel and helpline
 * buttons. Tapping a route opens a seat-selection screen with request code 17, and
 * onActivityResult passes that screen's booking result back to this screen's caller. The static
 * fields carry city names, ids and dialog views into the static RouteAdapter, which holds no
 * reference to the activity's fields.
 */
package com.renlero.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.renlero.R;
import com.renlero.adapters.FullAddressAdapter;
import com.renlero.model.ConfirmBookingModel;
import com.renlero.model.PlaceName;
import com.renlero.model.RouteResponse;
import com.renlero.utils.AppState;
import com.renlero.utils.ActivityHelper;
import com.renlero.utils.ConnectivityChecker;
import com.renlero.utils.CustomTypefaceSpan;
import com.payu.payuui.FontUtils;
import com.renlero.utils.OneWayApi;
import com.renlero.utils.AppUtils;
import com.renlero.utils.PrefsHelper;
import com.renlero.views.AnimatingLinearLayout;
import com.renlero.views.DividerItemDecoration;
import com.renlero.views.FullyLinearLayoutManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class ShareCabSubRouteActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = ShareCabSubRouteActivity.class.getSimpleName();
    /**
     * Static so the static RouteAdapter can put the city names and ids into the booking intent;
     * they are set from the launching intent in initData and overwritten by each new instance.
     */
    public static String pickUpCity = "";
    public static String dropCity = "";
    /**
     * True while the full-address panel is shown; onBackPressed reads it to close the panel
     * instead of leaving, and both back and the panel's close button reset it to false.
     */
    public static Boolean addressDialogOpen = false;
    public static String pickUpId = "";
    public static String dropId = "";
    /**
     * Views of the full-address panel, static so RouteAdapter.showFullAddress and the row's
     * full-address button can reach them; they are assigned in initViews, so no row may be bound
     * before that runs.
     */
    static RecyclerView fullAddressRecycler;
    static FullAddressAdapter fullAddressAdapter;
    static ImageView closeAddressButton;
    private static AnimatingLinearLayout addressDialog;
    private static TextView sourceAddressView;
    private static TextView destinationAddressView;
    OneWayApi analyticsHelper;
    LinearLayout subRouteLayout;
    RouteAdapter routeAdapter;
    LinearLayout progressLayout;
    Toolbar toolbar;
    Tracker tracker;
    LinearLayout subRouteView;
    TextView noCabTextView;
    CardView cardError;
    private List<RouteResponse.RouteItem> routes = new ArrayList<>();
    private RecyclerView routesRecycler;
    private LinearLayout errorDialogLayout;
    private LinearLayout rideMainLayout;
    private TextView errorMessageView;
    private Button tryAgainButton;
    private Button cancelButton;
    private Button helplineButton;
    private ConnectivityChecker networkChecker;
    private TextView titleView;
    private String customerId = "";

    /**
     * Turns a 24-hour "HH:mm" string into 12-hour text with an AM/PM marker in the default locale,
     * e.g. "14:30" gives "02:30 PM"; on a ParseException it prints the trace and returns an empty
     * string, which the row then shows as the button label.
     */
    public static String formatTime(String Time) {
        String displayTime = "";

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        SimpleDateFormat displayFormat = new SimpleDateFormat("hh:mm a");

        try {
            Date time = sdf.parse(Time);
            displayTime = displayFormat.format(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return displayTime;
    }

    /**
     * Starts an asynchronous route request with the access token saved in preferences, empty if
     * none is stored; results arrive in the handler below, which hides the progress views before
     * showing routes, a no-cab message or the error panel.
     */
    private void fetchRoutes(String pickUpId, String dropId) {
        showProgress();

        String accessToken = PrefsHelper.getString(this, "accesstoken", "");
        analyticsHelper.getSharePLSDLSRoute("" + pickUpId, "" + dropId, accessToken,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(
                            int statusCode, Header[] headers,
                            String res) {
                        // A success whose body is a plain string rather than JSON is handled like
                        // a failure, since only a JSON object carries the status and routes read
                        // below.
                        super.onSuccess(statusCode, headers, res);
                        hideProgress();
                        showErrorMessage("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
                    }

                    @Override
                    public void onFailure(int statusCode,
                                  Header[] headers,
                                  String res, Throwable t) {
                        // Both failure shapes, with a string body or with a JSON body, end in the
                        // same generic error panel.
                        super.onFailure(statusCode, headers, res, t);
                        hideProgress();
                        showErrorMessage("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
                    }

                    @Override
                    public void onFailure(int statusCode,
                                  Header[] headers, Throwable t,
                                  JSONObject response) {
                        super.onFailure(statusCode, headers, t, response);
                        hideProgress();
                        showErrorMessage("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
                    }

                    @Override
                    public void onSuccess(
                            int statusCode, Header[] headers,
                            JSONObject response) {
                        hideProgress();
                        super.onSuccess(statusCode, headers, response);
                        try {

                            if (response != null) {
                                logDebug("fetchCityRoutesApi Result==>"
                                        + response.toString());
                                // optInt gives 0 when status is missing, so such a body falls to
                                // the no-cab branch, where optString gives an empty message if
                                // none is sent.
                                int status = response.optInt("status");
                                if (status == 1) {

                                    cardError.setVisibility(View.GONE);
                                    // The whole body is parsed again as RouteResponse; a parse
                                    // error is caught below and shows the generic error panel.
                                    RouteResponse routeResponse = new com.google.gson.Gson().fromJson(
                                            response.toString(),
                                            RouteResponse.class);

                                    noCabTextView.setVisibility(View.GONE);
                                    // The toolbar title, left empty and transparent by
                                    // setupToolbar, only gets its styled text and a visible colour
                                    // once routes arrive.
                                    Typeface myCustomFont = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Regular.otf");
                                    SpannableStringBuilder SS = new SpannableStringBuilder(getResources().getString(R.string.shared_cab_sub_route_title));
                                    SS.setSpan(new CustomTypefaceSpan("", myCustomFont), 0, SS.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                    toolbar.setTitle(SS);
                                    toolbar.setTitleTextColor(ContextCompat.getColor(ShareCabSubRouteActivity.this, R.color.text_light_color));

                                    toolbar.setVisibility(View.VISIBLE);
                                    // The routes are kept in the shared AppState and handed to a
                                    // new adapter as the same list, which must be an ArrayList for
                                    // the cast in the adapter's constructor.
                                    AppState.shareCabRoutes = routeResponse.getRoutes();
                                    progressLayout.setVisibility(View.GONE);
                                    subRouteLayout.setVisibility(View.VISIBLE);

                                    routeAdapter = new RouteAdapter(ShareCabSubRouteActivity.this, AppState.shareCabRoutes);
                                    routesRecycler.setAdapter(routeAdapter);

                                } else {
                                    String message = response.optString("message");
                                    showNoCabMessage(message);
                                    hideProgress();
                                }
                            } else {
                                showErrorMessage("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
                                hideProgress();
                            }

                        } catch (Exception e) {
                            // Any exception thrown while handling a JSON response, from parsing or
                            // from the view updates, ends in the generic error panel.
                            e.printStackTrace();
                            logDebug(e.toString());
                            showErrorMessage("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
                            hideProgress();
                        }
                    }
                });
    }

    private void logDebug(String message) {
        AppUtils.logMessage(TAG, message);
    }

    /**
     * INVISIBLE hides the toolbar but keeps its space in the layout; the route list views are left
     * as they were.
     */
    private void showErrorMessage(String message) {
        toolbar.setVisibility(View.INVISIBLE);
        progressLayout.setVisibility(View.GONE);
        errorDialogLayout.setVisibility(View.VISIBLE);
        errorMessageView.setText(message);
    }

    /**
     * Used when the server answers with a status other than 1: hides the route view and the error
     * panel and shows the server's message on the error card.
     */
    private void showNoCabMessage(String message) {
        cardError.setVisibility(View.VISIBLE);
        errorDialogLayout.setVisibility(View.GONE);
        subRouteView.setVisibility(View.GONE);
        noCabTextView.setVisibility(View.VISIBLE);
        noCabTextView.setText(message);

    }

    /**
     * Must run before initData, since showErrorMessage and the route callback both use the toolbar
     * field assigned here.
     */
    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Up marks the result as cancelled before going back, so the caller sees
                // RESULT_CANCELED; if the address panel is open, onBackPressed only closes it and
                // the screen stays.
                Intent returnIntent = new Intent();
                setResult(RESULT_CANCELED, returnIntent);

                onBackPressed();
            }
        });

        Typeface myCustomFont = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Regular.otf");
        SpannableStringBuilder SS = new SpannableStringBuilder(getResources().getString(R.string.shared_cab_sub_route_title));
        SS.setSpan(new CustomTypefaceSpan("", myCustomFont), 0, SS.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        toolbar.setTitle("");

        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.trans_color));

        Drawable dr = ContextCompat.getDrawable(getApplicationContext(), R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        // SRC_ATOP keeps the arrow's shape and replaces its colour with the dark text colour.
        dr.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.text_dark_color), PorterDuff.Mode.SRC_ATOP);

        getSupportActionBar().setHomeAsUpIndicator(dr);
        toolbar.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), android.R.color.transparent));
    }

    /**
     * Shows both the in-layout progress view and the app-wide progress indicator; hideProgress
     * undoes both.
     */
    private void showProgress() {
        progressLayout.setVisibility(View.VISIBLE);
        AppUtils.showProgress(this);

    }

    private void hideProgress() {
        progressLayout.setVisibility(View.GONE);
        AppUtils.hideProgress();

    }

    /**
     * Used before a retry: brings back the toolbar and the progress view and hides the error
     * panel, after which fetchRoutes shows the progress indicator.
     */
    private void showRoutesLayout() {
        toolbar.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.VISIBLE);

        errorDialogLayout.setVisibility(View.GONE);
    }

    /**
     * Needs tracker already set, so it must follow the tracker lookup in onCreate, and must run
     * before initData, which uses the views found here.
     */
    public void initViews() {

        customerId = PrefsHelper.getString(getApplicationContext(), "customer_id", "");

        // Tags analytics hits with the saved customer id, which is empty if none is stored.
        tracker.set("&uid",customerId);
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(customerId)
                .setAction("On ShareCab Sub Route Selection Screen")
                .setLabel("Pressed Back Button")
                .build());

        FontUtils.setCustomFont(findViewById(R.id.sub_route_ride_main), getAssets());

        analyticsHelper = new OneWayApi(this);

        errorDialogLayout = (LinearLayout) findViewById(R.id.book_ride_ll_error_dialog);
        errorDialogLayout.setVisibility(View.GONE);
        errorMessageView = (TextView) findViewById(R.id.activity_error_dialog_tv_error_message);
        tryAgainButton = (Button) findViewById(R.id.activity_error_dialog_btn_try_again);
        cancelButton = (Button) findViewById(R.id.activity_error_dialog_btn_cancel);
        helplineButton = (Button) findViewById(R.id.activity_error_dialog_btn_call_helpline);
        routesRecycler = (RecyclerView) findViewById(R.id.sub_route_recyclerview);
        routesRecycler.setLayoutManager(new LinearLayoutManager(this));
        rideMainLayout = (LinearLayout) findViewById(R.id.sub_route_ride_main);
        subRouteLayout = (LinearLayout) findViewById(R.id.activity_sub_route_layout);
        progressLayout = (LinearLayout) findViewById(R.id.activity_sub_route_progress);
        fullAddressRecycler = (RecyclerView) findViewById(R.id.dialog_subroute_full_address_recyclerview);
        closeAddressButton = (ImageView) findViewById(R.id.dialog_sub_address_btn_cancel);
        addressDialog = (AnimatingLinearLayout) findViewById(R.id.sub_route_address_dialog);
        destinationAddressView = (TextView) findViewById(R.id.activity_tv_destination_address);
        sourceAddressView = (TextView) findViewById(R.id.activity_tv_source_address);
        titleView = (TextView) findViewById(R.id.activity_share_cab_sub_route_tv);
        routesRecycler.addItemDecoration(new DividerItemDecoration(getResources()));
        subRouteView = (LinearLayout) findViewById(R.id.layoutSubRouteView);
        noCabTextView = (TextView) findViewById(R.id.activity_tv_no_cab_available);
        cardError = (CardView) findViewById(R.id.cardError);
    }

    /**
     * Reads the ids and city names from the launching intent; e.g. pickUpCity "Pune" and dropCity
     * "Mumbai" give the title "Pune To Mumbai", while a missing extra is null and appears as
     * "null" in the title.
     */
    public void initData() {
        networkChecker = new ConnectivityChecker(this);
        pickUpId = getIntent().getStringExtra("pickupId");
        dropId = getIntent().getStringExtra("dropId");
        pickUpCity = getIntent().getStringExtra("pickUpCity");
        dropCity = getIntent().getStringExtra("dropCity");
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(pickUpCity + " To " + dropCity);
        // The panel starts hidden; only a row's full-address button shows it.
        addressDialog.hide();
        closeAddressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addressDialog.hide();
                addressDialogOpen = false;
            }
        });
        // The first fetch happens here, and onResume, which runs right after onCreate, requests
        // the routes again.
        if (networkChecker.isConnected()) {
            fetchRoutes(pickUpId, dropId);
        } else {
            showErrorMessage("There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
        }

        // Retry checks the connection again before refetching; while still offline it shows the
        // offline message once more.
        tryAgainButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (networkChecker.isConnected()) {
                    showRoutesLayout();
                    toolbar.setVisibility(View.VISIBLE);

                    fetchRoutes(pickUpId, dropId);
                } else {
                    showErrorMessage("There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
                }
            }
        });

        helplineButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 17 is the request code each row uses when opening a seat-selection screen; other codes,
        // non-OK results and a null intent are ignored and this screen stays open.
        if (requestCode == 17) {
            if (resultCode == RESULT_OK) {
                if (data != null) {

                    ConfirmBookingModel Model = (ConfirmBookingModel) data
                            .getExtras().getSerializable(
                                    "confirmBookingModel");
                    // getInt gives 0 for a missing key, so absent payment mode or home values are
                    // passed on as 0.
                    int paymentMode = data.getExtras().getInt("paymentmode");
                    int home = data.getExtras().getInt("home");
                    String ride_fare_structure = data.getExtras().getString("ride_fare_structure");

                    // The booking model, payment mode, home flag and fare structure are copied
                    // into a new intent so this screen's own caller receives them, then this
                    // screen closes.
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("confirmBookingModel", Model);
                    returnIntent.putExtra("paymentmode", paymentMode);
                    returnIntent.putExtra("home", home);
                    returnIntent.putExtra("ride_fare_structure", ride_fare_structure);
                    setResult(RESULT_OK, returnIntent);
                    finish();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {

        // Back first closes an open address panel; only a second press leaves the screen.
        if (addressDialogOpen) {
            addressDialog.hide();
            addressDialogOpen = false;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        // Cancel starts the device home screen with FLAG_ACTIVITY_CLEAR_TOP set on that intent,
        // then finishes this screen.
        if (view == cancelButton) {
            getFragmentManager().popBackStack();
            Intent intbyway = new Intent(Intent.ACTION_MAIN);
            intbyway.addCategory(Intent.CATEGORY_HOME);
            intbyway.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intbyway);
            finish();
        } else if (view == helplineButton) {
            // The helpline number comes from preferences; if none is saved the dialer opens with
            // an empty number.
            String Helpline = PrefsHelper.getString(this,
                    "configuration_call_support", "");

            Intent intent = new Intent(Intent.ACTION_DIAL,
                    Uri.fromParts("tel", Helpline, null));
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: setContentView before any findViewById, the tracker before
        // initViews, and setupToolbar before initData, because an offline start calls
        // showErrorMessage, which uses the toolbar.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_share_cab_sub_route);
        ActivityHelper.init(this);
        tracker = MyApplication.getTracker();

        tracker.setScreenName("View ShareCab Sub Route Screen");

        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        setupToolbar();
        initViews();
        initData();
    }

    @Override
    protected void onResume() {
        // Runs after onCreate and each time the screen returns, e.g. when the user backs out of a
        // seat-selection screen, so the route list is fetched again every time.
        super.onResume();
        if (networkChecker.isConnected()) {
            fetchRoutes(pickUpId, dropId);
        } else {
            showErrorMessage("There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
        }

    }

    /**
     * Static nested adapter that reaches the activity's state only through its static fields;
     * context must be the activity, because row taps cast it to Activity to start the seat screen
     * for a result.
     */
    public static class RouteAdapter extends
            RecyclerView.Adapter<RouteAdapter.RouteViewHolder> {

        private final ArrayList<RouteResponse.RouteItem> routes;
        private final Context context;
        private RouteClickListener clickListener;

        public RouteAdapter(Context context, List<RouteResponse.RouteItem> routes) {
            // The list is cast, not copied, so the adapter shares the caller's list and the
            // argument must be an ArrayList.
            this.routes = (ArrayList<RouteResponse.RouteItem>) routes;
            this.context = context;
        }

        @Override
        public RouteViewHolder onCreateViewHolder(ViewGroup parent,
                                                  int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.row_sub_route_layout, parent, false);
            // Applies the custom font to each row view once, when it is inflated, not on every
            // bind.
            FontUtils.setCustomFont(v, context.getAssets());
            return new RouteViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final RouteViewHolder holder, int position) {
            final RouteResponse.RouteItem route = routes.get(position);

            holder.pickupName.setText(route.getPickupName());
            holder.dropName.setText(route.getDropName());

            // Joins the drop points' custom names with " - ", e.g. names A, B, C give "A - B - C";
            // since the check is on the text built so far, an empty first name means the next name
            // gets no leading separator.
            String dropChildName = "";
            for (int i = 0; i < route.getDropPoints().size(); i++) {
                if (dropChildName.equals("")) {

                    dropChildName = route.getDropPoints().get(i).getCustomName();
                } else {

                    dropChildName = dropChildName + " - "
                            + route.getDropPoints().get(i).getCustomName();
                }
            }

            holder.dropChildName.setText(dropChildName);

            // The same join for the pickup points; a route with no points gives an empty string.
            String pickChildName = "";
            for (int i = 0; i < route.getPickupPoints().size(); i++) {
                if (pickChildName.equals("")) {

                    pickChildName = route.getPickupPoints().get(i).getCustomName();
                } else {

                    pickChildName = pickChildName + " - "
                            + route.getPickupPoints().get(i).getCustomName();
                }
            }

            holder.pickupChildName.setText(pickChildName);

            // The formatted time is both the button label and, read back from the button, the time
            // extra sent to the seat screen.
            final String time = formatTime(route.getTime());

            holder.bookNowButton.setText(time);
            holder.bookNowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onRouteSelected(route);
                    }
                }
            });


            holder.sameDayReturnView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Car type picks the next screen: "SUV" in any letter case opens
                    // ShareCabFiveSeaterActivity and any other type opens
                    // ShareCabThreeSeaterActivity; both get the same extras and request code 17,
                    // which onActivityResult expects.
                    String carType = route.getCarType();
                    if (carType.equalsIgnoreCase("SUV")) {

                        String tripId = route.getTripId();
                        Intent intent = new Intent(context, ShareCabFiveSeaterActivity.class);

                        intent.putExtra("tripId", tripId);
                        intent.putExtra("carType", carType);
                        intent.putExtra("time", holder.bookNowButton.getText().toString());
                        intent.putExtra("pickUpCity", pickUpCity);
                        intent.putExtra("dropCity", dropCity);
                        intent.putExtra("pickUpCityId", pickUpId);
                        intent.putExtra("dropCityId", dropId);
                        PrefsHelper.putString(context, "true", "true");
                        ((Activity) context).startActivityForResult(intent, 17);
                    } else {
                        String tripId = route.getTripId();
                        Intent intent = new Intent(context, ShareCabThreeSeaterActivity.class);

                        intent.putExtra("tripId", tripId);
                        intent.putExtra("carType", carType);
                        intent.putExtra("time", holder.bookNowButton.getText().toString());
                        intent.putExtra("pickUpCity", pickUpCity);
                        intent.putExtra("dropCity", dropCity);
                        intent.putExtra("pickUpCityId", pickUpId);
                        intent.putExtra("dropCityId", dropId);
                        PrefsHelper.putString(context, "true", "true");

                        ((Activity) context).startActivityForResult(intent, 17);
                    }

                }
            });

            holder.viewFullAddressButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Builds one list with all pickup points first, then all drop points, each
                    // copied into a new PlaceName with its custom and Google names.
                    ArrayList<PlaceName> list = new ArrayList<>();
                    for (int i = 0; i < route.getPickupPoints().size(); i++) {
                        PlaceName place = new PlaceName();
                        place.setCustomName(route.getPickupPoints().get(i).getCustomName());
                        // The header texts are set inside the pickup loop, so a route with no
                        // pickup points leaves them as they were from the previous showing.
                        sourceAddressView.setText(pickUpCity);
                        destinationAddressView.setVisibility(View.VISIBLE);
                        destinationAddressView.setText(dropCity);
                        place.setGoogleName(route.getPickupPoints().get(i).getGoogleName());
                        list.add(place);
                    }
                    for (int i = 0; i < route.getDropPoints().size(); i++) {
                        PlaceName place = new PlaceName();
                        place.setCustomName(route.getDropPoints().get(i).getCustomName());
                        place.setGoogleName(route.getDropPoints().get(i).getGoogleName());
                        list.add(place);
                    }

                    showFullAddress(list);


                }
            });

            // Replaces the listener set on the book button above
            holder.bookNowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the same intents as the same-day-return view above, so both row
                    // targets lead to the same seat screen for a given car type.
                    String carType = route.getCarType();
                    if (carType.equalsIgnoreCase("SUV")) {

                        String tripId = route.getTripId();
                        Intent intent = new Intent(context, ShareCabFiveSeaterActivity.class);

                        intent.putExtra("tripId", tripId);
                        intent.putExtra("carType", carType);
                        intent.putExtra("time", holder.bookNowButton.getText().toString());
                        intent.putExtra("pickUpCity", pickUpCity);
                        intent.putExtra("dropCity", dropCity);
                        intent.putExtra("pickUpCityId", pickUpId);
                        intent.putExtra("dropCityId", dropId);
                        PrefsHelper.putString(context, "true", "true");
                        ((Activity) context).startActivityForResult(intent, 17);
                    } else {
                        String tripId = route.getTripId();
                        Intent intent = new Intent(context, ShareCabThreeSeaterActivity.class);

                        intent.putExtra("tripId", tripId);
                        intent.putExtra("carType", carType);
                        intent.putExtra("time", holder.bookNowButton.getText().toString());
                        intent.putExtra("pickUpCity", pickUpCity);
                        intent.putExtra("dropCity", dropCity);
                        intent.putExtra("pickUpCityId", pickUpId);
                        intent.putExtra("dropCityId", dropId);
                        PrefsHelper.putString(context, "true", "true");
                        ((Activity) context).startActivityForResult(intent, 17);
                    }
                }
            });

        }

        /**
         * Sets the flag that makes back close the panel, gives the recycler a new layout manager
         * and a new adapter for this list, then shows the panel.
         */
        public void showFullAddress(ArrayList<PlaceName> list) {
            addressDialogOpen = true;

            FullyLinearLayoutManager recyclerLayoutManager = new FullyLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            fullAddressRecycler.setLayoutManager(recyclerLayoutManager);
            fullAddressRecycler.setVisibility(View.VISIBLE);

            fullAddressAdapter = new FullAddressAdapter(context, list);
            fullAddressRecycler.setAdapter(fullAddressAdapter);
            addressDialog.show(true);
        }

        @Override
        public int getItemCount() {
            return routes.size();
        }

        @Override
        public long getItemId(int position) {
            return routes.get(position).hashCode();
        }

        public interface RouteClickListener {
            void onRouteSelected(RouteResponse.RouteItem route);
        }

        /**
         * Holds the row's views, looked up once when the row is inflated so that binding does not
         * search the view tree again.
         */
        public class RouteViewHolder extends RecyclerView.ViewHolder {

            private final TextView pickupName;
            private final TextView dropName;
            private final TextView pickupChildName;
            private final TextView dropChildName;
            private final Button bookNowButton;
            private final RelativeLayout sameDayReturnView;
            private final Button viewFullAddressButton;

            RouteViewHolder(View itemView) {
                super(itemView);

                pickupName = (TextView) itemView
                        .findViewById(R.id.row_share_cab_subroute_pickup_name);
                dropName = (TextView) itemView
                        .findViewById(R.id.row_share_cab_subroute_drop_name);
                pickupChildName = (TextView) itemView
                        .findViewById(R.id.row_pickup_child_route_name);
                dropChildName = (TextView) itemView
                        .findViewById(R.id.row_drop_child_route_name);
                bookNowButton = (Button) itemView
                        .findViewById(R.id.row_sub_route_time_btn_book_now);
                sameDayReturnView = (RelativeLayout) itemView
                        .findViewById(R.id.row_samedayreturn_rr_view);
                viewFullAddressButton = (Button) itemView
                        .findViewById(R.id.row_sub_route_view_full_address);
            }
        }
    }

}
