/*
 * Shows cities as clickable rows in a RecyclerView and narrows them by a typed prefix. The
 * constructor keeps the caller's list as the displayed list and copies its contents into a second
 * list that serves as the full, unfiltered set. filter rebuilds the displayed list from that copy
 * and refreshes the view. Row taps go to an optional listener that can be set at any time.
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
 * Adapter for displaying list of cities.
 * Filters city names by the typed prefix.
 */
public class PickupCityAdapter3 extends RecyclerView.Adapter {

    private final Context context;
    /**
     * Displayed rows; this is the caller's own list object, so filter changes that list too.
     */
    private final ArrayList<City2> allCities;
    /**
     * Snapshot of every city as passed in; filter reads it but never changes it.
     */
    private final List<City2> filteredCities;
    private OnCityClickListener listener;

    public PickupCityAdapter3(Context context, List<City2> cities) {
        this.context = context;
        // Throws ClassCastException unless the caller passes an ArrayList.
        allCities = (ArrayList<City2>) cities;
        filteredCities = new ArrayList<>();
        filteredCities.addAll(allCities);
    }

    public CityViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_pickup_city_list, parent, false);
        FontUtils.setCustomFont(view, context.getAssets());
        return new CityViewHolder(view);
    }

    public void setListener(OnCityClickListener listener) {
        this.listener = listener;
    }

    public void bindHolder(CityViewHolder holder, int position) {
        final City2 city = allCities.get(position);
        holder.cityName.setText(city.getName());
        holder.cityName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at tap time, so one set after binding still receives
                // clicks.
                if (listener != null)
                    listener.onCityClick(city);
            }
        });
    }

    /**
     * Case-insensitive prefix match in the default locale: with text "Pu", "Pune" is kept and
     * "Mumbai" dropped, and empty text restores every city. A null text fails before clear, so the
     * printed exception leaves the list as it was.
     */
    public void filter(String text) {
        try {
            text = text.toLowerCase(Locale.getDefault());
            allCities.clear();
            if (text.length() == 0) {
                allCities.addAll(filteredCities);
            } else {
                if (filteredCities.size() > 0) {
                    for (City2 city : filteredCities) {
                        if (city.getName().toLowerCase(Locale.getDefault()).startsWith(text)) {
                            allCities.add(city);
                        }
                    }
                }
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return allCities.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((CityViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public static class CityViewHolder extends RecyclerView.ViewHolder {
        private final TextView cityName;

        CityViewHolder(View view) {
            super(view);
            cityName = (TextView) view.findViewById(R.id.row_pickup_city_tv_city_name);
        }
    }

    public interface OnCityClickListener {
        void onCityClick(City2 city);
    }
}
