/*
 * Shows pickup city names in a RecyclerView and lets a search string cut the list down to cities
 * whose names start with it. A full copy of the starting cities is kept so that filter can rebuild
 * the visible list from scratch on each call. Tapping a name sends that City2 to the registered
 * CityClickListener.
 */
package com.renlero.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renlero.R;
import com.renlero.model.City2;
import com.payu.payuui.FontUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * PickupCityAdapter2 is the adapter class used for
 * displaying list of pickup cities, filterable by name.
 * User's response is captured through CityClickListener
 */
public class PickupCityAdapter2 extends RecyclerView.Adapter {

    /**
     * Holds the caller's list by reference after a cast, so filter changes the caller's list too;
     * only an ArrayList is accepted.
     */
    private final ArrayList<City2> cities;
    private CityClickListener clickListener;
    private final Context context;
    /**
     * Filled once in the constructor and never changed afterwards, so it always holds the starting
     * set of cities.
     */
    private final List<City2> allCities;

    public PickupCityAdapter2(Context context, List<City2> cities) {
        this.context = context;
        this.cities = (ArrayList<City2>) cities;
        this.allCities = new ArrayList<City2>();
        this.allCities.addAll(this.cities);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCityHolder(parent, viewType);
    }

    public CityViewHolder createCityHolder(ViewGroup parent, int viewType) {
        // Inflated with the adapter's own context rather than the parent's.
        View v = LayoutInflater.from(context).inflate(R.layout.row_pickup_city_list, parent, false);
        FontUtils.setCustomFont(v, context.getAssets());
        return new CityViewHolder(v);
    }

    public void setCityClickListener(CityClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCityHolder((CityViewHolder) holder, position);
    }

    public void bindCityHolder(CityViewHolder holder, int position) {
        // Captured as final for the anonymous click handler below.
        final City2 city = cities.get(position);
        holder.cityName.setText(city.getCityName());
        holder.cityName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing listener turns taps into no-ops.
                if (clickListener != null) {
                    clickListener.onCityClick(city);
                }
            }
        });
    }

    public void filter(String cityName) {
        try {
            // The query and each name are lowercased in the default locale and compared with
            // startsWith: "de" matches "Delhi" and "Dehradun" but not "New Delhi". A null query
            // throws before cities.clear(), so the visible list does not change.
            cityName = cityName.toLowerCase(Locale.getDefault());
            cities.clear();
            // An empty query shows every city again.
            if (cityName.length() == 0) {
                cities.addAll(allCities);
            } else {
                if (allCities.size() > 0) {
                    for (City2 city : allCities) {
                        if (city.getCityName().toLowerCase(Locale.getDefault())
                                .startsWith(cityName)) {
                            cities.add(city);
                        }
                    }
                }
            }
            // Tells the RecyclerView that the whole list changed; without it the old rows and
            // count would remain on screen.
            notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return cities.size();
    }

    public static class CityViewHolder extends RecyclerView.ViewHolder {

        private final TextView cityName;


        CityViewHolder(View itemView) {
            super(itemView);
            cityName = (TextView) itemView.findViewById(R.id.row_pickup_city_tv_city_name);

        }
    }

    public interface CityClickListener {
        public void onCityClick(City2 city);
    }
}
