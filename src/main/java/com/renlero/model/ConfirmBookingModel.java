package com.renlero.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A booking on its way to confirmation: what the payment screens read and the wallet use they add.
 */
public class ConfirmBookingModel implements Serializable {

    @SerializedName("bookId")
    private String bookingId;

    @SerializedName("baseFare")
    private double baseFare;

    @SerializedName("serviceTaxRate")
    private double serviceTaxRate;

    @SerializedName("tollTax")
    private double tollTax;

    @SerializedName("fromCity")
    private String fromCity;

    @SerializedName("toCity")
    private String toCity;

    @SerializedName("packageName")
    private String packageName;

    @SerializedName("productInfo")
    private String productInfo;

    @SerializedName("serviceId")
    private String serviceId;

    @SerializedName("seatId")
    private String seatId;

    @SerializedName("isWalletUsed")
    private boolean walletUsed;

    @SerializedName("redeemFlag")
    private int redeemFlag;

    @SerializedName("redeemAmount")
    private double redeemAmount;

    public String getBookingId() {
        return bookingId;
    }

    public double getBaseFare() {
        return baseFare;
    }

    public double getServiceTaxRate() {
        return serviceTaxRate;
    }

    public double getTollTax() {
        return tollTax;
    }

    public String getFromCity() {
        return fromCity;
    }

    public String getToCity() {
        return toCity;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getProductInfo() {
        return productInfo;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getSeatId() {
        return seatId;
    }

    public void setWalletUsed(boolean walletUsed) {
        this.walletUsed = walletUsed;
    }

    public void setRedeemFlag(int redeemFlag) {
        this.redeemFlag = redeemFlag;
    }

    public double getRedeemAmount() {
        return redeemAmount;
    }

    public void setRedeemAmount(double redeemAmount) {
        this.redeemAmount = redeemAmount;
    }

    // a share-cab seat's booking as bookSharingSeat answers it, and what its confirmation shows

    @SerializedName("displayBookingId")
    private String displayBookingId;

    private String sourceCity, destinationCity, routeLabel, seatNo, eventLabel;

    public void prepareRoute() {
        sourceCity = fromCity;
        destinationCity = toCity;
        routeLabel = getTripLabel();
    }

    /** The fare of the booking: base fare, service tax and toll, rounded up to the rupee as the payment screen shows it. */
    public double prepareFare() {
        return Math.ceil(baseFare + baseFare * serviceTaxRate / 100 + (tollTax > 1 ? tollTax : 0));
    }

    /** The pickup's date and time as the confirmation shows them. */
    public String prepareDates() {
        return getPickupTimeText();
    }

    public void prepareSeats() {
        seatNo = seatId;
    }

    public void prepareExtra() {
        eventLabel = displayBookingId;
    }

    public String getSourceCity() {
        return sourceCity;
    }

    public String getDestinationCity() {
        return destinationCity;
    }

    public String getRouteLabel() {
        return routeLabel;
    }

    public String getSeatNo() {
        return seatNo;
    }

    public String getEventLabel() {
        return eventLabel;
    }

    public String getMobileNo() {
        return getPassengerMobile();
    }

    public String getPickupFrom() {
        return getPickupLocation();
    }

    public String getDropOff() {
        return getDropLocation();
    }
}
