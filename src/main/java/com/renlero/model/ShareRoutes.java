/*
 * Holds the shared-ride stops from JSON: sharePLSList becomes pickup sub-routes and shareDLSList
 * becomes drop sub-routes, each held in a nested static class. Both stop types carry an id, a
 * name, a Google Places address, and latitude and longitude as strings. Pickup stops add a start
 * time and drop stops an end time. Both lists stay null when their key is absent.
 */
package com.renlero.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ShareRoutes {
    @SerializedName("sharePLSList")
    private ArrayList<PickupSubRoute> pickupSubRoutes;

    @SerializedName("shareDLSList")
    private ArrayList<DropSubRoute> dropSubRoutes;

    public ArrayList<PickupSubRoute> getPickupSubRoutes() {
        return pickupSubRoutes;
    }

    public ArrayList<DropSubRoute> getDropSubRoutes() {
        return dropSubRoutes;
    }

    /**
     * This class reads the same plsSubRouteId, plsSubRouteName and plsSubRouteGooglePlacesAddress
     * keys as PickupSubRoute, so drop entries use the pls-prefixed names too.
     */
    public static class DropSubRoute {
        @SerializedName("plsSubRouteId")
        private int subRouteId;

        /**
         * The end time is kept as raw text, with no parsing or format check.
         */
        @SerializedName("endTime")
        private String endTime;

        @SerializedName("plsSubRouteName")
        private String subRouteName;

        @SerializedName("plsSubRouteGooglePlacesAddress")
        private String googlePlacesAddress;

        /**
         * Latitude and longitude stay as the JSON strings, so callers needing numbers must parse
         * them; a missing key leaves null.
         */
        @SerializedName("latitude")
        private String latitude;

        @SerializedName("longitude")
        private String longitude;

        public String getLatitude() {
            return latitude;
        }



        public String getLongitude() {
            return longitude;
        }





        public int getSubRouteId() {
            return subRouteId;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getSubRouteName() {
            return subRouteName;
        }

        public String getGooglePlacesAddress() {
            return googlePlacesAddress;
        }
    }

    public static class PickupSubRoute {
        @SerializedName("plsSubRouteId")
        private int subRouteId;

        /**
         * The start time is stored as raw text, like the drop stop's end time.
         */
        @SerializedName("startTime")
        private String startTime;

        @SerializedName("plsSubRouteName")
        private String subRouteName;

        @SerializedName("latitude")
        private String latitude;

        @SerializedName("longitude")
        private String longitude;

        /**
         * This field is package-private while the rest are private; outside the package it is
         * still read through getGooglePlacesAddress.
         */
        @SerializedName("plsSubRouteGooglePlacesAddress")
        String googlePlacesAddress;

        public String getLongitude() {
            return longitude;
        }


        public String getLatitude() {
            return latitude;
        }

        public String getGooglePlacesAddress() {
            return googlePlacesAddress;
        }

        public int getSubRouteId() {
            return subRouteId;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getSubRouteName() {
            return subRouteName;
        }
    }
}
