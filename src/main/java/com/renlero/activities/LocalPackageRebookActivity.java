package com.renlero.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.renlero.R;
import com.renlero.model.RideDetails;

/**
 * Books a local package ride again on the local package's booking form, from the ride of its detail
 * screen (extra ride_detail_model; journeyHour the package's hours): the same package and car, at
 * the ride's pickup address unless the rider sets another.
 */
public class LocalPackageRebookActivity extends LocalPackagesBookActivity {

    @Override
    protected void readTrip() {
        RideDetails ride = (RideDetails) getIntent().getSerializableExtra("ride_detail_model");
        tripType = "2";
        bookingSource = "local_package_rebook_ride";
        pickupCityName = ride.getPickupCityName();
        pickupCityLatitude = ride.getPickupCityLat();
        pickupCityLongitude = ride.getPickupCityLong();
        fareId = ride.getFareId();
        carType = ride.getCarType();
        fare = ride.getBaseAmount();
        routeId = ride.getPackageId();
        routeTitle = pickupCityName + " - " + ride.getPackageName();
        hasDropAddress = false;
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
