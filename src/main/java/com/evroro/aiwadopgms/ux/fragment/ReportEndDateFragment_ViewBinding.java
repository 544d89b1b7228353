/*
 * Binds ReportEndDateFragment's four views from the inflated layout and clears them on unbind.
 * Each lookup uses ButterKnife's required-view helper, passing the field name as the error
 * description, so a missing id or wrong view type fails at bind time rather than at first use.
 */
package com.evroro.aiwadopgms.ux.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evroro.aiwadopgms.R;

public class ReportEndDateFragment_ViewBinding implements Unbinder {
    private ReportEndDateFragment target;

    public ReportEndDateFragment_ViewBinding(ReportEndDateFragment target, View source) {
        this.target = target;

        target.tvCode = Utils.findRequiredViewAsType(source, R.id.tv_code, "field 'tvCode'", TextView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvQty = Utils.findRequiredViewAsType(source, R.id.tv_stock, "field 'tvQty'", TextView.class);
        target.rcvDate = Utils.findRequiredViewAsType(source, R.id.rcv_date, "field 'rcvDate'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ReportEndDateFragment target = this.target;
        // The target is cleared on the first call, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvCode = null;
        target.tvName = null;
        target.tvQty = null;
        target.rcvDate = null;
    }
}
