/*
 * Connects ForgotPasswordFragment's fields and click handlers to its layout. The constructor finds
 * each required view by id in the source view, assigns it to the target's field, and attaches
 * debounced click listeners that call onViewBackOnClick and onBtnSendOnClick. unbind nulls those
 * fields and detaches the listeners.
 */
package com.evroro.aiwadopgms.ux.fragment;

import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evroro.aiwadopgms.R;

public class ForgotPasswordFragment_ViewBinding implements Unbinder {
  private ForgotPasswordFragment target;

  /**
   * The back view is kept so unbind can remove its click listener.
   */
  private View view7f0800d7;

  /**
   * The send button is kept so unbind can remove its click listener.
   */
  private View view7f080055;

  @UiThread
  public ForgotPasswordFragment_ViewBinding(ForgotPasswordFragment target) {
    // For an Activity, the window's decor view is used as the root to search for ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForgotPasswordFragment_ViewBinding(final ForgotPasswordFragment target, View source) {
    this.target = target;

    View view;
    // Fails at bind time if the id is absent; the description string appears in that error.
    view = Utils.findRequiredView(source, R.id.layout_back, "field 'layout_back' and method 'onViewBackOnClick'");
    target.layout_back = view;
    view7f0800d7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewBackOnClick();
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_send, "field 'btnSend' and method 'onBtnSendOnClick'");
    // Checks that the found view is a Button before assigning it.
    target.btnSend = Utils.castView(view, R.id.btn_send, "field 'btnSend'", Button.class);
    view7f080055 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnSendOnClick();
      }
    });
    target.prevPasswordWrapper = Utils.findRequiredViewAsType(source, R.id.prev_password_wrapper, "field 'prevPasswordWrapper'", TextInputLayout.class);
    target.reNewPasswordWrapper = Utils.findRequiredViewAsType(source, R.id.re_new_password_wrapper, "field 'reNewPasswordWrapper'", TextInputLayout.class);
    target.newPasswordWrapper = Utils.findRequiredViewAsType(source, R.id.new_password_wrapper, "field 'newPasswordWrapper'", TextInputLayout.class);
    target.userWrapper = Utils.findRequiredViewAsType(source, R.id.user_wrapper, "field 'userWrapper'", TextInputLayout.class);
  }

  @Override
  public void unbind() {
    ForgotPasswordFragment target = this.target;
    // A second unbind throws instead of silently nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout_back = null;
    target.tvTitle = null;
    target.btnSend = null;
    target.prevPasswordWrapper = null;
    target.reNewPasswordWrapper = null;
    target.newPasswordWrapper = null;
    target.userWrapper = null;

    // Listeners are removed so the views no longer call back into the target.
    view7f0800d7.setOnClickListener(null);
    view7f0800d7 = null;
    view7f080055.setOnClickListener(null);
    view7f080055 = null;
  }
}
