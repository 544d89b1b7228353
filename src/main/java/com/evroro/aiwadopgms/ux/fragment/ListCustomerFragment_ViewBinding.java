/*
 * Binds the fields and click handler of ListCustomerFragment to views inside a given root view.
 * The constructor finds the swipe layout and the check-in button, and routes button clicks to
 * onBtnCheckInSelected. unbind releases both fields and the listener, and can be called only once.
 */
package com.evroro.aiwadopgms.ux.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evroro.aiwadopgms.R;

public class ListCustomerFragment_ViewBinding implements Unbinder {
  private ListCustomerFragment target;

  /**
   * Kept so that unbind can detach the click listener from the same view.
   */
  private View viewBtnCheckIn;

  public ListCustomerFragment_ViewBinding(final ListCustomerFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view has the wrong type; the quoted text names the field
    // in that error.
    target.swipe = Utils.findRequiredViewAsType(source, R.id.swipe, "field 'swipe'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_checkin, "field 'btnCheckIn' and method 'onBtnCheckInSelected'");
    target.btnCheckIn = Utils.castView(view, R.id.btn_checkin, "field 'btnCheckIn'", Button.class);
    viewBtnCheckIn = view;
    // The debouncing listener drops repeat clicks until the main thread has handled the previous
    // one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBtnCheckInSelected();
      }
    });
  }

  @Override
  public void unbind() {
    ListCustomerFragment target = this.target;
    // A second call fails here, since the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipe = null;
    target.btnCheckIn = null;

    // Detaching the listener stops the button from keeping a reference to the fragment.
    viewBtnCheckIn.setOnClickListener(null);
    viewBtnCheckIn = null;
  }
}
