/*
 * Shows the one-way ride booking screen, where the user picks a pickup city, then a drop city
 * (route), then a fare, and is sent to the booking activity. onCreateView binds the views, checks
 * connectivity and calls fetchPickupCities. Its success path stores the cities in AppState,
 * chooses a pre-selected city and calls setupPickupCityList, which calls fetchRoutes. fetchRoutes
 * stores the routes in AppState, fills the drop list through selectPickupCity and then checks for
 * pending feedback. Choosing a drop city opens the fare panel, and a confirmed booking comes back
 * through onActivityResult. Several methods write shared flags in AppState and the static
 * appContext, so the order of calls changes what other screens see.
 */
package com.renlero.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.facebook.appevents.AppEventsLogger;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.renlero.R;
import com.renlero.adapters.DropCityAdapter;
import com.renlero.adapters.FareAdapter;
import com.renlero.adapters.PickupCityAdapter2;
import com.renlero.activities.BookRideActivity;
import com.renlero.activities.DashBoardActivity;
import com.renlero.activities.MyApplication;
import com.renlero.activities.SubmitFeedBackActivity;
import com.renlero.model.City2;
import com.renlero.model.ConfirmBookingModel;
import com.renlero.model.CityGroup;
import com.renlero.model.Fare;
import com.renlero.model.Route;
import com.renlero.model.RoutesResponse2;
import com.renlero.services.FetchUserCityService;
import com.renlero.services.UpdateUserLatLongService;
import com.renlero.utils.AppState;
import com.renlero.utils.AppUtils;
import com.renlero.utils.ConnectivityChecker;
import com.renlero.utils.CustomTypefaceSpan;
import com.payu.payuui.FontUtils;
import com.renlero.utils.OneWayApi;
import com.renlero.utils.PrefsHelper;
import com.renlero.views.AnimatingLinearLayout;
import com.renlero.views.DividerItemDecoration;
import com.renlero.views.FullyLinearLayoutManager;
import com.renlero.views.MyLinearLayoutManager;

import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONObject;

public class DashboardFragment extends Fragment implements OnClickListener {
    /**
     * Tag passed to AppUtils.logMessage by logDebug.
     */
    private static final String logTag = DashboardFragment.class.getSimpleName();
    private View rootView;
    private ConnectivityChecker connectivityChecker;
    private Typeface typeface;
    private LinearLayout errorDialogLayout;
    private TextView errorMessageView;
    private LinearLayout pickupCityLayout;
    private LinearLayout dropCityLayout;
    private TextView dropCityEmptyView;
    private AppCompatEditText searchEditText;
    private RecyclerView pickupCityRecyclerView;
    private ImageView clearSearchButton;
    private RecyclerView dropCityRecyclerView;
    private RecyclerView fareRecyclerView;
    private AnimatingLinearLayout fareDialogLayout;
    private Button pickupCityButton;
    private TextView fareCityNameView;
    private TextView estimateTimeView;
    private FloatingActionMenu floatingMenu;
    /**
     * Pickup cities shown in the list; setupPickupCityList replaces this reference with
     * AppState.pickupCities, so both point at the same list afterwards.
     */
    private ArrayList<City2> pickupCities = new ArrayList<>();
    /**
     * Drop routes for the current pickup city; selectPickupCity replaces this reference with
     * AppState.routes each time it runs.
     */
    private ArrayList<Route> routes = new ArrayList<>();
    private OneWayApi apiClient;
    /**
     * Currently chosen pickup city, set by pre-selection or a list click; the drop-city and fare
     * listeners read it later to build analytics labels and booking extras.
     */
    private City2 pickupCity;
    /**
     * Static, so it outlives this instance; it is reassigned in bindViews, onPause and onResume
     * and is used for preference reads and dashboard progress calls made from callbacks.
     */
    private static Context appContext;
    /**
     * Read from preferences in onCreateView and sent as the analytics user id and as the event
     * category in most events.
     */
    private String customerId = "";
    private Tracker tracker;

    /**
     * Rebuilt in bindViews and again in onResume; logRouteView logs through it.
     */
    AppEventsLogger eventLogger;

    /**
     * Api call to fetch routes based on pickup city
     *
     * @param selectedCityId Selected City Id
     */
    private void fetchRoutes(int selectedCityId) {
        // Disables the pickup button and shows the global progress until one of the handlers below
        // calls hideLoading.
        showLoading();
        String accessToken = PrefsHelper.getString(getActivity(), "accesstoken", "");
        // Concatenation turns the numeric id into the string form the API client takes, for
        // example 12 becomes "12".
        String cityId = "" + selectedCityId;
        apiClient.fetchCityRoutes(cityId, accessToken, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // A plain string body, rather than a JSON object, counts as a failure and ends in
                // the error panel.
                super.onSuccess(statusCode, headers, responseString);
                hideLoading();
                showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                          Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                hideLoading();
                showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                          JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                hideLoading();
                showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject result) {
                super.onSuccess(statusCode, headers, result);

                try {
                    if (result != null) {
                        logDebug("fetchCityRoutesApi Result==>" + result.toString());
                        // optInt returns 0 when "status" is missing, so a body without it falls
                        // into the error branch below.
                        int status = result.optInt("status");
                        if (status == 1) {
                            com.google.gson.Gson gson = new com.google.gson.Gson();
                            RoutesResponse2 response = gson
                                    .fromJson(result.toString(), RoutesResponse2.class);

                            // Routes and route details go into AppState before the isAdded check,
                            // so they are kept for other screens even if this fragment has been
                            // detached.
                            AppState.routes = response.getRoutes();
                            AppState.carCapacities = response.getRouteDetails();
                            if (isAdded()) {
                                // Empties the list this field still points at; selectPickupCity
                                // then points the field at AppState.routes.
                                routes.clear();
                                // The drop list is filled only once pickup cities are loaded; with
                                // an empty city list nothing below runs.
                                if (pickupCities.size() > 0) {
                                    hideLoading();
                                    final String userId = PrefsHelper.getString(appContext,
                                            "user_id", "");

                                    final String accessToken = PrefsHelper.getString(appContext,
                                            "accesstoken", "");
                                    // Uses the pickupCity field, which setupPickupCityList or the
                                    // city click listener set before calling fetchRoutes.
                                    selectPickupCity(pickupCity);
                                    AppUtils.showDashboardProgress(appContext);
                                    // Pending feedback is checked only after routes load, so the
                                    // feedback screen can replace the dashboard right after it
                                    // appears.
                                    checkPendingFeedback(accessToken, userId);
                                }

                            }
                        } else {
                            showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
                            hideLoading();
                        }
                    } else {
                        showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
                        hideLoading();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    logDebug(e.toString());
                    showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
                    hideLoading();
                }
            }
        });
    }

    /**
     * Checks if a feedback is pending, if yes, it will show the pending feedback screen
     */
    public void checkPendingFeedback(String accessToken, final String userId) {
        // The body arrives as raw bytes and is parsed by hand; a failed request is ignored and the
        // dashboard stays as it is.
        apiClient.checkPendingFeedback(accessToken, userId, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode,
                          Header[] headers, byte[] responseBody) {
                try {
                    // A body that is not valid JSON throws here and lands in the catch block, so
                    // no feedback screen opens.
                    JSONObject jsonobject = new JSONObject(new String(responseBody));
                    AppUtils.logMessage("callCheckPending feedback onSuccess response=>", jsonobject.toString());
                    if (null != jsonobject) {
                        int status = jsonobject.optInt("status");
                        // Status 1 means a feedback is pending; its id is saved under "book_id" in
                        // preferences before the feedback activity starts, where it can be read.
                        if (status == 1) {
                            String bookingId = jsonobject.optString("pending_feedback_id");
                            PrefsHelper.putString(appContext, "book_id", bookingId);
                            Intent intentFeedBack = new Intent(appContext, SubmitFeedBackActivity.class);
                            // NEW_TASK together with CLEAR_TASK finishes the current task, so the
                            // dashboard is removed and the feedback activity becomes the only
                            // screen in the task.
                            intentFeedBack.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intentFeedBack);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode,
                          Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    /**
     * Walks the view tree depth first and sets every descendant's enabled state, not only the
     * direct children. The hidden pickup panel is disabled this way so that none of its views
     * stays enabled while it is hidden.
     */
    private void setChildrenEnabled(ViewGroup parent, boolean enabled) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            child.setEnabled(enabled);
            if (child instanceof ViewGroup) {
                setChildrenEnabled((ViewGroup) child, enabled);
            }
        }
    }

    /**
     * Method to set drop city list on selecting pickup city
     *
     * @param selectedCity Selected city
     */
    private void selectPickupCity(City2 selectedCity) {
        // selectedCity is used only for the button text; the drop click listener reads the
        // pickupCity field instead.
        routes = AppState.routes;
        //Drop City List
        final DropCityAdapter dropCityAdapter = new DropCityAdapter(getActivity(), routes);
        dropCityRecyclerView.setAdapter(dropCityAdapter);

        // Switches from the pickup list to the drop list and resets the fare panel and dialog
        // flag, as the collapse branch of onClick does.
        pickupCityLayout.setVisibility(View.GONE);
        setChildrenEnabled(pickupCityLayout, false);
        dropCityLayout.setVisibility(View.VISIBLE);
        pickupCityButton.setEnabled(true);
        AppState.isDialogShown = false;
        AppUtils.showDashboardProgress(appContext);
        fareDialogLayout.collapse();
        // Tag 0 marks the pickup list as closed (arrow down); the pickup-button branch of onClick
        // reads this tag to decide whether to open or close it.
        pickupCityButton.setTag(0);
        pickupCityButton.setText(selectedCity.getName());
        pickupCityButton.setCompoundDrawablesWithIntrinsicBounds(0,
                0, R.drawable.arrow_down, 0);

        // Shows the empty view when the pickup city has no routes, so the user sees a message
        // instead of a blank list.
        if (routes.size() > 0) {
            dropCityRecyclerView.setVisibility(View.VISIBLE);
            dropCityEmptyView.setVisibility(View.GONE);
        } else {
            dropCityRecyclerView.setVisibility(View.GONE);
            dropCityEmptyView.setVisibility(View.VISIBLE);
        }
        AppUtils.showDashboardProgress(appContext);
        dropCityAdapter.notifyDataSetChanged();

        dropCityAdapter.setDropCityClickListener(new DropCityAdapter.DropCityClickListener() {
            @Override
            public void onDropCitySelected(Route route) {

                // Sets the analytics user id before each batch of events, as the other handlers
                // do.
                tracker.set("&uid", customerId);
                tracker.send(new HitBuilders.EventBuilder().setCategory(customerId).setAction("On Book A OneWay Ride Screen")
                        .setLabel("Pressed Book Now Button").build());

                tracker.send(new HitBuilders.EventBuilder().setCategory("OneWay").setAction("Route Selected").setLabel("From "
                        + pickupCity.getName() + " To " + route.getDropCityName()).build());

                logRouteView("From "
                        + pickupCity.getName() + " To " + route.getDropCityName());
                // Hides the floating menu while the fare panel is open; cancelling the fare panel
                // or returning from booking shows it again.
                setFloatingMenuExpanded(false);
                showFareOptions(route);
            }
        });
    }

    /**
     * Method to show fare options for available cabs from selected city to chosen drop city
     *
     * @param route Route Model
     */
    private void showFareOptions(final Route route) {

        // Records a screen view for the fare panel even though it is a panel inside this fragment
        // and not a new activity.
        tracker.setScreenName("View OneWay Car Selection Screen");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        fareCityNameView.setText(route.getCityName());
        // The resource string is formatted with the estimated time prefixed by a space, then
        // parsed as HTML so that markup in the resource is rendered.
        estimateTimeView.setText(Html.fromHtml(
                getResources().getString(R.string.estimate_time,
                        " " + route.getEstimatedTime())));
        final ArrayList<Fare> fares = route.getFares();
        final FareAdapter fareAdapter = new FareAdapter(getActivity(), fares);
        fareRecyclerView.setAdapter(fareAdapter);
        fareAdapter.setFareClickListener(new FareAdapter.FareClickListener() {
            @Override
            public void onFareSelected(Fare fare) {
                // Guards against a tap arriving after the fragment is detached, when getActivity
                // would not give a usable activity for the intent.
                if (isAdded()) {
                    String origin = pickupCity.getName();
                    Intent intent = new Intent(getActivity(), BookRideActivity.class);
                    intent.putExtra("routePickUpCityName", origin);
                    intent.putExtra("fare_model", fare);
                    intent.putExtra("drop_city_model", route);
                    // Coordinates are passed as strings built by concatenation, for example a
                    // latitude of 26.9 becomes "26.9".
                    intent.putExtra("pickupCityLat", "" + pickupCity.getLatitude());
                    intent.putExtra("pickupCityLong", "" + pickupCity.getLongitude());

                    tracker.set("&uid", customerId);
                    tracker.send(new HitBuilders.EventBuilder().setCategory("One Way: Route Name")
                            .setAction("Car Selection").setLabel(fare.getCarName()).build());

                    tracker.send(new HitBuilders.EventBuilder().setCategory(customerId).setAction("On OneWay Car Selection Screen")
                            .setLabel(fare.getCarName()).build());

                    // Sets the shared rideType flag before leaving; onResume and the fare cancel
                    // button read or reset it.
                    AppState.rideType = 1;
                    // Request code 3 is the one onActivityResult checks, so the two must match.
                    startActivityForResult(intent, 3);
                }
            }
        });

        // The pickup button is disabled while the fare panel is shown; the cancel button, a new
        // pickup selection and onActivityResult enable it again.
        pickupCityButton.setEnabled(false);
        fareDialogLayout.show(true);
        AppState.isDialogShown = true;
        AppUtils.hideDashboardProgress(getActivity());
    }

    /**
     * Shows or hides the Floating Menu, closing it first if it is open
     */
    private void setFloatingMenuExpanded(boolean orientation) {
        // The menu is closed without animation first, so that showing or hiding it never leaves it
        // open. The parameter name notwithstanding, true shows the menu and false hides it.
        if (floatingMenu != null) {
            if (floatingMenu.isOpened()) {
                floatingMenu.close(false);
            }

            if (orientation) {
                floatingMenu.showMenu(true);
            } else {
                floatingMenu.hideMenu(true);
            }
        }
    }

    /**
     * Depends on rootView and typeface being set, so onCreateView calls this only after inflating
     * the layout and loading the font.
     */
    @SuppressWarnings("ConstantConditions")
    private void setupToolbar() {
        final Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);


        toolbar.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.bg_color));
        SpannableStringBuilder toolTitle = new SpannableStringBuilder(getResources()
                .getString(R.string.nav_drawer_book_ride));
        // Applies the loaded typeface across the whole title text, from index 0 to its length.
        toolTitle.setSpan(new CustomTypefaceSpan("", typeface), 0,
                toolTitle.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        toolbar.setTitle(toolTitle);
        toolbar.setTitleTextColor(ContextCompat.getColor(getActivity(), R.color.text_light_color));
        toolbar.setNavigationIcon(R.drawable.ic_drawer);
        toolbar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the menu through the static drawerLayout on the dashboard activity
                // rather than through the host fragment.
                DashBoardActivity.drawerLayout.toggleMenu();
            }
        });
    }


    /**
     * Created in setupPickupCityList; the search TextWatcher filters through it and checks it for
     * null because text can change before the cities load.
     */
    private PickupCityAdapter2 pickupCityAdapter;

    /**
     * Sets up the Pickup City List and loads the routes of the pre-selected city
     */
    private void setupPickupCityList(final String preSelectedCity) {
        // Clears the list the field points at before the field is pointed at
        // AppState.pickupCities.
        pickupCities.clear();

        pickupCities = AppState.pickupCities;
        pickupCityAdapter = new PickupCityAdapter2(getActivity(), pickupCities);
        pickupCityRecyclerView.setAdapter(pickupCityAdapter);

        pickupCityAdapter.setCityClickListener(new PickupCityAdapter2.CityClickListener() {

            @Override
            public void onCityClick(City2 city) {
                // A city click shows the floating menu again and hides the clear-search icon, then
                // loads that city's routes, which switches the screen to the drop list.
                setFloatingMenuExpanded(true);
                clearSearchButton.setVisibility(View.GONE);
                pickupCity = city;
                tracker.set("&uid", customerId);
                // The action names the city pre-selected at load time and the label names the city
                // the user actually clicked.
                tracker.send(new HitBuilders.EventBuilder().setCategory("OneWay").setAction("Pre-Selected : " + preSelectedCity).
                        setLabel(city.getName()).build());
                fetchRoutes(city.getCityId());
            }
        });

        // Finds the pre-selected city by case-insensitive name. A later match overwrites an
        // earlier one, and with no match position 0 is kept. For example, with cities [A, B] and
        // "b" the result is position 1, while with "C" it is position 0.
        int selectedPosition = 0;
        int index = 0;
        for (City2 pickupCity : pickupCities) {
            if (pickupCity.getName().equalsIgnoreCase(preSelectedCity)) {
                selectedPosition = index;
            }
            index++;
        }
        // Loading is hidden here because fetchPickupCities does not hide it on its success path;
        // fetchRoutes shows it again.
        hideLoading();
        if (connectivityChecker.isConnected()) {
            // With an empty city list no pickup city is chosen and no routes are fetched.
            if (!pickupCities.isEmpty()) {
                pickupCity = pickupCities.get(selectedPosition);
                fetchRoutes(pickupCities.get(selectedPosition).getCityId());
            }
        } else {
            AppUtils.showToast(getActivity(),
                    "There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
        }
    }

    /**
     * Find the views of the included layouts and set on click listeners
     */
    private void bindViews() {
        // appContext is set here before any callback that reads it is registered.
        appContext = getActivity();

        eventLogger = AppEventsLogger.newLogger(getActivity());

        pickupCityButton = (Button) rootView.findViewById(R.id.fragment_dashboard_btn_pickup_city);
        // Starts in the closed state (tag 0), shown by the default city name from preferences
        // until routes load.
        pickupCityButton.setTag(0);

        pickupCityButton.setText(PrefsHelper.getString(getActivity(),
                "configuration_default_city", ""));

        pickupCityLayout = (LinearLayout) rootView.findViewById(R.id.fragment_dashboard_ll_pickup_city);

        searchEditText = (AppCompatEditText) rootView.findViewById(R.id.pickup_city_edt_search);
        clearSearchButton = (ImageView) rootView.findViewById(R.id.pickup_city_img_clear_search);
        pickupCityRecyclerView = (RecyclerView) rootView
                .findViewById(R.id.pickup_city_recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        pickupCityRecyclerView.setLayoutManager(linearLayoutManager);
        pickupCityRecyclerView.addItemDecoration(new DividerItemDecoration(getResources()));

        clearSearchButton.setVisibility(View.GONE);


        dropCityEmptyView = (TextView) rootView
                .findViewById(R.id.drop_city_tv_empty_view);

        dropCityLayout = (LinearLayout) rootView.findViewById(R.id.fragment_dashboard_ll_drop_city);
        dropCityRecyclerView = (RecyclerView) rootView
                .findViewById(R.id.drop_city_recyclerview);
        // Each list gets its own layout manager type; the fare list below scrolls horizontally.
        dropCityRecyclerView.setLayoutManager(new MyLinearLayoutManager(getActivity()));
        dropCityRecyclerView.addItemDecoration(new DividerItemDecoration(getResources()));

        fareDialogLayout = (AnimatingLinearLayout) rootView.findViewById(R.id.fragment_dashboard_ll_fare_dialog);
        fareCityNameView = (TextView) rootView
                .findViewById(R.id.dialog_fare_tv_city_name);
        estimateTimeView = (TextView) rootView
                .findViewById(R.id.dialog_fare_tv_estimate_time);
        ImageView cancelButton = (ImageView) rootView.findViewById(R.id.dialog_fare_btn_cancel);

        fareRecyclerView = (RecyclerView) rootView.findViewById(R.id.dialog_fare_recyclerview);

        errorDialogLayout = (LinearLayout) rootView.findViewById(R.id.fragment_dashboard_ll_error_dialog);

        errorMessageView = (TextView) rootView
                .findViewById(R.id.activity_error_dialog_tv_error_message);

        Button tryAgainButton = (Button) rootView.findViewById(R.id.activity_error_dialog_btn_try_again);

        Button cancelAppButton = (Button) rootView.findViewById(R.id.activity_error_dialog_btn_cancel);

        Button callHelplineButton = (Button) rootView.findViewById(R.id.activity_error_dialog_btn_call_helpline);

        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        fareRecyclerView.setLayoutManager(layoutManager);

        // The pickup panel starts hidden and disabled, and the error panel starts hidden;
        // showError and the pickup button reveal them later.
        pickupCityLayout.setVisibility(View.GONE);
        setChildrenEnabled(pickupCityLayout, false);
        errorDialogLayout.setVisibility(View.GONE);

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Text can change after detach, so getActivity and the adapter are used only while
                // the fragment is added.
                if (isAdded()) {
                    // The query is lower-cased with the default locale, so typing "Ab" filters
                    // with "ab".
                    String streamText = "" + searchEditText.getText().toString().toLowerCase(Locale.getDefault());

                    if (streamText.length() > 0) {
                        if (clearSearchButton != null) {
                            clearSearchButton.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (clearSearchButton != null) {
                            clearSearchButton.setVisibility(View.GONE);
                        }
                        // Emptying the field, by hand or through setText(""), also hides the
                        // keyboard.
                        AppUtils.hideKeyboard(getActivity());
                    }

                    if (pickupCityAdapter != null) {
                        pickupCityAdapter
                                .filter(streamText);
                    }
                }
            }
        });


        // All of these buttons share the switch in onClick, which tells them apart by view id.
        cancelButton.setOnClickListener(this);
        pickupCityButton.setOnClickListener(this);
        searchEditText.setOnClickListener(this);
        clearSearchButton.setOnClickListener(this);
        tryAgainButton.setOnClickListener(this);
        callHelplineButton.setOnClickListener(this);
        cancelAppButton.setOnClickListener(this);

        floatingMenu = (FloatingActionMenu) rootView.findViewById(R.id.fragment_dashboard_floating_menu);

        // Touching outside the open menu closes it, which also fires the toggle listener below.
        floatingMenu.setClosedOnTouchOutside(true);

        floatingMenu.setOnMenuButtonClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                floatingMenu.toggle(true);
            }
        });

        floatingMenu.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
            @Override
            public void onMenuToggle(boolean opened) {
                // While the menu is open the shared dialog flag is set and drawer swiping is
                // turned off; closing the menu reverses both.
                if (opened) {
                    AppState.isDialogShown = true;
                    DashBoardActivity.drawerLayout.setIsSlideMenuSwipe(false);
                    tracker.set("&uid", customerId);
                    tracker.send(new HitBuilders.EventBuilder().setCategory(customerId).setAction("On Book A OneWay Ride Screen")
                            .setLabel("Pressed PLUS Button").build());
                } else {
                    AppState.isDialogShown = false;
                    AppUtils.showDashboardProgress(appContext);
                    tracker.set("&uid", customerId);
                    DashBoardActivity.drawerLayout.setIsSlideMenuSwipe(true);
                    tracker.send(new HitBuilders.EventBuilder().setCategory(customerId).setAction("On Book A OneWay Ride Screen")
                            .setLabel("Pressed Cross Button").build());

                }
            }
        });

        rootView.findViewById(R.id.fragment_dashboard_floating_button_local_package)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The menu is closed first, then the host switches tabs only when it is a
                        // DashBoardActivity; in any other host only the menu closes.
                        closeFloatingMenu();
                        tracker.set("&uid", customerId);
                        tracker.send(new HitBuilders.EventBuilder().setCategory(customerId).setAction("On Book A OneWay Ride Screen")
                                .setLabel("Pressed Book A Local Package Button").build());
                        FragmentActivity activity = getActivity();
                        if (activity instanceof DashBoardActivity) {
                            ((DashBoardActivity) activity).selectServiceTab(2);
                        }
                    }
                });

        rootView.findViewById(R.id.fragment_dashboard_floating_button_sdrt)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same flow as the button above, but it selects tab 3 instead of 2.
                        closeFloatingMenu();
                        tracker.set("&uid", customerId);
                        tracker.send(new HitBuilders.EventBuilder().setCategory(customerId).setAction("On Book A OneWay Ride Screen")
                                .setLabel("Pressed Book A SDRT Button").build());
                        FragmentActivity activity = getActivity();
                        if (activity instanceof DashBoardActivity) {
                            ((DashBoardActivity) activity).selectServiceTab(3);
                        }
                    }
                });
    }

    /**
     * Starts the user location update if location is enabled, otherwise clears the stored location
     *
     * @param city City reported to analytics
     */
    private void updateUserLocation(String city) {
        // Starts the location update service only when location services are on; otherwise the
        // stored location is reset, as onCreateView does without permission.
        if (AppUtils.isLocationEnabled(getActivity())) {
            Intent fetchUserLocation = new Intent(getActivity(),
                    UpdateUserLatLongService.class);
            getActivity().startService(fetchUserLocation);
            tracker.set("&uid", customerId);
            tracker.send(new HitBuilders.EventBuilder().setCategory(customerId).setAction("User Location").setLabel(city).build());
        } else {
            // Latitude and longitude are stored as the string "0" and the city as empty, which
            // fetchPickupCities treats as no user city.
            PrefsHelper.putString(getActivity(), "user_lat", "0");
            PrefsHelper.putString(getActivity(), "user_long", "0");
            PrefsHelper.putString(getActivity(), "user_city", "");
        }

    }

    /**
     * Api call to fetch pickup cities
     */
    private void fetchPickupCities() {
        showLoading();
        String accessToken = PrefsHelper.getString(getActivity(), "accesstoken", "");
        // Mirrors fetchRoutes: only a JSON object with status 1 moves the screen forward; every
        // other response shows the error panel.
        apiClient.fetchPickupCities(accessToken, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                hideLoading();
                showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                hideLoading();
                showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                          JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                hideLoading();
                showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject result) {
                super.onSuccess(statusCode, headers, result);

                try {
                    if (result != null) {
                        logDebug("fetchPickupCityApi Result==>" + result.toString());
                        int status = result.optInt("status");
                        if (status == 1) {
                            //Parsing the JSON response into the Model Object
                            com.google.gson.Gson gson = new com.google.gson.Gson();
                            // Gson maps the whole response onto CityGroup; a shape mismatch throws
                            // and reaches the catch block below.
                            CityGroup response = gson.fromJson(result.toString(), CityGroup.class);

                            if (isAdded()) {
                                // Cities are stored in shared state before the pre-selection, and
                                // setupPickupCityList reads them back from there.
                                AppState.pickupCities = response.getCities();
                                // The user's city from preferences wins; when it is empty the
                                // configured default city is used instead.
                                String preSelectedCity = PrefsHelper.getString(getActivity(), "user_city", "");
                                if (TextUtils.isEmpty(preSelectedCity)) {
                                    preSelectedCity = PrefsHelper.getString(getActivity(), "configuration_default_city", "");
                                } else {
                                    // With a known user city, the location is refreshed only if
                                    // fine location is granted; otherwise all three stored
                                    // location values are reset.
                                    if (ContextCompat.checkSelfPermission(getActivity(), "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
                                        updateUserLocation(preSelectedCity);
                                    }else
                                    {
                                        PrefsHelper.putString(getActivity(), "user_lat", "0");
                                        PrefsHelper.putString(getActivity(), "user_long", "0");
                                        PrefsHelper.putString(getActivity(), "user_city", "");
                                    }
                                }
                                setupPickupCityList(preSelectedCity);
                            }

                        } else {
                            showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
                            hideLoading();
                        }
                    } else {
                        showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
                        hideLoading();
                    }
                } catch (Exception e) {
                    hideLoading();
                    e.printStackTrace();
                    showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
                    // In addition to the error panel, the exception text is shown to the user as a
                    // toast.
                    AppUtils.showToast(getActivity(), "Error " + e.toString());
                    logDebug(e.toString());
                }
            }
        });
    }

    private void logDebug(String message) {
        AppUtils.logMessage(logTag, message);
    }

    /**
     * Show loading progress bar
     */
    private void showLoading() {
        // Every helper here checks isAdded because network callbacks can arrive after the fragment
        // is detached, when its views and activity are not usable.
        if (isAdded()) {
            pickupCityButton.setEnabled(false);
            AppUtils.showProgress(getActivity());
        }
    }

    /**
     * Show error dialog
     */
    private void showError(String message) {
        {
            if (isAdded()) {
                // The error panel replaces the pickup button; hideError swaps them back before a
                // retry.
                errorDialogLayout.setVisibility(View.VISIBLE);
                pickupCityButton.setVisibility(View.GONE);
                errorMessageView.setText(message);
            }
        }
    }

    /**
     * Hide loading progress bar
     */
    private void hideLoading() {
        if (isAdded()) {
            pickupCityButton.setEnabled(true);
            AppUtils.hideProgress();
        }
    }

    /**
     * Hide error dialog
     */
    private void hideError() {
        if (isAdded()) {
            errorDialogLayout.setVisibility(View.GONE);
            pickupCityButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The connectivity checker and API client are created before bindViews and
        // fetchPickupCities, which use them.
        connectivityChecker = new ConnectivityChecker(getActivity());
        apiClient = new OneWayApi(getActivity());
        // The layout is inflated into rootView before setupToolbar and bindViews, which look up
        // their views in it.
        rootView = inflater.inflate(R.layout.fragment_dashboard, container, false);
        FontUtils.setCustomFont(rootView, getActivity().getAssets());
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Regular.otf");

        // Loaded before any analytics event is sent, since every event uses it.
        customerId = PrefsHelper.getString(getActivity(), "customer_id", "");

        tracker = MyApplication.getTracker();

        tracker.setScreenName("View Book A OneWay Ride Screen");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        AppUtils.showDashboardProgress(appContext);

        setupToolbar();
        bindViews();

        // With fine location granted, a service resolves the user's city in the background;
        // without it the stored location is reset so that an old city is not pre-selected.
        if (ContextCompat.checkSelfPermission(getActivity(), "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
            Intent fetchUserCity = new Intent(getActivity(),
                    FetchUserCityService.class);
            getActivity().startService(fetchUserCity);
        } else {
            PrefsHelper.putString(getActivity(), "user_lat", "0");
            PrefsHelper.putString(getActivity(), "user_long", "0");
            PrefsHelper.putString(getActivity(), "user_city", "");
        }

        // Offline at creation, only the error panel is shown; its retry button runs
        // fetchPickupCities again.
        if (connectivityChecker.isConnected()) {
            fetchPickupCities();
        } else {
            showError("There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
        }

        AppUtils.showDashboardProgress(appContext);
        return rootView;
    }

    /**
     * Closes the Floating Action Menu
     */
    private void closeFloatingMenu() {
        // Closes without animation, and only when the menu is open.
        if (floatingMenu != null && floatingMenu.isOpened()) {
            floatingMenu.close(false);
        }
    }

    /**
     * Logs a route view event whose RouteName parameter holds the "From X To Y" label built in the
     * drop-city listener.
     */
    public void logRouteView(String route) {
        Bundle params = new Bundle();
        params.putString("RouteName", route);
        eventLogger.logEvent("One Way_RouteView", params);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on the result of the booking activity started with code 3 that returns
        // RESULT_OK with data.
        if (requestCode == 3
                && resultCode == Activity.RESULT_OK
                && data != null) {

            if (isAdded()) {
                AppUtils.showDashboardProgress(appContext);
                ConfirmBookingModel bookingModel = (ConfirmBookingModel) data
                        .getExtras()
                        .getSerializable("confirmBookingModel");

                // Bundle.getInt returns 0 for a missing key, so a result without "home" takes the
                // confirmation branch below.
                int paymentMode = data.getExtras().getInt("paymentmode");
                int whereToGo = data.getExtras().getInt("home");
                String fareStructure = data.getExtras().getString("ride_fare_structure");

                // Restores the dashboard to the drop list state: the pickup button is enabled, the
                // fare panel collapsed and the floating menu shown.
                pickupCityButton.setEnabled(true);
                AppState.isDialogShown = false;
                AppUtils.showDashboardProgress(appContext);
                fareDialogLayout.collapse();
                setFloatingMenuExpanded(true);
                FragmentActivity activity = getActivity();
                if (activity instanceof DashBoardActivity) {
                    ((DashBoardActivity) activity).fetchWalletCredits();
                }
                // When whereToGo is 0, the booking details are passed on to a confirmation
                // fragment added on top of the container and pushed onto the back stack.
                if (whereToGo == 0) {
                    AppState.rideType = 0;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("confirmBookingModel", bookingModel);
                    bundle.putInt("paymentmode", paymentMode);
                    bundle.putString("ride_fare_structure",
                            fareStructure);

                    BookConfirmFragment bookConfirmFragment = new BookConfirmFragment();
                    bookConfirmFragment.setArguments(bundle);

                    // commitAllowingStateLoss lets the transaction run even if the activity state
                    // has already been saved, which can be the case when onActivityResult is
                    // delivered.
                    getActivity().getSupportFragmentManager()
                            .beginTransaction()
                            .add(R.id.container, bookConfirmFragment)
                            .addToBackStack(null)
                            .commitAllowingStateLoss();

                }
            }

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_fare_btn_cancel: {
                if (isAdded()) {
                    setFloatingMenuExpanded(true);
                    tracker.set("&uid", customerId);
                    tracker.send(new HitBuilders.EventBuilder().setCategory(customerId).setAction("On OneWay Car Selection Screen")
                            .setLabel("Pressed Cancel Button").build());
                    // Closing the fare panel undoes what showFareOptions set: the pickup button is
                    // enabled again and the dialog flag is cleared.
                    pickupCityButton.setEnabled(true);
                    AppState.isDialogShown = false;
                    AppState.rideType = 1;
                    AppUtils.showDashboardProgress(appContext);
                    fareDialogLayout.hide(true);
                }
                break;
            }

            case R.id.activity_error_dialog_btn_try_again: {
                if (isAdded()) {
                    hideError();
                    // Background services are restarted before the city fetch is retried.
                    AppUtils.startBackgroundServices(getActivity());
                    if (connectivityChecker.isConnected()) {
                        fetchPickupCities();
                    } else {
                        showError("There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
                    }
                }
                break;
            }

            case R.id.activity_error_dialog_btn_call_helpline: {
                String phoneNo = PrefsHelper.getString(appContext, "configuration_call_support", "");
                // ACTION_DIAL only opens the dialer with the support number filled in, so no call
                // permission is needed.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phoneNo, null)));
                break;
            }

            case R.id.activity_error_dialog_btn_cancel: {

                // Ends the whole process, not just this screen.
                System.exit(0);

                break;
            }

            case R.id.fragment_dashboard_btn_pickup_city: {
                if (isAdded()) {
                    tracker.set("&uid", customerId);
                    tracker.send(new HitBuilders.EventBuilder().setCategory(customerId).setAction("On Book A OneWay Ride Screen")
                            .setLabel("Pressed Pickup Button").build());
                    // The tag toggles the pickup list: 0 opens it (tag becomes 1, arrow up) and
                    // hides the drop list; 1 closes it again (tag becomes 0, arrow down). Both
                    // branches clear the search field and collapse the fare panel.
                    if ((Integer) view.getTag() == 0) {
                        setFloatingMenuExpanded(false);
                        searchEditText.setText("");
                        // The panel's children are enabled before it is made visible, the reverse
                        // of the closing branch.
                        setChildrenEnabled(pickupCityLayout, true);
                        pickupCityLayout.setVisibility(View.VISIBLE);
                        dropCityLayout.setVisibility(View.GONE);
                        pickupCityButton.setEnabled(true);
                        AppState.isDialogShown = false;
                        AppUtils.showDashboardProgress(appContext);
                        fareDialogLayout.collapse();
                        pickupCityButton.setTag(1);
                        pickupCityButton.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                R.drawable.arrow_up, 0);
                    } else {
                        setFloatingMenuExpanded(true);
                        searchEditText.setText("");
                        pickupCityLayout.setVisibility(View.GONE);
                        setChildrenEnabled(pickupCityLayout, false);
                        dropCityLayout.setVisibility(View.VISIBLE);
                        pickupCityButton.setEnabled(true);
                        AppState.isDialogShown = false;
                        AppUtils.showDashboardProgress(appContext);
                        fareDialogLayout.collapse();
                        pickupCityButton.setTag(0);
                        pickupCityButton.setCompoundDrawablesWithIntrinsicBounds(0,
                                0, R.drawable.arrow_down, 0);

                    }
                }
                break;
            }

            case R.id.pickup_city_edt_search: {
                if (isAdded()) {
                    tracker.set("&uid", customerId);
                    tracker.send(new HitBuilders.EventBuilder().setCategory(customerId).setAction("On Book A OneWay Ride Screen")
                            .setLabel("Pressed Search Bar").build());
                }
                break;
            }

            case R.id.pickup_city_img_clear_search: {
                if (isAdded()) {
                    tracker.set("&uid", customerId);
                    tracker.send(new HitBuilders.EventBuilder().setCategory(customerId).setAction("On Book A OneWay Ride Screen")
                            .setLabel("Pressed Search Cancel Button").build());
                    // The typed query is logged before the field is cleared; setText("") then runs
                    // afterTextChanged, which resets the filter and hides the keyboard.
                    tracker.set("&uid", customerId);
                    tracker.send(new HitBuilders.EventBuilder().setCategory(customerId).setAction("OneWay Searched Word")
                            .setLabel(searchEditText.getText().toString()).build());
                    searchEditText.setText("");
                    clearSearchButton.setVisibility(View.GONE);
                    AppUtils.hideKeyboard(getActivity());
                }
                break;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Refreshes the static context on each pause and resume, so later callbacks use this
        // fragment's current activity.
        appContext = getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        appContext = getActivity();
        eventLogger = AppEventsLogger.newLogger(getActivity());
        // The shared rideType flag decides whether the dashboard progress is shown (any value
        // other than 0) or hidden (0) when the screen returns.
        if (AppState.rideType != 0) {
            AppUtils.showDashboardProgress(appContext);
        } else {
            AppUtils.hideDashboardProgress(appContext);
        }
    }
}
