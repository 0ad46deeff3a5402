package com.renlero.models;

import java.io.Serializable;

/**
 * An outstation trip on its way to booking: its route, its days (minimumUnits) and the kilometres
 * planned for it (maxBudget); then the car model chosen and the fare worked out for it.
 */
public class BookingModel implements Serializable {

    private String routeId;
    private String cityName;
    private String minimumUnits;
    private String maxBudget;
    private String calculatedAmount;
    private String modelType;
    private String modelId;
    private String kmMultiplier;
    private String baseFare;
    private String farePerKm;
    private int fareId;
    private double gstAmount;
    private double serviceTax;
    private Double totalDriverAllowance;
    private Double totalKmFare;
    private Double finalAmount;

    public String getRouteId() {
        return routeId;
    }


    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getMinimumUnits() {
        return minimumUnits;
    }

    public String getMaxBudget() {
        return maxBudget;
    }

    public void setMaxBudget(String maxBudget) {
        this.maxBudget = maxBudget;
    }

    /** The kilometres the fare is worked out for */
    public String getCalculatedAmount() {
        return calculatedAmount;
    }

    public void setCalculatedAmount(String calculatedAmount) {
        this.calculatedAmount = calculatedAmount;
    }

    public String getModelType() {
        return modelType;
    }

    public void setModelType(String modelType) {
        this.modelType = modelType;
    }

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public void setKmMultiplier(String kmMultiplier) {
        this.kmMultiplier = kmMultiplier;
    }

    public void setBaseFare(String baseFare) {
        this.baseFare = baseFare;
    }

    public void setFarePerKm(String farePerKm) {
        this.farePerKm = farePerKm;
    }

    public int getFareId() {
        return fareId;
    }

    public void setFareId(int fareId) {
        this.fareId = fareId;
    }

    public void setGstAmount(double gstAmount) {
        this.gstAmount = gstAmount;
    }

    public void setServiceTax(double serviceTax) {
        this.serviceTax = serviceTax;
    }

    public void setTotalDriverAllowance(Double totalDriverAllowance) {
        this.totalDriverAllowance = totalDriverAllowance;
    }

    public void setTotalKmFare(Double totalKmFare) {
        this.totalKmFare = totalKmFare;
    }

    public Double getFinalAmount() {
        return finalAmount;
    }

    public void setFinalAmount(Double finalAmount) {
        this.finalAmount = finalAmount;
    }
}
