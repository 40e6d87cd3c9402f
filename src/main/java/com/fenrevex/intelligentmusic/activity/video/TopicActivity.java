/*
 * Shows a topic page: a three-column grid of video works under a header that holds a banner image,
 * a description and a shoot button. initView reads the topic id from the intent and builds the
 * grid and its load-more adapter. It then inflates the header and starts two requests, one for the
 * topic details and one for the first page of videos. Each video page is appended to topicList,
 * duplicates are removed, the adapter is refreshed, and mPage records the last page loaded.
 * Tapping a work opens a detail list with the whole list; when that screen returns with request
 * code 50, its list and page replace the local ones.
 */
package com.fenrevex.intelligentmusic.activity.video;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.common.WebViewJsActivity;
import com.fenrevex.intelligentmusic.activity.home.LoginActivity;
import com.fenrevex.intelligentmusic.activity.home.MainActivity;
import com.fenrevex.intelligentmusic.adapter.TopicListAdapter;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.DialogItemModel;
import com.fenrevex.intelligentmusic.bean.OpusModel;
import com.fenrevex.intelligentmusic.bean.ShareModel;
import com.fenrevex.intelligentmusic.bean.TopicData;
import com.fenrevex.intelligentmusic.bean.TopicGetModel;
import com.fenrevex.intelligentmusic.bean.TopicVideoBean;
import com.fenrevex.intelligentmusic.dialog.ShareDialog;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.net.SimpleService;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.web.OssUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import rx.Observer;

//话题
public class TopicActivity extends BaseActivity implements View.OnClickListener, TopicListAdapter.OnItemClickListener {

    RecyclerView mRecyclerview;
    ImageView ivBack;
    TextView tvTitle;
    ImageView ivShare;
    ImageView ivShoot;
    RelativeLayout rlTop;

    /**
     * Inflated in initHeader and added to the adapter as a header, so it sits at adapter position
     * 0.
     */
    private View headerView;

    private ImageView ivTopicImage;
    private ImageView ivOpen;
    private TextView tvDescription;
    private TextView tvShoot;
    private TextView tvHdsm;

    private TopicListAdapter mAdapter;
    /**
     * Holds -1 when the intent has no "topicId" extra, in which case getTopicListData sends no
     * request.
     */
    private int mTopicId;
    /**
     * Last page loaded. It starts at 1, moves forward only when a later page returns data, and is
     * overwritten by the detail screen's result.
     */
    private int mPage;
    private TopicData mTopicData;
    /**
     * Accumulates every work loaded so far. After each page it is replaced by a new ArrayList, so
     * a list reference held elsewhere is not updated.
     */
    private List<OpusModel> topicList = new ArrayList<>();
    private GridLayoutManager layoutManager;

    /**
     * Set true when a page comes back empty and false when a page brings data.
     */
    private boolean isNoMpre = false;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_topic);
        ButterKnife.bind(this);
        ivBack.setOnClickListener(this);
        ivShoot.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        // Must run before the adapter is given mTopicId and before both requests, because they
        // read mTopicId and mPage.
        getIntentData();
        layoutManager = new GridLayoutManager(this, 3);
        mRecyclerview.setLayoutManager(layoutManager);
        mRecyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                layoutManager.findFirstVisibleItemPosition();
                // Position 0 is the header. While it is the first visible item, the top bar gets
                // an almost fully transparent background and the title and shoot icon are hidden.
                // Once the header scrolls away, a half-transparent background is used and both are
                // shown.
                if (layoutManager.findFirstVisibleItemPosition() == 0) {
                    ivShoot.setVisibility(View.GONE);
                    tvTitle.setVisibility(View.GONE);
                    rlTop.setBackgroundColor(Color.parseColor("#01000000"));
                } else {
                    ivShoot.setVisibility(View.VISIBLE);
                    tvTitle.setVisibility(View.VISIBLE);
                    rlTop.setBackgroundColor(Color.parseColor("#80292239"));
                }
            }
        });
        mAdapter = new TopicListAdapter();
        mAdapter.setTopicId(mTopicId);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setEnableLoadMore(true);
        mAdapter.disableLoadMoreIfNotFullPage(mRecyclerview);
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Asks for the page after mPage. mPage only advances in onNext when data arrives,
                // so a failed load retries the same page. Example: with mPage 2 this requests page
                // 3, and mPage becomes 3 on success.
                int page = mPage + 1;
                getTopicListData(page);
            }
        });
        // Must precede the tvShoot and tvHdsm listeners and addHeaderView, which use the views it
        // creates. It must also precede getTopicData, whose callback writes into the header views.
        initHeader();
        getTopicData(mTopicId);
        tvShoot.setOnClickListener(this);
        tvHdsm.setOnClickListener(this);

        mAdapter.addHeaderView(headerView);
        mRecyclerview.setAdapter(mAdapter);

        // First page, using the mPage value of 1 set by getIntentData.
        getTopicListData(mPage);

    }

    private void getTopicData(int mTopicId) {
        APIService.getTopic(new Observer<TopicGetModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                toast("网络开小差了～");
            }

            @Override
            public void onNext(TopicGetModel commonModel) {
                // Responses with a code other than 200 are ignored without any message.
                if (commonModel != null && commonModel.code == 200) {
                    final TopicData topicData = commonModel.data;
                    // Kept for the description toggle in onClick, which needs the full detail
                    // text.
                    mTopicData = topicData;
                    if (ivTopicImage != null) {
                        Glide.with(ivTopicImage.getContext()).load(OssUtils.getRealUrl(topicData.img, 0)).
                                listener(new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(GlideException e, Object o, Target<Drawable> target, boolean b) {
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                                        // Glide may deliver the image after the header view is
                                        // gone, hence the null check.
                                        if (ivTopicImage == null) {
                                            return false;
                                        }
                                        if (ivTopicImage.getScaleType() != ImageView.ScaleType.FIT_XY) {
                                            ivTopicImage.setScaleType(ImageView.ScaleType.FIT_XY);
                                        }
                                        ViewGroup.LayoutParams params = ivTopicImage.getLayoutParams();
                                        // Sets the height so the image fills the padded width
                                        // while keeping its aspect ratio. Example: a 1080-wide
                                        // view with no padding and a 750x400 image gives scale
                                        // 1.44 and height 576.
                                        int vw = ivTopicImage.getWidth() - ivTopicImage.getPaddingLeft() - ivTopicImage.getPaddingRight();
                                        float scale = (float) vw / (float) resource.getIntrinsicWidth();
                                        int vh = Math.round(resource.getIntrinsicHeight() * scale) +
                                                ivTopicImage.getPaddingTop() + ivTopicImage.getPaddingBottom();
                                        params.height = vh;
                                        ivTopicImage.setLayoutParams(params);
                                        return false;
                                    }
                                }).placeholder(R.drawable.iv_topic_banner).into(ivTopicImage);
                    }
                    // The char '#' joined with a String gives string concatenation, so the name is
                    // shown as #name#.
                    tvTitle.setText('#' + mTopicData.name + '#');
                    makeDetalText(mTopicData.detail);
                }
            }
        }, mTopicId);
    }

    /**
     * 获取话题视频列表
     */
    private void getTopicListData(final int page) {
        if (mTopicId != -1) {
            APIService.getTopicVideo(new Observer<TopicVideoBean>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    Log.e("getTopicData", String.valueOf(e.getMessage()));
                    // A page above 1 comes from load-more, so the adapter is told the load failed
                    // and can offer a retry. A failing first page shows a toast instead.
                    if (page > 1) {
                        mAdapter.loadMoreFail();
                    } else {
                        toast("网络开小差了～");
                    }
                }

                @Override
                public void onNext(TopicVideoBean topicVideoBean) {
                    if (topicVideoBean != null && topicVideoBean.code == 200) {
                        // An empty page ends load-more for the rest of the list.
                        if (topicVideoBean.data == null || topicVideoBean.data.size() <= 0) {
                            if (mPage > 1) {
                                mPage = mPage--;
                            }
                            isNoMpre = true;
                            mAdapter.loadMoreEnd();
                            return;
                        }
                        topicList.addAll(topicVideoBean.data);
                        // A LinkedHashSet drops works that are equal to one already loaded and
                        // keeps the order in which they first arrived.
                        topicList = new ArrayList<>(new LinkedHashSet<>(topicList));
                        mAdapter.refreshData(topicList);
                        isNoMpre = false;
                        // The first page is not a load-more request, so mPage stays at 1 and
                        // loadMoreComplete is not called.
                        if (page != 1) {
                            mPage = page;
                            mAdapter.loadMoreComplete();
                        }
                    }
                }
            }, mTopicId, page);
        }
    }

    /**
     * 初始化头部
     */
    private void initHeader() {
        // Keeps the top bar drawn above the list that scrolls beneath it.
        rlTop.bringToFront();
        headerView = LayoutInflater.from(this).inflate(R.layout.header_topic, mRecyclerview, false);
        ivTopicImage = (ImageView) headerView.findViewById(R.id.iv_topic_image);
        tvDescription = (TextView) headerView.findViewById(R.id.tv_description);
        tvShoot = (TextView) headerView.findViewById(R.id.tv_shoot);
        tvHdsm = (TextView) headerView.findViewById(R.id.tv_hdsm);
        ivOpen = (ImageView) headerView.findViewById(R.id.iv_open);
        tvHdsm.setVisibility(View.GONE);
        tvDescription.setOnClickListener(this);
    }

    private boolean split;

    /**
     * Measures the whole text with the view's own paint. If it is wider than the view, it shows
     * the first 12 characters plus ▼ and sets split, so the onClick toggle can shorten the text
     * again later.
     */
    private void makeDetalText(String topicDetail) {
        TextPaint textPaint = tvDescription.getPaint();
        textPaint.setTextSize(tvDescription.getTextSize());
        int mTextViewWidth = (int) textPaint.measureText(topicDetail);
        if (mTextViewWidth > tvDescription.getWidth()) {
            split = true;
            topicDetail = topicDetail.substring(0, 12);
            topicDetail += "▼";
            tvDescription.setText(topicDetail);
        } else {
            tvDescription.setText(topicDetail);
        }
        tvHdsm.setVisibility(View.GONE);
    }

    private void getIntentData() {
        mTopicId = getIntent().getIntExtra("topicId", -1);
        mPage = 1;
    }

    /**
     * 分享话题
     */
    private void shareTopic() {
        // The chosen dialog item's type selects the share channel. The share carries a fixed
        // caption, the topic id as text and the first cover image from the adapter.
        final ShareDialog shareDialog = ShareDialog.getTopicShareDialog(this, false);
        shareDialog.show();
        shareDialog.setMyDialogInterface(new ShareDialog.MyDialogInterface() {
            @Override
            public void onClick(DialogItemModel itemModel) {
                shareDialog.dismiss();
                SimpleService.shareProduct(
                        itemModel.type, TopicActivity.this, null, -1, new ShareModel(
                                TopicActivity.this, "秀出我的美好生活", "" + mTopicId,
                                mAdapter.getFirstaCoverImage()), "", new SimpleService.OnServiceEListener<BaseModel>() {
                    @Override
                    public void onSuccess(BaseModel baseModel) {
                        // Both results are shown as toasts posted to the UI thread with
                        // runOnUiThread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                toast(R.string.share_success);
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                toast(R.string.share_failed_again);
                            }
                        });
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        });
    }

    private void goToLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        // Request code 1. onActivityResult handles this code whatever the result code is.
        startActivityForResult(intent, 1);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.iv_share:
                shareTopic();
                break;
            case R.id.iv_shoot:
            case R.id.tv_shoot:
                // Login state is read from the "isLogin" shared preference, which defaults to
                // false.
                if (!SharedPrefsHelper.getValue("isLogin", false)) {
                    goToLogin();
                } else {
                    AlivcVideoRecordActivity.startRecord(TopicActivity.this);
                }
                break;
            case R.id.tv_hdsm:
                // The page address is the URL returned by APIService.getUrl(16) with the topic id
                // appended.
                WebViewJsActivity.startNoJSWeb(this, APIService.getUrl(16) + mTopicId);
                break;
            case R.id.tv_description:
                String mTopicDetail = tvDescription.getText().toString();
                // Text ending in ▼ is collapsed, so it is expanded to the full detail followed by
                // ▲. Otherwise it is collapsed again only if makeDetalText shortened it in the
                // first place.
                if (mTopicDetail.substring(mTopicDetail.length() - 1, mTopicDetail.length()).equals("▼")) {
                    tvDescription.setText(mTopicData.detail + "▲");
                } else {
                    if (split) {
                        tvDescription.setText(mTopicData.detail.substring(0, 12) + "▼");
                    }
                }
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position, int dataPosition) {
        Intent intent = new Intent(this, TopicVideoDetailListActivity.class);
        // The tapped item's adapter position is stored under the "topicId" key, and dataPosition
        // is passed separately.
        intent.putExtra("topicId", position);
        intent.putExtra("mPage", mPage);
        intent.putExtra("dataPosition", dataPosition);
        // The cast works because topicList is built as an ArrayList here, which is Serializable.
        intent.putExtra("topicData", (Serializable) topicList);
        startActivityForResult(intent, 50);
    }

    @Override
    protected void onFlingRight() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The detail screen may have loaded more pages. Taking its list and page keeps later
        // load-more requests going on from where that screen stopped, and a missing page defaults
        // to 1.
        if (resultCode == RESULT_OK && requestCode == 50) {
            topicList = (List<OpusModel>) data.getSerializableExtra("topicData");
            mPage = data.getIntExtra("mPage", 1);
            mAdapter.refreshData(topicList);
        } else if (requestCode == 1) {
            // Coming back from login, the main screen's message observer is requested again if
            // that screen exists.
            if (MainActivity.mainInstance != null) {
                MainActivity.mainInstance.getMsgObserver();
            }
        }
    }
}
