/*
 * Lets the user write lyrics against sheet-music items, with one text and one line-break flag per
 * item, and then save them. getData loads the music model and pitch data and sizes mLrcStrings to
 * one entry per item. Scrolling or tapping the control view sets mLastPosition, which both
 * selectLrc and the editor's text watcher use to read and write the current item. notifyLrcChange
 * merges items into timed lines for LyricAdapter, and those lines drive playback highlighting, the
 * word check and the saved LRC file. MyHandler runs the 100 ms progress loop and the post-save
 * navigation, which save triggers from a background thread with MSG_NEXT.
 */
package com.fenrevex.intelligentmusic.activity.sing;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.info.MyWorkSpaceActivity;
import com.fenrevex.intelligentmusic.adapter.LyricAdapter;
import com.fenrevex.intelligentmusic.adapter.SheetViewAdapter;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.ByteCache;
import com.fenrevex.intelligentmusic.bean.DialogItemModel;
import com.fenrevex.intelligentmusic.bean.LrcModel;
import com.fenrevex.intelligentmusic.bean.LrcStringModel;
import com.fenrevex.intelligentmusic.bean.MusicModel;
import com.fenrevex.intelligentmusic.bean.Pitch;
import com.fenrevex.intelligentmusic.bean.PitchListModel;
import com.fenrevex.intelligentmusic.dialog.BaseBottomDialog;
import com.fenrevex.intelligentmusic.dialog.SimpleDialog;
import com.fenrevex.intelligentmusic.myinterface.OnItemClickListener;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.net.SimpleService;
import com.fenrevex.intelligentmusic.utils.chat.MessageCheckUtil;
import com.fenrevex.intelligentmusic.utils.common.LogUtil;
import com.fenrevex.intelligentmusic.utils.io.FileUtils;
import com.fenrevex.intelligentmusic.utils.io.LrcWriter;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.io.WeakDataHolder;
import com.fenrevex.intelligentmusic.utils.phone.PhoneUtil;
import com.fenrevex.intelligentmusic.utils.string.TimeUtils;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;
import com.fenrevex.intelligentmusic.utils.wav.PcmUtils;
import com.fenrevex.intelligentmusic.utils.wav.WavMergeUtil;
import com.fenrevex.intelligentmusic.view.sheetmusic.SheetMusicScaleView;
import com.fenrevex.intelligentmusic.view.sheetmusic.SheetMusicView;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;
import com.yhao.floatwindow.FloatWindow;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import rx.Observer;

//制作歌词
public class CreateLyricsActivity extends BaseActivity implements MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Codes handled by MyHandler: scroll-to-start clears both sheet views' play cursor and scrolls
     * them back to item 0, and play-stop ends a one-item preview without scrolling back.
     */
    private static final int MSG_SCROLL_TO_START = 3;
    private static final int MSG_PLAY_STOP = 4;
    /**
     * MSG_CLEAR_FOCUS makes the handler request focus for the editor. MSG_NEXT carries the chosen
     * save option in arg1. MSG_PLAYING re-posts itself every 100 ms while it is not removed.
     */
    public static final int MSG_CLEAR_FOCUS = 0;
    public static final int MSG_NEXT = 1;
    public static final int MSG_PLAYING = 2;
    private TopView mTopView;
    private SheetMusicView mSheetMusicView;
    private SheetMusicScaleView mSheetControlView;
    private EditText mEditText;
    private RecyclerView mLrcView;
    private LinearLayoutManager mLrcLayoutManager;
    private LyricAdapter mLyricAdapter;
    /**
     * Average height of a lyric row. It is recomputed on every layout pass as the list height
     * divided by the visible row count, and onPlayProgress scrolls the list by this amount.
     */
    private int mItemHeight;
    private int mStatusBarHeight;
    private MyHandler mHandler;
    private MusicModel mMusicModel;
    /**
     * Index of the item being edited. The text watcher, the line-break toggle and selectLrc all
     * use it to index mLrcStrings, and it matches the item index of both sheet views.
     */
    private int mLastPosition;
    private TextView mPlayView;
    private TextView mAllView;
    private SeekBar mSeekBar;
    private View mSegmentationView;
    private MediaPlayer mMediaPlayer;
    private View mProgressLayout;
    private View mPlay;
    private BaseBottomDialog mSaveDialog;
    /**
     * One entry per sheet item, created in getData with empty text and its own index as the index
     * field. notifyLrcChange merges the entries into lyric lines.
     */
    private List<LrcStringModel> mLrcStrings = new ArrayList<>();
    /**
     * Set in getData to 240000.0 / speed milliseconds, so speed 120 gives 2000 ms. notifyLrcChange
     * adds it once per item to time each line.
     */
    private double mItemDuration; //每个item代表的时长
    private SimpleDialog mSaveTipDialog;
    private SimpleDialog mCheckSensitiveDialog;
    /**
     * Pitch data per item. It comes from WeakDataHolder, or is read back from the sheet view just
     * before navigation, and is stored there again for the next screen.
     */
    private ArrayList<List<Pitch>> mPitches;
    private View mPlayTypeBackground;
    private View mPlayMix;
    private View mPlayMelody;
    private View mPlayAccompaniment;
    private View mPlayTypeContainer;
    /**
     * Selects the audio source in startPlay: 1 is the melody file, 2 is the accompaniment file,
     * and any other value is the mix file. It stays 0, which means the mix, when the selector is
     * hidden.
     */
    private int mPlayType;
    /**
     * Height of one play-type option. The highlight is translated by (type - 1) times this value.
     */
    private int mPlayTypeHeight;
    /**
     * True while a single-item preview plays. onPlayProgress skips all updates then, so the views
     * stay on the tapped item.
     */
    private boolean mPlayingPart;

    /**
     * Binds views and listeners first and calls getData last, because getData writes into the
     * sheet views, the play-type views and mLrcStrings.
     */
    @Override
    protected void initView() {
        StatusBarUtils.setTransparentForImageViewInFragment(this, null);
        setContentView(com.fenrevex.intelligentmusic.R.layout.activity_create_lyrics);
        // The loading dialog stays up until getData has pitch data or gives up.
        showDialog();
        mHandler = new MyHandler(this);
        mStatusBarHeight = PhoneUtil.getStatusBarHeight(this);
        mTopView = (TopView) findViewById(com.fenrevex.intelligentmusic.R.id.top_view);
        mTopView.setLeftImg(1);
        mTopView.setTitle(com.fenrevex.intelligentmusic.R.string.write_lyrics);
        mTopView.setRightText(com.fenrevex.intelligentmusic.R.string.finish);
        mTopView.setTopViewClickListener(new TopView.TopViewClickListener() {
            @Override
            public void onClickLeft() {
                onBackPressed();
            }

            @Override
            public void onClickRight() {
                // Stops playback and rebuilds the lyric lines first, because checkLrc and save
                // both read the adapter's lines, which would otherwise miss the latest edits.
                stopPlay(true);
                notifyLrcChange();
                // Empty means that no line was flagged by MessageCheckUtil. Otherwise it holds the
                // first flagged line.
                String lrc = checkLrc();
                if (TextUtils.isEmpty(lrc)) {
                    // In step 6 the options dialog is skipped and save gets position 3. MyHandler
                    // routes that position to backToRequest, which returns a result to the caller.
                    if (getIntent().getIntExtra("KEY_CREATE_STEP", 0) == 6) {
                        save(3, isEmptyLrc());
                    } else {
                        initSaveDialog();
                        mSaveDialog.show();
                    }
                } else {
                    // The warning dialog is built once and reused on later flagged attempts.
                    if (mCheckSensitiveDialog == null) {
                        mCheckSensitiveDialog = new SimpleDialog(CreateLyricsActivity.this).setContent(com.fenrevex.intelligentmusic.R.string.name_is_error).
                                setLeftTextTemp().setRightText(com.fenrevex.intelligentmusic.R.string.ok).setRightListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!isFinishing() && mCheckSensitiveDialog != null && mCheckSensitiveDialog.isShowing()) {
                                    mCheckSensitiveDialog.dismiss();
                                }
                            }
                        });
                    }
                    mCheckSensitiveDialog.showDialog();
                    // Sends the flagged line to the server. All callbacks are empty, so the reply
                    // is ignored and nothing is saved in this branch.
                    APIService.addBadwords(new Observer<BaseModel>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(BaseModel baseModel) {

                        }
                    }, SharedPrefsHelper.getValue("customer_id", ""), "2", lrc, MessageCheckUtil.uploadMsg(lrc));
                }
            }
        });
        mSegmentationView = findViewById(com.fenrevex.intelligentmusic.R.id.segmentation);
        mSegmentationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSegmentationView.setSelected(!mSegmentationView.isSelected());
                if (mLrcStrings.size() > 0) {
                    // Marks the current item as closing a lyric line. The flag follows the view's
                    // selected state.
                    mLrcStrings.get(mLastPosition).block = mSegmentationView.isSelected();
                }
                // Rebuilds the lines so that the new break shows in the lyric list at once.
                notifyLrcChange();
            }
        });
        mPlay = findViewById(com.fenrevex.intelligentmusic.R.id.iv_play);
        mPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The play button toggles. When idle, it plays from the item at the control view's
                // center, converted to play units by pitchCount: center item 3 with pitchCount 4
                // starts at 12.
                if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                    stopPlay(true);
                } else {
                    int position = mSheetControlView.getCenterPosition();
                    position = Math.max(position, 0);
                    if (position > -1)
                        startPlay(position * mMusicModel.pitchCount, false);
                }
            }
        });
        // The upper sheet view only displays, with items disabled. The control view below it is
        // the one the user scrolls and taps to choose an item.
        mSheetMusicView = (SheetMusicView) findViewById(com.fenrevex.intelligentmusic.R.id.sheet_music_view);
        mSheetMusicView.showCursor(false);
        mSheetMusicView.setEmpty(-1);
        mSheetMusicView.showTime(true);
        mSheetMusicView.setIsEmpty(false);
        mSheetMusicView.showTime(true);
        mSheetMusicView.setStatusBarHeight(mStatusBarHeight);
        mSheetMusicView.setItemEnabled(false);
        mSheetControlView = (SheetMusicScaleView) findViewById(com.fenrevex.intelligentmusic.R.id.sheet_music_view_scroll);
        mSheetControlView.setItemLayoutId(com.fenrevex.intelligentmusic.R.layout.item_sheet_music_control);
        mSheetControlView.setEmpty(1);
        mSheetControlView.setIsControl(true);
        mSheetControlView.setOnScrollListener(new SheetMusicView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(int scrollState) {
                // When the control view settles, its center item becomes the current one: the
                // upper view follows, the editor loads that item, and the lyric list is refreshed.
                if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                    int position = mSheetControlView.getCenterPosition();
                    position = Math.max(position, 0);
                    // Nothing is reloaded when the view settles on the same item, so a small drag
                    // does not reset the editor.
                    if (mLastPosition != position) {
                        mSheetMusicView.smoothScrollToPosition(position);
                        selectLrc(position);
                        mLyricAdapter.setSelection(mLastPosition);
                        notifyLrcChange();
                    }
                }
            }

            @Override
            public void onScrolled(int dx, int dy) {

            }

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {

            }
        });
        mSheetControlView.setOnItemClickListener(new SheetViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, int subIndex) {
                // Taps during a scroll are ignored. A tap plays only that item as a preview (part
                // = true) and, if the item differs from the current one, selects it.
                if (mSheetControlView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    position = Math.max(position, 0);
                    if (position > -1) {
                        startPlay(position * mMusicModel.pitchCount, true);
                        if (position != mLastPosition) {
                            mSheetControlView.smoothScrollToPosition(position, true);
                            mSheetMusicView.smoothScrollToPosition(position);
                            selectLrc(position);
                            mLyricAdapter.setSelection(mLastPosition);
                            notifyLrcChange();
                        }
                    }
                }
            }
        });
        mLrcView = (RecyclerView) findViewById(com.fenrevex.intelligentmusic.R.id.lyrics_list_view);
        mLrcLayoutManager = new LinearLayoutManager(this);
        mLrcView.setLayoutManager(mLrcLayoutManager);
        mLyricAdapter = new LyricAdapter(this);
        mLrcView.setAdapter(mLyricAdapter);
        // This listener is never removed, so the row height is recomputed after every layout. With
        // no rows, both positions are -1, count is 1 and the full list height is used.
        mLrcView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int firstVisibleItem = mLrcLayoutManager.findFirstVisibleItemPosition();
                int lastVisibleItem = mLrcLayoutManager.findLastVisibleItemPosition();
                int count = lastVisibleItem - firstVisibleItem + 1;
                mItemHeight = mLrcView.getHeight() / count;
            }
        });
        mEditText = (EditText) findViewById(com.fenrevex.intelligentmusic.R.id.edit_lyric);
        mEditText.setFocusable(true);
        mEditText.setFocusableInTouchMode(true);
        mEditText.requestFocus();
        mEditText.findFocus();
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Copies the editor text into the current item. Empty text returns early, so an
            // emptied field, and the setText("") in selectLrc, leave the stored text of the item
            // unchanged.
            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(mEditText.getText())) {
                    return;
                }
                // Items exist only after pitch data has loaded. Before that, typed text is not
                // stored.
                if (mLrcStrings.isEmpty()) {
                    return;
                }
                String lrc = mEditText.getText().toString();
                LrcStringModel model = mLrcStrings.get(mLastPosition);
                model.lrc = lrc;
                mLrcStrings.set(mLastPosition, model);
            }
        });
        final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returns false so that the editor's default handling of the action still runs
                // after the keyboard is hidden.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    //隐藏软键盘
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
                    }
                }
                return false;
            }
        });
        mProgressLayout = findViewById(com.fenrevex.intelligentmusic.R.id.progress);
        mProgressLayout.setVisibility(View.INVISIBLE);
        mPlayView = (TextView) findViewById(com.fenrevex.intelligentmusic.R.id.play_time);
        mAllView = (TextView) findViewById(com.fenrevex.intelligentmusic.R.id.max_time);
        mSeekBar = (SeekBar) findViewById(com.fenrevex.intelligentmusic.R.id.seek_bar);
        mSeekBar.setOnSeekBarChangeListener(this);
        mPlayTypeBackground = findViewById(com.fenrevex.intelligentmusic.R.id.background_selected);
        mPlayMelody = findViewById(com.fenrevex.intelligentmusic.R.id.play_melody);
        mPlayAccompaniment = findViewById(com.fenrevex.intelligentmusic.R.id.play_accompaniment);
        mPlayMix = findViewById(com.fenrevex.intelligentmusic.R.id.play_mix);
        mPlayTypeContainer = findViewById(com.fenrevex.intelligentmusic.R.id.play_type_container);
        getData();
    }

    /**
     * Scans the merged lines, not the single items, in display order and returns the first one
     * MessageCheckUtil.isUpLoad flags, or "" for none or an empty list.
     */
    private String checkLrc() {
        List<LrcModel> lrcStrings = mLyricAdapter.getData();
        if (lrcStrings == null || lrcStrings.isEmpty()) {
            return "";
        }
        for (LrcModel lrcString : lrcStrings) {
            String s = lrcString.lrc;
            if (MessageCheckUtil.isUpLoad(s)) {
                return s;
            }
        }
        return "";
    }

    public void onClick(View v) {
        // The source cannot change during playback. A new choice applies at the next startPlay.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            return;
        }
        switch (v.getId()) {
            case com.fenrevex.intelligentmusic.R.id.play_melody:
                if (mPlayType != 1) {
                    mPlayMelody.setSelected(true);
                    mPlayAccompaniment.setSelected(false);
                    mPlayMix.setSelected(false);
                    animationPlayType(1);
                }
                break;
            case com.fenrevex.intelligentmusic.R.id.play_accompaniment:
                if (mPlayType != 2) {
                    mPlayMelody.setSelected(false);
                    mPlayAccompaniment.setSelected(true);
                    mPlayMix.setSelected(false);
                    animationPlayType(2);
                }
                break;
            case com.fenrevex.intelligentmusic.R.id.play_mix:
                if (mPlayType != 3) {
                    mPlayMelody.setSelected(false);
                    mPlayAccompaniment.setSelected(false);
                    mPlayMix.setSelected(true);
                    animationPlayType(3);
                }
                break;
        }
    }

    /**
     * Slides the highlight from the old slot to the new one, taking 200 ms per slot. Going from 1
     * to 3 moves it from 0 to 2 × height in 400 ms. mPlayType is updated after the start values
     * are computed from the old type.
     */
    private void animationPlayType(int playType) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(mPlayTypeBackground, "translationY",
                (mPlayType - 1) * mPlayTypeHeight, (playType - 1) * mPlayTypeHeight);
        animator.setDuration(Math.abs(mPlayType - playType) * 200);
        animator.setRepeatCount(0);
        animator.start();
        mPlayType = playType;
    }

    private void getData() {
        // Requires the KEY_LOCAL_MUSIC_MODEL extra, because speed is read from it on the next
        // line.
        mMusicModel = (MusicModel) getIntent().getSerializableExtra("KEY_LOCAL_MUSIC_MODEL");
        mItemDuration = 240000.0 / mMusicModel.speed;
        mSheetMusicView.setSpeed(mMusicModel.speed, mMusicModel.pitchCount);
        // Play positions run from 0 to this maximum. startPlay and onPlayProgress map them
        // linearly onto the audio duration.
        mSheetMusicView.setMaxPlayPosition(getIntent().getIntExtra("KEY_MAX_PLAY_POSITION", -1));
        mSheetMusicView.setIsSkipMelody(TextUtils.isEmpty(mMusicModel.melodySkip));
        mSheetControlView.setIsSkipMelody(TextUtils.isEmpty(mMusicModel.melodySkip));
        // The play-type selector is shown only when melodySkip is non-empty. Otherwise mPlayType
        // stays 0 and playback uses the mix file.
        if (TextUtils.isEmpty(mMusicModel.melodySkip)) {
            mPlayTypeBackground.setVisibility(View.GONE);
            mPlayTypeContainer.setVisibility(View.GONE);
        } else {
            mPlayTypeBackground.setVisibility(View.VISIBLE);
            mPlayTypeBackground.setSelected(true);
            mPlayTypeContainer.setVisibility(View.VISIBLE);
            // Waits for a layout in which the mix option has a non-zero height, then removes
            // itself so the setup runs once. It sets type 1 first so that the highlight slides
            // from the first slot down to the mix slot.
            mPlayMix.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (mPlayMix.getHeight() > 0) {
                        mPlayTypeHeight = mPlayMix.getHeight();
                        mPlayMix.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        mPlayType = 1;
                        mPlayMelody.setSelected(false);
                        mPlayAccompaniment.setSelected(false);
                        mPlayMix.setSelected(true);
                        animationPlayType(3);
                    }
                }
            });
        }
        // A pitch list left in WeakDataHolder under KEY_PITCH_LIST by a previous screen is used
        // directly, and no service call is made. The items are created after refreshData so that
        // their count matches the sheet view.
        Object data = WeakDataHolder.getInstance().getData("KEY_PITCH_LIST");
        if (data != null && data instanceof List) {
            mPitches = (ArrayList<List<Pitch>>) data;
            if (mPitches != null && !mPitches.isEmpty()) {
                mSheetMusicView.refreshData(mPitches);
                for (int i = 0; i < mSheetMusicView.getItemCount(); i++) {
                    mLrcStrings.add(new LrcStringModel("", i));
                }
                dismissDialog();
                mSheetControlView.refreshData(mPitches);
                mSheetControlView.smoothScrollToPosition(0, false);
                return;
            }
        }
        // Without stored pitches, the sheet view is handed to SimpleService.showPitches together
        // with the PCM path. On success, mLrcStrings is sized from the sheet view's item count.
        if (!TextUtils.isEmpty(mMusicModel.pcmPath)) {
            SimpleService.showPitches(mSheetMusicView, mMusicModel.pcmPath, mMusicModel.duration, mMusicModel.speed,
                    mMusicModel.pitchByteCount, new SimpleService.OnServiceListener<PitchListModel>() {
                        @Override
                        public void onSuccess(PitchListModel pitchListModel) {
                            dismissDialog();
                            if (pitchListModel != null) {
                                for (int i = 0; i < mSheetMusicView.getItemCount(); i++) {
                                    mLrcStrings.add(new LrcStringModel("", i));
                                }
                                mSheetControlView.refreshPitch(pitchListModel.pitchList);
                                mSheetControlView.smoothScrollToPosition(0, false);
                            }
                        }

                        @Override
                        public void onError(Throwable error) {
                            // On error mLrcStrings stays empty, so edits and line breaks are not
                            // stored.
                            dismissDialog();
                            error.printStackTrace();
                        }
                    });
        } else {
            // With no PCM path there is no pitch data and no items. Only the loading dialog is
            // closed.
            dismissDialog();
        }
    }

    /**
     * With reset true, the views scroll back to the start 200 ms after stopping. With false, they
     * stay where playback was. The button and progress UI are reset even when nothing was playing.
     */
    private void stopPlay(boolean reset) {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
            // Ends the 100 ms progress loop.
            mHandler.removeMessages(MSG_PLAYING);
            if (reset) {
                mHandler.sendEmptyMessageDelayed(MSG_SCROLL_TO_START, 200);
            }
        }
        mPlay.setSelected(false);
        mPlayTypeBackground.setSelected(true);
        if (mProgressLayout != null) {
            mProgressLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * position is in play units (item × pitchCount). Any play type needs a mix file first. If the
     * mix file is missing, melody and accompaniment are mixed in the background, the result is
     * saved, and this method is called again.
     */
    private void startPlay(final int position, final boolean part) {
        if (TextUtils.isEmpty(mMusicModel.mixPath)) {
            if (TextUtils.isEmpty(mMusicModel.mainMelodyPath) ||
                    TextUtils.isEmpty(mMusicModel.accompanimentPath)) {
                toast(R.string.lost_mix_path);
                return;
            }
            showDialog();
            try {
                List<String> pathList = new ArrayList<>();
                pathList.add(mMusicModel.mainMelodyPath);
                pathList.add(mMusicModel.accompanimentPath);
                WavMergeUtil.mixWavFile(pathList, mMusicModel.pitchByteCount, new WavMergeUtil.OnWavMixListener() {
                    @Override
                    public void onMixing(final byte[] currentByte, final long currentMixPosition, final long totalLength) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Shows mix progress as a percentage, so 250 of 1000 bytes shows
                                // "25% ". The guard avoids dividing by zero.
                                if (totalLength > 0) {
                                    setLoadingText(currentMixPosition * 100 / totalLength + "% " +
                                            getString(R.string.jump_loading));
                                }
                            }
                        });
                    }

                    @Override
                    public void onMixError(int status) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissDialog();
                            }
                        });
                    }

                    @Override
                    public void onMixComplete(List<ByteCache> byteCache, List<String> pathList, String musicType) {
                        // The mix file path is derived from the accompaniment path, and the file
                        // is written on the callback's thread before control returns to the UI
                        // thread.
                        final String mixPath = FileUtils.getMixPath(mMusicModel.accompanimentPath);
                        PcmUtils.saveToFile(byteCache, 0, mixPath);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // mixPath is set before calling startPlay again, so the second
                                // call takes the play branch instead of mixing again.
                                mMusicModel.mixPath = mixPath;
                                startPlay(position, part);
                            }
                        });
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        } else {
            dismissDialog();
        }
        LogUtil.e("mixPath:" + mMusicModel.mixPath);
        mPlay.setSelected(true);
        // Clears the flag and any pending preview stop, so that a stop timer left from an earlier
        // preview cannot end this playback.
        mPlayingPart = false;
        mHandler.removeMessages(MSG_PLAY_STOP);
        // One player is reused. reset returns it to the idle state so that a new data source can
        // be set.
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        } else {
            mMediaPlayer.reset();
        }
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                LogUtil.e("what:" + what + ", extra:" + extra);
                // Returning true marks the error as handled, which keeps MediaPlayer from also
                // calling onCompletion.
                return true;
            }
        });
        try {
            if (mPlayType == 1) {
                mMediaPlayer.setDataSource(mMusicModel.mainMelodyPath);
            } else if (mPlayType == 2) {
                mMediaPlayer.setDataSource(mMusicModel.accompanimentPath);
            } else {
                mMediaPlayer.setDataSource(mMusicModel.mixPath);
            }
            mMediaPlayer.prepareAsync();
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mMediaPlayer.start();
                    // Converts play units to milliseconds in proportion: with a maximum of 400 and
                    // a duration of 200000 ms, position 12 seeks to 6000 ms.
                    if (position > -1) {
                        double total = mSheetMusicView.getMaxPlayPosition();
                        double all = mMediaPlayer.getDuration();
                        mMediaPlayer.seekTo((int) (position * all / total));
                        // A preview stops after one item's duration, 240000.0 / speed ms, through
                        // MSG_PLAY_STOP.
                        if (part) {
                            mPlayingPart = true;
                            mHandler.sendEmptyMessageDelayed(MSG_PLAY_STOP, (long) (240000.0 / mMusicModel.speed));
                        }
                    }
                    // The play-type highlight is deselected while playing. stopPlay and
                    // onCompletion select it again.
                    mPlayTypeBackground.setSelected(false);
                    mHandler.sendEmptyMessage(MSG_PLAYING);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //通知歌词改变
    private void notifyLrcChange() {
        // Joins item texts into lines. A line closes at an item whose block flag is set, or at the
        // item whose index is the last one. Its time is the start of that closing item, not of its
        // first item.
        List<LrcModel> lrcList = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        double duration = 0;
        int sum = mLrcStrings.size();
        // With 6 items of 2000 ms and breaks at items 1 and 3, the lines are items 0–1 at 2000,
        // items 2–3 at 6000 and items 4–5 at 10000.
        for (int i = 0; i < sum; i++) {
            LrcStringModel model = mLrcStrings.get(i);
            builder.append(model.lrc);
            if (model.block || model.index == sum - 1) {
                LrcModel lrcModel = new LrcModel(builder.toString(), duration);
                lrcList.add(lrcModel);
                builder.delete(0, builder.length());
            }
            duration += mItemDuration;
        }
        mLyricAdapter.refreshData(lrcList);
    }

    /**
     * The dialog is rebuilt on each call so that the "go sing" option appears only when some item
     * has text. The third DialogItemModel argument numbers the options 0, 1 and 2, and save
     * receives the position that the dialog reports.
     */
    private void initSaveDialog() {
        if (mSaveDialog != null) {
            mSaveDialog.dismiss();
            mSaveDialog = null;
        }
        List<DialogItemModel> list = new ArrayList<>();
        list.add(new DialogItemModel(R.string.save, 0, 0));
        final boolean emptyLrc = isEmptyLrc();
        if (!emptyLrc) {
            list.add(new DialogItemModel(R.string.go_sing, 0, 1));
        }
        list.add(new DialogItemModel(R.string.save_publish, 0, 2));
        mSaveDialog = new BaseBottomDialog(this, R.style.my_dialog, list);
        mSaveDialog.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                save(position, emptyLrc);
            }
        });
    }

    /**
     * True when there are no items or when every item's text is empty. Line-break flags alone do
     * not count.
     */
    private boolean isEmptyLrc() {
        if (mLrcStrings == null || mLrcStrings.isEmpty()) {
            return true;
        }
        LogUtil.e("lrcs:" + mLrcStrings);
        for (int i = 0, size = mLrcStrings.size(); i < size; i++) {
            LrcStringModel lrcStringModel = mLrcStrings.get(i);
            if (lrcStringModel != null && !TextUtils.isEmpty(lrcStringModel.lrc)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Runs on a new thread. The LRC file is written from the adapter's merged lines only when some
     * lyric exists, and MSG_NEXT then returns the chosen position to the UI thread.
     */
    private void save(final int position, final boolean isEmptyLrc) {
        LogUtil.e("isEmptyLrc:" + isEmptyLrc);
        showDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!isEmptyLrc) {
                        String lrcPath = FileUtils.getLrcPath();
                        LrcWriter.getInstance().writeLrc(mLyricAdapter.getData(), lrcPath);
                        mMusicModel.lrcPath = lrcPath;
                        // Writing lyrics moves contentType 1 to 2. Choosing "go sing" (position 1)
                        // then moves 2 to 3 and 4 to 5, so type 1 with position 1 ends at 3.
                        if (mMusicModel.contentType == 1) {
                            mMusicModel.contentType = 2;
                        }
                        if (4 == mMusicModel.contentType && position == 1) {
                            mMusicModel.contentType = 5;
                        } else if (2 == mMusicModel.contentType && position == 1) {
                            mMusicModel.contentType = 3;
                        }
                    }
                    mMusicModel.updateName();
                    SimpleService.saveCreationModel(mMusicModel);
                    Message msg = Message.obtain();
                    msg.what = MSG_NEXT;
                    msg.arg1 = position;
                    mHandler.sendMessage(msg);
                } catch (IOException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissDialog();
                            toast(R.string.save_failed);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Returns the model, the lyric lines and the maximum play position to the caller as the
     * result, then closes this screen.
     */
    private void backToRequest() {
        Intent data = new Intent(this, PublicationActivity.class);
        data.putExtra("KEY_CREATE_STEP", 4);
        data.putExtra("KEY_LOCAL_MUSIC_MODEL", mMusicModel);
        data.putExtra("KEY_DATA_LIST", mLyricAdapter.getData());
        data.putExtra("KEY_MAX_PLAY_POSITION", mSheetMusicView.getMaxPlayPosition());
        data.putExtra("KEY_RECOMMEND_MODEL", getIntent().getSerializableExtra("KEY_RECOMMEND_MODEL"));
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * Option 0 asks whether to continue. "No" opens the workspace with FLAG_ACTIVITY_CLEAR_TOP,
     * and "continue" proceeds as option 1. Options 1 and 2 proceed directly.
     */
    private void nextActivity(int position) {
        if (position == 0) {
            mSaveTipDialog = new SimpleDialog(this).setDialogCancelable(false).
                    setDialogCanceledOnTouchOutside(false).
                    setContent(R.string.has_save_to_creation_room).
                    setLeftText(R.string.no).setRightText(R.string.continue_next).
                    setLeftListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mSaveTipDialog.dismiss();
                            Intent intent = new Intent(CreateLyricsActivity.this, MyWorkSpaceActivity.class);
                            intent.putExtra("KEY_FROM_CREATE", true);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            if (FloatWindow.get("CREATE_DEMO_TAG") != null && FloatWindow.get("CREATE_DEMO_TAG").isShowing()) {
                                FloatWindow.destroy("CREATE_DEMO_TAG");
                            }
                        }
                    }).setRightListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSaveTipDialog.dismiss();
                    startNextActivity(1);
                }
            }).showDialog();
        } else {
            startNextActivity(position);
        }
    }

    private void startNextActivity(int position) {
        // Falls back to the sheet view's own data when no pitch list was received. The list
        // travels through WeakDataHolder under the key that getData reads, not in the intent.
        if (mPitches == null || mPitches.isEmpty()) {
            mPitches = (ArrayList<List<Pitch>>) mSheetMusicView.getData();
        }
        // Option 1 opens SingActivity. Every other value opens PublicationActivity. Both get step
        // 4 and the same model, lines and maximum position.
        if (position == 1) {
            Intent intent = new Intent(this, SingActivity.class);
            intent.putExtra("KEY_CREATE_STEP", 4);
            intent.putExtra("KEY_LOCAL_MUSIC_MODEL", mMusicModel);
            intent.putExtra("KEY_DATA_LIST", mLyricAdapter.getData());
            WeakDataHolder.getInstance().saveData("KEY_PITCH_LIST", mPitches);
            intent.putExtra("KEY_MAX_PLAY_POSITION", mSheetMusicView.getMaxPlayPosition());
            intent.putExtra("KEY_RECOMMEND_MODEL", getIntent().getSerializableExtra("KEY_RECOMMEND_MODEL"));
            startActivity(intent);
        } else {
            Intent data = new Intent(this, PublicationActivity.class);
            data.putExtra("KEY_CREATE_STEP", 4);
            data.putExtra("KEY_LOCAL_MUSIC_MODEL", mMusicModel);
            data.putExtra("KEY_DATA_LIST", mLyricAdapter.getData());
            data.putExtra("KEY_MAX_PLAY_POSITION", mSheetMusicView.getMaxPlayPosition());
            WeakDataHolder.getInstance().saveData("KEY_PITCH_LIST", mPitches);
            data.putExtra("KEY_RECOMMEND_MODEL", getIntent().getSerializableExtra("KEY_RECOMMEND_MODEL"));
            startActivity(data);
        }
        if (FloatWindow.get("CREATE_DEMO_TAG") != null && FloatWindow.get("CREATE_DEMO_TAG").isShowing()) {
            FloatWindow.destroy("CREATE_DEMO_TAG");
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //触摸点落在乐谱区域的纵向范围内时，禁止乐谱自身滚动
        float y = ev.getY();
        // getY is measured from the top of the window, while the sheet view's top and bottom are
        // within its parent, so the status bar and top bar heights are added before comparing.
        // This runs for every touch event, which is always passed on.
        boolean flag = y <= mSheetMusicView.getBottom() + mStatusBarHeight + mTopView.getHeight()
                && y >= mSheetMusicView.getTop() + mStatusBarHeight + mTopView.getHeight();
        mSheetMusicView.setScrollEnabled(!flag);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Resets the UI as stopPlay(true) does, without stopping the player, since playback has
     * already ended.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        mHandler.removeMessages(MSG_PLAYING);
        mHandler.sendEmptyMessageDelayed(MSG_SCROLL_TO_START, 200);
        mPlayTypeBackground.setSelected(true);
        mPlay.setSelected(false);
        if (mProgressLayout != null) {
            mProgressLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags during playback seek. The target is progress percent of the model's
        // duration, so 50 of a 180000 ms track seeks to 90000 ms.
        if (fromUser && mMusicModel != null && mMusicModel.duration > 0) {
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                try {
                    if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                        int current = (int) (progress * mMusicModel.duration / 100);
                        mMediaPlayer.seekTo(current);
                    } else {
                        int position = progress * mSheetMusicView.getMaxPlayPosition() / 100;
                        startPlay(position, false);
                    }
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

    /**
     * Called every 100 ms by MSG_PLAYING, but does nothing during a preview. It maps the playback
     * time to play units: 50000 of 200000 ms with a maximum of 400 gives 100, which is item 25
     * when pitchCount is 4.
     */
    private void onPlayProgress() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying() && !mPlayingPart) {
            double total = mSheetMusicView.getMaxPlayPosition();
            double all = mMediaPlayer.getDuration();
            double current = mMediaPlayer.getCurrentPosition();
            int currentPosition = (int) (total * current / all);
            mSheetMusicView.setCurrentPlayPosition(currentPosition);
            mSheetControlView.setCurrentPlayPosition(currentPosition);
            int currentCenterPosition = mSheetControlView.getCenterPosition();
            LogUtil.e("position:" + currentPosition + ", progress:" + current + ", duration:" + all + ", maxplaycoutn:" + total + ", currentCenterPosition:" + currentCenterPosition);
            // Both sheet views follow only when playback enters a new item. The editor switches to
            // that item only if it is not already current.
            if (currentPosition / mMusicModel.pitchCount != currentCenterPosition) {
                mSheetControlView.smoothScrollToPosition(currentPosition / mMusicModel.pitchCount, false);
                mSheetMusicView.smoothScrollToPosition(currentPosition / mMusicModel.pitchCount);
                if (currentPosition / mMusicModel.pitchCount != mLastPosition) {
                    selectLrc(currentPosition / mMusicModel.pitchCount);
                }
            }
            // Reaching the maximum play position runs the completion handling early.
            if (currentPosition == total) { //播放结束
                onCompletion(mMediaPlayer);
            }


            // Highlights the line whose start time is at or before the current time and whose next
            // line starts later. The last line is chosen once its start has passed. With fewer
            // than two lines the loop body never runs.
            for (int i = 1; i < mLyricAdapter.getData().size(); i++) {
                LrcModel lrcModel = mLyricAdapter.getLrcItem(i);
                LrcModel lastLrcModel = mLyricAdapter.getLrcItem(i - 1);
                if (current < lrcModel.leftTime && current >= lastLrcModel.leftTime) {
                    mLyricAdapter.setSelection(i - 1);
                    break;
                } else if (i == mLyricAdapter.getItemCount() - 1 && current > lrcModel.leftTime) {
                    mLyricAdapter.setSelection(i);
                    break;
                }
            }

            if (mProgressLayout.getVisibility() == View.INVISIBLE) {
                mProgressLayout.setVisibility(View.VISIBLE);
            }
            if (mSeekBar != null) {
                // The seek bar always shows a percentage from 0 to 100 of the player's duration.
                mSeekBar.setMax(100);
                mSeekBar.setProgress((int) (current * 100 / all));
            }
            if (mPlayView != null) {
                mPlayView.setText(TimeUtils.getSheetMusicTime(current));
            }
            if (mAllView != null) {
                mAllView.setText(TimeUtils.getSheetMusicTime(all));
            }
            // Scrolls the lyric list down by one row whenever the selected line is past the middle
            // visible row. With rows 2 to 6 visible the middle is 4, so selection 5 scrolls.
            int firstVisibleItemPosition = mLrcLayoutManager.findFirstVisibleItemPosition();
            int lastVisibleItemPosition = mLrcLayoutManager.findLastVisibleItemPosition();
            if (lastVisibleItemPosition < mLyricAdapter.getItemCount()) {
                int currentSelection = mLyricAdapter.getSelection();
                int currentVisible = (firstVisibleItemPosition + lastVisibleItemPosition) / 2;
                if (currentSelection > currentVisible) {
                    mLrcView.smoothScrollBy(0, mItemHeight);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Stops without scrolling back and removes the tutorial window, so neither stays
            // active while the screen is paused.
            stopPlay(false);
            if (FloatWindow.get("CREATE_DEMO_TAG") != null && FloatWindow.get("CREATE_DEMO_TAG").isShowing()) {
                FloatWindow.destroy("CREATE_DEMO_TAG");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        String userKey = SharedPrefsHelper.getUserKey("KEY_FIRST_CREATE_LYRIC");
        LogUtil.e("canshow:" + String.valueOf(SharedPrefsHelper.getValue(userKey, true)));
        // The tutorial window is shown while the per-user KEY_FIRST_CREATE_LYRIC flag is true,
        // which is the default. An existing window is shown again, otherwise
        // SimpleService.getTutorial is asked for one. Once the flag is false, any visible window
        // is hidden.
        if (SharedPrefsHelper.getValue(SharedPrefsHelper.getUserKey("KEY_FIRST_CREATE_LYRIC"), true)) {
            if (FloatWindow.get("CREATE_DEMO_TAG") == null ||
                    !FloatWindow.get("CREATE_DEMO_TAG").isShowing()) {
                if (FloatWindow.get("CREATE_DEMO_TAG") != null) {
                    FloatWindow.get("CREATE_DEMO_TAG").show();
                } else {
                    SimpleService.getTutorial(101, getApplicationContext(), this);
                }
            }
        } else {
            if (FloatWindow.get("CREATE_DEMO_TAG") != null && FloatWindow.get("CREATE_DEMO_TAG").isShowing()) {
                FloatWindow.get("CREATE_DEMO_TAG").hide();
            }
        }
    }

    /**
     * Makes position the current item and shows its lyric and line-break mark in the editor.
     * mLastPosition must be updated before setText: setText fires afterTextChanged, which writes
     * into mLrcStrings at mLastPosition, so the other order would copy the new item's text onto the
     * previous item.
     */
    private void selectLrc(int position) {
        mLastPosition = position;
        // Positions past the list, or an empty list, clear the editor and the break mark. The
        // watcher ignores the empty text, so no item is changed by this.
        if (mLrcStrings.size() > 0 && position < mLrcStrings.size()) {
            LrcStringModel model = mLrcStrings.get(position);
            mEditText.setText(model.lrc);
            mSegmentationView.setSelected(model.block);
        } else {
            mEditText.setText("");
            mSegmentationView.setSelected(false);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the player's native resources and drops the reference, so that no later
        // callback uses a released player.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onFlingRight() {
    }

    @Override
    public void onBackPressed() {
        // The tutorial window is removed after the base class has handled the back press.
        super.onBackPressed();
        if (FloatWindow.get("CREATE_DEMO_TAG") != null && FloatWindow.get("CREATE_DEMO_TAG").isShowing()) {
            FloatWindow.destroy("CREATE_DEMO_TAG");
        }
    }

    /**
     * Static, and holding the activity only through a WeakReference, so that delayed messages do
     * not keep a closed screen alive. Messages that arrive after the activity has been collected
     * are dropped.
     */
    private static final class MyHandler extends Handler {
        private WeakReference<CreateLyricsActivity> weakReference;

        public MyHandler(CreateLyricsActivity reference) {
            weakReference = new WeakReference<>(reference);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (weakReference != null && weakReference.get() != null) {
                CreateLyricsActivity activity = weakReference.get();
                switch (msg.what) {
                    case MSG_CLEAR_FOCUS:
                        activity.mEditText.requestFocus();
                        break;
                    case MSG_NEXT:
                        activity.dismissDialog();
                        // Positions 0 to 2 come from the options dialog and lead forward. Any
                        // other value, 3 in step 6, returns a result to the caller.
                        if (msg.arg1 == 0 || msg.arg1 == 1 || msg.arg1 == 2) {
                            activity.nextActivity(msg.arg1);
                        } else {
                            activity.backToRequest();
                        }
                        break;
                    case MSG_PLAYING:
                        activity.onPlayProgress();
                        // Re-posts itself, so the loop runs until stopPlay or onCompletion removes
                        // MSG_PLAYING. If the player stops by any other means, the loop keeps
                        // running and onPlayProgress does nothing.
                        sendEmptyMessageDelayed(MSG_PLAYING, 100);
                        break;
                    case MSG_SCROLL_TO_START:
                        // -1 clears the play cursor in both views before they scroll back to item
                        // 0.
                        activity.mSheetMusicView.setCurrentPlayPosition(-1);
                        activity.mSheetControlView.setCurrentPlayPosition(-1);
                        activity.mSheetMusicView.smoothScrollToPosition(0);
                        activity.mSheetControlView.smoothScrollToPosition(0, false);
                        break;
                    case MSG_PLAY_STOP:
                        // A preview ends with stopPlay(false), so the views stay on the previewed
                        // item.
                        activity.stopPlay(false);
                        break;
                }
            }
        }
    }
}
