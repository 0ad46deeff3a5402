/*
 * Lists wallets in a RecyclerView, each row with a name, a balance and a progress bar shown while
 * the balance loads. bindHolder fills the row from the WalletItem at its position and switches
 * between the progress bar and the amount based on its loading flag. Taps on a row go to an
 * optional listener. The adapter reads the caller's list object without changing it.
 */
package com.renlero.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlero.R;
import com.renlero.model.WalletItem;
import com.payu.payuui.FontUtils;

import java.util.ArrayList;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

/**
 * Adapter for displaying list of Wallets.
 */
public class WalletAdapter extends RecyclerView.Adapter {

    private OnWalletClickListener listener;
    private final Context context;
    /**
     * Same list the caller passed; callers that change it must notify the adapter for the
     * RecyclerView to refresh.
     */
    private final ArrayList<WalletItem> wallets;

    public WalletAdapter(Context context, ArrayList<WalletItem> wallets) {
        this.context = context;
        this.wallets = wallets;
    }

    public WalletViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_wallet_list, parent, false);
        FontUtils.setCustomFont(view, context.getAssets());
        return new WalletViewHolder(view);
    }

    public void setListener(OnWalletClickListener listener) {
        this.listener = listener;
    }

    public void bindHolder(WalletViewHolder holder, int position) {
        final WalletItem wallet = wallets.get(position);
        // Exactly one of the progress bar and the amount is visible. Both are set on every bind
        // because row views are reused across positions.
        if (wallet.isLoading()) {
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.amountView.setVisibility(View.GONE);
        } else {
            holder.progressBar.setVisibility(View.GONE);
            holder.amountView.setVisibility(View.VISIBLE);
        }

        holder.nameView.setText(wallet.getName());

        // The amount is a string used as-is inside the wallet_amount format. It is set even while
        // loading, when it is hidden.
        String amountText = wallet.getAmount();

        holder.amountView.setText(context.getResources().getString(R.string.wallet_amount, amountText));

        holder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at tap time; with none set, the tap is ignored.
                if (listener != null) {
                    listener.onWalletClick(wallet);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return wallets.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((WalletViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Holds the row's views, found once when the row is inflated.
     */
    public static class WalletViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout rowLayout;
        private final TextView nameView, amountView;
        private final MaterialProgressBar progressBar;

        WalletViewHolder(View view) {
            super(view);
            rowLayout = (RelativeLayout) view.findViewById(R.id.row_wallet_rr_main);
            nameView = (TextView) view.findViewById(R.id.row_wallet_tv_wallet_name);
            amountView = (TextView) view.findViewById(R.id.row_wallet_tv_wallet_amount);
            progressBar = (MaterialProgressBar) view.findViewById(R.id.pb_amount);
        }
    }

    public interface OnWalletClickListener {
        void onWalletClick(WalletItem wallet);
    }
}
