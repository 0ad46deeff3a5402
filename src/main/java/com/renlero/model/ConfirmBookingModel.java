package com.renlero.model;

import com.google.gson.annotations.SerializedName;
import com.renlero.utils.AppUtils;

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

    public void setRedeemAmount(double redeemAmount) {
        this.redeemAmount = redeemAmount;
    }

    // a one-way booking as bookRide answers it, and what its confirmation shows

    @SerializedName("carType")
    private String carType;

    @SerializedName("passengerName")
    private String passengerName;

    @SerializedName("passengerContactNo")
    private String mobileNo;

    @SerializedName("pickupDateTime")
    private String pickupDateTime;

    @SerializedName("pickupAddress")
    private String pickupFrom;

    @SerializedName("dropAddress")
    private String dropOff;

    @SerializedName("rideStatus")
    private String rideStatus;

    @SerializedName("paymentType")
    private String paymentType;

    @SerializedName("travelTime")
    private String travelTime;

    public String getCarType() {
        return carType;
    }

    public String getPassengerName() {
        return passengerName;
    }

    public String getPassengerMobile() {
        return mobileNo;
    }

    /** pickupDateTime "yyyy-MM-dd HH:mm": its date */
    public String getPickupDate() {
        return pickupDateTime.substring(0, 10);
    }

    /** pickupDateTime "yyyy-MM-dd HH:mm": its time */
    public String getPickupTime() {
        return pickupDateTime.substring(11);
    }

    public String getPickupTimeText() {
        return AppUtils.formatDateTime(getPickupDate(), getPickupTime());
    }

    /** "10 Dec 2026" of "10 Dec 2026, 10:30 AM" */
    public String getFormattedDate() {
        return getPickupTimeText().split(", ")[0];
    }

    /** "10:30 AM" of "10 Dec 2026, 10:30 AM" */
    public String getFormattedTime() {
        String[] parts = getPickupTimeText().split(", ");
        return parts[parts.length - 1];
    }

    public String getPickupLocation() {
        return pickupFrom;
    }

    public String getDropLocation() {
        return dropOff;
    }

    public String getOrigin() {
        return fromCity;
    }

    public String getDestination() {
        return toCity;
    }

    public String getTripLabel() {
        return fromCity + " To " + toCity;
    }

    public String getBookingStatus() {
        return rideStatus;
    }

    public String getPaymentType() {
        return paymentType;
    }

    /** The route's travel time, "h:mm" */
    public String getTripDuration() {
        return travelTime;
    }

    /** The booking's number, bookId */
    public String getBookingNumber() {
        return bookingId;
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

    // a local package booking as localpackageBookRide answers it, and what its confirmation shows

    @SerializedName("tripType")
    private String tripType;

    @SerializedName("packageDuration")
    private String packageDuration;

    /** The package's name, packageName */
    public String getLocalPackageName() {
        return packageName;
    }

    /** The package's city, fromCity */
    public String getCityName() {
        return fromCity;
    }

    /** The package's hours, "h:mm" */
    public String getPackageDuration() {
        return packageDuration;
    }

    public String getTripType() {
        return tripType;
    }
}
