/*
 * Stand-in for the PayU India SDK's PayuResponse: what PayU answered about the merchant's payment
 * options (cards, net banking banks) and the status of that answer.
 */
package com.payu.india.Model;

import java.util.ArrayList;

public class PayuResponse {

    private PostData responseStatus;
    private ArrayList<PaymentDetails> creditCard = new ArrayList<>();
    private ArrayList<PaymentDetails> debitCard = new ArrayList<>();
    private ArrayList<PaymentDetails> netBanks = new ArrayList<>();

    public boolean isResponseAvailable() {
        return responseStatus != null && responseStatus.getCode() == 0;
    }

    public PostData getResponseStatus() {
        return responseStatus;
    }

    public void setResponseStatus(PostData responseStatus) {
        this.responseStatus = responseStatus;
    }

    public ArrayList<PaymentDetails> getCreditCard() {
        return creditCard;
    }

    public ArrayList<PaymentDetails> getDebitCard() {
        return debitCard;
    }

    public ArrayList<PaymentDetails> getNetBanks() {
        return netBanks;
    }

    @Override
    public String toString() {
        return "PayuResponse{status=" + (responseStatus == null ? null : responseStatus.getResult())
                + ", creditCard=" + creditCard.size() + ", debitCard=" + debitCard.size() + ", netBanks=" + netBanks.size() + "}";
    }
}
