/*
 * Assigns GuideDocumentFragment's rcvDocument from the given root view by id, failing if the view
 * is missing or is not a RecyclerView, and clears it on unbind; a second unbind throws
 * IllegalStateException.
 */
package com.evroro.aiwadopgms.ux.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evroro.aiwadopgms.R;

public class GuideDocumentFragment_ViewBinding implements Unbinder {
  private GuideDocumentFragment target;

  @UiThread
  public GuideDocumentFragment_ViewBinding(GuideDocumentFragment target, View source) {
    this.target = target;

    target.rcvDocument = Utils.findRequiredViewAsType(source, R.id.recycleview_document, "field 'rcvDocument'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    GuideDocumentFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcvDocument = null;
  }
}
