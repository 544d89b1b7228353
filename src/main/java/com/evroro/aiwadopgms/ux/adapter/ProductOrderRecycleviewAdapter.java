/*
 * Lists orderable Product rows, each with a quantity field and an add button. The adapter does not
 * store the typed quantity; it reads the field only when add is tapped. It then passes the trimmed
 * text to the CheckQtyInterface together with the product, its default sales unit, its sales price
 * and a trailing 0, and leaves all checking to the receiver.
 */
package com.evroro.aiwadopgms.ux.adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evroro.aiwadopgms.R;
import com.evroro.aiwadopgms.entities.Product;
import com.evroro.aiwadopgms.interfaces.CheckQtyInterface;
import com.evroro.aiwadopgms.interfaces.OnSingleClickListener;
import com.evroro.aiwadopgms.utils.Utils;

import java.util.List;

/**
 * The products that can be ordered, with their price for the unit they are sold in; a row's add
 * button hands on the quantity typed beside it.
 */
public class ProductOrderRecycleviewAdapter extends RecyclerView.Adapter<ProductOrderRecycleviewAdapter.ViewHolder> {
    private FragmentActivity activity;
    private List<Product> list;
    private CheckQtyInterface checkQtyInterface;

    public ProductOrderRecycleviewAdapter(FragmentActivity activity, List<Product> list, CheckQtyInterface checkQtyInterface) {
        this.activity = activity;
        this.list = list;
        this.checkQtyInterface = checkQtyInterface;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_product_order, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final Product product = list.get(position);
        holder.txtName.setText(product.getCode() + " - " + product.getName());
        holder.txtPrice.setText(Utils.formatCurrency2(product.getSoPrice()) + " đ / " + product.getDfltSOUnit());
        // Clears the field on every bind because holders are recycled. Without this, a quantity
        // typed in one row would appear beside another product after scrolling. As a result, text
        // typed into a row that scrolls away is lost.
        holder.edtQty.setText("");
        holder.btnAdd.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Reads the field at tap time, so "  3 " arrives as "3" and an empty field arrives
                // as "".
                checkQtyInterface.onQtyChecked(product, holder.edtQty.getText().toString().trim(), product.getDfltSOUnit(),
                        product.getSoPrice(), 0);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txtName;
        private TextView txtPrice;
        private EditText edtQty;
        /**
         * Held as a plain View because only its click is used.
         */
        private View btnAdd;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtName = (TextView) itemView.findViewById(R.id.txt_name);
            txtPrice = (TextView) itemView.findViewById(R.id.txt_price);
            edtQty = (EditText) itemView.findViewById(R.id.edt_qty);
            btnAdd = itemView.findViewById(R.id.btn_add);
        }
    }
}
