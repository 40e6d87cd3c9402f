/*
 * Binds six views of a PreferencesActivity layout into the activity's fields and clears them
 * again, following the ButterKnife Unbinder contract. The constructor looks each view up by id
 * under a root view and casts it to its type. unbind nulls the same fields, so the two lists must
 * stay in step whenever a field is added or removed.
 */
package com.fenrevex.intelligentmusic.activity.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;

public class PreferencesActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind; null afterwards marks the binding as spent.
   */
  private PreferencesActivity target;

  public PreferencesActivity_ViewBinding(PreferencesActivity target) {
    // Uses the window's decor view as the search root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public PreferencesActivity_ViewBinding(PreferencesActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is absent or the view is of another type, and the
    // quoted field name appears in that error.
    target.topView = Utils.findRequiredViewAsType(source, R.id.topView, "field 'topView'", TopView.class);
    target.tvQualitySelect = Utils.findRequiredViewAsType(source, R.id.tv_quality_select, "field 'tvQualitySelect'", TextView.class);
    target.ivQualitySelect = Utils.findRequiredViewAsType(source, R.id.iv_quality_select, "field 'ivQualitySelect'", ImageView.class);
    target.ivOpenWifi = Utils.findRequiredViewAsType(source, R.id.iv_open_wifi, "field 'ivOpenWifi'", ImageView.class);
    target.ivOpen4G = Utils.findRequiredViewAsType(source, R.id.iv_open_4G, "field 'ivOpen4G'", ImageView.class);
    target.rlmoreLanguage = Utils.findRequiredViewAsType(source, R.id.rl_more_language, "field 'rlmoreLanguage'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    PreferencesActivity target = this.target;
    // A second unbind throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topView = null;
    target.tvQualitySelect = null;
    target.ivQualitySelect = null;
    target.ivOpenWifi = null;
    target.ivOpen4G = null;
    target.rlmoreLanguage = null;
  }
}
