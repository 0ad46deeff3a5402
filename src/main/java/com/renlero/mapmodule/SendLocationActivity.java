/*
 * Lets the user pick a pickup or drop point by panning a map, optionally adds a typed detail such
 * as a flat number, and returns the chosen address and coordinates to the caller. onCreate reads
 * the trip extras and saved addresses, builds the views, and requests the map; onMapReady then
 * centres the camera and registers the listeners. Each camera move after the first records the map
 * centre and resolves it to an address. It first checks the last reverse-geocode results held in
 * the static addressResults, and otherwise calls reverseGeocode on the web service. The Book Now
 * button returns the visible address text with selectedLatitude and selectedLongitude, while
 * tapping a saved address returns that entry at once.
 */
package com.renlero.mapmodule;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.CardView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.renlero.R;
import com.renlero.activities.DashBoardActivity;
import com.renlero.activities.MyApplication;
import com.renlero.models.GeocodeResponse;
import com.renlero.models.RecentBookingResponse;
import com.renlero.services.FetchUserCityService;
import com.renlero.utils.AppConstants;
import com.renlero.utils.AppUtils;
import com.payu.payuui.FontUtils;
import com.renlero.utils.ConnectivityChecker;
import com.renlero.utils.PrefsHelper;
import com.renlero.utils.ApiClient;
import com.wang.avi.AVLoadingIndicatorView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Serves as the map's ready, marker-drag and my-location callback and as the single click handler
 * for its buttons, so the onClick branches tell the views apart by reference.
 */
public class SendLocationActivity extends AppCompatActivity implements GoogleMap.OnMyLocationChangeListener, View.OnClickListener, OnMapReadyCallback, GoogleMap.OnMarkerDragListener {

    private static final String TAG = SendLocationActivity.class.getSimpleName();
    /**
     * Both are read from intent extras in onCreate and copied into every saved-address result;
     * being static, they stay on the class after the activity finishes.
     */
    private static String pickupCity = "", dropCity = "";
    /**
     * Holds pickupCity or dropCity, depending on sourceType, and is the city every geocoded result
     * must equal for the Book Now button to stay enabled.
     */
    private static String selectedCityName;
    private static RecentBookingResponse.SavedAddress selectedSavedAddress;
    /**
     * Holds the latest successful reverse-geocode results; onCameraChange scans it before making a
     * new network call, so a pan back to a known point needs no request.
     */
    private static List<GeocodeResponse.GeocodeResult> addressResults;
    private static AVLoadingIndicatorView addressLoader;
    private static String sourceType = "0";
    private static String tripMode = "0";
    private static String packageType = "";
    private static String tripType = "";
    /**
     * The current pair only tracks the map or device position, while the selected pair is what
     * Book Now returns, and reverseGeocode may reset it to the intent coordinates.
     */
    public Double currentLatitude;
    public Double currentLongitude;
    public Double selectedLatitude;
    public Double selectedLongitude;
    public Handler handler = new Handler();
    Boolean initialized = false;
    RelativeLayout contentLayout;
    private GoogleMap googleMap;
    private ApiClient apiClient;
    private Typeface montserratFont;
    /**
     * Gates onMyLocationChange so that only one fix passes while it is false; it starts out true.
     */
    private boolean locationReceived = true;
    private EditText searchEdit;
    private String currentCityName;
    private RecyclerView suggestionList;
    private ArrayList<AutocompletePrediction> predictions;
    private LinearLayout noResultLayout;
    private LinearLayout recentSearchLayout;
    private TextView recentSearchLabel;
    private LinearLayout searchViewLayout;
    private LinearLayout backButtonLayout;
    private LinearLayout pickupCancelSearch;
    private LinearLayout pickupAddressLayout;
    private LinearLayout errorDialogLayout;
    private LinearLayout mapLayout;
    private EditText pickupAddressEdit;
    private TextView errorMessageText;
    private TextView addressErrorText;
    private CardView headerCard;
    private LinearLayout mainLayout;
    private Button tryAgainButton;
    private Button callHelplineButton;
    private ImageView arrowImage;
    private Button bookNowButton;
    private TextView addressText;
    private Tracker tracker;
    private RecentBookingResponse recentSearches;
    private ConnectivityChecker networkChecker;
    /**
     * Set from the intent's address_lat and address_long; the camera opens here, and these are
     * restored into the selected pair when a geocoded point lies in another city.
     */
    private double addressLatitude = 0;
    private double addressLongitude = 0;
    private String routeCityName = "";
    private String pickupAddress = "";
    private String savedAddressesJson = "";
    private Boolean booleanFalse = false;
    /**
     * Starts false so that the first camera callback, which comes from the initial moveCamera,
     * skips the address lookup and only records the position.
     */
    private Boolean cameraMoved = booleanFalse;
    /**
     * Holds 0 while the saved-address list is collapsed and 1 while it is expanded, and is toggled
     * by taps on recentSearchLayout.
     */
    private int searchListExpanded = 0;

    static {
        // Lets AppCompat inflate vector drawables from resources, which the arrow backgrounds set
        // later depend on for older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Method to initialize views
     **/
    private void initViews() {
        // Finds the views, seeds the selected coordinates from the intent, and makes the address
        // line follow the search field; it must run after setContentView, and it requires the
        // launching intent to carry extras.
        FontUtils.setCustomFont(findViewById(R.id.activity_send_location_ll_main), this.getAssets());
        apiClient = new ApiClient(this);
        // A missing coordinate extra reads as 0.0, so the camera would then open at latitude 0,
        // longitude 0.
        addressLatitude = getIntent().getExtras().getDouble("address_lat");
        addressLongitude = getIntent().getExtras().getDouble("address_long");
        selectedLatitude = addressLatitude;
        selectedLongitude = addressLongitude;
        callHelplineButton = (Button) findViewById(R.id.activity_error_dialog_btn_call_helpline);
        backButtonLayout = (LinearLayout) findViewById(R.id.send_location_back_btn);
        bookNowButton = (Button) findViewById(R.id.btnSave);
        searchEdit = (EditText) findViewById(R.id.sead_location_edt_select_address);
        pickupAddressEdit = (EditText) findViewById(R.id.send_location_edt_pickup_address);
        arrowImage = (ImageView) findViewById(R.id.img_arrow);
        pickupAddressLayout = (LinearLayout) findViewById(R.id.pickup_address_layout);
        pickupCancelSearch = (LinearLayout) findViewById(R.id.send_location_img_pickup_cancel_search);
        noResultLayout = (LinearLayout) findViewById(R.id.no_result_found_msg);
        recentSearchLabel = (TextView) findViewById(R.id.tv_recent_search);
        headerCard = (CardView) findViewById(R.id.card_view_header);
        addressText = (TextView) findViewById(R.id.activity_sendlocation_address);
        addressLoader = (AVLoadingIndicatorView) findViewById(R.id.fetch_address);
        addressErrorText = (TextView) findViewById(R.id.activity_sendlocation_address_error);
        errorDialogLayout = (LinearLayout) findViewById(R.id.activity_send_location_ll_error_dialog);
        errorMessageText = (TextView) findViewById(R.id.activity_error_dialog_tv_error_message);
        tryAgainButton = (Button) findViewById(R.id.activity_error_dialog_btn_try_again);
        recentSearchLayout = (LinearLayout) findViewById(R.id.activity_sendlocation_recent_search);
        searchViewLayout = (LinearLayout) findViewById(R.id.layoutsearch_view);
        suggestionList = (RecyclerView) findViewById(R.id.list_search);
        // The saved-address list starts collapsed, which matches the initial arrow_down image and
        // searchListExpanded being 0.
        suggestionList.setVisibility(View.GONE);
        mapLayout = (LinearLayout) findViewById(R.id.mapview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        suggestionList.setLayoutManager(layoutManager);
        suggestionList.setItemAnimator(new DefaultItemAnimator());
        arrowImage.setBackground(getResources().getDrawable(R.drawable.arrow_down));
        // Rebuilds the shown address each time the user types, using the detail text plus
        // currentCityName. For example, "Flat 5" with "Central Market" gives "Flat 5, Central
        // Market", and a blank or all-space entry falls back to "Central Market" alone.
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                String enteredText = searchEdit.getText().toString();
                addressText.setText(enteredText + ", " + currentCityName);
                if (enteredText.trim().length() == 0) {
                    addressText.setText(currentCityName);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
            }
        });
        AppUtils.isGpsEnabled(this);
    }

    /**
     * Method to set up  map
     **/
    private void setupMap() {
        // Asks for the map asynchronously, so googleMap stays null until onMapReady. The
        // permission path runs only when neither fine nor coarse location is granted.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.activity_send_location_map);
        mapFragment.getMapAsync(this);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            checkPermissionAndLoad();
        }
    }

    /**
     * Method to set all Listeners
     **/
    private void setListeners() {
        // Needs googleMap to be non-null, which is why onMapReady calls this method rather than
        // onCreate.
        googleMap.setOnMyLocationChangeListener(this);
        tryAgainButton.setOnClickListener(this);
        callHelplineButton.setOnClickListener(this);
        addressText.setOnClickListener(this);
        pickupCancelSearch.setOnClickListener(this);
        pickupAddressLayout.setOnClickListener(this);
        backButtonLayout.setOnClickListener(this);
        bookNowButton.setOnClickListener(this);
        recentSearchLayout.setOnClickListener(this);
    }

    /**
     * Method to initialize enable my location
     **/
    private void enableMyLocation() {
        // Enables the blue dot and places the camera only when both fine and coarse permission are
        // granted; otherwise it does nothing and waits for onRequestPermissionsResult to call it
        // again.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            googleMap.setMyLocationEnabled(true);
            // Pads the map by 160 pixels at the bottom, against 30 on the other sides, so the
            // map's own controls and centre sit above the bottom of the screen.
            googleMap.setPadding(30, 30, 30, 160);
            LatLng latLng = new LatLng(addressLatitude, addressLongitude);
            // Zoom level 15 at the intent coordinates; this move produces the first camera
            // callback, which cameraMoved makes onCameraChange skip.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
            if (!networkChecker.isConnected()) {
                showErrorDialog("There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
            }
            // Finds a view by numeric id inside the map fragment's view, goes to its parent, and
            // from there takes a sibling by another numeric id; that view is then pinned
            // bottom-right as a 48dp square with 20-pixel margins.
            View locationButton = ((View) getSupportFragmentManager().findFragmentById(R.id.activity_send_location_map).getView().findViewById(Integer.parseInt("1")).getParent()).findViewById(Integer.parseInt("2"));
            int size = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(size, size);
            rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            rlp.setMargins(0, 0, 20, 20);
            locationButton.setLayoutParams(rlp);
            // Copies the device fix into the selected coordinates when the button is pressed.
            // Returning false leaves the default behaviour in place, which recentres the camera
            // and so triggers onCameraChange as well.
            googleMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
                @Override
                public boolean onMyLocationButtonClick() {
                    if (googleMap.getMyLocation() != null) {
                        final double currentLatitude = googleMap.getMyLocation().getLatitude();
                        final double currentLongitude = googleMap.getMyLocation().getLongitude();
                        updateLocation(currentLatitude, currentLongitude);
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Method to log debug messages
     **/
    private void logDebug(String msg) {
        AppUtils.logMessage("SendLocationActivity", msg);
    }

    /**
     * Method to initialize update location
     **/
    private void updateLocation(double latitude, double longitude) {
        // Writes the same point into both coordinate pairs, so any camera move, marker drag or
        // location fix replaces what Book Now would return.
        currentLatitude = latitude;
        currentLongitude = longitude;
        selectedLatitude = latitude;
        selectedLongitude = longitude;
    }

    /**
     * Method to check and fetch user city
     **/
    private void checkPermissionAndLoad() {
        // Runs only on API 23 and later, where runtime permissions exist. When permission is still
        // missing, the request goes out and the work repeats in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ensureLocationPermission()) {
                googleMap.clear();
                enableMyLocation();
                fetchUserCity();
            }
        }
    }

    /**
     * Starts FetchUserCityService only when GPS is on, the network is connected and a location is
     * available. When GPS and network are fine but no location is available, the stored user
     * position and city are reset to "0", "0" and an empty string.
     */
    private void fetchUserCity() {
        if (AppUtils.isGpsEnabled(this) && networkChecker.isConnected()) {
            if (AppUtils.isLocationAvailable(SendLocationActivity.this)) {
                Intent intentCurrentAddress = new Intent(SendLocationActivity.this, FetchUserCityService.class);
                startService(intentCurrentAddress);
            } else {
                PrefsHelper.putString(getApplicationContext(), "user_lat", "0");
                PrefsHelper.putString(getApplicationContext(), "user_long", "0");
                PrefsHelper.putString(getApplicationContext(), "user_city", "");
            }
        }
    }

    /**
     * Returns true only when fine location is already granted. In every other case it sends the
     * same request with code 0, which onRequestPermissionsResult handles, and returns false; the
     * first-time flag is cleared on the first such request.
     */
    private boolean ensureLocationPermission() {
        boolean firstTimeLocation = PrefsHelper.getBoolean(getApplicationContext(), "location_first_time", true);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        0);
            } else if (firstTimeLocation) {
                PrefsHelper.putBoolean(getApplicationContext(), "location_first_time", false);
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        0);
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        0);
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Undoes showErrorDialog by hiding the error panel, header, search views and pickup row and
     * showing the map and main layout, then reapplies the location setup.
     */
    private void showMapMode() {
        errorDialogLayout.setVisibility(View.GONE);
        headerCard.setVisibility(View.GONE);
        if (contentLayout != null) {
            contentLayout.setVisibility(View.GONE);
        }
        pickupAddressLayout.setVisibility(View.GONE);
        mapLayout.setVisibility(View.VISIBLE);
        searchViewLayout.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);
        enableMyLocation();
    }

    /**
     * Method to show error dialog
     **/
    private void showErrorDialog(String errorMessage) {
        // Hides any progress indicator and swaps the map and main layout for the error panel
        // carrying the given message; showMapMode reverses it.
        AppUtils.hideProgress();
        errorDialogLayout.setVisibility(View.VISIBLE);
        errorMessageText.setText(errorMessage);
        headerCard.setVisibility(View.GONE);
        mapLayout.setVisibility(View.GONE);
        mainLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes are handled the same way: a successful result with data is passed
        // straight back to this activity's caller and the screen closes, while any other result
        // leaves the screen open.
        if (requestCode == 111) {
            if (resultCode == RESULT_OK && data != null) {
                setResult(RESULT_OK, data);
                finish();
            }
        } else if (requestCode == 222) {
            if (resultCode == RESULT_OK && data != null) {
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Goes back to map mode first, then shows the error panel again at once if the device is
        // still offline.
        if (v == tryAgainButton) {
            showMapMode();
            AppUtils.hideKeyboard(this);
            if (networkChecker.isConnected()) {
                AppUtils.hideKeyboard(this);
                showMapMode();
            } else {
                showErrorDialog("There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
            }
        } else if (v == callHelplineButton) {
            String phoneTo = PrefsHelper.getString(this, "configuration_call_support", "");
            // ACTION_DIAL opens the dialler with the stored support number filled in, and the user
            // still has to place the call; with no stored number, the dialler opens empty.
            Intent mobilecallintent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phoneTo, null));
            startActivity(mobilecallintent);
        } else if (v == bookNowButton) {
            // The button proceeds when either the address line or the typed detail is non-blank.
            // The returned address is the address line text as shown, which already includes the
            // typed detail through the text watcher or the geocode handlers.
            pickupAddress = pickupAddress + searchEdit.getText().toString().trim();
            if (addressText.getText().toString().trim().length() > 0 ||
                    searchEdit.getText().toString().trim().length() > 0) {
                String finalAddress = addressText.getText().toString();
                String userInput = searchEdit.getText().toString().trim();
                Intent resultIntent = new Intent();
                resultIntent.putExtra("pickupDropAddress", finalAddress);
                resultIntent.putExtra("address_lat", selectedLatitude);
                resultIntent.putExtra("address_long", selectedLongitude);
                setResult(RESULT_OK, resultIntent);
                finish();
            } else {
                AppUtils.showToast(this, "Please Enter/Select address");
            }
        } else if (v == recentSearchLayout) {
            // Toggles the saved-address list and swaps the arrow image to match, keeping
            // searchListExpanded in step with what is visible.
            if (searchListExpanded == 0) {
                searchListExpanded = 1;
                suggestionList.setVisibility(View.VISIBLE);
                arrowImage.setBackground(getResources().getDrawable(R.drawable.arrow_up));
            } else {
                suggestionList.setVisibility(View.GONE);
                arrowImage.setBackground(getResources().getDrawable(R.drawable.arrow_down));
                searchListExpanded = 0;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_location);
        // Hides the dashboard's bottom navigation and floating button when those static views
        // exist; the catch covers the case where they have not been created.
        try {
            DashBoardActivity.bottomNavLayout.setVisibility(View.GONE);
            DashBoardActivity.floatingButtonLayout.setVisibility(View.GONE);
        } catch (NullPointerException exception) {
        }
        montserratFont = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Regular.otf");
        tracker = MyApplication.getTracker();
        tracker.setScreenName("View Select Location Screen");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        networkChecker = new ConnectivityChecker(getApplicationContext());
        predictions = new ArrayList<>();
        // The city, package and source extras are read before initViews so that setup and the
        // sourceType branch below can use them.
        pickupCity = getIntent().getStringExtra(AppConstants.EXTRA_PICKUP_CITY);
        dropCity = getIntent().getStringExtra(AppConstants.EXTRA_DROP_CITY);
        packageType = getIntent().getStringExtra(AppConstants.EXTRA_PACKAGE_TYPE);
        tripType = getIntent().getStringExtra("trip_type");
        routeCityName = getIntent().getExtras().getString("routePickUpDropCityName");
        currentCityName = routeCityName;
        sourceType = getIntent().getStringExtra(AppConstants.EXTRA_SOURCE_TYPE);
        mainLayout = (LinearLayout) findViewById(R.id.layout_main_view);
        initViews();
        setupMap();
        // Source type "1" reads the pickup saved-address store, and any other value reads the drop
        // store. An empty stored string hides the recent section and gives the adapter an empty
        // list; otherwise the parsed address list is used.
        if (sourceType.equals("1")) {
            savedAddressesJson = PrefsHelper.getString(this, AppConstants.PICKUP_ADDRESS_RESPONSE, "");
            recentSearches = new Gson().fromJson(savedAddressesJson, RecentBookingResponse.class);
            if (savedAddressesJson.length() <= 0) {
                recentSearchLayout.setVisibility(View.GONE);
                AppConstants.savedAddresses = new ArrayList<>();
            } else {
                recentSearchLayout.setVisibility(View.VISIBLE);
                AppConstants.savedAddresses = recentSearches.getAddressList();
            }
        } else {
            savedAddressesJson = PrefsHelper.getString(this, AppConstants.DROP_ADDRESS_RESPONSE, "");
            recentSearches = new Gson().fromJson(savedAddressesJson, RecentBookingResponse.class);
            if (savedAddressesJson.length() <= 0) {
                recentSearchLayout.setVisibility(View.GONE);
                AppConstants.savedAddresses = new ArrayList<>();
            } else {
                recentSearchLayout.setVisibility(View.VISIBLE);
                AppConstants.savedAddresses = recentSearches.getAddressList();
            }
        }
        // Chooses which city later geocode results must match; the hint and the starting address
        // line are the route city in both branches.
        if (sourceType.equalsIgnoreCase("1")) {
            selectedCityName = pickupCity;
            pickupAddressEdit.setHint("" + routeCityName);
            addressText.setText("" + routeCityName);
        } else {
            selectedCityName = dropCity;
            pickupAddressEdit.setHint("" + routeCityName);
            addressText.setText("" + routeCityName);
        }
        // The adapter keeps the list that AppConstants.savedAddresses holds at this moment, so a
        // later reassignment of that field does not change the adapter's list.
        AddressAdapter addressAdapter = new AddressAdapter(SendLocationActivity.this, AppConstants.savedAddresses);
        suggestionList.setAdapter(addressAdapter);
        addressAdapter.setItemClickListener(new OnAddressSelectedListener() {
            @Override
            public void onAddressSelected(final RecentBookingResponse.SavedAddress savedAddress) {
                searchViewLayout.setVisibility(View.GONE);
                mapLayout.setVisibility(View.VISIBLE);
                pickupAddressEdit.setVisibility(View.GONE);
                selectedSavedAddress = savedAddress;
                pickupAddress = savedAddress.getAddress();
                selectedLatitude = Double.parseDouble(savedAddress.getLatitude());
                selectedLongitude = Double.parseDouble(savedAddress.getLongitude());
                Intent intent = new Intent();
                intent.putExtra(AppConstants.EXTRA_RESULT_TYPE, "2");
                intent.putExtra(AppConstants.EXTRA_PICKUP_CITY, pickupCity);
                intent.putExtra(AppConstants.EXTRA_DROP_CITY, dropCity);
                intent.putExtra(AppConstants.EXTRA_TRIP_MODE, 2);
                intent.putExtra(AppConstants.EXTRA_FROM_SAVED, 1);
                intent.putExtra(AppConstants.EXTRA_SELECTED_ADDRESS, selectedSavedAddress.getAddress());
                intent.putExtra("address_lat", selectedSavedAddress.getLatitude());
                intent.putExtra("address_long", selectedSavedAddress.getLongitude());
                intent.putExtra(AppConstants.EXTRA_ADDRESS_MODE, 0);
                setResult(RESULT_OK, intent);
                // Clears the shared saved-address list once a choice is made, just before the
                // activity finishes.
                AppConstants.savedAddresses = null;
                AppUtils.hideProgress();
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns RESULT_CANCELED with an empty intent and finishes; the event is still
        // passed on to the superclass afterwards.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            setResult(RESULT_CANCELED, new Intent());
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // googleMap must be assigned before enableMyLocation and setListeners, because both call
        // methods on it.
        this.googleMap = map;
        map.setOnMarkerDragListener(this);
        enableMyLocation();
        setListeners();
        googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition camera) {
                // Every camera move, including the first, updates both coordinate pairs to the map
                // centre before any address lookup.
                updateLocation(camera.target.latitude, camera.target.longitude);
                Double centerLatitude = camera.target.latitude;
                Double centerLongitude = camera.target.longitude;
                Boolean addressFound = false;
                if (cameraMoved) {
                    if (addressResults != null) {
                        if (addressResults.size() > 0) {
                            // Rounds the centre to three decimals for matching. For example,
                            // 12.97159 becomes "12.972", so a cached result matches only if its
                            // latitude and longitude strings are exactly those rounded values.
                            DecimalFormat df = new DecimalFormat("##.###");
                            String latitude = String.format("%.3f", centerLatitude);
                            String longitude = String.format("%.3f", centerLongitude);
                            String enteredAddress = searchEdit.getText().toString().trim();
                            for (int i = 0; i < addressResults.size(); i++) {
                                if (addressResults.get(i).getLatitude().equals(latitude) && addressResults.get(i).getLongitude().equals(longitude)) {
                                    String address = addressResults.get(i).getAddress();
                                    addressFound = true;
                                    currentCityName = address;
                                    if (enteredAddress.length() > 0) {
                                        addressText.setText(enteredAddress + ", " + address);
                                    } else {
                                        addressText.setText(address);
                                    }
                                    String localeCity = addressResults.get(i).getCity();
                                    bookNowButton.setBackground(getResources().getDrawable(R.drawable.book_now_button_drawable));
                                    // A cached result with a city enables or disables Book Now
                                    // depending on whether that city equals selectedCityName; a
                                    // result without a city falls back to the route city name.
                                    if (localeCity != null && !localeCity.equals("")) {
                                        if (!selectedCityName.equals(localeCity)) {
                                            addressErrorText.setVisibility(View.VISIBLE);
                                            addressErrorText.setText("This location is in different city : " + addressResults.get(i).getCityName());
                                            addressErrorText.setTextColor(Color.RED);
                                            bookNowButton.setBackgroundColor(getResources().getColor(R.color.nine_nine_color));
                                            bookNowButton.setEnabled(false);
                                        } else {
                                            bookNowButton.setEnabled(true);
                                            bookNowButton.setBackground(getResources().getDrawable(R.drawable.book_now_button_drawable));
                                            addressErrorText.setVisibility(View.GONE);
                                        }
                                    } else {
                                        currentCityName = routeCityName;
                                        addressText.setText(routeCityName);
                                        if (enteredAddress.length() > 0) {
                                            addressText.setText(enteredAddress + ", " + routeCityName);
                                        } else {
                                            addressText.setText(routeCityName);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // With no cached match, the address line is cleared, Book Now is disabled, and
                    // the web service is asked; reverseGeocode's handlers re-enable the button or
                    // show an error.
                    if (!addressFound) {
                        try {
                            addressLoader.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        addressText.setText("");
                        bookNowButton.setEnabled(false);
                        addressText.setHint("Getting Address..");
                        reverseGeocode(String.valueOf(camera.target.latitude), String.valueOf(camera.target.longitude));
                    }
                }
                cameraMoved = true;
                Log.i("centerLat", String.valueOf(camera.target.latitude));
                Log.i("centerLong", String.valueOf(camera.target.longitude));
            }
        });
    }

    @Override
    public void onMarkerDrag(Marker marker) {
        updateLocation(marker.getPosition().latitude, marker.getPosition().longitude);
    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
        updateLocation(marker.getPosition().latitude, marker.getPosition().longitude);
    }

    @Override
    public void onMarkerDragStart(Marker marker) {
        updateLocation(marker.getPosition().latitude, marker.getPosition().longitude);
    }

    @Override
    public void onMyLocationChange(Location location) {
        // Accepts a single non-null fix while locationReceived is false, then closes the gate so
        // that later fixes do not move the selection.
        if (!locationReceived) {
            if (location != null) {
                locationReceived = true;
                updateLocation(location.getLatitude(), location.getLongitude());
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 0 matches ensureLocationPermission's request. It needs exactly one result, and that
        // result must be granted, before it redoes the map setup and the city fetch.
        if (requestCode == 0) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                googleMap.clear();
                enableMyLocation();
                fetchUserCity();
            } else {
                AppUtils.showToast(this, "Please give Location Permission");
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears any progress indicator left over from before the activity resumed.
        AppUtils.hideProgress();
    }

    /**
     * Reverse geocode location info from GPS to reverse geocoding web service
     */
    public void reverseGeocode(final String latitude, final String longitude) {
        // Sends the coordinates as strings together with the stored access token. The response
        // handlers update the address line, the Book Now state and the selected coordinates.
        final String accessToken = PrefsHelper.getString(SendLocationActivity.this, "accesstoken", "");
        apiClient.getAddressFromLatLong(latitude, longitude, accessToken, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                // On a network failure, the route city is shown, with the typed detail added if
                // there is any, and Book Now is enabled; the selected coordinates keep the camera
                // centre.
                addressLoader.setVisibility(View.GONE);
                String enteredAddress = searchEdit.getText().toString().trim();
                if (enteredAddress.length() > 0) {
                    addressText.setText(enteredAddress + ", " + routeCityName);
                } else {
                    addressText.setText(routeCityName);
                }
                currentCityName = routeCityName;
                bookNowButton.setEnabled(true);
                bookNowButton.setBackground(getResources().getDrawable(R.drawable.book_now_button_drawable));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                addressLoader.setVisibility(View.GONE);
                String responseStr = new String(binaryData);
                logDebug("getCustomerAddressFromLatLong response =" + responseStr);
                try {
                    JSONObject responseObj = new JSONObject(responseStr);
                    // Status 1 means success. Its first result decides the outcome, and the whole
                    // list is cached for onCameraChange; any other status shows the server's
                    // message and disables Book Now.
                    int status = responseObj.optInt("status");
                    if (status == 1) {
                        Gson gson = new Gson();
                        GeocodeResponse result = gson.fromJson(responseObj.toString(), GeocodeResponse.class);
                        addressResults = new ArrayList<GeocodeResponse.GeocodeResult>();
                        addressResults = result.getResults();
                        // If the result list is empty or missing, this throws, and the catch below
                        // re-enables Book Now without changing the address line.
                        String address = addressResults.get(0).getAddress();
                        String localeCity = addressResults.get(0).getCity();
                        final String enteredAddress = searchEdit.getText().toString().trim();
                        if (localeCity != null) {
                            if (!localeCity.equals("")) {
                                // A matching city accepts the point: the address is shown and
                                // added to pickupAddress, and the selected coordinates are parsed
                                // back from the request strings.
                                if (localeCity.equals(selectedCityName)) {
                                    bookNowButton.setEnabled(true);
                                    bookNowButton.setBackground(getResources().getDrawable(R.drawable.book_now_button_drawable));
                                    currentCityName = address;
                                    if (enteredAddress.length() > 0) {
                                        addressText.setText(enteredAddress + ", " + address);
                                    } else {
                                        addressText.setText(address);
                                    }
                                    addressErrorText.setVisibility(View.GONE);
                                    pickupAddress = pickupAddress + address;
                                    selectedLatitude = Double.parseDouble(latitude);
                                    selectedLongitude = Double.parseDouble(longitude);
                                } else {
                                    // A different city resets the selection to the intent
                                    // coordinates, so a disabled Book Now could not return the
                                    // rejected point anyway; if the result has no city name, the
                                    // point is accepted under the route city instead.
                                    selectedLatitude = addressLatitude;
                                    selectedLongitude = addressLongitude;
                                    String lCityName = addressResults.get(0).getCityName();
                                    if (lCityName != null) {
                                        addressErrorText.setText("This location is in different city : " + lCityName);
                                        addressErrorText.setVisibility(View.VISIBLE);
                                        bookNowButton.setEnabled(false);
                                        bookNowButton.setBackgroundColor(getResources().getColor(R.color.nine_nine_color));
                                    } else {
                                        bookNowButton.setEnabled(true);
                                        currentCityName = routeCityName;
                                        selectedLatitude = Double.parseDouble(latitude);
                                        selectedLongitude = Double.parseDouble(longitude);
                                        if (enteredAddress.length() > 0) {
                                            addressText.setText(enteredAddress + ", " + routeCityName);
                                        } else {
                                            addressText.setText(routeCityName);
                                        }
                                    }
                                }
                            } else {
                                // An empty city string is treated as acceptable: the point is kept
                                // and labelled with the route city.
                                bookNowButton.setEnabled(true);
                                bookNowButton.setBackground(getResources().getDrawable(R.drawable.book_now_button_drawable));
                                currentCityName = routeCityName;
                                addressErrorText.setVisibility(View.GONE);
                                selectedLatitude = Double.parseDouble(latitude);
                                selectedLongitude = Double.parseDouble(longitude);
                                if (enteredAddress.length() > 0) {
                                    addressText.setText(enteredAddress + ", " + routeCityName);
                                } else {
                                    addressText.setText(routeCityName);
                                }
                            }
                        } else {
                            // A null city is also accepted under the route city, in the same way
                            // as an empty one.
                            bookNowButton.setBackground(getResources().getDrawable(R.drawable.book_now_button_drawable));
                            bookNowButton.setEnabled(true);
                            selectedLatitude = Double.parseDouble(latitude);
                            selectedLongitude = Double.parseDouble(longitude);
                            if (enteredAddress.length() > 0) {
                                addressText.setText(enteredAddress + ", " + routeCityName);
                            } else {
                                addressText.setText(routeCityName);
                            }
                            currentCityName = routeCityName;
                            addressErrorText.setVisibility(View.GONE);
                        }
                    } else {
                        String errorMsg = responseObj.optString("message");
                        addressErrorText.setText(errorMsg);
                        addressErrorText.setVisibility(View.VISIBLE);
                        bookNowButton.setEnabled(false);
                        bookNowButton.setBackgroundColor(getResources().getColor(R.color.nine_nine_color));
                    }
                } catch (Exception e) {
                    // Any parse or lookup error leaves the address line as it was and re-enables
                    // Book Now, so the user is not stuck.
                    bookNowButton.setEnabled(true);
                    bookNowButton.setBackground(getResources().getDrawable(R.drawable.book_now_button_drawable));
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Interface definition for a callback to be invoked when an address is clicked
     **/
    public interface OnAddressSelectedListener {
        /**
         * Receives the tapped saved address; onCreate's implementation returns it as the activity
         * result.
         */
        void onAddressSelected(RecentBookingResponse.SavedAddress savedAddress);
    }

    /**
     * Shows the saved addresses as rows with a title and subtitle; as an inner class, it uses the
     * activity's network checker and error panel when a row is tapped.
     */
    public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.AddressViewHolder> {
        private final Context context;
        private final List<RecentBookingResponse.SavedAddress> addresses;
        private OnAddressSelectedListener itemClickListener;

        public AddressAdapter(Context context, List<RecentBookingResponse.SavedAddress> addres) {
            this.context = context;
            this.addresses = addres;
        }

        @Override
        public void onBindViewHolder(AddressViewHolder holder, int position) {
            // Splits at the first comma. For example, "12 Main St, Sector 4, Town" gives the title
            // "12 Main St" and the subtitle " Sector 4, Town", keeping the leading space. With no
            // comma, indexOf returns -1 and substring throws, so the whole address becomes the
            // title and the subtitle is hidden.
            final RecentBookingResponse.SavedAddress savedAddress = addresses.get(position);
            String address = savedAddress.getAddress();
            String finalAddress = address;
            try {
                finalAddress = address.substring(0, address.indexOf(","));
                String finalAddressSub = address.substring(address.indexOf(",") + 1, address.length());
                holder.titleText.setText(finalAddress);
                holder.subtitleText.setVisibility(View.VISIBLE);
                holder.subtitleText.setText(finalAddressSub);
            } catch (Exception exception) {
                exception.printStackTrace();
                holder.titleText.setText(address);
                holder.subtitleText.setVisibility(View.GONE);
            }
            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap is passed on only while online; offline, the activity's error panel is
                    // shown instead. Exceptions from the listener, including a listener that was
                    // never set, are caught and printed.
                    if (networkChecker.isConnected()) {
                        try {
                            itemClickListener.onAddressSelected(savedAddress);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        showErrorDialog("There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
                    }
                }
            });
        }

        @Override
        public AddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates each row without attaching it, because the RecyclerView attaches it itself,
            // and applies the custom font to the new row.
            View view = LayoutInflater.from(context).inflate(R.layout.row_address_layout, parent, false);
            FontUtils.setCustomFont(view, context.getAssets());
            return new AddressViewHolder(view);
        }

        public void setItemClickListener(OnAddressSelectedListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        @Override
        public int getItemCount() {
            // Requires a non-null list; onCreate always passes either the parsed list or a new
            // empty one.
            return addresses.size();
        }

        public class AddressViewHolder extends RecyclerView.ViewHolder {
            public final TextView titleText;
            public TextView subtitleText;
            public LinearLayout rowLayout;


            /**
             * Looks up the row's title, subtitle and clickable container once, so binding does no
             * view searches.
             */
            AddressViewHolder(View view) {
                super(view);
                titleText = (TextView) view.findViewById(R.id.row_txt_address);
                subtitleText = (TextView) view.findViewById(R.id.row_txt_sub_address);
                rowLayout = (LinearLayout) view.findViewById(R.id.layout_row_recycler);
            }
        }
    }
}
