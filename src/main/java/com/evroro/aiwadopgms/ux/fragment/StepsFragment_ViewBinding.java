/*
 * Connects StepsFragment's annotated fields and click methods to views in an inflated layout. The
 * constructor looks up each required id in the source view and assigns it to the fragment's field.
 * For the eight clickable views it also keeps its own reference and installs a debouncing listener
 * that calls the matching fragment method. unbind reverses all of this once: it nulls the
 * fragment's fields, detaches the listeners and drops its own references. A second call throws
 * IllegalStateException.
 */
package com.evroro.aiwadopgms.ux.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evroro.aiwadopgms.R;

public class StepsFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind; unbind tests it to detect a repeated call.
   */
  private StepsFragment target;

  /**
   * Private copies of the clickable views, kept only so unbind can remove their listeners after
   * the fragment's fields are cleared.
   */
  private View vPOSM;

  private View vCountStock;

  private View vNewCust;

  private View vCreateOrder;

  private View vProduct;

  private View vTraining;

  private View vReport;

  private View btnCheckOut;

  @UiThread
  public StepsFragment_ViewBinding(final StepsFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing, and the message names the field and method
    // described in this string.
    view = Utils.findRequiredView(source, R.id.view_posm, "field 'vPOSM' and method 'onSelectPOSM'");
    target.vPOSM = view;
    vPOSM = view;
    // The debouncing listener ignores rapid repeat taps, so one double tap cannot start a handler
    // such as onCheckOut twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectPOSM();
      }
    });
    view = Utils.findRequiredView(source, R.id.view_count_stock, "field 'vCountStock' and method 'onSelectCountStock'");
    target.vCountStock = view;
    vCountStock = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectCountStock();
      }
    });
    view = Utils.findRequiredView(source, R.id.view_cust_info, "field 'vNewCust' and method 'onSelectNewCust'");
    target.vNewCust = view;
    vNewCust = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectNewCust();
      }
    });
    view = Utils.findRequiredView(source, R.id.view_create_order, "field 'vCreateOrder' and method 'onSelectCreateOrder'");
    target.vCreateOrder = view;
    vCreateOrder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectCreateOrder();
      }
    });
    view = Utils.findRequiredView(source, R.id.view_product, "field 'vProduct' and method 'onSelectProduct'");
    target.vProduct = view;
    vProduct = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectProduct();
      }
    });
    view = Utils.findRequiredView(source, R.id.view_training, "field 'vTraining' and method 'onSelectTrainning'");
    target.vTraining = view;
    vTraining = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectTrainning();
      }
    });
    view = Utils.findRequiredView(source, R.id.view_end_task, "field 'vReport' and method 'onSelectReport'");
    target.vReport = view;
    vReport = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectReport();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_checkout, "field 'btnCheckOut' and method 'onCheckOut'");
    // The fragment field gets the view cast to Button, which fails with this description if it is
    // another type; the local copy stays a plain View because only its listener is needed later.
    target.btnCheckOut = Utils.castView(view, R.id.btn_checkout, "field 'btnCheckOut'", Button.class);
    btnCheckOut = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCheckOut();
      }
    });
    // These TextViews get no listeners, so unbind only nulls them.
    target.tvCustCode = Utils.findRequiredViewAsType(source, R.id.tv_cust_code, "field 'tvCustCode'", TextView.class);
    target.tvTimeCheckin = Utils.findRequiredViewAsType(source, R.id.tv_time_checkin, "field 'tvTimeCheckin'", TextView.class);
    target.tvCustName = Utils.findRequiredViewAsType(source, R.id.tv_cust_name, "field 'tvCustName'", TextView.class);
    target.tvCodeName = Utils.findRequiredViewAsType(source, R.id.txt_code_name, "field 'tvCodeName'", TextView.class);
    target.tvAmount = Utils.findRequiredViewAsType(source, R.id.tv_amount, "field 'tvAmount'", TextView.class);
    target.tvShift = Utils.findRequiredViewAsType(source, R.id.tv_shift, "field 'tvShift'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StepsFragment target = this.target;
    // Clearing target first makes any later call fail here instead of acting on nulled references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vPOSM = null;
    target.vCountStock = null;
    target.vNewCust = null;
    target.vCreateOrder = null;
    target.vProduct = null;
    target.vTraining = null;
    target.vReport = null;
    target.btnCheckOut = null;
    target.tvCustCode = null;
    target.tvTimeCheckin = null;
    target.tvCustName = null;
    target.tvCodeName = null;
    target.tvAmount = null;
    target.tvShift = null;
    target.tvAddress = null;

    // Removing each listener stops the view from holding the fragment through the anonymous
    // listener after unbinding.
    vPOSM.setOnClickListener(null);
    vPOSM = null;
    vCountStock.setOnClickListener(null);
    vCountStock = null;
    vNewCust.setOnClickListener(null);
    vNewCust = null;
    vCreateOrder.setOnClickListener(null);
    vCreateOrder = null;
    vProduct.setOnClickListener(null);
    vProduct = null;
    vTraining.setOnClickListener(null);
    vTraining = null;
    vReport.setOnClickListener(null);
    vReport = null;
    btnCheckOut.setOnClickListener(null);
    btnCheckOut = null;
  }
}
