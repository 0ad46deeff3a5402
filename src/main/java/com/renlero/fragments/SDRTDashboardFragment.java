/*
 * Runs the same-day-return booking dashboard. It loads the pickup-city list from the server,
 * preselects a city and loads that city's routes, then opens a fare panel whose choice starts the
 * booking activity for a result. Each network callback writes its parsed lists into static
 * AppState fields, and populatePickupCities and showRoutes then read those fields and bind them to
 * adapters. The pickup button's Integer tag records whether the city picker is expanded (1) or the
 * route list is showing (0), while AppState.isOverlayOpen and AppState.sdrtDashboardState are
 * shared flags flipped as panels open and close. A failure at any step swaps the content for an
 * error panel whose buttons retry, dial a stored helpline number or end the process. Views must be
 * bound in initViews before data loading and listener wiring touch them.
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
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import com.loopj.android.http.JsonHttpResponseHandler;
import com.renlero.R;
import com.renlero.adapters.CityFilterAdapter;
import com.renlero.adapters.SameDayFareAdapter;
import com.renlero.adapters.SameDayRouteAdapter;
import com.renlero.activities.DashBoardActivity;
import com.renlero.activities.MyApplication;
import com.renlero.activities.SDRTBookRideActivity;
import com.renlero.model.ConfirmBookingModel;
import com.renlero.model.City4;
import com.renlero.model.DropCityPackage;
import com.renlero.model.DropPackageResponse;
import com.renlero.model.PickupCityResponse;
import com.renlero.model.SubPackageFare;
import com.renlero.services.FetchUserCityService;
import com.renlero.services.UpdateUserLatLongService;
import com.renlero.utils.AppState;
import com.renlero.utils.ConnectivityChecker;
import com.renlero.utils.CustomTypefaceSpan;
import com.payu.payuui.FontUtils;
import com.renlero.utils.OneWayApi;
import com.renlero.utils.AppUtils;
import com.renlero.utils.PrefsHelper;
import com.renlero.views.AnimatingLinearLayout;
import com.renlero.views.DividerItemDecoration;
import com.renlero.views.FullyLinearLayoutManager;
import com.renlero.views.MyLinearLayoutManager;

import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONObject;

public class SDRTDashboardFragment extends Fragment implements View.OnClickListener {

    /**
     * Tag passed to AppUtils.logMessage by logDebug so response dumps from both API calls share
     * one log tag.
     */
    private static final String logTag = SDRTDashboardFragment.class.getSimpleName();
    /**
     * Static, so it is shared across instances; it is assigned from getActivity() in onResume and
     * handed to the dashboard progress helpers.
     */
    private static Context appContext;
    private OneWayApi apiClient;
    private Button tryAgainButton;
    private Button cancelErrorButton;
    private Button helplineButton;
    private Button pickupCityButton;
    private LinearLayout pickupCityLayout;
    private AppCompatEditText searchEditText;
    private ImageView clearSearchButton;
    private RecyclerView pickupCityRecycler;
    private TextView emptyRouteView;
    private LinearLayout routeListLayout;
    private RecyclerView routeRecycler;
    private AnimatingLinearLayout fareDialogLayout;
    private TextView cityNameView;
    private TextView packageView;
    private ImageView fareCancelButton;
    private RecyclerView fareRecycler;
    private LinearLayout errorLayout;
    private TextView errorMessageView;
    private FloatingActionMenu floatingMenu;
    private CityFilterAdapter pickupCityAdapter;
    private ConnectivityChecker networkUtils;
    /**
     * Set when populatePickupCities preselects a city and again on each tapped city, before
     * loadRoutes runs; route and fare handlers read it for event labels and booking extras.
     */
    private City4 selectedPickupCity;
    private Tracker tracker;
    AppEventsLogger analytics;
    private View rootView;
    private Typeface typeface;
    /**
     * Repointed in populatePickupCities to the AppState.sdrtPickupCities list, so the field, the
     * adapter and AppState end up sharing one list object.
     */
    private ArrayList<City4> pickupCities = new ArrayList<>();
    /**
     * Repointed in showRoutes to AppState.sdrtRoutePackages; until then it is this empty list.
     */
    private ArrayList<DropCityPackage> routes = new ArrayList<>();
    /**
     * Read once in onCreateView and used as the uid and event category of the tracker events;
     * defaults to an empty string when the preference is absent.
     */
    private String customerId = "";

    /**
     * Handles the return from the booking activity that showFareSelection starts with request code
     * 9. On RESULT_OK with non-null data it resets the dashboard (pickup button enabled, overlay
     * flag cleared, fare panel reset, floating menu shown), asks the host activity to refresh
     * wallet credits and, when "home" is 0, stacks a confirmation fragment. Other request codes,
     * cancelled results and null data leave the screen as it is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // getExtras() must be non-null here; a missing "home" int reads as 0 from the
                    // Bundle, which selects the confirmation branch below.
                    ConfirmBookingModel confirmBookingModel = (ConfirmBookingModel) data.getExtras().getSerializable("confirmBookingModel");
                    int paymentMode = data.getExtras().getInt("paymentmode");
                    int isHome = data.getExtras().getInt("home");
                    String rideFareStructure = data.getExtras().getString("ride_fare_structure");

                    pickupCityButton.setEnabled(true);
                    AppState.isOverlayOpen = false;
                    AppUtils.showDashboardProgress(appContext);
                    fareDialogLayout.reset();
                    setFloatingMenuOpen(true);
                    // The instanceof check is false for a null activity or any other host, so the
                    // wallet refresh is simply skipped then.
                    FragmentActivity activity = getActivity();
                    if (activity instanceof DashBoardActivity) {
                        ((DashBoardActivity) activity).fetchWalletCredits();
                    }
                    // Only isHome 0 clears sdrtDashboardState and forwards the booking model,
                    // payment mode and fare structure to SDRTBookConfirmFragment; any other value
                    // keeps the dashboard on screen.
                    if (isHome == 0) {
                        AppState.sdrtDashboardState = 0;
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("confirmBookingModel", confirmBookingModel);
                        bundle.putInt("paymentmode", paymentMode);
                        bundle.putString("ride_fare_structure", rideFareStructure);

                        SDRTBookConfirmFragment oneWayBookConfirmFragment = new SDRTBookConfirmFragment();
                        oneWayBookConfirmFragment.setArguments(bundle);

                        // add rather than replace keeps the dashboard beneath, so Back returns to
                        // it; commitAllowingStateLoss is used because onActivityResult runs before
                        // onResume, when the activity state may already be saved.
                        getActivity().getSupportFragmentManager().beginTransaction()
                                .add(R.id.container,
                                        oneWayBookConfirmFragment).addToBackStack(null).commitAllowingStateLoss();
                    }
                }
            }
        }
    }

    /**
     * Inflates the layout, applies fonts, sets up analytics and records a screen view, then builds
     * the UI and starts loading data.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_sdrt_dashboard, container, false);
        FontUtils.setCustomFont(rootView, getActivity().getAssets());

        // Loaded before setupToolbar runs, because the toolbar title span needs this typeface.
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Regular.otf");

        customerId = PrefsHelper.getString(getActivity(), "customer_id", "");
        analytics = AppEventsLogger.newLogger(getActivity());
        // Obtain the shared Tracker instance.
        tracker = MyApplication.getTracker();
        tracker.setScreenName("View Book A SDRT Ride Screen");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Order matters: initViews creates networkUtils and binds every view, fetchInitialData
        // then uses them and may start a request, and setupListeners attaches handlers to the
        // bound views.
        setupToolbar();
        initViews();
        fetchInitialData();
        setupListeners();
        AppUtils.showDashboardProgress(appContext);
        return rootView;
    }

    /**
     * Refreshes the static context and Facebook logger each time the fragment resumes, then shows
     * the dashboard progress when sdrtDashboardState is non-zero and hides it when zero.
     */
    @Override
    public void onResume() {
        super.onResume();
        appContext = getActivity();
        analytics = AppEventsLogger.newLogger(getActivity());
        // Trace: after a fare is chosen the state is 1; if the booking activity returns with
        // isHome 0, onActivityResult sets it to 0 first, so this branch hides the progress.
        if (AppState.sdrtDashboardState != 0) {
            AppUtils.showDashboardProgress(appContext);
        } else {
            AppUtils.hideDashboardProgress(appContext);
        }
    }

    /**
     * Dispatches clicks for the views registered in setupListeners by id. Most branches check
     * isAdded so tracker and view work is skipped once the fragment is detached; the exit and
     * helpline branches have no such check.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_samedayreturn_dashboard_btn_pickup_city:
                if (isAdded()) {
                    tracker.set("&uid", customerId);
                    tracker.send(new HitBuilders.EventBuilder().setCategory(customerId).setAction("On Book A SDRT Ride Screen").setLabel("Pressed Pickup Button").build());
                    // The tag is an Integer set in initViews, so the cast unboxes it. Tag 0 means
                    // the route list is showing: this branch opens the picker, hides the floating
                    // menu and flips the arrow up, then sets tag 1.
                    if ((int) v.getTag() == 0) {
                        setFloatingMenuOpen(false);

                        // Clearing the text fires afterTextChanged, which resets the adapter
                        // filter so the full city list shows again.
                        searchEditText.setText("");
                        setChildrenEnabled(pickupCityLayout, true);
                        pickupCityLayout.setVisibility(View.VISIBLE);
                        routeListLayout.setVisibility(View.GONE);
                        pickupCityButton.setEnabled(true);
                        AppState.isOverlayOpen = false;
                        AppUtils.showDashboardProgress(appContext);
                        fareDialogLayout.reset();
                        pickupCityButton.setTag(1);
                        pickupCityButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up, 0);
                    } else {
                        setFloatingMenuOpen(true);

                        searchEditText.setText("");
                        pickupCityLayout.setVisibility(View.GONE);
                        setChildrenEnabled(pickupCityLayout, false);
                        routeListLayout.setVisibility(View.VISIBLE);
                        pickupCityButton.setEnabled(true);
                        AppState.isOverlayOpen = false;
                        AppUtils.showDashboardProgress(appContext);
                        fareDialogLayout.reset();
                        pickupCityButton.setTag(0);
                        pickupCityButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down, 0);
                    }
                }
                break;
            // Only records the tap on the search field; typing itself is handled by the
            // TextWatcher.
            case R.id.pickup_city_edt_search:
                if (isAdded()) {
                    tracker.set("&uid", customerId);
                    tracker.send(new HitBuilders.EventBuilder().setCategory(customerId).setAction("On Book A SDRT Ride Screen").setLabel("Pressed Search Bar").build());
                }
                break;
            // Closing the fare panel sets sdrtDashboardState to 1, restores the floating menu and
            // re-enables the pickup button that showFareSelection disabled, then hides the panel
            // with animation.
            case R.id.samedayreturn_fare_btn_cancel:
                if (isAdded()) {
                    tracker.set("&uid", customerId);
                    tracker.send(new HitBuilders.EventBuilder().setCategory(customerId).setAction("On SDRT Car Selection Screen").setLabel("Pressed Cancel Button").build());
                    setFloatingMenuOpen(true);

                    pickupCityButton.setEnabled(true);
                    AppState.isOverlayOpen = false;
                    AppState.sdrtDashboardState = 1;
                    AppUtils.showDashboardProgress(appContext);
                    fareDialogLayout.hide(true);
                }
                break;
            // Retry hides the error panel and restarts background services, then checks
            // connectivity again.
            case R.id.activity_error_dialog_btn_try_again:
                if (isAdded()) {
                    hideError();
                    AppUtils.startBackgroundServices(getActivity());
                    // Only the pickup list is refetched; routes reload afterwards through
                    // populatePickupCities.
                    if (networkUtils.isConnected()) {
                        fetchPickupCities();
                    } else {
                        showError("There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
                    }
                }
                break;

            // System.exit ends the whole process, not just this fragment.
            case R.id.activity_error_dialog_btn_cancel:
                System.exit(0);
                break;

            // ACTION_DIAL opens the dialer with the stored number filled in; the user still has to
            // place the call, so no call permission is needed.
            case R.id.activity_error_dialog_btn_call_helpline:
                String helplineNumber = PrefsHelper.getString(appContext, "configuration_call_support", "");
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", helplineNumber, null));
                startActivity(intent);
                break;
            case R.id.pickup_city_img_clear_search:
                if (isAdded()) {
                    tracker.set("&uid", customerId);
                    tracker.send(new HitBuilders.EventBuilder().setCategory(customerId).setAction("On Book A SDRT Ride Screen").setLabel("Pressed Search Cancel Button").build());
                    tracker.set("&uid", customerId);
                    // The search word is logged before the text is cleared, otherwise the label
                    // would be empty.
                    tracker.send(new HitBuilders.EventBuilder().setCategory(customerId).setAction("SDRT Searched Word").setLabel(searchEditText.getText().toString()).build());
                    // This also fires the TextWatcher, which refilters with an empty string and
                    // hides the keyboard.
                    searchEditText.setText("");
                    clearSearchButton.setVisibility(View.GONE);
                    AppUtils.hideKeyboard(getActivity());
                }
                break;

            default:
                break;
        }
    }

    /**
     * Colours the toolbar and sets a title whose span covers the whole string with the Montserrat
     * typeface. The navigation icon toggles the static drawer on DashBoardActivity, which must
     * already be set up when the icon is tapped.
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.bg_color));

        SpannableStringBuilder formattedTitle = new SpannableStringBuilder(getResources().getString(R.string.nav_drawer_same_day_return));
        formattedTitle.setSpan(new CustomTypefaceSpan("", typeface), 0, formattedTitle.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        toolbar.setTitle(formattedTitle);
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
     * Creates the connectivity checker and API client, binds every view field, and wires the
     * floating menu and its two shortcut buttons.
     */
    private void initViews() {
        networkUtils = new ConnectivityChecker(getActivity());
        apiClient = new OneWayApi(getActivity());

        pickupCityButton = (Button) rootView.findViewById(R.id.fragment_samedayreturn_dashboard_btn_pickup_city);
        // Starting tag 0 marks the picker as collapsed; the cast in onClick depends on a tag being
        // present.
        pickupCityButton.setTag(0);
        // Shows the configured default city until showRoutes replaces it with the city actually
        // selected.
        pickupCityButton.setText(PrefsHelper.getString(getActivity(), "configuration_default_city", ""));

        pickupCityLayout = (LinearLayout) rootView.findViewById(R.id.fragment_samedayreturn_dashboard_ll_pickup_city);
        searchEditText = (AppCompatEditText) rootView.findViewById(R.id.pickup_city_edt_search);
        clearSearchButton = (ImageView) rootView.findViewById(R.id.pickup_city_img_clear_search);
        pickupCityRecycler = (RecyclerView) rootView.findViewById(R.id.pickup_city_recyclerView);
        pickupCityRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        pickupCityRecycler.addItemDecoration(new DividerItemDecoration(getResources()));

        clearSearchButton.setVisibility(View.GONE);

        emptyRouteView = (TextView) rootView.findViewById(R.id.samedayreturn_tv_empty_view);
        routeListLayout = (LinearLayout) rootView.findViewById(R.id.fragment_samedayreturn_dashboard_ll_samedayreturnlist);
        routeRecycler = (RecyclerView) rootView.findViewById(R.id.samedayreturn_recyclerview);
        routeRecycler.setLayoutManager(new MyLinearLayoutManager(getActivity()));
        routeRecycler.addItemDecoration(new DividerItemDecoration(getResources()));

        fareDialogLayout = (AnimatingLinearLayout) rootView.findViewById(R.id.fragment_samedayreturn_dashboard_ll_fare_dialog);
        cityNameView = (TextView) rootView.findViewById(R.id.samedayreturn_fare_tv_city_name);
        packageView = (TextView) rootView.findViewById(R.id.samedayreturn_fare_tv_selected_package);
        fareCancelButton = (ImageView) rootView.findViewById(R.id.samedayreturn_fare_btn_cancel);
        fareRecycler = (RecyclerView) rootView.findViewById(R.id.samedayreturn_fare_recyclerview);

        errorLayout = (LinearLayout) rootView.findViewById(R.id.fragment_samedayreturn_dashboard_ll_error_dialog);
        errorMessageView = (TextView) rootView.findViewById(R.id.activity_error_dialog_tv_error_message);
        tryAgainButton = (Button) rootView.findViewById(R.id.activity_error_dialog_btn_try_again);
        helplineButton = (Button) rootView.findViewById(R.id.activity_error_dialog_btn_call_helpline);
        cancelErrorButton = (Button) rootView.findViewById(R.id.activity_error_dialog_btn_cancel);

        floatingMenu = (FloatingActionMenu) rootView.findViewById(R.id.fragment_samedayreturn_floating_menu);
        // Touching outside closes the expanded menu; the menu button toggles it with animation.
        floatingMenu.setClosedOnTouchOutside(true);
        floatingMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                floatingMenu.toggle(true);
            }
        });
        // While the menu is open the overlay flag is set and drawer swiping is turned off, so
        // swipes do not open the side menu under it; closing reverses both and shows the dashboard
        // progress.
        floatingMenu.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
            @Override
            public void onMenuToggle(boolean opened) {
                if (opened) {
                    AppState.isOverlayOpen = true;
                    DashBoardActivity.drawerLayout.setIsSlideMenuSwipe(false);
                    tracker.set("&uid", customerId);
                    tracker.send(new HitBuilders.EventBuilder().setCategory(customerId).setAction("On Book A SDRT Ride Screen").setLabel("Pressed PLUS Button").build());
                } else {
                    AppState.isOverlayOpen = false;
                    AppUtils.showDashboardProgress(appContext);
                    DashBoardActivity.drawerLayout.setIsSlideMenuSwipe(true);
                    tracker.set("&uid", customerId);
                    tracker.send(new HitBuilders.EventBuilder().setCategory(customerId).setAction("On Book A SDRT Ride Screen").setLabel("Pressed Cross Button").build());
                }
            }
        });
        // Each shortcut collapses the menu without animation and asks the host to switch tabs,
        // with 1 here and 2 below; what those indexes mean is decided by DashBoardActivity.
        rootView.findViewById(R.id.fragment_samedayreturn_floating_button_oneway).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeFloatingMenu();
                tracker.set("&uid", customerId);
                tracker.send(new HitBuilders.EventBuilder().setCategory(customerId).setAction("On Book A SDRT Ride Screen").setLabel("Pressed Book A OneWay Ride Button").build());
                FragmentActivity activity = getActivity();
                if (activity instanceof DashBoardActivity) {
                    ((DashBoardActivity) activity).selectServiceTab(1);
                }
            }
        });
        rootView.findViewById(R.id.fragment_samedayreturn_floating_button_local_package).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeFloatingMenu();
                tracker.set("&uid", customerId);
                tracker.send(new HitBuilders.EventBuilder().setCategory(customerId).setAction("On Book A SDRT Ride Screen").setLabel("Pressed Book A Local Package Button").build());
                FragmentActivity activity = getActivity();
                if (activity instanceof DashBoardActivity) {
                    ((DashBoardActivity) activity).selectServiceTab(2);
                }
            }
        });
    }

    private void logDebug(String message) {
        AppUtils.logMessage(logTag, message);
    }

    /**
     * Prepares the horizontal fare list and hides the picker and error panel, then either starts
     * city detection or resets the stored location, and finally fetches pickup cities or shows a
     * connectivity error.
     */
    private void fetchInitialData() {
        FullyLinearLayoutManager fareLayoutManager = new FullyLinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        fareRecycler.setLayoutManager(fareLayoutManager);

        pickupCityLayout.setVisibility(View.GONE);
        setChildrenEnabled(pickupCityLayout, false);
        errorLayout.setVisibility(View.GONE);


        // FetchUserCityService starts only with fine-location permission; without it the stored
        // latitude, longitude and city are reset to "0", "0" and empty.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            Intent service = new Intent(getActivity(), FetchUserCityService.class);
            getActivity().startService(service);
        } else {
            PrefsHelper.putString(getActivity(), "user_lat", "0");
            PrefsHelper.putString(getActivity(), "user_long", "0");
            PrefsHelper.putString(getActivity(), "user_city", "");
        }
        if (networkUtils.isConnected()) {
            fetchPickupCities();
        } else {
            showError("There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
        }
    }

    /**
     * Shows loading and requests the pickup-city list with the stored access token. The
     * string-success handler and both failure overloads hide loading and show the generic error;
     * the JSON-success handler parses the list when "status" is 1.
     */
    private void fetchPickupCities() {
        showLoading();
        String accessToken = PrefsHelper.getString(getActivity(), "accesstoken", "");
        // The fixed "3" is passed as given; loadRoutes sends the same value.
        apiClient.fetchSDRTPickupCityList("3", accessToken, new JsonHttpResponseHandler() {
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
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, final JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                hideLoading();
                showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, final JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Any exception while parsing or handling the response, including from Gson, ends
                // in the same generic error.
                try {
                    if (response != null) {
                        logDebug("fetchSDRTPickupCityListApi Result==>" + response.toString());
                        int serverReturnCode = response.optInt("status");
                        // optInt returns 0 when "status" is missing or not a number, so such
                        // responses take the error branch.
                        if (serverReturnCode == 1) {

                            // Gson maps the whole response onto PickupCityResponse, so its field
                            // names must match the JSON keys.
                            PickupCityResponse pickupCityResponse = new com.google.gson.Gson().fromJson(response.toString(), PickupCityResponse.class);

                            // The callback can arrive after the fragment is detached, when
                            // getActivity() would return null.
                            if (isAdded()) {
                                AppState.sdrtPickupCities = pickupCityResponse.getCities();
                                // The city found by location detection wins; when it is empty the
                                // configured default is used. Example: user_city empty and
                                // configuration_default_city "Pune" preselects Pune.
                                String defaultCity = PrefsHelper.getString(getActivity(), "user_city", "");
                                if (TextUtils.isEmpty(defaultCity)) {
                                    defaultCity = PrefsHelper.getString(getActivity(), "configuration_default_city", "");
                                } else {
                                    // Permission is checked again here; when it is missing the
                                    // stored location is reset, yet this run still preselects the
                                    // detected city name read above.
                                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                        updateUserLocation(defaultCity);
                                    } else {
                                        PrefsHelper.putString(getActivity(), "user_lat", "0");
                                        PrefsHelper.putString(getActivity(), "user_long", "0");
                                        PrefsHelper.putString(getActivity(), "user_city", "");
                                    }
                                }
                                // Note that loading is not hidden on this path; loadRoutes starts
                                // its own loading state and hides it when routes arrive.
                                populatePickupCities(defaultCity);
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
                    showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
                }
            }
        });
    }

    /**
     * Binds the pickup list to the filter adapter, sets a click handler that selects a city and
     * loads its routes, then preselects the city whose name matches the argument and loads its
     * routes.
     */
    private void populatePickupCities(final String pickupCityName) {
        // clear() empties the list the field held before (at first its own empty list, later the
        // previous AppState list) before the field is pointed at the current AppState list.
        pickupCities.clear();
        pickupCities = AppState.sdrtPickupCities;

        pickupCityAdapter = new CityFilterAdapter(getActivity(), pickupCities);
        pickupCityRecycler.setAdapter(pickupCityAdapter);
        pickupCityAdapter.setCityClickListener(new CityFilterAdapter.CityFilterClickListener() {
            @Override
            public void onCityClick(City4 city) {
                setFloatingMenuOpen(true);

                clearSearchButton.setVisibility(View.GONE);
                selectedPickupCity = city;

                tracker.set("&uid", customerId);
                // The action carries the preselected name captured when the list was populated,
                // the label the city actually tapped.
                tracker.send(new HitBuilders.EventBuilder().setCategory("SDRT").setAction("Pre-Selected : " + pickupCityName).setLabel(city.getName()).build());

                loadRoutes(city.getCityId());
            }
        });
        // A linear scan where the last case-insensitive match wins and no match leaves index 0.
        // Example: ["Delhi","Mumbai","Pune"] with "mumbai" gives 1; "Goa" gives 0, so Delhi is
        // chosen.
        int selectedIndex = 0;
        int pickupIndex = 0;
        for (City4 pickupCity : pickupCities) {
            if (pickupCity.getCityName().equalsIgnoreCase(pickupCityName)) {
                selectedIndex = pickupIndex;
            }
            pickupIndex++;
        }
        // Routes load automatically only when online and the list is non-empty; offline only a
        // toast appears and the picker can still be used.
        if (networkUtils.isConnected()) {
            if (!pickupCities.isEmpty()) {
                selectedPickupCity = pickupCities.get(selectedIndex);
                loadRoutes(pickupCities.get(selectedIndex).getCityId());
            }
        } else {
            AppUtils.showToast(getActivity(), "There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
        }
    }

    /**
     * Binds AppState.sdrtRoutePackages to a new route adapter, collapses the picker back to the
     * route list, resets the fare panel and labels the pickup button with the chosen city.
     */
    private void showRoutes(City4 pickupCity) {
        routes = AppState.sdrtRoutePackages;

        final SameDayRouteAdapter routeAdapter = new SameDayRouteAdapter(getActivity(), routes);
        routeRecycler.setAdapter(routeAdapter);

        pickupCityLayout.setVisibility(View.GONE);
        setChildrenEnabled(pickupCityLayout, false);
        routeListLayout.setVisibility(View.VISIBLE);
        pickupCityButton.setEnabled(true);
        AppState.isOverlayOpen = false;
        AppUtils.showDashboardProgress(appContext);
        fareDialogLayout.reset();
        // Tag 0 again, so the next tap on the pickup button opens the picker.
        pickupCityButton.setTag(0);
        pickupCityButton.setText(pickupCity.getCityName());
        pickupCityButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down, 0);

        // An empty route list hides the recycler and shows emptyRouteView instead.
        if (routes.size() > 0) {
            routeRecycler.setVisibility(View.VISIBLE);
            emptyRouteView.setVisibility(View.GONE);
        } else {
            routeRecycler.setVisibility(View.GONE);
            emptyRouteView.setVisibility(View.VISIBLE);
        }
        routeAdapter.notifyDataSetChanged();
        routeAdapter.setRouteClickListener(new SameDayRouteAdapter.RouteClickListener() {
            @Override
            public void onRouteClick(DropCityPackage route) {
                tracker.set("&uid", customerId);
                // selectedPickupCity is already set here, because both the preselection and a city
                // tap assign it before loadRoutes reaches showRoutes.
                tracker.send(new HitBuilders.EventBuilder().setCategory("SDRT").setAction("Route Selected").setLabel("From " + selectedPickupCity.getName() + " To " + route.getCityName()).build());

                tracker.send(new HitBuilders.EventBuilder().setCategory(customerId).setAction("On Book A SDRT Ride Screen").setLabel("Pressed Book Now Button").build());

                trackRouteView("From " + selectedPickupCity.getName() + " To " + route.getCityName());

                // The floating menu stays hidden while the fare panel is open; cancel or the
                // booking result shows it again.
                setFloatingMenuOpen(false);
                showFareSelection(route);
            }
        });
    }

    /**
     * Fills the fare panel header with the route, binds the route's fares to a new adapter, and
     * shows the panel while disabling the pickup button. Choosing a fare starts the booking
     * activity with request code 9, whose result comes back to onActivityResult.
     */
    private void showFareSelection(final DropCityPackage route) {
        tracker.setScreenName("View SDRT Car Selection Screen");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        cityNameView.setText(getResources().getString(R.string.same_day_return));
        // The from/to string resource takes the pickup city name and the route's drop city name as
        // its two format arguments.
        packageView.setText(getResources().getString(R.string.sdrt_route_from_to, selectedPickupCity.getCityName() + "", route.getDropCityName() + ""));

        ArrayList<SubPackageFare> subPackageFares = route.getFares();
        final SameDayFareAdapter fareAdapter = new SameDayFareAdapter(getActivity(), subPackageFares);
        fareRecycler.setAdapter(fareAdapter);
        fareAdapter.setFareClickListener(new SameDayFareAdapter.SameDayFareClickListener() {
            @Override
            public void onFareClick(SubPackageFare fare) {
                if (isAdded()) {
                    String routePickUpCityName = selectedPickupCity.getCityName();
                    Intent sdrtBookingActivity = new Intent(getActivity(), SDRTBookRideActivity.class);
                    sdrtBookingActivity.putExtra("routePickUpCityName", routePickUpCityName);
                    sdrtBookingActivity.putExtra("fare_model", fare);
                    sdrtBookingActivity.putExtra("same_day_return_model", route);
                    // Coordinates travel as strings, built by string concatenation.
                    sdrtBookingActivity.putExtra("pickupCityLat", selectedPickupCity.getLatitude() + "");
                    sdrtBookingActivity.putExtra("pickupCityLong", selectedPickupCity.getLongitude() + "");

                    tracker.set("&uid", customerId);
                    tracker.send(new HitBuilders.EventBuilder().setCategory("SDRT: Route Name").setAction("Car Selection").setLabel(fare.getCarName()).build());

                    tracker.send(new HitBuilders.EventBuilder().setCategory(customerId).setAction("On SDRT Car Selection Screen").setLabel(fare.getCarName()).build());
                    // Set before launching, so onResume after a cancelled booking shows the
                    // dashboard progress; onActivityResult resets it to 0 only for isHome 0.
                    AppState.sdrtDashboardState = 1;

                    startActivityForResult(sdrtBookingActivity, 9);
                }
            }
        });

        // Disabled so the picker cannot open over the fare panel; cancel, a booking result or
        // showRoutes enable it again.
        pickupCityButton.setEnabled(false);
        fareDialogLayout.show(true);
        AppState.isOverlayOpen = true;
        AppUtils.hideDashboardProgress(getActivity());
    }

    /**
     * The flag controls whether the menu button is visible, not whether the menu is expanded; an
     * expanded menu is first collapsed without animation. The null check covers calls made before
     * initViews binds the menu.
     */
    private void setFloatingMenuOpen(boolean shouldOpen) {
        if (floatingMenu != null) {
            if (floatingMenu.isOpened()) {
                floatingMenu.close(false);
            }
            if (shouldOpen) {
                floatingMenu.showMenu(true);
            } else {
                floatingMenu.hideMenu(true);
            }
        }
    }

    /**
     * Also hides the pickup button so only the error panel's actions remain; the isAdded check
     * matters because network callbacks call this.
     */
    private void showError(String message) {
        if (isAdded()) {
            errorLayout.setVisibility(View.VISIBLE);
            pickupCityButton.setVisibility(View.GONE);
            errorMessageView.setText(message);
        }
    }

    /**
     * Reverses showError, bringing the pickup button back.
     */
    private void hideError() {
        if (isAdded()) {
            errorLayout.setVisibility(View.GONE);
            pickupCityButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Wires live filtering of the pickup list to the search field and routes clicks on seven views
     * to onClick.
     */
    private void setupListeners() {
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

                    // The text is lowercased with the default locale before filtering. The clear
                    // button is shown only while there is text; empty text also hides the
                    // keyboard.
                    String text = searchEditText.getText().toString().toLowerCase(Locale.getDefault()) + "";
                    if (text.length() > 0) {
                        if (clearSearchButton != null) {
                            clearSearchButton.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (clearSearchButton != null) {
                            clearSearchButton.setVisibility(View.GONE);
                        }
                        AppUtils.hideKeyboard(getActivity());
                    }
                    // The adapter is null until the first successful pickup fetch, so typing
                    // earlier only toggles the clear button.
                    if (pickupCityAdapter != null) {
                        pickupCityAdapter.filterCities(text);
                    }
                }
            }
        });
        fareCancelButton.setOnClickListener(this);
        pickupCityButton.setOnClickListener(this);
        searchEditText.setOnClickListener(this);
        clearSearchButton.setOnClickListener(this);
        tryAgainButton.setOnClickListener(this);
        cancelErrorButton.setOnClickListener(this);
        helplineButton.setOnClickListener(this);
    }

    /**
     * Starts UpdateUserLatLongService and logs the detected city when location is enabled on the
     * device; otherwise the stored location is reset, as when permission is missing.
     */
    private void updateUserLocation(final String userLocation) {
        if (AppUtils.isLocationEnabled(getActivity())) {
            Intent service = new Intent(getActivity(), UpdateUserLatLongService.class);
            getActivity().startService(service);
            tracker.set("&uid", customerId);
            tracker.send(new HitBuilders.EventBuilder().setCategory(customerId).setAction("User Location").setLabel(userLocation).build());
        } else {
            PrefsHelper.putString(getActivity(), "user_lat", "0");
            PrefsHelper.putString(getActivity(), "user_long", "0");
            PrefsHelper.putString(getActivity(), "user_city", "");
        }
    }

    /**
     * Shows loading and requests the routes for one city, with the same handler pattern as
     * fetchPickupCities. On status 1 it stores the packages and car capacity in AppState and then
     * shows the routes.
     */
    private void loadRoutes(int cityId) {
        showLoading();

        String accessToken = PrefsHelper.getString(getActivity(), "accesstoken", "");
        // The int city id is sent as a string.
        apiClient.fetchSDRTCityRouteList("3", cityId + "", accessToken, new JsonHttpResponseHandler() {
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
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, final JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                hideLoading();
                showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, final JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    if (response != null) {
                        logDebug("fetchSDRTCityRouteListApi Result==>" + response.toString());

                        int serverReturnCode = response.optInt("status");
                        if (serverReturnCode == 1) {

                            // Gson maps the response onto DropPackageResponse, whose packages and
                            // cars are copied into AppState next.
                            DropPackageResponse dropCityPackageResponse = new com.google.gson.Gson().fromJson(response.toString(), DropPackageResponse.class);

                            // AppState is written before the isAdded check, so the data is kept
                            // even if the fragment has been detached.
                            AppState.sdrtRoutePackages = dropCityPackageResponse.getPackages();
                            AppState.carCapacity = dropCityPackageResponse.getCars();

                            if (isAdded()) {
                                // AppState already holds the new packages, so clearing here
                                // empties only the list the previous adapter was bound to (or the
                                // initial empty list), not the new data.
                                routes.clear();
                                // showRoutes runs only while the pickup list is non-empty, and
                                // loading is hidden only inside this branch.
                                if (pickupCities.size() > 0) {
                                    hideLoading();
                                    showRoutes(selectedPickupCity);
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
                    showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
                    hideLoading();
                }
            }
        });
    }

    /**
     * Disabling the pickup button stops the picker from toggling mid-request; hideLoading enables
     * it again. Both check isAdded because network callbacks call them.
     */
    private void showLoading() {
        if (isAdded()) {
            pickupCityButton.setEnabled(false);
            AppUtils.showProgress(getActivity());
        }
    }

    private void hideLoading() {
        if (isAdded()) {
            pickupCityButton.setEnabled(true);
            AppUtils.hideProgress();
        }
    }

    /**
     * Depth-first over the whole subtree; disabling the hidden picker keeps its search field and
     * list from taking input while it is gone.
     */
    private void setChildrenEnabled(ViewGroup layout, boolean flag) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            child.setEnabled(flag);
            if (child instanceof ViewGroup) {
                setChildrenEnabled((ViewGroup) child, flag);
            }
        }
    }

    /**
     * Unlike setFloatingMenuOpen, this only collapses an expanded menu and leaves the menu
     * button's visibility unchanged.
     */
    private void closeFloatingMenu() {
        if (floatingMenu != null) {
            if (floatingMenu.isOpened()) {
                floatingMenu.close(false);
            }
        }
    }

    /*
     * Logs the viewed route as an app event
     */
    public void trackRouteView(String routeName) {

        // The route name arrives as "From <pickup> To <drop>" and is sent under the key
        // "RouteName" with the SDRT_RouteView event, using the logger created in onCreateView and
        // refreshed in onResume.
        Bundle routeBundle = new Bundle();
        routeBundle.putString("RouteName", routeName);

        analytics.logEvent("SDRT_RouteView", routeBundle);
    }
}
