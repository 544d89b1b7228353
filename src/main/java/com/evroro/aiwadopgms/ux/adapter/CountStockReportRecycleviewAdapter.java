/*
 * Lists count-stock report entries. Each row shows a one-based number, the customer code and name
 * on two lines, a quantity, and a visit date converted for display. Tapping a row sends that row's
 * entry to the CountStockReportInterface given to the constructor. The list passed in is used by
 * reference, so clear() empties the caller's list too.
 */
package com.evroro.aiwadopgms.ux.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evroro.aiwadopgms.R;
import com.evroro.aiwadopgms.entities.CountStockReport;
import com.evroro.aiwadopgms.interfaces.CountStockReportInterface;
import com.evroro.aiwadopgms.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class CountStockReportRecycleviewAdapter extends RecyclerView.Adapter<CountStockReportRecycleviewAdapter.ViewHolder> {
    public Context context;
    private List<CountStockReport> list = new ArrayList<>();
    private Fragment fragment;
    private LayoutInflater layoutInflater;
    private CountStockReportInterface reportOrderInterface;

    public CountStockReportRecycleviewAdapter(Context context, List<CountStockReport> list, CountStockReportInterface reportOrderInterface) {
        this.context = context;
        // Kept by reference, not copied, so the caller's changes and this adapter's clear() act on
        // the same list.
        this.list = list;
        this.reportOrderInterface = reportOrderInterface;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The inflater is created once from the parent's context and reused for every row.
        context = viewGroup.getContext();
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(viewGroup.getContext());
        }
        View view = layoutInflater.inflate(R.layout.item_count_stock_report_viewer_via, viewGroup, false);
        return new ViewHolder(view, reportOrderInterface);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final CountStockReport cart = getCart(position);
        holder.bindContent(cart);
        // Addition runs left to right, so position 0 gives 1 + "" = "1".
        holder.txtStt.setText(position + 1 + "");
        holder.txtCodeName.setText(cart.getCustCode() + "\n" + cart.getCustName());
        holder.txtQty.setText(cart.getQty());
        // If the date conversion throws, the stack trace is printed and the date view keeps
        // whatever text it already had.
        try {
            holder.txtOrderDate.setText(Utils.convertDateString5(cart.getVisitDate()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A new listener is set on each bind and replaces the old one, so a tap on a reused row
        // reports the entry bound last. cart is final so the anonymous class can capture it.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reportOrderInterface.onItemSelected(cart);
            }
        });
    }

    private CountStockReport getCart(int position) {
        return list.get(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Clears the shared list without requesting a redraw.
     */
    public void clear() {
        list.clear();
    }

    public boolean isEmpty() {
        return null == list || list.isEmpty();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txtStt;
        private TextView txtCodeName;
        private TextView txtOrder;
        private TextView txtOrderDate;
        private TextView txtQty;
        private CountStockReport cartItem;
        private View viewQty;

        public ViewHolder(@NonNull View itemView, CountStockReportInterface reportOrderInterface) {
            super(itemView);
            txtStt = itemView.findViewById(R.id.tv_stt);
            txtCodeName = itemView.findViewById(R.id.txt_cust_name);
            txtOrderDate = itemView.findViewById(R.id.txt_order_date);
            txtQty = itemView.findViewById(R.id.tv_qty);
        }


        public void bindContent(CountStockReport cartItem) {
            this.cartItem = cartItem;
        }
    }
}
