/*
 * Connects CheckStockProductFragment's img_scan view to its imgScan field and onScanClick method,
 * and undoes it. The constructor requires the view to exist, casts it to ImageView and routes
 * debounced clicks to onScanClick; unbind clears the field and the listener once and throws on a
 * repeat call.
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

public class CheckStockProductFragment_ViewBinding implements Unbinder {
  private CheckStockProductFragment target;

  /**
   * Holds the clicked view so the listener can be removed in unbind.
   */
  private View view2131230924;

  @UiThread
  public CheckStockProductFragment_ViewBinding(final CheckStockProductFragment target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.img_scan, "field 'imgScan' and method 'onScanClick'");
    target.imgScan = Utils.castView(view, R.id.img_scan, "field 'imgScan'", ImageView.class);
    view2131230924 = view;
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
    CheckStockProductFragment target = this.target;
    // Guards against a double unbind by failing once the target has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgScan = null;

    view2131230924.setOnClickListener(null);
    view2131230924 = null;
  }
}
