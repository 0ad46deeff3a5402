/*
 * Holds one booking record that Gson reads from JSON, binding each field to the key named in its
 * annotation; BookHistoryResponse carries a list of these. Getters expose a subset of the fields.
 * The class is Serializable, so a record can be passed whole through Java serialization.
 */
package com.renlero.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BookHistory implements Serializable {


    /**
     * Every field starts at zero, an empty string or "0". Gson builds this class through its
     * implicit no-arg constructor, so a key missing from the JSON leaves that default in place
     * rather than null.
     */
    @SerializedName("bookId")
    private int bookId = 0;
    @SerializedName("status")
    private int status = 0;
    @SerializedName("passengerName")
    private String passengerName = "";
    @SerializedName("passengerContactNo")
    private String passengerContactNo = "";
    @SerializedName("pickUpCityName")
    private String pickUpCityName = "";
    @SerializedName("dropCityName")
    private String dropCityName = "";
    @SerializedName("pickupAddress")
    private String pickupAddress = "";
    @SerializedName("dropAddress")
    private String dropAddress = "";
    @SerializedName("pickUpDate")
    private String pickUpDate = "";
    @SerializedName("pickUpTime")
    private String pickUpTime = "";
    @SerializedName("pastOrFuture")
    private int pastOrFuture = 0;
    @SerializedName("rideStatus")
    private String rideStatus = "";
    @SerializedName("tripType")
    private String tripType = "";
    @SerializedName("subPackageId")
    private int subPackageId = 0;
    @SerializedName("subPackageName")
    private String subPackageName = "";
    /**
     * Kept as text with a "0" default rather than as a boolean; getIsSharing returns the raw
     * string as received.
     */
    @SerializedName("isSharing")
    private String isSharing = "0";


    public String getTripType() {
        return tripType;
    }

    public int getBookId() {
        return bookId;
    }


    public int getStatus() {
        return status;
    }


    public String getPickUpCityName() {
        return pickUpCityName;
    }


    public String getDropCityName() {
        return dropCityName;
    }

    public String getPickUpDate() {
        return pickUpDate;
    }

    public String getRideStatus() {
        return rideStatus;
    }

    public String getIsSharing() {
        return isSharing;
    }
}
