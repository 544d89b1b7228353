/*
 * Lists customers from a caller-supplied list and narrows them through Android's Filter.
 * performFiltering builds a new list from the full list on a worker thread, and publishResults
 * swaps that list in and redraws. The adapter keeps two references: list for the full set and
 * listFiltered for what is shown. Both point to the same object until the first filter result
 * arrives. Taps reach the CustomerInterface only when the mode string is anything other than "0",
 * and a null mode counts as other than "0".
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
import com.evroro.aiwadopgms.entities.Customer;
import com.evroro.aiwadopgms.interfaces.CustomerInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The route's customers; the filter narrows them by name or code. In a mode other than "0" a
 * tapped row is reported as selected.
 */
public class CustomerForSeeAdapter extends RecyclerView.Adapter<CustomerForSeeAdapter.ViewHolder> implements Filterable {
    /**
     * The full set, which filtering never narrows. Each filter pass starts from it, so a shorter
     * query can widen the results again.
     */
    private List<Customer> list;
    /**
     * The rows on screen. It starts as the same object as list, and each filter result replaces it
     * rather than changing it.
     */
    private List<Customer> listFiltered;
    private String code;
    private CustomerInterface customerInterface;
    public Context context;

    public CustomerForSeeAdapter(Context context, List<Customer> list, String code, CustomerInterface customerInterface) {
        this.context = context;
        this.list = list;
        this.listFiltered = list;
        this.code = code;
        this.customerInterface = customerInterface;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_customer_for_see, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Customer customer = listFiltered.get(position);
        // The row title is the code, then the name; for example, code "C01" and name "An" show as
        // "C01 - An".
        holder.txtCustName.setText(customer.getCode() + " - " + customer.getCustName());
        holder.txtCustAddress.setText(customer.getAddr1());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!"0".equals(code)) {
                    customerInterface.onCustomerSelected(customer);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return listFiltered.size();
    }

    /**
     * Empties the full list in place and points the shown list back at it, which drops any earlier
     * filter result and brings the row count to zero. Because list is the object passed to the
     * constructor, the caller's list is emptied as well.
     */
    public void clear() {
        list.clear();
        listFiltered = list;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // The query is trimmed and lower-cased in the device locale, so " AB " becomes
                // "ab" and matches a name such as "Cabbage". An empty query matches every
                // customer, because every string contains "".
                String text = constraint.toString().trim().toLowerCase(Locale.getDefault());
                List<Customer> filtered = new ArrayList<>();
                for (Customer customer : list) {
                    // String.valueOf turns a null name or code into the text "null" instead of
                    // throwing. A customer matches when either field contains the query.
                    if (String.valueOf(customer.getCustName()).toLowerCase(Locale.getDefault()).contains(text)
                            || String.valueOf(customer.getCode()).toLowerCase(Locale.getDefault()).contains(text)) {
                        filtered.add(customer);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = filtered;
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replaces the shown list with the new result and redraws every row; the full list
                // is not touched.
                listFiltered = (List<Customer>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txtCustName;
        private TextView txtCustAddress;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtCustName = (TextView) itemView.findViewById(R.id.txt_cust_name);
            txtCustAddress = (TextView) itemView.findViewById(R.id.txt_cust_address);
        }
    }
}
