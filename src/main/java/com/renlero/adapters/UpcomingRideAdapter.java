/*
 * Lists booked rides in a RecyclerView with the pickup day and month, a trip label, the route and
 * a coloured status. bindHolder picks the labels from the ride's trip type and sharing flag. Taps
 * on a row are forwarded to an optional listener that is read at tap time. The adapter keeps the
 * caller's list object and only reads it.
 */
package com.renlero.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlero.R;
import com.renlero.model.BookHistory;
import com.renlero.utils.AppUtils;
import com.payu.payuui.FontUtils;

import java.util.ArrayList;
import java.util.List;

public class UpcomingRideAdapter extends RecyclerView.Adapter {

	private OnRideClickListener listener;
	private final ArrayList<BookHistory> rides;
	private final Context context;
	
	public UpcomingRideAdapter(Context context, List<BookHistory> rides) {		
		// Throws ClassCastException unless the caller passes an ArrayList.
		this.rides = (ArrayList<BookHistory>) rides;
		this.context = context;
	}

	public UpcomingRideViewHolder createHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.row_upcoming_ride_list, parent, false);
		FontUtils.setCustomFont(view, context.getAssets());
		return new UpcomingRideViewHolder(view);
	}

	public void bindHolder(UpcomingRideViewHolder holder, int position) {
		final BookHistory ride = rides.get(position);
		// Day and month text both come from the pickup date through AppUtils.
		holder.dateView.setText(AppUtils.getDayOfMonth(ride.getPickUpDate()));
		holder.monthView.setText(AppUtils.getMonthAbbreviation(ride.getPickUpDate()));
		// Default text. The four trip-type branches below overwrite it with a label, so it only
		// stays for other trip types, and for those the drop field is left untouched by this
		// method.
		holder.pickupCityView.setText(ride.getPickUpCityName());
		// Trip type and sharing flag are strings compared case-insensitively, and a null trip type
		// throws. Type "1" with sharing "1" shows the sharing label and type "1" alone the one-way
		// label, both with a pickup-to-drop route. Type "2" shows the local package label with
		// only the pickup city, and "3" shows its own label with the route.
		if ((ride.getTripType().equalsIgnoreCase("1")) && (ride.getIsSharing().equalsIgnoreCase("1"))) {
			holder.pickupCityView.setText(context.getResources().getString(R.string.trip_type_sharing));
			holder.dropCityView.setText(context.getResources().getString(R.string.my_ride_route_name, ride.getPickUpCityName(), ride.getDropCityName()));
		} else if (ride.getTripType().equalsIgnoreCase("1")) {
			holder.pickupCityView.setText(context.getResources().getString(R.string.trip_type_oneway));
			holder.dropCityView.setText(context.getResources().getString(R.string.my_ride_route_name, ride.getPickUpCityName(), ride.getDropCityName()));
		} else if (ride.getTripType().equalsIgnoreCase("2")) {
			holder.pickupCityView.setText(context.getResources().getString(R.string.trip_type_local_pkg));
			holder.dropCityView.setText(ride.getPickUpCityName());
		} else if (ride.getTripType().equalsIgnoreCase("3")) {
			holder.pickupCityView.setText(context.getResources().getString(R.string.trip_type_sdrt));
			holder.dropCityView.setText(context.getResources().getString(R.string.my_ride_route_name, ride.getPickUpCityName(), ride.getDropCityName()));
		}
		holder.statusView.setText(ride.getRideStatus());
		// Only the status "Driver Assigned", ignoring case, is shown in the green colour; every
		// other status, including null, gets the other colour.
		if ("Driver Assigned".equalsIgnoreCase(ride.getRideStatus())) {
			holder.statusView.setTextColor(ContextCompat.getColor(context, R.color.green_color));
		} else {
			holder.statusView.setTextColor(ContextCompat.getColor(context, R.color.nine_nine_color));
		}

		// The listener field is read on each tap, so setListener may be called before or after
		// binding.
		holder.rowLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(listener != null)
					listener.onRideClick(ride);
			}
		});
	}

	public void setListener(OnRideClickListener listener) {
		this.listener = listener;
	}

	@Override
	public int getItemCount() {
		return rides.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindHolder((UpcomingRideViewHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}

	static class UpcomingRideViewHolder extends RecyclerView.ViewHolder {
		private final TextView dateView, monthView, pickupCityView, dropCityView, statusView;
		private final RelativeLayout rowLayout;

		UpcomingRideViewHolder(View view) {
			super(view);
			dateView = (TextView) view.findViewById(R.id.row_upcoming_ride_tv_date);
			monthView = (TextView) view.findViewById(R.id.row_upcoming_ride_tv_month);
			pickupCityView = (TextView) view.findViewById(R.id.row_upcoming_ride_tv_fpickup_city);
			dropCityView = (TextView) view.findViewById(R.id.row_upcoming_ride_tv_drop_city);
			statusView = (TextView) view.findViewById(R.id.row_upcoming_ride_tv_status);
			rowLayout = (RelativeLayout) view.findViewById(R.id.row_upcoming_ride_rr_row);
		}
	}
	
	public interface OnRideClickListener {
		void onRideClick(BookHistory ride);
	}
}
