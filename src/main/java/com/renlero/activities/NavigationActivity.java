package com.renlero.activities;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.payu.payuui.FontUtils;
import com.renlero.R;
import com.renlero.utils.AppUtils;
import com.renlero.utils.OneWayApi;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Tracks the driver of a ride (extra bookId) on the map: the map, with the driver's pin at its
 * centre, follows where the server says the driver is, asked again every few seconds while shown.
 */
public class NavigationActivity extends AppCompatActivity implements OnMapReadyCallback {

    private static final String TAG = NavigationActivity.class.getSimpleName();
    private static final long REFRESH_INTERVAL = 5000L;
    private static final float DRIVER_ZOOM = 15f;

    private final Handler handler = new Handler();
    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            fetchDriverLocation();
        }
    };
    private GoogleMap map;
    private OneWayApi apiClient;
    private String bookId = "";
    private TextView driverStatusText;
    private boolean paused;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
        FontUtils.setCustomFont(findViewById(R.id.activity_navigation_main), getAssets());
        bookId = getIntent().getStringExtra("bookId");
        apiClient = new OneWayApi(this);
        driverStatusText = (TextView) findViewById(R.id.activity_navigation_tv_driver_status);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.btn_track_driver);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.activity_navigation_map)).getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        fetchDriverLocation();
    }

    private void fetchDriverLocation() {
        handler.removeCallbacks(refreshTask);
        apiClient.driverLocationApi(bookId, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                AppUtils.logMessage(TAG, "driverLocationApi Result==>" + response);
                if (response.optInt("status") == 1) {
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(
                            new LatLng(response.optDouble("latitude"), response.optDouble("longitude")), DRIVER_ZOOM));
                    driverStatusText.setText(getString(R.string.driver_status, response.optString("driverName"), response.optString("rideStatus").trim()));
                } else {
                    driverStatusText.setText(response.optString("message"));
                }
                if (!paused) {
                    handler.postDelayed(refreshTask, REFRESH_INTERVAL);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                showError();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showError();
            }
        });
    }

    private void showError() {
        driverStatusText.setText("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
        if (!paused) {
            handler.postDelayed(refreshTask, REFRESH_INTERVAL);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        if (map != null) {
            fetchDriverLocation();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        handler.removeCallbacks(refreshTask);
    }
}
