/*
 * Fills a ChoiceFragment's code-name, done, not-yet and score labels and its question list from
 * the given view, and unbind() later sets those same fields back to null. A missing or wrongly
 * typed view makes the lookup throw while the binding is built, and the message names the field.
 */
package com.evroro.aiwadopgms.ux.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evroro.aiwadopgms.R;

public class ChoiceFragment_ViewBinding implements Unbinder {
  private ChoiceFragment target;

  @UiThread
  public ChoiceFragment_ViewBinding(ChoiceFragment target, View source) {
    this.target = target;

    target.tvCodeName = Utils.findRequiredViewAsType(source, R.id.tv_code_name, "field 'tvCodeName'", TextView.class);
    target.tvTestDone = Utils.findRequiredViewAsType(source, R.id.tv_test_done, "field 'tvTestDone'", TextView.class);
    target.tvNotYetTest = Utils.findRequiredViewAsType(source, R.id.tv_not_yet, "field 'tvNotYetTest'", TextView.class);
    target.tvScore = Utils.findRequiredViewAsType(source, R.id.tv_score, "field 'tvScore'", TextView.class);
    target.rcvListQuestion = Utils.findRequiredViewAsType(source, R.id.recycleview_list_question, "field 'rcvListQuestion'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChoiceFragment target = this.target;
    // The target field also records whether the binding is still live, so a second unbind() throws
    // instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCodeName = null;
    target.tvTestDone = null;
    target.tvNotYetTest = null;
    target.tvScore = null;
    target.rcvListQuestion = null;
  }
}
