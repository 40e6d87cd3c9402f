/*
 * Renders a chat conversation in a RecyclerView from a list of MessageModel rows, picking one of
 * seven row layouts from each model's type string. onCreateViewHolder builds a holder per type,
 * and onBindViewHolder hands the position to that holder's updateView. Every holder except the
 * system one first calls setTitleAndAvater for the time header, the avatar and the send state,
 * then fills either the "my" or the "other" half of its layout according to model.isMy. Clicks go
 * out through ChatListenerInterface and do nothing further while no listener is set. refreshData
 * replaces the rows and redraws them all.
 */
package com.fenrevex.intelligentmusic.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import android.graphics.drawable.Drawable;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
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

public class ChatMsgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows in display order, owned by the adapter. refreshData replaces its contents, and holders
     * read it by adapter position both when binding and when a click fires.
     */
    List<MessageModel> list = new ArrayList<>();
    Context mContext;
    /**
     * Formats message times for the header row as "yyyy-MM-dd HH:mm". It is built once in the
     * constructor and shared by every bind.
     */
    SimpleDateFormat simpleDateFormat;
    /**
     * Pixel bounds for voice bubble widths, set once in the constructor to 70% and 15% of the
     * screen width. On a 1080 px wide screen they are 756 and 162.
     */
    private int mMaxIItemWidth;
    private int mMinItemWidth;
    /**
     * Avatar path of the current user, read once from SharedPrefsHelper under "ICON" when the
     * adapter is built. A later change is not picked up by this adapter, and an empty value draws
     * the default avatar.
     */
    String icon = "";
    /**
     * Avatar path of the other party, as given to the constructor. Empty likewise draws the
     * default avatar.
     */
    String otherIcon = "";
    /**
     * The context must be able to supply the window service. The screen width and the saved avatar
     * are both read here, so they stay fixed for the adapter's lifetime.
     */
    public ChatMsgAdapter(Context mContext, String otherIcon) {
        this.mContext = mContext;
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // The width comes from the default display's metrics, so bubble bounds follow the screen
        // and not the RecyclerView's own width.
        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        this.otherIcon = otherIcon;
        // The int cast truncates. 1080 * 0.7 gives 756, and 1081 * 0.7 = 756.7 also becomes 756.
        mMaxIItemWidth = (int) (outMetrics.widthPixels * 0.7f);
        mMinItemWidth = (int) (outMetrics.widthPixels * 0.15f);
        icon = SharedPrefsHelper.getValue("ICON","");
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type string must parse as an integer, or a NumberFormatException is thrown. Only 1,
        // 2, 3, 7, 200, 201 and 202 get a holder in onCreateViewHolder, and any other value gets
        // an empty row.
        return Integer.parseInt(list.get(position).type);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch goes by holder class, not by view type. Each updateView fetches
        // list.get(position) itself, so the list must already hold the row when binding happens.
        if (holder instanceof MsgTextHolder) {
            ((MsgTextHolder) holder).updateView(position);
        } else if (holder instanceof MsgImageHolder) {
            ((MsgImageHolder) holder).updateView(position);
        } else if (holder instanceof MsgMusicHolder) {
            ((MsgMusicHolder) holder).updateView(position);
        } else if (holder instanceof MsgCoinHolder) {
            ((MsgCoinHolder) holder).updateView(position);
        } else if (holder instanceof MsgZuoPinHolder) {
            ((MsgZuoPinHolder) holder).updateView(position);
        } else if (holder instanceof MsgRedPackageHolder) {
            ((MsgRedPackageHolder) holder).updateView(position);
        } else if (holder instanceof MsgSystemHolder) {
            ((MsgSystemHolder) holder).updateView(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Each type inflates its own layout with attachToRoot false, because the RecyclerView
        // attaches the row itself. The mapping is 1 text, 2 image, 3 music, 201 coin, 202
        // item_msg_zuo_pin_view, 200 red and 7 system.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_text_view, parent, false);
            holder = new MsgTextHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_image_view, parent, false);
            holder = new MsgImageHolder(view);
        } else if (viewType == 3) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_music_view, parent, false);
            holder = new MsgMusicHolder(view);
        } else if (viewType == 201) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_coin_view, parent, false);
            holder = new MsgCoinHolder(view);
        } else if (viewType == 202) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_zuo_pin_view, parent, false);
            holder = new MsgZuoPinHolder(view);
        } else if (viewType == 200) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_red_view, parent, false);
            holder = new MsgRedPackageHolder(view);
        } else if (viewType == 7) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_system_view, parent, false);
            holder = new MsgSystemHolder(view);
        }

        // Any view type not listed above gets an empty row, which is left unbound.
        if (holder == null) {
            // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract. The
            // bare View has no children for any holder to fill.
            holder = new RecyclerView.ViewHolder(new View(parent.getContext())) {
            };
        }
        return holder;
    }

    /**
     * @param userLimit 系统消息 文字详情
     */
    public Spannable getTitleDetail(String userLimit) {
        // Text with no space is colored #837b96 throughout. Otherwise the span runs from the
        // first space to the last space and is
        // colored #ccf7cb68, and both ends are colored #837b96. For "A B C" that gives "A" in
        // grey, " B" in the accent color and " C" in grey. With a single space, the middle span is
        // empty.
        int blackStart = userLimit.indexOf(" ");
        // A null userLimit has already thrown a NullPointerException at indexOf, so system rows
        // need non-null text.
        int lastEnd = userLimit.length();
        int orangeEnd = userLimit.lastIndexOf(" ");
        Spannable span = new SpannableStringBuilder(userLimit);
        if (blackStart < 0) {
            span.setSpan(new ForegroundColorSpan(Color.parseColor("#837b96")), 0, lastEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return span;
        }
        // The three spans sit side by side and together cover the whole text.
        // SPAN_EXCLUSIVE_EXCLUSIVE stops a span from growing over text inserted at its edges,
        // which matters only if the returned Spannable is edited later.
        span.setSpan(new ForegroundColorSpan(Color.parseColor("#837b96")), 0, blackStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Color.parseColor reads the eight-digit form as #AARRGGBB, so this accent color is drawn
        // with partial alpha.
        span.setSpan(new ForegroundColorSpan(Color.parseColor("#ccf7cb68")), blackStart, orangeEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(Color.parseColor("#837b96")), orangeEnd, lastEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * Copies the given rows into the adapter's own list, so later edits to the caller's list are
     * not seen until the next call. A null argument throws at addAll after the old rows are
     * already cleared. notifyDataSetChanged rebinds every visible row without item animations.
     */
    public void refreshData(List<MessageModel> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * The long is boxed and passed to DateFormat.format, which treats it as milliseconds since the
     * epoch and renders it in the device's default time zone.
     */
    public String getFormatRecordTime(long time) {
        return simpleDateFormat.format(time);
    }

    /**
     * Called at the start of every updateView except MsgSystemHolder's. It sets visibility on both
     * avatars on each call, because a recycled holder may move between the user's rows and the
     * other party's rows.
     */
    public void setTitleAndAvater(TextView tv_time, ImageView iv_other_icon, ImageView iv_my_icon, int position, MyProgressBar progress, ImageView iv_send_state) {
        // The first row always shows its time. Later rows show it only when more than 120000 ms
        // passed since the row above. A previous msgTime of 1000000 and this one of 1121000 differ
        // by 121000, so the header shows; a gap of exactly 120000, or a negative gap, hides it.
        if (position == 0) {
            tv_time.setVisibility(View.VISIBLE);
            tv_time.setText(getFormatRecordTime(list.get(position).msgTime));
        } else if (list.get(position).msgTime - list.get(position - 1).msgTime > 2 * 60 * 1000) {
            tv_time.setVisibility(View.VISIBLE);
            tv_time.setText(getFormatRecordTime(list.get(position).msgTime));
        } else {
            tv_time.setVisibility(View.GONE);
        }
        if (list.get(position).isMy) {
            // State 0 shows the spinner. State 1 hides the spinner and the resend icon. State 2
            // hides the spinner and shows iv_send_state, which resends on click. Any other state
            // changes neither view, so both keep what an earlier bind of this holder left.
            if (list.get(position).state == 0) {
                if (progress != null) {
                    progress.show();
                }
                iv_send_state.setVisibility(View.GONE);
            } else if (list.get(position).state == 1) {
                if (progress != null) {
                    progress.hide();
                }
                iv_send_state.setVisibility(View.GONE);
            } else if (list.get(position).state == 2) {
                if (progress != null) {
                    progress.hide();
                }
                iv_send_state.setVisibility(View.VISIBLE);
            }
            iv_my_icon.setVisibility(View.VISIBLE);
            iv_other_icon.setVisibility(View.GONE);
            if (TextUtils.isEmpty(icon)) {
                iv_my_icon.setImageResource(R.mipmap.person_default_icon);
            } else {
                // A non-empty path is turned into a URL by OssUtils.getRealUrl and loaded
                // asynchronously by Glide. Calling into() on the same ImageView cancels that
                // view's earlier Glide request.
                Glide.with(mContext).load(OssUtils.getRealUrl(icon, 1)).into(iv_my_icon);
            }
            // The handler calls list.get(position) when clicked, using the position captured at
            // bind time. Each bind replaces the listener, so after refreshData's full rebind it
            // reads the row now at that position.
            iv_send_state.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listenerInterface != null) {
                        listenerInterface.resendMsg(list.get(position));
                    }
                }
            });
        } else {
            // The other party's rows hide the spinner and the resend icon outright, because a
            // recycled holder may last have shown one of the user's own messages.
            progress.setVisibility(View.GONE);
            iv_send_state.setVisibility(View.GONE);
            iv_other_icon.setVisibility(View.VISIBLE);
            iv_my_icon.setVisibility(View.GONE);
            if (TextUtils.isEmpty(otherIcon)) {
                iv_other_icon.setImageResource(R.mipmap.person_default_icon);
            } else {
                Glide.with(mContext).load(OssUtils.getRealUrl(otherIcon, 1)).into(iv_other_icon);
            }
            // Tapping the other party's avatar calls lookFriend with no arguments. The user's own
            // avatar gets no click listener here.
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
     * Text row holding both bubbles. updateView shows exactly one of them, chosen by isMy.
     */
    class MsgTextHolder extends RecyclerView.ViewHolder {
        TextView tv_time;
        TextView tv_other_msg;
        TextView tv_my_msg;
        ImageView iv_other_icon, iv_my_icon,iv_send_state;
        MyProgressBar progress;

        public MsgTextHolder(View itemView) {
            super(itemView);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_other_msg = (TextView) itemView.findViewById(R.id.tv_other_msg);
            tv_my_msg = (TextView) itemView.findViewById(R.id.tv_my_msg);
            iv_other_icon = (ImageView) itemView.findViewById(R.id.iv_other_icon);
            iv_my_icon = (ImageView) itemView.findViewById(R.id.iv_my_icon);
            iv_send_state = (ImageView)itemView.findViewById(R.id.iv_send_state);
            progress = (MyProgressBar) itemView.findViewById(R.id.progress);
            // The spinner starts hidden. setTitleAndAvater shows it only for the user's own
            // messages in state 0.
            progress.setVisibility(View.GONE);
        }

        public void updateView(int position) {
            MessageModel model = list.get(position);
            setTitleAndAvater(tv_time, iv_other_icon, iv_my_icon, position, progress,iv_send_state);
            if (model.isMy) {
                tv_my_msg.setVisibility(View.VISIBLE);
                tv_other_msg.setVisibility(View.GONE);
                // The message text is passed through SpanStringUtils.getEmotionContent, which also
                // receives the target TextView, and the result is what gets displayed.
                tv_my_msg.setText(SpanStringUtils.getEmotionContent(mContext, tv_my_msg, model.text));
            } else {
                tv_my_msg.setVisibility(View.GONE);
                tv_other_msg.setVisibility(View.VISIBLE);
                tv_other_msg.setText(SpanStringUtils.getEmotionContent(mContext, tv_other_msg, model.text));
            }
        }
    }

    /**
     * Image row. The other party's image sits inside rl_other_image, which has its own load_image
     * spinner.
     */
    class MsgImageHolder extends RecyclerView.ViewHolder {
        TextView tv_time;
        ImageView iv_other_icon, iv_other_image, iv_my_icon, iv_my_image, iv_send_state;
        MyProgressBar progress,load_image;
        RelativeLayout rl_other_image;
        public MsgImageHolder(View itemView) {
            super(itemView);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            iv_other_icon = (ImageView) itemView.findViewById(R.id.iv_other_icon);
            iv_other_image = (ImageView) itemView.findViewById(R.id.iv_other_image);
            iv_my_icon = (ImageView) itemView.findViewById(R.id.iv_my_icon);
            iv_my_image = (ImageView) itemView.findViewById(R.id.iv_my_image);
            iv_send_state = (ImageView) itemView.findViewById(R.id.iv_send_state);
            progress = (MyProgressBar) itemView.findViewById(R.id.progress);
            progress.setVisibility(View.GONE);
            load_image = (MyProgressBar) itemView.findViewById(R.id.load_image);
            load_image.setVisibility(View.GONE);
            rl_other_image = (RelativeLayout) itemView.findViewById(R.id.rl_other_image);
            rl_other_image.setVisibility(View.GONE);
        }

        public void updateView(int position) {
            MessageModel model = list.get(position);
            setTitleAndAvater(tv_time, iv_other_icon, iv_my_icon, position, progress,iv_send_state);
            if (model.isMy) {
                rl_other_image.setVisibility(View.GONE);
                iv_other_image.setVisibility(View.GONE);
                iv_my_image.setVisibility(View.VISIBLE);
                // The user's own images load straight from model.path without OssUtils conversion,
                // unlike avatars and covers. A tap passes that same raw path to selectPic.
                Glide.with(mContext).load(model.path).into(iv_my_image);
                iv_my_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listenerInterface != null) {
                            listenerInterface.selectPic(model.path);
                        }
                    }
                });
            } else {
                rl_other_image.setVisibility(View.VISIBLE);
                iv_other_image.setVisibility(View.VISIBLE);
                iv_my_image.setVisibility(View.GONE);
                // load_image is shown before the load starts. Only onResourceReady below hides it
                // again.
                if (null != load_image){
                    load_image.show();
                }
                // The DrawableImageViewTarget subclass provides the hook for hiding the spinner.
                // super.onResourceReady must still run, since it is what puts the drawable into
                // iv_other_image.
                Glide.with(mContext).load(model.path).into(new DrawableImageViewTarget(iv_other_image) {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> animation) {
                        super.onResourceReady(resource, animation);
                        if (null != load_image)
                            load_image.hide();
                    }
                });
                // Tapping the other party's image sends its raw model.path to selectPic, the same
                // as for the user's own images.
                iv_other_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listenerInterface != null) {
                            listenerInterface.selectPic(model.path);
                        }
                    }
                });
            }
        }
    }

    /**
     * Voice row. Bubble width scales with clip length, and an unplayed marker shows on the other
     * party's clips.
     */
    class MsgMusicHolder extends RecyclerView.ViewHolder {
        TextView tv_time, tv_other_time, tv_my_time;
        ImageView iv_other_icon, iv_my_icon, iv_send_state;
        ImageView  iv_msg_red;
        MyProgressBar progress;
        View rl_other_music_bg,rl_my_music_bg,iv_my_music_icon,iv_other_music_icon;

        public MsgMusicHolder(View itemView) {
            super(itemView);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            iv_other_icon = (ImageView) itemView.findViewById(R.id.iv_other_icon);
            iv_my_icon = (ImageView) itemView.findViewById(R.id.iv_my_icon);
            rl_other_music_bg = itemView.findViewById(R.id.rl_other_music_bg);
            tv_other_time = (TextView) itemView.findViewById(R.id.tv_other_time);
            rl_my_music_bg = itemView.findViewById(R.id.rl_my_music_bg);
            tv_my_time = (TextView) itemView.findViewById(R.id.tv_my_time);
            iv_send_state = (ImageView) itemView.findViewById(R.id.iv_send_state);
            progress = (MyProgressBar) itemView.findViewById(R.id.progress);
            progress.setVisibility(View.GONE);
            iv_my_music_icon =  itemView.findViewById(R.id.iv_my_music_icon);
            iv_other_music_icon =  itemView.findViewById(R.id.iv_other_music_icon);
            // iv_msg_red is the unplayed marker. Its visibility is set on every bind, so it needs
            // no initial state here.
            iv_msg_red = (ImageView)itemView.findViewById(R.id.iv_msg_red);

        }

        public void updateView(int position) {
            MessageModel model = list.get(position);
            setTitleAndAvater(tv_time, iv_other_icon, iv_my_icon, position, progress,iv_send_state);
            if (model.isMy) {
                iv_msg_red.setVisibility(View.GONE);
                rl_other_music_bg.setVisibility(View.GONE);
                rl_my_music_bg.setVisibility(View.VISIBLE);
                tv_other_time.setVisibility(View.GONE);
                tv_my_time.setVisibility(View.VISIBLE);
                // model.time is read as milliseconds and shown as whole seconds followed by a
                // double quote. Integer division truncates, so "2999" shows 2". A null or
                // non-numeric time throws NumberFormatException.
                tv_my_time.setText((Integer.parseInt(model.time)/1000)+"\"");
                ViewGroup.LayoutParams lp = rl_my_music_bg.getLayoutParams();
                // Width is mMinItemWidth plus mMaxIItemWidth/60 per second. With 162 and 756, a 30
                // s clip gives 162 + 12.6 * 30 = 540 px, and 60 s gives 918 px. The existing
                // LayoutParams object is changed in place.
                lp.width = (int) (mMinItemWidth + (mMaxIItemWidth / 60f * (Integer.parseInt(model.time)/1000)));
                rl_my_music_bg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listenerInterface != null) {
                            // playAudio receives the music icon view of this bubble together with
                            // the model.
                            listenerInterface.playAudio(iv_my_music_icon,model);
                        }
                    }
                });
            } else {
                // The other party's clips show iv_msg_red until model.isPlay becomes true. The
                // user's own rows always hide it.
                iv_msg_red.setVisibility(model.isPlay?View.GONE:View.VISIBLE);
                rl_other_music_bg.setVisibility(View.VISIBLE);
                rl_my_music_bg.setVisibility(View.GONE);
                tv_other_time.setVisibility(View.VISIBLE);
                tv_my_time.setVisibility(View.GONE);
                tv_other_time.setText((Integer.parseInt(model.time)/1000)+"\"");
                 ViewGroup.LayoutParams lp = rl_other_music_bg.getLayoutParams();
                lp.width = (int) (mMinItemWidth + (mMaxIItemWidth / 60f * (Integer.parseInt(model.time)/1000)));
                rl_other_music_bg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The first tap sets isPlay on the model itself and hides the marker at
                        // once, even when no listener is set. Because the model stays in list,
                        // later binds keep the marker hidden until refreshData supplies models
                        // whose isPlay is false.
                        if (!model.isPlay){
                            model.isPlay = true;
                            iv_msg_red.setVisibility(View.GONE);
                        }
                        if (listenerInterface != null) {
                            listenerInterface.playAudio(iv_other_music_icon,model);
                        }
                    }
                });
            }
        }
    }

    /**
     * Coin row, showing an amount and a status line on the sender's side.
     */
    class MsgCoinHolder extends RecyclerView.ViewHolder {
        TextView tv_time, tv_other_money, tv_other_state, tv_my_money, tv_my_state;
        ImageView iv_other_icon, iv_my_icon, iv_send_state;
        RelativeLayout rl_other_state, rl_my_state;
        MyProgressBar progress;

        public MsgCoinHolder(View itemView) {
            super(itemView);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            iv_other_icon = (ImageView) itemView.findViewById(R.id.iv_other_icon);
            iv_my_icon = (ImageView) itemView.findViewById(R.id.iv_my_icon);
            rl_other_state = (RelativeLayout) itemView.findViewById(R.id.rl_other_state);
            tv_other_money = (TextView) itemView.findViewById(R.id.tv_other_money);
            tv_other_state = (TextView) itemView.findViewById(R.id.tv_other_state);
            rl_my_state = (RelativeLayout) itemView.findViewById(R.id.rl_my_state);
            tv_my_money = (TextView) itemView.findViewById(R.id.tv_my_money);
            tv_my_state = (TextView) itemView.findViewById(R.id.tv_my_state);
            iv_send_state = (ImageView) itemView.findViewById(R.id.iv_send_state);
            progress = (MyProgressBar) itemView.findViewById(R.id.progress);
            progress.setVisibility(View.GONE);
        }

        public void updateView(int position) {
            MessageModel model = list.get(position);
            setTitleAndAvater(tv_time, iv_other_icon, iv_my_icon, position, progress,iv_send_state);
            if (model.isMy) {
                rl_other_state.setVisibility(View.GONE);
                rl_my_state.setVisibility(View.VISIBLE);
                // The amount line is model.zing, then a space, then the text of R.string.zhi_jin.
                tv_my_money.setText(model.zing + " " + mContext.getResources().getString(R.string.zhi_jin));
                // An empty or null model.text falls back to already_get_money on the user's own
                // rows. The other party's rows fall back to trans_to_you.
                tv_my_state.setText(TextUtils.isEmpty(model.text)?mContext.getResources().getString(R.string.already_get_money):model.text);
                // Both sides get the same text color and background. The sides differ only in
                // which container is visible and in the fallback text.
                tv_my_money.setTextColor(mContext.getResources().getColor(R.color.chat_red_tip_time_out_color));
                tv_my_state.setTextColor(mContext.getResources().getColor(R.color.chat_red_tip_time_out_color));
                rl_my_state.setBackground(mContext.getResources().getDrawable(R.mipmap.chat_type_coin_clicked_bg));
            } else {
                rl_other_state.setVisibility(View.VISIBLE);
                rl_my_state.setVisibility(View.GONE);
                tv_other_money.setText(model.zing + " " + mContext.getResources().getString(R.string.zhi_jin));
                tv_other_state.setText(TextUtils.isEmpty(model.text)?mContext.getResources().getString(R.string.trans_to_you):model.text);
                tv_other_money.setTextColor(mContext.getResources().getColor(R.color.chat_red_tip_time_out_color));
                tv_other_state.setTextColor(mContext.getResources().getColor(R.color.chat_red_tip_time_out_color));
                rl_other_state.setBackground(mContext.getResources().getDrawable(R.mipmap.chat_type_coin_clicked_bg));
            }
        }
    }


    /**
     * Work card row showing cover, opus_name and a detail line. Tapping the visible card calls
     * LookOpus with its model.
     */
    class MsgZuoPinHolder extends RecyclerView.ViewHolder {
        TextView tv_time, tv_other_name, tv_other_detail, tv_my_name, tv_my_detail;
        ImageView iv_other_icon, iv_other_pic, iv_my_icon, iv_my_pic, iv_send_state;
        RelativeLayout rl_other_state, rl_my_state;
        MyProgressBar progress;

        public MsgZuoPinHolder(View itemView) {
            super(itemView);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            iv_other_icon = (ImageView) itemView.findViewById(R.id.iv_other_icon);
            iv_my_icon = (ImageView) itemView.findViewById(R.id.iv_my_icon);
            rl_other_state = (RelativeLayout) itemView.findViewById(R.id.rl_other_state);
            iv_other_pic = (ImageView) itemView.findViewById(R.id.iv_other_pic);
            tv_other_name = (TextView) itemView.findViewById(R.id.tv_other_name);
            tv_other_detail = (TextView) itemView.findViewById(R.id.tv_other_detail);
            rl_my_state = (RelativeLayout) itemView.findViewById(R.id.rl_my_state);
            iv_my_pic = (ImageView) itemView.findViewById(R.id.iv_my_pic);
            tv_my_name = (TextView) itemView.findViewById(R.id.tv_my_name);
            tv_my_detail = (TextView) itemView.findViewById(R.id.tv_my_detail);
            iv_send_state = (ImageView) itemView.findViewById(R.id.iv_send_state);
            progress = (MyProgressBar) itemView.findViewById(R.id.progress);
            progress.setVisibility(View.GONE);
        }

        public void updateView(int position) {
            MessageModel model = list.get(position);
            setTitleAndAvater(tv_time, iv_other_icon, iv_my_icon, position, progress,iv_send_state);
            if (model.isMy) {
                rl_other_state.setVisibility(View.GONE);
                rl_my_state.setVisibility(View.VISIBLE);
                rl_my_state.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listenerInterface != null) {
                            listenerInterface.LookOpus(model);
                        }
                    }
                });
                // An empty or null cover shows select_phone_defailt. Otherwise the URL comes from
                // OssUtils.getRealUrl with 2 as its second argument, where avatars pass 1.
                if (TextUtils.isEmpty(model.cover)) {
                    iv_my_pic.setImageResource(R.mipmap.select_phone_defailt);
                } else {
                    Glide.with(mContext).load(OssUtils.getRealUrl(model.cover, 2)).into(iv_my_pic);
                }
                tv_my_name.setText(model.opus_name);
                String time = "";
                // Here model.time is in seconds and is multiplied by 1000 for
                // TimeUtils.getSheetMusicTime, unlike voice rows where it is already in
                // milliseconds. An empty time leaves the suffix empty, and values above 2147483
                // overflow the int product.
                if (!TextUtils.isEmpty(model.time)) {
                    time = TimeUtils.getSheetMusicTime(Integer.parseInt(model.time) * 1000);
                }
                // The user's own detail line puts three spaces between name and time. The other
                // party's uses two.
                tv_my_detail.setText(model.name + "   " + time);
            } else {
                rl_other_state.setVisibility(View.VISIBLE);
                rl_my_state.setVisibility(View.GONE);
                if (TextUtils.isEmpty(model.cover)) {
                    iv_other_pic.setImageResource(R.mipmap.select_phone_defailt);
                } else {
                    Glide.with(mContext).load(OssUtils.getRealUrl(model.cover, 2)).into(iv_other_pic);
                }
                tv_other_name.setText(model.opus_name);
                String time = "";
                if (!TextUtils.isEmpty(model.time)) {
                    time = TimeUtils.getSheetMusicTime(Integer.parseInt(model.time) * 1000);
                }
                tv_other_detail.setText(model.name + "  " + time);

                rl_other_state.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listenerInterface != null) {
                            listenerInterface.LookOpus(model);
                        }
                    }
                });
            }
        }
    }

    /**
     * Red package row, showing a message, an amount and a claim state on the sender's side.
     */
    class MsgRedPackageHolder extends RecyclerView.ViewHolder {
        TextView tv_time, tv_other_state, tv_my_money, tv_my_state;
        TextView tv_money, tv_my_money_msg, tv_money_msg;
        ImageView iv_other_icon, iv_my_icon, iv_send_state;
        RelativeLayout rl_other_state, rl_my_state;
        MyProgressBar progress;
        View myBackground ,background;

        public MsgRedPackageHolder(View itemView) {
            super(itemView);
            iv_send_state = (ImageView) itemView.findViewById(R.id.iv_send_state);
            progress = (MyProgressBar) itemView.findViewById(R.id.progress);
            progress.setVisibility(View.GONE);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            iv_other_icon = (ImageView) itemView.findViewById(R.id.iv_other_icon);
            iv_my_icon = (ImageView) itemView.findViewById(R.id.iv_my_icon);
            rl_my_state = (RelativeLayout) itemView.findViewById(R.id.rl_my_state);
            tv_my_money_msg = (TextView) itemView.findViewById(R.id.tv_my_money_msg);
            tv_my_money = (TextView) itemView.findViewById(R.id.tv_my_money);
            tv_my_state = (TextView) itemView.findViewById(R.id.tv_my_state);
            rl_other_state = (RelativeLayout) itemView.findViewById(R.id.rl_other_state);
            tv_money_msg = (TextView) itemView.findViewById(R.id.tv_money_msg);
            tv_money = (TextView) itemView.findViewById(R.id.tv_money);
            tv_other_state = (TextView) itemView.findViewById(R.id.tv_other_state);

            // These two containers receive the state background. myBackground belongs to the
            // user's own rows and background to the other party's.
            myBackground = itemView.findViewById(R.id.chat_msg_type_red_my_container);
            background= itemView.findViewById(R.id.chat_msg_type_red_container);

        }

        public void updateView(int position) {
            MessageModel model = list.get(position);
            setTitleAndAvater(tv_time, iv_other_icon, iv_my_icon, position, progress,iv_send_state);
            if (model.isMy) {
                rl_my_state.setVisibility(View.VISIBLE);
                rl_other_state.setVisibility(View.GONE);
                tv_my_money_msg.setText(model.text);
                // zing is shown as the amount and text as the message beside it.
                tv_my_money.setText(model.zing);
                // moneyType 0, 1 and 2 choose the state text and background drawable. Any other
                // value leaves both as this recycled holder last had them.
                if (model.moneyType == 0) {
                    tv_my_state.setText(mContext.getResources().getString(R.string.wait_get_money));
                    myBackground.setBackgroundResource(R.drawable.wait_get_money);
                } else if (model.moneyType == 1) {
                    tv_my_state.setText(mContext.getResources().getString(R.string.already_get_money));
                    myBackground.setBackgroundResource(R.drawable.already_get_money);
                } else if (model.moneyType == 2) {
                    tv_my_state.setText(mContext.getResources().getString(R.string.money_time_out));
                    myBackground.setBackgroundResource(R.drawable.money_time_out);
                }
                // The user's own container always ends up selected, and the other party's ends up
                // unselected.
                myBackground.setSelected(true);

            } else {
                rl_my_state.setVisibility(View.GONE);
                rl_other_state.setVisibility(View.VISIBLE);
                tv_money.setText(model.zing);
                tv_money_msg.setText(model.text);
                if (model.moneyType == 0) {
                    tv_other_state.setText(mContext.getResources().getString(R.string.wait_get_money));
                    background.setBackgroundResource(R.drawable.wait_get_money);
                } else if (model.moneyType == 1) {
                    tv_other_state.setText(mContext.getResources().getString(R.string.already_get_money));
                    background.setBackgroundResource(R.drawable.already_get_money);
                } else if (model.moneyType == 2) {
                    tv_other_state.setText(mContext.getResources().getString(R.string.money_time_out));
                    background.setBackgroundResource(R.drawable.money_time_out);
                }
                background.setSelected(false);
            }
        }
    }

    class MsgSystemHolder extends RecyclerView.ViewHolder {
        TextView tv_time, tv_content;

        public MsgSystemHolder(View itemView) {
            super(itemView);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
        }

        public void updateView(int position) {
            MessageModel model = list.get(position);
            // System rows never show the timestamp header. Their text is colored by
            // getTitleDetail.
            tv_time.setVisibility(View.GONE);
            // getTitleDetail needs non-null text, so a system model without text throws here.
            tv_content.setText(getTitleDetail(model.text));
        }
    }

    /**
     * The listener can be set or replaced at any time. Each click handler reads the field when it
     * fires, so rows bound earlier also use the current listener.
     */
    public void setListenerInterface(ChatListenerInterface listenerInterface) {
        this.listenerInterface = listenerInterface;
    }

    /**
     * Public and nullable. Every click handler in this adapter checks it for null before calling
     * it.
     */
    public ChatListenerInterface listenerInterface;

    /**
     * Callbacks for row actions. Each one is called only from a click handler, on the thread that
     * delivers the click.
     */
    public interface ChatListenerInterface {
        /**
         * Called for a tap on either side's image, with the model's raw path.
         */
        void selectPic(String route);

        /**
         * Called for a tap on either side's voice bubble, with that bubble's music icon view and
         * its model.
         */
        void playAudio(View view, MessageModel message);

        /**
         * Called for a tap on a work card from either side.
         */
        void LookOpus(MessageModel message);

        /**
         * Called for a tap on the other party's avatar.
         */
        void lookFriend();

        /**
         * Called when the resend icon is tapped on one of the user's own messages in state 2.
         */
        void resendMsg(MessageModel model);
    }
}
