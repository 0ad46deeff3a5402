/*
 * Stand-in for the Paytm PG SDK's PaytmOrder (Paytm-distributed jar, not served): the order's
 * request parameters (ORDER_ID, MID, CUST_ID, TXN_AMOUNT, ...).
 */
package com.paytm.pgsdk;

import java.util.Map;

public class PaytmOrder {

    private final Map<String, String> requestParamMap;

    public PaytmOrder(Map<String, String> requestParamMap) {
        this.requestParamMap = requestParamMap;
    }

    public Map<String, String> getRequestParamMap() {
        return requestParamMap;
    }
}
