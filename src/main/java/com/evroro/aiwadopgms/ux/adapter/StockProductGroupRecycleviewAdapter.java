/*
 * Numbers the product groups of a stock count from 1 in item_stock_product_group rows, showing
 * each group through its toString. A tapped group is sent to the StockProductGroupInterface. The
 * list belongs to the adapter and grows only through addQty.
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
import com.evroro.aiwadopgms.entities.StockProductGroup;
import com.evroro.aiwadopgms.interfaces.OnSingleClickListener;
import com.evroro.aiwadopgms.interfaces.StockProductGroupInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * The product groups of a stock count; a tap on a row goes to the StockProductGroupInterface.
 */
public class StockProductGroupRecycleviewAdapter extends RecyclerView.Adapter<StockProductGroupRecycleviewAdapter.ViewHolder> {

    /**
     * Owned by the adapter: addQty copies the given group references into it, so later additions
     * to or removals from the caller's list do not show here.
     */
    private final List<StockProductGroup> list = new ArrayList<>();
    public Context context;
    private LayoutInflater layoutInflater;
    private final StockProductGroupInterface groupInterface;

    public StockProductGroupRecycleviewAdapter(Context context, StockProductGroupInterface groupInterface) {
        this.context = context;
        this.groupInterface = groupInterface;
    }

    /**
     * Appends after any groups already held, keeping duplicates. It does not notify, so the caller
     * has to call a notify method before the new rows appear.
     */
    public void addQty(List<StockProductGroup> groups) {
        list.addAll(groups);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The inflater is made once from the first parent's context and reused for every later
        // row.
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(viewGroup.getContext());
        }
        return new ViewHolder(layoutInflater.inflate(R.layout.item_stock_product_group, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final StockProductGroup group = list.get(position);
        // The number is the position plus one, so the first row shows 1.
        holder.txtStt.setText(String.valueOf(position + 1));
        holder.txtName.setText(group.toString());
        holder.itemView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                groupInterface.onProductSelected(group);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView txtStt;
        private final TextView txtName;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtStt = (TextView) itemView.findViewById(R.id.txt_stt);
            txtName = (TextView) itemView.findViewById(R.id.txt_name);
        }
    }
}
