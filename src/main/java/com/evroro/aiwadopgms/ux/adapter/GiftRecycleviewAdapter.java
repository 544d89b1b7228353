/*
 * Shows ProductGift rows in the item_order layout, the same layout OrderRecycleviewAdapter
 * inflates, and fills only its name and quantity fields. Rows are inflated from the activity
 * rather than the parent's context, and the list is held by reference.
 */
package com.evroro.aiwadopgms.ux.adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evroro.aiwadopgms.R;
import com.evroro.aiwadopgms.entities.ProductGift;

import java.util.List;

/**
 * The promotion or gift lines of an order: code, name and quantity.
 */
public class GiftRecycleviewAdapter extends RecyclerView.Adapter<GiftRecycleviewAdapter.ViewHolder> {
    private FragmentActivity activity;
    private List<ProductGift> list;

    public GiftRecycleviewAdapter(FragmentActivity activity, List<ProductGift> list) {
        this.activity = activity;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_order, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ProductGift gift = list.get(position);
        // The name reads as code, then name; for example, "P1" and "Milk" show as "P1 - Milk".
        holder.txtName.setText(gift.getProductCode() + " - " + gift.getProductName());
        // A null unit is shown as nothing. Quantity 3 with unit "box" shows "3 box", and quantity
        // 3 with no unit shows "3 " with a trailing space.
        holder.txtQty.setText(gift.getQty() + " " + (gift.getUnit() == null ? "" : gift.getUnit()));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txtName;
        private TextView txtQty;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtName = (TextView) itemView.findViewById(R.id.txt_name);
            txtQty = (TextView) itemView.findViewById(R.id.txt_qty);
        }
    }
}
