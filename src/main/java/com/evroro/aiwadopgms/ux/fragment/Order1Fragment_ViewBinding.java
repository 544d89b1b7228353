/*
 * Looks up every view of an Order1Fragment in the given layout and assigns it to the fragment's
 * fields; a missing id or wrong type throws while the binding is built, and the message names the
 * field and method. The three button views are also kept in fields here, so unbind() can detach
 * their listeners after the fragment's references are gone. unbind() may run once: it nulls every
 * field it set, removes the listeners and throws on a second call.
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

/**
 * Binds the order confirmation's views; the promotion, gift and confirm buttons reach their
 * handlers through debouncing listeners.
 */
public class Order1Fragment_ViewBinding implements Unbinder {
  private Order1Fragment target;

  private View viewBtnCheckPromotion;

  private View viewBtnGift;

  private View viewBtnConfirm;

  /**
   * Must run on the UI thread, after the fragment's layout has been inflated into source.
   */
  @UiThread
  public Order1Fragment_ViewBinding(final Order1Fragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btnCheckPromotion, "field 'btnCheckPromotion' and method 'onBtnCheckPromotion'");
    // The view is looked up once and then cast, so one lookup serves both the field and the click
    // handler.
    target.btnCheckPromotion = Utils.castView(view, R.id.btnCheckPromotion, "field 'btnCheckPromotion'", Button.class);
    viewBtnCheckPromotion = view;
    // Taps repeated in quick succession reach the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnCheckPromotion();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnGift, "field 'btnGift' and method 'onBtnChooseGiftClick'");
    target.btnGift = Utils.castView(view, R.id.btnGift, "field 'btnGift'", Button.class);
    viewBtnGift = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnChooseGiftClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnConfirm, "field 'btnConfirm' and method 'onBtnConfirmClick'");
    target.btnConfirm = Utils.castView(view, R.id.btnConfirm, "field 'btnConfirm'", Button.class);
    viewBtnConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnConfirmClick();
      }
    });
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvProvince = Utils.findRequiredViewAsType(source, R.id.tvProvince, "field 'tvProvince'", TextView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tvPhone, "field 'tvPhone'", TextView.class);
    target.tvTotal = Utils.findRequiredViewAsType(source, R.id.tvTotal, "field 'tvTotal'", TextView.class);
    target.rcvProduct = Utils.findRequiredViewAsType(source, R.id.rcvProduct, "field 'rcvProduct'", RecyclerView.class);
    target.rcvPromotion = Utils.findRequiredViewAsType(source, R.id.rcvPromotion, "field 'rcvPromotion'", RecyclerView.class);
    target.rcvGift = Utils.findRequiredViewAsType(source, R.id.rcvGift, "field 'rcvGift'", RecyclerView.class);
    // viewGift and viewPromotion are plain Views, so no cast is needed.
    target.viewGift = Utils.findRequiredView(source, R.id.viewGift, "field 'viewGift'");
    target.viewPromotion = Utils.findRequiredView(source, R.id.viewPromotion, "field 'viewPromotion'");
  }

  @Override
  @CallSuper
  public void unbind() {
    Order1Fragment target = this.target;
    // A cleared target marks the binding as released, so a second unbind() fails with an
    // exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnCheckPromotion = null;
    target.btnGift = null;
    target.btnConfirm = null;
    target.tvName = null;
    target.tvProvince = null;
    target.tvPhone = null;
    target.tvTotal = null;
    target.rcvProduct = null;
    target.rcvPromotion = null;
    target.rcvGift = null;
    target.viewGift = null;
    target.viewPromotion = null;

    // The listeners are removed from the kept views, so those views no longer reach the fragment
    // through the handlers.
    viewBtnCheckPromotion.setOnClickListener(null);
    viewBtnCheckPromotion = null;
    viewBtnGift.setOnClickListener(null);
    viewBtnGift = null;
    viewBtnConfirm.setOnClickListener(null);
    viewBtnConfirm = null;
  }
}
