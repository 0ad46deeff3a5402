/*
 * Same shape as DropPackageResponse, but packageList is read as SubPackage entries. The list and
 * the Cars object under cars stay null when their keys are absent.
 */
package com.renlero.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PackageResponse {

    @SerializedName("packageList")
    private ArrayList<SubPackage> packages;

    public Cars getCars() {
        return cars;
    }

    public ArrayList<SubPackage> getPackages() {
        return packages;
    }

    @SerializedName("cars")
    private Cars cars;

}
