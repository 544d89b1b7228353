/*
 * Connects the fragment's two public month TextViews to views in the inflated layout by id, and
 * clears them again on unbind. A second unbind call throws because the stored target is already
 * null.
 */
package com.evroro.aiwadopgms.ux.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evroro.aiwadopgms.R;

public class ReportCheckNuFragment_ViewBinding implements Unbinder {
  private ReportCheckNuFragment target;

  public ReportCheckNuFragment_ViewBinding(ReportCheckNuFragment target, View source) {
    this.target = target;

    target.tv_month1 = Utils.findRequiredViewAsType(source, R.id.tv_month1_checknu, "field 'tv_month1'", TextView.class);
    target.tv_month2 = Utils.findRequiredViewAsType(source, R.id.tv_month2_checknu, "field 'tv_month2'", TextView.class);
  }

  @Override
  public void unbind() {
    ReportCheckNuFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_month1 = null;
    target.tv_month2 = null;
  }
}
