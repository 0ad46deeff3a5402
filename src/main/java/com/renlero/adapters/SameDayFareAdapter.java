/*
 * Lists same-day return fares in a RecyclerView, one car per row. Each row shows the car image,
 * type, base fare, journey kilometers, extra kilometer rate, and the seat and bag counts. Seat and
 * bag counts come from the shared AppState.carCapacity and are not stored on the fare. Tapping a
 * row's select button passes its SubPackageFare to the SameDayFareClickListener.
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
import com.renlero.model.SubPackageFare;
import com.renlero.utils.AppState;
import com.payu.payuui.FontUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * SameDayFareAdapter is the adapter class used for
 * displaying list of same day return fares.
 * Each row shows the car with its price, journey and extra kilometers and capacity.
 * User's response is captured through SameDayFareClickListener
 */
public class SameDayFareAdapter extends RecyclerView.Adapter {

    /**
     * Points to the caller's list after a cast, so the caller must pass an ArrayList and must
     * notify the adapter after changing it.
     */
    private final ArrayList<SubPackageFare> fares;
    private SameDayFareClickListener clickListener;
    private final Context context;

    public SameDayFareAdapter(Context context, List<SubPackageFare> fares) {
        this.fares = (ArrayList<SubPackageFare>) fares;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFareHolder(parent, viewType);
    }

    public SameDayFareViewHolder createFareHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_sdrt_fare_list, parent, false);
        // Fonts are applied once per inflated row; recycled rows keep them.
        FontUtils.setCustomFont(v, context.getAssets());
        return new SameDayFareViewHolder(v);
    }

    public void setFareClickListener(SameDayFareClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFareHolder((SameDayFareViewHolder) holder, position);
    }

    public void bindFareHolder(SameDayFareViewHolder holder, int position) {
        final SubPackageFare fare = fares.get(position);
        // getCarType picks the image, ignoring case; an unknown type shows the sedan image.
        if (fare.getCarType().equalsIgnoreCase("hatchback")) {
            holder.carImage.setImageResource(R.drawable.hatchback);
        } else if (fare.getCarType().equalsIgnoreCase("sedan")) {
            holder.carImage.setImageResource(R.drawable.sedan);
        } else if (fare.getCarType().equalsIgnoreCase("suv")) {
            holder.carImage.setImageResource(R.drawable.suv);
        } else {
            holder.carImage.setImageResource(R.drawable.sedan);
        }
        // Each value is inserted as a format argument into its string resource, so the wording and
        // number layout come from the resource.
        holder.extraKmText.setText(context.getResources().getString(R.string.extra_kilometer_rate, fare.getExtraKilometerCharge()));
        holder.carName.setText(fare.getCarType());
        // The pattern's last grouping interval is three digits and it allows no fraction digits,
        // so 2499.6 shows as "2,500" when the default locale groups with commas.
        holder.priceText.setText(context.getResources().getString(R.string.fare_price, "" + new DecimalFormat("##,##,##0").format(fare.getBaseFareAmount())));
        holder.journeyKmText.setText(context.getResources().getString(R.string.journey_kilometer, fare.getJourneyKilometer()));
        // Capacity is keyed on getCarName, not on the getCarType used for the image. A name
        // matching none of the three branches leaves both count fields as they were.
        if (AppState.carCapacity != null) {
            if (fare.getCarName().equalsIgnoreCase("hatchback")) {
                holder.personText.setText(String.valueOf(AppState.carCapacity.getHatchback().getPersonCount()));
                holder.bagsText.setText(String.valueOf(AppState.carCapacity.getHatchback().getBagCount()));
            } else if (fare.getCarName().equalsIgnoreCase("sedan")) {
                holder.personText.setText(String.valueOf(AppState.carCapacity.getSedan().getPersonCount()));
                holder.bagsText.setText(String.valueOf(AppState.carCapacity.getSedan().getBagCount()));
            } else if (fare.getCarName().equalsIgnoreCase("suv")) {
                holder.personText.setText(String.valueOf(AppState.carCapacity.getSuv().getPersonCount()));
                holder.bagsText.setText(String.valueOf(AppState.carCapacity.getSuv().getBagCount()));
            }
        } else {
            // Zero is shown for both counts while capacity data is absent.
            holder.personText.setText(String.valueOf(0));
            holder.bagsText.setText(String.valueOf(0));
        }
        // The click handler holds the fare bound at this moment, so each tap reports the fare of
        // its own row.
        holder.selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No listener means the tap does nothing.
                if (clickListener != null) {
                    clickListener.onFareClick(fare);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return fares.size();
    }

    public static class SameDayFareViewHolder extends RecyclerView.ViewHolder {

        private final ImageView carImage;
        private final TextView carName;
        private final TextView priceText;
        private final Button selectButton;
        private final TextView extraKmText;
        private final TextView journeyKmText;
        private final TextView personText;
        private final TextView bagsText;

        public SameDayFareViewHolder(View itemView) {
            super(itemView);

            carImage = (ImageView) itemView.findViewById(R.id.row_samedayreturn_fare_img_car);
            carName = (TextView) itemView.findViewById(R.id.row_samedayreturn_fare_tv_car_name);
            priceText = (TextView) itemView.findViewById(R.id.row_samedayreturn_fare_tv_price);
            selectButton = (Button) itemView.findViewById(R.id.row_samedayreturn_fare_btn_select);
            journeyKmText = (TextView) itemView.findViewById(R.id.row_samedayreturn_fare_tv_journey_km);
            extraKmText = (TextView) itemView.findViewById(R.id.row_samedayreturn_fare_tv_extra_km);
            personText = (TextView) itemView.findViewById(R.id.row_sdrt_fare_list_no_person_tv);
            bagsText = (TextView) itemView.findViewById(R.id.row_sdrt_fare_list_no_bags_tv);

        }
    }

    public interface SameDayFareClickListener {
        public void onFareClick(SubPackageFare fare);
    }
}
