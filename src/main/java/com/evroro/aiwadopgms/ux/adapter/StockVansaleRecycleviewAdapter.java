/*
 * Binds the van-sale stock into item_stock_vansale rows and narrows them through a Filter. allList
 * holds the full set passed in and is only read. list starts as that same object, supplies both
 * the rows and the count, and is replaced by each search result. Row numbers come from the
 * position in the shown list, so they run 1, 2, 3 over the matches rather than keeping a product's
 * place in the full set.
 */
package com.evroro.aiwadopgms.ux.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.evroro.aiwadopgms.R;
import com.evroro.aiwadopgms.entities.StockVansale;

import java.util.ArrayList;
import java.util.List;

/**
 * The van-sale stock, narrowed by a search on the product's code or name, ignoring case and accents.
 */
public class StockVansaleRecycleviewAdapter extends RecyclerView.Adapter<StockVansaleRecycleviewAdapter.ViewHolder> implements Filterable {

    public Context context;
    private final List<StockVansale> allList;
    private List<StockVansale> list;
    /**
     * Made lazily from the first parent's context and reused for every later row.
     */
    private LayoutInflater layoutInflater;

    public StockVansaleRecycleviewAdapter(Context context, List<StockVansale> list) {
        this.context = context;
        this.allList = list;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(viewGroup.getContext());
        }
        return new ViewHolder(layoutInflater.inflate(R.layout.item_stock_vansale, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        StockVansale product = list.get(position);
        holder.txtStt.setText(String.valueOf(position + 1));
        holder.txtCodeName.setText(product.getCode() + "\n" + product.getName());
        holder.txtGroup.setText(product.getProductGroup());
        // Quantity and default stock unit are joined with a space, so 12 with unit EA gives "12
        // EA".
        holder.tvQty.setText(product.getQty() + " " + product.getDfltStkUnit());
        holder.tvCnvtFact.setText("Quy cách: " + product.getCnvtFact());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Runs off the main thread. The query and the product fields are upper-cased and
                // passed through unAccent in the same order, so case and accents do not affect a
                // match.
                String text = CheckQtyStockRecycleviewAdapter.unAccent(constraint == null ? "" : constraint.toString().toUpperCase());
                List<StockVansale> found = new ArrayList<>();
                for (StockVansale product : allList) {
                    // Code and name are tested one at a time, so a query must lie within one
                    // field; a query spanning the end of the code and the start of the name
                    // matches nothing.
                    if (CheckQtyStockRecycleviewAdapter.unAccent(product.getCode().toUpperCase()).contains(text)
                            || CheckQtyStockRecycleviewAdapter.unAccent(product.getName().toUpperCase()).contains(text)) {
                        found.add(product);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // On the main thread the result list replaces the shown one and every row is
                // redrawn. allList is never changed, so the next search again sees every product.
                list = (List<StockVansale>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView txtStt;
        private final TextView txtCodeName;
        private final TextView txtGroup;
        private final TextView tvQty;
        private final TextView tvCnvtFact;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtStt = (TextView) itemView.findViewById(R.id.txt_stt);
            txtCodeName = (TextView) itemView.findViewById(R.id.txt_code_name);
            txtGroup = (TextView) itemView.findViewById(R.id.txt_group);
            tvQty = (TextView) itemView.findViewById(R.id.tv_qty);
            tvCnvtFact = (TextView) itemView.findViewById(R.id.tv_cnvt_fact);
        }
    }
}
