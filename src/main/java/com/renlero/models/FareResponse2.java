package com.renlero.models;

import java.util.List;

/**
 * The pickup times of a day with the fare of each
 */
public class FareResponse2 {

    private List<FareItem> fareList;

    public List<FareItem> getFareList() {
        return fareList;
    }

    public static class FareItem {

        private String time;
        private int amount;

        public String getTime() {
            return time;
        }

        public int getAmount() {
            return amount;
        }
    }
}
