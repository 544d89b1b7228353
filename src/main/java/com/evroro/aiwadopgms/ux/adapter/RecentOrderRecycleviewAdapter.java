/*
 * Binds a customer's recent orders into item_recent_order rows and reports a tapped row's Order to
 * the OrderInterface. The list is held by reference and read again on each bind.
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
import com.evroro.aiwadopgms.entities.Order;
import com.evroro.aiwadopgms.interfaces.OrderInterface;
import com.evroro.aiwadopgms.utils.Utils;

import java.util.List;

/**
 * A customer's latest orders: code, date, number of products and amount; a tapped row is reported
 * as selected.
 */
public class RecentOrderRecycleviewAdapter extends RecyclerView.Adapter<RecentOrderRecycleviewAdapter.ViewHolder> {
    private List<Order> list;
    private OrderInterface orderInterface;
    public Context context;

    public RecentOrderRecycleviewAdapter(Context context, List<Order> list, OrderInterface orderInterface) {
        this.context = context;
        this.list = list;
        this.orderInterface = orderInterface;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_recent_order, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Order order = list.get(position);
        holder.txtCode.setText(order.getCode() + " - " + order.getCreateDate());
        // Shows the SKU count, then the formatted amount. The trailing marker is added unless
        // IsSync equals "true" in any case, so "TRUE" counts as synced while null, "false" or "1"
        // all show the marker.
        holder.txtAmount.setText(order.getsKU() + " SKU - " + Utils.formatCurrency2(order.getAmount())
                + ("true".equalsIgnoreCase(order.getIsSync()) ? "" : " (chưa đồng bộ)"));
        // A new listener is set on each bind so that a recycled row reports the order now at its
        // position, not the one it showed before; the Order is final so the anonymous class can
        // capture it.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orderInterface.onOrderSelected(order);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txtCode;
        private TextView txtAmount;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtCode = (TextView) itemView.findViewById(R.id.txt_code);
            txtAmount = (TextView) itemView.findViewById(R.id.txt_amount);
        }
    }
}
