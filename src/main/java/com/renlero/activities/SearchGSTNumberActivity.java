/*
 * Lets the user search GST registrations by typing in a search box and hands a chosen holder name
 * and GST number back to the calling screen as an activity result. Each edit that leaves at least
 * three trimmed characters, while the device is online, calls searchGstin. That method refills the
 * shared static gstList from the JSON response and shows it through GstListAdapter. An error
 * response whose message matches the unauthorized or invalid-token constants calls
 * refreshAccessToken, which stores new token fields in preferences and repeats the same search.
 * Other failures swap the result panel for an error panel with retry and helpline buttons.
 */
package com.renlero.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.AppCompatEditText;
import android.support.v4.content.ContextCompat;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.renlero.R;
import com.renlero.utils.ApiClient;
import com.renlero.utils.AppConstants;
import com.renlero.utils.AppUtils;
import com.payu.payuui.FontUtils;
import com.renlero.utils.ConnectivityChecker;
import com.renlero.utils.OneWayApi;
import com.renlero.utils.PrefsHelper;
import com.renlero.models.GstSearchResponse;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * onCreate must call bindViews before setClickListeners and setupListeners, because both attach
 * listeners to the views that bindViews looks up.
 */
public class SearchGSTNumberActivity extends AppCompatActivity implements View.OnClickListener {


    private final static String TAG = SearchGSTNumberActivity.class.getSimpleName();
    private static ApiClient apiClient;
    private static ConnectivityChecker networkHelper;
    /**
     * Public and static, so it outlives a single instance of the screen. onCreate replaces it with
     * an empty list, and each successful JSON response clears and refills it in place. The adapter
     * is given this same list object, so notifyDataSetChanged picks up those in-place changes.
     */
    public static ArrayList<GstSearchResponse.GstEntry> gstList = new ArrayList<>();
    /**
     * Stays null until the first response that returns at least one entry. refreshAdapter
     * dereferences it without a check, so every call site tests it for null first.
     */
    private static GstListAdapter adapter;

    ProgressBar progressBar;
    Button tryAgainButton, callHelplineButton, addManualButton;
    TextView errorMessageText, noRecordText;
    private ProgressDialog progressDialog;
    private LinearLayout errorLayout, gstDetailsLayout, noRecordLayout;
    private AppCompatEditText searchEditText;
    private ListView resultList;

    ImageView clearSearchButton, backButton;

    RelativeLayout backLayout;
    /**
     * Filled from the launching intent's extras in bindViews. The add-manual branch of onClick
     * compares holderName with the typed text and may blank gstNumber before returning it.
     */
    String gstNumber= "", holderName = "";

    static {
        // Placed in a static initializer so vector drawables from resources are enabled before any
        // instance inflates its layout.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_gstnumber);
        try {
            // The dashboard's static header and footer are hidden while this screen is up. If they
            // were never set, the NullPointerException is swallowed and the screen carries on.
            DashBoardActivity.headerView.setVisibility(View.GONE);
            DashBoardActivity.footerView.setVisibility(View.GONE);
        } catch (NullPointerException ignored) {
        }

        FontUtils.setCustomFont(findViewById(R.id.gst_main), getAssets());
        // Starts each new instance with an empty list, so entries left by an earlier instance of
        // this screen are not shown.
        gstList = new ArrayList<>();
        bindViews();
        setClickListeners();
        setupListeners();

    }


    public void bindViews() {
        noRecordLayout = (LinearLayout) findViewById(R.id.gst_no_record_found_layout);
        noRecordText = (TextView) findViewById(R.id.gst_no_record_found);

        // Both helpers are static and are rebuilt on every creation with this activity as their
        // context.
        apiClient = new ApiClient(this);
        networkHelper = new ConnectivityChecker(this);

        resultList = (ListView) findViewById(R.id.pick_gst_list);
        progressBar = (ProgressBar) findViewById(R.id.gstin_small_progress1);
        gstDetailsLayout = (LinearLayout) findViewById(R.id.gst_details_layout);
        tryAgainButton = (Button) findViewById(R.id.activity_error_dialog_btn_try_again);
        callHelplineButton = (Button) findViewById(R.id.activity_error_dialog_btn_call_helpline);
        errorMessageText = (TextView) findViewById(R.id.activity_error_dialog_tv_error_message);

        searchEditText = (AppCompatEditText) findViewById(R.id.edt_search_gstin);

        errorLayout = (LinearLayout) findViewById(R.id.gst_ll_error_dialog);
        addManualButton = (Button) findViewById(R.id.pick_gst_add);
        clearSearchButton = (ImageView) findViewById(R.id.address_img_clear_search);
        backButton = (ImageView) findViewById(R.id.back);
        backLayout = (RelativeLayout) findViewById(R.id.search_gst_back_layout);
        gstNumber = getIntent().getStringExtra("gstNumber");
        holderName =getIntent().getStringExtra("holderName");
        // Opens the keyboard on entry so the user can start typing at once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }


    /**
     * Reads the stored "accesstoken" preference (empty string if absent) on every call, which is
     * how a retry after a token refresh picks up the new token. A success whose body is a plain
     * string rather than a JSON object is treated as an error.
     */
    private void searchGstin(final String gstin) {

        String accessToken = PrefsHelper.getString(SearchGSTNumberActivity.this, "accesstoken", "");
        apiClient.getGstDetailsList(gstin, accessToken, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                dismissProgressDialog();
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                try {
                    // A null errorResponse raises a NullPointerException here, and a missing error
                    // key raises a JSONException. Both fall into the catch below and show the
                    // generic error.
                    String failureResponse = errorResponse.getString(AppConstants.RESPONSE_ERROR_KEY);
                    String phone = PrefsHelper.getString(SearchGSTNumberActivity.this, "user_mobile_no", "");

                    // On an auth failure the stored mobile number goes into the scope argument,
                    // and the same gstin is passed along so the search can be repeated once the
                    // token is refreshed.
                    if (failureResponse.equalsIgnoreCase(AppConstants.UNAUTHORIZED_MESSAGE) || failureResponse.contains(AppConstants.INVALID_TOKEN_MESSAGE)) {
                        refreshAccessToken("YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET", phone, gstin);
                    } else {
                        progressBar.setVisibility(View.GONE);
                        showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
                    }
                } catch (JSONException | NullPointerException e) {
                    progressBar.setVisibility(View.GONE);
                    dismissProgressDialog();
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                    showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                dismissProgressDialog();
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Clears results from the previous query before adding new ones. This happens even
                // when status is not 1, so the rows on screen empty out once refreshAdapter runs.
                if (gstList.size() > 0){
                    gstList.clear();
                }
                progressBar.setVisibility(View.GONE);
                try {
                    if (response != null) {
                        logMessage("getGstDetailsList Result==>" + response.toString());
                        // optInt returns 0 when "status" is absent, so a missing status is handled
                        // the same way as a failed one.
                        if (response.optInt("status") == 1) {
                            // This local variable shadows the static field of the same name, which
                            // is why the next lines qualify the field with the class name.
                            GstSearchResponse gstList = new Gson().fromJson(response.toString(), GstSearchResponse.class);

                            SearchGSTNumberActivity.gstList.addAll(gstList.getGstList());
                            // For example, three entries hide the no-record panel and bind a new
                            // adapter to the list. Zero entries show the no-record message and the
                            // add-manual button instead.
                            if (SearchGSTNumberActivity.gstList.size() > 0) {
                                noRecordLayout.setVisibility(View.GONE);
                                resultList.setVisibility(View.VISIBLE);
                                clearSearchButton.setVisibility(View.VISIBLE);

                                adapter = new GstListAdapter(SearchGSTNumberActivity.this, SearchGSTNumberActivity.gstList);
                                resultList.setAdapter(adapter);

                            } else {
                                addManualButton.setVisibility(View.VISIBLE);
                                noRecordLayout.setVisibility(View.VISIBLE);
                                noRecordText.setText("No Record Found You can Add manually GSTIN Holder Name");
                            }

                            //Refresh List
                            if (adapter != null) {
                                refreshAdapter();
                            }
                            // Moves the cursor to the end of the search text.
                            int pos = searchEditText.getText().length();
                            searchEditText.setSelection(pos);
                        } else {
                            if (adapter != null) {
                                refreshAdapter();
                            }
                            showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
                        }
                    } else {
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                        showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
                        dismissProgressDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    logMessage(e.toString());
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                    showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
                    dismissProgressDialog();
                }

            }
        });
    }


    /**
     * API call for Getting accessToken
     */
    private void refreshAccessToken(String clientId, String clientSecret, String scopeValue, final String gstin) {

        // The refresh result only affects this screen through preferences and the repeated search.
        // A null JSON response leaves the screen unchanged.
        new OneWayApi(this).fetchRefreshToken(clientId, clientSecret, scopeValue, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response != null) {
                    try {
                        logMessage("fetchRefreshTokenApi Result==>" + response.optInt("status"));
                        if (response.optInt("status") == 1) {

                            // getString throws JSONException if any token field is missing. The
                            // catch below then shows the generic error, and nothing is written to
                            // preferences.
                            JSONObject tokenObject = response.getJSONObject("Token");
                            String accessToken = "" + tokenObject.getString("access_token");
                            String tokentype = "" + tokenObject.getString("token_type");
                            String reftoken = "" + tokenObject.getString("refresh_token");
                            String exptime = "" + tokenObject.getString("expires_in");
                            // The "" prefix turns each value into a String. The current time is
                            // saved next to the token, together with its expiry value.
                            String tokenrefreshdate = "" + (AppUtils.getCurrentDateTime());

                            PrefsHelper.putString(SearchGSTNumberActivity.this, "tokenrefreshdate", tokenrefreshdate);
                            PrefsHelper.putString(SearchGSTNumberActivity.this, "accesstoken", accessToken);
                            PrefsHelper.putString(SearchGSTNumberActivity.this, "reftoken", reftoken);
                            PrefsHelper.putString(SearchGSTNumberActivity.this, "tokentype", tokentype);
                            PrefsHelper.putString(SearchGSTNumberActivity.this, "exptime", exptime);

                            // Raises the shared refreshed flag, then repeats the original search.
                            // searchGstin reads the "accesstoken" value just written above.
                            AppConstants.isTokenRefreshed = true;
                            searchGstin(gstin);

                        } else {
                            showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
            }
        });
    }

    /**
     * Reverses showError for a retry: hides the error panel, shows the results panel again and
     * brings back focus and the keyboard.
     */
    private void showResultLayout() {
        searchEditText.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        errorLayout.setVisibility(View.GONE);
        gstDetailsLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Hides the keyboard both through the window mode and through AppUtils, then swaps the results
     * panel for the error panel with the given message.
     */
    private void showError(String errorMessage) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        AppUtils.hideKeyboard(this);

        errorMessageText.setText(errorMessage);
        errorLayout.setVisibility(View.VISIBLE);
        gstDetailsLayout.setVisibility(View.GONE);
    }


    /**
     * The null and isShowing checks make this a no-op when no dialog is on screen, so any callback
     * may call it.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Static so that code holding no activity reference can redraw the list. It throws if adapter
     * is still null.
     */
    public static void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    private void logMessage(String message) {
        AppUtils.logMessage(TAG, message);
    }

    public void setupListeners() {
        // afterTextChanged fires on every edit, including the one made by the clear button.
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String gstin = searchEditText.getText().toString().trim();

                // There is no debounce: typing one character at a time sends one request per edit
                // once three characters are present. Below three characters no request is sent and
                // the current list is left as it is.
                if (gstin.length() >= 3) {
                    if (networkHelper.isConnected()) {
                        progressBar.setVisibility(View.VISIBLE);
                        searchGstin(gstin);
                    } else {
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                        showError("There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
                    }
                }
                // The add-manual button appears once any text is typed. Nothing here hides it
                // again when the box is cleared.
                if (gstin.length() > 0) {
                    addManualButton.setVisibility(View.VISIBLE);
                }
            }
        });


        // The clicked position indexes gstList directly, which matches the adapter because it
        // draws rows from the same list. The result uses the same extra keys as the add-manual
        // path.
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View itemClicked, int position, long id) {
                AppUtils.hideKeyboard(SearchGSTNumberActivity.this);
                String name = gstList.get(position).getHolderName();
                String gst = gstList.get(position).getGstNumber();
                Intent data = new Intent();
                data.putExtra("gstinHolderName", name);
                data.putExtra("gstNumber", gst);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        // Tints the stock back arrow. setBackground exists only from API 16, so older versions use
        // the deprecated setBackgroundDrawable.
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material);
        upArrow.setColorFilter(ContextCompat.getColor(this, R.color.text_dark_color), PorterDuff.Mode.SRC_ATOP);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            backButton.setBackground(upArrow);
        } else {
            backButton.setBackgroundDrawable(upArrow);
        }
    }

    /**
     * Every clickable view sends its clicks to onClick in this activity, which tells them apart by
     * reference.
     */
    public void setClickListeners() {
        searchEditText.setOnClickListener(this);
        tryAgainButton.setOnClickListener(this);
        callHelplineButton.setOnClickListener(this);
        addManualButton.setOnClickListener(this);
        clearSearchButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        backLayout.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (v == callHelplineButton) {
            // The helpline number comes from preferences. ACTION_DIAL opens the dialer with the
            // number filled in and does not place the call.
            String callingNo = PrefsHelper.getString(this, "configuration_call_support", "");
            Intent mIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", callingNo, null));
            startActivity(mIntent);
        } else if (v == tryAgainButton) {
            // When offline, nothing happens and the error panel stays on screen.
            if (networkHelper.isConnected()) {
                showResultLayout();
                final String gstNo = searchEditText.getText().toString().trim();
                progressBar.setVisibility(View.VISIBLE);
                searchGstin(gstNo);
            }
        } else if (v == addManualButton) {
            AppUtils.hideKeyboard(SearchGSTNumberActivity.this);
            String name = searchEditText.getText().toString().trim();
            // Returns the typed text as the holder name. The incoming GST number is kept when no
            // holder name was passed in, or when the typed text matches it ignoring case;
            // otherwise it is blanked. For example, with holder "ABC Traders", typing "abc
            // traders" keeps the number, while "XYZ" returns "". The field itself is changed, so
            // it stays blank afterwards.
            if (holderName.length() > 0 && !name.equalsIgnoreCase(holderName)){
                gstNumber = "";
            }


            Intent data = new Intent();
            data.putExtra("gstinHolderName", name);
            data.putExtra("gstNumber", gstNumber);
            setResult(RESULT_OK, data);
            finish();
        } else if (v == backLayout) {
            AppUtils.hideKeyboard(SearchGSTNumberActivity.this);
            onBackPressed();
        } else if (v == backButton) {
            AppUtils.hideKeyboard(SearchGSTNumberActivity.this);
            onBackPressed();
        } else if (v == clearSearchButton) {
            // Setting empty text runs the text watcher with length 0, so no request is sent.
            searchEditText.setText("");
        }
    }


    /**
     * Draws one row per entry of the list it was given, which is the static gstList. getItem
     * returns null and getItemId returns 0, so clicks are resolved by position alone, as the
     * list's click listener does.
     */
    public class GstListAdapter extends BaseAdapter {
        Context context;
        public ArrayList<GstSearchResponse.GstEntry> gstEntries = null;

        public GstListAdapter(Context context, ArrayList<GstSearchResponse.GstEntry> gstEntries) {
            this.context = context;
            this.gstEntries = gstEntries;
        }

        @Override
        public int getCount() {
            // Reads the size each time, so clearing and refilling the shared list followed by
            // notifyDataSetChanged changes the row count.
            return gstEntries.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }

        /**
         * Each call inflates a new row instead of reusing convertView and loads the font from
         * assets again. Each row shows the holder name and GST number with fixed label prefixes.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.row_gst_autocomplete, parent, false);

            final ViewHolder holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.row_gstin_name);
            holder.gstNumber = (TextView) convertView.findViewById(R.id.row_gst_number);
            convertView.setTag(holder);

            Typeface typeface = Typeface.createFromAsset(context.getAssets(), ("fonts/Montserrat-Regular.otf"));

            holder.name.setTypeface(typeface);
            holder.name.setText("GSTIN Holder Name : " + gstEntries.get(position).getHolderName());

            holder.gstNumber.setTypeface(typeface);
            holder.gstNumber.setText("GST Number : " + gstEntries.get(position).getGstNumber());
            return convertView;
        }

        /**
         * Holds the two text views of a row. getView stores it as the row's tag.
         */
        class ViewHolder {
            TextView name, gstNumber;
        }

    }


}
