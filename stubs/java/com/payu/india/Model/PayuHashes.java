/*
 * Stand-in for the PayU India SDK's PayuHashes: the hashes the app computed for a payment and for
 * each web service command, by command name.
 */
package com.payu.india.Model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class PayuHashes implements Parcelable {

    private final Bundle hashes;

    public PayuHashes() {
        this(new Bundle());
    }

    private PayuHashes(Bundle hashes) {
        this.hashes = hashes;
    }

    public String getPaymentHash() { return hashes.getString("payment"); }
    public void setPaymentHash(String hash) { hashes.putString("payment", hash); }
    public String getPaymentRelatedDetailsForMobileSdkHash() { return hashes.getString("payment_related_details_for_mobile_sdk"); }
    public void setPaymentRelatedDetailsForMobileSdkHash(String hash) { hashes.putString("payment_related_details_for_mobile_sdk", hash); }
    public void setVasForMobileSdkHash(String hash) { hashes.putString("vas_for_mobile_sdk", hash); }
    public void setMerchantIbiboCodesHash(String hash) { hashes.putString("get_merchant_ibibo_codes", hash); }
    public void setStoredCardsHash(String hash) { hashes.putString("get_user_cards", hash); }
    public void setSaveCardHash(String hash) { hashes.putString("save_user_card", hash); }
    public void setDeleteCardHash(String hash) { hashes.putString("delete_user_card", hash); }
    public void setEditCardHash(String hash) { hashes.putString("edit_user_card", hash); }
    public void setCheckOfferStatusHash(String hash) { hashes.putString("check_offer_status", hash); }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(hashes);
    }

    public static final Creator<PayuHashes> CREATOR = new Creator<PayuHashes>() {
        @Override
        public PayuHashes createFromParcel(Parcel in) {
            return new PayuHashes(in.readBundle(PayuHashes.class.getClassLoader()));
        }

        @Override
        public PayuHashes[] newArray(int size) {
            return new PayuHashes[size];
        }
    };
}
