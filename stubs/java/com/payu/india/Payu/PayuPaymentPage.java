/*
 * Stand-in for PayU's hosted payment page (https://secure.payu.in/_payment, in test
 * https://test.payu.in/_payment), which the payment screen opens with the post data and which ends
 * at the merchant's surl or furl with PayU's response. PayU and the banks can't be reached here,
 * and this is billing: every payment ends not paid (status "failure") unless a test's own call
 * sets another outcome.
 */
package com.payu.india.Payu;

import android.os.Handler;
import android.os.Looper;

import com.payu.india.Model.PayuConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public final class PayuPaymentPage {

    /** Told which page the payment ended on (surl or furl) and PayU's response as JSON. */
    public interface Callback {
        void onPaymentEnded(String url, String payuResponse);
    }

    private static String outcome = "failure";

    private PayuPaymentPage() {
    }

    /** For tests: "success" lets the following payments through; "failure" is the default. */
    public static void setOutcome(String status) {
        outcome = status;
    }

    public static void open(PayuConfig config, final Callback callback) {
        final Map<String, String> form = new HashMap<>();
        for (String pair : String.valueOf(config.getData()).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1)));
            }
        }
        final JSONObject response = new JSONObject();
        final boolean paid = "success".equals(outcome) && form.containsKey("hash");
        try {
            response.put("mihpayid", String.valueOf(System.currentTimeMillis()));
            response.put("txnid", form.get("txnid"));
            response.put("amount", form.get("amount"));
            response.put("mode", form.get("pg"));
            response.put("status", paid ? "success" : "failure");
            response.put("field9", paid ? "Transaction Completed Successfully" : "Transaction declined by the bank");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onPaymentEnded(form.get(paid ? "surl" : "furl"), response.toString());
            }
        });
    }
}
