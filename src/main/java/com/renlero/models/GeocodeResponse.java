package com.renlero.models;

import java.util.List;

/**
 * The address and city of a location, as the booking API's reverse geocoding answers it
 */
public class GeocodeResponse {

    private List<GeocodeResult> results;

    public List<GeocodeResult> getResults() {
        return results;
    }

    public static class GeocodeResult {

        private String address;
        private String city;
        private String cityName;
        private String latitude;
        private String longitude;

        public String getAddress() {
            return address;
        }

        public String getCity() {
            return city;
        }

        public String getCityName() {
            return cityName;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }
    }
}
