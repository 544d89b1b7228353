/*
 * Shows lots in a RecyclerView, one row per lot, with its 1-based row number. The row count and
 * each row's content come from the adapter's own list. That list changes only through addList,
 * which does not notify the view, so the caller must call notifyDataSetChanged afterwards, as
 * CheckEndDateFragment.setData does.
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

import java.util.ArrayList;
import java.util.List;

/**
 * The scanned lots: product, quantity with its unit, expiry date and QR code.
 */
public class ViewProductScanRecycleviewAdapter extends RecyclerView.Adapter<ViewProductScanRecycleviewAdapter.ViewHolder> {

    /**
     * The adapter's own list: addList copies the caller's elements into it, so adding to or
     * removing from the caller's list later changes nothing here until addList runs again.
     */
    private final List<StockProduct.Lot> list = new ArrayList<>();
    public Context context;
    private LayoutInflater layoutInflater;

    public ViewProductScanRecycleviewAdapter(Context context) {
        this.context = context;
    }

    /**
     * Shows the given lots in place of the ones shown before.
     */
    public void addList(List<StockProduct.Lot> lots) {
        // Clearing before adding makes each call a replacement rather than an append; passing an
        // empty list leaves no rows.
        list.clear();
        list.addAll(lots);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The inflater is built from the parent's context when the first row is created and reused
        // for every later row.
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(viewGroup.getContext());
        }
        return new ViewHolder(layoutInflater.inflate(R.layout.item_product_scan, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        StockProduct.Lot lot = list.get(position);
        // Positions start at 0, so the first row shows "1" and the fifth shows "5".
        holder.txtStt.setText(String.valueOf(position + 1));
        // Code and name share one view on two lines, for example "P01" above "Milk"; quantity and
        // unit are joined by a space, as in "12 box".
        holder.txtCodeName.setText(lot.getProductCode() + "\n" + lot.getProductName());
        holder.tvQty.setText(lot.getQty() + " " + lot.getUnit());
        holder.tvExpireDate.setText(lot.getExpireDate());
        holder.tvQrCode.setText(lot.getQrCode());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView txtStt;
        private final TextView txtCodeName;
        private final TextView tvQty;
        private final TextView tvExpireDate;
        private final TextView tvQrCode;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtStt = (TextView) itemView.findViewById(R.id.txt_stt);
            txtCodeName = (TextView) itemView.findViewById(R.id.txt_code_name);
            tvQty = (TextView) itemView.findViewById(R.id.tv_qty);
            tvExpireDate = (TextView) itemView.findViewById(R.id.tv_expired_date);
            tvQrCode = (TextView) itemView.findViewById(R.id.tv_qr_code);
        }
    }
}
