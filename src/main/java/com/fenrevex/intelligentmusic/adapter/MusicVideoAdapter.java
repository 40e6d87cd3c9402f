/*
 * Feeds a RecyclerView with opus rows or, in draft mode, with draft rows, and plays the video rows
 * inline. getItemViewType picks a holder from each OpusModel.type, and every holder fills its
 * views from the adapter's shared state in updateView. Most holders then register themselves in
 * mViewHolders under their position. The playback methods and scroll listeners find the active
 * video holder there through mLastVideoPosition. VideoViewHolder times how long a video is watched
 * from startTime, pauseTime and pauseAllTime, and reports that progress to OnDrillTaskListener.
 * Once the watch threshold upLoadTime is reached, it posts a read to the server and keeps rewarded
 * opus ids in a local store, which queryRecord checks on later plays. Automatic starts need
 * setAuto(true), and setIsFollow has to be called before any holders are created.
 */
package com.fenrevex.intelligentmusic.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteConstraintException;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.ArrayMap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dueeeke.videoplayer.listener.OnVideoViewStateChangeListener;
import com.dueeeke.videoplayer.player.PlayerConfig;
import com.dueeeke.videoplayer.util.PlayerUtils;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.info.AlbumActivity;
import com.fenrevex.intelligentmusic.bean.CoopOpusModel;
import com.fenrevex.intelligentmusic.bean.MoodModel;
import com.fenrevex.intelligentmusic.bean.OpusModel;
import com.fenrevex.intelligentmusic.bean.OpusTopicModel;
import com.fenrevex.intelligentmusic.bean.PhotoModel;
import com.fenrevex.intelligentmusic.bean.TopicData;
import com.fenrevex.intelligentmusic.bean.UserAboutModel;
import com.fenrevex.intelligentmusic.bean.UserInfoModel;
import com.fenrevex.intelligentmusic.bean.greendao.TopicBean;
import com.fenrevex.intelligentmusic.bean.greendao.VideoLocal;
import com.fenrevex.intelligentmusic.bean.net.DataBean;
import com.fenrevex.intelligentmusic.bean.net.PostReadModel;
import com.fenrevex.intelligentmusic.musiclibrary.manager.MusicManager;
import com.fenrevex.intelligentmusic.myinterface.OnDrillTaskListener;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.net.SimpleService;
import com.fenrevex.intelligentmusic.utils.VideoLocalUtil;
import com.fenrevex.intelligentmusic.utils.alivcvideo.SharedPreferenceUtils;
import com.fenrevex.intelligentmusic.utils.alivcvideo.VideoListController;
import com.fenrevex.intelligentmusic.utils.chat.SpanStringUtils;
import com.fenrevex.intelligentmusic.utils.common.LogUtil;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.phone.PhoneUtil;
import com.fenrevex.intelligentmusic.utils.web.OssUtils;
import com.fenrevex.intelligentmusic.view.ExpandableTextView;
import com.fenrevex.intelligentmusic.view.viewgroup.lrecyclerview.recyclerview.LRecyclerView;
import com.fenrevex.intelligentmusic.view.widget.CacheIjkVideoView;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import jp.wasabeef.glide.transformations.BlurTransformation;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MusicVideoAdapter extends RecyclerView.Adapter<MusicVideoAdapter.BaseHolder> {
    /**
     * View types returned by getItemViewType. Model type 4 maps to TYPE_VIDEO, 5 to TYPE_FRIEND,
     * 899 to TYPE_TOPIC_BANNER, 900 to TYPE_AD_VIDEO, 901 to TYPE_AD_PHOTO, and any other type to
     * TYPE_MUSIC. In draft mode every row is TYPE_DRAFT.
     */
    public static final int TYPE_MUSIC = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_FRIEND = 3;
    public static final int TYPE_DRAFT = 4;
    public static final int TYPE_AD_VIDEO = 5;
    public static final int TYPE_AD_PHOTO = 6;
    public static final int TYPE_TOPIC_BANNER = 7;
    String friendId;
    private Context context;
    /**
     * Feed rows. The list stays null until the first refreshData call. getItem, getItemViewType,
     * updataLike and updateShare all index it directly by adapter position.
     */
    private List<OpusModel> list;
    private OnItemClickListener mOnItemClickListener;
    private OnDrillTaskListener mOnDrillTaskListener;
    /**
     * Keyed by adapter position and written on every bind. A video holder drops its old key when it
     * is rebound; other entries are never removed, so such a key can point to a holder that has
     * since been rebound elsewhere.
     */
    private ArrayMap<Integer, BaseViewHolder> mViewHolders = new ArrayMap<>();
    /**
     * Content width in pixels: the display width minus 8dp. Video rows and ad photos use it as
     * their width, with a 16:9 height derived from it.
     */
    private double mPhoneWidth;
    /**
     * Full display height. The scroll listeners pause a video whose bottom edge comes within
     * mAllowDistance of this value.
     */
    private double mPhoneHeight;
    private Handler mHandler;
    /**
     * Set to true by a full reload in refreshData(list, false), and nothing in this class sets it
     * back to false. While it is true, every VideoViewHolder bind clears that holder's timers and
     * completion flags.
     */
    private boolean isRefresh;
    /**
     * Model of the video most recently started. The scroll listeners and startVideoByPostion
     * compare its opus_id with a holder's model, so they leave a video of the same opus alone
     * while its state is 3 or 7.
     */
    private OpusModel playingTempModel;
    /**
     * Pixel margin used by the scroll listeners. Take a video whose bottom edge, measured in
     * RecyclerView coordinates, is 15px. That is below 20, so the video is paused. With a screen
     * height of 1920, a bottom edge at 1905 is above 1900, so that video is paused as well.
     */
    private int mAllowDistance = 20;
    /**
     * Adapter position of the video that was last started. It begins at 0 and is updated by each
     * start path and by setLastVideoPosition. The pause and resume methods do nothing when it is
     * -1 or lower.
     */
    private int mLastVideoPosition;
    private boolean mIsFollow;
    /**
     * Only the value -1 lets a VideoViewHolder bind start playback by itself, and then only for
     * the row at position 1.
     */
    private int mSelectFrom;
    /**
     * Layout used for TYPE_VIDEO rows. onCreateViewHolder reads it, so it only affects holders
     * created after setIsFollow. The item_video layout also hands the follow, user name and
     * attention views to the controller.
     */
    private int mVideoLayout = R.layout.item_video;
    /**
     * Gate for every automatic start: startVideoByRefresh, startVideoByPostion, resumeVideo() and
     * the bind-time start. It is false by default, so nothing plays on its own until setAuto(true)
     * is called.
     */
    private boolean isAuto = false;
    /**
     * Watch-time threshold in milliseconds. It is the "watchVideoTime" preference, read as seconds
     * and multiplied by 1000, so a stored 15 becomes 15000. onProgressChange compares both the
     * played time and the video duration against it.
     */
    private Integer upLoadTime;
    /**
     * Default definition handed to the player. It goes to setWifiDefaultQuality on network type 3
     * and to set4GDefaultQuality on type 4.
     */
    private String quality = "0";
    /**
     * When true, the adapter shows draftList instead of list. refreshDraft sets it, and both
     * refreshData overloads clear it.
     */
    boolean isDraft = false;
    List<CoopOpusModel> draftList = new ArrayList<>();
    /**
     * Data for the friend footer row. refreshFriendDetail sets these fields and FriendHolder reads
     * them on every bind.
     */
    int likeCount = 0;
    String receivedMoney = "";
    String consumeMoney = "";
    String level = "";
    List<UserAboutModel.UserAboutModelGiftModel> giftList = new ArrayList<>();
    boolean isOpenMoney = false;
    List<PhotoModel> photos = new ArrayList<>();
    String FriendIcon = "";
    public DraftListener morelistener;
    /**
     * Banner entries for the topic banner row. TopicBannerHolder reads this list on each bind, so
     * a change only appears once that row is bound again.
     */
    private List<MoodModel> topicData;
    public OnBannerClickListener onBannerClickListener;

    public MusicVideoAdapter(Context context) {
        // With stable ids switched on and getItemId returning the position, an id belongs to a
        // slot in the list and not to a particular opus.
        setHasStableIds(true);
        this.context = context;
        mPhoneWidth = PhoneUtil.getDisplayWidth(context) - PhoneUtil.dp2px(context, 8.0F);
        mPhoneHeight = PhoneUtil.getDisplayHeight(context);
        mHandler = new Handler();
        // The preference comes back as a generic value. It is cast to int seconds and converted to
        // milliseconds.
        upLoadTime = (int) SharedPrefsHelper.getValue("watchVideoTime", 0) * 1000;
    }

    /**
     * Replaces every row with the given list and does not insert a banner row. An empty list
     * clears the feed. A null list changes nothing and sends no notification.
     */
    public void refreshData(List<OpusModel> list) {
        isDraft = false;
        if (this.list == null) {
            this.list = new ArrayList<>();
        }
        if (list != null) {
            this.list.clear();
            this.list.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * isRefresh false means a full reload. Rows are cleared at once, and the topic banner row
     * (type 899) goes first if topicData is non-empty, so setTopicData has to come earlier.
     * isRefresh true appends the new rows, without a banner. An empty or null argument keeps
     * whatever is left.
     */
    public void refreshData(List<OpusModel> list, boolean isRefresh) {
        isDraft = false;
        if (this.list == null) {
            this.list = new ArrayList<>();
        }
        if (!isRefresh) {
            this.list.clear();
            this.isRefresh = true;
            // This notification is sent before any new rows are added, so the RecyclerView drops
            // the old rows even if the new list turns out to be empty or null.
            notifyDataSetChanged();
        }
        if (list != null && list.size() > 0) {//如果有新数据的话..
            if (!isRefresh) {//说明有新数据..则加头部..
                // Placeholder row for the banner. Only its type is set, and getItemViewType maps
                // that type to TYPE_TOPIC_BANNER. With 3 topics and 10 opus rows, the feed holds
                // 11 rows: the banner at 0 and the first opus at 1.
                OpusModel opusModel = new OpusModel();
                opusModel.type = 899;
                if (topicData != null && topicData.size() > 0) {
                    this.list.add(opusModel);
                }
            }
            this.list.addAll(list);
            notifyDataSetChanged();

        }
        Log.e("getData","list_size:      " +this.list.size());
    }

    /**
     * Switches the adapter to draft mode and replaces draftList with the given items. The argument
     * must not be null, because addAll is called on it. The feed list is kept but is not shown
     * while isDraft is true.
     */
    public void refreshDraft(List<CoopOpusModel> list) {
        this.isDraft = true;
        this.draftList.clear();
        this.draftList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list. It returns null only while
     * list has never been set.
     */
    public OpusModel getItem(int position) {
        if (list != null) {
            return list.get(position);
        } else {
            return null;
        }
    }

    @Override
    public int getItemCount() {
        // In draft mode the count comes from draftList alone, even when feed rows are present.
        if (isDraft) {
            return draftList != null ? draftList.size() : 0;
        }
        return list != null ? list.size() : 0;
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each view type gets its own layout, except TYPE_DRAFT, which reuses the music row
        // layout. ADVideoHolder extends VideoViewHolder, so ad videos play like ordinary videos.
        switch (viewType) {
            case TYPE_AD_PHOTO:
                return new ADPhotoHolder(LayoutInflater.from(context).inflate(R.layout.item_ad_photo,
                        parent, false));
            case TYPE_AD_VIDEO:
                return new ADVideoHolder(LayoutInflater.from(context).inflate(R.layout.item_ad_video,
                        parent, false));
            case TYPE_MUSIC:
                return new MusicViewHolder(LayoutInflater.from(context).inflate(R.layout.item_music,
                        parent, false));
            case TYPE_VIDEO:
                return new VideoViewHolder(LayoutInflater.from(context).inflate(mVideoLayout,
                        parent, false));
            case TYPE_FRIEND:
                return new FriendHolder(LayoutInflater.from(context).inflate(R.layout.view_person_info_foot,
                        parent, false));
            case TYPE_DRAFT:
                return new DraftHolder(LayoutInflater.from(context).inflate(R.layout.item_music,
                        parent, false));
            case TYPE_TOPIC_BANNER:
                return new TopicBannerHolder(LayoutInflater.from(context).inflate(R.layout.item_topic_banner,
                        parent, false));
        }
        // Unknown view types fall back to a music row.
        return new MusicViewHolder(LayoutInflater.from(context).inflate(R.layout.item_music,
                parent, false));
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        // Each holder reloads its model from this position inside updateView. Nothing is cached
        // from an earlier bind.
        holder.updateView(context, position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself; see the setHasStableIds call in the constructor.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Draft mode ignores the feed rows completely.
        if (isDraft) {
            return TYPE_DRAFT;
        }
        // A null list or an out-of-range position throws inside the try, and the method then
        // returns TYPE_MUSIC.
        try {
            switch (list.get(position).type) {
                case 4:
                    return TYPE_VIDEO;
                case 5:
                    return TYPE_FRIEND;
                case 899:
                    return TYPE_TOPIC_BANNER;
                case 900:
                    return TYPE_AD_VIDEO;
                case 901:
                    return TYPE_AD_PHOTO;
                default:
                    return TYPE_MUSIC;
            }
        } catch (Exception e) {
            return TYPE_MUSIC;
        }
    }

    /**
     * Removes every key that points to this exact holder, compared by identity and not by equals.
     * The loop walks backwards so that removeAt does not shift entries it has not visited yet.
     */
    private void unregisterHolder(BaseViewHolder holder) {
        for (int i = mViewHolders.size() - 1; i >= 0; i--) {
            if (mViewHolders.valueAt(i) == holder) {
                mViewHolders.removeAt(i);
            }
        }
    }

    /**
     * ArrayMap.get returns null when no holder is registered at this position. The catch only logs
     * the exception.
     */
    public BaseViewHolder getItemHolder(int position) {
        try {
            return mViewHolders.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Scroll handler with no auto-start. It only pauses the last started video once that video
     * leaves the screen.
     */
    public void setPlayControlView(LRecyclerView recyclerView) {
        recyclerView.setLScrollListener(new LRecyclerView.LScrollListener() {
            @Override
            public void onScrolled(int dx, int dy) {
                if (mViewHolders != null) {
                    BaseViewHolder baseViewHolder = mViewHolders.get(mLastVideoPosition);
                    if (baseViewHolder != null) {
                        if (baseViewHolder instanceof VideoViewHolder) {
                            VideoViewHolder holder = (VideoViewHolder) baseViewHolder;
                            if (holder != null) {
                                // videoView.getBottom() is measured inside the item, and adding
                                // itemView.getTop() turns it into a RecyclerView coordinate. For
                                // example, an item top of -300 and a video bottom of 290 give -10,
                                // which is below mAllowDistance, so the video is paused.
                                if (holder.videoView.getBottom() + holder.itemView.getTop()
                                        < mAllowDistance || (double) (holder.videoView.getBottom() + holder.itemView.getTop()) >
                                        mPhoneHeight - mAllowDistance)
                                {
                                    // Unlike the other two listeners, this one reports the player
                                    // position as the watch time before pausing. This check runs
                                    // on every scroll tick, so it repeats while the video stays
                                    // off screen.
                                    holder.postRead(holder.mCurrentPosition);
                                    holder.videoView.pause();
                                    holder.videoView.clearProgress();
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onScrollUp() {

            }

            @Override
            public void onScrollDown() {

            }

            @Override
            public void onScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Scroll handler for the friend profile list. While the list scrolls, it pauses the last video
     * once it is off screen. When scrolling stops, it reports that video's time and starts the
     * video found by the layout manager.
     */
    public void setFriendInfoScrollListener(LRecyclerView recyclerView, final LinearLayoutManager layoutManager) {
        recyclerView.setLScrollListener(new LRecyclerView.LScrollListener() {
            // Fields of the listener object itself, so the last looked-up holder and the scroll
            // direction carry over from one callback to the next.
            BaseViewHolder baseViewHolder;
            VideoViewHolder videoViewHolder;
            private boolean dUporDown;

            @Override
            public void onScrollUp() {
                dUporDown = true;
            }

            @Override
            public void onScrollDown() {
                dUporDown = false;
            }

            @Override
            public void onScrolled(int dx, int dy) {

                // videoViewHolder is only updated when the holder at mLastVideoPosition is a video
                // holder. Otherwise it keeps the holder from an earlier callback.
                if (mViewHolders != null) {
                    baseViewHolder = mViewHolders.get(mLastVideoPosition);
                    if (baseViewHolder != null) {
                        if (baseViewHolder instanceof VideoViewHolder) {
                            VideoViewHolder holder = (VideoViewHolder) baseViewHolder;
                            videoViewHolder = holder;
                            if (holder != null) {
                                if (holder.videoView.getBottom() + videoViewHolder.itemView.getTop()
                                        < mAllowDistance || (double) (holder.videoView.getBottom() + videoViewHolder.itemView.getTop()) >
                                        mPhoneHeight - mAllowDistance) {
                                    // The pause timestamp is zeroed here, so a later resume that
                                    // checks pauseTime adds no paused span to pauseAllTime.
                                    videoViewHolder.pauseTime = 0L;
                                    videoViewHolder.videoView.pause();
                                    videoViewHolder.videoView.clearProgress();
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(int state) {
                // Runs only once the list has come to rest, not during a fling.
                if (state == RecyclerView.SCROLL_STATE_IDLE) {
                    // The same opus is still in state 3 or 7, so the scroll leaves the current
                    // playback running and nothing else starts.
                    if (playingTempModel != null && videoViewHolder != null && playingTempModel.opus_id.equals(videoViewHolder.model.opus_id)) {
                        if (videoViewHolder.mPlayState == 3) {
                            return;
                        } else if (videoViewHolder.mPlayState == 7) {
                            return;
                        }
                    }
                    // Reports the current player position of the previous video before another one
                    // is started. Any exception is only logged, so the start below still runs.
                    try {
                        if (videoViewHolder != null) {
                            videoViewHolder.postRead(videoViewHolder.mCurrentPosition);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // Layout manager positions are shifted before the mViewHolders lookup.
                    // Scrolling up with first visible position 4 starts the holder at 3. Scrolling
                    // down with last completely visible position 5 also starts the holder at 3.
                    // Results below zero are ignored by startVideoByPostion.
                    if (dUporDown) {
                        startVideoByPostion(layoutManager.findFirstVisibleItemPosition() - 1);
                    } else {
                        startVideoByPostion(layoutManager.findLastCompletelyVisibleItemPosition() - 2);
                    }

                }
            }
        });
    }

    /**
     * Scroll handler for the discover feed. It is like the friend handler, but on idle it reports
     * nothing, and it starts a video only when it has already seen a video holder with a model.
     */
    public void setDiscoverScrollListener(LRecyclerView recyclerView, final LinearLayoutManager layoutManager) {
        recyclerView.setLScrollListener(new LRecyclerView.LScrollListener() {
            BaseViewHolder baseViewHolder;
            VideoViewHolder videoViewHolder;
            private boolean dUporDown;

            @Override
            public void onScrollUp() {
                dUporDown = true;
            }

            @Override
            public void onScrollDown() {
                dUporDown = false;
            }

            @Override
            public void onScrolled(int dx, int dy) {

                if (mViewHolders != null) {
                    baseViewHolder = mViewHolders.get(mLastVideoPosition);
                    if (baseViewHolder != null) {
                        if (baseViewHolder instanceof VideoViewHolder) {
                            VideoViewHolder holder = (VideoViewHolder) baseViewHolder;
                            videoViewHolder = holder;
                            if (holder != null) {
                                if (holder.videoView.getBottom() + videoViewHolder.itemView.getTop()
                                        < mAllowDistance || (double) (holder.videoView.getBottom() + videoViewHolder.itemView.getTop()) >
                                        mPhoneHeight - mAllowDistance) {
                                    videoViewHolder.pauseTime = 0L;
                                    videoViewHolder.videoView.pause();
                                    videoViewHolder.videoView.clearProgress();
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(int state) {
                if (state == RecyclerView.SCROLL_STATE_IDLE) {
                    // Every start on idle needs playingTempModel, a cached video holder and that
                    // holder's model to be non-null. Until some video has been played, stopping a
                    // scroll starts nothing.
                    if (playingTempModel != null && videoViewHolder != null && videoViewHolder.model != null) {
                        if (playingTempModel.opus_id.equals(videoViewHolder.model.opus_id)) {
                            if (videoViewHolder.mPlayState == 3) {
                                return;
                            } else if (videoViewHolder.mPlayState == 7) {
                                return;
                            }
                        }
                        // The offsets are smaller than in the friend handler. Up uses the first
                        // visible position as it is, and down uses the last completely visible
                        // position minus one.
                        if (dUporDown) {
                            startVideoByPostion(layoutManager.findFirstVisibleItemPosition());
                        } else {
                            startVideoByPostion(layoutManager.findLastCompletelyVisibleItemPosition() - 1);
                        }
                    }
                }
            }
        });
    }

    /**
     * Restarts the row at position 0 after a feed refresh, but only when it is a bound video
     * holder, isAuto is set and mLastVideoPosition is not negative.
     */
    public void startVideoByRefresh() {
        if (mLastVideoPosition > -1 && mViewHolders != null) {
            if (getItemCount() > 0) {
                if (isAuto) {
                    int position = 0;//刷新滑动第一个
                    BaseViewHolder baseViewHolder = getItemHolder(position);
                    if (baseViewHolder != null) {
                        if (baseViewHolder instanceof VideoViewHolder) {
                            VideoViewHolder holder = (VideoViewHolder) baseViewHolder;
                            CacheIjkVideoView videoView = holder.videoView;
                            View mute = holder.mute;
                            VideoListController controller = holder.controller;
                            if (holder != null) {
                                mLastVideoPosition = position;
                                // Releases the old player and loads the definitions of the new row
                                // 0 before starting, so a holder that was showing another opus
                                // switches to the new one.
                                videoView.release();
                                videoView.setDefinitionVideos(list.get(position));
                                // The mute preference defaults to false here, so audio is on
                                // unless it was turned off. The mute view's selected state means
                                // sound on, which is why it receives the inverse.
                                Boolean isMute = SharedPrefsHelper.getValue("KEY_MUTE", false);
                                videoView.setMute(isMute);
                                mute.setSelected(!isMute);
                                controller.setWillMute(isMute);
                                // This only schedules a rebind of row 0. startPlay below runs
                                // straight away, in the same call.
                                notifyItemChanged(position);
                                videoView.startPlay();
                                holder.startTime = System.currentTimeMillis();
                                playingTempModel = baseViewHolder.model;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Starts the video holder registered at this position. Nothing happens when isAuto is false,
     * when the position is negative or has no registered holder, or when that holder is not a
     * video holder.
     */
    public void startVideoByPostion(int position) {
        Log.e("Position","------------     "+position);
        if (position > -1) {
            if (mViewHolders != null) {
                if (isAuto) {
                    BaseViewHolder baseViewHolder = getItemHolder(position);
                    if (baseViewHolder != null) {
                        if (baseViewHolder instanceof VideoViewHolder) {
                            VideoViewHolder holder = (VideoViewHolder) baseViewHolder;
                            // A paused video of the same opus, e.g. one scrolled away and back,
                            // starts again; only a playing one (state 3 or 7) is left alone.
                            if (playingTempModel != null && holder.model != null && playingTempModel.opus_id.equals(holder.model.opus_id)
                                    && (holder.mPlayState == 3 || holder.mPlayState == 7)) {
                                return;
                            }
                            // Checks the local record first, so a video already rewarded today is
                            // marked complete and reports that state early.
                            holder.queryRecord(holder.model);
                            CacheIjkVideoView videoView = holder.videoView;
                            View mute = holder.mute;
                            VideoListController controller = holder.controller;

                            videoView.startPlay();
                            holder.startTime = System.currentTimeMillis();
                            // Mute defaults to false on this path, while the tap and bind paths
                            // read the same key with a default of true.
                            Boolean isMute = SharedPrefsHelper.getValue("KEY_MUTE", false);
                            videoView.setMute(isMute);
                            mute.setSelected(!isMute);
                            controller.setWillMute(isMute);
                            mLastVideoPosition = position;
                            // A playType of 1 marks an automatic start. A tap sets 2, and postRead
                            // passes the value on to SimpleService.postRead.
                            holder.playType = 1;
                            playingTempModel = baseViewHolder.model;

                        }
                    }
                }
            }
        }
    }

    /**
     * Pauses the last started video and stamps pauseTime, so a later resume can add the paused
     * span to pauseAllTime.
     */
    public void pauseVideo() {
        if (mLastVideoPosition > -1) {
            if (mViewHolders != null) {
                BaseViewHolder baseViewHolder = getItemHolder(mLastVideoPosition);
                if (baseViewHolder != null) {
                    if (baseViewHolder instanceof VideoViewHolder) {
                        VideoViewHolder holder = (VideoViewHolder) baseViewHolder;
                        if (holder != null) {
                            // Stored as a timestamp here. The resume paths and state 7 later turn
                            // it into the length of the pause.
                            holder.pauseTime = System.currentTimeMillis();
                            holder.videoView.pause();
                        }
                    }
                }
            }
        }
    }

    /**
     * Releases the player of the last started video and clears its progress. The holder's timers
     * and completion flags stay as they are.
     */
    public void pauseAndRestartVideo() {
        if (mLastVideoPosition > -1) {
            if (mViewHolders != null) {
                BaseViewHolder baseViewHolder = getItemHolder(mLastVideoPosition);
                if (baseViewHolder != null) {
                    if (baseViewHolder instanceof VideoViewHolder) {
                        VideoViewHolder holder = (VideoViewHolder) baseViewHolder;
                        if (holder != null) {
                            holder.videoView.release();
                            holder.videoView.clearProgress();
                            holder.videoView.pause();
                        }
                    }
                }
            }
        }
    }

    /**
     * Resumes the last started video when isAuto is set. It restarts the timing from scratch when
     * the player state is 0, and otherwise continues from where it left off.
     */
    public void resumeVideo() {
        if (mLastVideoPosition > -1) {
            if (mViewHolders != null) {
                if (isAuto) {
                    BaseViewHolder baseViewHolder = getItemHolder(mLastVideoPosition);
                    if (baseViewHolder != null) {
                        if (baseViewHolder instanceof VideoViewHolder) {
                            {
                                VideoViewHolder holder = (VideoViewHolder) baseViewHolder;
                                CacheIjkVideoView videoView = holder.videoView;
                                View mute = holder.mute;
                                VideoListController controller = holder.controller;
                                if (holder != null) {
                                    // In state 0 every timer is reset, so watch time counts from
                                    // this start.
                                    if (videoView.getCurrentPlayState() == 0) {
                                        holder.startTime = System.currentTimeMillis();
                                        holder.pauseTime = 0;
                                        holder.playTimer = 0;
                                        holder.pauseAllTime = 0;
                                        videoView.startPlay();
                                    } else {
                                        // Turns the pause timestamp into its duration and adds it
                                        // to the total. Paused at 10,000 ms and resumed at 13,000
                                        // ms gives a pauseTime of 3,000, and 3,000 is added to
                                        // pauseAllTime.
                                        if (holder.pauseTime != 0) {
                                            holder.pauseTime = System.currentTimeMillis() - holder.pauseTime;
                                            holder.pauseAllTime = holder.pauseAllTime + holder.pauseTime;
                                        }
                                        videoView.startPlay();
                                    }
                                    // Rechecks the local record, so a video rewarded while it was
                                    // paused now shows as complete.
                                    holder.queryRecord(holder.model);
                                    Boolean isMute = SharedPrefsHelper.getValue("KEY_MUTE", false);
                                    videoView.setMute(isMute);
                                    mute.setSelected(!isMute);
                                    controller.setWillMute(isMute);

                                    holder.playType = 1;
                                    playingTempModel = baseViewHolder.model;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Resumes the last started video with a given definition, ignoring isAuto. It swaps the URL
     * only when a non-empty url differs from the current one, and it leaves mute, pauseAllTime and
     * the local record check alone.
     */
    public void resumeVideo(String quality, String url) {
        if (mLastVideoPosition > -1) {
            if (mViewHolders != null) {
                BaseViewHolder baseViewHolder = getItemHolder(mLastVideoPosition);
                if (baseViewHolder != null) {
                    if (baseViewHolder instanceof VideoViewHolder) {
                        {
                            VideoViewHolder holder = (VideoViewHolder) baseViewHolder;
                            if (holder != null) {
                                if (holder.videoView == null) {
                                    return;
                                }
                                if (!TextUtils.isEmpty(url) && !url.equals(holder.videoView.getUrl())) {
                                    holder.videoView.switchDefinition(quality, false);
                                    holder.videoView.setUrl(url);
                                }
                                // Only startTime is reset, so the next progress tick measures
                                // playing time from this moment, minus the pauses already
                                // collected in pauseAllTime.
                                holder.startTime = System.currentTimeMillis();
                                holder.videoView.setRate(quality);
                                holder.videoView.startPlay();
                                playingTempModel = baseViewHolder.model;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Resumes the holder at an explicit position. mLastVideoPosition is not changed, so pauseVideo
     * and the scroll listeners keep pointing at the old position.
     */
    public void resumeVideo(int lastPlayPosition, String quality, String url) {
        if (mViewHolders != null) {
            BaseViewHolder baseViewHolder = getItemHolder(lastPlayPosition);
            if (baseViewHolder != null) {
                if (baseViewHolder instanceof VideoViewHolder) {
                    {
                        VideoViewHolder holder = (VideoViewHolder) baseViewHolder;
                        if (holder != null) {
                            if (holder.videoView == null) {
                                return;
                            }
                            if (!TextUtils.isEmpty(url) && !url.equals(holder.videoView.getUrl())) {
                                holder.videoView.switchDefinition(quality, false);
                                holder.videoView.setUrl(url);
                            }
                            // Unlike the overload before it, this one also rechecks the local
                            // record and reapplies the mute preference, with a default of false.
                            holder.queryRecord(holder.model);
                            Boolean isMute = SharedPrefsHelper.getValue("KEY_MUTE", false);
                            holder.videoView.setMute(isMute);
                            holder.mute.setSelected(!isMute);
                            holder.controller.setWillMute(isMute);
                            holder.startTime = System.currentTimeMillis();
                            holder.videoView.setRate(quality);
                            holder.videoView.startPlay();
                            playingTempModel = baseViewHolder.model;
                        }
                    }
                }
            }
        }
    }

    /**
     * Stores the updated model and rebinds the row, but only when a holder is registered at that
     * position. Otherwise the call is ignored.
     */
    public void updataLike(int position, OpusModel model) {
        if (mViewHolders != null) {
            BaseViewHolder holder = mViewHolders.get(position);
            if (holder != null) {
                list.set(position, model);
                notifyItemChanged(position);
            }
        }
    }

    /**
     * Network type 3 returns the Wi-Fi auto-play preference, type 4 returns the 4G preference, and
     * any other type returns false.
     */
    private boolean shouldAuto() {
        return PlayerUtils.getNetworkType(context) == 3 ?
                SharedPreferenceUtils.getAutoPlayWifi(context) :
                PlayerUtils.getNetworkType(context) == 4 &&
                        SharedPreferenceUtils.getAutoPlay4G(context);
    }

    /**
     * Stores the flag and picks the video row layout. Holders that were created earlier keep the
     * layout they were inflated with.
     */
    public void setIsFollow(boolean isFollow) {
        mIsFollow = isFollow;
        mVideoLayout = isFollow ? R.layout.item_video_list : R.layout.item_video;
    }


    /**
     * Fills the friend footer data. this.list must already exist, because clear() is called on it,
     * so a refreshData call has to come first. giftList and photos are stored as the references
     * passed in. FriendHolder calls size() on both, so they must not be null.
     */
    public void refreshFriendDetail(List<OpusModel> list, String receivedMoney, String consumeMoney, String level, List<UserAboutModel.UserAboutModelGiftModel> giftList, boolean isOpenMoney, List<PhotoModel> photos, String FriendIcon, int likeCount, String friendId) {
        this.list.clear();
        this.list.addAll(list);
        this.receivedMoney = receivedMoney;
        this.consumeMoney = consumeMoney;
        this.level = level;
        this.giftList = giftList;
        this.photos = photos;
        this.FriendIcon = FriendIcon;
        this.likeCount = likeCount;
        this.friendId = friendId;
        this.isOpenMoney = isOpenMoney;
        notifyDataSetChanged();
    }

    /**
     * Maps the level strings "0" to "9" to their names, and any other value to the level 0 name. A
     * null level throws, because a switch on a String dereferences it.
     */
    public String getLevelName(String level) {
        String levelName = "";
        switch (level) {
            case "0":
                levelName = context.getString(R.string.lv0_string);

                break;
            case "1":
                levelName = context.getString(R.string.lv1_string);
                break;
            case "2":
                levelName = context.getString(R.string.lv2_string);
                break;
            case "3":
                levelName = context.getString(R.string.lv3_string);
                break;
            case "4":
                levelName = context.getString(R.string.lv4_string);
                break;
            case "5":
                levelName = context.getString(R.string.lv5_string);
                break;
            case "6":
                levelName = context.getString(R.string.lv6_string);
                break;
            case "7":
                levelName = context.getString(R.string.lv7_string);
                break;
            case "8":
                levelName = context.getString(R.string.lv8_string);
                break;
            case "9":
                levelName = context.getString(R.string.lv9_string);
                break;
            default:
                levelName = context.getString(R.string.lv0_string);
                break;
        }
        return levelName;
    }

    /**
     * Removes a row and rebinds the whole list. The position must not be negative, because only
     * the upper bound is checked.
     */
    public void remove(int position) {
        if (list != null && position < list.size()) {
            list.remove(position);
            notifyDataSetChanged();
        }
    }

    /**
     * The row is removed whatever its type. When its registered holder is a video holder, the
     * player is stopped and released first.
     */
    public void removeUnInteres(int position) {
        if (list != null && position < list.size()) {
            // A holder looked up by position can belong to a row that has since been rebound
            // elsewhere. Only video holders have their player stopped.
            BaseViewHolder baseViewHolder = mViewHolders.get(position);
            if (baseViewHolder instanceof VideoViewHolder) {
                VideoViewHolder holder = (VideoViewHolder) baseViewHolder;
                holder.videoView.stopPlayback();
                holder.videoView.release();
            }
            list.remove(position);
            // The full refresh rebinds every row after the removed one. Their click listeners
            // capture the position, and mViewHolders keys stay shifted until those rows are bound
            // again.
            notifyItemRemoved(position);
            notifyDataSetChanged();

        }
    }

    /**
     * Sets mSelectFrom. Only the value -1 enables the bind-time start at position 1.
     */
    public void setSelectFrom(int selectFrom) {
        mSelectFrom = selectFrom;
    }

    /**
     * Sets the flag that every automatic start path checks before doing anything.
     */
    public void setAuto(boolean auto) {
        isAuto = auto;
    }

    /**
     * Sets the definition applied to holders bound after this call. Holders that are already bound
     * keep their earlier setting.
     */
    public void setQuality(String quality) {
        this.quality = quality;
    }

    /**
     * Tells the last started video to add rPlaytime to its played time while it plays. With
     * rPlaytime 4,000 ms and 6,000 ms watched, onProgressChange reports 10,000. postRead clears
     * the flag and the value after its next report.
     */
    public void resumeFloatConfig(long rPlaytime) {
        if (mLastVideoPosition > -1) {
            BaseViewHolder baseViewHolder = getItemHolder(mLastVideoPosition);
            if (baseViewHolder != null) {
                if (baseViewHolder instanceof VideoViewHolder) {
                    VideoViewHolder holder = (VideoViewHolder) baseViewHolder;
                    holder.isResume = true;
                    holder.rPlaytime = rPlaytime;
                }
            }
        }
    }

    /**
     * Same as the overload above, and it also overwrites the holder's completion flag, so a true
     * value stops further reads for that holder.
     */
    public void resumeFloatConfig(long rPlaytime, boolean mHasReadComplete) {
        Log.e("seePosition", "resumeFloatConfig: " + "\r\n" + "mLastVideoPosition:" + "------" + mLastVideoPosition + "\r\n");
        if (mLastVideoPosition > -1) {
            BaseViewHolder baseViewHolder = getItemHolder(mLastVideoPosition);
            if (baseViewHolder != null) {
                if (baseViewHolder instanceof VideoViewHolder) {
                    VideoViewHolder holder = (VideoViewHolder) baseViewHolder;
                    holder.mHasReadComplete = mHasReadComplete;
                    holder.isResume = true;
                    holder.rPlaytime = rPlaytime;
                }
            }
        }
    }

    /**
     * Same carry-over of played time, but for the holder at an explicit position instead of
     * mLastVideoPosition.
     */
    public void resumeFloatConfig(int position, long rPlaytime) {
        Log.e("seePosition", "resumeFloatConfig: " + "\r\n" + "mLastVideoPosition:" + "------" + mLastVideoPosition + "\r\n" + "position:" + "-------" + position);

        BaseViewHolder baseViewHolder = getItemHolder(position);
        if (baseViewHolder != null) {
            if (baseViewHolder instanceof VideoViewHolder) {
                VideoViewHolder holder = (VideoViewHolder) baseViewHolder;
                holder.isResume = true;
                holder.rPlaytime = rPlaytime;
            }
        }
    }

    /**
     * Explicit-position form that also overwrites the completion flag.
     */
    public void resumeFloatConfig(int position, long rPlaytime, boolean mHasReadComplete) {
        Log.e("seePosition", "resumeFloatConfig: " + "\r\n" + "mLastVideoPosition:" + "------" + mLastVideoPosition + "\r\n" + "position:" + "-------" + position);

        BaseViewHolder baseViewHolder = getItemHolder(position);
        if (baseViewHolder != null) {
            if (baseViewHolder instanceof VideoViewHolder) {
                VideoViewHolder holder = (VideoViewHolder) baseViewHolder;
                holder.mHasReadComplete = mHasReadComplete;
                holder.isResume = true;
                holder.rPlaytime = rPlaytime;
            }
        }
    }

    /**
     * Stores the list by reference, so the banner row reflects its contents whenever that row is
     * bound.
     */
    public void setTopicData(List<MoodModel> topicData) {
        this.topicData = topicData;
    }

    /**
     * Sets the listener that DraftHolder calls when a draft row is tapped.
     */
    public void setDraftList(DraftListener morelistener) {
        this.morelistener = morelistener;

    }

    /**
     * Reports the watch time of the video at this position. It runs before a tapped video takes
     * over mLastVideoPosition, so the previous video's time is not lost.
     */
    private void postLastRead(int position) {
        if (position > -1) {
            if (mViewHolders != null) {
                BaseViewHolder baseViewHolder = mViewHolders.get(position);
                if (baseViewHolder != null) {
                    if (baseViewHolder instanceof VideoViewHolder) {
                        VideoViewHolder holder = (VideoViewHolder) baseViewHolder;
                        if (holder != null && holder.videoView != null) {
                            holder.postRead(holder.mCurrentPosition);
                        }
                    }
                }
            }
        }
    }

    /**
     * Ad video row. It inherits the whole video holder, and postRead sends its reads to the ad
     * endpoint for model type 900.
     */
    private class ADVideoHolder extends VideoViewHolder {
        private View viewNow;
        private final TextView tvAdvertise;

        public ADVideoHolder(View itemView) {
            super(itemView);
            tvAdvertise = itemView.findViewById(R.id.tv_advertise);
        }

        /**
         * Runs the full video bind first, then raises the ad label above the player views.
         */
        @Override
        public void updateView(Context context, int position) {
            super.updateView(context, position);
            tvAdvertise.setVisibility(View.VISIBLE);
            tvAdvertise.bringToFront();
        }
    }

    /**
     * Static ad image row. Binding it only shows the image and posts a read for the ad.
     */
    private class ADPhotoHolder extends BaseViewHolder {
        private ImageView image;
        private TextView tvAdvertise;
        private View viewNow;
        private TextView tvHasAttention;
        private TextView tvPlayCount;

        public ADPhotoHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            tvAdvertise = itemView.findViewById(R.id.tv_advertise);
            viewNow = itemView.findViewById(R.id.view_now);
            tvHasAttention = itemView.findViewById(R.id.has_attention);
            tvPlayCount = itemView.findViewById(R.id.tv_play_count);
        }

        @Override
        public void updateView(Context context, int position) {
            super.updateView(context, position);
            Glide.with(context)
                    .load(OssUtils.getRealUrl(model.cover_image_url, 0))
                    .placeholder(R.drawable.video_list_background_port)
                    .into(image);
            // Height is 9/16 of the content width in integer arithmetic, so a width of 1072 gives
            // 603.
            ViewGroup.LayoutParams backgroundLayoutParams = image.getLayoutParams();
            backgroundLayoutParams.width = (int) mPhoneWidth;
            backgroundLayoutParams.height = backgroundLayoutParams.width * 9 / 16;
            image.setLayoutParams(backgroundLayoutParams);
            image.setOnClickListener(onClickListener);
            tvAdvertise.setVisibility(View.VISIBLE);
            tvAdvertise.bringToFront();
            tvHasAttention.setVisibility(View.GONE);
            // Sent on every bind with zero duration and zero time, so scrolling the ad back into
            // view sends another request. The reply is only logged.
            APIService.postReadAd(new Observer<PostReadModel>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(PostReadModel postReadModel) {
                    Log.e("postReadAd", "onNext: ");
                }
            }, 0, 0, model.opus_id);
        }
    }

    public class MusicViewHolder extends BaseViewHolder {

        TextView tv_ci_tip;
        TextView tv_ban_quan_tip;
        TextView tv_chang;

        ImageView iv_sing_pic;
        TextView tv_tui_guang_state;
        TextView tv_sing_guang_gao;
        View rl_sing_layout;
        public MusicViewHolder(View itemView) {
            super(itemView);
            iv_sing_pic = (ImageView) itemView.findViewById(R.id.iv_sing_pic);
            tv_ci_tip = itemView.findViewById(R.id.tv_ci_tip);
            tv_ban_quan_tip = itemView.findViewById(R.id.tv_ban_quan_tip);
            tv_chang = itemView.findViewById(R.id.tv_chang);
            tv_sing_guang_gao = itemView.findViewById(R.id.tv_sing_guang_gao);
            tv_tui_guang_state = itemView.findViewById(R.id.tv_tui_guang_state);
            rl_sing_layout = itemView.findViewById(R.id.rl_sing_layout);
        }

        @Override
        public void updateView(Context context, int position) {
            super.updateView(context, position);
            // Every tip view is hidden first, because a recycled holder may still show the tips of
            // its previous model.
            tv_tui_guang_state.setVisibility(View.GONE);

            tv_guang_gao.setVisibility(View.GONE);
            tv_sing_guang_gao.setVisibility(View.GONE);
            tv_ci_tip.setVisibility(View.GONE);
            tv_chang.setVisibility(View.GONE);
            tv_ban_quan_tip.setVisibility(View.GONE);
            if (model.type == 1) {
                tv_ci_tip.setVisibility(View.VISIBLE);
                if ("1".equals(model.melodyCopyright)) {
                    tv_ci_tip.setText(context.getResources().getString(R.string.ban_quan) + "-" + context.getResources().getString(R.string.qu_string));

                } else {
                    tv_ci_tip.setText(context.getResources().getString(R.string.qu_string));
                }
            } else if (model.type == 2) {
                tv_ci_tip.setVisibility(View.VISIBLE);
                tv_ban_quan_tip.setVisibility(View.VISIBLE);
                if ("1".equals(model.melodyCopyright)) {
                    tv_ci_tip.setText(context.getResources().getString(R.string.ban_quan) + "-" + context.getResources().getString(R.string.qu_string));

                } else {
                    tv_ci_tip.setText(context.getResources().getString(R.string.qu_string));
                }
                if ("1".equals(model.lyricCopyright)) {
                    tv_ban_quan_tip.setText(context.getResources().getString(R.string.ban_quan) + "-" + context.getResources().getString(R.string.ci_string));

                } else {
                    tv_ban_quan_tip.setText(context.getResources().getString(R.string.ci_string));

                }
            } else if (model.type == 3) {
                tv_ci_tip.setVisibility(View.VISIBLE);
                tv_ban_quan_tip.setVisibility(View.VISIBLE);
                tv_chang.setVisibility(View.VISIBLE);
                if ("1".equals(model.melodyCopyright)) {
                    tv_ci_tip.setText(context.getResources().getString(R.string.ban_quan) + "-" + context.getResources().getString(R.string.qu_string));

                } else {
                        tv_ci_tip.setText(context.getResources().getString(R.string.qu_string));
                }
                if ("1".equals(model.lyricCopyright)) {
                    tv_ban_quan_tip.setText(context.getResources().getString(R.string.ban_quan) + "-" + context.getResources().getString(R.string.ci_string));
                } else {
                    tv_ban_quan_tip.setText(context.getResources().getString(R.string.ci_string));

                }
                tv_chang.setText(context.getResources().getString(R.string.chang_string));
            }
            Log.e("main","music   ,mode.type =="+model.type);
            if (tv_boost_count != null) {
                tv_boost_count.setVisibility(View.GONE);
            }

            // Hidden when promote is 0 or status is 4. Otherwise promote 2 shows the in-promotion
            // text, and any other non-zero value shows the under-review text.
            tv_tui_guang_state.setVisibility(model.promote == 0 || model.status == 4 ? View.GONE : View.VISIBLE);
            if (tv_tui_guang_state.getVisibility() == View.VISIBLE) {
                tv_tui_guang_state.setText(model.promote == 2 ? R.string.tui_guang_ing : R.string.promotion_state_check);

            }

            // Image fallback order: the cover URL, then the author's icon, then the default icon.
            if (TextUtils.isEmpty(model.cover_image_url)) {
                if (model.userInfo == null || TextUtils.isEmpty(model.userInfo.icon)) {
                    iv_sing_pic.setImageResource(R.mipmap.person_default_icon);
                } else {
                    Glide.with(context).load(OssUtils.getRealUrl(model.userInfo.icon, 1)).into(iv_sing_pic);
                }
            } else {
                Glide.with(context).load(OssUtils.getRealUrl(model.cover_image_url, 2)).into(iv_sing_pic);
            }
            rl_sing_layout.setOnClickListener(onClickListener);
            // Registered without unregisterHolder, so the same holder can stay listed under its
            // old position as well.
            mViewHolders.put(position, this);
        }

    }

    /**
     * Banner row. It shows every topicData image, auto-scrolls when there is more than one, and
     * forwards taps to onBannerClickListener.
     */
    private class TopicBannerHolder extends BaseHolder {
        public OpusModel model;
        public Banner banner;


        public TopicBannerHolder(View itemView) {
            super(itemView);
            banner = itemView.findViewById(R.id.banner);
        }

        @Override
        public void updateView(final Context context, final int position) {
            super.updateView(context, position);
            model = getItem(position);

            // The loader resizes each image view to the image's aspect ratio once Glide has the
            // drawable.
            banner.setImageLoader(new ImageLoader() {
                @Override
                public void displayImage(Context context, Object path, final ImageView imageView) {
                    Glide.with(context).load(path).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Returning false in both callbacks lets Glide go on and set the
                            // drawable or the error state itself.
                            if (null == imageView) {
                                return false;
                            }
                            if (imageView.getScaleType() != ImageView.ScaleType.FIT_XY) {
                                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            }
                            // Height follows the view's content width. A view 1000px wide with no
                            // padding and a 750x300 image gives a scale of 1.333 and a height of
                            // 400.
                            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                            int vw = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
                            float scale = (float) vw / (float) resource.getIntrinsicWidth();
                            int vh = Math.round(resource.getIntrinsicHeight() * scale) + imageView.getPaddingTop() + imageView.getPaddingBottom();
                            layoutParams.height = vh;
                            imageView.setLayoutParams(layoutParams);
                            return false;
                        }
                    }).placeholder(R.drawable.iv_topic_banner).into(imageView);

                }
            });

            // Builds the image URL list in topicData order, so the banner index passed to
            // OnBannerClick is also an index into topicData.
            List<String> bannerList = new ArrayList();
            if (topicData != null && topicData.size() > 0) {
                for (MoodModel bean : topicData) {
                    bannerList.add(OssUtils.getRealUrl(bean.img, 0));
                }
                // onBannerClickListener has to be set before a banner is tapped, because it is
                // called without a null check.
                banner.setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        MoodModel bean = topicData.get(position);
                        onBannerClickListener.onBannerClick(position, bean);
                    }
                });
                banner.setImages(bannerList);
            }

            // Auto-scrolls only when there are at least two images. A single image stays still.
            if (topicData.size() > 1) {
                banner.startAutoPlay();
            } else {
                banner.stopAutoPlay();
            }
            banner.start();

        }


        /**
         * Copies id, name, image, detail and explain_url from a stored TopicBean into a TopicData.
         */
        private TopicData makeTopicData(TopicBean bean) {
            return new TopicData(bean.id, bean.name, bean.img, bean.detail, bean.explain_url);
        }
    }

    /**
     * Inline video row. It sizes the player, wires a fresh VideoListController on every bind,
     * tracks watch time across pauses and resumes, and reports reads and task progress.
     */
    public class VideoViewHolder extends BaseViewHolder implements
            VideoListController.OnProgressChangeListener, OnVideoViewStateChangeListener {

        public CacheIjkVideoView videoView;

        private ImageView videoBackground;
        private View normalStatusView;
        private TextView name;
        private TextView time;

        private View playStatusView;
        private TextView playTime;

        private ImageView fullscreen;

        private View mute;
        private View hasAttention;
        private SeekBar seekBar;
        private RelativeLayout rlRepeadTip;

        public long mDuration;//总时长
        /**
         * Last player position and duration, both written by onProgressChange. The scroll
         * listeners and postLastRead pass mCurrentPosition to postRead.
         */
        public long mCurrentPosition = 0;
        private boolean isShowRepeat = false;
        public boolean mHasReadComplete = false;
        public long startTime = 0;//上一次开始播放事件
        public long playTimer = 0;//播放时长计时
        /**
         * Holds a timestamp while the video is paused. After a resume it holds the length of that
         * pause, which has been added to pauseAllTime.
         */
        private long pauseTime = 0;//暂停时间
        private long pauseAllTime = 0;//播放中的暂停总时间
        private int award = 0;//奖励金额
        private Boolean isMute;//静音设置
        /**
         * Bind position, passed to onPlayState for rows that are not ads.
         */
        private int mPosition = -1;//position
        private int tempState = 0;
        /**
         * While true, onProgressChange adds rPlaytime to the played time. postRead sets it back to
         * false.
         */
        public boolean isResume = false;
        /**
         * Last state seen in onPlayStateChanged. It stays -2 until the first callback arrives.
         */
        public int mPlayState = -2;
        private VideoListController controller;
        private PlayerConfig mPlayerConfig;
        public int playType;//播放类型(跳转,划动)
        public long rPlaytime;//断点时长


        public VideoViewHolder(View itemView) {
            super(itemView);
            videoView = (CacheIjkVideoView) itemView.findViewById(R.id.video_view);
            videoBackground = itemView.findViewById(R.id.thumb_background);
            normalStatusView = itemView.findViewById(R.id.video_list_normal_view);
            name = itemView.findViewById(R.id.name);
            time = itemView.findViewById(R.id.time);
            playStatusView = itemView.findViewById(R.id.video_list_play_view);
            playTime = itemView.findViewById(R.id.play_time);
            fullscreen = itemView.findViewById(R.id.fullscreen);
            mute = itemView.findViewById(R.id.mute);
            mute.setVisibility(View.GONE);
            hasAttention = itemView.findViewById(R.id.has_attention);
            seekBar = itemView.findViewById(R.id.progress);
            rlRepeadTip = itemView.findViewById(R.id.rl_repeat_tip);
        }

        public SeekBar getSeekBar() {
            return seekBar;
        }

        /**
         * Sizes and wires the player for this row, and can start it. The holder is registered in
         * mViewHolders even when the try block fails part way.
         */
        @Override
        public void updateView(Context context, int position) {
            super.updateView(context, position);
            mPosition = position;
            try {
                // After a full reload, a recycled holder starts with no watch time and no
                // completion, because the feed content is new.
                if (isRefresh) {
                    isShowRepeat = false;
                    mHasReadComplete = false;
                    isResume = false;
                    startTime = 0;
                    playTimer = 0;
                    pauseTime = 0;
                    pauseAllTime = 0;
                }
                // Base size is 16:9 at content width. A mPhoneWidth of 1000 gives a width of 1000
                // and a height of 562, truncated from 562.5.
                double width = mPhoneWidth;//视频的宽度是屏幕宽度 这里是16：9的基础上
                int lw = (int) width;
                double height = width * 9 / 16;
                int lh = (int) height;
                ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
                ViewGroup.LayoutParams backgroundLayoutParams = videoBackground.getLayoutParams();
                layoutParams.width = lw;
                layoutParams.height = lh;
                backgroundLayoutParams.width = lw;
                backgroundLayoutParams.height = lh;
                videoBackground.setLayoutParams(backgroundLayoutParams);
                videoView.setIsPort(false);

                // video_size holds "width,height". Any other form keeps the 16:9 size, and in that
                // case no blurred background is loaded.
                if (!TextUtils.isEmpty(model.video_size) && model.video_size.contains(",")) {
                    String[] video_solution = model.video_size.split(",");
                    if (video_solution.length == 2) {
                        // Parsed as doubles and then truncated, so "720.0" works as well. A
                        // non-numeric value throws, and the outer catch then skips the rest of the
                        // bind.
                        int videoWidth = (int) Double.parseDouble(video_solution[0]);
                        int videoHeight = (int) Double.parseDouble(video_solution[1]);
                        layoutParams.height = lh;
                        // Keeps the height and derives the width from the video's aspect ratio,
                        // using the untruncated height. "720,1280" at a 562.5 height gives a width
                        // of 316, and the video is marked portrait.
                        layoutParams.width = (int) ((height * (double) videoWidth) / (double) videoHeight);
                        Glide.with(context).load(OssUtils.getRealUrl(model.cover_image_url, 3))
                                .placeholder(R.drawable.video_list_background_port).dontAnimate().transform(new BlurTransformation(25, 10)).into(videoBackground);
                        if (videoWidth < videoHeight) {
                            videoView.setIsPort(true);
                        }
                    }
                }
                videoView.setLayoutParams(layoutParams);
                // Built once per holder and reused on every later bind.
                if (mPlayerConfig == null) {
                    mPlayerConfig = new PlayerConfig.Builder()
                            .addToPlayerManager()
                            .savingProgress()
                            .build();
                }
                videoView.setPlayerConfig(mPlayerConfig);
                videoView.setTitle("");
                videoView.setLoop(true);
                LogUtil.e("init view:" + position + ", " + mPlayerConfig);
                // A new controller on every bind, so listeners and buttons follow the current
                // model and position.
                controller = new VideoListController(context);
                controller.setOnProgressChangeListener(this);
                controller.setOnPlayStateListener(this);
                videoView.setVideoController(controller);
                // Every bind starts muted, with the mute view unselected. The start paths then
                // apply the stored preference.
                videoView.setMute(true);
                mute.setSelected(false);
                controller.setWillMute(true);
                Glide.with(context).load(OssUtils.getRealUrl(model.cover_image_url, 3))
                        .placeholder(R.drawable.video_list_background_port).into(controller.getThumb());
                // Only the item_video layout gives the controller the follow, user name and
                // attention views. The list layout passes null for those three.
                if (mVideoLayout == R.layout.item_video) {
                    controller.setButtons(
                            model,
                            videoView,
                            normalStatusView,
                            playStatusView,
                            name,
                            time,
                            playTime,
                            fullscreen,
                            videoBackground,
                            (Activity) context,
                            mute,
                            tv_guan_zhu,
                            tv_user_name,
                            hasAttention,
                            seekBar,
                            this);
                } else {
                    controller.setButtons(
                            model,
                            videoView,
                            normalStatusView,
                            playStatusView,
                            name,
                            time,
                            playTime,
                            fullscreen,
                            videoBackground,
                            (Activity) context,
                            mute,
                            null,
                            null,
                            null,
                            seekBar,
                            this);
                }
                // The quality default is set for network types 3 and 4. Other network types leave
                // the player's own default.
                videoView.setDefinitionVideos(model);
                if (PlayerUtils.getNetworkType(context) == 3) {
                    videoView.setWifiDefaultQuality(quality);
                } else if (PlayerUtils.getNetworkType(context) == 4) {
                    videoView.set4GDefaultQuality(quality);
                }
                final Runnable showRunnable = new Runnable() {
                    @Override
                    public void run() {
                        controller.getPlayView().setVisibility(View.GONE);
                    }
                };
                controller.setOnItemClickListener(new VideoListController.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int type) {
                        // Only the play icon is handled. A selected play view means the video is
                        // playing, so a tap pauses it and stamps pauseTime.
                        if (type == R.id.iv_play_icon) {
                            mHandler.removeCallbacks(showRunnable);
                            Log.e("recycleview", "list_position:      "+position);
                            if (controller.getPlayView().isSelected()) {//点击暂停
                                pauseTime = System.currentTimeMillis();
                                videoView.pause();
                            } else {
                                startPlay();
                            }
                        }
                    }

                    // Tap start. It reports the previous video, resumes or restarts this one by
                    // player state, applies the mute preference and makes this row the current
                    // one.
                    private void startPlay() {
                        // Runs before mLastVideoPosition is moved here, so it reports the video
                        // that was playing before this tap.
                        postLastRead(mLastVideoPosition);
                        // State 5 restarts through refresh() with a new startTime. State 4
                        // continues, adding the paused span. Any other state starts fresh with a
                        // new startTime.
                        if (videoView.getCurrentPlayState() == 5){
                            startTime = System.currentTimeMillis();
                            videoView.refresh();
                        }else if (videoView.getCurrentPlayState() == 4){
                            if (pauseTime != 0) {
                                pauseTime = System.currentTimeMillis() - pauseTime;
                                pauseAllTime += pauseTime;
                            }
                            videoView.startPlay();
                        }else {
                            startTime = System.currentTimeMillis();
                            videoView.startPlay();
                        }
                        queryRecord(model);
                        // Mute defaults to true on this path.
                        isMute = SharedPrefsHelper.getValue("KEY_MUTE", true);
                        videoView.setMute(isMute);
                        mute.setSelected(!isMute);
                        controller.setWillMute(isMute);
                        mLastVideoPosition = position;
                        playType = 2;
                        playingTempModel = model;
                    }
                });
                // The mute view's selected state means sound on. Tapping it while muted selects
                // it, unmutes the player and stores false under KEY_MUTE, which every start path
                // reads.
                mute.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mute.setSelected(!mute.isSelected());
                                videoView.setMute(!mute.isSelected());
                                SharedPrefsHelper.putValue("KEY_MUTE", !mute.isSelected());
                            }
                        });
                if (tv_comment_count != null) {
                    tv_comment_count.setVisibility(View.GONE);
                }

                if (tv_boost_count != null) {
                    Log.e("main","video   ,mode.type =="+model.type);
                    // The boost count is shown only for type 4 rows. This overrides what the base
                    // bind set.
                    if (model.type == 4){
                        tv_boost_count.setVisibility(View.VISIBLE);
                    }else {
                        tv_boost_count.setVisibility(View.GONE);
                    }
                }


                // Starts by itself only when mSelectFrom is -1, isAuto is set and this is position
                // 1.
                if (mSelectFrom == -1) {
                    if (isAuto) {
                        if (position == 1) {
                            queryRecord(model);
                            isMute = SharedPrefsHelper.getValue("KEY_MUTE", true);
                            videoView.setMute(isMute);
                            mute.setSelected(!isMute);
                            controller.setWillMute(isMute);

                            videoView.startPlay();
                            startTime = System.currentTimeMillis();

                            mLastVideoPosition = position;
                            playingTempModel = model;
                            Log.e("recycleview", "list_position:      "+position);

                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Drops any older key for this holder before registering it under the new position, so
            // lookups by the old position do not find it.
            unregisterHolder(this);
            mViewHolders.put(position, this);
        }

        @Override
        public void setTag(int position) {
            super.setTag(position);
        }



        /**
         * Progress tick from the controller. It updates the played time, reports it to the task
         * listener and posts a read once the threshold is met.
         */
        @Override
        public void onProgressChange(long currentPosition, long duration, int progress) {
            this.mCurrentPosition = currentPosition;
            this.mDuration = duration;
            // For the user's own opus, zeros are reported and nothing is posted or counted.
            if (isOpusSelf()) {//自己上传的作品返回
                mOnDrillTaskListener.onPlayProgress(isShowRepeat, 0L, 0L);
                return;
            }
            // In state 6 playTimer keeps its last value. Otherwise it is the wall time since
            // startTime minus the pauses: start 100,000, now 130,000 and pauses 5,000 give 25,000.
            if(videoView.getCurrentPlayState() != 6) {
                playTimer = System.currentTimeMillis() - startTime - pauseAllTime;
            }
            Log.e("onProgressChange", "playTimer-------" + playTimer + "\r\n" + "startTime-------" + startTime + "\r\n" + "pauseTime-------" + pauseTime + "\r\n" + "pauseAllTime-------" + pauseAllTime + "\r\n" + "rPlaytime-------" + rPlaytime + "\r\n" + "Duration-------" + mDuration + "\r\n");
            // Progress is reported only in states 3 and 7, with the carried-over rPlaytime added
            // while isResume is set.
            if (videoView.getCurrentPlayState() == 3 || videoView.getCurrentPlayState() == 7) {
                playTimer = isResume ? playTimer + rPlaytime : playTimer;
                if (mOnDrillTaskListener != null) {
                    if (!mHasReadComplete) {//未完成状态
                        // The goal is upLoadTime when the video is at least that long, and
                        // otherwise the whole duration. With upLoadTime 15,000, a 60,000 video has
                        // a goal of 15,000 and an 8,000 video has a goal of 8,000.
                        if (mDuration >= upLoadTime) {//视频长度大于upLoadTime时,超时为upLoadTime
                            mOnDrillTaskListener.onPlayProgress(isShowRepeat, playTimer, upLoadTime);
                        } else {
                            mOnDrillTaskListener.onPlayProgress(isShowRepeat, playTimer, mDuration);
                        }
                    } else {
                        // Once complete, it reports true with 1 of 1.
                        mOnDrillTaskListener.onPlayProgress(mHasReadComplete, 1, 1);
                    }
                }
            }

            if (videoView.getCurrentPlayState() == 5) {
                tempState = 5;
            }
            // A read is posted once the time reaches upLoadTime on a long enough video, or reaches
            // the full duration on a shorter one. It is checked on every tick past that point, and
            // postRead decides what is sent.
            if (mDuration >= upLoadTime && playTimer >= upLoadTime) {
                postRead(playTimer);
            } else if (playTimer >= mDuration) {
                postRead(playTimer);
            }

            // Pauses the app's music player, so its audio does not play over the video. Failures
            // are only logged.
            try {
                if (MusicManager.isPlaying()) {
                    MusicManager.get().pauseMusic();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        @Override
        public void onPlayerStateChanged(int playerState) {

        }
        /**
         * Records the player state, keeps the pause totals in step, applies mute on state 5, hides
         * the repeat tip and forwards the state to the task listener.
         */
        @Override
        public void onPlayStateChanged(int playState) {
            this.mPlayState = playState;
            // For the user's own opus, only mPlayState is updated.
            if (isOpusSelf()) return;
            // State 5 reapplies the mute preference, with a default of false.
            if (playState == 5) {
                isMute = SharedPrefsHelper.getValue("KEY_MUTE", false);
                videoView.setMute(isMute);
                mute.setSelected(!isMute);
                controller.setWillMute(isMute);
            }
            // State 7 closes the pause interval opened in state 6, and adds its length to
            // pauseAllTime.
            if (playState == 7) {
                if (pauseTime != 0) {
                    pauseTime = System.currentTimeMillis() - pauseTime;
                    pauseAllTime += pauseTime;
                }
            }

            if (playState == 6) {
                pauseTime = System.currentTimeMillis();
            }
            // In state 3 with the repeat tip enabled, the tip is set GONE at once and again after
            // 3 seconds, on the main thread. Every other state hides it at once.
            if (playState == 3) {
                if (isShowRepeat) {
                    rlRepeadTip.setVisibility(View.GONE);
                    Observable.just("")
                            .delay(3, TimeUnit.SECONDS)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1() {
                                @Override
                                public void call(Object o) {
                                    rlRepeadTip.setVisibility(View.GONE);
                                }
                            });
                }
            } else {
                rlRepeadTip.setVisibility(View.GONE);
            }
            // Ad rows send their model type, 900 or 901, as the third argument. Other rows send
            // their bind position.
            if (mOnDrillTaskListener != null) {
                if (model.type == 900 || model.type == 901) {
                    mOnDrillTaskListener.onPlayState(playState, isShowRepeat, model.type);
                } else {
                    mOnDrillTaskListener.onPlayState(playState, isShowRepeat, mPosition);
                }
            }
        }

        /**
         * Sends a read for the given time, unless this holder is already complete. In that case it
         * only reports the completed state. Afterwards it clears the carried-over time.
         */
        private void postRead(long playTimer) {
            // Nothing is sent in player states 6, 0 or 1, for a time of zero or less, or for a
            // time whose decimal form has exactly 13 digits.
            if (videoView.getCurrentPlayState() == 6 ||
                    videoView.getCurrentPlayState() == 0 ||
                    videoView.getCurrentPlayState() == 1 ||
                    playTimer <= 0 || (playTimer + "").length() == 13) return;
            if (!mHasReadComplete) {
                // Type 900 ads go to the ad endpoint with the duration and time cast to int. All
                // other rows go through SimpleService with the current playType.
                if (model.type == 900) {
                    Log.e("postReadAD", "playTimer:-------- " + playTimer + "\r\n" + "Duration :---------" + mDuration);
                    APIService.postReadAd(new Observer<PostReadModel>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(PostReadModel model) {

                            // The reply is acted on only for code 200 and when the opus is not the
                            // user's own. Errors are ignored.
                            if (model == null || model.code != 200) return;
                            if (isOpusSelf()) return;
                            DataBean data = model.data;
                            if (data != null) {
                                // A positive award completes the task, notifies the listener with
                                // the amount, and stores the opus locally for the day.
                                if (data.award > 0) {
                                    award = data.award;
                                    mHasReadComplete = true;
                                    if (mOnDrillTaskListener != null) {
                                        mOnDrillTaskListener.onTaskState(award,mHasReadComplete);
                                    }
                                    saveRecord(VideoViewHolder.this.model);
                                } else {
                                    // With no award but isComplete set, the holder is marked
                                    // complete, and so is the shared task flag in VideoLocalUtil.
                                    // The listener then gets 0 and true.
                                    if (data.isComplete) {
                                        mHasReadComplete = true;
                                        VideoLocalUtil.setTaskComplete(mHasReadComplete);
                                        if (mOnDrillTaskListener != null) {
                                            mOnDrillTaskListener.onTaskState(0, mHasReadComplete);
                                        }
                                    } else {
                                        if (mOnDrillTaskListener != null) {
                                            mOnDrillTaskListener.onTaskState(0,false);
                                        }
                                    }

                                }
                            }
                        }
                    }, (int) mDuration, (int) playTimer, model.opus_id);
                } else {
                    // Same reply handling as the ad branch above, for feed videos.
                    Log.e("postRead", "playTimer:-------- " + playTimer + "\r\n" + "Duration :---------" + mDuration);

                    SimpleService.postRead(playType, playTimer, model, this, new SimpleService.OnServiceListener<PostReadModel>() {
                        @Override
                        public void onSuccess(PostReadModel model) {
                            if (model == null || model.code != 200) return;
                            if (isOpusSelf()) return;
                            DataBean data = model.data;
                            if (data != null) {
                                if (data.award > 0) {
                                    award = data.award;
                                    mHasReadComplete = true;
                                    if (mOnDrillTaskListener != null) {
                                        mOnDrillTaskListener.onTaskState(award,mHasReadComplete);
                                    }
                                    saveRecord(VideoViewHolder.this.model);
                                } else {
                                    if (data.isComplete) {
                                        mHasReadComplete = true;
                                        VideoLocalUtil.setTaskComplete(mHasReadComplete);
                                        if (mOnDrillTaskListener != null) {
                                            mOnDrillTaskListener.onTaskState(0, mHasReadComplete);
                                        }
                                    } else {
                                        if (mOnDrillTaskListener != null) {
                                            mOnDrillTaskListener.onTaskState(0,false);
                                        }
                                    }

                                }
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {

                        }
                    });
                }
            }else {
                // Already complete: no network call, only the completed state is reported again.
                if (mOnDrillTaskListener != null) {
                    mOnDrillTaskListener.onTaskState(0, mHasReadComplete);
                }
            }
            // Enables the repeat tip for logged-in users once this holder is complete.
            if (mHasReadComplete) {
                showRepeat();
            }
            // The carried-over time counts only until the first report, so it is not added twice.
            isResume = false;
            rPlaytime = 0;
            tempState = 0;
        }


        /**
         * Stores the opus id with today's yyyy-MM-dd date. opus_id must be numeric, because it is
         * parsed into the row id.
         */
        private void saveRecord(OpusModel model) {
            String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            VideoLocal local = new VideoLocal();
            local.setId(Long.parseLong(model.opus_id));
            local.opus_id = model.opus_id;
            local.date = date;
            // A constraint failure, such as a row already present for this id, still marks the
            // holder complete.
            try {
                VideoLocalUtil.insertData(local);
            } catch (SQLiteConstraintException e) {
                mHasReadComplete = true;
                e.printStackTrace();
            }
        }

        /**
         * Checks the local store on an I/O thread for this opus and today's date, then applies the
         * result on the main thread. mOnDrillTaskListener is called here without a null check.
         */
        private void queryRecord(OpusModel model) {
            Observable.just("").map(new Func1<String, Boolean>() {
                @Override
                public Boolean call(String s) {
                    String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                    VideoLocal local = new VideoLocal();
                    local.setId(Long.parseLong(model.opus_id));
                    local.opus_id = model.opus_id;
                    local.date = date;
                    return VideoLocalUtil.queryDataExist(local);
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Boolean isExists) {
                            // While the shared task is not complete, an existing record marks this
                            // holder complete and reports 0 and true. Once the shared task is
                            // complete, it reports -1 together with the holder's current flag.
                            if (!VideoLocalUtil.isIsTaskComplete()) {
                                if (isExists) {
                                    mHasReadComplete = true;
                                    showRepeat();
                                    mOnDrillTaskListener.onTaskState(0, mHasReadComplete);
                                }
                            } else {
                                mOnDrillTaskListener.onTaskState(-1, mHasReadComplete);
                            }
                        }
                    });
        }

        /**
         * The repeat tip follows the "isLogin" preference, so it stays off for users who are not
         * logged in.
         */
        private void showRepeat() {
            isShowRepeat = SharedPrefsHelper.getValue("isLogin", false);
        }

        /**
         * True only when the opus customer_id equals the stored "customer_id". A null customer_id
         * gives false.
         */
        private boolean isOpusSelf() {
            return model.customer_id != null ? model.customer_id.equals(SharedPrefsHelper.getValue("customer_id", "")) : false;
        }
    }

    /**
     * Friend profile footer. It shows like count, photos, level and gift totals from the adapter's
     * friend fields, not from a model, because super.updateView is not called.
     */
    public class FriendHolder extends BaseViewHolder {
        ImageView iv_coin;
        CostGiftAdapter mAdapter;
        LinearLayout ll_foot_view;
        TextView tv_i_like_count;
        RelativeLayout rl_i_like;
        RelativeLayout rl_my_photo;
        RelativeLayout rl_my_photos_content;
        TextView tv_he_photo_count;
        ImageView image1;
        ImageView image2;
        ImageView image3;
        ImageView iv_user_icon1;
        TextView tv_user_level;
        ProgressBar progesss1;

        TextView tv_level_end;
        TextView tv_have_all_money;
        TextView tv_cost_all_money;
        RecyclerView mRecyclerView;
        public FriendHolder(View itemView) {
            super(itemView);
            iv_coin = itemView.findViewById(R.id.iv_coin);
            ll_foot_view = itemView.findViewById(R.id.ll_foot_view);
            tv_i_like_count = itemView.findViewById(R.id.tv_i_like_count);
            rl_i_like = itemView.findViewById(R.id.rl_i_like);

            rl_my_photo = itemView.findViewById(R.id.rl_my_photo);
            rl_my_photos_content = itemView.findViewById(R.id.rl_my_photos_content);
            tv_he_photo_count = itemView.findViewById(R.id.tv_he_photo_count);
            image1 = itemView.findViewById(R.id.image1);
            image2 = itemView.findViewById(R.id.image2);
            image3 = itemView.findViewById(R.id.image3);
            iv_user_icon1 = itemView.findViewById(R.id.iv_user_icon1);
            tv_user_level = itemView.findViewById(R.id.tv_user_level);
            progesss1 = itemView.findViewById(R.id.progesss1);
            tv_level_end = itemView.findViewById(R.id.tv_level_end);
            tv_have_all_money = itemView.findViewById(R.id.tv_have_all_money);
            tv_cost_all_money = itemView.findViewById(R.id.tv_cost_all_money);
            mRecyclerView = itemView.findViewById(R.id.mRecyclerView);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            mAdapter = new CostGiftAdapter(context);
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
            mRecyclerView.setAdapter(mAdapter);

        }

        @Override
        public void updateView(Context context, int position) {
            // The like row is hidden when likeCount is 0. Its click does nothing unless likeCount
            // is positive, and it passes null for the model and user.
            if (likeCount == 0) {
                rl_i_like.setVisibility(View.GONE);
            } else {
                rl_i_like.setVisibility(View.VISIBLE);
            }
            rl_i_like.setOnClickListener(view -> {
                if (likeCount <= 0) {
                    return;
                }
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClick(this, null, null, 0, view);
                }
            });
            // Captured here, so the photo click works from the photo count at bind time.
            int photoSize = photos.size();

            rl_my_photo.setOnClickListener(view -> {
                if (photoSize <= 0) {
                    return;
                }
                Intent intent = new Intent(context, AlbumActivity.class);
                intent.putExtra("type", 0);
                intent.putExtra("pathList", (Serializable) photos);
                context.startActivity(intent);
            });

            // The level text combines the label with the level name. The end label shows "Lv."
            // followed by the raw level string, for example "Lv.3".
            String levelName = getLevelName(level);
            tv_user_level.setText(context.getString(R.string.ming_wang_level) + " " + levelName);
            tv_level_end.setText("Lv." + level);
            if (TextUtils.isEmpty(FriendIcon)) {
                iv_user_icon1.setImageResource(R.mipmap.person_default_icon);
            } else {
                Glide.with(context).load(OssUtils.getRealUrl(FriendIcon, 1)).into(iv_user_icon1);
            }

            // Up to three thumbnails are shown. image1 gets photo 0, image3 photo 1 and image2
            // photo 2, so with two photos image1 and image3 are visible and image2 is hidden.
            if (photoSize == 0) {
                rl_my_photo.setVisibility(View.GONE);
                rl_my_photos_content.setVisibility(View.GONE);
            } else {
                rl_my_photo.setVisibility(View.VISIBLE);
                rl_my_photos_content.setVisibility(View.VISIBLE);
                tv_he_photo_count.setText(photos.size() + "");
                if (photoSize >= 3) {
                    image2.setVisibility(View.VISIBLE);
                    Glide.with(context).load(OssUtils.getRealUrl(photos.get(2).url, 2)).into(image2);
                } else {
                    image2.setVisibility(View.GONE);
                }
                if (photoSize >= 2) {
                    image3.setVisibility(View.VISIBLE);
                    Glide.with(context).load(OssUtils.getRealUrl(photos.get(1).url, 2)).into(image3);

                } else {
                    image3.setVisibility(View.GONE);
                }
                if (photoSize >= 1) {
                    image1.setVisibility(View.VISIBLE);
                    Glide.with(context).load(OssUtils.getRealUrl(photos.get(0).url, 2)).into(image1);
                } else {
                    image1.setVisibility(View.GONE);
                }
            }

            //赠送收取状态是否开放
            if (isOpenMoney) {
                iv_coin.setVisibility(View.VISIBLE);
                tv_have_all_money.setVisibility(View.VISIBLE);
                tv_cost_all_money.setVisibility(View.VISIBLE);
                if (giftList.size() == 0) {
                    mRecyclerView.setVisibility(View.GONE);
                } else {
                    mRecyclerView.setVisibility(View.VISIBLE);
                }
            } else {
                iv_coin.setVisibility(View.GONE);
                tv_have_all_money.setVisibility(View.GONE);
                tv_cost_all_money.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.GONE);
            }

            // Totals are formatted by SimpleService.setTextViewCount into the resource strings,
            // then the gift adapter gets the current giftList.
            tv_have_all_money.setText(String.format(context.getString(R.string.cai_fu_zhi), SimpleService.setTextViewCount(receivedMoney)));
            tv_cost_all_money.setText(String.format(context.getString(R.string.cost_all_money), SimpleService.setTextViewCount(consumeMoney)));
            mAdapter.refreshData(giftList);
            // The same visibility rules as above are applied again, after the totals and the gift
            // list have been refreshed.
            if (isOpenMoney) {
                iv_coin.setVisibility(View.VISIBLE);
                tv_have_all_money.setVisibility(View.VISIBLE);
                tv_cost_all_money.setVisibility(View.VISIBLE);
                if (giftList.size() == 0) {
                    mRecyclerView.setVisibility(View.GONE);
                } else {
                    mRecyclerView.setVisibility(View.VISIBLE);
                }
            } else {
                iv_coin.setVisibility(View.GONE);
                tv_have_all_money.setVisibility(View.GONE);
                tv_cost_all_money.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.GONE);
            }
        }
    }



    /**
     * Shared part of every content row. It loads the model or draft for the position, builds the
     * click listeners, and fills author, title, caption with topic links, and counts.
     */
    public class BaseViewHolder extends BaseHolder{
        ExpandableTextView etv;
        TextView tv_user_name;
        TextView tv_sing_name;
        TextView tv_guan_zhu;
        ImageView more;

        TextView tv_level;
        ImageView iv_user_icon;
        ImageView iv_sex;


        TextView share;
        TextView tv_comment_count;
        TextView tv_play_count;
        TextView tv_collect_count;
        TextView tv_guang_gao;

        protected View.OnClickListener onClickListener;
        protected View.OnClickListener userOnclickListener;
        public int holderPosition;
        public OpusModel model;
        public CoopOpusModel draftModel;
        TextView tv_boost_count;

        public BaseViewHolder(View itemView) {
            super(itemView);

            iv_user_icon = (ImageView) itemView.findViewById(R.id.iv_user_icon);
            iv_sex = (ImageView) itemView.findViewById(R.id.iv_sex);
            etv = (ExpandableTextView) itemView.findViewById(R.id.etv);

            tv_guan_zhu = itemView.findViewById(R.id.tv_guan_zhu);
            if (tv_guan_zhu != null) {
                tv_guan_zhu.setVisibility(View.GONE);
            }
            tv_guang_gao = itemView.findViewById(R.id.tv_guang_gao);

            tv_user_name = itemView.findViewById(R.id.tv_user_name);
            tv_level = itemView.findViewById(R.id.tv_level);

            tv_comment_count = itemView.findViewById(R.id.tv_comment_count);
            tv_collect_count = itemView.findViewById(R.id.tv_collect_count);
            tv_play_count = itemView.findViewById(R.id.tv_play_count);
            tv_boost_count = itemView.findViewById(R.id.tv_boost_count);

            tv_sing_name = itemView.findViewById(R.id.tv_sing_name);
            share = itemView.findViewById(R.id.tv_share_count);
            more = (ImageView) itemView.findViewById(R.id.video_more);
        }

        /**
         * Holders that extend this one call it first and rely on model or draftModel being set.
         * Any exception is caught and only printed.
         */
        @Override
        public void updateView(final Context context, final int position) {
            try {

                // In draft mode only draftModel is loaded. model keeps whatever an earlier bind
                // left in it.
                if (isDraft) {
                    draftModel = draftList.get(position);
                } else {
                    model = getItem(position);
                }
                setTag(position);

                // Both listeners capture this bind's position. The item listener forwards every
                // click, while the user listener ignores taps on the user's own profile.
                onClickListener = view -> {
                    if (null != mOnItemClickListener) {
                        LogUtil.e("click item:" + view + ", 2131296638");
                        mOnItemClickListener.onClick(BaseViewHolder.this, model, model.userInfo, position, view);
                    }
                };
                userOnclickListener = view -> {
                    String customerId = SharedPrefsHelper.getValue("customer_id", "");
                    if (customerId.equals(model.userInfo.userId)){
                        return;
                    }
                    if (null!=mOnItemClickListener) {
                        mOnItemClickListener.onClick(BaseViewHolder.this,model,model.userInfo,position,view);
                    }
                };
                // No author information means no text is filled in. Subclasses still continue with
                // their own part after this method returns.
                if (isDraft) {
                    if (draftModel == null || draftModel.userInfo == null) {
                        return;
                    }
                } else {

                    if (model == null || model.userInfo == null) {
                        return;
                    }
                }
                // A draft has no model: its author, name and caption come from draftModel, and
                // its counts stay hidden.
                if (isDraft) {
                    draftModel.userInfo.setUserInfoVideo(context, iv_user_icon, tv_level, tv_user_name, null, iv_sex, tv_guan_zhu);
                    if (tv_sing_name != null) {
                        tv_sing_name.setText(draftModel.name);
                    }
                    if (!TextUtils.isEmpty(draftModel.caption)) {
                        etv.setText(draftModel.caption, position);
                    }
                    for (View count : new View[]{tv_collect_count, tv_play_count, share, tv_comment_count, tv_boost_count}) {
                        if (count != null) {
                            count.setVisibility(View.INVISIBLE);
                        }
                    }
                    return;
                }
                // The more button is shown only on the user's own opus.
                if (more != null) {
                    if (model.userInfo.userId.equals(SharedPrefsHelper.getValue("customer_id", ""))) {
                        more.setVisibility(View.VISIBLE);
                    } else {
                        more.setVisibility(View.GONE);
                    }
                }
                if (tv_collect_count != null) {
                    tv_collect_count.setSelected(model.isLike == 1);
                    tv_collect_count.setVisibility(isDraft ? View.INVISIBLE : View.VISIBLE);
                    tv_collect_count.setOnClickListener(onClickListener);
                }

                // Type 4 rows show mv_opus_name, then music_name, and are invisible when both are
                // empty. Every other type shows model.name.
                if (tv_sing_name != null) {
                    if (model.type == 4) {
                        if (!TextUtils.isEmpty(model.mv_opus_name)){
                            tv_sing_name.setVisibility(View.VISIBLE);
                            tv_sing_name.setText(model.mv_opus_name);

                        }else if (!TextUtils.isEmpty(model.music_name)){
                            tv_sing_name.setVisibility(View.VISIBLE);

                            tv_sing_name.setText(model.music_name);
                        }else {
                            tv_sing_name.setVisibility(View.INVISIBLE);
                        }
                    }else {

                        tv_sing_name.setVisibility(View.VISIBLE);
                        tv_sing_name.setText(model.name);//其他都显示作品名称
                    }
                }

                model.userInfo.setUserInfoVideo(context, iv_user_icon, tv_level, tv_user_name, null, iv_sex, tv_guan_zhu);

                // The caption gets emoji spans, then each topic appended as a clickable white
                // "#name#" after a space. Caption "hi" with topics A and B reads "hi #A# #B#".
                if (TextUtils.isEmpty(model.caption)) {
                    etv.setVisibility(View.GONE);
                } else {
                    SpannableString spannableString = SpanStringUtils.getEmotionContent(context, context.getResources().getDimension(R.dimen.item_video_list_caption_text_size), model.caption);
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    builder.append(spannableString);
                    if (model.topics != null && model.topics.size() != 0) {
                        for (final OpusTopicModel topic : model.topics) {
                            SpannableString topicSpan = new SpannableString("#" + topic.name + "#");
                            topicSpan.setSpan(new ClickableSpan() {
                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    super.updateDrawState(ds);
                                    ds.setColor(Color.parseColor("#ffffff"));
                                    ds.setUnderlineText(false);
                                }

                                @Override
                                public void onClick(View widget) {
                                    if (null != mOnItemClickListener) {
                                        LogUtil.e("click item:" + widget + ", 2131296638");
                                        mOnItemClickListener.onTopClick(topic.id);
                                    }
                                }
                            }, 0, topicSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            builder.append(" ");
                            builder.append(topicSpan);
                        }
                    }

                    // LinkMovementMethod is what makes the ClickableSpan topics react to taps in
                    // the caption.
                    TextView textView = etv.getTextView();
                    if (textView != null) {
                        textView.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                    etv.setText(builder, position);
                    etv.setOnClickListener(onClickListener);
                }

                // Counts are set even on views that turn out to be null. Visibility and click
                // handling below check for null first.
                SimpleService.setTextViewCount(tv_collect_count, model.likeNum + "");
                SimpleService.setTextViewCount(tv_play_count, model.getViewNum());
                SimpleService.setTextViewCount(share, model.shareNum + "");
                SimpleService.setTextViewCount(tv_comment_count, model.commentNum + "");

                iv_user_icon.setOnClickListener(userOnclickListener);
                tv_user_name.setOnClickListener(userOnclickListener);

                if (tv_play_count != null) {
                    tv_play_count.setVisibility(isDraft ? View.INVISIBLE : View.VISIBLE);
                    tv_play_count.setOnClickListener(onClickListener);
                }

                if (more != null) {
                    more.setOnClickListener(onClickListener);
                }
                if (share != null) {
                    share.setVisibility(isDraft ? View.INVISIBLE : View.VISIBLE);
                    share.setOnClickListener(onClickListener);
                }
                if (tv_comment_count != null) {
                    tv_comment_count.setVisibility(isDraft ? View.INVISIBLE : View.VISIBLE);
                    tv_comment_count.setOnClickListener(onClickListener);
                }

                // The boost count is visible only for type 4 rows and gone for every other type.
                if (tv_boost_count != null) {
                    Log.e("main","mode.type =="+model.type);

                    tv_boost_count.setVisibility(isDraft ? View.INVISIBLE : View.VISIBLE);

                    if (model.type == 4){

                    tv_boost_count.setVisibility(View.VISIBLE);
                    }else {
                        tv_boost_count.setVisibility(View.GONE);

                    }
                    tv_boost_count.setOnClickListener(onClickListener);
                }
                // Clicks on the whole row go to the same item listener.
                itemView.setOnClickListener(onClickListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        /**
         * Adds one share to the given model object, stores it back into the list at that position,
         * and updates only the share count view.
         */
        public void updateShare(final OpusModel model, int position) {
            model.shareNum += 1;
            list.set(position, model);
            SimpleService.setTextViewCount(share, model.shareNum + "");
        }

        /**
         * Updates only the comment count view. The list is not touched.
         */
        public void updateComment(final OpusModel model) {
            SimpleService.setTextViewCount(tv_comment_count, model.commentNum + "");

        }

        /**
         * Updates the liked state and count view from the model. The list is not touched.
         */
        public void updateLike(OpusModel model) {
            tv_collect_count.setSelected(model.isLike == 1);
            SimpleService.setTextViewCount(tv_collect_count, model.likeNum + "");
        }

        public void setTag(int position) {
            this.holderPosition = position;
        }

        public int getTag() {
            return holderPosition;
        }

        /**
         * Two holders of the same class are equal when their models are equal. unregisterHolder
         * compares by identity, so it is not affected by this.
         */
        @Override
        public boolean equals(Object object) {
            if (this == object) return true;
            if (object == null || getClass() != object.getClass()) return false;
            BaseViewHolder that = (BaseViewHolder) object;
            return Objects.equals(model, that.model);
        }

        @Override
        public int hashCode() {
            return Objects.hash(model);
        }
    }

    /**
     * Root holder. Its updateView does nothing, so TopicBannerHolder, which extends it directly,
     * is never put in mViewHolders.
     */
    public class BaseHolder extends RecyclerView.ViewHolder {


        public BaseHolder(View itemView) {
            super(itemView);
        }

        public void updateView(final Context context, final int position) {
        }
    }


    /**
     * Row clicks deliver the holder, model, author, position and the clicked view. Callers tell
     * the actions apart by the view. FriendHolder passes null for the model and user.
     */
    public interface OnItemClickListener {
        void onClick(BaseViewHolder baseHolder, final OpusModel model, UserInfoModel userInfo, int position, final View view);

        void onTopClick(int topicId);
    }
    /**
     * Receives the tapped banner index and the matching topicData entry.
     */
    public interface OnBannerClickListener{
        void onBannerClick(int position, MoodModel bean);

    }


    /**
     * Every row click and topic click goes through this listener. Rows bound before it is set do
     * nothing when clicked, because their listeners check for null when clicked.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
    public void setOnBannerClickListener(OnBannerClickListener onBannerClickListener) {
        this.onBannerClickListener = onBannerClickListener;
    }


    /**
     * Progress, state and task callbacks from video holders. queryRecord uses it without a null
     * check, so set it before any video starts.
     */
    public void setOnDrillTaskListener(OnDrillTaskListener onDrillTaskListener) {
        mOnDrillTaskListener = onDrillTaskListener;
    }

    /**
     * Moves the position that the pause, resume and scroll code act on. -1 turns the pause and
     * resume methods into no-ops.
     */
    public void setLastVideoPosition(int lastVideoPosition) {
        mLastVideoPosition = lastVideoPosition;
    }


    /**
     * Callbacks for draft rows. DraftHolder calls only lookDetail, when its row is tapped.
     */
    public interface DraftListener {
        void doMore(CoopOpusModel model);

        void lookDetail(CoopOpusModel model);
    }

    /**
     * Draft row. It uses the music layout and the same tip rules as MusicViewHolder, read from the
     * draft's string fields.
     */
    public class DraftHolder extends BaseViewHolder {

        TextView tv_ci_tip;
        TextView tv_ban_quan_tip;
        TextView tv_chang;

        ImageView iv_sing_pic;
        TextView tv_tui_guang_state;
        TextView tv_sing_guang_gao;
        View rl_sing_layout;

        public DraftHolder(View itemView) {
            super(itemView);
            iv_sing_pic = itemView.findViewById(R.id.iv_sing_pic);
            tv_ci_tip = itemView.findViewById(R.id.tv_ci_tip);
            tv_ban_quan_tip = itemView.findViewById(R.id.tv_ban_quan_tip);
            tv_chang = itemView.findViewById(R.id.tv_chang);
            tv_sing_guang_gao = itemView.findViewById(R.id.tv_sing_guang_gao);
            tv_tui_guang_state = itemView.findViewById(R.id.tv_tui_guang_state);
            rl_sing_layout = itemView.findViewById(R.id.rl_sing_layout);
        }

        @Override
        public void updateView(Context context, int position) {
            super.updateView(context, position);
            tv_tui_guang_state.setVisibility(View.GONE);

            tv_guang_gao.setVisibility(View.GONE);
            tv_sing_guang_gao.setVisibility(View.GONE);
            tv_ci_tip.setVisibility(View.GONE);
            tv_chang.setVisibility(View.GONE);
            tv_ban_quan_tip.setVisibility(View.GONE);
            // The draft type is a string here, so "1", "2" and "3" choose the same tip sets that
            // the numeric types 1 to 3 choose for music rows.
            if ("1".equals(draftModel.type)) {
                tv_ci_tip.setVisibility(View.VISIBLE);
                if ("1".equals(draftModel.melodyCopyright)) {
                    tv_ci_tip.setText(context.getResources().getString(R.string.ban_quan) + "-" + context.getResources().getString(R.string.qu_string));

                } else {
                    tv_ci_tip.setText(context.getResources().getString(R.string.qu_string));
                }
            } else if ("2".equals(draftModel.type)) {
                tv_ci_tip.setVisibility(View.VISIBLE);
                tv_ban_quan_tip.setVisibility(View.VISIBLE);
                if ("1".equals(draftModel.melodyCopyright)) {
                    tv_ci_tip.setText(context.getResources().getString(R.string.ban_quan) + "-" + context.getResources().getString(R.string.qu_string));

                } else {
                    tv_ci_tip.setText(context.getResources().getString(R.string.qu_string));
                }
                if ("1".equals(draftModel.lyricCopyright)) {
                    tv_ban_quan_tip.setText(context.getResources().getString(R.string.ban_quan) + "-" + context.getResources().getString(R.string.ci_string));

                } else {
                    tv_ban_quan_tip.setText(context.getResources().getString(R.string.ci_string));
                }
            } else if ("3".equals(draftModel.type)) {
                tv_ci_tip.setVisibility(View.VISIBLE);
                tv_ban_quan_tip.setVisibility(View.VISIBLE);
                tv_chang.setVisibility(View.VISIBLE);
                if ("1".equals(draftModel.melodyCopyright)) {
                    tv_ci_tip.setText(context.getResources().getString(R.string.ban_quan) + "-" + context.getResources().getString(R.string.qu_string));

                } else {
                    tv_ci_tip.setText(context.getResources().getString(R.string.qu_string));
                }
                if ("1".equals(draftModel.lyricCopyright)) {
                    tv_ban_quan_tip.setText(context.getResources().getString(R.string.ban_quan) + "-" + context.getResources().getString(R.string.ci_string));
                } else {
                    tv_ban_quan_tip.setText(context.getResources().getString(R.string.ci_string));
                }
                tv_chang.setText(context.getResources().getString(R.string.chang_string));
            }


            // Hidden when promote is 0 or status is "4". Promote 2 shows the in-promotion text,
            // and any other non-zero value shows the under-review text.
            tv_tui_guang_state.setVisibility(draftModel.promote == 0 || "4".equals(draftModel.status) ? View.GONE : View.VISIBLE);

            if (tv_tui_guang_state.getVisibility() == View.VISIBLE) {
                tv_tui_guang_state.setText(draftModel.promote == 2 ? R.string.tui_guang_ing : R.string.promotion_state_check);

            }

            // Image fallback order is cover, then the author's icon, then the default icon.
            // draftModel.userInfo is read here without a null check.
            if (TextUtils.isEmpty(draftModel.cover_image_url)) {
                if (TextUtils.isEmpty(draftModel.userInfo.icon)) {
                    iv_sing_pic.setImageResource(R.mipmap.person_default_icon);
                } else {
                    Glide.with(context).load(OssUtils.getRealUrl(draftModel.userInfo.icon, 1)).into(iv_sing_pic);
                }
            } else {
                Glide.with(context).load(OssUtils.getRealUrl(draftModel.cover_image_url, 2)).into(iv_sing_pic);
            }
            // Tapping the row opens the draft through morelistener, if one is set. The row's item
            // listener is not used here.
            rl_sing_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (morelistener != null) {
                        morelistener.lookDetail(draftModel);
                    }
                }
            });

            // Registered under its position without unregisterHolder, as music rows are.
            mViewHolders.put(position, this);
        }


    }
}
