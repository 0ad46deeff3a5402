package com.renlero.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A one-way route from the pickup city to a drop city, with the fare of each car on it.
 */
public class Route implements Serializable {

    @SerializedName("routeId")
    private int routeId;

    @SerializedName("routeName")
    private String routeName;

    @SerializedName("dropCityName")
    private String dropCityName;

    @SerializedName("dropCityLatitude")
    private double dropCityLatitude;

    @SerializedName("dropCityLongitude")
    private double dropCityLongitude;

    @SerializedName("estimatedTime")
    private String estimatedTime;

    @SerializedName("fares")
    private ArrayList<Fare> fares;

    public int getRouteId() {
        return routeId;
    }

    public String getRouteName() {
        return routeName;
    }

    public String getDropCityName() {
        return dropCityName;
    }

    public String getCityName() {
        return dropCityName;
    }

    public double getDropCityLatitude() {
        return dropCityLatitude;
    }

    public double getDropCityLongitude() {
        return dropCityLongitude;
    }

    public String getEstimatedTime() {
        return estimatedTime;
    }

    public ArrayList<Fare> getFares() {
        return fares;
    }
}
