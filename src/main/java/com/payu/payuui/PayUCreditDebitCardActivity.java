/*
 * Collects card number, name on card, expiry and CVV, then builds a card payment request and hands
 * it to PaymentsActivity. onCreate reads the hashes, payment parameters and config from the
 * launching intent and attaches a watcher to each field. Every edit calls updatePayNowButton, so
 * the pay button is enabled only while each visible field has text. The card-number watcher looks
 * up the issuer once six characters are typed, shows its icon, and hides expiry and CVV for the
 * "SMAE" issuer. On pay, the fields are copied into the PaymentParams and posted as "CC", and the
 * result from request code 100 is passed back to the caller.
 */
package com.payu.payuui;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.payu.india.Model.PaymentParams;
import com.payu.india.Model.PayuConfig;
import com.payu.india.Model.PayuHashes;
import com.payu.india.Model.PostData;
import com.payu.india.Payu.PayuUtils;
import com.payu.india.PostParams.PaymentPostParams;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for clicks on the pay button and the expiry field. The other fields report changes
 * through the TextWatchers set up in onCreate.
 */
public class PayUCreditDebitCardActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = PayUCreditDebitCardActivity.class.getSimpleName();
    /**
     * DecimalFormat uses only the last grouping size (three digits) and shows no fraction digits,
     * so an amount of 1234567.6 is displayed as "1,234,568".
     */
    public static String CURRENCY_FORMAT = "##,##,##0";
    private EditText cardNumberEditText;
    private EditText cardNameEditText;
    private EditText cardExpiryMonthEditText;
    private EditText cardCvvEditText;
    private TextView amountTextView;
    /**
     * Result of the last PaymentPostParams build. It is reset and rebuilt on every pay-button
     * click.
     */
    private PostData postData;
    private PayuConfig payuConfig;
    private PayuHashes mPayuHashes;
    private PaymentParams mPaymentParams;
    private Bundle bundle;
    private Button payNowButton;
    private PayuUtils payuUtils;
    Toolbar mToolbar;

    private Toolbar toolbar;

    /**
     * Values read from the fields at the most recent pay click. They are copied into
     * mPaymentParams there.
     */
    private String cardNumber;
    private String cardName;
    private String expiryMonth;
    private String expiryYear;
    private String cvv;

    /**
     * Needs intent extras with "payu_hashes" and "payment_params", since the amount is parsed from
     * the payment params right away. A missing "payuConfig" is replaced by a default PayuConfig.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_card);

        FontUtils.setCustomFont(findViewById(R.id.activity_payment_card_layout), getAssets());

        setUpToolBar();

        payNowButton = (Button) findViewById(R.id.button_card_make_payment);
        payNowButton.setOnClickListener(this);
        cardNumberEditText = (EditText) findViewById(R.id.edit_text_card_number);
        cardNameEditText = (EditText) findViewById(R.id.edit_text_name_on_card);
        cardExpiryMonthEditText = (EditText) findViewById(R.id.edit_text_expiry_month);
        cardExpiryMonthEditText.setOnClickListener(this);
        cardCvvEditText = (EditText) findViewById(R.id.edit_text_card_cvv);

        payNowButton.setBackgroundResource(R.drawable.pay_now_button_drawable); // Button initial state
        // The button starts disabled because every field is empty. From here on,
        // updatePayNowButton decides its state.
        payNowButton.setEnabled(false);

        bundle = getIntent().getExtras();
        mPayuHashes = bundle.getParcelable("payu_hashes");
        mPaymentParams = bundle.getParcelable("payment_params");
        payuConfig = bundle.getParcelable("payuConfig");
        payuConfig = payuConfig != null ? payuConfig : new PayuConfig();

        amountTextView = (TextView) findViewById(R.id.text_view_amount);
        // getAmount() must hold text that Double.parseDouble accepts. The number is formatted with
        // CURRENCY_FORMAT and placed into the fare_price_one string.
        amountTextView.setText(getResources().getString(R.string.fare_price_one, "" + new DecimalFormat(CURRENCY_FORMAT).format(Double.parseDouble(mPaymentParams.getAmount()))));

        payuUtils = new PayuUtils();

        // issuer and issuerDrawable live inside this watcher, so the lookup and the icon are
        // cached across keystrokes until the text drops back to five characters or fewer.
        cardNumberEditText.addTextChangedListener(new TextWatcher() {
            String issuer;
            Drawable issuerDrawable;


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // With six or more characters the issuer is resolved only once. Typing further
                // digits keeps the first result until the number is shortened to five characters
                // or fewer.
                if (s.length() > 5) {

                    if (issuer == null) {
                        issuer = payuUtils.getIssuer(s.toString());
                    }

                    // An issuer string of one character or less gets no icon and does not change
                    // field visibility. The drawable is fetched only while none is cached.
                    if (issuer != null && issuer.length() > 1 && issuerDrawable == null) {

                        issuerDrawable = getIssuerDrawable(issuer);

                        if (issuer.contentEquals("SMAE")) {
                            /**
                             * If issuer is Maestro then don't show expiry and cvv fields.
                             */
                            cardExpiryMonthEditText.setVisibility(View.GONE);
                            cardCvvEditText.setVisibility(View.GONE);
                        } else {
                            cardExpiryMonthEditText.setVisibility(View.VISIBLE);
                            cardCvvEditText.setVisibility(View.VISIBLE);
                        }

                    }
                } else {
                    // Clearing both values lets the next sixth character trigger a fresh lookup.
                    // It also removes the icon on the line below.
                    issuerDrawable = null;
                    issuer = null;
                }

                // Runs on every change, so the right-hand icon always matches the cached drawable.
                // It is null when no issuer is known.
                cardNumberEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, issuerDrawable, null);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Run after the edit is applied, so updatePayNowButton sees the new text,
                // including any visibility change made above.
                updatePayNowButton();
            }
        });

        // Both focus and a click on the expiry field open the picker, so the user can reach it by
        // tabbing or by tapping.
        cardExpiryMonthEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    callDisplayDialog();
                }
            }
        });


        // The CVV, name and expiry watchers below only re-check the button state after each edit.
        cardCvvEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updatePayNowButton();
            }
        });

        cardNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updatePayNowButton();
            }
        });

        cardExpiryMonthEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updatePayNowButton();
            }
        });
    }

    /**
     * Shows MonthYearPickerDialog and writes the chosen values into the expiry field as
     * "month/third value". onClick later splits that text on "/" to get expiry month and year.
     */
    private void callDisplayDialog() {
        MonthYearPickerDialog pd = new MonthYearPickerDialog();
        //setListener the code to be executed when the “set” button is pressed
        pd.setListener(new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int month, int day) {
                /**
                 * Check if less then 10 then prepend '0'
                 */
                String monthToSet = month < 10 ? ("0" + month) : Integer.toString(month);
                // The month is zero-padded to two digits (3 becomes "03"). The third callback
                // value goes after the slash unchanged, and onClick sends it as the expiry year.
                cardExpiryMonthEditText.setText((monthToSet + "/" + day));
            }
        });
        pd.show(getSupportFragmentManager(), "MonthYearPickerDialog");

    }

    /**
     * Maps an issuer code to its card logo. "MAES" and "SMAE" share the maestro image, and any
     * code not listed returns null, so no icon is drawn.
     */
    private Drawable getIssuerDrawable(String issuer) {
        Drawable issuerDrawable = null;
        // Below Lollipop the one-argument getDrawable is used. From Lollipop on, the theme-aware
        // overload is called with a null theme.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            switch (issuer) {
                case "VISA":
                    issuerDrawable = getResources().getDrawable(R.drawable.visa);
                    break;
                case "LASER":
                    issuerDrawable = getResources().getDrawable(R.drawable.laser);
                    break;
                case "DISCOVER":
                    issuerDrawable = getResources().getDrawable(R.drawable.discover);
                    break;
                case "MAES":
                    issuerDrawable = getResources().getDrawable(R.drawable.maestro);
                    break;
                case "MAST":
                    issuerDrawable = getResources().getDrawable(R.drawable.master);
                    break;
                case "AMEX":
                    issuerDrawable = getResources().getDrawable(R.drawable.amex);
                    break;
                case "DINR":
                    issuerDrawable = getResources().getDrawable(R.drawable.diner);
                    break;
                case "JCB":
                    issuerDrawable = getResources().getDrawable(R.drawable.jcb);
                    break;
                case "SMAE":
                    issuerDrawable = getResources().getDrawable(R.drawable.maestro);
                    break;
                case "RUPAY":
                    issuerDrawable = getResources().getDrawable(R.drawable.rupay);
                    break;
            }
        } else {
            switch (issuer) {
                case "VISA":
                    issuerDrawable = getResources().getDrawable(R.drawable.visa, null);
                    break;
                case "LASER":
                    issuerDrawable = getResources().getDrawable(R.drawable.laser, null);
                    break;
                case "DISCOVER":
                    issuerDrawable = getResources().getDrawable(R.drawable.discover, null);
                    break;
                case "MAES":
                    issuerDrawable = getResources().getDrawable(R.drawable.maestro, null);
                    break;
                case "MAST":
                    issuerDrawable = getResources().getDrawable(R.drawable.master, null);
                    break;
                case "AMEX":
                    issuerDrawable = getResources().getDrawable(R.drawable.amex, null);
                    break;
                case "DINR":
                    issuerDrawable = getResources().getDrawable(R.drawable.diner, null);
                    break;
                case "JCB":
                    issuerDrawable = getResources().getDrawable(R.drawable.jcb, null);
                    break;
                case "SMAE":
                    issuerDrawable = getResources().getDrawable(R.drawable.maestro, null);
                    break;
                case "RUPAY":
                    issuerDrawable = getResources().getDrawable(R.drawable.rupay, null);
                    break;
            }
        }
        return issuerDrawable;
    }

    /**
     * Sets up a transparent toolbar with an empty title and a back arrow tinted with
     * text_dark_color.
     */
    private void setUpToolBar() {

        try {

            mToolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(mToolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // The navigation arrow goes through onBackPressed, so it also returns the cancel JSON
            // result.
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            getSupportActionBar().setTitle("");
            mToolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.text_light_color));
            Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.abc_ic_ab_back_mtrl_am_alpha);
            drawable.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.text_dark_color), PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(drawable);
            mToolbar.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), android.R.color.transparent));

        } catch (Exception e) {
            // Any failure here is only printed, and the screen keeps working without the styled
            // toolbar.
            e.printStackTrace();
        }

    }

    /**
     * Expiry and CVV are required only while visible, so for the "SMAE" issuer the number and name
     * alone enable the button. Text is checked for emptiness only, not for format.
     */
    private void updatePayNowButton() {
        String cardNumberText = cardNumberEditText.getText().toString();
        String cardNameText = cardNameEditText.getText().toString();
        String cardExpiryMonthText = cardExpiryMonthEditText.getText().toString();
        String cardCvvText = cardCvvEditText.getText().toString();

        if (TextUtils.isEmpty(cardNumberText) || TextUtils.isEmpty(cardNameText)
                || (cardExpiryMonthEditText.getVisibility() == View.VISIBLE && TextUtils.isEmpty(cardExpiryMonthText))
                || (cardCvvEditText.getVisibility() == View.VISIBLE && TextUtils.isEmpty(cardCvvText))) {
            payNowButton.setBackgroundResource(R.drawable.pay_now_button_drawable);
            payNowButton.setEnabled(false);
        } else {
            payNowButton.setBackgroundResource(R.drawable.paynow_button_selected_drawable);
            payNowButton.setEnabled(true);
        }
    }

    /**
     * Hides the soft keyboard when a touch ends outside the EditText that had focus. The touch is
     * always dispatched first, and its result is returned unchanged.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View view = getCurrentFocus();
        // Focus is sampled before dispatch, so the check runs only if an EditText was focused when
        // the touch began. The view used below is read again after dispatch.
        boolean ret = super.dispatchTouchEvent(ev);

        if (view instanceof EditText) {
            View w = getCurrentFocus();
            int scrcoords[] = new int[2];
            w.getLocationOnScreen(scrcoords);
            // Turns raw screen coordinates into the view's parent coordinates. For example, with
            // left 20, on-screen x 120 and a raw touch at 110, x = 110 + 20 − 120 = 10, which is
            // left of 20, so the touch counts as outside.
            float x = ev.getRawX() + w.getLeft() - scrcoords[0];
            float y = ev.getRawY() + w.getTop() - scrcoords[1];

            if (ev.getAction() == MotionEvent.ACTION_UP && (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w.getBottom())) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
            }
        }
        return ret;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 is the one used when PaymentsActivity is started in onClick. Its result
        // code and data are forwarded unchanged to this activity's caller, and this screen then
        // closes.
        if (requestCode == 100) {
            setResult(resultCode, data);
            finish();
        }

    }

    @Override
    public void onBackPressed() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Status "4" and this message tell the caller the payment was cancelled by going back.
            // The JSON text goes in the "result" extra.
            jsonObject.put("status", "4");
            jsonObject.put("message", "Transaction canceled due to back pressed!");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent();
        intent.putExtra("result", jsonObject.toString());
        setResult(RESULT_CANCELED, intent);
        // setResult must run before super.onBackPressed finishes the activity, or the caller would
        // not get this result.
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_card_make_payment) {

            // Each payment is sent with store-card set to 0 and the payment hash taken from the
            // hashes passed in.
            mPaymentParams.setStoreCard(0);
            mPaymentParams.setHash(mPayuHashes.getPaymentHash());

            postData = null;
            cardNumber = String.valueOf(cardNumberEditText.getText());
            cardName = cardNameEditText.getText().toString();
            // The expiry text is split on "/", the format written by callDisplayDialog. Text
            // without a slash yields an empty expiry year, and the whole text becomes the month.
            String[] expiryParts = cardExpiryMonthEditText.getText().toString().split("/");
            expiryMonth = expiryParts[0];
            expiryYear = expiryParts.length > 1 ? expiryParts[1] : "";
            cvv = cardCvvEditText.getText().toString();
            mPaymentParams.setCardNumber(cardNumber);
            mPaymentParams.setCardName(cardName);
            mPaymentParams.setNameOnCard(cardName);
            mPaymentParams.setExpiryMonth(expiryMonth);
            mPaymentParams.setExpiryYear(expiryYear);
            mPaymentParams.setCvv(cvv);
            // "CC" is the payment type passed to PaymentPostParams. A result code of 0 means the
            // post string in getResult() can be sent.
            PaymentPostParams paymentPostParams = new PaymentPostParams(mPaymentParams, "CC");
            postData = paymentPostParams.getPaymentPostParams();

            // The post string is placed in payuConfig and sent to PaymentsActivity with request
            // code 100, whose result onActivityResult relays back.
            if (postData.getCode() == 0) { // ok
                /**
                 * Creating Intent
                 */
                payuConfig.setData(postData.getResult());
                Intent intent = new Intent(this, PaymentsActivity.class);
                intent.putExtra("payuConfig", payuConfig);
                intent.putExtra("from_string", "credit_card");
                startActivityForResult(intent, 100);
            } else if (postData.getResult().equalsIgnoreCase(" Invalid card number, Failed while applying Luhn")) {
                MyConst.showToast(PayUCreditDebitCardActivity.this, "Invalid card details, please try again.");
            } else {
                MyConst.showToast(PayUCreditDebitCardActivity.this, "" + postData.getResult());
            }
        } else if (v.getId() == R.id.edit_text_expiry_month) {
            callDisplayDialog();
        } else {
            MyConst.showToast(this, "" + postData.getResult());
        }
    }
}
