package com.renlero.activities;

import com.renlero.R;
import com.renlero.models.BookingModel;

/**
 * The booking form of an outstation trip, opened from SelectCarModelActivity with the car model
 * chosen and its fare worked out: the pickup address in the pickup city, the pickup date and time,
 * the passenger; booked and paid as a one-way ride is.
 */
public class OutstationBookRideActivity extends BookRideActivity {

    @Override
    protected void readTrip() {
        BookingModel booking = (BookingModel) getIntent().getSerializableExtra("confirmBookingModel");
        bookingSource = getIntent().getStringExtra("fromConfirmBooking");
        pickupCityName = getIntent().getStringExtra("routePickUpCityName");
        pickupCityLatitude = getIntent().getDoubleExtra("pickupLatitude", 0);
        pickupCityLongitude = getIntent().getDoubleExtra("pickuplongitude", 0);
        routeTitle = getString(R.string.outstation_route_title, pickupCityName, booking.getCalculatedAmount());
        carType = booking.getModelType();
        fareId = booking.getFareId();
        carTypeId = Integer.parseInt(booking.getModelId());
        routeId = Integer.parseInt(booking.getRouteId());
        fare = booking.getFinalAmount();
        hasDropAddress = false;
    }
}
