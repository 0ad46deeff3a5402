/*
 * Holds one per-car fare for a drop-city package: base amount, service tax, a journey distance in
 * kilometres and an extra-kilometre charge.
 */
package com.renlero.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SubPackageFare implements Serializable {


    @SerializedName("fareId")
    private int fareId;

    @SerializedName("carType")
    private String carType;

    @SerializedName("baseFareAmount")
    private double baseFareAmount;

    @SerializedName("serviceTax")
    private double serviceTax;

    /**
     * Unlike FareDetail this fare has journeyKilometer instead of journeyHour and no extra-hour
     * charge. Both ints accept only whole-number JSON values.
     */
    @SerializedName("journeyKilometer")
    private int journeyKilometer;

    @SerializedName("extraKilometerCharge")
    private int extraKilometerCharge;






    public int getFareId() {
        return fareId;

    }


    public String getCarType() {
        return carType;
    }

    public double getBaseFareAmount() {
        return baseFareAmount;
    }

    public double getServiceTax() {
        return serviceTax;
    }

    public int getExtraKilometerCharge() {
        return extraKilometerCharge;
    }

    /**
     * Returns the same carType as getCarType.
     */
    public String getCarName() {
        return carType;
    }


    public int getJourneyKilometer() {
        return journeyKilometer;
    }
}
