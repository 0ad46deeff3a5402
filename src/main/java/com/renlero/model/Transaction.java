package com.renlero.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One wallet transaction: its reason, its date as "day-month" and its amount (negative for a debit).
 */
public class Transaction implements Serializable {

    @SerializedName("reason")
    private String reason;

    @SerializedName("dateMonth")
    private String dateMonth;

    @SerializedName("amount")
    private double amount;

    public String getReason() {
        return reason;
    }

    public String getDateMonth() {
        return dateMonth;
    }

    public double getAmount() {
        return amount;
    }
}
