package com.renlero.models;

import java.util.ArrayList;

/**
 * The recent pickup or drop addresses of the user, as the booking API lists them
 */
public class RecentBookingResponse {

    private ArrayList<SavedAddress> addressList = new ArrayList<>();

    public ArrayList<SavedAddress> getAddressList() {
        return addressList;
    }

    public static class SavedAddress {

        private String address;
        private String latitude;
        private String longitude;

        public String getAddress() {
            return address;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }
    }
}
