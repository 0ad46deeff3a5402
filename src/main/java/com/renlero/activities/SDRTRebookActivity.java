package com.renlero.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.renlero.R;
import com.renlero.model.RideDetails;

/**
 * Books a same day return ride again on the same day return's booking form, from the ride of its
 * detail screen (extra ride_detail_model): the same route and car, from the ride's pickup address
 * unless the rider sets another, to the drop city and back.
 */
public class SDRTRebookActivity extends SDRTBookRideActivity {

    @Override
    protected void readTrip() {
        RideDetails ride = (RideDetails) getIntent().getSerializableExtra("ride_detail_model");
        tripType = "3";
        bookingSource = "sdrt_rebook_ride";
        hasDropAddress = false;
        pickupCityName = ride.getPickupCityName();
        pickupCityLatitude = ride.getPickupCityLat();
        pickupCityLongitude = ride.getPickupCityLong();
        fareId = ride.getFareId();
        carType = ride.getCarType();
        fare = ride.getBaseAmount() + ride.getServiceTax();
        routeId = ride.getPackageId();
        dropCityName = ride.getDropCityName();
        routeTitle = getString(R.string.sdrt_route_name, pickupCityName, dropCityName);
        pickupAddress = ride.getPickupAddress();
        pickupLatitude = String.valueOf(pickupCityLatitude);
        pickupLongitude = String.valueOf(pickupCityLongitude);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.book_ride_tv_pickup_address)).setText(pickupAddress);
    }
}
