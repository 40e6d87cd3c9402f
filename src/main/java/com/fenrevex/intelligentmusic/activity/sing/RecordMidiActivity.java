/*
 * Records a sung melody from the microphone, turns each detected pitch peak into a Pitch note and
 * a MIDI event, and shows the notes on the sheet views. A tap on the record control goes through
 * onClick to startRecord, which toggles mIsRecording. beginTimerAndRecord shows a countdown, and
 * when it closes it starts a MidiRecordTool and a RecordUtils listener that appends one note per
 * peak. The next tap runs stopRecord, which closes the open note, saves a .mid file and either
 * shows the new take or merges it into the earlier one. mPitches is the shared note list: the
 * views render it, the edit methods replace it and next() hands it on.
 */
package com.fenrevex.intelligentmusic.activity.sing;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import be.tarsos.dsp.AudioEvent;
import be.tarsos.dsp.pitch.PitchDetectionResult;

import com.dueeeke.videoplayer.util.ViewUtils;
import com.brilatra.soundtouchandroid.MidiRecordTool;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.adapter.SheetViewAdapter;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.bean.DialogItemModel;
import com.fenrevex.intelligentmusic.bean.Pitch;
import com.fenrevex.intelligentmusic.dialog.BaseCenterDialog;
import com.fenrevex.intelligentmusic.dialog.SimpleDialog;
import com.fenrevex.intelligentmusic.dialog.TimerPopupWindow;
import com.fenrevex.intelligentmusic.myinterface.OnItemClickListener;
import com.fenrevex.intelligentmusic.utils.common.LogUtil;
import com.fenrevex.intelligentmusic.utils.io.FileUtils;
import com.fenrevex.intelligentmusic.utils.music.PitchUtil;
import com.fenrevex.intelligentmusic.utils.permission.PermissionsManager;
import com.fenrevex.intelligentmusic.utils.permission.PermissionsResultAction;
import com.fenrevex.intelligentmusic.utils.phone.PhoneUtil;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;
import com.fenrevex.intelligentmusic.utils.wav.RecordUtils;
import com.fenrevex.intelligentmusic.view.sheetmusic.SheetMusicScaleView;
import com.fenrevex.intelligentmusic.view.sheetmusic.SheetMusicView;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;

import java.util.ArrayList;
import java.util.List;

/**
 * 录制弹唱
 */

public class RecordMidiActivity extends BaseActivity {

    private static final String TAG = "RecordMidiActivity";

    private ImageView mRecordImage;
    private TextView mRecordText;
    private SheetMusicScaleView mSheetMusicControl;
    private SheetMusicView mSheetMusicMirror;
    private SheetMusicView mSheetMusicView;
    private View mRecordBeat;
    private View mComputePitch;
    private View mNextLayout;
    private TextView mRecordTips;
    private TopView mTopView;
    private AnimationDrawable mRecordBeatAnimationDrawable;
    private PopupWindow mPopupWindow;

    /**
     * Wall-clock milliseconds when the current take began; every Pitch startTime and endTime is
     * stored relative to this value.
     */
    private long mStartTime;
    private boolean mIsRecording;
    /**
     * Tempo passed to MidiRecordTool and to every writeEvent call. It also sets the beat animation
     * speed in initBeatAnimation.
     */
    private int mSpeed = 120;
    private int mPitchCount = 4;
    /**
     * Most recent note whose note-on has been written. Its note-off and endTime are written when
     * the next peak arrives or when stopRecord runs.
     */
    private Pitch mOldPitch;
    /**
     * Last centre position pushed to the main sheet view, so the same position is not scrolled to
     * twice.
     */
    private int mLastPosition;
    private MidiRecordTool mMidiRecordTool;
    /**
     * Notes of the current take. Views render it, next() sends it on, and stopRecord and
     * computePitch replace its contents.
     */
    private ArrayList<Pitch> mPitches = new ArrayList<>();
    /**
     * Copy of the previous take, taken before a partial re-record clears mPitches. stopRecord
     * merges it with the new notes.
     */
    private List<Pitch> mOldPitches = new ArrayList<>();
    private TimerPopupWindow mTimerPopup;
    private PopupWindow mSinglePitchPopupWindow;
    private BaseCenterDialog mRecordAgainDialog;
    private SimpleDialog mTipsDialog;
    /**
     * -1 for a full take; otherwise the control position picked on the mirror view. stopRecord
     * uses it to choose between showing the take and merging it.
     */
    private int mStartPosition;
    private String mLastMidiRecordFile;
    private String mLastRecordFile;
    private AudioManager mAudioManager;
    private int mMaxVolume;
    /**
     * Used to shift popup y positions and the sheet view's touch rectangle into screen
     * coordinates.
     */
    private int mStatusBarHeight;

    /**
     * setContentView must come before the findViewById calls. Each popup, dialog and the timer are
     * built once here and reused across takes.
     */
    @Override
    protected void initView() {
        StatusBarUtils.setTransparentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_record_midi);
        initPermission();
        mStatusBarHeight = PhoneUtil.getStatusBarHeight(this);
        mTopView = findViewById(R.id.top_view);
        mTopView.setTitle(R.string.create_sing);
        mTopView.setLeftImg(1);
        mTopView.setRightText(R.string.save);
        mTopView.setRightTextColor(R.color.top_view_right_text_color_selector);
        // Save stays disabled until a take has been shown or partial re-record mode is entered.
        mTopView.setRightEnable(false);
        mTopView.setTopViewClickListener(new TopView.TopViewClickListener() {
            @Override
            public void onClickRight() {
                next();
            }

            @Override
            public void onClickLeft() {
                onBackPressed();
            }
        });
        mSheetMusicView = findViewById(R.id.sheet_music_view);
        mSheetMusicView.setStatusBarHeight(mStatusBarHeight);
        mSheetMusicView.showCursor(false);
        mSheetMusicView.setOnItemClickListener(new SheetViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, int pitch) {
            }
        });
        mSheetMusicControl = findViewById(R.id.sheet_music_view_scroll);
        mSheetMusicControl.setItemLayoutId(R.layout.item_sheet_music_control);
        // Keeps the main sheet view in step with the scroll control, but only once the user stops
        // scrolling, not on every scroll frame.
        mSheetMusicControl.setOnScrollListener(new SheetMusicView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(int newState) {
                // 0: scrolling has stopped
                if (newState == 0) {
                    int currentPosition = mSheetMusicControl.getCenterPosition();
                    // Skips scrolling the main view again when the control settled on the same
                    // centre position as before.
                    if (mLastPosition != currentPosition) {
                        mSheetMusicView.smoothScrollToPosition(currentPosition);
                        mLastPosition = currentPosition;
                    }
                }
            }

            @Override
            public void onScrolled(int dx, int dy) {

            }

            @Override
            public void onScrollChanged(int deltaX, int deltaY, int oldX, int oldY) {

            }
        });
        // Placeholder notes let the views draw an empty sheet before anything has been recorded.
        mPitches.addAll(SheetMusicView.getEmptyData());
        mSheetMusicView.refreshPitch(mPitches);
        mSheetMusicControl.smoothScrollToPosition(0, false);
        mSheetMusicMirror = findViewById(R.id.sheet_music_view_mirror);
        // The mirror is display-only; it takes the control's place only while the user picks a
        // start point for a partial re-record.
        mSheetMusicMirror.setItemEnabled(false);
        mSheetMusicMirror.setStatusBarHeight(mStatusBarHeight);
        mRecordBeat = findViewById(R.id.record_beat_background);
        initBeatAnimation();
        mRecordImage = findViewById(R.id.record_control_image);
        mRecordText = findViewById(R.id.record_control_text);
        mRecordTips = findViewById(R.id.record_sing_tips);
        mComputePitch = findViewById(R.id.compute_high);
        mNextLayout = findViewById(R.id.next_control_layout);
        mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // getSystemService may return null. Only the maximum volume read is guarded here; later
        // reads use mAudioManager directly.
        if (mAudioManager != null) {
            mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }
        initPopupWindow();
        initItemPopupWindow();
        initRecordAgainDialog();
        mTimerPopup = new TimerPopupWindow(this, 5);
    }

    /**
     * Options map to positions 0 (re-record all), 1 (re-record from a point) and 2 (cancel),
     * matching the switch below.
     */
    private void initRecordAgainDialog() {
        mRecordAgainDialog = new BaseCenterDialog(this, R.style.my_dialog,
                new DialogItemModel[]{new DialogItemModel(R.string.record_again_all, 0),
                        new DialogItemModel(R.string.record_again_some, 1),
                        new DialogItemModel(R.string.cancel, 2)});
        mRecordAgainDialog.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                switch (position) {
                    case 0:
                        mTipsDialog = new SimpleDialog(RecordMidiActivity.this)
                                .setDialogCancelable(true)
                                .setDialogCanceledOnTouchOutside(true)
                                .setContent(R.string.tip_record_again_all)
                                .setLeftText(R.string.cancel)
                                .setLeftListener(null)
                                .setRightText(R.string.sure)
                                .setRightListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mTipsDialog.dismiss();
                                        // After confirmation the main sheet view is reset to
                                        // placeholder data; the notes in mPitches are not touched
                                        // by this step.
                                        mSheetMusicView.refreshPitch(SheetMusicView.getEmptyData());
                                        mLastRecordFile = null;
                                    }
                                }).showDialog();
                        break;

                    case 1:
                        // Entering partial mode: the control is swapped for the mirror with its
                        // cursor. startRecord checks the mirror's visibility to decide whether the
                        // next take is partial.
                        mRecordTips.setText(R.string.select_record_begin);
                        mSheetMusicControl.setVisibility(View.GONE);
                        mSheetMusicMirror.setVisibility(View.VISIBLE);
                        mSheetMusicMirror.showCursor(true);
                        mTopView.setRightEnable(true);
                        break;

                    case 2:
                        mRecordAgainDialog.dismiss();
                        break;
                }
            }
        });
    }

    /**
     * Listeners are set again on every call so each button acts on the position and pitch of the
     * note just chosen.
     */
    private void showSinglePitchPopup(final int position, final Pitch pitch) {
        View contentView = mSinglePitchPopupWindow.getContentView();
        View increase = contentView.findViewById(R.id.increase_note);
        View reduce = contentView.findViewById(R.id.reduce_note);
        View delete = contentView.findViewById(R.id.delete_note);
        increase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Increase and reduce show the progress dialog first; computePitch dismisses it
                // after shifting the note by +1 or -1.
                showDialog();
                mSinglePitchPopupWindow.dismiss();
                computePitch(position, 1, pitch);
            }
        });

        reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
                mSinglePitchPopupWindow.dismiss();
                computePitch(position, -1, pitch);
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSinglePitchPopupWindow.dismiss();
                // Delete clears the slot in both the main view and the control so the two stay
                // aligned.
                mSheetMusicView.setPitch(position, null);
                mSheetMusicControl.setPitch(position, null);
            }
        });

        int[] location = new int[2];
        mSheetMusicView.getLocationOnScreen(location);
        mSinglePitchPopupWindow.setWidth(mSheetMusicView.getWidth());
        // Shows the popup at the sheet view's full width, just below it: y is the view's top on
        // screen plus its height, e.g. 400 + 600 = 1000.
        mSinglePitchPopupWindow.showAtLocation(mSheetMusicView, Gravity.NO_GRAVITY, 0, location[1] + mSheetMusicView.getHeight());
    }

    /**
     * Both buttons of this popup only dismiss it.
     */
    private void initPopupWindow() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View contentView = inflater.inflate(R.layout.popup_compute_pitch, null);
        View increase = contentView.findViewById(R.id.increase_note);
        View reduce = contentView.findViewById(R.id.reduce_note);
        increase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });

        reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        // Passing true makes the popup focusable, so it takes touches and the back key while it is
        // shown.
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setOutsideTouchable(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mPopupWindow.setElevation(3);
        }
        // Setting a non-null background drawable, even one with no bitmap, is what lets outside
        // touches dismiss the popup on older Android versions.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        mPopupWindow.setTouchable(true);
        mPopupWindow.setAnimationStyle(R.style.popwindow_anim_style);
    }

    private void initItemPopupWindow() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View contentView = inflater.inflate(R.layout.popup_compute_single_pitch, null);
        mSinglePitchPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mSinglePitchPopupWindow.setOutsideTouchable(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mSinglePitchPopupWindow.setElevation(4);
        }
        mSinglePitchPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        mSinglePitchPopupWindow.setTouchable(true);
        mSinglePitchPopupWindow.setAnimationStyle(R.style.popwindow_single_pitch_anim_style);
        // Clearing the selection on dismiss keeps the note highlight in sync however the popup
        // closes: a button, an outside touch or back.
        mSinglePitchPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mSheetMusicView.clearSelectedPitch();
            }
        });
    }

    private void initBeatAnimation() {
        mRecordBeatAnimationDrawable = new AnimationDrawable();
        // Each of the two frames lasts 30000 / mSpeed ms, so one full cycle is 60000 / mSpeed. At
        // 120 that is 250 ms per frame and 500 ms per cycle. Integer division gives 0 for speeds
        // above 30000.
        int duration = 30000 / mSpeed;
        mRecordBeatAnimationDrawable.addFrame(getResources().getDrawable(R.mipmap.record_control_beat_background_unselected), duration);
        mRecordBeatAnimationDrawable.addFrame(getResources().getDrawable(R.mipmap.record_control_beat_background_selected), duration);
        mRecordBeatAnimationDrawable.setOneShot(false);
    }

    /**
     * Asks for every permission in the manifest. A denial is only logged; nothing here stops a
     * take from starting.
     */
    private void initPermission() {
        PermissionsManager.getInstance().requestAllManifestPermissionsIfNecessary(this, new PermissionsResultAction() {
            @Override
            public void onGranted() {
            }

            @Override
            public void onDenied(String permission) {
                LogUtil.e("Permission " + permission + " has been denied.");
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so PermissionsManager can call the action registered in
        // initPermission.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    /**
     * Dispatches by view id.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.record_control:
                // The control is disabled at once so a second tap cannot start another take during
                // the countdown or the confirm dialog. It is enabled again when the countdown
                // closes, in showPitches, or in the partial branch of startRecord.
                view.setEnabled(false);
                startRecord(view);
                break;

            case R.id.record_again:
                // The dialog is built in initView, so this only rebuilds it if it is missing.
                if (mRecordAgainDialog == null) {
                    initRecordAgainDialog();
                }
                mRecordAgainDialog.show();
                break;

            case R.id.next:
                next();
                break;

            case R.id.compute_high:
                if (mPopupWindow != null) {
                    int[] location = new int[2];
                    view.getLocationOnScreen(location);
                    mPopupWindow.setWidth(mComputePitch.getWidth());
                    //在按钮上方显示弹窗
                    mPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, view.getLeft(), location[1] - view.getHeight() - mStatusBarHeight);
                }
                break;
        }
    }

    private void next() {
        // The receiver reads the notes under the key "KEY_DATA_LIST".
        Intent intent = new Intent(RecordMidiActivity.this, CreateAccompanimentActivity.class);
        intent.putExtra("KEY_DATA_LIST", mPitches);
        startActivity(intent);
    }

    /**
     * Toggles on mIsRecording. If the flag is off, a take starts, either partial (mirror showing)
     * or full. If it is on, the running take stops.
     */
    private void startRecord(final View view) {
        if (!mIsRecording) {
            if (mSheetMusicMirror.getVisibility() == View.VISIBLE) {
                // In partial mode the control is re-enabled while the confirm dialog is open, so
                // cancelling leaves it usable. Confirming disables it again until the countdown
                // ends.
                view.setEnabled(true);
                mTipsDialog = new SimpleDialog(this)
                        .setDialogCancelable(true)
                        .setDialogCanceledOnTouchOutside(true)
                        .setContent(R.string.tip_record_again_some)
                        .setLeftText(R.string.cancel)
                        .setLeftListener(null)
                        .setRightText(R.string.sure)
                        .setRightListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mTipsDialog.dismiss();
                                view.setEnabled(false);
                                mIsRecording = true;
                                // The start position is read when the user confirms, so a move of
                                // the mirror cursor before then still counts.
                                mStartPosition = mSheetMusicMirror.getSelectStartPosition();
                                beginTimerAndRecord(view, true);
                            }
                        }).showDialog();
            } else {
                // -1 tells stopRecord to show the new take as it is instead of merging it with
                // mOldPitches.
                mStartPosition = -1;
                // The flag is set as soon as a take starts, while the countdown is still showing,
                // so the next tap on the control goes to stopRecord.
                mIsRecording = true;
                beginTimerAndRecord(view, false);
            }
        } else {
            mIsRecording = false;
            stopRecord(view);
        }
    }

    /**
     * part is true for a re-record. The previous take is then replayed into the new MIDI file up
     * to the start position chosen on the mirror, mStartPosition.
     */
    private void beginTimerAndRecord(final View view, final boolean part) {
        // Everything inside the dismiss listener below runs only once the countdown popup closes,
        // so capture starts after the countdown, not when the button is tapped.
        mRecordTips.setText(R.string.record_sing_tips);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        mTimerPopup.setWidth(PhoneUtil.getDisplayWidth(this));
        // The countdown spans the screen width at the control's screen y, shifted up by the status
        // bar height.
        mTimerPopup.begin(mRecordImage, Gravity.NO_GRAVITY, 0, location[1] - mStatusBarHeight, 5)
                .setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Enabling the control here lets the next tap reach stopRecord.
                        view.setEnabled(true);
                        if (mRecordBeatAnimationDrawable != null) {
                            mRecordBeat.setBackground(mRecordBeatAnimationDrawable);
                            mRecordBeatAnimationDrawable.start();
                        }
                        mRecordImage.setSelected(true);
                        mRecordText.setText(R.string.click_recording);
                        try {
                            // A new tool is made for every take, so MIDI events from an earlier
                            // take are not carried into this file.
                            mMidiRecordTool = new MidiRecordTool("midiTest", 480, mSpeed, mPitchCount, 4);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (part) {
                            // Each position of the control spans four entries of mPitches, so
                            // position 3 starts at entry 12. The list must hold more than
                            // mStartPosition * 4 entries here.
                            long firstTimeLong = mPitches.get(mStartPosition * 4).time;
                            // The new recording is started at the stored MIDI time of the first
                            // note being replaced, for example entry 12's time when position 3 was
                            // chosen.
                            mMidiRecordTool.start(firstTimeLong);
                            // Replays the kept notes back to back. At i = 0 only a note-on is
                            // written. At i = 1 the note-off for entry 0 and the note-on for entry
                            // 1 are both written at entry 1's time, so each note ends where the
                            // next begins.
                            for (int i = 0; i < mStartPosition * 4; i++) {
                                Pitch previousPitch = mPitches.get(i);
                                if (i > 0) {
                                    Pitch lastPitch = mPitches.get(i - 1);
                                    mMidiRecordTool.writeEvent(1, PitchUtil.getMIDINumber(lastPitch.pitch), false, mSpeed, previousPitch.time);
                                }
                                mMidiRecordTool.writeEvent(1, PitchUtil.getMIDINumber(previousPitch.pitch), true, mSpeed, previousPitch.time);
                            }
                            // Closes the last replayed note so no note is left sounding when live
                            // capture starts. Nothing is written when position 0 was chosen.
                            if (mStartPosition * 4 > 0) {
                                Pitch pitch = mPitches.get(mStartPosition * 4 - 1);
                                mMidiRecordTool.writeEvent(1, PitchUtil.getMIDINumber(pitch.pitch), false, mSpeed, pitch.time);
                            }
                            // The snapshot must be taken before mPitches is cleared a few lines
                            // below, or stopRecord would have nothing to merge.
                            if (mPitches.size() > 0) {
                                mOldPitches.clear();
                                mOldPitches.addAll(mPitches);
                            }
                        } else {
                            mMidiRecordTool.start();
                        }

                        mStartTime = System.currentTimeMillis();
                        mPitches.clear();
                        int volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        // Seeds the take with a note for pitch 0 as its first entry, so mOldPitch
                        // is set before the first peak arrives.
                        double pitch = 0;
                        long currentPitchTimeLong = mMidiRecordTool.writeEvent(1, PitchUtil.getMIDINumber(pitch), true, mSpeed);
                        Pitch pitchData = PitchUtil.getPitch(pitch);
                        pitchData.time = currentPitchTimeLong;
                        pitchData.volume = volume;
                        pitchData.startTime = System.currentTimeMillis() - mStartTime;
                        mPitches.add(pitchData);
                        mOldPitch = pitchData;
                        // On each peak the listener ends the open note, both its endTime and its
                        // MIDI note-off, then opens a new note with the detected pitch and appends
                        // it. Calls without a peak are ignored.
                        RecordUtils.record(new RecordUtils.OnRecordListener() {
                            @Override
                            public void onRecord(int n, double pitch, boolean isPeak, PitchDetectionResult pitchResult, AudioEvent audioEvent) {
                                if (isPeak) {
                                    mOldPitch.endTime = System.currentTimeMillis() - mStartTime;
                                    int volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                                    Pitch pitchData = PitchUtil.getPitch(pitch);
                                    // The note-off must be written before the new note-on, so that
                                    // at most one note is open in the MIDI track at a time.
                                    mMidiRecordTool.writeEvent(1, PitchUtil.getMIDINumber(mOldPitch.pitch), false, mSpeed);
                                    long currentPitchTimeLong = mMidiRecordTool.writeEvent(1, PitchUtil.getMIDINumber(pitch), true, mSpeed);
                                    pitchData.time = currentPitchTimeLong;
                                    pitchData.startTime = System.currentTimeMillis() - mStartTime;
                                    pitchData.volume = volume;
                                    mOldPitch = pitchData;
                                    mPitches.add(pitchData);
                                    LogUtil.e("record"
                                            + ",Pitch:" + pitchData
                                            + ", old:" + mOldPitch);
                                }
                            }
                        });
                    }
                });
    }

    private void stopRecord(final View view) {
        // Stops the beat animation and puts back the static background, since the drawable does
        // not restore it by itself.
        if (mRecordBeatAnimationDrawable != null) {
            mRecordBeatAnimationDrawable.stop();
            mRecordBeat.setBackgroundResource(R.mipmap.record_control_beat_background_unselected);
        }
        mRecordImage.setSelected(false);
        mRecordText.setText(R.string.click_begin_record);
        // Closes the note still open from the last peak before audio capture stops and the MIDI
        // track is finished.
        mMidiRecordTool.writeEvent(1, PitchUtil.getMIDINumber(mOldPitch.pitch), false, mSpeed);
        LogUtil.e("record, pitch:" + mPitches);
        RecordUtils.stopRecord();
        mMidiRecordTool.finish();

        // The file goes to the root of external storage and is named from FileUtils.getTimeName()
        // with a .mid extension.
        String midiFile = Environment.getExternalStorageDirectory() + "/" + FileUtils.getTimeName() + ".mid";
        LogUtil.e("record,fileName:" + midiFile + ", mPitches:" + mPitches);
        mMidiRecordTool.saveMidiToFile(midiFile);

        // Only the last note lacks an endTime, because every earlier note got one when the next
        // peak arrived.
        if (mPitches.size() > 0) {
            mPitches.get(mPitches.size() - 1).endTime = System.currentTimeMillis() - mStartTime;
        }
        // Shows the progress dialog; showPitches dismisses it on either branch below.
        showDialog();
        if (mStartPosition == -1) {
            showPitches(view);
        } else {
            // Split index for the merge: mStartPosition * 4 - 1, so position 3 gives 11. Position
            // 0 gives 0 instead of -1.
            List<Pitch> newPitches = PitchUtil.combineMidiFile(mOldPitches, mPitches, mStartPosition > 0 ? mStartPosition * 4 - 1 : 0);
            mPitches.clear();
            mPitches.addAll(newPitches);
            showPitches(view);
        }
    }

    @Override
    protected void onDestroy() {
        // If the activity goes away during a take, audio capture is stopped here, because
        // stopRecord would not run.
        if (mIsRecording) {
            RecordUtils.stopRecord();
        }
        super.onDestroy();
    }

    /**
     * Restores normal mode after a take: control shown, mirror hidden, save and next enabled,
     * progress dismissed and the record control enabled again.
     */
    private void showPitches(View view) {
        // An empty take falls back to placeholder notes so the sheet still has items, and the user
        // is told nothing was captured.
        if (mPitches.isEmpty()) {
            mPitches.addAll(SheetMusicView.getEmptyData());
            toast(R.string.record_sing_tips_empty);
        }
        mSheetMusicView.refreshPitch(mPitches);
        mSheetMusicControl.setVisibility(View.VISIBLE);
        mSheetMusicMirror.setVisibility(View.GONE);
        mTopView.setRightEnable(true);
        mNextLayout.setVisibility(View.VISIBLE);
        mRecordTips.setText(R.string.record_sing_tips);
        dismissDialog();
        view.setEnabled(true);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, so the scroll setting chosen at the start of a gesture
        // holds until the next gesture starts.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Moves the sheet view's layout bounds down by the status bar and top view heights to
            // compare with the event's coordinates. For example, top 0 with a 60 status bar and a
            // 150 top view gives a rectangle starting at y = 210.
            boolean contains = ViewUtils.isInRectf(ev.getX(), ev.getY(), new RectF(mSheetMusicView.getLeft(), mSheetMusicView.getTop() + mStatusBarHeight + mTopView.getHeight(),
                    mSheetMusicView.getRight(), mSheetMusicView.getBottom() + mStatusBarHeight + mTopView.getHeight()));
            // A touch that starts on the sheet view turns its scrolling off; one that starts
            // anywhere else turns it back on.
            mSheetMusicView.setScrollEnabled(!contains);
        }
        // The event is always passed on; this method only changes the sheet's scroll setting.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Shifts one note by value (+1 or -1 from the popup) through PitchUtil. A null result leaves
     * mPitches and the view unchanged, but the progress dialog is dismissed either way.
     */
    private void computePitch(int position, int value, Pitch pitch) {
        Pitch newPitch = PitchUtil.computePitchNote(value, pitch);
        if (newPitch != null) {
            mPitches.set(position, newPitch);
            mSheetMusicView.refreshPitch(mPitches);
        }
        dismissDialog();
    }

    /**
     * PitchUtil does the work off the UI thread; mPitches and the view are changed only in the
     * runOnUiThread block, so the list is never changed from the background thread.
     */
    private void computePitch(final int value, final List<Pitch> pitches) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Pitch> newPitches = PitchUtil.computePitchNote(value, pitches);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null result keeps the current notes; the progress dialog is still
                        // dismissed.
                        if (newPitches != null) {
                            mPitches.clear();
                            mPitches.addAll(newPitches);
                            mSheetMusicView.refreshPitch(mPitches);
                        }
                        dismissDialog();
                    }
                });
            }
        }).start();
    }
}
