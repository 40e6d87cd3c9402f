/*
 * Binds a list of RecommendModel entries to RecyclerView rows and lets the hosting screen push
 * playback feedback into each row. The adapter inflates one layout for every row, chosen by the
 * type passed to refreshData. Each ViewHolder fills its row in updateView, choosing between a
 * rotating avatar, a background image pager or a video player, and loading lyrics asynchronously.
 * Taps, seeks and play-type changes go out through OnItemClickListener. The host calls back into
 * holders it gets from getItemHolder or from those callbacks to push progress, lyric positions and
 * like, share, comment and follow changes. The holder keeps per-row state between these calls,
 * such as the lyric list, current lyric index, drag flag and play type.
 */
package com.fenrevex.intelligentmusic.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.bumptech.glide.Glide;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.bean.LrcListModel;
import com.fenrevex.intelligentmusic.bean.LrcModel;
import com.fenrevex.intelligentmusic.bean.MusicModel;
import com.fenrevex.intelligentmusic.bean.RecommendModel;
import com.fenrevex.intelligentmusic.bean.UserInfoModel;
import com.fenrevex.intelligentmusic.musiclibrary.manager.MusicManager;
import com.fenrevex.intelligentmusic.net.SimpleService;
import com.fenrevex.intelligentmusic.utils.common.LogUtil;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.string.StringUtil;
import com.fenrevex.intelligentmusic.utils.string.TimeUtils;
import com.fenrevex.intelligentmusic.utils.web.OssUtils;
import com.fenrevex.intelligentmusic.view.ExpandableTextView;
import com.fenrevex.intelligentmusic.view.looprecyclerpager.AutoScrollViewPager;
import com.fenrevex.intelligentmusic.view.videoview.JCVideoPlayerSimple;
import com.fenrevex.intelligentmusic.view.viewgroup.MyLinearLayoutView;
import com.fenrevex.intelligentmusic.view.widget.MySeekBar;

import java.util.ArrayList;
import java.util.List;

/**
 * The row type in mType applies to the whole list, not to each item: getItemViewType is not
 * overridden, so onCreateViewHolder ignores viewType and reads mType instead.
 */
public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.ViewHolder> {

    private Context mContext;
    /**
     * List type set by refreshData: 2 selects the follow layout and branch in updateView, while 0
     * and 1 change title and media handling in the other branch.
     */
    private int mType;
    /**
     * Backing list; refreshData either appends to it or replaces its contents.
     */
    private List<RecommendModel> mData = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;
    /**
     * Last holder bound at each adapter position, filled in onBindViewHolder; in this class
     * entries are only overwritten, never removed.
     */
    private SparseArray<ViewHolder> mHolders = new SparseArray<>();

    public HomeAdapter(Context context) {
        mContext = context;
    }

    /**
     * 获取下标位于position的ViewHolder。
     */
    public ViewHolder getItemHolder(int position) {
        // Returns null when nothing has been bound at that position yet.
        return mHolders.get(position);
    }

    public RecommendModel getItem(int position) {
        // Positions at or beyond the list size return null instead of throwing.
        if (mData != null && position < mData.size()) {
            return mData.get(position);
        }
        return null;
    }

    /**
     * isMore true appends data for paging and false replaces the current list. Example: with 10
     * items, 5 new items and isMore true give 15, and isMore false gives 5. A null data list
     * leaves the items unchanged, but mType is still updated and the whole list is redrawn.
     */
    public void refreshData(List<RecommendModel> data, int type, boolean isMore) {
        mType = type;
        if (data != null) {
            if (mData == null) {
                mData = new ArrayList<>();
            } else if (!isMore) {
                mData.clear();
            }
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 2 uses the follow-feed layout; every other type, including 0 and 1, uses the home
        // layout.
        int res = mType == 2 ? R.layout.item_home_guan_zhu_view : R.layout.item_home_view;
        View view = LayoutInflater.from(mContext).inflate(res, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Guards against a bind for a position no longer in the list; such a bind leaves the
        // holder untouched and is not recorded.
        final RecommendModel model = mData != null && position < mData.size() ? mData.get(position) : null;
        if (model != null) {
            holder.updateView(mContext, model, position, mType, mOnItemClickListener);
            // Stored after updateView so getItemHolder returns a holder already showing this
            // model.
            mHolders.put(position, holder);
            // Fires whenever the map holds exactly one entry after this put: on the very first
            // bind, and again if only that same position is rebound before any other.
            if (mHolders.size() == 1 && mOnItemClickListener != null) {  // 第一个子项绑定完成，通知回调
                mOnItemClickListener.onLoadFirstListener();
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public long getItemId(int position) {
        // Uses the position itself as the id, so an item's id changes when items before it are
        // inserted or removed.
        return position;
    }

    /**
     * Holds the row's views and the per-row playback state the host updates during playback.
     * findViewById returns null for ids the inflated layout lacks, so some fields may be null, and
     * several methods check for that.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public AutoScrollViewPager viewPager;
        public ImageView userIcon;
        public ImageView attentionState;
        public TextView userName;
        public ImageView singImage;
        public JCVideoPlayerSimple videoView;
        public ImageView firstFrame;
        public ImageView cooperation;
        public TextView viewCount;
        public TextView likeCount;
        public TextView commentCount;
        public TextView shareCount;
        public TextView createTime;
        public TextView playTime;
        public TextView maxTime;
        public MyLinearLayoutView seekBarParent;
        public MySeekBar seekBar;
        public TextView activityTitle;
        public TextView songName;
        public TextView opusTitle;
        public TextView songSingerDivider;
        public TextView userTitle;
        public TextView singerName;
        public TextView musicInfo;
        public TextSwitcher lrcView;
        public ImageView play;
        public View love;
        public HomeImageAdapter picAdapter;
        /**
         * Selected sing mode, following the three buttons: 1 melody, 2 accompaniment, 3 mix (the
         * default); setCurrentPlayType and the button clicks change it.
         */
        public int mPlayType = 3;
        /**
         * Set once a double tap has been passed on for this bind, so later double taps do not call
         * onItemDoubleClick again; updateView clears it.
         */
        public boolean hasAddToList = false;
        /**
         * The lyric line being shown and the one or two lines after it, looked up again on each
         * updateMusicInfo call.
         */
        private LrcModel currentModel;
        private LrcModel nextModel;
        private LrcModel nextTwoModel;
        /**
         * Index into lrcModels of the line on screen; updateMusicInfo moves it forward, and
         * setLrcIndex, updateLrc and setbackProgress set it directly.
         */
        private int currentLrc;
        /**
         * Parsed lyric lines loaded in updateView; the first list received is kept, and later
         * loads are copied into it.
         */
        private List<LrcModel> lrcModels;
        /**
         * Created once per holder, by initAnimation, and reused on later binds.
         */
        private ObjectAnimator mCircleAnimator;
        private TextView typeView;
        private TextView copyright;
        private ExpandableTextView caption;
        private View musicDetail;
        private View mPlayTypeContainer;
        private View mPlayMelody;
        private View mPlayAccompaniment;
        private View mPlayMix;
        private RecommendModel recommendModel;
        /**
         * True when background_url lists more than one image; only then does updatePlayView start
         * or stop the pager's auto scroll.
         */
        private boolean isScoll = false;
        /**
         * True while the user drags the seek bar, so updateMusicInfo stops moving the thumb under
         * the finger.
         */
        boolean isChange = false;
        /**
         * Length given by setMaxTime; updateMusicInfo takes the larger of this and the model time
         * in milliseconds.
         */
        long singTime = 0;
        /**
         * The larger of singTime and the model time in milliseconds, recomputed on each progress
         * update and used to scale the seek bar.
         */
        private long duration;
        private int oldLrc;

        /**
         * Views are looked up once per holder and reused on every bind; ids missing from the
         * inflated layout leave their field null.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            viewPager = (AutoScrollViewPager) itemView.findViewById(R.id.view_pager);
            userIcon = (ImageView) itemView.findViewById(R.id.user_icon);
            attentionState = (ImageView) itemView.findViewById(R.id.attention_state);
            userName = (TextView) itemView.findViewById(R.id.user_name);
            singImage = (ImageView) itemView.findViewById(R.id.sing_image);
            videoView = (JCVideoPlayerSimple) itemView.findViewById(R.id.video_view);
            firstFrame = (ImageView) itemView.findViewById(R.id.video_first_frame);
            cooperation = (ImageView) itemView.findViewById(R.id.cooperation);
            viewCount = (TextView) itemView.findViewById(R.id.play_count);
            likeCount = (TextView) itemView.findViewById(R.id.like_count);
            commentCount = (TextView) itemView.findViewById(R.id.comment_count);
            shareCount = (TextView) itemView.findViewById(R.id.share_count);
            createTime = (TextView) itemView.findViewById(R.id.create_time);
            playTime = (TextView) itemView.findViewById(R.id.play_time);
            maxTime = (TextView) itemView.findViewById(R.id.max_time);
            seekBarParent = (MyLinearLayoutView) itemView.findViewById(R.id.progress);
            seekBar = (MySeekBar) itemView.findViewById(R.id.seek_bar);
            activityTitle = (TextView) itemView.findViewById(R.id.activity_title);
            songName = itemView.findViewById(R.id.song_name);
            opusTitle = itemView.findViewById(R.id.opus_title);
            songSingerDivider = itemView.findViewById(R.id.song_singer_divider);
            userTitle = itemView.findViewById(R.id.user_title);
            singerName = (TextView) itemView.findViewById(R.id.singer_name);
            musicInfo = (TextView) itemView.findViewById(R.id.music_info);
            lrcView = (TextSwitcher) itemView.findViewById(R.id.lrc_switcher);
            play = (ImageView) itemView.findViewById(R.id.iv_play_icon);
            love = itemView.findViewById(R.id.love);
            typeView = (TextView) itemView.findViewById(R.id.type);
            copyright = (TextView) itemView.findViewById(R.id.copyright);
            caption = (ExpandableTextView) itemView.findViewById(R.id.caption);
            musicDetail = itemView.findViewById(R.id.music_detail);
            mPlayTypeContainer = itemView.findViewById(R.id.play_type_container);
            mPlayMelody = itemView.findViewById(R.id.play_melody);
            mPlayAccompaniment = itemView.findViewById(R.id.play_accompaniment);
            mPlayMix = itemView.findViewById(R.id.play_mix);
        }

        public void updateView(Context context, final RecommendModel model, final int position, int itemViewType, final OnItemClickListener listener) {
            recommendModel = model;
            // A fresh bind allows one new double-tap add.
            hasAddToList = false;
            UserInfoModel userInfoModel = model.userInfo;
            if (userInfoModel != null) {
                // Avatar, name and follow state are filled by the user info model itself.
                userInfoModel.setUserInfo(context, userIcon, null, userName, null, null, attentionState);
                userIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onItemClick(view, position, model, ViewHolder.this);
                        }
                    }
                });
            }
            // Counts arrive as strings and are formatted for display by SimpleService.
            SimpleService.setTextViewCount(viewCount, model.viewNum);
            SimpleService.setTextViewCount(likeCount, model.likeNum);
            SimpleService.setTextViewCount(commentCount, model.commentNum);
            SimpleService.setTextViewCount(shareCount, model.shareNum);
            songName.setText(model.name);
            // Hidden for every type first; the non-follow branch shows them again only when its
            // conditions hold.
            if (mPlayTypeContainer != null) {
                mPlayTypeContainer.setVisibility(View.GONE);
            }
            if (songSingerDivider != null) {
                songSingerDivider.setVisibility(View.GONE);
            }
            if (itemViewType == 2) {    // 关注
                playTime.setText(TimeUtils.getTime(model.time));
                createTime.setText(TimeUtils.getDate(model.publish_time));
                typeView.setText(StringUtil.getTypeString(context, model.type));
                copyright.setVisibility(View.VISIBLE);
                if ("1".equals(model.lyricCopyright) && !"1".equals(model.melodyCopyright)) {
                    copyright.setText(context.getString(R.string.ban_quan) + " - " + context.getString(R.string.ci_string));
                } else if (!"1".equals(model.lyricCopyright) && "1".equals(model.melodyCopyright)) {
                    copyright.setText(context.getString(R.string.ban_quan) + " - " + context.getString(R.string.qu_string));
                } else if ("1".equals(model.lyricCopyright) && "1".equals(model.melodyCopyright)) {
                    copyright.setText(context.getString(R.string.ban_quan) + " - " + context.getString(R.string.ci_string)
                            + " - " + context.getString(R.string.qu_string));
                } else {
                    copyright.setVisibility(View.GONE);
                }
                caption.setText(model.caption);
                // Taps on the music detail area go to the host like the other row controls.
                musicDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onItemClick(view, position, model, ViewHolder.this);
                        }
                    }
                });
                if (userInfoModel != null) {
                    // In this layout singImage shows the author's avatar, with the default person
                    // icon until the image loads.
                    Glide.with(singImage.getContext())
                            .load(OssUtils.getRealUrl(userInfoModel.icon, 2))
                            .placeholder(R.mipmap.person_default_icon)
                            .dontAnimate()
                            .into(singImage);
                }
            } else {
                // 根据url看是否需要轮播
                if (TextUtils.isEmpty(recommendModel.background_url)) {
                    isScoll = false;
                } else {
                    // A comma-separated list: "a.jpg,b.jpg" gives two entries and enables
                    // scrolling, while "a.jpg," gives one, since split drops trailing empty
                    // strings.
                    String[] arrPic = recommendModel.background_url.split(",");
                    isScoll = arrPic.length > 1;
                }
                // Both titles start hidden and without listeners, so a recycled row neither shows
                // nor reacts to the previous item's title.
                userTitle.setVisibility(View.GONE);
                opusTitle.setVisibility(View.GONE);
                userTitle.setOnClickListener(null);
                opusTitle.setOnClickListener(null);
                // Titles are used only for type 0. When both titles have a merchant name, the user
                // title wins and the opus title stays hidden.
                if (itemViewType == 0 && (recommendModel.opus_title != null || recommendModel.user_title != null)) {
                    LogUtil.e("usertitle:" + recommendModel.user_title + ", opustitle:" + recommendModel.opus_title);
                    if (recommendModel.user_title != null && !TextUtils.isEmpty(recommendModel.user_title.merchant_name)) {
                        songSingerDivider.setVisibility(View.VISIBLE);
                        if (userInfoModel != null) {
                            singerName.setText(userInfoModel.nick);
                        }
                        userTitle.setText(recommendModel.user_title.merchant_name);
                        userTitle.setVisibility(View.VISIBLE);
                        opusTitle.setVisibility(View.GONE);
                        userTitle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (listener != null) {
                                    listener.onItemClick(view, position, model, ViewHolder.this);
                                }
                            }
                        });
                        opusTitle.setOnClickListener(null);
                    } else if (recommendModel.opus_title != null && !TextUtils.isEmpty(recommendModel.opus_title.merchant_name)) {
                        songSingerDivider.setVisibility(View.VISIBLE);
                        if (userInfoModel != null) {
                            singerName.setText(userInfoModel.nick);
                        }
                        opusTitle.setText(recommendModel.opus_title.merchant_name);
                        userTitle.setVisibility(View.GONE);
                        opusTitle.setVisibility(View.VISIBLE);
                        userTitle.setOnClickListener(null);
                        opusTitle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (listener != null) {
                                    listener.onItemClick(view, position, model, ViewHolder.this);
                                }
                            }
                        });
                    }
                } else if (itemViewType == 0 && userInfoModel != null) {
                    // With no title, type 0 still shows the singer's nickname after the divider.
                    songSingerDivider.setVisibility(View.VISIBLE);
                    singerName.setText(userInfoModel.nick);
                }
                // Without a lyric reference the switcher is hidden; lrcModels keeps the previous
                // lines, but every progress and index method skips a hidden switcher.
                if (TextUtils.isEmpty(model.lyric)) {
                    lrcView.setVisibility(View.GONE);
                } else {
                    lrcView.setVisibility(View.VISIBLE);
                    // setFactory adds the two child TextViews the switcher flips between, so it
                    // runs only while the switcher is empty, on this holder's first lyric bind.
                    if (lrcView.getChildCount() <= 0) {
                        lrcView.setFactory(new ViewSwitcher.ViewFactory() {
                            @Override
                            public View makeView() {
                                TextView textView = new TextView(context);
                                textView.setSingleLine();
                                textView.setTextSize(18);
                                textView.setTextColor(ContextCompat.getColor(context, R.color.lrc_home_switcher_text_color));
                                textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                                // -1 repeats the marquee forever. A marquee scrolls only while its
                                // view is selected, hence setSelected(true).
                                textView.setMarqueeRepeatLimit(-1);
                                textView.setHorizontallyScrolling(true);
                                textView.setSelected(true);
                                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                params.gravity = Gravity.CENTER_VERTICAL;
                                textView.setLayoutParams(params);
                                return textView;
                            }
                        });
                    }
                    // Clears the previous item's line at once, because the lyric load below
                    // completes later.
                    lrcView.setText("");
                    // Asynchronous load: on success the first line shows and currentLrc restarts
                    // at 0, and on error the switcher hides.
                    SimpleService.getLrc(model.lyric, new SimpleService.OnServiceListener<LrcListModel>() {
                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            // Once hidden, later progress and index updates leave the lyrics
                            // alone.
                            lrcView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onSuccess(LrcListModel result) {
                            if (result != null && result.getLrcModels() != null && !result.getLrcModels().isEmpty()) {
                                // The first result list becomes lrcModels itself; later results
                                // are copied into it with clear and addAll.
                                if (lrcModels == null) {
                                    lrcModels = result.getLrcModels();
                                } else {
                                    lrcModels.clear();
                                    lrcModels.addAll(result.getLrcModels());
                                }
                                if (lrcModels != null && !lrcModels.isEmpty()) {
                                    currentLrc = 0;
                                    if (lrcModels.get(currentLrc) != null) {
                                        lrcView.setText(lrcModels.get(currentLrc).lrc);
                                    }
                                }
                            }
                        }
                    });
                }
                if (mPlayTypeContainer != null) {
                    mPlayTypeContainer.setVisibility(View.GONE);
                }
                /**
                 * 有旋律时显示演唱类型切换
                 */
                if (!TextUtils.isEmpty(model.melody_url)
                        && !"3".equals(model.type)
                        && !TextUtils.isEmpty(model.melody_skip)
                        && mPlayTypeContainer != null
                        && mPlayMelody != null
                        && mPlayAccompaniment != null
                        && mPlayMix != null) {
                    // Shown only when there is a melody URL and melody_skip, the type is not "3",
                    // and this layout has all three buttons; mix starts highlighted.
                    mPlayTypeContainer.setVisibility(View.VISIBLE);
                    mPlayMelody.setSelected(false);
                    mPlayAccompaniment.setSelected(false);
                    mPlayMix.setSelected(true);
                    // Each button stores its mode and notifies the host only when the mode
                    // actually changes; tapping the active mode again does nothing.
                    mPlayMelody.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mPlayType != 1) {
                                mPlayType = 1;
                                mPlayMelody.setSelected(true);
                                mPlayAccompaniment.setSelected(false);
                                mPlayMix.setSelected(false);
                                if (listener != null) {
                                    listener.setSingType(mPlayType);
                                }
                            }
                        }
                    });
                    mPlayAccompaniment.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mPlayType != 2) {
                                mPlayType = 2;
                                mPlayMelody.setSelected(false);
                                mPlayAccompaniment.setSelected(true);
                                mPlayMix.setSelected(false);
                                if (listener != null) {
                                    listener.setSingType(mPlayType);
                                }
                            }
                        }
                    });
                    mPlayMix.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mPlayType != 3) {
                                mPlayType = 3;
                                mPlayMelody.setSelected(false);
                                mPlayAccompaniment.setSelected(false);
                                mPlayMix.setSelected(true);
                                if (listener != null) {
                                    listener.setSingType(mPlayType);
                                }
                            }
                        }
                    });
                }
                // Local works hide like, comment and share; other works show them again, undoing
                // an earlier bind of this holder.
                if (MusicModel.isLocalOpus(model.opus_id)) {
                    likeCount.setVisibility(View.GONE);
                    commentCount.setVisibility(View.GONE);
                    shareCount.setVisibility(View.GONE);
                } else {
                    likeCount.setVisibility(View.VISIBLE);
                    commentCount.setVisibility(View.VISIBLE);
                    shareCount.setVisibility(View.VISIBLE);
                }
                // Default icon for music items; the video branch below swaps it for the vote icon.
                cooperation.setImageResource(R.mipmap.home_gai_bian_icon);
                LogUtil.e("type:" + recommendModel.type + ", url:" + recommendModel.url + ", userinfomodel:" + userInfoModel);
                // Media choice: type 1 with user info always uses the spinning avatar; playable
                // music shows the background pager, or the avatar when there is no background;
                // anything else plays as video.
                if (itemViewType == 1 && userInfoModel != null) {
                    initSingImage(context);
                } else if (recommendModel.canPlayMusic()) {  // 可以播放音乐
                    if (!initViewPager(context)) {
                        initSingImage(context);
                    }
                } else {
                    initVideoView();
                    cooperation.setImageResource(R.mipmap.vote);
                }
                seekBarParent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                // Music items seek through the host, while video items pass every seek bar event
                // to the player.
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // For music, a drag takes effect only on release; video rows follow the
                        // thumb live in the player.
                        if (!recommendModel.canPlayMusic()) {
                            videoView.onProgressChanged(seekBar, progress, fromUser);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        // Set before any progress callback, so updateMusicInfo leaves the thumb
                        // alone, and the host's timer is held until release.
                        isChange = true;
                        if (!recommendModel.canPlayMusic()) {
                            videoView.onStartTrackingTouch(seekBar);
                        }
                        if (listener != null) {
                            listener.setStopTimer(true);
                        }
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        isChange = false;
                        // For music, the released position goes to seekToAdapter; the else branch
                        // also runs for music when no listener is set.
                        if (listener != null && recommendModel.canPlayMusic()) {
                            listener.seekToAdapter(seekBar.getProgress());
                        } else {
                            videoView.onStopTrackingTouch(seekBar);
                        }
                        if (listener != null) {
                            // Cleared on every release, so the host's timer resumes.
                            listener.setStopTimer(false);
                        }
                    }
                });
                playTime.setText("00:00");
                // Model time holds whole seconds as a string, multiplied to milliseconds: "215"
                // passes 215000 to the formatter. A null or non-numeric time makes parseInt throw.
                maxTime.setText(TimeUtils.getSheetMusicTime(Integer.parseInt(model.time) * 1000));
                // Credits show for playable music, or when no SYMBOL_CONTENT is stored; otherwise
                // the activity title takes their place.
                if (recommendModel.canPlayMusic() || TextUtils.isEmpty(SharedPrefsHelper.getValue("SYMBOL_CONTENT", ""))) {
                    musicInfo.setVisibility(View.VISIBLE);
                    activityTitle.setVisibility(View.GONE);
                    // Credit line built from the two names: melody only, lyric only, or both
                    // separated by a space; with neither, the line is hidden.
                    if(!TextUtils.isEmpty(model.melody_customer_name) && TextUtils.isEmpty(model.lyric_customer_name)){
                        musicInfo.setText(context.getString(R.string.create_sing) + ":" + model.melody_customer_name);
                    } else if(TextUtils.isEmpty(model.melody_customer_name) && !TextUtils.isEmpty(model.lyric_customer_name)) {
                        musicInfo.setText(context.getString(R.string.zuo_ci) + ":" + model.lyric_customer_name);
                    } else if(!TextUtils.isEmpty(model.melody_customer_name) && !TextUtils.isEmpty(model.lyric_customer_name)) {
                        musicInfo.setText(context.getString(R.string.create_sing) + ":" + model.melody_customer_name + " " +
                                 context.getString(R.string.zuo_ci) + ":" + model.lyric_customer_name);
                    } else {
                        musicInfo.setVisibility(View.GONE);
                    }
                } else {
                    musicInfo.setVisibility(View.GONE);
                    activityTitle.setVisibility(View.VISIBLE);
                    activityTitle.setText(R.string.activity_title);
                }
                // The heart follows the model's like flag, where "1" means liked.
                likeCount.setSelected("1".equals(model.isLike));
                likeCount.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only a logged-in user gets the instant toggle and count change; the host
                        // is told about every tap either way.
                        boolean login = SharedPrefsHelper.getValue("isLogin", false);
                        if (login) {
                            likeCount.setSelected(!likeCount.isSelected());
                            // The shown count comes from the model, which is not changed here:
                            // likeNum "10" with isLike "0" shows 11, and with isLike "1" shows 9.
                            // Only refreshLickIcon(true) changes the model.
                            if ("1".equals(model.isLike)) {
                                SimpleService.setTextViewCount(likeCount, "" + (Integer.parseInt(model.likeNum) - 1));
                            } else {
                                SimpleService.setTextViewCount(likeCount, "" + (Integer.parseInt(model.likeNum) + 1));
                            }
                        }
                        if (listener != null) {
                            listener.onItemClick(v, position, model, ViewHolder.this);
                        }
                    }
                });
                activityTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemClick(v, position, model, ViewHolder.this);
                        }
                    }
                });
                cooperation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemClick(v, position, model, ViewHolder.this);
                        }
                    }
                });
                attentionState.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemClick(v, position, model, ViewHolder.this);
                        }
                    }
                });
                commentCount.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemClick(v, position, model, ViewHolder.this);
                        }
                    }
                });
                shareCount.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemClick(v, position, model, ViewHolder.this);
                        }
                    }
                });
                // The play icon starts hidden on each bind; updatePlayView shows it when playback
                // is not running.
                if (play != null && play.getVisibility() == View.VISIBLE) {
                    play.setVisibility(View.GONE);
                }
                // Single and double taps are told apart with a 200 ms window. Each tap bumps
                // clickCount and schedules a check. The first check to run reads the count,
                // removes the other pending checks and resets the count.
                love.setOnClickListener(new View.OnClickListener() {
                    private int clickCount;
                    private Handler handler;
                    private static final long DURATION_DELAY_FAST_DOUBLE = 200;  // 双击时间间隔

                    @Override
                    public void onClick(View v) {
                        if (handler == null) {
                            // Created on the thread handling the click, so the delayed checks run
                            // on that same thread and share clickCount without locking.
                            handler = new Handler();
                        }
                        clickCount++;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Example: two taps 120 ms apart make clickCount 2 when the first
                                // check runs, so only the double-tap path fires. Three taps within
                                // the window leave 3, and neither path fires.
                                if (clickCount == 1) {
                                    if (listener != null) {
                                        listener.onItemClick(love, position, model, ViewHolder.this);
                                    }
                                } else if (clickCount == 2) {
                                    // 双击必须是歌曲并且不是本地歌
                                    if (listener != null && !hasAddToList && "3".equals(model.type) && !MusicModel.isLocalOpus(model.opus_id)) {
                                        // Marked before calling out, so any further double tap in
                                        // this bind is ignored.
                                        hasAddToList = true;
                                        listener.onItemDoubleClick(love, position, model, ViewHolder.this);
                                    }
                                }
                                handler.removeCallbacksAndMessages(null);  // 清空Handler中其余待执行的消息
                                clickCount = 0;
                            }
                        }, DURATION_DELAY_FAST_DOUBLE);
                    }
                });
            }
        }

        /***
         * 分享后增加分享数量
         */
        public void addShareCount(RecommendModel recommendModel) {
            // shareNum must hold a decimal count. The incremented value is written back to the
            // model as a string and shown, e.g. "7" becomes "8".
            recommendModel.shareNum = "" + (Integer.parseInt(recommendModel.shareNum) + 1);
            SimpleService.setTextViewCount(shareCount, recommendModel.shareNum);
        }

        /**
         * Puts the lyric back to its first line; acts only while lyrics are loaded and the
         * switcher is visible.
         */
        public void setbackProgress() {
            if (lrcModels != null && !lrcModels.isEmpty() && lrcView.getVisibility() == View.VISIBLE) {
                currentLrc = 0;
                if (lrcModels.get(0) != null) {
                    lrcView.setText(lrcModels.get(currentLrc).lrc);
                } else {
                    lrcView.setText("");
                }
            }
        }

        /**
         * Stores the total given by the host on the model as a string and shows it.
         */
        public void updateCommentCoutn(int commentCount, RecommendModel recommendModel) {
            recommendModel.commentNum = "" + commentCount;
            SimpleService.setTextViewCount(this.commentCount, "" + commentCount);
        }

        /**
         * Routes play state to whichever media view is showing: a visible avatar takes the
         * rotation, otherwise a visible pager takes the play icon and scrolling; a video row
         * changes nothing here.
         */
        public void updateSingPlayState(boolean isPlaying) {
            if (singImage != null && singImage.getVisibility() == View.VISIBLE) {
                updateAnimation(isPlaying);
            } else if (viewPager != null && viewPager.getVisibility() == View.VISIBLE) {
                updatePlayView(isPlaying);
            } else if (videoView != null) {
                videoView.getVisibility();
            }
        }

        public void updatePlayView(boolean isPlaying) {
            if (isPlaying) {
                if (play != null) {
                    play.setVisibility(View.GONE);
                }
                // Auto scroll runs only while the pager is visible and has more than one image.
                if (viewPager != null && viewPager.getVisibility() == View.VISIBLE && isScoll) {
                    viewPager.startAutoScroll();
                }
            } else {
                if (play != null) {
                    play.setVisibility(View.VISIBLE);
                }
                if (viewPager != null && viewPager.getVisibility() == View.VISIBLE && isScoll) {
                    viewPager.stopAutoScroll();
                }
            }
        }

        /**
         * end() leaves the avatar at its final 360-degree rotation, which looks the same as 0, so
         * a paused avatar rests upright.
         */
        public void updateAnimation(boolean isPlaying) {
            // Created here if initSingImage has not already done so.
            if (mCircleAnimator == null) {
                initAnimation();
            }
            if (isPlaying) {
                if (!mCircleAnimator.isRunning()) {
                    mCircleAnimator.start();
                }
            } else {
                if (mCircleAnimator.isRunning()) {
                    mCircleAnimator.end();
                }
            }
        }

        /**
         * 设置歌曲最大时长
         *
         * @param time
         */
        public void setMaxTime(long time) {
            // Compared in updateMusicInfo with the model time in milliseconds; the larger value
            // becomes the length.
            singTime = time;
        }

        /***
         * 开始播放更新进度操作
         */
        public void updateMusicInfo(long progress, long total, long bufferPercent) {
            // Called repeatedly during playback. The total argument is not used: the length comes
            // from singTime and the model time.
            if (recommendModel != null) {
                recommendModel.playPosition = progress;
                // Example: singTime 200000 with time "180" gives 200000; singTime 0 gives 180000.
                duration = Math.max(singTime, Integer.parseInt(recommendModel.time) * 1000);
                if (playTime != null) {
                    playTime.setText(TimeUtils.getSheetMusicTime(progress));
                }
                if (maxTime != null) {
                    maxTime.setText(TimeUtils.getSheetMusicTime(duration));
                }
                // Skipped while dragging or when the length is zero. Progress becomes a
                // percentage: 30000 of 120000 ms sets 25.
                if (!isChange && seekBar != null && duration > 0) {
                    if (bufferPercent > 0) {
                        seekBar.setSecondaryProgress((int) (bufferPercent / duration));
                    }
                    seekBar.setProgress((int) (progress * 100 / duration));
                }
                // Hides the play icon once the music manager reports playing.
                if (play != null && play.getVisibility() != View.GONE && MusicManager.isPlaying()) {
                    play.setVisibility(View.GONE);
                }
                // Advances at most one line per call: the next line takes over when its start time
                // has passed and the line after it has not started. Example: starts 0, 5000 and
                // 9000 ms with currentLrc 0; progress 6000 moves to index 1.
                if (lrcModels != null && !lrcModels.isEmpty() && lrcView.getVisibility() == View.VISIBLE) {
                    if (currentLrc < lrcModels.size() && lrcModels.get(currentLrc) != null) {
                        currentModel = lrcModels.get(currentLrc);
                        if (currentLrc + 1 < lrcModels.size() && lrcModels.get(currentLrc + 1) != null) {
                            nextModel = lrcModels.get(currentLrc + 1);
                            if (currentLrc + 2 < lrcModels.size() && lrcModels.get(currentLrc + 2) != null) {
                                nextTwoModel = lrcModels.get(currentLrc + 2);
                                if (nextModel.leftTime < progress && nextTwoModel.leftTime > progress) {
                                    currentLrc++;
                                    lrcView.setText(nextModel.lrc);
                                }
                            } else if (nextModel.leftTime < progress) {
                                currentLrc++;
                                lrcView.setText(nextModel.lrc);
                            }
                        }
                    } else {
                        // An index past the end or a null entry clears the switcher.
                        lrcView.setText("");
                    }
                }
            }
        }

        public void setLrcIndex(long progress) {
            // Any runtime failure during the scan is printed, and whatever line was last set stays
            // on screen.
            try {
                if (lrcModels != null && !lrcModels.isEmpty() && lrcView.getVisibility() == View.VISIBLE && lrcModels.size() > 0) {
                    if (lrcModels.get(0) != null && lrcModels.get(0).leftTime > progress) {
                        currentLrc = 0;
                        lrcView.setText(lrcModels.get(0).lrc);
                    } else {
                        for (int i = 0; i < lrcModels.size(); i++) {
                            if (i + 1 < lrcModels.size()) {
                                if (lrcModels.get(i) != null && lrcModels.get(i + 1) != null && lrcModels.get(i).leftTime < progress && lrcModels.get(i + 1).leftTime > progress) {
                                    currentLrc = i;
                                    lrcView.setText(lrcModels.get(i).lrc);
                                    break;
                                }
                            } else {
                                currentLrc = i;
                                lrcView.setText(lrcModels.get(i) != null ? lrcModels.get(i).lrc : "");
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * userInfo must be non-null. The code is stored as the relation string and picks the
         * follow icon level: 2 and 1 map to their own levels, and any other code maps to 0.
         */
        public void updateAttention(int code, RecommendModel recommendModel) {
            recommendModel.userInfo.relation = Integer.toString(code);
            if ("2".equals(recommendModel.userInfo.relation)) {
                attentionState.setImageLevel(2);
            } else if ("1".equals(recommendModel.userInfo.relation)) {
                attentionState.setImageLevel(1);
            } else {
                attentionState.setImageLevel(0);
            }
        }

        /**
         * Two separate steps: isClick true only changes the model, flipping isLike and moving
         * likeNum by one; false draws the model into the view. Any isLike other than "0",
         * including null, counts as liked and becomes "0". Example: isLike "0" and likeNum "4"
         * become "1" and "5".
         */
        public void refreshLickIcon(boolean isClick, RecommendModel recommendModel) {
            if (isClick) {
                if ("0".equals(recommendModel.isLike)) {
                    recommendModel.isLike = "1";
                    recommendModel.likeNum = "" + (Integer.parseInt(recommendModel.likeNum) + 1);
                } else {
                    recommendModel.isLike = "0";
                    recommendModel.likeNum = "" + (Integer.parseInt(recommendModel.likeNum) - 1);
                }
            } else {
                likeCount.setSelected("1".equals(recommendModel.isLike));
                SimpleService.setTextViewCount(likeCount, recommendModel.likeNum);
            }
        }

        /**
         * Stops auto scroll first, then drops the pages and hides the pager so the avatar or video
         * can take its place.
         */
        public void removeViewPager() {
            if (viewPager != null) {
                viewPager.stopAutoScroll();
                viewPager.removeAllViews();
                viewPager.setVisibility(View.GONE);
            }
        }

        /**
         * Shows the background pager when the layout has one and background_url is set, hiding the
         * avatar and video. Returns false otherwise, or if setup throws, and updateView then falls
         * back to the avatar.
         */
        private boolean initViewPager(Context context) {
            LogUtil.e("initViewPager");
            try {
                if (viewPager != null && !TextUtils.isEmpty(recommendModel.background_url)) {
                    // A new image adapter on each bind, so pages never carry over from another
                    // item.
                    picAdapter = new HomeImageAdapter(context);
                    viewPager.setAdapter(picAdapter);
                    // Items of type "3" with a title pass both titles to the image adapter along
                    // with the URLs.
                    if ("3".equals(recommendModel.type) && (recommendModel.opus_title != null || recommendModel.user_title != null)) {
                        picAdapter.refreshDataType(recommendModel.opus_title, recommendModel.user_title, recommendModel.background_url, 3);
                    } else {
                        picAdapter.refreshDataType(recommendModel.background_url, 3);
                    }
                    viewPager.setAllowTouch(false);
                    if (singImage != null) {
                        singImage.setVisibility(View.GONE);
                    }
                    if (videoView != null) {
                        videoView.setVisibility(View.GONE);
                    }
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        /**
         * 初始化头像
         *
         * @param context
         */
        private void initSingImage(Context context) {
            LogUtil.e("initSingImage");
            try {
                // Needs user info for the avatar URL; without it the method does nothing.
                if (recommendModel != null && recommendModel.userInfo != null) {
                    removeViewPager();
                    if (videoView != null) {
                        videoView.setVisibility(View.GONE);
                    }
                    singImage.setVisibility(View.VISIBLE);
                    Glide.with(context)
                            .load(OssUtils.getRealUrl(recommendModel.userInfo.icon, 2))
                            .placeholder(R.mipmap.person_default_icon)
                            .dontAnimate()
                            .into(singImage);
                    // Prepares the rotation without starting it; updateAnimation starts it when
                    // playback begins.
                    if (mCircleAnimator == null) {
                        initAnimation();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void initVideoView() {
            LogUtil.e("initVideoView");
            // Runs only when user info exists. It hides the pager and avatar, hands the row's
            // controls to the player, then starts playback.
            if (recommendModel != null && recommendModel.userInfo != null) {
                removeViewPager();
                if (singImage != null) {
                    singImage.setVisibility(View.GONE);
                }
                if (videoView != null) {
                    // The player takes over the first-frame image, play icon, seek bar, time
                    // labels and seek bar parent, so video progress drives the same controls music
                    // uses.
                    videoView.setButton(firstFrame, play, seekBar, playTime, maxTime, seekBarParent);
                    videoView.setVisibility(View.VISIBLE);
                    videoView.setUp(OssUtils.getRealUrl(recommendModel.url, 0), 1,
                            "");
                    // Playback starts immediately as part of binding.
                    videoView.performStartClick();
                }
            }
        }

        /**
         * Like initVideoView, but pauses music first so both never play together, and does not
         * require user info.
         */
        public void startVideo() {
            MusicManager.get().pauseMusic();
            removeViewPager();
            if (singImage != null) {
                singImage.setVisibility(View.GONE);
            }
            if (videoView != null) {
                videoView.setButton(firstFrame, play, seekBar, playTime, maxTime, seekBarParent);
                videoView.setVisibility(View.VISIBLE);
                videoView.setUp(OssUtils.getRealUrl(recommendModel.url, 0), 1,
                        "");
                videoView.performStartClick();
            }
        }

        private void initAnimation() {
            // One full turn every 5000 ms at constant speed, restarting from 0 indefinitely.
            mCircleAnimator = ObjectAnimator.ofFloat(singImage, "rotation", 0.0f, 360.0f);
            mCircleAnimator.setDuration(5000);
            mCircleAnimator.setInterpolator(new LinearInterpolator());
            mCircleAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            mCircleAnimator.setRepeatMode(ObjectAnimator.RESTART);
        }

        /**
         * Jumps to a given line. The switcher is cleared first, so an out-of-range index or a null
         * entry leaves it empty.
         */
        public void updateLrc(int lrcIndex) {
            if (lrcView != null) {
                lrcView.setText("");
                if (lrcModels != null && !lrcModels.isEmpty() && lrcIndex < lrcModels.size() && lrcModels.get(lrcIndex) != null) {
                    currentLrc = lrcIndex;
                    currentModel = lrcModels.get(lrcIndex);
                    lrcView.setText(currentModel.lrc);
                }
            }
        }

        /**
         * Passes the enclosing horizontal scroller to the seek bar and its parent; the parent gets
         * it only when the seek bar exists.
         */
        public void setScrollView(HorizontalScrollView scrollView) {
            if (seekBar != null) {
                seekBar.setScrollView(scrollView);
                seekBarParent.setScrollView(scrollView);
            }
        }

        /**
         * reset true redraws the highlight without changing mPlayType, while false also stores
         * playType. Values other than 1, 2 and 3 change no highlight.
         */
        public void setCurrentPlayType(int playType, boolean reset) {
            if (!reset && mPlayType != playType) {
                mPlayType = playType;
            }
            switch (playType) {
                case 1:
                    mPlayMelody.setSelected(true);
                    mPlayAccompaniment.setSelected(false);
                    mPlayMix.setSelected(false);
                    break;
                case 2:
                    mPlayMelody.setSelected(false);
                    mPlayAccompaniment.setSelected(true);
                    mPlayMix.setSelected(false);
                    break;
                case 3:
                    mPlayMelody.setSelected(false);
                    mPlayAccompaniment.setSelected(false);
                    mPlayMix.setSelected(true);
                    break;
            }
        }

    }

    /**
     * Host callbacks. onItemClick carries the tapped view, so one handler serves the avatar,
     * title, like, comment, share, follow, cooperation, activity title, love and music detail
     * taps.
     */
    public interface OnItemClickListener {
        /***
         * 点击事件抽象接口
         *
         * @param view
         * @param position
         * @param recommendModel
         * @param currentItem
         */
        void onItemClick(View view, int position, RecommendModel recommendModel, ViewHolder currentItem);
        /**
         * Sent after a quick double tap on love for a non-local item of type "3", at most once per
         * bind.
         */
        void onItemDoubleClick(View view, int position, RecommendModel recommendModel, ViewHolder currentItem);
        // seek进度条拖到的位置
        void seekToAdapter(int result);
        // 点击演唱状态
        void setSingType(int singType);
        // 拖动进度条时，Timer保持不继续计时
        void setStopTimer(boolean stopTimer);
        /**
         * 第一个子项绑定完成
         */
        void onLoadFirstListener();
    }
}
