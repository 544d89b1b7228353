/*
 * Shows stock products as rows with a one-based number, code and name, a unit label and an
 * editable count box, and narrows the rows by a text search over name and code. Rows enter through
 * addQty, which appends to both the shown list and the filter's source list. When the filter
 * publishes, the shown list is replaced by its result. On bind, a count held in the global data
 * holder replaces the item's quantity. The row's text watcher refuses counts lower than the
 * current one and sends accepted counts to the StockProductInterface.
 */
package com.evroro.aiwadopgms.ux.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.evroro.aiwadopgms.GlobaDataHolder;
import com.evroro.aiwadopgms.R;
import com.evroro.aiwadopgms.entities.StockProduct;
import com.evroro.aiwadopgms.interfaces.OnSingleClickListener;
import com.evroro.aiwadopgms.interfaces.StockProductInterface;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import timber.log.Timber;

public class CheckQtyStockRecycleviewAdapter extends RecyclerView.Adapter<CheckQtyStockRecycleviewAdapter.ViewHolder> implements Filterable {

    public ValueFilter valueFilter;
    public Context context;
    /**
     * Rows drawn right now. After a filter publishes, this holds that result list, which for an
     * empty search is mStringFilterList itself.
     */
    private List<StockProduct> list = new ArrayList<>();
    private List<StockProduct> searchlist = new ArrayList<>();
    /**
     * Source the filter searches. addQty and clear keep it in step with list while the two are
     * distinct objects.
     */
    private List<StockProduct> mStringFilterList = new ArrayList<>();
    private Fragment fragment;

    private List<StockProduct> listChecked = new ArrayList<StockProduct>();
    private LayoutInflater layoutInflater;
    private StockProductInterface productInterface;

    public CheckQtyStockRecycleviewAdapter(Context context, StockProductInterface productInterface) {
        this.context = context;
        this.productInterface = productInterface;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The inflater is made once from the parent's context and then reused. Inflating with
        // attachToRoot false leaves attaching the row to the RecyclerView.
        context = viewGroup.getContext();
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(viewGroup.getContext());
        }
        View view = layoutInflater.inflate(R.layout.item_check_qty, viewGroup, false);
        return new ViewHolder(view, productInterface);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // bindContent runs before the setText below, so the watcher fired by that setText compares
        // against this row's product, not one the holder showed earlier. With a non-empty numeric
        // quantity that setText takes the watcher's accept branch and reports onQtySelected with
        // the unchanged value.
        final StockProduct cart = getList(position);
        holder.bindContent(cart);
        // Row numbers are one-based: position 0 shows "1".
        holder.txtStt.setText(String.valueOf(position + 1));

        holder.edtQty.setTag(position);

        // A quantity stored in the global holder for the same product code (case-insensitive)
        // overrides the item's own quantity before the box shows it, so the box never writes the
        // server's quantity over a count typed earlier.
        List<StockProduct> mView = GlobaDataHolder.getGlobaDataHolder().getProductList();
        for (StockProduct c : mView) {
            if (c.getProductCode().equalsIgnoreCase(cart.getProductCode())) {
                cart.setQty(c.getQty());
                break;
            }
        }
        holder.edtQty.setText(cart.getQty());
        holder.txtCode.setText(cart.getProductCode() + "\n" + cart.getProductName());

        holder.txtDvt.setText(cart.getDvt());

    }

    /**
     * Null or empty input only logs. Otherwise the items are appended after the existing rows and
     * the whole list is redrawn.
     */
    public void addQty(List<StockProduct> stockList) {
        if (null != stockList && !stockList.isEmpty()) {
            list.addAll(stockList);
            // The new items join the filter's source too when a search shows a subset, so
            // filtering with an empty constraint brings back every item added so far.
            if (mStringFilterList != list) mStringFilterList.addAll(stockList);
            notifyDataSetChanged();
        } else {
            Timber.e("Adding empty banner list.");
        }
    }

    private StockProduct getList(int position) {
        return list.get(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Empties the shown rows and the filter source. When list holds a search result, that result
     * is emptied too. No redraw is requested here.
     */
    public void clear() {
        list.clear();
        mStringFilterList.clear();
    }

    public boolean isEmpty() {
        return null == list || list.isEmpty();
    }

    @Override
    public Filter getFilter() {
        // One filter instance is created on first use and returned on every later call.
        if (valueFilter == null) {
            valueFilter = new ValueFilter();
        }
        return valueFilter;
    }

    /**
     * NFD splits each accented letter into a base letter plus combining marks, and the regex
     * deletes runs of those marks, so "Cà Phê" becomes "Ca Phe".
     */
    public static String unAccent(String s) {
        String temp = Normalizer.normalize(s, Normalizer.Form.NFD);
        Pattern pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
        return pattern.matcher(temp).replaceAll("");
    }

    /**
     * Both listeners read product when the event happens, so they act on whatever bindContent set
     * last, not on the item present when the holder was built.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txtCode;
        private EditText edtQty;
        private View viewEdit;
        private StockProduct product;
        private TextView txtStt;
        private TextView txtDvt;

        public ViewHolder(@NonNull View itemView, final StockProductInterface productInterface) {
            super(itemView);
            txtCode = itemView.findViewById(R.id.txt_code_name);
            edtQty = itemView.findViewById(R.id.edt_qty);
            viewEdit = itemView.findViewById(R.id.view_edit);
            txtStt = itemView.findViewById(R.id.txt_stt);
            txtDvt = itemView.findViewById(R.id.txt_dvt);

            itemView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // A tap is forwarded only when the bound product has a non-empty quantity.
                    if (!product.getQty().equalsIgnoreCase("")) {
                        productInterface.onProductSelected(product);
                    }
                }
            });

            edtQty.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Empty text is ignored, so clearing the box changes nothing stored.
                    if (!s.toString().equalsIgnoreCase("")) {
                        // A count lower than the stored quantity (empty counts as 0) is refused:
                        // the box is reset and the error callback gets the old value. Example:
                        // with "5" stored, typing "3" resets the box to "5", and typing "7" stores
                        // "7" and reports onQtySelected. The reset re-enters this method with an
                        // equal value, which takes the accept branch.
                        if (Integer.parseInt(s.toString()) < Integer.parseInt(product.getQty().equalsIgnoreCase("") ? "0" : product.getQty())) {
                            edtQty.setText(product.getQty());
                            productInterface.onQtySelectedError(product.getQty());
                        } else {
                            // The bound product is the same object held in list, so the accepted
                            // count is stored on the adapter's item itself.
                            product.setQty(s.toString());
                            productInterface.onQtySelected(product, s.toString());
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }

        /**
         * Must run before any event reaches this holder's listeners, because both of them
         * dereference product.
         */
        public void bindContent(StockProduct product) {
            this.product = product;
        }
    }

    private class ValueFilter extends Filter {
        //Invoked in a worker thread to filter the data according to the constraint.
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // A non-empty constraint keeps items whose upper-cased, unaccented name or code
            // contains the upper-cased, unaccented constraint. For example, "phe" becomes "PHE",
            // which is found in "CÀ PHÊ" after accents are stripped to "CA PHE".
            if (constraint != null && constraint.length() > 0) {
                // A fresh list is built on each call, so a result already published is not changed
                // by a later search.
                searchlist = new ArrayList<>();
                for (int i = 0; i < mStringFilterList.size(); i++) {
                    if (unAccent(mStringFilterList.get(i).getProductName().toUpperCase()).contains(unAccent(constraint.toString().toUpperCase()))
                            || unAccent(mStringFilterList.get(i).getProductCode().toUpperCase()).contains(unAccent(constraint.toString().toUpperCase()))) {
                        StockProduct t = mStringFilterList.get(i);
                        searchlist.add(t);
                    }
                }
                results.count = searchlist.size();
                results.values = searchlist;
            } else {
                // An empty or null constraint returns the source list itself, not a copy, so after
                // publishing, list and mStringFilterList are one object.
                results.count = mStringFilterList.size();
                results.values = mStringFilterList;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Filter calls this on the main thread. The shown list is swapped for the result and
            // every row is redrawn.
            list = (ArrayList<StockProduct>) results.values;
            notifyDataSetChanged();
        }
    }
}
