/*
 * Binds a NewPersonFragment to the views under a given root with ButterKnife. The constructor
 * looks up each view by resource id, stores it in a fragment field and, for 23 of them, attaches a
 * debounced click listener that forwards to the fragment's single onViewClicked method. The
 * binding keeps its own reference to every view that got a listener, separate from the fragment's
 * fields, so unbind can still detach those listeners after it has cleared the fragment's fields.
 * The expected sequence is one construction, then exactly one unbind; a second unbind throws. Any
 * id missing from the layout, or bound to a view of the wrong class, makes construction throw,
 * leaving the earlier fields assigned and no binding returned.
 */
package com.fenrevex.intelligentmusic.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.view.looprecyclerpager.AutoScrollViewPager;

import de.hdodenhof.circleimageview.CircleImageView;

public class NewPersonFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; it is set to null by unbind, which is how a repeated unbind is
   * detected.
   */
  private NewPersonFragment target;

  /**
   * Each of these 23 fields holds a view that received a click listener, so unbind can remove the
   * listener even though the matching fragment field is already null by then.
   */
  private View lvZingNumClickView;
  private View viewpagerClickView;
  private View viewBgClickView;
  private View taskCenterClickView;
  private View ivQrClickView;
  private View userIconClickView;
  private View lvAttentionClickView;
  private View lvFanscountClickView;
  private View lvFansClickView;
  private View lvProductionClickView;
  private View lvWatchenterClickView;
  private View lvMylikeenterClickView;
  private View lvInviteenterClickView;
  private View lvSettingenterClickView;
  private View llLayoutClickView;
  private View rlLayoutClickView;
  private View llYzMyClickView;
  private View llYzTodayClickView;
  private View ivCheckinTipClickView;
  private View llCheckinTipClickView;
  private View llSelectSwitchClickView;
  private View rlInviteFriendsClickView;
  private View llWordClickView;

  /**
   * Fields of target are written directly, so they must be visible from this package; source is
   * the root that every id is searched under.
   */
  public NewPersonFragment_ViewBinding(final NewPersonFragment target, View source) {
    this.target = target;

    // Reused for each clickable view: set by findRequiredView, then both cast into the fragment
    // field and saved in the matching ClickView field.
    View view;
    // Display-only views are found and cast in one step; the string is the description used in the
    // exception thrown when the id is absent or the view has another class.
    target.tvZingNum = Utils.findRequiredViewAsType(source, R.id.tv_zing_num, "field 'tvZingNum'", TextView.class);
    // For clickable views the lookup and the cast are split so the same uncast View can be kept
    // for listener removal; the description names both the field and the handler, so a failure
    // reports both.
    view = Utils.findRequiredView(source, R.id.lv_zing_num, "field 'lvZingNum' and method 'onViewClicked'");
    target.lvZingNum = Utils.castView(view, R.id.lv_zing_num, "field 'lvZingNum'", RelativeLayout.class);
    lvZingNumClickView = view;
    // DebouncingOnClickListener from ButterKnife ignores further clicks until the re-enable it
    // posts after each click has run on the main thread, so a fast double tap reaches the fragment
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Every listener in this constructor calls the same onViewClicked with the view that was
        // clicked, so that view is the only thing telling the handler which of the 23 sources
        // fired. The anonymous class captures the final target parameter, not this.target, so it
        // keeps calling the fragment until unbind removes the listener.
        target.onViewClicked(clicked);
      }
    });
    target.ivTopBg = Utils.findRequiredViewAsType(source, R.id.iv_top_bg, "field 'ivTopBg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.viewpager, "field 'viewpager' and method 'onViewClicked'");
    // The cast requires an AutoScrollViewPager at this id; a layout with any other view class here
    // makes construction throw.
    target.viewpager = Utils.castView(view, R.id.viewpager, "field 'viewpager'", AutoScrollViewPager.class);
    viewpagerClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_bg, "field 'viewBg' and method 'onViewClicked'");
    // No cast here because the fragment field is a plain View, so any view class at this id is
    // accepted.
    target.viewBg = view;
    viewBgClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.task_center, "field 'taskCenter' and method 'onViewClicked'");
    target.taskCenter = Utils.castView(view, R.id.task_center, "field 'taskCenter'", ImageView.class);
    taskCenterClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_qr, "field 'ivQr' and method 'onViewClicked'");
    target.ivQr = Utils.castView(view, R.id.iv_qr, "field 'ivQr'", ImageView.class);
    ivQrClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.topView = Utils.findRequiredViewAsType(source, R.id.top_view, "field 'topView'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.user_icon, "field 'userIcon' and method 'onViewClicked'");
    target.userIcon = Utils.castView(view, R.id.user_icon, "field 'userIcon'", CircleImageView.class);
    userIconClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.userIconForeground = Utils.findRequiredViewAsType(source, R.id.user_icon_foreground, "field 'userIconForeground'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvSign = Utils.findRequiredViewAsType(source, R.id.tv_sign, "field 'tvSign'", TextView.class);
    target.lvAttentioncount = Utils.findRequiredViewAsType(source, R.id.lv_attentioncount, "field 'lvAttentioncount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lv_attention, "field 'lvAttention' and method 'onViewClicked'");
    target.lvAttention = Utils.castView(view, R.id.lv_attention, "field 'lvAttention'", LinearLayout.class);
    lvAttentionClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.lv_fanscount, "field 'lvFanscount' and method 'onViewClicked'");
    // Unlike lvAttentioncount and lvProductioncount, which only display text, lvFanscount is
    // clickable, and so is lvFans below; onViewClicked receives whichever of the two views was
    // tapped.
    target.lvFanscount = Utils.castView(view, R.id.lv_fanscount, "field 'lvFanscount'", TextView.class);
    lvFanscountClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.lv_fans, "field 'lvFans' and method 'onViewClicked'");
    target.lvFans = Utils.castView(view, R.id.lv_fans, "field 'lvFans'", LinearLayout.class);
    lvFansClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.lvProductioncount = Utils.findRequiredViewAsType(source, R.id.lv_productioncount, "field 'lvProductioncount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lv_production, "field 'lvProduction' and method 'onViewClicked'");
    target.lvProduction = Utils.castView(view, R.id.lv_production, "field 'lvProduction'", LinearLayout.class);
    lvProductionClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.lvWatch = Utils.findRequiredViewAsType(source, R.id.lv_watch, "field 'lvWatch'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.lv_watchenter, "field 'lvWatchenter' and method 'onViewClicked'");
    target.lvWatchenter = Utils.castView(view, R.id.lv_watchenter, "field 'lvWatchenter'", RelativeLayout.class);
    lvWatchenterClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.lvMylike = Utils.findRequiredViewAsType(source, R.id.lv_mylike, "field 'lvMylike'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.lv_mylikeenter, "field 'lvMylikeenter' and method 'onViewClicked'");
    target.lvMylikeenter = Utils.castView(view, R.id.lv_mylikeenter, "field 'lvMylikeenter'", RelativeLayout.class);
    lvMylikeenterClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.lvInvite = Utils.findRequiredViewAsType(source, R.id.lv_invite, "field 'lvInvite'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.lv_inviteenter, "field 'lvInviteenter' and method 'onViewClicked'");
    target.lvInviteenter = Utils.castView(view, R.id.lv_inviteenter, "field 'lvInviteenter'", RelativeLayout.class);
    lvInviteenterClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.lvSetting = Utils.findRequiredViewAsType(source, R.id.lv_setting, "field 'lvSetting'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.lv_settingenter, "field 'lvSettingenter' and method 'onViewClicked'");
    target.lvSettingenter = Utils.castView(view, R.id.lv_settingenter, "field 'lvSettingenter'", RelativeLayout.class);
    lvSettingenterClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_layout, "field 'llLayout' and method 'onViewClicked'");
    target.llLayout = Utils.castView(view, R.id.ll_layout, "field 'llLayout'", LinearLayout.class);
    llLayoutClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_layout, "field 'rlLayout' and method 'onViewClicked'");
    target.rlLayout = Utils.castView(view, R.id.rl_layout, "field 'rlLayout'", RelativeLayout.class);
    rlLayoutClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvYzMy = Utils.findRequiredViewAsType(source, R.id.tv_yz_my, "field 'tvYzMy'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_yz_my, "field 'llYzMy' and method 'onViewClicked'");
    target.llYzMy = Utils.castView(view, R.id.ll_yz_my, "field 'llYzMy'", LinearLayout.class);
    llYzMyClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvYzToday = Utils.findRequiredViewAsType(source, R.id.tv_yz_today, "field 'tvYzToday'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_yz_today, "field 'llYzToday' and method 'onViewClicked'");
    target.llYzToday = Utils.castView(view, R.id.ll_yz_today, "field 'llYzToday'", LinearLayout.class);
    llYzTodayClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // These four views get no listener, so they have no ClickView field and unbind only clears
    // their fragment fields.
    target.llShowYinzuan = Utils.findRequiredViewAsType(source, R.id.ll_show_yinzuan, "field 'llShowYinzuan'", LinearLayout.class);
    target.tvCheckin = Utils.findRequiredViewAsType(source, R.id.tv_checkin, "field 'tvCheckin'", TextView.class);
    target.tvEscription = Utils.findRequiredViewAsType(source, R.id.tv_escription, "field 'tvEscription'", TextView.class);
    target.rlYzCheckinShow = Utils.findRequiredViewAsType(source, R.id.rl_yz_checkin_show, "field 'rlYzCheckinShow'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_checkin_tip, "field 'ivCheckinTip' and method 'onViewClicked'");
    target.ivCheckinTip = Utils.castView(view, R.id.iv_checkin_tip, "field 'ivCheckinTip'", ImageView.class);
    ivCheckinTipClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_checkin_tip, "field 'llCheckinTip' and method 'onViewClicked'");
    target.llCheckinTip = Utils.castView(view, R.id.ll_checkin_tip, "field 'llCheckinTip'", LinearLayout.class);
    llCheckinTipClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_select_switch, "field 'llSelectSwitch' and method 'onViewClicked'");
    target.llSelectSwitch = Utils.castView(view, R.id.ll_select_switch, "field 'llSelectSwitch'", LinearLayout.class);
    llSelectSwitchClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvSwitch = Utils.findRequiredViewAsType(source, R.id.tv_switch, "field 'tvSwitch'", TextView.class);
    target.ivSwitch = Utils.findRequiredViewAsType(source, R.id.iv_switch, "field 'ivSwitch'", ImageView.class);
    // The field is recyclerView while the id is recyclerview; the lookup depends only on the id
    // matching the layout, not on the field name.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.rl_invite_friends, "field 'rlInviteFriends' and method 'onViewClicked'");
    target.rlInviteFriends = Utils.castView(view, R.id.rl_invite_friends, "field 'rlInviteFriends'", RelativeLayout.class);
    rlInviteFriendsClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Last clickable binding. Adding another clickable view needs a ClickView field, a block like
    // this one, and in unbind both the fragment field reset and the listener removal.
    view = Utils.findRequiredView(source, R.id.ll_word, "field 'llWord' and method 'onViewClicked'");
    target.llWord = Utils.castView(view, R.id.ll_word, "field 'llWord'", LinearLayout.class);
    llWordClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  /**
   * Releases the fragment's view references and detaches all 23 listeners; it may run only once
   * per binding.
   */
  @Override
  public void unbind() {
    // Copied to a local so the fragment fields can still be cleared after this.target is set to
    // null.
    NewPersonFragment target = this.target;
    // A second call finds this.target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any other work, so if a later line throws, the binding still counts as
    // unbound and cannot be unbound again.
    this.target = null;

    // Nulling these 44 fields drops the fragment's references to the view tree, so the views can
    // be collected if the fragment object outlives them; any later use of these fields inside the
    // fragment throws a NullPointerException.
    target.tvZingNum = null;
    target.lvZingNum = null;
    target.ivTopBg = null;
    target.viewpager = null;
    target.viewBg = null;
    target.taskCenter = null;
    target.ivQr = null;
    target.topView = null;
    target.userIcon = null;
    target.userIconForeground = null;
    target.tvName = null;
    target.tvSign = null;
    target.lvAttentioncount = null;
    target.lvAttention = null;
    target.lvFanscount = null;
    target.lvFans = null;
    target.lvProductioncount = null;
    target.lvProduction = null;
    target.lvWatch = null;
    target.lvWatchenter = null;
    target.lvMylike = null;
    target.lvMylikeenter = null;
    target.lvInvite = null;
    target.lvInviteenter = null;
    target.lvSetting = null;
    target.lvSettingenter = null;
    target.llLayout = null;
    target.rlLayout = null;
    target.tvYzMy = null;
    target.llYzMy = null;
    target.tvYzToday = null;
    target.llYzToday = null;
    target.llShowYinzuan = null;
    target.tvCheckin = null;
    target.tvEscription = null;
    target.rlYzCheckinShow = null;
    target.ivCheckinTip = null;
    target.llCheckinTip = null;
    target.llSelectSwitch = null;
    target.tvSwitch = null;
    target.ivSwitch = null;
    target.recyclerView = null;
    target.rlInviteFriends = null;
    target.llWord = null;

    // Listeners are removed through the saved views because the fragment fields were nulled above;
    // each listener holds the fragment, so a listener left attached would keep the fragment
    // reachable from its view and could still call onViewClicked.
    lvZingNumClickView.setOnClickListener(null);
    lvZingNumClickView = null;
    viewpagerClickView.setOnClickListener(null);
    viewpagerClickView = null;
    viewBgClickView.setOnClickListener(null);
    viewBgClickView = null;
    taskCenterClickView.setOnClickListener(null);
    taskCenterClickView = null;
    ivQrClickView.setOnClickListener(null);
    ivQrClickView = null;
    userIconClickView.setOnClickListener(null);
    userIconClickView = null;
    lvAttentionClickView.setOnClickListener(null);
    lvAttentionClickView = null;
    lvFanscountClickView.setOnClickListener(null);
    lvFanscountClickView = null;
    lvFansClickView.setOnClickListener(null);
    lvFansClickView = null;
    lvProductionClickView.setOnClickListener(null);
    lvProductionClickView = null;
    lvWatchenterClickView.setOnClickListener(null);
    lvWatchenterClickView = null;
    lvMylikeenterClickView.setOnClickListener(null);
    lvMylikeenterClickView = null;
    lvInviteenterClickView.setOnClickListener(null);
    lvInviteenterClickView = null;
    lvSettingenterClickView.setOnClickListener(null);
    lvSettingenterClickView = null;
    llLayoutClickView.setOnClickListener(null);
    llLayoutClickView = null;
    rlLayoutClickView.setOnClickListener(null);
    rlLayoutClickView = null;
    llYzMyClickView.setOnClickListener(null);
    llYzMyClickView = null;
    llYzTodayClickView.setOnClickListener(null);
    llYzTodayClickView = null;
    ivCheckinTipClickView.setOnClickListener(null);
    ivCheckinTipClickView = null;
    llCheckinTipClickView.setOnClickListener(null);
    llCheckinTipClickView = null;
    llSelectSwitchClickView.setOnClickListener(null);
    llSelectSwitchClickView = null;
    rlInviteFriendsClickView.setOnClickListener(null);
    rlInviteFriendsClickView = null;
    // After the last removal the binding holds no views and no fragment, so nothing here keeps
    // either alive.
    llWordClickView.setOnClickListener(null);
    llWordClickView = null;
  }
}
