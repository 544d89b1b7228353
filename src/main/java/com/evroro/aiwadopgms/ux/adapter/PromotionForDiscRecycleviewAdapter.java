/*
 * Binds each money-discount break of a product into one item_promotion row. The break's condition
 * text comes from PromotionForItemRecycleviewAdapter.condition, and the break's DiscFor value
 * chooses how the discount line is written. The list is held by reference and read again on every
 * bind, and the row count is its size.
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
import com.evroro.aiwadopgms.entities.DiscSeq_DiscCpny;
import com.evroro.aiwadopgms.utils.Utils;

import java.util.List;

/**
 * The money discounts of a product: each break's condition and the discount it gives, a percentage
 * when the discount is for a percent ("P").
 */
public class PromotionForDiscRecycleviewAdapter extends RecyclerView.Adapter<PromotionForDiscRecycleviewAdapter.ViewHolder> {
    private FragmentActivity activity;
    private List<DiscSeq_DiscCpny> list;

    public PromotionForDiscRecycleviewAdapter(FragmentActivity activity, List<DiscSeq_DiscCpny> list) {
        this.activity = activity;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_promotion, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DiscSeq_DiscCpny item = list.get(position);
        holder.txtBreak.setText(PromotionForItemRecycleviewAdapter.condition(item));
        // A DiscFor of "P", in any case, picks the percent text, where a trailing ".0" is cut so
        // "5.0" shows as 5 while "5.5" and "10.00" stay as they are. Any other DiscFor, null
        // included, parses DiscAmt as a double for a money amount, so a non-numeric amount throws
        // NumberFormatException here.
        holder.txtDescr.setText("P".equalsIgnoreCase(item.getDiscFor())
                ? "Giảm " + item.getDiscAmt().replaceAll("\\.0$", "") + " %"
                : "Giảm " + Utils.formatCurrency2(Double.parseDouble(item.getDiscAmt())) + " đ");
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txtBreak;
        private TextView txtDescr;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtBreak = (TextView) itemView.findViewById(R.id.txt_break);
            txtDescr = (TextView) itemView.findViewById(R.id.txt_descr);
        }
    }
}
