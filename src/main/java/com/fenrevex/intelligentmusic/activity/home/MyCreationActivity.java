/*
 * Shows the user's works in three tabs, each backed by its own cache: published (mFirstData),
 * taken down (mThreeData) and drafts (mSecondData). initView pre-fills all three caches and the
 * header counts. Each onResume runs setTitleView, which shows the selected tab's cache and then
 * refetches it: getData pages through published or taken-down works with a category filter, and
 * getFirstDraft loads all drafts in one call. Item clicks branch on the clicked view's id into
 * permission, take-down or republish, delete, export and detail actions; after a 200 response
 * these edit the cached list and the counters locally.
 */
package com.fenrevex.intelligentmusic.activity.home;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.sing.CreateCreateActivity;
import com.fenrevex.intelligentmusic.activity.sing.MusicDetailActivity;
import com.fenrevex.intelligentmusic.activity.sing.PublicationActivity;
import com.fenrevex.intelligentmusic.adapter.MyCreationAdapter;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.CoopOpusDataModel;
import com.fenrevex.intelligentmusic.bean.CoopOpusModel;
import com.fenrevex.intelligentmusic.bean.MusicModel;
import com.fenrevex.intelligentmusic.dialog.EditEmailDialog;
import com.fenrevex.intelligentmusic.dialog.SetPowerDialog;
import com.fenrevex.intelligentmusic.dialog.ShaiXuanPopWindow;
import com.fenrevex.intelligentmusic.dialog.SimpleDialog;
import com.fenrevex.intelligentmusic.musiclibrary.manager.MusicManager;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.net.SimpleService;
import com.fenrevex.intelligentmusic.utils.common.Constants;
import com.fenrevex.intelligentmusic.utils.io.WeakDataHolder;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;
import com.fenrevex.intelligentmusic.view.viewgroup.lrecyclerview.interfaces.OnLoadMoreListener;
import com.fenrevex.intelligentmusic.view.viewgroup.lrecyclerview.interfaces.OnRefreshListener;
import com.fenrevex.intelligentmusic.view.viewgroup.lrecyclerview.recyclerview.LRecyclerView;
import com.fenrevex.intelligentmusic.view.viewgroup.lrecyclerview.recyclerview.LRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

/**
 * 我的创作（已发布、已下架和草稿箱）
 */
public class MyCreationActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener, MyCreationAdapter.OnItemClickListener {
    // view
    private LRecyclerView mRecyclerView;
    /**
     * Placeholder made visible when the adapter has no rows; setTitleView, getData and
     * getFirstDraft's success path re-check mAdapter.getItemCount() after swapping data.
     */
    private View mEmptyView;
    /**
     * Each tab has a clickable layout, a label whose selected state and count text come from
     * setTitleView and setTitleViewCount, and a cursor that is visible only under the active tab.
     */
    private View mHasPublish;
    private TextView mHasPublishText;
    private View mHasPublishCursor;
    private View has_xia_jia_layout;
    TextView has_xia_jia;
    View has_xia_jia_cursor;
    private View mMyDraft;
    private TextView mMyDraftText;
    private View mMyDraftCursor;
    // dialog
    private SimpleDialog mTimeLimitTipDialog;
    /**
     * Reused for every obtain and delete confirmation, so it holds whichever prompt was built
     * last.
     */
    private SimpleDialog mTipsDialog;
    /**
     * Created once in initView and reused for every export and permission click.
     */
    private EditEmailDialog emailDialog;
    private SetPowerDialog setPowerDialog;
    // data
    private MyCreationAdapter mAdapter;
    /**
     * The adapter is fed one of these lists at a time, so removing an item from the cache and
     * calling refreshData keeps the screen in step with the cache.
     */
    private List<CoopOpusModel> mFirstData = new ArrayList<>();
    private List<CoopOpusModel> mSecondData = new ArrayList<>();
    private List<CoopOpusModel> mThreeData = new ArrayList<>();
    /**
     * Zero-based page sent to getCreationHome and shared by the published and taken-down tabs.
     * Switching to either of them, changing the filter or pulling to refresh on them resets it to
     * 0, and onLoadMore increments it.
     */
    private int mFirstCurrentPage;
    /**
     * One-shot launch hint: 2 after a successful publish, 1 when opened from creation, otherwise
     * 0. onResume turns it into the starting tab and then clears it, so later resumes keep the tab
     * the user chose.
     */
    private int mFromType;
    private TopView topView;
    /**
     * Request code that lets onActivityResult pick out results from the detail screen.
     */
    private static final int CODE_TO_DETAIL = 1001;
    // 筛选条件，0:全部，1:创作,2:填词，3:演唱,4:版权购买
    private int mFilter = 0;

    /*
     * If is studio.
     */
    private boolean mIsStudio;

    @Override
    protected void initView() {
        StatusBarUtils.setTransparentForImageViewInFragment(this, null);
        // Chooses between the my_creation and my_create titles here, and between the two draft
        // label strings in setTitleViewCount.
        mIsStudio = getIntent().getBooleanExtra("KEY_COMPOUND", false);
        boolean fromCreate = getIntent().getBooleanExtra("KEY_FROM_CREATE", false);
        // The publish-success extra is checked first, so if both extras are set the screen opens
        // on the published tab rather than on drafts.
        if (getIntent().getBooleanExtra("KEY_FROM_PUBLISH_SUCCESS",false)) {
            mFromType = 2;
        }else if (fromCreate) {
            mFromType = 1;
        }
        // Must run before any findViewById below, since every lookup depends on this layout.
        setContentView(R.layout.activity_my_create_sing);
        topView = (TopView) findViewById(R.id.topView);
        topView.setTitle(getString(mIsStudio ? R.string.my_creation : R.string.my_create));
        topView.setLeftImg(1);
        topView.setRightText(getResources().getString(R.string.create_new_sing));
        topView.changeTextColor();
        mEmptyView = findViewById(R.id.empty_view);
        mEmptyView.setVisibility(View.GONE);
        ImageView emptyImg = (ImageView) findViewById(R.id.empty_image);
        emptyImg.setImageResource(R.mipmap.no_my_create_icon);
        TextView emptyText = (TextView) findViewById(R.id.empty_text);
        emptyText.setText(R.string.no_my_create_data);
        mHasPublish = findViewById(R.id.has_publish_layout);
        mHasPublishText = (TextView) findViewById(R.id.has_publish);
        mHasPublishCursor = findViewById(R.id.has_publish_cursor);

        has_xia_jia_layout = findViewById(R.id.has_xia_jia_layout);
        has_xia_jia = (TextView) findViewById(R.id.has_xia_jia);
        has_xia_jia_cursor = findViewById(R.id.has_xia_jia_cursor);

        mMyDraft = findViewById(R.id.my_draft_layout);
        mMyDraftText = (TextView) findViewById(R.id.my_draft);
        mMyDraftCursor = findViewById(R.id.my_draft_cursor);
        // Right action opens a new creation. Left goes through onBackPressed, so the
        // launch-specific return to MainActivity also applies here.
        topView.setTopViewClickListener(new TopView.TopViewClickListener() {
            @Override
            public void onClickRight() {
                Intent intent = new Intent(MyCreationActivity.this, CreateCreateActivity.class);
                startActivity(intent);
            }

            @Override
            public void onClickLeft() {
                onBackPressed();
            }
        });
        mRecyclerView = (LRecyclerView) findViewById(R.id.list_view);
        mAdapter = new MyCreationAdapter(this);
        mRecyclerView.setAdapter(new LRecyclerViewAdapter(mAdapter));
        mRecyclerView.setPullRefreshEnabled(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Pull and load-more gestures call back into onRefresh and onLoadMore. The footer hint
        // strings are given in the order loading, no more data, network error.
        mRecyclerView.setOnRefreshListener(this);
        mRecyclerView.setOnLoadMoreListener(this);
        mRecyclerView.setLoadingMoreProgressStyle(22);
        mRecyclerView.setFooterViewHint(getString(R.string.loading_text), getString(R.string.no_more_data), getString(R.string.net_error_try_again));
        mRecyclerView.setFooterViewColor(R.color.indicator_color, R.color.indicator_color, R.color.main_color);
        mRecyclerView.setHeaderViewColor(R.color.colorPurple, android.R.color.white, R.color.main_color);
        mAdapter.setOnItemClickListener(this);

        rl_shai_xuan = (RelativeLayout) findViewById(R.id.rl_shai_xuan);
        tv_record_detail = (TextView) findViewById(R.id.tv_record_detail);
        tv_shai_xuan = (TextView) findViewById(R.id.tv_shai_xuan);

        tv_record_detail.setText(R.string.all);
        // The popup is built once, but its selection listener is registered again every time it is
        // opened.
        shaiXuanPopWindow = new ShaiXuanPopWindow(this);
        tv_shai_xuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shaiXuanPopWindow.showWindow(tv_shai_xuan);
                shaiXuanPopWindow.setOnMusicAddListener(new ShaiXuanPopWindow.OnMusicAddListener() {
                    @Override
                    public void onClick(int index) {
                        shaiXuanPopWindow.dismiss();
                        // The chosen index becomes mFilter with its label and resets the page to
                        // 0; an index outside 0 to 4 leaves both unchanged. Either way the current
                        // tab then reloads with RefreshType 0. The filter bar is hidden on drafts,
                        // so in practice the type sent is 2 on the published tab and 1 on
                        // taken-down.
                        switch (index) {
                            case 0:
                                mFirstCurrentPage = 0;
                                mFilter = 0;
                                tv_record_detail.setText(R.string.all);
                                break;
                            case 1:
                                mFirstCurrentPage = 0;
                                mFilter = 1;
                                tv_record_detail.setText(R.string.create_sing);
                                break;
                            case 2:
                                mFirstCurrentPage = 0;
                                mFilter = 2;
                                tv_record_detail.setText(R.string.words);
                                break;
                            case 3:
                                mFirstCurrentPage = 0;
                                mFilter = 3;
                                tv_record_detail.setText(R.string.sing);
                                break;
                            case 4:
                                mFirstCurrentPage = 0;
                                mFilter = 4;
                                tv_record_detail.setText(R.string.ban_quan);
                                break;
                        }
                        // 1-已下架,2-已发布
                        getData(selectType != SELECT_FIRST_TYPE ? 1 : 2, 0);
                    }
                });
            }
        });

        // Entering the published or taken-down tab resets the filter to all and the page to 0;
        // tapping the tab that is already active does nothing.
        mHasPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectType != SELECT_FIRST_TYPE) {
                    selectType = SELECT_FIRST_TYPE;
                    mFilter = 0;
                    mFirstCurrentPage = 0;
                    setTitleView();
                }
            }
        });
        // The drafts tab leaves mFilter and the page as they are, because the draft load uses
        // neither.
        mMyDraft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectType != SELECT_SECOND_TYPE) {
                    selectType = SELECT_SECOND_TYPE;
                    setTitleView();
                }
            }
        });
        has_xia_jia_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectType != SELECT_THREE_TYPE) {
                    selectType = SELECT_THREE_TYPE;
                    mFilter = 0;
                    mFirstCurrentPage = 0;
                    setTitleView();
                }
            }
        });
        emailDialog = new EditEmailDialog(this, R.style.my_dialog);
        setPowerDialog = new SetPowerDialog(this, R.style.my_dialog);
        // Stores null under KEY_PITCH_LIST in the shared WeakDataHolder before any loading starts.
        WeakDataHolder.getInstance().saveData("KEY_PITCH_LIST", null);
        // Primes caches and counters: drafts with isFirst true set draftCount without touching the
        // adapter, then taken-down (1) and published (2) at page 0 with filter 0. These responses
        // only append, so they rely on the lists still being empty here.
        getFirstDraft(true);
        getFirstObtionData(1);
        getFirstObtionData(2);
    }

    /**
     * Active tab, published by default. Its constant values (drafts 2, taken-down 1) differ from
     * getData's type codes, so every caller maps between them explicitly.
     */
    int selectType = SELECT_FIRST_TYPE;
    RelativeLayout rl_shai_xuan;
    private TextView tv_record_detail;
    private TextView tv_shai_xuan;
    private ShaiXuanPopWindow shaiXuanPopWindow;
    private static final int SELECT_FIRST_TYPE = 0;
    private static final int SELECT_SECOND_TYPE = 2;
    private static final int SELECT_THREE_TYPE = 1;

    /**
     * Redraws the headers for selectType, shows that tab's cached list at once, then refetches it.
     * setNoMore(true) holds until getData's response decides from the page size, and load-more
     * stays off on drafts.
     */
    private void setTitleView() {
        mHasPublishCursor.setVisibility(selectType == SELECT_FIRST_TYPE ? View.VISIBLE : View.GONE);
        mMyDraftCursor.setVisibility(selectType == SELECT_SECOND_TYPE ? View.VISIBLE : View.GONE);
        has_xia_jia_cursor.setVisibility(selectType == SELECT_THREE_TYPE ? View.VISIBLE : View.GONE);
        mHasPublishText.setSelected(selectType == SELECT_FIRST_TYPE);
        mMyDraftText.setSelected(selectType == SELECT_SECOND_TYPE);
        has_xia_jia.setSelected(selectType == SELECT_THREE_TYPE);
        rl_shai_xuan.setVisibility(selectType == SELECT_SECOND_TYPE ? View.GONE : View.VISIBLE);
        mRecyclerView.setLoadMoreEnabled(selectType != SELECT_SECOND_TYPE);
        mRecyclerView.setNoMore(true);
        if (selectType == SELECT_FIRST_TYPE) {
            mAdapter.refreshData(mFirstData);
            rl_shai_xuan.setVisibility(View.VISIBLE);
            // The filter is kept across this redraw; the switch only re-labels it and restarts
            // paging. For example, mFilter 2 shows the words label and reloads page 0 of that
            // category.
            switch (mFilter) {
                case 0:
                    mFirstCurrentPage = 0;
                    tv_record_detail.setText(R.string.all);
                    break;
                case 1:
                    mFirstCurrentPage = 0;
                    tv_record_detail.setText(R.string.create_sing);
                    break;
                case 2:
                    mFirstCurrentPage = 0;
                    tv_record_detail.setText(R.string.words);
                    break;
                case 3:
                    mFirstCurrentPage = 0;
                    tv_record_detail.setText(R.string.sing);
                    break;
                case 4:
                    mFirstCurrentPage = 0;
                    tv_record_detail.setText(R.string.ban_quan);
                    break;
            }
            // RefreshType 0 makes the response replace mFirstData instead of appending to it.
            getData(2, 0);
        } else if (selectType == SELECT_SECOND_TYPE) {
            mAdapter.refreshData(mSecondData);
            rl_shai_xuan.setVisibility(View.GONE);
            // isFirst false replaces mSecondData and shows it; draftCount keeps the value set by
            // the first load or by local deletes.
            getFirstDraft(false);
        } else if (selectType == SELECT_THREE_TYPE) {

            mAdapter.refreshData(mThreeData);
            rl_shai_xuan.setVisibility(View.VISIBLE);
            switch (mFilter) {
                case 0:
                    mFirstCurrentPage = 0;
                    tv_record_detail.setText(R.string.all);
                    break;
                case 1:
                    mFirstCurrentPage = 0;
                    tv_record_detail.setText(R.string.create_sing);
                    break;
                case 2:
                    mFirstCurrentPage = 0;
                    tv_record_detail.setText(R.string.words);
                    break;
                case 3:
                    mFirstCurrentPage = 0;
                    tv_record_detail.setText(R.string.sing);
                    break;
                case 4:
                    mFirstCurrentPage = 0;
                    tv_record_detail.setText(R.string.ban_quan);
                    break;
            }
            getData(1, 0);
        }
        // This checks the cached list that was just shown; the asynchronous load repeats the check
        // once its data arrives.
        if (mAdapter.getItemCount() > 0) {
            mEmptyView.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Because setTitleView runs on every resume, returning from the detail, create or publish
     * screens reloads the visible tab. A pending mFromType selects drafts (1) or published (2)
     * once and is then cleared.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mFromType == 1) {
            selectType = SELECT_SECOND_TYPE;
            mFromType = 0;
        } else if (mFromType == 2) {
            selectType = SELECT_FIRST_TYPE;
            mFromType = 0;
        }
        setTitleView();
    }

    /**
     * 获取数据
     *
     * @param type 1-已下架,2-已发布
     */
    public void getData(final int type, final int RefreshType) {
        // Uses mFirstCurrentPage and mFilter as they are at call time. RefreshType 0 (tab or
        // filter change) and 1 (pull refresh) clear the target cache before adding; 2 (load more)
        // appends. For example, after onLoadMore raises the page from 0 to 1, getData(2, 2)
        // appends page 1 to mFirstData.
        showDialog();
        APIService.getCreationHome(new Observer<CoopOpusDataModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // On failure the cached rows stay; only the loading dialog, the pull header and
                // the empty view are updated.
                e.printStackTrace();
                dismissDialog();
                mRecyclerView.refreshComplete();
                if (mAdapter.getItemCount() > 0) {
                    mEmptyView.setVisibility(View.GONE);
                } else {
                    mEmptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNext(CoopOpusDataModel model) {
                dismissDialog();
                mRecyclerView.refreshComplete();
                if (model != null && model.code == 200) {
                    // The footer switches to no-more only when a page comes back with zero rows.
                    mRecyclerView.setNoMore(model.data.size() == 0);
                    // Routes by the requested type, not by selectType: 2 writes mFirstData and
                    // SingCount, 1 writes mThreeData and ObtionCount, and either list is pushed to
                    // the adapter.
                    if (type == 2) {
                        switch (RefreshType) {
                            case 0:
                                mFirstData.clear();
                                break;
                            case 1:
                                mFirstData.clear();
                                break;
                        }
                        mFirstData.addAll(model.data);
                        mAdapter.refreshData(mFirstData);
                        SingCount = model.countAll;
                    } else if (type == 1) {
                        switch (RefreshType) {
                            case 0:
                                mThreeData.clear();
                                break;
                            case 1:
                                mThreeData.clear();
                                break;
                        }
                        mThreeData.addAll(model.data);
                        mAdapter.refreshData(mThreeData);
                        ObtionCount = model.countAll;
                    }
                    if (mAdapter.getItemCount() > 0) {
                        mEmptyView.setVisibility(View.GONE);
                    } else {
                        mEmptyView.setVisibility(View.VISIBLE);
                    }
                    // The header counts come from countAll, so they cover every page, not only the
                    // rows loaded so far.
                    setTitleViewCount();
                } else {
                    if (mAdapter.getItemCount() > 0) {
                        mEmptyView.setVisibility(View.GONE);
                    } else {
                        mEmptyView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }, mFirstCurrentPage, mFilter, type);
    }

    /**
     * Header counters. Server totals seed SingCount and ObtionCount, and the draft list size seeds
     * draftCount; obtainOpus and deleteOpus then adjust them locally without a refetch.
     */
    int SingCount = 0;
    int ObtionCount = 0;
    int draftCount = 0;

    /**
     * Each label is its string followed by the count in full-width brackets. For example,
     * SingCount 5 shows the has_publish text followed by （5）.
     */
    private void setTitleViewCount() {
        mMyDraftText.setText(new StringBuilder().append(getString(mIsStudio ? R.string.my_draft : R.string.cao_gao_xiang)).append("（").append(draftCount).append("）").toString());
        mHasPublishText.setText(getResources().getString(R.string.has_publish) + "（" + SingCount + "）");
        has_xia_jia.setText(getResources().getString(R.string.has_obtained) + "（" + ObtionCount + "）");
    }

    @Override
    protected void onDestroy() {
        // Each dialog is null-checked because mTipsDialog exists only after an obtain or delete
        // prompt has been built.
        if (null != mTipsDialog && mTipsDialog.isShowing()) {
            mTipsDialog.dismiss();
        }
        if (emailDialog != null && emailDialog.isShowing()) {
            emailDialog.dismiss();
        }
        if (setPowerDialog != null && setPowerDialog.isShowing()) {
            setPowerDialog.dismiss();
        }
        if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads page 0 of the active paged tab with RefreshType 1, or reloads
        // all drafts on the drafts tab.
        if (selectType == SELECT_FIRST_TYPE) {
            mFirstCurrentPage = 0;
            getData(2, 1);
        } else if (selectType == SELECT_THREE_TYPE) {
            mFirstCurrentPage = 0;
            getData(1, 1);
        } else if (selectType == SELECT_SECOND_TYPE) {
            getFirstDraft(false);
        }
    }

    @Override
    public void onLoadMore() {
        // The page advances before the request so that getData sends the next page; only the two
        // paged tabs send a request.
        mFirstCurrentPage++;
        if (selectType == SELECT_FIRST_TYPE) {
            getData(2, 2);
        } else if (selectType == SELECT_THREE_TYPE) {
            getData(1, 2);
        }
    }

    /**
     * 列表点击事件
     *
     * @param view  view
     * @param model CoopOpusModel
     */
    @Override
    public void onItemClick(View view, final int position, final CoopOpusModel model) {
        // Whether the work is local is decided from its opus_id; this flag picks the obtain and
        // delete paths below.
        final boolean isLocal = MusicModel.isLocalOpus(model.opus_id);
        switch (view.getId()) {
            // The dialog opens with the model's "1"/"0" flags preselected, and the new choices are
            // sent back in the same "1"/"0" form. The model and the row change only after a 200
            // response, and the toast wording follows the lyric flag alone.
            case R.id.permission: {
                setPowerDialog.setSelected("1".equals(model.allow_adapt_melody), "1".equals(model.allow_adapt_lyric));
                setPowerDialog.setOnClickListener(new SetPowerDialog.OnClickListener() {
                    @Override
                    public void onClick(final boolean isOpenMelody, final boolean isOpenLrc) {
                        APIService.changePermission(new Observer<BaseModel>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(BaseModel result) {
                                if (result != null && result.code == 200) {
                                    toast(isOpenLrc ? R.string.has_set_allow_lyric : R.string.has_set_disallow_lyric);
                                    // Both flags are written back to the local model before the
                                    // row is redrawn.
                                    model.allow_adapt_melody = isOpenMelody ? "1" : "0";
                                    model.allow_adapt_lyric = isOpenLrc ? "1" : "0";
                                    mAdapter.notifyItemChanged(position);
                                } else {
                                    toast(R.string.param_error);
                                }
                            }
                        }, model.opus_id, isOpenMelody ? "1" : "0", isOpenLrc ? "1" : "0");
                        // Closes as soon as the request is sent, without waiting for the response.
                        setPowerDialog.dismiss();
                    }
                });
                setPowerDialog.show();
            }
            break;
            case R.id.obtained:
                // Local works open the publication screen at create step 7 if they pass the
                // duration check. Remote works go to obtainOpus, where a status of "4" selects the
                // upload_again prompt.
                if (isLocal) {
                    // model.time is read as seconds and converted to milliseconds; a non-numeric
                    // value makes Long.parseLong throw NumberFormatException.
                    if (checkTimeLimit(Long.parseLong(model.time) * 1000)) {
                        Intent intent = new Intent(this, PublicationActivity.class);
                        intent.putExtra("KEY_MUSIC_INFO", model);
                        intent.putExtra("KEY_CREATE_STEP", 7);
                        startActivity(intent);
                    }
                } else {
                    obtainOpus(model, "4".equals(model.status));
                }
                break;
            case R.id.delete:
                deleteOpus(model, isLocal);
                break;
            case R.id.export:
                // The entered address is passed with the model to SimpleService.export. The dialog
                // closes on success, with a toast, and also on error.
                emailDialog.updateDialog();
                emailDialog.setMyDialogInterface(new EditEmailDialog.MyDialogInterface() {

                    @Override
                    public void onClick(String email) {
                        SimpleService.export(MyCreationActivity.this, model, email, new SimpleService.OnServiceListener<BaseModel>() {
                            @Override
                            public void onSuccess(BaseModel result) {
                                toast(R.string.has_export_to_email);
                                emailDialog.dismiss();
                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                emailDialog.dismiss();
                            }
                        });
                    }

                });
                break;
            default:
                // Any other clicked view opens the work's detail screen for a result, so
                // onActivityResult can pause playback when it returns.
                Intent intent = new Intent(this, MusicDetailActivity.class);
                intent.putExtra("KEY_OPUS_ID", model.opus_id);
                startActivityForResult(intent, CODE_TO_DETAIL);
                break;
        }
    }

    private void obtainOpus(final CoopOpusModel model, final boolean isNet) {
        // After confirmation, sends status "2" when isNet (model status "4") and "4" otherwise. On
        // 200 the work is removed from the visible tab's cache and one count moves between
        // SingCount and ObtionCount. The other tab's cache is not touched here; setTitleView
        // refetches it when that tab is selected.
        mTipsDialog = new SimpleDialog(this).setDialogCancelable(true)
                .setDialogCanceledOnTouchOutside(true)
                .setContent(getString(isNet ? R.string.upload_again : R.string.sing_set_back))
                .setLeftText(R.string.cancel).setLeftListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mTipsDialog.dismiss();
                    }
                }).setRightText(R.string.sure).setRightListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mTipsDialog.dismiss();
                        showDialog();
                        final String status = isNet ? "2" : "4";
                        APIService.changeStatus(new Observer<BaseModel>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                dismissDialog();
                                toast(R.string.net_not_work);
                            }

                            @Override
                            public void onNext(BaseModel result) {
                                dismissDialog();
                                if (result != null) {
                                    if (result.code == 200) {
                                        toast(isNet ? R.string.shelf_success : R.string.obtained_success);
                                        // Leaving the taken-down tab counts as republished and
                                        // leaving the published tab counts as taken down, so the
                                        // two counters always move in opposite directions.
                                        if (selectType == SELECT_THREE_TYPE) {
                                            mThreeData.remove(model);
                                            SingCount++;
                                            ObtionCount--;
                                            mAdapter.refreshData(mThreeData);
                                        } else if (selectType == SELECT_FIRST_TYPE) {
                                            mFirstData.remove(model);
                                            SingCount--;
                                            ObtionCount++;
                                            mAdapter.refreshData(mFirstData);
                                        }
                                        setTitleViewCount();
                                    } else {
                                        toast(result);
                                    }
                                } else {
                                    toast(R.string.net_not_work);
                                }
                            }
                        }, model.opus_id, status);
                    }
                }).showDialog();
    }

    private void deleteOpus(final CoopOpusModel model, final boolean isLocal) {
        // Local works are deleted through SimpleService.deleteCreationModel, which always edits
        // mSecondData and draftCount. Remote works get status "3", and only the active tab's cache
        // and counter change.
        mTipsDialog = new SimpleDialog(this).setDialogCancelable(true)
                .setDialogCanceledOnTouchOutside(true).setContent(getString(R.string.sing_delete))
                .setLeftText(R.string.cancel).setLeftListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mTipsDialog.dismiss();
                    }
                }).setRightText(R.string.sure).setRightListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mTipsDialog.dismiss();
                        if (isLocal) {
                            SimpleService.deleteCreationModel(model.opus_id,new SimpleService.OnServiceListener<BaseModel>(){
                                    @Override
                                    public void onSuccess(BaseModel result){
                                        // runOnUiThread keeps the list and view changes on the
                                        // main thread, whatever thread the service callback
                                        // arrives on.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                toast(R.string.has_delete);
                                                mSecondData.remove(model);
                                                draftCount--;
                                                mAdapter.refreshData(mSecondData);
                                                setTitleViewCount();
                                            }
                                        });
                                    }

                                @Override
                                public void onError(Throwable e) {
                                    e.printStackTrace();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            toast(R.string.delete_failed);
                                        }
                                    });
                                }
                                });
                        } else {
                            APIService.changeStatus(new Observer<BaseModel>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    e.printStackTrace();
                                }

                                @Override
                                public void onNext(BaseModel result) {
                                    if (result != null && result.code == 200) {
                                        toast(R.string.has_delete);
                                        // Matches the list against selectType, so only the cache
                                        // currently on screen loses the work.
                                        if (selectType == SELECT_FIRST_TYPE) {
                                            SingCount--;
                                            mFirstData.remove(model);
                                            mAdapter.refreshData(mFirstData);
                                        } else if (selectType == SELECT_THREE_TYPE) {
                                            ObtionCount--;
                                            mThreeData.remove(model);
                                            mAdapter.refreshData(mThreeData);
                                        }
                                        setTitleViewCount();
                                    } else {
                                        toast(R.string.delete_failed);
                                    }
                                }
                            }, model.opus_id, "3");
                        }
                    }
                }).showDialog();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only detail-screen results that carry data are read. KEY_PAUSE_MUSIC true pauses the
        // shared MusicManager player, and mPause is cleared at once since it only relays this one
        // result.
        if (requestCode == CODE_TO_DETAIL && data != null) {
            mPause = data.getBooleanExtra("KEY_PAUSE_MUSIC", false);
            if (mPause) {
                MusicManager.get().pauseMusic();
                mPause = false;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When opened after creating or publishing, back returns to MainActivity with
        // Constants.MainIndex set to 2 and FLAG_ACTIVITY_CLEAR_TOP, then finishes this screen;
        // otherwise the normal back handling runs.
        if (getIntent().getBooleanExtra("KEY_FROM_CREATE", false)
                || getIntent().getBooleanExtra("KEY_FROM_PUBLISH_SUCCESS", false)) {
            Intent intent = new Intent(this, MainActivity.class);
            Constants.MainIndex = 2;
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    private void getFirstDraft(final boolean isFirst) {
        // With isFirst true, drafts are counted and appended to mSecondData without refreshing the
        // adapter, as for the initial fill from initView. With false, the cache is replaced and
        // shown. refreshComplete runs only while drafts is the active tab, whose pull-to-refresh
        // reaches this call.
        showDialog();
        SimpleService.getMyDraft(new SimpleService.OnServiceListener<CoopOpusDataModel>() {
            @Override
            public void onSuccess(CoopOpusDataModel result) {
                dismissDialog();
                if (selectType == SELECT_SECOND_TYPE) {
                    mRecyclerView.refreshComplete();
                }
                if (isFirst) {
                    draftCount = result.data.size();
                    mSecondData.addAll(result.data);
                    setTitleViewCount();
                } else {
                    mSecondData.clear();
                    mSecondData.addAll(result.data);
                    mAdapter.refreshData(mSecondData);
                }
                if (mAdapter.getItemCount() > 0) {
                    mEmptyView.setVisibility(View.GONE);
                } else {
                    mEmptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                dismissDialog();
                if (selectType == SELECT_SECOND_TYPE) {
                    mRecyclerView.refreshComplete();
                }
            }
        });
    }

    private void getFirstObtionData(final int Stype) {
        // Fetches page 0 with filter 0: Stype 1 fills mThreeData and ObtionCount, any other value
        // fills mFirstData and SingCount. It never touches the adapter or the empty view, so it
        // only primes the caches and header counts.
        APIService.getCreationHome(new Observer<CoopOpusDataModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                dismissDialog();
            }

            @Override
            public void onNext(CoopOpusDataModel model) {
                dismissDialog();
                if (model != null && model.code == 200) {
                    if (Stype == 1) {
                        ObtionCount = model.countAll;
                        mThreeData.addAll(model.data);
                    } else {
                        SingCount = model.countAll;
                        mFirstData.addAll(model.data);
                    }
                    setTitleViewCount();
                }
            }
        }, 0, 0, Stype);
    }

    private boolean checkTimeLimit(long time) {
        // The time is in milliseconds. For example, "45" seconds becomes 45,000 ms, below 60,000,
        // so the tip appears and false blocks publishing; "60" gives exactly 60,000 and passes.
        if (time < 60 * 1000) {// 小于1分钟不能发布
            mTimeLimitTipDialog = new SimpleDialog(this).setContent(R.string.music_duration_limit_tip).setLeftTextTemp().setRightText(R.string.sure).setRightListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTimeLimitTipDialog.dismiss();
                }
            }).showDialog();
            return false;
        }
        return true;
    }
}
