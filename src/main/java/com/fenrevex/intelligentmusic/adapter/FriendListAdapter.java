/*
 * ListView adapter that draws ContactModel rows in one of seven modes, picked by the adapter-wide
 * int type (0 to 6) passed in with each list through refreshMsg or refreshFriend. getView inflates
 * a row once and keeps a ViewHolder in the view's tag, and updateView then fills that row from
 * friendList at each bind. Modes 0, 1, 2, 4, 5 and 6 show the profile block (rl_layout), while
 * mode 3 shows the message block (rl_message). Taps go to one listener as the row's ContactModel
 * plus an int action code. Long presses are only reported for ordinary message rows in mode 3.
 * friendList, type and UserId are shared by every holder and read at bind time, so all visible
 * rows use the same mode.
 */
package com.fenrevex.intelligentmusic.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.bean.ContactModel;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.string.TimeUtils;
import com.fenrevex.intelligentmusic.utils.web.OssUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Because type and UserId live on the adapter and not on each item, changing mode needs a new
 * refreshMsg or refreshFriend call, which redraws every row.
 */
public class FriendListAdapter extends BaseAdapter {

  private Context context;
  /**
   * Chooses the branch in ViewHolder.updateView. A value outside 0 to 6 binds nothing, so the row
   * keeps whatever its inflated or recycled views last showed.
   */
  int type;
  /**
   * Id of the current user, read from preferences by refreshFriend only. It stays null until then,
   * and in mode 2 a null id matches no row.
   */
  String UserId;
  /**
   * Backing list, replaced in place by both refresh methods. Holders look items up by position at
   * bind time and capture that item in their click handlers.
   */
  List<ContactModel> friendList = new ArrayList<ContactModel>();
  /**
   * Gets every tap together with an action code. Each handler reads this field when the tap
   * happens, so a listener set after the rows are bound still receives taps.
   */
  private onListViewItemClickListener listener;
  /**
   * Reported only from the long-press handler on ordinary message rows in mode 3.
   */
  private onListViewItemLongClickListener longlistener;
  /**
   * Written together with oldFansCount by setFansCount.
   */
  int newFansCount = 0;
  int oldFansCount = 0;

  public FriendListAdapter(Context context) {
    this.context = context;
  }

  @Override
  public int getCount() {
    // The row count follows friendList, so the count and the items change together when
    // notifyDataSetChanged runs.
    return friendList.size();
  }

  @Override
  public Object getItem(int position) {
    return friendList.get(position);
  }

  @Override
  public long getItemId(int position) {
    // The position is used as the id, so ids are not stable across refreshes that reorder or
    // replace items.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // Recycles rows. A null convertView is inflated with no parent and gets a new holder in its
    // tag, while a reused view gets its holder back from the tag.
    ViewHolder holder = null;
    if (convertView == null) {
      convertView = View.inflate(context, R.layout.item_friend_list, null);
      holder = new ViewHolder(convertView);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    // The holder is only null if a reused view has no holder tag. In that case the row is returned
    // unbound.
    if (holder != null) {
      holder.updateView(position);
    }
    return convertView;
  }

  /**
   * Replaces the contents in place and leaves UserId as it was. A null list empties the adapter
   * instead of throwing. For example, refreshMsg(null, 3) shows zero rows in message mode.
   */
  public void refreshMsg(List<ContactModel> list, int type) {
    this.type = type;
    // friendList starts out non-null, so this branch only runs if something else has set it to
    // null.
    if (friendList == null) {
      friendList = new ArrayList<>();
    } else {
      friendList.clear();
    }
    if (list != null) {
      friendList.addAll(list);
    }
    notifyDataSetChanged();
  }

  /**
   * Overwrites both counts as given, with no range check. It does not call notifyDataSetChanged.
   */
  public void setFansCount(int newCount, int oldCount) {
    newFansCount = newCount;
    oldFansCount = oldCount;
  }

  /**
   * Reads customer_id (default empty string) on every call and before notifying, so the rebuilt
   * rows compare against the current id. Unlike refreshMsg, list must be non-null because
   * ArrayList.addAll throws on null.
   */
  public void refreshFriend(List<ContactModel> list, int type) {
    UserId = SharedPrefsHelper.getValue("customer_id", "");
    this.type = type;
    friendList.clear();
    friendList.addAll(list);
    notifyDataSetChanged();
  }

  /**
   * Caches every child view of item_friend_list once per inflated row. The layout holds both the
   * profile block and the message block, and updateView toggles which one is visible.
   */
  class ViewHolder {

    ImageView user_icon;
    ImageView user_sex;
    RelativeLayout rl_layout;
    TextView tv_name;
    TextView tv_fans_count;
    TextView tv_zuo_pin_count;
    TextView cancel;

    RelativeLayout rl_message;
    TextView tv_message_name;
    ImageView message_user_icon;
    ImageView iv_message_user_sex;
    LinearLayout ll_get_money;
    TextView tv_money_count;
    TextView tv_message_count;
    TextView tv_time;

    /**
     * Dot shown on the two announcement-style message rows when their unread flag is exactly 1.
     */
    ImageView tv_new_tip_gong_gao;

    /**
     * Looks up every id once so that later binds skip the findViewById calls. Each id must exist
     * in item_friend_list, or the later setter calls on these fields fail.
     */
    public ViewHolder(View view) {
      user_icon = (ImageView) view.findViewById(R.id.user_icon);
      user_sex = (ImageView) view.findViewById(R.id.user_sex);
      rl_layout = (RelativeLayout) view.findViewById(R.id.rl_layout);
      tv_name = (TextView) view.findViewById(R.id.tv_name);
      tv_fans_count = (TextView) view.findViewById(R.id.tv_fans_count);
      tv_zuo_pin_count = (TextView) view.findViewById(R.id.tv_zuo_pin_count);
      cancel = (TextView) view.findViewById(R.id.cancel);

      rl_message = (RelativeLayout) view.findViewById(R.id.rl_message);
      tv_message_name = (TextView) view.findViewById(R.id.tv_message_name);
      tv_money_count = (TextView) view.findViewById(R.id.tv_money_count);
      tv_message_count = (TextView) view.findViewById(R.id.tv_message_count);
      tv_time = (TextView) view.findViewById(R.id.tv_time);
      ll_get_money = (LinearLayout) view.findViewById(R.id.ll_get_money);
      message_user_icon = (ImageView) view.findViewById(R.id.message_user_icon);
      iv_message_user_sex = (ImageView) view.findViewById(R.id.iv_message_user_sex);
      tv_new_tip_gong_gao = (ImageView) view.findViewById(R.id.tv_new_tip_gong_gao);

    }

    /**
     * Binds the item at position according to type. Each branch sets the visibility of the views
     * it uses and attaches new click handlers on every bind. Recycled rows still carry the
     * previous item's state and handlers, and those would act on the wrong model if not replaced.
     */
    public void updateView(int position) {
      // Mode 0 is a plain profile list. The side button is hidden and a row tap sends code 0.
      if (type == 0) {
        rl_layout.setVisibility(View.VISIBLE);
        cancel.setVisibility(View.GONE);
        rl_message.setVisibility(View.GONE);
        final ContactModel model = friendList.get(position);
        tv_name.setText(model.nick_name);
        // The label and count are joined with ":". For example, follower_num 12 gives the fans
        // string, then ":12".
        tv_fans_count.setText(context.getResources().getString(R.string.fans) + ":" + model.follower_num);
        tv_zuo_pin_count
            .setText(context.getResources().getString(R.string.zuo_pin) + " :" + model.opus_num);
        // Sex code "1" shows the male icon and "2" the female icon. Any other value, null
        // included, hides the icon.
        if ("1".equals(model.sex)) {
          user_sex.setVisibility(View.VISIBLE);
          user_sex.setImageResource(R.mipmap.sex_man);
        } else if ("2".equals(model.sex)) {
          user_sex.setVisibility(View.VISIBLE);
          user_sex.setImageResource(R.mipmap.sex_woman);
        } else {
          user_sex.setVisibility(View.GONE);
        }
        // An empty or null icon path falls back to the default avatar. Otherwise Glide loads the
        // address that OssUtils.getRealUrl builds from the path.
        if (TextUtils.isEmpty(model.icon)) {
          user_icon.setImageResource(R.mipmap.person_default_icon);
        } else {
          Glide.with(context).load(OssUtils.getRealUrl(model.icon, 1)).into(user_icon);
        }
        rl_layout.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (listener != null) {
              listener.onclick(model, 0);
            }
          }
        });
      } else if (type == 1) {//已关注
        rl_layout.setVisibility(View.VISIBLE);
        rl_message.setVisibility(View.GONE);

        // Mode 1 always shows the cancel-follow button, whose tap sends code 1. A tap elsewhere on
        // the row sends code 0.
        cancel.setVisibility(View.VISIBLE);
        final ContactModel model = friendList.get(position);
        cancel.setText(context.getResources().getString(R.string.cancel_guan_zhu));
        cancel.setTextColor(context.getResources().getColor(R.color.cancel_guan_zhu));
        cancel.setBackground(context.getResources().getDrawable(R.drawable.yi_guan_zhu_bg));

        tv_name.setText(model.nick_name);
        tv_fans_count.setText(context.getResources().getString(R.string.fans) + ":" + model.follower_num);
        tv_zuo_pin_count
            .setText(context.getResources().getString(R.string.zuo_pin) + " :" + model.opus_num);
        if ("1".equals(model.sex)) {
          user_sex.setVisibility(View.VISIBLE);
          user_sex.setImageResource(R.mipmap.sex_man);
        } else if ("2".equals(model.sex)) {
          user_sex.setVisibility(View.VISIBLE);
          user_sex.setImageResource(R.mipmap.sex_woman);
        } else {
          user_sex.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(model.icon)) {
          user_icon.setImageResource(R.mipmap.person_default_icon);
        } else {
          Glide.with(context).load(OssUtils.getRealUrl(model.icon, 1)).into(user_icon);
        }
        rl_layout.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (listener != null) {
              listener.onclick(model, 0);
            }
          }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (listener != null) {
              listener.onclick(model, 1);
            }
          }
        });
      } else if (type == 2) {
        rl_layout.setVisibility(View.VISIBLE);
        rl_message.setVisibility(View.GONE);
        final ContactModel model = friendList.get(position);
        cancel.setVisibility(View.VISIBLE);
        // The own-row label is used only when the item has a non-empty userId equal to UserId.
        // Otherwise the label comes from relation.
        if (model != null && !TextUtils.isEmpty(model.userId) && model.userId.equals(UserId)) {
          cancel.setText(context.getResources().getString(R.string.my_self));
          cancel.setTextColor(context.getResources().getColor(R.color.cancel_guan_zhu));
          cancel.setBackground(context.getResources().getDrawable(R.drawable.yi_guan_zhu_bg));
        } else {
          // If relation is not "0", "1" or "2", the button text and colors are not set here and
          // keep their last bound look.
          if ("0".equals(model.relation)) {//0未关注,1已关注 2互相关注
            cancel.setText(context.getResources().getString(R.string.guan_zhu));
            cancel.setTextColor(context.getResources().getColor(R.color.guan_zhu));
            cancel.setBackground(context.getResources().getDrawable(R.drawable.reward_state_no_finish));
          } else if ("1".equals(model.relation)) {
            cancel.setText(context.getResources().getString(R.string.yi_guan_zhu));
            cancel.setTextColor(context.getResources().getColor(R.color.cancel_guan_zhu));
            cancel.setBackground(context.getResources().getDrawable(R.drawable.yi_guan_zhu_bg));
          } else if ("2".equals(model.relation)) {
            cancel.setText(context.getResources().getString(R.string.each_guan_zhu));
            cancel.setTextColor(context.getResources().getColor(R.color.cancel_guan_zhu));
            cancel.setBackground(context.getResources().getDrawable(R.drawable.yi_guan_zhu_bg));
          }
        }

        tv_name.setText(model.nick_name);
        tv_fans_count.setText(context.getResources().getString(R.string.fans) + ":" + model.follower_num);
        tv_zuo_pin_count
            .setText(context.getResources().getString(R.string.zuo_pin) + " :" + model.opus_num);
        if ("1".equals(model.sex)) {
          user_sex.setVisibility(View.VISIBLE);
          user_sex.setImageResource(R.mipmap.sex_man);
        } else if ("2".equals(model.sex)) {
          user_sex.setVisibility(View.VISIBLE);
          user_sex.setImageResource(R.mipmap.sex_woman);
        } else {
          user_sex.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(model.icon)) {
          user_icon.setImageResource(R.mipmap.person_default_icon);
        } else {
          Glide.with(context).load(OssUtils.getRealUrl(model.icon, 1)).into(user_icon);
        }
        rl_layout.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (listener != null) {
              listener.onclick(model, 0);
            }
          }
        });
        // Sends code 2 when relation is "0" and code 3 for every other relation. For example, a
        // mutual follow ("2") sends 3.
        cancel.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (listener != null) {
              // Tapping the button on the current user's own row does nothing. Rows without a
              // userId are never treated as the current user's own row, matching the display
              // check.
              if (TextUtils.isEmpty(model.userId) || !model.userId.equals(UserId))
                if ("0".equals(model.relation)) {
                  listener.onclick(model, 2);
                } else {
                  listener.onclick(model, 3);
                }
            }
          }
        });
      } else if (type == 3) {//消息
        final ContactModel model = friendList.get(position);
        rl_layout.setVisibility(View.GONE);
        rl_message.setVisibility(View.VISIBLE);
        // Clears any long-press handler left by a recycled ordinary row. Only the ordinary branch
        // below sets it again, so the reserved rows never report a long press.
        rl_message.setOnLongClickListener(null);
        if ("xi_tong_gong_gao".equals(model.userId)) {
          message_user_icon.setImageResource(R.mipmap.sing_friend_icon);
          // A time of 0 hides the timestamp. Any other value is turned into a decimal string for
          // TimeUtils.getTime.
          if (model.time == 0) {
            tv_time.setVisibility(View.GONE);
          } else {
            tv_time.setVisibility(View.VISIBLE);
            tv_time.setText(TimeUtils.getTime(context, model.time + ""));
          }
          // Only unread == 1 shows the dot. Any other value, 2 included, hides it.
          if (model.unread == 1) {
            tv_new_tip_gong_gao.setVisibility(View.VISIBLE);
          } else {
            tv_new_tip_gong_gao.setVisibility(View.GONE);
          }
          ll_get_money.setVisibility(View.GONE);
          iv_message_user_sex.setVisibility(View.GONE);
          tv_message_count.setVisibility(View.GONE);
          // An empty nick falls back to a fixed placeholder string, so this row always shows a
          // title.
          if (TextUtils.isEmpty(model.nick)) {
            tv_message_name.setText(context.getResources().getString(R.string.no_system_msg));
          } else {
            tv_message_name.setText(model.nick);
          }
          // All rows in mode 3 report taps with code 5, so the listener has to tell rows apart by
          // model.userId.
          rl_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              if (listener != null) {
                listener.onclick(model, 5);
              }
            }
          });
        } else if ("name_id".equals(model.userId)) {
          message_user_icon.setImageResource(R.mipmap.msg_list_guan_icon);
          if (model.time == 0) {
            tv_time.setVisibility(View.GONE);
          } else {
            tv_time.setVisibility(View.VISIBLE);
            tv_time.setText(TimeUtils.getTime(context, model.time + ""));
          }
          if (model.unread == 1) {
            tv_new_tip_gong_gao.setVisibility(View.VISIBLE);
          } else {
            tv_new_tip_gong_gao.setVisibility(View.GONE);
          }
          ll_get_money.setVisibility(View.GONE);
          iv_message_user_sex.setVisibility(View.GONE);
          tv_message_count.setVisibility(View.GONE);
          if (TextUtils.isEmpty(model.nick)) {
            tv_message_name.setText(context.getResources().getString(R.string.no_system_guan_ming));
          } else {
            tv_message_name.setText(model.nick);
          }
          rl_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              if (listener != null) {
                listener.onclick(model, 5);
              }
            }
          });
        } else if ("comment_id".equals(model.userId)) {
          message_user_icon.setImageResource(R.mipmap.msg_list_comment_icon);
          tv_time.setVisibility(View.GONE);
          ll_get_money.setVisibility(View.GONE);
          iv_message_user_sex.setVisibility(View.GONE);
          tv_new_tip_gong_gao.setVisibility(View.GONE);
          tv_message_name.setText(model.nick);
          // An unread of 0 hides the badge. Any other value is shown as text, so unread 4 shows
          // "4".
          if (model.unread == 0) {
            tv_message_count.setVisibility(View.GONE);
          } else {
            tv_message_count.setVisibility(View.VISIBLE);
            tv_message_count.setText(model.unread + "");
          }
          rl_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              if (listener != null) {
                listener.onclick(model, 5);
              }
            }
          });
        } else {
          tv_new_tip_gong_gao.setVisibility(View.GONE);
          tv_time.setVisibility(View.VISIBLE);
          tv_time.setText(TimeUtils.getTime(context, model.time + ""));
          if (TextUtils.isEmpty(model.icon)) {
            message_user_icon.setImageResource(R.mipmap.person_default_icon);
          } else {
            Glide.with(context).load(OssUtils.getRealUrl(model.icon, 1))
                .into(message_user_icon);
          }
          tv_message_name.setText(model.nick);
          if ("1".equals(model.sex)) {
            iv_message_user_sex.setVisibility(View.VISIBLE);
            iv_message_user_sex.setImageResource(R.mipmap.sex_man);
          } else if ("2".equals(model.sex)) {
            iv_message_user_sex.setVisibility(View.VISIBLE);
            iv_message_user_sex.setImageResource(R.mipmap.sex_woman);
          } else {
            iv_message_user_sex.setVisibility(View.GONE);
          }
          ll_get_money.setVisibility(View.GONE);
          tv_message_count.setVisibility(View.VISIBLE);
          tv_message_count.setVisibility(View.VISIBLE);
          // The badge stays hidden when unread is 0 and otherwise shows the number, so unread 7
          // shows "7".
          if (model.unread == 0) {
            tv_message_count.setVisibility(View.GONE);
          } else {
            tv_message_count.setVisibility(View.VISIBLE);
            tv_message_count.setText(model.unread + "");
          }
          rl_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              if (listener != null) {
                listener.onclick(model, 5);
              }
            }
          });
          // A long press is passed to longlistener without an action code. Returning true consumes
          // it, so no tap event follows.
          rl_message.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
              if (longlistener != null) {
                longlistener.onclick(model);
                return true;
              }
              // With no long-press listener, returning false leaves the long press unconsumed, so
              // on release the row's click listener also fires with code 5.
              return false;
            }
          });
        }
      } else if (type == 4) {
        final ContactModel model = friendList.get(position);
        rl_layout.setVisibility(View.VISIBLE);
        rl_message.setVisibility(View.GONE);
        cancel.setVisibility(View.VISIBLE);
        if ("0".equals(model.relation)) {//0未关注,1已关注 2互相关注
          cancel.setText(context.getResources().getString(R.string.guan_zhu));
          cancel.setTextColor(context.getResources().getColor(R.color.guan_zhu));
          cancel.setBackground(context.getResources().getDrawable(R.drawable.reward_state_no_finish));
        } else if ("1".equals(model.relation)) {
          cancel.setText(context.getResources().getString(R.string.yi_guan_zhu));
          cancel.setTextColor(context.getResources().getColor(R.color.cancel_guan_zhu));
          cancel.setBackground(context.getResources().getDrawable(R.drawable.yi_guan_zhu_bg));
        } else if ("2".equals(model.relation)) {
          cancel.setText(context.getResources().getString(R.string.each_guan_zhu));
          cancel.setTextColor(context.getResources().getColor(R.color.cancel_guan_zhu));
          cancel.setBackground(context.getResources().getDrawable(R.drawable.yi_guan_zhu_bg));
        }
        tv_name.setText(model.nick_name);
        tv_fans_count.setText(context.getResources().getString(R.string.fans) + ":" + model.follower_num);
        tv_zuo_pin_count
            .setText(context.getResources().getString(R.string.zuo_pin) + " :" + model.opus_num);
        if ("1".equals(model.sex)) {
          user_sex.setVisibility(View.VISIBLE);
          user_sex.setImageResource(R.mipmap.sex_man);
        } else if ("2".equals(model.sex)) {
          user_sex.setVisibility(View.VISIBLE);
          user_sex.setImageResource(R.mipmap.sex_woman);
        } else {
          user_sex.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(model.icon)) {
          user_icon.setImageResource(R.mipmap.person_default_icon);
        } else {
          Glide.with(context).load(OssUtils.getRealUrl(model.icon, 1)).into(user_icon);
        }
        rl_layout.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (listener != null) {
              listener.onclick(model, 0);
            }
          }
        });
        // Same code mapping as mode 2: relation "0" sends 2 and anything else sends 3.
        cancel.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (listener != null) {
              if ("0".equals(model.relation)) {
                listener.onclick(model, 2);
              } else {
                listener.onclick(model, 3);
              }
            }
          }
        });
      } else if (type == 5) {//黑名单
        rl_layout.setVisibility(View.VISIBLE);
        rl_message.setVisibility(View.GONE);
        cancel.setVisibility(View.VISIBLE);
        final ContactModel model = friendList.get(position);
        cancel.setText(context.getResources().getString(R.string.remove_black));
        cancel.setTextColor(context.getResources().getColor(R.color.cancel_guan_zhu));
        cancel.setBackground(context.getResources().getDrawable(R.drawable.guan_zhu_bg));

        // This mode reads nick, followerNum and opusNum instead of nick_name, follower_num and
        // opus_num, so its items must have those fields filled or the name and counts show as
        // null.
        tv_name.setText(model.nick);
        tv_fans_count
            .setText(context.getResources().getString(R.string.fans) + ":" + model.followerNum);
        tv_zuo_pin_count
            .setText(context.getResources().getString(R.string.zuo_pin) + " :" + model.opusNum);
        if ("1".equals(model.sex)) {
          user_sex.setVisibility(View.VISIBLE);
          user_sex.setImageResource(R.mipmap.sex_man);
        } else if ("2".equals(model.sex)) {
          user_sex.setVisibility(View.VISIBLE);
          user_sex.setImageResource(R.mipmap.sex_woman);
        } else {
          user_sex.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(model.icon)) {
          user_icon.setImageResource(R.mipmap.person_default_icon);
        } else {
          Glide.with(context).load(OssUtils.getRealUrl(model.icon, 1)).into(user_icon);
        }
        rl_layout.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (listener != null) {
              listener.onclick(model, 0);
            }
          }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (listener != null) {
              listener.onclick(model, 1);
            }
          }
        });
      } else if (type == 6) {
        rl_layout.setVisibility(View.VISIBLE);
        rl_message.setVisibility(View.GONE);
        cancel.setVisibility(View.VISIBLE);
        final ContactModel model = friendList.get(position);
        // equals is called directly on model.userId, so every item in this mode needs a non-null
        // userId.
        if (model.userId.equals(UserId)) {
          cancel.setText(context.getResources().getString(R.string.my_self));
          cancel.setTextColor(context.getResources().getColor(R.color.cancel_guan_zhu));
          cancel.setBackground(context.getResources().getDrawable(R.drawable.yi_guan_zhu_bg));
        } else {
          if ("0".equals(model.relation)) {//0未关注,1已关注 2互相关注
            cancel.setText(context.getResources().getString(R.string.guan_zhu));
            cancel.setTextColor(context.getResources().getColor(R.color.guan_zhu));
            cancel
                .setBackground(context.getResources().getDrawable(R.drawable.reward_state_no_finish));
          } else if ("1".equals(model.relation)) {
            cancel.setText(context.getResources().getString(R.string.yi_guan_zhu));
            cancel.setTextColor(context.getResources().getColor(R.color.cancel_guan_zhu));
            cancel.setBackground(context.getResources().getDrawable(R.drawable.yi_guan_zhu_bg));
          } else if ("2".equals(model.relation)) {
            cancel.setText(context.getResources().getString(R.string.each_guan_zhu));
            cancel.setTextColor(context.getResources().getColor(R.color.cancel_guan_zhu));
            cancel.setBackground(context.getResources().getDrawable(R.drawable.yi_guan_zhu_bg));
          }
        }

        tv_name.setText(model.nick_name);
        tv_fans_count.setText(context.getResources().getString(R.string.fans) + ":" + model.follower_num);
        tv_zuo_pin_count
            .setText(context.getResources().getString(R.string.zuo_pin) + " :" + model.opus_num);
        if ("1".equals(model.sex)) {
          user_sex.setVisibility(View.VISIBLE);
          user_sex.setImageResource(R.mipmap.sex_man);
        } else if ("2".equals(model.sex)) {
          user_sex.setVisibility(View.VISIBLE);
          user_sex.setImageResource(R.mipmap.sex_woman);
        } else {
          user_sex.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(model.icon)) {
          user_icon.setImageResource(R.mipmap.person_default_icon);
        } else {
          Glide.with(context).load(OssUtils.getRealUrl(model.icon, 1)).into(user_icon);
        }
        rl_layout.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (listener != null) {
              listener.onclick(model, 0);
            }
          }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (listener != null) {
              // The own row sends nothing. Other rows send 8 when relation is "0" and 9 otherwise.
              if (!model.userId.equals(UserId))
                if ("0".equals(model.relation)) {
                  listener.onclick(model, 8);
                } else {
                  listener.onclick(model, 9);
                }
            }
          }
        });
      }
    }
  }

  /**
   * Holds one listener, and a new one replaces the old. Passing null silences taps, because every
   * handler checks for null first.
   */
  public void setOnMyClickListener(onListViewItemClickListener listener) {
    this.listener = listener;
  }

  /**
   * Holds the single long-press listener. With null, a long press on an ordinary message row is
   * not consumed, so the tap handler fires too.
   */
  public void setOnMyLngClickListener(onListViewItemLongClickListener longlistener) {
    this.longlistener = longlistener;
  }

  /**
   * Receives a tapped row's model and an action code. Codes 0 and 5 are row taps, 1 is the button
   * in modes 1 and 5, 2 and 3 are the follow button in modes 2 and 4, and 8 and 9 are the button
   * in mode 6.
   */
  public interface onListViewItemClickListener {

    void onclick(ContactModel dataBean, int type);
  }

  /**
   * Receives the model of an ordinary message row that was long-pressed in mode 3.
   */
  public interface onListViewItemLongClickListener {

    void onclick(ContactModel dataBean);
  }
}
