package com.renlero.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.payu.payuui.FontUtils;
import com.renlero.R;
import com.renlero.utils.OneWayApi;
import com.renlero.utils.PrefsHelper;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * The launcher: loads the configuration, shows its start-up message if it has one, then opens the
 * dashboard for a signed-in user and the sign-in screen for others.
 */
public class SplashActivity extends AppCompatActivity {

    private static final int REQUEST_START_UP_MESSAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        FontUtils.setCustomFont(findViewById(R.id.splash_layout_main), getAssets());
        final OneWayApi api = new OneWayApi(getApplicationContext());
        // the configuration call is synchronous: it runs off the main thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                api.configurationGet("YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET", new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, final JSONObject response) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onConfiguration(response);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        onConfigurationFailed();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        onConfigurationFailed();
                    }
                });
            }
        }).start();
    }

    private void onConfigurationFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                openNextScreen();
            }
        });
    }

    private void onConfiguration(JSONObject response) {
        if (response.optInt("status") == 1) {
            PrefsHelper.putString(this, "configuration_call_support", response.optString("call_support"));
            PrefsHelper.putString(this, "configuration_default_city", response.optString("default_city"));
            String message = response.optString("startup_message");
            if (message.length() > 0) {
                Intent intent = new Intent(this, StartUpMessageActivity.class);
                intent.putExtra("message", message);
                intent.putExtra("blocker", response.optString("blocker", "false"));
                startActivityForResult(intent, REQUEST_START_UP_MESSAGE);
                return;
            }
        }
        openNextScreen();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_START_UP_MESSAGE && resultCode == RESULT_OK) {
            openNextScreen();
        } else if (requestCode == REQUEST_START_UP_MESSAGE) {
            finish();
        }
    }

    private void openNextScreen() {
        Class<?> next = PrefsHelper.getBoolean(this, "user_login", false) ? DashBoardActivity.class : SignInActivity.class;
        Intent intent = new Intent(this, next);
        if (getIntent().getExtras() != null) {
            // a notification's extras go on to the screen it opens
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        finish();
    }
}
