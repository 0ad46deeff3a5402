/*
 * Lists SubPackage items as rows with a package name, a base-fare price and a book button.
 * createPackageHolder and bindPackage serve RecyclerView's create and bind calls. A tap on the
 * button or on the whole row passes the bound SubPackage to the listener given to setListener.
 * With no listener set, taps do nothing.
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
import com.renlero.model.SubPackage;
import com.payu.payuui.FontUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class LocalPackageAdapter extends RecyclerView.Adapter {
	private final ArrayList<SubPackage> packages;
	private final Context context;
	private LocalPackageClickListener listener;

	/**
	 * The list must be an ArrayList; the adapter keeps and reads the caller's list object.
	 */
	public LocalPackageAdapter(Context context, List<SubPackage> packages) {
		this.packages = (ArrayList<SubPackage>) packages;
		this.context = context;
	}

	public LocalPackageViewHolder createPackageHolder(ViewGroup parent,
			int viewType) {
		View rowView = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.row_localpackage_list, parent, false);
		FontUtils.setCustomFont(rowView, context.getAssets());
		return new LocalPackageViewHolder(rowView);
	}

	public void setListener(LocalPackageClickListener listener) {
		this.listener = listener;
	}

	public void bindPackage(LocalPackageViewHolder holder, int position) {
		final SubPackage subPackage = packages.get(position);
		holder.packageNameView.setText(subPackage.getSubPackageName());
		// The price is the base fare of the first fare, so each SubPackage needs at least one fare
		// or get(0) throws. The format groups by threes with no decimals: 1499.5 rounds half-even
		// to 1,500 in an English locale.
		holder.priceView.setText(context.getResources().getString(
				R.string.fare_price,
				"" + new DecimalFormat("##,##,##0").format(subPackage
						.getFares().get(0).getBaseFareAmount())));
		// The same listener call is wired to the button and to the row, so both reach
		// onPackageSelected with the same package.
		holder.bookButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null)
					listener.onPackageSelected(subPackage);
			}
		});
		holder.rowView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null)

					listener.onPackageSelected(subPackage);
			}
		});
	}

	public interface LocalPackageClickListener {
		void onPackageSelected(SubPackage subPackage);
	}

	@Override
	public int getItemCount() {
		return packages.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindPackage((LocalPackageViewHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		return createPackageHolder(parent, viewType);
	}

	/**
	 * Looks up the row's views once. rowView here is the inner layout found by id, not the
	 * inflated root.
	 */
	public static class LocalPackageViewHolder extends RecyclerView.ViewHolder {
		private final TextView packageNameView;
		private final TextView priceView;
		private final Button bookButton;
		private final RelativeLayout rowView;

		public LocalPackageViewHolder(View rowView) {
			super(rowView);
			packageNameView = (TextView) rowView
					.findViewById(R.id.row_local_package_tv_package_name);
			priceView = (TextView) rowView
					.findViewById(R.id.row_local_package_tv_price);
			bookButton = (Button) rowView
					.findViewById(R.id.row_local_package_btn_book_now);
			this.rowView = (RelativeLayout) rowView
					.findViewById(R.id.row_local_package_rr_view);
		}
	}
}
