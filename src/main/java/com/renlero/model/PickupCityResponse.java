package com.renlero.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PickupCityResponse {


    @SerializedName("cityList")
    private ArrayList<City4> cities = new ArrayList<>();


    public ArrayList<City4> getCities() {
        return cities;
    }


}
