package com.renlero.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.payu.payuui.FontUtils;
import com.renlero.R;
import com.renlero.mapmodule.SendLocationActivity;
import com.renlero.model.ConfirmBookingModel;
import com.renlero.model.Fare;
import com.renlero.model.Route;
import com.renlero.utils.AppConstants;
import com.renlero.utils.AppUtils;
import com.renlero.utils.OneWayApi;
import com.renlero.utils.PrefsHelper;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * The booking form of a one-way ride, opened from the dashboard's fare sheet: the pickup and drop
 * addresses on the map, the pickup date and time, the passenger, a GSTIN holder and a coupon; then
 * the booking and its payment, whose answer (confirmBookingModel, paymentmode, home,
 * ride_fare_structure) goes back to the screen that opened the form.
 * <p>
 * The other booking screens share this form: they extend it, fill the trip's fields in readTrip()
 * from their own extras (a trip without a drop address clears hasDropAddress) and book it in
 * bookRide(); tripType and bookingSource name the trip to the coupon check and the payment screen.
 */
public class BookRideActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = BookRideActivity.class.getSimpleName();
    private static final int PICKUP_ADDRESS = 1, DROP_ADDRESS = 2, PICKUP_DATE = 3, PICKUP_TIME = 4, GST_HOLDER = 5, PAYMENT = 6;

    // the trip, from the caller's extras
    protected String tripType = "1";
    protected String bookingSource = "oneway_book_ride";
    protected String routeTitle = "", carType = "";
    protected int fareId, carTypeId, routeId;
    protected double fare;
    protected String pickupCityName = "", dropCityName = "";
    protected double pickupCityLatitude, pickupCityLongitude, dropCityLatitude, dropCityLongitude;
    protected boolean hasDropAddress = true;

    // the form
    protected String pickupAddress = "", pickupLatitude = "", pickupLongitude = "";
    protected String dropAddress = "", dropLatitude = "", dropLongitude = "";
    protected String pickupDate = "", pickupTime = "";
    protected String passengerName = "", passengerMobile = "";
    protected String gstHolderName = "", gstNumber = "";
    protected String couponCode = "";

    protected OneWayApi apiClient;
    private TextView fareView, pickupAddressView, dropAddressView, pickupDateView, pickupTimeView, gstView, couponMessageView;
    private AppCompatEditText nameEdit, mobileEdit, couponEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_ride);
        FontUtils.setCustomFont(findViewById(R.id.book_ride_main), getAssets());
        apiClient = new OneWayApi(this);
        readTrip();
        bindViews();
    }

    /**
     * The trip from the dashboard's extras: the pickup city, the route and the chosen car's fare
     */
    protected void readTrip() {
        Fare fareModel = (Fare) getIntent().getSerializableExtra("fare_model");
        Route route = (Route) getIntent().getSerializableExtra("drop_city_model");
        pickupCityName = getIntent().getStringExtra("routePickUpCityName");
        pickupCityLatitude = Double.parseDouble(getIntent().getStringExtra("pickupCityLat"));
        pickupCityLongitude = Double.parseDouble(getIntent().getStringExtra("pickupCityLong"));
        fareId = fareModel.getFareId();
        carTypeId = fareModel.getCarTypeId();
        carType = fareModel.getCarType();
        fare = fareModel.getPrice();
        routeId = route.getRouteId();
        routeTitle = route.getRouteName();
        dropCityName = route.getDropCityName();
        dropCityLatitude = route.getDropCityLatitude();
        dropCityLongitude = route.getDropCityLongitude();
    }

    /**
     * Books the trip as the form holds it
     */
    protected void bookRide(AsyncHttpResponseHandler responseHandler) {
        apiClient.bookRideFunction(PrefsHelper.getString(this, "user_id", ""), fareId, passengerName, passengerMobile,
                pickupDate, pickupTime, pickupAddress, pickupLatitude, pickupLongitude, dropAddress, dropLatitude, dropLongitude,
                "0", TimeZone.getDefault().getID(), PrefsHelper.getString(this, "accesstoken", ""), couponCode, tripType,
                responseHandler);
    }

    private void bindViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(routeTitle);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((TextView) findViewById(R.id.book_ride_tv_route)).setText(routeTitle);
        ((TextView) findViewById(R.id.book_ride_tv_car)).setText(carType);
        fareView = (TextView) findViewById(R.id.book_ride_tv_fare);
        pickupAddressView = (TextView) findViewById(R.id.book_ride_tv_pickup_address);
        dropAddressView = (TextView) findViewById(R.id.book_ride_tv_drop_address);
        pickupDateView = (TextView) findViewById(R.id.book_ride_tv_pickup_date);
        pickupTimeView = (TextView) findViewById(R.id.book_ride_tv_pickup_time);
        gstView = (TextView) findViewById(R.id.book_ride_tv_gst);
        couponMessageView = (TextView) findViewById(R.id.book_ride_tv_coupon_message);
        nameEdit = (AppCompatEditText) findViewById(R.id.book_ride_edt_passenger_name);
        mobileEdit = (AppCompatEditText) findViewById(R.id.book_ride_edt_passenger_mobile);
        couponEdit = (AppCompatEditText) findViewById(R.id.book_ride_edt_coupon);
        nameEdit.setText(PrefsHelper.getString(this, "user_full_name", ""));
        mobileEdit.setText(PrefsHelper.getString(this, "user_mobile_no", ""));
        findViewById(R.id.book_ride_ll_drop_address).setVisibility(hasDropAddress ? View.VISIBLE : View.GONE);
        showFare();

        pickupAddressView.setOnClickListener(this);
        dropAddressView.setOnClickListener(this);
        pickupDateView.setOnClickListener(this);
        pickupTimeView.setOnClickListener(this);
        gstView.setOnClickListener(this);
        findViewById(R.id.book_ride_btn_apply_coupon).setOnClickListener(this);
        findViewById(R.id.book_ride_btn_confirm_booking).setOnClickListener(this);
    }

    private void showFare() {
        fareView.setText(getString(R.string.fare_price, new DecimalFormat("##,##,##0").format(fare)));
    }

    /**
     * The map to set an address in a city: where the address was set last, else at the city
     */
    private void openMap(int requestCode, String cityName, String latitude, String longitude, double cityLatitude, double cityLongitude) {
        Intent intent = new Intent(this, SendLocationActivity.class);
        intent.putExtra("address_lat", latitude.isEmpty() ? cityLatitude : Double.parseDouble(latitude));
        intent.putExtra("address_long", longitude.isEmpty() ? cityLongitude : Double.parseDouble(longitude));
        intent.putExtra(AppConstants.EXTRA_PICKUP_CITY, pickupCityName);
        intent.putExtra(AppConstants.EXTRA_DROP_CITY, dropCityName);
        intent.putExtra("routePickUpDropCityName", cityName);
        intent.putExtra(AppConstants.EXTRA_SOURCE_TYPE, requestCode == PICKUP_ADDRESS ? "1" : "2");
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onClick(View v) {
        if (v == pickupAddressView) {
            openMap(PICKUP_ADDRESS, pickupCityName, pickupLatitude, pickupLongitude, pickupCityLatitude, pickupCityLongitude);
        } else if (v == dropAddressView) {
            openMap(DROP_ADDRESS, dropCityName, dropLatitude, dropLongitude, dropCityLatitude, dropCityLongitude);
        } else if (v == pickupDateView) {
            startActivityForResult(new Intent(this, SelectPickupDateTimeActivity.class), PICKUP_DATE);
        } else if (v == pickupTimeView) {
            if (pickupDate.isEmpty()) {
                AppUtils.showToast(this, getString(R.string.error_pickup_date));
                return;
            }
            Intent intent = new Intent(this, TimePickerActivity.class);
            intent.putExtra("pickupDate", pickupDate);
            intent.putExtra("carTypeId", carTypeId);
            intent.putExtra("routeId", routeId);
            intent.putExtra(AppConstants.EXTRA_FARE_RESPONSE, "");
            startActivityForResult(intent, PICKUP_TIME);
        } else if (v == gstView) {
            Intent intent = new Intent(this, SearchGSTNumberActivity.class);
            intent.putExtra("gstNumber", gstNumber);
            intent.putExtra("holderName", gstHolderName);
            startActivityForResult(intent, GST_HOLDER);
        } else if (v.getId() == R.id.book_ride_btn_apply_coupon) {
            applyCoupon(couponEdit.getText().toString().trim());
        } else if (v.getId() == R.id.book_ride_btn_confirm_booking) {
            confirmBooking();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        // an address from the map, or one of the recent addresses it lists
        String address = data.hasExtra(AppConstants.EXTRA_SELECTED_ADDRESS)
                ? data.getStringExtra(AppConstants.EXTRA_SELECTED_ADDRESS) : data.getStringExtra("pickupDropAddress");
        if (requestCode == PICKUP_ADDRESS) {
            pickupAddress = address;
            pickupLatitude = String.valueOf(data.getExtras().get("address_lat"));
            pickupLongitude = String.valueOf(data.getExtras().get("address_long"));
            pickupAddressView.setText(pickupAddress);
        } else if (requestCode == DROP_ADDRESS) {
            dropAddress = address;
            dropLatitude = String.valueOf(data.getExtras().get("address_lat"));
            dropLongitude = String.valueOf(data.getExtras().get("address_long"));
            dropAddressView.setText(dropAddress);
        } else if (requestCode == PICKUP_DATE) {
            pickupDate = data.getStringExtra("pickupDate");
            pickupTime = "";
            pickupDateView.setText(AppUtils.getDayOfMonth(pickupDate) + " " + AppUtils.getMonthAbbreviation(pickupDate) + " " + pickupDate.substring(0, 4));
            pickupTimeView.setText("");
        } else if (requestCode == PICKUP_TIME) {
            // the time picker answers "hh:mm:a" and the fare of that time
            try {
                String selectedTime = data.getStringExtra("selectedTime");
                pickupTime = new SimpleDateFormat("HH:mm", Locale.US).format(new SimpleDateFormat("hh:mm:a").parse(selectedTime));
                pickupTimeView.setText(selectedTime.substring(0, 5) + " " + selectedTime.substring(6));
                double slotFare = Double.parseDouble(data.getStringExtra("selectedAmount"));
                if (slotFare > 0) {
                    fare = slotFare;
                    showFare();
                }
            } catch (ParseException | NumberFormatException e) {
                AppUtils.logMessage(TAG, e.toString());
            }
        } else if (requestCode == GST_HOLDER) {
            gstHolderName = data.getStringExtra("gstinHolderName");
            gstNumber = data.getStringExtra("gstNumber");
            gstView.setText(gstNumber.isEmpty() ? gstHolderName : getString(R.string.book_ride_gst_value, gstHolderName, gstNumber));
        } else if (requestCode == PAYMENT) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    private void applyCoupon(final String code) {
        if (code.isEmpty()) {
            return;
        }
        AppUtils.showProgress(this);
        apiClient.applyDiscountCoupon(PrefsHelper.getString(this, "user_id", ""), fareId, code, tripType,
                PrefsHelper.getString(this, "accesstoken", ""), new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        AppUtils.hideProgress();
                        AppUtils.logMessage(TAG, "validateCouponCode " + response);
                        couponCode = response.optInt("status") == 1 ? code : "";
                        couponMessageView.setText(response.optString("message"));
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        showError();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        showError();
                    }
                });
    }

    private void confirmBooking() {
        passengerName = nameEdit.getText().toString().trim();
        passengerMobile = mobileEdit.getText().toString().trim();
        String error = null;
        if (pickupAddress.isEmpty()) {
            error = getString(R.string.error_pickup_address);
        } else if (pickupDate.isEmpty()) {
            error = getString(R.string.error_pickup_date);
        } else if (pickupTime.isEmpty()) {
            error = getString(R.string.error_pickup_time);
        } else if (!AppUtils.isValidName(passengerName)) {
            error = getString(R.string.error_name);
        } else if (!AppUtils.isValidMobile(passengerMobile)) {
            error = getString(R.string.error_mobile);
        }
        if (error != null) {
            AppUtils.showToast(this, error);
            return;
        }
        AppUtils.showProgress(this);
        bookRide(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                AppUtils.hideProgress();
                AppUtils.logMessage(TAG, "bookRide " + response);
                if (response.optInt("status") == 1) {
                    openPayment(new Gson().fromJson(response.toString(), ConfirmBookingModel.class));
                } else {
                    AppUtils.showToast(BookRideActivity.this, response.optString("message"));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                showError();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showError();
            }
        });
    }

    private void showError() {
        AppUtils.hideProgress();
        AppUtils.showToast(this, getString(R.string.error_general));
    }

    private void openPayment(ConfirmBookingModel booking) {
        Intent intent = new Intent(this, PaymentSelectionActivity.class);
        intent.putExtra("car_type", carType);
        intent.putExtra("trip_type", tripType);
        intent.putExtra("fromConfirmBooking", bookingSource);
        intent.putExtra("fromScreen", "");
        intent.putExtra("confirmBookingModel", booking);
        startActivityForResult(intent, PAYMENT);
    }
}
