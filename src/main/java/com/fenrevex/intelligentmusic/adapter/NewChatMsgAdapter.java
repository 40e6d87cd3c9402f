/*
 * Backs a chat ListView. It holds a list of MessageModel rows and maps each row's numeric type
 * string to one of eight layouts, each bound by its own holder class: system note, text, image,
 * voice clip, a transfer (MsgCoinHolder), a red package (MsgRedPackageHolder), MsgZuoPinHolder or
 * video. getView inflates a layout only when no recycled view is passed, keeps the holder as the
 * view's tag, and then calls that holder's updateView. Every holder except the system one first
 * calls setTitleAndAvater, which shows the timestamp, the avatar for the right side and the send
 * state. Clicks go to an optional ChatListenerInterface that may be null. New rows must come in
 * through refreshData, which also makes the list redraw.
 */
package com.fenrevex.intelligentmusic.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.bean.MessageModel;
import com.fenrevex.intelligentmusic.utils.chat.SpanStringUtils;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.string.TimeUtils;
import com.fenrevex.intelligentmusic.utils.web.OssUtils;
import com.fenrevex.intelligentmusic.view.widget.MyProgressBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * One adapter serves one conversation. The other party's avatar key comes from the constructor,
 * and the user's own key is read from SharedPrefsHelper when the adapter is built.
 */
public class NewChatMsgAdapter extends BaseAdapter {
    /**
     * The holders are inner classes that read this list by position through the outer instance.
     * refreshData refills this same object instead of replacing it, so every holder sees the
     * current rows.
     */
    List<MessageModel> list = new ArrayList<>();
    Context mContext;
    /**
     * The pattern is year-month-day hour:minute in the default locale. Only getFormatRecordTime
     * uses it, for the time row above a message.
     */
    SimpleDateFormat simpleDateFormat;
    /**
     * This is 70% of the screen width in pixels. It sets how much voice bubbles can widen per
     * second of audio.
     */
    private int mMaxIItemWidth;
    /**
     * This is 15% of the screen width. It is the base width of every voice bubble, even one of
     * zero seconds.
     */
    private int mMinItemWidth;
    /**
     * The user's own avatar key, read once in the constructor. Empty shows the default avatar
     * drawable; otherwise it is resolved through OssUtils.getRealUrl and loaded with Glide.
     */
    String icon = "";
    /**
     * The other party's avatar key, given to the constructor. Empty shows the same default
     * drawable as for the user.
     */
    String otherIcon="";
    public NewChatMsgAdapter(Context mContext,String otherIcon) {
        this.mContext = mContext;
        // A SimpleDateFormat keeps mutable state. Here it is only used from getView on the UI
        // thread through getFormatRecordTime.
        this.simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        //获取屏幕宽度
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        // The metrics describe the default display at the moment the adapter is built. Both bubble
        // widths are fixed from them and are not recomputed when the screen changes.
        wm.getDefaultDisplay().getMetrics(outMetrics);
        this.otherIcon=otherIcon;
        // Worked example for a 1080-pixel-wide screen: the maximum is (int)(1080 * 0.7) = 756 and
        // the minimum is (int)(1080 * 0.15) = 162.
        mMaxIItemWidth = (int) (outMetrics.widthPixels * 0.7f);
        mMinItemWidth = (int) (outMetrics.widthPixels * 0.15f);
        // The preference is read only here. A stored avatar change shows up only in an adapter
        // created after it.
        this.icon = SharedPrefsHelper.getValue("ICON", "");
    }

    @Override
    public int getViewTypeCount() {
        // This must match the number of distinct values getItemViewType returns, 0 through 7.
        // ListView keeps one recycle pool per type, and a smaller count would break that pooling.
        return 8;
    }


    @Override
    public int getCount() {
        // Uses the size of the internal copy, so the count changes only through refreshData.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids describe slots rather than messages and shift
        // when refreshData reorders the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // With no recycled view, this inflates the layout for the row's type and builds the
        // matching holder. The holder looks up its child views once, and storing it as the tag
        // lets later reuse skip those lookups. The new view is bound right away in each case.
        if (convertView == null) {
            switch (getItemViewType(position)) {
                case 0:
                    convertView = View.inflate(mContext, R.layout.item_msg_system_view, null);
                    MsgSystemHolder msgSystemHolder = new MsgSystemHolder(convertView);
                    convertView.setTag(msgSystemHolder);
                    msgSystemHolder.updateView(position);
                    break;
                case 1:
                    convertView = View.inflate(mContext, R.layout.item_msg_text_view, null);
                    MsgTextHolder msgTextHolder = new MsgTextHolder(convertView);
                    convertView.setTag(msgTextHolder);
                    msgTextHolder.updateView(position);
                    break;
                case 2:
                    convertView = View.inflate(mContext, R.layout.item_msg_image_view, null);
                    MsgImageHolder msgImageHolder = new MsgImageHolder(convertView);
                    convertView.setTag(msgImageHolder);
                    msgImageHolder.updateView(position);
                    break;
                case 3:
                    convertView = View.inflate(mContext, R.layout.item_msg_music_view, null);
                    MsgMusicHolder msgMusicHolder = new MsgMusicHolder(convertView);
                    convertView.setTag(msgMusicHolder);
                    msgMusicHolder.updateView(position);
                    break;
                case 4:
                    convertView = View.inflate(mContext, R.layout.item_msg_coin_view, null);
                    MsgCoinHolder msgCoinHolder = new MsgCoinHolder(convertView);
                    convertView.setTag(msgCoinHolder);
                    msgCoinHolder.updateView(position);
                    break;
                case 5:
                    convertView = View.inflate(mContext, R.layout.item_msg_zuo_pin_view, null);
                    MsgZuoPinHolder msgZuoPinHolder = new MsgZuoPinHolder(convertView);
                    convertView.setTag(msgZuoPinHolder);
                    msgZuoPinHolder.updateView(position);
                    break;
                case 6:
                    convertView = View.inflate(mContext, R.layout.item_msg_red_view, null);
                    MsgRedPackageHolder msgRedHolder = new MsgRedPackageHolder(convertView);
                    convertView.setTag(msgRedHolder);
                    msgRedHolder.updateView(position);
                    break;
                case 7:
                    convertView = View.inflate(mContext, R.layout.item_msg_video_view, null);
                    VideoHolder videoHolder = new VideoHolder(convertView);
                    convertView.setTag(videoHolder);
                    videoHolder.updateView(position);
                    break;
            }

        } else {
            // ListView only passes back a view from the same type pool, so the tag is a holder of
            // the class this case expects and the cast matches.
            switch (getItemViewType(position)) {
                case 0:
                    MsgSystemHolder msgSystemHolder = (MsgSystemHolder) convertView.getTag();
                    msgSystemHolder.updateView(position);
                    break;
                case 1:
                    MsgTextHolder msgTextHolder = (MsgTextHolder) convertView.getTag();
                    msgTextHolder.updateView(position);
                    break;
                case 2:
                    MsgImageHolder msgImageHolder = (MsgImageHolder) convertView.getTag();
                    msgImageHolder.updateView(position);
                    break;
                case 3:
                    MsgMusicHolder msgMusicHolder = (MsgMusicHolder) convertView.getTag();
                    msgMusicHolder.updateView(position);
                    break;
                case 4:
                    MsgCoinHolder msgCoinHolder = (MsgCoinHolder) convertView.getTag();
                    msgCoinHolder.updateView(position);
                    break;
                case 5:
                    MsgZuoPinHolder msgZuoPinHolder = (MsgZuoPinHolder) convertView.getTag();
                    msgZuoPinHolder.updateView(position);
                    break;
                case 6:
                    MsgRedPackageHolder msgRedHolder = (MsgRedPackageHolder) convertView.getTag();
                    msgRedHolder.updateView(position);
                    break;
                case 7:
                    VideoHolder videoHolder = (VideoHolder) convertView.getTag();
                    videoHolder.updateView(position);
                    break;

            }
        }
        // Every value getItemViewType can return has a case in both switches, so convertView is
        // set by the time it is returned.
        return convertView;
    }

    //0 系统消息,1文字消息，2图片消息,3语音消息,4转智币
    @Override
    public int getItemViewType(int position) {
        // Maps type codes to layout indexes. 1→1, 2→2, 3→3 and 7→0, while 200→6 (red package),
        // 201→4 (transfer), 202→5 (MsgZuoPinHolder) and 203→7 (video). Any other code falls back
        // to the system layout 0. The type string must parse as an int, or parseInt throws
        // NumberFormatException while the list draws.
        switch (Integer.parseInt(list.get(position).type)) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 7:
                return 0;
            case 3:
                return 3;
            case 200:
                return 6;
            case 201:
                return 4;
            case 202:
                return 5;
            case 203:
                return 7;
            default:
                return 0;
        }
    }

    public Spannable getTitleDetail(String text) {
        // Colours the text in three parts, split at the first and the last space. For "a b c", k =
        // 1 and two = 3, so "a" is grey, " b" is gold (ARGB with alpha cc) and " c" is grey. With
        // a single space, k equals two and the middle span is empty. Text with no space is grey
        // throughout. Null text throws.
        int k = text.indexOf(" ");
        int end = text.length();
        int two = text.lastIndexOf(" ");
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        // Returning here matters. Without it, indexOf's -1 would reach setSpan as a span boundary
        // and throw.
        if (k < 0) {
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#837b96")), 0, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return style;
        }
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#837b96")), 0, k,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        style.setSpan(new ForegroundColorSpan(Color.parseColor("#ccf7cb68")), k, two,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        style.setSpan(new ForegroundColorSpan(Color.parseColor("#837b96")), two, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return style;
    }

    /**
     * addAll copies the element references into the adapter's own list, so later changes to the
     * caller's list are not seen until the next refresh. A null argument throws.
     * notifyDataSetChanged makes the ListView ask for views again, which rebinds each visible row.
     */
    public void refreshData(List<MessageModel> datas) {
        this.list.clear();
        this.list.addAll(datas);
        this.notifyDataSetChanged();
    }

    /**
     * Binds type 7 and any unknown type code. It has no avatar, send state or click handling, only
     * the coloured text from getTitleDetail.
     */
    class MsgSystemHolder {
        TextView tv_time;
        TextView tv_content;

        public MsgSystemHolder(View convertView) {
            this.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            this.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
        }

        public void updateView(int position) {
            final MessageModel mn = list.get(position);
            // System rows hide the time row on every bind. Other holders leave that choice to
            // setTitleAndAvater.
            tv_time.setVisibility(View.GONE);
            tv_content.setText(getTitleDetail(mn.text));
        }
    }

    /**
     * Holds both the own-side and the other-side bubbles in one layout. updateView shows one
     * bubble and hides the other.
     */
    class MsgTextHolder {
        TextView tv_time;
        TextView tv_other_msg;
        TextView tv_my_msg;
        ImageView iv_other_icon;
        ImageView iv_my_icon;
        ImageView iv_send_state;
        MyProgressBar progress;

        public MsgTextHolder(View convertView) {
            this.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            this.tv_other_msg = (TextView) convertView.findViewById(R.id.tv_other_msg);
            this.tv_my_msg = (TextView) convertView.findViewById(R.id.tv_my_msg);
            this.iv_other_icon = (ImageView) convertView.findViewById(R.id.iv_other_icon);
            this.iv_my_icon = (ImageView) convertView.findViewById(R.id.iv_my_icon);
            this.iv_send_state = (ImageView) convertView.findViewById(R.id.iv_send_state);
            this.progress = convertView.findViewById(R.id.progress);
            // The spinner starts hidden. setTitleAndAvater shows it only for own messages in state
            // 0.
            this.progress.setVisibility(View.GONE);
        }

        public void updateView(int position) {
            final MessageModel mn = list.get(position);
            // Runs first on every bind so a recycled view gets this row's time, avatar side and
            // send indicators before the bubble text is set.
            setTitleAndAvater(tv_time, iv_other_icon, iv_my_icon, position, progress, iv_send_state);
            // Both bubbles are given an explicit visibility on every bind. The recycled view may
            // last have shown a message from the other side.
            if (mn.isMy) {
                tv_my_msg.setVisibility(View.VISIBLE);
                tv_other_msg.setVisibility(View.GONE);
                // SpanStringUtils turns mn.text into a spannable for the given TextView, which is
                // passed so the result can be built for that view.
                tv_my_msg.setText(SpanStringUtils.getEmotionContent(mContext, tv_my_msg, mn.text));
            } else {
                tv_my_msg.setVisibility(View.GONE);
                tv_other_msg.setVisibility(View.VISIBLE);
                tv_other_msg.setText(SpanStringUtils.getEmotionContent(mContext, tv_other_msg, mn.text));
            }
        }
    }

    /**
     * Own images load straight from mn.path. Images from the other party sit inside rl_other_image
     * with a loading spinner over them.
     */
    class MsgImageHolder {
        TextView tv_time;
        ImageView iv_other_icon;
        ImageView iv_my_icon;
        ImageView iv_other_image;
        ImageView iv_my_image;
        ImageView iv_send_state;
        MyProgressBar progress, load_image;
        RelativeLayout rl_other_image;

        public MsgImageHolder(View convertView) {
            this.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            this.iv_other_icon = (ImageView) convertView.findViewById(R.id.iv_other_icon);
            this.iv_other_image = (ImageView) convertView.findViewById(R.id.iv_other_image);
            this.iv_my_icon = (ImageView) convertView.findViewById(R.id.iv_my_icon);
            this.iv_my_image = (ImageView) convertView.findViewById(R.id.iv_my_image);
            this.iv_send_state = (ImageView) convertView.findViewById(R.id.iv_send_state);
            this.progress = convertView.findViewById(R.id.progress);
            this.progress.setVisibility(View.GONE);
            this.load_image = convertView.findViewById(R.id.load_image);
            // The spinner stays hidden until updateView starts a load for an image from the other
            // party.
            load_image.setVisibility(View.GONE);
            rl_other_image = convertView.findViewById(R.id.rl_other_image);
            rl_other_image.setVisibility(View.GONE);
        }

        public void updateView(int position) {
            final MessageModel mn = list.get(position);
            setTitleAndAvater(tv_time, iv_other_icon, iv_my_icon, position, progress, iv_send_state);
            if (mn.isMy) {
                // All three image views get an explicit visibility because the recycled view may
                // have shown the other side's image.
                rl_other_image.setVisibility(View.GONE);
                iv_other_image.setVisibility(View.GONE);
                iv_my_image.setVisibility(View.VISIBLE);
                // Own images show no loading spinner. Glide loads mn.path directly into the view.
                Glide.with(mContext).load(mn.path).into(iv_my_image);
                // A new listener is attached on each bind so it captures this row's mn. A reused
                // view would otherwise open the previous row's picture.
                iv_my_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listenerInterface != null) {
                            listenerInterface.selectPic(mn.path);
                        }
                    }
                });
            } else {
                rl_other_image.setVisibility(View.VISIBLE);
                iv_other_image.setVisibility(View.VISIBLE);
                iv_my_image.setVisibility(View.GONE);
                // The spinner is shown before the request starts and hidden only when Glide
                // reports that the resource is ready.
                if (load_image != null) {
                    load_image.show();
                }
                Glide.with(mContext).load(mn.path).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false leaves the failure to Glide's normal handling of the
                        // target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (load_image != null) {
                            load_image.hide();
                        }
                        // Returning false lets Glide go on to put the drawable into iv_other_image
                        // after the spinner is hidden.
                        return false;
                    }
                }).into(iv_other_image);
                iv_other_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listenerInterface != null) {
                            listenerInterface.selectPic(mn.path);
                        }
                    }
                });
            }
        }
    }

    /**
     * Binds voice-clip rows. Bubble width follows the clip length, a marker flags unheard clips
     * from the other party, and a tap asks the host to play the clip.
     */
    class MsgMusicHolder {
        TextView tv_time;
        ImageView iv_other_icon;
        ImageView iv_my_icon;
        View rl_other_music_bg;
        TextView tv_other_time;
        View rl_my_music_bg;
        TextView tv_my_time;
        ImageView iv_send_state;
        MyProgressBar progress;
        View iv_my_music_icon;
        View iv_other_music_icon;
        ImageView iv_msg_red;

        public MsgMusicHolder(View convertView) {
            this.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            this.iv_other_icon = (ImageView) convertView.findViewById(R.id.iv_other_icon);
            this.iv_my_icon = (ImageView) convertView.findViewById(R.id.iv_my_icon);
            this.rl_other_music_bg = convertView.findViewById(R.id.rl_other_music_bg);
            this.tv_other_time = (TextView) convertView.findViewById(R.id.tv_other_time);
            this.rl_my_music_bg = convertView.findViewById(R.id.rl_my_music_bg);
            this.tv_my_time = (TextView) convertView.findViewById(R.id.tv_my_time);
            this.iv_send_state = (ImageView) convertView.findViewById(R.id.iv_send_state);
            this.progress = convertView.findViewById(R.id.progress);
            this.progress.setVisibility(View.GONE);
            this.iv_my_music_icon = convertView.findViewById(R.id.iv_my_music_icon);
            this.iv_other_music_icon = convertView.findViewById(R.id.iv_other_music_icon);
            this.iv_msg_red = (ImageView) convertView.findViewById(R.id.iv_msg_red);
        }

        public void updateView(int position) {
            final MessageModel mn = list.get(position);
            setTitleAndAvater(tv_time, iv_other_icon, iv_my_icon, position, progress, iv_send_state);
            if (mn.isMy) {
                // Own clips never show the unheard marker.
                iv_msg_red.setVisibility(View.GONE);
                rl_other_music_bg.setVisibility(View.GONE);
                rl_my_music_bg.setVisibility(View.VISIBLE);
                tv_other_time.setVisibility(View.GONE);
                tv_my_time.setVisibility(View.VISIBLE);
                // mn.time is read as milliseconds and divided by integer division into whole
                // seconds. For example, "4500" becomes 4 and shows as 4 followed by a double-quote
                // mark. A non-numeric or null time throws NumberFormatException.
                String time = Integer.parseInt(mn.time) / 1000 + "\"";
                tv_my_time.setText(time);
                ViewGroup.LayoutParams lp = rl_my_music_bg.getLayoutParams();
                // Width is the minimum plus max/60 pixels for each whole second. With 162 and 756,
                // a 10-second clip gets 162 + 12.6 * 10 = 288 pixels and a 60-second clip gets 162
                // + 756 = 918. The LayoutParams object is changed in place before the view is laid
                // out.
                lp.width = (int) (mMinItemWidth + mMaxIItemWidth / 60f * (Integer.parseInt(mn.time) / 1000));
                // playAudio receives the own-side music icon view together with the message. The
                // host decides what to do with both.
                rl_my_music_bg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listenerInterface != null) {
                            listenerInterface.playAudio(iv_my_music_icon,mn);
                        }
                    }
                });
            } else {
                // The marker's visibility comes from mn.isPlay on every bind, so a recycled view
                // never keeps another row's marker.
                iv_msg_red.setVisibility(mn.isPlay?View.GONE:View.VISIBLE);
                rl_other_music_bg.setVisibility(View.VISIBLE);
                rl_my_music_bg.setVisibility(View.GONE);
                tv_other_time.setVisibility(View.VISIBLE);
                tv_my_time.setVisibility(View.GONE);
                String time = Integer.parseInt(mn.time) / 1000 + "\"";
                tv_other_time.setText(time);
                ViewGroup.LayoutParams lp = rl_other_music_bg.getLayoutParams();
                lp.width = (int) (mMinItemWidth + mMaxIItemWidth / 60f * (Integer.parseInt(mn.time) / 1000));
                rl_other_music_bg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The clip is marked heard on the model itself, so the marker stays hidden
                        // when the row is rebound later. The view is hidden at once, without
                        // waiting for a redraw.
                        if(!mn.isPlay){
                            mn.isPlay=true;
                            iv_msg_red.setVisibility(View.GONE);
                        }
                        if (listenerInterface != null) {
                            listenerInterface.playAudio(iv_other_music_icon,mn);
                        }
                    }
                });
            }
        }
    }

    /**
     * Binds type 201. Both sides use the same text colour and the same background image; only the
     * label text differs by side.
     */
    class MsgCoinHolder {
        TextView tv_time;
        ImageView iv_other_icon;
        ImageView iv_my_icon;
        RelativeLayout rl_other_state;
        TextView tv_other_money;
        TextView tv_other_state;
        RelativeLayout rl_my_state;
        TextView tv_my_money;
        TextView tv_my_state;
        ImageView iv_send_state;
        MyProgressBar progress;


        public MsgCoinHolder(View convertView) {
            this.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            this.iv_other_icon = (ImageView) convertView.findViewById(R.id.iv_other_icon);
            this.iv_my_icon = (ImageView) convertView.findViewById(R.id.iv_my_icon);
            this.rl_other_state = (RelativeLayout) convertView.findViewById(R.id.rl_other_state);
            this.tv_other_money = (TextView) convertView.findViewById(R.id.tv_other_money);
            this.tv_other_state = (TextView) convertView.findViewById(R.id.tv_other_state);
            this.rl_my_state = (RelativeLayout) convertView.findViewById(R.id.rl_my_state);
            this.tv_my_money = (TextView) convertView.findViewById(R.id.tv_my_money);
            this.tv_my_state = (TextView) convertView.findViewById(R.id.tv_my_state);
            this.iv_send_state = (ImageView) convertView.findViewById(R.id.iv_send_state);
            this.progress = convertView.findViewById(R.id.progress);
            this.progress.setVisibility(View.GONE);

        }

        public void updateView(int position) {
            final MessageModel mn = list.get(position);
            setTitleAndAvater(tv_time, iv_other_icon, iv_my_icon, position, progress, iv_send_state);
            if (mn.isMy) {
                rl_other_state.setVisibility(View.GONE);
                rl_my_state.setVisibility(View.VISIBLE);
                // The amount line is mn.zing followed by a space and a string resource.
                tv_my_money.setText(mn.zing + " " + mContext.getResources().getString(R.string.zhi_jin));
                // An empty or null mn.text falls back to a resource string. The own side and the
                // other side use different fallback resources.
                tv_my_state.setText(TextUtils.isEmpty(mn.text) ? mContext.getResources().getString(R.string.already_get_money) : mn.text);
                tv_my_money.setTextColor(mContext.getResources().getColor(R.color.chat_red_tip_time_out_color));
                tv_my_state.setTextColor(mContext.getResources().getColor(R.color.chat_red_tip_time_out_color));
                rl_my_state.setBackground(mContext.getResources().getDrawable(R.mipmap.chat_type_coin_clicked_bg));
            } else {
                rl_other_state.setVisibility(View.VISIBLE);
                rl_my_state.setVisibility(View.GONE);
                tv_other_money.setText(mn.zing + " " + mContext.getResources().getString(R.string.zhi_jin));
                tv_other_state.setText(TextUtils.isEmpty(mn.text) ? mContext.getResources().getString(R.string.trans_to_you) : mn.text);
                tv_other_money.setTextColor(mContext.getResources().getColor(R.color.chat_red_tip_time_out_color));
                tv_other_state.setTextColor(mContext.getResources().getColor(R.color.chat_red_tip_time_out_color));
                rl_other_state.setBackground(mContext.getResources().getDrawable(R.mipmap.chat_type_coin_clicked_bg));
            }

        }
    }

    /**
     * The long is boxed to a Long, which DateFormat.format accepts as milliseconds since the
     * epoch. The result is shown in the default time zone.
     */
    public String getFormatRecordTime(long time) {
        return simpleDateFormat.format(time);
    }

    /**
     * Binds type 200. It shows the message text, mn.zing, and a state label and background chosen
     * by mn.moneyType.
     */
    class MsgRedPackageHolder {
        TextView tv_time;
        ImageView iv_other_icon;
        ImageView iv_my_icon;
        RelativeLayout rl_other_state;
        TextView tv_money;
        TextView tv_money_msg;
        TextView tv_other_state;
        RelativeLayout rl_my_state;
        TextView tv_my_money;
        TextView tv_my_money_msg;
        TextView tv_my_state;
        ImageView iv_send_state;
        MyProgressBar progress;
        View myBackground;
        View background;


        /**
         * The two container views get separate fields because each side sets its own background.
         */
        public MsgRedPackageHolder(View convertView) {
            this.iv_send_state = (ImageView) convertView.findViewById(R.id.iv_send_state);
            this.progress = convertView.findViewById(R.id.progress);
            this.progress.setVisibility(View.GONE);
            this.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            this.iv_other_icon = (ImageView) convertView.findViewById(R.id.iv_other_icon);
            this.iv_my_icon = (ImageView) convertView.findViewById(R.id.iv_my_icon);
            this.rl_my_state = (RelativeLayout) convertView.findViewById(R.id.rl_my_state);
            this.tv_my_money_msg = (TextView) convertView.findViewById(R.id.tv_my_money_msg);
            this.tv_my_money = (TextView) convertView.findViewById(R.id.tv_my_money);
            this.tv_my_state = (TextView) convertView.findViewById(R.id.tv_my_state);
            this.rl_other_state = (RelativeLayout) convertView.findViewById(R.id.rl_other_state);
            this.tv_money_msg = (TextView) convertView.findViewById(R.id.tv_money_msg);
            this.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            this.tv_other_state = (TextView) convertView.findViewById(R.id.tv_other_state);
            this.myBackground = convertView.findViewById(R.id.chat_msg_type_red_my_container);
            this.background = convertView.findViewById(R.id.chat_msg_type_red_container);
        }

        public void updateView(int position) {
            final MessageModel mn = list.get(position);
            setTitleAndAvater(tv_time, iv_other_icon, iv_my_icon, position, progress, iv_send_state);
            if (mn.isMy) {
                rl_my_state.setVisibility(View.VISIBLE);
                rl_other_state.setVisibility(View.GONE);
                tv_my_money_msg.setText(mn.text);
                tv_my_money.setText(mn.zing);
                // Values 0, 1 and 2 each pick a matching string and drawable. Any other value sets
                // neither, so the label and background stay as this view last showed them.
                if (mn.moneyType == 0) {
                    tv_my_state.setText(mContext.getResources().getString(R.string.wait_get_money));
                    myBackground.setBackgroundResource(R.drawable.wait_get_money);
                } else if (mn.moneyType == 1) {
                    tv_my_state.setText(mContext.getResources().getString(R.string.already_get_money));
                    myBackground.setBackgroundResource(R.drawable.already_get_money);
                } else if (mn.moneyType == 2) {
                    tv_my_state.setText(mContext.getResources().getString(R.string.money_time_out));
                    myBackground.setBackgroundResource(R.drawable.money_time_out);
                }
                myBackground.setSelected(true);
            } else {
                rl_my_state.setVisibility(View.GONE);
                rl_other_state.setVisibility(View.VISIBLE);
                tv_money.setText(mn.zing);
                tv_money_msg.setText(mn.text);
                // This is the same three-way choice as the own side, applied to the other side's
                // label and container.
                if (mn.moneyType == 0) {
                    tv_other_state.setText(mContext.getResources().getString(R.string.wait_get_money));
                    background.setBackgroundResource(R.drawable.wait_get_money);
                } else if (mn.moneyType == 1) {
                    tv_other_state.setText(mContext.getResources().getString(R.string.already_get_money));
                    background.setBackgroundResource(R.drawable.already_get_money);
                } else if (mn.moneyType == 2) {
                    tv_other_state.setText(mContext.getResources().getString(R.string.money_time_out));
                    background.setBackgroundResource(R.drawable.money_time_out);
                }
                background.setSelected(false);
            }


        }
    }

    /**
     * Binds type 202. It shows a cover image, mn.opus_name, and mn.name with a formatted duration.
     * A tap on either side's panel calls LookOpus with the row.
     */
    class MsgZuoPinHolder {
        TextView tv_time;
        ImageView iv_other_icon;
        ImageView iv_my_icon;
        RelativeLayout rl_other_state;
        ImageView iv_other_pic;
        TextView tv_other_name;
        TextView tv_other_detail;
        RelativeLayout rl_my_state;
        ImageView iv_my_pic;
        TextView tv_my_name;
        TextView tv_my_detail;
        ImageView iv_send_state;
        MyProgressBar progress;


        public MsgZuoPinHolder(View convertView) {
            this.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            this.iv_other_icon = (ImageView) convertView.findViewById(R.id.iv_other_icon);
            this.iv_my_icon = (ImageView) convertView.findViewById(R.id.iv_my_icon);
            this.rl_other_state = (RelativeLayout) convertView.findViewById(R.id.rl_other_state);
            this.iv_other_pic = (ImageView) convertView.findViewById(R.id.iv_other_pic);
            this.tv_other_name = (TextView) convertView.findViewById(R.id.tv_other_name);
            this.tv_other_detail = (TextView) convertView.findViewById(R.id.tv_other_detail);
            this.rl_my_state = (RelativeLayout) convertView.findViewById(R.id.rl_my_state);
            this.iv_my_pic = (ImageView) convertView.findViewById(R.id.iv_my_pic);
            this.tv_my_name = (TextView) convertView.findViewById(R.id.tv_my_name);
            this.tv_my_detail = (TextView) convertView.findViewById(R.id.tv_my_detail);
            this.iv_send_state = (ImageView) convertView.findViewById(R.id.iv_send_state);
            this.progress = convertView.findViewById(R.id.progress);
            this.progress.setVisibility(View.GONE);

        }

        public void updateView(int position) {
            final MessageModel mn = list.get(position);
            setTitleAndAvater(tv_time, iv_other_icon, iv_my_icon, position, progress, iv_send_state);
            if (mn.isMy) {
                rl_other_state.setVisibility(View.GONE);
                rl_my_state.setVisibility(View.VISIBLE);
                // The listener is attached on each bind so it captures this row's model rather
                // than one from a view's earlier use.
                rl_my_state.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listenerInterface != null) {
                            listenerInterface.LookOpus(mn);
                        }
                    }
                });
                // An empty or null cover shows the bundled default image. Otherwise the key is
                // resolved with OssUtils.getRealUrl using 2, while avatars and video covers pass
                // 1.
                if (TextUtils.isEmpty(mn.cover)) {
                    iv_my_pic.setImageResource(R.mipmap.select_phone_defailt);
                } else {
                    Glide.with(mContext).load(OssUtils.getRealUrl(mn.cover,2)).into(iv_my_pic);
                }
                tv_my_name.setText(mn.opus_name);
                String tip = "";
                if (!TextUtils.isEmpty(mn.time)) {
                    // mn.time is multiplied by 1000 here, so it is treated as seconds, unlike the
                    // voice holder, which divides it. For example, "90" becomes 90000 before
                    // TimeUtils formats it. An empty time leaves the duration blank.
                    tip = TimeUtils.getSheetMusicTime(Integer.parseInt(mn.time) * 1000);
                }
                // With an empty duration, the line is mn.name followed by the spaces alone.
                tv_my_detail.setText(mn.name + "   " + tip);
            } else {
                rl_other_state.setVisibility(View.VISIBLE);
                rl_my_state.setVisibility(View.GONE);
                if (TextUtils.isEmpty(mn.cover)) {
                    iv_other_pic.setImageResource(R.mipmap.select_phone_defailt);
                } else {
                    Glide.with(mContext).load(OssUtils.getRealUrl(mn.cover,2)).into(iv_other_pic);
                }
                // The other side builds the same name and duration line, then attaches its own
                // LookOpus listener.
                tv_other_name.setText(mn.opus_name);
                String tip = "";
                if (!TextUtils.isEmpty(mn.time)) {
                    tip = TimeUtils.getSheetMusicTime(Integer.parseInt(mn.time) * 1000);
                }
                tv_other_detail.setText(mn.name + "  " + tip);
                rl_other_state.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listenerInterface != null) {
                            listenerInterface.LookOpus(mn);
                        }
                    }
                });
            }
        }
    }


    /**
     * Binds type 203. It shows a cover, and for the other party only, a title line and duration. A
     * tap on the panel calls LookVideo.
     */
    class VideoHolder {
        TextView tv_time;
        ImageView iv_other_icon;
        RelativeLayout rl_other_state;
        ImageView iv_opus_icon_other;
        TextView tv_content_other;
        TextView tv_time_other;
        ImageView iv_my_icon;
        RelativeLayout rl_my_state;
        ImageView iv_opus_icon_my;
        TextView tv_content_my;
        TextView tv_time_my;
        ImageView iv_send_state;
        MyProgressBar progress;


        public VideoHolder(View convertView) {
            this.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            this.iv_other_icon = (ImageView) convertView.findViewById(R.id.iv_other_icon);
            this.rl_other_state = (RelativeLayout) convertView.findViewById(R.id.rl_other_state);
            this.iv_opus_icon_other = (ImageView) convertView.findViewById(R.id.iv_opus_icon_other);
            this.tv_content_other = (TextView) convertView.findViewById(R.id.tv_content_other);
            this.tv_time_other = (TextView) convertView.findViewById(R.id.tv_time_other);
            this.iv_my_icon = (ImageView) convertView.findViewById(R.id.iv_my_icon);
            this.rl_my_state = (RelativeLayout) convertView.findViewById(R.id.rl_my_state);
            this.iv_opus_icon_my = (ImageView) convertView.findViewById(R.id.iv_opus_icon_my);
            this.tv_content_my = (TextView) convertView.findViewById(R.id.tv_content_my);
            this.tv_time_my = (TextView) convertView.findViewById(R.id.tv_time_my);
            this.iv_send_state = (ImageView) convertView.findViewById(R.id.iv_send_state);
            this.progress = convertView.findViewById(R.id.progress);
            this.progress.setVisibility(View.GONE);

        }

        public void updateView(int position) {
            final MessageModel mn = list.get(position);
            setTitleAndAvater(tv_time, iv_other_icon, iv_my_icon, position, progress, iv_send_state);
            // The duration is computed before the branch but used only on the other side. mn.time
            // is read as seconds, the same as in MsgZuoPinHolder.
            String myTime = "";
            if (!TextUtils.isEmpty(mn.time)) {
                myTime = TimeUtils.getSheetMusicTime(Integer.parseInt(mn.time) * 1000);
            }
            if (mn.isMy) {
                rl_my_state.setVisibility(View.VISIBLE);
                rl_other_state.setVisibility(View.GONE);
                if (TextUtils.isEmpty(mn.cover)) {
                    iv_opus_icon_my.setImageResource(R.mipmap.select_phone_defailt);
                } else {
                    // A cover that already starts with "http" is loaded as given. Any other key is
                    // resolved through OssUtils.getRealUrl with 1 and shows the default image
                    // while it loads.
                    if (mn.cover.startsWith("http")) {
                        Glide.with(mContext).load(mn.cover).into(iv_opus_icon_my);
                    } else {
                        Glide.with(mContext)
                                .load(OssUtils.getRealUrl(mn.cover, 1))
                                .placeholder(R.mipmap.select_phone_defailt)
                                .into(iv_opus_icon_my);
                    }
                }
                // Own video rows never show a title or duration, whatever the model holds.
                tv_time_my.setVisibility(View.GONE);
                tv_content_my.setVisibility(View.GONE);
                rl_my_state.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listenerInterface != null) {
                            listenerInterface.LookVideo(mn);
                        }
                    }
                });
            } else {
                rl_my_state.setVisibility(View.GONE);
                rl_other_state.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(mn.cover)) {
                    iv_opus_icon_other.setImageResource(R.mipmap.select_phone_defailt);
                } else {
                    if (mn.cover.startsWith("http")) {
                        Glide.with(mContext).load(mn.cover).into(iv_opus_icon_other);
                    } else {
                        Glide.with(mContext)
                                .load(OssUtils.getRealUrl(mn.cover, 1))
                                .placeholder(R.mipmap.select_phone_defailt)
                                .into(iv_opus_icon_other);
                    }
                }
                // The title line and duration appear only when opus_name is non-empty. For
                // example, opus_name "A" and name "B" give "A-B". With an empty opus_name, both
                // views are hidden so a recycled view shows no stale text.
                if(TextUtils.isEmpty(mn.opus_name)){
                    tv_time_other.setVisibility(View.GONE);
                    tv_content_other.setVisibility(View.GONE);
                }else {
                    tv_time_other.setVisibility(View.VISIBLE);
                    tv_content_other.setVisibility(View.VISIBLE);
                    tv_time_other.setText(myTime);
                    tv_content_other.setText(mn.opus_name+"-"+mn.name);
                }

                rl_other_state.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listenerInterface != null) {
                            listenerInterface.LookVideo(mn);
                        }
                    }
                });
            }
        }
    }


    /**
     * The host implements these callbacks. Every call site checks listenerInterface for null
     * first, so clicks do nothing until a listener is set.
     */
    public interface ChatListenerInterface {
        /**
         * Fired when the other party's avatar is tapped. The own avatar gets no click handler
         * here.
         */
        void lookFriend();

        /**
         * Fired from the send-state icon on own rows. setTitleAndAvater shows that icon only in
         * state 2.
         */
        void resendMsg(MessageModel mn);
        //播放语音
        void playAudio(View iv_music,MessageModel mm);
        //放大图片
        void selectPic(String url);
        /**
         * Fired from either panel of a MsgZuoPinHolder row, with that row's model.
         */
        void LookOpus(MessageModel mn);
        /**
         * Fired from either panel of a VideoHolder row, with that row's model.
         */
        void LookVideo(MessageModel mm);
    }
//设置时间和头像
    public void setTitleAndAvater(TextView tv_time, ImageView iv_other_icon, ImageView iv_my_icon, final int position,final MyProgressBar progress,ImageView iv_send_state) {
        // The first row always shows its time, because there is no earlier row to compare it with.
        if (position == 0) {
            tv_time.setVisibility(View.VISIBLE);
            tv_time.setText(getFormatRecordTime(list.get(position).msgTime));
        } else {
            // Later rows show the time only when more than 120000 ms have passed since the
            // previous row's msgTime. For example, 120000 exactly stays hidden and 120001 shows. A
            // negative gap, where this row is earlier than the one above, also hides it.
            long dValue = list.get(position).msgTime - list.get(position - 1).msgTime;
            if (dValue > 120000) {
                tv_time.setVisibility(View.VISIBLE);
                tv_time.setText(getFormatRecordTime(list.get(position).msgTime));
            } else {
                tv_time.setVisibility(View.GONE);
            }
        }
        // Only states 0, 1 and 2 change the spinner and retry icon. The retry icon becomes visible
        // only for 2, and the spinner is shown only for 0.
        if (list.get(position).isMy) {
            if(list.get(position).state==0){
                //发送中
                if(progress!=null){
                    progress.show();
                }
                iv_send_state.setVisibility(View.GONE);

            }else  if(list.get(position).state==1){
                //发送成功
                if(progress!=null){
                    progress.hide();
                }
                iv_send_state.setVisibility(View.GONE);
            }else  if (list.get(position).state==2){
                //未发送成功
                if(progress!=null){
                    progress.hide();
                }
                iv_send_state.setVisibility(View.VISIBLE);
            }
            // Own rows show the user's avatar on their side and hide the other party's avatar
            // slot, since the layout has both.
            iv_my_icon.setVisibility(View.VISIBLE);
            iv_other_icon.setVisibility(View.GONE);
            if (TextUtils.isEmpty(icon)) {
                iv_my_icon.setImageResource(R.mipmap.person_default_icon);
            } else {
                Glide.with(mContext).load(OssUtils.getRealUrl(icon,1)).into(iv_my_icon);
            }
            // The listener is set on every own row even though the icon is visible only in state
            // 2. It looks up the row by position when tapped rather than capturing the model at
            // bind time.
            iv_send_state.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listenerInterface != null) {
                        listenerInterface.resendMsg(list.get(position));
                    }
                }
            });
        } else {
            // For the other party's rows, the spinner and retry icon are hidden without checking
            // state. Send state applies only to own messages.
            progress.setVisibility(View.GONE);
            iv_send_state.setVisibility(View.GONE);
            iv_other_icon.setVisibility(View.VISIBLE);
            iv_my_icon.setVisibility(View.GONE);
            // An empty otherIcon shows the default avatar. Otherwise the key is resolved with
            // OssUtils.getRealUrl using 1 and loaded by Glide.
            if (TextUtils.isEmpty(otherIcon)) {
                iv_other_icon.setImageResource(R.mipmap.person_default_icon);
            } else {
                Glide.with(mContext).load(OssUtils.getRealUrl(otherIcon,1)).into(iv_other_icon);
            }
            iv_other_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listenerInterface != null) {
                        listenerInterface.lookFriend();
                    }
                }
            });
        }
    }


    /**
     * This is public and may be null. Holders read it when a click happens, not when a row is
     * bound.
     */
    public ChatListenerInterface listenerInterface;

    /**
     * Because clicks read the field when they happen, a listener set after rows are bound still
     * receives their clicks without a refresh.
     */
    public void setListenerInterface(ChatListenerInterface listenerInterface) {
        this.listenerInterface = listenerInterface;
    }
}
