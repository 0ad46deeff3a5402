/*
 * Stand-in for the PayU India SDK's GetPaymentRelatedDetailsTask: asks PayU which payment options
 * the merchant has. PayU can't be reached here: the task reads the call from the post data and
 * answers with the options this stand-in holds (cards and a few net banking banks), or why the call
 * is refused.
 */
package com.payu.india.Tasks;

import android.os.AsyncTask;

import com.payu.india.Interfaces.PaymentRelatedDetailsListener;
import com.payu.india.Model.PaymentDetails;
import com.payu.india.Model.PayuConfig;
import com.payu.india.Model.PayuResponse;
import com.payu.india.Model.PostData;

import java.util.HashMap;
import java.util.Map;

public class GetPaymentRelatedDetailsTask extends AsyncTask<PayuConfig, String, PayuResponse> {

    private static final String[][] NET_BANKS = {{"AXIB", "Axis Bank"}, {"HDFB", "HDFC Bank"},
            {"ICIB", "ICICI Netbanking"}, {"162B", "Kotak Mahindra Bank"}, {"SBIB", "State Bank of India"}};
    private static final String[] DEBIT_CARDS = {"VISA", "MAST", "MAES", "SMAE", "RUPAY"};

    private final PaymentRelatedDetailsListener listener;

    public GetPaymentRelatedDetailsTask(PaymentRelatedDetailsListener listener) {
        this.listener = listener;
    }

    @Override
    protected PayuResponse doInBackground(PayuConfig... configs) {
        Map<String, String> call = new HashMap<>();
        String data = configs[0].getData() == null ? "" : configs[0].getData();
        for (String pair : data.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                call.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        PayuResponse response = new PayuResponse();
        PostData status = new PostData();
        if (!"payment_related_details_for_mobile_sdk".equals(call.get("command"))) {
            status.setCode(5);
            status.setResult("Invalid command " + call.get("command"));
        } else if (call.get("hash") == null || !call.get("hash").matches("[0-9a-f]{128}")) {
            status.setCode(5);
            status.setResult("Invalid hash");
        } else {
            status.setCode(0);
            status.setResult("Payment options of " + call.get("key"));
            response.getCreditCard().add(new PaymentDetails("CC", "Credit Card"));
            for (String card : DEBIT_CARDS) {
                response.getDebitCard().add(new PaymentDetails(card, card));
            }
            for (String[] bank : NET_BANKS) {
                response.getNetBanks().add(new PaymentDetails(bank[0], bank[1]));
            }
        }
        response.setResponseStatus(status);
        return response;
    }

    @Override
    protected void onPostExecute(PayuResponse payuResponse) {
        listener.onPaymentRelatedDetailsResponse(payuResponse);
    }
}
