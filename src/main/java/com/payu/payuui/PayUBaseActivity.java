/*
 * Lets the user pick how to pay, after fetching the payment options the gateway offers for this
 * merchant. onCreate reads the payment params, hashes, config and optional salt from the launching
 * intent and starts GetPaymentRelatedDetailsTask. The response arrives in
 * onPaymentRelatedDetailsResponse, which stores it and reveals the list. A tap on the list opens
 * the card or net banking screen with the fetched options, or builds PayU Money post data and
 * opens PaymentsActivity, all with request code 100. onActivityResult passes a child's result back
 * to this activity's caller and finishes, except for a back-press cancel, which keeps the user
 * here to choose again.
 */
package com.payu.payuui;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.payu.india.Interfaces.PaymentRelatedDetailsListener;
import com.payu.india.Model.MerchantWebService;
import com.payu.india.Model.PaymentParams;
import com.payu.india.Model.PayuConfig;
import com.payu.india.Model.PayuHashes;
import com.payu.india.Model.PayuResponse;
import com.payu.india.Model.PostData;
import com.payu.india.PostParams.MerchantWebServicePostParams;
import com.payu.india.PostParams.PaymentPostParams;
import com.payu.india.Tasks.GetPaymentRelatedDetailsTask;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class PayUBaseActivity extends AppCompatActivity implements PaymentRelatedDetailsListener {

    /**
     * Log tag of Base Activity
     */
    private static final String TAG = PayUBaseActivity.class.getSimpleName();

    /**
     * Reused for whichever mode screen was tapped last.
     */
    Intent mIntent; // Intent
    TextView mshowPaymentTv;
    Toolbar mToolbar;
    TextView tv1;
    TextView tv2;
    PaymentModeAdapter mPaymentModeAdapter;
    ListView mPaymentSelectionList;
    PaymentParams mPaymentParams; // PayuPaymentParams object
    PayuConfig payuConfig;  // PayuConfig object
    PayuResponse mPayuResponse; // PayuResponse object
    PayuHashes mPayUHashes; // PayuHashes objects to store all the hashes
    /**
     * Must be non-null: onCreate and launchActivity read from it without checks.
     */
    Bundle bundle; // Intent extras read in onCreate method
    /**
     * Labels and icons are parallel arrays, and a row's position selects the case in the list
     * click handler. Reordering one array requires reordering the other and the switch.
     */
    String[] PaymentMode = {"Credit/Debit card", "Net Banking", "PayU Money"};
    int[] PaymentIcon = {R.drawable.card, R.drawable.net_banking ,
            R.drawable.payu_money};

    /**
     *CURRENCY_FORMAT
     * pattern used to format the displayed amount
     */
    public static String CURRENCY_FORMAT = "##,##,##0";

    /**
     * Adds the hashes, params and config that every child screen needs. The config's data is
     * cleared so the post body built in onCreate for the details request is not sent along. Salt
     * is copied only when the caller supplied it.
     */
    private void launchActivity(Intent intent){

        intent.putExtra("payu_hashes", mPayUHashes);  // Payu Hashes
        intent.putExtra("payment_params", mPaymentParams);  // Payu Params
        payuConfig.setData(null);
        intent.putExtra("payuConfig", payuConfig);  // Payu Config
        if(bundle.getString("salt") != null){
        intent.putExtra("salt", bundle.getString("salt"));  // Salt
        }
        startActivityForResult(intent, 100);  // Start Actiivty for Result
    }


    /**
     * It launches the PayUMoney transaction.
     */
    private void launchPayumoney()
    {
        mPaymentParams.setHash(mPayUHashes.getPaymentHash());
        /**
         * This drops the EMI, cash and stored card options
         */
        mPaymentParams.setDropCategory("EMI|CASH|store_card");
        PaymentPostParams postParams = new PaymentPostParams(mPaymentParams, "PAYU_MONEY");
        PostData postData = postParams.getPaymentPostParams();
        // A code of 0 means the post body was built. Any other code carries an error text, which
        // is shown before leaving as if back was pressed, so the caller receives the cancel
        // result.
        if (postData.getCode() == 0) {
            // ok we got the post params, open the payment page with them
            payuConfig.setData(postData.getResult());

            Intent intent = new Intent(this, PaymentsActivity.class);
            intent.putExtra("payuConfig", payuConfig);
            intent.putExtra("from_string", "payu_money");
            startActivityForResult(intent, 100);  // Start Actiivty for Result
        } else {
            MyConst.showToast(PayUBaseActivity.this, "" + postData.getResult());
            onBackPressed();
        }
    }


    /**
     *  Method is used to set up custom Toolbar
     */
    private void setUpToolBar() {

        // Everything runs in one try block, so a missing toolbar or action bar is printed and the
        // screen opens without the custom bar instead of crashing.
        try {
            mToolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(mToolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            getSupportActionBar().setTitle("");
            mToolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.text_light_color));
            Drawable actionBarBackDrawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.abc_ic_ab_back_mtrl_am_alpha);
            // SRC_ATOP tints the back arrow's opaque pixels with the dark text color while keeping
            // its shape.
            actionBarBackDrawable.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.text_dark_color), PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(actionBarBackDrawable);
            mToolbar.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), android.R.color.transparent));
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Method used to show error logs
     * @param message
     */
    private void showErrorLog(String message) {
        MyConst.showErrorLog(TAG, message);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only results of screens started here with code 100 are handled.
        if(requestCode == 100)
        {
            String merchantResponse = data.getStringExtra("result");
            try {
                JSONObject response = new JSONObject(merchantResponse);
                String status = response.optString("status");
                // Status "4" is the same back-press cancel code that onBackPressed writes below,
                // and on it this screen stays open so another mode can be chosen. A result that
                // fails to parse is logged and still forwarded.
                if(status.equalsIgnoreCase("4")) return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Any other result is passed on unchanged with the child's result code, and this
            // screen closes.
            setResult(resultCode,data);
            finish();
        }
    }

    @Override
    public void onBackPressed()
    {
        // The caller gets the same JSON shape as a payment result, with status "4" marking the
        // back-press cancel, alongside RESULT_CANCELED.
        JSONObject response = new JSONObject();
        try {
            response.put("status","4");
            response.put("message", "Transaction canceled due to back pressed!");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent();
        intent.putExtra("result", response.toString());
        setResult(RESULT_CANCELED, intent);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before fonts are applied and views are looked up.
        setContentView(R.layout.activity_base);
        FontUtils.setCustomFont(findViewById(R.id.activity_payment_base_layout), getAssets());
        setUpToolBar();
        tv1 = (TextView)findViewById(R.id.textview1);
        tv2 = (TextView)findViewById(R.id.textview2);
        mshowPaymentTv = (TextView) findViewById(R.id.activity_payment_selection_tv_showAmount);
        mPaymentSelectionList = (ListView) findViewById(R.id.activity_payment_selection_list);
        bundle = getIntent().getExtras();
        payuConfig = (PayuConfig) bundle.getParcelable("payuConfig");
        // A missing config falls back to a new default one. Params and hashes get no such fallback
        // and must be present.
        payuConfig = payuConfig != null ? payuConfig : new PayuConfig();

        mPaymentParams = bundle.getParcelable("payment_params");
        mPayUHashes = bundle.getParcelable("payu_hashes");

        MerchantWebService merchantWebService = new MerchantWebService();
        merchantWebService.setKey(mPaymentParams.getKey());
        merchantWebService.setCommand("payment_related_details_for_mobile_sdk");
        // Without user credentials, the details request uses "default" as its first variable.
        merchantWebService.setVar1(mPaymentParams.getUserCredentials() == null ? "default" : mPaymentParams.getUserCredentials());
        merchantWebService.setHash(mPayUHashes.getPaymentRelatedDetailsForMobileSdkHash());


        // The amount string must parse as a number, or parseDouble throws. CURRENCY_FORMAT has no
        // decimals, and DecimalFormat groups by the last interval, three digits, so 1234567.0
        // shows as 1,234,567.
        mshowPaymentTv.setText(getResources().getString(R.string.fare_price_one, ""+ new DecimalFormat(CURRENCY_FORMAT).format(Double.parseDouble(mPaymentParams.getAmount()))));
        mPaymentModeAdapter = new PaymentModeAdapter(this,PaymentMode,PaymentIcon);
        mPaymentSelectionList.setAdapter(mPaymentModeAdapter);

        mPaymentSelectionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position){
                    case 0:
                        mIntent = new Intent(PayUBaseActivity.this,PayUCreditDebitCardActivity.class);
                        // mPayuResponse is set only in onPaymentRelatedDetailsResponse, which is
                        // also where the list is made visible.
                        mIntent.putParcelableArrayListExtra("creditcard", mPayuResponse.getCreditCard());
                        mIntent.putParcelableArrayListExtra("debitcard", mPayuResponse.getDebitCard());
                        launchActivity(mIntent);
                        break;
                    case 1:
                        mIntent = new Intent(PayUBaseActivity.this,PayUNetBankingActivity.class);
                        mIntent.putParcelableArrayListExtra("netbanking", mPayuResponse.getNetBanks());
                        launchActivity(mIntent);
                        break;
                    case 2:
                        launchPayumoney();
                        break;

                }
            }
        });
        // On a code of 0 the config carries the request body to the task, and the progress bar
        // stays up until the response callback hides it. Otherwise the error is shown and the bar
        // hidden.
        if (mPayuResponse == null) {
            PostData postData = new MerchantWebServicePostParams(merchantWebService).getMerchantWebServicePostParams();
            if (postData.getCode() == 0) {
                // ok we got the post params, let make an api call to payu to fetch the payment related details
                payuConfig.setData(postData.getResult());
                findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
                new GetPaymentRelatedDetailsTask(this).execute(payuConfig);

            } else {
                MyConst.showToast(PayUBaseActivity.this, "" + postData.getResult());
                findViewById(R.id.progress_bar).setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onPaymentRelatedDetailsResponse(PayuResponse payuResponse) {
        mPayuResponse = payuResponse;
        Log.e("payU", mPayuResponse.toString());
        findViewById(R.id.progress_bar).setVisibility(View.GONE);
        if(payuResponse.isResponseAvailable())
            if(payuResponse.getResponseStatus().getCode() == 0) {

                // ok we got the response
            }
                // These views are shown after any response, whatever its status.
                tv1.setVisibility(View.VISIBLE);
                tv2.setVisibility(View.VISIBLE);
                mshowPaymentTv.setVisibility(View.VISIBLE);
                mPaymentSelectionList.setVisibility(View.VISIBLE);
    }
}
