/*
 * Pairs two names for one place, read from customName and googleName. Unlike the other models it
 * has setters and package-private fields, so code can change either name after parsing.
 */
package com.renlero.model;

import com.google.gson.annotations.SerializedName;

public class PlaceName {

    @SerializedName("customName")
    String customName;

    @SerializedName("googleName")
    String googleName;

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    public String getGoogleName() {
        return googleName;
    }

    public void setGoogleName(String googleName) {
        this.googleName = googleName;
    }
}
