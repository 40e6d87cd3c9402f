/*
 * Shows a chosen music clip's title, cover and start time above a horizontal waveform list, and
 * lets the user scroll that list to pick where the clip starts. A handler runs two loops. A scroll
 * update, debounced by 200 ms, turns the first visible item into a start time and reports it to
 * the listener. An animation tick every 500 ms moves the adapter's current-position marker across
 * one screen of items. setOnePice must be called before setDuration or setMusicInfo, because item
 * counts and times are derived from the adapter's one-piece value.
 */
package com.fenrevex.intelligentmusic.view.alivcvideo.musiccrop;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.bean.RecommendOpusModel;
import com.fenrevex.intelligentmusic.utils.common.LogUtil;
import com.fenrevex.intelligentmusic.utils.phone.PhoneUtil;
import com.fenrevex.intelligentmusic.utils.string.TimeUtils;
import com.fenrevex.intelligentmusic.utils.web.OssUtils;
import com.fenrevex.intelligentmusic.view.viewgroup.CustomLinearLayoutManager;
import com.fenrevex.intelligentmusic.view.viewgroup.ScrollRecyclerView;

import java.lang.ref.WeakReference;

/**
 * ===============Description===============
 * 选择音乐波状条指示view
 * =========================================
 */
public class MusicWaveBar extends LinearLayout {
    private CutMusicRecycleViewAdapter mAdapter;
    private LinearLayoutManager mLinearLayoutManager;

    private ImageView mControlView;
    private ProgressBar mProgressBar;

    private TextView mStartTimeView;
    private TextView mMusicTitle;
    private ImageView mCoverView;
    private TextView mConfirmView;
    private ScrollRecyclerView mMusicRecyclerView;
    /**
     * Posts both delayed message types back to this view, which it holds only weakly.
     */
    private MyHandler mHandler;
    /**
     * Last minus first visible item position, cached; while it is 0 or less it is measured again
     * on demand, so a value taken before layout does not stick.
     */
    private int mItemScreenCount;

    /**
     * 音乐的总时长
     */
    private double mDuration;
    /**
     * Selected start time, set by setMusicInfo or setStartPosition or derived from the scroll
     * position; its ratio to mDuration picks the item that startAnimation scrolls to.
     */
    private double mStartTime;
    /**
     * Offset inside the visible piece, advanced by 500 per animation tick and reset to 0 once it
     * passes the one-piece value.
     */
    private double time;
    private OnMusicWaveControlListener mListener;

    /**
     * 当前音乐信息
     */
    private RecommendOpusModel mMusicInfo;
    /**
     * 0:更新滚动位置
     */
    private static final int MSG_UPDATE_SCROLL_POSITION = 0;
    /**
     * 1:音乐播放
     */
    private static final int MSG_UPDATE_ANIMATION = 1;
    /**
     * Recycler width in pixels, captured once by the layout listener; it stays 0 until the
     * recycler has a positive width.
     */
    private int mMusicWidth;
    private CutMusicRecycleViewAdapter.OnPreparedListener mOnPreparedListener;
    /**
     * Scroll distance of the last handled scroll message; scroll callbacks within 10 pixels of it
     * are ignored.
     */
    private int mDistanceX = 0;

    public MusicWaveBar(Context context) {
        super(context);
        init();
    }

    public MusicWaveBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MusicWaveBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.music_wav_bar_view, this);
        mHandler = new MyHandler(this);
        mMusicTitle = findViewById(R.id.title);
        mCoverView = findViewById(R.id.cover);
        mControlView = findViewById(R.id.control);
        mControlView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onControlClick();
                }
            }
        });

        mProgressBar = findViewById(R.id.progress_bar);

        mStartTimeView = findViewById(R.id.time);
        mConfirmView = findViewById(R.id.confirm);
        mConfirmView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    // Start of the chosen piece is the number of screens scrolled past times the
                    // one-piece value: first item 20, 10 items per screen and a one-piece value of
                    // 15000 give 30000. Before items can be measured, the stored start time is
                    // used instead, and the result is truncated to int.
                    double first = mLinearLayoutManager.findFirstVisibleItemPosition();
                    double startPicePosition;

                    startPicePosition = itemScreenCount() > 0 ? (first / mItemScreenCount) * mAdapter.getOnePice() : mStartTime;
                    LogUtil.e("selectmusic 0 :" + first + ", " + startPicePosition + ", " + mItemScreenCount + ", " + mAdapter.getOnePice());
                    mListener.onConfirm((int) startPicePosition);
                }
            }
        });
        mMusicRecyclerView = findViewById(R.id.music_recycler_view);
        mLinearLayoutManager = new CustomLinearLayoutManager(getContext());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mMusicRecyclerView.setLayoutManager(mLinearLayoutManager);
        mAdapter = new CutMusicRecycleViewAdapter(getContext());
        mAdapter.setOnPrepareListener(new CutMusicRecycleViewAdapter.OnPreparedListener() {
            @Override
            public void onPrepared() {
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared();
                }
            }
        });
        mMusicRecyclerView.setAdapter(mAdapter);
        mMusicRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs on every layout until the width is positive; only then is the width passed
                // to the adapter and the listener removed, so a zero width from an early pass is
                // never stored.
                if (mMusicWidth <= 0) {
                    mMusicWidth = mMusicRecyclerView.getWidth();
                    if (mMusicWidth > 0) {
                        mAdapter.setMusicWidth(mMusicWidth);

                        mMusicRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
                LogUtil.e("cutmusic wavbar width:" + mMusicWidth);
            }
        });
        mMusicRecyclerView.setOnScrollChangeListener(new ScrollRecyclerView.OnScrollChangeListener() {
            @Override
            public void onScrolled(int distanceX, int distanceY) {
                LogUtil.e("wav animation distancex:" + distanceX + ", " + distanceY + ", " + mDistanceX + ", result:" + Math.abs(mDistanceX - distanceX));
                // Debounces scrolling: each qualifying callback cancels the pending update and
                // schedules a new one 200 ms out, so the start is recomputed only after scrolling
                // settles.
                if (Math.abs(mDistanceX - distanceX) > 10) {

                    mHandler.removeMessages(MSG_UPDATE_SCROLL_POSITION);
                    Message message = Message.obtain();
                    message.what = MSG_UPDATE_SCROLL_POSITION;
                    message.arg1 = distanceX;
                    LogUtil.e("wav animation distancex sendmessage updatescroll");
                    mHandler.sendMessageDelayed(message, 200);
                }
            }

            @Override
            public void onScrollStateChanged(int newState) {

            }
        });
    }

    /**
     * Stores the total length, and passes it to the adapter and measures items per screen only
     * when the one-piece value is already positive; otherwise only mDuration changes.
     */
    public void setDuration(double duration) {
        this.mDuration = duration;
        if (mAdapter.getOnePice() > 0) {
            mAdapter.setLength(duration);
            // If nothing is laid out yet, both positions are RecyclerView.NO_POSITION (-1) and the
            // result is 0, which itemScreenCount measures again later.
            mItemScreenCount = mLinearLayoutManager.findLastVisibleItemPosition() - mLinearLayoutManager.findFirstVisibleItemPosition();
            LogUtil.e("cutmusic first:" + mLinearLayoutManager.findFirstVisibleItemPosition() + ", last:" + mLinearLayoutManager.findLastVisibleItemPosition() + ", " + mItemScreenCount + ", " + mDuration);
        } else {
            LogUtil.e("还没有设置onepice(you should set onepice before setDuration)");
        }
    }

    public void setOnePice(int onePice) {
        LogUtil.e("cutmusic setOnePice:" + onePice);
        mAdapter.setOnePice(onePice);
    }


    /**
     * Loading state: the spinner replaces the play control until the first animation tick switches
     * back.
     */
    public void showProgress() {
        mProgressBar.setVisibility(View.VISIBLE);
        mControlView.setVisibility(View.GONE);
    }

    /**
     * The control's selected state reflects whether the music is playing.
     */
    public void showControl(boolean isPlaying) {
        mProgressBar.setVisibility(View.GONE);
        mControlView.setVisibility(View.VISIBLE);
        mControlView.setSelected(isPlaying);
    }


    public void setTitle(CharSequence text) {
        mMusicTitle.setText(text);
    }

    public void setStartTime(CharSequence time) {
        mStartTimeView.setText(time);
    }

    /**
     * Only stores the value; the list moves to it on the next startAnimation.
     */
    public void setStartPosition(double startTime) {
        this.mStartTime = startTime;
    }

    public interface OnMusicWaveControlListener {
        /**
         * 确定选取音乐
         */
        void onConfirm(int startTime);

        /**
         * 播放时滚动
         */
        void onScrollChange(int startPosition, int startTime);

        /**
         * 控制播放暂停
         */
        void onControlClick();
    }

    public void setOnConfirmListener(OnMusicWaveControlListener listener) {
        this.mListener = listener;
    }


    /**
     * 暂停动画
     */
    public void pauseAnimation() {
        // Removing the pending tick stops the loop, since each tick schedules the next one.
        mHandler.removeMessages(MSG_UPDATE_ANIMATION);
    }

    /**
     * 恢复动画
     */
    public void resumeAnimation() {
        // Unlike startAnimation, keeps time, so the marker continues from where it paused.
        mHandler.removeMessages(MSG_UPDATE_ANIMATION);
        mHandler.sendEmptyMessageDelayed(MSG_UPDATE_ANIMATION, 10);
    }

    /**
     * 开启动画
     */
    public void startAnimation() {
        // Restarts the marker at the start of the piece and schedules the first tick 10 ms out.
        time = 0;
        mHandler.removeMessages(MSG_UPDATE_ANIMATION);
        mHandler.sendEmptyMessageDelayed(MSG_UPDATE_ANIMATION, 10);
        // Item matching the start time by its share of the total length: start 30000 of 120000
        // with 200 items gives item 50. Relies on mDuration having been set first.
        final int startPosition = (int) ((mStartTime / mDuration) * mAdapter.getItemCount());
        //滚动到指定位置
        if (mStartPosition != startPosition) {
            // Scrolls after 100 ms by the item difference times 6 dp per item. Negative
            // differences are clamped to 0, so the list only scrolls forward, while the adapter
            // and mStartPosition still take the new index.
            mMusicRecyclerView.postDelayed(new java.lang.Runnable() {
                @Override
                public void run() {
                    mMusicRecyclerView.smoothScrollBy(Math.max((startPosition - mStartPosition) * PhoneUtil.dp2px(getContext(), 6), 0), 0);
                    mAdapter.setStartPosition(startPosition);
                    mStartPosition = startPosition;
                }
            }, 100);
        }
    }

    /**
     * Index of the item where the selection starts; compared with the first visible item to detect
     * that the user scrolled to a new start.
     */
    private int mStartPosition;

    public void setConfirmText(String text) {
        mConfirmView.setText(text);
    }

    public void setCoverUrl(String url) {
        // Loads the resolved cover URL into the cover view with Glide, without a transition
        // animation.
        Glide.with(getContext()).load(OssUtils.getRealUrl(url, 1)).dontAnimate().into(mCoverView);
    }


    /**
     * 设置音乐信息
     * startTime（毫秒）
     */
    public void setMusicInfo(RecommendOpusModel info, int startTime) {
        // Exceptions raised while filling the views are caught and printed, so a bad model can
        // leave the bar partly updated rather than crashing; with null info only the two fields
        // change.
        this.mMusicInfo = info;
        mStartTime = startTime;
        try {
            if (info != null) {
                setDuration(info.duration);
                setStartTime((TimeUtils.getSheetMusicTime(mStartTime)) + getResources().getString(R.string.start));
                setTitle(info.name);
                setCoverUrl(info.cover_image_url);

                // Shows the spinner until the first animation tick, resets the start index and
                // scrolls the list back to its first item.
                showProgress();
                mStartPosition = 0;
                mMusicRecyclerView.smoothScrollToPosition(0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public RecommendOpusModel getMusicInfo() {
        return mMusicInfo;
    }


    /**
     * Items per screen, measured again from the current layout while it is not positive; it can be
     * 0 before items are laid out.
     */
    private int itemScreenCount() {
        // Measures again only while the cached count is not positive; once it is positive, the
        // count is kept.
        if (mItemScreenCount <= 0) {
            mItemScreenCount = mLinearLayoutManager.findLastVisibleItemPosition() - mLinearLayoutManager.findFirstVisibleItemPosition();
        }
        return mItemScreenCount;
    }

    /**
     * 更新滚动位置（根据滚动后的位置更新起始位置）
     */
    private void updateScrollPosition() {
        // Called from the debounced scroll message; does nothing until items per screen can be
        // measured.
        double first = mLinearLayoutManager.findFirstVisibleItemPosition();
        if (itemScreenCount() <= 0) {
            return;
        }
        double startPicePosition = (first / mItemScreenCount) * mAdapter.getOnePice();
        LogUtil.e("wav animation selectmusic updateScrollPosition:" + first + ", " + mStartPosition + ", " + startPicePosition + ", " + mStartTime + ", " + mItemScreenCount + ", " + mAdapter.getOnePice());
        // Listeners hear only when the first visible item actually changed, with the new index and
        // a start derived the same way as in the confirm handler.
        if (mStartPosition != first) {
            mStartTime = startPicePosition;
            mStartPosition = (int) first;
            mAdapter.setStartPosition(mStartPosition);
            if (mListener != null) {
                mListener.onScrollChange(mStartPosition, (int) startPicePosition);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops pending messages so no tick or scroll update runs after the view leaves the
        // window.
        mHandler.removeMessages(MSG_UPDATE_SCROLL_POSITION);
        mHandler.removeMessages(MSG_UPDATE_ANIMATION);
    }

    private void updateAnimation() {
        if (mProgressBar.getVisibility() == View.VISIBLE) {
            //控件第一次进入的时候，需要切换状态
            showControl(true);
        }
        // Once past the one-piece value, time wraps to 0 and that tick moves no marker.
        if (time > mAdapter.getOnePice()) {
            time = 0;
        } else {
            if (itemScreenCount() > 0) {
                // The marker sits at the start item plus the played share of the piece, scaled to
                // one screen: time 7500 of 15000 with 10 items per screen marks mStartPosition +
                // 5.
                mAdapter.setCurrentPosition(mStartPosition + (int) Math.round((time / mAdapter.getOnePice()) * mItemScreenCount), mItemScreenCount);
            }
            time += 500;
        }
        // Always reschedules, so the tick repeats every 500 ms until pauseAnimation or detachment
        // removes it.
        mHandler.sendEmptyMessageDelayed(MSG_UPDATE_ANIMATION, 500);
    }

    public void setOnPreparedListener(CutMusicRecycleViewAdapter.OnPreparedListener onPreparedListener) {
        this.mOnPreparedListener = onPreparedListener;
    }

    /**
     * Holds the bar through a WeakReference so queued messages do not keep a discarded view alive;
     * messages that arrive after it is collected are ignored.
     */
    private static final class MyHandler extends Handler {
        private WeakReference<MusicWaveBar> weakReference;

        public MyHandler(MusicWaveBar bar) {
            this.weakReference = new WeakReference<>(bar);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (weakReference != null && weakReference.get() != null) {
                switch (msg.what) {
                    case MSG_UPDATE_SCROLL_POSITION:
                        // Records the handled distance first, so the next scroll callback is
                        // measured against it.
                        weakReference.get().mDistanceX = msg.arg1;
                        weakReference.get().updateScrollPosition();
                        break;
                    case MSG_UPDATE_ANIMATION:
                        weakReference.get().updateAnimation();
                        break;
                }
            }
        }
    }
}
