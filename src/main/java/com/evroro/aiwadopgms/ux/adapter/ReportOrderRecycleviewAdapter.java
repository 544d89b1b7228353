/*
 * Binds the reported orders into item_report_order rows and filters them through the Filterable
 * interface. It keeps two references to the list: allList is the full set given to the
 * constructor, and list is what the rows show. list starts as that same object and is replaced by
 * each filter result. Taps on a row and on its delete text go to the ReportOrderInterface, and
 * both use OnSingleClickListener.
 */
package com.evroro.aiwadopgms.ux.adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.evroro.aiwadopgms.R;
import com.evroro.aiwadopgms.entities.CartItem;
import com.evroro.aiwadopgms.interfaces.OnSingleClickListener;
import com.evroro.aiwadopgms.interfaces.ReportOrderInterface;
import com.evroro.aiwadopgms.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The reported orders: code, outlet, consumer's phone, date and amount. A tap opens the order; its
 * delete tells whether the order is synced, that is no longer on hold (Status "H", as the app sends
 * a new order). The search narrows the list by order code, outlet or phone, ignoring case and accents.
 */
public class ReportOrderRecycleviewAdapter extends RecyclerView.Adapter<ReportOrderRecycleviewAdapter.ViewHolder> implements Filterable {
    private FragmentActivity activity;
    /**
     * Never reassigned after the constructor, so each search starts again from the full set rather
     * than narrowing the last result.
     */
    private final List<CartItem> allList;
    /**
     * The source for both getItemCount and onBindViewHolder, so positions refer to the filtered
     * rows.
     */
    private List<CartItem> list;
    private ReportOrderInterface reportOrderInterface;

    public ReportOrderRecycleviewAdapter(FragmentActivity activity, List<CartItem> list, ReportOrderInterface reportOrderInterface) {
        this.activity = activity;
        this.allList = list;
        this.list = list;
        this.reportOrderInterface = reportOrderInterface;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_report_order, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final CartItem item = list.get(position);
        holder.txtCode.setText(item.getCode());
        holder.txtCustName.setText(item.getCustName() + " - " + item.getContractCode());
        holder.txtOrderDate.setText(item.getOrderDate());
        // Amount is a string parsed as a double before formatting, so a non-numeric value throws
        // here during binding.
        holder.txtAmount.setText(Utils.formatCurrency2(Double.parseDouble(item.getAmount())) + " đ");
        holder.itemView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                reportOrderInterface.onOrderSelected(item);
            }
        });
        holder.txtDelete.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The flag is sent as text: "false" for an order whose Status is "H" or "h", and
                // "true" for any other Status, null included.
                reportOrderInterface.onDelete(item, String.valueOf(!"H".equalsIgnoreCase(item.getStatus())));
            }
        });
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
                // Filter runs this method off the main thread. The query is upper-cased and then
                // passed through unAccent, the same steps applied to each row's text, so both
                // sides are compared in one form.
                String text = CheckQtyStockRecycleviewAdapter.unAccent(constraint == null ? "" : constraint.toString().toUpperCase());
                List<CartItem> found = new ArrayList<>();
                for (CartItem item : allList) {
                    // Code, customer name and contract code are joined with spaces, so a query can
                    // match across a field boundary. For example, "A01 AN" matches code A01 with a
                    // name starting with An.
                    String words = item.getCode() + " " + item.getCustName() + " " + item.getContractCode();
                    if (CheckQtyStockRecycleviewAdapter.unAccent(words.toUpperCase()).contains(text)) {
                        found.add(item);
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
                // Runs on the main thread: it swaps in the new list and redraws every row, while
                // allList stays untouched.
                list = (List<CartItem>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txtCode;
        private TextView txtCustName;
        private TextView txtOrderDate;
        private TextView txtAmount;
        private TextView txtDelete;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtCode = (TextView) itemView.findViewById(R.id.txt_code);
            txtCustName = (TextView) itemView.findViewById(R.id.txt_cust_name);
            txtOrderDate = (TextView) itemView.findViewById(R.id.txt_order_date);
            txtAmount = (TextView) itemView.findViewById(R.id.txt_amount);
            txtDelete = (TextView) itemView.findViewById(R.id.txt_delete);
        }
    }
}
