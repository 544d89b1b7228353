/*
 * Binds each free-goods break of a product into an item_promotion row, with the break's condition
 * on top and its gifts below. The static condition helper is package-private and is also used by
 * PromotionForDiscRecycleviewAdapter, so a change to its wording changes both lists. The adapter
 * reads the list it was given by reference on every bind.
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
import com.evroro.aiwadopgms.entities.PromotionQty;
import com.evroro.aiwadopgms.utils.Utils;

import java.util.List;

/**
 * The free-goods breaks of a product: each break's condition, then one line for each gift.
 */
public class PromotionForItemRecycleviewAdapter extends RecyclerView.Adapter<PromotionForItemRecycleviewAdapter.ViewHolder> {
    private FragmentActivity activity;
    private List<DiscSeq_DiscCpny> list;

    public PromotionForItemRecycleviewAdapter(FragmentActivity activity, List<DiscSeq_DiscCpny> list) {
        this.activity = activity;
        this.list = list;
    }

    /** The break's condition: an amount when it breaks by amount ("A"), else a quantity in its unit. */
    static String condition(DiscSeq_DiscCpny item) {
        // Only a BreakBy of "A", in any case, reads BreakAmt; every other value, null included,
        // falls through to the quantity text. Both branches parse their field as a double, so a
        // blank or non-numeric value throws NumberFormatException.
        if ("A".equalsIgnoreCase(item.getBreakBy())) {
            return "Mua từ " + Utils.formatCurrency2(Double.parseDouble(item.getBreakAmt())) + " đ";
        }
        return "Mua từ " + Utils.formatCurrency2(Double.parseDouble(item.getBreakQty())) + " " + item.getUnit();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_promotion, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DiscSeq_DiscCpny item = list.get(position);
        holder.txtBreak.setText(condition(item));
        StringBuilder gifts = new StringBuilder();
        for (PromotionQty gift : item.getList()) {
            // The newline goes before every gift but the first, so three gifts give three lines
            // with no leading or trailing break. With no gifts the text is set empty, which also
            // clears whatever a recycled row showed last.
            gifts.append(gifts.length() == 0 ? "" : "\n").append("Tặng ").append(gift.getQty()).append(" ")
                    .append(gift.getGiftUnit()).append(" ").append(gift.getNameProduct());
        }
        holder.txtDescr.setText(gifts);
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
