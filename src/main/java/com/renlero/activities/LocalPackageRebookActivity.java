package com.renlero.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.renlero.R;
import com.renlero.model.RideDetails;
import com.renlero.utils.PrefsHelper;

import java.util.TimeZone;

/**
 * Books a local package ride again on the booking form, from the ride of its detail screen (extra
 * ride_detail_model; journeyHour the package's hours): the same package and car, at the ride's
 * pickup address unless the rider sets another. A package ride has no drop address.
 */
public class LocalPackageRebookActivity extends BookRideActivity {

    protected int subPackageId;

    @Override
    protected void readTrip() {
        RideDetails ride = (RideDetails) getIntent().getSerializableExtra("ride_detail_model");
        tripType = "2";
        bookingSource = "local_package_rebook_ride";
        hasDropAddress = false;
        carType = ride.getCarType();
        fareId = ride.getFareId();
        subPackageId = ride.getPackageId();
        fare = ride.getBaseAmount() + ride.getServiceTax() + ride.getTollTaxAmount();
        pickupCityName = ride.getPickupCityName();
        dropCityName = ride.getDropCityName();
        pickupCityLatitude = ride.getPickupCityLat();
        pickupCityLongitude = ride.getPickupCityLong();
        pickupAddress = ride.getPickupAddress();
        pickupLatitude = String.valueOf(pickupCityLatitude);
        pickupLongitude = String.valueOf(pickupCityLongitude);
        routeTitle = getString(R.string.local_package_name, ride.getPackageName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.book_ride_tv_pickup_address)).setText(pickupAddress);
    }

    @Override
    protected void bookRide(AsyncHttpResponseHandler responseHandler) {
        apiClient.bookLocalPackageRide(PrefsHelper.getString(this, "user_id", ""), subPackageId, passengerName, passengerMobile,
                pickupDate, pickupTime, pickupAddress, pickupLatitude, pickupLongitude, TimeZone.getDefault().getID(), "2",
                tripType, PrefsHelper.getString(this, "accesstoken", ""), couponCode, responseHandler);
    }
}
