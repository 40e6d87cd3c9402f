/*
 * Opens the bottom panel for the effect page the user picks: filter, sound effect or music mix.
 * setActiveIndex maps an index to a page, builds that page's chooser the first time, reuses it
 * later, and passes it to the ViewOperator for display. Listeners and the last music effect are
 * stored through setters and handed to the choosers. setEffectChange and setOnEffectActionLister
 * must be called before a page is first opened, because a chooser only receives those two
 * listeners when it is created.
 */
package com.fenrevex.intelligentmusic.view.aliyunedit.effects.control;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RelativeLayout;

import com.aliyun.svideo.base.MediaInfo;
import com.fenrevex.intelligentmusic.bean.PublishVideoBean;
import com.fenrevex.intelligentmusic.utils.common.LogUtil;
import com.fenrevex.intelligentmusic.view.aliyunedit.AlivcEditView;
import com.fenrevex.intelligentmusic.view.aliyunedit.ViewOperator;
import com.fenrevex.intelligentmusic.view.aliyunedit.effects.audiomix.MusicChooser;
import com.fenrevex.intelligentmusic.view.aliyunedit.effects.filter.ColorFilterChooserView;

/**
 * 效果跳转栈
 *
 * 点击特效，跳转视图，操作的栈
 */
public class ViewStack {
    private static final String TAG = ViewStack.class.getName();
    private AlivcEditView rootView;
    private EditorService mEditorService;
    private final Context mContext;
    private ColorFilterChooserView mColorFilterCHoosrView;
    private MusicChooser mAudioVoiceChooserMediator;
    private MusicChooser mAudioMixChooserMediator;
    private OnEffectChangeListener mOnEffectChangeListener;
    private OnEffectActionLister mOnEffectActionLister;
    private AlivcEditView.PlayerListener mPlayerListener;
    private EffectInfo mLastMusicEffect;
    private MusicChooser.OnMusicSelectListener mOnMusicSelectListener;
    private ViewOperator mViewOperator;

    /**
     * Only stores its arguments. The choosers are built later, on first use in setActiveIndex.
     */
    public ViewStack(Context context, AlivcEditView rootView , ViewOperator viewOperator) {
        this.mContext = context;
        this.rootView = rootView;
        this.mViewOperator = viewOperator;
    }

    /**
     * 设置激活索引,点击不同的效果，跳转不同的视图
     * @param index
     */
    public void setActiveIndex(int index){
        // UIEditorPage.get turns the raw index into a page constant. The switch below then chooses
        // the chooser to show.
        UIEditorPage uiEditorPage = UIEditorPage.get(index);
        LogUtil.e("value:" + index + ", index:" + uiEditorPage);
        switch (uiEditorPage){
            case FILTER:
                if(mColorFilterCHoosrView == null){
                    mColorFilterCHoosrView = new ColorFilterChooserView(mContext);
                }
                mViewOperator.showBottomView(mColorFilterCHoosrView);
                break;
            case AUDIO_VOICE://音效
                // Built once, with voice control on. The listeners present at this moment stay
                // with this instance, so a later setEffectChange does not reach it.
                if(mAudioVoiceChooserMediator == null ){
                    mAudioVoiceChooserMediator = new MusicChooser(mContext);
                    mAudioVoiceChooserMediator.setControlVoice(true);
                    mAudioVoiceChooserMediator.initView();
                    mAudioVoiceChooserMediator.setOnEffectChangeListener(mOnEffectChangeListener);
                    mAudioVoiceChooserMediator.setOnEffectActionLister(mOnEffectActionLister);
                }
                // Runs on every opening, outside the creation block, so the most recent value from
                // setEffectMusicInfo is applied each time the panel is shown.
                mAudioVoiceChooserMediator.setEffectInfo(mLastMusicEffect);
                mViewOperator.showBottomView(mAudioVoiceChooserMediator);
                break;
            case AUDIO_MIX:
                // Recording length, mood label and recommendation data are read from the root view
                // only when this chooser is created. Later changes in the root view do not refresh
                // an existing chooser.
                if(mAudioMixChooserMediator == null){
                    mAudioMixChooserMediator = new MusicChooser(mContext);
                    mAudioMixChooserMediator.initView();
                    MediaInfo mediaInfo = rootView.getMediaInfo();
                    PublishVideoBean publishVideoBean = rootView.getPublishVideoBean();
                    mAudioMixChooserMediator.setRecordTime(mediaInfo.duration);
                    mAudioMixChooserMediator.setMoodLabel(publishVideoBean.mood_label);
                    mAudioMixChooserMediator.refreshData(rootView.getRecommendData(),rootView.getMusicInfo());
                    mAudioMixChooserMediator.setOnEffectChangeListener(mOnEffectChangeListener);
                    mAudioMixChooserMediator.setOnEffectActionLister(mOnEffectActionLister);
                    // The root view is updated first. mOnMusicSelectListener is then read when the
                    // selection happens, so setting it after creation still takes effect.
                    mAudioMixChooserMediator.setOnMusicSelectListener((model, position) -> {
                        rootView.setMusicInfo(model,position);
                        if (mOnMusicSelectListener != null){
                            mOnMusicSelectListener.onMusicSelect(model,position);
                        }
                    });
                }
               mViewOperator.showBottomView(mAudioMixChooserMediator);
                break;
            default:
                Log.d(TAG, "点击编辑效果，方法setActiveIndex未匹配");
                // Returns instead of breaking, so an unmatched page also skips the zoom check
                // below.
                return;
        }

        // Asks the operator for the panel now at the bottom. If that panel wants the player
        // zoomed, the paster display is scaled by ViewOperator.SCALE_SIZE.
        BaseChooser baseChooser = mViewOperator.getBottomView();
        if (baseChooser != null && baseChooser.isPlayerNeedZoom()) {
            rootView.setPasterDisplayScale(ViewOperator.SCALE_SIZE);
        }
    }

    /**
     * 底部弹出，做位置改变。
     * @param chooser
     */
    private void setLayoutParams(BaseChooser chooser) {
        // Full parent width, height that wraps the content, and aligned to the bottom of a
        // RelativeLayout parent, so the chooser sits as a bottom sheet.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        chooser.setLayoutParams(layoutParams);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){
    }

    public void setEditorService(EditorService mEditorService){
        this.mEditorService = mEditorService;
    }

    public void setEffectChange(OnEffectChangeListener mOnEffectChangeListener) {
        this.mOnEffectChangeListener = mOnEffectChangeListener;
    }

    public void setOnEffectActionLister(OnEffectActionLister mOnEffectActionLister) {
        this.mOnEffectActionLister = mOnEffectActionLister;
    }

    public void setVisibleStatus(boolean visible) {
        // Only the two music choosers, and only if they have already been built, receive the
        // visibility change. The filter chooser is left as it is.
        if (mAudioVoiceChooserMediator != null) {
            mAudioVoiceChooserMediator.setVisibleStatus(visible);
        }
        if (mAudioMixChooserMediator != null) {
            mAudioMixChooserMediator.setVisibleStatus(visible);
        }
    }

    public void setPlayerListener(AlivcEditView.PlayerListener playerListener) {
        this.mPlayerListener = playerListener;
    }

    /**
     * Stored only. It reaches the sound-effect chooser the next time AUDIO_VOICE is activated, not
     * a panel that is already open.
     */
    public void setEffectMusicInfo(EffectInfo lastMusicEffect) {
        this.mLastMusicEffect = lastMusicEffect;

    }

    public void setOnMusicSelectListener(MusicChooser.OnMusicSelectListener listener) {
        this.mOnMusicSelectListener = listener;
    }
}
