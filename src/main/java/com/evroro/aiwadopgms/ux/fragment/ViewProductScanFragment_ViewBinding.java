/*
 * Looks up the product RecyclerView in the fragment's layout, assigns it to rcvProduct, and clears
 * that field on unbind.
 */
package com.evroro.aiwadopgms.ux.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evroro.aiwadopgms.R;

public class ViewProductScanFragment_ViewBinding implements Unbinder {
  private ViewProductScanFragment target;

  @UiThread
  public ViewProductScanFragment_ViewBinding(ViewProductScanFragment target, View source) {
    this.target = target;

    // Throws if the id is missing or the view found is not a RecyclerView.
    target.rcvProduct = Utils.findRequiredViewAsType(source, R.id.recycleview_product, "field 'rcvProduct'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ViewProductScanFragment target = this.target;
    // Unbinding twice throws rather than clearing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcvProduct = null;
  }
}
