/*
 * Runs the singing-recording step of a creation flow. It records the voice with SoundRecorder,
 * turns each take into a pitch list on a background thread, and shows that list on a main sheet, a
 * scrolling control strip and a mirror strip used to pick a range. A take flows through the
 * countdown popup, startRecordAfterTimer, stopRecord, showPitches, then showPitchResult or
 * showPitchResultPart. mLeftPosition and mRightPosition decide whether a take starts fresh, is
 * appended, or replaces a range. One shared MediaPlayer plays the merged melody or chords, and
 * MyHandler drives progress ticks, the part-record countdown, timed stops and scroll resets.
 */
package com.fenrevex.intelligentmusic.activity.sing;

import android.content.Intent;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dueeeke.videoplayer.util.ViewUtils;
import com.brilatra.soundtouchandroid.SoundRecorder;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.info.MyWorkSpaceActivity;
import com.fenrevex.intelligentmusic.adapter.SheetViewAdapter;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.bean.DialogItemModel;
import com.fenrevex.intelligentmusic.bean.InstrumentModel;
import com.fenrevex.intelligentmusic.bean.MusicModel;
import com.fenrevex.intelligentmusic.bean.Pitch;
import com.fenrevex.intelligentmusic.bean.PitchListModel;
import com.fenrevex.intelligentmusic.dialog.BaseCenterDialog;
import com.fenrevex.intelligentmusic.dialog.SimpleDialog;
import com.fenrevex.intelligentmusic.dialog.TimerPopupWindow;
import com.fenrevex.intelligentmusic.myinterface.OnItemClickListener;
import com.fenrevex.intelligentmusic.net.SimpleService;
import com.fenrevex.intelligentmusic.utils.common.LogUtil;
import com.fenrevex.intelligentmusic.utils.io.WeakDataHolder;
import com.fenrevex.intelligentmusic.utils.music.PitchUtil;
import com.fenrevex.intelligentmusic.utils.permission.PermissionHelper;
import com.fenrevex.intelligentmusic.utils.phone.PhoneUtil;
import com.fenrevex.intelligentmusic.utils.string.TimeUtils;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;
import com.fenrevex.intelligentmusic.view.sheetmusic.SheetMusicScaleView;
import com.fenrevex.intelligentmusic.view.sheetmusic.SheetMusicView;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 创作-->录制
 */
public class RecordSingActivity extends BaseActivity implements MediaPlayer.OnCompletionListener,
        OnItemClickListener, SeekBar.OnSeekBarChangeListener {

    private static final String TAG = "RecordSingActivity";

    /**
     * Request code for CreateAccompanimentActivity. onActivityResult only acts on a result that
     * carries this code, RESULT_OK and non-null data.
     */
    private static final int CODE_TO_SELECT_CHORDS = 1001;

    private TopView mTopView;
    private SheetMusicView mSheetMusicView;
    private View mSelectRangeWindow;
    private SheetMusicView mSheetMusicMirror;
    private SheetMusicScaleView mSheetMusicControl;
    private SheetMusicScaleView mSheetMusicControlEmpty;

    /**
     * Request code for the RECORD_AUDIO request. If onRequestPermissionsResult reports it as
     * denied, the activity finishes.
     */
    private static final int CODE_TO_REQUEST_PERMISSION = 1002;

    /**
     * Message codes handled by MyHandler. MSG_RECORD_PART ticks the partial re-record countdown,
     * MSG_PLAYING ticks playback progress every 100 ms, and MSG_PLAY_STOP ends a timed partial
     * playback.
     */
    private static final int MSG_RECORD_PART = 0;
    private static final int MSG_SCROLL_TO_START = 1;
    private static final int MSG_SHOW_TIPS = 2;
    private static final int MSG_PLAY_COMPLETE = 3;
    private static final int MSG_PLAYING = 4;
    private static final int MSG_PLAY_STOP = 5;
    private static final int MSG_SAVE = 6;
    /**
     * Values for mPlaying. STATE_PLAY_RECORD means the recorded melody is playing, so onCompletion
     * reacts to it. STATE_PLAY_ACCOMPANIMENT means chords play under a recording. STATE_PLAY_STOP
     * means nothing is playing.
     */
    private static final int STATE_PLAY_RECORD = 0;
    private static final int STATE_PLAY_ACCOMPANIMENT = 1;
    private static final int STATE_PLAY_STOP = -1;
    /**
     * True from the record tap until the take is stopped. onClick uses it to decide whether the
     * same button starts or stops recording.
     */
    private boolean mIsRecording;
    private View mRecordBeat;
    private ImageView mRecordImage;
    private View mRecordShadow;
    private TextView mRecordText;
    private TextView mRecordTips;
    private TextView mPlayChords;
    private View mPlayChordsShadow;
    private View mProgressLayout;//播放进度布局
    private TextView mPlayView;//播放进度文本
    private TextView mAllView;//全部播放进度文本
    private SeekBar mSeekBar;//播放进度
    private boolean mPlaySecondPart;//播放结束后是否弹出部分重录的选择框
    private long mRecordPartDuration;//部分重录的剩余时长
    private SoundRecorder mSoundTouchRec;//录音工具
    private MusicModel mMusicModel;//当前创作的音乐模型
    private MusicModel mOldMusicModel;//上次录制的音乐模型
    /**
     * Path of the cumulative raw recording. showPitches replaces it with the merged file that each
     * combine produces, and a full re-record clears it.
     */
    private String mLastRecordFile;
    private String mChordsPath;//和声路径
    /**
     * mLastRecordFile as it was before a partial re-record. showOldPitchResult restores it when
     * the user cancels.
     */
    private String mOldLastRecordFile;
    private TextView mTryListen;
    private TextView mRecordAgain;
    private PitchListModel mOldPitchResultPartPitchListModel;//部分重录结果
    private View mNext;
    /**
     * Wall-clock time when audio capture began. stopRecord subtracts it from the current time to
     * get the length of the take.
     */
    private long mStartTime;
    /**
     * Total length of the recording in ms. A fresh take sets it and an appended take adds to it. A
     * range re-record leaves it unchanged.
     */
    private long mMusicDuration;
    /**
     * Copy of mMusicDuration taken before a partial re-record, used to roll back.
     */
    private long mOldMusicDuration;
    private MediaPlayer mMediaPlayer;
    /**
     * Holds one of the STATE_PLAY_* values.
     */
    private int mPlaying = STATE_PLAY_STOP;
    private SoundPool mBeatSoundPool;
    private int mSoundId;
    private boolean mSoundLoadComplete;
    private int mStreamId;
    /**
     * Start of the pitch range the next take affects. -1 means a fresh recording. After a result
     * it becomes the last index, mPitches.size()-1, so that the next take is appended. For a
     * partial re-record it is the first pitch of the chosen range.
     */
    private int mLeftPosition = -1;
    /**
     * End (exclusive) of the pitch range for a partial re-record. -1 means the next take appends
     * to or replaces the whole recording rather than a range.
     */
    private int mRightPosition = -1;
    private MyHandler mHandler;
    private boolean mPlayingPart;
    /**
     * Tempo in bpm, taken from mMusicModel.speed. It must be positive, because it divides every ms
     * conversion: one pitch position is 60000/mSpeed/2 ms, which is 250 ms at 120 bpm.
     */
    private int mSpeed = 100;
    private AnimationDrawable mRecordBeatAnimationDrawable;
    /**
     * Pitch positions per column of the control and mirror strips. A column index times this value
     * gives a pitch position.
     */
    private int mPitchCount = 4;
    /**
     * Last column the main sheet was scrolled to. Tracking it skips repeated
     * smoothScrollToPosition calls for the same column.
     */
    private int mLastPosition = -1;
    private ArrayList<List<InstrumentModel>> mAccompaniments;//伴奏
    /**
     * 是否禁止ScrollView滚动（解决RecyclerView和ScrollView滑动冲突）
     */
    private boolean mDisScroll;
    private BaseCenterDialog mSelectPartDialog;//选择整体还是部分回听的dialog
    private ArrayList<Pitch> mPitches = new ArrayList<>();//新的测试结果
    /**
     * Column range picked on the mirror strip. Both must differ from -1 before a partial re-record
     * can be confirmed.
     */
    private int mMirrorLeft = -1;
    private int mMirrorRight = -1;
    private boolean mBackBeforeDismiss;//在倒数过程中按返回键
    private SimpleDialog mTipsDialog;
    private TimerPopupWindow mTimerPopup;
    private SimpleDialog mDurationTipDialog;
    private boolean mPlayChordsWhenRecord;//录音过程中是否播放和声
    /**
     * Computed lazily on the first ACTION_DOWN and then cached, so a later layout change of the
     * sheet does not move it.
     */
    private RectF mLargeRectf;//曲谱区域
    private int mStatusBarHeight;//状态栏高度
    private ArrayList<Pitch> mOldPitches = new ArrayList<>();//原测试结果
    private SimpleDialog mSaveTipDialog;
    private BaseCenterDialog mRecordAgainDialog;
    private ScrollView mScrollView;
    /**
     * 0:整体重录第一次前
     * 1:选择伴奏再次录音
     */
    private int mRecordAllFromChord = -1;

    /**
     * Builds the UI and reads the MusicModel extra. The pitch count and speed must be set before
     * the sheet views get setSpeed. A model with a non-empty pcmPath means creation is being
     * resumed, so its pitches are reloaded asynchronously and the screen switches to the saved
     * state.
     */
    @Override
    protected void initView() {
        StatusBarUtils.setTransparentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_record_sing);
        mHandler = new MyHandler(this);
        mMusicModel = (MusicModel) getIntent().getSerializableExtra("KEY_LOCAL_MUSIC_MODEL");

        // Read before any view is configured, because every setSpeed call below needs the pitch
        // count.
        mPitchCount = mMusicModel.pitchCount;

        mStatusBarHeight = PhoneUtil.getStatusBarHeight(this);
        mTopView = findViewById(R.id.top_view);
        mTopView.setTitle(R.string.create_sing);
        mTopView.setLeftImg(1);
        mTopView.setRightText(R.string.skip);
        mTopView.setRightTextColor(R.color.top_view_right_text_color_selector);
        mTopView.setRightEnable(true);
        mTopView.setTopViewClickListener(new TopView.TopViewClickListener() {
            @Override
            public void onClickRight() {
                onClickNext();
            }

            @Override
            public void onClickLeft() {
                onBackPressed();
            }
        });

        mScrollView = findViewById(R.id.record_scroll_view);
        // Returning true consumes the touch, so the ScrollView cannot scroll while mDisScroll is
        // set. That flag is set during the record countdown.
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mDisScroll;//拦截不让scrollview滚动
            }
        });

        mSheetMusicView = findViewById(R.id.sheet_music_view);
        mSheetMusicView.setStatusBarHeight(mStatusBarHeight);
        mSheetMusicView.showCursor(false);
        mSheetMusicView.showText(true);
        mSheetMusicView.setCursorControl(false);
        mSheetMusicView.setSpeed(mMusicModel.speed, mPitchCount);
        mSheetMusicView.setScrollSpeed(150.0F);

        mSheetMusicView.setOnScrollListener(new SheetMusicView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(int state) {

            }

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {

            }

            // Pads the sheet's start while it is near its left edge. With density 3 the threshold
            // is 60 px, so a scroll offset of x = 15 gives a margin of 45 px, and any x of 60 or
            // more gives a margin of 0.
            @Override
            public void onScrolled(int x, int y) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mSheetMusicView.getLayoutParams();
                if (x < PhoneUtil.getDisplayDensity(getApplicationContext()) * 20) {
                    layoutParams.setMarginStart((int) (PhoneUtil.getDisplayDensity(
                            getApplicationContext()) * 20 - x));
                } else {
                    layoutParams.setMarginStart(0);
                }
                mSheetMusicView.setLayoutParams(layoutParams);
            }
        });
        mSelectRangeWindow = findViewById(R.id.select_range_view);
        mSheetMusicMirror = findViewById(R.id.sheet_music_view_mirror);
        mSheetMusicMirror.setItemEnabled(false);
        mSheetMusicMirror.showCursor(false);
        mSheetMusicMirror.setSpeed(mMusicModel.speed, mPitchCount);
        mSheetMusicMirror.showText(false);
        mSheetMusicMirror.showTime(false);
        mSheetMusicMirror.setEmpty(1);
        mSheetMusicMirror.setIsSelector(true);
        mSheetMusicMirror.setStatusBarHeight(mStatusBarHeight);
        // Each tap reports the current mirror selection as (position, could). The range-confirm
        // window shows only while both ends are set.
        mSheetMusicMirror.setOnItemClickListener(new SheetViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, int could) {
                mMirrorLeft = position;
                mMirrorRight = could;
                mSelectRangeWindow.setVisibility((mMirrorLeft != -1 && mMirrorRight != -1) ?
                        View.VISIBLE : View.INVISIBLE);
            }
        });
        mSheetMusicControl = findViewById(R.id.sheet_music_view_scroll);
        mSheetMusicControl.setItemLayoutId(R.layout.item_sheet_music_control);
        mSheetMusicControl.showText(false);
        mSheetMusicControl.setOnScrollListener(new SheetMusicView.OnScrollListener() {
            // State 0 is the idle state. Once a fling settles, the main sheet follows the column
            // at the centre. A negative centre is clamped to 0.
            @Override
            public void onScrollStateChanged(int newState) {
                if (newState == 0) {//滚动停止
                    int centerPosition = Math.max(mSheetMusicControl.getCenterPosition(), 0);
                    if (mLastPosition != centerPosition) {
                        mSheetMusicView.smoothScrollToPosition(centerPosition);
                        mLastPosition = centerPosition;
                    }
                }
            }

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {

            }

            @Override
            public void onScrolled(int x, int y) {

            }
        });
        // Tapping a column plays just that column, from pitch position*mPitchCount for one
        // column's length, then centres it on both the control strip and the main sheet.
        mSheetMusicControl.setOnItemClickListener(new SheetViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, int could) {
                int centerPosition = mSheetMusicControl.getCenterPosition();
                if (position > -1) {
                    startPlay(position * mPitchCount, true);
                    if (position != centerPosition) {
                        mSheetMusicControl.smoothScrollToPosition(position, true);
                        mSheetMusicView.smoothScrollToPosition(
                                mSheetMusicControl.getCenterPosition());
                        mLastPosition = mSheetMusicControl.getCenterPosition();
                    }
                }
            }
        });
        // Starts both the main sheet and the empty control strip with placeholder data, so the
        // screen has content before anything is recorded.
        mPitches.addAll(SheetMusicView.getEmptyData());
        mSheetMusicView.refreshPitch(mPitches);
        mSheetMusicView.setEmpty(-1);
        mSheetMusicView.setIsEmpty(true);
        mSheetMusicControl.setIsEmpty(true);
        mSheetMusicControl.setEmpty(1);
        mSheetMusicControl.setScrollEnabled(true);
        mSheetMusicControl.setScrollSpeed(150.0F);
        mSheetMusicControl.setSpeed(mMusicModel.speed, mPitchCount);
        mSheetMusicControlEmpty = findViewById(R.id.sheet_music_view_scroll_empty);
        mSheetMusicControlEmpty.setItemLayoutId(R.layout.item_sheet_music_control);
        mSheetMusicControlEmpty.refreshPitch(mPitches);
        mSheetMusicControlEmpty.setEmpty(0);
        mSheetMusicControlEmpty.setIsControl(true);
        mSheetMusicControlEmpty.setIsEmpty(true);
        mSheetMusicControlEmpty.setScrollEnabled(true);
        mSheetMusicControlEmpty.smoothScrollToPosition(0, false);
        mSheetMusicControlEmpty.showText(false);
        mSheetMusicControlEmpty.setSpeed(mMusicModel.speed, mPitchCount);
        mRecordBeat = findViewById(R.id.record_beat_background);
        initBeatAnimation();
        mRecordImage = findViewById(R.id.record_control_image);
        mRecordShadow = findViewById(R.id.record_beat_shadow);
        mRecordText = findViewById(R.id.record_control_text);
        mRecordTips = findViewById(R.id.record_sing_tips);
        // Without a wired headset the noise warning stays for 5 s; MSG_SHOW_TIPS then hides it.
        boolean useEarphone = PhoneUtil.isWiredHeadsetOn(this);
        if (!useEarphone) {
            mRecordTips.setText(R.string.record_sing_tips_noisy);
            mHandler.sendEmptyMessageDelayed(MSG_SHOW_TIPS, 5000);
        } else {
            mRecordTips.setVisibility(View.INVISIBLE);
        }
        mPlayChords = findViewById(R.id.play_chords);
        mPlayChordsShadow = findViewById(R.id.play_chords_shadow);
        mTryListen = findViewById(R.id.try_listen);
        mTryListen.setEnabled(false);
        mNext = findViewById(R.id.next);
        mRecordAgain = findViewById(R.id.record_again);
        mRecordAgain.setEnabled(false);
        mSoundTouchRec = new SoundRecorder();
        initSoundPoul();
        mTimerPopup = new TimerPopupWindow(this, 5);
        // The countdown popup is sized from the record button. The button's width is only known
        // after layout, so it is set on every global layout pass.
        mRecordImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mTimerPopup.setTimeWidth(mRecordImage.getWidth(), mRecordImage.getWidth());
            }
        });
        TextView headInfo = findViewById(R.id.track_header_info);
        // Shows the style name if the model has one, otherwise the tempo, e.g. " 120 bpm".
        headInfo.setText(mMusicModel.style != null? mMusicModel.style.name : (" " + mMusicModel.speed + " bpm"));

        mProgressLayout = findViewById(R.id.progress);
        mProgressLayout.setVisibility(View.INVISIBLE);
        mPlayView = findViewById(R.id.play_time);
        mAllView = findViewById(R.id.max_time);
        mSeekBar = findViewById(R.id.seek_bar);
        mSeekBar.setOnSeekBarChangeListener(this);
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        }

        // Only requests the permission. A denial is handled in onRequestPermissionsResult.
        checkRecordPermission();
        if (mMusicModel != null) {
            mSpeed = (int) mMusicModel.speed;
            // Rebuilt here because the first call used the default mSpeed of 100, and the frame
            // timing must follow the model's tempo.
            initBeatAnimation();
            // A non-empty pcmPath means an earlier recording exists. Its pitches are reloaded, and
            // chord and accompaniment data come back through the intent extras.
            if (!TextUtils.isEmpty(mMusicModel.pcmPath)) {//当前继续创作
                showDialog();
                mMusicDuration = mMusicModel.duration;
                mLastRecordFile = mMusicModel.pcmPath;
                mPitchCount = mMusicModel.pitchCount;
                mChordsPath = getIntent().getStringExtra("KEY_CHORDS_PATH");
                mAccompaniments = (ArrayList<List<InstrumentModel>>) getIntent().getSerializableExtra(
                        "KEY_ACCOMPANIMENT_DATA");
                SimpleService.showPitches(mSheetMusicView, mMusicModel.pcmPath, mMusicModel.duration,
                        mMusicModel.speed,
                        mMusicModel.pitchByteCount,
                        new SimpleService.OnServiceListener<PitchListModel>() {
                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                dismissDialog();
                            }

                            @Override
                            public void onSuccess(PitchListModel list) {
                                mPitches.clear();
                                mPitches.addAll(list.pitchList);
                                // Setting left to the last index with right at -1 makes the next
                                // take append to the restored recording.
                                mLeftPosition = mPitches.size() - 1;
                                mRightPosition = -1;
                                mSheetMusicControl.refreshPitch(list.pitchList);
                                mSheetMusicMirror.refreshPitch(list.pitchList);
                                mSheetMusicView.setVisibility(View.VISIBLE);
                                mSheetMusicControl.setVisibility(View.VISIBLE);
                                mSheetMusicMirror.setVisibility(View.GONE);
                                mSelectRangeWindow.setVisibility(View.INVISIBLE);
                                mSheetMusicControlEmpty.setVisibility(View.GONE);
                                mSeekBar.setMax(100);
                                mAllView.setText(TimeUtils.getSheetMusicTime(mMusicDuration));
                                mNext.setEnabled(true);
                                mTryListen.setEnabled(true);
                                mRecordAgain.setEnabled(true);
                                mRecordImage.setEnabled(true);
                                mTopView.setRightText(R.string.save);
                                mTopView.setRightEnable(true);
                                dismissDialog();
                            }
                        });
            }
        }
    }


    /**
     * Checks RECORD_AUDIO and asks for it when it is missing. The result arrives in
     * onRequestPermissionsResult under CODE_TO_REQUEST_PERMISSION.
     */
    private void checkRecordPermission() {
        boolean checkRecordPermission = PermissionHelper.checkPermission(this,
                "android.permission.RECORD_AUDIO");
        if (!checkRecordPermission) {
            PermissionHelper.requestPermission(this, CODE_TO_REQUEST_PERMISSION,
                    "android.permission.RECORD_AUDIO");
        }
    }

    /**
     * Two frames alternate forever, and each lasts 30000/mSpeed ms, so one full cycle is one beat.
     * At 120 bpm each frame is 250 ms and the cycle is 500 ms, which equals 60000/120.
     */
    private void initBeatAnimation() {
        mRecordBeatAnimationDrawable = new AnimationDrawable();
        int durationEachFrame = 30000 / mSpeed;
        mRecordBeatAnimationDrawable.addFrame(getResources().getDrawable
                (R.mipmap.record_control_beat_background_unselected), durationEachFrame);
        mRecordBeatAnimationDrawable.addFrame(getResources().getDrawable
                (R.mipmap.record_control_beat_background_selected), durationEachFrame);
        mRecordBeatAnimationDrawable.setOneShot(false);
    }

    /*重录弹框提示*/
    private void initRecordAgainDialog() {
        // Items map to positions 0 (re-record all), 1 (re-record part) and 2 (cancel), which the
        // switch below reads. The dialog is built once and reused.
        mRecordAgainDialog = new BaseCenterDialog(RecordSingActivity.this, R.style.my_dialog
                , new DialogItemModel[]{new DialogItemModel(R.string.record_again_all, 0),
                new DialogItemModel(R.string.record_again_some, 1),
                new DialogItemModel(R.string.cancel, 2)});
        mRecordAgainDialog.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                switch (position) {
                    case 0:
                        if (mTipsDialog != null) {
                            mTipsDialog.dismiss();
                            mTipsDialog = null;
                        }
                        // The warning text changes when chords exist, because a full re-record
                        // leads to the chords being dropped later in next().
                        mTipsDialog = new SimpleDialog(RecordSingActivity.this)
                                .setDialogCancelable(true).setDialogCanceledOnTouchOutside(true)
                                .setContent(TextUtils.isEmpty(mChordsPath) ?
                                                R.string.tip_record_again_all :
                                                R.string.tip_record_again_all_clear_chord)
                                .setLeftText(R.string.cancel).setLeftListener(null)
                                .setRightText(R.string.sure).setRightListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Full reset. Placeholder pitches return, the paths are
                                        // cleared, and left/right go back to -1 so the next take
                                        // starts a fresh file.
                                        mTipsDialog.dismiss();
                                        mSheetMusicView.refreshPitch(SheetMusicView.getEmptyData());
                                        mSheetMusicView.setIsEmpty(true);
                                        mSheetMusicControlEmpty.setIsEmpty(true);
                                        mSheetMusicControlEmpty.setScrollEnabled(false);
                                        mSheetMusicControlEmpty.setVisibility(View.VISIBLE);
                                        mSheetMusicControl.setVisibility(View.GONE);
                                        mSheetMusicMirror.setVisibility(View.GONE);
                                        mSelectRangeWindow.setVisibility(View.INVISIBLE);
                                        mSheetMusicView.setEmpty(-1);
                                        mLeftPosition = -1;
                                        mRightPosition = -1;
                                        mLastRecordFile = null;
                                        mMusicModel.pcmPath = "";
                                        mMusicModel.mainMelodyPath = "";
                                        mTopView.setRightText(R.string.skip);
                                        mTopView.setRightEnable(true);
                                        mTryListen.setEnabled(false);
                                        mNext.setEnabled(true);
                                        mRecordAgain.setEnabled(false);
                                        // A reset made after returning from the accompaniment step
                                        // moves the state to 1. next() then clears the old chords
                                        // and accompaniment before moving on.
                                        if (mRecordAllFromChord == 0) {
                                            mRecordAllFromChord = 1;
                                        }
                                    }
                                }).showDialog();
                        break;
                    // Enters range-selection mode. The mirror shows the current pitches with no
                    // selection, and saving, Next and listening are disabled until a range is
                    // recorded or the mode is cancelled.
                    case 1:
                        mRecordTips.setVisibility(View.VISIBLE);
                        mRecordTips.setText(R.string.select_record_begin);
                        mHandler.sendEmptyMessageDelayed(MSG_SHOW_TIPS, 2000);
                        mSheetMusicMirror.refreshData(mSheetMusicControl.getData());
                        mSheetMusicControl.setVisibility(View.GONE);
                        mSheetMusicMirror.clearSelectedPitch();
                        mMirrorLeft = -1;
                        mMirrorRight = -1;
                        mSheetMusicMirror.setCurrentPlayPosition(-1);
                        mSheetMusicMirror.setVisibility(View.VISIBLE);
                        mSheetMusicMirror.showSelectErea(true);
                        // Only after returning from the accompaniment step with chords: the chords
                        // toggle is shown and preselected when a wired headset is plugged in.
                        if (mRecordAllFromChord == 0) {
                            mPlayChords.setVisibility(TextUtils.isEmpty(mChordsPath) ||
                                    !PhoneUtil.isWiredHeadsetOn(getApplicationContext()) ?
                                    View.GONE : View.VISIBLE);
                            mPlayChordsShadow.setVisibility(View.INVISIBLE);
                            mPlayChordsWhenRecord = PhoneUtil.isWiredHeadsetOn(getApplicationContext());
                            mPlayChords.setSelected(mPlayChordsWhenRecord);
                        }
                        mTopView.setRightEnable(false);
                        mTopView.setRightText(R.string.save);
                        mRecordAgain.setText(R.string.cancel);
                        mNext.setEnabled(false);
                        mTryListen.setEnabled(false);
                        break;
                    case 2:
                        mRecordAgainDialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Click handler for the layout's buttons. It dispatches on view id for record, re-record,
     * next, listen, range confirm or cancel, and the chords toggle.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.record_control_image:
                // Disabled at once against double taps. It is enabled again after the countdown,
                // after processing, or by the dialogs below.
                view.setEnabled(false);
                if (!mIsRecording) {
                    // In range mode (mirror visible), a take cannot start until a range has been
                    // confirmed, meaning mRightPosition is set.
                    if (mSheetMusicMirror.getVisibility() == View.VISIBLE &&
                            mRightPosition == -1) {
                        toast(R.string.select_range_before_record_part);
                        return;
                    }
                    startRecord();
                } else {
                    stopRecord(false);
                }
                break;
            case R.id.record_again:
                // While the mirror is visible this button reads "cancel" and leaves range mode.
                // Otherwise it opens the re-record choice dialog.
                if (mSheetMusicMirror.getVisibility() == View.VISIBLE) {
                    cancelRecordPartAgain();
                } else {
                    if (mRecordAgainDialog == null) {
                        initRecordAgainDialog();
                    }
                    mRecordAgainDialog.show();
                }
                break;
            case R.id.next:
                onClickNext();
                break;
            case R.id.try_listen:
                if (mPlaying == STATE_PLAY_STOP) {
                    LogUtil.e("listen,centerpositon:" + mSheetMusicControl.getCenterPosition());
                    // Plays from the column at the centre of the control strip, converted to a
                    // pitch position. A negative centre is clamped to 0.
                    startPlay(Math.max(mSheetMusicControl.getCenterPosition(), 0) * mPitchCount, false);
                    mTryListen.setText(R.string.stop);
                    view.setSelected(true);
                } else {
                    stopPlay(true);
                    mPlaying = STATE_PLAY_STOP;
                    mTryListen.setText(R.string.try_listen);
                    view.setSelected(false);
                }
                break;
            case R.id.select_range_sure:
                // With only one end picked, mMirrorRight is still -1, so the user is asked to
                // finish the selection.
                if (mMirrorRight == -1) {
                    toast(R.string.select_range_before_record_part);
                    return;
                }
                if (mTipsDialog != null) {
                    mTipsDialog.dismiss();
                    mTipsDialog = null;
                }
                mTipsDialog = new SimpleDialog(this)
                        .setDialogCancelable(true).setDialogCanceledOnTouchOutside(true)
                        .setContent(mMirrorLeft == mMirrorRight ?
                                getString(R.string.sure_record_again_part_one, mMirrorLeft + 1) :
                                getString(R.string.sure_record_again_part, mMirrorLeft + 1,
                                        mMirrorRight + 1))
                        .setLeftText(R.string.cancel).setLeftListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mTipsDialog != null && !isFinishing() && !isDestroyed() && mTipsDialog.isShowing()) {
                                    mTipsDialog.dismiss();
                                }
                                if (mRecordImage != null) {
                                    mRecordImage.setEnabled(true);
                                }
                            }
                        }).setRightText(R.string.sure)
                        .setRightListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mTipsDialog != null && !isFinishing() && !isDestroyed() && mTipsDialog.isShowing()) {
                                    mTipsDialog.dismiss();
                                }
                                if (mRecordImage != null) {
                                    mRecordImage.setEnabled(true);
                                }
                                // Converts columns to pitch positions, with the right end
                                // exclusive. Example with mPitchCount 4 and columns 1–2: left is
                                // 4, right is 12, and at 120 bpm the length is 8*60000/120/2 =
                                // 2000 ms.
                                if (mMirrorLeft != -1 && mMirrorRight != -1) {
                                    mLeftPosition = mMirrorLeft * mPitchCount;
                                    mRightPosition = mMirrorRight * mPitchCount + mPitchCount;
                                    /*重录部分的时长（毫秒）*/
                                    mRecordPartDuration = (mRightPosition - mLeftPosition) * 60000 / mSpeed / 2;
                                    boolean useEarphone =
                                            PhoneUtil.isWiredHeadsetOn(RecordSingActivity.this);
                                    if (!useEarphone) {
                                        mRecordTips.setText(R.string.record_sing_tips_noisy);
                                        mRecordTips.setVisibility(View.VISIBLE);
                                        mHandler.sendEmptyMessageDelayed(MSG_SHOW_TIPS, 1000);
                                    }
                                }
                                mSelectRangeWindow.setVisibility(View.INVISIBLE);
                                mSheetMusicMirror.setEnabled(false);
                            }
                        }).showDialog();
                break;
            case R.id.play_chords:
                mPlayChordsWhenRecord = !mPlayChordsWhenRecord;
                view.setSelected(mPlayChordsWhenRecord);
                break;
            case R.id.select_range_cancel:
                if (mSheetMusicMirror.getVisibility() == View.VISIBLE) {
                    cancelRecordPartAgain();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Warns when a recorded melody exists but is shorter than 60 s (60000 ms). In that dialog the
     * left button continues to next() and the right button only closes it. A duration of 0 or
     * less, or an empty melody path, goes straight to next().
     */
    private void onClickNext() {
        if (mMusicModel != null && (mMusicModel.duration > 0) && (mMusicModel.duration < 60000)
                && !TextUtils.isEmpty(mMusicModel.mainMelodyPath)) {
            mDurationTipDialog = new SimpleDialog(RecordSingActivity.this).setDialogCancelable(false)
                    .setDialogCanceledOnTouchOutside(false).setContent(R.string.music_duration_limit_tip)
                    .setRightText(R.string.think_again).setLeftText(R.string.next)
                    .setLeftListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mDurationTipDialog.dismiss();
                            next();
                        }
                    }).setRightListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mDurationTipDialog.dismiss();
                        }
                    }).showDialog();
        } else if (mMusicModel != null) {
            next();
        }
    }

    /**
     * 重录部分后不保存继续录音
     */
    private void cancelRecordPartAgain() {
        if (mTimerPopup != null && mTimerPopup.isShowing()) {
            // Set before dismissing so that the popup's dismiss listener, startRecordAfterTimer,
            // returns without starting capture.
            mBackBeforeDismiss = true;
            mTimerPopup.dismiss();
        }
        stopRecordNoSave();
        mSheetMusicMirror.setVisibility(View.GONE);
        mLeftPosition = mPitches.size() - 1;
        mRightPosition = -1;
        mMirrorLeft = -1;
        mMirrorRight = -1;
        mSelectRangeWindow.setVisibility(View.INVISIBLE);
        mSheetMusicControl.setVisibility(View.VISIBLE);
        mSoundTouchRec.stopRecord();
        mHandler.removeMessages(MSG_SHOW_TIPS);
        mRecordTips.setVisibility(View.GONE);
        mTryListen.setEnabled(true);
        mTryListen.setSelected(false);
        mTryListen.setText(R.string.try_listen);
        mRecordAgain.setText(R.string.record_again);
        mRecordAgain.setEnabled(true);
        mNext.setEnabled(true);
        mTopView.setRightText(mPitches != null &&
                        !mPitches.isEmpty() ? R.string.save : R.string.skip);
        mTopView.setRightEnable(true);
        mIsRecording = false;
        if (mRecordBeatAnimationDrawable != null) {
            mRecordBeatAnimationDrawable.stop();
            mRecordBeat.setBackgroundResource(R.mipmap.record_control_beat_background_unselected);
        }
        if (mRecordImage != null) {
            mRecordImage.setEnabled(true);
            mRecordImage.setSelected(false);
        }

        mRecordText.setText(R.string.click_begin_record);
    }

    /**
     * 局部播放
     */
    private void startPlay(int position, int right) {
        mPlayingPart = false;
        LogUtil.e("listen1,position:" + position + ", right:" + right);
        if (TextUtils.isEmpty(mMusicModel.mainMelodyPath)) {
            toast(R.string.param_error);
            return;
        }
        mPlaySecondPart = true;
        mSelectRangeWindow.setVisibility(View.INVISIBLE);
        mTryListen.setText(R.string.stop);
        mTryListen.setSelected(true);
        mNext.setEnabled(false);
        mRecordAgain.setEnabled(false);
        mRecordImage.setEnabled(false);
        mTopView.setRightEnable(false);
        mPlaying = STATE_PLAY_RECORD;
        // The player is reused. reset() returns it to the idle state so a new data source can be
        // set.
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        } else {
            mMediaPlayer.reset();
        }
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks errors as handled, so MediaPlayer does not call
                // onCompletion for them.
                return true;
            }
        });
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mMediaPlayer.start();
                if (position > -1 && right > -1) {
                    double maxPlayPosition = mSheetMusicView.getMaxPlayPosition();
                    double duration = mMediaPlayer.getDuration();
                    // Maps a pitch position to ms in proportion to the file. Example: position 8
                    // of 64 in a 32000 ms file seeks to 4000 ms.
                    int progress = (int) (position * duration / maxPlayPosition);
                    mPlayingPart = true;
                    LogUtil.e("listen3,position:" + position + ", right:" + right +
                            ", duration:" + duration
                            + ", maxPlay:" + maxPlayPosition + ", progress:" + progress + ", stop:"
                            + (right - position) * 60000 / mSpeed / 2);
                    mMediaPlayer.seekTo(progress);
                    mHandler.sendEmptyMessageDelayed(MSG_PLAY_STOP, (right - position) * 60000 / mSpeed / 2);
                }
                mHandler.sendEmptyMessage(MSG_PLAYING);
            }
        });
        mMediaPlayer.setOnCompletionListener(this);
        String path = mMusicModel.mainMelodyPath;
        try {
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始播放
     *
     * @param position
     * @param isPart
     */
    private void startPlay(int position, boolean isPart) {
        mPlayingPart = false;
        if (TextUtils.isEmpty(mMusicModel.mainMelodyPath)) {
            toast(R.string.param_error);
            return;
        }
        mSelectRangeWindow.setVisibility(View.INVISIBLE);
        mTryListen.setText(R.string.stop);
        mTryListen.setSelected(true);
        mNext.setEnabled(false);
        mRecordAgain.setEnabled(false);
        mRecordImage.setEnabled(false);
        mTopView.setRightEnable(false);
        mPlaying = STATE_PLAY_RECORD;
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        } else {
            mMediaPlayer.reset();
        }
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return true;
            }
        });
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mMediaPlayer.start();
                if (position > -1) {
                    double maxPlayPosition = mSheetMusicView.getMaxPlayPosition();
                    double duration = mMediaPlayer.getDuration();
                    mMediaPlayer.seekTo((int) (position * duration / maxPlayPosition));
                    if (isPart) {
                        mPlayingPart = true;
                        // Queued from onPrepared, so the stop time counts from actual playback
                        // start and not from the prepare request.
                        mHandler.sendEmptyMessageDelayed(MSG_PLAY_STOP, (mPitchCount * 60000 / mSpeed) / 2);
                    }
                }
                mHandler.sendEmptyMessage(MSG_PLAYING);
            }
        });
        mMediaPlayer.setOnCompletionListener(this);
        String path = mMusicModel.mainMelodyPath;
        try {
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores the idle UI and stops playback, but only if something was playing. What follows
     * depends on mPlaySecondPart: true reopens the part dialog; false posts MSG_PLAY_COMPLETE and,
     * when scrollRunnable is set, scrolls back to the start 200 ms later.
     */
    private void stopPlay(boolean scrollRunnable) {
        mTryListen.setText(R.string.try_listen);
        mTryListen.setSelected(false);
        mTryListen.setEnabled(true);
        mNext.setEnabled(true);
        mRecordAgain.setEnabled(true);
        mTopView.setRightEnable(true);
        mSheetMusicView.setCurrentPlayPosition(-1);
        mSheetMusicControl.setCurrentPlayPosition(-1);
        if (mMediaPlayer != null && mPlaying != STATE_PLAY_STOP) {
            mMediaPlayer.stop();
            mPlaying = STATE_PLAY_STOP;
            mHandler.removeMessages(MSG_PLAYING);
            if (mPlaySecondPart) {   //整体播放结束,弹窗选择播放部分还是整体
                showSelectPartDialog();
            } else {  ////部分播放结束
                mRecordImage.setEnabled(true);
                mHandler.sendEmptyMessage(MSG_PLAY_COMPLETE);
                if (scrollRunnable) {
                    mHandler.sendEmptyMessageDelayed(MSG_SCROLL_TO_START, 200);
                }
            }
        }
        if (mProgressLayout != null) {
            mProgressLayout.setVisibility(View.INVISIBLE);
        }
        if (mBeatSoundPool != null) {
            // Pause rather than stop, so the beat stream id stays valid for a later stopBeat.
            mBeatSoundPool.pause(mStreamId);
        }
    }

    /**
     * 进入下一步，未录制时提示跳过录制
     */
    private void next() {
        // Nothing has been recorded, so the user must confirm skipping. The confirmed path goes to
        // key selection with KEY_SKIP_MELODY true.
        if (mMusicModel == null || TextUtils.isEmpty(mMusicModel.mainMelodyPath)) {
            if (mTipsDialog != null) {
                mTipsDialog.dismiss();
                mTipsDialog = null;
            }
            mTipsDialog = new SimpleDialog(this)
                    .setLeftText(R.string.cancel).setRightText(R.string.sure)
                    .setContent(R.string.skip_record_tip)
                    .setRightListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mTipsDialog.dismiss();
                            Intent intent = new Intent(RecordSingActivity.this,
                                    SelectKeySignActivity.class);
                            intent.putExtra("KEY_SKIP_MELODY", true);
                            intent.putExtra("KEY_LOCAL_MUSIC_MODEL", mMusicModel);
                            startActivity(intent);
                        }
                    }).showDialog();
            return;
        }
        Intent intent = new Intent(this, CreateAccompanimentActivity.class);
        mMusicModel.updateLocalOpusId();
        if (mAccompaniments != null) {
            // State 1 means the whole melody was re-recorded after chords were made. The old
            // chords, accompaniment and instruments no longer match, so they are cleared before
            // being passed on.
            if (mRecordAllFromChord == 1) {
                if (mAccompaniments != null) {
                    mAccompaniments.clear();
                }
                if (!TextUtils.isEmpty(mChordsPath)) {
                    mChordsPath = "";
                }
                if (!TextUtils.isEmpty(mMusicModel.accompanimentPath)) {
                    mMusicModel.accompanimentPath = "";
                }
                if (mMusicModel.instrumentModels != null) {
                    mMusicModel.instrumentModels.clear();
                }
            }
            intent.putExtra("KEY_ACCOMPANIMENT_DATA", mAccompaniments);
        }
        intent.putExtra("KEY_LOCAL_MUSIC_MODEL", mMusicModel);
        intent.putExtra("KEY_CREATE_STEP", 2);
        // The pitch list goes through WeakDataHolder instead of the intent extras.
        WeakDataHolder.getInstance().saveData("KEY_PITCH_LIST", mPitches);
        intent.putExtra("KEY_SKIP_MELODY", false);
        LogUtil.e("instrumentModelList:" + mAccompaniments);
        startActivityForResult(intent, CODE_TO_SELECT_CHORDS);
    }

    /**
     * Begins a take with the countdown popup. All navigation and scrolling stay locked until the
     * popup is dismissed, and its listener then starts capture. If the popup throws, capture
     * starts at once so the take is not lost.
     */
    private void startRecord() {
        mIsRecording = true;
        mBackBeforeDismiss = false;
        boolean useEarphone = PhoneUtil.isWiredHeadsetOn(this);
        if (!useEarphone) {
            mRecordTips.setText(R.string.record_sing_tips_noisy);
            mRecordTips.setVisibility(View.VISIBLE);
            mHandler.sendEmptyMessageDelayed(MSG_SHOW_TIPS, 5000);
        }
        mNext.setEnabled(false);
        mTryListen.setEnabled(false);
        mTryListen.setSelected(false);
        mTryListen.setText(R.string.try_listen);
        mRecordAgain.setEnabled(false);
        mTopView.setRightEnable(false);
        mDisScroll = true;
        try {
            int[] ints = new int[2];
            mRecordImage.getLocationOnScreen(ints);
            mTimerPopup.setWidth(PhoneUtil.getDisplayWidth(this));
            mTimerPopup.begin(mRecordImage, 0, 0, ints[1], 5).setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mDisScroll = false;
                    startRecordAfterTimer();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            startRecordAfterTimer();
        }
    }

    /**
     * 倒数结束后开始录音
     */
    private void startRecordAfterTimer() {
        if (isFinishing() || mBackBeforeDismiss) {
            mBackBeforeDismiss = false;
            return;
        }
        mRecordImage.setEnabled(true);
        if (mRecordBeatAnimationDrawable != null) {
            mRecordBeat.setBackground(mRecordBeatAnimationDrawable);
            mRecordBeatAnimationDrawable.start();
        }
        mRecordImage.setSelected(true);
        mRecordText.setText(R.string.click_recording);
        mStartTime = System.currentTimeMillis();

        boolean useEarphone = PhoneUtil.isWiredHeadsetOn(this);
        mSoundTouchRec.startRecord(useEarphone);
        if (mLeftPosition != -1 && mRightPosition != -1) {
            mRecordShadow.setVisibility(View.VISIBLE);
            mRecordText.setEnabled(false);
            mRecordTips.setVisibility(View.VISIBLE);
            mTopView.setLeftEnalbed(false);
            mHandler.removeMessages(MSG_SHOW_TIPS);
            mHandler.sendEmptyMessage(MSG_RECORD_PART);
        } else {
            mRecordTips.setVisibility(View.GONE);
        }
        // Chords play only when the toggle is on, a chords file exists, and the state is 0,
        // meaning a return from the accompaniment step. While they play, the record button is
        // locked.
        if (mPlayChordsWhenRecord && !TextUtils.isEmpty(mChordsPath) &&
                mRecordAllFromChord == 0) {
            mRecordImage.setEnabled(false);
            mRecordImage.setClickable(false);
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
            } else {
                mMediaPlayer.reset();
            }
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    return true;
                }
            });
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mMediaPlayer.start();
                    // Seeks the chords to the take's start. At 120 bpm, position 4 is
                    // 4*60000/120/2 = 1000 ms. It runs after start(), so the first moments may
                    // play from 0.
                    mMediaPlayer.seekTo((int) (mLeftPosition * 60000f / mSpeed / 2f));
                    mPlayChordsShadow.setVisibility(View.VISIBLE);
                    // The beat is played only through a wired headset, presumably so the
                    // microphone does not pick it up.
                    if (PhoneUtil.isWiredHeadsetOn(getApplicationContext())) {
                        playBeat();
                    }
                }
            });
            mPlaying = STATE_PLAY_ACCOMPANIMENT;
            try {
                LogUtil.e("path:" + mChordsPath);
                mMediaPlayer.setDataSource(mChordsPath);
                mMediaPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else if (PhoneUtil.isWiredHeadsetOn(this)) {
            playBeat();
        }
    }

    /**
     * Loops the beat sample with SoundPool, with rate scaled to tempo and clamped to the 0.5–2
     * range SoundPool accepts. At 70 bpm the rate is 0.5, at 120 bpm 120/140 ≈ 0.857, and at 300
     * bpm it is capped at 2. It returns silently until the sample has loaded.
     */
    private void playBeat() {
        if (mBeatSoundPool == null) {
            initSoundPoul();
        }
        if (mSoundId == 0 || !mSoundLoadComplete) {
            return;
        }
        AudioManager mgr = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (mgr == null || mSoundId == 0) {
            return;
        }
        float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float streamVolume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
        int durationEachFrame = 30000 / mSpeed;
        float rate = Math.min(Math.max(0.5f, mSpeed / 140f), 2);
        LogUtil.e("rate:" + rate + ", mSpeed:" + mSpeed + ", volumnRatio:" +
                (streamVolume / streamVolumeMax) + ", max:" + streamVolume +
                ", max:" + streamVolumeMax);
        //节拍音量固定
        mStreamId = mBeatSoundPool.play(mSoundId, 0.04f, 0.04f, 1, -1, rate);
    }

    /**
     * Creates a one-stream SoundPool on the music stream, using the Builder API above Lollipop and
     * the constructor otherwise, and starts loading the beat sample. playBeat checks
     * mSoundLoadComplete because load() is asynchronous.
     */
    private void initSoundPoul() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            SoundPool.Builder builder = new SoundPool.Builder();
            builder.setMaxStreams(1);
            AudioAttributes.Builder aBuilder = new AudioAttributes.Builder();
            aBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            builder.setAudioAttributes(aBuilder.build());
            mBeatSoundPool = builder.build();
        } else {
            mBeatSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        }
        mSoundId = mBeatSoundPool.load(this, R.raw.beat2, 1);
        mBeatSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                mSoundLoadComplete = true;
            }
        });
    }

    private void stopBeat() {
        if (mBeatSoundPool != null) {
            mBeatSoundPool.stop(mStreamId);
        }
    }

    /**
     * 停止录音，但是不保存录音数据
     */
    private void stopRecordNoSave() {
        mIsRecording = false;
        if (mRecordBeatAnimationDrawable != null) {
            mRecordBeatAnimationDrawable.stop();
            mRecordBeat.setBackgroundResource(R.mipmap.record_control_beat_background_unselected);
        }
        mRecordImage.setSelected(false);
        mRecordText.setText(R.string.click_begin_record);
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
        }
        mPlaying = STATE_PLAY_STOP;
        mHandler.removeMessages(MSG_PLAY_STOP);
        mHandler.removeMessages(MSG_PLAYING);
        mHandler.removeMessages(MSG_RECORD_PART);
        mRecordShadow.setVisibility(View.GONE);
        mRecordText.setEnabled(true);
        mTopView.setLeftEnalbed(true);
        mPlayChords.setVisibility(View.GONE);
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
        }
        stopBeat();
        if (mProgressLayout != null) {
            mProgressLayout.setVisibility(View.INVISIBLE);
        }
        mSheetMusicView.setCurrentPlayPosition(-1);
        mSheetMusicControl.setCurrentPlayPosition(-1);
    }

    /**
     * 停止录音并保存录音数据
     */
    private void stopRecord(boolean part) {
        mIsRecording = false;
        if (mRecordBeatAnimationDrawable != null) {
            mRecordBeatAnimationDrawable.stop();
            mRecordBeat.setBackgroundResource(R.mipmap.record_control_beat_background_unselected);
        }
        mRecordImage.setSelected(false);
        mRecordText.setText(R.string.click_begin_record);
        mTopView.setLeftEnalbed(true);
        mHandler.removeMessages(MSG_RECORD_PART);
        showDialog();
        // Backs up duration and file before showPitches overwrites mLastRecordFile, so that
        // cancelling the partial result can roll back.
        if (part) {
            mOldMusicDuration = mMusicDuration;
            mOldLastRecordFile = mLastRecordFile;
        }
        mRecordShadow.setVisibility(View.GONE);
        mRecordText.setEnabled(true);
        String path = "";
        if (mLeftPosition != -1 && mRightPosition == -1) {
            path = mSoundTouchRec.stopRecord();
            mMusicDuration += System.currentTimeMillis() - mStartTime;
        } else if (mLeftPosition != -1) {
            path = mSoundTouchRec.stopRecord();
        } else {
            mLastRecordFile = mSoundTouchRec.stopRecord();
            mMusicDuration = System.currentTimeMillis() - mStartTime;
        }

        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
        }

        if (mProgressLayout != null) {
            mProgressLayout.setVisibility(View.INVISIBLE);
        }
        stopBeat();
        mPlayChords.setVisibility(View.GONE);
        showPitches(path, part);
    }

    /**
     *
     * @param path 本次新录制的录音文件，为空时直接读取完整录音
     * @param part 是否为部分重录
     */
    private void showPitches(final String path, final boolean part) {
        Observable.create(new Observable.OnSubscribe<PitchListModel>() {
            @Override
            public void call(final Subscriber<? super PitchListModel> subscriber) {

                try {
                    LogUtil.e("path:" + path + ", mlastrecord:" + mLastRecordFile +
                            ", left:" + mLeftPosition + ", right:" + mRightPosition);
                    if (!TextUtils.isEmpty(path)) {
                        if (mRightPosition == -1) {
                            PitchUtil.combineRecord(mLastRecordFile, path, mMusicModel.pitchByteCount, new PitchUtil.OnCombineRecordListener() {
                                        @Override
                                        public void onCombineRecord(String res) {
                                            mLastRecordFile = res;
                                            PitchListModel pitchListModel = new PitchListModel(PitchUtil.readPitchFromFile(mLastRecordFile, mMusicDuration, mMusicModel.speed, null), mMusicModel.pitchByteCount);
                                            subscriber.onNext(pitchListModel);
                                            subscriber.onCompleted();
                                        }
                                    }
                            );
                        } else {
                            PitchUtil.combineRecord(mLastRecordFile, path, mMusicModel
                                            .pitchByteCount, mLeftPosition, mRightPosition,
                                    new PitchUtil.OnCombineRecordListener() {
                                        @Override
                                        public void onCombineRecord(String res) {
                                            mLastRecordFile = res;
                                            PitchListModel pitchListModel = new PitchListModel(PitchUtil.readPitchFromFile(mLastRecordFile, mMusicDuration, mMusicModel.speed, null), mMusicModel.pitchByteCount);
                                            subscriber.onNext(pitchListModel);
                                            subscriber.onCompleted();
                                        }
                                    }
                            );
                        }
                    } else {
                        PitchListModel pitchListModel = new PitchListModel(PitchUtil.readPitchFromFile(mLastRecordFile, mMusicDuration, mMusicModel.speed, null), mMusicModel.pitchByteCount);
                        subscriber.onNext(pitchListModel);
                        subscriber.onCompleted();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PitchListModel>() {
                    @Override
                    public void onCompleted() {
                        dismissDialog();
                        mRecordImage.setEnabled(true);
                        mRecordImage.setClickable(true);
                        mNext.setEnabled(true);
                    }
                    @Override
                    public void onError(Throwable e) {
                        dismissDialog();
                        mRecordImage.setEnabled(true);
                        mRecordImage.setClickable(true);
                        mNext.setEnabled(true);
                        e.printStackTrace();
                    }
                    @Override
                    public void onNext(PitchListModel pitchListModel) {
                        LogUtil.e("record:" + pitchListModel.recordMP3Path + ", ispart:" + part);
                        // Before the partial result replaces anything, the current pitches and a
                        // deep copy of the model are saved for showOldPitchResult.
                        if (part) {
                            if (mOldPitches == null) {
                                mOldPitches = new ArrayList<>();
                            } else {
                                mOldPitches.clear();
                            }
                            mOldPitches.addAll(mPitches);
                            mOldMusicModel = copyMusicModel(mMusicModel);
                            showPitchResultPart(pitchListModel);
                        } else {
                            // Only a whole or appended take deletes its segment file after
                            // merging.
                            if (!TextUtils.isEmpty(path)) {
                                new File(path).delete();
                            }
                            showPitchResult(pitchListModel);
                        }
                    }
                });
    }


    /**
     * Deep-copies the model by Java serialization, so later edits to mMusicModel do not reach the
     * backup. If serialization fails it returns the same instance, so the backup and the live
     * model are then shared.
     */
    private static MusicModel copyMusicModel(MusicModel model) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(model);
            oos.close();
            return (MusicModel) new ObjectInputStream(
                    new ByteArrayInputStream(bos.toByteArray())).readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return model;
        }
    }

    /**
     * Builds the four-choice dialog once and reuses it; its clicks go to onItemClick. It cannot be
     * cancelled by back or an outside touch, so the user must choose.
     */
    private void showSelectPartDialog() {
        if (mSelectPartDialog == null) {
            List<DialogItemModel> itemModels = new ArrayList<>();
            itemModels.add(new DialogItemModel(R.string.listen_part, 0));
            itemModels.add(new DialogItemModel(R.string.listen_all, 1));
            itemModels.add(new DialogItemModel(R.string.direct_use, 2));
            itemModels.add(new DialogItemModel(R.string.cancel, 3));
            mSelectPartDialog = new BaseCenterDialog(this, R.style.my_dialog, itemModels);
            mSelectPartDialog.setOnItemClickListener(this);
            mSelectPartDialog.setCancelable(false);
            mSelectPartDialog.setCanceledOnTouchOutside(false);
        }
        mTryListen.setText(R.string.try_listen);
        mTryListen.setSelected(false);
        mSelectPartDialog.show();
    }

    /**
     * 部分重录后结果
     */
    private void showPitchResultPart(PitchListModel data) {
        mOldPitchResultPartPitchListModel = data;

        if (data != null) {
            if (mPitches == null) {
                mPitches = new ArrayList<>();
            } else {
                mPitches.clear();
            }
            mPitches.addAll(data.pitchList);
            // An empty result is replaced by placeholders and a toast. The model fields below are
            // then filled from the placeholder's pitchByteCount.
            if (mPitches.isEmpty()) {
                LogUtil.e("");
                mPitches.addAll(SheetMusicView.getEmptyData());
                toast(R.string.record_sing_tips_empty);
            }
            if (mPitches != null && mPitches.size() > 0) {
                mMusicModel.duration = mMusicDuration;
                mMusicModel.pcmPath = mLastRecordFile;
                mMusicModel.melodySkip = data.melodySkip;//录制音乐音调波动率
                mMusicModel.pitchByteCount = mPitches.get(0).pitchByteCount;//录制音乐音调取样间隔时长
                mMusicModel.mainMelodyPath = data.recordMP3Path;//合并后Mp3文件位置
            }
            mSheetMusicView.refreshPitch(mPitches);
            mSheetMusicView.setIsEmpty(false);
            mSheetMusicMirror.setVisibility(View.VISIBLE);
            mSheetMusicMirror.refreshPitch(mPitches);
            mRecordAgain.setEnabled(false);
        } else {
            mRecordAgain.setEnabled(true);
        }
        mTopView.setRightEnable(false);
        mTryListen.setEnabled(true);
        mRecordAgain.setText(R.string.record_again);
        mNext.setEnabled(false);
        mRecordImage.setEnabled(false);
        mRecordImage.setClickable(false);
        dismissDialog();
        mSheetMusicView.setCurrentPlayPosition(-1);
        mSheetMusicView.smoothScrollToPosition(0);
        // Cleared so the playback this dialog starts can set it again.
        mPlaySecondPart = false;
        showSelectPartDialog();
    }

    /**
     * 录制完成显示结果
     *
     * @param data
     */
    private void showPitchResult(PitchListModel data) {
        if (data != null) {
            if (mPitches == null) {
                mPitches = new ArrayList<>();
            } else {
                mPitches.clear();
            }
            mPitches.addAll(data.pitchList);
            if (mPitches != null && mPitches.size() > 0) {
                mMusicModel.duration = mMusicDuration;
                mMusicModel.pcmPath = mLastRecordFile;
                mMusicModel.melodySkip = data.melodySkip;//录制音乐音调波动率
                mMusicModel.pitchByteCount = mPitches.get(0).pitchByteCount;//录制音乐音调取样间隔时长
                mMusicModel.mainMelodyPath = data.recordMP3Path;//合并后Mp3文件位置
            }
            mSheetMusicView.refreshPitch(mPitches);
            mSheetMusicView.setIsEmpty(false);
            mSheetMusicControl.refreshPitch(mPitches);
            mSheetMusicControl.setIsEmpty(false);
            mSheetMusicControl.setVisibility(View.VISIBLE);
            mSheetMusicControlEmpty.setVisibility(View.GONE);
            mSheetMusicMirror.setVisibility(View.GONE);
            mSelectRangeWindow.setVisibility(View.INVISIBLE);
            mSheetMusicControl.setScrollEnabled(true);
            mTopView.setRightEnable(true);
            mTopView.setRightText(R.string.save);
            mTryListen.setText(R.string.try_listen);
            mTryListen.setSelected(false);
            mTryListen.setEnabled(true);
            mRecordAgain.setEnabled(true);
            mRecordAgain.setText(R.string.record_again);
        }
        mRecordTips.setVisibility(View.GONE);
        mRecordTips.setText(R.string.record_sing_tips_noisy);
        mRecordImage.setEnabled(true);
        mRecordImage.setClickable(true);
        mNext.setEnabled(true);
        if (mPitches.isEmpty()) {
            LogUtil.e("");
            mPitches.addAll(SheetMusicView.getEmptyData());
            toast(R.string.record_sing_tips_empty);
        }

        // Computed after the empty case, so placeholders count too.
        mLeftPosition = mPitches.size() - 1;
        mRightPosition = -1;
        dismissDialog();
        mPlaySecondPart = false;
        mHandler.sendEmptyMessageDelayed(MSG_SCROLL_TO_START, 200);
    }


    /**
     *  恢复部分重录前的结果
     */
    private void showOldPitchResult() {
        if (mPitches == null) {
            mPitches = new ArrayList<>();
        } else {
            mPitches.clear();
        }
        if (mOldPitches != null) {
            mPitches.addAll(mOldPitches);
        }
        mLastRecordFile = mOldLastRecordFile;
        if (mPitches != null && mPitches.size() > 0) {
            mMusicModel.duration = mOldMusicDuration;
            mMusicModel.pcmPath = mOldLastRecordFile;
            mMusicModel.melodySkip = mOldMusicModel.melodySkip;//录制音乐音调波动率
            mMusicModel.pitchByteCount = mOldMusicModel.pitchByteCount;//录制音乐音调取样间隔时长
            mMusicModel.mainMelodyPath = mOldMusicModel.mainMelodyPath;//合并后Mp3文件位置
        }
        mSheetMusicView.refreshPitch(mPitches);
        mSheetMusicView.setIsEmpty(false);
        mSheetMusicControl.refreshPitch(mPitches);
        mSheetMusicControl.setIsEmpty(false);
        mSheetMusicControl.setVisibility(View.VISIBLE);
        mSheetMusicControlEmpty.setVisibility(View.GONE);
        mSheetMusicMirror.setVisibility(View.GONE);
        mSelectRangeWindow.setVisibility(View.INVISIBLE);
        mSheetMusicControl.setScrollEnabled(true);
        mTopView.setRightEnable(true);
        mTopView.setRightText(R.string.save);
        mTryListen.setEnabled(true);
        mRecordAgain.setEnabled(true);
        mRecordAgain.setText(R.string.record_again);
        mRecordTips.setVisibility(View.GONE);
        mRecordTips.setText(R.string.record_sing_tips_noisy);
        mRecordImage.setEnabled(true);
        mRecordImage.setClickable(true);
        mNext.setEnabled(true);
        if (mPitches.isEmpty()) {
            LogUtil.e("");
            mPitches.addAll(SheetMusicView.getEmptyData());
            toast(R.string.record_sing_tips_empty);
        }

        mLeftPosition = mPitches.size() - 1;
        mRightPosition = -1;
        dismissDialog();
        mPlaySecondPart = false;
        mHandler.sendEmptyMessageDelayed(MSG_SCROLL_TO_START, 200);
    }

    /**
     * On each ACTION_DOWN, disables the main sheet's own scrolling when the touch starts inside
     * it, and enables it otherwise. The event is always passed on to super.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            float x = ev.getX();
            float y = ev.getY();

            if (mLargeRectf == null) {
                int[] ints = new int[2];
                mSheetMusicView.getLocationOnScreen(ints);
                mLargeRectf = new RectF(ints[0], ints[1], ints[0] + mSheetMusicView.getWidth
                        (),
                        ints[1] + mSheetMusicView.getHeight());
            }
            boolean inRectf = ViewUtils.isInRectf(x, y, mLargeRectf);
            mSheetMusicView.setScrollEnabled(!inRectf);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onFlingRight() {
    }

    /**
     * Leaving the screen stops playback and clears the play cursors. Because scrollRunnable is
     * true, a finished full playback also scrolls back to the start.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mSheetMusicView.setCurrentPlayPosition(-1);
        mSheetMusicControl.setCurrentPlayPosition(-1);
        stopPlay(true);
    }

    /**
     * Reacts only to melody playback. Chords playing under a take use STATE_PLAY_ACCOMPANIMENT,
     * and their completion is ignored here.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mPlaying == STATE_PLAY_RECORD) {
            mHandler.removeMessages(MSG_PLAYING);
            mHandler.sendEmptyMessage(MSG_PLAY_COMPLETE);
            mHandler.sendEmptyMessageDelayed(MSG_SCROLL_TO_START, 200);
        }
    }

    /**
     * Handles the choice dialog after a partial re-record: 0 plays the re-recorded range, 1 plays
     * everything, 2 keeps the stored partial result, and 3 cancels and restores the earlier state.
     */
    @Override
    public void onItemClick(View itemView, int position) {
        switch (position) {
            case 0://试听部分
                mRecordTips.setVisibility(View.GONE);
                startPlay(mLeftPosition, mRightPosition);
                break;
            case 1://整体播放
                mRecordTips.setVisibility(View.GONE);
                mPlaySecondPart = true;
                startPlay(-1, false);
                break;
            case 2://直接使用。（部分结果直接显示，点击下一步）
                showPitchResult(mOldPitchResultPartPitchListModel);
                break;
            case 3://取消
                cancelRecordPartAgain();
                showOldPitchResult();
                break;
            default:
                break;
        }
    }

    /**
     * Handles only user drags and only when a recording exists. While playing it seeks directly
     * (progress 50 of a 30000 ms take seeks to 15000 ms). Otherwise it starts playback from the
     * same share of the sheet's positions.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && mMusicDuration > 0 && mMusicModel != null && !TextUtils.isEmpty(mMusicModel.pcmPath)) {
            try {
                if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                    mMediaPlayer.seekTo((int) (progress * mMusicDuration / 100L));
                } else {
                    startPlay(progress * mSheetMusicView.getMaxPlayPosition() / 100, false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * 保存提示
     */
    private void showSaveTipDialog() {
        if (mSaveTipDialog != null && !isFinishing() && !isDestroyed()) {
            mSaveTipDialog.dismiss();
            mSaveTipDialog = null;
        }
        mSaveTipDialog = new SimpleDialog(this)
                .setDialogCancelable(false)
                .setDialogCanceledOnTouchOutside(false)
                .setContent(R.string.has_save_to_creation_room)
                .setLeftText(R.string.no)
                .setRightText(R.string.continue_next)
                .setLeftListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mSaveTipDialog.dismiss();
                        Intent intent = new Intent(RecordSingActivity.this, MyWorkSpaceActivity
                                .class);
                        intent.putExtra("KEY_FROM_CREATE", true);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }).setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSaveTipDialog.dismiss();
                next();
            }
        }).showDialog();
    }

    /**
     * Holds the activity weakly, so queued delayed messages do not keep a finished activity alive.
     * Each message is dropped once the activity has been collected.
     */
    private static final class MyHandler extends Handler {
        private WeakReference<RecordSingActivity> weakReference;

        public MyHandler(RecordSingActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (weakReference == null) {
                return;
            }
            RecordSingActivity activity = weakReference.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                // Ticks every 200 ms. With 2000 ms left, ticks run at 0, 200, …, 1800 ms, showing
                // 2000 down to 200. On the tenth tick the value reaches 0, and the take is stopped
                // as a partial one.
                case MSG_RECORD_PART:
                    activity.countDown();
                    if (activity.mRecordPartDuration > 0) {
                        sendEmptyMessageDelayed(MSG_RECORD_PART, 200);
                    } else {
                        removeMessages(MSG_RECORD_PART);
                        activity.stopRecord(true);
                    }
                    break;
                case MSG_SCROLL_TO_START:
                    activity.mSheetMusicView.setCurrentPlayPosition(-1);
                    activity.mSheetMusicControl.setCurrentPlayPosition(-1);
                    activity.mSheetMusicView.smoothScrollToPosition(0);
                    activity.mSheetMusicControl.smoothScrollToPosition(0, false);
                    activity.mTryListen.setSelected(false);
                    activity.mTryListen.setEnabled(true);
                    activity.mTryListen.setText(R.string.try_listen);
                    activity.mNext.setEnabled(true);
                    activity.mRecordAgain.setEnabled(true);
                    activity.mRecordImage.setEnabled(true);
                    activity.mTopView.setRightEnable(true);
                    activity.mTopView.setRightText(R.string.save);
                    break;
                case MSG_SHOW_TIPS:
                    activity.mRecordTips.setVisibility(View.INVISIBLE);
                    break;
                case MSG_PLAY_COMPLETE:
                    if (activity.mPlaySecondPart) {
                        activity.showSelectPartDialog();
                    } else {
                        activity.onPlayComplete();
                    }
                    break;
                case MSG_PLAYING:
                    activity.onPlayProgress();
                    // Reposts itself every 100 ms until removed by stopPlay, stopRecordNoSave or
                    // onCompletion.
                    sendEmptyMessageDelayed(MSG_PLAYING, 100);
                    break;
                case MSG_PLAY_STOP:
                    activity.stopPlay(false);
                    break;
                case MSG_SAVE:
                    activity.dismissDialog();
                    activity.showSaveTipDialog();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Resets the play UI and clears the mirror selection, but only when playback has passed 90% of
     * the file. An earlier completion leaves the state unchanged. Errors from the player are
     * caught and logged.
     */
    private void onPlayComplete() {
        try {
            float s = mMediaPlayer.getCurrentPosition() * 100f / mMediaPlayer.getDuration();
            if (s > 90) {
                mPlaying = STATE_PLAY_STOP;
                mTryListen.setText(R.string.try_listen);
                mTryListen.setSelected(false);
                mTryListen.setEnabled(true);
                mNext.setEnabled(true);
                mRecordImage.setEnabled(true);
                mRecordAgain.setEnabled(true);
                mTopView.setRightEnable(true);
                mTopView.setRightText(R.string.save);
                mSheetMusicMirror.setEnabled(true);
                mSheetMusicMirror.clearSelectedPitch();
                mMirrorLeft = -1;
                mMirrorRight = -1;
                mSheetMusicControl.setCurrentPlayPosition(-1);
                mSheetMusicView.setCurrentPlayPosition(-1);
                if (mSeekBar != null) {
                    mSeekBar.setProgress(0);
                    mPlayView.setText("00:00");
                    mProgressLayout.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the player's time onto pitch positions, e.g. 8000 ms of 32000 with 64 positions gives
     * 16. It moves the cursor on the mirror or the control strip and scrolls both strips when the
     * column changes (16/4 = 4). It calls onCompletion itself when the last position is reached.
     */
    private void onPlayProgress() {
        if (mMediaPlayer != null && mPlaying != STATE_PLAY_STOP) {
            double pos = mSheetMusicView.getMaxPlayPosition();
            double dur = mMediaPlayer.getDuration();
            double time = mMediaPlayer.getCurrentPosition();
            int position = (int) (time * pos / dur);

            mSheetMusicView.setCurrentPlayPosition(position);
            if (mPlaySecondPart) {
                mSheetMusicMirror.setCurrentPlayPosition(position);
            } else {
                mSheetMusicControl.setCurrentPlayPosition(position);
            }
            int centerPos = mSheetMusicControl.getCenterPosition();
            if (position / mPitchCount != centerPos) {
                if (mPlaySecondPart) {
                    mSheetMusicMirror.setVisibility(View.VISIBLE);
                    mSheetMusicMirror.smoothScrollToPosition(position / mPitchCount);
                } else {
                    mSheetMusicControl.setVisibility(View.VISIBLE);
                    mSheetMusicControl.smoothScrollToPosition(position /
                            mPitchCount, false);
                }
                mSheetMusicControlEmpty.setVisibility(View.GONE);
                mSheetMusicView.smoothScrollToPosition(position / mPitchCount);
                mLastPosition = position / mPitchCount;
            }
            if (mProgressLayout.getVisibility() == View.INVISIBLE) {
                mProgressLayout.setVisibility(View.VISIBLE);
            }
            if (mSeekBar != null) {
                mSeekBar.setMax(100);
                mSeekBar.setProgress((int) (100.0 * time / dur));
            }
            if (mPlayView != null) {
                mPlayView.setText(TimeUtils.getSheetMusicTime(time));
            }
            if (mAllView != null) {
                mAllView.setText(TimeUtils.getSheetMusicTime(dur));
            }

            if (position == pos) {
                onCompletion(mMediaPlayer);
            }
        }
    }

    /**
     * 重录部分的倒计时
     */
    private void countDown() {
        mRecordTips.setText(getString(R.string.record_part_count_down, TimeUtils
                .getSheetMusicTime(mRecordPartDuration)));
        mRecordPartDuration -= 200;
    }

    /**
     * Returning from the accompaniment step with chords sets the state to 0 and reopens the
     * re-record dialog, so the user can record again over the new chords.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CODE_TO_SELECT_CHORDS && resultCode == RESULT_OK && data != null) {
            mChordsPath = data.getStringExtra("KEY_CHORDS_PATH");//合成和声路径
            mAccompaniments = (ArrayList<List<InstrumentModel>>) data.getSerializableExtra(
                    "KEY_ACCOMPANIMENT_DATA");//乐器模型
            mRecordAllFromChord = 0;
            if (mRecordAgainDialog == null) {
                initRecordAgainDialog();
            }
            mRecordAgainDialog.show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[]
            grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CODE_TO_REQUEST_PERMISSION && !PermissionHelper.verifyPermission
                (grantResults)) {
            finish();
        }
    }

    /**
     * The re-record and listen buttons depend on whether a merged melody exists, which may have
     * changed while another screen was shown.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        mRecordAgain.setEnabled(!TextUtils.isEmpty(mMusicModel.mainMelodyPath));
        mTryListen.setEnabled(!TextUtils.isEmpty(mMusicModel.mainMelodyPath));
    }

    /**
     * In range mode, back only leaves that mode. Otherwise a running countdown is aborted through
     * mBackBeforeDismiss, and an active recording is stopped before the activity closes.
     */
    @Override
    public void onBackPressed() {
        if (mSheetMusicMirror.getVisibility() == View.VISIBLE) {
            cancelRecordPartAgain();
        } else {
            if (mTimerPopup != null && mTimerPopup.isShowing()) {
                mBackBeforeDismiss = true;
                mTimerPopup.dismiss();
            }
            if (mSoundTouchRec != null && mSoundTouchRec.isRecording()) {
                mSoundTouchRec.stopRecord();
            }
            super.onBackPressed();
        }
    }

    /**
     * Aborts the countdown and stops the recorder, then releases the player and sound pool and
     * nulls them. The beat sample is unloaded before its pool is released.
     */
    @Override
    protected void onDestroy() {
        if (mTimerPopup != null && mTimerPopup.isShowing()) {
            mBackBeforeDismiss = true;
            mTimerPopup.dismiss();
        }
        if (mSoundTouchRec != null && mSoundTouchRec.isRecording()) {
            mSoundTouchRec.stopRecord();
        }
        if (mBeatSoundPool != null && mSoundLoadComplete && mSoundId > 0) {
            mBeatSoundPool.unload(mSoundId);
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (mBeatSoundPool != null) {
            mBeatSoundPool.release();
            mBeatSoundPool = null;
        }
        super.onDestroy();
    }

}
