/*
 * Fills the nine view fields of QualitySelectAcrivity from its layout and clears them on unbind.
 * ButterKnife.bind in that activity relies on this pattern. Each lookup requires the id to exist
 * with the given type. unbind nulls exactly the fields the constructor set, so both lists must
 * change together.
 */
package com.fenrevex.intelligentmusic.activity.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;

public class QualitySelectAcrivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; null afterwards marks the binding as cleared.
   */
  private QualitySelectAcrivity target;

  public QualitySelectAcrivity_ViewBinding(QualitySelectAcrivity acrivity) {
    // Searches the window's decor view, so the layout must already be set.
    this(acrivity, acrivity.getWindow().getDecorView());
  }

  public QualitySelectAcrivity_ViewBinding(QualitySelectAcrivity target, View source) {
    this.target = target;

    // Throws if a row or checkmark view is missing or of another type, naming the field in the
    // message.
    target.topView = Utils.findRequiredViewAsType(source, R.id.topView, "field 'topView'", TopView.class);
    target.ivSelectAuto = Utils.findRequiredViewAsType(source, R.id.iv_select_auto, "field 'ivSelectAuto'", ImageView.class);
    target.rlAuto = Utils.findRequiredViewAsType(source, R.id.rl_auto, "field 'rlAuto'", RelativeLayout.class);
    target.ivSelectOrigin = Utils.findRequiredViewAsType(source, R.id.iv_select_origin, "field 'ivSelectOrigin'", ImageView.class);
    target.rlOrigin = Utils.findRequiredViewAsType(source, R.id.rl_origin, "field 'rlOrigin'", RelativeLayout.class);
    target.ivSelectHd = Utils.findRequiredViewAsType(source, R.id.iv_select_hd, "field 'ivSelectHd'", ImageView.class);
    target.rlHd = Utils.findRequiredViewAsType(source, R.id.rl_hd, "field 'rlHd'", RelativeLayout.class);
    target.ivSelectSd = Utils.findRequiredViewAsType(source, R.id.iv_select_sd, "field 'ivSelectSd'", ImageView.class);
    target.rlSd = Utils.findRequiredViewAsType(source, R.id.rl_sd, "field 'rlSd'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    QualitySelectAcrivity target = this.target;
    // Guards against a second unbind by throwing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topView = null;
    target.ivSelectAuto = null;
    target.rlAuto = null;
    target.ivSelectOrigin = null;
    target.rlOrigin = null;
    target.ivSelectHd = null;
    target.rlHd = null;
    target.ivSelectSd = null;
    target.rlSd = null;
  }
}
