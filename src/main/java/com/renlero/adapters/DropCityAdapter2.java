/*
 * Shows drop cities in a RecyclerView, each row holding the city name and, when known, its price
 * per seat. A tap on either the row's book button or the whole row sends the same DropCity to the
 * registered listener. The adapter reads the caller's list directly, so the caller must call the
 * notify methods itself after changing that list.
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
import com.renlero.model.RoutesResponse;
import com.payu.payuui.FontUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * DropCityAdapter2 is the adapter class used for
 * displaying list of drop cities with their price per seat.
 * User's response is captured through DropCityClickListener
 */
public class DropCityAdapter2 extends RecyclerView.Adapter {

    /**
     * Same object the caller passed in, not a copy; it must be an ArrayList, because the
     * constructor casts it.
     */
    private final ArrayList<RoutesResponse.DropCity> drops;
    private DropCityClickListener clickListener;
    private final Context context;

    public DropCityAdapter2(Context context, List<RoutesResponse.DropCity> drops){
        this.drops = (ArrayList<RoutesResponse.DropCity>) drops;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createDropHolder(parent, viewType);
    }

    public DropCityViewHolder createDropHolder(ViewGroup parent, int viewType) {
        // The row is inflated with the parent's context, while fonts are loaded from the assets of
        // the context given to the constructor.
        View v =  LayoutInflater.from(parent.getContext()).inflate(R.layout.row_layout_share_drop_city, parent, false);
        FontUtils.setCustomFont(v,context.getAssets());
        return new DropCityViewHolder(v);
    }

    public void setDropClickListener(DropCityClickListener listener){
        this.clickListener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindDropHolder((DropCityViewHolder) holder, position);
    }

    public void bindDropHolder(DropCityViewHolder holder, int position) {
        final RoutesResponse.DropCity drop = drops.get(position);
        holder.routeName.setText(drop.getDropCityName());
        // The else branch clears the price so that a recycled row does not keep the previous
        // city's price. For a price of 450 the text is "Rs 450", a line break, then " Per Seat".
        if(drop.getPrice() != null){
            holder.priceText.setText("Rs "+drop.getPrice()+" \n Per Seat");
        } else {
            holder.priceText.setText("");
        }
         // Hidden on every bind, so this label never shows in a drop row.
         holder.hiddenLabel.setVisibility(View.GONE);
         // The button and the container both call onDropClick with the same city, so the listener
         // cannot tell which one was tapped.
         holder.bookButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Clicks are dropped when no listener has been set.
                if(clickListener != null){
                    clickListener.onDropClick(drop);
                }
            }
        });
        holder.container.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(clickListener != null){
                    clickListener.onDropClick(drop);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return drops.size();
    }

    @Override
    public long getItemId(int position) {
        // RecyclerView uses this value only if stable ids are turned on; it then depends on
        // DropCity's hashCode, and two equal drops give the same id.
        return drops.get(position).hashCode();
    }

    public static class DropCityViewHolder extends RecyclerView.ViewHolder {

        private final TextView routeName;
        private final Button bookButton;
        private final RelativeLayout container;
        private final TextView priceText;
        private final TextView hiddenLabel;

        DropCityViewHolder(View itemView){
            super(itemView);
            routeName = (TextView) itemView.findViewById(R.id.row_drop_tv_route_name);
            bookButton = (Button) itemView.findViewById(R.id.row_drop_btn_book_now);
            container = (RelativeLayout) itemView.findViewById(R.id.row_drop_rr_view);
            priceText = (TextView) itemView.findViewById(R.id.row_drop_tv_price);
            hiddenLabel = (TextView) itemView.findViewById(R.id.activity_lbl_from);

        }
    }

    public interface  DropCityClickListener
    {
        public void onDropClick(RoutesResponse.DropCity drop);
    }
}
