package com.payu.payuui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Rows of the PayU payment modes: each mode's icon and name.
 */
public class PaymentModeAdapter extends ArrayAdapter<String> {
    private final Context context;
    private final String[] modes;
    private final int[] icons;

    public PaymentModeAdapter(Context context, String[] modes, int[] icons) {
        super(context, R.layout.row_payment_mode, modes);
        this.context = context;
        this.modes = modes;
        this.icons = icons;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        if (rowView == null) {
            rowView = LayoutInflater.from(context).inflate(R.layout.row_payment_mode, parent, false);
            FontUtils.setCustomFont(rowView, context.getAssets());
        }
        ((ImageView) rowView.findViewById(R.id.row_payment_mode_img)).setImageResource(icons[position]);
        ((TextView) rowView.findViewById(R.id.row_payment_mode_tv)).setText(modes[position]);
        return rowView;
    }
}
