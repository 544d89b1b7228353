package com.evroro.aiwadopgms.ux.adapter;

import android.support.v4.app.FragmentActivity;

import com.evroro.aiwadopgms.entities.ProductGift;

import java.util.List;

/**
 * The gifts for points of a reported order, shown as the order's confirmation shows them.
 */
public class ReportOrderGiftRecycleviewAdapter extends GiftRecycleviewAdapter {

    /**
     * This adds no behaviour: rows look and act as in GiftRecycleviewAdapter, over the list passed
     * in.
     */
    public ReportOrderGiftRecycleviewAdapter(FragmentActivity activity, List<ProductGift> list) {
        super(activity, list);
    }
}
