/*
 * Connects the fields of SearchUserAdapter.ViewHolder to views in a row. The constructor looks up
 * each id in source and assigns it with the expected type, and unbind sets the same fields back to
 * null. Utils.findRequiredViewAsType fails when a view is missing or has another type, and names
 * the field in its message.
 */
package com.fenrevex.intelligentmusic.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenrevex.intelligentmusic.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Holds the holder it filled so that unbind can later clear the same fields.
 */
public class SearchUserAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SearchUserAdapter.ViewHolder target;

  public SearchUserAdapter$ViewHolder_ViewBinding(SearchUserAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.userIcon = Utils.findRequiredViewAsType(source, R.id.user_icon, "field 'userIcon'", CircleImageView.class);
    target.tvNameUser = Utils.findRequiredViewAsType(source, R.id.tv_name_user, "field 'tvNameUser'", TextView.class);
    target.userSex = Utils.findRequiredViewAsType(source, R.id.user_sex, "field 'userSex'", ImageView.class);
    target.llUser = Utils.findRequiredViewAsType(source, R.id.ll_user, "field 'llUser'", LinearLayout.class);
    target.tvFansCount = Utils.findRequiredViewAsType(source, R.id.tv_fans_count, "field 'tvFansCount'", TextView.class);
    target.tvZuoPinCount = Utils.findRequiredViewAsType(source, R.id.tv_zuo_pin_count, "field 'tvZuoPinCount'", TextView.class);
    target.userInfo = Utils.findRequiredViewAsType(source, R.id.user_info, "field 'userInfo'", LinearLayout.class);
    target.userState = Utils.findRequiredViewAsType(source, R.id.user_state, "field 'userState'", TextView.class);
  }

  /**
   * Works only once: the first call nulls target, so a second call finds null and throws
   * IllegalStateException. The target is copied to a local first so its fields can still be
   * cleared after the field is nulled.
   */
  @Override
  public void unbind() {
    SearchUserAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userIcon = null;
    target.tvNameUser = null;
    target.userSex = null;
    target.llUser = null;
    target.tvFansCount = null;
    target.tvZuoPinCount = null;
    target.userInfo = null;
    target.userState = null;
  }
}
