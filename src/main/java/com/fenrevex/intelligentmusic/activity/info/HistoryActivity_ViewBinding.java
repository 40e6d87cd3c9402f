/*
 * Looks up HistoryActivity's title bar, empty-state views and list in one view tree and stores
 * them in the activity's fields. unbind nulls those fields and the binding's own reference, and it
 * is allowed only once.
 */
package com.fenrevex.intelligentmusic.activity.info;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;
import com.fenrevex.intelligentmusic.view.viewgroup.lrecyclerview.recyclerview.LRecyclerView;

/**
 * Binds HistoryActivity's view fields by id (ButterKnife.bind finds this class by its name) and
 * clears them on unbind.
 */
public class HistoryActivity_ViewBinding implements Unbinder {
  private HistoryActivity target;

  public HistoryActivity_ViewBinding(HistoryActivity target) {
    // The decor view is searched, so this constructor is usable only once the activity's content
    // has been set.
    this(target, target.getWindow().getDecorView());
  }

  public HistoryActivity_ViewBinding(HistoryActivity target, View source) {
    this.target = target;

    target.mTopView = Utils.findRequiredViewAsType(source, R.id.topView, "field 'mTopView'", TopView.class);
    target.mEmptyImage = Utils.findRequiredViewAsType(source, R.id.empty_image, "field 'mEmptyImage'", ImageView.class);
    target.mEmptyText = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'mEmptyText'", TextView.class);
    // Bound without a type check, so a view of any class with this id is accepted.
    target.mEmpty = Utils.findRequiredView(source, R.id.empty, "field 'mEmpty'");
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", LRecyclerView.class);
  }

  @Override
  public void unbind() {
    HistoryActivity target = this.target;
    // Calling unbind twice throws, which shows a double teardown immediately.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that this binding keeps no reference to the activity after
    // unbinding.
    this.target = null;

    target.mTopView = null;
    target.mEmptyImage = null;
    target.mEmptyText = null;
    target.mEmpty = null;
    target.mRecyclerView = null;
  }
}
