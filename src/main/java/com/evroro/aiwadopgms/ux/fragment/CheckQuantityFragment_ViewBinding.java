/*
 * Connects CheckQuantityFragment's im_scan view to its imgScan field and onScanClick method, and
 * undoes it. The constructor finds the required view, casts it to ImageView and sets a debouncing
 * click listener; unbind clears the field and listener and throws if it is called a second time.
 */
package com.evroro.aiwadopgms.ux.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evroro.aiwadopgms.R;

public class CheckQuantityFragment_ViewBinding implements Unbinder {
  private CheckQuantityFragment target;

  /**
   * Kept so unbind can detach the click listener after the target reference is cleared.
   */
  private View view2131230913;

  @UiThread
  public CheckQuantityFragment_ViewBinding(final CheckQuantityFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.im_scan, "field 'imgScan' and method 'onScanClick'");
    target.imgScan = Utils.castView(view, R.id.im_scan, "field 'imgScan'", ImageView.class);
    view2131230913 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScanClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CheckQuantityFragment target = this.target;
    // A second unbind finds target null and fails here rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgScan = null;

    view2131230913.setOnClickListener(null);
    view2131230913 = null;
  }
}
