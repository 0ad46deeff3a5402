/*
 * Gathers one ride's booking data: fare id and car type, amounts, trip type, passenger, pickup and
 * drop points with their city ids, names, addresses and coordinates, and the package. Every field
 * has a setter, so code can build an instance step by step. The ride-prefixed JSON keys apply both
 * when Gson writes this object and when it reads it back. Fields start at zero or empty, so any
 * value never set keeps that default.
 */
package com.renlero.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RideDetails implements Serializable {

    /**
     * The Java field names drop the ride prefix used in JSON. Renaming a field is harmless, but
     * changing an annotation value changes the JSON key.
     */
    @SerializedName("rideFareId")
    private int fareId = 0;

    @SerializedName("rideCarType")
    private String carType = "";

    /**
     * Base amount, service tax, toll tax and final amount are separate doubles. The class never
     * derives finalAmount from the others, so each one must be set on its own.
     */
    @SerializedName("rideBaseAmount")
    private double baseAmount = 0;

    @SerializedName("rideServiceTax")
    private double serviceTax = 0;

    @SerializedName("rideTollTaxAmount")
    private double tollTaxAmount = 0;

    @SerializedName("rideTripType")
    private String tripType = "";

    @SerializedName("ridePassengerName")
    private String passengerName = "";

    @SerializedName("ridePassengerContactNo")
    private String passengerContactNo = "";

    /**
     * The pickup city id, name and coordinates are set one at a time and nothing here ties them
     * together, so whoever fills them must keep them consistent; the drop fields work the same
     * way.
     */
    @SerializedName("ridePickupCityId")
    private int pickupCityId = 0;

    @SerializedName("ridePickupCityName")
    private String pickupCityName = "";

    @SerializedName("ridePickupAddress")
    private String pickupAddress = "";

    /**
     * Coordinates here are doubles, unlike the string latitude and longitude in ShareRoutes, so
     * values taken from those entries have to be parsed before they are set.
     */
    @SerializedName("ridePickupCityLat")
    private double pickupCityLat = 0;

    @SerializedName("ridePickupCityLong")
    private double pickupCityLong = 0;

    @SerializedName("rideDropCityId")
    private int dropCityId = 0;

    @SerializedName("rideDropCityName")
    private String dropCityName = "";

    @SerializedName("rideDropAddress")
    private String dropAddress = "";

    @SerializedName("rideDropCityLat")
    private double dropCityLat = 0;

    @SerializedName("rideDropCityLong")
    private double dropCityLong = 0;

    /**
     * packageId and packageName are set separately; an id of 0 and an empty name remain if neither
     * setter runs.
     */
    @SerializedName("ridePackageId")
    private int packageId = 0;

    @SerializedName("rideFinalAmount")
    private double finalAmount = 0;

    @SerializedName("ridePackageName")
    private String packageName = "";


    public int getFareId() {
        return fareId;
    }

    /**
     * The setters and getters below come in no particular order. Each only stores or returns its
     * field, with no range or null check, so passing null replaces the empty default.
     */
    public void setServiceTax(double serviceTax) {
        this.serviceTax = serviceTax;
    }

    public void setFareId(int fareId) {
        this.fareId = fareId;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public String getCarType() {
        return carType;
    }

    public void setPickupCityLat(double pickupCityLat) {
        this.pickupCityLat = pickupCityLat;
    }

    public void setPickupCityId(int pickupCityId) {
        this.pickupCityId = pickupCityId;
    }

    public void setPassengerName(String passengerName) {
        this.passengerName = passengerName;
    }

    public double getServiceTax() {
        return serviceTax;
    }

    public void setPickupCityLong(double pickupCityLong) {
        this.pickupCityLong = pickupCityLong;
    }

    public void setDropCityId(int dropCityId) {
        this.dropCityId = dropCityId;
    }

    public void setPassengerContactNo(String passengerContactNo) {
        this.passengerContactNo = passengerContactNo;
    }

    public String getPassengerName() {
        return passengerName;
    }

    public void setDropCityLat(double dropCityLat) {
        this.dropCityLat = dropCityLat;
    }

    public void setPickupCityName(String pickupCityName) {
        this.pickupCityName = pickupCityName;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }

    public String getPassengerContactNo() {
        return passengerContactNo;
    }

    public void setDropCityLong(double dropCityLong) {
        this.dropCityLong = dropCityLong;
    }

    public void setPickupAddress(String pickupAddress) {
        this.pickupAddress = pickupAddress;
    }

    public int getPickupCityId() {
        return pickupCityId;
    }

    public void setDropCityName(String dropCityName) {
        this.dropCityName = dropCityName;
    }

    public void setFinalAmount(double finalAmount) {
        this.finalAmount = finalAmount;
    }

    public String getPickupCityName() {
        return pickupCityName;
    }

    public void setBaseAmount(double baseAmount) {
        this.baseAmount = baseAmount;
    }

    public void setDropAddress(String dropAddress) {
        this.dropAddress = dropAddress;
    }

    public String getPickupAddress() {
        return pickupAddress;
    }

    public void setTollTaxAmount(double tollTaxAmount) {
        this.tollTaxAmount = tollTaxAmount;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public double getPickupCityLat() {
        return pickupCityLat;
    }

    public void setTripType(String tripType) {
        this.tripType = tripType;
    }

    public double getPickupCityLong() {
        return pickupCityLong;
    }


    public int getDropCityId() {
        return dropCityId;
    }

    public String getDropCityName() {
        return dropCityName;
    }

    public String getDropAddress() {
        return dropAddress;
    }

    public double getDropCityLat() {
        return dropCityLat;
    }

    public double getDropCityLong() {
        return dropCityLong;
    }

    public int getPackageId() {
        return packageId;
    }

    public String getPackageName() {
        return packageName;
    }

    public double getBaseAmount() {
        return baseAmount;
    }

    public double getTollTaxAmount() {
        return tollTaxAmount;
    }
}
