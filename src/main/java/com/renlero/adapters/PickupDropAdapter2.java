/*
 * Shows the pickup or drop points of a shared route in a list, each row holding the point name,
 * its Google Places address and its start time in 12-hour form. Tapping a row packs the point's
 * details into an Intent, sets it as the hosting activity's result with code 12, and finishes that
 * activity. The static formatTime also writes the start date into the static pickUpDate, and the
 * click handler reads that field to fill in the date.
 */
package com.renlero.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renlero.R;
import com.renlero.model.ShareRoutes;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class PickupDropAdapter2  extends BaseAdapter {

    private Activity activity;
    private ArrayList<ShareRoutes.PickupSubRoute> items = new ArrayList<>();
    /**
     * Shared by all rows and instances: each formatTime call overwrites it, so after binding it
     * holds the date of whichever row was bound last.
     */
    static String pickUpDate;

    public PickupDropAdapter2(Activity activity,ArrayList<ShareRoutes.PickupSubRoute> items){
        this.activity = activity;
        this.items = items;
    }

    /**
     * Two-step conversion: the "yyyy-MM-dd HH:mm" input is cut to "HH:mm", then reformatted as
     * "hh:mm a", so a time of 14:05 becomes "02:05 PM", with the marker text depending on the
     * default locale. If parsing fails, the result is an empty string and pickUpDate keeps its
     * earlier value.
     */
    public static String formatTime(String pickupTime) {
        String formatedTime = "";
        try {
            SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            SimpleDateFormat tofmt = new SimpleDateFormat("HH:mm");
            SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");
            // parse reads only as far as the pattern needs, so this picks the date part off the
            // front of the full timestamp.
            pickUpDate = format2.format(format2.parse(pickupTime));
            String time = tofmt.format(input.parse(pickupTime));
            SimpleDateFormat input2 = new SimpleDateFormat("hh:mm a");
            SimpleDateFormat tofmt1 = new SimpleDateFormat("HH:mm");
            formatedTime = input2.format(tofmt1.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formatedTime;
    }
    /**
     * Inverse of the last formatTime step: "02:05 PM" becomes "14:05"; input that does not parse
     * yields an empty string.
     */
    public static String convertTo24Hour(String time) {
        String newTime = "";
        try {
            SimpleDateFormat input = new SimpleDateFormat("hh:mm a");
            SimpleDateFormat tofmt = new SimpleDateFormat("HH:mm");
            newTime = tofmt.format(input.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return newTime;
    }
    @Override
    public int getCount() {
        return items.size();
    }
    @Override
    public Object getItem(int position) {
        return items.size();
    }
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final PickupDropViewHolder holder;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final ShareRoutes.PickupSubRoute item = items.get(position);
        // A new row is inflated on every call, and the passed-in convertView is not reused.
        convertView = inflater.inflate(R.layout.row_pickup_drop_list, parent, false);
        holder = new PickupDropViewHolder();
        holder.googleText = (TextView) convertView.findViewById(R.id.row_pickup_drop_google_tv);
        holder.addressText = (TextView) convertView.findViewById(R.id.row_pickup_drop_tv);
        holder.timeText = (TextView) convertView.findViewById(R.id.row_pickup_drop_time_tv);
        convertView.setTag(holder);
        // The typeface is loaded from assets for every row and applied only to the address text.
        Typeface type_regular = Typeface.createFromAsset(activity.getAssets(), "fonts/Montserrat-Regular.otf");
        holder.addressText.setTypeface(type_regular);
        holder.addressText.setText(item.getSubRouteName());
        holder.googleText.setText(item.getGooglePlacesAddress());

        String newTime = formatTime(item.getStartTime());
        holder.timeText.setText(newTime);

        convertView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Reads back the 12-hour text shown in the row and converts it to 24-hour form for
                // the result.
                String time = "" + holder.timeText.getText().toString();
                String pickUpTime = convertTo24Hour(time);
                Intent i = new Intent();
                i.putExtra("pickUpDropAddress",holder.addressText.getText().toString());
                i.putExtra("PLSId", String.valueOf(item.getSubRouteId()));
                i.putExtra("pickUpTime",pickUpTime);
                i.putExtra("pickUpLat",item.getLatitude());
                i.putExtra("pickUpLong",item.getLongitude());
                // Called again only for its side effect, so that pickUpDate holds this row's date
                // instead of the last bound row's.
                formatTime(item.getStartTime());
                i.putExtra("pickUpDate",pickUpDate);
                i.putExtra("googlePickUpAddress",item.getGooglePlacesAddress());
                // The hosting activity closes here, and its caller receives these extras.
                activity.setResult(12, i);
                activity.finish();
            }
        });

        return convertView;
    }

    class PickupDropViewHolder{
        TextView addressText,googleText,timeText;
    }
}
