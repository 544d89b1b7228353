/*
 * Connects four views of the customer form to fields of AddNewCustomerDialogFragment and sends
 * their clicks to its handlers: the province, district and ward text views and the check button.
 * The constructor runs once the form's view exists. It looks up each view, casts it, stores it on
 * the fragment and keeps it here for later. unbind must run at most once; it clears the fragment's
 * fields and every listener, so the views stop calling into the fragment.
 */
package com.evroro.aiwadopgms.ux.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evroro.aiwadopgms.R;

/**
 * Binds the consumer form's address pickers and its check button, and their clicks.
 */
public class AddNewCustomerDialogFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a second unbind finds null and throws.
   */
  private AddNewCustomerDialogFragment target;

  /**
   * This field and the next three hold the views whose click listeners unbind has to clear.
   */
  private View viewProvince;

  private View viewDistrict;

  private View viewWard;

  private View viewCheck;

  @UiThread
  public AddNewCustomerDialogFragment_ViewBinding(final AddNewCustomerDialogFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout has no view with this id, and the message names the
    // field and the handler.
    view = Utils.findRequiredView(source, R.id.province_text_view, "field 'tvProvince' and method 'onTvProvinceOnclick'");
    target.tvProvince = Utils.castView(view, R.id.province_text_view, "field 'tvProvince'", TextView.class);
    viewProvince = view;
    // The debouncing listener drops a second click that arrives before the first is handled, so a
    // double tap opens the picker only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvProvinceOnclick();
      }
    });
    view = Utils.findRequiredView(source, R.id.district_text_view, "field 'tvDistrict' and method 'onTvDistrictOnclick'");
    target.tvDistrict = Utils.castView(view, R.id.district_text_view, "field 'tvDistrict'", TextView.class);
    viewDistrict = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvDistrictOnclick();
      }
    });
    // The ward field is read from the view with id town_text_view, and its clicks go to
    // onTvWWardOnclick.
    view = Utils.findRequiredView(source, R.id.town_text_view, "field 'tvWard' and method 'onTvWWardOnclick'");
    target.tvWard = Utils.castView(view, R.id.town_text_view, "field 'tvWard'", TextView.class);
    viewWard = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvWWardOnclick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_check, "field 'btnCheck' and method 'onBtnCheckSelected'");
    target.btnCheck = Utils.castView(view, R.id.btn_check, "field 'btnCheck'", Button.class);
    viewCheck = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnCheckSelected();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddNewCustomerDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so a second call fails at the check above even if one of the
    // steps below were to throw.
    this.target = null;

    target.tvProvince = null;
    target.tvDistrict = null;
    target.tvWard = null;
    target.btnCheck = null;

    // Removing the listeners stops a view that outlives the binding from calling handlers on the
    // fragment.
    viewProvince.setOnClickListener(null);
    viewProvince = null;
    viewDistrict.setOnClickListener(null);
    viewDistrict = null;
    viewWard.setOnClickListener(null);
    viewWard = null;
    viewCheck.setOnClickListener(null);
    viewCheck = null;
  }
}
