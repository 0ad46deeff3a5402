/*
 * Shows Route items as rows with a route name, a price from the route's first fare and a book
 * button. RecyclerView's create and bind calls go through createDropCityHolder and bindDropCity. A
 * tap on the button or on the whole row passes the bound Route to the single listener set by
 * setDropCityClickListener. Taps made before a listener is set do nothing.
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

import com.renlero.R;
import com.renlero.model.Route;
import com.payu.payuui.FontUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DropCityAdapter extends RecyclerView.Adapter {
	private final ArrayList<Route> cities;
	private final Context context;
	private DropCityClickListener listener;

	/**
	 * The list must be an ArrayList or the cast throws ClassCastException; the adapter keeps the
	 * caller's own list object, so later changes show only after a notify call. Stable ids are on,
	 * so getItemId must give each row a lasting id.
	 */
	public DropCityAdapter(Context context, List<Route> cities) {
		this.cities = (ArrayList<Route>) cities;
		this.context = context;
		setHasStableIds(true);
	}

	public DropCityViewHolder createDropCityHolder(ViewGroup parent,
			int viewType) {
		View rowView = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.row_drop_city_list, parent, false);
		FontUtils.setCustomFont(rowView, context.getAssets());
		return new DropCityViewHolder(rowView);
	}

	public void setDropCityClickListener(DropCityClickListener listener) {
		this.listener = listener;
	}

	public void bindDropCity(DropCityViewHolder holder, int position) {
		final Route city = cities.get(position);
		holder.routeNameView.setText(city.getRouteName());
		// Only the first fare is used, so every Route needs at least one fare or get(0) throws.
		// DecimalFormat uses the last group's size, three digits, with no decimals: 1234567.8
		// becomes 1,234,568 in an English locale before it fills fare_price.
		holder.priceView.setText(context.getResources().getString(
				R.string.fare_price,
				"" + new DecimalFormat("##,##,##0").format(city.getFares()
						.get(0).getPrice())));
		holder.bookButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null)

					listener.onDropCitySelected(city);
			}
		});
		holder.rowView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null)

					listener.onDropCitySelected(city);
			}
		});

	}

	public interface DropCityClickListener {
		void onDropCitySelected(Route city);
	}

	@Override
	public int getItemCount() {
		return cities.size();
	}

	@Override
	public long getItemId(int position) {

		// Ids come from Route.hashCode, so a row's id lasts only as long as that hash stays the
		// same for its route.
		return cities.get(position).hashCode();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindDropCity((DropCityViewHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		return createDropCityHolder(parent, viewType);
	}

	public static class DropCityViewHolder extends RecyclerView.ViewHolder {
		private final TextView routeNameView;
		private final TextView priceView;
		private final Button bookButton;
		private final RelativeLayout rowView;

		DropCityViewHolder(View rowView) {
			super(rowView);
			routeNameView = (TextView) rowView
					.findViewById(R.id.row_drop_tv_route_name);
			priceView = (TextView) rowView.findViewById(R.id.row_drop_tv_price);
			bookButton = (Button) rowView
					.findViewById(R.id.row_drop_btn_book_now);
			this.rowView = (RelativeLayout) rowView
					.findViewById(R.id.row_drop_rr_view);
		}
	}
}
