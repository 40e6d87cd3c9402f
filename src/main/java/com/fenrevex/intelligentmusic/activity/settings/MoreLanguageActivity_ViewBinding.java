/*
 * Generated ButterKnife glue that fills MoreLanguageActivity's view fields and sends taps on its
 * four language rows to onViewClicked. The constructor looks up each required view, casts it and
 * attaches a debouncing click listener. It remembers the four rows so unbind can detach them.
 * unbind clears the target's fields and listeners and may run only once.
 */
package com.fenrevex.intelligentmusic.activity.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;

public class MoreLanguageActivity_ViewBinding implements Unbinder {
  private MoreLanguageActivity target;

  private View rlSysLanguageView;
  private View rlCnView;
  private View rlEnglishView;
  private View rlJapaneseView;

  public MoreLanguageActivity_ViewBinding(MoreLanguageActivity target) {
    // The one-argument form searches the whole window, so it works only after the activity's
    // content view has been set.
    this(target, target.getWindow().getDecorView());
  }

  public MoreLanguageActivity_ViewBinding(final MoreLanguageActivity target, View source) {
    this.target = target;

    View view;
    target.topView = Utils.findRequiredViewAsType(source, R.id.topView, "field 'topView'", TopView.class);
    // If the layout lacks this id, this throws with a message naming the field and method instead
    // of leaving a null field.
    view = Utils.findRequiredView(source, R.id.rl_sys_language, "field 'rlsys_language' and method 'onViewClicked'");
    target.rlsys_language = Utils.castView(view, R.id.rl_sys_language, "field 'rlsys_language'", RelativeLayout.class);
    rlSysLanguageView = view;
    // DebouncingOnClickListener drops taps that come in quick succession, so a fast double tap
    // does not relaunch MainActivity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_cn, "field 'rlcn' and method 'onViewClicked'");
    target.rlcn = Utils.castView(view, R.id.rl_cn, "field 'rlcn'", RelativeLayout.class);
    rlCnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_english, "field 'rlen' and method 'onViewClicked'");
    target.rlen = Utils.castView(view, R.id.rl_english, "field 'rlen'", RelativeLayout.class);
    rlEnglishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_japanese, "field 'rlja' and method 'onViewClicked'");
    target.rlja = Utils.castView(view, R.id.rl_japanese, "field 'rlja'", RelativeLayout.class);
    rlJapaneseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The check-mark images get no listeners, so they need no saved view reference for unbind.
    target.ivsys = Utils.findRequiredViewAsType(source, R.id.iv_sys, "field 'ivsys'", ImageView.class);
    target.ivcn = Utils.findRequiredViewAsType(source, R.id.iv_cn, "field 'ivcn'", ImageView.class);
    target.iven = Utils.findRequiredViewAsType(source, R.id.iv_en, "field 'iven'", ImageView.class);
    target.ivja = Utils.findRequiredViewAsType(source, R.id.iv_ja, "field 'ivja'", ImageView.class);
  }

  @Override
  public void unbind() {
    MoreLanguageActivity target = this.target;
    // Clearing target first makes a second unbind fail fast instead of repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topView = null;
    target.rlsys_language = null;
    target.rlcn = null;
    target.rlen = null;
    target.rlja = null;
    target.ivsys = null;
    target.ivcn = null;
    target.iven = null;
    target.ivja = null;

    // Removing the listeners stops the row views from holding the anonymous classes that reference
    // target.
    rlSysLanguageView.setOnClickListener(null);
    rlSysLanguageView = null;
    rlCnView.setOnClickListener(null);
    rlCnView = null;
    rlEnglishView.setOnClickListener(null);
    rlEnglishView = null;
    rlJapaneseView.setOnClickListener(null);
    rlJapaneseView = null;
  }
}
