package com.evroro.aiwadopgms.ux.adapter;

import android.support.v4.app.FragmentActivity;

import com.evroro.aiwadopgms.entities.CartItemDetail;

import java.util.List;

/**
 * The product lines of a reported order, shown as the order screens show them, with no delete.
 */
public class ReportOrderDetailRecycleviewAdapter extends OrderRecycleviewAdapter {

    /**
     * This adds no behaviour: rows look and act as in OrderRecycleviewAdapter, over the list
     * passed in.
     */
    public ReportOrderDetailRecycleviewAdapter(FragmentActivity activity, List<CartItemDetail> list) {
        super(activity, list);
    }
}
