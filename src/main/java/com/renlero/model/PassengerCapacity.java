/*
 * Reads bag and person counts from JSON; getBagCount and getPersonCount expose noOfBags and
 * noOfPersons.
 */
package com.renlero.model;

import com.google.gson.annotations.SerializedName;

public class PassengerCapacity {

    @SerializedName("noOfBags")
    private int noOfBags;

    @SerializedName("noOfPersons")
    private int noOfPersons;

    public int getBagCount() {
        return noOfBags;
    }

    public int getPersonCount() {
        return noOfPersons;
    }

}
