/*
 * Describes one city from JSON by id, name and coordinates. The coordinates come from cityLatitude
 * and cityLongitude into shorter-named double fields.
 */
package com.renlero.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class City4 implements Serializable {


    @SerializedName("cityId")
    private int cityId;

    @SerializedName("cityName")
    private String cityName;

    @SerializedName("cityLatitude")
    private double latitude;

    @SerializedName("cityLongitude")
    private double longitude;

    public int getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Returns the same cityName field as getCityName, giving it a second accessor name.
     */
    public String getName() {
        return cityName;
    }
}
