/*
 * Shows gift products as rows with a one-based number, code and name, a formatted promotion value
 * and an editable quantity. On bind, a quantity held in the global data holder is copied onto the
 * row's item and shown. Each edit builds a fresh ProductGift copy of the bound gift carrying the
 * typed quantity and sends it to the GiftInterface, leaving the bound gift unchanged. Rows come in
 * only through addCart, which appends to the single list the adapter draws.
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
import android.widget.TextView;

import com.evroro.aiwadopgms.GlobaDataHolder;
import com.evroro.aiwadopgms.R;
import com.evroro.aiwadopgms.entities.ProductGift;
import com.evroro.aiwadopgms.interfaces.GiftInterface;
import com.evroro.aiwadopgms.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class ChooseGiftRecycleviewAdapter extends RecyclerView.Adapter<ChooseGiftRecycleviewAdapter.ViewHolder> {
    public Context context;
    private List<ProductGift> list = new ArrayList<>();
    private Fragment fragment;
    private LayoutInflater layoutInflater;
    private GiftInterface giftInterface;

    public ChooseGiftRecycleviewAdapter(Context context, GiftInterface giftInterface) {
        this.context = context;
        this.giftInterface = giftInterface;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The inflater is created once from the parent's context and reused. attachToRoot false
        // leaves attaching the row to the RecyclerView.
        context = viewGroup.getContext();
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(viewGroup.getContext());
        }
        View view = layoutInflater.inflate(R.layout.item_gift, viewGroup, false);
        return new ViewHolder(view, giftInterface);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        final ProductGift cart = getCart(position);
        holder.bindContent(cart);
        holder.tvStt.setText(String.valueOf(position + 1));
        holder.tvCode.setText(cart.getProductCode() + "\n" + cart.getProductName());
        holder.tvPoint.setText(Utils.formatCurrency1(cart.getPromotion()));
        // A quantity held globally for the same product code replaces the row's quantity. A row
        // with no match shows an empty field, not the text of the row that last used this holder.
        List<ProductGift> mView = GlobaDataHolder.getGlobaDataHolder().getProductGiftList();
        String qty = "";
        for (ProductGift c : mView) {
            if (c.getProductCode().equalsIgnoreCase(cart.getProductCode())) {
                // Prefixing "" turns the numeric quantity into the field's text, so 3 becomes "3".
                qty = "" + c.getQty();
                cart.setQty(c.getQty());
                break;
            }
        }
        // setText fires the row's watcher, so binding reports the shown quantity back through
        // onQty, or 0 when the field is empty.
        holder.edtQuantity.setText(qty);
    }

    private ProductGift getCart(int position) {
        return list.get(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Empties the list without requesting a redraw.
     */
    public void clear() {
        list.clear();
    }

    public boolean isEmpty() {
        return null == list || list.isEmpty();
    }

    /**
     * Null or empty input only logs. Otherwise the gifts are appended after the existing rows and
     * the whole list is redrawn.
     */
    public void addCart(List<ProductGift> giftList) {
        if (null != giftList && !giftList.isEmpty()) {
            list.addAll(giftList);
            notifyDataSetChanged();
        } else {
            Timber.e("Adding empty banner list.");
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public EditText edtQuantity;
        private TextView tvStt;
        private ProductGift gift;
        private TextView tvCode;
        private TextView tvPoint;

        public ViewHolder(@NonNull View itemView, final GiftInterface giftInterface) {
            super(itemView);
            tvStt = itemView.findViewById(R.id.tv_stt);
            tvCode = itemView.findViewById(R.id.tv_code);
            edtQuantity = itemView.findViewById(R.id.edt_quantity);
            tvPoint = itemView.findViewById(R.id.tv_point);

            edtQuantity.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // A new object is built on every text change. It carries the bound gift's
                    // code, name, promotion, type and unit, so the callback never receives the
                    // bound item itself.
                    ProductGift append = new ProductGift();
                    append.setProductCode(gift.getProductCode());
                    append.setProductName(gift.getProductName());
                    append.setPromotion(gift.getPromotion());
                    append.setProducyType(gift.getProducyType());
                    append.setUnit(gift.getUnit());
                    // Empty text is sent as quantity 0, so deleting "5" reports 0 instead of
                    // skipping the call.
                    if (!s.toString().isEmpty()) {
                        append.setQty(Integer.parseInt(s.toString()));
                        giftInterface.onQty(append);
                    } else {
                        append.setQty(0);
                        giftInterface.onQty(append);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }


        /**
         * Must run before any text change reaches this holder, because the watcher reads gift's
         * fields.
         */
        public void bindContent(ProductGift gift) {
            this.gift = gift;
        }
    }
}
