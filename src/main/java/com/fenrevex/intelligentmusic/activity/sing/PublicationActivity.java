/*
 * Publishes a music work: it loads the work from the intent or fetches it by opus id, lets the
 * user set name, caption, lyric options, mood, genre, cover and background pictures, uploads the
 * local files to OSS and posts the collected fields to the publish API. Pressing publish validates
 * input, sums file sizes for the progress text and starts a chain of handler messages. Each step
 * uploads one kind of file or skips it, writes the resulting key into the shared PublishModel and
 * sends the next message, ending in publish(). A failed OSS upload stops the chain, and a later
 * press skips steps whose URL is already filled.
 */
package com.fenrevex.intelligentmusic.activity.sing;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.common.SelectPhotoAsHeadActivity;
import com.fenrevex.intelligentmusic.adapter.SelectMoodAdapter;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.CoopOpusModel;
import com.fenrevex.intelligentmusic.bean.MoodModel;
import com.fenrevex.intelligentmusic.bean.MusicModel;
import com.fenrevex.intelligentmusic.bean.PublishModel;
import com.fenrevex.intelligentmusic.bean.PublishResult;
import com.fenrevex.intelligentmusic.bean.ShowPictureModel;
import com.fenrevex.intelligentmusic.bean.StyleModel;
import com.fenrevex.intelligentmusic.bean.net.AliOSSAuthModel;
import com.fenrevex.intelligentmusic.bean.net.MoodResponse;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.net.SimpleService;
import com.fenrevex.intelligentmusic.utils.chat.MessageCheckUtil;
import com.fenrevex.intelligentmusic.utils.common.LogUtil;
import com.fenrevex.intelligentmusic.utils.io.FileUtils;
import com.fenrevex.intelligentmusic.utils.io.LrcReader;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.string.MD5Util;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;
import com.fenrevex.intelligentmusic.utils.wav.Wav2Mp3Util;
import com.fenrevex.intelligentmusic.utils.web.OssUtils;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import top.zibin.luban.Luban;

/**
 * mPublishModel gathers every field that publish() sends, while mMusicModel holds the local file
 * paths and metadata of the work being published.
 */
public class PublicationActivity extends BaseActivity {

    /**
     * These codes are handled by MyHandler in ascending order, except that MSG_UPLOAD_SING runs
     * between LRC and COVER. Each code is also the next-step argument given to the upload methods,
     * so progress code reads it as the step after the file now uploading.
     */
    private static final int MSG_UPLOAD_MAIN = 0; //上传主旋律
    private static final int MSG_UPLOAD_CHORD = 1; //上传伴奏
    private static final int MSG_UPLOAD_MIX = 2; //上传合成音频
    private static final int MSG_UPLOAD_LRC = 3; //上传歌词文件
    private static final int MSG_UPLOAD_COVER = 4; //上传歌曲专辑
    private static final int MSG_UPLOAD_SING = 5; //上传歌曲合成文件 人声+伴奏
    private static final int MSG_UPLOAD_BACKGROUND = 6; //上传背景图片
    private static final int MSG_PUBLISH = 7; //发布
    /**
     * View references are looked up once in initView. Both tag grids use SelectMoodAdapter: the
     * mood grid allows several picks and the genre grid allows one.
     */
    private TopView mTopView;
    private TextView mLrcView;
    private EditText mSingName;
    private EditText mMode;
    private GridView mMoodGrid;
    private SelectMoodAdapter mMoodAdapter;
    private View mSelectMoodTitle;
    private GridView mGenreGrid;
    private SelectMoodAdapter mGenreAdapter;
    private View mSelectGenreTitle;
    private View mGoToLrc;
    private View mChangeLrc;
    private View mChangeLrcView;
    private View mLrcSex;
    private View mSelectVideo;
    private ImageView mVideoCover;
    private View mSelectCover;
    private ImageView mCoverImageView;
    //OSS授权信息
    private AliOSSAuthModel mLiOSSAuthModel;
    //歌曲信息
    private MusicModel mMusicModel;
    //当前作品单件发布实体
    private PublishModel mPublishModel;
    /**
     * Drives the upload chain and is created near the end of initView, so it already exists when
     * publish is pressed.
     */
    private MyHandler mHandler;
    /**
     * Sum of the byte counts below, recomputed on each publish press; every progress percentage
     * divides by it.
     */
    private long mTotalCount;
    /**
     * Byte sizes of the files to upload, read from disk before the chain starts, so larger files
     * move the progress text further. mBackLegnth is the total over all background pictures.
     */
    private long mMelodyLength;
    private long mAccompanimentLength;
    private long mMixLength;
    private long mLrcLength;
    private long mCoverLength;
    private long mBackLegnth;
    private long mSingLength;
    //是否获得心情
    private boolean mHasGetMood;
    //是否获得曲风
    private boolean mHasGetStyle;
    /**
     * Absolute paths of compressed picture copies made by uploadCompressImage inside the upload
     * image directory. The list holds no repeats, and its files are deleted after a successful
     * publish.
     */
    private List<String> mCompressImages=new ArrayList<>();

    @Override
    protected void initView() {
        StatusBarUtils.setTransparentForImageViewInFragment(this,null);
        setContentView(R.layout.activity_publication);
        // Pans the window instead of resizing it, and hides the keyboard when the screen gains
        // focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        showDialog();
        mTopView = (TopView) findViewById(R.id.topView);
        mTopView.setLeftImg(1);
        mTopView.setTitle(getResources().getString(R.string.finish_word));
        mTopView.setRightText(getResources().getString(R.string.publication));
        mLrcView = (TextView) findViewById(R.id.tv_content);
        // Lets long lyrics scroll inside the TextView; the touch listener below stops a parent
        // scroller from taking the gesture.
        mLrcView.setMovementMethod(ScrollingMovementMethod.getInstance());
        mLrcView.scrollTo(0, 0);
        mLrcView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While a finger is down or moving, the parent is asked not to intercept, so drags
                // scroll the lyrics rather than the page; on lift the parent gets its events back.
                if (event.getAction() == MotionEvent.ACTION_DOWN) { // 手指按下时
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }

                if (event.getAction() == MotionEvent.ACTION_MOVE) { // 手指滑动时
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                // Returning false leaves the event to the view itself, so the click listener set
                // on tv_content in initWidgetActions still fires.
                return false;
            }
        });
        mSingName = (EditText) findViewById(R.id.ed_sing_name);
        mMode = (EditText) findViewById(R.id.edit_xin_qing);
        mGoToLrc = findViewById(R.id.tv_go_to_edit);
        mChangeLrc = findViewById(R.id.change_lrc_layout);
        mChangeLrcView = findViewById(R.id.tv_change_ci);
        // Starts selected to match the default allowLyric of "1" set below; each tap flips the
        // state and writes "1" or "0".
        mChangeLrcView.setSelected(true);
        mChangeLrcView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setSelected(!v.isSelected());
                mPublishModel.allowLyric=v.isSelected()?"1":"0";
            }
        });
        mLrcSex = findViewById(R.id.lrc_sex_layout);
        mSelectVideo = findViewById(R.id.rl_select_phote_make_video);
        mVideoCover = (ImageView) findViewById(R.id.iv_video_cover);
        mSelectCover = findViewById(R.id.rl_select_cover);
        mCoverImageView = (ImageView) findViewById(R.id.iv_cover);
        mSelectMoodTitle = findViewById(R.id.title_select_tag);
        mMoodGrid = (GridView) findViewById(R.id.gridView);
        //选择心情
        mMoodAdapter = new SelectMoodAdapter(this);
        mMoodAdapter.setSelectMultiple(true);
        mMoodGrid.setAdapter(mMoodAdapter);
        // A transparent selector removes the grid's default pressed highlight.
        mMoodGrid.setSelector(new ColorDrawable(0));
        //选择曲风
        mSelectGenreTitle = findViewById(R.id.title_select_genre);
        mGenreGrid = (GridView) findViewById(R.id.genre_grid);
        mGenreAdapter = new SelectMoodAdapter(this);
        mGenreAdapter.setSelectMultiple(false);
        mGenreGrid.setAdapter(mGenreAdapter);
        mGenreGrid.setSelector(new ColorDrawable(0));
        mTopView.setTopViewClickListener(new TopView.TopViewClickListener() {
            @Override
            public void onClickRight() {
                // Nothing happens unless checkPublish passes. The sizes of the files this content
                // type will upload are gathered first, then the chain starts at MSG_UPLOAD_MAIN.
                LogUtil.e("musicmodel:" + mMusicModel);
                if (checkPublish()) {
                    mTotalCount = 0;
                    // Melody, accompaniment and mix files count only for content types below 4,
                    // matching the handler, which skips those three steps for types above 3.
                    if (mMusicModel.contentType < 4) {
                        if (!TextUtils.isEmpty(mMusicModel.mainMelodyPath)) {
                            mMelodyLength = new File(mMusicModel.mainMelodyPath).length();
                        }
                        if (!TextUtils.isEmpty(mMusicModel.accompanimentPath)) {
                            mAccompanimentLength = new File(mMusicModel.accompanimentPath).length();
                        }
                        if (!TextUtils.isEmpty(mMusicModel.mixPath)) {
                            mMixLength = new File(mMusicModel.mixPath).length();
                        }
                    }
                    // Lyrics count only for content types 2 to 5; the handler sends no lyric file
                    // for types 1 and 6.
                    if (!TextUtils.isEmpty(mMusicModel.lrcPath) && mMusicModel.contentType < 6 && mMusicModel.contentType > 1) {
                        mLrcLength = new File(mMusicModel.lrcPath).length();
                    }
                    if (!TextUtils.isEmpty(mMusicModel.cover)) {
                        mCoverLength = new File(mMusicModel.cover).length();
                    }
                    if (mMusicModel.background != null) {
                        // Reset before summing so a repeated press starts from zero. For example,
                        // pictures of 300,000 and 500,000 bytes give 800,000.
                        mBackLegnth = 0;
                        for (int i = 0; i < mMusicModel.background.size(); i++) {
                            mBackLegnth += new File(mMusicModel.background.get(i).getPath()).length();
                        }
                    }
                    if (!TextUtils.isEmpty(mMusicModel.singMixWavPath)) {
                        mSingLength = new File(mMusicModel.singMixWavPath).length();
                    }
                    // For example, a melody of 1,000,000 bytes and an accompaniment of 3,000,000,
                    // with nothing else, give 4,000,000 as the 100% mark for the progress text.
                    mTotalCount = mMelodyLength + mAccompanimentLength + mMixLength + mLrcLength + mCoverLength + mBackLegnth + mSingLength;
                    mHandler.sendEmptyMessage(MSG_UPLOAD_MAIN);
                }
            }

            @Override
            public void onClickLeft() {
                finish();
            }
        });
        // Defaults: lyrics allowed, melody not allowed, and lyricType "3", which matches the
        // all_sex button selected below.
        mPublishModel = new PublishModel();
        mPublishModel.allowLyric = "1";
        mPublishModel.allowMelody = "0";
        mPublishModel.lyricType = "3";
        final View man = findViewById(R.id.man);
        final View woman = findViewById(R.id.woman);
        final View allSex = findViewById(R.id.all_sex);
        // The three buttons act as a radio group over lyricType "1", "2" and "3". A tap on the
        // choice already made is ignored; otherwise the tapped button selects itself and clears
        // the other two.
        man.setSelected(false);
        woman.setSelected(false);
        allSex.setSelected(true);
        man.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!"1".equals(mPublishModel.lyricType)) {
                    mPublishModel.lyricType = "1";
                    man.setSelected(true);
                    woman.setSelected(false);
                    allSex.setSelected(false);
                }
            }
        });
        woman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!"2".equals(mPublishModel.lyricType)) {
                    mPublishModel.lyricType = "2";
                    man.setSelected(false);
                    woman.setSelected(true);
                    allSex.setSelected(false);
                }
            }
        });
        allSex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!"3".equals(mPublishModel.lyricType)) {
                    mPublishModel.lyricType = "3";
                    man.setSelected(false);
                    woman.setSelected(false);
                    allSex.setSelected(true);
                }
            }
        });
        // Cached OSS credentials from OssUtils are used when present; otherwise ossInit requests
        // new ones. Every upload passes mLiOSSAuthModel to OssUtils.getInstance.
        mLiOSSAuthModel = OssUtils.getLiOSSAuthModel();
        AliOSSAuthModel value = OssUtils.getLiOSSAuthModel();
        if (value == null) {
            //Oss初始化
            ossInit();
        } else {
            mLiOSSAuthModel = value;
        }
        // The handler must exist before any publish press. The loads run last because their
        // callbacks write into mPublishModel and into the views set up above.
        mHandler = new MyHandler(this);
        getData();
        getMood();
        getGenre();
    }

    /**
     * Checks the form before uploading and shows a toast for the first problem found. The duration
     * must be at least 60000 ms, read from singDuration when a sung mix exists; the name must be
     * non-empty; name and caption must pass MessageCheckUtil; a sung work also needs a cover and
     * at least one background picture. For example, a sung work with singDuration 59000 is refused
     * even if duration is longer.
     */
    private boolean checkPublish() {
        if (!TextUtils.isEmpty(mMusicModel.singMixWavPath)) {
            if (mMusicModel.singDuration < 60000L) {
                toast(R.string.music_duration_limit_tip);
                return false;
            }
        } else {
            if (mMusicModel.duration < 60000L) {
                toast(R.string.music_duration_limit_tip);
                return false;
            }
        }
        if (TextUtils.isEmpty(mPublishModel.name)) {
            toast(R.string.input_music_name);
            return false;
        } else {
            // A flagged name is also reported through addBadwords with type "1" and the stored
            // customer_id; errors from that call are only logged. The caption check below does the
            // same with type "3".
            if (MessageCheckUtil.isUpLoad(mPublishModel.name)) {
                toast(R.string.music_name_is_error);
                APIService.addBadwords(new Observer<BaseModel>() {
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(BaseModel baseModel) {

                    }
                }, SharedPrefsHelper.getValue("customer_id", ""), "1", mPublishModel.name, MessageCheckUtil.uploadMsg(mPublishModel.name));
                return false;
            }
            if (MessageCheckUtil.isUpLoad(mPublishModel.caption)) {
                toast(R.string.name_is_error);
                APIService.addBadwords(new Observer<BaseModel>() {
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(BaseModel baseModel) {

                    }
                }, SharedPrefsHelper.getValue("customer_id", ""), "3", mPublishModel.caption, MessageCheckUtil.uploadMsg(mPublishModel.caption));
                return false;
            }
        }
        if (!TextUtils.isEmpty(mMusicModel.singMixWavPath)) {
            if (TextUtils.isEmpty(mMusicModel.cover)) {
                toast(R.string.select_cover_tip);
                return false;
            }
            if (mMusicModel.background == null || mMusicModel.background.isEmpty()) {
                toast(R.string.select_background_tip);
                return false;
            }
        }
        return true;
    }

    /**
     * Uses the KEY_LOCAL_MUSIC_MODEL extra when present. Otherwise it fetches the work by the
     * opus_id of the KEY_MUSIC_INFO cooperation model and accepts the reply only when its code is
     * 200. With neither extra, a parameter error toast is shown and mMusicModel stays null.
     */
    private void getData() {
        mMusicModel = (MusicModel) getIntent().getSerializableExtra("KEY_LOCAL_MUSIC_MODEL");
        if (mMusicModel != null) {
            setMusicModelInfo();
        } else {
            showDialog();
            CoopOpusModel coopOpusModel = (CoopOpusModel) getIntent().getSerializableExtra("KEY_MUSIC_INFO");
            if (coopOpusModel != null) {
                SimpleService.getMusicById(coopOpusModel.opus_id, new SimpleService.OnServiceListener<MusicModel>() {
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        toast(R.string.param_error);
                        dismissDialog();
                    }

                    @Override
                    public void onSuccess(MusicModel musicModel) {
                        dismissDialog();
                        if (musicModel != null && musicModel.code == 200) {
                            mMusicModel = musicModel;
                            setMusicModelInfo();
                        } else {
                            toast(R.string.param_error);
                        }
                    }
                });
            } else {
                dismissDialog();
                toast(R.string.param_error);
            }
        }
    }

    /**
     * Copies the loaded work into the form and into mPublishModel; both of its callers call it
     * only with a non-null mMusicModel.
     */
    private void setMusicModelInfo() {
        // A sung work that already has a name keeps it: the field is locked and the name is copied
        // into mPublishModel directly.
        if (!TextUtils.isEmpty(mMusicModel.name) && !TextUtils.isEmpty(mMusicModel.singMixWavPath)) {
            mSingName.setText(mMusicModel.name);
            mSingName.setEnabled(false);
            mSingName.clearFocus();
            if (mPublishModel != null) {
                mPublishModel.name = mMusicModel.name;
            }
        }
        // Lyrics come from one of three sources: the in-memory lrcString; text read from lrcPath
        // by SimpleService.setLrcText, whose msg then becomes lrcString; or neither, in which case
        // the link to write lyrics is shown. The change-lyric toggle and the lyric-type buttons
        // appear only when lyrics exist.
        if (!TextUtils.isEmpty(mMusicModel.lrcString)) {
            mLrcView.setText(mMusicModel.lrcString);
            mGoToLrc.setVisibility(View.GONE);
            mChangeLrc.setVisibility(View.VISIBLE);
            mChangeLrcView.setSelected(true);
            mLrcSex.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(mMusicModel.lrcPath)) {
            SimpleService.setLrcText(mLrcView, mMusicModel.lrcPath, new SimpleService.OnServiceListener<BaseModel>() {
                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                }

                @Override
                public void onSuccess(BaseModel baseModel) {
                    mMusicModel.lrcString = baseModel.msg;
                    if (!TextUtils.isEmpty(mMusicModel.lrcString)) {
                        mGoToLrc.setVisibility(View.GONE);
                        mChangeLrc.setVisibility(View.VISIBLE);
                        mChangeLrcView.setSelected(true);
                        mLrcSex.setVisibility(View.VISIBLE);
                    } else {
                        mGoToLrc.setVisibility(View.VISIBLE);
                        mChangeLrc.setVisibility(View.GONE);
                        mLrcSex.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            mGoToLrc.setVisibility(View.VISIBLE);
            mChangeLrc.setVisibility(View.GONE);
            mLrcSex.setVisibility(View.GONE);
        }
        // The picture, cover and mood pickers apply only to sung works, the same works for which
        // checkPublish requires a cover and backgrounds.
        if (TextUtils.isEmpty(mMusicModel.singMixWavPath)) {
            mSelectVideo.setVisibility(View.GONE);
            mSelectCover.setVisibility(View.GONE);
            mSelectMoodTitle.setVisibility(View.GONE);
            mMoodGrid.setVisibility(View.GONE);
        } else {
            mSelectVideo.setVisibility(View.VISIBLE);
            mSelectCover.setVisibility(View.VISIBLE);
            mSelectMoodTitle.setVisibility(View.VISIBLE);
            mMoodGrid.setVisibility(View.VISIBLE);
        }
        // Duration in milliseconds becomes whole seconds; for example, 183500 gives "183".
        mPublishModel.time = Long.toString(mMusicModel.duration / 1000);
        // Speed comes from speedOption when it is set, otherwise from the numeric speed cast to
        // int.
        if (mMusicModel.speedOption == null) {
            mPublishModel.speed = Integer.toString((int) mMusicModel.speed);
        } else {
            mPublishModel.speed = mMusicModel.speedOption.speed_val;
        }
        // A work with an oldGenre keeps that genre and hides the genre picker; getGenre applies
        // the same rule when its list arrives.
        if (!TextUtils.isEmpty(mMusicModel.oldGenre)) {
            mPublishModel.genre = mMusicModel.oldGenre;
            mSelectGenreTitle.setVisibility(View.GONE);
            mGenreGrid.setVisibility(View.GONE);
        } else {
            mSelectGenreTitle.setVisibility(View.VISIBLE);
            mGenreGrid.setVisibility(View.VISIBLE);
        }
        mPublishModel.style = mMusicModel.style.styleId;
        mPublishModel.keySign = mMusicModel.keySign;
    }

    /**
     * Loads the genre choices into the single-pick grid and picks a default: the work's oldGenre
     * when present, else the first item's id. An empty list hides the picker and leaves genre as
     * the oldGenre or as an empty string. Both success and error set mHasGetStyle and close the
     * dialog if moods have also answered.
     */
    private void getGenre() {
        mHasGetMood = false;
        APIService.getGenre(new Observer<StyleModel>() {
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                mHasGetStyle = true;
                if (mHasGetMood && mHasGetStyle) {
                    dismissDialog();
                }
            }

            @Override
            public void onNext(StyleModel styleModel) {
                mHasGetStyle = true;
                if (mHasGetMood && mHasGetStyle) {
                    dismissDialog();
                }
                if (styleModel != null) {
                    if (styleModel.code == 200) {
                        if (styleModel.data != null) {
                            mGenreAdapter.refreshDate(styleModel.data, 0);
                            if (mGenreAdapter.getCount() > 0) {
                                if (mMusicModel != null && !TextUtils.isEmpty(mMusicModel.oldGenre)) {
                                    mPublishModel.genre = mMusicModel.oldGenre;
                                    mSelectGenreTitle.setVisibility(View.GONE);
                                    mGenreGrid.setVisibility(View.GONE);
                                } else {
                                    mPublishModel.genre = mGenreAdapter.getItem(0).id;
                                    mSelectGenreTitle.setVisibility(View.VISIBLE);
                                    mGenreGrid.setVisibility(View.VISIBLE);
                                }
                            } else {
                                if (mMusicModel != null && !TextUtils.isEmpty(mMusicModel.oldGenre)) {
                                    mPublishModel.genre = mMusicModel.oldGenre;
                                } else {
                                    mPublishModel.genre = "";
                                }
                                mSelectGenreTitle.setVisibility(View.GONE);
                                mGenreGrid.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        toast(styleModel);
                    }
                } else {
                    toast(R.string.net_not_work);
                }

            }

            @Override
            public void onCompleted() {

            }
        });
    }

    /**
     * Loads the mood choices into the multi-pick grid and sets mood to the first item's id, so a
     * mood is sent even when none is tapped. The grid is shown only when the work has a non-null
     * sung mix path; if the work is still being fetched, setMusicModelInfo sets the visibility
     * again once it arrives.
     */
    private void getMood() {
        mHasGetMood = false;
        SimpleService.getMood(this, new SimpleService.OnServiceListener<MoodResponse>() {
            @Override
            public void onError(Throwable e) {
                // Both callbacks mark mood as answered, and whichever of the two loads answers
                // second closes the dialog.
                mHasGetMood = true;
                if (mHasGetMood && mHasGetStyle) {
                    dismissDialog();
                }
            }

            @Override
            public void onSuccess(MoodResponse moodResponse) {
                mHasGetMood = true;
                if (mHasGetMood && mHasGetStyle) {
                    dismissDialog();
                }
                if (moodResponse.data != null) {
                    mMoodAdapter.refreshDate(moodResponse.data, 0);
                    mPublishModel.mood = mMoodAdapter.getItem(0).id;
                    if (mMusicModel != null && mMusicModel.singMixWavPath != null) {
                        mMoodGrid.setVisibility(View.VISIBLE);
                        mSelectMoodTitle.setVisibility(View.VISIBLE);
                    } else {
                        mMoodGrid.setVisibility(View.GONE);
                        mSelectMoodTitle.setVisibility(View.GONE);
                    }
                } else {
                    mMoodGrid.setVisibility(View.GONE);
                    mSelectMoodTitle.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();
        mSingName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit keeps mPublishModel.name in step with the field; checkPublish and
                // publish read that value.
                if (s != null) {
                    mPublishModel.name = s.toString();
                }
            }
        });
        mMode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mPublishModel.caption = s.toString();
            }
        });
        mSelectVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 2 returns a list of background pictures, and request code 1 below
                // returns one cover path; onActivityResult reads both.
                Intent intent = new Intent(PublicationActivity.this, SelectPhotoAsHeadActivity.class);
                intent.putExtra("type", "selectPhotos");
                intent.putExtra("isNeedClip", false);
                startActivityForResult(intent, 2);
            }
        });
        mSelectCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PublicationActivity.this, SelectPhotoAsHeadActivity.class);
                intent.putExtra("type", "selectCover");
                intent.putExtra("isNeedClip", false);
                startActivityForResult(intent, 1);
            }
        });
        // Mood allows several picks, so it takes the adapter's combined id string. Genre allows
        // one, so it takes the id of the tapped model.
        mMoodAdapter.setOnItemClickListener(new SelectMoodAdapter.OnItemClickListener() {
            @Override
            public void onClick(MoodModel model, int position) {
                mMoodAdapter.setSelection(position);
                mPublishModel.mood = mMoodAdapter.getSelectModelIds();
            }
        });
        mGenreAdapter.setOnItemClickListener(new SelectMoodAdapter.OnItemClickListener() {
            @Override
            public void onClick(MoodModel model, int position) {
                mGenreAdapter.setSelection(position);
                mPublishModel.genre = model.id;
            }
        });
        // Three views lead to lyric editing; goToLrc does something only when the work has no
        // lyrics yet.
        findViewById(R.id.write_lrcs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToLrc();
            }
        });
        findViewById(R.id.tv_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToLrc();
            }
        });
        findViewById(R.id.tv_go_to_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToLrc();
            }
        });
    }

    /**
     * Saves the work as a draft first and opens CreateLyricsActivity only after a reply with code
     * 200, passing the work and step 6. The edited lyrics come back under request code 3. Errors
     * are only logged.
     */
    private void goToLrc() {
        if (TextUtils.isEmpty(mMusicModel.lrcString)) {
            SimpleService.saveCreationModel(mMusicModel, new SimpleService.OnServiceListener<BaseModel>() {
                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                }

                @Override
                public void onSuccess(BaseModel baseModel) {
                    if (baseModel != null && baseModel.code == 200) {
                        Intent intent = new Intent(PublicationActivity.this, CreateLyricsActivity.class);
                        intent.putExtra("KEY_LOCAL_MUSIC_MODEL", mMusicModel);
                        intent.putExtra("KEY_CREATE_STEP", 6);
                        startActivityForResult(intent, 3);
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are applied only for RESULT_OK: code 1 is a cover, 2 is background pictures, and
        // 3 is lyrics.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                // The chosen path is stored on the work, where checkPublish and the cover upload
                // step read it, and is also shown as a preview.
                String path = data.getStringExtra("path");
                mMusicModel.cover = path;
                Glide.with(this).load(path).dontAnimate().into(mCoverImageView);
            } else if (requestCode == 2) {
                // The returned list replaces all earlier backgrounds. The first picture becomes
                // the preview, and the hint stays hidden while any picture is chosen.
                List<ShowPictureModel> pathList = (List<ShowPictureModel>) data.getSerializableExtra("pathList");
                mMusicModel.background = pathList;
                LogUtil.e(mMusicModel.background.size() + ">>>>" + mMusicModel.background);
                if (mMusicModel.background.size() > 0) {
                    Glide.with(this).load(mMusicModel.background.get(0).getPath()).placeholder(R.mipmap.ic_launcher).dontAnimate().into(mVideoCover);
                    findViewById(R.id.select_video_tip).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.select_video_tip).setVisibility(View.VISIBLE);
                }
            } else if (requestCode == 3) {
                if (data != null) {
                    // Lyric lines come back as a list that LrcReader turns into text; an empty
                    // list leaves the current lyrics as they were.
                    ArrayList list = (ArrayList) data.getSerializableExtra("KEY_DATA_LIST");
                    if (list.size() > 0) {
                        mMusicModel.lrcString = LrcReader.getInstance().modelsToString(list);
                        if (!TextUtils.isEmpty(mMusicModel.lrcString)) {
                            mLrcView.setText(mMusicModel.lrcString);
                            mGoToLrc.setVisibility(View.GONE);
                            mChangeLrc.setVisibility(View.VISIBLE);
                            mChangeLrcView.setSelected(true);
                            mLrcSex.setVisibility(View.VISIBLE);
                        } else {
                            mGoToLrc.setVisibility(View.VISIBLE);
                            mChangeLrc.setVisibility(View.GONE);
                            mLrcSex.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    /**
     * Compresses one picture with Luban on an io thread into the upload image directory, naming
     * the copy by the MD5 of the source path, and reports back on the main thread. With a
     * listener, the path or the error goes to it. Without one, as for the cover, it uploads
     * itself: the compressed file on success, the original path when compression throws, and an
     * empty path when no file came out.
     */
    private void uploadCompressImage(final String key, final String path, final int message, final SimpleService.OnServiceListener<String> mOnServiceListener) {
        LogUtil.e("uploadCompressImage, key:" + key + ", path:" + path + ", message:" + message);
        Observable.<File>create(subscriber -> {
            try {
                File file = Luban.with(PublicationActivity.this).load(path).get(FileUtils.getUploadImage(MD5Util.getMD5String(path)));
                subscriber.onNext(file);
                subscriber.onCompleted();
            } catch (Exception e) {
                e.printStackTrace();
                subscriber.onError(e);
            }

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<File>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                if (mOnServiceListener != null) {
                    mOnServiceListener.onError(e);
                } else {
                    upload(key, path, message);
                }
            }

            @Override
            public void onNext(File file) {
                if (file != null && file.exists()) {
                    String value = file.getAbsolutePath();
                    // Only copies inside the upload image directory are recorded, so the cleanup
                    // after publish deletes only files under that directory; the contains check
                    // stops a picture compressed twice from being listed twice.
                    if (!TextUtils.isEmpty(value) && value.startsWith(FileUtils.getUploadImageDirectory()) && !mCompressImages.contains(value)) {
                        mCompressImages.add(value);
                    }
                    if (mOnServiceListener != null) {
                        mOnServiceListener.onSuccess(value);
                    } else {
                        upload(key, value, message);
                    }
                } else {
                    if (mOnServiceListener != null) {
                        mOnServiceListener.onError(new Exception("compressFile:" + file));
                    } else {
                        upload(key, "", message);
                    }
                }

            }
        });
    }

    /**
     * For a path ending in "wav", converts the file to MP3 on a new thread, deletes the wav and
     * uploads the MP3. Any other path is uploaded as it is. If conversion throws, the original
     * path is uploaded instead.
     */
    private void uploadCheckWav(final String key, final String path, final int message) {
        LogUtil.e("uploadCheckWav, key:" + key + ", path:" + path + ", message:" + message);
        if (path.endsWith("wav")) {
            Observable.<String>create(subscriber -> {
                try {
                    // The target folder follows from the next step. CHORD means the main melody is
                    // uploading, MIX the accompaniment, LRC the mix and COVER the sung mix; any
                    // other value keeps the mix folder. Each file name comes from
                    // FileUtils.getSingleTimeName.
                    String mixPath = FileUtils.getMixPath(FileUtils.getSingleTimeName() + ".mp3");
                    // message is the step that follows this upload
                    switch (message) {
                        case MSG_UPLOAD_CHORD:
                            mixPath = FileUtils.getMainMelodyPath(FileUtils.getSingleTimeName() + ".mp3");
                            break;
                        case MSG_UPLOAD_MIX:
                            mixPath = FileUtils.getAccompanimentPath(FileUtils.getSingleTimeName() + ".mp3");
                            break;
                        case MSG_UPLOAD_LRC:
                            mixPath = FileUtils.getMixPath(FileUtils.getSingleTimeName() + ".mp3");
                            break;
                        case MSG_UPLOAD_COVER:
                            mixPath = FileUtils.getSingPath(FileUtils.getSingleTimeName() + ".mp3");
                            break;
                    }
                    Wav2Mp3Util.wav2Mp3(path, mixPath);
                    new File(path).delete();
                    subscriber.onNext(mixPath);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }

            }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    upload(key, path, message);
                }

                @Override
                public void onCompleted() {

                }

                @Override
                public void onNext(String s) {
                    // The source wav is gone, so the model now points at the converted file. The
                    // melody path stays, as MusicModel.equals finds the stored draft by it.
                    switch (key) {
                        case "CREATION_ACCOMPANIMENT":
                            mMusicModel.accompanimentPath = s;
                            break;
                        case "CREATION_MIX":
                            mMusicModel.mixPath = s;
                            break;
                        case "CREATION_SING":
                            mMusicModel.singMixWavPath = s;
                            break;
                    }
                    upload(key, s, message);
                }
            });
        } else {
            upload(key, path, message);
        }

    }

    /**
     * Uploads one file to OSS under key. On success it writes the object key from OssUtils.getKey
     * into the matching PublishModel field and sends message to continue the chain. On failure it
     * shows a toast, closes the dialog and sends nothing, so the chain stops until publish is
     * pressed again.
     */
    private void upload(final String key, final String path, int message) {
        LogUtil.e("upload file,upload, key:" + key + ", path:" + path + ", message:" + message);
        OssUtils.getInstance(mLiOSSAuthModel, getApplicationContext()).uploadFile(key, path, new OssUtils.OnProgressListener() {
            @Override
            public void onProgress(int progress) {
                // Progress arrives as 0 to 100 for the current file. Because message names the
                // next step, MSG_UPLOAD_CHORD means the melody is uploading. Earlier files count
                // in full (length times 100) and the current one by its progress, all divided by
                // mTotalCount. For example, with melody 1,000,000, accompaniment 3,000,000 and
                // total 4,000,000, the accompaniment at 50% gives (100,000,000 + 150,000,000) /
                // 4,000,000 = "62% ". Next-step values with no branch here leave the text
                // unchanged.
                runOnUiThread(() -> {
                    long progress1 = progress;
                    if (message == MSG_UPLOAD_CHORD) {
                        setLoadingText((progress1 * mMelodyLength) / mTotalCount + "% " + getString(R.string.jump_uploading));
                    } else if (message == MSG_UPLOAD_MIX) {
                        setLoadingText((mMelodyLength * 100 + progress1 * mAccompanimentLength) / mTotalCount + "% " + getString(R.string.jump_uploading));
                    } else if (message == MSG_UPLOAD_LRC) {
                        setLoadingText((mMelodyLength * 100 + mAccompanimentLength * 100 + progress1 * mMixLength) / mTotalCount + "% " + getString(R.string.jump_uploading));
                    } else if (message == MSG_UPLOAD_COVER) {
                        setLoadingText((mMelodyLength * 100 + mAccompanimentLength * 100 + mMixLength * 100 + progress1 * mLrcLength) / mTotalCount + "% " + getString(R.string.jump_uploading));
                    } else if (message == MSG_UPLOAD_BACKGROUND) {
                        setLoadingText((mMelodyLength * 100 + mAccompanimentLength * 100 + mMixLength * 100 + mLrcLength * 100 + progress1 * mCoverLength) / mTotalCount + "% " + getString(R.string.jump_uploading));
                    }
                });
            }

            @Override
            public void onSuccess() {
                LogUtil.e("上传成功, upload file,key:" + key + ", path:" + path + ", message:" + message);
                switch (key) {
                    case "CREATION_LRC":
                        // The lyric text is sent along with the file key, with every CRLF pair
                        // removed.
                        mPublishModel.lyricUrl = OssUtils.getKey(key, path);
                        if (!TextUtils.isEmpty(mMusicModel.lrcString)) {
                            mPublishModel.lyric=mMusicModel.lrcString.replace("\r\n","");
                        } else {
                            mPublishModel.lyric = "";
                        }
                        break;
                    case "CREATION_MAIN_MELODY":
                        mPublishModel.melodyUrl = OssUtils.getKey(key, path);
                        break;
                    case "CREATION_ACCOMPANIMENT":
                        mPublishModel.accompanyUrl = OssUtils.getKey(key, path);
                        break;
                    case "CREATION_MIX":
                        mPublishModel.melodySynthUrl = OssUtils.getKey(key, path);
                        break;
                    case "CREATION_SING":
                        mPublishModel.url = OssUtils.getKey(key, path);
                        break;
                    case "USER_ATLAS":
                        mPublishModel.cover = OssUtils.getKey(key, path);
                        break;
                }
                // sendEmptyMessage posts to the handler's looper, so the next step runs on the
                // handler's thread whatever thread the OSS callback uses.
                mHandler.sendEmptyMessage(message);
            }

            @Override
            public void onFailed() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        toast(R.string.net_not_work);
                        LogUtil.e("上传失败, uploadCheckWav,key:" + key + ", path:" + path + ", message:" + message);
                        dismissDialog();
                    }
                });
            }
        });
    }

    /**
     * Uploads background pictures one at a time: uploadPitctureFile calls back in with index + 1,
     * and once index reaches the list size, message (MSG_PUBLISH) is sent. Index 0 clears
     * background so the comma list is built fresh. An empty list does nothing; the handler calls
     * this only with a non-empty list.
     */
    private void uploadPictures(final String key, final List<ShowPictureModel> paths, final int message, final int index) {
        if (paths.size() > 0) {
            if (index == paths.size()) {
                LogUtil.e("imagepath,paths:" + paths);
                mHandler.sendEmptyMessage(message);
                return;
            } else if (index == 0) {
                mPublishModel.background = "";
            }
            final String path = paths.get(index).getPath();
            // Here compression only prepares a copy for the later cleanup; both outcomes upload
            // the picture from its original path.
            uploadCompressImage(key, path, message, new SimpleService.OnServiceListener<String>() {
                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    uploadPitctureFile(key, paths, message, index, path);
                }

                @Override
                public void onSuccess(String file) {
                    uploadPitctureFile(key, paths, message, index, path);
                }
            });

        }
    }

    /**
     * Uploads one background picture. On success it appends the picture's object key to
     * mPublishModel.background on the main thread and moves on to the next index.
     */
    private void uploadPitctureFile(final String key, final List<ShowPictureModel> paths, final int message, final int index, final String path) {
        OssUtils.getInstance(mLiOSSAuthModel, getApplicationContext()).uploadFile(key, path, new OssUtils.OnProgressListener() {
            @Override
            public void onProgress(final int progress) {
                LogUtil.e("progress:" + progress + ", back:" + mBackLegnth + ", index;" + index + ", size:" + paths.size());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each picture counts as an equal share of mBackLegnth. Finished pictures
                        // count in full and the current one by its progress, added to the earlier
                        // byte counts, then times 100 over mTotalCount. For example, with
                        // mBackLegnth 4,000, four pictures and index 1 at 50%, 1,000 + 500 picture
                        // bytes are counted.
                        setLoadingText((mMelodyLength + mAccompanimentLength + mLrcLength + mCoverLength + index * mBackLegnth / paths.size() + progress * mBackLegnth / 100 / paths.size()) * 100 / mTotalCount + "% " + getString(R.string.jump_uploading));
                    }
                });
            }

            @Override
            public void onSuccess() {
                LogUtil.e("上传成功, key:" + key + ", path:" + path + ", message:" + message + ", index:" + index);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A comma follows every key except the last, so keys a, b and c give
                        // "a,b,c".
                        mPublishModel.background = mPublishModel.background + OssUtils.getKey(key, path) + (index == paths.size() - 1 ? "" : ",");
                        uploadPictures(key, paths, message, index + 1);
                    }
                });
            }

            @Override
            public void onFailed() {
                // A failed picture stops the chain; keys already appended stay in background.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        toast(R.string.net_not_work);
                        LogUtil.e("上传失败, key:" + key + ", path:" + path + ", message:" + message + ", index:" + index);
                        dismissDialog();
                    }
                });
            }
        });
    }

    /**
     * Fills the remaining PublishModel fields from the work and posts all of them to the publish
     * API. On a reply with code 200, the stored creation is set to state 1, the compressed copies
     * are deleted, and PublishSuccessActivity opens with the publish model, the opus id, the work
     * and any recommend model passed in.
     */
    private void publish() {
        // Earlier lyric and melody ids, the chord structure and the melody skip are sent as empty
        // strings rather than null when missing.
        if (!TextUtils.isEmpty(mMusicModel.oldLrcId)) {
            mPublishModel.lyricId = mMusicModel.oldLrcId;
        } else {
            mPublishModel.lyricId = "";
        }
        if (!TextUtils.isEmpty(mMusicModel.oldMelodyId)) {
            mPublishModel.melodyId = mMusicModel.oldMelodyId;
        } else {
            mPublishModel.melodyId = "";
        }
        if (mMusicModel.isOrigin == 1) {
            mPublishModel.isOriginal = "1";
        } else {
            mPublishModel.isOriginal = "0";
        }
        // The type grows with the content: "1" by default, "2" once a lyric key or lyric text
        // exists, and "3" once a sung mix URL exists, which overrides "2". For example, lyrics
        // plus a sung mix give "3".
        mPublishModel.type = "1";
        if (!TextUtils.isEmpty(mPublishModel.lyricUrl) || !TextUtils.isEmpty(mPublishModel.lyric)) {
            mPublishModel.type = "2";
        }
        if (!TextUtils.isEmpty(mPublishModel.url)) {
            mPublishModel.type = "3";
        }
        if (TextUtils.isEmpty(mMusicModel.chordIdStructure)) {
            mPublishModel.accompanyStructure = "";
        } else {
            mPublishModel.accompanyStructure = mMusicModel.chordIdStructure;
        }
        if (TextUtils.isEmpty(mMusicModel.melodySkip)) {
            mPublishModel.melodySkip = "";
        } else {
            mPublishModel.melodySkip = mMusicModel.melodySkip;
        }
        mPublishModel.content_type = Integer.toString(mMusicModel.contentType);
        LogUtil.e("mPublishModel:" + mPublishModel);
        APIService.publish(new Observer<PublishResult>() {
            @Override
            public void onError(Throwable e) {
                dismissDialog();
                e.printStackTrace();
            }

            @Override
            public void onNext(PublishResult publishResult) {
                if (publishResult != null) {
                    if (publishResult.code == 200) {
                        // The server accepted the work. The stored creation is marked with state 1
                        // before the screen moves on, and its callbacks return to the main thread
                        // through runOnUiThread.
                        SimpleService.changeCreationState(mMusicModel, 1, new SimpleService.OnServiceListener<BaseModel>() {
                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissDialog();
                                    }
                                });
                            }

                            @Override
                            public void onSuccess(BaseModel baseModel) {
                                //删除压缩图片
                                try {
                                    // Delete failures are caught and only logged, so the success
                                    // screen still opens.
                                    if(mCompressImages!=null&&!mCompressImages.isEmpty()){
                                        int size = mCompressImages.size();
                                        for (int i = 0; i < size; i++) {
                                            new File(mCompressImages.get(i)).delete();
                                        }
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissDialog();
                                        Intent intent = new Intent(PublicationActivity.this, PublishSuccessActivity.class);
                                        intent.putExtra("KEY_MUSIC_INFO", mPublishModel);
                                        intent.putExtra("KEY_OPUS_ID", publishResult.opusId);
                                        intent.putExtra("KEY_SECOND_MUSIC_INFO", mMusicModel);
                                        intent.putExtra("KEY_RECOMMEND_MODEL", getIntent().getSerializableExtra("KEY_RECOMMEND_MODEL"));
                                        startActivity(intent);
                                    }
                                });
                            }
                        });
                    } else {
                        dismissDialog();
                        toast(publishResult);
                    }
                } else {
                    dismissDialog();
                    toast(R.string.net_not_work);
                }
            }

            @Override
            public void onCompleted() {

            }
        }, mPublishModel.name, mPublishModel.cover, mPublishModel.background, mPublishModel.allowMelody, mPublishModel.allowLyric, mPublishModel.caption,
                mPublishModel.keySign, mPublishModel.speed, mPublishModel.style, mPublishModel.type, mPublishModel.mood, mPublishModel.genre, mPublishModel.time, mPublishModel.url,
                mPublishModel.melodyUrl, mPublishModel.melodySynthUrl, mPublishModel.accompanyUrl, mPublishModel.lyric, mPublishModel.lyricId, mPublishModel.melodyId, mPublishModel.isOriginal,
                mPublishModel.accompanyStructure, mPublishModel.melodySkip, mPublishModel.lyricUrl, mPublishModel.lyricType, mPublishModel.content_type);
    }

    /**
     * OSS上传的初始化
     */
    public void ossInit() {
        showDialog();
        APIService.aliOSSAuth(new Observer<AliOSSAuthModel>() {
            @Override
            public void onError(Throwable e) {
                dismissDialog();
                e.printStackTrace();
                toast(R.string.net_not_work);
            }

            @Override
            public void onNext(AliOSSAuthModel aliOSSAuthModel) {
                dismissDialog();
                if (aliOSSAuthModel != null) {
                    if (aliOSSAuthModel.code == 200) {
                        mLiOSSAuthModel=aliOSSAuthModel;
                    } else {
                        toast(aliOSSAuthModel);
                    }
                } else {
                    toast(R.string.net_not_work);
                }
            }

            @Override
            public void onCompleted() {

            }
        });
    }

    /**
     * Runs the upload chain on the looper of the thread that created it in initView. It holds the
     * activity weakly, so queued messages do not keep a closed screen alive, and it drops messages
     * once the activity is gone.
     */
    private static final class MyHandler extends Handler {
        private WeakReference<PublicationActivity> weakReference;

        public MyHandler(PublicationActivity activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (weakReference != null) {
                PublicationActivity activity = weakReference.get();
                if (activity != null) {
                    // each upload is handed the step that runs after it
                    switch (msg.what) {
                        case MSG_UPLOAD_MAIN:
                            // Showing the dialog at the first step keeps the loading text visible
                            // for the progress updates that follow.
                            activity.showDialog();
                            // Content types above 3 skip melody, accompaniment and mix. A step
                            // also skips its upload once its URL is set, so a press after a
                            // failure does not send those files again.
                            if (activity.mMusicModel.contentType > 3) {
                                sendEmptyMessage(MSG_UPLOAD_CHORD);
                            } else {
                                if (TextUtils.isEmpty(activity.mPublishModel.melodyUrl) && !TextUtils.isEmpty(activity.mMusicModel.mainMelodyPath)) {
                                    activity.uploadCheckWav("CREATION_MAIN_MELODY", activity.mMusicModel.mainMelodyPath, MSG_UPLOAD_CHORD);
                                } else {
                                    sendEmptyMessage(MSG_UPLOAD_CHORD);
                                }
                            }
                            break;
                        case MSG_UPLOAD_CHORD:
                            if (activity.mMusicModel.contentType > 3) {
                                sendEmptyMessage(MSG_UPLOAD_MIX);
                            } else {
                                if (TextUtils.isEmpty(activity.mPublishModel.accompanyUrl) && !TextUtils.isEmpty(activity.mMusicModel.accompanimentPath)) {
                                    activity.uploadCheckWav("CREATION_ACCOMPANIMENT", activity.mMusicModel.accompanimentPath, MSG_UPLOAD_MIX);
                                } else {
                                    sendEmptyMessage(MSG_UPLOAD_MIX);
                                }
                            }
                            break;
                        case MSG_UPLOAD_MIX:
                            if (activity.mMusicModel.contentType > 3) {
                                sendEmptyMessage(MSG_UPLOAD_LRC);
                            } else {
                                if (TextUtils.isEmpty(activity.mPublishModel.melodySynthUrl) && !TextUtils.isEmpty(activity.mMusicModel.mixPath)) {
                                    activity.uploadCheckWav("CREATION_MIX", activity.mMusicModel.mixPath, MSG_UPLOAD_LRC);
                                } else {
                                    sendEmptyMessage(MSG_UPLOAD_LRC);
                                }
                            }
                            break;
                        case MSG_UPLOAD_LRC:
                            // Types 1 and 6 send no lyric file. A missing lrcPath also clears
                            // lyricUrl, while a lyricUrl that is already set is kept.
                            if (activity.mMusicModel.contentType == 1 || activity.mMusicModel.contentType == 6) {
                                activity.mPublishModel.lyricUrl = "";
                                sendEmptyMessage(MSG_UPLOAD_SING);
                            } else {
                                if (TextUtils.isEmpty(activity.mPublishModel.lyricUrl) && !TextUtils.isEmpty(activity.mMusicModel.lrcPath)) {
                                    activity.upload("CREATION_LRC", activity.mMusicModel.lrcPath, MSG_UPLOAD_SING);
                                } else {
                                    if (TextUtils.isEmpty(activity.mMusicModel.lrcPath)) {
                                        activity.mPublishModel.lyricUrl = "";
                                    }
                                    sendEmptyMessage(MSG_UPLOAD_SING);
                                }
                            }
                            break;
                        case MSG_UPLOAD_SING:
                            // Only sung works have singMixWavPath; other works send an empty url,
                            // which keeps publish's type below "3".
                            if (TextUtils.isEmpty(activity.mPublishModel.url) && !TextUtils.isEmpty(activity.mMusicModel.singMixWavPath)) {
                                activity.uploadCheckWav("CREATION_SING", activity.mMusicModel.singMixWavPath, MSG_UPLOAD_COVER);
                            } else {
                                if (TextUtils.isEmpty(activity.mMusicModel.singMixWavPath)) {
                                    activity.mPublishModel.url = "";
                                }
                                sendEmptyMessage(MSG_UPLOAD_COVER);
                            }
                            break;
                        case MSG_UPLOAD_COVER:
                            // The cover is compressed with no listener, so uploadCompressImage
                            // itself calls upload with MSG_UPLOAD_BACKGROUND.
                            if (TextUtils.isEmpty(activity.mPublishModel.cover) && !TextUtils.isEmpty(activity.mMusicModel.cover)) {
                                LogUtil.e("cover:" + activity.mMusicModel.cover + ", msg:" + msg.what);
                                activity.uploadCompressImage("USER_ATLAS", activity.mMusicModel.cover, MSG_UPLOAD_BACKGROUND, null);
                            } else {
                                if (TextUtils.isEmpty(activity.mMusicModel.cover)) {
                                    activity.mPublishModel.cover = "";
                                }
                                sendEmptyMessage(MSG_UPLOAD_BACKGROUND);
                            }
                            break;
                        case MSG_UPLOAD_BACKGROUND:
                            // Backgrounds are uploaded only when none are recorded yet and
                            // pictures exist; otherwise background is set to an empty string
                            // before publishing.
                            if (TextUtils.isEmpty(activity.mPublishModel.background) && activity.mMusicModel.background != null && !activity.mMusicModel.background.isEmpty()) {
                                activity.uploadPictures("USER_ATLAS", activity.mMusicModel.background, MSG_PUBLISH, 0);
                            } else {
                                activity.mPublishModel.background = "";
                                sendEmptyMessage(MSG_PUBLISH);
                            }
                            break;
                        case MSG_PUBLISH:
                            // The last step: publish runs on the handler's thread and sends
                            // everything gathered in mPublishModel.
                            activity.publish();
                            break;
                    }
                }
            }

        }
    }
}
