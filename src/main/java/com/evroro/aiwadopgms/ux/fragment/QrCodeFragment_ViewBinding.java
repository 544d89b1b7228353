/*
 * Fills six QrCodeFragment view fields from a root view through ButterKnife's required-view
 * lookups, and sets them back to null on unbind. ButterKnife.bind in the fragment's initView is
 * what reaches this constructor.
 */
package com.evroro.aiwadopgms.ux.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evroro.aiwadopgms.R;

public class QrCodeFragment_ViewBinding implements Unbinder {
  private QrCodeFragment target;

  public QrCodeFragment_ViewBinding(QrCodeFragment target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException, naming the field in the given text, if the id is
    // absent or the view has a different type.
    target.tvCode = Utils.findRequiredViewAsType(source, R.id.tv_code, "field 'tvCode'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvQty = Utils.findRequiredViewAsType(source, R.id.tv_qty, "field 'tvQty'", TextView.class);
    target.tvExpireDate = Utils.findRequiredViewAsType(source, R.id.tv_expired_date, "field 'tvExpireDate'", TextView.class);
    target.viewProductScan = Utils.findRequiredView(source, R.id.view_product_scan, "field 'viewProductScan'");
    target.tvQtyProduct = Utils.findRequiredViewAsType(source, R.id.tv_qty_product, "field 'tvQtyProduct'", TextView.class);
  }

  @Override
  public void unbind() {
    QrCodeFragment target = this.target;
    // A second unbind throws, because the target is cleared before the fields are set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCode = null;
    target.tvName = null;
    target.tvQty = null;
    target.tvExpireDate = null;
    target.viewProductScan = null;
    target.tvQtyProduct = null;
  }
}
