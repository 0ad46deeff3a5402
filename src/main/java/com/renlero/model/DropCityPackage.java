/*
 * Describes one drop-city package from JSON by its sub-package id and name, its destination city,
 * and a list of per-car fares held as SubPackageFare entries.
 */
package com.renlero.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class DropCityPackage implements Serializable {


    /**
     * Id and name default to 0 and empty. The drop-city fields and fares have no initializer, so
     * they stay 0 or null when their keys are missing.
     */
    @SerializedName("subPackageId")
    private int subPackageId = 0;

    @SerializedName("subPackageName")
    private String subPackageName = "";

    @SerializedName("dropCityId")
    private int dropCityId ;

    @SerializedName("dropCityName")
    private String dropCityName ;

    @SerializedName("subPackageFare")
    private ArrayList<SubPackageFare> fares ;


    public String getSubPackageName() {
        return subPackageName;
    }

    public int getSubPackageId() {
        return subPackageId;
    }

    public int getDropCityId() {
        return dropCityId;
    }

    public String getDropCityName() {
        return dropCityName;
    }

    public ArrayList<SubPackageFare> getFares() {
        return fares;
    }

    /**
     * Returns the same dropCityName as getDropCityName, under a second name.
     */
    public String getCityName() {
        return dropCityName;
    }
}
