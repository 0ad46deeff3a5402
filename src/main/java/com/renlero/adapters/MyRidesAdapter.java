/*
 * Lists past bookings as rows with the pickup day and month, a trip-type label, a route line and a
 * rebook button. bindMyRide picks the label and route text from the trip type and the sharing
 * flag, and hides rebook for shared one-way rides. Row taps and rebook taps both go to the
 * listener from setListener. A rebook tap also sends an analytics event through the app's Tracker
 * before the listener is called.
 */
package com.renlero.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.renlero.R;
import com.renlero.activities.MyApplication;
import com.renlero.model.BookHistory;
import com.renlero.utils.AppUtils;
import com.payu.payuui.FontUtils;
import com.renlero.utils.PrefsHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyRidesAdapter extends RecyclerView.Adapter {
	private final ArrayList<BookHistory> rides;
	private final Context context;
	private MyRideClickListener listener;
	private boolean rebookVisible[];
	private final Tracker analyticsTracker;

	/**
	 * The list must be an ArrayList; the Tracker is fetched once here and reused for every rebook
	 * tap.
	 */
	public MyRidesAdapter(Context context, List<BookHistory> rides) {
		this.rides = (ArrayList<BookHistory>) rides;
		this.context = context;
		analyticsTracker = MyApplication
				.getTracker();
	}

	public MyRideViewHolder createMyRideHolder(ViewGroup parent, int viewType) {
		View rowView = LayoutInflater.from(context).inflate(
				R.layout.row_rides_list, parent, false);
		FontUtils.setCustomFont(rowView, context.getAssets());
		return new MyRideViewHolder(rowView);
	}

	public void bindMyRide(MyRideViewHolder holder, int position) {
		final BookHistory ride = rides.get(position);
		// The flag array is rebuilt on every bind, sized to the whole list, and filled with one
		// value from this ride alone: false for a one-way ("1") shared ("1") ride, true otherwise.
		// Only the entry at position is read, so visibility depends only on the ride being bound.
		rebookVisible = new boolean[rides.size()];
		if (ride.getTripType().equalsIgnoreCase("1")
				&& ride.getIsSharing().equalsIgnoreCase("1")) {
			Arrays.fill(rebookVisible, false);
		} else {
			Arrays.fill(rebookVisible, true);
		}
		if (ride.getTripType().equalsIgnoreCase("1")
				&& ride.getIsSharing().equalsIgnoreCase("1")) {
			Arrays.fill(rebookVisible, false);
		}

		// Day and month text both come from the pickup date through AppUtils.
		holder.dateView.setText(AppUtils.getDayOfMonth(ride.getPickUpDate()));
		holder.monthView
				.setText(AppUtils.getMonthAbbreviation(ride.getPickUpDate()));
		holder.pickupCityView.setText(ride.getPickUpCityName());
		if (Boolean.valueOf(rebookVisible[position]) == true)
			holder.rebookButton.setVisibility(View.VISIBLE);
		else
			holder.rebookButton.setVisibility(View.GONE);
		// Label and route by trip type. "1" and shared gives the sharing label plus a route string
		// built from pickup and drop city. "1" alone gives the one-way label with the same route
		// string. "2" gives the local package label with only the pickup city. "3" gives the sdrt
		// label with both cities. Any other type keeps the pickup city name set above and does not
		// set the drop text.
		if (ride.getTripType().equalsIgnoreCase("1")
				&& ride.getIsSharing().equalsIgnoreCase("1")) {
			holder.pickupCityView.setText(context.getResources().getString(
					R.string.trip_type_sharing));

			holder.dropCityView.setText(context.getResources().getString(
					R.string.my_ride_route_name, ride.getPickUpCityName(),
					ride.getDropCityName()));
		} else if (ride.getTripType().equalsIgnoreCase("1")) {
			holder.pickupCityView.setText(context.getResources().getString(
					R.string.trip_type_oneway));
			holder.dropCityView.setText(context.getResources().getString(
					R.string.my_ride_route_name, ride.getPickUpCityName(),
					ride.getDropCityName()));
		} else if (ride.getTripType().equalsIgnoreCase("2")) {
			holder.pickupCityView.setText(context.getResources().getString(
					R.string.trip_type_local_pkg));
			holder.dropCityView.setText(ride.getPickUpCityName());
		} else if (ride.getTripType().equalsIgnoreCase("3")) {
			holder.pickupCityView.setText(context.getResources().getString(
					R.string.trip_type_sdrt));
			holder.dropCityView.setText(context.getResources().getString(
					R.string.my_ride_route_name, ride.getPickUpCityName(),
					ride.getDropCityName()));
		}
		holder.rowLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onRideSelected(ride);
				}
			}
		});
		holder.rebookButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The event is sent only when a listener is set. The user id is the stored
				// customer_id, or an empty string if none is stored, and it is set on the Tracker
				// and also used as the event category.
				if (listener != null) {

					String id = PrefsHelper.getString(context,
							"customer_id", "");
					analyticsTracker.set("&uid", id);
					analyticsTracker.send(new HitBuilders.EventBuilder()
							.setCategory(id)
							.setAction("On My Ride Screen")
							.setLabel("Pressed Rebook Button").build());
					// Rebook and a row tap end in the same listener call, so the listener cannot
					// tell them apart.
					listener.onRideSelected(ride);
				}
			}
		});
	}

	public void setListener(MyRideClickListener listener) {
		this.listener = listener;
	}

	public interface MyRideClickListener {
		void onRideSelected(BookHistory ride);
	}

	@Override
	public int getItemCount() {
		return rides.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindMyRide((MyRideViewHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		return createMyRideHolder(parent, viewType);
	}

	static class MyRideViewHolder extends RecyclerView.ViewHolder {
		private final TextView dateView;

		private final TextView monthView;

		private final TextView pickupCityView;

		private final TextView dropCityView;

		private final Button rebookButton;

		private final RelativeLayout rowLayout;

		MyRideViewHolder(View rowView) {
			super(rowView);
			dateView = (TextView) rowView.findViewById(R.id.row_my_ride_tv_date);
			monthView = (TextView) rowView
					.findViewById(R.id.row_my_ride_tv_month);
			pickupCityView = (TextView) rowView
					.findViewById(R.id.row_my_ride_tv_fpickup_city);
			dropCityView = (TextView) rowView
					.findViewById(R.id.row_my_ride_tv_drop_city);
			rebookButton = (Button) rowView
					.findViewById(R.id.row_my_ride_btn_rebook);
			rowLayout = (RelativeLayout) rowView
					.findViewById(R.id.row_my_ride_rr_row);
		}
	}

}
