/*
 * Stand-in for the Paytm PG SDK's PaytmPGService: runs one Paytm transaction for an order. Paytm
 * can't be reached here, and this is billing: a complete order ends not paid (TXN_FAILURE) unless a
 * test's own call sets another outcome; an order missing a mandatory parameter is refused as the
 * SDK's page would refuse it.
 */
package com.paytm.pgsdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class PaytmPGService {

    private static final String[] MANDATORY = {"ORDER_ID", "MID", "CUST_ID", "CHANNEL_ID", "INDUSTRY_TYPE_ID", "WEBSITE", "TXN_AMOUNT"};
    private static PaytmPGService productionService;
    private static String outcome = "TXN_FAILURE";

    private PaytmOrder order;
    private PaytmMerchant merchant;

    public static synchronized PaytmPGService getProductionService() {
        if (productionService == null) {
            productionService = new PaytmPGService();
        }
        return productionService;
    }

    /** For tests: "TXN_SUCCESS" lets the following transactions through; "TXN_FAILURE" is the default. */
    public static void setOutcome(String status) {
        outcome = status;
    }

    public synchronized void initialize(PaytmOrder order, PaytmMerchant merchant, Object clientCertificate) {
        this.order = order;
        this.merchant = merchant;
    }

    public synchronized void startPaymentTransaction(Context context, boolean hideHeader, boolean sendAllChecksumResponseParamsToPG,
                                                     final PaytmPaymentTransactionCallback callback) {
        Handler handler = new Handler(Looper.getMainLooper());
        if (order == null || merchant == null) {
            handler.post(() -> callback.someUIErrorOccurred("The service is not initialized"));
            return;
        }
        Map<String, String> params = order.getRequestParamMap();
        for (final String name : MANDATORY) {
            if (params.get(name) == null || params.get(name).isEmpty()) {
                handler.post(() -> callback.clientAuthenticationFailed("Missing " + name));
                return;
            }
        }
        final boolean paid = "TXN_SUCCESS".equals(outcome);
        final Bundle response = new Bundle();
        response.putString("ORDERID", params.get("ORDER_ID"));
        response.putString("MID", params.get("MID"));
        response.putString("TXNAMOUNT", params.get("TXN_AMOUNT"));
        response.putString("STATUS", paid ? "TXN_SUCCESS" : "TXN_FAILURE");
        response.putString("RESPCODE", paid ? "01" : "227");
        response.putString("RESPMSG", paid ? "Txn Successful." : "Your payment has been declined by your bank.");
        order = null;
        handler.post(() -> {
            if (paid) {
                callback.onTransactionSuccess(response);
            } else {
                callback.onTransactionFailure(response.getString("RESPMSG"), response);
            }
        });
    }
}
