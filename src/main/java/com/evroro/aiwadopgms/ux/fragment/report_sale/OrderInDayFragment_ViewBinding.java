/*
 * Binds and releases three view fields of OrderInDayFragment: the swipe layout and the order-count
 * and total-amount labels. The constructor looks up each view by id in the given root, and unbind
 * sets the fields back to null.
 */
package com.evroro.aiwadopgms.ux.fragment.report_sale;

import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evroro.aiwadopgms.R;

public class OrderInDayFragment_ViewBinding implements Unbinder {
  private OrderInDayFragment target;

  @UiThread
  public OrderInDayFragment_ViewBinding(OrderInDayFragment target, View source) {
    this.target = target;

    // Throws if the id is missing or the view has another type; the message names the field given
    // in the quoted text.
    target.swipe = Utils.findRequiredViewAsType(source, R.id.swipe, "field 'swipe'", SwipeRefreshLayout.class);
    target.tvTotalOrder = Utils.findRequiredViewAsType(source, R.id.tv_total_order, "field 'tvTotalOrder'", TextView.class);
    target.tvTotalAmount = Utils.findRequiredViewAsType(source, R.id.tv_total_amount, "field 'tvTotalAmount'", TextView.class);
  }

  @Override
  public void unbind() {
    OrderInDayFragment target = this.target;
    // A second unbind call throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipe = null;
    target.tvTotalOrder = null;
    target.tvTotalAmount = null;
  }
}
