/*
 * Shows bookable time slots with fares for one pickup date in a four-column grid and returns the
 * slot the user taps. onCreate reads the date, car type and route from the intent and shows the
 * date. It then fills the grid from a fare JSON extra, or, when that extra is empty and the device
 * is online, from a server request. TimeAdapter shows each fare as a 12-hour time and a price. A
 * tap stores the position and rebinds every row; binding the chosen row writes selectedTime and
 * selectedAmount into the result and finishes. On the first bind, slot 0 is highlighted once and
 * fills the title and AM/PM views without finishing.
 */
package com.renlero.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.renlero.R;
import com.renlero.models.FareResponse2;
import com.renlero.utils.AppConstants;
import com.renlero.utils.ApiClient;
import com.renlero.utils.AppUtils;
import com.renlero.utils.CustomTypefaceSpan;
import com.payu.payuui.FontUtils;
import com.renlero.utils.ConnectivityChecker;
import com.renlero.utils.PrefsHelper;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class TimePickerActivity extends AppCompatActivity{

    private Toolbar toolbar;
    private TextView headingView, subHeadingView, titleView, dateView, amPmView;
    private Button doneButton;
    private RecyclerView recyclerView;
    private TimeAdapter adapter;
    /**
     * Replaced whole by each load, and a new TimeAdapter is built around it each time.
     */
    List<FareResponse2.FareItem> fareList;
    private static final String LOG_TAG = TimePickerActivity.class.getSimpleName();
    private ApiClient apiClient;
    private ProgressDialog progressDialog;
    private String pickupDate;
    /**
     * Both default to 0 when the caller leaves the extras out.
     */
    private int carTypeId = 0, routeId = 0;
    private ConnectivityChecker networkHelper;
    /**
     * Cleared the first time position 0 is bound and never set again, so the automatic highlight
     * happens once per activity instance.
     */
    private boolean autoSelectPending = true;
    /**
     * The adapter writes these values: the time in "hh:mm:a" form and the amount as text. They are
     * also the extras returned to the caller.
     */
    private String selectedTime = "", selectedAmount = "";
    private String fareJson = "";


    /**
     * Sends the date, car type id, route id and the stored "accesstoken" preference (empty if
     * none) to the fare endpoint. A status of 1 parses the body into FareResponse2 and installs a
     * new adapter. A status of 3 shows the server's message as a toast. Other statuses and network
     * failures dismiss the progress dialog. A parse error is printed and leaves the grid
     * unchanged.
     */
    private void loadDynamicFares(String selected_date, int selected_cartype_id, int selectedrouteid) {
        final String token=PrefsHelper.getString(TimePickerActivity.this,"accesstoken","");
        apiClient.getDynamicTimeFare(selected_date, selected_cartype_id,
                selectedrouteid, token, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        // The bytes are decoded with the platform default charset.
                        String response = new String(bytes);
                        logMessage( "callDynamicTimeFare response =" +response);
                        try {
                            JSONObject result = new JSONObject(response);
                            int status = result.optInt("status");
                            if(status == 1){
                                Gson gsonHelper = new Gson();
                                FareResponse2 fareResponse = gsonHelper.fromJson(result.toString(),
                                        FareResponse2.class);
                                fareList = fareResponse.getFareList();
                                adapter = new TimeAdapter(TimePickerActivity.this, fareList);
                                recyclerView.setAdapter(adapter);
                            }
                            else if(status == 3) {
                                String message = result.optString("message");
                               AppUtils.showToast(TimePickerActivity.this, message);

                            } else {
                                hideProgress();
                            }
                        } catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        hideProgress();
                    }
                });
    }

    /**
     * Does nothing when the dialog is null or not showing, so it can be called on any response
     * path.
     */
    private void hideProgress() {
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    private void setupToolbar() {
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        headingView = (TextView)findViewById(R.id.custom_tool_bar_heading);
        subHeadingView=(TextView)findViewById(R.id.custom_tool_bar_sub_seading);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The up arrow marks the result RESULT_CANCELED before leaving through the normal
                // back path.
                Intent intent=new Intent();
                setResult(RESULT_CANCELED, intent);
                onBackPressed();
            }
        });

        // pickupDate must be "yyyy-MM-dd". The parts "03" and "05" parse to month 3 and day 5, so
        // the leading zeros disappear, and month 3 gives the first three letters of its name, for
        // example "Mar" in English. This runs after onCreate has read pickupDate.
        String[] dateParts = pickupDate.split("-");
        int day = Integer.parseInt(dateParts[2]);
        int month = Integer.parseInt(dateParts[1]);
        int year = Integer.parseInt(dateParts[0]);
        String monthName = getMonthName(month).substring(0,3);
        subHeadingView.setVisibility(View.VISIBLE);
        subHeadingView.setText(day+" "+monthName+", "+year);
        // The whole heading string is spanned with the Montserrat font loaded from assets.
        final Typeface typefaceRoboto= Typeface.createFromAsset(getAssets(),
                "fonts/Montserrat-Regular.otf");
        SpannableStringBuilder SS = new SpannableStringBuilder(getResources()
                .getString(R.string.calendar_travel_time));
        SS.setSpan(new CustomTypefaceSpan("", typefaceRoboto), 0, SS.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        headingView.setText(SS);
        headingView.setTextColor(ContextCompat.getColor(this,R.color.black));
        getSupportActionBar().setTitle("");
        // The standard back arrow is tinted with the dark text color, to match the white toolbar
        // set below.
        Drawable upArrow = ContextCompat.getDrawable(this,
                R.drawable.abc_ic_ab_back_material);
        upArrow.setColorFilter(ContextCompat.getColor(this,
                R.color.text_dark_color), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        toolbar.setBackgroundColor(ContextCompat.getColor(this,R.color.white));
    }
    private void logMessage(String message){
        AppUtils.logMessage(LOG_TAG, message);
    }

    /**
     * Expects month 1 to 12 and reads index month - 1 from the default locale's month names. A
     * value outside that range throws.
     */
    public String getMonthName(int month){
        String monthName = new DateFormatSymbols().getMonths()[month-1];
        return monthName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_picker);
        FontUtils.setCustomFont(findViewById(R.id.time_picker_main),getAssets());



        // This manager only supplies the orientation for the divider decoration. The grid itself
        // is laid out by the four-column GridLayoutManager.
        LinearLayoutManager RecyclerViewLayoutManager = new  LinearLayoutManager(TimePickerActivity.this);
        recyclerView = (RecyclerView)findViewById(R.id.time_picker_recycler_view);

        doneButton = (Button)findViewById(R.id.btn_done);

        dateView = (TextView) findViewById(R.id.mTvDate);
        titleView = (TextView) findViewById(R.id.tvTitle);
        amPmView = (TextView) findViewById(R.id.tvAMPM);

        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(),
               RecyclerViewLayoutManager.getOrientation()));
        recyclerView.setLayoutManager(new GridLayoutManager(TimePickerActivity.this, 4));

        apiClient = new ApiClient(this);
        networkHelper = new ConnectivityChecker(this);

        pickupDate = getIntent().getStringExtra("pickupDate");
        carTypeId = getIntent().getIntExtra("carTypeId", 0);
        routeId = getIntent().getIntExtra("routeId", 0);

        String[] dateParts = pickupDate.split("-");
        int day = Integer.parseInt(dateParts[2]);
        int month = Integer.parseInt(dateParts[1]);
        int year = Integer.parseInt(dateParts[0]);
        String monthName = getMonthName(month).substring(0,3);
        dateView.setText(day+" "+monthName+", "+year);
        try {
            fareJson = getIntent().getStringExtra(AppConstants.EXTRA_FARE_RESPONSE);
        } catch (Exception ex) {
            // A failed read falls back to an empty string, which sends the code down the
            // server-fetch path below.
            fareJson = "";
            ex.printStackTrace();
        }
        // Use fares handed in by the caller, otherwise fetch them from the server
        if(fareJson != null && fareJson.trim().length() >0) {

            Gson gsonHelper = new Gson();
            FareResponse2 fareResponse = gsonHelper.fromJson(fareJson,
                    FareResponse2.class);
            fareList = fareResponse.getFareList();
            adapter = new TimeAdapter(TimePickerActivity.this, fareList);
            recyclerView.setAdapter(adapter);
        } else {
            // When offline, nothing is requested and the grid stays empty.
            if (networkHelper.isConnected())
                loadDynamicFares(pickupDate, carTypeId, routeId);
        }
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // Runs last because it parses pickupDate, which is only set above.
        setupToolbar();
    }

    /**
     * Binds fares to grid cells and turns a tap into the activity result. selectedPosition is -1
     * until a cell is tapped.
     */
    private class TimeAdapter extends RecyclerView.Adapter<TimeAdapter.TimeViewHolder> {

        Context context;
        List<FareResponse2.FareItem> fares;
        int selectedPosition = -1;

        public TimeAdapter(Context context, List<FareResponse2.FareItem> fares) {
            this.context = context;
            this.fares = fares;

        }

        @Override
        public void onBindViewHolder(TimeViewHolder holder, final int position) {
            Calendar calendar=Calendar.getInstance();
            DateFormat dateFormat = new SimpleDateFormat("H:mm");
            DateFormat srcDateFomat = new SimpleDateFormat("yyyy-mm-dd");
            String currentDate = dateFormat.format(calendar.getTime());
            String bookingTime=fares.get(position).getTime();

            Date date = Calendar.getInstance().getTime();

            // Show the 24-hour slot time as hh:mm:am/pm
            DateFormat formatter = new SimpleDateFormat("H:mm");
            SimpleDateFormat fmt = new SimpleDateFormat("hh:mm:a");
            String dateString = fares.get(position).getTime();
            // For example, "14:30" parses with "H:mm" and formats as "02:30:PM" in an English
            // locale. If parsing fails, the raw text is shown.
            try {
                Date time=formatter.parse(dateString);
                dateString=fmt.format(time);
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.timeView.setText(dateString);
            // A zero amount hides the price, so the cell shows only the time.
            if(fares.get(position).getAmount() == 0){
                holder.priceView.setVisibility(View.GONE);
            } else {
                holder.priceView.setVisibility(View.VISIBLE);
                // The price is shown after the Indian rupee sign.
                holder.priceView.setText("\u20b9 " +
                        String.valueOf(fares.get(position).getAmount()));
            }
            holder.timeView.setTextColor(Color.BLACK);
            holder.timeView.setTextColor(Color.parseColor("#AA000000"));

            // The listener keeps the position it was bound with. notifyDataSetChanged rebinds
            // every visible row, and the branch below returns the result while that row is
            // rebound, not inside the click itself.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedPosition = position;
                    notifyDataSetChanged();
                }
            });
            if (selectedPosition == position) {

                holder.container.setBackgroundResource(R.drawable.calander_selector);
                holder.timeView.setTextColor(Color.parseColor("#FFFFFF"));
                holder.priceView.setTextColor(Color.parseColor("#FFFFFF"));

                selectedTime = fares.get(position).getTime();
                try {
                    Date time=formatter.parse(selectedTime);
                    selectedTime=fmt.format(time);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // "02:30:PM" splits into 02, 30 and PM, giving the title "02:30" and the
                    // marker "PM". If the time kept its raw 24-hour form, index 2 throws, and the
                    // catch leaves the title, AM/PM and selectedAmount unchanged.
                    String[] timeParts = selectedTime.split(":");
                    String hour = timeParts[0];
                    String min = timeParts[1];
                    String ampm = timeParts[2];
                    titleView.setText(hour + ":" + min);
                    amPmView.setText(ampm);
                    selectedAmount = String.valueOf(fares.get(position).getAmount());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Returns the time in "hh:mm:a" form and the amount as text, then closes the
                // picker.
                Intent returnIntent = new Intent();
                returnIntent.putExtra("selectedTime", selectedTime);
                returnIntent.putExtra("selectedAmount", selectedAmount);
                setResult(RESULT_OK,returnIntent);
                finish();
            } else {
                // Unselected cells get a white background and a green price.
                holder.container.setBackgroundColor(Color.parseColor("#FFFFFF"));
                holder.priceView.setTextColor(Color.parseColor("#00cc00"));
            }

            // Highlight the first slot once, without returning a result
            if(position == 0 && autoSelectPending) {
                // The flag is cleared before anything else. Once a tap rebinds the grid, position
                // 0 goes through the white branch above and is not highlighted again. This block
                // runs after that branch, so on the first bind it overrides the white background.
                autoSelectPending = false;
                holder.container.setBackgroundResource(R.drawable.calander_selector);
                holder.timeView.setTextColor(Color.parseColor("#FFFFFF"));
                holder.priceView.setTextColor(Color.parseColor("#FFFFFF"));

                selectedTime = fares.get(position).getTime();
                try {
                    Date time=formatter.parse(selectedTime);
                    selectedTime=fmt.format(time);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    String[] timeParts = selectedTime.split(":");
                    String hour = timeParts[0];
                    String min = timeParts[1];
                    String ampm = timeParts[2];
                    titleView.setText(hour + ":" + min);
                    amPmView.setText(ampm);
                    selectedAmount = String.valueOf(fares.get(position).getAmount());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        @Override
        public TimeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the row to the parent itself.
            View itemLayoutView = LayoutInflater.from(context).inflate(
                    R.layout.layout_languages_item, parent, false);
            TimeViewHolder itemRowHolder = new TimeViewHolder(itemLayoutView);
            return itemRowHolder;
        }

        @Override
        public int getItemCount() {
            // The count follows the list passed to the constructor, which is the fareList of the
            // most recent load.
            return fares.size();
        }

        /**
         * Looks up the cell container, time and price views once per inflated row so that binding
         * can reuse them.
         */
        public class TimeViewHolder extends RecyclerView.ViewHolder {

            private TextView timeView;
            private TextView priceView;
            LinearLayout container;


            public TimeViewHolder(View view) {
                super(view);

                container = (LinearLayout) view.findViewById(R.id.relativeLayout);
                timeView = (TextView) view.findViewById(R.id.row_tv_date);
                priceView = (TextView) view.findViewById(R.id.row_tv_price);

            }
        }
    }
}
