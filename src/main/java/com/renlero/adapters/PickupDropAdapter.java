/*
 * Fills an AdapterView list with drop sub-routes, each row showing the sub-route name, its Google
 * address and its end time in 12-hour form. Choosing a row hands the sub-route's name, id, 24-hour
 * drop time, coordinates and Google address back to the screen that started the hosting Activity,
 * under result code 13, and closes it. Two static helpers convert times between the 24-hour and
 * 12-hour forms.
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
import com.renlero.model.ShareRoutes.DropSubRoute;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class PickupDropAdapter extends BaseAdapter {

	private ArrayList<DropSubRoute> items = new ArrayList<ShareRoutes.DropSubRoute>();
	private Activity activity;
	static String emptyValue = "";

	/**
	 * Keeps the caller's list object and the Activity, which is needed to inflate rows and to set
	 * the result and finish.
	 */
	public PickupDropAdapter(Activity activity,
			ArrayList<DropSubRoute> items) {
		this.activity = activity;
		this.items = items;


	}
	/**
	 * Parses the full "yyyy-MM-dd HH:mm" value, keeps its HH:mm part, then reformats that part as
	 * "hh:mm a". A time part of 18:05 gives 06:05 PM, with the AM/PM text from the default locale.
	 * On a parse failure the stack trace is printed and an empty string is returned.
	 */
	public static String toTwelveHourTime(String twentyFourHourTime) {
		String twelveHurTime = "";
		try {

			SimpleDateFormat originalFormat, targetFormatDate, targetFormatTime;
			originalFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

			targetFormatDate = new SimpleDateFormat("yyyy-MM-dd");
			targetFormatTime = new SimpleDateFormat("HH:mm");

			String formatDate = targetFormatTime.format(originalFormat
					.parse(twentyFourHourTime));

			SimpleDateFormat twentyFourHourFormat, twelveHourFormatDate;
			twentyFourHourFormat = new SimpleDateFormat("HH:mm");
			twelveHourFormatDate = new SimpleDateFormat("hh:mm a");

			twelveHurTime = twelveHourFormatDate
					.format(twentyFourHourFormat.parse(formatDate));

		} catch (ParseException e) {

			e.printStackTrace();
		}

		return twelveHurTime;
	}
	/**
	 * Reverses the display form: "06:05 PM" gives "18:05". Input that does not match "hh:mm a"
	 * yields an empty string.
	 */
	public static String toTwentyFourHourTime(String twelveHourTime) {
		String twentyFourHourTime = "";
		try {
			SimpleDateFormat twelveDateFormat, twentyFourHourFormat;
			twelveDateFormat = new SimpleDateFormat("hh:mm a");
			twentyFourHourFormat = new SimpleDateFormat("HH:mm");
			twentyFourHourTime = twentyFourHourFormat
					.format(twelveDateFormat.parse(twelveHourTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return twentyFourHourTime;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final DropSubRoute subRoute = items.get(position);
		
		activity = this.activity;

		final PickupDropViewHolder holder;
		// Each call inflates a new row and does not use convertView, so the holder is set as the
		// tag but never read back here.
		View row = inflater.inflate(R.layout.row_pickup_drop_list,
				parent, false);
		holder = new PickupDropViewHolder();
		holder.placeNameView = (TextView) row.findViewById(R.id.row_pickup_drop_tv);
		holder.googlePlaceNameView = (TextView) row.findViewById(R.id.row_pickup_drop_google_tv);
		holder.timeView=(TextView)row.findViewById(R.id.row_pickup_drop_time_tv);
		holder.timeView=(TextView)row.findViewById(R.id.row_pickup_drop_time_tv);
		row.setTag(holder);
		
		// The font is loaded from assets on every getView call and is applied only to the place
		// name.
		Typeface roboto_regular = Typeface.createFromAsset(activity
				.getAssets(), "fonts/Montserrat-Regular.otf");
		
		holder.placeNameView.setTypeface(roboto_regular);
		holder.placeNameView.setText(subRoute.getSubRouteName());
		holder.googlePlaceNameView.setText(subRoute.getGooglePlacesAddress());
		String timea=toTwelveHourTime(subRoute.getEndTime());
		holder.timeView.setText(timea);
		row.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		String pickUpDropAddress = subRoute.getSubRouteName();
				// The time is read back from the row's own text, so an empty display time becomes
				// an empty drop time.
				String dropTime = toTwentyFourHourTime(holder.timeView.getText().toString());
				Intent intent = new Intent();
				intent.putExtra("pickUpDropAddress", pickUpDropAddress);
				intent.putExtra("DLSId",String.valueOf(subRoute.getSubRouteId()));
				intent.putExtra("dropTime", dropTime);
				intent.putExtra("dropLat", subRoute.getLatitude());
				intent.putExtra("dropLong", subRoute.getLongitude());
				intent.putExtra("googleDropAddress",subRoute.getGooglePlacesAddress());
				activity.setResult(13, intent);
				activity.finish();
			
				}
		});

		return row;
	}

	class PickupDropViewHolder {
		TextView placeNameView;
		TextView googlePlaceNameView;
		TextView timeView;
		
	}
}
