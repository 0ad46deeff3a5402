/*
 * Shows a RecyclerView list of city names that can be narrowed by a typed prefix, and passes a
 * tapped city to a listener. The constructor copies every city into allCities once. filterCities
 * then rebuilds the shown list from that copy and refreshes the view, so each filter starts from
 * the full set and filters never stack. createCityHolder and bindCityHolder build and fill rows
 * from the current shown list.
 */
package com.renlero.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renlero.R;
import com.renlero.model.City4;
import com.payu.payuui.FontUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CityFilterAdapter extends RecyclerView.Adapter {

    /**
     * The caller's own list, cast rather than copied, so filtering clears and refills the caller's
     * list as well; the caller must pass an ArrayList or the cast throws.
     */
    private final ArrayList<City4> cities;
    private CityFilterClickListener clickListener;
    private final Context context;
    /**
     * Snapshot taken once at construction; every filter rebuilds from it, which is how an empty
     * query brings back cities that an earlier filter removed.
     */
    private final List<City4> allCities;

    public CityFilterAdapter(Context context, List<City4> cities){
        this.context = context;
        this.cities = (ArrayList<City4>) cities;
        allCities = new ArrayList<City4>();
        allCities.addAll(this.cities);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCityHolder(parent, viewType);
    }

    public CityFilterViewHolder createCityHolder(ViewGroup parent, int viewType) {
        // Fonts are applied once per inflated row, not on each bind.
        View v = LayoutInflater.from(context).inflate(R.layout.row_pickup_city_list, parent, false);
        FontUtils.setCustomFont(v, context.getAssets());
        return new CityFilterViewHolder(v);
    }

    public void setCityClickListener(CityFilterClickListener listener){
        this.clickListener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCityHolder((CityFilterViewHolder) holder, position);
    }

    public void bindCityHolder(CityFilterViewHolder holder, int position) {
        // Final so the anonymous click handler reports the city bound to this row.
        final City4 city = cities.get(position);
        holder.cityName.setText(city.getCityName());
        holder.cityName.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Taps made before setCityClickListener is called are ignored.
                if(clickListener != null){
                    clickListener.onCityClick(city);
                }
            }
        });
    }

    public void filterCities(String cityName){
        try{
            // Both sides are lowercased with the default locale, so matching ignores case: "pu"
            // keeps "Pune" but drops "Kanpur". A null argument throws here, before the clear, so
            // the list stays unchanged and the exception is only printed.
            cityName = cityName.toLowerCase(Locale.getDefault());
            cities.clear();
            // An empty query restores every city from the snapshot.
            if(cityName.length() == 0){
                cities.addAll(allCities);
            } else
            {
                if(allCities.size() > 0){
                    for(City4 city: allCities)
                    {
                        if (city.getCityName().toLowerCase(Locale.getDefault())
                                .startsWith(cityName))
                        {
                            cities.add(city);
                        }
                    }
                }
            }
            // Required after the in-place rebuild; without it the RecyclerView keeps its old rows
            // and item count.
            notifyDataSetChanged();
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return cities.size();
    }

    public static class CityFilterViewHolder extends RecyclerView.ViewHolder {

        private final TextView cityName;

        CityFilterViewHolder(View itemView) {
            super(itemView);
            cityName = (TextView) itemView.findViewById(R.id.row_pickup_city_tv_city_name);
        }
    }

    public interface CityFilterClickListener{
        public void onCityClick(City4 city);
    }
}
