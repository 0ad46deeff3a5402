/*
 * Describes one package option from JSON by id and name, with a list of FareDetail fares, one per
 * car type.
 */
package com.renlero.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class SubPackage implements Serializable {

    @SerializedName("subPackageId")
    private int subPackageId;

    @SerializedName("subPackageName")
    private String subPackageName;

    @SerializedName("subPackageFare")
    private ArrayList<FareDetail> fares ;


    /**
     * Gson uses this no-arg constructor, so id 0 and an empty name stay when their keys are
     * missing, while fares remains null.
     */
    public SubPackage() {
        subPackageId = 0;
        subPackageName = "";
    }

    public int getSubPackageId() {
        return subPackageId;
    }

    public String getSubPackageName() {
        return subPackageName;
    }

    public ArrayList<FareDetail> getFares() {
        return fares;
    }
}
