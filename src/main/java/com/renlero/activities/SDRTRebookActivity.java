package com.renlero.activities;

import com.renlero.R;

/**
 * Books a same day return ride again on the booking form, from the ride of its detail screen (extra
 * ride_detail_model): the same package, from the ride's pickup to its drop city and back.
 */
public class SDRTRebookActivity extends LocalPackageRebookActivity {

    @Override
    protected void readTrip() {
        super.readTrip();
        tripType = "3";
        bookingSource = "sdrt_rebook_ride";
        routeTitle = getString(R.string.sdrt_route_name, pickupCityName, dropCityName);
    }
}
