/*
 * Drives the accompaniment step of song creation. It shows the sung melody as horizontally
 * scrolling sections and lets the user pick chord sets and an accompaniment instrument per cell,
 * change the key, insert or delete sections, preview audio, and then save or move on. Pitch data
 * comes from an in-memory holder, intent extras or a PCM file. It is grouped into sections in
 * mPitches and fed as byte caches to an InputStreamCachePlayer. Most edits end in mergeWav, which
 * remixes the audio and updates both the player and the shared MusicModel. Worker threads and
 * server callbacks hand their results back through runOnUiThread or the weakly referencing
 * SaveHandler.
 */
package com.fenrevex.intelligentmusic.activity.sing;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.info.MyWorkSpaceActivity;
import com.fenrevex.intelligentmusic.adapter.CreateAccompanimentAdapter;
import com.fenrevex.intelligentmusic.adapter.WheelDialogAdapter;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.AccompanimentsModel;
import com.fenrevex.intelligentmusic.bean.ByteCache;
import com.fenrevex.intelligentmusic.bean.DialogItemModel;
import com.fenrevex.intelligentmusic.bean.InstrumentModel;
import com.fenrevex.intelligentmusic.bean.MusicModel;
import com.fenrevex.intelligentmusic.bean.OpusUpKeyModel;
import com.fenrevex.intelligentmusic.bean.Pitch;
import com.fenrevex.intelligentmusic.bean.PitchListModel;
import com.fenrevex.intelligentmusic.bean.TryListenModel;
import com.fenrevex.intelligentmusic.bean.net.AliOSSAuthModel;
import com.fenrevex.intelligentmusic.dialog.BaseBottomDialog;
import com.fenrevex.intelligentmusic.dialog.SimpleDialog;
import com.fenrevex.intelligentmusic.dialog.StateSelectWindow;
import com.fenrevex.intelligentmusic.dialog.WheelDialog;
import com.fenrevex.intelligentmusic.myinterface.OnItemClickListener;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.net.SimpleService;
import com.fenrevex.intelligentmusic.utils.common.LogUtil;
import com.fenrevex.intelligentmusic.utils.io.FileUtils;
import com.fenrevex.intelligentmusic.utils.io.WeakDataHolder;
import com.fenrevex.intelligentmusic.utils.music.InputStreamCachePlayer;
import com.fenrevex.intelligentmusic.utils.music.MediaUtils;
import com.fenrevex.intelligentmusic.utils.music.PitchUtil;
import com.fenrevex.intelligentmusic.utils.phone.PhoneUtil;
import com.fenrevex.intelligentmusic.utils.string.MD5Util;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;
import com.fenrevex.intelligentmusic.utils.view.ToastUtil;
import com.fenrevex.intelligentmusic.utils.wav.PcmUtils;
import com.fenrevex.intelligentmusic.utils.wav.Wav2Mp3Util;
import com.fenrevex.intelligentmusic.utils.wav.WavMergeUtil;
import com.fenrevex.intelligentmusic.utils.web.OssUtils;
import com.fenrevex.intelligentmusic.view.sheetmusic.SheetMusicView;
import com.fenrevex.intelligentmusic.view.viewgroup.ScrollRecyclerView;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import rx.Observer;

/**
 * Implements the adapter's click callbacks, the player's progress callbacks, the recycler's scroll
 * callback and MediaPlayer completion. The activity itself is therefore the listener that initView
 * and playMedia register.
 */
public class CreateAccompanimentActivity extends BaseActivity implements CreateAccompanimentAdapter.OnItemClickListener, InputStreamCachePlayer.OnPlayListener, ScrollRecyclerView.OnScrollChangeListener, MediaPlayer.OnCompletionListener {

    /**
     * Message codes handled by SaveHandler. Worker threads and player callbacks post these so that
     * the matching UI work runs on the main thread.
     */
    private static final int MSG_SAVE_DATA = 0;
    private static final int MSG_SEND_PROGRESS = 1;
    private static final int MSG_PLAY_COMPLETE = 2;
    private static final int MSG_NOTE_INFO = 3;
    private static final int MSG_CANCEL_DIALOG = 4;
    private static final int MSG_PREVIOUS_ACTIVITY = 5;
    private static final int MSG_PLAY_PROGRESS_COMPLETE = 6;
    private ScrollRecyclerView mRecyclerView;
    private ImageView mPlay;
    private int mPitchCount = 4;
    private InputStreamCachePlayer mPlayer;
    private CreateAccompanimentAdapter mAdapter;
    /**
     * True while the section player is meant to be playing. The play button toggles it and
     * playComplete resets it.
     */
    private boolean mIsPlay = false;
    private View mAddInstrument;
    private BaseBottomDialog mAddOneCountDialog;
    private WheelDialog mSelectChordDialog;
    /**
     * OSS credentials that onSelectInstrument needs to download re-keyed materials. Null until
     * cached credentials are found or the request in ossInit returns.
     */
    private AliOSSAuthModel mLiOSSAuthModel;
    private WheelDialog mSelectInstrumentDialog;
    private View mRecordAgain;
    private MediaPlayer mMediaPlayer;
    private TopView mTopView;
    private AccompanimentsModel mCurrentAccompanimentsModel;
    private TextView mMusicInfo;
    private BaseBottomDialog mSaveDialog;
    private StateSelectWindow mChangeChordDialog;
    private View mComputePitch;
    private PopupWindow mComputeWindow;
    /**
     * Set when play is pressed while the list is scrolled away from the start.
     * onScrollStateChanged then starts playback once the scroll back to position 0 has settled.
     */
    private boolean mClickListen = false;
    private MusicModel mMusicModel;
    private SimpleDialog mSwitchNoteDialog;
    private TextView mListenKey;
    /**
     * Chord set chosen in the chord dialog. It is kept in a field because the clear-chords confirm
     * listener is created only once and must read the latest choice.
     */
    private AccompanimentsModel.MaterialModel mSelectChordModel;
    private SaveHandler mHandler;
    private SimpleDialog mClearChordsDialog;
    private SimpleDialog mDeleteDialog;
    /**
     * Used to shift the vertical position of the key up/down popup in the compute_high click.
     */
    private int mStatusBarHeight;
    private SimpleDialog mSaveTipDialog;
    /**
     * Section index the list was last scrolled to during playback. sendProgress scrolls by the
     * difference from this value.
     */
    private int mOldPosition = 0;
    /**
     * Melody pitches grouped per section, one inner list per section. Its size is the section
     * count used for the progress position and for insert and delete positions.
     */
    private List<List<Pitch>> mPitches;
    /**
     * Local path of the key reference audio fetched by setNoteInfo. While it is empty the
     * listen-key button is not re-enabled.
     */
    private String mListenKeyUrl;
    private TextView mPlayView;
    private TextView mAllView;
    private SeekBar mSeekBar;

    @Override
    protected void initView() {
        StatusBarUtils.setTransparentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_create_accompaniment);
        mHandler = new SaveHandler(this);
        mTopView = findViewById(R.id.top_view);
        mTopView.setLeftImg(1);
        mTopView.setTitle(R.string.configuration_accoment);
        mTopView.setRightText(R.string.finish);
        mTopView.setTopViewClickListener(new TopView.TopViewClickListener() {
            @Override
            public void onClickRight() {
                // Builds the save dialog on first use if it is still missing, then offers save,
                // edit lyrics or publish.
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
        mTopView.setRightTextColor(R.color.top_view_right_text_color_selector);
        // Save starts disabled. mergeWav, pitchTo2List, onStop and the playback resets turn it
        // back on.
        mTopView.setRightEnable(false);
        mStatusBarHeight = PhoneUtil.getStatusBarHeight(this);
        mRecordAgain = findViewById(R.id.record_again);
        mComputePitch = findViewById(R.id.compute_high);
        mMusicInfo = findViewById(R.id.music_info);
        mListenKey = findViewById(R.id.listen_key);
        mListenKey.setEnabled(false);
        mPlay = (ImageView) findViewById(R.id.iv_play);
        mPlay.setSelected(mIsPlay);
        mAddInstrument = findViewById(R.id.add_instrument);
        mAddInstrument.setEnabled(true);
        mRecyclerView = findViewById(R.id.mrecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mAdapter = new CreateAccompanimentAdapter(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setOnScrollChangeListener(this);
        // Each layout pass sizes the adapter's items to the screen width to the right of the list.
        // For example, a 1080 px display with the list starting at x = 120 gives items 960 px
        // wide.
        mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int[] loc = new int[2];
                mRecyclerView.getLocationInWindow(loc);
                mAdapter.setItemWidth(PhoneUtil.getDisplayWidth(CreateAccompanimentActivity.this) - loc[0]);
            }
        });
        mAdapter.setOnItemClickListener(this);
        mPlayer = new InputStreamCachePlayer(this);
        mPlayer.setOnPlayListener(this);
        initAddDialog();
        initSaveDialog();
        initPopupWindow();
        initSelectChordDialog();
        initSelectInstrumentDialog();
        mChangeChordDialog = new StateSelectWindow(this);
        // Reuses cached OSS credentials when present. Otherwise ossInit requests them
        // asynchronously, so mLiOSSAuthModel can still be null right after this.
        mLiOSSAuthModel = OssUtils.getLiOSSAuthModel();
        AliOSSAuthModel liOSSAuthModel = OssUtils.getLiOSSAuthModel();
        if (liOSSAuthModel == null) {
            ossInit();
        } else {
            mLiOSSAuthModel = liOSSAuthModel;
        }
        // Many handlers read this model's style, speed option and note without null checks, so the
        // intent is expected to carry it.
        mMusicModel = (MusicModel) getIntent().getSerializableExtra("KEY_LOCAL_MUSIC_MODEL");
        showMusicData();
    }

    /**
     * Wheel dialog for choosing an accompaniment instrument. Tapping an item downloads its audio,
     * and closing the dialog stops any preview that is playing.
     */
    private void initSelectInstrumentDialog() {
        mSelectInstrumentDialog = new WheelDialog(this);
        mSelectInstrumentDialog.setShowSymbol(true);
        mSelectInstrumentDialog.setOnItemClickListener(new WheelDialogAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ImageView image, AccompanimentsModel.MaterialModel materialModel, int position) {
                showDialog();
                downloadFile(image, materialModel, null);
            }
        });
        mSelectInstrumentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Stops any preview started by playAccompaniment once the dialog closes.
                if (mMediaPlayer != null) {
                    mMediaPlayer.stop();
                }
            }
        });
    }

    private void downloadFile(final ImageView image, final AccompanimentsModel.MaterialModel model, final SimpleService.OnServiceListener<BaseModel> listener) {
        // Downloads an accompaniment file to its local cache path and reports back on the UI
        // thread. Success refreshes the wheel dialog and forwards to the listener. Failure resets
        // the item image's level to 0 and forwards the error. Both paths dismiss the progress
        // dialog.
        SimpleService.downloadFile(model.url, FileUtils.getAccompanimentPath(model.url), new SimpleService.OnServiceListener<BaseModel>() {
            @Override
            public void onSuccess(final BaseModel model) {
                // The download callback may arrive off the main thread, so the view work is posted
                // with runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                        mSelectInstrumentDialog.notifyDataChanged();
                        if (listener != null) {
                            listener.onSuccess(model);
                        }
                    }
                });
            }

            @Override
            public void onError(final Throwable e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                        if (image != null) {
                            image.setImageLevel(0);
                        }
                        if (listener != null) {
                            listener.onError(e);
                        }
                    }
                });
            }
        });
    }

    private void initSaveDialog() {
        // Menu positions go straight to saveAndNext: 0 saves only, 1 continues to lyrics editing
        // and 2 saves and publishes. The third DialogItemModel values here are the same 0, 1 and
        // 2.
        if (mSaveDialog == null) {
            List<DialogItemModel> list = new ArrayList<>();
            list.add(new DialogItemModel(R.string.save, 0, 0));
            list.add(new DialogItemModel(R.string.edit_sing_content, 0, 1));
            list.add(new DialogItemModel(R.string.save_publish, 0, 2));
            mSaveDialog = new BaseBottomDialog(this, R.style.my_dialog, list);
            mSaveDialog.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, final int position) {
                    saveAndNext(position);
                }
            });
        }
    }

    public void onClick(View v) {
        // Handles the buttons bound from the layout. The play and listen-key buttons each check
        // the other player before acting, so the section player and the MediaPlayer are not
        // started together from these buttons.
        switch (v.getId()) {
            case R.id.iv_play:
                LogUtil.e("isempty:" + mPlayer.isEmpty());
                // Play toggles only when the player already holds mixed data. An empty player
                // leaves the button as it is.
                if (mPlayer != null && !mPlayer.isEmpty()) {
                    mIsPlay = !mIsPlay;
                    mPlay.setSelected(mIsPlay);
                    onPlayPause();
                }
                break;
            case R.id.add_instrument:
                if (mAdapter != null) {
                    // Adding is capped at five entries in the first instrument list. Below that
                    // limit the chord dialog opens through getChords.
                    if (mAdapter.getInstruments().size() > 0 && mAdapter.getInstruments().get(0).size() >= 5) {
                        toast(getString(R.string.tips_add_music_max, 5));
                    } else {
                        getChords();
                    }
                } else {
                    toast(getString(R.string.tips_add_music_max, 5));
                }
                break;
            case R.id.record_again:
                previousActivity();
                break;
            case R.id.compute_high:
                // Places the key up/down popup directly above the button. With the button at
                // screen y 1500, 120 px tall and a 60 px status bar, the popup goes to y 1320.
                if (mComputeWindow != null) {
                    int[] loc = new int[2];
                    v.getLocationOnScreen(loc);
                    mComputeWindow.setWidth(v.getWidth());
                    mComputeWindow.showAtLocation(v, Gravity.NO_GRAVITY, v.getLeft(), loc[1] - v.getHeight() - mStatusBarHeight);
                }
                break;
            case R.id.music_info:
                if (mSwitchNoteDialog == null) {
                    mSwitchNoteDialog = new SimpleDialog(this);
                }
                // Notes 0 to 11 are major keys and 12 to 23 are minor keys, since getChords sends
                // "minor" above 11. The dialog text depends on which half the current key is in.
                mSwitchNoteDialog.setContent(mMusicModel.note < 12 ? R.string.switch_small_note_tip : R.string.switch_big_note_tip)
                        .setLeftText(R.string.cancel)
                        .setRightText(R.string.sure)
                        .setLeftListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mSwitchNoteDialog != null) {
                                    mSwitchNoteDialog.dismiss();
                                }
                            }
                        })
                        .setRightListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mSwitchNoteDialog != null) {
                                    mSwitchNoteDialog.dismiss();
                                }
                                // Adding 12 modulo 24 switches to the other half at the same
                                // index: note 3 becomes 15, and 15 becomes 3.
                                notifyNoteChange((mMusicModel.note + 12) % 24);
                            }
                        })
                        .showDialog();
                break;
            case R.id.listen_key:
                // Ignores presses in three cases: while an instrument preview is playing, while
                // the section player runs, and before setNoteInfo has fetched the reference audio.
                if (mMediaPlayer != null && mMediaPlayer.isPlaying() && !mListenKey.isSelected()) {
                    return;
                }
                if (mPlayer != null && mPlayer.isPlaying()) {
                    return;
                }
                if (TextUtils.isEmpty(mListenKeyUrl)) {
                    return;
                }
                // A second press stops the reference audio and restores the controls that were
                // disabled while it played.
                if (mListenKey.isSelected()) {
                    mListenKey.setSelected(false);
                    mListenKey.setText(R.string.listen_key);
                    mAddInstrument.setEnabled(true);
                    mComputePitch.setEnabled(true);
                    mRecordAgain.setEnabled(true);
                    mMusicInfo.setEnabled(true);
                    mPlay.setEnabled(true);
                    if (mMediaPlayer != null) {
                        mMediaPlayer.pause();
                    }
                    return;
                }
                // When playback starts, the other controls are disabled. onCompletion re-enables
                // them when the audio ends.
                playMedia(mListenKeyUrl, new SimpleService.OnServiceListener<BaseModel>() {
                    @Override
                    public void onSuccess(BaseModel baseModel) {
                        mListenKey.setSelected(true);
                        mListenKey.setText(R.string.stop_listen);
                        mAddInstrument.setEnabled(false);
                        mComputePitch.setEnabled(false);
                        mRecordAgain.setEnabled(false);
                        mMusicInfo.setEnabled(false);
                        mPlay.setEnabled(false);
                    }

                    @Override
                    public void onError(Throwable t) {
                        t.printStackTrace();
                    }
                });
                break;
            default:
                break;
        }
    }

    private void previousActivity() {
        // Returns the chord audio to the caller. Several chord files are merged into one temporary
        // wav on a worker thread and handed over through MSG_PREVIOUS_ACTIVITY. A single file is
        // passed as is, and no files pass an empty path. A failed merge is only logged and the
        // screen stays open.
        if (mMusicModel.getChordPaths().size() > 0) {
            if (mMusicModel.getChordPaths().size() > 1) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String file = FileUtils.getCacheFile("mix_chord_" + FileUtils.getSingleTimeName(), "wav");
                        List<File> list = new ArrayList<>();
                        for (String path : mMusicModel.getChordPaths()) {
                            list.add(new File(path));
                        }
                        try {
                            WavMergeUtil.mergeWav(list, new File(file));
                            Message msg = Message.obtain();
                            msg.what = MSG_PREVIOUS_ACTIVITY;
                            Bundle bundle = new Bundle();
                            bundle.putString("BUNDLE_KEY_PATH", file);
                            msg.setData(bundle);
                            // The activity is left through the handler so that
                            // previousActivity(path) runs on the main thread.
                            mHandler.sendMessage(msg);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            } else {
                previousActivity(mMusicModel.getChordPaths().get(0));
            }
        } else {
            previousActivity("");
        }
    }

    private void initPopupWindow() {
        // Popup with raise-key and lower-key buttons. Each one dismisses the popup before calling
        // computePitch with +1 or -1.
        View view = LayoutInflater.from(this).inflate(R.layout.popup_compute_pitch, null);
        view.findViewById(R.id.increase_note).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mComputeWindow.dismiss();
                computePitch(1);
            }
        });
        view.findViewById(R.id.reduce_note).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mComputeWindow.dismiss();
                computePitch(-1);
            }
        });
        // Focusable and outside-touchable with a background drawable, so a touch outside the popup
        // dismisses it. Elevation is only set from API 21 on.
        mComputeWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mComputeWindow.setOutsideTouchable(true);
        if (Build.VERSION.SDK_INT >= 21) {
            mComputeWindow.setElevation(3.0f);
        }
        mComputeWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        mComputeWindow.setTouchable(true);
        mComputeWindow.setAnimationStyle(R.style.popwindow_anim_style);
    }


    private void computePitch(int add) {
        // Moves the key one step within its half of the 0..23 range, wrapping inside that half so
        // major stays major and minor stays minor. For example, 11 up gives 0, 23 up gives 12, 0
        // down gives 11, 12 down gives 23, and 5 up gives 6. An add of 0 keeps the note.
        int note = mMusicModel.note;
        if (add > 0) {
            if (note == 11) {
                note = 0;
            } else if (note == 23) {
                note = 12;
            } else {
                note += 1;
            }
        } else if (add < 0) {
            if (note == 0) {
                note = 11;
            } else if (note == 12) {
                note = 23;
            } else {
                note -= 1;
            }
        }
        notifyNoteChange(note);
    }

    private void notifyNoteChange(int note) {
        // With instruments present, a key change needs re-keyed materials from the server. Without
        // instruments, only the key info and the reference audio are updated.
        if (mAdapter.hasInstruments()) {
            notifyNoteChangeIgnore(note);
        } else {
            setNoteInfo(note);
        }
    }

    private void notifyNoteChangeIgnore(final int newNote) {
        // Asks the server for materials matching the style, speed option, new key name and the
        // adapter's instrument list. A usable answer goes to onSelectInstrument. A failure
        // dismisses progress and shows a retry toast. A missing style or speed option is sent as
        // an empty string.
        showDialog();
        LogUtil.e("mAdapter.getMusicalInsIn():" + mAdapter.getMusicalInsIn());
        Observer<OpusUpKeyModel> observer = new Observer<OpusUpKeyModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                dismissDialog();
                toast(R.string.net_error_try_again);
            }

            @Override
            public void onNext(OpusUpKeyModel opusUpKeyModel) {
                // An answer without data or materials is dropped without further action.
                if (opusUpKeyModel != null && opusUpKeyModel.data != null && opusUpKeyModel.data.material != null) {
                    onSelectInstrument(opusUpKeyModel, newNote);
                }
            }
        };
        APIService.getOpusAttrUpKey(observer, mMusicModel != null && mMusicModel.style != null ? mMusicModel.style.styleId : "",
                mMusicModel != null && mMusicModel.speedOption != null ? mMusicModel.speedOption.id : "",
                PitchUtil.getNoteEN(newNote),
                mAdapter.getMusicalInsIn());
    }

    private void onSelectInstrument(final OpusUpKeyModel opusUpKeyModel, final int note) {
        // Applies re-keyed materials to every cell. Material i supplies the chord id for index i
        // of each list, and its data entry j supplies the instrument for list j. Each cell's audio
        // comes from the local cache or an OSS download. Once the completed count equals the
        // number of cells, the adapter is refreshed, the audio is remixed, and only then is the
        // new key recorded by setNoteInfo.
        if (mAdapter.hasInstruments()) {
            showDialog();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final List<OpusUpKeyModel.MaterialModel> rootMaterial = opusUpKeyModel.data.material;
                        if (rootMaterial != null && !rootMaterial.isEmpty()) {
                            final List<List<InstrumentModel>> instruments = mAdapter.getInstruments();
                            // oldResult only fixes the expected total, with one zero per cell;
                            // three lists of four cells give 12. result gains one entry per
                            // finished cell and is compared against that size.
                            final List<Integer> oldResult = new ArrayList<>();
                            final List<Integer> result = new ArrayList<>();
                            for (int i = 0; i < instruments.size(); i++) {
                                for (int j = 0; j < instruments.get(i).size(); j++) {
                                    oldResult.add(0);
                                }
                            }
                            // The outer loop runs over the first list's indexes. A shorter list,
                            // too few materials or too few data entries throws, and the catch
                            // below reports a network error.
                            for (int i = 0; i < instruments.get(0).size(); i++) {
                                for (int j = 0; j < instruments.size(); j++) {
                                    instruments.get(j).get(i).chordId = rootMaterial.get(i).ins;
                                    instruments.get(j).get(i).instrumentId = rootMaterial.get(i).data.get(j).id;
                                    final String url = rootMaterial.get(i).data.get(j).url;
                                    // A cached file is used at once. In this case the completion
                                    // check runs here on the worker thread.
                                    if (!TextUtils.isEmpty(url) && new File(FileUtils.getAccompanimentPath(url)).exists()) {
                                        instruments.get(j).get(i).instrumentPath = FileUtils.getAccompanimentPath(url);
                                        result.add(1);
                                        if (result.size() == oldResult.size()) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mAdapter.refreshInstruments(instruments);
                                                    mergeWav(new SimpleService.OnServiceListener<BaseModel>() {
                                                        @Override
                                                        public void onSuccess(BaseModel baseModel) {
                                                            setNoteInfo(note);
                                                        }

                                                        @Override
                                                        public void onError(Throwable t) {
                                                        }
                                                    });
                                                }
                                            });
                                        }
                                    } else if (!TextUtils.isEmpty(url)) {
                                        // Credentials can still be missing if ossInit has not
                                        // answered yet. ossInit only fills the field later, so
                                        // this pass may take the error branch.
                                        if (mLiOSSAuthModel == null) {
                                            mLiOSSAuthModel = OssUtils.getLiOSSAuthModel();
                                            AliOSSAuthModel liOSSAuthModel = OssUtils.getLiOSSAuthModel();
                                            if (liOSSAuthModel == null) {
                                                ossInit();
                                            } else {
                                                mLiOSSAuthModel = liOSSAuthModel;
                                            }
                                        }
                                        if (mLiOSSAuthModel != null) {
                                            // The cell coordinates i and j travel through the
                                            // download, so the callback updates the right cell
                                            // even though the loop has moved on.
                                            OssUtils.getInstance(mLiOSSAuthModel, getApplicationContext()).downFile(OssUtils.getRealUrl(url, 0), FileUtils.getAccompanimentPath(url), i, j, new OssUtils.OnProgressListenerWithParam() {
                                                @Override
                                                public void onSuccess(final int i, final int j) {
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            instruments.get(j).get(i).instrumentPath = FileUtils.getAccompanimentPath(url);
                                                            result.add(1);
                                                            if (result.size() == oldResult.size()) {
                                                                runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        mAdapter.refreshInstruments(instruments);
                                                                        mergeWav(new SimpleService.OnServiceListener<BaseModel>() {
                                                                            @Override
                                                                            public void onSuccess(BaseModel baseModel) {
                                                                                setNoteInfo(note);
                                                                            }

                                                                            @Override
                                                                            public void onError(Throwable t) {
                                                                            }
                                                                        });
                                                                    }
                                                                });
                                                            }
                                                        }
                                                    });
                                                }

                                                @Override
                                                public void onProgress(int i, int i1, int i2) {

                                                }

                                                // A failed download counts the cell as finished and
                                                // shows a retry toast.
                                                @Override
                                                public void onFailed(int i, int i1) {
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            dismissDialog();
                                                            result.add(1);
                                                            toast(R.string.net_error_try_again);
                                                        }
                                                    });
                                                }
                                            });
                                        } else {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    dismissDialog();
                                                    result.add(1);
                                                    toast(R.string.net_error_try_again);
                                                }
                                            });
                                        }

                                    } else {
                                        // An empty url also counts the cell as finished and shows
                                        // a retry toast.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                dismissDialog();
                                                result.add(1);
                                                toast(R.string.net_error_try_again);
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any exception while walking the lists ends with the progress dialog
                        // closed and a retry toast.
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissDialog();
                                toast(R.string.net_error_try_again);
                            }
                        });
                    }
                }
            }).start();
        } else {
            // With no instruments there is nothing to re-key, so only the progress dialog is
            // closed.
            dismissDialog();
        }
    }


    private void initAddDialog() {
        // Section menu shown on a sheet tap. onSheetItemClick treats 1 as insert and 2 as delete,
        // matching the third values here.
        List<DialogItemModel> list = new ArrayList<>();
        list.add(new DialogItemModel(R.string.add_empty_section, 0, 1));
        list.add(new DialogItemModel(R.string.delete_the_section, 0, 2));
        mAddOneCountDialog = new BaseBottomDialog(this, R.style.my_dialog, list);
    }


    private void saveAndNext(final int next) {
        // 保存数据
        showDialog();
        // Runs on a worker thread. The mixed accompaniment is cached under the MD5 of the
        // instruments' JSON. An unchanged layout therefore reuses the existing wav, while a
        // changed one is mixed anew and written under its new name.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String targetPath = FileUtils.getAccompanimentPath(MD5Util.getMD5String(new Gson().toJson(mAdapter.getInstruments())) + ".wav");
                File file = new File(targetPath);
                if (file.exists()) {
                    saveCreationModel(next);
                } else {
                    WavMergeUtil.mixWav(mAdapter.getInstruments(), new WavMergeUtil.OnWavMixListener() {
                        @Override
                        public void onMixError(int code) {
                            // A mix failure dismisses progress through the handler, which
                            // re-enables save only when instruments exist.
                            mHandler.sendEmptyMessage(MSG_CANCEL_DIALOG);
                        }

                        @Override
                        public void onMixComplete(List<ByteCache> data, List<String> chordPaths, String chordIdStructure) {
                            // The wav is written only when the adapter reports at least one
                            // instrument in a row. Otherwise accompanimentPath keeps its old
                            // value.
                            if (mAdapter.getInstrumentCountSingleRow() > 0) {
                                int totalCount = mAdapter.getInstrumentCountSingleRow();
                                double speed = mMusicModel.speed;
                                mMusicModel.accompanimentPath = PcmUtils.saveToFile(data, 0.0, targetPath);
                            }
                            saveCreationModel(next);
                        }

                        @Override
                        public void onMixing(byte[] data, long position, long length) {

                        }
                    });

                }

            }
        }).start();

    }

    private void saveCreationModel(int next) {
        // Writes the final files and stores the MusicModel, then posts MSG_SAVE_DATA with the
        // chosen next step so that navigation runs on the main thread. Without a recorded melody,
        // it first generates a silent PCM and wav of the work's length and converts them to mp3,
        // so a main melody path is set.
        if (TextUtils.isEmpty(mMusicModel.mainMelodyPath)) {
            String pcmPath = FileUtils.getPcmFile();
            String wavPath = FileUtils.getMainMelodyPath(FileUtils.getSingleTimeName() + ".wav");
            String mp3Path = FileUtils.getMainMelodyPath(FileUtils.getSingleTimeName() + ".mp3");
            mMusicModel.pitchByteCount = PcmUtils.getEmptyFile(mMusicModel.speed, mMusicModel.duration, pcmPath, wavPath);
            mMusicModel.pcmPath = pcmPath;
            Wav2Mp3Util.wav2Mp3(wavPath, mp3Path);
            mMusicModel.mainMelodyPath = mp3Path;
        }
        String path = FileUtils.getCacheTimeFile("mp3");
        // The player's current data is saved as a wav, converted to mp3 for mixPath, and the
        // temporary wav is then deleted.
        String wavFile = PcmUtils.saveToFile(mPlayer.getData(), 0);
        Wav2Mp3Util.wav2Mp3(wavFile, path);
        new File(wavFile).delete();
        mMusicModel.mixPath = path;
        mMusicModel.contentType = 1;
        mMusicModel.updateName();
        SimpleService.saveCreationModel(mMusicModel);
        Message message = Message.obtain();
        message.what = MSG_SAVE_DATA;
        message.arg1 = next;
        mHandler.sendMessage(message);
    }

    private void initSelectChordDialog() {
        // Handles confirm in the chord dialog. A choice without a material list adds one
        // instrument row. A chord set replaces all rows with its items and then fetches re-keyed
        // audio for the current note.
        mSelectChordDialog = new WheelDialog(this);
        mSelectChordDialog.setShowSymbol(false);
        mSelectChordDialog.setOnClickListener(new WheelDialog.OnClickListener() {
            @Override
            public void onClick(View view, int position, AccompanimentsModel.MaterialModel selectModel) {
                mSelectChordDialog.dismiss();
                if (view.getId() == R.id.confirm) {
                    LogUtil.e("selectModel:" + selectModel);
                    if (selectModel != null) {
                        if (selectModel.material == null || selectModel.material.isEmpty()) {
                            InstrumentModel instrument = new InstrumentModel(selectModel.id, selectModel.name);
                            // Result codes map to toasts: 0 is a silent success, -1 a parameter
                            // error, 1 the five-item limit, and 2 an accompaniment already added.
                            int result = mAdapter.addRow(instrument);
                            if (result == 0) {

                            } else if (result == -1) {
                                toast(R.string.param_error);
                            } else if (result == 1) {
                                toast(getString(R.string.tips_add_music_max, 5));
                            } else if (result == 2) {
                                toast(R.string.accompaniment_has_added);
                            }
                        } else {
                            mSelectChordModel = selectModel;
                            // Existing chords are replaced only after the user confirms. The
                            // confirm dialog is built once and reads mSelectChordModel, so it
                            // applies the newest selection.
                            if (mAdapter.hasChords()) {
                                if (mClearChordsDialog == null) {
                                    mClearChordsDialog = new SimpleDialog(CreateAccompanimentActivity.this).setContent(R.string.clear_chords_tip).setLeftText(R.string.cancel)
                                            .setRightText(R.string.sure)
                                            .setRightListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if (!isFinishing() && mClearChordsDialog != null) {
                                                        mClearChordsDialog.dismiss();
                                                    }
                                                    mAdapter.clearInstruments();
                                                    int size = mSelectChordModel.material.size();
                                                    for (int i = 0; i < size; i++) {
                                                        AccompanimentsModel.MaterialItem item = mSelectChordModel.material.get(i);
                                                        InstrumentModel ins = new InstrumentModel(item.ins_id, item.ins_name);
                                                        ins.instrumentName = item.accompany;
                                                        mAdapter.addRow(ins);
                                                    }
                                                    // At this point the rows only carry chord ids and
                                                    // names. The server call fills in instruments and
                                                    // audio for the current key.
                                                    notifyNoteChangeIgnore(mMusicModel.note);
                                                }
                                            });
                                }
                                mClearChordsDialog.showDialog();
                            } else {
                                mAdapter.clearInstruments();
                                int size = selectModel.material.size();
                                for (int i = 0; i < size; i++) {
                                    AccompanimentsModel.MaterialItem item = mSelectChordModel.material.get(i);
                                    InstrumentModel ins = new InstrumentModel(item.ins_id, item.ins_name);
                                    ins.instrumentName = item.accompany;
                                    mAdapter.addRow(ins);
                                }
                                notifyNoteChangeIgnore(mMusicModel.note);
                            }
                        }
                    } else {
                        toast(R.string.param_error);
                    }
                }
            }
        });
    }

    private void getChords() {
        // Opens the chord dialog and loads chord data only while the dialog is still empty, so
        // later openings reuse the first response. The request sends the work's style, speed
        // option, key, and major or minor depending on the note's half.
        try {
            if (mSelectChordDialog == null) {
                initSelectChordDialog();
            }
            mSelectChordDialog.show();
            if (mSelectChordDialog.isEmpty()) {
                APIService.getChords(new Observer<AccompanimentsModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        dismissDialog();
                    }

                    @Override
                    public void onNext(AccompanimentsModel accompanimentsModel) {
                        LogUtil.e("accompanimentsModel:" + accompanimentsModel);
                        dismissDialog();
                        if (accompanimentsModel != null) {
                            if (accompanimentsModel.code == 200) {
                                if (mSelectChordDialog != null && accompanimentsModel.data != null) {
                                    mSelectChordDialog.setFirstData(accompanimentsModel.data.material);
                                    mSelectChordDialog.setSecondData(accompanimentsModel.data.list);
                                }
                                mSelectChordDialog.showData();
                            } else {
                                ToastUtil.toast(CreateAccompanimentActivity.this, accompanimentsModel);
                            }
                        } else {
                            ToastUtil.toast(CreateAccompanimentActivity.this, R.string.net_not_work);
                        }
                    }
                }, mMusicModel.style.styleId,
                        mMusicModel.speedOption.id,
                        mMusicModel.keySign,
                        mMusicModel.note > 11 ? "minor" : "major");
            } else {
                mSelectChordDialog.showData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getAccompaniments(final String chordId) {
        // Opens the instrument dialog and reloads it on every call for the given chord id. Stock
        // materials fill the first list and the user's own materials the second. The response is
        // also kept in mCurrentAccompanimentsModel.
        try {
            LogUtil.e("chordid:" + chordId + ",mCurrentAccompanimentsModel: " + mCurrentAccompanimentsModel);
            if (mSelectInstrumentDialog == null) {
                initSelectInstrumentDialog();
            }
            mSelectInstrumentDialog.show();
            APIService.getOpusAttrAccompany(new Observer<AccompanimentsModel>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    dismissDialog();
                }

                @Override
                public void onNext(final AccompanimentsModel accompanimentsModel) {
                    dismissDialog();
                    mCurrentAccompanimentsModel = accompanimentsModel;
                    if (mSelectInstrumentDialog != null && accompanimentsModel.data != null) {
                        mSelectInstrumentDialog.setChordId(chordId);
                        mSelectInstrumentDialog.setFirstData(accompanimentsModel.data.material);
                        mSelectInstrumentDialog.setSecondData(accompanimentsModel.data.userMaterial);
                    }
                    mSelectInstrumentDialog.showData();
                }
            }, mMusicModel.style.styleId,
                    mMusicModel.speedOption.id,
                    mMusicModel.keySign,
                    chordId);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void onInstrumentRefresh(String url, final InstrumentModel model, final int position, final int index, final boolean first) {
        // Attaches the chosen accompaniment's audio to the cell model and remixes. A cached file
        // is used at once; otherwise it is downloaded from OSS first. When first is true, the
        // single-index refresh is used; otherwise the cell is addressed by position and index.
        showDialog();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final String targetPath = FileUtils.getAccompanimentPath(url);
        if (!new File(targetPath).exists()) {
            // Download callbacks are posted to the UI thread before they touch the adapter.
            OssUtils.downFile(OssUtils.getRealUrl(url, 0), targetPath, new OssUtils.OnProgressListener() {
                @Override
                public void onSuccess() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissDialog();
                            model.instrumentPath = targetPath;
                            if (first) {
                                mAdapter.refreshInstrument(model, index);
                            } else {
                                mAdapter.refreshInstrument(model, position, index);
                            }
                            mergeWav(null);
                        }
                    });
                }

                @Override
                public void onFailed() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissDialog();
                            toast(R.string.net_error_try_again);
                        }
                    });
                }

                @Override
                public void onProgress(int progress) {
                }
            });
        } else {
            model.instrumentPath = targetPath;
            if (first) {
                mAdapter.refreshInstrument(model, index);
            } else {
                mAdapter.refreshInstrument(model, position, index);
            }
            mergeWav(null);
        }
    }

    private void mergeWav(final SimpleService.OnServiceListener<BaseModel> listener) {
        // Remixes the audio after instrument or section changes. With instruments, WavMergeUtil
        // mixes them against the MusicModel. The result replaces the player data and the model's
        // chord paths, instrument list and chord structure. Save is enabled after both success and
        // failure, and the listener hears only about success.
        if (mAdapter.hasInstruments()) {
            showDialog();
            LogUtil.e("merge begin mix wav");
            WavMergeUtil.mixWav(mAdapter.getInstruments(), mMusicModel, new WavMergeUtil.OnWavMixListener() {
                @Override
                public void onMixError(int code) {
                    LogUtil.e("merge mix error");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            toast(R.string.net_error_try_again);
                            dismissDialog();
                            mTopView.setRightEnable(true);
                        }
                    });
                }

                @Override
                public void onMixComplete(final List<ByteCache> data, final List<String> paths, final String structure) {
                    LogUtil.e("merge mix complete");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mPlayer.setData(data);
                            mPlayer.setChannel(12);
                            mMusicModel.setChordPaths(paths);
                            mMusicModel.setInstrumentModels(mAdapter.getInstruments());
                            mMusicModel.chordIdStructure = structure;
                            dismissDialog();
                            mTopView.setRightEnable(true);
                            if (listener != null) {
                                listener.onSuccess(new BaseModel());
                            }
                        }
                    });
                }

                @Override
                public void onMixing(byte[] data, long position, long length) {

                }
            });
        } else {
            // Without instruments there is nothing to mix, so the melody alone is re-read from the
            // PCM file and rebuilt into player data.
            if (!TextUtils.isEmpty(mMusicModel.pcmPath)) {
                showDialog();
                showPcmPitch(listener);
            } else {
                dismissDialog();
            }
        }
    }

    private void showPcmPitch(final SimpleService.OnServiceListener<BaseModel> listener) {
        // Extracts pitches from the PCM melody using the model's duration, speed and byte count
        // per pitch, then regroups them through pitchTo2List. A null result is reported as success
        // with BaseModel(0), and errors are forwarded.
        SimpleService.showPitches(mAdapter, mMusicModel.pcmPath, mMusicModel.duration, mMusicModel.speed, mMusicModel.pitchByteCount, new SimpleService.OnServiceListener<PitchListModel>() {
            @Override
            public void onSuccess(PitchListModel pitchListModel) {
                if (pitchListModel != null) {
                    pitchTo2List(pitchListModel.pitchList, listener);
                } else {
                    dismissDialog();
                    if (listener != null) {
                        listener.onSuccess(new BaseModel(0));
                    }
                }
            }

            @Override
            public void onError(Throwable t) {
                t.printStackTrace();
                dismissDialog();
                if (listener != null) {
                    listener.onError(t);
                }
            }
        });
    }

    private void getNote(final List<Pitch> pitches) {
        // Estimates the key from the pitches on a worker thread and sends it as MSG_NOTE_INFO, so
        // setNoteInfo runs on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                int note = PitchUtil.getNote(pitches);
                Message message = Message.obtain();
                message.arg1 = note;
                message.what = MSG_NOTE_INFO;
                mHandler.sendMessage(message);
            }
        }).start();
    }

    private void onPlayPause() {
        // Starting disables the editing controls and resets mOldPosition. Stopping re-enables
        // them, and re-enables the listen-key button only when reference audio exists.
        if (mIsPlay) {
            mAddInstrument.setEnabled(false);
            mTopView.setRightEnable(false);
            mComputePitch.setEnabled(false);
            mRecordAgain.setEnabled(false);
            mMusicInfo.setEnabled(false);
            mOldPosition = 0;
            // If the list is scrolled, it first scrolls home and onScrollStateChanged starts
            // playback afterwards. Progress scrolling therefore starts from section 0.
            if (mRecyclerView.getScrolledXDistance() != 0) {
                mRecyclerView.smoothScrollToPosition(0);
                mClickListen = true;
            } else {
                mPlayer.startPlay();
            }
            mListenKey.setEnabled(false);
        } else {
            mAddInstrument.setEnabled(true);
            mTopView.setRightEnable(true);
            mComputePitch.setEnabled(true);
            mRecordAgain.setEnabled(true);
            mMusicInfo.setEnabled(true);
            mPlayer.stopPlay(false);
            if (!TextUtils.isEmpty(mListenKeyUrl)) {
                mListenKey.setEnabled(true);
            }
        }
    }

    @Override
    protected void onFlingRight() {

    }

    @Override
    protected void onStop() {
        super.onStop();
        mAdapter.setCurrentPlayPosition(-1f);
        mPlayer.stopPlay(false);
        mAddInstrument.setEnabled(true);
        mTopView.setRightEnable(true);
        mComputePitch.setEnabled(true);
        mRecordAgain.setEnabled(true);
        mMusicInfo.setEnabled(true);
        mPlay.setEnabled(true);

        mListenKey.setSelected(false);
        mListenKey.setText(R.string.listen_key);
        if (!TextUtils.isEmpty(mListenKeyUrl)) {
            mListenKey.setEnabled(true);
        }
    }

    @Override
    protected void onPause() {
        // Pauses the preview or reference audio while the activity is not in front.
        super.onPause();
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }
    }

    public void ossInit() {
        // Requests OSS credentials asynchronously and stores them when the answer has code 200.
        // Other codes and null answers show a toast and leave the field unchanged.
        APIService.aliOSSAuth(new Observer<AliOSSAuthModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                toast(R.string.net_not_work);
            }

            @Override
            public void onNext(AliOSSAuthModel aliOSSAuthModel) {
                if (aliOSSAuthModel != null) {
                    if (aliOSSAuthModel.code == 200) {
                        mLiOSSAuthModel = aliOSSAuthModel;
                    } else {
                        toast(aliOSSAuthModel);
                    }
                } else {
                    toast(R.string.net_not_work);
                }
            }
        });
    }

    @Override
    public void onSheetItemClick(final int position) {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            return;
        }
        if (mPlayer != null && mPlayer.isPlaying()) {
            return;
        }
        mAddOneCountDialog.show();
        mAddOneCountDialog.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int which) {
                mAddOneCountDialog.dismiss();
                if (which == 1) {
                    addOneItemPitches(position);
                } else if (which == 2) {
                    removeOneItemPitches(position);
                }
            }
        });
    }

    private void removeOneItemPitches(final int position) {
        // Removes one section. On a worker thread, a new PCM file is written without that
        // section's bytes. Then, on the main thread, the pitch group is dropped, the path is
        // switched, and the duration shrinks by 60*1000*4/speed ms before the remix; at 120 bpm
        // that is 2000 ms.
        showDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String newPcmPath = FileUtils.getPcmFile();
                PcmUtils.removeItemBytes(mMusicModel, newPcmPath, position);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mPitches.remove(position);
                        mAdapter.refreshData(mPitches);
                        mMusicModel.pcmPath = newPcmPath;
                        mMusicModel.duration -= 60 * 1000 * 4 / mMusicModel.speed;
                        // Clamps so that removing sections from a short work cannot give a
                        // negative duration.
                        mMusicModel.duration = Math.max(mMusicModel.duration, 0);
                        mergeWav(null);
                    }
                });
            }
        }).start();

    }

    private void addOneItemPitches(final int position) {
        // Inserts an empty section of 24 blank pitches before position, or appends it when
        // position is at or past the end. The PCM file gets matching empty bytes only if a PCM
        // melody exists; -1 means append. The duration grows by 60*1000*4/speed ms, which is 2000
        // ms at 120 bpm.
        showDialog();
        LogUtil.e("pitchsize:" + mPitches.size() + ", data:" + mPlayer.getData().size());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The new list is built off the main thread and only swapped into mPitches on the
                // main thread, so the adapter sees the finished list.
                final List<List<Pitch>> pitches = new ArrayList<>();
                String newPcmPath = "";
                if (!TextUtils.isEmpty(mMusicModel.pcmPath)) {
                    newPcmPath = FileUtils.getPcmFile();
                }
                final String finalNewPcmPath = newPcmPath;
                List<Pitch> item = new ArrayList<>();
                for (int i = 0; i < 24; i++) {
                    item.add(new Pitch());
                }
                // Sublists split the existing sections around position. For example, position 2 in
                // five sections yields sections 0-1, then the new one, then 2-4.
                if (position < mPitches.size()) {
                    pitches.addAll(mPitches.subList(0, position));
                    pitches.add(item);
                    pitches.addAll(mPitches.subList(position, mPitches.size()));
                    if (!TextUtils.isEmpty(newPcmPath)) {
                        PcmUtils.addEmptyBytes(mMusicModel, finalNewPcmPath, position);
                    }
                } else {
                    pitches.addAll(mPitches);
                    pitches.add(item);
                    if (!TextUtils.isEmpty(finalNewPcmPath)) {
                        PcmUtils.addEmptyBytes(mMusicModel, finalNewPcmPath, -1);
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mPitches.clear();
                        mPitches.addAll(pitches);
                        mAdapter.refreshData(mPitches);
                        if (!TextUtils.isEmpty(finalNewPcmPath)) {
                            mMusicModel.pcmPath = finalNewPcmPath;
                        }
                        mMusicModel.duration += 60 * 1000 * 4 / mMusicModel.speed;
                        mergeWav(null);
                    }
                });
            }
        }).start();
    }

    @Override
    public void onInstrumentItemClick(View view, final InstrumentModel instrument, final int position, final int index) {
        if (instrument == null) {
            mSelectChordDialog.show();
        } else if (TextUtils.isEmpty(instrument.instrumentId)) {
            getAccompaniments(instrument.chordId);
            // The listener is replaced on every click so that it captures this cell's position and
            // index.
            mSelectInstrumentDialog.setOnClickListener(new WheelDialog.OnClickListener() {
                @Override
                public void onClick(View view, int selectId, AccompanimentsModel.MaterialModel model) {
                    if (view.getId() == R.id.confirm) {
                        mSelectInstrumentDialog.dismiss();
                        onSelectInstrument(position, model, instrument, index, true);
                    } else {
                        playAccompaniment(model);
                    }
                }
            });
        } else {
            mChangeChordDialog.setButton(0, R.string.change_accompaniment);
            mChangeChordDialog.setButton(2, R.string.delete);
            mChangeChordDialog.setOnStateSelectListener(new StateSelectWindow.OnStateSelectListener() {
                @Override
                public void onClick(int state) {
                    if (state == 0) {
                        mChangeChordDialog.dismiss();
                        getAccompaniments(instrument.chordId);
                        mSelectInstrumentDialog.setOnClickListener(new WheelDialog.OnClickListener() {
                            @Override
                            public void onClick(View view, int selectId, AccompanimentsModel.MaterialModel model) {
                                if (view.getId() == R.id.confirm) {
                                    mSelectInstrumentDialog.dismiss();
                                    onSelectInstrument(position, model, instrument, index, false);
                                } else {
                                    playAccompaniment(model);
                                }
                            }
                        });
                    } else if (state == 2) {
                        mChangeChordDialog.dismiss();
                        // Deleting keeps the cell's chord id and name but clears its instrument,
                        // then remixes without it.
                        mAdapter.refreshInstrument(new InstrumentModel(instrument.chordId, instrument.chordName), position, index);
                        mergeWav(null);
                    }
                }

                @Override
                public void onShow() {

                }
            }).showAsDropDown(view);
        }
    }

    private void playAccompaniment(final AccompanimentsModel.MaterialModel model) {
        // Works as a toggle. A running preview is stopped and the dialog's play state cleared.
        // Otherwise the material plays from the cache, or after a download with a toast if the
        // download fails.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
            mSelectInstrumentDialog.togglePlayState(false);
            return;
        }
        if (model != null) {
            if (new File(FileUtils.getAccompanimentPath(model.url)).exists()) {
                playAccompaniment(FileUtils.getAccompanimentPath(model.url));
            } else {
                showDialog();
                downloadFile(null, model, new SimpleService.OnServiceListener<BaseModel>() {
                    @Override
                    public void onSuccess(BaseModel baseModel) {
                        dismissDialog();
                        playAccompaniment(FileUtils.getAccompanimentPath(model.url));
                    }

                    @Override
                    public void onError(Throwable t) {
                        dismissDialog();
                        toast(R.string.param_error);
                    }
                });
            }
        }
    }

    private void playAccompaniment(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        playMedia(path, new SimpleService.OnServiceListener<BaseModel>() {
            @Override
            public void onSuccess(BaseModel baseModel) {
                mSelectInstrumentDialog.togglePlayState(true);
            }

            @Override
            public void onError(Throwable t) {

            }
        });
    }

    private void playMedia(String path, final SimpleService.OnServiceListener<BaseModel> listener) {
        // Plays a local file through one reused MediaPlayer. The player is created once and reset
        // before each new source, prepared asynchronously, and started in onPrepared, where the
        // listener is told. The error listener returns true, so errors count as handled and do not
        // trigger OnCompletionListener. Completion goes to onCompletion on this activity.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        } else {
            mMediaPlayer.reset();
        }
        try {
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.prepareAsync();
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    return true;
                }
            });
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (mMediaPlayer != null) {
                        mMediaPlayer.start();
                        if (listener != null) {
                            listener.onSuccess(new BaseModel());
                        }
                    }
                }
            });
            mMediaPlayer.setOnCompletionListener(this);
        } catch (IOException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError(e);
            }
        }
    }

    @Override
    public boolean onItemLongClick(View view, final InstrumentModel instrument, final int position, final int index) {
        if (mDeleteDialog == null) {
            mDeleteDialog = new SimpleDialog(this).setContent(R.string.delete_chords_sure)
                    .setLeftText(R.string.cancel)
                    .setRightText(R.string.sure)
                    .setRightListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mAdapter.removeRow(mAdapter.getLongClickPosition());
                            mDeleteDialog.dismiss();
                            mergeWav(null);
                        }
                    });
        }
        mDeleteDialog.showDialog();
        return true;
    }

    private void onSelectInstrument(int position, AccompanimentsModel.MaterialModel model, InstrumentModel instrument, int index, boolean first) {
        // Builds a fresh cell model from the cell's chord and the chosen material and shows it in
        // the adapter at once. onInstrumentRefresh then fetches the audio, sets its path and
        // remixes.
        InstrumentModel ins = new InstrumentModel(instrument.chordId, instrument.chordName);
        ins.instrumentId = model.id;
        ins.instrumentName = model.name;
        if (first) {
            mAdapter.refreshInstrument(ins, index);
        } else {
            mAdapter.refreshInstrument(ins, position, index);
        }
        onInstrumentRefresh(model.url, ins, position, index, first);
    }

    @Override
    public void onProgress(int position, int max) {
        Message message = Message.obtain();
        message.arg1 = position;
        message.arg2 = max;
        message.what = MSG_SEND_PROGRESS;
        mHandler.sendMessage(message);
    }

    @Override
    public void onPlayStart() {
        mListenKey.setEnabled(false);
    }

    @Override
    public void onPlayComplete() {
        mHandler.sendEmptyMessage(MSG_PLAY_PROGRESS_COMPLETE);
    }

    @Override
    public void onScrolled(int dx, int dy) {

    }

    @Override
    public void onScrollStateChanged(int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE && mClickListen) {
            mClickListen = false;
            mPlayer.startPlay();
            mAddInstrument.setEnabled(false);
            mTopView.setRightEnable(false);
            mComputePitch.setEnabled(false);
            mRecordAgain.setEnabled(false);
            mMusicInfo.setEnabled(false);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mSelectInstrumentDialog != null && mSelectInstrumentDialog.isShowing()) {
            mSelectInstrumentDialog.togglePlayState(false);
        }
        mListenKey.setSelected(false);
        mListenKey.setText(R.string.listen_key);
        mComputePitch.setEnabled(true);
        mRecordAgain.setEnabled(true);
        mAddInstrument.setEnabled(true);
        mPlay.setEnabled(true);
    }

    /**
     * Created in initView on the main thread, so handleMessage runs there. It holds the activity
     * only weakly, so posted messages do not keep a collected activity alive and are ignored once
     * it is gone.
     */
    private static final class SaveHandler extends Handler {

        private WeakReference<CreateAccompanimentActivity> weakReference;

        public SaveHandler(CreateAccompanimentActivity activity) {
            weakReference = new WeakReference<>(activity);
        }


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (weakReference != null) {
                CreateAccompanimentActivity activity = weakReference.get();
                if (activity != null) {
                    switch (msg.what) {
                        case MSG_SAVE_DATA:
                            // arg1 carries the save menu position that saveAndNext received.
                            activity.nextActivity(msg.arg1);
                            break;
                        case MSG_SEND_PROGRESS:
                            activity.sendProgress(msg.arg1, msg.arg2);
                            break;
                        case MSG_PLAY_COMPLETE:
                            activity.playComplete();
                            break;
                        case MSG_PLAY_PROGRESS_COMPLETE:
                            activity.playCompleteProgress();
                            break;
                        case MSG_NOTE_INFO:
                            activity.setNoteInfo(msg.arg1);
                            break;
                        case MSG_CANCEL_DIALOG:
                            activity.dismissDialog();
                            // After a failed save mix, save is re-enabled only when instruments
                            // exist.
                            activity.mTopView.setRightEnable(activity.mAdapter.hasInstruments());
                            break;
                        case MSG_PREVIOUS_ACTIVITY:
                            // The merged chord file path travels in the message bundle.
                            activity.previousActivity(msg.getData().getString("BUNDLE_KEY_PATH"));
                            break;
                        default:
                            break;
                    }
                }
            }
        }

    }

    private void showMusicData() {
        // Fills the header and loads the melody sections from one of three sources.
        // KEY_SKIP_MELODY gives an empty sheet; otherwise pitch data left in WeakDataHolder is
        // used, or else pitches are extracted from the PCM file. For the empty sheet at 120 bpm,
        // the duration becomes 60*160*1000/120 = 80000 ms.
        if (mMusicModel != null) {
            mMusicInfo.setText(mMusicModel.style.name + " " + mMusicModel.speed + " bpm");
            mAdapter.setSpeed(mMusicModel.speed, mMusicModel.pitchCount);
            if (getIntent().getBooleanExtra("KEY_SKIP_MELODY", false)) {
                setNoteInfo(mMusicModel.note);
                mMusicModel.duration = (long) (60 * 160 * 1000 / mMusicModel.speed);
                mAdapter.refreshPitch(SheetMusicView.getLargeEmptyData(mMusicModel.speed), new SimpleService.OnServiceListener<Integer>() {
                    @Override
                    public void onSuccess(Integer integer) {
                        if (mAdapter.getData() != null) {
                            if (mPitches == null) {
                                mPitches = new ArrayList<>();
                            } else {
                                mPitches.clear();
                            }
                            mPitches.addAll(mAdapter.getData());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {

                    }
                });
            } else {
                Object object = WeakDataHolder.getInstance().getData("KEY_PITCH_LIST");
                if (object != null && object instanceof List) {
                    try {
                        final List<Pitch> pitchList = (List<Pitch>) object;
                        // A non-empty flat pitch list goes through refreshPitch and pitchTo2List,
                        // and setup ends here.
                        if (pitchList != null && !pitchList.isEmpty()) {
                            mAdapter.refreshPitch(pitchList);
                            pitchTo2List(pitchList, null);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // fall back to treating the held data as pitches grouped per section
                        final List<List<Pitch>> pitches = (List<List<Pitch>>) object;
                        if (pitches != null && !pitches.isEmpty()) {
                            mAdapter.refreshData(pitches);
                            if (mPitches == null) {
                                mPitches = new ArrayList<>();
                            }
                            // Grouped data already has its sections, so only the player data is
                            // built on a worker thread, from an empty flat list.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    mergeAvWhenLoad(pitches, null, new ArrayList<Pitch>());
                                }
                            }).start();
                            return;
                        }
                    }
                }
                // Nothing usable was held in memory, so the melody is reloaded from the PCM file
                // if one exists.
                showDialog();
                if (!TextUtils.isEmpty(mMusicModel.pcmPath)) {
                    showDialog();
                    showPcmPitch(null);
                } else {
                    dismissDialog();
                }
            }
        }
    }

    private void pitchTo2List(final List<Pitch> pitches, final SimpleService.OnServiceListener<BaseModel> listener) {
        // Turns a flat pitch list into sections and player data. The key is estimated in parallel
        // by getNote. mPitches is emptied first and refilled later on the main thread by
        // mergeAvWhenLoad, after the grouping by pitchCount runs on a worker thread.
        try {
            getNote(pitches);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mPitches == null) {
            mPitches = new ArrayList<>();
        } else {
            mPitches.clear();
        }
        List<List<InstrumentModel>> instruments = new ArrayList<>();
        Object object = getIntent().getSerializableExtra("KEY_ACCOMPANIMENT_DATA");
        // Instruments from the intent take priority over those saved in the MusicModel.
        if (object != null && object instanceof ArrayList) {
            instruments.addAll((ArrayList<List<InstrumentModel>>) object);
        }
        if (!instruments.isEmpty()) {
            mAdapter.refreshInstruments(instruments);
        } else if (mMusicModel.instrumentModels != null && !mMusicModel.instrumentModels.isEmpty()) {
            mAdapter.refreshInstruments(mMusicModel.instrumentModels);
        }
        if (mAdapter.hasInstruments()) {
            mTopView.setRightEnable(true);
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<List<Pitch>> pitchs = SimpleService.pitchListList(pitches, mMusicModel.pitchCount, null);
                mergeAvWhenLoad(pitchs, listener, pitches);
            }
        }).start();
    }

    private void mergeAvWhenLoad(final List<List<Pitch>> pitchs, final SimpleService.OnServiceListener<BaseModel> listener, List<Pitch> pitches) {
        // Called on a worker thread to build the player's byte caches. With a mixPath, the audio
        // is read back in chunks of pitchByteCount bytes. That count comes from the model,
        // otherwise from the PCM file, otherwise from six minimum AudioTrack buffers for 44100 Hz
        // mono 16-bit. Without a mixPath, the flat pitches are merged into bytes, and a null flat
        // list skips the update.
        if (!TextUtils.isEmpty(mMusicModel.mixPath)) {
            if (mMusicModel.pitchByteCount <= 0) {
                mMusicModel.pitchByteCount = PitchUtil.readPitchByteCountFromFile(mMusicModel.pcmPath, mMusicModel.duration, mMusicModel.speed);
            }
            if (mMusicModel.pitchByteCount <= 0) {
                int size = AudioTrack.getMinBufferSize(44100, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
                mMusicModel.pitchByteCount = size * 6;
            }
            final List<ByteCache> byteCaches = PitchUtil.pitchToBytes(PitchUtil.readPitchFromFile(mMusicModel.mixPath, mMusicModel.pitchByteCount), mMusicModel.pitchByteCount);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Sections, data and counts are applied on the main thread, followed by a
                    // remix when instruments exist.
                    mPitches.addAll(pitchs);
                    mPlayer.setData(byteCaches);
                    mPlayer.setPitchCount(mMusicModel.pitchCount);
                    mPlayer.setPitchByteCount(mMusicModel.pitchByteCount);
                    mPlayer.setChannel(12);
                    dismissDialog();
                    if (mAdapter.hasInstruments()) {
                        mergeWav(null);
                    }
                    if (listener != null) {
                        listener.onSuccess(new BaseModel());
                    }
                }
            });
        } else {
            final List<ByteCache> byteCaches = new ArrayList<>();
            if (pitches != null) {
                if (!pitches.isEmpty()) {
                    byteCaches.addAll(MediaUtils.byteMerger(pitches, mMusicModel.pitchByteCount));
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mPitches.addAll(pitchs);
                        mPlayer.setData(byteCaches);
                        mPlayer.setPitchCount(mMusicModel.pitchCount);
                        mPlayer.setPitchByteCount(mMusicModel.pitchByteCount);
                        mPlayer.setChannel(12);
                        dismissDialog();
                        if (mAdapter.hasInstruments()) {
                            mergeWav(null);
                        }
                        if (listener != null) {
                            listener.onSuccess(new BaseModel());
                        }
                    }
                });
            }
        }
    }

    private void playCompleteProgress() {
        // First half of the end-of-play reset: it clears the marker now and posts
        // MSG_PLAY_COMPLETE one second later.
        mAdapter.setCurrentPlayPosition(-1f);
        mHandler.sendEmptyMessageDelayed(MSG_PLAY_COMPLETE, 1000);
        if (!TextUtils.isEmpty(mListenKeyUrl)) {
            mListenKey.setEnabled(true);
        }
    }

    private void previousActivity(String path) {
        // Leaves with the chord audio path, step 3 and the instrument layout. In cooperation mode
        // it starts RecordSingActivity with CLEAR_TOP and also passes the model and the max play
        // position. Otherwise it returns RESULT_OK to the caller and finishes.
        Intent intent = new Intent();
        intent.putExtra("KEY_CHORDS_PATH", path);
        intent.putExtra("KEY_CREATE_STEP", 3);
        intent.putExtra("KEY_ACCOMPANIMENT_DATA", (ArrayList<List<InstrumentModel>>) mAdapter.getInstruments());
        if (getIntent().getBooleanExtra("KEY_FROM_COOPERATION", false)) {
            intent.setClass(CreateAccompanimentActivity.this, RecordSingActivity.class);
            intent.putExtra("KEY_LOCAL_MUSIC_MODEL", mMusicModel);
            intent.putExtra("KEY_MAX_PLAY_POSITION", mAdapter.getMaxPlayPosition());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void setNoteInfo(int note) {
        // Records the key in the model as both index and name, updates the header, and then
        // fetches the reference audio for the style, whole-number speed and key. The listen-key
        // button stays disabled until that file is cached, and mListenKeyUrl then holds the local
        // path.
        if (mMusicModel != null) {
            mMusicModel.note = note;
            mMusicModel.keySign = PitchUtil.getNoteEN(note);
            mListenKey.setEnabled(false);
            mMusicInfo.setText(mMusicModel.style.name + " " + mMusicModel.speed + " bpm " + PitchUtil.getNoteEN(note));
            showDialog();
            APIService.getTuneMarker(new Observer<TryListenModel>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    dismissDialog();

                }

                @Override
                public void onNext(TryListenModel tryListenModel) {
                    // Only a code 200 answer with data counts. Anything else shows a retry toast.
                    if (tryListenModel != null && tryListenModel.code == 200 && tryListenModel.data != null) {
                        final String url = tryListenModel.data.str;
                        if (!TextUtils.isEmpty(url)) {
                            // A cached reference file is reused. Otherwise it is downloaded first
                            // and the button is enabled on the UI thread afterwards.
                            if (new File(FileUtils.getAccompanimentPath(url)).exists()) {
                                dismissDialog();
                                mListenKeyUrl = FileUtils.getAccompanimentPath(url);
                                mListenKey.setEnabled(true);
                            } else {
                                SimpleService.downloadFile(url, FileUtils.getAccompanimentPath(url), new SimpleService.OnServiceListener<BaseModel>() {
                                    @Override
                                    public void onSuccess(BaseModel baseModel) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                dismissDialog();
                                                mListenKey.setEnabled(true);
                                                mListenKeyUrl = FileUtils.getAccompanimentPath(url);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onError(final Throwable t) {
                                        t.printStackTrace();
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                dismissDialog();
                                                toast(R.string.net_error_try_again);
                                            }
                                        });
                                    }
                                });
                            }
                        } else {
                            toast(R.string.net_error_try_again);
                            dismissDialog();
                        }

                    } else {
                        toast(R.string.net_error_try_again);
                        dismissDialog();
                    }
                }
            }, mMusicModel.style.styleId, Integer.toString((int) mMusicModel.speed), mMusicModel.keySign);
        }
    }

    private void playComplete() {
        // Second half of the end-of-play reset: it clears the play state, scrolls back to the
        // start and re-enables the editing controls.
        mIsPlay = false;
        mPlay.setSelected(false);
        mAdapter.setCurrentPlayPosition(-1f);
        mRecyclerView.smoothScrollToPosition(0);
        mAddInstrument.setEnabled(true);
        mTopView.setRightEnable(true);
        mComputePitch.setEnabled(true);
        mRecordAgain.setEnabled(true);
        mMusicInfo.setEnabled(true);
    }

    private void sendProgress(int position, int max) {
        // Marks the played fraction position/max in the adapter and scrolls to the section being
        // played. That section is playTime*sections/duration; 5000 ms into an 80000 ms work with
        // 40 sections gives 2.
        int adapterPosition = 0;
        if (mPitches != null) {
            adapterPosition = (int) (mPlayer.getPlayTime() * mPitches.size() / mMusicModel.duration);
        }
        mAdapter.setCurrentPlayPosition(position * 1.0 / max);
        int width = getApplicationContext().getResources().getDimensionPixelSize(R.dimen.item_create_accompaniment_width);
        // Dividing the scroll offset by the item dimension gives the section at the left edge.
        // Only when it differs does the list scroll by (section - mOldPosition) item widths, for
        // example (2 - 1) * width.
        if (adapterPosition != mRecyclerView.getScrolledXDistance() / width) {
            mRecyclerView.smoothScrollBy((adapterPosition - mOldPosition) * width, 0);
            mOldPosition = adapterPosition;
        }
    }

    private void nextActivity(int which) {
        // After saving, position 0 asks whether to continue. "No" opens the workspace with
        // CLEAR_TOP and "continue" goes on to lyrics. Other positions go straight to
        // startNextActivity.
        dismissDialog();
        if (which == 0) {
            mSaveTipDialog = new SimpleDialog(this).setDialogCancelable(false)
                    .setDialogCanceledOnTouchOutside(false)
                    .setContent(R.string.has_save_to_creation_room)
                    .setLeftText(R.string.no)
                    .setRightText(R.string.continue_next)
                    .setLeftListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mSaveTipDialog.dismiss();
                            Intent intent = new Intent(CreateAccompanimentActivity.this, MyWorkSpaceActivity.class);
                            intent.putExtra("KEY_FROM_CREATE", true);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    })
                    .setRightListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mSaveTipDialog.dismiss();
                            startNextActivity(1);
                        }
                    });
            mSaveTipDialog.showDialog();
        } else {
            startNextActivity(which);
        }
    }

    private void startNextActivity(int which) {
        // A value of 1 opens lyrics editing and any other value opens publishing. The section
        // pitches are left in WeakDataHolder under KEY_PITCH_LIST, the same key that showMusicData
        // reads.
        Intent intent = new Intent(this, which == 1 ? CreateLyricsActivity.class : PublicationActivity.class);
        intent.putExtra("KEY_CREATE_STEP", 3);
        intent.putExtra("KEY_LOCAL_MUSIC_MODEL", mMusicModel);
        intent.putExtra("KEY_MAX_PLAY_POSITION", mAdapter.getMaxPlayPosition());
        LogUtil.e("mMaxPosition:" + mAdapter.getMaxPlayPosition());
        WeakDataHolder.getInstance().saveData("KEY_PITCH_LIST", mPitches);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // In cooperation mode back behaves as usual. Otherwise it returns the chord audio and
        // layout through previousActivity.
        if (getIntent().getBooleanExtra("KEY_FROM_COOPERATION", false)) {
            super.onBackPressed();
        } else {
            previousActivity();
        }
    }
}
