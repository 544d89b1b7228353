/*
 * Lists Product rows with code and name, plus a price line built from the sales price and the
 * default sales unit. Each row's promotion link opens a PromotionForItemDialog for that product.
 * The dialog uses the company, customer and customer class codes read from the SaveData given at
 * construction, and it is shown in the activity's support fragment manager.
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
import com.evroro.aiwadopgms.entities.Product;
import com.evroro.aiwadopgms.entities.SaveData;
import com.evroro.aiwadopgms.interfaces.OnSingleClickListener;
import com.evroro.aiwadopgms.utils.Utils;
import com.evroro.aiwadopgms.ux.dialog.PromotionForItemDialog;

import java.util.List;

/**
 * Products with their price for the unit they are sold in; a row's promotion link opens the
 * product's promotions for the outlet of the visit.
 */
public class ProductAndPriceRecycleviewAdapter extends RecyclerView.Adapter<ProductAndPriceRecycleviewAdapter.ViewHolder> {
    private FragmentActivity activity;
    private List<Product> list;
    /**
     * Held by reference, so a promotion tap reads the company, customer and customer class codes
     * this object holds at tap time.
     */
    private SaveData visit;

    public ProductAndPriceRecycleviewAdapter(FragmentActivity activity, List<Product> list, SaveData visit) {
        this.activity = activity;
        this.list = list;
        this.visit = visit;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_product_and_price, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Product product = list.get(position);
        holder.txtName.setText(product.getCode() + " - " + product.getName());
        // For example, price 12000 and unit "box" show as 12000 formatted, followed by " đ / box".
        holder.txtPrice.setText(Utils.formatCurrency2(product.getSoPrice()) + " đ / " + product.getDfltSOUnit());
        holder.txtPromotion.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The product code is captured from the bound row. The dialog is tagged with its
                // class's simple name in the fragment manager.
                PromotionForItemDialog.newInstance(product.getCode(), visit.getCpnyCode(), visit.getCuscode(), visit.getCustClassCode())
                        .show(activity.getSupportFragmentManager(), PromotionForItemDialog.class.getSimpleName());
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
        private TextView txtPromotion;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtName = (TextView) itemView.findViewById(R.id.txt_name);
            txtPrice = (TextView) itemView.findViewById(R.id.txt_price);
            txtPromotion = (TextView) itemView.findViewById(R.id.txt_promotion);
        }
    }
}
