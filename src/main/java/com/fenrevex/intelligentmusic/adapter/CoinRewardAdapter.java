/*
 * Shows either LevelModel entries or TaskModel entries in one row layout, picked by the isLevel
 * flag. Each refresh method sets isLevel and replaces only its own list, and getCount, getItem and
 * updateView all read the list that isLevel selects. A row shows a name, a description whose
 * reward amount is colored by getTitleDetail, and a state button whose text and style follow the
 * model's status. Taps on the state button go to the listener as getLevelReward for levels and
 * getTaskReward for tasks.
 */
package com.fenrevex.intelligentmusic.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.bean.LevelModel;
import com.fenrevex.intelligentmusic.bean.TaskModel;
import com.fenrevex.intelligentmusic.net.SimpleService;
import com.fenrevex.intelligentmusic.utils.web.OssUtils;

import java.util.ArrayList;
import java.util.List;

public class CoinRewardAdapter extends BaseAdapter {

    private Context context;
    /**
     * Both lists are kept at once; a refresh of one leaves the other holding its last contents.
     */
    List<LevelModel> levelList = new ArrayList<>();
    List<TaskModel> taskList = new ArrayList<>();
    private onListViewItemClickListener listener;
    /**
     * False by default, so the task list is shown until a refresh says otherwise.
     */
    boolean isLevel;
    public CoinRewardAdapter(Context context){
        this.context = context;
    }

    @Override
    public int getCount() {
        // Count, item lookup and updateView must read the same list, which is why each of them
        // branches on isLevel.
        return isLevel ? levelList.size() : taskList.size();
    }

    @Override
    public Object getItem(int position) {
        return isLevel ? levelList.get(position) :taskList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        //优化listview框架，
        if (convertView == null) {
            // Inflated with no parent; the holder in the tag lets recycled rows skip findViewById.
            convertView = View.inflate(context, R.layout.item_coin_reward, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.updateView(position);
        return convertView;
    }

    /**
     * Builds title, then the formatted reward, then a space and R.string.zhi_jin, and colors three
     * ranges: the title, the formatted reward, and the rest. Lengths come from the formatted
     * reward, not the raw one, so the middle span covers exactly the inserted text. Example: title
     * "abc" with a formatted reward "12" gives spans [0,3), [3,5) and [5,end).
     */
    public Spannable getTitleDetail(String title,String reward){
        int title_length = title.length();
        int reward_length = SimpleService.setTextCount(reward).length();
        String content = title+SimpleService.setTextCount(reward)+" "+context.getResources().getString(R.string.zhi_jin);

        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#998c81a6"));
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps each color from spreading to text inserted at its edges;
        // the first and third spans share one color, so only the reward stands out.
        builder.setSpan(colorSpan, 0, title_length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan colorSpan_2 = new ForegroundColorSpan(Color.parseColor("#ccf7cb68"));
        builder.setSpan(colorSpan_2, title_length, title_length+reward_length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan colorSpan_3 = new ForegroundColorSpan(Color.parseColor("#998c81a6"));
        builder.setSpan(colorSpan_3, title_length+reward_length, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return builder;
    }

    /**
     * isLevel is set before notifyDataSetChanged so the redraw reads taskList; levelList is left
     * untouched.
     */
    public void refreshTaskDate(List<TaskModel> list,boolean isLevel){
        this.isLevel = isLevel;
        taskList.clear();
        this.taskList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Same as refreshTaskDate but for levels; taskList is left untouched.
     */
    public void refreshLevelDate(List<LevelModel> list,boolean isLevel){
        this.isLevel = isLevel;
        levelList.clear();
        this.levelList.addAll(list);
        notifyDataSetChanged();
    }

    public void setOnMyClickListener(onListViewItemClickListener listener){
        this.listener = listener;
    }

    class ViewHolder {
        ImageView iv_icon,iv_tast;
        TextView tv_state,tv_content,tv_name;
        public ViewHolder(View convertView){
            tv_state = (TextView) convertView.findViewById(R.id.tv_state);
            tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            iv_tast = (ImageView) convertView.findViewById(R.id.iv_tast);
        }
        /**
         * Each branch sets the visibility of both images, showing iv_icon for levels and iv_tast
         * for tasks, so a reused row never keeps the other kind's image.
         */
        public void updateView(int position){
            if(isLevel){
                final LevelModel model = levelList.get(position);
                iv_icon.setVisibility(View.VISIBLE);
                iv_tast.setVisibility(View.GONE);
                // Looks up a mipmap named level_bottom plus the level number, so level 3 gives
                // level_bottom3; getIdentifier returns 0 when no resource has that name.
                int resID =  context.getResources().getIdentifier("level_bottom" + model.level
                        , "mipmap"
                        , context.getPackageName());
                iv_icon.setImageResource(resID);

                tv_name.setText(model.level_name);
                String content = "";
                // Levels 1 to 4, 5, 6 and 7 to 9 use separate format strings with a growing number
                // of requirement fields; any other level leaves content empty, so tv_content shows
                // only the reward and the suffix.
                switch (model.level){
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        content = context.getResources().getString(R.string.level_1_str,model.require_opus_num+"",SimpleService.setTextCount(model.require_follower_num+""),SimpleService.setTextCount(model.require_opus_play_num+""));
                        break;
                    case 5:
                        content = context.getResources().getString(R.string.level_5_str,model.require_opus_num+"",model.require_original_stage1_opus+"",SimpleService.setTextCount(model.require_follower_num+""),SimpleService.setTextCount(model.require_opus_play_num+""),SimpleService.setTextCount(model.require_opus_like_num+" "));
                        break;
                    case 6:
                        content = context.getResources().getString(R.string.level_6_str,model.require_opus_num+"",model.require_original_stage2_opus+"",SimpleService.setTextCount(model.require_follower_num+""),SimpleService.setTextCount(model.require_opus_play_num+""),SimpleService.setTextCount(model.require_opus_like_num+" "));
                        break;
                    case 7:
                    case 8:
                    case 9:
                        content = context.getResources().getString(R.string.level_7_str,model.require_opus_num+"",model.require_original_stage3_opus+"",SimpleService.setTextCount(model.require_follower_num+""),SimpleService.setTextCount(model.require_opus_play_num+""),SimpleService.setTextCount(model.require_opus_like_num+" "),SimpleService.setTextCount(model.require_copyright_num+""));
                        break;
                }
                // The level's level_up_reward is the amount colored in the middle span.
                tv_content.setText(getTitleDetail(content,model.level_up_reward));
                //0,否；1，去领取并显示立即领取，2，显示领取完成
                if(model.status == 0){
                    tv_state.setText(context.getResources().getString(R.string.no_finish_level));
                    tv_state.setTextColor(context.getResources().getColor(R.color.coin_reward_no_finish));
                    tv_state.setBackgroundResource(R.drawable.reward_state_no_finish);
                } else if(model.status == 2){
                    tv_state.setText(context.getResources().getString(R.string.get_reward));
                    tv_state.setTextColor(context.getResources().getColor(R.color.coin_reward_finish));
                    tv_state.setBackgroundResource(R.drawable.reward_state_finish);
                }else if(model.status == 1){
                    tv_state.setText(context.getResources().getString(R.string.go_to_get_reward));
                    tv_state.setTextColor(context.getResources().getColor(R.color.coin_reward_get_coin));
                    tv_state.setBackgroundResource(R.drawable.reward_state_no_receive);
                }else {
                    // Status values outside 0, 1 and 2 leave the label text empty.
                    tv_state.setText("");
                }

                // The tap reaches getLevelReward only when the model captured at bind time has
                // status 1.
                tv_state.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(model.status == 1){
                            if(listener != null){
                                listener.getLevelReward(model);
                            }
                        }
                    }
                });
            } else {
                final TaskModel model = taskList.get(position);
                iv_icon.setVisibility(View.GONE);
                iv_tast.setVisibility(View.VISIBLE);
                tv_name.setText(model.task_name);
                // Joining each_award to an empty string gives the String that getTitleDetail
                // expects for the reward.
                tv_content.setText(getTitleDetail(model.task_des,"" + model.each_award));
                // Without an icon the default picture is shown; otherwise Glide loads
                // OssUtils.getRealUrl(icon, 1).
                if(TextUtils.isEmpty(model.icon)){
                    iv_tast.setImageResource(R.mipmap.select_phone_defailt);
                }else{
                    Glide.with(context).load(OssUtils.getRealUrl(model.icon, 1)).into(iv_tast);
                }

                //0,否；1，去领取并显示立即领取，2，显示领取完成
                if(model.status == 0){
                    tv_state.setText(context.getResources().getString(R.string.no_finish));
                    tv_state.setTextColor(context.getResources().getColor(R.color.coin_reward_no_finish));
                    tv_state.setBackgroundResource(R.drawable.reward_state_no_finish);
                } else if(model.status == 2){
                    tv_state.setText(context.getResources().getString(R.string.get_reward));
                    tv_state.setTextColor(context.getResources().getColor(R.color.coin_reward_finish));
                    tv_state.setBackgroundResource(R.drawable.reward_state_finish);
                }else if(model.status == 1){
                    tv_state.setText(context.getResources().getString(R.string.go_to_get_reward));
                    tv_state.setTextColor(context.getResources().getColor(R.color.coin_reward_get_coin));
                    tv_state.setBackgroundResource(R.drawable.reward_state_no_receive);
                }else {
                    tv_state.setText("");
                }

                // Unlike level rows, task taps reach getTaskReward whatever the status; the
                // listener receives the model and can read its status.
                tv_state.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener != null) {
                            listener.getTaskReward(model);
                        }
                    }
                });
            }

        }


    }

    /**
     * Callbacks for state button taps, each given the model bound to the tapped row.
     */
    public interface onListViewItemClickListener{
        void getTaskReward(TaskModel model);
        void getLevelReward(LevelModel model);

    }
}
