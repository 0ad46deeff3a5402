package com.renlero.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One wallet of the user: its name and balance, loading while the balance is fetched.
 */
public class WalletItem implements Serializable {

    @SerializedName("name")
    private String name;

    @SerializedName("amount")
    private String amount;

    private boolean loading;

    public boolean isLoading() {
        return loading;
    }

    public String getName() {
        return name;
    }

    public String getAmount() {
        return amount;
    }
}
