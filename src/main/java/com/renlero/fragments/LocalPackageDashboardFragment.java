/*
 * Lets the user pick a city, browse the local packages offered there, view a package's fares and
 * start a booking for one fare. onCreateView sets up the toolbar and views, then fetchCities loads
 * the city list. showCities picks a starting city and calls fetchRoutes, whose response feeds
 * showRoutes. A package tap opens the fare panel through showCarSelection, and a fare tap starts
 * the booking activity, whose result onActivityResult handles. Server data is kept in static
 * AppState fields that the fragment then reads back, and a tag on the pickup-city button records
 * whether the city picker is open.
 */
package com.renlero.fragments;

import android.Manifest;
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.appevents.AppEventsLogger;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.renlero.R;
import com.renlero.adapters.LocalPackageAdapter;
import com.renlero.adapters.LocalPackageFareAdapter;
import com.renlero.adapters.PickupCityAdapter;
import com.renlero.activities.DashBoardActivity;
import com.renlero.activities.LocalPackagesBookActivity;
import com.renlero.activities.MyApplication;
import com.renlero.model.City3;
import com.renlero.model.ConfirmBookingModel;
import com.renlero.model.FareDetail;
import com.renlero.model.SubPackage;
import com.renlero.model.PackageResponse;
import com.renlero.model.CityListResponse;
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
import com.renlero.views.FullyLinearLayoutManager;
import com.renlero.views.MyLinearLayoutManager;
import com.renlero.views.DividerItemDecoration;

import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * One onClick serves as the listener for the seven views registered in setupListeners and
 * dispatches on the view id, so a new clickable view needs both a registration and a case here.
 */
public class LocalPackageDashboardFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = LocalPackageDashboardFragment.class.getSimpleName();
    /**
     * Static, so it is shared by every instance of this fragment; it holds the host activity and
     * is refreshed in onCreateView and onResume before the dashboard-progress helpers use it.
     */
    private static Context appContext;
    private View rootView;
    /**
     * Used only through isConnected(), which gates every network request made from this fragment.
     */
    private ConnectivityChecker cityPreferences;
    /**
     * Issues both server requests: the city list in fetchCities and the packages for one city in
     * fetchRoutes.
     */
    private OneWayApi progressHelper;
    /**
     * Stays empty until onCreateView reads the stored customer id; every analytics event uses it
     * as the user id and often as the event category.
     */
    private String customerId = "";

    // City Pickup Views
    private LinearLayout pickupCityLayout;
    /**
     * Its Integer tag is 0 while the city picker is closed and 1 while it is open; onClick casts
     * the tag, so each path that shows or hides the picker also resets it.
     */
    private Button pickupCityButton;
    private AppCompatEditText searchEditText;
    private ImageView clearSearchImage;
    private RecyclerView cityRecyclerView;
    private FloatingActionMenu floatingMenu;

    // For Routes
    private TextView emptyView;
    private LinearLayout packageListLayout;
    private RecyclerView packageRecyclerView;

    // For Fare Dialog
    private AnimatingLinearLayout fareDialogLayout;
    private ImageView fareCancelButton;
    private RecyclerView fareRecyclerView;
    private TextView fareCityNameView;
    private TextView selectedPackageView;

    // To Show No Internet or Error Terms
    private LinearLayout errorDialogLayout;
    private TextView errorMessageView;
    private Button tryAgainButton;
    private Button callHelplineButton;
    private Button cancelButton;

    // Collection And Adapters
    private ArrayList<City3> cities = new ArrayList<City3>();
    /**
     * Like cities, it is pointed at the shared AppState.localPackages list in showRoutes.
     */
    private ArrayList<SubPackage> routes = new ArrayList<SubPackage>();
    private PickupCityAdapter cityAdapter;
    /**
     * Null until showCities pre-selects a city or the user taps one; showRoutes, showCarSelection
     * and the fare click all read its name and coordinates.
     */
    private City3 selectedCity;

    private Tracker tracker;
    private Typeface montserratTypeface;

    private AppEventsLogger appEventsLogger;

    /**
     * Fetches the available city list from the server
     */
    private void fetchCities() {
        // Disables the pickup-city button so the picker cannot be opened while the list is
        // loading; every callback below calls hideLoading to re-enable it.
        showLoading();

        String accessToken = PrefsHelper.getString(getActivity(), "accesstoken", "");
        // Sends a fixed first argument and the stored access token, which is an empty string when
        // none has been saved.
        progressHelper.fetchLocalPackageCityList("2", accessToken, new com.loopj.android.http.JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String s) {
                super.onSuccess(statusCode, headers, s);

                hideLoading();
                showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String s, Throwable throwable) {
                super.onFailure(statusCode, headers, s, throwable);

                hideLoading();
                showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);

                hideLoading();

                showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    if (response != null) {
                        logDebug("fetchLocalPackageCityListApi Result==>" + response.toString());

                        // optInt yields 0 when "status" is absent or not numeric, so only an
                        // explicit status of 1 counts as success and anything else shows the error
                        // panel.
                        int responseCode = response.optInt("status");

                        if (responseCode == 1) {
                            com.google.gson.Gson gsonObj = new com.google.gson.Gson();
                            // Gson maps the whole response, status field included, onto
                            // CityListResponse; a malformed body throws and lands in the catch
                            // below.
                            CityListResponse responseObj = gsonObj.fromJson(response.toString(),
                                    CityListResponse.class);

                            // The response can arrive after the fragment has been detached, when
                            // getActivity() would be null; in that case nothing is stored or
                            // shown.
                            if (isAdded()) {
                                // Stored in shared state because showCities reads the list from
                                // AppState rather than from this response.
                                AppState.localPackageCities = responseObj.getCities();

                                String cityName = PrefsHelper.getString(getActivity(), "user_city", "");

                                // A saved user city is kept only while location permission is
                                // still granted. If it was revoked, the saved latitude, longitude
                                // and city are reset. The local cityName keeps the old value,
                                // though, so it is still used for pre-selection on this load.
                                if (!TextUtils.isEmpty(cityName)) {
                                    // Check if permission is granted or not
                                    if (ContextCompat.checkSelfPermission(getActivity(),
                                            Manifest.permission.ACCESS_FINE_LOCATION)
                                            == PackageManager.PERMISSION_GRANTED) {

                                        updateUserLocation(cityName);
                                    } else {
                                        PrefsHelper.putString(getActivity(), "user_lat",
                                                "0");
                                        PrefsHelper.putString(getActivity(), "user_long",
                                                "0");
                                        PrefsHelper.putString(getActivity(), "user_city",
                                                "");
                                    }
                                } else {
                                    // With no saved user city, the configured default city name is
                                    // used for pre-selection instead.
                                    cityName = PrefsHelper.getString(getActivity(), "configuration_default_city", "");
                                }

                                hideLoading();

                                showCities(cityName);
                            }
                        } else {
                            hideLoading();
                            showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
                        }
                    } else {
                        hideLoading();
                        showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
                    }
                } catch (Exception e) {
                    hideLoading();
                    e.printStackTrace();
                    logDebug(e.toString());
                    showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
                }
            }
        });
    }

    /**
     * Starts the service that updates the user's location, if location is available
     */
    private void updateUserLocation(String cityName) {
        // Starts the location-update service only when device location is switched on; otherwise
        // it resets the stored coordinates and city, the same way the permission-denied path does.
        if (AppUtils.isLocationEnabled(getActivity())) {
            Intent intentUpdateUserLoc = new Intent(getActivity(), UpdateUserLatLongService.class);
            getActivity().startService(intentUpdateUserLoc);

            // The user id is set on the shared tracker before each event in this fragment, so
            // every hit carries the current customer id.
            tracker.set("&uid", customerId);
            tracker.send(new HitBuilders.EventBuilder().setCategory(customerId).setAction("User Location").setLabel(cityName).build());
        } else {
            PrefsHelper.putString(getActivity(), "user_lat", "0");
            PrefsHelper.putString(getActivity(), "user_long", "0");
            PrefsHelper.putString(getActivity(), "user_city", "");
        }
    }

    /**
     * Prints debug messages
     */
    private void logDebug(String text) {
        AppUtils.logMessage(TAG, text);
    }

    /**
     * Sets up toolbar
     */
    private void setupToolbar() {
        // Needs rootView inflated and montserratTypeface loaded, which is why onCreateView loads
        // the typeface before calling this.
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.bg_color));

        SpannableStringBuilder titleSB = new SpannableStringBuilder(
                getResources().getString(R.string.nav_drawer_local_packages));
        // The span covers the whole title so every character uses the custom typeface;
        // SPAN_EXCLUSIVE_INCLUSIVE also extends it to text appended at the end.
        titleSB.setSpan(new CustomTypefaceSpan("", montserratTypeface), 0, titleSB.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        toolbar.setTitle(titleSB);
        toolbar.setTitleTextColor(ContextCompat.getColor(getActivity(), R.color.text_light_color));

        toolbar.setNavigationIcon(R.drawable.ic_drawer);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the static drawerLayout field on DashBoardActivity, whatever the
                // host activity is, so that field must be set before the icon is tapped.
                DashBoardActivity.drawerLayout.toggleMenu();
            }
        });
    }

    /**
     * Binds xml resource ids with their respective java objects
     */
    private void bindViews() {
        // The two helpers are created here, so bindViews must run before startLocationAndLoad and
        // fetchCities, which use them.
        cityPreferences = new ConnectivityChecker(getActivity());
        progressHelper = new OneWayApi(getActivity());

        pickupCityButton = (Button) rootView
                .findViewById(R.id.fragment_local_package_dashboard_btn_pickup_city);
        // Tag 0 marks the picker as closed, matching the hidden picker layout set in
        // startLocationAndLoad.
        pickupCityButton.setTag(0);
        // Shows the configured default city until showRoutes replaces it with the name of the
        // selected city.
        pickupCityButton.setText(
                PrefsHelper.getString(getActivity(), "configuration_default_city", ""));
        pickupCityLayout = (LinearLayout) rootView
                .findViewById(R.id.fragment_local_package_dashboard_ll_pickup_city);

        searchEditText = (AppCompatEditText) rootView
                .findViewById(R.id.pickup_city_edt_search);
        clearSearchImage = (ImageView) rootView
                .findViewById(R.id.pickup_city_img_clear_search);
        cityRecyclerView = (RecyclerView) rootView
                .findViewById(R.id.pickup_city_recyclerView);

        cityRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        cityRecyclerView.addItemDecoration(new DividerItemDecoration(
                getResources()));

        // The clear icon stays hidden until the search box holds text; the text watcher in
        // setupListeners toggles it.
        clearSearchImage.setVisibility(View.GONE);

        emptyView = (TextView) rootView.findViewById(R.id.localpackage_tv_empty_view);
        packageListLayout = (LinearLayout) rootView
                .findViewById(R.id.fragment_local_package_dashboard_ll_local_package_list);
        packageRecyclerView = (RecyclerView) rootView
                .findViewById(R.id.localpackage_recyclerview);

        // The package list uses a different layout manager from the city list, though both share
        // the same divider decoration.
        packageRecyclerView.setLayoutManager(new MyLinearLayoutManager(getActivity()));
        packageRecyclerView.addItemDecoration(new DividerItemDecoration(getResources()));

        fareDialogLayout = (AnimatingLinearLayout) rootView
                .findViewById(R.id.fragment_local_package_dashboard_ll_fare_dialog);
        fareCityNameView = (TextView) rootView.findViewById(R.id.local_package_fare_tv_city_name);
        selectedPackageView = (TextView) rootView
                .findViewById(R.id.local_package_fare_tv_selected_package);
        fareCancelButton = (ImageView) rootView.findViewById(R.id.local_package_fare_btn_cancel);
        fareRecyclerView = (RecyclerView) rootView.findViewById(R.id.local_package_fare_recyclerview);

        errorDialogLayout = (LinearLayout) rootView
                .findViewById(R.id.fragment_local_package_dashboard_ll_error_dialog);
        errorMessageView = (TextView) rootView
                .findViewById(R.id.activity_error_dialog_tv_error_message);
        tryAgainButton = (Button) rootView
                .findViewById(R.id.activity_error_dialog_btn_try_again);
        callHelplineButton = (Button) rootView
                .findViewById(R.id.activity_error_dialog_btn_call_helpline);
        cancelButton = (Button) rootView.findViewById(R.id.activity_error_dialog_btn_cancel);

        floatingMenu = (FloatingActionMenu) rootView.findViewById(R.id.fragment_local_package_floating_menu);
        // Touching outside the open menu closes it, which triggers the toggle listener below with
        // opened set to false.
        floatingMenu.setClosedOnTouchOutside(true);
        floatingMenu.setOnMenuButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens or closes the menu with animation; the toggle listener then syncs the
                // popup flag and the drawer swipe.
                floatingMenu.toggle(true);
            }
        });

        floatingMenu.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
            @Override
            public void onMenuToggle(boolean opened) {
                // While the menu is open, the popup flag is set and drawer swiping is turned off
                // so a swipe cannot open the drawer over it. Closing reverses both and shows the
                // dashboard progress again.
                if (opened) {
                    AppState.isPopupOpen = true;
                    DashBoardActivity.drawerLayout.setIsSlideMenuSwipe(false);
                    tracker.set("&uid", customerId);
                    tracker.send(new HitBuilders.EventBuilder().setCategory(customerId)
                            .setAction("On Book A Local Package Ride Screen").setLabel("Pressed PLUS Button").build());
                } else {
                    AppState.isPopupOpen = false;
                    AppUtils.showDashboardProgress(appContext);
                    DashBoardActivity.drawerLayout.setIsSlideMenuSwipe(true);
                    tracker.set("&uid", customerId);
                    tracker.send(new HitBuilders.EventBuilder().setCategory(customerId)
                            .setAction("On Book A Local Package Ride Screen").setLabel("Pressed Cross Button").build());
                }
            }
        });

        rootView.findViewById(R.id.fragment_local_package_floating_button_oneway)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The menu is closed before switching tabs so its open state and the
                        // drawer lock do not linger.
                        closeFloatingMenu();

                        tracker.set("&uid", customerId);
                        tracker.send(new HitBuilders.EventBuilder().setCategory(customerId)
                                .setAction("On Book A Local Package Ride Screen")
                                .setLabel("Pressed Book A OneWay Ride Button").build());

                        // The tab switch happens only when the host is a DashBoardActivity; under
                        // any other host, the tap just closes the menu and logs the event.
                        FragmentActivity activity = getActivity();
                        if (activity instanceof DashBoardActivity) {
                            ((DashBoardActivity) activity).selectServiceTab(1);
                        }
                    }
                });

        rootView.findViewById(R.id.fragment_local_package_floating_button_sdrt)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeFloatingMenu();

                        tracker.set("&uid", customerId);
                        tracker.send(new HitBuilders.EventBuilder().setCategory(customerId)
                                .setAction("On Book A Local Package Ride Screen")
                                .setLabel("Pressed Book A SDRT Button").build());

                        FragmentActivity activity = getActivity();
                        if (activity instanceof DashBoardActivity) {
                            ((DashBoardActivity) activity).selectServiceTab(3);
                        }
                    }
                });
    }

    /**
     * Starts the service that fetches the user's city, if permitted, and loads the city list.
     */
    private void startLocationAndLoad() {
        // Fares for one package are laid out in a horizontal row.
        FullyLinearLayoutManager fareLayoutManager = new FullyLinearLayoutManager(getActivity(),
                FullyLinearLayoutManager.HORIZONTAL, false);
        fareRecyclerView.setLayoutManager(fareLayoutManager);

        // Besides being hidden, every child of the picker is disabled, so its views stay inert
        // until the pickup button enables them again.
        pickupCityLayout.setVisibility(View.GONE);
        setChildrenEnabled(pickupCityLayout, false);

        // Clears any error panel left from an earlier attempt before this load begins.
        errorDialogLayout.setVisibility(View.GONE);

        // Check if permission is granted or not
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // With location permission, a background service is started to fetch the user's city.
            // Without it, the stored coordinates are set to "0" and the city is cleared, so
            // fetchCities falls back to the default city.
            Intent intentFetchCity = new Intent(getActivity(), FetchUserCityService.class);
            getActivity().startService(intentFetchCity);
        } else {
            PrefsHelper.putString(getActivity(), "user_lat", "0");
            PrefsHelper.putString(getActivity(), "user_long", "0");
            PrefsHelper.putString(getActivity(), "user_city", "");
        }

        // Offline, no request is made and the error panel explains the connection problem; its Try
        // Again button repeats the connectivity check.
        if (cityPreferences.isConnected()) {
            fetchCities();
        } else {
            showError("There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
        }
    }

    /**
     * Shows available cities in recycler view
     */
    private void showCities(final String cityName) {
        // After the clear, the field is pointed at the shared list in AppState, so the adapter is
        // built on that shared list.
        cities.clear();
        cities = AppState.localPackageCities;
        // A new adapter and click listener are created on each load; the search watcher filters
        // through whichever adapter is current.
        cityAdapter = new PickupCityAdapter(getActivity(), cities);
        cityRecyclerView.setAdapter(cityAdapter);
        cityAdapter.setListener(new PickupCityAdapter.PickupCityClickListener() {
            @Override
            public void onCitySelected(City3 model) {
                // Picking a city brings back the floating menu button and hides the clear-search
                // icon before the packages for that city are requested.
                setFloatingMenuOpen(true);
                clearSearchImage.setVisibility(View.GONE);

                selectedCity = model;
                tracker.set("&uid", customerId);
                // The action holds the city name captured when this list was shown, not the one
                // being tapped, so the event pairs the pre-selected city with the user's choice.
                tracker.send(new HitBuilders.EventBuilder().setCategory("Local")
                        .setAction("Pre-Selected : " + cityName).setLabel(model.getName()).build());

                fetchRoutes(model.getCityId());
            }
        });

        // The case-insensitive match on name picks the start city; the last match wins, and with
        // no match the index stays 0. For example, with Pune, Delhi and Goa and a saved name of
        // "delhi", index 1 is used; with "Mumbai", Pune at index 0 is used.
        int preSelectedCityIndex = 0;
        int counter = 0;
        for (City3 model : cities) {
            if (model.getName().equalsIgnoreCase(cityName)) {
                preSelectedCityIndex = counter;
            }
            counter++;
        }

        // Offline, only a toast is shown and selectedCity keeps its previous value; an empty city
        // list fetches nothing and leaves the current view as it is.
        if (cityPreferences.isConnected()) {
            if (!cities.isEmpty()) {
                selectedCity = cities.get(preSelectedCityIndex);
                fetchRoutes(cities.get(preSelectedCityIndex).getCityId());
            }
        } else {
            AppUtils.showToast(getActivity(), "There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
        }
    }

    /**
     * Fetches available routes from the server, show progress dialog while fetching.
     * Display error if anything goes wrong.
     */
    private void fetchRoutes(final int cityId) {
        // Disables the pickup button for the duration of the request, as fetchCities does.
        showLoading();

        String accessToken = PrefsHelper.getString(getActivity(), "accesstoken", "");
        // The numeric city id is sent as a string, after the same fixed first argument and access
        // token that fetchCities uses.
        progressHelper
                .fetchCityLocalPackagesList("2", "" + cityId, accessToken,
                        new com.loopj.android.http.JsonHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String s) {
                                // A success body that did not arrive as a JSON object is treated
                                // as a failure here too.
                                super.onSuccess(statusCode, headers, s);

                                hideLoading();

                                showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, String s, Throwable throwable) {
                                super.onFailure(statusCode, headers, s, throwable);

                                hideLoading();

                                showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                                super.onFailure(statusCode, headers, throwable, errorResponse);

                                hideLoading();

                                showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                super.onSuccess(statusCode, headers, response);

                                try {
                                    if (response != null) {
                                        logDebug("fetchCityLocalPackagesListApi Result==>" + response.toString());
                                        // Only an explicit status of 1 counts as success; a
                                        // missing status reads as 0 and shows the error panel.
                                        int responseCode = response.optInt("status");

                                        if (responseCode == 1) {
                                            com.google.gson.Gson gsonObj = new com.google.gson.Gson();
                                            PackageResponse responseObj = gsonObj.fromJson(response.toString(),
                                                    PackageResponse.class);

                                            // The packages and car capacity are written to
                                            // AppState before the isAdded check, so the shared
                                            // state is updated even when the fragment is no longer
                                            // attached.
                                            AppState.localPackages = responseObj.getPackages();
                                            AppState.carCapacity = responseObj.getCars();

                                            if (isAdded()) {
                                                // Empties the list that routes currently points at
                                                // before showRoutes re-points it at the new
                                                // AppState.localPackages.
                                                routes.clear();
                                                // Rendering needs a non-empty city list, since
                                                // showRoutes reads selectedCity's name.
                                                if (cities.size() > 0) {
                                                    hideLoading();

                                                    showRoutes(selectedCity);
                                                }
                                            }
                                        } else {
                                            // In these failure branches the error panel is shown
                                            // first and the loading state is cleared afterwards;
                                            // the order does not change what the user ends up
                                            // seeing.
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
     * Sets up listeners on the bound views
     */
    private void setupListeners() {
        // Only afterTextChanged does any work; the other two callbacks are required by
        // TextWatcher.
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isAdded()) {
                    // The query is lower-cased with the device locale before it is passed to the
                    // adapter's filter.
                    String text = "" + searchEditText.getText().toString()
                            .toLowerCase(Locale.getDefault());

                    // Non-empty text shows the clear icon. Empty text hides it and also dismisses
                    // the keyboard, so deleting the last character closes the keyboard.
                    if (text.length() > 0) {
                        if (clearSearchImage != null) {
                            clearSearchImage.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (clearSearchImage != null) {
                            clearSearchImage.setVisibility(View.GONE);
                        }

                        AppUtils.hideKeyboard(getActivity());
                    }

                    // cityAdapter is null until the first successful city load, so typing before
                    // then only toggles the clear icon.
                    if (cityAdapter != null) {
                        cityAdapter.filterCities(text);
                    }
                }
            }
        });

        // Each of these views routes to this fragment's onClick, which dispatches on the view id.
        fareCancelButton.setOnClickListener(this);
        pickupCityButton.setOnClickListener(this);
        searchEditText.setOnClickListener(this);
        clearSearchImage.setOnClickListener(this);
        tryAgainButton.setOnClickListener(this);
        callHelplineButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * Shows available routes from the clicked city
     */
    private void showRoutes(City3 model) {
        // The adapter is built on the shared AppState.localPackages list that fetchRoutes just
        // stored.
        routes = AppState.localPackages;
        final LocalPackageAdapter localPackageAdapter = new LocalPackageAdapter(getActivity(),
                routes);
        packageRecyclerView.setAdapter(localPackageAdapter);

        // Puts the screen into the list state: picker hidden and disabled, package list visible,
        // fare panel collapsed, button enabled and tag reset to 0 with a down arrow. This matches
        // the closing branch of the pickup-button click.
        pickupCityLayout.setVisibility(View.GONE);
        setChildrenEnabled(pickupCityLayout, false);
        packageListLayout.setVisibility(View.VISIBLE);
        pickupCityButton.setEnabled(true);
        // Clearing the popup flag and showing the dashboard progress restores the dashboard state
        // that showCarSelection changes when the fare panel opens.
        AppState.isPopupOpen = false;
        AppUtils.showDashboardProgress(appContext);
        fareDialogLayout.collapse();
        pickupCityButton.setTag(0);
        pickupCityButton.setText(model.getName());
        pickupCityButton.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                R.drawable.arrow_down, 0);

        // An empty package list for the city shows the empty-view text in place of the list.
        if (routes.size() > 0) {
            packageRecyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            packageRecyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }

        localPackageAdapter.notifyDataSetChanged();
        // The click listener is attached after the adapter is set, so it replaces any listener
        // from the previous city's adapter.
        localPackageAdapter.setListener(new
                LocalPackageAdapter.LocalPackageClickListener() {
                    @Override
                    public void onPackageSelected(SubPackage model) {
                        tracker.set("&uid", customerId);
                        tracker.send(new HitBuilders.EventBuilder().setCategory(customerId)
                                .setAction("On Book A Local Package Ride Screen").setLabel("Pressed Book Now Button").build());

                        tracker.send(new HitBuilders.EventBuilder().setCategory(
                                "Local")
                                .setAction("Route Selected").setLabel("In " + selectedCity.getName()).build());
                        // Besides the analytics hit, logs a Facebook app event labelled with the
                        // selected city's name.
                        trackRouteView("In " + selectedCity.getName());

                        // The floating menu button is hidden while the fare panel is up and shown
                        // again when the panel is cancelled or the booking returns.
                        setFloatingMenuOpen(false);
                        showCarSelection(model);
                    }
                });
    }

    /**
     * Displays the fares of the selected package
     */
    private void showCarSelection(final SubPackage model) {
        // Sets the tracker's screen name, so later hits from this tracker also carry it until the
        // name is set again.
        tracker.setScreenName("View Local Package Car Selection Screen");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        fareCityNameView.setText(selectedCity.getName());
        // The string resource is formatted with the package name after a leading space, then
        // parsed as HTML so any markup in the resource is rendered.
        selectedPackageView.setText(Html.fromHtml(getResources().getString(
                R.string.local_package_selected_fare, " "
                        + model.getSubPackageName())));

        ArrayList<FareDetail> categories = model.getFares();
        final LocalPackageFareAdapter localPackageFareAdapter = new LocalPackageFareAdapter(
                getActivity(), categories);
        fareRecyclerView.setAdapter(localPackageFareAdapter);
        localPackageFareAdapter.setFareClickListener(new LocalPackageFareAdapter.FareClickListener() {
            @Override
            public void onFareClick(FareDetail fare) {
                if (isAdded()) {
                    String route = selectedCity.getName();
                    // The journey hour travels as a string extra, and the "" + concatenation below
                    // keeps it a string.
                    String journeyHour = String.valueOf(fare.getJourneyHour());

                    // Extras are keyed by these exact strings, so any reader of this intent must
                    // use the same keys.
                    Intent confirmIntent = new Intent(getActivity(),
                            LocalPackagesBookActivity.class);
                    confirmIntent.putExtra("routePickUpCityName", route);
                    // For these putExtra calls to compile, FareDetail and SubPackage must be
                    // Serializable or Parcelable.
                    confirmIntent.putExtra("fare_model", fare);
                    confirmIntent.putExtra("local_package_city_model", model);
                    confirmIntent.putExtra("pickupCityLat", "" + selectedCity.getLatitude());
                    confirmIntent.putExtra("pickupCityLong", "" + selectedCity.getLongitude());
                    confirmIntent.putExtra("journeyHour", "" + journeyHour);

                    tracker.set("&uid", customerId);
                    tracker.send(new HitBuilders.EventBuilder().setCategory(
                            "Local: Route Name")
                            .setAction("Car Selection").setLabel(fare.getCarType()).build());
                    tracker.send(new HitBuilders.EventBuilder().setCategory(customerId)
                            .setAction("On Local Package Car Selection Screen").setLabel(fare.getCarName()).build());

                    // A non-zero flow state makes onResume keep showing the dashboard progress
                    // when the user comes back from the booking screen.
                    AppState.bookingFlowState = 1;

                    // Request code 6 is the only code that onActivityResult handles.
                    startActivityForResult(confirmIntent, 6);
                }
            }
        });

        // The pickup button stays disabled while the fare panel is open. Cancel, a booking result,
        // showRoutes or hideLoading enable it again.
        pickupCityButton.setEnabled(false);
        fareDialogLayout.show(true);
        AppState.isPopupOpen = true;
        AppUtils.hideDashboardProgress(getActivity());
    }

    /**
     * Shows error dialog with the given error message
     */
    private void showError(String text) {
        // The pickup button is hidden while the error panel is up; hideErrorDialog restores it.
        // Both are skipped when the fragment is detached.
        if (isAdded()) {
            errorDialogLayout.setVisibility(View.VISIBLE);
            pickupCityButton.setVisibility(View.GONE);
            errorMessageView.setText(text);
        }
    }

    /**
     * Enables or disables all subviews of the given parent
     */
    private void setChildrenEnabled(ViewGroup v, boolean enabled) {
        // Walks the tree depth-first, so nested layouts are disabled or enabled along with their
        // direct children.
        for (int i = 0; i < v.getChildCount(); i++) {
            View child = v.getChildAt(i);
            child.setEnabled(enabled);

            if (child instanceof ViewGroup) {
                setChildrenEnabled((ViewGroup) child, enabled);
            }
        }
    }

    /**
     * Hides error dialog
     */
    private void hideErrorDialog() {
        if (isAdded()) {
            errorDialogLayout.setVisibility(View.GONE);
            pickupCityButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows loading dialog to notify user, about server call
     */
    private void showLoading() {
        // The progress helper needs an attached activity, so the call is skipped once the fragment
        // is detached.
        if (isAdded()) {
            pickupCityButton.setEnabled(false);
            AppUtils.showProgress(getActivity());
        }
    }

    /**
     * Hides loading dialog
     */
    private void hideLoading() {
        if (isAdded()) {
            // Always re-enables the pickup button, even if the fare panel had disabled it.
            pickupCityButton.setEnabled(true);
            AppUtils.hideProgress();
        }
    }

    /**
     * Closes floating menu which appears when user presses plus button of floating action menu
     */
    private void closeFloatingMenu() {
        if (floatingMenu != null) {
            if (floatingMenu.isOpened()) {
                // Closes without animation, right before another screen or tab takes over.
                floatingMenu.close(false);
            }
        }
    }

    /**
     * Closes the floating menu and shows or hides its menu button.
     */
    private void setFloatingMenuOpen(boolean isOpen) {
        // Any expanded menu is collapsed first. The flag then controls whether the round menu
        // button is shown or hidden, with animation; it does not expand the menu.
        if (floatingMenu != null) {
            if (floatingMenu.isOpened()) {
                floatingMenu.close(false);
            }

            if (isOpen) {
                floatingMenu.showMenu(true);
            } else {
                floatingMenu.hideMenu(true);
            }
        }
    }

    /**
     * Uses appEventsLogger, so it must not run before onCreateView has created the logger.
     */
    public void trackRouteView(String route) {
        Bundle eventParams = new Bundle();
        eventParams.putString("RouteName", route);
        appEventsLogger.logEvent("Local_RouteView", eventParams);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 6, the booking activity started from the fare panel, is handled; other
        // codes fall through.
        switch (requestCode) {
            case 6:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null && isAdded()) {
                        ConfirmBookingModel bookingModel = (ConfirmBookingModel) data.getExtras()
                                .getSerializable("confirmBookingModel");
                        // getInt returns 0 for a missing key, so a result without "home" counts as
                        // 0 and the confirmation screen is shown.
                        int paymentMode = data.getExtras().getInt("paymentmode");
                        int home = data.getExtras().getInt("home");
                        String rideFareStructure = data.getExtras().getString("ride_fare_structure");

                        // Returns the screen to the package-list state: button enabled, popup flag
                        // cleared, fare panel collapsed and floating menu button shown.
                        pickupCityButton.setEnabled(true);
                        AppState.isPopupOpen = false;
                        AppUtils.showDashboardProgress(appContext);
                        fareDialogLayout.collapse();

                        setFloatingMenuOpen(true);

                        FragmentActivity activity = getActivity();
                        // Wallet credits are refreshed only when the host is a DashBoardActivity.
                        if (activity instanceof DashBoardActivity) {
                            ((DashBoardActivity) activity).fetchWalletCredits();
                        }

                        if (home == 0) {
                            // Resetting the flow state makes onResume hide the dashboard progress
                            // while the confirmation screen is on top.
                            AppState.bookingFlowState = 0;

                            Bundle tripBundle = new Bundle();
                            tripBundle.putSerializable("confirmBookingModel", bookingModel);
                            tripBundle.putInt("paymentmode", paymentMode);
                            tripBundle.putString("ride_fare_structure", rideFareStructure);

                            LocalPackageBookConfirmFragment localPackageBookConfirmFragment = new LocalPackageBookConfirmFragment();
                            localPackageBookConfirmFragment.setArguments(tripBundle);

                            // The confirmation fragment is added on top of this one and pushed on
                            // the back stack, so Back returns here. commitAllowingStateLoss avoids
                            // the exception a plain commit throws when the activity's state has
                            // already been saved, which can be the case when a result is
                            // delivered.
                            getActivity().getSupportFragmentManager()
                                    .beginTransaction().add(R.id.container,
                                    localPackageBookConfirmFragment).addToBackStack(null)
                                    .commitAllowingStateLoss();
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_error_dialog_btn_try_again:
                if (isAdded()) {
                    // Hides the error panel and restarts background services before the city list
                    // is requested again; offline, the panel comes straight back with the
                    // connection message.
                    hideErrorDialog();

                    AppUtils.startBackgroundServices(getActivity());

                    if (cityPreferences.isConnected()) {
                        fetchCities();
                    } else {
                        showError("There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
                    }
                }

                break;

            case R.id.activity_error_dialog_btn_cancel:
                // Ends the whole app process, not just this screen.
                System.exit(0);
                break;

            case R.id.fragment_local_package_dashboard_btn_pickup_city:
                if (isAdded()) {
                    tracker.set("&uid", customerId);
                    tracker.send(new HitBuilders.EventBuilder().setCategory(customerId)
                            .setAction("On Book A Local Package Ride Screen").setLabel("Pressed Pickup Button").build());

                    // Tag 0 opens the picker: the search is cleared, the picker is enabled and
                    // shown, the package list is hidden, the floating button is hidden and the
                    // arrow points up. Tag 1 reverses each step, and each branch sets the other
                    // tag.
                    if ((Integer) v.getTag() == 0) {
                        setFloatingMenuOpen(false);

                        searchEditText.setText("");
                        setChildrenEnabled(pickupCityLayout, true);
                        pickupCityLayout.setVisibility(View.VISIBLE);
                        packageListLayout.setVisibility(View.GONE);
                        pickupCityButton.setEnabled(true);
                        AppState.isPopupOpen = false;
                        AppUtils.showDashboardProgress(appContext);
                        fareDialogLayout.collapse();
                        pickupCityButton.setTag(1);
                        pickupCityButton.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                R.drawable.arrow_up, 0);
                    } else {
                        setFloatingMenuOpen(true);

                        searchEditText.setText("");
                        pickupCityLayout.setVisibility(View.GONE);
                        setChildrenEnabled(pickupCityLayout, false);
                        packageListLayout.setVisibility(View.VISIBLE);
                        pickupCityButton.setEnabled(true);
                        AppState.isPopupOpen = false;
                        AppUtils.showDashboardProgress(appContext);
                        fareDialogLayout.collapse();
                        pickupCityButton.setTag(0);
                        pickupCityButton.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                R.drawable.arrow_down, 0);
                    }
                }
                break;

            case R.id.activity_error_dialog_btn_call_helpline:
                // ACTION_DIAL only fills the dialer with the configured support number, so no
                // call-phone permission is needed; an empty setting opens the dialer with an empty
                // number.
                String supportNumber = PrefsHelper.getString(appContext, "configuration_call_support", "");
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", supportNumber, null)));

                break;

            case R.id.local_package_fare_btn_cancel:
                if (isAdded()) {
                    tracker.set("&uid", customerId);
                    tracker.send(new HitBuilders.EventBuilder().setCategory(customerId)
                            .setAction("On Local Package Car Selection Screen").setLabel("Pressed Cancel Button").build());

                    setFloatingMenuOpen(true);

                    pickupCityButton.setEnabled(true);
                    AppState.isPopupOpen = false;
                    // Cancelling the fare panel sets the flow state to 1, as starting a booking
                    // does, so onResume keeps showing the dashboard progress.
                    AppState.bookingFlowState = 1;
                    AppUtils.showDashboardProgress(appContext);
                    // The fare panel is hidden here with animation, while the other paths collapse
                    // it.
                    fareDialogLayout.hide(true);
                }
                break;

            case R.id.pickup_city_edt_search:
                if (isAdded()) {
                    tracker.set("&uid", customerId);
                    tracker.send(new HitBuilders.EventBuilder().setCategory(customerId)
                            .setAction("On Book A Local Package Ride Screen").setLabel("Pressed Search Bar").build());
                }
                break;

            case R.id.pickup_city_img_clear_search:
                if (isAdded()) {
                    tracker.set("&uid", customerId);
                    tracker.send(new HitBuilders.EventBuilder().setCategory(customerId)
                            .setAction("On Book A Local Package Ride Screen").setLabel("Pressed Search Cancel Button").build());

                    // The searched word is read and logged before the field is emptied; swapping
                    // the steps would log an empty string.
                    tracker.set("&uid", customerId);
                    tracker.send(new HitBuilders.EventBuilder().setCategory(customerId)
                            .setAction("Local Package Searched Word").setLabel(searchEditText.getText().toString()).build());

                    searchEditText.setText("");
                    clearSearchImage.setVisibility(View.GONE);
                    AppUtils.hideKeyboard(getActivity());
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching to the container, as onCreateView requires; the
        // fragment manager attaches the returned view.
        rootView = inflater.inflate(R.layout.fragment_local_packages_dashboard, container, false);
        FontUtils.setCustomFont(rootView, getActivity().getAssets());

        // The typeface has to load before setupToolbar, which uses it for the title span.
        montserratTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Regular.otf");
        customerId = PrefsHelper.getString(getActivity(), "customer_id", "");
        appEventsLogger = AppEventsLogger.newLogger(getActivity());
        // The tracker must be set before setupToolbar, bindViews and the callbacks they register,
        // all of which send hits through it.
        tracker = MyApplication.getTracker();
        tracker.setScreenName("View Book A Local Package Ride Screen");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        appContext = getActivity();

        // The order matters: setupToolbar and bindViews resolve the views and helpers that
        // startLocationAndLoad and setupListeners then use.
        setupToolbar();
        bindViews();
        startLocationAndLoad();
        setupListeners();

        AppUtils.showDashboardProgress(appContext);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        appContext = getActivity();

        // A flow state of 0, set after a confirmed booking, hides the dashboard progress; any
        // other value shows it.
        if (AppState.bookingFlowState != 0) {
            AppUtils.showDashboardProgress(appContext);
        } else {
            AppUtils.hideDashboardProgress(appContext);
        }

        // A new Facebook logger is created bound to the current activity each time the fragment
        // resumes.
        appEventsLogger = AppEventsLogger.newLogger(getActivity());
    }
}
