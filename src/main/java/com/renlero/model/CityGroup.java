/*
 * Maps the JSON key cityName, which here holds an array, to a list of City2 entries; it is null if
 * the key is absent.
 */
package com.renlero.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CityGroup {

    @SerializedName("cityName")
    private ArrayList<City2> cities;


    public ArrayList<City2> getCities() {
        return cities;
    }

}
