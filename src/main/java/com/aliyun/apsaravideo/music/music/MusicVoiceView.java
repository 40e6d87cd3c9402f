/*
 * Inflates a layout with two sliders, one for the original track and one for the accompaniment,
 * and reports both levels together to a single registered listener. Levels are sent only when a
 * drag ends, so progress changes during the drag are ignored. Callers push levels back in through
 * setAudioValue. Turning the accompaniment control on or off also resets that slider to zero.
 */
package com.aliyun.apsaravideo.music.music;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.aliyun.apsaravideo.music.R;

/**
 * 音乐声音选择Chooser
 *
 */
public class MusicVoiceView extends LinearLayout implements SeekBar.OnSeekBarChangeListener {

    private MusicVoiceListener mListener;
    private SeekBar mOriginSeekBar, mAccompanimentSeekBar;

    public MusicVoiceView(Context context) {
        super(context);
        init();
    }

    public MusicVoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MusicVoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        // The layout is attached to this view before the lookups below, because both sliders come
        // from it. Every constructor calls init, so each creation path wires both bars.
        LayoutInflater.from(getContext()).inflate(R.layout.alivc_svideo_music_voice_chooser, this, true);
        mOriginSeekBar = (SeekBar) findViewById(R.id.seek_bar_origin);
        mAccompanimentSeekBar = (SeekBar) findViewById(R.id.seek_bar_accompaniment);

        mOriginSeekBar.setOnSeekBarChangeListener(this);
        mAccompanimentSeekBar.setOnSeekBarChangeListener(this);
    }

    public void setMusicVoiceListener(MusicVoiceListener listener) {
        this.mListener = listener;
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mListener != null) {
            // Both current levels are sent whichever slider was released, so the listener always
            // receives a complete pair.
            mListener.onVoiceSeek(mOriginSeekBar.getProgress(), mAccompanimentSeekBar.getProgress());
        }
    }


    public void setAudioValue(int originValue, int accompanimentValue) {
        mOriginSeekBar.setProgress(originValue);
        // A disabled accompaniment slider is pinned to zero whatever value is passed. For example,
        // setAudioValue(50, 80) on a disabled bar leaves the sliders at 50 and 0.
        if (mAccompanimentSeekBar.isEnabled()) {
            mAccompanimentSeekBar.setProgress(accompanimentValue);
        } else {
            mAccompanimentSeekBar.setProgress(0);
        }
    }

    /**
     * 设置伴奏是否可用
     *
     * @param enabled 伴奏是否可用
     */
    public void setAcommpanimentControl(boolean enabled) {
        // A programmatic setProgress does not trigger onStopTrackingTouch, so the listener is not
        // told of this reset to zero.
        mAccompanimentSeekBar.setProgress(0);
        mAccompanimentSeekBar.setEnabled(enabled);
    }

    /**
     * Always returns false, so the back press is never consumed here.
     */
    public boolean onBackPressed() {
        return false;
    }

}
