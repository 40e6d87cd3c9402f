/*
 * Looks up each view of InviteFriendsYzActivity's layout by id and stores it in the matching
 * activity field, then clears those fields again in unbind. The one-argument constructor searches
 * from the window's decor view. unbind can run only once, because a second call finds the target
 * already cleared and throws.
 */
package com.fenrevex.intelligentmusic.activity.info;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;
import com.youth.banner.Banner;

public class InviteFriendsYzActivity_ViewBinding implements Unbinder {
  private InviteFriendsYzActivity target;

  @UiThread
  public InviteFriendsYzActivity_ViewBinding(InviteFriendsYzActivity target) {
    // Searches the whole window, so the activity's content view must already be set when this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InviteFriendsYzActivity_ViewBinding(InviteFriendsYzActivity target, View source) {
    this.target = target;

    // Each required lookup fails with an exception if the id is missing from the layout or the
    // view is not of the given type, instead of leaving the field null.
    target.topView = Utils.findRequiredViewAsType(source, R.id.top_view, "field 'topView'", TopView.class);
    target.tvInviteYz1 = Utils.findRequiredViewAsType(source, R.id.tv_invite_yz_1, "field 'tvInviteYz1'", TextView.class);
    target.tvInviteYz2 = Utils.findRequiredViewAsType(source, R.id.tv_invite_yz_2, "field 'tvInviteYz2'", TextView.class);
    target.tvInviteYz3 = Utils.findRequiredViewAsType(source, R.id.tv_invite_yz_3, "field 'tvInviteYz3'", TextView.class);
    target.tvInviteYz4 = Utils.findRequiredViewAsType(source, R.id.tv_invite_yz_4, "field 'tvInviteYz4'", TextView.class);
    target.tvInviteYz5 = Utils.findRequiredViewAsType(source, R.id.tv_invite_yz_5, "field 'tvInviteYz5'", TextView.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InviteFriendsYzActivity target = this.target;
    // A null target marks the bindings as cleared. The target is nulled before the fields are, so
    // a repeated unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references means the activity no longer holds its views after
    // InviteFriendsYzActivity.onDestroy calls unbind.
    target.topView = null;
    target.tvInviteYz1 = null;
    target.tvInviteYz2 = null;
    target.tvInviteYz3 = null;
    target.tvInviteYz4 = null;
    target.tvInviteYz5 = null;
    target.recyclerview = null;
    target.banner = null;
    target.scrollView = null;
  }
}
