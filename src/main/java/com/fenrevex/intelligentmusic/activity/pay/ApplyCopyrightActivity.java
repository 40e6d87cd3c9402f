package com.fenrevex.intelligentmusic.activity.pay;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.common.WebViewJsActivity;
import com.fenrevex.intelligentmusic.activity.info.MyWorkSpaceActivity;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.CoopOpusModel;
import com.fenrevex.intelligentmusic.bean.MusicModel;
import com.fenrevex.intelligentmusic.bean.PitchListModel;
import com.fenrevex.intelligentmusic.bean.Pitch;
import com.fenrevex.intelligentmusic.bean.PublishModel;
import com.fenrevex.intelligentmusic.bean.RecommendModel;
import com.fenrevex.intelligentmusic.bean.UserModel;
import com.fenrevex.intelligentmusic.bean.net.GetUserInfoResponse;
import com.fenrevex.intelligentmusic.dialog.SimpleDialog;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.net.MusicDownloadService;
import com.fenrevex.intelligentmusic.net.SimpleService;
import com.fenrevex.intelligentmusic.utils.common.LogUtil;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.io.WeakDataHolder;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;
import com.fenrevex.intelligentmusic.utils.view.ToastUtil;
import com.fenrevex.intelligentmusic.view.sheetmusic.SheetMusicScaleView;
import com.fenrevex.intelligentmusic.view.sheetmusic.SheetMusicView;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

public class ApplyCopyrightActivity extends BaseActivity {

    /**
     * Taken from the intent extra in step 6 or from the cooperative model in step 7, then passed
     * to the payment screen.
     */
    private String mOpusId;
    private TopView topView;
    /**
     * Confirmation dialog shown before leaving. initBackDialog builds it on first use, and every
     * leave path reuses it.
     */
    private SimpleDialog mTipsDialog;
    private TextView mSongName;// 歌名
    private TextView mChangeMelody;// 更换作曲
    private TextView mChangeLrc;// 更换作词
    private SheetMusicScaleView mMusicView;//曲谱
    private TextView mLrcView;// 歌词

    /**
     * Only the step 6 path fills this.
     */
    private PublishModel mPublishModel;
    /**
     * Only the step 7 path fills this. setUserName falls back to generic labels when it is null
     * outside step 6.
     */
    private CoopOpusModel mCoopOpusModel;
    /**
     * Shared by every stage of the loading chain, which reads its speed, paths, skip fields and
     * contentType.
     */
    private MusicModel mMusicModel;

    @Override
    protected void initView() {
        StatusBarUtils.setTransparentForImageViewInFragment(ApplyCopyrightActivity.this, null);
        setContentView(R.layout.activity_apply_copyright);

        topView = ((TopView) findViewById(R.id.topView));
        topView.setTitle(getResources().getString(R.string.apply_copy_righting));
        topView.setLeftImg(1);
        topView.setRightImg(2);
        mSongName = ((TextView) findViewById(R.id.tv_sing_name));

        //曲谱
        mMusicView = (SheetMusicScaleView) findViewById(R.id.sheet_music_view);
        mMusicView.setItemLayoutId(R.layout.item_sheet_music_control);
        mMusicView.showText(false);
        // The sheet starts in its empty state. setMusicModelInfo later fills it through
        // refreshData, showPitches or refreshPitch.
        mMusicView.setIsEmpty(true);
        mMusicView.setEmpty(1);
        mMusicView.setScrollEnabled(true);
        mMusicView.setScrollSpeed(300f);
        // 属性显示
        mChangeMelody = ((TextView) findViewById(R.id.tv_zuo_qu));
        mChangeLrc = ((TextView) findViewById(R.id.tv_zuo_ci));
        // Both toggles start unselected and disabled. Only setUserName enables them, and a
        // disabled view does not fire its click listener, so a credit that is never enabled stays
        // unselected and never counts.
        mChangeMelody.setSelected(false);
        mChangeMelody.setEnabled(false);
        mChangeLrc.setSelected(false);
        mChangeLrc.setEnabled(false);
        mChangeMelody.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click only flips the selection. The right button reads these states as the
                // user's choice.
                v.setSelected(!v.isSelected());
            }
        });
        mChangeLrc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setSelected(!v.isSelected());
            }
        });
        findViewById(R.id.tv_tip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewJsActivity.startWebActivity(ApplyCopyrightActivity.this, getString(R.string.copyright_caption), "http://www.musicapp.example/copyright_description.html");
            }
        });
        // The left view, the top bar's left action and onBackPressed all lead to the same lazily
        // built confirmation dialog, so leaving always asks first.
        findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTipsDialog == null) {
                    initBackDialog();
                }
                mTipsDialog.showDialog();
            }
        });
        findViewById(R.id.right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.e("select lrc:" + mChangeLrc.isSelected() + ", select melody:" + mChangeMelody.isSelected());
                // At least one toggle must be selected. For example, with lyrics selected and
                // melody not, the extras are ci=true and qu=false.
                if (!mChangeLrc.isSelected() && !mChangeMelody.isSelected()) {
                    toast(R.string.select_one);
                } else {
                    Intent intent = new Intent(ApplyCopyrightActivity.this, PayCopyRightActivity.class);
                    intent.putExtra("KEY_OPUS_ID", mOpusId);
                    intent.putExtra("ci", mChangeLrc.isSelected());
                    intent.putExtra("qu", mChangeMelody.isSelected());
                    intent.putExtra("sing_name", mSongName.getText().toString());
                    // Request code 1 is the one onActivityResult checks.
                    startActivityForResult(intent, 1);
                }
            }
        });
        // The top bar's own callbacks repeat the tip and left-button actions above.
        topView.setTopViewClickListener(new TopView.TopViewClickListener() {
            @Override
            public void onClickRight() {
                WebViewJsActivity.startWebActivity(ApplyCopyrightActivity.this, getString(R.string.copyright_caption), "http://www.musicapp.example/copyright_description.html");
            }

            @Override
            public void onClickLeft() {
                if (mTipsDialog == null) {
                    initBackDialog();
                }
                mTipsDialog.showDialog();
            }
        });

        //歌词
        mLrcView = ((TextView) findViewById(R.id.tv_content));
        // Lets the lyric text scroll inside its own bounds instead of growing the layout.
        mLrcView.setMovementMethod(ScrollingMovementMethod.getInstance());
        mLrcView.scrollTo(0, 0);
        mLrcView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While a finger is down or moving on the lyrics, the parent is asked not to
                // intercept, so an enclosing scroller does not take the gesture. On ACTION_UP the
                // parent gets touches back. Returning false leaves the event to the TextView so
                // its own scrolling still works.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });

        // Without a user id nothing is loaded. The screen keeps an empty sheet and disabled
        // toggles and, unlike an unknown step, the activity is not finished.
        if (TextUtils.isEmpty(mUserId)) {
            toast(R.string.param_error);
            return;
        }
        getData();
    }

    /**
     * Branches on the KEY_CREATE_STEP extra. A missing extra reads as 0, which falls into the
     * error branch that finishes the screen.
     */
    private void getData() {
        Intent intent = getIntent();
        if (intent != null) {
            final int step = intent.getIntExtra("KEY_CREATE_STEP", 0);
            // In step 6 all data arrive as serializable extras, so the loading chain starts at
            // once on the UI thread.
            if (step == 6) {
                mPublishModel = (PublishModel) getIntent().getSerializableExtra("KEY_MUSIC_INFO");
                mSongName.setText(mPublishModel.name);
                mMusicModel = (MusicModel) getIntent().getSerializableExtra("KEY_SECOND_MUSIC_INFO");
                mOpusId = getIntent().getStringExtra("KEY_OPUS_ID");
                setMusicModelInfo(step);
            } else if (step == 7) {
                // The loading dialog comes up before the download. Progress callbacks rewrite its
                // text, so for example 45 shows "45%" followed by the jump_loading string.
                showDialog();
                mCoopOpusModel = (CoopOpusModel) intent.getSerializableExtra("KEY_MUSIC_INFO");
                mOpusId = mCoopOpusModel.opus_id;
                if (mCoopOpusModel != null) {
                    mSongName.setText(mCoopOpusModel.name);

                    // The model's type string is parsed to an int. Each callback hops to the UI
                    // thread with runOnUiThread because it touches views and the dialog.
                    MusicDownloadService.saveCreationModel(ApplyCopyrightActivity.this, Integer.parseInt(mCoopOpusModel.type), mCoopOpusModel.opus_id, 1, new SimpleService.OnServiceProgressListener<MusicModel>() {
                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // On failure the dialog closes and the chain never starts, so
                                    // both toggles stay disabled and the right button can only
                                    // show the select_one toast.
                                    dismissDialog();
                                    toast(R.string.param_error);
                                }
                            });
                        }

                        @Override
                        public void onProgress(final int progress) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    String progressText = progress + "%" + getString(R.string.jump_loading);
                                    setLoadingText(progressText);
                                }
                            });
                        }

                        @Override
                        public void onSuccess(final MusicModel musicModel) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissDialog();
                                    // A null result is handled like an error. A real model is
                                    // stored and the chain starts.
                                    if (musicModel != null) {
                                        mMusicModel = musicModel;
                                        setMusicModelInfo(step);
                                    } else {
                                        toast(R.string.param_error);
                                    }
                                }
                            });
                        }
                    });
                }
            } else {
                // Any step other than 6 or 7 is a parameter error and the screen closes.
                ToastUtil.toastCenter(R.string.param_error, ApplyCopyrightActivity.this, 18);
                finish();
            }
        }
    }

    /**
     * First stage of the chain. It shows the loading dialog, which setUserName or its nickname
     * callbacks later dismiss, and sets the sheet speed. It then takes pitches from the first
     * source that works: the cached list in WeakDataHolder, pitches computed from the PCM file, or
     * a large empty placeholder. Every path ends in setLrc(step).
     */
    private void setMusicModelInfo(final int step) {
        showDialog();
        mMusicView.setSpeed(mMusicModel.speed, mMusicModel.pitchCount);
        Object object = WeakDataHolder.getInstance().getData("KEY_PITCH_LIST"); //WeakDataHolder,当界面死掉后此值被清0
        // The holder returns a plain Object, so the cast to a list of pitch lists is unchecked. An
        // empty cached list falls through to the other sources instead of showing a blank sheet.
        if (object != null && object instanceof List) {
            ArrayList<List<Pitch>> list = (ArrayList<List<Pitch>>) object;
            if (list != null && !list.isEmpty()) {
                mMusicView.refreshData(list);
                setLrc(step);
                return;
            }
        }
        // Pitches are computed only when both the PCM path and melodySkip are non-empty.
        // showPitches is given the view itself, so the result model is not used here, and success
        // or error both move on to the lyrics.
        if (!TextUtils.isEmpty(mMusicModel.pcmPath) && !TextUtils.isEmpty(mMusicModel.melodySkip)) {
            SimpleService.showPitches(mMusicView, mMusicModel.pcmPath, mMusicModel.duration, mMusicModel.speed, mMusicModel.pitchByteCount, new SimpleService.OnServiceListener<PitchListModel>() {
                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    setLrc(step);
                }

                @Override
                public void onSuccess(PitchListModel model) {
                    setLrc(step);
                }
            });
        } else {
            // Without audio data, the sheet gets placeholder pitches sized from the model's speed.
            mMusicView.refreshPitch(SheetMusicView.getLargeEmptyData(mMusicModel.speed));
            setLrc(step);
        }
    }

    /**
     * Second stage. It decides whether the lyric view and lyric toggle are visible, and
     * setUserName reads that visibility to decide whether a lyric credit can be offered, so this
     * stage must finish first.
     */
    private void setLrc(final int step) {
        if (!TextUtils.isEmpty(mMusicModel.lrcPath)) {
            SimpleService.setLrcText(mLrcView, mMusicModel.lrcPath, new SimpleService.OnServiceListener<BaseModel>() {
                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    setUserName(step);
                }

                @Override
                public void onSuccess(BaseModel model) {
                    if (model != null) {
                        // The loaded text arrives in model.msg and is kept on the music model.
                        // Empty text hides both lyric widgets, non-empty text shows them, and a
                        // null model leaves visibility unchanged.
                        mMusicModel.lrcString = model.msg;
                        if (TextUtils.isEmpty(mMusicModel.lrcString)) {
                            mLrcView.setVisibility(View.GONE);
                            mChangeLrc.setVisibility(View.GONE);
                        } else {
                            mLrcView.setVisibility(View.VISIBLE);
                            mChangeLrc.setVisibility(View.VISIBLE);
                        }
                        setUserName(step);
                    } else {
                        setUserName(step);
                    }
                }
            });
        } else {
            // With no lyric file, the lyric credit is hidden outright.
            mLrcView.setVisibility(View.GONE);
            mChangeLrc.setVisibility(View.GONE);
            setUserName(step);
        }
    }

    /**
     * Final stage. It clears old check icons, prepares one icon per toggle, then sets each
     * toggle's label, icon, selection and enabled state. Only toggles for parts the current user
     * may apply for end up enabled, and these also start selected.
     */
    private void setUserName(int step) {
        mChangeMelody.setCompoundDrawables(null, null, null, null);
        mChangeLrc.setCompoundDrawables(null, null, null, null);
        String nickName = SharedPrefsHelper.getValue("NICK_NAME", "");
        Drawable musicIc = getResources().getDrawable(R.drawable.checket_icon_select);
        int musicIcW = musicIc.getIntrinsicWidth();
        int musicIcH = musicIc.getIntrinsicHeight();
        musicIc.setBounds(0, 0, musicIcW, musicIcH);//必须设置，否则无效

        Drawable lyricIc = getResources().getDrawable(R.drawable.checket_icon_select);
        int lyricIcW = lyricIc.getIntrinsicWidth();
        int lyricIcH = lyricIc.getIntrinsicHeight();
        lyricIc.setBounds(0, 0, lyricIcW, lyricIcH);//必须设置，否则无效

        LogUtil.e("musicmodel:" + mMusicModel + ", mLrcView:" + mLrcView.getVisibility() + ", changelrc:" + mChangeLrc.getVisibility() + ", userid:" + mUserId);
        // Step 6 uses the optional KEY_RECOMMEND_MODEL extra when it is present, and falls back to
        // the music model's contentType when it is not.
        if (step == 6) {
            RecommendModel recommendModel = (RecommendModel) getIntent().getSerializableExtra("KEY_RECOMMEND_MODEL");
            LogUtil.e("recommend:" + recommendModel);
            if (recommendModel != null) {
                // If the current user wrote the melody and melodyCopyright is "1", only the name
                // is shown. Otherwise the toggle is enabled when either model carries a melody
                // skip. If someone else wrote the melody, their name or the generic music label is
                // shown and the toggle stays disabled.
                if (mUserId.equals(recommendModel.melody_customer_id)) {
                    if ("1".equals(recommendModel.melodyCopyright)) {
                        mChangeMelody.setText(getString(R.string.zuo_qu) + ":" + nickName);
                    } else if (!TextUtils.isEmpty(mMusicModel.melodySkip) || !TextUtils.isEmpty(recommendModel.melody_skip)) {
                        mChangeMelody.setCompoundDrawables(null, null, musicIc, null);
                        mChangeMelody.setText(getString(R.string.zuo_qu) + ":" + nickName);
                        mChangeMelody.setSelected(true);
                        mChangeMelody.setEnabled(true);
                    }
                } else {
                    if (TextUtils.isEmpty(recommendModel.melody_customer_name)) {
                        mChangeMelody.setText(R.string.music);
                    } else {
                        mChangeMelody.setText(getString(R.string.zuo_qu) + ":" + recommendModel.melody_customer_name);
                    }
                }
                if (mLrcView.getVisibility() == View.VISIBLE) {
                    // When another, non-empty and non-"0" id wrote the lyrics, the toggle is still
                    // offered under the user's own nickname if contentType is 2 to 5. For example,
                    // 3 enables it, while 1 or 6 shows the other writer's name instead.
                    if (!mUserId.equals(recommendModel.lyric_customer_id) && !TextUtils.isEmpty(recommendModel.lyric_customer_id) && !"0".equals(recommendModel.lyric_customer_id)) {
                        if (mLrcView.getVisibility() == View.VISIBLE && (mMusicModel.contentType < 6 && mMusicModel.contentType > 1)) {
                            mChangeLrc.setCompoundDrawables(null, null, lyricIc, null);
                            mChangeLrc.setText(getString(R.string.zuo_ci) + ":" + nickName);
                            mChangeLrc.setSelected(true);
                            mChangeLrc.setEnabled(true);
                        } else {
                            if (TextUtils.isEmpty(recommendModel.lyric_customer_name)) {
                                mChangeLrc.setText(R.string.lrc_text);
                            } else {
                                mChangeLrc.setText(getString(R.string.zuo_ci) + ":" + recommendModel.lyric_customer_name);
                            }
                        }
                    } else if ("1".equals(recommendModel.lyricCopyright)) {
                        mChangeLrc.setText(getString(R.string.zuo_ci) + ":" + nickName);
                    } else {
                        mChangeLrc.setCompoundDrawables(null, null, lyricIc, null);
                        mChangeLrc.setText(getString(R.string.zuo_ci) + ":" + nickName);
                        mChangeLrc.setSelected(true);
                        mChangeLrc.setEnabled(true);
                    }
                }
            } else {
                // Without a recommend model, the melody is offered when melodySkip is set and
                // contentType is 1 to 3. The lyrics are offered when visible and contentType is 2
                // to 5. For example, 2 enables both, while 4 enables only the lyrics.
                if (!TextUtils.isEmpty(mMusicModel.melodySkip) && mMusicModel.contentType < 4 && mMusicModel.contentType > 0) {
                    mChangeMelody.setCompoundDrawables(null, null, musicIc, null);
                    mChangeMelody.setText(getString(R.string.zuo_qu) + ":" + nickName);
                    mChangeMelody.setSelected(true);
                    mChangeMelody.setEnabled(true);
                }
                if (mLrcView.getVisibility() == View.VISIBLE && (mMusicModel.contentType < 6 && mMusicModel.contentType > 1)) {
                    mChangeLrc.setCompoundDrawables(null, null, lyricIc, null);
                    mChangeLrc.setText(getString(R.string.zuo_ci) + ":" + nickName);
                    mChangeLrc.setSelected(true);
                    mChangeLrc.setEnabled(true);
                }
            }
            // Step 6 needs no network lookups, so the dialog closes here.
            dismissDialog();
        } else {
            LogUtil.e("mCoopOpusModel:" + mCoopOpusModel + ", myuserid:" + mUserId + ", mynickname:" + nickName);
            if (mCoopOpusModel != null) {
                // 歌词与作曲是否是同一个人
                final boolean lrcIsMelody = !TextUtils.isEmpty(mCoopOpusModel.melody_customer_id) && mCoopOpusModel.melody_customer_id.equals(mCoopOpusModel.lyric_customer_id);
                boolean melodyNeedUser = true; // 是否需要获取作曲用户的姓名
                boolean lyricNeedUser = true; // 是否需要获取作词用户的姓名
                // The current user wrote the melody, so the label uses the stored nickname and no
                // lookup is needed. The toggle is enabled unless melodyCopyright is "1" or neither
                // model has a melody skip.
                if (mUserId.equals(mCoopOpusModel.melody_customer_id)) {
                    if (!TextUtils.isEmpty(nickName)) {
                        mChangeMelody.setText(getString(R.string.zuo_qu) + ":" + nickName);
                    } else {
                        mChangeMelody.setText(R.string.music);
                    }
                    if (!"1".equals(mCoopOpusModel.melodyCopyright) && (!TextUtils.isEmpty(mMusicModel.melodySkip) || !TextUtils.isEmpty(mCoopOpusModel.melody_skip))) {
                        mChangeMelody.setCompoundDrawables(null, null, musicIc, null);
                        mChangeMelody.setSelected(true);
                        mChangeMelody.setEnabled(true);
                    }
                    melodyNeedUser = false;
                    dismissDialog();
                }
                // Lyric credit is considered only while setLrc left the lyric toggle visible.
                if (mChangeLrc.getVisibility() == View.VISIBLE) {
                    if (mUserId.equals(mCoopOpusModel.lyric_customer_id)) {
                        if (!TextUtils.isEmpty(nickName)) {
                            mChangeLrc.setText(getString(R.string.zuo_ci) + ":" + nickName);
                        } else {
                            mChangeLrc.setText(R.string.lrc_text);
                        }
                        if (!"1".equals(mCoopOpusModel.lyricCopyright)) {
                            mChangeLrc.setCompoundDrawables(null, null, lyricIc, null);
                            mChangeLrc.setSelected(true);
                            mChangeLrc.setEnabled(true);
                        }
                        lyricNeedUser = false;
                        dismissDialog();
                    }
                }

                // Nickname lookups are for parts written by others, and their toggles stay
                // disabled. Each callback closes the dialog. On an error, a non-200 code, null
                // data or an empty nickname, the label falls back to the generic string, and
                // network failures also show a toast.
                if (melodyNeedUser) {
                    APIService.getUserInfo(new Observer<GetUserInfoResponse>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            dismissDialog();
                            toast(R.string.net_not_work);
                            mChangeMelody.setText(R.string.music);
                            if (lrcIsMelody) {
                                mChangeLrc.setText(R.string.lrc_text);
                            }
                        }

                        @Override
                        public void onNext(GetUserInfoResponse baseBean) {
                            dismissDialog();
                            if (baseBean != null && baseBean.code == 200) {
                                UserModel mUserInfo = baseBean.data;
                                if (mUserInfo != null) {
                                    if (TextUtils.isEmpty(mUserInfo.nick_name)) {
                                        mChangeMelody.setText(R.string.music);
                                        if (lrcIsMelody) {
                                            mChangeLrc.setText(R.string.lrc_text);
                                        }
                                    } else {
                                        mChangeMelody.setText(getString(R.string.zuo_qu) + ":" + mUserInfo.nick_name);
                                        if (lrcIsMelody) {
                                            mChangeLrc.setText(getString(R.string.zuo_ci) + ":" + mUserInfo.nick_name);
                                        }
                                    }
                                } else {
                                    mChangeMelody.setText(R.string.music);
                                    if (lrcIsMelody) {
                                        mChangeLrc.setText(R.string.lrc_text);
                                    }
                                }
                            } else {
                                toast(R.string.net_not_work);
                                mChangeMelody.setText(R.string.music);
                                if (lrcIsMelody) {
                                    mChangeLrc.setText(R.string.lrc_text);
                                }
                            }
                        }
                    }, mCoopOpusModel.melody_customer_id);
                }
                // This lookup runs only for a separate lyric writer who is not the current user,
                // and only while the lyric toggle is visible.
                if (!lrcIsMelody && lyricNeedUser && mChangeLrc.getVisibility() == View.VISIBLE) {
                    APIService.getUserInfo(new Observer<GetUserInfoResponse>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            dismissDialog();
                            toast(R.string.net_not_work);
                            mChangeLrc.setText(R.string.lrc_text);
                        }

                        @Override
                        public void onNext(GetUserInfoResponse baseBean) {
                            dismissDialog();
                            if (baseBean != null && baseBean.code == 200) {
                                UserModel mUserInfo = baseBean.data;
                                if (mUserInfo != null) {
                                    if (TextUtils.isEmpty(mUserInfo.nick_name)) {
                                        mChangeLrc.setText(R.string.lrc_text);
                                    } else {
                                        mChangeLrc.setText(getString(R.string.zuo_ci) + ":" + mUserInfo.nick_name);
                                    }
                                } else {
                                    mChangeLrc.setText(R.string.lrc_text);
                                }
                            } else {
                                toast(R.string.net_not_work);
                                mChangeLrc.setText(R.string.lrc_text);
                            }
                        }
                    }, mCoopOpusModel.lyric_customer_id);
                }
            } else {
                // Without a cooperative model, both toggles get generic labels and stay disabled.
                dismissDialog();
                mChangeMelody.setText(R.string.music);
                mChangeLrc.setText(R.string.lrc_text);
            }
        }
    }

    private void initBackDialog() {
        // Either button closes the dialog, and only the confirm button also finishes the activity.
        // Back and outside taps cancel it as well.
        mTipsDialog = new SimpleDialog(this).setDialogCancelable(true)
                .setDialogCanceledOnTouchOutside(true)
                .setContent(getString(R.string.really_give_up))
                .setLeftText(R.string.cancel)
                .setLeftListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mTipsDialog.dismiss();
                    }
                })
                .setRightText(R.string.sure)
                .setRightListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mTipsDialog.dismiss();
                        ApplyCopyrightActivity.this.finish();
                    }
                })
                .setUnderLine(2);
    }

    /**
     * Overridden with an empty body, so a right fling does nothing on this screen.
     */
    @Override
    protected void onFlingRight() {

    }

    @Override
    public void onBackPressed() {
        // Back is routed to the confirmation dialog instead of super, so it never closes the
        // screen directly.
        if (mTipsDialog == null) {
            initBackDialog();
        }
        mTipsDialog.showDialog();
    }

    @Override
    protected void onDestroy() {
        // Closes a visible dialog before the window goes away.
        if (mTipsDialog != null && mTipsDialog.isShowing()) {
            mTipsDialog.dismiss();
        }

        // Clears the cached pitch list, which setMusicModelInfo checks first, so a later screen
        // does not pick up this work's pitches.
        WeakDataHolder.getInstance().saveData("KEY_PITCH_LIST", null);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the payment screen, request 1, leads on. The workspace
        // opens flagged as coming from creation and a successful publish, and CLEAR_TOP removes
        // activities above an existing workspace in the task.
        if (RESULT_OK == resultCode && requestCode == 1) {
            Intent intent = new Intent(ApplyCopyrightActivity.this, MyWorkSpaceActivity.class);
            intent.putExtra("KEY_FROM_CREATE", true);
            intent.putExtra("KEY_FROM_PUBLISH_SUCCESS", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

}
