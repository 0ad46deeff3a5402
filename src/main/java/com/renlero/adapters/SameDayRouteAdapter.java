/*
 * Lists same-day return routes in a RecyclerView, each row holding the drop city name and a
 * starting price. Tapping either the book button or the whole row sends that DropCityPackage to
 * the RouteClickListener. The adapter keeps the caller's list without copying it, so the caller
 * must notify the adapter after changing that list.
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
import com.renlero.model.DropCityPackage;
import com.payu.payuui.FontUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * SameDayRouteAdapter is the adapter class used for
 * displaying list of same day return routes with their starting fare.
 * User's response is captured through RouteClickListener
 */
public class SameDayRouteAdapter extends RecyclerView.Adapter {

    /**
     * Kept by reference after a cast; a list that is not an ArrayList makes the constructor throw.
     */
    private final ArrayList<DropCityPackage> routes;
    private RouteClickListener clickListener;
    private final Context context;

    public SameDayRouteAdapter(Context context, List<DropCityPackage> routes) {
        this.routes = (ArrayList<DropCityPackage>) routes;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRouteHolder(parent, viewType);
    }

    public RouteViewHolder createRouteHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent's context, while fonts come from the stored context's assets.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_sdrt_list, parent, false);
        FontUtils.setCustomFont(v, context.getAssets());
        return new RouteViewHolder(v);
    }

    public void setRouteClickListener(RouteClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRouteHolder((RouteViewHolder) holder, position);
    }

    public void bindRouteHolder(RouteViewHolder holder, int position) {
        final DropCityPackage route = routes.get(position);
        // Each route must have at least one fare, since the price line reads index 0 and an empty
        // fare list throws there. The amount is rounded to a whole number and grouped in threes:
        // 1850.4 shows as "1,850" when the locale groups with commas.
        holder.routeName.setText(route.getDropCityName());
        // price shown is the first fare of the route
        holder.priceText.setText(context.getResources().getString(R.string.fare_price, "" + new DecimalFormat("##,##,##0").format(route.getFares().get(0).getBaseFareAmount())));
        // The button and the container share one callback, so either tap reports the same route.
        holder.bookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until setRouteClickListener is called.
                if (clickListener != null) {
                    clickListener.onRouteClick(route);
                }
            }
        });
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onRouteClick(route);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return routes.size();
    }

    public static class RouteViewHolder extends RecyclerView.ViewHolder {

        private final TextView routeName;
        private final TextView priceText;
        private final Button bookButton;
        private final RelativeLayout container;

        public RouteViewHolder(View itemView) {
            super(itemView);

            routeName = (TextView) itemView.findViewById(R.id.row_samedayreturn_tv_route_name);
            priceText = (TextView) itemView.findViewById(R.id.row_samedayreturn_tv_price);
            bookButton = (Button) itemView.findViewById(R.id.row_samedayreturn_btn_book_now);
            container = (RelativeLayout) itemView.findViewById(R.id.row_samedayreturn_rr_view);

        }
    }

    public interface RouteClickListener {
        public void onRouteClick(DropCityPackage route);
    }
}
