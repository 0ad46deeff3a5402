/*
 * Holds one per-car fare read from JSON: base amount, service tax, journey hours, and charges for
 * extra hours and kilometres.
 */
package com.renlero.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FareDetail implements Serializable {

    @SerializedName("fareId")
    private int fareId;

    @SerializedName("carType")
    private String carType;

    @SerializedName("baseFareAmount")
    private double baseFareAmount;

    @SerializedName("serviceTax")
    private double serviceTax;

    @SerializedName("journeyHour")
    private int journeyHour;

    /**
     * The extra-hour and extra-kilometre charges are ints, so only whole-number JSON values fit
     * them; the base fare and tax are doubles.
     */
    @SerializedName("extraHourCharge")
    private int extraHourCharge;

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

    public int getExtraHourCharge() {
        return extraHourCharge;
    }

    /**
     * getCarName and getBaseFare return the same fields as getCarType and getBaseFareAmount, under
     * second names.
     */
    public String getCarName() {
        return carType;
    }

    public double getBaseFare() {
        return baseFareAmount;
    }

    public int getJourneyHour() {
        return journeyHour;
    }

    public int getExtraKilometerCharge() {
        return extraKilometerCharge;
    }
}
