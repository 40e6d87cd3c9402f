/*
 * Builds the editing screen from a VideoView preview that fills the view, a row of tabs, and a
 * bottom container for effect panels, the last two at the bottom edge. Tabs ask the ViewStack to
 * open a page, ViewOperator places that panel in the container, and volume changes from the panels
 * come back through onEffectChange into mMusicEffect. applyVolumes turns those percent values into
 * player volumes whenever a player becomes ready or a value changes. setEditData starts playback,
 * and onDetachedFromWindow stops the video and releases the music player.
 */
package com.fenrevex.intelligentmusic.view.aliyunedit;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.aliyun.svideo.base.MediaInfo;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.bean.PublishVideoBean;
import com.fenrevex.intelligentmusic.bean.RecommendMusicModel;
import com.fenrevex.intelligentmusic.bean.RecommendOpusModel;
import com.fenrevex.intelligentmusic.utils.common.LogUtil;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.view.aliyunedit.effects.control.EffectInfo;
import com.fenrevex.intelligentmusic.view.aliyunedit.effects.control.OnEffectActionLister;
import com.fenrevex.intelligentmusic.view.aliyunedit.effects.control.OnEffectChangeListener;
import com.fenrevex.intelligentmusic.view.aliyunedit.effects.control.UIEditorPage;
import com.fenrevex.intelligentmusic.view.aliyunedit.effects.control.ViewStack;

import java.io.File;
import java.util.concurrent.ThreadFactory;

/**
 * The video editor screen: a looping preview of the recorded video with the chosen music playing
 * over it, and tabs that open the music and volume panels at the bottom through a ViewStack. The
 * screen hands in the recording, its publish data and the recommended music with setEditData and
 * reads the choice back with getMusicInfo.
 */
public class AlivcEditView extends RelativeLayout {
    private final VideoView mVideoView;
    private final ViewOperator mViewOperator;
    private final ViewStack mViewStack;
    /**
     * Set only once the VideoView has prepared; it is null before that and after detaching, so
     * applyVolumes skips it then.
     */
    private MediaPlayer mVideoPlayer;
    /**
     * At most one exists at a time; setMusicInfo releases the previous player before it creates
     * another.
     */
    private MediaPlayer mMusicPlayer;
    /**
     * Holds the two volumes, as percents, shared with the panels through the ViewStack.
     */
    private final EffectInfo mMusicEffect = new EffectInfo();

    private MediaInfo mMediaInfo;
    private PublishVideoBean mPublishVideoBean;
    private RecommendMusicModel mRecommendData;
    private RecommendOpusModel mMusicInfo;

    public AlivcEditView(Context context) {
        this(context, null);
    }

    public AlivcEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xff000000);
        mVideoView = new VideoView(context);
        LayoutParams videoParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        videoParams.addRule(CENTER_IN_PARENT);
        addView(mVideoView, videoParams);
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The VideoView hands out its MediaPlayer only here, so looping and volume are set
                // on prepare; this runs again for each new video path.
                mVideoPlayer = mp;
                mp.setLooping(true);
                applyVolumes();
            }
        });

        LinearLayout tabs = new LinearLayout(context);
        tabs.setGravity(Gravity.CENTER);
        addTab(tabs, R.string.music, UIEditorPage.AUDIO_MIX);
        addTab(tabs, R.string.volume, UIEditorPage.AUDIO_VOICE);
        LayoutParams tabParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tabParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(tabs, tabParams);

        FrameLayout bottom = new FrameLayout(context);
        bottom.setBackgroundColor(0xee212121);
        LayoutParams bottomParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        bottomParams.addRule(ALIGN_PARENT_BOTTOM);
        // Added after the tabs and aligned to the same edge, so an open panel is drawn over the
        // tab row.
        addView(bottom, bottomParams);
        mViewOperator = new ViewOperator(bottom);
        // Starts hidden, so only the tabs show until a tab is tapped.
        mViewOperator.hideBottomView();

        mViewStack = new ViewStack(context, this, mViewOperator);
        mViewStack.setEffectChange(new OnEffectChangeListener() {
            @Override
            public void onEffectChange(EffectInfo effectInfo) {
                // Only the two volumes are copied; the shared object keeps its own type.
                mMusicEffect.originAudioVolume = effectInfo.originAudioVolume;
                mMusicEffect.mixAudioVolume = effectInfo.mixAudioVolume;
                applyVolumes();
            }
        });
        mViewStack.setOnEffectActionLister(new OnEffectActionLister() {
            @Override
            public void onComplete() {
                // Both finishing and cancelling just close the panel; volumes already applied stay
                // as they are.
                mViewOperator.hideBottomView();
            }

            @Override
            public void onCancel() {
                mViewOperator.hideBottomView();
            }
        });
        mMusicEffect.type = UIEditorPage.AUDIO_MIX;
        // The defaults of 50 play each source at half volume until the user changes them.
        mMusicEffect.originAudioVolume = SharedPrefsHelper.getValue("KEY_ORIGIN_AUDIO_WEIGHT", Integer.valueOf(50)).intValue();
        mMusicEffect.mixAudioVolume = SharedPrefsHelper.getValue("KEY_MIX_AUDIO_WEIGHT", Integer.valueOf(50)).intValue();
    }

    private void addTab(LinearLayout tabs, int textId, final UIEditorPage page) {
        TextView tab = new TextView(getContext());
        tab.setText(textId);
        tab.setTextColor(0xffffffff);
        tab.setGravity(Gravity.CENTER);
        // 16 density-independent pixels, for example 32 pixels at density 2.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        tab.setPadding(padding, padding, padding, padding);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewStack.setActiveIndex(page.index());
            }
        });
        // A width of 0 with weight 1 splits the row equally between the tabs.
        tabs.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    }

    /**
     * Starts the preview of the recording, with the recommended music when there is one.
     */
    public void setEditData(MediaInfo mediaInfo, PublishVideoBean publishVideoBean, RecommendMusicModel recommendData, RecommendOpusModel musicInfo) {
        mMediaInfo = mediaInfo;
        mPublishVideoBean = publishVideoBean;
        mRecommendData = recommendData;
        // mediaInfo must not be null; the video starts playing once the VideoView has prepared it.
        mVideoView.setVideoPath(mediaInfo.filePath);
        mVideoView.start();
        setMusicInfo(musicInfo, 0);
    }

    public MediaInfo getMediaInfo() {
        return mMediaInfo;
    }

    public PublishVideoBean getPublishVideoBean() {
        return mPublishVideoBean;
    }

    public RecommendMusicModel getRecommendData() {
        return mRecommendData;
    }

    public RecommendOpusModel getMusicInfo() {
        return mMusicInfo;
    }

    /**
     * Plays the chosen music, from its downloaded file, under the video; null plays none.
     */
    public void setMusicInfo(RecommendOpusModel model, int position) {
        mMusicInfo = model;
        releaseMusic();
        // The panels get the volume settings only while there is music to mix.
        mViewStack.setEffectMusicInfo(model == null ? null : mMusicEffect);
        // A model without a downloaded file is still kept as the choice returned by getMusicInfo,
        // but nothing plays.
        if (model == null || model.localPath == null || !new File(model.localPath).exists()) {
            return;
        }
        mMusicPlayer = new MediaPlayer();
        try {
            mMusicPlayer.setDataSource(model.localPath);
            mMusicPlayer.setLooping(true);
            mMusicPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Volumes are set before start, so the music never begins at full volume.
                    applyVolumes();
                    mp.start();
                }
            });
            mMusicPlayer.prepareAsync();
        } catch (Exception e) {
            LogUtil.e("AlivcEditView music failed: " + e);
            // A failed setDataSource or prepare call leaves no half-set-up player behind.
            releaseMusic();
        }
    }

    public void setPasterDisplayScale(float scale) {
        // Scales around the view's centre without changing its layout size; for example,
        // ViewOperator.SCALE_SIZE shrinks each side of the preview to 70%.
        mVideoView.setScaleX(scale);
        mVideoView.setScaleY(scale);
    }

    private void applyVolumes() {
        if (mVideoPlayer != null) {
            // Example: a stored 50 becomes 0.5 on both channels.
            float origin = mMusicEffect.originAudioVolume / 100f;
            mVideoPlayer.setVolume(origin, origin);
        }
        if (mMusicPlayer != null) {
            float mix = mMusicEffect.mixAudioVolume / 100f;
            mMusicPlayer.setVolume(mix, mix);
        }
    }

    private void releaseMusic() {
        if (mMusicPlayer != null) {
            mMusicPlayer.release();
            mMusicPlayer = null;
        }
    }

    /**
     * Closes an open panel; returns false when none was open.
     */
    public boolean onBackPressed() {
        if (mViewOperator.getBottomView() == null) {
            return false;
        }
        // A panel that handles back itself returns true and stays open; otherwise it is removed.
        // Either way the press counts as handled.
        if (!mViewOperator.getBottomView().onBackPressed()) {
            mViewOperator.hideBottomView();
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // stopPlayback releases the VideoView's player, so the field is cleared to keep
        // applyVolumes from calling a released player.
        mVideoView.stopPlayback();
        mVideoPlayer = null;
        releaseMusic();
    }

    /**
     * Makes the threads of the editor's background work, such as copying its resources.
     */
    public static class AlivcEditThread implements ThreadFactory {
        @Override
        public Thread newThread(Runnable r) {
            // Every thread gets the same name, which marks editor work when threads are listed.
            return new Thread(r, "AlivcEditThread");
        }
    }

    /**
     * The type ViewStack keeps for a listener of the preview player.
     */
    public interface PlayerListener {
    }
}
