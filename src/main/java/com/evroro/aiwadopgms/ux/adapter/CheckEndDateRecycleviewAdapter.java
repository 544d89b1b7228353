/*
 * Backs a RecyclerView with stock lots held in the adapter's own list. addList refills that list
 * by copying the caller's elements, so later changes to the caller's list do not reach the rows.
 * Rows are numbered from one by position. Each row's date and delete taps pass that row's own Lot
 * object to the EndDateInterface given at construction, and the receiver decides what a date pick
 * or a deletion means.
 */
package com.evroro.aiwadopgms.ux.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evroro.aiwadopgms.R;
import com.evroro.aiwadopgms.entities.StockProduct;
import com.evroro.aiwadopgms.interfaces.EndDateInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * The lots of one product with their expiry dates; a tap on the date or on the delete mark goes to
 * the EndDateInterface.
 */
public class CheckEndDateRecycleviewAdapter extends RecyclerView.Adapter<CheckEndDateRecycleviewAdapter.ViewHolder> {

    /**
     * Owned by the adapter and final. addList swaps the contents, never the reference, so
     * getItemCount and onBindViewHolder always read the same list object.
     */
    private final List<StockProduct.Lot> list = new ArrayList<>();
    public Context context;
    /**
     * Created on the first onCreateViewHolder from the parent's context, then reused for every
     * later row.
     */
    private LayoutInflater layoutInflater;
    private final EndDateInterface endDateInterface;

    public CheckEndDateRecycleviewAdapter(Context context, EndDateInterface endDateInterface) {
        this.context = context;
        this.endDateInterface = endDateInterface;
    }

    /**
     * Shows the given lots in place of the ones shown before; null shows none.
     */
    public void addList(List<StockProduct.Lot> lots) {
        list.clear();
        if (lots != null) {
            list.addAll(lots);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(viewGroup.getContext());
        }
        return new ViewHolder(layoutInflater.inflate(R.layout.item_end_date, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final StockProduct.Lot lot = list.get(position);
        // Display numbers start at 1, so position 0 shows "1" and position 4 shows "5".
        holder.txtStt.setText(String.valueOf(position + 1));
        holder.tvExpireDate.setText(lot.getExpireDate());
        holder.tvQty.setText(lot.getQty());
        // Each listener captures the lot bound at this moment. Rebinding a recycled holder
        // replaces both listeners, so a tap always reports the lot the row currently shows.
        holder.tvExpireDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endDateInterface.onDateSelected(lot);
            }
        });
        holder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endDateInterface.onDeleteSelected(lot);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView txtStt;
        private final TextView tvExpireDate;
        private final TextView tvQty;
        private final TextView tvDelete;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtStt = (TextView) itemView.findViewById(R.id.txt_stt);
            tvExpireDate = (TextView) itemView.findViewById(R.id.tv_expired_date);
            tvQty = (TextView) itemView.findViewById(R.id.tv_qty);
            tvDelete = (TextView) itemView.findViewById(R.id.tv_delete);
        }
    }
}
