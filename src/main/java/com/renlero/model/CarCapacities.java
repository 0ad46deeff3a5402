package com.renlero.model;

import com.google.gson.annotations.SerializedName;

/**
 * How many persons and bags a hatchback, a sedan and an SUV take.
 */
public class CarCapacities {

    @SerializedName("hatchback")
    private PassengerCapacity hatchback;

    @SerializedName("sedan")
    private PassengerCapacity sedan;

    @SerializedName("suv")
    private PassengerCapacity suv;

    public PassengerCapacity getHatchback() {
        return hatchback;
    }

    public PassengerCapacity getSedan() {
        return sedan;
    }

    public PassengerCapacity getSuv() {
        return suv;
    }
}
