package com.renlero.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The one-way routes of a pickup city with their fares, and how many persons and bags each car takes.
 */
public class RoutesResponse2 {

    @SerializedName("routes")
    private ArrayList<Route> routes;

    @SerializedName("routeDetails")
    private CarCapacities routeDetails;

    public ArrayList<Route> getRoutes() {
        return routes;
    }

    public CarCapacities getRouteDetails() {
        return routeDetails;
    }
}
