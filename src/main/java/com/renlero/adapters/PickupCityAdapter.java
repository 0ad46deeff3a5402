/*
 * Shows City3 names in a list that can be narrowed by a typed prefix. The constructor keeps the
 * caller's list as the shown list and copies its entries into allCities. filterCities rebuilds the
 * shown list from that copy and tells RecyclerView to redraw. Tapping a city name passes that city
 * to the listener.
 */
package com.renlero.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renlero.R;
import com.renlero.model.City3;
import com.payu.payuui.FontUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PickupCityAdapter extends RecyclerView.Adapter {
	private final ArrayList<City3> cities;
	private final Context context;
	private final List<City3> allCities;
	private PickupCityClickListener listener;

	/**
	 * Must be given an ArrayList. Because the shown list is the caller's own object, filtering
	 * also changes the caller's list, while allCities keeps the full set taken at construction.
	 */
	public PickupCityAdapter(Context context, List<City3> cities) {
		this.context = context;
		this.cities = (ArrayList<City3>) cities;
		allCities = new ArrayList<>();
		allCities.addAll(this.cities);
	}

	public PickupCityViewHolder createCityHolder(ViewGroup parent, int viewType) {
		View row = LayoutInflater.from(context).inflate(
				R.layout.row_pickup_city_list, parent, false);
		FontUtils.setCustomFont(row, context.getAssets());
		return new PickupCityViewHolder(row);
	}

	public void bindCity(PickupCityViewHolder holder, int position) {
		final City3 city = cities.get(position);
		holder.cityNameView.setText(city.getCityName());

		// Only the name text view is clickable, not the whole row.
		holder.cityNameView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onCitySelected(city);
				}
			}
		});
	}

	public void setListener(PickupCityClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Matching is a case-insensitive prefix test in the default locale: "de" keeps "Delhi" but not
	 * "New Delhi", and an empty query restores all cities. Any exception is printed and swallowed;
	 * a null query fails before the list is cleared, so the shown list stays as it was.
	 */
	public void filterCities(String charText) {
		try {
			charText = charText.toLowerCase(Locale.getDefault());
			cities.clear();
			if (charText.length() == 0) {
				cities.addAll(allCities);
			} else if (allCities.size() > 0) {
				for (City3 cit : allCities) {
					if (cit.getCityName().toLowerCase(Locale.getDefault())
							.startsWith(charText)) {
						cities.add(cit);
					}
				}
			}
			notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public interface PickupCityClickListener {
		void onCitySelected(City3 city);
	}

	@Override
	public int getItemCount() {
		return cities.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindCity((PickupCityViewHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		return createCityHolder(parent, viewType);
	}

	public static class PickupCityViewHolder extends RecyclerView.ViewHolder {
		private final TextView cityNameView;

		PickupCityViewHolder(View row) {
			super(row);
			cityNameView = (TextView) row
					.findViewById(R.id.row_pickup_city_tv_city_name);
		}
	}
}
