package com.payu.payuui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.payu.india.Model.PayuConfig;
import com.payu.india.Payu.PayuPaymentPage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * PayU's payment page for the post data of the screen before (card, net banking or PayU Money).
 * Returns the outcome in the extra "result" as JSON: status "1" paid, "0" not paid with PayU's
 * message, "4" when the user leaves with back.
 */
public class PaymentsActivity extends AppCompatActivity {
    private static final String TAG = PaymentsActivity.class.getSimpleName();
    private String fromString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payments);
        FontUtils.setCustomFont(findViewById(R.id.activity_payments_layout), getAssets());

        Bundle bundle = getIntent().getExtras();
        PayuConfig payuConfig = bundle.getParcelable("payuConfig");
        fromString = bundle.getString("from_string");
        if (savedInstanceState == null) {
            PayuPaymentPage.open(payuConfig, new PayuPaymentPage.Callback() {
                @Override
                public void onPaymentEnded(String url, String payuResponse) {
                    Log.d(TAG, fromString + " payment ended at " + url + ": " + payuResponse);
                    if (!isFinishing()) {
                        returnResult(payuResponse);
                    }
                }
            });
        }
    }

    private void returnResult(String payuResponse) {
        JSONObject result = new JSONObject();
        boolean paid = false;
        try {
            JSONObject response = new JSONObject(payuResponse);
            paid = response.optString("status").equalsIgnoreCase("success");
            result.put("status", paid ? "1" : "0");
            result.put("message", response.optString("field9"));
            result.put("payment_mode", fromString);
            result.put("payu_response", response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent();
        intent.putExtra("result", result.toString());
        setResult(paid ? RESULT_OK : RESULT_CANCELED, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("status", "4");
            jsonObject.put("message", "Transaction canceled due to back pressed!");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent();
        intent.putExtra("result", jsonObject.toString());
        setResult(RESULT_CANCELED, intent);
        super.onBackPressed();
    }
}
