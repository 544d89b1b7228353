/*
 * Connects TrainingFragment's two tappable views to its fields and click methods when the fragment
 * binds, and undoes all of it in unbind.
 */
package com.evroro.aiwadopgms.ux.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evroro.aiwadopgms.R;

public class TrainingFragment_ViewBinding implements Unbinder {
  private TrainingFragment target;

  /**
   * Own references to the bound views are kept so unbind can detach their listeners after the
   * target's fields are cleared.
   */
  private View viewDocumentView;

  private View viewChoiceView;

  @UiThread
  public TrainingFragment_ViewBinding(final TrainingFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout; the description string names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.view_document, "field 'viewDocument' and method 'onViewDocumentSelected'");
    target.viewDocument = view;
    viewDocumentView = view;
    // DebouncingOnClickListener ignores repeated clicks in quick succession, so a fast double tap
    // triggers the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewDocumentSelected();
      }
    });
    view = Utils.findRequiredView(source, R.id.view_choice, "field 'viewChoice' and method 'onViewChoiceSelected'");
    target.viewChoice = view;
    viewChoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewChoiceSelected();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TrainingFragment target = this.target;
    // A second unbind call fails fast instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewDocument = null;
    target.viewChoice = null;

    viewDocumentView.setOnClickListener(null);
    viewDocumentView = null;
    viewChoiceView.setOnClickListener(null);
    viewChoiceView = null;
  }
}
