/*
 * Binds a vertically paged list of short videos: each OpusModel becomes a full-screen item whose
 * ViewHolder sizes the player and cover from the video's dimensions, starts a CacheIjkVideoView
 * under a new TikTokController, builds a caption with clickable topic tags, and sends every button
 * tap to one OnItemClickListener together with the tapped view's id. The holder also times how
 * long the video has really played, which is wall-clock time since start minus the pauses it adds
 * up. It reports that time to an OnDrillTaskListener and posts it with SimpleService.postRead once
 * a threshold from shared preferences or the video's length is reached. Each day's rewarded opus
 * ids are recorded through VideoLocalUtil, and each holder is stored by position so the host can
 * reach it later. The window, listeners and topic id should be set before binding, because
 * updateView reads them at that point.
 */
package com.fenrevex.intelligentmusic.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dueeeke.videoplayer.player.PlayerConfig;
import com.dueeeke.videoplayer.util.ViewUtils;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.bean.OpusModel;
import com.fenrevex.intelligentmusic.bean.OpusTopicModel;
import com.fenrevex.intelligentmusic.bean.greendao.VideoLocal;
import com.fenrevex.intelligentmusic.bean.net.PostReadModel;
import com.fenrevex.intelligentmusic.musiclibrary.manager.MusicManager;
import com.fenrevex.intelligentmusic.myinterface.OnDrillTaskListener;
import com.fenrevex.intelligentmusic.myinterface.OnTouchChangeListener;
import com.fenrevex.intelligentmusic.net.SimpleService;
import com.fenrevex.intelligentmusic.utils.VideoLocalUtil;
import com.fenrevex.intelligentmusic.utils.alivcvideo.TikTokController;
import com.fenrevex.intelligentmusic.utils.chat.SpanStringUtils;
import com.fenrevex.intelligentmusic.utils.common.LogUtil;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.phone.PhoneUtil;
import com.fenrevex.intelligentmusic.utils.string.TimeUtils;
import com.fenrevex.intelligentmusic.utils.web.OssUtils;
import com.fenrevex.intelligentmusic.view.rotatenote.MusicButtonLayout;
import com.fenrevex.intelligentmusic.view.rotatenote.RotateNoteView;
import com.fenrevex.intelligentmusic.view.widget.CacheIjkVideoView;
import com.fenrevex.intelligentmusic.view.widget.CacheSeekBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 首页的短视频adapter
 */

public class HomeVideoAdapter extends RecyclerView.Adapter<HomeVideoAdapter.ViewHolder>{

    /**
     * Backing data; refreshData replaces its contents, and getItem and getItemCount treat a null
     * list as empty.
     */
    private List<OpusModel> list = new ArrayList<>();
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;
    private OnDrillTaskListener mOnDrillTaskListener;

    /**
     * Holder last bound at each adapter position, overwritten on every bind. Nothing removes
     * entries, so a recycled holder can stay under its old key as well as its new one.
     */
    private SparseArray<ViewHolder> mHolders = new SparseArray<>();
    /**
     * Position passed to the most recent onBindViewHolder call, which is not necessarily the item
     * on screen.
     */
    public int mCurrentPosition = -1;
    /**
     * Static, so every adapter instance shares them and each constructor overwrites them. They
     * feed the player layout calculation and the conversion of swipe distance into a percentage.
     */
    private static int mPhoneWidth, mPhoneHeight;
    private int mTopicId;
    private Window mWindow;

    public HomeVideoAdapter(Context context){
        mContext = context;
        mPhoneWidth = PhoneUtil.getDisplayWidth(context);
        mPhoneHeight = PhoneUtil.getDisplayHeight(context);
    }

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list do
     * not show. A null argument keeps the old items but still triggers a full refresh.
     */
    public void refreshData(List<OpusModel> newList) {
        if (null != newList) {
            if (list == null) {
                list = new ArrayList<>();
            } else {
                list.clear();
            }
            list.addAll(newList);
        }
        notifyDataSetChanged();
    }

    /**
     * Only the upper bound is checked: a position at or past the size gives null instead of
     * throwing.
     */
    public OpusModel getItem(int position) {
        return list != null && position < list.size() ? list.get(position) : null;
    }

    /**
     * Returns null when no holder has been bound at that position yet.
     */
    public ViewHolder getItemHolder(int position) {
        return mHolders.get(position);
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an item's id changes whenever items shift in the list.
        return position;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false attaches the view through RecyclerView rather than straight into the
        // parent.
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.item_home_mv, parent, false);
        return new ViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The window must reach the holder before updateView, which hands it to the video view and
        // to the layout calculation.
        holder.setWindow(mWindow);
        holder.updateView(mContext, list.get(position), position, mOnItemClickListener);

        // Recorded after updateView, so listeners fired during the bind still see the previous
        // value.
        mCurrentPosition = position;
        mHolders.put(position, holder);
        // This is true only on the very first bind of position 0, when the map holds nothing else.
        // The host then gets an onItemClick with a null view and id 0 to act on the first video.
        // Because mHolders is never cleared, a later refreshData does not fire it again.
        if(mHolders.size() == 1 && position == 0){
            if(null != mOnItemClickListener){
                mOnItemClickListener.onItemClick(null, 0, 0, list.get(0), mHolders.get(0));
            }
        }
    }

    public void setWindow(Window window) {
        mWindow = window;
    }

    public void setThisTopicId(int topicId) {
        mTopicId = topicId;
    }

    public List<OpusModel> getDataList() {
        return list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        mOnItemClickListener = onItemClickListener;
    }

    public void setOnDrillTaskListener(OnDrillTaskListener onDrillTaskListener){
        mOnDrillTaskListener = onDrillTaskListener;
    }

    /**
     * One page of the feed. It gets progress, play-state and touch callbacks from the controller
     * and turns them into watch-time accounting and progress-bar scrubbing.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements TikTokController.OnProgressChangeListener, OnTouchChangeListener, TikTokController.OnPlayStateChangeListener {

        private View rl_layout;
        public CacheIjkVideoView videoView;
        private ViewGroup progressLayout;
        private ProgressBar progress;
        private CacheSeekBar cacheSeekBar;
        private ImageView user_icon;
        private ImageView attention_state;
        private View frontView;

        private TextView like_count;
        private TextView comment_count;
        private TextView share_count;

        private TextView tv_music_detail;
        private TextView tv_content;
        private TextView tv_topic_name;
        private TextView tv_name;

        private ImageView iv_play_icon;
        private ImageView thumb;
        private View thumbBackground;
        private RotateNoteView rotateNoteView;
        private MusicButtonLayout musicButtonLayout;

        private View timeContainer;
        private TextView currentTime;
        private TextView allTime;

        // 实时进度
        private SeekBar seekBarTouch;

        /**
         * Replaced on every updateView, so the previous controller and its listeners are dropped
         * when the holder is rebound.
         */
        private TikTokController controller;
        private OpusModel recommendModel;
        /**
         * Built on the first bind and reused on later binds of the same holder.
         */
        private PlayerConfig mPlayerConfig;
        private Window window;


        private boolean isShowRepeat = false;
        /**
         * When set from outside, onProgressChange adds rPlaytime to the measured play time.
         * postRead clears both afterwards.
         */
        public boolean isResume = false;
        private boolean isTaskComplete = false;
        /**
         * True once the server or the local daily record says this video's watch task is done.
         * After that, progress is reported as full and nothing more is posted.
         */
        public boolean mHasReadComplete;

        /**
         * startTime is the wall-clock moment playback counting began. pauseTime holds a timestamp
         * while paused and the length of the last pause after resuming. pauseAllTime sums those
         * lengths, and playTimer is elapsed time minus pauses, all in milliseconds.
         */
        public long startTime = 0, playTimer = 0, pauseTime = 0, pauseAllTime = 0 ;
        public long tempPauseTime;
        public int award = 0;

        /**
         * Watch threshold in milliseconds, from a preference stored in seconds; for example 15
         * becomes 15000, and a missing preference gives 0.
         */
        private int upLoadTime;

        public ViewHolder(View rootView) {
            super(rootView);

            rl_layout = rootView.findViewById(R.id.rl_layout);
            videoView = (CacheIjkVideoView) rootView.findViewById(R.id.video_view);
            progressLayout = (ViewGroup) rootView.findViewById(R.id.progress_layout);
            progress = (ProgressBar) rootView.findViewById(R.id.progress_bar);
            cacheSeekBar = (CacheSeekBar) rootView.findViewById(R.id.cache_seek_bar);
            user_icon = (ImageView) rootView.findViewById(R.id.user_icon);
            attention_state = (ImageView) rootView.findViewById(R.id.attention_state);

            frontView = rootView.findViewById(R.id.front_view);
            like_count = (TextView) rootView.findViewById(R.id.like_count);
            comment_count = (TextView) rootView.findViewById(R.id.comment_count);
            share_count = (TextView) rootView.findViewById(R.id.share_count);

            tv_music_detail = (TextView) rootView.findViewById(R.id.tv_music_detail);
            tv_content = (TextView) rootView.findViewById(R.id.tv_content);
            tv_topic_name = (TextView) rootView.findViewById(R.id.tv_topic_name);
            tv_name = (TextView) rootView.findViewById(R.id.tv_name);

            iv_play_icon = (ImageView) rootView.findViewById(R.id.iv_play_icon);
            thumb = (ImageView) rootView.findViewById(R.id.thumb);
            thumbBackground = rootView.findViewById(R.id.thumb_background);
            musicButtonLayout = (MusicButtonLayout) rootView.findViewById(R.id.music_button);

            rotateNoteView = (RotateNoteView)rootView.findViewById(R.id.note_layout);
            // The note view is initialised before the music button is added to it.
            rotateNoteView.initView();
            rotateNoteView.addImageView(musicButtonLayout);

            timeContainer = rootView.findViewById(R.id.time_container);
            currentTime = (TextView) rootView.findViewById(R.id.current_time);
            allTime = (TextView) rootView.findViewById(R.id.all_time);
            seekBarTouch = rootView.findViewById(R.id.progress_bar_touch);
            // Disabled so the user cannot drag it directly; only onTouch moves it, through
            // setCurrentTime.
            seekBarTouch.setEnabled(false);

            // Read once per holder, so a later change to the preference reaches only holders
            // created after it.
            upLoadTime = SharedPrefsHelper.getValue("watchVideoTime", 0) * 1000;
        }

        /**
         * The listener parameter shadows the adapter field of the same name, which is why the
         * topic span reaches the field through HomeVideoAdapter.this. The outer try means a
         * failure part-way leaves the remaining views showing the previous item's data.
         */
        public void updateView(final Context context, final OpusModel model, final int position, final OnItemClickListener mOnItemClickListener) {
            try {
                recommendModel = model;

                // An empty music id or "0" hides the rotating note, the music button and the music
                // title.
                if(TextUtils.isEmpty(model.mv_music_id) || "0".equals(model.mv_music_id)){
                    rotateNoteView.setVisibility(View.GONE);
                    musicButtonLayout.setVisibility(View.GONE);
                    tv_music_detail.setVisibility(View.INVISIBLE);
                }else {
                    rotateNoteView.setVisibility(View.VISIBLE);
                    musicButtonLayout.setVisibility(View.VISIBLE);
                    tv_music_detail.setVisibility(View.VISIBLE);
                }
                // Player setup is wrapped on its own, so a failure here still lets the name,
                // caption and buttons below be bound.
                try {
                    videoView.setWindow(window);
                    // video_size is expected as "width,height"; "720,1280", for example, gives
                    // width 720.0 and height 1280.0. A non-numeric part throws, and the inner
                    // catch then skips starting the player as well. An empty value or one with no
                    // comma loads no cover at all.
                    if(!TextUtils.isEmpty(model.video_size) && model.video_size.contains(",")){
                        String[] a = model.video_size.split(",");
                        if(a.length == 2 ){
                            double width = Double.parseDouble(a[0]);
                            double height = Double.parseDouble(a[1]);
                            // The cast needs an Activity context; any other context throws and the
                            // inner catch skips the player setup.
                            LogUtil.e("video:" + width+", "+height + ", phone: " + mPhoneWidth + ", " + mPhoneHeight + ", other:" + PhoneUtil.getStatusBarHeight((Activity)context));

                            // The same computed params are applied to the video and the cover, so
                            // the thumbnail lines up with the video frame.
                            RelativeLayout.LayoutParams paramsLayout = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
                            RelativeLayout.LayoutParams params = ViewUtils.generateLayoutParams(context, (int) width, (int) height, mPhoneWidth, mPhoneHeight, window, paramsLayout);
                            videoView.setLayoutParams(params);
                            thumb.setLayoutParams(params);
                            // The image is decoded at the computed size. Returning false from both
                            // callbacks lets Glide still place the image, and a successful load
                            // hides the placeholder background.
                            Glide.with(context).load(OssUtils.getRealUrl(model.cover_image_url,0)).listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    if(null != thumbBackground){
                                        thumbBackground.setVisibility(View.GONE);
                                    }
                                    return false;
                                }
                            }).override(params.width, params.height).into(thumb);
                            LogUtil.e("generateParams:" + videoView.getLayoutParams().width+", "+videoView.getLayoutParams().height);

                        }else {
                            // Reached when the split does not give exactly two parts; the cover
                            // then loads at its natural size.
                            Glide.with(context).load(OssUtils.getRealUrl(model.cover_image_url,0)).listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    if(null != thumbBackground){
                                        thumbBackground.setVisibility(View.GONE);
                                    }
                                    return false;
                                }
                            }).into(thumb);
                        }
                    }

                    // Progress is reset so a recycled holder does not show the previous video's
                    // position.
                    progress.setProgress(0);
                    progress.setVisibility(View.VISIBLE);
                    cacheSeekBar.setVisibility(View.VISIBLE);
                    if (mPlayerConfig == null) {
                        mPlayerConfig = new PlayerConfig.Builder()
                                .addToPlayerManager()
                                .savingProgress()
                                .setLooping(true)
                                .build();
                    }
                    videoView.setPlayerConfig(mPlayerConfig);

                    videoView.setDefinitionVideos(model);
                    videoView.setTitle("");
                    LogUtil.e("init view:" + position + ", " + mPlayerConfig);

                    // 创建控制器
                    controller = new TikTokController(context);
                    controller.setProgressBar(progress, cacheSeekBar, progressLayout, seekBarTouch);
                    controller.setCacheSeekBarVisible(true);
                    controller.setVideoView(videoView);
                    controller.setOtherButtons(frontView, thumb, rotateNoteView, iv_play_icon, thumbBackground);
                    controller.setOnProgressChangeListener(this);
                    controller.setOnPlayStateChangeListener(this);
                    videoView.setVideoController(controller);
                    // Each bind starts playback immediately and restarts the watch measurement
                    // from zero.
                    videoView.start();
                    startTime = System.currentTimeMillis();
                    pauseTime = 0;
                    pauseAllTime = 0;
                    playTimer = 0;
                    mHasReadComplete = false;
                    // 查库
                    queryRecord(model);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A null userInfo throws here; the outer catch then leaves the caption and buttons
                // unbound.
                tv_name.setText("@" + model.userInfo.nick);
                // An empty work name hides the music title even when the music block above was
                // made visible.
                if(TextUtils.isEmpty(model.mv_opus_name)){
                    tv_music_detail.setVisibility(View.GONE);
                }else {
                    tv_music_detail.setText(model.mv_opus_name);
                }

                SpannableStringBuilder builder;
                // SpanStringUtils.getEmotionContent builds the caption as a span string; topics
                // are appended after it.
                if (!TextUtils.isEmpty(model.caption)) {
                    SpannableString ss = SpanStringUtils.getEmotionContent(tv_content.getContext(),  tv_content, model.caption);
                    builder = new SpannableStringBuilder();
                    builder.append(ss);
                }else {
                    builder = new SpannableStringBuilder();
                }

                // Each topic is added after a space as "#name#"; caption "hi" with topics A and B
                // reads "hi #A# #B#". The regex removes the two-character text backslash-n from
                // names. A null topics list throws and skips everything below.
                for(final OpusTopicModel topic : model.topics){
                    String topicName = topic.name.replaceAll("\\\\n", "");
                    SpannableString newString = new SpannableString("#" + topicName + "#");
                    newString.setSpan(new ClickableSpan() {
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            // White text with no underline, so tags look like the caption rather
                            // than default links.
                            ds.setColor(Color.parseColor("#ffffff"));
                            ds.setUnderlineText(false); //去除超链接的下划线
                        }

                        // A tag for the topic this list is already showing closes the Activity
                        // instead of opening the same topic again; mTopicId stays 0 unless
                        // setThisTopicId was called.
                        @Override
                        public void onClick(View v) {
                            // 跳转到对应的话题视频列表
                            if(topic.id != mTopicId){
                                // 不是同一个页面，才跳转
                                if(null != HomeVideoAdapter.this.mOnItemClickListener){
                                    LogUtil.e("click item:" + v + ", "+R.id.user_name);
                                    HomeVideoAdapter.this.mOnItemClickListener.onTopClick(topic.id);
                                }
                            }else {
                                // 是在列表页面才需要关闭该页面
                                ((Activity)context).finish();
                            }
                        }
                    }, 0, newString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.append(" ");
                    builder.append(newString);
                }

                // Without LinkMovementMethod the ClickableSpans would not receive taps.
                tv_content.setMovementMethod(LinkMovementMethod.getInstance());
                tv_content.setText(builder);

                // Every action button forwards to the one listener with its own view id, so the
                // host tells actions apart by id.
                rotateNoteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(v, R.id.note_layout, position, model, ViewHolder.this);
                        }
                    }
                });

                rl_layout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(v, R.id.rl_layout, position, model, ViewHolder.this);
                        }
                    }
                });

                if(TextUtils.isEmpty(model.userInfo.icon)){
                    user_icon.setImageResource(R.mipmap.person_default_icon);
                }else {
                    Glide.with(context).load(OssUtils.getRealUrl(model.userInfo.icon, 1)).placeholder(R.mipmap.person_default_icon).into(user_icon);
                }
                user_icon.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(v, R.id.user_icon, position, model, ViewHolder.this);
                        }
                    }
                });
                // "2" shows image level 2, "1" level 1 and anything else, including null, level 0;
                // updateFriendState uses the same mapping.
                if ("2".equals(model.userInfo.relation)){
                    //已关注
                    attention_state.setImageLevel(2);
                } else if ("1".equals(model.userInfo.relation)){
                    //被关注
                    attention_state.setImageLevel(1);
                } else {
                    //未关注
                    attention_state.setImageLevel(0);
                }
                attention_state.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(v, R.id.attention_state, position, model, ViewHolder.this);
                        }
                    }
                });
                // The like button is shown selected only when isLike is exactly 1.
                like_count.setSelected(model.isLike == 1);
                SimpleService.setTextViewCount(like_count, ""+model.likeNum);
                like_count.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(v, R.id.like_count, position, model, ViewHolder.this);
                        }
                    }
                });

                SimpleService.setTextViewCount(comment_count, ""+model.commentNum);
                comment_count.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(v, R.id.comment_count, position, model, ViewHolder.this);
                        }
                    }
                });

                SimpleService.setTextViewCount(share_count, ""+model.shareNum);
                share_count.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(v, R.id.share_count, position, model, ViewHolder.this);
                        }
                    }
                });

                // Resumes only if the video is not already playing, then hides the play icon
                // either way.
                iv_play_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(null != videoView && !videoView.isPlaying()){
                            videoView.resume();
                        }
                        if(iv_play_icon.getVisibility() == View.VISIBLE){
                            iv_play_icon.setVisibility(View.GONE);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void setWindow(Window window){
            this.window = window;
        }

        /**
         * Lets the host refresh the follow icon after a change without rebinding the whole item.
         */
        public void updateFriendState(OpusModel model){
            if ("2".equals(model.userInfo.relation)) {
                //已关注
                attention_state.setImageLevel(2);
            } else if ("1".equals(model.userInfo.relation)){
                //被关注
                attention_state.setImageLevel(1);
            } else {
                //未关注
                attention_state.setImageLevel(0);
            }
        }

        /**
         * Refreshes like state and count from the model without restarting playback.
         */
        public void updateIsLike(OpusModel model) {
            like_count.setSelected(model.isLike == 1);
            SimpleService.setTextViewCount(like_count, ""+model.likeNum);
        }

        public void updateShareNumber(OpusModel model) {
            SimpleService.setTextViewCount(share_count, ""+model.shareNum);
        }

        public void updateCommentCount(OpusModel model) {
            SimpleService.setTextViewCount(comment_count, ""+model.commentNum);
        }

        /**
         * Keeps pause accounting only. Own works and holders whose task is done ignore state
         * changes.
         */
        @Override
        public void onPlayState(int playerState) {
            if(isOpusSelf()){
                return;
            }
            if (isTaskComplete) {
                return;
            }

            Log.e("playState", "onPlayState: ---- "+playerState );
            // 记录暂停开始的时间，恢复播放时累加暂停时长
            if(playerState == 6 || playerState == 4){
                pauseTime = System.currentTimeMillis();
            }else if(playerState == 7
                    && (pauseTime + "").length() == 13){
                pauseTime = System.currentTimeMillis() - pauseTime;
                pauseAllTime = pauseAllTime + pauseTime;
            }else if(playerState == 3
                    && (pauseTime + "").length() == 13){
                pauseTime = System.currentTimeMillis() - pauseTime;
                pauseAllTime = pauseAllTime + pauseTime;
            }
        }

        /**
         * Last position and duration from the controller. They shadow the adapter's
         * mCurrentPosition inside the holder and drive the scrub bar and the time labels.
         */
        public long mCurrentPosition, mDuration;
        @Override
        public void onProgressChange(long currentPosition, long duration, int percent) {
            mCurrentPosition = currentPosition;
            mDuration = duration;

            if(isOpusSelf()){
                // Own works always report an empty progress and never post.
                mOnDrillTaskListener.onPlayProgress(false, 0, 0);
                return;
            }
            // These two types are skipped by the watch-task timing and posting below.
            if(recommendModel.type == 900 || recommendModel.type == 901){
                return;
            }
            // Outside state 6 the play time is recomputed; 20000 ms since start with 5000 ms of
            // pauses gives 15000.
            if(videoView.getCurrentPlayState() != 6){
                playTimer = System.currentTimeMillis() - startTime - pauseAllTime;
                Log.e("TaskTime", "startTime:--------" + startTime + "\r\npauseTime:--------" + pauseTime + "\r\npauseAllTime:--------" + pauseAllTime + "\r\nplayTimer:--------" + playTimer);
            }
            if (videoView.getCurrentPlayState() == 3
                    || videoView.getCurrentPlayState() == 7) {
                // Only in states 3 and 7 is progress reported, with any pending resume time added.
                playTimer = isResume ? playTimer+rPlaytime : playTimer;

                if(mOnDrillTaskListener != null){
                    if(!mHasReadComplete){
                        // The reported total is capped at the threshold. With a 15000 ms threshold
                        // and a 10000 ms video, the total is 10000, so short videos can still fill
                        // the bar. Once complete, 1 of 1 is reported.
                        if(duration >= upLoadTime){
                            mOnDrillTaskListener.onPlayProgress(isShowRepeat, playTimer, upLoadTime); //每次回调进度条
                        }else {
                            mOnDrillTaskListener.onPlayProgress(isShowRepeat, playTimer, duration); //每次回调进度条
                        }
                    }else {
                        mOnDrillTaskListener.onPlayProgress(mHasReadComplete, 1, 1); //每次回调进度条
                    }
                }
            }

            // Long videos post once play time reaches the threshold, short ones once it reaches
            // their duration. Each later tick posts again until a response sets mHasReadComplete.
            // With a threshold of 0 every tick qualifies, and postRead then filters out a zero
            // play time.
            if(duration >= upLoadTime && playTimer >= upLoadTime){
                postRead(playTimer);
            }else if(playTimer >= duration){
                postRead(playTimer);
            }

            try {
                // Any background music is paused on every tick, so it cannot play over the video.
                if (MusicManager.isPlaying()) {
                    MusicManager.get().pauseMusic();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        /**
         * 提交短视频任务播放进度
         */
        private void postRead(long playTimer) {
            // No post is sent in states 6, 0 or 1.
            if(videoView.getCurrentPlayState() == 6
                    || videoView.getCurrentPlayState() == 0
                    || videoView.getCurrentPlayState() == 1) {
                //处于这几种播放状态时不提交数据
                return;
            }
            // Skips a play time that is zero or less, or that is 13 digits long, the size of a raw
            // timestamp, as it is when startTime was never set.
            if(playTimer <= 0){
                return;
            } else if ((playTimer + "").length() == 13) {
                return;
            }

            // Before completion the play time and duration go to the server; after completion the
            // listener is only told the state again.
            if (!mHasReadComplete) {
                Log.e("postRead", "playTimer:-------- "+playTimer + "\r\nDuration :---------"+mDuration);
                SimpleService.postRead(recommendModel, playTimer, mDuration, new SimpleService.OnServiceListener<PostReadModel>() {
                    @Override
                    public void onSuccess(PostReadModel postReadModel) {
                        // Only a 200 response with data is handled. An award above zero marks
                        // completion, passes the award on and saves today's record. Otherwise
                        // isComplete sets the shared completion flag in VideoLocalUtil, and a
                        // negative answer reports not complete. Errors are ignored.
                        if(postReadModel != null && postReadModel.code == 200){
                            if (isOpusSelf()) {
                                return;
                            }
                            if(null == postReadModel.data){
                                return;
                            }
                            if (postReadModel.data.award > 0) {
                                award = postReadModel.data.award;
                                mHasReadComplete = true;
                                if(null != mOnDrillTaskListener) {
                                    mOnDrillTaskListener.onTaskState(award, mHasReadComplete);
                                }

                                saveRecord(recommendModel);
                            }else {
                                if(postReadModel.data.isComplete){
                                    mHasReadComplete = true;
                                    VideoLocalUtil.setTaskComplete(mHasReadComplete);
                                    if(null != mOnDrillTaskListener) {
                                        mOnDrillTaskListener.onTaskState(0, mHasReadComplete);
                                    }
                                }else {
                                    if(null != mOnDrillTaskListener) {
                                        mOnDrillTaskListener.onTaskState(0, false);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });

            }else {
                if (null != mOnDrillTaskListener) {
                    mOnDrillTaskListener.onTaskState(0, mHasReadComplete);
                }
            }

            // Cleared after any call that gets past the guards, so the extra resume time is added
            // to only one post.
            isResume = false;
            rPlaytime = 0;
        }

        public long rPlaytime = 0;

        /**
         * 查询当天是否已有该作品的观看记录
          */
        private void queryRecord(final OpusModel model) {
            // Looks up whether this opus already has a record for today. The database work runs on
            // the io scheduler and the result arrives on the main thread. A non-numeric opus_id
            // throws inside map, reaches the empty onError, and nothing is reported.
            Observable.just("")
                    .map(new Func1<String, Boolean>() {
                        @Override
                        public Boolean call(String s) {
                            String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                            VideoLocal videoLocal = new VideoLocal();
                            videoLocal.setId(Long.parseLong(model.opus_id));
                            videoLocal.opus_id = model.opus_id;
                            videoLocal.date = date;
                            return VideoLocalUtil.queryDataExist(videoLocal);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Boolean isReward) {
                            // Unless the shared task flag is set, an existing record marks this
                            // video complete and reports full progress and state, while no record
                            // resets the flag and reports empty progress. If the shared flag is
                            // set, only the current state is reported. The listener is called
                            // without a null check, so it must be set first.
                            if(!VideoLocalUtil.isIsTaskComplete()){
                                if(isReward){
                                    mHasReadComplete = true;
                                    mOnDrillTaskListener.onPlayProgress(mHasReadComplete, 1, 0);
                                    mOnDrillTaskListener.onTaskState(0, mHasReadComplete);
                                }else {
                                    mHasReadComplete = false;
                                    mOnDrillTaskListener.onPlayProgress(mHasReadComplete, 0, 0);
                                }
                            }else {
                                mOnDrillTaskListener.onTaskState(0, mHasReadComplete);
                            }
                        }
                    });
        }

        /**
         * 把当天的观看记录保存到数据库
          */
        private void saveRecord(OpusModel model){
            // Keyed by the opus id parsed as a long, with today's date in the default time zone.
            String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            VideoLocal videoLocal = new VideoLocal();
            videoLocal.setId(Long.parseLong(model.opus_id));
            videoLocal.opus_id = model.opus_id;
            videoLocal.date = date;
            try {
                VideoLocalUtil.insertData(videoLocal);
            }catch (SQLiteConstraintException e){
                mHasReadComplete = true;
            }
        }

        /**
         * Only takes effect after updateView has created the controller; before that the call does
         * nothing.
         */
        public void setOtherButtons(View backView) {
            if (null != controller) {
                controller.setBackView(backView);
            }
        }

        /**
         * 显示或隐藏进度条上的进度显示控件
         */
        private void setProgressWidget(boolean visible) {
            try {
                if (null != seekBarTouch) {
                    seekBarTouch.setVisibility(visible ? View.VISIBLE : View.GONE);
                }
                if (null != currentTime) {
                    if (visible) {
                        timeContainer.setVisibility(View.VISIBLE);
                        currentTime.setText(TimeUtils.getSheetMusicTime(mCurrentPosition));
                    } else {
                        timeContainer.setVisibility(View.GONE);
                    }
                }
                if (null != allTime) {
                    if (visible) {
                        timeContainer.setVisibility(View.VISIBLE);
                        allTime.setText(TimeUtils.getSheetMusicTime(mDuration));
                    } else {
                        timeContainer.setVisibility(View.GONE);
                    }
                }
                if (null != cacheSeekBar) {
                    cacheSeekBar.setVisibility(visible ? View.GONE : View.VISIBLE);
                }
                if (null != progress) {
                    progress.setVisibility(visible ? View.GONE : View.VISIBLE);
                }
                // The controller's cache bar is only switched off here; showing it again is left
                // to the controller.
                if(null != controller && visible) {
                    controller.setCacheSeekBarVisible(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Percentage and x coordinate at ACTION_DOWN; each drag is measured from these.
         */
        private int mStartPosition;
        private float mStartX;

        @Override
        public void onTouch(int action, float x, float y) {
            // Touches count only within 20 px above or below the progress layout; with top 1800
            // and bottom 1810, y must lie between 1780 and 1830.
            if (null == progressLayout) {
                return;
            }
            LogUtil.e("setCurrentTime:" + action + ", " + x + ", " + y);
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    if ((y < progressLayout.getBottom() + 20) && y > progressLayout.getTop() - 20) {
                        // 进度条的位置上移动才需要消费事件
                        // 进入手势滑动
                        mStartX = x;
                        setProgressWidget(true);
                        // The start percentage comes from the last reported position; 30000 of
                        // 120000 ms gives 25, and a zero duration gives 0.
                        seekBarTouch.setProgress(mDuration > 0 ? (int) (mCurrentPosition * 100 / mDuration) : 0);
                        //记录当前的进度百分比
                        mStartPosition = seekBarTouch.getProgress();

                        // Play control is disabled while dragging, so the touch does not also
                        // pause or resume the video.
                        controller.setPlayControlEnabled(false);
                    }else {
                        controller.setPlayControlEnabled(true);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // On release inside the band the video seeks to the chosen percentage, 40 of
                    // 120000 ms giving 48000, and restarts. The watch timer is reset so the
                    // skipped time does not count.
                    if ((y < progressLayout.getBottom() + 20) && y > progressLayout.getTop() - 20) {
                        // 进度条的位置上移动才需要消费事件
                        setCurrentTime(x);
                        //滑动到指定的位置
                        videoView.seekTo((seekBarTouch.getProgress() * mDuration) / 100);
                        videoView.start();
                        startTime = System.currentTimeMillis();
                        playTimer = 0;
                        pauseTime = 0;
                        pauseAllTime = 0;
                    }
                    // Control and the normal bar come back on every release, in the band or not.
                    controller.setPlayControlEnabled(true);
                    setProgressWidget(false);
                    break;
                // Dragging updates the bar and time label continuously; leaving the band hands
                // control back to the player.
                case MotionEvent.ACTION_MOVE:
                    if ((y < progressLayout.getBottom() + 20) && y > progressLayout.getTop() - 20) {
                        // 进度条的位置上移动才需要消费事件
                        // 进入手势滑动
                        setCurrentTime(x);
                        controller.setPlayControlEnabled(false);
                    }else {
                        controller.setPlayControlEnabled(true);
                    }
                    break;
                default:
                    // Any other action, such as a cancel, only gives control back.
                    controller.setPlayControlEnabled(true);
                    break;
            }
        }

        /**
         * 按手指相对按下位置的水平移动距离（以屏幕宽度为100%）计算进度
         */
        private void setCurrentTime(float x) {
            // The horizontal distance from the press point is turned into a percentage of the
            // screen width and clamped to 0 to 100. Starting at 25 with x moving from 100 to 370
            // on a 1080 px screen gives 270*100/1080 = 25, so the result is 50. The compound
            // assignment truncates the fraction to an int.
            int progress = mStartPosition;
            float offset = 0;
            if (x > mStartX) {
                offset = x - mStartX;
                progress += (offset * 100) / mPhoneWidth;
                progress = Math.min(progress, 100);
            } else if (x < mStartX) {
                offset = mStartX - x;
                progress -= (offset * 100) / mPhoneWidth;
                progress = Math.max(progress, 0);
            }

            LogUtil.e("setCurrentTime, x:" + x + ", " + mStartX + ", " + offset + ", " + mPhoneWidth + ", " + progress + ", " + mDuration + ", " + mDuration * progress / 100);
            seekBarTouch.setProgress(progress);
            // Shows the time that matches the new percentage, duration times progress / 100.
            currentTime.setText(TimeUtils.getSheetMusicTime(mDuration * progress / 100));
        }

        /**
         * 判断作品是否是自己的
         * @return true 是自己的
         */
        private boolean isOpusSelf(){
            // Compares the work's owner with the customer_id stored in preferences. A null owner
            // id counts as not the user's own.
            return recommendModel.customer_id != null && recommendModel.customer_id.equals(SharedPrefsHelper.getValue("customer_id", ""));
        }

        /**
         * 重置任务计时并重新查询记录
         */
        public void resetDrillTask() {
            // Restarts the watch measurement from now and checks again whether today's record
            // already exists.
            startTime = System.currentTimeMillis();
            pauseTime = 0;
            pauseAllTime = 0;
            playTimer = 0;
            queryRecord(recommendModel);
        }
    }

    /**
     * id is the tapped view's resource id, or 0 with a null view for the automatic first-item
     * call; onTopClick receives the tapped topic's id.
     */
    public interface OnItemClickListener {

        void onItemClick(View view, int id, int position, OpusModel video, ViewHolder holder);

        void onTopClick(int topicId);
    }

}
