/*
 * Lists CartItemDetail lines, each showing code and name, quantity, unit, unit price, and the line
 * total formatted by Utils.formatCurrency2. The two-argument constructor passes a null
 * CartProductInterface, which hides every row's delete link. When an interface is given, delete
 * taps pass the bound line to it through an OnSingleClickListener.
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
import com.evroro.aiwadopgms.entities.CartItemDetail;
import com.evroro.aiwadopgms.interfaces.CartProductInterface;
import com.evroro.aiwadopgms.interfaces.OnSingleClickListener;
import com.evroro.aiwadopgms.utils.Utils;

import java.util.List;

/**
 * The product lines of an order: quantity, price and line total; given a CartProductInterface, a
 * line can also be deleted.
 */
public class OrderRecycleviewAdapter extends RecyclerView.Adapter<OrderRecycleviewAdapter.ViewHolder> {
    private FragmentActivity activity;
    private List<CartItemDetail> list;
    private CartProductInterface cartProductInterface;

    /**
     * Read-only form: with no interface, the delete link is hidden on every row.
     */
    public OrderRecycleviewAdapter(FragmentActivity activity, List<CartItemDetail> list) {
        this(activity, list, null);
    }

    public OrderRecycleviewAdapter(FragmentActivity activity, List<CartItemDetail> list, CartProductInterface cartProductInterface) {
        this.activity = activity;
        this.list = list;
        this.cartProductInterface = cartProductInterface;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_order, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final CartItemDetail item = list.get(position);
        holder.txtName.setText(item.getProductCode() + " - " + item.getName());
        // The price is kept as a string and parsed here. For example, qty 2, unit "box" and price
        // "15000" show as "2 box x " followed by 15000 formatted. A price string that is not a
        // number makes Double.parseDouble throw during binding.
        holder.txtQty.setText(item.getQty() + " " + item.getUnit() + " x " + Utils.formatCurrency2(Double.parseDouble(item.getPrice())));
        // The total shown comes from getTotal, not from the quantity and price on the line above.
        holder.txtAmount.setText(Utils.formatCurrency2(item.getTotal()));
        // Visibility is set on every bind because holders are recycled. The listener is always
        // set, but a GONE link cannot be tapped.
        holder.txtDelete.setVisibility(cartProductInterface == null ? View.GONE : View.VISIBLE);
        holder.txtDelete.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                cartProductInterface.onDeleteSelected(item);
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
        private TextView txtDelete;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtName = (TextView) itemView.findViewById(R.id.txt_name);
            txtQty = (TextView) itemView.findViewById(R.id.txt_qty);
            txtAmount = (TextView) itemView.findViewById(R.id.txt_amount);
            txtDelete = (TextView) itemView.findViewById(R.id.txt_delete);
        }
    }
}
