package com.renlero.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.payu.payuui.FontUtils;
import com.renlero.R;
import com.renlero.utils.AppUtils;
import com.renlero.utils.ConnectivityChecker;
import com.renlero.utils.OneWayApi;
import com.renlero.utils.PrefsHelper;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Sign-in: name, country code, mobile and e-mail are registered, the OTP sent to the mobile is
 * verified, an access token is fetched and the user lands on the dashboard.
 */
public class SignInActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String CLIENT_ID = "YOUR_CLIENT_ID";
    private static final String CLIENT_SECRET = "YOUR_CLIENT_SECRET";

    private EditText nameEditText, countryCodeEditText, mobileEditText, emailEditText, otpEditText;
    private LinearLayout formLayout, otpLayout;
    private TextView otpMessageText;
    private Button signInButton, verifyButton, resendButton;
    private OneWayApi api;
    private ConnectivityChecker connectivityChecker;
    private String userId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        FontUtils.setCustomFont(findViewById(R.id.sign_in_layout_main), getAssets());
        api = new OneWayApi(getApplicationContext());
        connectivityChecker = new ConnectivityChecker(this);
        nameEditText = (EditText) findViewById(R.id.sign_in_edt_full_name);
        countryCodeEditText = (EditText) findViewById(R.id.sign_in_edt_country_code);
        mobileEditText = (EditText) findViewById(R.id.sign_in_edt_mobile);
        emailEditText = (EditText) findViewById(R.id.sign_in_edt_email);
        otpEditText = (EditText) findViewById(R.id.sign_in_edt_otp);
        formLayout = (LinearLayout) findViewById(R.id.sign_in_layout_form);
        otpLayout = (LinearLayout) findViewById(R.id.sign_in_layout_otp);
        otpMessageText = (TextView) findViewById(R.id.sign_in_tv_otp_message);
        signInButton = (Button) findViewById(R.id.sign_in_btn_sign_in);
        verifyButton = (Button) findViewById(R.id.sign_in_btn_verify);
        resendButton = (Button) findViewById(R.id.sign_in_btn_resend);
        signInButton.setOnClickListener(this);
        verifyButton.setOnClickListener(this);
        resendButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (!connectivityChecker.isConnected()) {
            AppUtils.showToast(this, getString(R.string.no_internet_message));
        } else if (view == signInButton) {
            signIn();
        } else if (view == verifyButton) {
            verifyOtp();
        } else if (view == resendButton) {
            AppUtils.showProgress(this);
            api.otpResendVerification(userId, CLIENT_ID, CLIENT_SECRET, new ResultHandler() {
                @Override
                void onResult(JSONObject response) {
                    AppUtils.showToast(SignInActivity.this, response.optString("message"));
                }
            });
        }
    }

    private void signIn() {
        String name = nameEditText.getText().toString().trim();
        String code = countryCodeEditText.getText().toString().trim();
        final String mobile = mobileEditText.getText().toString().trim();
        String email = emailEditText.getText().toString().trim();
        if (!AppUtils.isValidName(name)) {
            nameEditText.setError(getString(R.string.error_name));
        } else if (!code.matches("\\+?\\d{1,4}")) {
            countryCodeEditText.setError(getString(R.string.error_country_code));
        } else if (!AppUtils.isValidMobile(mobile)) {
            mobileEditText.setError(getString(R.string.error_mobile));
        } else if (!AppUtils.isValidEmail(email)) {
            emailEditText.setError(getString(R.string.error_email));
        } else {
            AppUtils.showProgress(this);
            String deviceId = PrefsHelper.getString(this, "gcm_device_id", "");
            api.userSignIn(name, code, mobile, email, CLIENT_ID, CLIENT_SECRET, "1", deviceId, "", new ResultHandler() {
                @Override
                void onResult(JSONObject response) {
                    if (response.optInt("status") == 1) {
                        userId = response.optString("userId");
                        otpMessageText.setText(response.optString("message"));
                        formLayout.setVisibility(View.GONE);
                        otpLayout.setVisibility(View.VISIBLE);
                    } else {
                        AppUtils.showToast(SignInActivity.this, response.optString("message"));
                    }
                }
            });
        }
    }

    private void verifyOtp() {
        String otp = otpEditText.getText().toString().trim();
        if (otp.length() != 4) {
            otpEditText.setError(getString(R.string.error_otp));
            return;
        }
        AppUtils.showProgress(this);
        api.otpVerification(userId, otp, CLIENT_ID, CLIENT_SECRET, new ResultHandler() {
            @Override
            void onResult(JSONObject response) {
                if (response.optInt("status") == 1) {
                    PrefsHelper.putString(SignInActivity.this, "user_id", response.optString("userId"));
                    PrefsHelper.putString(SignInActivity.this, "customer_id", response.optString("customer_id"));
                    PrefsHelper.putString(SignInActivity.this, "user_full_name", response.optString("fullName"));
                    PrefsHelper.putString(SignInActivity.this, "user_email", response.optString("emailId"));
                    PrefsHelper.putString(SignInActivity.this, "user_mobile_no", response.optString("contact_number"));
                    PrefsHelper.putString(SignInActivity.this, "countryCode", response.optString("countryCode"));
                    fetchAccessToken(response.optString("contact_number"));
                } else {
                    otpEditText.setError(response.optString("message"));
                    AppUtils.showToast(SignInActivity.this, response.optString("message"));
                }
            }
        });
    }

    private void fetchAccessToken(final String mobile) {
        AppUtils.showProgress(this);
        // the token call is synchronous: it runs off the main thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                api.fetchRefreshToken(CLIENT_ID, CLIENT_SECRET, mobile, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, final JSONObject response) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onAccessToken(response);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        onAccessToken(null);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        onAccessToken(null);
                    }
                });
            }
        }).start();
    }

    private void onAccessToken(final JSONObject response) {
        if (response == null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AppUtils.hideProgress();
                    AppUtils.showToast(SignInActivity.this, getString(R.string.error_general));
                }
            });
            return;
        }
        AppUtils.hideProgress();
        JSONObject token = response.optJSONObject("Token");
        if (response.optInt("status") != 1 || token == null) {
            AppUtils.showToast(this, response.optString("message", getString(R.string.error_general)));
            return;
        }
        PrefsHelper.putString(this, "accesstoken", token.optString("access_token"));
        PrefsHelper.putString(this, "tokentype", token.optString("token_type"));
        PrefsHelper.putString(this, "reftoken", token.optString("refresh_token"));
        PrefsHelper.putString(this, "exptime", token.optString("expires_in"));
        PrefsHelper.putString(this, "tokenrefreshdate", AppUtils.getCurrentDateTime());
        PrefsHelper.putBoolean(this, "user_login", true);
        Intent intent = new Intent(this, DashBoardActivity.class);
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        finish();
    }

    /** Hands the JSON answer of a call to onResult on the main thread, and shows failures. */
    private abstract class ResultHandler extends JsonHttpResponseHandler {

        abstract void onResult(JSONObject response);

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            AppUtils.hideProgress();
            onResult(response);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            AppUtils.hideProgress();
            AppUtils.showToast(SignInActivity.this, getString(R.string.error_general));
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            AppUtils.hideProgress();
            AppUtils.showToast(SignInActivity.this, getString(R.string.error_general));
        }
    }
}
