package com.renlero.models;

import java.util.ArrayList;

/**
 * The cars of one kind in a city, each with what it costs per km over the kind's fare
 */
public class FareResponse3 {

    private ArrayList<FareItem> fareItems;

    public ArrayList<FareItem> getFareItems() {
        return fareItems;
    }

    public static class FareItem {

        private int premiumFareId;
        private Double premiumFareKm;
        private String name;
        private String imageUrl;

        public int getPremiumFareId() {
            return premiumFareId;
        }

        public Double getPremiumFareKm() {
            return premiumFareKm;
        }

        public String getName() {
            return name;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }
}
