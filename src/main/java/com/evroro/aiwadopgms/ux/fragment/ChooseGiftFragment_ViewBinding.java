/*
 * Connects ChooseGiftFragment's text, list and button fields to the inflated layout and sends
 * confirm-button clicks to onBtnConfirmClick; unbind clears both the fields and the listener.
 */
package com.evroro.aiwadopgms.ux.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evroro.aiwadopgms.R;

public class ChooseGiftFragment_ViewBinding implements Unbinder {
  private ChooseGiftFragment target;

  /**
   * Holds the confirm button view so unbind can detach its click listener.
   */
  private View view7f08004b;

  @UiThread
  public ChooseGiftFragment_ViewBinding(final ChooseGiftFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the layout lacks that ID, rather than leaving the fragment
    // field null.
    target.tvTotal = Utils.findRequiredViewAsType(source, R.id.tv_total, "field 'tvTotal'", TextView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvProvince = Utils.findRequiredViewAsType(source, R.id.tv_province, "field 'tvProvince'", TextView.class);
    target.rcvGift = Utils.findRequiredViewAsType(source, R.id.rcv_gift, "field 'rcvGift'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onBtnConfirmClick'");
    target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
    view7f08004b = view;
    // The debouncing listener suppresses clicks that follow the previous one too quickly, which
    // keeps a quick double tap from starting a second delete-and-insert.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnConfirmClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseGiftFragment target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTotal = null;
    target.tvPhone = null;
    target.tvName = null;
    target.tvProvince = null;
    target.rcvGift = null;
    target.btnConfirm = null;

    view7f08004b.setOnClickListener(null);
    view7f08004b = null;
  }
}
