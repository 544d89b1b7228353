/*
 * Binds ConfirmStockFragment's cancel and OK buttons and its product list to the layout, sending
 * button clicks to onBtnCancelSelected and onBtnOKSelected; unbind clears the fields and the
 * listeners.
 */
package com.evroro.aiwadopgms.ux.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evroro.aiwadopgms.R;

public class ConfirmStockFragment_ViewBinding implements Unbinder {
  private ConfirmStockFragment target;

  /**
   * Both button views are kept here so unbind can remove their listeners after the fragment fields
   * are nulled.
   */
  private View view7f080059;

  private View view7f08005a;

  @UiThread
  public ConfirmStockFragment_ViewBinding(final ConfirmStockFragment target, View source) {
    this.target = target;

    View view;
    // The local view variable is reused for each button, so its field and kept reference are set
    // before the variable is reassigned.
    view = Utils.findRequiredView(source, R.id.button_cancel_confirm_stock, "field 'btnCancel' and method 'onBtnCancelSelected'");
    target.btnCancel = Utils.castView(view, R.id.button_cancel_confirm_stock, "field 'btnCancel'", Button.class);
    view7f080059 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnCancelSelected();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_ok_confirm_stock, "field 'btnOK' and method 'onBtnOKSelected'");
    target.btnOK = Utils.castView(view, R.id.button_ok_confirm_stock, "field 'btnOK'", Button.class);
    view7f08005a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnOKSelected();
      }
    });
    // Like the buttons, the recycler view is a required lookup and throws if the layout lacks it.
    target.rcvProduct = Utils.findRequiredViewAsType(source, R.id.recycleview_confirm_stock, "field 'rcvProduct'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConfirmStockFragment target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnCancel = null;
    target.btnOK = null;
    target.rcvProduct = null;

    view7f080059.setOnClickListener(null);
    view7f080059 = null;
    view7f08005a.setOnClickListener(null);
    view7f08005a = null;
  }
}
