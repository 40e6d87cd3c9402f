/*
 * Records a user singing over an accompaniment track. A five-dot countdown runs first, then
 * playback and the recorder start together, and the recorded voice is mixed with the accompaniment
 * into a WAV file that can be replayed, recorded again, saved, or passed on to the publishing
 * screen. Tab clicks enter through onClick and drive a weak-referenced Handler whose one-second
 * MSG_CHORDS_PLAY tick advances mPlayPosition itself and redraws the sheet music, lyric selection,
 * seek bar and tip text through onPlayPositionChange. MusicManager player callbacks are registered
 * in onResume and removed in onPause; they start the tick, perform one pending seek, and close the
 * recording when the accompaniment ends. Recorded segments add up in mMusicDuration, and each
 * segment after the first is combined onto the earlier audio on a background thread before mixing.
 * Headset removal broadcasts pause any accompaniment being recorded over.
 */
package com.fenrevex.intelligentmusic.activity.sing;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brilatra.soundtouchandroid.SoundRecorder;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.info.MyWorkSpaceActivity;
import com.fenrevex.intelligentmusic.adapter.LyricAdapter;
import com.fenrevex.intelligentmusic.aidl.listener.OnPlayerEventListener;
import com.fenrevex.intelligentmusic.aidl.model.SongInfo;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.ByteCache;
import com.fenrevex.intelligentmusic.bean.DialogItemModel;
import com.fenrevex.intelligentmusic.bean.LrcListModel;
import com.fenrevex.intelligentmusic.bean.LrcModel;
import com.fenrevex.intelligentmusic.bean.MusicModel;
import com.fenrevex.intelligentmusic.bean.Pitch;
import com.fenrevex.intelligentmusic.bean.PitchListModel;
import com.fenrevex.intelligentmusic.dialog.BaseBottomDialog;
import com.fenrevex.intelligentmusic.dialog.ComputePitchDialog;
import com.fenrevex.intelligentmusic.dialog.SimpleDialog;
import com.fenrevex.intelligentmusic.musiclibrary.manager.MusicManager;
import com.fenrevex.intelligentmusic.myinterface.OnItemClickListener;
import com.fenrevex.intelligentmusic.net.SimpleService;
import com.fenrevex.intelligentmusic.utils.common.LogUtil;
import com.fenrevex.intelligentmusic.utils.io.FileUtils;
import com.fenrevex.intelligentmusic.utils.io.LrcReader;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.io.WeakDataHolder;
import com.fenrevex.intelligentmusic.utils.music.PitchUtil;
import com.fenrevex.intelligentmusic.utils.phone.PhoneUtil;
import com.fenrevex.intelligentmusic.utils.string.MD5Util;
import com.fenrevex.intelligentmusic.utils.string.TimeUtils;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;
import com.fenrevex.intelligentmusic.utils.view.ToastUtil;
import com.fenrevex.intelligentmusic.utils.wav.PcmUtils;
import com.fenrevex.intelligentmusic.utils.wav.WavMergeUtil;
import com.fenrevex.intelligentmusic.view.sheetmusic.SheetMusicView;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;
import com.yhao.floatwindow.FloatWindow;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 录制
 *
 */
public class SingActivity extends BaseActivity implements ComputePitchDialog.OnProgressChangeListener, SeekBar.OnSeekBarChangeListener, OnPlayerEventListener {
    /**
     * Message codes for MyHandler: countdown step, end of countdown, one-second playback tick, mix
     * finished (arg1 is 1 when the song was sung to its end), and dismissing the progress dialog.
     */
    private static final int MSG_DOT_PLAY = 1;
    private static final int MSG_DOT_PAUSE = MSG_DOT_PLAY + 1;
    private static final int MSG_CHORDS_PLAY = MSG_DOT_PAUSE + 1;
    private static final int MSG_RECORD_COMPLETE = 5;
    private static final int MSG_CANCEL_DIALOG = 7;
    /**
     * Path of the voice recorded so far. It holds the first segment's file from the recorder, then
     * the combined output each time a later segment is merged onto it. showLrc also seeds it from
     * singMixWavPath when an earlier partial recording is resumed.
     */
    String mLastRecordFile;
    /**
     * 当前界面是否处于活动状态
     */
    public static boolean sSingActive;

    /**
     * Runs the timed steps on the main thread while holding the activity only through a
     * WeakReference, so queued delayed messages do not keep a finished activity reachable. Every
     * message is ignored once the activity has been collected.
     */
    private static final class MyHandler extends Handler {
        private WeakReference<SingActivity> weakReference;

        public MyHandler(SingActivity activity) {
            this.weakReference = new WeakReference<SingActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (weakReference == null || weakReference.get() == null) {
                return;
            }
            SingActivity activity = weakReference.get();
            switch (msg.what) {
                case MSG_CHORDS_PLAY:
                    // The duration passed is the recorded length while replaying the recording,
                    // otherwise the player's track length; initial true makes onPlayPositionChange
                    // update only while the player is actually playing.
                    activity.onPlayPositionChange(activity.mIsSing ? activity.mMusicDuration : MusicManager.get().getDuration(), true);
                    // The tick reschedules itself, so it keeps running until pauseMedia,
                    // onPlayCompletion, onError, onPause or a new playMedia removes
                    // MSG_CHORDS_PLAY.
                    sendEmptyMessageDelayed(MSG_CHORDS_PLAY, 1000);
                    break;
                case MSG_DOT_PAUSE:
                    // Acts only once the countdown has reached -1, the value changeDotCount sets
                    // on its last step; changeDotCount(false) then starts the accompaniment and
                    // the recorder.
                    if (activity.mDotCount == -1) {
                        activity.changeDotCount(false);
                    }
                    break;
                case MSG_DOT_PLAY:
                    // While the count is still 0 or more, show the next step and schedule another
                    // one second later. Starting from 5, dots show 5, 4, 3, 2, 1 at one-second
                    // intervals, all dots hide at the fifth second, and MSG_DOT_PAUSE is posted at
                    // once; the MSG_DOT_PLAY queued here afterwards finds -1 and does nothing.
                    if (activity.mDotCount > -1) {
                        activity.changeDotCount(true);
                        sendEmptyMessageDelayed(MSG_DOT_PLAY, 1000);
                    }
                    break;
                case MSG_RECORD_COMPLETE:
                    // Posted by executeRecordFile after the mix file is saved. Both the record and
                    // listen flags clear, and the tabs switch to post-recording mode: main melody
                    // and pitch tabs off, sing-again and try-listen on.
                    boolean complete = msg.arg1 == 1;
                    activity.mPlayRecording = false;
                    activity.mRecording = false;
                    if (complete) {
                        // Only a recording that reached the end of the song changes the tip to the
                        // play prompt; a paused one keeps its paused text.
                        activity.mSingingTips.setText(R.string.record_complete_then_play);
                    }
                    activity.mTabSingView.setSelected(false);
                    activity.mTabMain.setEnabled(false);
                    activity.mTabMain.setSelected(false);
                    activity.mTabCompute.setEnabled(false);
                    activity.mTabResing.setEnabled(true);
                    activity.mTabListen.setEnabled(true);
                    break;
                case MSG_CANCEL_DIALOG:
                    activity.dismissDialog();
                    break;
            }
        }
    }

    /**
     * 试听录制的音频时为true
     */
    private boolean mIsSing;
    /**
     * Milliseconds; the one-second tick advances it by 1000 itself instead of reading the player,
     * and seeks, onPlayerStart and showLrc set it directly.
     */
    private long mPlayPosition;//播放位置
    private MyHandler mHandler;
    private SheetMusicView mSheetMusicView;
    private LinearLayout mDotContainer;
    private View mProgressLayout;
    private TextView mPlayView;
    private TextView mAllView;
    private SeekBar mSeekBar;
    private TopView mTopView;
    private View mTabMain, mTabCompute;
    private ImageView mTabSingView;
    private View mTabResing;
    private TextView mTabListen;
    private TextView mSingingTips;

    /**
     * The five countdown dot views inflated in initView.
     */
    private List<View> mDotList;
    /**
     * Countdown step: set to 5 when recording is requested, counts down once a second, and is -1
     * once the countdown has finished.
     */
    private int mDotCount;
    /**
     * Total milliseconds recorded, summed over segments by stopRecord. onPlayerStart seeks the
     * accompaniment to it so a new segment continues where the last one stopped, and replay uses
     * it as the track length.
     */
    long mMusicDuration;//播放的时候以此为准
    MusicModel mMusicModel;
    /**
     * Set when the accompaniment reached its end during recording; the record tab then does
     * nothing until sing-again clears it.
     */
    private boolean mCompleteRecord;
    /**
     * Start offset in milliseconds for replaying the recording; stopping try-listen stores the
     * player progress here, and playRecord may replace it from the sheet selection.
     */
    private long mPlayDuration;
    /**
     * Wall-clock start of the current segment; it stays 0 until the first startRecord and is set
     * back to 0 by sing-again, which stopRecord reads as "nothing recorded".
     */
    private long mStartTime;

    private SimpleDialog mSaveTipDialog;
    private SimpleDialog mTimeLimitTipDialog;
    private SimpleDialog mSingAgainDialog;
    private BaseBottomDialog mSaveDialog;
    private SoundRecorder mSoundTouchRec;
    /**
     * True from the record tap, through the countdown, until recording is stopped or the song
     * ends.
     */
    private boolean mRecording;
    /**
     * True while the try-listen tab is in its playing state.
     */
    private boolean mPlayRecording;
    private boolean mPlayMainMix;
    /**
     * Whether a wired headset was present when the current segment started; only logged here.
     */
    private boolean mPlayWithAccompaniment;
    private boolean mRequestPause;
    /**
     * Set before each playMedia so that the next onPlayerStart performs exactly one seek and then
     * clears it.
     */
    private boolean mRequestSeek;
    private LinearLayoutManager mLrcLayoutManager;
    private LyricAdapter mLrcAdapter;
    private RecyclerView mLrcView;
    /**
     * Approximate height of one lyric row, recomputed on every layout pass; onPlayPositionChange
     * scrolls the lyrics by this amount.
     */
    private int mItemHeight;
    private SongInfo mSongInfo;
    /**
     * Pitch rows for the sheet music, received from the previous screen or, when publishing, read
     * back from the sheet view.
     */
    private ArrayList<List<Pitch>> mPitches;
    private ComputePitchDialog mComputePitchDialog;
    private int mStatusBarHeight;
    /**
     * Id of the last tab clicked; playRecord starts from the sheet selection only when this is not
     * the record tab.
     */
    private int mLastViewId;
    /**
     * Reduces three broadcasts to headsetStateChange: audio becoming noisy counts as removal, a
     * Bluetooth headset connection change reads the adapter's current headset profile state, and a
     * wired plug event uses its state extra.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
                headsetStateChange(false);
            }

            if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                // Connecting and connected both count as present; any other state counts as
                // removal.
                int a2dp = mBluetoothAdapter.getProfileConnectionState(BluetoothHeadset.HEADSET);

                //蓝牙头的状态变化
                headsetStateChange(BluetoothHeadset.STATE_CONNECTING == a2dp || BluetoothHeadset.STATE_CONNECTED == a2dp);
            }

            // Plug events without a state extra are ignored; a state of 1 means plugged in,
            // anything else removed.
            if (Intent.ACTION_HEADSET_PLUG.equals(action) && intent.hasExtra("state")) {
                int state = intent.getIntExtra("state", 0);
                //有线耳机的状态变化
                headsetStateChange(1 == state);
            }
        }
    };

    /**
     * 耳机状态变化
     *
     * @param in
     */
    private void headsetStateChange(boolean in) {
        // Only removal acts; a headset being connected changes nothing.
        if (!in) {
            // Only accompaniment playback during recording is interrupted; replaying the recording
            // (mIsSing) keeps going. The segment is closed as incomplete, so singing can resume
            // from this point later.
            if (MusicManager.isPlaying() && !mIsSing) {
                pauseMedia(false);
                stopRecord(false);
                mTabSingView.setSelected(false);
                mHandler.removeMessages(MSG_CHORDS_PLAY);
            }
            // The tip toast appears on every removal, even when nothing was playing.
            ToastUtil.toastCenter(R.string.record_sing_tips, this, 18);
        }
    }

    @Override
    protected void initView() {
        StatusBarUtils.setTransparentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_sing);
        // The progress dialog stays up while pitches and lyrics load; getData, showLrc and their
        // service callbacks dismiss it.
        showDialog();
        LogUtil.e(">>>>>> " + PhoneUtil.isWiredHeadsetOn(this));

        mStatusBarHeight = PhoneUtil.getStatusBarHeight(this);
        mTopView = findViewById(R.id.top_view);
        mTopView.setLeftImg(1);
        mTopView.setTitle(R.string.sing);
        mTopView.setRightText(R.string.finish);
        mTopView.setTopViewClickListener(new TopView.TopViewClickListener() {
            @Override
            public void onClickRight() {
                // The save sheet is built on the first Finish tap and reused afterwards.
                if (mSaveDialog == null) {
                    initSaveDialog();
                }
                mSaveDialog.show();
            }

            @Override
            public void onClickLeft() {
                onBackPressed();
            }
        });
        mSingingTips = findViewById(R.id.singing);
        mSingingTips.setText(R.string.click_bottom_begin_record);
        mTabMain = findViewById(R.id.tab_main_music_theme);
        mTabCompute = findViewById(R.id.tab_compute_pitch);
        mTabSingView = findViewById(R.id.tab_sing_play);
        mTabResing = findViewById(R.id.tab_sing_again);
        mTabResing.setEnabled(false);
        mTabListen = findViewById(R.id.tab_try_listen);
        mTabListen.setEnabled(false);
        //init music
        mSheetMusicView = findViewById(R.id.sheet_music_view);
        mSheetMusicView.setStatusBarHeight(mStatusBarHeight);
        mSheetMusicView.setItemEnabled(false);
        mSheetMusicView.setScrollEnabled(true);
        mSheetMusicView.setEmpty(-1);
        mSheetMusicView.showTime(true);
        mSheetMusicView.setIsEmpty(false);
        mSheetMusicView.showCursor(false);
        //init dot
        mDotContainer = findViewById(R.id.dot_layout);
        // Any views from the layout are replaced by exactly five invisible dots, matching the
        // countdown start value of 5.
        mDotContainer.removeAllViews();
        mDotList = new ArrayList<>();
        View dot;
        for (int i = 0; i < 5; i++) {
            dot = LayoutInflater.from(this).inflate(R.layout.item_dot, mDotContainer, false);
            dot.setVisibility(View.INVISIBLE);
            mDotContainer.addView(dot);
            mDotList.add(dot);
        }
        mLrcView = findViewById(R.id.lrc_recycler_view);
        mLrcLayoutManager = new LinearLayoutManager(this);
        mLrcView.setLayoutManager(mLrcLayoutManager);
        mLrcView.setAdapter(mLrcAdapter = new LyricAdapter(this));
        // Divides the list height by the number of visible rows; for example, a 600 px list
        // showing rows 2 to 6 gives 600 / 5 = 120 px per row.
        mLrcView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int first = mLrcLayoutManager.findFirstVisibleItemPosition();
                int last = mLrcLayoutManager.findLastVisibleItemPosition();
                mItemHeight = SingActivity.this.mLrcView.getHeight() / (last - first + 1);
            }
        });
        mProgressLayout = findViewById(R.id.progress);
        mPlayView = findViewById(R.id.play_time);
        mAllView = findViewById(R.id.max_time);
        mSeekBar = findViewById(R.id.seek_bar);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user seek. The percentage is scaled to the recording length
                // while replaying, or to the track length otherwise: 40 on a 150000 ms track gives
                // 40 * 150000 / 100 = 60000 ms. Storing it in mPlayPosition lets the tick continue
                // counting from the new point.
                if (fromUser) {
                    if (mMusicModel != null && mSongInfo != null) {
                        try {
                            mPlayPosition = progress * (mIsSing ? mMusicDuration : MusicManager.get().getDuration()) / 100;
                            MusicManager.get().seekTo((int) mPlayPosition);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // One recorder serves every segment of this screen, with the voice gain starting at full.
        mSoundTouchRec = new SoundRecorder();
        mSoundTouchRec.setVolume(1f);
        mHandler = new MyHandler(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        // Registered here and unregistered in onDestroy, so headset changes are seen even while
        // the screen is paused.
        registerReceiver(mReceiver, filter);
        //判断是否有耳机
        if (!PhoneUtil.isWiredHeadsetOn(this)) {
            ToastUtil.toastCenter(R.string.record_sing_tips, this, 18);
        }
        // getData may return early without a model, leaving the screen without pitches or lyrics.
        getData();
        MusicManager.get().setPlayMode(1);
    }

    /**
     * 保存
     */
    private void initSaveDialog() {
        // Index 0 is plain save and index 1 is save and publish; save receives the index directly.
        if (mSaveDialog == null) {
            List<DialogItemModel> dataList = new ArrayList<>();
            dataList.add(new DialogItemModel(R.string.save, 0, 0));
            dataList.add(new DialogItemModel(R.string.save_publish, 0, 1));
            mSaveDialog = new BaseBottomDialog(this, R.style.my_dialog, dataList);
            mSaveDialog.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int index) {
                    save(index);
                }
            });
        }
    }

    /**
     * Copies the recorded length onto the model and refreshes its name before saving. On success,
     * index 0 asks what to do next (left opens the workspace, right publishes) and index 1 goes
     * straight to publishing. Both publishing paths first pass checkTimeLimit. A failure dismisses
     * the dialog and shows a toast.
     */
    private void save(final int index) {
        this.mMusicModel.singDuration = mMusicDuration;
        this.mMusicModel.updateName();
        SimpleService.saveCreationModel(mMusicModel, new SimpleService.OnServiceListener<BaseModel>() {
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                dismissDialog();
                toast(R.string.save_failed);
            }

            @Override
            public void onSuccess(BaseModel baseModel) {
                dismissDialog();
                if (index == 0) {
                    mSaveTipDialog = new SimpleDialog(SingActivity.this).setDialogCancelable(false).setDialogCanceledOnTouchOutside(false)
                            .setContent(R.string.has_save_to_sing).setLeftText(R.string.no).setRightText(R.string.publication)
                            .setLeftListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mSaveTipDialog.dismiss();
                                    Intent intent = new Intent(SingActivity.this, MyWorkSpaceActivity.class);
                                    intent.putExtra("KEY_FROM_CREATE", true);
                                    // With FLAG_ACTIVITY_CLEAR_TOP, an existing workspace activity
                                    // in the task is brought forward and the activities above it
                                    // are finished.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                }
                            }).setRightListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    mSaveTipDialog.dismiss();
                                    if (checkTimeLimit()) {
                                        nextPublishActivity();
                                    }
                                }
                            })
                            .showDialog();
                } else {
                    if (checkTimeLimit()) {
                        nextPublishActivity();
                    }
                }
            }
        });
    }

    /**
     * 检查时间限制
     */
    private boolean checkTimeLimit() {
        // Publishing needs at least 60000 ms of recording: 45000 ms shows the tip and returns
        // false, while exactly 60000 passes.
        if (mMusicDuration < 60 * 1000) {
            mTimeLimitTipDialog = new SimpleDialog(SingActivity.this).setContent(R.string.music_duration_limit_tip)
                    .setLeftTextTemp().setRightText(R.string.sure).setRightListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mTimeLimitTipDialog.dismiss();
                        }
                    }).showDialog();
            return false;
        }
        return true;
    }

    /**
     * 去发表页面
     */
    private void nextPublishActivity() {
        // Without a pitch list from the previous screen, the rows currently shown in the sheet
        // view are passed on instead.
        if (mPitches == null || mPitches.isEmpty()) {
            mPitches = (ArrayList<List<Pitch>>) mSheetMusicView.getData();
        }
        Intent intent = new Intent(this, PublicationActivity.class);
        intent.putExtra("KEY_LOCAL_MUSIC_MODEL", mMusicModel);
        intent.putExtra("KEY_RECOMMEND_MODEL", getIntent().getSerializableExtra("KEY_RECOMMEND_MODEL"));
        // The pitch list travels through WeakDataHolder under the same key getData reads, not
        // through the intent extras.
        WeakDataHolder.getInstance().saveData("KEY_PITCH_LIST", mPitches);
        startActivity(intent);
    }

    private void getData() {
        // The model is required; without it loading stops here and every later step is skipped.
        mMusicModel = (MusicModel) getIntent().getSerializableExtra("KEY_LOCAL_MUSIC_MODEL");
        LogUtil.d("musicmodel:" + mMusicModel);
        if (mMusicModel == null) {
            toast(R.string.param_error);
            dismissDialog();
            new Exception("why music model is null").printStackTrace();
            return;
        }
        // A non-empty pitch list left by the previous screen is shown directly and lyrics follow
        // immediately. Only when it is missing or empty are pitches computed from the PCM file.
        Object object = WeakDataHolder.getInstance().getData("KEY_PITCH_LIST");
        if (object != null && object instanceof ArrayList) {
            mPitches = (ArrayList<List<Pitch>>) object;
            if (mPitches != null && !mPitches.isEmpty()) {
                mSheetMusicView.setSpeed(mMusicModel.speed, mMusicModel.pitchCount);
                mSheetMusicView.refreshData(mPitches);
                mSheetMusicView.smoothScrollToPosition(0);
                // -1 is used when the previous screen passed no maximum play position.
                mSheetMusicView.setMaxPlayPosition(getIntent().getIntExtra("KEY_MAX_PLAY_POSITION", -1));
                showLrc();
                return;
            }
        }
        //获取音符与歌词
        mSheetMusicView.setSpeed(mMusicModel.speed, mMusicModel.pitchCount);
        // Lyrics load only after the pitches succeed; on error the dialog is dismissed and the
        // lyric list stays empty.
        if (!TextUtils.isEmpty(mMusicModel.pcmPath)) {
            SimpleService.showPitches(mSheetMusicView, mMusicModel.pcmPath, mMusicModel.duration, mMusicModel.speed, mMusicModel.pitchByteCount,
                    new SimpleService.OnServiceListener<PitchListModel>() {
                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            dismissDialog();
                        }

                        @Override
                        public void onSuccess(PitchListModel model) {
                            showLrc();
                        }
                    });
        } else {
            // With no PCM path, the sheet keeps its current data and lyrics load directly.
            showLrc();
        }
    }

    /**
     * Stores the intent's lyric lines on the model as a string, restores the state of any earlier
     * recording, then fills the lyric list either from the intent or from lrcPath.
     */
    private void showLrc() {
        ArrayList<LrcModel> modelList = (ArrayList<LrcModel>) getIntent().getSerializableExtra("KEY_DATA_LIST");
        mMusicModel.lrcString = LrcReader.getInstance().modelsToString(modelList);
        mSheetMusicView.smoothScrollToPosition(0);
        // An existing mix means a previous recording. If its length is within 1 s of the song it
        // counts as finished and only playback is offered. Otherwise a length over 1 s resumes as
        // paused: with singDuration 45000 and song 180000, the tip shows paused at 45000 of 180000
        // ms, mPlayPosition becomes 45000, and the next segment is merged onto that file.
        if (!TextUtils.isEmpty(mMusicModel.singMixWavPath)) {
            mMusicDuration = mMusicModel.singDuration;
            if (Math.abs(mMusicModel.duration - mMusicDuration) < 1000) {
                mSingingTips.setText(R.string.click_bottom_begin_play);
            } else {
                if (mMusicDuration > 1000) {
                    mSingingTips.setText(getString(R.string.has_pause) + " " + TimeUtils.getSheetMusicTime(mMusicDuration) + "/" + TimeUtils.getSheetMusicTime(mMusicModel.duration));
                    mPlayPosition = mMusicDuration;
                    mLastRecordFile = mMusicModel.singMixWavPath;
                    onPlayPositionChange(mMusicModel.duration, false);
                }
            }
        }
        // A list that was passed but is empty is shown as is and loading ends; a missing or
        // non-empty list falls through to reading the lyric file.
        if (modelList != null && modelList.isEmpty()) {
            mLrcAdapter.refreshData(modelList);
            dismissDialog();
            return;
        }
        SimpleService.getLrc(mMusicModel.lrcPath, new SimpleService.OnServiceListener<LrcListModel>() {
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                dismissDialog();
            }

            @Override
            public void onSuccess(LrcListModel model) {
                dismissDialog();
                // An empty or missing result keeps the current list unchanged.
                if (model == null || model.getLrcModels() == null || model.getLrcModels().isEmpty()) {
                    return;
                }
                mLrcAdapter.refreshData(model.getLrcModels());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in initView.
        unregisterReceiver(mReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.d("canshow:"+ SharedPrefsHelper.getValue(SharedPrefsHelper.getUserKey("KEY_FIRST_CREATE_LYRIC"), true));
        MusicManager.get().addPlayerEventListener(this);
        // While the first-sing flag is still true, an existing hidden tutorial window is shown
        // again, or the tutorial is requested when no window exists. Once the flag is false, a
        // showing window is hidden.
        if (SharedPrefsHelper.getValue(SharedPrefsHelper.getUserKey("KEY_FIRST_SING"), true)) {
            if (FloatWindow.get("CREATE_SING_DEMO_TAG") != null && !FloatWindow.get("CREATE_SING_DEMO_TAG").isShowing()) {
                FloatWindow.get("CREATE_SING_DEMO_TAG").show();
            } else if (FloatWindow.get("CREATE_SING_DEMO_TAG") == null || !FloatWindow.get("CREATE_SING_DEMO_TAG").isShowing()) {
                SimpleService.getTutorial(102, getApplicationContext(), this);
            }
        } else if (FloatWindow.get("CREATE_SING_DEMO_TAG") != null && FloatWindow.get("CREATE_SING_DEMO_TAG").isShowing()) {
            FloatWindow.get("CREATE_SING_DEMO_TAG").hide();
        }
        // The static flag lets other code know this screen is in front; onPause clears it.
        sSingActive = true;
        // Clears any stale tick. A countdown interrupted by onPause had its count reset to 5, so
        // it restarts from the beginning here.
        mHandler.removeMessages(MSG_CHORDS_PLAY);
        if (mRecording && mDotCount > -1 && !mHandler.hasMessages(MSG_DOT_PLAY)) {
            mHandler.sendEmptyMessage(MSG_DOT_PLAY);
        }
    }

    /**
     * The tapped tab is disabled while its branch runs and enabled again at the end; its id is
     * kept for playRecord.
     */
    public void onClick(final View view) {
        view.setEnabled(false);
        mLastViewId = view.getId();
        switch (view.getId()) {
            // The main-melody toggle works only when nothing is playing and both melody and mix
            // paths exist; playChords reads its selection to choose the mix instead of the plain
            // accompaniment.
            case R.id.tab_main_music_theme:
                if (MusicManager.isPlaying()) {
                    break;
                }
                if (TextUtils.isEmpty(mMusicModel.mainMelodyPath) || TextUtils.isEmpty(mMusicModel.mixPath)) {
                    break;
                }
                if (mComputePitchDialog != null) {
                    mComputePitchDialog.dismiss();
                }
                if (mSingAgainDialog != null) {
                    mSingAgainDialog.dismiss();
                }
                mTabMain.setSelected(!mTabMain.isSelected());
                break;
            case R.id.tab_compute_pitch:
                // The dialog is built once. Its accompaniment bar uses the system music stream's
                // maximum and current volume, or 0 and 0 when no AudioManager is returned, and its
                // voice bar runs 0 to 10.
                if (mComputePitchDialog == null) {
                    mComputePitchDialog = new ComputePitchDialog(this);
                    AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    if (am != null) {
                        mComputePitchDialog.setPlayMax(am.getStreamMaxVolume(AudioManager.STREAM_MUSIC), am.getStreamVolume(AudioManager.STREAM_MUSIC));
                    } else {
                        mComputePitchDialog.setPlayMax(0, 0);
                    }
                    mComputePitchDialog.setSingMax(10, 10);
                    // Closing the dialog in any way deselects the tab.
                    mComputePitchDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            view.setSelected(false);
                        }
                    });
                    // Moving the dialog's bars reaches onProgressChanged below.
                    mComputePitchDialog.setOnProgressChangeListener(this);
                }
                mComputePitchDialog.show();
                view.setSelected(true);
                break;
            case R.id.tab_sing_play: {
                LogUtil.e("singpath:" + mMusicModel.singMixWavPath + ", playstate:" + mRecording + ", deduration:" + (mMusicModel.duration - mMusicDuration));
                //音乐播放结束了 | pause时
                if (mMusicModel != null && Math.abs(mMusicModel.duration - mMusicDuration) < 1000) {
                    break;
                }
                // Recording cannot start while the recording itself is being replayed.
                if (MusicManager.isPlaying() && mPlayRecording) {
                    break;
                }
                if (mCompleteRecord) {
                    break;
                }
                // The same tab both starts and stops recording.
                mRecording = !mRecording;
                if (!mRecording) {
                    // stopRecord runs first so that mMusicDuration already includes this segment
                    // when pauseMedia chooses the tip and the paused position. The tick and any
                    // countdown are cancelled.
                    stopRecord(false);
                    pauseMedia(false);
                    mHandler.removeMessages(MSG_CHORDS_PLAY);
                    mHandler.removeMessages(MSG_DOT_PLAY);
                    mTabSingView.setSelected(false);
                } else {
                    // Recording itself starts in changeDotCount after the countdown, not here.
                    mDotCount = 5;
                    mHandler.sendEmptyMessage(MSG_DOT_PLAY);
                    mTabSingView.setSelected(true);
                }
                break;
            }
            case R.id.tab_sing_again:
                // Recording again needs an existing mix and no playback, and always asks for
                // confirmation first.
                if (TextUtils.isEmpty(mMusicModel.singMixWavPath)) {
                    break;
                }
                if (MusicManager.isPlaying()) {
                    break;
                }
                if (mSingAgainDialog == null) {
                    mSingAgainDialog = new SimpleDialog(SingActivity.this).setDialogCancelable(true).setDialogCanceledOnTouchOutside(true)
                            .setContent(R.string.dialog_content_sing_again).setRightListener(
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            mSingAgainDialog.dismiss();
                                            // Confirming clears the mix path and every counter, so
                                            // the next stopRecord sees mMusicDuration 0 and treats
                                            // its file as a first segment rather than merging it.
                                            mMusicModel.singMixWavPath = "";
                                            mRecording = false;
                                            mPlayRecording = false;
                                            mStartTime = 0;
                                            mMusicDuration = 0;
                                            mSheetMusicView.setCurrentPlayPosition(-1);
                                            mLrcAdapter.setSelection(0);
                                            mTabSingView.setSelected(false);
                                            mCompleteRecord = false;
                                            mTabMain.setEnabled(false);
                                            mTabMain.setSelected(false);
                                            mTabCompute.setEnabled(false);
                                            mTabResing.setEnabled(true);
                                            mTabListen.setEnabled(true);
                                            if (MusicManager.isPlaying()) {
                                                //重置为未播放状态
                                                LogUtil.e("pauseMedia after sing again");
                                                MusicManager.get().pauseMusic();
                                                mSeekBar.setEnabled(false);
                                            }
                                            mIsSing = false;
                                            mSingingTips.setText(R.string.click_bottom_begin_record);
                                        }
                                    });
                    mSingAgainDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    view.setSelected(false);
                                }
                            });
                }
                mSingAgainDialog.showDialog();
                view.setSelected(true);
                break;
            case R.id.tab_try_listen:
                // Try-listen needs a saved mix and is refused while the accompaniment is playing
                // for recording.
                if (TextUtils.isEmpty(mMusicModel.singMixWavPath)) {
                    break;
                }
                if (MusicManager.isPlaying() && mRecording) {
                    break;
                }
                mPlayRecording = !mPlayRecording;
                if (!mPlayRecording) {
                    // The player progress is remembered so the next listen resumes from there
                    // through onPlayerStart.
                    mPlayDuration = MusicManager.get().getProgress();
                    mHandler.removeMessages(MSG_CHORDS_PLAY);
                    pauseMedia(false);
                    view.setSelected(false);
                    mTabListen.setText(R.string.try_listen);
                } else {
                    playRecord();
                    view.setSelected(true);
                    mTabListen.setText(R.string.stop);
                }
                break;
        }
        view.setEnabled(true);
    }

    /**
     * 试听录制的音乐文件，如果有曲谱，需要把当前曲谱停留在当前时间点
     */
    private void playRecord() {
        // Marks replay mode, which makes the tick, seeks and completion use the recorded length
        // instead of the accompaniment.
        mIsSing = true;
        LogUtil.d("mLastViewId:" + mLastViewId + ", tab_sing_play:" + R.id.tab_sing_play);
        //录制已结束且上次点击的不是录制按钮时，按曲谱选中位置计算试听的起始位置
        if (mLastViewId != R.id.tab_sing_play && Math.abs(mMusicModel.duration - mMusicDuration) <= 1000) {
            int current = Math.max(mSheetMusicView.getSelectStartPosition(), 0);
            int max = mSheetMusicView.getMaxPlayPosition();
            if (Math.abs(mMusicModel.duration - mMusicDuration) > 1000) {
                max = (int) ((double) mMusicDuration * mMusicModel.speed * 2.0 / 60000.0);
            }
            // The start is offset = pitchCount * current, scaled by mMusicDuration / max. With
            // pitchCount 4, selection 10, max 200 and 180000 ms recorded: offset 40, start 40 *
            // 180000 / 200 = 36000 ms.
            long offset = mMusicModel.pitchCount * current;
            long startPosition = (int) (offset * mMusicDuration / max);
            // A start past the recording's end goes back to the beginning.
            if (startPosition > mMusicDuration) {
                mSheetMusicView.smoothScrollToPosition(0);
                mPlayDuration = 0;
            } else if (current > -1 && Math.abs(mPlayDuration - startPosition) >= 1000) {
                mPlayDuration = startPosition;
            }
        } else {
            mPlayDuration = 0;
            mSheetMusicView.smoothScrollToPosition(0);
        }
        // The seek itself happens in onPlayerStart once the player has started.
        mRequestSeek = true;
        mPlayPosition = 0;
        playMedia(mMusicModel.singMixWavPath, new SimpleService.OnServiceListener() {
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onSuccess(Object o) {
                // The recording is replayed at full player volume.
                MusicManager.get().setVolume(1f);
            }
        });
    }

    /**
     * 播放配乐
     */
    private void playChords() {
        // Leaves replay mode and plays the mix when the main-melody tab is selected and a mix
        // exists, otherwise the plain accompaniment. The pending seek makes onPlayerStart jump to
        // mMusicDuration, so a new segment lines up with the song where the last one ended.
        mIsSing = false;
        mPlayMainMix = mTabMain.isSelected() && !TextUtils.isEmpty(mMusicModel.mixPath);
        mRequestSeek = true;
        mPlayPosition = 0;
        playMedia(mPlayMainMix ? mMusicModel.mixPath : mMusicModel.accompanimentPath, new SimpleService.OnServiceListener() {
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onSuccess(Object o) {
                LogUtil.d("set media volume and position, mMusicDuration:" + mMusicDuration);
                MusicManager.get().setVolume(0.5f);//录制时默认为半数
            }
        });
    }

    /**
     * 开始录制
     */
    private void startRecord() {
        // Segment length is later measured as wall-clock time since this moment, not from the
        // audio data.
        mStartTime = System.currentTimeMillis();
        // The recorder receives whether a wired headset is present; the same check is stored for
        // logging.
        mSoundTouchRec.startRecord(PhoneUtil.isWiredHeadsetOn(this));
        mSoundTouchRec.setVolume(1f);
        mPlayWithAccompaniment = PhoneUtil.isWiredHeadsetOn(this);
        LogUtil.d("mPlayWithAccompaniment:" + mPlayWithAccompaniment);
        // Finish stays disabled until stopRecord or pauseMedia enables it again.
        mTopView.setRightEnable(false);
    }

    /**
     * 播放音频
     *
     * @param path
     */
    private void playMedia(String path, SimpleService.OnServiceListener listener) {
        // An empty path plays nothing and skips the listener.
        LogUtil.d("path:" + path);
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // Cancels the running tick; onPlayerStart starts a new one for this track.
        mHandler.removeMessages(MSG_CHORDS_PLAY);
        // The id hashes the path together with the current time, so playing the same file again
        // gives a new id.
        mSongInfo = mMusicModel.toRecommendModel().toSongInfo(3);
        mSongInfo.setSongId(MD5Util.getMD5String(path + System.currentTimeMillis()));
        mSongInfo.setSongUrl(path);
        mSongInfo.setDuration(0);
        MusicManager.get().playMusicByInfo(mSongInfo);
        mTopView.setRightEnable(false);
        if (listener != null) {
            // The listener runs right after the play request is issued, not when playback has
            // begun; onError is never called from here.
            listener.onSuccess(null);
        }
        LogUtil.d("start play media");
    }

    /**
     * Closes the current recorder segment. The first segment's file becomes mLastRecordFile and
     * wavFile stays empty; a later segment's file is passed on to be merged. Its wall-clock length
     * is added to mMusicDuration, so 30000 ms and then 20000 ms gives 50000.
     */
    private void stopRecord(boolean complete) {
        LogUtil.d("complet1:" + complete + ", start:" + mStartTime + ", duratioN:" + mMusicDuration);
        // mStartTime 0 means no segment has started since a reset; the recorder is still stopped,
        // but no file is handled.
        if (mStartTime > 0) {
            showDialog();
            String wavFile;
            //已有录制内容时，新录制的文件需要与之前的合并
            if (mMusicDuration > 0) {
                wavFile = mSoundTouchRec.stopRecord();
                mMusicDuration += System.currentTimeMillis() - mStartTime;
            } else {
                //记录第一次录制的文件
                mLastRecordFile = mSoundTouchRec.stopRecord();
                mMusicDuration = System.currentTimeMillis() - mStartTime;
                wavFile = "";
            }
            executeRecordFile(wavFile, complete);
        } else {
            mSoundTouchRec.stopRecord();
        }
        mTopView.setRightEnable(true);
        LogUtil.d("complet2:" + complete + ", start:" + mStartTime + ", duratioN:" + mMusicDuration);
        //录制时间为0
        if (mMusicDuration <= 0) {
            mSingingTips.setText(R.string.click_bottom_begin_record);
            return;
        }
        // For a recording that reached the song's end, the elapsed-time label is set equal to the
        // total-time label.
        if (complete) {
            mSingingTips.setText(R.string.click_bottom_begin_play);
            if (mPlayView != null && mAllView != null) {
                mPlayView.setText(mAllView.getText());
            }
        }
    }

    /**
     * 格式化录制文件
     *
     * @param newPath
     * @param complete
     */
    private void executeRecordFile(final String newPath, final boolean complete) {
        // Runs on a new thread: a non-empty newPath is first combined onto mLastRecordFile, then
        // the PCM is converted to WAV using pitchByteCount and both lengths, mixed with the
        // accompaniment, and the mixed buffers are saved. The saved path reaches the main thread
        // through onNext.
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                try {
                    LogUtil.d("path:" + newPath + ", mlastrecord:" + SingActivity.this.mLastRecordFile);
                    if (!TextUtils.isEmpty(newPath)) {
                        // The combined output becomes mLastRecordFile, so the next segment is
                        // merged onto the whole recording so far.
                        PitchUtil.combineRecord(SingActivity.this.mLastRecordFile, newPath, mMusicModel.pitchByteCount, outPath -> {
                            SingActivity.this.mLastRecordFile = outPath;
                            //转为wav
                            String path2 = PitchUtil.pcmc1ToWavc2(SingActivity.this.mLastRecordFile, mMusicModel.pitchByteCount, FileUtils.getCacheTimeFile("wav"), mMusicDuration, mMusicModel.duration);
                            LogUtil.d("wav  1:" + path2 + ", newpath:" + newPath + ", lastref:" + SingActivity.this.mLastRecordFile);
                            // Two-file mix: the converted voice WAV and the accompaniment at
                            // accompanimentPath.
                            WavMergeUtil.mixWavFile(new File[]{new File(path2), new File(mMusicModel.accompanimentPath)},
                                    new WavMergeUtil.OnWavMixListener() {
                                        @Override
                                        public void onMixError(int errorCode) {
                                            Exception e = new Exception("mix sing error ,errorCode" + errorCode);
                                            e.printStackTrace();
                                            subscriber.onError(e);
                                        }

                                        @Override
                                        public void onMixComplete(List<ByteCache> list, List<String> xmlPath, String wavFilePath) {
                                            // The mixed buffers are written to a file, whose path
                                            // is emitted as the new mix.
                                            subscriber.onNext(PcmUtils.saveToFile(list, 1));
                                            subscriber.onCompleted();
                                        }

                                        @Override
                                        public void onMixing(byte[] wavdata, long current, long total) {

                                        }
                                    });
                        });
                    } else {
                        //转为wav
                        String path2 = PitchUtil.pcmc1ToWavc2(SingActivity.this.mLastRecordFile, mMusicModel.pitchByteCount, FileUtils.getCacheTimeFile("wav"), mMusicDuration, mMusicModel.duration);
                        LogUtil.e("wav  2:" + path2 + ", newpath:" + newPath + ", lastref:" + SingActivity.this.mLastRecordFile);
                        // First segment: the recorder file is mixed directly, with no combine
                        // step.
                        WavMergeUtil.mixWavFile(new File[]{new File(path2), new File(mMusicModel.accompanimentPath)},
                                new WavMergeUtil.OnWavMixListener() {
                                    @Override
                                    public void onMixError(int errorCode) {
                                        Exception e = new Exception("mix sing error ,errorCode" + errorCode);
                                        e.printStackTrace();
                                        subscriber.onError(e);
                                    }

                                    @Override
                                    public void onMixComplete(List<ByteCache> list, List<String> xmlPath, String wavFilePath) {
                                        subscriber.onNext(PcmUtils.saveToFile(list, 1));
                                        subscriber.onCompleted();
                                    }

                                    @Override
                                    public void onMixing(byte[] wavdata, long current, long total) {

                                    }
                                });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // On failure only the dialog closes; singMixWavPath keeps its previous value.
                dismissDialog();
                e.printStackTrace();
            }

            @Override
            public void onNext(String singMixWavPath) {
                // Finish is enabled again once a mix result arrives.
                mTopView.setRightEnable(true);
                if (!TextUtils.isEmpty(singMixWavPath)) {
                    // MSG_RECORD_COMPLETE is posted before MSG_CANCEL_DIALOG, so the tabs switch
                    // to their post-recording state before the dialog closes.
                    mMusicModel.singMixWavPath = singMixWavPath;
                    LogUtil.e("singMixWavPath:" + mMusicModel.singMixWavPath);
                    Message message = Message.obtain();
                    message.what = MSG_RECORD_COMPLETE;
                    message.arg1 = complete ? 1 : 0;
                    mHandler.sendMessage(message);
                    mHandler.sendEmptyMessage(MSG_CANCEL_DIALOG);
                } else {
                    // An empty path only closes the dialog and leaves the model unchanged.
                    mHandler.sendEmptyMessage(MSG_CANCEL_DIALOG);
                }
            }
        });
    }

    /**
     * Pauses the player and picks the tip: nothing recorded shows the record prompt, complete
     * shows the play prompt, otherwise the paused time is shown. It then resets the listen, record
     * and Finish controls and stops the tick.
     */
    private void pauseMedia(boolean complete) {
        LogUtil.d("pauseMedia, complete:" + complete);
        MusicManager.get().pauseMusic();
        mSeekBar.setEnabled(false);
        if (mMusicDuration <= 0) {
            mSingingTips.setText(R.string.click_bottom_begin_record);
        } else if (complete) {
            mSingingTips.setText(R.string.click_bottom_begin_play);
        } else {
            //尚未播放过音频时只显示暂停提示
            if (mSongInfo != null) {
                // initial false forces the update even though the player is now paused, so the tip
                // shows the paused time against the recording or track length.
                onPlayPositionChange(mIsSing ? (double) mMusicDuration : MusicManager.get().getDuration(), false);
            } else {
                mSingingTips.setText(R.string.has_pause);
            }
        }
        mTabListen.setText(R.string.try_listen);
        mTabListen.setSelected(false);
        mTopView.setRightEnable(true);
        mTabSingView.setSelected(false);
        mHandler.removeMessages(MSG_CHORDS_PLAY);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Handles the dialog's volume bars by id; the playback seek bar has its own listener. For
     * example, 7 on a bar with max 10 gives 0.7, which sets the player volume for the
     * accompaniment bar or the recorder gain for the voice bar, and only for user drags.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        float progress = (float) i / (float) seekBar.getMax();
        switch (seekBar.getId()) {
            case R.id.seekbar_volume_accompaniment:
                if (b) {
                    MusicManager.get().setVolume(progress);
                }
                break;
            case R.id.seekbar_volume_sing:
                if (b) {
                    mSoundTouchRec.setVolume(progress);
                }
                break;
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    protected void onFlingRight() {

    }

    @Override
    public void onMusicSwitch(SongInfo songInfo) {
        LogUtil.d("onMusicSwitch, music:" + songInfo.getSongId());
    }

    @Override
    public void onPlayerStart() {
        // Performs the seek requested by playMedia just once. A replay jumps to mPlayDuration and
        // the accompaniment jumps to mMusicDuration; after 45000 ms recorded, the accompaniment
        // restarts at 45000. mPlayPosition is set to the same value so the tick counts from that
        // point.
        LogUtil.d("onPlayerStart:" + mRequestPause + ", " + mRequestSeek + ", issing:" + mIsSing + ", playduration:" + mPlayDuration + ", musicduraiton:" + mMusicDuration);
        if (mRequestSeek) {
            mRequestSeek = false;
            if (mIsSing) {
                if (mPlayDuration > 0) {
                    mPlayPosition = mPlayDuration;
                    MusicManager.get().seekTo((int) mPlayDuration);
                } else {
                    mPlayPosition = 0;
                    MusicManager.get().seekTo(0);
                }
            } else {
                if (mMusicDuration > 0) {
                    mPlayPosition = mMusicDuration;
                    MusicManager.get().seekTo((int) mMusicDuration);
                } else {
                    mPlayPosition = 0;
                    MusicManager.get().seekTo(0);
                }
            }
        }
        LogUtil.d("mRequestPause:" + mRequestPause + ", mRequestSeek:" + mRequestSeek + ", mIsSing: " + mIsSing + ", mPlayDuration:"
                + mPlayDuration + ", mMusicDuration:" + mMusicDuration + ", mPlayPosition:" + mPlayPosition);
        // Starts the tick only if none is queued, so repeated start callbacks do not double the
        // counting speed.
        if (!mHandler.hasMessages(MSG_CHORDS_PLAY)) {
            mHandler.sendEmptyMessage(MSG_CHORDS_PLAY);
        }
    }

    @Override
    public void onPlayerPause() {
        LogUtil.d("onPlayerPause");
    }

    @Override
    public void onPlayCompletion(SongInfo songInfo) {
        // Reached from the player and also from the tick when replay passes the end of the
        // recording.
        LogUtil.d("onPlayCompletion, songInfo:" + songInfo + ", id:" + songInfo.getSongId());
        long current = MusicManager.get().getProgress();
        int duration = MusicManager.get().getDuration();
        LogUtil.d("onCompletion, current:" + current + ", duration:" + duration + ", progress:" + (duration > 0 && current >= 0 ? (int) (100 * current / duration) : 0));
        // The sheet cursor, scroll and counted position all return to the start.
        mSheetMusicView.setCurrentPlayPosition(-1);
        MusicManager.get().pauseMusic();
        mSheetMusicView.smoothScrollToPosition(0);
        mPlayPosition = 0;
        // When the accompaniment ends during recording, the segment is closed as complete and
        // further recording is blocked; when a replay ends, only the listen flag clears.
        if (!mIsSing) {
            pauseMedia(true);
            stopRecord(true);
            mCompleteRecord = true;
            mRecording = false;
            mSheetMusicView.smoothScrollToPosition(0);
        } else {
            pauseMedia(true);
            mPlayRecording = false;
        }
        mHandler.removeMessages(MSG_CHORDS_PLAY);
    }

    @Override
    public void onPlayerStop() {
        LogUtil.d("onPlayerStop");
    }

    @Override
    public void onError(String errorMsg) {
        LogUtil.d("onError, errorMsg:" + errorMsg);
        // A player error stops the tick so the position stops advancing.
        mHandler.removeMessages(MSG_CHORDS_PLAY);
    }

    @Override
    public void onAsyncLoading(boolean isFinishLoading) {
        LogUtil.d("onAsyncLoading, isFinishLoading:" + isFinishLoading);
    }

    /**
     * 刷新曲谱位置、歌词、提示文字和进度条
     *
     * @param duration
     * @param initial
     */
    private void onPlayPositionChange(double duration, boolean initial) {
        // Evaluated as (mSongInfo present and playing) or not initial, so paused calls with
        // initial false still redraw. A tick that arrives while nothing plays falls to the else
        // branch and shows only the start prompt.
        if (mSongInfo != null && MusicManager.isPlaying() || !initial) {
            int max = mSheetMusicView.getMaxPlayPosition();
            if (mIsSing) {
                // Replay derives the position count from the recording length: speed 120 and
                // 180000 ms give 120 * 180000 * 2 / 60000 = 720.
                max = (int) (mMusicModel.speed * duration * 2 / (1000 * 60));
            }
            // Fraction of time times max: 45000 / 180000 * 720 = 180.
            int pitchPosition = (int) (mPlayPosition / duration * max);
            if (max > 0) {
                mSheetMusicView.setCurrentPlayPosition(pitchPosition);
            } else {
                mSheetMusicView.setCurrentPlayPosition(-1);
            }
            // Scrolls to row pitchPosition / pitchCount + 1, for example 180 / 4 + 1 = 46, only
            // when that row is not already first.
            if (mSheetMusicView.getFirstVisiblePosition() != pitchPosition / mMusicModel.pitchCount + 1) {
                mSheetMusicView.smoothScrollToPosition(pitchPosition / mMusicModel.pitchCount + 1);
            }
            LogUtil.e("position:" + mPlayPosition + "duration:" + duration + ", max:" + max + ", playPosition:" + pitchPosition
                    + ", mSheetMusicView.getFirstVisiblePosition(): " + mSheetMusicView.getFirstVisiblePosition());
            mSingingTips.setText(MusicManager.isPlaying() ? getString(mIsSing ? R.string.playing : R.string.sing_recording) :
                    getString(R.string.has_pause) + " " + TimeUtils.getSheetMusicTime(mPlayPosition) + "/" + TimeUtils.getSheetMusicTime(duration));
            for (int i = 1; i < mLrcAdapter.getData().size(); i++) {
                LrcModel lrcModel = mLrcAdapter.getLrcItem(i);
                LrcModel lastLrcModel = mLrcAdapter.getLrcItem(i - 1);
                if (mPlayPosition < lrcModel.leftTime && mPlayPosition >= lastLrcModel.leftTime) {
                    mLrcAdapter.setSelection(i - 1);
                    break;
                }
                if (i == mLrcAdapter.getItemCount() - 1 && mPlayPosition > lrcModel.leftTime) {
                    mLrcAdapter.setSelection(i);
                    break;
                }
            }

            // The seek bar is locked during recording so the accompaniment cannot be moved away
            // from the recorded length.
            if (mRecording) {
                mProgressLayout.setEnabled(false);
                mSeekBar.setEnabled(false);
            } else {
                mSeekBar.setEnabled(true);
            }
            if (mProgressLayout.getVisibility() == View.INVISIBLE) {
                mProgressLayout.setVisibility(View.VISIBLE);
            }
            // Progress in percent of the duration: 45000 of 180000 ms gives 25.
            if (mSeekBar != null) {
                mSeekBar.setMax(100);
                mSeekBar.setProgress((int) (100 * mPlayPosition / duration));
            }
            if (mPlayView != null) {
                mPlayView.setText(TimeUtils.getSheetMusicTime(mPlayPosition));
            }
            if (mAllView != null) {
                mAllView.setText(TimeUtils.getSheetMusicTime(duration));
            }
            int first = mLrcLayoutManager.findFirstVisibleItemPosition();
            int last = mLrcLayoutManager.findLastVisibleItemPosition();
            // Scrolls the lyrics by one row whenever the selection is below the middle of the
            // visible rows, keeping the current line near the centre.
            if (last < mLrcAdapter.getItemCount() && mLrcAdapter.getSelection() > (first + last) / 2) {
                mLrcView.smoothScrollBy(0, mItemHeight);
            }
            //每秒自增播放位置
            mPlayPosition += 1000;
            // Within the second after the end, for example 180500 against 180000, a replay
            // finishes itself; the accompaniment's end instead comes from the player's completion
            // callback.
            if (((double) mPlayPosition - (double) duration) < 1000 && ((double) mPlayPosition - (double) duration) > 0) {//试听到结尾时结束播放
                if (mIsSing) {
                    mHandler.removeMessages(MSG_CHORDS_PLAY);
                    onPlayCompletion(mSongInfo);
                }
            }
        } else {
            // No active playback: the cursor is hidden and the tip shows the play or record
            // prompt.
            mSheetMusicView.setCurrentPlayPosition(-1);
            mSingingTips.setText(mIsSing ? R.string.click_bottom_begin_play : R.string.click_bottom_begin_record);
        }
    }

    /**
     * @param update 是更新点点显示还是播放配乐
     */
    private void changeDotCount(boolean update) {
        // With update true it draws one countdown step. With update false the countdown is over,
        // so it hides the dots and starts playback and recording.
        if (mDotContainer != null) {
            if (update) {
                for (int i = 0; i < mDotList.size(); i++) {
                    // At count 0 every dot is hidden, which is the last step before recording
                    // begins.
                    if (mDotCount == 0) {
                        mDotList.get(i).setVisibility(View.INVISIBLE);
                        continue;
                    }
                    // Dots before the count are visible and the rest are GONE, so a count of 3
                    // shows three dots with no gaps left by the others.
                    mDotList.get(i).setVisibility(i < mDotCount ? View.VISIBLE : View.GONE);
                }
                mDotCount--;
                // Reaching -1 ends the countdown: pending steps are dropped and MSG_DOT_PAUSE
                // starts recording.
                if (mDotCount == -1) {
                    //录音
                    mHandler.removeMessages(MSG_DOT_PLAY);
                    mHandler.sendEmptyMessage(MSG_DOT_PAUSE);
                }
            } else {
                // Accompaniment and recorder are started back to back, and the leftover
                // MSG_DOT_PLAY queued by the handler is removed.
                for (int i = 0; i < mDotList.size(); i++) {
                    mDotList.get(i).setVisibility(View.INVISIBLE);
                }
                //播放背景音乐/开启录制
                playChords();
                startRecord();
                mHandler.removeMessages(MSG_DOT_PLAY);
                mTabSingView.setSelected(true);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen pauses playback; accompaniment playing for recording also closes the
        // current segment, while a replay is only paused.
        if (MusicManager.isPlaying()) {
            pauseMedia(false);
            if (!mIsSing) {
                stopRecord(false);
            }
            mTabSingView.setSelected(false);
        }
        // A countdown still running is cancelled and reset to 5, so onResume restarts it from the
        // beginning.
        if (mRecording && (mDotCount > -1 || mHandler.hasMessages(MSG_DOT_PAUSE))) {
            mHandler.removeMessages(MSG_DOT_PLAY);
            mHandler.removeMessages(MSG_DOT_PAUSE);
            mDotCount = 5;
        }
        mHandler.removeMessages(MSG_CHORDS_PLAY);
        sSingActive = false;
        if (FloatWindow.get("CREATE_SING_DEMO_TAG") != null && FloatWindow.get("CREATE_SING_DEMO_TAG").isShowing()) {
            FloatWindow.destroy("CREATE_SING_DEMO_TAG");
        }
        // Player callbacks are removed here and added again in onResume, so this screen gets no
        // player events while in the background.
        MusicManager.get().removePlayerEventListener(this);
    }

    @Override
    public void onBackPressed() {
        // The floating tutorial window is destroyed after the default back handling has run.
        super.onBackPressed();
        if (FloatWindow.get("CREATE_SING_DEMO_TAG") != null && FloatWindow.get("CREATE_SING_DEMO_TAG").isShowing()) {
            FloatWindow.destroy("CREATE_SING_DEMO_TAG");
        }
    }
}
