package com.renlero.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.payu.payuui.FontUtils;
import com.renlero.R;
import com.renlero.model.ConfirmBookingModel;
import com.renlero.utils.AppUtils;
import com.renlero.utils.ConnectivityChecker;
import com.renlero.utils.OneWayApi;
import com.renlero.utils.PrefsHelper;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import java.text.DecimalFormat;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * After the payment: the server settles the wallet credits the user's bookings redeem, they are taken
 * off the user's credits, and the booking goes back to the payment screen with its fare.
 */
public class VerifyRedeemActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = VerifyRedeemActivity.class.getSimpleName();
    private ConfirmBookingModel bookingModel;
    private int paymentMode;
    private OneWayApi apiClient;
    private ConnectivityChecker connectivity;
    private View progressView;
    private LinearLayout errorDialogLayout;
    private TextView errorMessageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_redeem);
        FontUtils.setCustomFont(findViewById(R.id.verify_redeem_layout), getAssets());
        connectivity = new ConnectivityChecker(getApplicationContext());
        apiClient = new OneWayApi(getApplicationContext());
        bookingModel = (ConfirmBookingModel) getIntent().getExtras().getSerializable("confirmBookingModel");
        paymentMode = getIntent().getExtras().getInt("paymentmode");
        progressView = findViewById(R.id.verify_redeem_progress);
        errorDialogLayout = (LinearLayout) findViewById(R.id.verify_redeem_ll_error_dialog);
        errorMessageView = (TextView) findViewById(R.id.activity_error_dialog_tv_error_message);
        findViewById(R.id.activity_error_dialog_btn_try_again).setOnClickListener(this);
        verifyRedeem();
    }

    private void verifyRedeem() {
        if (!connectivity.isConnected()) {
            showError(getString(R.string.no_internet_message));
            return;
        }
        progressView.setVisibility(View.VISIBLE);
        errorDialogLayout.setVisibility(View.GONE);
        String userId = PrefsHelper.getString(this, "user_id", "");
        String accessToken = PrefsHelper.getString(this, "accesstoken", "");
        apiClient.verifyRedeemPayment(userId, accessToken, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                AppUtils.logMessage(TAG, "walletRedeemStatus " + response);
                if (response.optInt("status") == 1) {
                    int redeemed = response.optInt("redeemAmount");
                    if (redeemed > 0) {
                        final Branch branch = Branch.getInstance(getApplicationContext());
                        branch.redeemRewards(redeemed, new Branch.BranchReferralStateChangedListener() {
                            @Override
                            public void onStateChanged(boolean changed, BranchError error) {
                                PrefsHelper.putString(getApplicationContext(), "one_way_wallet_amount", String.valueOf(branch.getCredits()));
                            }
                        });
                    }
                    returnToPayment();
                } else {
                    showError(response.optString("message"));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                showError(getString(R.string.error_general));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showError(getString(R.string.error_general));
            }
        });
    }

    private void returnToPayment() {
        double serviceTax = (bookingModel.getServiceTaxRate() * bookingModel.getBaseFare()) / 100;
        double fare = Math.ceil(bookingModel.getBaseFare() + serviceTax + (bookingModel.getTollTax() > 1 ? bookingModel.getTollTax() : 0));
        Intent intent = new Intent();
        intent.putExtra("confirmBookingModel", bookingModel);
        intent.putExtra("paymentmode", paymentMode);
        intent.putExtra("home", 0);
        intent.putExtra("ride_fare_structure", getString(R.string.fare_price, new DecimalFormat("##,##,##0").format(fare)));
        setResult(RESULT_OK, intent);
        finish();
    }

    private void showError(String message) {
        progressView.setVisibility(View.GONE);
        errorDialogLayout.setVisibility(View.VISIBLE);
        errorMessageView.setText(message);
    }

    @Override
    public void onClick(View v) {
        verifyRedeem();
    }
}
