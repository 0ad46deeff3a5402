package com.renlero.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The fare of one car on a one-way route: base fare, GST and toll.
 */
public class Fare implements Serializable {

    @SerializedName("fareId")
    private int fareId;

    @SerializedName("carTypeId")
    private int carTypeId;

    @SerializedName("carType")
    private String carType;

    @SerializedName("price")
    private double price;

    public int getFareId() {
        return fareId;
    }

    public int getCarTypeId() {
        return carTypeId;
    }

    public String getCarType() {
        return carType;
    }

    public String getCarName() {
        return carType;
    }

    public double getPrice() {
        return price;
    }
}
