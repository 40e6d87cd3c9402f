/*
 * Binds the drill icon and label views of a ShowCheckinAdapter row to its holder fields, failing
 * at bind time if either id is missing or has the wrong view type. unbind sets both fields back to
 * null, and it may be called only once per binding.
 */
package com.fenrevex.intelligentmusic.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenrevex.intelligentmusic.R;

public class ShowCheckinAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private ShowCheckinAdapter.ItemViewHolder target;

  public ShowCheckinAdapter$ItemViewHolder_ViewBinding(ShowCheckinAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    target.ivDrill = Utils.findRequiredViewAsType(source, R.id.iv_drill, "field 'ivDrill'", ImageView.class);
    target.tvDrill = Utils.findRequiredViewAsType(source, R.id.tv_drill, "field 'tvDrill'", TextView.class);
  }

  @Override
  public void unbind() {
    ShowCheckinAdapter.ItemViewHolder target = this.target;
    // The target is cleared before the fields, so a second unbind call throws instead of running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivDrill = null;
    target.tvDrill = null;
  }
}
