/*
 * Fills a ListView-style list from a fixed array of payment option labels, one text row each. Rows
 * are reused through the convertView and tag view-holder pattern, so inflating and setting fonts
 * happen only for new rows.
 */
package com.renlero.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renlero.R;
import com.payu.payuui.FontUtils;

public class PaymentSelectionAdapter extends ArrayAdapter<String> {
    private final Context context;
    private final String[] items;


    public PaymentSelectionAdapter(Context context,String[] values) {
        // The layout is passed to ArrayAdapter too, but getView below inflates that layout itself.
        super(context, R.layout.row_payment_selection_item, values);
        this.context = context;
        this.items = values;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // On a reused row this fresh holder is thrown away and replaced by the one stored in the
        // row's tag.
        PaymentViewHolder holder = new PaymentViewHolder();
        View rowView = convertView;
        if (rowView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            rowView = inflater.inflate(R.layout.row_payment_selection_item, parent, false);
            FontUtils.setCustomFont(rowView, context.getAssets());
            holder.label = (TextView) rowView.findViewById(R.id.row_payment_selection_item_tv);
            // The holder is stored on the view so that later calls with this convertView can skip
            // findViewById.
            rowView.setTag(holder);
        } else {
            holder = (PaymentViewHolder) rowView.getTag();
        }
        holder.label.setText(items[position]);

        return rowView;
    }

    private class PaymentViewHolder {
        private TextView label;
    }
}
