package com.renlero.activities;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.renlero.model.FareDetail;
import com.renlero.model.SubPackage;
import com.renlero.utils.PrefsHelper;

import java.util.TimeZone;

/**
 * The booking form of a local package, opened from the local packages tab's fare panel: the form
 * of BookRideActivity for the chosen package and car in the package's city, with no drop address.
 */
public class LocalPackagesBookActivity extends BookRideActivity {

    /**
     * The trip from the local packages tab's extras: the city, the package and the chosen car's fare
     */
    @Override
    protected void readTrip() {
        FareDetail fareModel = (FareDetail) getIntent().getSerializableExtra("fare_model");
        SubPackage subPackage = (SubPackage) getIntent().getSerializableExtra("local_package_city_model");
        tripType = "2";
        bookingSource = "local_package_book_ride";
        pickupCityName = getIntent().getStringExtra("routePickUpCityName");
        pickupCityLatitude = Double.parseDouble(getIntent().getStringExtra("pickupCityLat"));
        pickupCityLongitude = Double.parseDouble(getIntent().getStringExtra("pickupCityLong"));
        fareId = fareModel.getFareId();
        carType = fareModel.getCarType();
        fare = fareModel.getBaseFareAmount();
        routeId = subPackage.getSubPackageId();
        routeTitle = pickupCityName + " - " + subPackage.getSubPackageName();
        hasDropAddress = false;
    }

    /**
     * Books the package's chosen fare (its car) as the form holds it
     */
    @Override
    protected void bookRide(AsyncHttpResponseHandler responseHandler) {
        apiClient.bookLocalPackageRide(PrefsHelper.getString(this, "user_id", ""), fareId, passengerName, passengerMobile,
                pickupDate, pickupTime, pickupAddress, pickupLatitude, pickupLongitude, TimeZone.getDefault().getID(), "2",
                tripType, PrefsHelper.getString(this, "accesstoken", ""), couponCode, responseHandler);
    }
}
