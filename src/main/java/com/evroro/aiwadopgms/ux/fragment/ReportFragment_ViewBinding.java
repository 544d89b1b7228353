/*
 * Wires ReportFragment's four report entries. Each required view is stored both in the fragment's
 * public field and in a private field here, and gets a debouncing click listener that calls the
 * matching handler. unbind clears the fragment's fields, then uses the private copies to detach
 * each listener, which is why those copies are kept.
 */
package com.evroro.aiwadopgms.ux.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evroro.aiwadopgms.R;

public class ReportFragment_ViewBinding implements Unbinder {
    private ReportFragment target;

    private View reportKPIView;
    private View reportOrderView;
    private View reportGiftView;
    private View viewCountStockView;

    public ReportFragment_ViewBinding(final ReportFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.view_report_kpi, "field 'reportKPI' and method 'onReportKPISelected'");
        target.reportKPI = view;
        reportKPIView = view;
        // ButterKnife's debouncing listener ignores further clicks until the current one has been
        // handled, so a quick double tap opens one screen, not two.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onReportKPISelected();
            }
        });
        view = Utils.findRequiredView(source, R.id.view_report_order, "field 'reportOrder' and method 'onReportOrderSelected'");
        target.reportOrder = view;
        reportOrderView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onReportOrderSelected();
            }
        });
        view = Utils.findRequiredView(source, R.id.view_report_gift, "field 'reportGift' and method 'onReportGiftSelected'");
        target.reportGift = view;
        reportGiftView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onReportGiftSelected();
            }
        });
        view = Utils.findRequiredView(source, R.id.view_count_stock, "field 'viewCountStock' and method 'onCountStockSelected'");
        target.viewCountStock = view;
        viewCountStockView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCountStockSelected();
            }
        });
    }

    @Override
    public void unbind() {
        ReportFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so a repeated unbind hits the check above and throws.
        this.target = null;

        target.reportKPI = null;
        target.reportOrder = null;
        target.reportGift = null;
        target.viewCountStock = null;

        // Removing the listeners drops their references to the fragment, so the views no longer
        // call handlers on a fragment that has been unbound.
        reportKPIView.setOnClickListener(null);
        reportKPIView = null;
        reportOrderView.setOnClickListener(null);
        reportOrderView = null;
        reportGiftView.setOnClickListener(null);
        reportGiftView = null;
        viewCountStockView.setOnClickListener(null);
        viewCountStockView = null;
    }
}
