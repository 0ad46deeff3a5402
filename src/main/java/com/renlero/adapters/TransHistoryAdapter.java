/*
 * Lists wallet transactions in a RecyclerView, one row each with a day, a month, a reason and a
 * signed amount. Each row is inflated with the app's custom font and filled from the transaction
 * at its position. The adapter keeps the caller's list and never changes it.
 */
package com.renlero.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renlero.R;
import com.renlero.model.Transaction;
import com.payu.payuui.FontUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class TransHistoryAdapter extends RecyclerView.Adapter {

    private final Context context;
    /**
     * Same list object the caller passed; getItemCount and bindHolder read it directly.
     */
    private final ArrayList<Transaction> items;

    public TransHistoryAdapter(Context context, ArrayList<Transaction> items) {
        this.context = context;
        this.items = items;
    }

    public TransHistoryViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_trans_history_list, parent, false);
        FontUtils.setCustomFont(view, context.getAssets());
        return new TransHistoryViewHolder(view);
    }

    public void setListener(HistoryListener listener) {
    }

    public void bindHolder(TransHistoryViewHolder holder, int position) {
        Transaction transaction = items.get(position);

        String reason = transaction.getReason();
        String dateMonth = transaction.getDateMonth();
        double amt = transaction.getAmount();

        // dateMonth must hold at least one hyphen: "05-Mar" gives "05" and "Mar", while a string
        // without one throws ArrayIndexOutOfBoundsException.
        holder.dateView.setText(dateMonth.split("-")[0]);
        holder.monthView.setText(dateMonth.split("-")[1]);

        holder.reasonView.setText(reason);

        // Zero counts as a credit. Amounts are formatted with no fraction digits, so a debit of
        // -2500 is negated to 2500 and shown as "2,500" in an English locale inside the debit
        // string, in red.
        if (amt >= 0) {
            holder.amountView.setText(context.getResources().getString(R.string.credit_wallet_amount, new DecimalFormat("##,##,##0").format(amt)));
            holder.amountView.setTextColor(ContextCompat.getColor(context, R.color.four_d_color));
        } else {
            holder.amountView.setText(context.getResources().getString(R.string.debit_wallet_amount,  new DecimalFormat("##,##,##0").format(amt * -1)));
            holder.amountView.setTextColor(ContextCompat.getColor(context, android.R.color.holo_red_dark));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((TransHistoryViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public static class TransHistoryViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once per row view, so bindHolder only sets text and colour.
         */
        private final TextView dateView, monthView, amountView, reasonView;

        TransHistoryViewHolder(View view) {
            super(view);
            dateView = (TextView) view.findViewById(R.id.row_trans_history_tv_date);
            monthView = (TextView) view.findViewById(R.id.row_trans_history_tv_month);
            reasonView = (TextView) view.findViewById(R.id.row_trans_history_tv_transaction_reason);
            amountView = (TextView) view.findViewById(R.id.row_trans_history_tv_transaction_amount);
        }
    }

    public interface HistoryListener {

    }
}
