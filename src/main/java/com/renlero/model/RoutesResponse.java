package com.renlero.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The share-cab destinations of a pickup city, each with its lowest fare per seat.
 */
public class RoutesResponse {

    @SerializedName("dropCities")
    private ArrayList<DropCity> dropCities;

    public ArrayList<DropCity> getDropCities() {
        return dropCities;
    }

    public static class DropCity {

        @SerializedName("dropCityId")
        private String id;

        @SerializedName("dropCityName")
        private String dropCityName;

        @SerializedName("perSeatFare")
        private String price;

        public String getId() {
            return id;
        }

        public String getName() {
            return dropCityName;
        }

        public String getDropCityName() {
            return dropCityName;
        }

        public String getPrice() {
            return price;
        }
    }
}
