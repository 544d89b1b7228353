/*
 * Links the seven @BindView fields of ResultFragment to their views and clears them again. The
 * constructor looks up each id in the source view and casts it to the field's type, and it fails
 * with a message naming the field if a view is missing or of another class. unbind sets the same
 * seven fields to null and may be called only once per binding.
 */
package com.evroro.aiwadopgms.ux.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evroro.aiwadopgms.R;
import com.github.lzyzsd.circleprogress.ArcProgress;

public class ResultFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are bound; unbind sets it to null to mark the bindings as cleared.
   */
  private ResultFragment target;

  @UiThread
  public ResultFragment_ViewBinding(ResultFragment target, View source) {
    this.target = target;

    // Each lookup throws when the id is absent or the view has another class, and the quoted name
    // appears in that error.
    target.swipe = Utils.findRequiredViewAsType(source, R.id.swipe, "field 'swipe'", SwipeRefreshLayout.class);
    target.tvTimeStart = Utils.findRequiredViewAsType(source, R.id.tv_time_start, "field 'tvTimeStart'", TextView.class);
    target.tvTimeEnd = Utils.findRequiredViewAsType(source, R.id.tv_time_end, "field 'tvTimeEnd'", TextView.class);
    target.arcProgress = Utils.findRequiredViewAsType(source, R.id.arc_progress, "field 'arcProgress'", ArcProgress.class);
    target.tvDayCurrent = Utils.findRequiredViewAsType(source, R.id.tv_day_current, "field 'tvDayCurrent'", TextView.class);
    target.tvDayTarget = Utils.findRequiredViewAsType(source, R.id.tv_day_target, "field 'tvDayTarget'", TextView.class);
    target.recyclerViewKPI_Overview = Utils.findRequiredViewAsType(source, R.id.recycleview_kpi_overview, "field 'recyclerViewKPI_Overview'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResultFragment target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the fields to null drops the fragment's references to the view tree.
    target.swipe = null;
    target.tvTimeStart = null;
    target.tvTimeEnd = null;
    target.arcProgress = null;
    target.tvDayCurrent = null;
    target.tvDayTarget = null;
    target.recyclerViewKPI_Overview = null;
  }
}
