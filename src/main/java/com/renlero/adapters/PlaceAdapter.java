/*
 * Backs a ListView-style widget with one row per place, each row showing the place's address in
 * the Montserrat font. Rows come only from the list passed to the constructor, and every row is
 * enabled.
 */
package com.renlero.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renlero.R;
import com.renlero.model.PlaceModel;

import java.util.ArrayList;

/**
 * Adapter for a list of places.
 */

public class PlaceAdapter extends BaseAdapter {
    Context context;
    /**
     * Public, so callers can read the same list the adapter counts and indexes.
     */
    public ArrayList<PlaceModel.Place> places = new ArrayList<PlaceModel.Place>();

    /**
     * Holds the address view and is attached to the row as its tag.
     */
    class PlaceViewHolder {
        TextView addressView;
    }

    public PlaceAdapter(Context context, ArrayList<PlaceModel.Place> places) {
        this.context = context;
        this.places = places;
    }

    @Override
    public int getCount() {
        return places.size();
    }

    @Override
    public Object getItem(int pos) {
        return null;
    }

    @Override
    public long getItemId(int pos) {
        return 0;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A new row is inflated on every call, and the passed convertView is not reused.
        convertView = mInflater.inflate(R.layout.place_list_item, viewGroup, false);

        PlaceViewHolder placeViewHolder = new PlaceViewHolder();
        placeViewHolder.addressView = (TextView) convertView.findViewById(R.id.address);

        convertView.setTag(placeViewHolder);

        // The font is loaded from the app's assets on each call to getView.
        Typeface fontAwesome = Typeface.createFromAsset(context.getAssets(),
                "fonts/Montserrat-Regular.otf");

        placeViewHolder.addressView.setTypeface(fontAwesome);

        placeViewHolder.addressView.setText(places.get(position).getAddress());

        return convertView;
    }
}
