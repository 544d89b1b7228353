/*
 * Shows a read-only list of stock products. Each row has a one-based number, the product code and
 * name on two lines, and the quantity as text. The list given to the constructor is drawn as is,
 * and nothing here adds rows to it.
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

import java.util.List;

public class ConfirmStockAdapter extends RecyclerView.Adapter<ConfirmStockAdapter.ViewHolder> {
    private List<StockProduct> list;
    public Context context;
    private LayoutInflater layoutInflater;

    public ConfirmStockAdapter(Context context, List<StockProduct> stockProducts) {
        this.context = context;
        // The list is kept by reference. Changes the caller makes appear after a notify call, and
        // clear() empties the caller's list as well.
        this.list = stockProducts;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The inflater is made once from the parent's context, and attachToRoot false leaves
        // attaching the row to the RecyclerView.
        context = viewGroup.getContext();
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(viewGroup.getContext());
        }
        View view = layoutInflater.inflate(R.layout.item_confirm_stock, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        StockProduct cart = getList(position);
        holder.bindContent(cart);
        holder.txtStt.setText(String.valueOf(position + 1));
        holder.tvQty.setText(cart.getQty());
        // "\r\n" puts the name on a second line below the code.
        holder.txtCode.setText(cart.getProductCode() + "\r\n" + cart.getProductName());
    }

    private StockProduct getList(int position) {
        return list.get(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Empties the shared list without requesting a redraw.
     */
    public void clear() {
        list.clear();
    }

    public boolean isEmpty() {
        return null == list || list.isEmpty();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txtCode;
        private TextView tvQty;
        private StockProduct product;
        private TextView txtStt;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtCode = itemView.findViewById(R.id.txt_code_name_confirm_stock);
            tvQty = itemView.findViewById(R.id.txt_qty_confirm_stock);
            txtStt = itemView.findViewById(R.id.txt_stt_confirm_stock);
        }

        public void bindContent(StockProduct product) {
            this.product = product;
        }
    }
}
