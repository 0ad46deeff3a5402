/*
 * Stand-in for the PayU India SDK's PaymentPostParams: the form data PayU's payment page takes for
 * one payment mode ("CC" card, "NB" net banking, "PAYU_MONEY"), after the checks the SDK makes on
 * the device: mandatory fields, and for cards the number (Luhn), expiry and CVV.
 */
package com.payu.india.PostParams;

import com.payu.india.Model.PaymentParams;
import com.payu.india.Model.PostData;
import com.payu.india.Payu.PayuUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class PaymentPostParams {

    private final PaymentParams paymentParams;
    private final String paymentMode;

    public PaymentPostParams(PaymentParams paymentParams, String paymentMode) {
        this.paymentParams = paymentParams;
        this.paymentMode = paymentMode;
    }

    public PostData getPaymentPostParams() {
        Map<String, String> params = new LinkedHashMap<>(paymentParams.getParams());
        for (String name : new String[]{"key", "txnid", "amount", "productinfo", "surl", "furl", "hash"}) {
            if (params.get(name) == null || params.get(name).isEmpty()) {
                return postData(5, "Mandatory param " + name + " is missing");
            }
        }
        PayuUtils utils = new PayuUtils();
        if (paymentMode.equals("CC")) {
            String number = String.valueOf(params.get("ccnum"));
            if (!utils.validateCardNumber(number)) {
                return postData(5, " Invalid card number, Failed while applying Luhn");
            }
            boolean smae = utils.getIssuer(number).equals("SMAE");
            if (!smae && !utils.validateExpiry(toInt(params.get("ccexpmon")), toInt(params.get("ccexpyr")))) {
                return postData(5, "Invalid expiry date");
            }
            if (!utils.validateCvv(number, params.get("ccvv"))) {
                return postData(5, "Invalid cvv");
            }
            params.put("pg", "CC");
            params.put("bankcode", "CC");
        } else if (paymentMode.equals("NB")) {
            if (params.get("bankcode") == null || params.get("bankcode").isEmpty()) {
                return postData(5, "Mandatory param bankcode is missing");
            }
            params.put("pg", "NB");
        } else if (paymentMode.equals("PAYU_MONEY")) {
            params.put("pg", "wallet");
            params.put("bankcode", "payuw");
        } else {
            return postData(5, "Invalid payment mode " + paymentMode);
        }
        StringBuilder data = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            data.append(data.length() == 0 ? "" : "&").append(param.getKey()).append('=').append(encode(param.getValue()));
        }
        return postData(0, data.toString());
    }

    private static PostData postData(int code, String result) {
        PostData postData = new PostData();
        postData.setCode(code);
        postData.setResult(result);
        return postData;
    }

    private static int toInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
