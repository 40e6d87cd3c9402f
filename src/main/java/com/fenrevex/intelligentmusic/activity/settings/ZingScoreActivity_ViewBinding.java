/*
 * Connects ZingScoreActivity's view fields to the views in its layout and clears them again. The
 * one-argument constructor searches from the window's decor view, so setContentView must already
 * have run; each lookup by id fails with an error naming the field when the view is missing or of
 * the wrong type. unbind nulls the fields and throws if called a second time.
 */
package com.fenrevex.intelligentmusic.activity.settings;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;

public class ZingScoreActivity_ViewBinding implements Unbinder {
  private ZingScoreActivity target;

  public ZingScoreActivity_ViewBinding(ZingScoreActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ZingScoreActivity_ViewBinding(ZingScoreActivity target, View source) {
    this.target = target;

    target.topView = Utils.findRequiredViewAsType(source, R.id.topView, "field 'topView'", TopView.class);
    target.tvZingScore = Utils.findRequiredViewAsType(source, R.id.tv_zing_score, "field 'tvZingScore'", TextView.class);
    target.rvScoreList = Utils.findRequiredViewAsType(source, R.id.rv_score_list, "field 'rvScoreList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ZingScoreActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topView = null;
    target.tvZingScore = null;
    target.rvScoreList = null;
  }
}
