/*
 * Stand-in for the PayU India SDK's PaymentParams: the fields of one payment, kept under the names of
 * PayU's payment form (key, txnid, amount, ..., ccnum, bankcode).
 */
package com.payu.india.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedHashMap;
import java.util.Map;

public class PaymentParams implements Parcelable {

    private final Map<String, String> params = new LinkedHashMap<>();

    public PaymentParams() {
    }

    /** The fields set so far, by form name (read by the post params). */
    public Map<String, String> getParams() {
        return params;
    }

    public String getKey() { return params.get("key"); }
    public void setKey(String key) { params.put("key", key); }
    public String getAmount() { return params.get("amount"); }
    public void setAmount(String amount) { params.put("amount", amount); }
    public String getProductInfo() { return params.get("productinfo"); }
    public void setProductInfo(String productInfo) { params.put("productinfo", productInfo); }
    public String getFirstName() { return params.get("firstname"); }
    public void setFirstName(String firstName) { params.put("firstname", firstName); }
    public String getEmail() { return params.get("email"); }
    public void setEmail(String email) { params.put("email", email); }
    public String getTxnId() { return params.get("txnid"); }
    public void setTxnId(String txnId) { params.put("txnid", txnId); }
    public void setSurl(String surl) { params.put("surl", surl); }
    public void setFurl(String furl) { params.put("furl", furl); }
    public void setPhone(String phone) { params.put("phone", phone); }
    public String getUdf1() { return params.get("udf1"); }
    public void setUdf1(String udf) { params.put("udf1", udf); }
    public String getUdf2() { return params.get("udf2"); }
    public void setUdf2(String udf) { params.put("udf2", udf); }
    public String getUdf3() { return params.get("udf3"); }
    public void setUdf3(String udf) { params.put("udf3", udf); }
    public String getUdf4() { return params.get("udf4"); }
    public void setUdf4(String udf) { params.put("udf4", udf); }
    public String getUdf5() { return params.get("udf5"); }
    public void setUdf5(String udf) { params.put("udf5", udf); }
    public String getUserCredentials() { return params.get("user_credentials"); }
    public void setUserCredentials(String userCredentials) { params.put("user_credentials", userCredentials); }
    public String getOfferKey() { return params.get("offer_key"); }
    public void setOfferKey(String offerKey) { params.put("offer_key", offerKey); }
    public void setPg(String pg) { params.put("pg", pg); }
    public void setCustomNote(String customNote) { params.put("custom_note", customNote); }
    public void setDropCategory(String dropCategory) { params.put("drop_category", dropCategory); }
    public void setHash(String hash) { params.put("hash", hash); }
    public void setStoreCard(int storeCard) { params.put("store_card", String.valueOf(storeCard)); }
    public void setCardNumber(String cardNumber) { params.put("ccnum", cardNumber); }
    public void setCardName(String cardName) { params.put("card_name", cardName); }
    public void setNameOnCard(String nameOnCard) { params.put("ccname", nameOnCard); }
    public void setExpiryMonth(String expiryMonth) { params.put("ccexpmon", expiryMonth); }
    public void setExpiryYear(String expiryYear) { params.put("ccexpyr", expiryYear); }
    public void setCvv(String cvv) { params.put("ccvv", cvv); }
    public void setBankCode(String bankCode) { params.put("bankcode", bankCode); }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(params.size());
        for (Map.Entry<String, String> entry : params.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
    }

    public static final Creator<PaymentParams> CREATOR = new Creator<PaymentParams>() {
        @Override
        public PaymentParams createFromParcel(Parcel in) {
            PaymentParams paymentParams = new PaymentParams();
            for (int i = in.readInt(); i > 0; i--) {
                paymentParams.params.put(in.readString(), in.readString());
            }
            return paymentParams;
        }

        @Override
        public PaymentParams[] newArray(int size) {
            return new PaymentParams[size];
        }
    };
}
