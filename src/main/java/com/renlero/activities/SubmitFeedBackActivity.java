package com.renlero.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.payu.payuui.FontUtils;
import com.renlero.R;
import com.renlero.utils.AppUtils;
import com.renlero.utils.OneWayApi;
import com.renlero.utils.PrefsHelper;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * The feedback of the user's last completed ride (its id in the pref book_id): overall experience,
 * cab condition, cab on time and driver behaviour, one to five stars each; then the dashboard.
 */
public class SubmitFeedBackActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = SubmitFeedBackActivity.class.getSimpleName();
    private String bookingId;
    private RatingBar overallRating, cabConditionRating, onTimeRating, driverRating;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_feedback);
        FontUtils.setCustomFont(findViewById(R.id.feedback_main), getAssets());
        bookingId = PrefsHelper.getString(this, "book_id", "");
        ((TextView) findViewById(R.id.feedback_tv_booking_id)).setText(getString(R.string.feedback_booking, bookingId));
        overallRating = (RatingBar) findViewById(R.id.feedback_rating_overall);
        cabConditionRating = (RatingBar) findViewById(R.id.feedback_rating_cab_condition);
        onTimeRating = (RatingBar) findViewById(R.id.feedback_rating_on_time);
        driverRating = (RatingBar) findViewById(R.id.feedback_rating_driver);
        findViewById(R.id.feedback_btn_submit).setOnClickListener(this);
    }

    private static String stars(RatingBar ratingBar) {
        return String.valueOf((int) ratingBar.getRating());
    }

    @Override
    public void onClick(View v) {
        if (overallRating.getRating() == 0 || cabConditionRating.getRating() == 0
                || onTimeRating.getRating() == 0 || driverRating.getRating() == 0) {
            AppUtils.showToast(this, getString(R.string.error_feedback_rating));
            return;
        }
        AppUtils.showProgress(this);
        new OneWayApi(this).submitFeedback(stars(overallRating), stars(cabConditionRating), stars(onTimeRating), stars(driverRating),
                bookingId, PrefsHelper.getString(this, "accesstoken", ""), new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        AppUtils.hideProgress();
                        AppUtils.logMessage(TAG, "insertBookingFeedback " + response);
                        AppUtils.showToast(SubmitFeedBackActivity.this, response.optString("message"));
                        if (response.optInt("status") == 1) {
                            startActivity(new Intent(SubmitFeedBackActivity.this, DashBoardActivity.class));
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        AppUtils.hideProgress();
                        AppUtils.showToast(SubmitFeedBackActivity.this, getString(R.string.error_general));
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        AppUtils.hideProgress();
                        AppUtils.showToast(SubmitFeedBackActivity.this, getString(R.string.error_general));
                    }
                });
    }
}
