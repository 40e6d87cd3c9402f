/*
 * Binds a list of contacts or messages (ContactModel) to rows of one shared layout,
 * R.layout.item_friend_list, for a ListView-style widget. The mode value in `type` picks how each
 * row is filled: plain contacts, a cancel-follow list, a fans list with section headers, a message
 * center, follow lists, a blacklist, or another user's follow list. Callers fill the adapter
 * through refreshMsg, refreshFriend or refreshFriendFans; each copies the given entries into
 * `friendList` and calls notifyDataSetChanged. getView then hands each recycled row to a
 * ViewHolder, which reads the shared `type`, `friendList`, `newFollowerList` and `UserId`. Taps
 * and long presses are passed to the two registered callbacks with an int action code.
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

public class MyFriendListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Only null-ness and size are read from this list. In mode 2 it decides whether position 0 is
     * the new-fans header and what count that header shows, and in refreshFriendFans it decides
     * whether the first entry is dropped.
     */
    private List<ContactModel> newFollowerList;
    /**
     * Mode chosen by the last refresh call. Values 0 to 6 each have a branch in
     * ViewHolder.updateView; any other value matches no branch, so rows are returned without being
     * bound.
     */
    int type;
    private onListViewItemClickListener listener;
    private onListViewItemLongClickListener longlistener;
    /**
     * Current user id, reloaded from preferences key "customer_id" (default "") by
     * refreshFriendFans and refreshFriend but not by refreshMsg. Modes 2 and 6 compare each row's
     * userId with it to mark the user's own row.
     */
    String  UserId;
    /**
     * The only data behind getCount, getItem and getView. The refresh methods clear it and copy
     * the caller's elements into it, so later adds or removes on the caller's list show only after
     * the next refresh.
     */
    List<ContactModel> friendList = new ArrayList<>();

    /**
     * Stores the reference as given. Call it before refreshFriendFans, which reads this list to
     * decide whether to drop the first entry.
     */
    public void setFollowList(List<ContactModel> newFollowerList){
           this.newFollowerList=newFollowerList;
    }

    public MyFriendListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // In mode 2 this count includes the null header entries, not just fans.
        return friendList.size();
    }

    @Override
    public Object getItem(int position) {
        return friendList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it is not stable when the list content changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are inflated only when no recycled view is offered; a recycled view keeps its
        // ViewHolder in its tag, so findViewById runs once per inflated row.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_friend_list, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (holder != null) {
            holder.updateView(position);
        }

        return convertView;
    }

    /**
     * Replaces the content and mode in one step and then redraws. A null list leaves the adapter
     * empty rather than failing. UserId is not reloaded here, so self checks keep the value from
     * the last refreshFriend or refreshFriendFans call.
     */
    public void refreshMsg(List<ContactModel> mFriendList, int type) {
        this.type = type;
        if (friendList == null) {
            friendList = new ArrayList<>();
        } else {
            friendList.clear();
        }
        if (mFriendList != null){
            friendList.addAll(mFriendList);
        }
        notifyDataSetChanged();
    }

    /**
     * Holds every child view of the shared row layout. Each row has three blocks: a contact block
     * (rl_layout), a message block (rl_message) and a title block (rl_title). As an inner class it
     * reads the adapter's mode, list, listeners and UserId directly.
     */
    class ViewHolder {
        ImageView user_icon;
        TextView tv_name;
        ImageView user_sex;
        TextView tv_fans_count;
        TextView tv_zuo_pin_count;
        TextView cancel;
        RelativeLayout rl_layout;
        TextView tv_message_name;
        TextView tv_money_count;
        TextView tv_message_count;
        TextView tv_time;
        LinearLayout ll_get_money;
        RelativeLayout rl_message;
        ImageView message_user_icon;
        ImageView iv_message_user_sex;
        ImageView tv_new_tip_gong_gao;
        RelativeLayout rl_title;
        TextView tv_newfans_count;
        public ViewHolder(View itemView) {
            user_icon = (ImageView) itemView.findViewById(R.id.user_icon);
            user_sex = (ImageView) itemView.findViewById(R.id.user_sex);
            rl_layout= (RelativeLayout) itemView.findViewById(R.id.rl_layout);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_fans_count = (TextView) itemView.findViewById(R.id.tv_fans_count);
            tv_zuo_pin_count = (TextView) itemView.findViewById(R.id.tv_zuo_pin_count);
            cancel = (TextView) itemView.findViewById(R.id.cancel);
            rl_message= (RelativeLayout) itemView.findViewById(R.id.rl_message);
            tv_message_name= (TextView) itemView.findViewById(R.id.tv_message_name);
            tv_money_count= (TextView) itemView.findViewById(R.id.tv_money_count);
            tv_message_count= (TextView) itemView.findViewById(R.id.tv_message_count);
            tv_time= (TextView) itemView.findViewById(R.id.tv_time);
            ll_get_money= (LinearLayout) itemView.findViewById(R.id.ll_get_money);
            message_user_icon= (ImageView) itemView.findViewById(R.id.message_user_icon);
            iv_message_user_sex  = (ImageView) itemView.findViewById(R.id.iv_message_user_sex);
            tv_new_tip_gong_gao= (ImageView) itemView.findViewById(R.id.tv_new_tip_gong_gao);
            rl_title= (RelativeLayout) itemView.findViewById(R.id.rl_title);
            text= (TextView) itemView.findViewById(R.id.text);
            tv_newfans_count= (TextView) itemView.findViewById(R.id.tv_newfans_count);
        }

        private TextView text;
        /**
         * Each branch sets which block is visible and attaches new click listeners on every bind.
         * A recycled row still carries the listeners of its previous item, and the new ones
         * capture the current model, so a tap always reports the entry now shown.
         */
        public void updateView(final int position) {
            // Mode 0 shows a plain contact row without the action button; a tap on the row sends
            // code 0.
            if (type == 0) {
                rl_layout.setVisibility(View.VISIBLE);
                cancel.setVisibility(View.GONE);
                rl_message.setVisibility(View.GONE);
                final ContactModel model = friendList.get(position);
                tv_name.setText(model.nick_name);
                tv_fans_count.setText(context.getResources().getString(R.string.fans) + ":" + model.follower_num);
                tv_zuo_pin_count.setText(context.getResources().getString(R.string.zuo_pin) + " :" + model.opus_num);
                if ("1".equals(model.sex)) {
                    user_sex.setVisibility(View.VISIBLE);
                    user_sex.setImageResource(R.mipmap.sex_man);
                } else if ("2".equals(model.sex)) {
                    user_sex.setVisibility(View.VISIBLE);
                    user_sex.setImageResource(R.mipmap.sex_woman);
                } else{
                    user_sex.setVisibility(View.GONE);
                }

                if (TextUtils.isEmpty(model.icon)) {
                    Glide.with(context).load(R.mipmap.person_default_icon).into(user_icon);
                } else {
                    String iconUrl = OssUtils.getRealUrl(model.icon, 1);
                    Glide.with(context).load(iconUrl).into(user_icon);
                }
                // Row taps send code 0 in every contact mode (0, 1, 2, 4, 5, 6), so the listener
                // receives the same code for "open this contact" whatever the mode.
                rl_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null){
                            listener.onclick(model,0);
                        }
                    }
                });
            } else if (type == 1) {
                // Mode 1 shows the action button with the cancel-follow label. A row tap sends 0
                // and a button tap sends 1.
                rl_layout.setVisibility(View.VISIBLE);
                rl_message.setVisibility(View.GONE);
                cancel.setVisibility(View.VISIBLE);
                final ContactModel model = friendList.get(position);
                cancel.setText(context.getResources().getString(R.string.cancel_guan_zhu));
                cancel.setTextColor(context.getResources().getColor(R.color.cancel_guan_zhu));
                cancel.setBackground(context.getResources().getDrawable(R.drawable.yi_guan_zhu_bg));
                tv_name.setText(model.nick_name);
                tv_fans_count.setText(context.getResources().getString(R.string.fans) + ":" + model.follower_num);
                tv_zuo_pin_count.setText(context.getResources().getString(R.string.zuo_pin) + " :" + model.opus_num);
                if ("1".equals(model.sex)) {
                    user_sex.setVisibility(View.VISIBLE);
                    user_sex.setImageResource(R.mipmap.sex_man);
                } else if ("2".equals(model.sex)) {
                    user_sex.setVisibility(View.VISIBLE);
                    user_sex.setImageResource(R.mipmap.sex_woman);
                } else{
                    user_sex.setVisibility(View.GONE);
                }

                if (TextUtils.isEmpty(model.icon)) {
                    Glide.with(context).load(R.mipmap.person_default_icon).into(user_icon);
                } else {
                    String iconUrl = OssUtils.getRealUrl(model.icon, 1);
                    Glide.with(context).load(iconUrl).into(user_icon);
                }
                rl_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null){
                            listener.onclick(model,0);
                        }
                    }
                });
                // Code 1 means the button was pressed on a mode 1 row; mode 5 also sends 1 for its
                // remove-from-blacklist button.
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null){
                            listener.onclick(model,1);
                        }
                    }
                });
            }else if(type==2){
               //我的主页粉丝列表

                if (friendList.get(position)==null){
                    // In mode 2 a null entry is not a fan but a section header, so only the title
                    // block is shown. A header is recognised by its position, not by any field.
                    rl_title.setVisibility(View.VISIBLE);
                    rl_layout.setVisibility(View.GONE);
                    rl_message.setVisibility(View.GONE);
                    // When there are new followers, position 0 is the new-fans header and shows
                    // their count (three new followers give "3"). Any other null entry is the
                    // all-fans header, and its count view is hidden.
                    if (newFollowerList!=null&&newFollowerList.size()!=0){
                        if (position==0){
                            tv_newfans_count.setVisibility(View.VISIBLE);
                            tv_newfans_count.setText(String.valueOf(newFollowerList.size()));
                            text.setText("新增粉丝");
                        }else {
                            tv_newfans_count.setVisibility(View.GONE);
                            text.setText("全部粉丝");
                        }
                    }else {
                        // With no new followers only position 0 gets a label. This relies on
                        // refreshFriendFans having dropped the first entry, so the all-fans header
                        // moves up to position 0: [null, null, a, b] becomes [null, a, b].
                        if (position==0){
                            text.setText("全部粉丝");
                        }
                    }
                }else {
                    // A non-null entry is a fan row. The title block is hidden because a recycled
                    // row may last have been a header.
                    rl_layout.setVisibility(View.VISIBLE);
                    rl_message.setVisibility(View.GONE);
                    rl_title.setVisibility(View.GONE);
                    final ContactModel model = friendList.get(position);
                    cancel.setVisibility(View.VISIBLE);
                    //这里判断的是我的粉丝进入页面，若点击头像的userId值为“我自己”则显示“我自己”
                    if (model != null && !TextUtils.isEmpty(model.userId) && model.userId.equals(UserId)) {
                        // The current user's own row shows the my_self label instead of a follow
                        // state. It matches only when the row's userId is non-empty and equal to
                        // UserId, so with no stored id ("") no row matches.
                        cancel.setText(context.getResources().getString(R.string.my_self));
                        cancel.setTextColor(context.getResources().getColor(R.color.cancel_guan_zhu));
                        cancel.setBackground(context.getResources().getDrawable(R.drawable.yi_guan_zhu_bg));
                    } else {
                        //判断他的粉 relation==0否 0:我未关注他 1:我已关注他 2:互相关注
                        //relation 0:不是好友 1:我已关注 2:互相关注
                        if ("0".equals(model.relation)) {
                            cancel.setText(context.getResources().getString(R.string.guan_zhu));
                            cancel.setTextColor(context.getResources().getColor(R.color.guan_zhu));
                            cancel.setBackground(context.getResources().getDrawable(R.drawable.reward_state_no_finish));
                        } else if ("1".equals(model.relation)) {
                            cancel.setText(context.getResources().getString(R.string.yi_guan_zhu));
                            cancel.setTextColor(context.getResources().getColor(R.color.cancel_guan_zhu));
                            cancel.setBackground(context.getResources().getDrawable(R.drawable.yi_guan_zhu_bg));

                        }else if("2".equals(model.relation)) {
                            cancel.setText(context.getResources().getString(R.string.each_guan_zhu));
                            cancel.setTextColor(context.getResources().getColor(R.color.cancel_guan_zhu));
                            cancel.setBackground(context.getResources().getDrawable(R.drawable.yi_guan_zhu_bg));
                        }
                    }

                    tv_name.setText(model.nick_name);
                    tv_fans_count.setText(context.getResources().getString(R.string.fans) + ":" + model.follower_num);
                    tv_zuo_pin_count.setText(context.getResources().getString(R.string.zuo_pin) + " :" + model.opus_num);
                    if ("1".equals(model.sex)) {
                        user_sex.setVisibility(View.VISIBLE);
                        user_sex.setImageResource(R.mipmap.sex_man);
                    } else if ("2".equals(model.sex)) {
                        user_sex.setVisibility(View.VISIBLE);
                        user_sex.setImageResource(R.mipmap.sex_woman);
                    } else{
                        user_sex.setVisibility(View.GONE);
                    }

                    if (TextUtils.isEmpty(model.icon)) {
                        Glide.with(context).load(R.mipmap.person_default_icon).into(user_icon);
                    } else {
                        String iconUrl = OssUtils.getRealUrl(model.icon, 1);
                        Glide.with(context).load(iconUrl).into(user_icon);
                    }
                    rl_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onclick(model, 0);
                            }
                        }
                    });
                    // A tap on the button of the user's own row sends nothing. Otherwise relation
                    // "0" sends 2 (follow), and both "1" and "2" send 3; for example, a mutual
                    // follow sends 3. This check calls equals on model.userId, so it expects the
                    // id to be non-null.
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                //userId等于我自己则不让点击
                                if (!model.userId.equals(UserId)) {
                                    //不等于我自己，判断他的粉 relation==0否
                                    // 0:我未关注他 1:我已关注他 2:互相关注
                                    if ("0".equals(model.relation)) {
                                        listener.onclick(model, 2);
                                    } else {
                                        listener.onclick(model, 3);
                                    }
                                }
                            }
                        }
                    });
                }

            }else if(type==3){
                //消息中心
                final ContactModel model = friendList.get(position);
                // Mode 3 is the message center: only the message block is shown. The three
                // reserved userId values listed below get fixed icons, and every other id is an
                // ordinary chat partner.
                rl_layout.setVisibility(View.GONE);
                rl_message.setVisibility(View.VISIBLE);
                // Only ordinary user rows set a long-press handler. Clearing it first means a
                // recycled row that last held a user message does not keep that user's long-press
                // on a system row.
                rl_message.setOnLongClickListener(null);
                /**
                 * String commont_id = "comment_id";//评论 是客户端虚拟用户，用来获取评论提醒列表
                 * String xi_tong_gong_gao = "xi_tong_gong_gao";//系统公告 是管理员，用来获取系统公告列表
                 * String nick_name = "name_id";//系统官名
                 * */
                //系统公告
                if ("xi_tong_gong_gao".equals(model.userId)) {
                    Glide.with(context).load(R.mipmap.sing_friend_icon).into(message_user_icon);
                    // A time of 0 hides the time label. Any other value is converted to a string
                    // and formatted by TimeUtils.getTime.
                    if (model.time == 0) {
                        tv_time.setVisibility(View.GONE);
                    } else {
                        tv_time.setVisibility(View.VISIBLE);
                        tv_time.setText(TimeUtils.getTime(context, model.time + ""));
                    }
                    // Here unread is treated as a flag: only exactly 1 shows the tip dot, and any
                    // other value, including 2 or more, hides it.
                    if (model.unread == 1) {
                        tv_new_tip_gong_gao.setVisibility(View.VISIBLE);
                    } else {
                        tv_new_tip_gong_gao.setVisibility(View.GONE);
                    }
                    ll_get_money.setVisibility(View.GONE);
                    iv_message_user_sex.setVisibility(View.GONE);
                    tv_message_count.setVisibility(View.GONE);
                    // An empty nick falls back to the no_system_msg resource string, so the row is
                    // never left blank.
                    if (TextUtils.isEmpty(model.nick)) {
                        tv_message_name.setText(context.getResources().getString(R.string.no_system_msg));
                    } else {
                        tv_message_name.setText(model.nick);
                    }
                    rl_message.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                // Every message-center row sends code 5, whatever its kind. The
                                // listener has to tell system, title-name, comment and user rows
                                // apart from model.userId.
                                listener.onclick(model, 5);
                            }
                        }
                    });
                } else if ("name_id".equals(model.userId)) {
                    //系统官名
                    Glide.with(context).load(R.mipmap.msg_list_guan_icon).into(message_user_icon);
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
                        // The title-name row has its own fallback string when nick is empty.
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
                    //评论 是客户端虚拟用户，用来获取评论提醒列表
                    Glide.with(context).load(R.mipmap.msg_list_comment_icon).into(message_user_icon);
                    // The comment row has no time and shows a count badge instead of a dot: unread
                    // 4 shows "4", and 0 hides the badge.
                    tv_time.setVisibility(View.GONE);
                    ll_get_money.setVisibility(View.GONE);
                    iv_message_user_sex.setVisibility(View.GONE);
                    tv_new_tip_gong_gao.setVisibility(View.GONE);
                    tv_message_name.setText(model.nick);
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
                    //用户消息列表
                } else {
                    // An ordinary user row always shows the time, even when it is 0, unlike the
                    // system rows, which hide it for 0.
                    tv_new_tip_gong_gao.setVisibility(View.GONE);
                    tv_time.setVisibility(View.VISIBLE);

                    tv_time.setText(TimeUtils.getTime(context, model.time + ""));

                    if (TextUtils.isEmpty(model.icon)) {
                        Glide.with(context).load(R.mipmap.person_default_icon).into(message_user_icon);
                    } else {
                        String iconUrl = OssUtils.getRealUrl(model.icon, 1);
                        Glide.with(context).load(iconUrl).into(message_user_icon);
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
                    // The badge is set to visible and then settled by the unread check below: 0
                    // hides it, and any other value is shown as text, for example 12 gives "12".
                    tv_message_count.setVisibility(View.VISIBLE);
                    tv_message_count.setVisibility(View.VISIBLE);
                    if (model.unread==0){
                        tv_message_count.setVisibility(View.GONE);
                    }else {
                        tv_message_count.setVisibility(View.VISIBLE);
                        tv_message_count.setText(model.unread+"");
                    }
                    rl_message.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onclick(model, 5);
                            }
                        }
                    });
                    // Only ordinary user rows offer the long press, which passes the model to the
                    // long-press callback.
                    rl_message.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if (longlistener != null) {
                                longlistener.onclick(model);
                            }
                            // Returning true consumes the long press, so lifting the finger does
                            // not also deliver the normal tap, which sends code 5.
                            return true;
                        }
                    });
                }
            }else if(type==4){
                //我的主页关注列表
                final ContactModel model = friendList.get(position);
                // Mode 4 is like a mode 2 fan row, but it has no header entries and no self check,
                // so every row's button shows a follow state.
                rl_layout.setVisibility(View.VISIBLE);
                rl_message.setVisibility(View.GONE);
                cancel.setVisibility(View.VISIBLE);
                //判断他的粉 relation==0否 0:我未关注他 1:我已关注他 2:互相关注
                //relation 0:不是好友 1:我已关注 2:互相关注
                if ("0".equals(model.relation)) {
                    cancel.setText(context.getResources().getString(R.string.guan_zhu));
                    cancel.setTextColor(context.getResources().getColor(R.color.guan_zhu));
                    cancel.setBackground(context.getResources().getDrawable(R.drawable.reward_state_no_finish));
                } else if ("1".equals(model.relation)) {
                    cancel.setText(context.getResources().getString(R.string.yi_guan_zhu));
                    cancel.setTextColor(context.getResources().getColor(R.color.cancel_guan_zhu));
                    cancel.setBackground(context.getResources().getDrawable(R.drawable.yi_guan_zhu_bg));

                }else if("2".equals(model.relation)) {
                    cancel.setText(context.getResources().getString(R.string.each_guan_zhu));
                    cancel.setTextColor(context.getResources().getColor(R.color.cancel_guan_zhu));
                    cancel.setBackground(context.getResources().getDrawable(R.drawable.yi_guan_zhu_bg));
                }
                tv_name.setText(model.nick_name);
                tv_fans_count.setText(context.getResources().getString(R.string.fans) + ":" + model.follower_num);
                tv_zuo_pin_count.setText(context.getResources().getString(R.string.zuo_pin) + " :" + model.opus_num);
                if ("1".equals(model.sex)) {
                    user_sex.setVisibility(View.VISIBLE);
                    user_sex.setImageResource(R.mipmap.sex_man);
                } else if ("2".equals(model.sex)) {
                    user_sex.setVisibility(View.VISIBLE);
                    user_sex.setImageResource(R.mipmap.sex_woman);
                } else{
                    user_sex.setVisibility(View.GONE);
                }

                if (TextUtils.isEmpty(model.icon)) {
                    Glide.with(context).load(R.mipmap.person_default_icon).into(user_icon);
                } else {
                    String iconUrl = OssUtils.getRealUrl(model.icon, 1);
                    Glide.with(context).load(iconUrl).into(user_icon);
                }
                rl_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onclick(model, 0);
                        }
                    }
                });
                // Same codes as mode 2: relation "0" sends 2 and any other relation sends 3. There
                // is no self check before sending.
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // 判断他的粉 relation==0否
                            // 0:我未关注他 1:我已关注他 2:互相关注
                            if ("0".equals(model.relation)) {
                                listener.onclick(model, 2);
                            } else {
                                listener.onclick(model, 3);
                            }
                        }
                    }
                });

            } else if(type==5){
                // Mode 5 reads nick, followerNum and opusNum, not the nick_name, follower_num and
                // opus_num fields the other contact modes use. Its entries must fill those fields.
                rl_layout.setVisibility(View.VISIBLE);
                rl_message.setVisibility(View.GONE);
                cancel.setVisibility(View.VISIBLE);
                final ContactModel model = friendList.get(position);
                cancel.setText(context.getResources().getString(R.string.remove_black));
                cancel.setTextColor(context.getResources().getColor(R.color.cancel_guan_zhu));
                cancel.setBackground(context.getResources().getDrawable(R.drawable.guan_zhu_bg));
                tv_name.setText(model.nick);
                tv_fans_count.setText(context.getResources().getString(R.string.fans) + ":" + model.followerNum);
                tv_zuo_pin_count.setText(context.getResources().getString(R.string.zuo_pin) + " :" + model.opusNum);
                if ("1".equals(model.sex)) {
                    user_sex.setVisibility(View.VISIBLE);
                    user_sex.setImageResource(R.mipmap.sex_man);
                } else  if("2".equals(model.sex)) {
                    user_sex.setVisibility(View.VISIBLE);
                    user_sex.setImageResource(R.mipmap.sex_woman);
                } else{
                    user_sex.setVisibility(View.GONE);
                }
                if (TextUtils.isEmpty(model.icon)) {
                    Glide.with(context).load(R.mipmap.person_default_icon).into(user_icon);
                } else {
                    String iconUrl = OssUtils.getRealUrl(model.icon, 1);
                    Glide.with(context).load(iconUrl).into(user_icon);
                }
                rl_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null){
                            listener.onclick(model,0);
                        }
                    }
                });
                // This sends 1, the same code as mode 1's cancel-follow button, so the listener
                // has to know the current mode to tell a blacklist removal from a cancel-follow.
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null){
                            listener.onclick(model,1);
                        }
                    }
                });
            }else if(type==6){
                //他的主页关注列表
                rl_layout.setVisibility(View.VISIBLE);
                rl_message.setVisibility(View.GONE);
                cancel.setVisibility(View.VISIBLE);
                // Mode 6 uses the same labels as mode 2 but sends different button codes. Its self
                // check calls equals on model.userId without a null test, so every entry needs a
                // non-null userId.
                final ContactModel model = friendList.get(position);
                //判断他的粉关系
                if (model.userId.equals(UserId)) {
                    cancel.setText(context.getResources().getString(R.string.my_self));
                    cancel.setTextColor(context.getResources().getColor(R.color.cancel_guan_zhu));
                    cancel.setBackground(context.getResources().getDrawable(R.drawable.yi_guan_zhu_bg));
                } else {
                    //判断他的粉 relation==0否 0:我未关注他 1:我已关注他 2:互相关注
                    //relation 0:不是好友 1:我已关注 2:互相关注
                    if ("0".equals(model.relation)) {
                        cancel.setText(context.getResources().getString(R.string.guan_zhu));
                        cancel.setTextColor(context.getResources().getColor(R.color.guan_zhu));
                        cancel.setBackground(context.getResources().getDrawable(R.drawable.reward_state_no_finish));
                    } else if ("1".equals(model.relation)) {
                        cancel.setText(context.getResources().getString(R.string.yi_guan_zhu));
                        cancel.setTextColor(context.getResources().getColor(R.color.cancel_guan_zhu));
                        cancel.setBackground(context.getResources().getDrawable(R.drawable.yi_guan_zhu_bg));

                    }else if("2".equals(model.relation)) {
                        cancel.setText(context.getResources().getString(R.string.each_guan_zhu));
                        cancel.setTextColor(context.getResources().getColor(R.color.cancel_guan_zhu));
                        cancel.setBackground(context.getResources().getDrawable(R.drawable.yi_guan_zhu_bg));
                    }
                }
                tv_name.setText(model.nick_name);
                tv_fans_count.setText(context.getResources().getString(R.string.fans) + ":" + model.follower_num);
                tv_zuo_pin_count.setText(context.getResources().getString(R.string.zuo_pin) + " :" + model.opus_num);
                if ("1".equals(model.sex)) {
                    user_sex.setVisibility(View.VISIBLE);
                    user_sex.setImageResource(R.mipmap.sex_man);
                } else if ("2".equals(model.sex)) {
                    user_sex.setVisibility(View.VISIBLE);
                    user_sex.setImageResource(R.mipmap.sex_woman);
                } else{
                    user_sex.setVisibility(View.GONE);
                }

                if (TextUtils.isEmpty(model.icon)) {
                    Glide.with(context).load(R.mipmap.person_default_icon).into(user_icon);
                } else {
                    String iconUrl = OssUtils.getRealUrl(model.icon, 1);
                    Glide.with(context).load(iconUrl).into(user_icon);
                }
                rl_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null){
                            listener.onclick(model,0);
                        }
                    }
                });
                // Relation "0" sends 8 and any other relation sends 9. Separate codes let the
                // listener tell this list apart from the user's own lists, which send 2 or 3.
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null){
                            //userId等于我自己则不让点击
                            if (!model.userId.equals(UserId)){
                                //不等于我自己，判断是否相互关注
                                if ("0".equals(model.relation)){
                                    listener.onclick(model,8);
                                }else {
                                    listener.onclick(model,9);
                                }
                            }
                        }
                    }
                });
            }
        }
    }
    int newFansCount=0;
    int oldFansCount=0;
    public void setFansCount(int newFansCount,int oldFansCount){
        this.newFansCount=newFansCount;
        this.oldFansCount=oldFansCount;
    }
    /**
     * 粉丝列表刷新，没有新增粉丝时去掉第一项标题
     * @param mFriendList
     * @param type
     */
    public void refreshFriendFans(List<ContactModel> mFriendList, int type) {
        // When the new-follower list is set but empty, the first element of the caller's list is
        // removed in place, on the assumption that it is the new-fans header. The caller's list
        // must then have at least one element, or remove(0) throws. If setFollowList was never
        // called, nothing is removed and position 0 is labeled as the new-fans header.
        if (newFollowerList!=null&&newFollowerList.size()==0){
            mFriendList.remove(0);
        }
        // The id is reloaded on each refresh so the self checks in modes 2 and 6 follow the stored
        // user.
        UserId = SharedPrefsHelper.getValue( "customer_id", "");
        this.type = type;
        // mFriendList must be non-null here; unlike refreshMsg, a null list fails at addAll.
        friendList.clear();
        friendList.addAll(mFriendList);
        notifyDataSetChanged();
    }
    /**
     * 关注和取消关注，刷新列表
     * @param mFriendList
     * @param type
     */
    public void refreshFriend(List<ContactModel> mFriendList, int type) {
        // Same as refreshFriendFans without header handling. Use it after a follow or unfollow,
        // when the list has no header entry to drop.
        UserId = SharedPrefsHelper.getValue( "customer_id", "");
        this.type = type;
        friendList.clear();
        friendList.addAll(mFriendList);
        notifyDataSetChanged();
    }
    /**
     * item和关注的点击事件监听
     */
    public interface onListViewItemClickListener {
        /**
         * The int is an action code, not a mode: 0 row tap, 1 cancel (mode 1) or blacklist removal
         * (mode 5), 2 and 3 follow or unfollow (modes 2 and 4), 5 message row tap, 8 and 9 follow
         * or unfollow in mode 6.
         */
        void onclick(ContactModel model, int type);
    }

    /**item点击事件监听
     * @param listener
     */
    public void setOnMyClickListener(onListViewItemClickListener listener) {
        // A single listener is kept; setting another replaces it, and null makes taps do nothing.
        this.listener = listener;
    }

    /**
     * 长按事件监听
     */
    public interface onListViewItemLongClickListener {
        /**
         * Called only from ordinary user rows in mode 3.
         */
        void onclick(ContactModel model);
    }

    /**
     * 长按点击事件监听
     * @param longlistener
     */
    public void setOnMyLngClickListener(onListViewItemLongClickListener longlistener) {
        // A single long-press listener is kept. Without one, a long press on a user message is
        // still consumed and does nothing.
        this.longlistener = longlistener;
    }
    /**
     * 在List当中取消粉丝列表和新增粉丝列表使用
     */
    public static final int TYPE_TITLE = 1;
    public static final int TYPE_CONTENT = 2;

    /**
     * Labels a header row by position with the same two strings as the mode 2 header branch, but
     * leaves the count alone. updateView calls size() on newFollowerList, so setFollowList must
     * have been called with a non-null list first.
     */
    class TitleHolder {
        public TitleHolder(View inflate) {
            text = (TextView) inflate.findViewById(R.id.text);
        }
        private final TextView text;
        public void updateView(int positon) {
            // With new followers, position 0 is the new-fans header and the rest are all-fans
            // headers. With none, every header reads all-fans.
            if (newFollowerList.size()!=0){
                if (positon == 0){
                    text.setText("新增粉丝");
                }else{
                    text.setText("全部粉丝");
                }
            }else {
                text.setText("全部粉丝");
            }
        }
    }
}
