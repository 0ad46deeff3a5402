package com.renlero.activities;

import com.renlero.R;
import com.renlero.model.DropCityPackage;
import com.renlero.model.SubPackageFare;

/**
 * The booking form of a same day return ride, opened from the same day return tab's car choice: the
 * form of BookRideActivity from a pickup address in the pickup city to the route's drop city and back
 * the same day, in the chosen car. The ride has no drop address; it is booked as a ride (bookRide)
 * of trip type 3 on the car's fare of the route.
 */
public class SDRTBookRideActivity extends BookRideActivity {

    /**
     * The trip from the same day return tab's extras: the pickup city, the route and the chosen car's fare
     */
    @Override
    protected void readTrip() {
        SubPackageFare fareModel = (SubPackageFare) getIntent().getSerializableExtra("fare_model");
        DropCityPackage route = (DropCityPackage) getIntent().getSerializableExtra("same_day_return_model");
        tripType = "3";
        bookingSource = "sdrt_book_ride";
        hasDropAddress = false;
        pickupCityName = getIntent().getStringExtra("routePickUpCityName");
        pickupCityLatitude = Double.parseDouble(getIntent().getStringExtra("pickupCityLat"));
        pickupCityLongitude = Double.parseDouble(getIntent().getStringExtra("pickupCityLong"));
        fareId = fareModel.getFareId();
        carType = fareModel.getCarType();
        fare = fareModel.getBaseFareAmount() + fareModel.getServiceTax();
        routeId = route.getSubPackageId();
        dropCityName = route.getDropCityName();
        routeTitle = getString(R.string.sdrt_route_name, pickupCityName, dropCityName);
    }
}
