/*
 * Lists Fare items as rows with a car picture, car name, formatted price, seat and bag counts, and
 * a select button. Row creation and binding go through createFareHolder and bindFare. The counts
 * are read at bind time from the shared AppState.carCapacities. A select tap passes the bound Fare
 * to the listener set by setFareClickListener.
 */
package com.renlero.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlero.R;
import com.renlero.model.Fare;
import com.renlero.utils.AppState;
import com.payu.payuui.FontUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class FareAdapter extends RecyclerView.Adapter {
	private final ArrayList<Fare> fares;
	private final Context context;
	private FareClickListener listener;

	/**
	 * The list must be an ArrayList; the cast keeps the caller's list object and does not copy it.
	 */
	public FareAdapter(Context context, List<Fare> fares) {
		this.fares = (ArrayList<Fare>) fares;
		this.context = context;
	}

	public FareViewHolder createFareHolder(ViewGroup parent, int viewType) {
		View rowView = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.row_fare_list, parent, false);
		FontUtils.setCustomFont(rowView, context.getAssets());
		return new FareViewHolder(rowView);

	}

	public void bindFare(FareViewHolder holder, int position) {
		final Fare fare = fares.get(position);
		// The picture is chosen by car name, matched without regard to case, and any name other
		// than hatchback, sedan or suv falls back to the sedan picture: "SUV" gets the suv picture
		// and "Mini" gets the sedan one.
		if (fare.getCarName().equalsIgnoreCase("hatchback")) {
			holder.carImageView.setImageResource(R.drawable.hatchback);
		} else if (fare.getCarName().equalsIgnoreCase("sedan")) {
			holder.carImageView.setImageResource(R.drawable.sedan);
		} else if (fare.getCarName().equalsIgnoreCase("suv")) {
			holder.carImageView.setImageResource(R.drawable.suv);
		} else {
			holder.carImageView.setImageResource(R.drawable.sedan);
		}
		holder.carNameView.setText(fare.getCarName());

		// Same format as the other fare rows, three-digit groups and no decimals, so 2500 shows as
		// 2,500 in an English locale.
		holder.priceView.setText(context.getResources().getString(
				R.string.fare_price,
				"" + new DecimalFormat("##,##,##0").format(fare.getPrice())));
		// Seat and bag counts are chosen by car type, not by car name, from the shared capacities.
		// When those have not been loaded, both counts read 0.
		if (AppState.carCapacities != null) {
			if (fare.getCarType().equalsIgnoreCase("hatchback")) {
				holder.personCountView.setText(String.valueOf(AppState.carCapacities.getHatchback().getPersonCount()));
				holder.bagCountView.setText(String.valueOf(AppState.carCapacities.getHatchback().getBagCount()));
			} else if (fare.getCarType().equalsIgnoreCase("sedan")) {
				holder.personCountView.setText(String.valueOf(AppState.carCapacities.getSedan().getPersonCount()));
				holder.bagCountView.setText(String.valueOf(AppState.carCapacities.getSedan().getBagCount()));
			} else if (fare.getCarType().equalsIgnoreCase("suv")) {
				holder.personCountView.setText(String.valueOf(AppState.carCapacities.getSuv().getPersonCount()));
				holder.bagCountView.setText(String.valueOf(AppState.carCapacities.getSuv().getBagCount()));
			}
		} else {
			holder.personCountView.setText(String.valueOf(0));
			holder.bagCountView.setText(String.valueOf(0));
		}

		// Only the button reports a choice; a tap elsewhere on the row does nothing here.
		holder.selectButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onFareSelected(fare);
				}
			}
		});
	}

	public void setFareClickListener(FareClickListener listener) {
		this.listener = listener;
	}

	public interface FareClickListener {
		void onFareSelected(Fare fare);
	}

	@Override
	public int getItemCount() {
		return fares.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindFare((FareViewHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		return createFareHolder(parent, viewType);
	}

	/**
	 * Holds the row's views, looked up once when the row is made so that binding needs no lookups.
	 */
	public static class FareViewHolder extends RecyclerView.ViewHolder {
		private final ImageView carImageView;
		private final TextView carNameView, personCountView, bagCountView;
		private final TextView priceView;
		private final Button selectButton;

		public FareViewHolder(View rowView) {
			super(rowView);
			carImageView = (ImageView) rowView
					.findViewById(R.id.row_fare_img_car);
			carNameView = (TextView) rowView
					.findViewById(R.id.row_fare_tv_car_name);
			priceView = (TextView) rowView.findViewById(R.id.row_fare_tv_price);
			selectButton = (Button) rowView
					.findViewById(R.id.row_fare_btn_select);
			personCountView = (TextView) rowView
					.findViewById(R.id.row_fare_list_no_person_tv);
			bagCountView = (TextView) rowView
					.findViewById(R.id.row_fare_list_no_bag_tv);
		}
	}
}
