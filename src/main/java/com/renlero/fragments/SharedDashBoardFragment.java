/*
 * Drives a shared-cab booking screen. On creation it fetches pickup cities, picks the one matching
 * the user's stored city or the configured default, then loads and lists the drop cities reachable
 * from it. Choosing a drop city opens a sub-route activity for a result, and a successful result
 * with home set to zero pushes a booking confirmation fragment. A button tagged 0 or 1 switches
 * between the drop list and a searchable pickup list, and a floating menu jumps to other service
 * tabs. City and route lists pass through static AppState fields, and network failures swap the
 * pickup button for an error panel with retry, cancel and call-helpline actions.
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

import com.loopj.android.http.JsonHttpResponseHandler;
import com.facebook.appevents.AppEventsLogger;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.renlero.R;
import com.renlero.adapters.DropCityAdapter2;
import com.renlero.adapters.PickupCityAdapter3;
import com.renlero.activities.DashBoardActivity;
import com.renlero.activities.MyApplication;
import com.renlero.activities.ShareCabSubRouteActivity;
import com.renlero.activities.SubmitFeedBackActivity;
import com.renlero.model.City2;
import com.renlero.model.CityGroup;
import com.renlero.model.ConfirmBookingModel;
import com.renlero.model.RoutesResponse;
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
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Fragment that is also the click listener for its search field, clear-search icon, pickup button,
 * fare cancel icon and the three error-panel buttons, all dispatched by view id in onClick.
 */
public class SharedDashBoardFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = SharedDashBoardFragment.class.getSimpleName();
    /**
     * Static so the async handlers and the feedback check can read preferences and start
     * activities; it is reassigned to the current activity in initViews, onPause and onResume.
     */
    private static Context appContext;
    private FloatingActionMenu floatingMenu;

    private View rootView;
    /**
     * Read from preferences in onCreateView and attached to analytics events as the user id and,
     * in most events, as the category.
     */
    private String customerId = "";
    private Button pickupCityButton;
    private LinearLayout pickupCityLayout;
    private AppCompatEditText pickupCitySearch;
    private ImageView clearSearchButton;
    private RecyclerView pickupCityList;
    private LinearLayout dropCityLayout;
    private RecyclerView dropCityList;
    private TextView dropCityEmptyView;
    private AnimatingLinearLayout fareDialog;
    private TextView fareCityName;
    private TextView fareEstimateTime;
    private RecyclerView fareList;
    private LinearLayout errorDialog;
    private TextView errorMessage;
    private ConnectivityChecker connectionDetector;
    /**
     * Starts as an empty list but is replaced by the shared AppState.pickupCities list in
     * loadPickupCities; its size decides whether a route response is drawn.
     */
    private ArrayList<City2> pickupCities = new ArrayList<>();
    /**
     * City whose routes were last requested, set both by the automatic preselection and by taps in
     * the pickup list, and passed to showDropCities when routes arrive.
     */
    private City2 selectedPickupCity;
    private List<RoutesResponse.DropCity> dropCities = new ArrayList<>();
    private PickupCityAdapter3 pickupAdapter;
    private Tracker tracker;
    private OneWayApi apiClient;
    private Typeface typeface;
    AppEventsLogger eventLogger;

    /*Routes Api integration*/
    RoutesResponse routesResponse;

    public SharedDashBoardFragment() {
    }

    /**
     * Requests the drop cities for one pickup city id with the stored access token. Every failure
     * path hides the progress and shows the helpline error panel: a plain-text body, an HTTP
     * failure, a null body, a status other than 1 or a parsing exception. On status 1 the parsed
     * response is kept in routesResponse and AppState.dropCities. If the fragment is still
     * attached and pickup cities are loaded, the drop list for selectedPickupCity is then shown
     * and the pending-feedback check follows.
     */
    private void loadRoutes(final int cityId) {
        showProgress();
        final String accesstoken = PrefsHelper.getString(getActivity(), "accesstoken", "");

        apiClient.getOpenSharingCityList(cityId + "", accesstoken, new JsonHttpResponseHandler() {

            // A body that does not parse as JSON arrives in this overload and is treated as an
            // error.
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                hideProgress();
                showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String jsonObject, Throwable error) {
                super.onFailure(statusCode, headers, jsonObject, error);
                hideProgress();
                showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, t, errorResponse);
                hideProgress();
                showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
            }


            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    if (response != null) {
                        logDebug("fetchCityRoutesApi Result==>" + response.toString());

                        // optInt yields 0 when status is absent or not a number, so such a
                        // response falls into the error branch below.
                        int status = response.optInt("status");
                        if (status == 1) {
                            com.google.gson.Gson gsonBuilder = new com.google.gson.Gson();
                            routesResponse = gsonBuilder.fromJson(response.toString(), RoutesResponse.class);
                            AppState.dropCities = routesResponse.getDropCities();
                            // If the fragment was detached while the request ran, the parsed
                            // routes are still stored in AppState but nothing is drawn.
                            if (isAdded() && pickupCities.size() > 0) {
                                hideProgress();
                                // The user id and token read here feed the pending-feedback
                                // request that runs after the drop list is drawn.
                                String userId = PrefsHelper.getString(appContext, "user_id", "");
                                String accesstoken = PrefsHelper.getString(appContext, "accesstoken", "");
                                showDropCities(selectedPickupCity);
                                //check pending feedback
                                checkPendingFeedback(accesstoken, userId);
                            }
                        } else {
                            showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
                            hideProgress();
                        }

                    } else {
                        showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
                        hideProgress();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    logDebug(e.toString());
                    showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
                    hideProgress();
                }

            }
        });
    }

    /**
     * Walks the view tree depth first and sets the enabled flag on every descendant, but not on
     * viewGroup itself. It is paired with GONE when the pickup panel is hidden and called with
     * true before the panel is shown again.
     */
    private void setChildrenEnabled(ViewGroup viewGroup, boolean isEnabled) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            child.setEnabled(isEnabled);

            if (child instanceof ViewGroup) {
                setChildrenEnabled((ViewGroup) child, isEnabled);
            }
        }
    }

    /**
     * Replaces the pickup panel with the drop panel for the given pickup city. It resets the
     * pickup button to state 0 with a down arrow and the city's name, collapses the fare dialog,
     * and wires each drop row to open the sub-route screen. The adapter's list comes from
     * routesResponse, while emptiness is judged from AppState.dropCities; loadRoutes sets both
     * from the same response.
     */
    private void showDropCities(final City2 city) {
        dropCities = AppState.dropCities;
        final DropCityAdapter2 dropAdapter = new DropCityAdapter2(getActivity(), routesResponse.getDropCities());
        dropCityList.setAdapter(dropAdapter);

        pickupCityLayout.setVisibility(View.GONE);
        setChildrenEnabled(pickupCityLayout, false);

        dropCityLayout.setVisibility(View.VISIBLE);

        pickupCityButton.setEnabled(true);
        AppState.isFloatingMenuOpen = false;
        AppUtils.showDashboardProgress(getActivity());
        fareDialog.collapse();

        pickupCityButton.setTag(0);
        pickupCityButton.setText(city.getName());
        pickupCityButton.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                R.drawable.arrow_down, 0);

        // With no drop cities the list is hidden and a fixed message saying sharing cabs are not
        // offered takes its place.
        if (dropCities.size() > 0) {
            dropCityList.setVisibility(View.VISIBLE);
            dropCityEmptyView.setVisibility(View.GONE);
        } else {
            dropCityList.setVisibility(View.GONE);
            dropCityEmptyView.setText("");
            dropCityEmptyView.setText("Sorry, Currently we are not providing Sharing Cab in your city.");
            dropCityEmptyView.setVisibility(View.VISIBLE);
        }

        // The listener captures city, so a tap uses the pickup city passed in here even if
        // selectedPickupCity changes later.
        dropAdapter.setDropClickListener(new DropCityAdapter2.DropCityClickListener() {
            @Override
            public void onDropClick(RoutesResponse.DropCity dropCity) {

                toggleFloatingMenu(false);
                String cityId = String.valueOf(city.getCityId());

                // The extras carry the pickup id as a string, the drop id, and both city names for
                // the next screen.
                Intent subRoutes = new Intent(getActivity(), ShareCabSubRouteActivity.class);
                subRoutes.putExtra("pickupId", cityId);
                subRoutes.putExtra("dropId", dropCity.getId());
                subRoutes.putExtra("pickUpCity", city.getName());
                subRoutes.putExtra("dropCity", dropCity.getName());

                tracker.set("&uid", customerId);
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Shared")
                        .setAction("Route Selected")
                        .setLabel("From " + city.getName() + " To " + dropCity.getName())
                        .build());

                openRouteView("From " + city.getName() + " To " + dropCity.getName());
                // Marks the flow as mid-booking, so onResume calls showDashboardProgress rather
                // than hideDashboardProgress while this value stays 1.
                AppState.bookingStep = 1;
                // Request code 15 is the one onActivityResult checks for; results under any other
                // code are ignored there.
                startActivityForResult(subRoutes, 15);
            }
        });
    }

    /**
     * Closes an open menu without animation, then animates the menu button in or out. It does
     * nothing before initViews has found the menu.
     */
    private void toggleFloatingMenu(boolean shouldShow) {
        if (floatingMenu != null) {
            if (floatingMenu.isOpened())
                floatingMenu.close(false);

            if (shouldShow)
                floatingMenu.showMenu(true);
            else
                floatingMenu.hideMenu(true);
        }
    }

    /**
     * Styles the toolbar and applies the loaded typeface to the title, so typeface must be loaded
     * before this runs. The navigation icon toggles the activity's static drawer.
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.bg_color));
        SpannableStringBuilder title = new SpannableStringBuilder(getResources().getString(R.string.bottom_bar_sharing_cab));
        // The span runs from index 0 to the title length, so every character of the title uses the
        // custom typeface.
        title.setSpan(new CustomTypefaceSpan("", typeface), 0, title.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        toolbar.setTitle(title);
        toolbar.setTitleTextColor(ContextCompat.getColor(getActivity(), R.color.text_light_color));
        toolbar.setNavigationIcon(R.drawable.ic_drawer);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DashBoardActivity.drawerLayout.toggleMenu();
            }
        });
    }

    /**
     * Binds the shared AppState pickup list to a new adapter and wires row taps to load that
     * city's routes. It then selects the city whose name matches preSelectedCity, ignoring case,
     * and loads its routes when online. Offline, only a toast is shown and no city is selected.
     */
    private void loadPickupCities(final String preSelectedCity) {
        pickupCities.clear();
        pickupCities = AppState.pickupCities;
        pickupAdapter = new PickupCityAdapter3(getActivity(), pickupCities);
        pickupCityList.setAdapter(pickupAdapter);

        pickupAdapter.setListener(new PickupCityAdapter3.OnCityClickListener() {

            @Override
            public void onCityClick(City2 city) {
                // A tap shows the floating menu again and hides the clear icon. The pickup panel
                // itself is swapped for the drop panel only later, when showDropCities runs on a
                // successful route response.
                toggleFloatingMenu(true);
                clearSearchButton.setVisibility(View.GONE);
                selectedPickupCity = city;


                tracker.set("&uid", customerId);
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Shared")
                        .setAction("Pre-Selected : " + preSelectedCity)
                        .setLabel(city.getName())
                        .build());

                loadRoutes(city.getCityId());
            }
        });

        // Falls back to index 0 when no name matches. For cities named A, B and C and a
        // preselected name of b, the loop leaves position at 1; for an unmatched name it stays 0
        // and the first city is chosen. If several names match, the last one wins because the loop
        // never stops early.
        int position = 0;

        int i = 0;
        for (City2 city : pickupCities) {
            if (city.getName().equalsIgnoreCase(preSelectedCity))
                position = i;
            i++;
        }


        if (connectionDetector.isConnected()) {
            // An empty list skips the route request and leaves selectedPickupCity unchanged.
            if (!pickupCities.isEmpty()) {
                selectedPickupCity = pickupCities.get(position);
                loadRoutes(pickupCities.get(position).getCityId());
            }
        } else {
            AppUtils.showToast(getActivity(), "There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
        }
    }

    /**
     * Finds every view, gives the three lists their layout managers and dividers, hides and
     * disables the pickup panel, hides the error panel, and wires search, clicks and the floating
     * menu. The pickup button starts in state 0 showing the configured default city name until
     * showDropCities replaces it.
     */
    private void initViews() {
        appContext = getActivity();
        pickupCityButton = (Button) rootView.findViewById(R.id.fragment_dashboard_btn_pickup_city);
        // Tag 0 means the pickup panel is closed and a press opens it; tag 1 means it is open.
        // onClick unboxes this tag with an int cast, so it must always be set to an Integer.
        pickupCityButton.setTag(0);
        pickupCityButton.setText(PrefsHelper.getString(getActivity(), "configuration_default_city", ""));

        pickupCityLayout = (LinearLayout) rootView.findViewById(R.id.fragment_dashboard_ll_pickup_city);
        pickupCitySearch = (AppCompatEditText) rootView.findViewById(R.id.pickup_city_edt_search);
        clearSearchButton = (ImageView) rootView.findViewById(R.id.pickup_city_img_clear_search);
        pickupCityList = (RecyclerView) rootView.findViewById(R.id.pickup_city_recyclerView);
        pickupCityList.setLayoutManager(new LinearLayoutManager(getActivity()));
        pickupCityList.addItemDecoration(new DividerItemDecoration(getResources()));
        clearSearchButton.setVisibility(View.GONE);

        dropCityEmptyView = (TextView) rootView.findViewById(R.id.drop_city_tv_empty_view);
        dropCityLayout = (LinearLayout) rootView.findViewById(R.id.fragment_dashboard_ll_drop_city);
        dropCityList = (RecyclerView) rootView.findViewById(R.id.drop_city_recyclerview);
        dropCityList.setLayoutManager(new MyLinearLayoutManager(getActivity()));
        dropCityList.addItemDecoration(new DividerItemDecoration(getResources()));

        fareDialog = (AnimatingLinearLayout) rootView.findViewById(R.id.fragment_dashboard_ll_fare_dialog);
        fareCityName = (TextView) rootView.findViewById(R.id.dialog_fare_tv_city_name);
        fareEstimateTime = (TextView) rootView.findViewById(R.id.dialog_fare_tv_estimate_time);

        ImageView cancelButton = (ImageView) rootView.findViewById(R.id.dialog_fare_btn_cancel);
        fareList = (RecyclerView) rootView.findViewById(R.id.dialog_fare_recyclerview);

        errorDialog = (LinearLayout) rootView.findViewById(R.id.fragment_dashboard_ll_error_dialog);
        errorMessage = (TextView) rootView.findViewById(R.id.activity_error_dialog_tv_error_message);
        Button tryAgain = (Button) rootView.findViewById(R.id.activity_error_dialog_btn_try_again);
        Button cancel = (Button) rootView.findViewById(R.id.activity_error_dialog_btn_cancel);
        Button callHelpline = (Button) rootView.findViewById(R.id.activity_error_dialog_btn_call_helpline);

        // The fare list scrolls horizontally.
        FullyLinearLayoutManager horizontalLayoutManager = new FullyLinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        fareList.setLayoutManager(horizontalLayoutManager);

        // set visibility of list views
        pickupCityLayout.setVisibility(View.GONE);
        setChildrenEnabled(pickupCityLayout, false);

        errorDialog.setVisibility(View.GONE);

        // On each edit, filters the pickup adapter with the text lowercased in the default locale.
        // Empty text hides the clear icon and the keyboard; any other text shows the icon.
        pickupCitySearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {
                // Skips edits that reach the watcher after the fragment is detached, when
                // getActivity() would return null.
                if (isAdded()) {
                    String city_name = "" + pickupCitySearch.getText().toString().toLowerCase(Locale.getDefault());
                    if (city_name.length() > 0) {
                        if (clearSearchButton != null)
                            clearSearchButton.setVisibility(View.VISIBLE);
                    } else {
                        if (clearSearchButton != null)
                            clearSearchButton.setVisibility(View.GONE);
                        AppUtils.hideKeyboard(getActivity());
                    }
                    if (pickupAdapter != null)
                        pickupAdapter.filter(city_name);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
            }
        });

        // add click listeners
        cancelButton.setOnClickListener(this);
        // All these views share this fragment's onClick, which tells them apart by view id.
        pickupCityButton.setOnClickListener(this);
        pickupCitySearch.setOnClickListener(this);
        clearSearchButton.setOnClickListener(this);
        tryAgain.setOnClickListener(this);
        callHelpline.setOnClickListener(this);
        cancel.setOnClickListener(this);

        floatingMenu = (FloatingActionMenu) rootView.findViewById(R.id.fragment_dashboard_floating_menu);
        // Touching outside the open menu closes it.
        floatingMenu.setClosedOnTouchOutside(true);
        floatingMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                floatingMenu.toggle(true);
            }
        });
        // While the menu is open, the drawer's swipe gesture is off and
        // AppState.isFloatingMenuOpen is true. Closing the menu reverses both, calls
        // showDashboardProgress, and logs which button was pressed.
        floatingMenu.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
            @Override
            public void onMenuToggle(boolean opened) {
                if (opened) {
                    AppState.isFloatingMenuOpen = true;
                    DashBoardActivity.drawerLayout.setIsSlideMenuSwipe(false);

                    tracker.set("&uid", customerId);
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory(customerId)
                            .setAction("On Book A OneWay Ride Screen")
                            .setLabel("Pressed PLUS Button")
                            .build());
                } else {
                    AppState.isFloatingMenuOpen = false;
                    AppUtils.showDashboardProgress(getActivity());
                    DashBoardActivity.drawerLayout.setIsSlideMenuSwipe(true);

                    tracker.set("&uid", customerId);
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory(customerId)
                            .setAction("On Book A OneWay Ride Screen")
                            .setLabel("Pressed Cross Button")
                            .build());
                }
            }
        });

        // Closes the menu without animation and asks the host, if it is a DashBoardActivity, to
        // switch to service tab 2. The next listener does the same for tab 3.
        rootView.findViewById(R.id.fragment_dashboard_floating_button_local_package).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closeFloatingMenu();

                tracker.set("&uid", customerId);
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory(customerId)
                        .setAction("On Book A Sharing Cab Ride Screen")
                        .setLabel("Pressed Book A Local Package in Bottom Bar")
                        .build());

                FragmentActivity activityd = getActivity();
                if (activityd instanceof DashBoardActivity) {
                    ((DashBoardActivity) activityd).selectServiceTab(2);
                }
            }
        });

        rootView.findViewById(R.id.fragment_dashboard_floating_button_sdrt).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closeFloatingMenu();

                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory(customerId)
                        .setAction("On Book A Sharing Cab Ride Screen")
                        .setLabel("Pressed Book A SDRT in Bottom Bar")
                        .build());

                FragmentActivity activityD = getActivity();
                if (activityD instanceof DashBoardActivity) {
                    ((DashBoardActivity) activityD).selectServiceTab(3);
                }
            }
        });
    }

    /**
     * With location enabled, starts the service that updates coordinates and logs the city as a
     * location event. Otherwise it stores latitude and longitude as "0" and clears the stored
     * city, the same reset used when permission is missing.
     */
    private void updateUserLocation(String cityName) {
        if (AppUtils.isLocationEnabled(getActivity())) {
            Intent updateLocationServiceIntent = new Intent(getActivity(), UpdateUserLatLongService.class);
            getActivity().startService(updateLocationServiceIntent);

            tracker.set("&uid", customerId);
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory(customerId)
                    .setAction("User Location")
                    .setLabel(cityName)
                    .build());
        } else {
            PrefsHelper.putString(getActivity(), "user_lat", "0");
            PrefsHelper.putString(getActivity(), "user_long", "0");
            PrefsHelper.putString(getActivity(), "user_city", "");
        }
    }

    /**
     * Fetch all the cities from api.
     */
    private void fetchPickupCities() {
        // The progress shown here is not hidden on this request's success path; loadRoutes hides
        // it once routes arrive.
        showProgress();

        final String accesstoken = PrefsHelper.getString(getActivity(), "accesstoken", "");
        apiClient.fetchPickupCities(accesstoken, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                hideProgress();
                showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String jsonObject, Throwable error) {
                super.onFailure(statusCode, headers, jsonObject, error);
                hideProgress();
                showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, t, errorResponse);
                hideProgress();
                showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
            }


            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    if (response != null) {
                        logDebug("fetchPickupCityApi Result==>" + response.toString());

                        int status = response.optInt("status");
                        if (status == 1) {
                            com.google.gson.Gson gsonBuilder = new com.google.gson.Gson();
                            CityGroup cityResponse = gsonBuilder.fromJson(response.toString(), CityGroup.class);

                            if (isAdded()) {

                                // The city list is stored in AppState first because
                                // loadPickupCities reads it from there.
                                AppState.pickupCities = cityResponse.getCities();
                                String userCityName = PrefsHelper.getString(getActivity(), "user_city", "");

                                // An empty stored city, which the permission checks also produce,
                                // falls back to the configured default city name.
                                if (TextUtils.isEmpty(userCityName)) {
                                    String defaultCityName = PrefsHelper.getString(getActivity(),
                                            "configuration_default_city", "");
                                    userCityName = defaultCityName;

                                } else {
                                    // With permission, the location update runs. Without it the
                                    // stored location is reset, but userCityName still holds the
                                    // old value and is still used for the preselection below.
                                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                        updateUserLocation(userCityName);
                                    } else {
                                        PrefsHelper.putString(getActivity(), "user_lat", "0");
                                        PrefsHelper.putString(getActivity(), "user_long", "0");
                                        PrefsHelper.putString(getActivity(), "user_city", "");
                                    }

                                }
                                loadPickupCities(userCityName);
                            }


                        } else {
                            hideProgress();
                            showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
                        }
                    } else {
                        hideProgress();
                        showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");

                    }
                } catch (Exception e) {
                    hideProgress();
                    e.printStackTrace();
                    showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
                    // Unlike the route request, a parse error here also shows a toast with the
                    // exception text.
                    AppUtils.showToast(getActivity(), "Error " + e.toString());
                    logDebug(e.toString());
                }

            }
        });
    }

    /**
     * Logs under this class's simple name as the tag.
     */
    private void logDebug(String msg) {
        AppUtils.logMessage(TAG, msg);
    }

    /**
     * Disables the pickup button while a request runs so the panels cannot be toggled. This method
     * and the three helpers below do nothing once the fragment is detached.
     */
    private void showProgress() {
        if (isAdded()) {
            pickupCityButton.setEnabled(false);
            AppUtils.showProgress(getActivity());
        }
    }

    /**
     * The error panel takes the pickup button's place; hideError restores both.
     */
    private void showError(String errorMsg) {
        if (isAdded()) {
            errorDialog.setVisibility(View.VISIBLE);
            pickupCityButton.setVisibility(View.GONE);
            errorMessage.setText(errorMsg);
        }
    }

    private void hideProgress() {
        if (isAdded()) {
            pickupCityButton.setEnabled(true);
            AppUtils.hideProgress();
        }
    }

    private void hideError() {
        if (isAdded()) {
            errorDialog.setVisibility(View.GONE);
            pickupCityButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unlike toggleFloatingMenu, this leaves the menu button itself visible.
     */
    private void closeFloatingMenu() {
        if (floatingMenu != null) {
            if (floatingMenu.isOpened()) {
                floatingMenu.close(false);
            }
        }
    }


    /**
     * Handles the result of the sub-route screen opened with code 15. With RESULT_OK and data
     * present, it reads the booking model, payment mode, home flag and fare structure. It then
     * resets the pickup button and floating menu, hides the activity's static bottom view, and
     * asks a DashBoardActivity host to refresh wallet credits. A home value of 0, which getInt
     * also returns when the extra is absent, resets bookingStep and pushes a
     * ShareCabBookConfirmFragment carrying those values onto the back stack.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 15) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && isAdded()) {
                    ConfirmBookingModel confirmBookingModel = (ConfirmBookingModel)
                            data.getExtras().getSerializable("confirmBookingModel");

                    int modeNo = data.getExtras().getInt("paymentmode");
                    int home = data.getExtras().getInt("home");
                    String rideFareStructure = data.getExtras().getString("ride_fare_structure");

                    pickupCityButton.setEnabled(true);
                    AppState.isFloatingMenuOpen = false;

                    // Hiding the bottom view is wrapped so that an exception there does not stop
                    // the rest of the result handling.
                    try {
                        if (DashBoardActivity.bottomView != null)
                            DashBoardActivity.bottomView.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    fareDialog.collapse();
                    toggleFloatingMenu(true);

                    FragmentActivity d = getActivity();
                    if (d instanceof DashBoardActivity)
                        ((DashBoardActivity) d).fetchWalletCredits();

                    if (home == 0) {
                        AppState.bookingStep = 0;

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("confirmBookingModel", confirmBookingModel);
                        bundle.putInt("paymentmode", modeNo);
                        bundle.putString("ride_fare_structure", rideFareStructure);

                        Fragment fragment = new ShareCabBookConfirmFragment();
                        fragment.setArguments(bundle);

                        // The fragment is added over the container rather than replacing it.
                        // commitAllowingStateLoss lets the commit go through even after the
                        // activity state has been saved.
                        getActivity().getSupportFragmentManager().beginTransaction()
                                .add(R.id.container, fragment).addToBackStack(null)
                                .commitAllowingStateLoss();
                    }
                }
            }
        }
    }

    /**
     * Dispatches by view id. Search and clear taps log analytics; clear also logs the searched
     * text and empties the field, which fires the watcher and resets the filter. The pickup button
     * toggles between panels by its tag, and the fare cancel icon collapses the fare dialog and
     * sets bookingStep to 1. Try again re-runs the city fetch when online, cancel ends the
     * process, and call helpline opens the dialer with the configured support number.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.pickup_city_edt_search:
                if (isAdded()) {
                    tracker.set("&uid", customerId);
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory(customerId)
                            .setAction("On Book A Sharing Cab Ride Screen")
                            .setLabel("Pressed Search Bar")
                            .build());
                }
                break;

            case R.id.pickup_city_img_clear_search:
                if (isAdded()) {
                    tracker.set("&uid", customerId);
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory(customerId)
                            .setAction("On Book A Sharing Cab Ride Screen")
                            .setLabel("Pressed Search Cancel Button")
                            .build());

                    tracker.set("&uid", customerId);
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory(customerId)
                            .setAction("Sharing Cab Searched Word")
                            .setLabel(pickupCitySearch.getText().toString())
                            .build());

                    pickupCitySearch.setText("");
                    clearSearchButton.setVisibility(View.GONE);
                    AppUtils.hideKeyboard(getActivity());
                }
                break;

            case R.id.fragment_dashboard_btn_pickup_city:
                if (isAdded()) {
                    tracker.set("&uid", customerId);
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory(customerId)
                            .setAction("On Book A Sharing Cab Ride Screen")
                            .setLabel("Pressed Pickup Button")
                            .build());

                    // State 0 opens the pickup panel: menu hidden, search cleared, children
                    // enabled, drop panel hidden, up arrow, tag 1. State 1 reverses each step and
                    // sets tag 0.
                    int buttonState = (int) v.getTag();

                    if (buttonState == 0) {
                        toggleFloatingMenu(false);
                        pickupCitySearch.setText("");
                        setChildrenEnabled(pickupCityLayout, true);
                        pickupCityLayout.setVisibility(View.VISIBLE);
                        dropCityLayout.setVisibility(View.GONE);

                        pickupCityButton.setEnabled(true);
                        AppState.isFloatingMenuOpen = false;
                        AppUtils.showDashboardProgress(getActivity());
                        fareDialog.collapse();

                        pickupCityButton.setTag(1);
                        pickupCityButton.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                R.drawable.arrow_up, 0);
                    } else {

                        toggleFloatingMenu(true);
                        pickupCitySearch.setText("");
                        pickupCityLayout.setVisibility(View.GONE);
                        setChildrenEnabled(pickupCityLayout, false);
                        dropCityLayout.setVisibility(View.VISIBLE);
                        pickupCityButton.setEnabled(true);
                        AppState.isFloatingMenuOpen = false;
                        AppUtils.showDashboardProgress(getActivity());
                        fareDialog.collapse();

                        pickupCityButton.setTag(0);
                        pickupCityButton.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                R.drawable.arrow_down, 0);
                    }

                }
                break;

            case R.id.dialog_fare_btn_cancel:
                if (isAdded()) {
                    toggleFloatingMenu(true);

                    tracker.set("&uid", customerId);
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory(customerId)
                            .setAction("On OneWay Car Selection Screen")
                            .setLabel("Pressed Cancel Button")
                            .build());

                    pickupCityButton.setEnabled(true);
                    AppState.isFloatingMenuOpen = false;
                    AppState.bookingStep = 1;
                    AppUtils.showDashboardProgress(appContext);
                    fareDialog.collapse(true);
                }
                break;

            case R.id.activity_error_dialog_btn_try_again:
                if (isAdded()) {
                    hideError();
                    // Background services are restarted before the retry, and a retry while
                    // offline puts the connection message back in the error panel.
                    AppUtils.startBackgroundServices(getActivity());
                    if (connectionDetector.isConnected()) {
                        fetchPickupCities();
                    } else {
                        showError("There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
                    }
                }
                break;

            case R.id.activity_error_dialog_btn_cancel:
                System.exit(0);
                break;

            case R.id.activity_error_dialog_btn_call_helpline:
                String contactNum = PrefsHelper.getString(appContext, "configuration_call_support", "");
                // The number is passed as a tel URI, and ACTION_DIAL only prefills the dialer
                // without placing the call.
                Intent intent2 = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", contactNum, null));
                startActivity(intent2);
                break;

            default:
                break;
        }
    }


    /**
     * Creates the connectivity checker, API client and event logger first, since the fetch and the
     * click handlers use them. It then inflates the layout, applies fonts, loads the title
     * typeface that setupToolbar needs, reads the customer id, logs a screen view, and builds the
     * toolbar and views. Location is fetched by a service only if fine-location permission is
     * granted; otherwise the stored location is reset. The pickup-city fetch starts if online; if
     * not, the error panel shows the connection message.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        connectionDetector = new ConnectivityChecker(getActivity());
        apiClient = new OneWayApi(getActivity());
        eventLogger = AppEventsLogger.newLogger(getActivity());

        rootView = inflater.inflate(R.layout.fragment_sharedabash_boardragment, container, false);
        FontUtils.setCustomFont(rootView, getActivity().getAssets());
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Regular.otf");
        customerId = PrefsHelper.getString(getActivity(), "customer_id", "");

        // Enabling Google Analytics
        tracker = MyApplication.getTracker();
        tracker.setScreenName("View Book A Sharing Cab Ride Screen");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        setupToolbar();
        initViews();

        // Get user's location if permissions are granted already
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            Intent getUserCity = new Intent(getActivity(), FetchUserCityService.class);
            getActivity().startService(getUserCity);
        } else {
            PrefsHelper.putString(getActivity(), "user_lat", "0");
            PrefsHelper.putString(getActivity(), "user_long", "0");
            PrefsHelper.putString(getActivity(), "user_city", "");
        }

        if (connectionDetector.isConnected()) {
            fetchPickupCities();
        } else {
            showError("There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
        }

        // appContext was set by initViews above, so this call receives a context.
        AppUtils.showDashboardProgress(appContext);

        return rootView;
    }

    /**
     * Logs a shared route view event.
     */
    public void openRouteView(String routeName) {
        // The route label, for example "From A To B", is logged as the RouteName parameter of a
        // Shared_RouteView event.
        Bundle bundleRoute = new Bundle();
        bundleRoute.putString("RouteName", routeName);
        eventLogger.logEvent("Shared_RouteView", bundleRoute);
    }

    /**
     * callCheckPending feedback
     *
     * @param accesstoken
     * @param userId
     */
    public void checkPendingFeedback(String accesstoken, String userId) {
        // Asks the server whether the user owes feedback. On status 1 the pending id is saved as
        // book_id and the feedback screen starts with CLEAR_TASK and NEW_TASK, which clears the
        // current task. A failure or an unparsable body is ignored.
        apiClient.checkPendingFeedback(accesstoken, userId, new com.loopj.android.http.AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // The body is decoded with the platform default charset before JSON parsing.
                    String oldResponse = new String(responseBody);
                    JSONObject jsonObject = new JSONObject(oldResponse);
                    AppUtils.logMessage("callCheckPending feedback onSuccess response=>", "" + jsonObject.toString());

                    if (jsonObject != null) {
                        if (jsonObject.optInt("status") == 1) {
                            String bookId = jsonObject.optString("pending_feedback_id");
                            PrefsHelper.putString(appContext, "book_id", bookId);

                            Intent intent2 = new Intent(appContext, SubmitFeedBackActivity.class);
                            intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent2);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }

    /**
     * Refreshes the static context and calls showDashboardProgress when the screen is left.
     */
    @Override
    public void onPause() {
        super.onPause();
        appContext = getActivity();
        AppUtils.showDashboardProgress(getActivity());
    }

    /**
     * Creates a new event logger for the current activity, and bookingStep decides the dashboard
     * progress. It is 0 after a confirmation fragment was pushed, which hides the progress; any
     * other value shows it.
     */
    @Override
    public void onResume() {
        super.onResume();
        appContext = getActivity();
        eventLogger = AppEventsLogger.newLogger(getActivity());

        if (AppState.bookingStep == 0)
            AppUtils.hideDashboardProgress(appContext);
        else
            AppUtils.showDashboardProgress(appContext);
    }
}
