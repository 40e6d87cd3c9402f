/*
 * Shows one video in detail mode, with a detail tab and a comment tab, a comment box with an emoji
 * panel, and like, share and boost buttons. Playback, the progress bar, the handler and most state
 * fields come from BaseVideoActivity; setData builds or refreshes the two fragments each time a
 * video is loaded, and refreshData swaps in another video without leaving the screen. Comments,
 * likes, boosts and shares go to APIService or SimpleService, and the success callbacks update the
 * shared mVideoModel counters. When the user leaves, onBackPressed returns the playback state to
 * the caller as an activity result.
 */
package com.fenrevex.intelligentmusic.activity.video;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dueeeke.videoplayer.listener.OnVideoViewStateChangeListener;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.common.BaseVideoActivity;
import com.fenrevex.intelligentmusic.activity.common.WebViewJsActivity;
import com.fenrevex.intelligentmusic.activity.home.LoginActivity;
import com.fenrevex.intelligentmusic.adapter.MyFragmentPagerAdapter;
import com.fenrevex.intelligentmusic.base.AndroidBug5497Workaround;
import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.AddCommentModel;
import com.fenrevex.intelligentmusic.bean.CommentOneModel;
import com.fenrevex.intelligentmusic.bean.DialogItemModel;
import com.fenrevex.intelligentmusic.bean.OpusModel;
import com.fenrevex.intelligentmusic.bean.ShareModel;
import com.fenrevex.intelligentmusic.bean.ZingBalance;
import com.fenrevex.intelligentmusic.dialog.BoostBottomDialog;
import com.fenrevex.intelligentmusic.dialog.ShareDialog;
import com.fenrevex.intelligentmusic.dialog.SimpleDialog;
import com.fenrevex.intelligentmusic.fragment.VideoCommentFragment;
import com.fenrevex.intelligentmusic.fragment.VideoDetailFragment;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.net.SimpleService;
import com.fenrevex.intelligentmusic.utils.alivcvideo.VideoListController;
import com.fenrevex.intelligentmusic.utils.chat.MessageCheckUtil;
import com.fenrevex.intelligentmusic.utils.common.LogUtil;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.phone.PhoneUtil;
import com.fenrevex.intelligentmusic.utils.string.LanguageUtil;
import com.fenrevex.intelligentmusic.utils.view.EmojiKeyboardComment2;
import com.fenrevex.intelligentmusic.utils.view.SoftKeyBoardListener;
import com.fenrevex.intelligentmusic.utils.view.ToastUtil;
import com.fenrevex.intelligentmusic.utils.web.OssUtils;
import com.fenrevex.intelligentmusic.view.viewgroup.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

public class VideoDetailActivity extends BaseVideoActivity implements VideoListController.OnProgressChangeListener,
        SeekBar.OnSeekBarChangeListener,
        ShareDialog.MyDialogInterface,
        EmojiKeyboardComment2.OnEmojiPanelVisibilityChangeListener,
        OnVideoViewStateChangeListener {
    /**
     * Request code used by startDetailForisRepeat, so the opening screen can tell this screen's
     * result apart in its own onActivityResult.
     */
    public static final int CODE_REQUEST_DETAIL = 20;
    private View mCommentContainer;
    private TextView mTabDetail;
    private TextView mTabComment;
    private EditText mComment;
    private View mSend;
    /**
     * Created on the first setData call and refreshed on later calls; it also supplies the
     * recommended videos that refreshNext reads.
     */
    private VideoDetailFragment mVideoDetailFragment;
    /**
     * Created in setData along with the detail fragment; it is the second page of the pager, so
     * tabChange(false) selects item 1.
     */
    private VideoCommentFragment mVideoCommentFragment;
    private NoScrollViewPager mViewPager;
    private MyFragmentPagerAdapter mFragmentAdapter;
    private EmojiKeyboardComment2 mEmojiUtil;
    private ShareDialog mShareDialog;

    private View mLike, mShare;
    private View mboost;
    private View mNextVideoContainer;
    private ImageView mNextVideoImage;
    private TextView mNextVideoName;
    /**
     * Recommended video at mNextPosition, filled by refreshNext; stays null when the detail
     * fragment has no recommendation there.
     */
    private OpusModel mNextModel;

    /**
     * 当前打开的播放项
     */
    private int mNextPosition;
    /**
     * Set to false by changeFirst the first time the user zooms the video view.
     */
    private boolean isFirst = true;
    /**
     * Set to true when a share starts and back to false only in the success callback, so it stays
     * true after a failed share.
     */
    private boolean mHasShare;
    /**
     * Set back to true in both updateLike callbacks once the like request has finished.
     */
    boolean isLikeOpus = true;
    private List<CommentOneModel> retData = new ArrayList<>();
    private Runnable mHideNextVideoRunnable = new Runnable() {
        @Override
        public void run() {
        }
    };

    @Override
    protected void initView() {
        super.initView();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Puts the shared player into detail mode and registers this activity, so player and
        // playback state changes reach onPlayerStateChanged and onPlayStateChanged below.
        mVideoView.setIsDetail(true);
        mVideoView.addOnVideoViewStateChangeListener(this);

        mViewPager = findViewById(R.id.view_pager_fragment_container);
        // Swiping is disabled, so pages change only through tabChange when a tab is clicked.
        mViewPager.setNoScroll(true);
        mFragmentAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mFragmentAdapter);
        mTabDetail = findViewById(R.id.tab_detail);
        mTabComment = findViewById(R.id.tab_comment);
        mNextVideoContainer = findViewById(R.id.next_video_container);
        mNextVideoImage = findViewById(R.id.next_video_image);
        mNextVideoName = findViewById(R.id.next_video_name);

        // Returning true consumes the long click, so a long press on a tab does nothing and never
        // falls through to a click.
        mTabDetail.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        mTabDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the tab that is already selected is ignored, which keeps tabChange from
                // reloading the comment list again.
                if (!mTabDetail.isSelected()) {
                    tabChange(true);
                }
            }
        });
        mTabComment.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        mTabComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mTabComment.isSelected()) {
                    tabChange(false);
                }
            }
        });

        mCommentContainer = findViewById(R.id.comment_container);
        mComment = findViewById(R.id.comment);
        mSend = findViewById(R.id.send);

        mLike = findViewById(R.id.video_like);
        mboost = findViewById(R.id.video_boost);
        mLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The like is toggled right away on screen and in likeNum; removeMessages followed
                // by a 200 ms delayed message 0 means rapid taps leave only one pending message on
                // mHandler.
                if (LoginActivity.isLogin(VideoDetailActivity.this)) {
                    mLike.setSelected(!mLike.isSelected());
                    if (mLike.isSelected()) {
                        mVideoModel.likeNum++;
                    } else {
                        mVideoModel.likeNum--;
                    }
                    mHandler.removeMessages(0);
                    mHandler.sendEmptyMessageDelayed(0, 200);
                }
            }
        });
        mShare = findViewById(R.id.video_share);
        mShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginActivity.isLogin(VideoDetailActivity.this)) {
                    // The share dialog is built once, on the first tap after mVideoModel exists,
                    // and reused after that; without a model no dialog is shown.
                    if (null == mShareDialog && null != mVideoModel) {
                        mShareDialog = ShareDialog.getDefaultShareDialog(VideoDetailActivity.this, mVideoModel.userInfo, true,
                                false);
                        mShareDialog.setMyDialogInterface(VideoDetailActivity.this);
                    }
                    if (null != mShareDialog) {
                        mShareDialog.show();
                    }
                }
            }
        });

        mEmojiUtil = new EmojiKeyboardComment2(this, mComment, mSend);
        mEmojiUtil.setEmoticonPanelVisibilityChangeListener(this);
        // Only keyboard hiding matters here: it clears the emoji-showing flag so that
        // isVideoViewCanZoom and onBackPressed no longer treat the input panel as open.
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {

            }

            @Override
            public void keyBoardHide(int height) {
                if (null != mEmojiUtil) {
                    mEmojiUtil.setEmojiShowing(false);
                }
            }
        });
        if (PhoneUtil.isOPPO())
            AndroidBug5497Workaround.assistActivity(this);
        // The floating window opens a web page and passes the login flag from SharedPrefsHelper,
        // defaulting to false when no value is stored.
        mFloatWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Boolean isLogin = SharedPrefsHelper.getValue("isLogin", false);

                WebViewJsActivity.startReceiveYzWeb(VideoDetailActivity.this, getResources().getString(R.string.ling_yin_zuan), isLogin);
            }
        });

        mComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Any text in the comment box switches to the sending layout (send button shown, like
            // and share hidden); clearing the box switches back.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String sm = s.toString();
                if (TextUtils.isEmpty(sm) || sm.length() == 0)
                    onHideEmojiPanel();
                else onShowEmojiPanel(0);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Starts the boost flow for a logged-in user: getBalance, then showBootomDialog, then
        // showEnsure, then boostWork.
        mboost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginActivity.isLogin(VideoDetailActivity.this)) {
                    getBalance(mVideoModel);
                }
            }
        });

    }

    /**
     * The parameter shadows the mVideoModel field. The boost dialog opens only when the response
     * is non-null with code 200; every other response and any network error is dropped silently.
     */
    private void getBalance(final OpusModel mVideoModel) {
        Observer<ZingBalance> observer = new Observer<ZingBalance>() {
            @Override
            public void onNext(ZingBalance response) {
                if (null == response)
                    return;
                if (response.code == 200) {
                    showBootomDialog(mVideoModel, response.balance, response.zingToBoostRate);
                }
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }
        };
        APIService.getZingBalance(observer);
    }

    /**
     * tip receives the zingToBoostRate from the balance response. An empty input keeps the dialog
     * open with a toast; otherwise it closes and the confirmation dialog takes over.
     */
    private void showBootomDialog(final OpusModel mVideoModel, double balance, int tip) {
        final BoostBottomDialog boostBottomDialog = new BoostBottomDialog(this);
        boostBottomDialog.setBalance(balance);
        boostBottomDialog.setTip(tip);
        boostBottomDialog.setEnsureOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String input = boostBottomDialog.getInput();
                String result = boostBottomDialog.getResult();
                if (TextUtils.isEmpty(input)) {
                    ToastUtil.toast(VideoDetailActivity.this, getString(R.string.input_boost_amount));
                    return;
                }
                showEnsure(input, result, mVideoModel.userInfo.nick, mVideoModel.opus_id);
                boostBottomDialog.dismiss();
            }
        });
        boostBottomDialog.show();
    }

    /**
     * The confirmation cannot be dismissed by back or by an outside touch, so only its buttons
     * close it; only the right button sends the boost.
     */
    private void showEnsure(final String input, final String result, final String nick, final String opus_id) {
        final SimpleDialog simpleDialog = new SimpleDialog(this);
        simpleDialog.setContent(input, nick);
        simpleDialog.setDetail(result, nick);
        simpleDialog.setDialogCancelable(false);
        simpleDialog.setDialogCanceledOnTouchOutside(false);
        simpleDialog.setLeftListener(null);
        simpleDialog.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boostWork(input, result, opus_id);
                simpleDialog.dismiss();
            }
        });
        simpleDialog.showDialog();
    }

    /**
     * On code 200, result is parsed as an int and added to likeNum, so a result of "30" with
     * likeNum 12 gives 42. Any other response is shown through toast(baseModel), and a network
     * error shows the net_not_work message.
     */
    private void boostWork(final String input, final String result, String opus_id) {
        Observer<BaseModel> observer = new Observer<BaseModel>() {

            @Override
            public void onError(Throwable throwable) {
                toast(getString(R.string.net_not_work));
            }

            @Override
            public void onNext(BaseModel baseModel) {
                if (null != baseModel && baseModel.code == 200) {
                    ToastUtil.toast(VideoDetailActivity.this, getResources().getString(R.string.boost_success));
                    try {
                        int mInput = Integer.parseInt(result);
                        mVideoModel.likeNum += mInput;
                    } catch (Exception e) {
                        // a non-numeric result leaves the like count unchanged
                    }
                } else {
                    toast(baseModel);
                }
            }

            @Override
            public void onCompleted() {

            }
        };
        // result is passed before input here, the reverse of this method's parameter order.
        APIService.getboostwork(observer, result, input, opus_id);
    }

    /**
     * The selected tab gets the indicator drawable below its text, and the other tab gets a
     * transparent drawable with the same bounds, so both labels keep the same height when the
     * selection moves. Every switch to the comment tab calls refreshData on the comment fragment,
     * which reloads its list.
     */
    public void tabChange(boolean isDetail) {
        Drawable drawableIndicator = ContextCompat.getDrawable(this, R.mipmap.tab_indicator);
        drawableIndicator.setBounds(0, 0, drawableIndicator.getMinimumWidth(), drawableIndicator.getMinimumHeight());
        Drawable drawableNormal = ContextCompat.getDrawable(this, android.R.color.transparent);
        drawableNormal.setBounds(0, 0, drawableIndicator.getMinimumWidth(), drawableIndicator.getMinimumHeight());
        if (isDetail) {
            mTabDetail.setSelected(true);
            mTabComment.setSelected(false);
            mTabDetail.setCompoundDrawables(null, null, null, drawableIndicator);
            mTabComment.setCompoundDrawables(null, null, null, drawableNormal);
            mViewPager.setCurrentItem(0);
        } else {
            mTabDetail.setSelected(false);
            mTabComment.setSelected(true);
            mTabDetail.setCompoundDrawables(null, null, null, drawableNormal);
            mTabComment.setCompoundDrawables(null, null, null, drawableIndicator);
            mViewPager.setCurrentItem(1);
            // mVideoCommentFragment is created in setData, so this path expects setData to have
            // run before the comment tab is chosen.
            mVideoCommentFragment.refreshData(mOpusId);
        }
    }

    @Override
    protected void setData(boolean change) {
        // The base class runs first so that mVideoModel and mOpusId are current before the
        // fragments read them.
        super.setData(change);
        String lan = LanguageUtil.localLanguage();

        LogUtil.e("setdata:" + mVideoModel);
        // The first call builds the detail fragment with the model as an argument and starts
        // loading recommendations; later calls pass the new model and the change flag to the
        // existing fragment.
        if (null == mVideoDetailFragment) {
            mVideoDetailFragment = new VideoDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("KEY_VIDEO_MODEL", mVideoModel);
            mVideoDetailFragment.setArguments(bundle);
            mFragmentAdapter.add(mVideoDetailFragment);
            mVideoDetailFragment.getRecommendData(true);
        } else {
            mVideoDetailFragment.refreshData(mVideoModel, change);
        }

        if (null == mVideoCommentFragment) {
            mVideoCommentFragment = new VideoCommentFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("opus_id", mOpusId);
            mVideoCommentFragment.setArguments(bundle);
            mFragmentAdapter.add(mVideoCommentFragment);
        } else {
            mVideoCommentFragment.refreshData(mOpusId);
        }

        // Each load resets the view to the detail tab.
        tabChange(true);
        // Only when the language is "ch" and the count is above zero does the tab show a count;
        // the span shrinks everything from the third character to the end to 60% size, so only the
        // first two characters of the label stay full size.
        if (mVideoModel.commentNum > 0) {
            if (lan.equals("ch")) {
                String tabStr = this.getString(R.string.comment) + getString(R.string.space)
                        + SimpleService.getDigitalCount(mVideoModel.commentNum);
                SpannableString spannableString = new SpannableString(tabStr);
                RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.6f);
                spannableString.setSpan(sizeSpan, 2, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                mTabComment.setText(spannableString);
            } else {
                mTabComment.setText(R.string.comment);
            }
        } else {
            mTabComment.setText(R.string.comment);
        }


        // A fresh load (change false) starts the next-video pointer again at the first
        // recommendation; a swap through refreshData keeps the current position.
        if (!change) {
            mNextPosition = 0;
        }
    }

    /**
     * Hides the repeat control and shows the name and cover of the recommended video at
     * mNextPosition. The Glide load is skipped once the activity is finishing or destroyed,
     * because Glide.with rejects a destroyed activity.
     */
    private void refreshNext() {
        mController.setRepeatGone();
        mNextModel = mVideoDetailFragment.getNextRecommend(mNextPosition);
        if (null != mNextModel) {
            mNextVideoName.setText(mNextModel.getName());
            if (!isDestroyed() && !isFinishing()) {
                Glide.with(this).load(OssUtils.getRealUrl(mNextModel.cover_image_url, 1))
                        .placeholder(R.drawable.video_list_background_port)
                        .into(mNextVideoImage);
            }
        }
    }

    @Override
    protected void setVideoView() {
        super.setVideoView();
        // The like button state follows the model, where an isLike of 1 means liked.
        mLike.setSelected(1 == mVideoModel.isLike);
    }

    /**
     * Sends a comment or reply for the current video and does nothing if no model is loaded. On
     * code 200 it increments commentNum, rebuilds the tab label as setData does, inserts the new
     * comment into the comment fragment using the returned commentsId, and switches to the comment
     * tab if it is not already selected. Network errors are ignored.
     */
    private void addComment(final String s, final String commentId, final String beCommentId, final String beCommentName, final String commentType, final int level) {
        if (null == mVideoModel)
            return;
        Observer<AddCommentModel> observer = new Observer<AddCommentModel>() {
            @Override
            public void onNext(AddCommentModel response) {
                if (null == response)
                    return;
                if (response.code == 200) {
                    mVideoModel.commentNum++;

                    // commentNum was just incremented, so this check passes unless the count was
                    // negative before the increment.
                    if (mVideoModel.commentNum > 0) {
                        String lan = LanguageUtil.localLanguage();
                        if (lan.equals("ch")) {
                            String tabStr = VideoDetailActivity.this.getString(R.string.comment) + " "
                                    + SimpleService.getDigitalCount(mVideoModel.commentNum);
                            SpannableString spannableString = new SpannableString(tabStr);
                            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.6f);
                            spannableString.setSpan(sizeSpan, 2, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            mTabComment.setText(spannableString);
                        } else {
                            mTabComment.setText(R.string.comment);
                        }

                        if (null != mVideoCommentFragment)
                            mVideoCommentFragment.addCommentModel(s, beCommentName, response.commentsId, level, commentType);

                    } else
                        mTabComment.setText(R.string.comment);
                    toast(R.string.comment_success);
                    if (!mTabComment.isSelected())
                        tabChange(false);
                }
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {

            }
        };
        APIService.addComment(observer, mVideoModel.opus_id, commentId, s, beCommentId, commentType);
    }

    /**
     * Reports a message and its check result to the server on a fire-and-forget basis; every
     * callback is empty, so the outcome has no effect on this screen.
     */
    private void addBadWords(String msg, String checkResult) {
        Observer<BaseModel> observer = new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onNext(BaseModel baseModel) {

            }
        };
        APIService.addBadwords(observer, SharedPrefsHelper.getValue("customer_id", ""), "6 ", msg, checkResult);
    }

    /**
     * The share dialog is closed before the share starts. Both toasts are wrapped in
     * runOnUiThread, so they run on the main thread whatever thread SimpleService calls back on;
     * shareNum grows only on success, and cancelling changes nothing.
     */
    private void shareOpus(int type) {
        if (null != mShareDialog)
            mShareDialog.dismiss();
        mHasShare = true;
        SimpleService.shareProduct(type, this, null, -1, new ShareModel(this, mVideoModel), mVideoView.getUrl(),
                new SimpleService.OnServiceEListener<BaseModel>() {
                    @Override
                    public void onError(Throwable throwable) {
                        if (!isFinishing()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    toast(R.string.share_failed_again);
                                }
                            });
                        }
                    }

                    @Override
                    public void onSuccess(BaseModel baseModel) {
                        mHasShare = false;
                        mVideoModel.shareNum++;
                        if (!isFinishing()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    toast(R.string.share_success);
                                }
                            });
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Opens the detail screen with startActivity, so no result comes back; the startTime argument
     * is not used.
     */
    public static void startDetail(Activity activity, String opusId, OpusModel opusModel, long
            startTime) {
        Intent intent = new Intent(activity, VideoDetailActivity.class);
        intent.putExtra("opus_id", opusId);
        intent.putExtra("KEY_VIDEO_MODEL", opusModel);
        activity.startActivity(intent);


    }

    /**
     * Opens the detail screen for a result under CODE_REQUEST_DETAIL, passing the repeat flag, the
     * two timers, a jump flag and the list position that onBackPressed sends back.
     */
    public static void startDetailForisRepeat(Activity activity, String opusId, OpusModel opusModel, long
            startTime, long playTimer, long pauseTimer, boolean isRepeat, int mPosition) {
        Intent intent = new Intent(activity, VideoDetailActivity.class);
        intent.putExtra("opus_id", opusId);
        intent.putExtra("KEY_VIDEO_MODEL", opusModel);
        intent.putExtra("KEY_REPEAT_YZ", isRepeat);
        intent.putExtra("KEY_VIDEO_START_TIME", playTimer);
        intent.putExtra("KEY_VIDEO_PLAY_TIME", pauseTimer);
        intent.putExtra("KEY_VIDEO_IS_JUMP", true);
        intent.putExtra("KEY_VIDEO_LAST_POSITION", mPosition);
        Log.e("Flash", isRepeat + "");
        activity.startActivityForResult(intent, CODE_REQUEST_DETAIL);


    }

    /**
     * On code 200 the model's isLike flips between 0 and 1; a failed or non-200 response only
     * shows a toast and leaves isLike as it was.
     */
    @Override
    public void updateLike() {
        Observer<BaseModel> observer = new Observer<BaseModel>() {
            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();
                isLikeOpus = true;
                VideoDetailActivity.this.toast(R.string.net_not_work);
            }

            @Override
            public void onNext(BaseModel baseModel) {
                isLikeOpus = true;
                if (null != baseModel && baseModel.code == 200) {
                    if (mVideoModel.isLike == 1) {
                        mVideoModel.isLike = 0;
                    } else {
                        mVideoModel.isLike = 1;
                    }
                } else {
                    VideoDetailActivity.this.toast(R.string.net_not_work);
                }
            }

            @Override
            public void onCompleted() {

            }
        };
        APIService.dealLikeVideo(observer, mOpusId);
    }

    /**
     * Drag-to-zoom: a negative dy (finger moving up) makes the video taller. The height is clamped
     * to [mMinHeight, mMaxHeight] and the width is scaled to keep the aspect ratio of the minimum
     * size. For example, with mMinWidth 360 and mMinHeight 200, a height of 300 gives a width of
     * 360 * 300 / 200 = 540. The thumbnail and the container copy the new height.
     */
    @Override
    protected void zoomVideoView(float dy) {
        changeFirst();
        ViewGroup.LayoutParams vls = mVideoView.getLayoutParams();
        ViewGroup.LayoutParams tls = mThumbBackground.getLayoutParams();
        ViewGroup.LayoutParams cls = mVideoLayout.getLayoutParams();
        vls.height += (-dy);
        vls.height = Math.max(vls.height, (int) mMinHeight);
        vls.height = Math.min(vls.height, (int) mMaxHeight);
        vls.width = (int) (mMinWidth * vls.height / mMinHeight);

        mVideoView.setLayoutParams(vls);
        tls.height = vls.height;
        mThumbBackground.setLayoutParams(tls);
        cls.height = vls.height;
        mVideoLayout.setLayoutParams(cls);
        // The fragment lists scroll only while the video is collapsed to its minimum height, so a
        // drag grows or shrinks the video before it scrolls a list.
        if (null != mVideoDetailFragment)
            mVideoDetailFragment.setScrollEnable(vls.height == (int) mMinHeight);
        if (null != mVideoCommentFragment)
            mVideoCommentFragment.setScrollEnable(vls.height == (int) mMinHeight);
    }

    /**
     * A touch may zoom the video only when the visible tab's list is at its top, the emoji panel
     * is closed, the screen is not in landscape, and the event is a down or move. On the detail
     * tab it also needs a detail list that cannot scroll vertically.
     */
    @Override
    protected boolean isVideoViewCanZoom(MotionEvent ev) {
        boolean isTabDetail = mTabDetail.isSelected();
        boolean isOnTopDetail1 = isTabDetail && null != mVideoDetailFragment && mVideoDetailFragment.isOnTop();
        boolean isTabComment = mTabComment.isSelected();
        boolean isOnTopComment1 = isTabComment && null != mVideoCommentFragment && mVideoCommentFragment.isOnTop();
        boolean isOnTop = isOnTopDetail1 || isOnTopComment1;
        if (null != mEmojiUtil && mEmojiUtil.isEmojiShowing()) {
            return false;
        }
        if (isOnTop && mVideoView != null && !mIsLand && (ev.getAction() == MotionEvent.ACTION_MOVE || ev
                .getAction()
                == MotionEvent.ACTION_DOWN)) {
            ViewGroup.LayoutParams vls = mVideoView.getLayoutParams();
            // The current height must lie inside the zoom range; a height outside it blocks
            // zooming.
            boolean canZoom = vls.height >= (int) mMinHeight && vls.height <= mMaxHeight;
            if (isTabDetail && canZoom) {
                return !mVideoDetailFragment.canScrollVertically();
            } else {
                return canZoom;
            }
        }
        return false;
    }

    public void changeFirst() {
        isFirst = false;
    }

    /**
     * Called by the share dialog with the chosen item, whose type selects the share target in
     * SimpleService.shareProduct.
     */
    @Override
    public void onClick(DialogItemModel dialogItemModel) {
        shareOpus(dialogItemModel.type);
    }

    @Override
    public void onShowEmojiPanel(int emojiHeight) {
        //显示发送按钮
        mSend.setVisibility(View.VISIBLE);
        // Like and share are hidden while typing so the send button takes their place;
        // onHideEmojiPanel restores them.
        mShare.setVisibility(View.GONE);
        mLike.setVisibility(View.GONE);
        if (null != mEmojiUtil)
            mEmojiUtil.setEmojiShowing(true);
        if (null != mHandler)
            mHandler.removeCallbacks(mHideNextVideoRunnable);
        mCommentContainer.requestLayout();
    }

    @Override
    public void onHideEmojiPanel() {
        //隐藏发送按钮
        mSend.setVisibility(View.GONE);
        mShare.setVisibility(View.VISIBLE);
        mLike.setVisibility(View.VISIBLE);
        if (null != mEmojiUtil)
            mEmojiUtil.setEmojiShowing(false);
        mCommentContainer.requestLayout();
    }

    /**
     * A message with no target user is a comment on the video (type "1") addressed to the video
     * owner; a message with a target user is a reply (type "2"). When isCanUse is true for the
     * text, it is also reported through addBadWords, and the comment is sent either way. Users who
     * are not logged in go to the login screen instead.
     */
    @Override
    public void onSendMsg(String msg, String followId, String userId, String userName, int level) {
        boolean isLogin = SharedPrefsHelper.getValue("isLogin", false);
        if (isLogin) {
            String commentType = "1";
            if (TextUtils.isEmpty(userId) && null != mVideoModel && null != mVideoModel.userInfo) {
                userId = mVideoModel.userInfo.userId;
            } else if (!TextUtils.isEmpty(userId)) {
                commentType = "2";
            }
            if (MessageCheckUtil.isCanUse(msg)) {
                String checkResult = MessageCheckUtil.uploadMsg(msg);
                addBadWords(msg, checkResult);
            }
            addComment(msg, followId, userId, userName, commentType, level);
        } else {
            goToLoginActivity();
        }

    }

    /**
     * Opens the keyboard for a comment or reply; the reply target details come back through
     * onSendMsg when the user sends.
     */
    public void showInput(String msg, String followId, String userId, String userName, int level) {
        if (null != mEmojiUtil)
            mEmojiUtil.showSoftKeyboardSendComment(msg, followId, userId, userName, level);
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
        // 11: full screen player
        if (playerState == 11)
            mCommentContainer.setVisibility(View.GONE);
        else
            mCommentContainer.setVisibility(View.VISIBLE);
        // Any player state change also closes the keyboard; mEmojiUtil is set in initView, before
        // the state listener is registered.
        mEmojiUtil.hideSoftKeyboard();
    }

    @Override
    public void onProgressChange(long mCurrrent, long duration, int percent) {
        super.onProgressChange(mCurrrent, duration, percent);
    }

    @Override
    public void onPlayStateChanged(int playState) {
        super.onPlayStateChanged(playState);
        // 5: playback completed
        if (playState != 5)
            mProgress.setVisibility(View.VISIBLE);

    }


    /**
     * Swaps another video into this screen: it hides the next-video card, reports the current
     * video's position and duration through postRead before the player is released, then loads the
     * new model with setData(true), keeping mNextPosition.
     */
    public void refreshData(OpusModel itemModel, int mPosition) {
        mNextVideoContainer.setVisibility(View.GONE);
        mHandler.removeCallbacks(mHideNextVideoRunnable);
        postRead(mCurrentPosition, mDuration);
        if (null != mVideoView) {
            mVideoView.pause();
            mVideoView.release();
        }
        mVideoModel = itemModel;
        mOpusId = mVideoModel.opus_id;
        setData(true);

        // Marks that the shown video is no longer the one the caller opened, so onBackPressed
        // returns the is-next result instead of the playback state.
        isNext = true;
        resetTime();
        mProgress.setProgress(0, 0);
        playTimer = 0;
        pauseTime = 0;
        pauseAllTime = 0;
        queryRecord(itemModel);
    }

    /**
     * Starts timing from now and sets the play and pause counters and the progress bar back to
     * zero.
     */
    private void resetTime() {
        startTime = System.currentTimeMillis();
        playTimer = 0;
        pauseTime = 0;
        pauseAllTime = 0;
        mProgress.setProgress(0, 0);
    }

    @Override
    public void onBackPressed() {
        // The first back press only closes the keyboard or emoji panel; the next one leaves the
        // screen.
        if (null != mEmojiUtil && mEmojiUtil.isEmojiShowing()) {
            mEmojiUtil.hideSoftKeyboard();
        } else {
            Intent intent = new Intent();
            // If the caller's video is still showing, its rate, URL, duration, progress and play
            // time are returned so the caller can continue from the same point. After a swap, only
            // the is-next flag and empty rate and URL strings are returned.
            if (!isNext) {
                intent.putExtra("KEY_VIDEO_RATE", mVideoView.getRate());
                intent.putExtra("KEY_VIDEO_URL", mVideoView.getUrl());
                intent.putExtra("KEY_VIDEO_FLOAT_DURATION", mProgress.getDuration());
                intent.putExtra("KEY_VIDEO_PLAY_PROGRESS", mProgress.getProgress());
                intent.putExtra("KEY_VIDEO_FLOAT_PLAYTIME", mPlayTimer);
                // The tapped row goes back under the key that it came in by.
                intent.putExtra("KEY_VIDEO_LAST_POSITION", clickPosition);
                intent.putExtra("KEY_VIDEO_DETAIL_IS_NEXT", false);
                intent.putExtra("KEY_REPEAT_YZ", mHasReadComplete);
                intent.putExtra("KEY_VIDEO_MODEL", mVideoModel);
                Log.e("Flash", "isNext--------" + false);
                Log.e("Flash", "mHasReadComplete--------" + mHasReadComplete);
            } else {
                intent.putExtra("KEY_VIDEO_DETAIL_IS_NEXT", true);
                intent.putExtra("KEY_VIDEO_RATE", "");
                intent.putExtra("KEY_VIDEO_URL", "");
                Log.e("Flash", "isNext--------" + true);
            }
            setResult(RESULT_OK, intent);

            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != mNextVideoContainer)
            mNextVideoContainer.setVisibility(View.GONE);
        if (null != mHandler)
            mHandler.removeCallbacks(mHideNextVideoRunnable);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent
            data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 3001, the like button and the model's isLike are updated from mIsLike,
        // where 0 means not liked and any other value means liked.
        if (requestCode == 3001) {
            if (mIsLike == 0) {
                mVideoModel.isLike = 0;
                mLike.setSelected(false);
            } else {
                mVideoModel.isLike = 1;
                mLike.setSelected(true);

            }
        }

    }
}
