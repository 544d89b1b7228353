/*
 * Binds HistorySale rows to a two-line item: product code and description on the first line,
 * quantity and unit on the second. No taps are handled. The list is held by reference, and its
 * size sets the row count.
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
import com.evroro.aiwadopgms.entities.HistorySale;

import java.util.List;

/**
 * The products a customer bought most in the current cycle, with their quantity and unit.
 */
public class HistoryOrderRecycleviewAdapter extends RecyclerView.Adapter<HistoryOrderRecycleviewAdapter.ViewHolder> {
    private List<HistorySale> list;
    public Context context;

    public HistoryOrderRecycleviewAdapter(Context context, List<HistorySale> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_history_order, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        HistorySale item = list.get(position);
        // For example, code "P1" with description "Milk" shows as "P1 - Milk".
        holder.txtProduct.setText(item.getProductCode() + " - " + item.getDescr());
        // Quantity and unit are joined by a space; for example, 5 and "box" show as "5 box".
        holder.txtQty.setText(item.getQty() + " " + item.getUnit());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txtProduct;
        private TextView txtQty;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtProduct = (TextView) itemView.findViewById(R.id.txt_product);
            txtQty = (TextView) itemView.findViewById(R.id.txt_qty);
        }
    }
}
