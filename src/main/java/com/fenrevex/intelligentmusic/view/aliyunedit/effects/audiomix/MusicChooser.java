/*
 * Editor panel that runs in one of two modes, chosen by the control-voice flag before initView. In
 * volume mode it shows a view that balances original and mixed audio. The levels are loaded from
 * shared preferences when effect info is set, sent to the effect-change listener as the slider
 * moves, and written back on removal or detach. In list mode it shows recommended music, passes
 * each pick to the music-select listener and then completes the action. In both modes a cancel
 * reports cancel. Most calls meant for the other mode do nothing.
 */
package com.fenrevex.intelligentmusic.view.aliyunedit.effects.audiomix;

import android.content.Context;
import android.util.AttributeSet;

import com.aliyun.apsaravideo.music.music.MusicVoiceListener;
import com.aliyun.apsaravideo.music.music.MusicVoiceView;
import com.fenrevex.intelligentmusic.bean.RecommendMusicModel;
import com.fenrevex.intelligentmusic.bean.RecommendOpusModel;
import com.fenrevex.intelligentmusic.utils.common.LogUtil;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.view.aliyunedit.effects.control.BaseChooser;
import com.fenrevex.intelligentmusic.view.aliyunedit.effects.control.EffectInfo;
import com.fenrevex.intelligentmusic.view.aliyunedit.effects.control.UIEditorPage;

public class MusicChooser extends BaseChooser {

    //配乐Mix选择
    private NewMusicChooseView mMusicChooseView;
    //前后配音的调节
    private MusicVoiceView mVoiceView;
    /**
     * Receives picks made in list mode. When it is null, only the action listener hears of a pick.
     */
    private OnMusicSelectListener mOnMusicSelectListener;

    /**
     * Set only in volume mode. While it is null, slider moves still update the stored levels but
     * send no effect change, and setAcommpanimentControl is passed false.
     */
    private EffectInfo mEffectInfo;
    /**
     * 还能录制的时长
     */
    private long mRecordTime = 10 * 1000L;

    /**
     * 是否进行精调来控制声音
     */
    private boolean mControlVoice;
    //声音调节
    private int mOriginAudioVolume;
    /**
     * Both levels start at 0 until setEffectInfo loads them or the slider moves, and
     * saveMusicWeight writes whatever they hold at that time.
     */
    private int mMixAudioVolume;

    public MusicChooser(Context context) {
        this(context, null);
    }

    public MusicChooser(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicChooser(Context context, AttributeSet attrs, int defAttr) {
        super(context, attrs, defAttr);
    }

    /**
     * Must be set before initView, because initView and getUIEditorPage both pick the mode from
     * this flag.
     */
    public void setControlVoice(boolean controlVoice) {
        mControlVoice = controlVoice;
    }

    public boolean isControlVoice(){
        return mControlVoice;
    }

    /**
     * Ignored in list mode, and needs initView to have created the voice view. Loads both stored
     * levels into the fields and the view; on first use both are the default, 50 and 50.
     */
    public void setEffectInfo(EffectInfo effectInfo) {
        if (!mControlVoice) {
            return;
        }

        mEffectInfo = effectInfo;
        LogUtil.e("saveweight " + mMixAudioVolume + ", " + getMusicWeight(true) + ", " + getMusicWeight(false));
        mVoiceView.setAcommpanimentControl(mEffectInfo != null);
        // The assignments inside the call keep the fields equal to what the view shows, so a save
        // without any slider move writes the loaded values back.
        mVoiceView.setAudioValue(mOriginAudioVolume = getMusicWeight(true), mMixAudioVolume = getMusicWeight(false));
    }

    /**
     * Ignored in volume mode. The value is kept in the field even before initView, but it is only
     * passed on, cast to int, when the list view exists.
     */
    public void setRecordTime(long recordTime) {
        if (mControlVoice) {
            return;
        }
        mRecordTime = recordTime;
        if (mMusicChooseView != null) {
            mMusicChooseView.setRecordTime((int) recordTime);
        }
    }

    /**
     * Nothing is built here; initView creates the child view once the mode flag is known.
     */
    @Override
    protected void init() {

    }

    public void initView() {
        if (mControlVoice) {
            mVoiceView = new MusicVoiceView(getContext());
            addView(mVoiceView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            mVoiceView.setMusicVoiceListener(new MusicVoiceListener() {
                @Override
                public void onVoiceSeek(int originAudioVolume, int mixAudioVolume) {
                    ///根据前后景的配音来调整音量

                    LogUtil.e("saveweight ,onVoiceSeek:"+mOriginAudioVolume+", "+mMixAudioVolume);
                    // The fields are updated even without effect info, so these values are still
                    // saved later.
                    MusicChooser.this.mOriginAudioVolume = originAudioVolume;
                    MusicChooser.this.mMixAudioVolume = mixAudioVolume;

                    if (mOnEffectChangeListener != null && mEffectInfo != null) {
                        // Marks the change as a volume-bar change of type AUDIO_MIX that carries
                        // both levels, then notifies.
                        mEffectInfo.isVoiceBar = true;
                        mEffectInfo.type = UIEditorPage.AUDIO_MIX;
                        mEffectInfo.originAudioVolume = originAudioVolume;
                        mEffectInfo.mixAudioVolume = mixAudioVolume;
                        mOnEffectChangeListener.onEffectChange(mEffectInfo);
                    }
                }

                @Override
                public void onCancel() {
                    if (mOnEffectActionLister != null) {
                        mOnEffectActionLister.onCancel();
                    }
                }
            });

        } else {
            mMusicChooseView = new NewMusicChooseView(getContext());
            addView(mMusicChooseView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            mMusicChooseView.setMusicSelectListener(new NewMusicChooseView.OnMusicSelectListener() {
                @Override
                public void onMusicSelect(RecommendOpusModel model, int position) {
                    //触发音乐选择的播放
                    LogUtil.e("selectmusic 2 : " + position + ", " + model);

                    // The pick is forwarded first, then onComplete closes the action.
                    if (mOnMusicSelectListener != null) {
                        mOnMusicSelectListener.onMusicSelect(model, position);
                    }

                    if (mOnEffectActionLister != null) {
                        mOnEffectActionLister.onComplete();
                    }
                }

                @Override
                public void onScrollChange(RecommendOpusModel model, int position) {

                }

                @Override
                public void onCancel() {
                    if (mOnEffectActionLister != null) {
                        mOnEffectActionLister.onCancel();
                    }
                }
            });
        }
    }

    @Override
    public UIEditorPage getUIEditorPage() {
        return mControlVoice ? UIEditorPage.AUDIO_VOICE : UIEditorPage.AUDIO_MIX;
    }

    @Override
    public boolean onBackPressed() {
        // Needs initView to have run, since the view for the current mode is used without a null
        // check. When the child returns false, cancel is reported and false is returned.
        boolean isExit = mControlVoice ? mVoiceView.onBackPressed() : mMusicChooseView.onBackPressed();
        if (!isExit && mOnEffectActionLister != null) {
            mOnEffectActionLister.onCancel();
        }
        return isExit;
    }

    @Override
    public boolean isPlayerNeedZoom() {
        return false;
    }

    public void setVisibleStatus(boolean visible) {
        if (mMusicChooseView != null) {
            mMusicChooseView.setVisibleStatus(visible);
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        // Data loads only when the list exists and reports itself visible, so volume mode does
        // nothing here.
        if (mMusicChooseView != null && mMusicChooseView.isVisibility()) {
            mMusicChooseView.initData();
        }
    }

    @Override
    protected void onRemove() {
        super.onRemove();
        // Removal and detach both save, so the levels can be written twice; in list mode the save
        // does nothing.
        saveMusicWeight();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        saveMusicWeight();
    }

    private int getMusicWeight(boolean isOrigin) {
        // Reads one of two stored keys and returns 50 when that key is unset.
        return SharedPrefsHelper.getValue(isOrigin ? "KEY_ORIGIN_AUDIO_WEIGHT" : "KEY_MIX_AUDIO_WEIGHT", Integer.valueOf(50)).intValue();
    }

    private void saveMusicWeight() {
        // Only volume mode has levels worth saving.
        if (mControlVoice) {
            LogUtil.e("saveweight ,saveMusicWeight, :"+mOriginAudioVolume+", "+mMixAudioVolume);
            SharedPrefsHelper.putValue("KEY_ORIGIN_AUDIO_WEIGHT", Integer.valueOf(mOriginAudioVolume));
            SharedPrefsHelper.putValue("KEY_MIX_AUDIO_WEIGHT", Integer.valueOf(mMixAudioVolume));
        }
    }

    public void setMoodLabel(String moodLabel) {
        if (mMusicChooseView != null) {
            mMusicChooseView.setMoodTag(moodLabel);
        }
    }

    public void refreshData(RecommendMusicModel musicModel, RecommendOpusModel selectModel) {
        if (mMusicChooseView != null) {
            mMusicChooseView.refreshData(musicModel, selectModel);
        }
    }

    public void setOnMusicSelectListener(OnMusicSelectListener onMusicSelectListener) {
        mOnMusicSelectListener = onMusicSelectListener;
    }


    /**
     * Receives the chosen recommended track and its position.
     */
    public interface OnMusicSelectListener {
        void onMusicSelect(RecommendOpusModel model, int position);
    }
}
