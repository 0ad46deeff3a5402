package com.renlero.models;

import com.renlero.model.City4;

/**
 * A pickup city with the pickup date chosen for a trip from it
 */
public class CityModel2 extends City4 {

    private String pickupDate;

    public String getPickupDate() {
        return pickupDate;
    }
}
