/*
 * Reads the cityList array into City3 entries; the list starts empty, so a response without that
 * key yields an empty list, not null.
 */
package com.renlero.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CityListResponse {


    @SerializedName("cityList")
    private ArrayList<City3> cities = new ArrayList<>();


    public ArrayList<City3> getCities() {
        return cities;
    }


}
