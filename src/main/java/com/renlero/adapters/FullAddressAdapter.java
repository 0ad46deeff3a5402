/*
 * Shows PlaceName items as two-line rows, the custom name above the Google name, with no click
 * handling. RecyclerView's create and bind calls go to createAddressHolder and bindAddress, which
 * read the list the caller passed in.
 */
package com.renlero.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renlero.R;
import com.renlero.model.PlaceName;
import com.payu.payuui.FontUtils;

import java.util.ArrayList;
import java.util.List;

public class FullAddressAdapter extends RecyclerView.Adapter {
	private final ArrayList<PlaceName> addresses;
	private final Context context;

	/**
	 * The list must be an ArrayList or the cast throws. It is the caller's own list object, so the
	 * caller must notify the adapter after changing it.
	 */
	public FullAddressAdapter(Context context, List<PlaceName> addresses) {
		this.addresses = (ArrayList<PlaceName>) addresses;
		this.context = context;
	}

	public FullAddressViewHolder createAddressHolder(ViewGroup parent,
			int viewType) {
		View rowView = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.row_full_address_list, parent, false);
		FontUtils.setCustomFont(rowView, context.getAssets());
		return new FullAddressViewHolder(rowView);
	}

	public void bindAddress(FullAddressViewHolder holder, int position) {
		final PlaceName address = addresses.get(position);
		holder.line1View.setText(address.getCustomName());
		holder.line2View.setText(address.getGoogleName());
	}

	@Override
	public int getItemCount() {
		return addresses.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindAddress((FullAddressViewHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		return createAddressHolder(parent, viewType);
	}

	public static class FullAddressViewHolder extends RecyclerView.ViewHolder {
		/**
		 * line1View receives the custom name and line2View the Google name; both fields are
		 * package-visible.
		 */
		TextView line1View, line2View;

		public FullAddressViewHolder(View rowView) {
			super(rowView);
			line1View = (TextView) rowView
					.findViewById(R.id.row_full_address_tv);
			line2View = (TextView) rowView
					.findViewById(R.id.row_full_address_tv1);
		}
	}
}
