package com.renlero.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.renlero.R;
import com.renlero.model.Fare;
import com.renlero.model.RideDetails;
import com.renlero.model.Route;
import com.renlero.model.RoutesResponse2;
import com.renlero.utils.AppUtils;
import com.renlero.utils.PrefsHelper;

import java.text.DecimalFormat;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Books a one-way ride again on the booking form, from the ride of a detail screen (extra
 * ride_detail_model): the same trip (booktype 1, also to modify a ride) or its way back (booktype 2).
 * The ride's addresses are filled in; the route and the car's fare of today come from the pickup
 * city's route list, as the dashboard's fare sheet shows them.
 */
public class RebookOrReturnBookActivity extends BookRideActivity {

    private static final String TAG = RebookOrReturnBookActivity.class.getSimpleName();
    private int pickupCityId;

    @Override
    protected void readTrip() {
        RideDetails ride = (RideDetails) getIntent().getSerializableExtra("ride_detail_model");
        boolean isReturn = getIntent().getIntExtra("booktype", 1) == 2;
        bookingSource = "oneway_return_rebook_ride";
        carType = ride.getCarType();
        fareId = ride.getFareId();
        fare = ride.getBaseAmount() + ride.getServiceTax() + ride.getTollTaxAmount();
        pickupCityId = isReturn ? ride.getDropCityId() : ride.getPickupCityId();
        pickupCityName = isReturn ? ride.getDropCityName() : ride.getPickupCityName();
        dropCityName = isReturn ? ride.getPickupCityName() : ride.getDropCityName();
        pickupCityLatitude = isReturn ? ride.getDropCityLat() : ride.getPickupCityLat();
        pickupCityLongitude = isReturn ? ride.getDropCityLong() : ride.getPickupCityLong();
        dropCityLatitude = isReturn ? ride.getPickupCityLat() : ride.getDropCityLat();
        dropCityLongitude = isReturn ? ride.getPickupCityLong() : ride.getDropCityLong();
        pickupAddress = isReturn ? ride.getDropAddress() : ride.getPickupAddress();
        dropAddress = isReturn ? ride.getPickupAddress() : ride.getDropAddress();
        pickupLatitude = String.valueOf(pickupCityLatitude);
        pickupLongitude = String.valueOf(pickupCityLongitude);
        dropLatitude = String.valueOf(dropCityLatitude);
        dropLongitude = String.valueOf(dropCityLongitude);
        routeTitle = getString(R.string.route_from_to, pickupCityName, dropCityName);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.book_ride_tv_pickup_address)).setText(pickupAddress);
        ((TextView) findViewById(R.id.book_ride_tv_drop_address)).setText(dropAddress);
        fetchRouteFare();
    }

    /**
     * The route from the pickup city to the drop city and its fare of the ride's car; a route no
     * longer offered closes the form
     */
    private void fetchRouteFare() {
        AppUtils.showProgress(this);
        apiClient.fetchCityRoutes(String.valueOf(pickupCityId), PrefsHelper.getString(this, "accesstoken", ""), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                AppUtils.hideProgress();
                AppUtils.logMessage(TAG, "fetchCityRoutes " + response);
                if (response.optInt("status") == 1) {
                    RoutesResponse2 routes = new Gson().fromJson(response.toString(), RoutesResponse2.class);
                    for (Route route : routes.getRoutes()) {
                        for (Fare routeFare : route.getFares()) {
                            if (route.getDropCityName().equalsIgnoreCase(dropCityName) && routeFare.getCarType().equalsIgnoreCase(carType)) {
                                showRouteFare(route, routeFare);
                                return;
                            }
                        }
                    }
                }
                AppUtils.showToast(RebookOrReturnBookActivity.this, getString(R.string.error_route_not_offered, routeTitle));
                finish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                showLoadError();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showLoadError();
            }
        });
    }

    private void showLoadError() {
        AppUtils.hideProgress();
        AppUtils.showToast(this, getString(R.string.error_general));
        finish();
    }

    private void showRouteFare(Route route, Fare routeFare) {
        routeId = route.getRouteId();
        fareId = routeFare.getFareId();
        carTypeId = routeFare.getCarTypeId();
        carType = routeFare.getCarType();
        fare = routeFare.getPrice();
        ((TextView) findViewById(R.id.book_ride_tv_car)).setText(carType);
        ((TextView) findViewById(R.id.book_ride_tv_fare)).setText(getString(R.string.fare_price, new DecimalFormat("##,##,##0").format(fare)));
    }
}
