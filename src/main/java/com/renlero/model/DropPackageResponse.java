/*
 * Carries the packageList array as DropCityPackage entries plus one Cars object read from the cars
 * key. Both stay null if their key is absent.
 */
package com.renlero.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DropPackageResponse {


    @SerializedName("packageList")
    private ArrayList<DropCityPackage> packages;


    public Cars getCars() {
        return cars;
    }

    public ArrayList<DropCityPackage> getPackages() {
        return packages;
    }

    @SerializedName("cars")
    private Cars cars;

}
