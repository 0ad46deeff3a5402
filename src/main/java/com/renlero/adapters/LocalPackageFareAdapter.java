/*
 * Lists local package fares in a RecyclerView, one car per row. Each row shows a car image, the
 * car type, the base fare, the extra hour and extra kilometer rates, and the seat and bag counts.
 * Seat and bag counts come from the shared AppState.carCapacity and are not stored on the fare. A
 * tap on a row's select button hands that FareDetail to the FareClickListener.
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
import com.renlero.model.FareDetail;
import com.renlero.utils.AppState;
import com.payu.payuui.FontUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * LocalPackageFareAdapter is the adapter class used for
 * displaying list of local package fares.
 * Each row shows the car with its price, extra charges and capacity.
 * User's response is captured through FareClickListener
 */
public class LocalPackageFareAdapter extends RecyclerView.Adapter {

    /**
     * The caller's list, cast to ArrayList and kept by reference; a list of any other type makes
     * the constructor throw.
     */
    private final ArrayList<FareDetail> cars;
    private FareClickListener clickListener;
    private final Context context;

    public LocalPackageFareAdapter(Context context, List<FareDetail> fareList) {
        this.cars = (ArrayList<FareDetail>) fareList;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFareHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFareHolder((FareViewHolder) holder, position);
    }

    public FareViewHolder createFareHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_localpackage_fare_list, parent, false);
        // Fonts are set once when the row is inflated, so rebinding a recycled row leaves them
        // alone.
        FontUtils.setCustomFont(v, context.getAssets());
        return new FareViewHolder(v);
    }

    public void bindFareHolder(FareViewHolder holder, int position) {
        final FareDetail car = cars.get(position);
        // The image is chosen from getCarType, ignoring case; any type other than hatchback, sedan
        // or suv falls back to the sedan image.
        if (car.getCarType().equalsIgnoreCase("hatchback")) {
            holder.carImage.setImageResource(R.drawable.hatchback);
        } else if (car.getCarType().equalsIgnoreCase("sedan")) {
            holder.carImage.setImageResource(R.drawable.sedan);
        } else if (car.getCarType().equalsIgnoreCase("suv")) {
            holder.carImage.setImageResource(R.drawable.suv);
        } else {
            holder.carImage.setImageResource(R.drawable.sedan);
        }
        // Both rates are inserted into string resources as format arguments, so each value's
        // layout comes from the resource's format pattern.
        holder.extraHourText.setText(context.getResources().getString(R.string.extra_hours_rate, car.getExtraHourCharge()));
        holder.extraKmText.setText(context.getResources().getString(R.string.extra_kilometer_rate, car.getExtraKilometerCharge()));
        holder.carName.setText(car.getCarType());
        // DecimalFormat uses only the last grouping interval, so this pattern groups digits in
        // threes and rounds to a whole number: 12345.6 becomes "12,346" when the default locale
        // groups with commas.
        holder.priceText.setText(context.getResources().getString(R.string.fare_price, "" + new DecimalFormat("##,##,##0").format(car.getBaseFareAmount())));
        // Capacity is looked up by getCarName, whereas the image uses getCarType. A name other
        // than the three known ones leaves both count fields as they were.
        if (AppState.carCapacity != null) {
            if (car.getCarName().equalsIgnoreCase("hatchback")) {
                holder.personText.setText(String.valueOf(AppState.carCapacity.getHatchback().getPersonCount()));
                holder.bagsText.setText(String.valueOf(AppState.carCapacity.getHatchback().getBagCount()));
            } else if (car.getCarName().equalsIgnoreCase("sedan")) {
                holder.personText.setText(String.valueOf(AppState.carCapacity.getSedan().getPersonCount()));
                holder.bagsText.setText(String.valueOf(AppState.carCapacity.getSedan().getBagCount()));
            } else if (car.getCarName().equalsIgnoreCase("suv")) {
                holder.personText.setText(String.valueOf(AppState.carCapacity.getSuv().getPersonCount()));
                holder.bagsText.setText(String.valueOf(AppState.carCapacity.getSuv().getBagCount()));
            }
        } else {
            // With no capacity data loaded yet, both counts read 0.
            holder.personText.setText(String.valueOf(0));
            holder.bagsText.setText(String.valueOf(0));
        }
        // The fare is captured at bind time, so a tap always reports the fare shown in that row.
        holder.selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until setFareClickListener has been called.
                if (clickListener != null) {
                    clickListener.onFareClick(car);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return cars.size();
    }

    public void setFareClickListener(FareClickListener listener) {
        this.clickListener = listener;
    }

    public static class FareViewHolder extends RecyclerView.ViewHolder {

        private final ImageView carImage;
        private final TextView carName;
        private final TextView priceText;
        private final Button selectButton;
        private final TextView extraHourText;
        private final TextView extraKmText;
        private final TextView personText;
        private final TextView bagsText;

        public FareViewHolder(View itemView) {
            super(itemView);
            carImage = (ImageView) itemView.findViewById(R.id.row_localpackage_fare_img_car);
            carName = (TextView) itemView.findViewById(R.id.row_localpackage_fare_tv_car_name);
            priceText = (TextView) itemView.findViewById(R.id.row_localpackage_fare_tv_price);
            selectButton = (Button) itemView.findViewById(R.id.row_localpackage_fare_btn_select);
            extraHourText = (TextView) itemView.findViewById(R.id.row_localpackage_fare_tv_extra_hr);
            extraKmText = (TextView) itemView.findViewById(R.id.row_localpackage_fare_tv_extra_km);
            personText = (TextView) itemView.findViewById(R.id.row_localpackage_fare_list_no_person_tv);
            bagsText = (TextView) itemView.findViewById(R.id.row_localpackage_fare_list_no_bag_tv);
        }
    }

    public interface FareClickListener {
        public void onFareClick(FareDetail fare);
    }
}
