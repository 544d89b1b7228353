/*
 * Binds CountStockVieweViaFragment's swipe field to the layout's required refresh view and clears
 * it on unbind; a second unbind throws because target is already cleared.
 */
package com.evroro.aiwadopgms.ux.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evroro.aiwadopgms.R;

public class CountStockVieweViaFragment_ViewBinding implements Unbinder {
  private CountStockVieweViaFragment target;

  @UiThread
  public CountStockVieweViaFragment_ViewBinding(CountStockVieweViaFragment target, View source) {
    this.target = target;

    // This is the only field bound here, and the lookup throws if the layout lacks the swipe ID.
    target.swipe = Utils.findRequiredViewAsType(source, R.id.swipe, "field 'swipe'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CountStockVieweViaFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipe = null;
  }
}
