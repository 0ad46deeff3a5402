package com.renlero.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The share-cab trips between two cities, each with its pickup and drop points.
 */
public class RouteResponse {

    @SerializedName("routes")
    private ArrayList<RouteItem> routes;

    public ArrayList<RouteItem> getRoutes() {
        return routes;
    }

    public static class RouteItem {

        @SerializedName("shareTripID")
        private String tripId;

        @SerializedName("pickupName")
        private String pickupName;

        @SerializedName("dropName")
        private String dropName;

        @SerializedName("time")
        private String time;

        @SerializedName("carType")
        private String carType;

        @SerializedName("pickupPoints")
        private ArrayList<PickupPoint> pickupPoints;

        @SerializedName("dropPoints")
        private ArrayList<DropPoint> dropPoints;

        public String getTripId() {
            return tripId;
        }

        public String getPickupName() {
            return pickupName;
        }

        public String getDropName() {
            return dropName;
        }

        public String getTime() {
            return time;
        }

        public String getCarType() {
            return carType;
        }

        public ArrayList<PickupPoint> getPickupPoints() {
            return pickupPoints;
        }

        public ArrayList<DropPoint> getDropPoints() {
            return dropPoints;
        }

        public static class PickupPoint extends PlaceName {
        }

        public static class DropPoint extends PlaceName {
        }
    }
}
