/*
 * Lets the user pick a pickup date in a CalendarView and returns it to the caller. Choosing a day
 * shows a toast, puts the date in the result intent under "pickupDate" and finishes with
 * RESULT_OK.
 */
package com.renlero.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CalendarView;
import android.widget.Toast;

import android.support.v7.app.AppCompatActivity;

import com.renlero.R;
import com.payu.payuui.FontUtils;

import java.util.Calendar;
import java.util.Locale;

public class SelectPickupDateTimeActivity extends AppCompatActivity implements View.OnClickListener{
    CalendarView calendarView;
    Calendar calendar;
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgBack:
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_pickup_date_time);
        FontUtils.setCustomFont(findViewById(R.id.layout_calendar_main),getAssets());

        calendar= Calendar.getInstance();
        calendar.set(Calendar.MONTH,10);
        calendar.set(Calendar.DAY_OF_MONTH,9);
        calendar.set(Calendar.YEAR,2012);
        calendar.add(Calendar.DATE,1);
        calendar.add(Calendar.YEAR,1);
        calendarView=(CalendarView) findViewById(R.id.calendarView);
        // The listener runs on every change of the selected day, so the first tap on a day closes
        // the screen; there is no separate confirm step.
        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                String date_selected = "Selected date Day: " +
                        dayOfMonth + " Month : " +
                        (month+1) + " Year " + year;
                Toast.makeText(getApplicationContext(),date_selected,
                        Toast.LENGTH_SHORT).show();
                Intent result = new Intent();
                // Locale.US keeps the digits ASCII whatever the device locale. Month 2 and day 5
                // come out as "-03-05" after the four-digit year. TimePickerActivity splits this
                // value on "-", so it must stay in year-month-day order.
                result.putExtra("pickupDate", String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
                setResult(RESULT_OK, result);
                finish();
            }
        });
    }
}
