package com.payu.payuui;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.payu.india.Model.PaymentDetails;
import com.payu.india.Model.PaymentParams;
import com.payu.india.Model.PayuConfig;
import com.payu.india.Model.PayuHashes;
import com.payu.india.Model.PostData;
import com.payu.india.PostParams.PaymentPostParams;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Net banking: the user picks one of the merchant's banks and pays there.
 */
public class PayUNetBankingActivity extends AppCompatActivity implements View.OnClickListener {
    public static String CURRENCY_FORMAT = "##,##,##0";
    private ArrayList<PaymentDetails> netBankingList;
    private Spinner bankSpinner;
    private PayuConfig payuConfig;
    private PayuHashes mPayuHashes;
    private PaymentParams mPaymentParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net_banking);
        FontUtils.setCustomFont(findViewById(R.id.activity_payment_net_banking_layout), getAssets());
        setUpToolBar();

        Bundle bundle = getIntent().getExtras();
        netBankingList = bundle.getParcelableArrayList("netbanking");
        mPayuHashes = bundle.getParcelable("payu_hashes");
        mPaymentParams = bundle.getParcelable("payment_params");
        payuConfig = bundle.getParcelable("payuConfig");

        TextView amountTextView = (TextView) findViewById(R.id.text_view_amount);
        amountTextView.setText(getResources().getString(R.string.fare_price_one, "" + new DecimalFormat(CURRENCY_FORMAT).format(Double.parseDouble(mPaymentParams.getAmount()))));

        ArrayList<String> bankNames = new ArrayList<>();
        for (PaymentDetails bank : netBankingList) {
            bankNames.add(bank.getBankName());
        }
        bankSpinner = (Spinner) findViewById(R.id.spinner_netbanking);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, bankNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        bankSpinner.setAdapter(adapter);

        Button payNowButton = (Button) findViewById(R.id.button_pay_now);
        payNowButton.setOnClickListener(this);
    }

    private void setUpToolBar() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        drawable.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.text_dark_color), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(drawable);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_pay_now) {
            mPaymentParams.setHash(mPayuHashes.getPaymentHash());
            mPaymentParams.setBankCode(netBankingList.get(bankSpinner.getSelectedItemPosition()).getBankCode());
            PostData postData = new PaymentPostParams(mPaymentParams, "NB").getPaymentPostParams();
            if (postData.getCode() == 0) {
                payuConfig.setData(postData.getResult());
                Intent intent = new Intent(this, PaymentsActivity.class);
                intent.putExtra("payuConfig", payuConfig);
                intent.putExtra("from_string", "net_banking");
                startActivityForResult(intent, 100);
            } else {
                MyConst.showToast(this, "" + postData.getResult());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100) {
            setResult(resultCode, data);
            finish();
        }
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
