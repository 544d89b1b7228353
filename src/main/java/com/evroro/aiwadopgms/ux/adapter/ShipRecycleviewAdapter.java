/*
 * Shows the product lines of one cart in item_order rows; the list is set by addCart and is empty
 * until then. A line counts as confirmed when its QtyAvail text is non-empty. That flag picks both
 * the delivery part of the quantity text and which quantities a tap hands to the
 * CheckQtyAvailInterface.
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
import com.evroro.aiwadopgms.entities.CartItem;
import com.evroro.aiwadopgms.entities.CartItemDetail;
import com.evroro.aiwadopgms.interfaces.CheckQtyAvailInterface;
import com.evroro.aiwadopgms.interfaces.OnSingleClickListener;
import com.evroro.aiwadopgms.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The lines of the order to deliver: ordered boxes and odd units, what can be delivered once it is
 * confirmed, and the amount. A tap hands on the line with its deliverable boxes and odd units, or
 * the ordered ones while none are confirmed.
 */
public class ShipRecycleviewAdapter extends RecyclerView.Adapter<ShipRecycleviewAdapter.ViewHolder> {
    private FragmentActivity activity;
    /**
     * Starts as an empty list so that getItemCount returns 0 and no row is bound before addCart is
     * called.
     */
    private List<CartItemDetail> list = new ArrayList<>();
    private CheckQtyAvailInterface checkQtyAvailInterface;

    public ShipRecycleviewAdapter(FragmentActivity activity, CheckQtyAvailInterface checkQtyAvailInterface) {
        this.activity = activity;
        this.checkQtyAvailInterface = checkQtyAvailInterface;
    }

    /** Shows the lines of the first cart. */
    public void addCart(List<CartItem> cart) {
        // Only the first cart's line list is shown, and an empty cart list gives a fresh empty
        // list. In both cases notifyDataSetChanged redraws all rows.
        list = cart.isEmpty() ? new ArrayList<CartItemDetail>() : cart.get(0).getList();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_order, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final CartItemDetail item = list.get(position);
        final boolean confirmed = !item.getQtyAvail().isEmpty();
        // Only a FreeItem of exactly "1" adds the gift prefix; the comparison is case-sensitive,
        // and any other value adds nothing.
        holder.txtName.setText((item.getFreeItem().equals("1") ? "Tặng: " : "") + item.getProductCode() + " - " + item.getName());
        // Example: 2 boxes and 3 odd ordered, with 1 box and 5 odd available, reads "Đặt 2 thùng 3
        // lẻ - Giao 1 thùng 5 lẻ". While QtyAvail is empty, the part after the dash is left out.
        holder.txtQty.setText("Đặt " + item.getQtyBox() + " thùng " + item.getQtyOdd() + " lẻ"
                + (confirmed ? " - Giao " + item.getQtyAvailCS() + " thùng " + item.getQtyAvailEA() + " lẻ" : ""));
        holder.txtAmount.setText(Utils.formatCurrency2(item.getTotal()));
        holder.itemView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // With the same example, a tap passes 1 and 5 once the line is confirmed, and 2
                // and 3 before that.
                checkQtyAvailInterface.onQtyChecked(item, confirmed ? item.getQtyAvailCS() : item.getQtyBox(),
                        confirmed ? item.getQtyAvailEA() : item.getQtyOdd());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txtName;
        private TextView txtQty;
        private TextView txtAmount;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtName = (TextView) itemView.findViewById(R.id.txt_name);
            txtQty = (TextView) itemView.findViewById(R.id.txt_qty);
            txtAmount = (TextView) itemView.findViewById(R.id.txt_amount);
        }
    }
}
