package com.renlero.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.payu.payuui.FontUtils;
import com.renlero.R;
import com.renlero.model.ConfirmBookingModel;
import com.renlero.utils.ActivityHelper;
import com.renlero.utils.AppUtils;
import com.renlero.utils.OneWayApi;
import com.renlero.utils.PrefsHelper;

import java.util.TimeZone;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * The booking of the share-cab seat chosen on the seat map (3 or 5 seater): the seat is held for the
 * user, the passenger and the trip's pickup and drop points (SharePickDropListActivity) are filled in,
 * the seat is booked and paid in PaymentSelectionActivity, whose result goes back to the seat map.
 */
public class BookShareCabFiveSeatActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = BookShareCabFiveSeatActivity.class.getSimpleName();
    private static final int PICKUP_POINT = 12, DROP_POINT = 13, PAYMENT = 18;
    private OneWayApi api;
    private Tracker tracker;
    private String customerId = "", accessToken = "";
    private String carType, tripId, seat, perSeatFare;
    private EditText nameEdit, mobileEdit;
    private TextView pickupText, dropText;
    private Button bookButton;
    // the points as SharePickDropListActivity answers them
    private Intent pickupPoint, dropPoint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_share_cab_five_seat);
        ActivityHelper.init(this);
        FontUtils.setCustomFont(findViewById(R.id.book_share_cab_main), getAssets());
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tracker = MyApplication.getTracker();
        tracker.setScreenName("View ShareCab Book Seat Screen");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        api = new OneWayApi(this);
        customerId = PrefsHelper.getString(this, "customer_id", "");
        accessToken = PrefsHelper.getString(this, "accesstoken", "");

        Intent intent = getIntent();
        carType = intent.getStringExtra("carType");
        tripId = intent.getStringExtra("tripId");
        seat = intent.getStringExtra("seat");
        perSeatFare = intent.getStringExtra("perSeatFare");
        ((TextView) findViewById(R.id.book_share_cab_tv_route)).setText(getString(R.string.route_from_to,
                intent.getStringExtra("pickUpCity"), intent.getStringExtra("dropCity")));
        ((TextView) findViewById(R.id.book_share_cab_tv_fare)).setText(getString(R.string.share_seat_fare,
                seat, perSeatFare, intent.getStringExtra("serviceTax")));
        nameEdit = (EditText) findViewById(R.id.book_share_cab_edt_name);
        mobileEdit = (EditText) findViewById(R.id.book_share_cab_edt_mobile);
        nameEdit.setText(PrefsHelper.getString(this, "user_full_name", ""));
        mobileEdit.setText(PrefsHelper.getString(this, "user_mobile_no", ""));
        pickupText = (TextView) findViewById(R.id.book_share_cab_tv_pickup);
        dropText = (TextView) findViewById(R.id.book_share_cab_tv_drop);
        bookButton = (Button) findViewById(R.id.book_share_cab_btn_book);
        pickupText.setOnClickListener(this);
        dropText.setOnClickListener(this);
        bookButton.setOnClickListener(this);
        holdSeat();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /** The seat is kept for this user while the booking is filled in; taken meanwhile, the user chooses another. */
    private void holdSeat() {
        AppUtils.showProgress(this);
        api.holdBookSharingSeat(tripId, seat, accessToken, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                AppUtils.hideProgress();
                AppUtils.logMessage(TAG, "holdBookSharingSeat " + response);
                if (response.optInt("status") == 1) {
                    bookButton.setEnabled(true);
                } else {
                    AppUtils.showToast(BookShareCabFiveSeatActivity.this, response.optString("message"));
                    finish();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                onError();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                onError();
            }
        });
    }

    private void onError() {
        AppUtils.hideProgress();
        AppUtils.showToast(this, "Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
    }

    @Override
    public void onClick(View v) {
        if (v == pickupText || v == dropText) {
            boolean pickup = v == pickupText;
            Intent intent = new Intent(this, SharePickDropListActivity.class);
            intent.putExtra("title", getString(pickup ? R.string.share_pickup_point : R.string.share_drop_point));
            intent.putExtra("tripId", tripId);
            intent.putExtra("addressType", pickup ? "1" : "2");
            startActivityForResult(intent, pickup ? PICKUP_POINT : DROP_POINT);
        } else if (!AppUtils.isValidName(nameEdit.getText().toString())) {
            AppUtils.showToast(this, getString(R.string.share_enter_name));
        } else if (!AppUtils.isValidMobile(mobileEdit.getText().toString())) {
            AppUtils.showToast(this, getString(R.string.share_enter_mobile));
        } else if (pickupPoint == null || dropPoint == null) {
            AppUtils.showToast(this, getString(R.string.share_choose_points));
        } else {
            tracker.send(new HitBuilders.EventBuilder().setCategory(customerId).setAction("On ShareCab Book Seat Screen").setLabel("Pressed Book Seat Button").build());
            bookSeat();
        }
    }

    private void bookSeat() {
        AppUtils.showProgress(this);
        api.bookSharingSeat(PrefsHelper.getString(this, "user_id", ""), seat, pickupPoint.getStringExtra("PLSId"), dropPoint.getStringExtra("DLSId"),
                tripId, nameEdit.getText().toString().trim(), mobileEdit.getText().toString(),
                pickupPoint.getStringExtra("pickUpDate"), pickupPoint.getStringExtra("pickUpTime"),
                pickupPoint.getStringExtra("pickUpDropAddress"), pickupPoint.getStringExtra("pickUpLat"), pickupPoint.getStringExtra("pickUpLong"),
                dropPoint.getStringExtra("pickUpDropAddress"), dropPoint.getStringExtra("dropLat"), dropPoint.getStringExtra("dropLong"),
                "0", TimeZone.getDefault().getID(), accessToken, "1", new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        AppUtils.hideProgress();
                        AppUtils.logMessage(TAG, "bookSharingSeat " + response);
                        if (response.optInt("status") == 1) {
                            openPayment(new Gson().fromJson(response.toString(), ConfirmBookingModel.class));
                        } else {
                            AppUtils.showToast(BookShareCabFiveSeatActivity.this, response.optString("message"));
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        onError();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        onError();
                    }
                });
    }

    private void openPayment(ConfirmBookingModel booking) {
        Intent intent = new Intent(this, PaymentSelectionActivity.class);
        intent.putExtra("car_type", carType);
        intent.putExtra("trip_type", "1");
        intent.putExtra("fromConfirmBooking", "share_cab_book_ride");
        intent.putExtra("fromScreen", "share_cab");
        intent.putExtra("confirmBookingModel", booking);
        intent.putExtra("perSeatFare", perSeatFare);
        startActivityForResult(intent, PAYMENT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 12 && data != null) {
            pickupPoint = data;
            pickupText.setText(data.getStringExtra("pickUpDropAddress"));
        } else if (resultCode == 13 && data != null) {
            dropPoint = data;
            dropText.setText(data.getStringExtra("pickUpDropAddress"));
        } else if (requestCode == PAYMENT && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
