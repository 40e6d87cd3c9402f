/*
 * Bottom sheet with three sliders: accompaniment volume, vocal volume and a nine-step pitch bar
 * whose steps also appear as tappable markers. All three report through one
 * OnProgressChangeListener, so the receiver must tell them apart by the SeekBar passed in. The
 * host sets the volume ranges with setPlayMax and setSingMax after construction, while the pitch
 * bar's range and start are fixed in initView. Tapping a marker sets the pitch progress, and the
 * progress callback then moves the highlight, so marker and bar stay in step through one path.
 */
package com.fenrevex.intelligentmusic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.utils.phone.PhoneUtil;

import java.util.ArrayList;
import java.util.List;

public class ComputePitchDialog extends Dialog {
    /**
     * Index of the highlighted pitch marker. It starts at 4, the middle of 0 to 8, and must match
     * the bar's initial progress.
     */
    private int mOldSelected = 4;
    private SeekBar mVolumeAccompaniment, mVolumeSing;

    private OnProgressChangeListener mOnProgressChangeListener;

    public ComputePitchDialog(Context context) {
        super(context, R.style.my_dialog);

        initView(context);
    }

    private void initView(Context context) {
        setContentView(R.layout.dialog_compute_pitch);
        Window window = this.getWindow();
        // getWindow() can return null, so window styling is skipped in that case, while the
        // content views are still wired.
        if (window != null) {
            window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = PhoneUtil.getDisplayWidth(context);
            window.setGravity(Gravity.BOTTOM);
            window.setAttributes(layoutParams);
            window.setWindowAnimations(R.style.bottom_dialog_style);
        }

        // 伴奏音量
        mVolumeAccompaniment = (SeekBar) findViewById(R.id.seekbar_volume_accompaniment);
        // Events are forwarded unchanged. mOnProgressChangeListener may be set only later, so each
        // call checks it.
        mVolumeAccompaniment.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mOnProgressChangeListener != null) {
                    mOnProgressChangeListener.onProgressChanged(seekBar, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mOnProgressChangeListener != null) {
                    mOnProgressChangeListener.onStartTrackingTouch(seekBar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mOnProgressChangeListener != null) {
                    mOnProgressChangeListener.onStopTrackingTouch(seekBar);
                }
            }
        });

        // 人声音量
        mVolumeSing = (SeekBar) findViewById(R.id.seekbar_volume_sing);
        mVolumeSing.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mOnProgressChangeListener != null) {
                    mOnProgressChangeListener.onProgressChanged(seekBar, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mOnProgressChangeListener != null) {
                    mOnProgressChangeListener.onStartTrackingTouch(seekBar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mOnProgressChangeListener != null) {
                    mOnProgressChangeListener.onStopTrackingTouch(seekBar);
                }
            }
        });

        // 校音条
        final SeekBar computePitch = (SeekBar) findViewById(R.id.seekbar_compute_pitch);
        // Max 8 gives nine steps, 0 to 8, one per marker view. Progress is used directly as an
        // index into cursorList, so the two counts must stay equal.
        computePitch.setMax(8);
        computePitch.setProgress(mOldSelected);
        // setSplitTrack exists from API 21; turning it off draws the track continuously under the
        // thumb.
        if (Build.VERSION.SDK_INT >= 21) {
            computePitch.setSplitTrack(false);
        }
        final List<View> cursorList = new ArrayList<>();
        cursorList.add(findViewById(R.id.seekbar_compute_pitch_cursor_0));
        cursorList.add(findViewById(R.id.seekbar_compute_pitch_cursor_1));
        cursorList.add(findViewById(R.id.seekbar_compute_pitch_cursor_2));
        cursorList.add(findViewById(R.id.seekbar_compute_pitch_cursor_3));
        cursorList.add(findViewById(R.id.seekbar_compute_pitch_cursor_4));
        cursorList.add(findViewById(R.id.seekbar_compute_pitch_cursor_5));
        cursorList.add(findViewById(R.id.seekbar_compute_pitch_cursor_6));
        cursorList.add(findViewById(R.id.seekbar_compute_pitch_cursor_7));
        cursorList.add(findViewById(R.id.seekbar_compute_pitch_cursor_8));
        // The starting marker is highlighted by hand because setProgress above ran before the
        // listener was attached.
        cursorList.get(mOldSelected).setSelected(true);
        for (int i = 0; i < cursorList.size(); i++) {
            final int position = i;
            cursorList.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Setting progress here fires the bar's own listener, which moves the
                    // highlight and notifies the host with fromUser false.
                    computePitch.setProgress(position);
                }
            });
        }
        computePitch.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The new marker is selected before the old one is cleared, then remembered. For
                // example, dragging from 4 to 6 selects 6, clears 4 and stores 6.
                cursorList.get(progress).setSelected(true);
                if (mOldSelected != -1) {
                    cursorList.get(mOldSelected).setSelected(false);
                }
                mOldSelected = progress;
                if (mOnProgressChangeListener != null) {
                    mOnProgressChangeListener.onProgressChanged(seekBar, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mOnProgressChangeListener != null) {
                    mOnProgressChangeListener.onStartTrackingTouch(seekBar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mOnProgressChangeListener != null) {
                    mOnProgressChangeListener.onStopTrackingTouch(seekBar);
                }
            }
        });
    }

    /**
     * setMax runs before setProgress so a progress above the old maximum is not clamped. For
     * example, with old max 100, new max 150 and progress 120, the progress stays 120.
     */
    public void setPlayMax(int max, int progress) {
        if (mVolumeAccompaniment != null) {
            mVolumeAccompaniment.setMax(max);
            mVolumeAccompaniment.setProgress(progress);
        }
    }

    public void setSingMax(int max, int progress) {
        if (mVolumeSing != null) {
            mVolumeSing.setMax(max);
            mVolumeSing.setProgress(progress);
        }
    }

    public void setOnProgressChangeListener(OnProgressChangeListener onProgressChangeListener) {
        mOnProgressChangeListener = onProgressChangeListener;
    }

    public interface OnProgressChangeListener {
        void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekBar seekBar);

        void onStopTrackingTouch(SeekBar seekBar);
    }

}
