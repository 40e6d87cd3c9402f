/*
 * Lists the user's transaction records with pull-down refresh, cursor-based paging and a filter
 * panel of three tag groups. Tapping a tag only stores its TagModel. The choices become request
 * parameters (imcome_type from the income/expense group, type from the record-type group, origin
 * from the last group) only when the filter toggle closes the panel, which also rebuilds the
 * title, clears nextKey and reloads the first page. getTransRecord serves first load, refresh and
 * load-more, replacing or appending to recordList and updating nextKey. getRecordType fills the
 * record-type group from the server and caches the JSON for TransDetailActivity, falling back to
 * that cache on failure.
 */
package com.fenrevex.intelligentmusic.activity.pay;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.adapter.TransRecordAdapter;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.bean.TagModel;
import com.fenrevex.intelligentmusic.bean.TransBean;
import com.fenrevex.intelligentmusic.bean.net.RecordTypeResponse;
import com.fenrevex.intelligentmusic.bean.net.TransResponse;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.utils.common.CodeUtil;
import com.fenrevex.intelligentmusic.utils.common.LogUtil;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;
import com.fenrevex.intelligentmusic.view.flowtag.TagBaseAdapter;
import com.fenrevex.intelligentmusic.view.flowtag.TagCloudLayout;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;
import com.fenrevex.intelligentmusic.view.viewgroup.pulltorefresh.PullToRefreshLayout;
import com.fenrevex.intelligentmusic.view.viewgroup.pulltorefresh.PullableListView;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

public class TransRecordActivity extends BaseActivity {

    TopView topView;

    TextView tv_record_detail;

    TextView tv_shai_xuan;

    TagCloudLayout record_type;

    TagCloudLayout record_from;

    TagCloudLayout shou_yi_from;

    LinearLayout ll_shai_xuan;

    LinearLayout ll_no_data;

    PullToRefreshLayout pullToRefresh;

    PullableListView listView;

    TransRecordAdapter adapter;

    private TagBaseAdapter mTyepAdapter;
    private TagBaseAdapter mFromAdapter;
    private TagBaseAdapter mShouAdapter;

    /**
     * Screen density, set in initData; getTitleDetail multiplies it by 20 and 15 to get pixel
     * sizes, so it must be set before initView builds the title, or both sizes come out as 0.
     */
    float DENSITY;
    /**
     * Record-type tags: "All" with index 0 comes first, then the entries getRecordType appends.
     * The anonymous callbacks add to this same list, so it is never reassigned.
     */
    final List<TagModel> fromList = new ArrayList<>();
    List<String> list = new ArrayList<>();
    /**
     * Last tapped tag in each group; these are read only when filters are applied, not at the
     * moment of the tap.
     */
    TagModel recordTypeModel;
    TagModel recordFromModel;
    TagModel recordShouModel;

    /**
     * Whether the filter panel is open; the toggle applies filters only when the panel goes from
     * open to closed.
     */
    boolean isShaiXuan = false;
    /**
     * Records accumulated over all loaded pages; first load and refresh replace them, load more
     * appends to them, and the whole list is handed to the adapter each time.
     */
    public List<TransBean> recordList = new ArrayList<>();

    /**
     * Paging cursor from the last successful response; empty means the next request starts at the
     * first page, and an empty value returned by the server disables pull-up.
     */
    String nextKey = "";
    String type = "";
    String origin = "";
    String imcome_type = "";

    @Override
    protected void initData() {
        super.initData();
        DENSITY = getResources().getDisplayMetrics().density;
    }

    @Override
    protected void initView() {
        StatusBarUtils.setTransparentForImageViewInFragment(this,null);
        setContentView(R.layout.activity_trans_record);
        topView = (TopView) findViewById(R.id.topView);
        topView.setLeftImg(1);
        topView.setTitle(getResources().getString(R.string.trans_record));
        tv_record_detail = (TextView) findViewById(R.id.tv_record_detail);
        tv_shai_xuan = (TextView) findViewById(R.id.tv_shai_xuan);
        ll_shai_xuan = (LinearLayout) findViewById(R.id.ll_shai_xuan);
        ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
        ll_no_data.setVisibility(View.GONE);
        // Index 0 means "all" in every group, and indices are sent as strings, so the first
        // request goes out with "0" for each filter.
        List<TagModel> targetModels = new ArrayList<>();
        targetModels.add(new TagModel(getResources().getString(R.string.all), 0));
        targetModels.add(new TagModel(getResources().getString(R.string.shou_ru), 1));
        targetModels.add(new TagModel(getResources().getString(R.string.zhi_chu), 2));


        fromList.add(new TagModel(getResources().getString(R.string.all), 0));


        List<TagModel> da = new ArrayList<>();
        da.add(new TagModel(getResources().getString(R.string.all), 0));
        da.add(new TagModel(getResources().getString(R.string.qu_string), 1));
        da.add(new TagModel(getResources().getString(R.string.ci_string), 2));
        da.add(new TagModel(getResources().getString(R.string.chang_string), 3));

        record_type = (TagCloudLayout) findViewById(R.id.record_type);
        record_type.setAdapter(mTyepAdapter = new TagBaseAdapter(this));
        mTyepAdapter.setTabBackground(R.drawable.tag_background_purple_square);
        mTyepAdapter.setItemClickListener(new TagBaseAdapter.TagItemClickListener() {
            @Override
            public void itemClick(int position, TagModel model) {
                mTyepAdapter.selectItem(position);
                recordTypeModel = model;
            }
        });
        mTyepAdapter.refreshData(targetModels);
        mTyepAdapter.selectItem(0);
        // The stored model is set directly here, because otherwise only the click listener sets
        // it.
        recordTypeModel = targetModels.get(0);

        record_from = (TagCloudLayout) findViewById(R.id.record_from);
        record_from.setAdapter(mFromAdapter = new TagBaseAdapter(this));
        mFromAdapter.setTabBackground(R.drawable.tag_background_purple_square);
        mFromAdapter.setItemClickListener(new TagBaseAdapter.TagItemClickListener() {
            @Override
            public void itemClick(int position, TagModel model) {
                mFromAdapter.selectItem(position);
                recordFromModel = model;
            }
        });
        mFromAdapter.refreshData(fromList);
        mFromAdapter.selectItem(0);
        recordFromModel = fromList.get(0);


        shou_yi_from = (TagCloudLayout) findViewById(R.id.shou_yi_from);
        shou_yi_from.setAdapter(mShouAdapter = new TagBaseAdapter(this));
        mShouAdapter.setTabBackground(R.drawable.tag_background_purple_square);
        mShouAdapter.setItemClickListener(new TagBaseAdapter.TagItemClickListener() {
            @Override
            public void itemClick(int position, TagModel model) {
                mShouAdapter.selectItem(position);
                recordShouModel = model;
            }
        });
        mShouAdapter.refreshData(da);
        mShouAdapter.selectItem(0);
        recordShouModel = da.get(0);
        tv_shai_xuan.setSelected(isShaiXuan);
        ll_shai_xuan.setVisibility(isShaiXuan ? View.VISIBLE : View.GONE);


        pullToRefresh = (PullToRefreshLayout) findViewById(R.id.pullToRefresh);
        pullToRefresh.setPullDownEnable(true);
        listView = (PullableListView) findViewById(R.id.listView);
        adapter = new TransRecordAdapter(this);
        listView.setAdapter(adapter);

        // Request parameters are taken from the default selections before the first fetch, which
        // is made right after.
        origin = "" + recordShouModel.index;

        imcome_type = "" + recordTypeModel.index;

        type = "" + recordFromModel.index;

        //默认调用一次请求
        getTransRecord(0);

        // The title reads "<income/expense label> - <record-type label> <source label>";
        // getTitleDetail changes the text size at the first "-".
        String titleDetail = recordTypeModel.text + " - " + (recordFromModel == null ? "" : recordFromModel.text) + " " + (recordShouModel == null ? "" : recordShouModel.text);
        tv_record_detail.setText(getTitleDetail(titleDetail));
        // Cancel closes the panel without fetching. Tags tapped in the panel stay stored and take
        // effect the next time filters are applied. The empty view, hidden while the panel was
        // open, is restored from recordList.
        findViewById(R.id.view_cancel).setOnClickListener(v -> {
            ll_shai_xuan.setVisibility(View.GONE);
            isShaiXuan = false;
            tv_shai_xuan.setSelected(false);
            ll_no_data.setVisibility(recordList.size() == 0 ? View.VISIBLE : View.GONE);
        });
        // An empty listener makes the panel clickable, so taps on its background stop there
        // instead of reaching the list beneath it.
        ll_shai_xuan.setOnClickListener(v -> {
            //无事发生
        });
        // This starts after the first fetch, so that fetch uses the "All" record type whatever the
        // server returns here.
        getRecordType();
    }

    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();
        tv_shai_xuan.setOnClickListener(v -> {
            // Opening only shows the panel. Closing it through this toggle applies the stored
            // selections and reloads from the first page.
            if (!isShaiXuan) {
                ll_no_data.setVisibility(View.GONE);
                isShaiXuan = true;
                tv_shai_xuan.setSelected(true);
                ll_shai_xuan.setVisibility(View.VISIBLE);
            } else {
                ll_no_data.setVisibility(View.GONE);
                isShaiXuan = false;
                tv_shai_xuan.setSelected(false);
                ll_shai_xuan.setVisibility(View.GONE);

                String titleDetail = recordTypeModel.text + " - " + (recordFromModel == null ? "" : recordFromModel.text) + " " + (recordShouModel == null ? "" : recordShouModel.text);
                tv_record_detail.setText(getTitleDetail(titleDetail));

                origin = "" + recordShouModel.index;

                imcome_type = "" + recordTypeModel.index;

                type = "" + recordFromModel.index;

                // a new filter starts again from the first page
                nextKey = "";
                getTransRecord(0);
            }
        });
        pullToRefresh.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // A refresh restarts from the first page; load more keeps nextKey so that the
                // following page is fetched.
                nextKey = "";
                getTransRecord(1);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                getTransRecord(2);
            }
        });
        adapter.setLister(new TransRecordAdapter.ItemClickLister() {
            @Override
            public void onClick(TransBean model) {
                Intent intent = new Intent(TransRecordActivity.this, TransDetailActivity.class);
                // The record goes as a Serializable extra under "model", the key
                // TransDetailActivity reads in its initData.
                intent.putExtra("model", model);
                startActivity(intent);
            }
        });
    }


    // refreshType: 0 first load, 1 pull-down refresh, 2 load more
    public void getTransRecord(int refreshType) {
        // The progress dialog is dismissed in onError or onNext. The query sends nextKey, then the
        // current type, origin and imcome_type strings, in that order.
        showDialog();
        APIService.transRecord(new Observer<TransResponse>() {
            @Override
            public void onError(Throwable e) {
                dismissDialog();
                CodeUtil.getErrorCode(TransRecordActivity.this, null);
                // Status 1 ends the pull gesture as failed; a first load (refreshType 0) began no
                // gesture, so none is finished. recordList and nextKey stay as they were, and the
                // empty view reflects the records already loaded.
                if (refreshType == 1) {
                    pullToRefresh.refreshFinish(1);
                } else if (refreshType == 2) {
                    pullToRefresh.loadmoreFinish(1);
                }
                pullToRefresh.setPullUpEnable(TextUtils.isEmpty(nextKey) ? false : true);
                ll_no_data.setVisibility(recordList.size() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(TransResponse recordResponse) {
                dismissDialog();
                if (recordResponse != null && recordResponse.code == 200) {
                    // Refresh and first load replace the list while load more appends to it;
                    // status 0 ends the gesture as successful.
                    if (refreshType == 1) {
                        pullToRefresh.refreshFinish(0);
                        recordList.clear();
                        recordList.addAll(recordResponse.data.record);
                    } else if (refreshType == 2) {
                        pullToRefresh.loadmoreFinish(0);
                        recordList.addAll(recordResponse.data.record);
                    } else {
                        recordList.clear();
                        recordList.addAll(recordResponse.data.record);
                    }
                    adapter.refresh(recordList);
                    ll_no_data.setVisibility(recordList.size() == 0 ? View.VISIBLE : View.GONE);

                    // The cursor is updated after the list; an empty nextKey disables pull-up so
                    // that no further page is requested.
                    nextKey = recordResponse.data.nextKey;
                    pullToRefresh.setPullUpEnable(TextUtils.isEmpty(nextKey) ? false : true);
                } else {
                    // A null or non-200 response is handled the same way as a network error in
                    // onError.
                    if (refreshType == 1) {
                        pullToRefresh.refreshFinish(1);
                    } else if (refreshType == 2) {
                        pullToRefresh.loadmoreFinish(1);
                    }
                    pullToRefresh.setPullUpEnable(TextUtils.isEmpty(nextKey) ? false : true);
                    ll_no_data.setVisibility(recordList.size() == 0 ? View.VISIBLE : View.GONE);
                }
            }
        }, nextKey, "" + type, "" + origin, "" + imcome_type);
    }

    /**
     * Sizes the text before the first "-" at 20 times density in pixels, and the rest, from the
     * "-" on, at 15 times density. With density 2 and "All - All All", first is 4, so characters 0
     * to 3 get 40 px and 4 to 12 get 30 px. content must contain a "-", and both callers insert "
     * - " after the type label.
     */
    public Spannable getTitleDetail(String content) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
        int firSize = (int) (DENSITY * 20);
        int secSize = (int) (DENSITY * 15);
        int first = content.indexOf("-");
        int end = content.length();
        AbsoluteSizeSpan sizeSpanFir = new AbsoluteSizeSpan(firSize);
        spannableStringBuilder.setSpan(sizeSpanFir, 0, first, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan sizeSpanSec = new AbsoluteSizeSpan(secSize);
        spannableStringBuilder.setSpan(sizeSpanSec, first, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }


    /**
     * This is called once from initView. It appends the server's record types to fromList after
     * the "All" tag without clearing the list, then reselects "All". A 200 response is cached as
     * JSON under "RECORD_TYPE_DATA". On an error or any other response the cached copy is used if
     * one exists; with no cache the group keeps only "All".
     */
    private void getRecordType() {
        APIService.getRecordType(new Observer<RecordTypeResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                String lc = SharedPrefsHelper.getValue("RECORD_TYPE_DATA", "");
                if (!TextUtils.isEmpty(lc)) {
                    RecordTypeResponse recordTypeResponse = new Gson().fromJson(lc, RecordTypeResponse.class);
                    for (int i = 0; i < recordTypeResponse.data.size(); i++) {
                        fromList.add(new TagModel(recordTypeResponse.data.get(i).name, recordTypeResponse.data.get(i).type));
                    }
                    mFromAdapter.refreshData(fromList);
                    mFromAdapter.selectItem(0);
                    recordFromModel = fromList.get(0);
                }

            }

            @Override
            public void onNext(RecordTypeResponse recordTypeResponses) {
                if (recordTypeResponses != null && recordTypeResponses.code == 200) {
                    LogUtil.e(" >>>>> " + new Gson().toJson(recordTypeResponses));
                    SharedPrefsHelper.putValue("RECORD_TYPE_DATA", new Gson().toJson(recordTypeResponses));
                    for (int i = 0; i < recordTypeResponses.data.size(); i++) {
                        fromList.add(new TagModel(recordTypeResponses.data.get(i).name, recordTypeResponses.data.get(i).type));
                    }
                    mFromAdapter.refreshData(fromList);
                    // Reselecting index 0 keeps recordFromModel in step with the rebuilt tag list,
                    // so a later apply sends the "All" type until another tag is tapped.
                    mFromAdapter.selectItem(0);
                    recordFromModel = fromList.get(0);
                } else {
                    String lc = SharedPrefsHelper.getValue("RECORD_TYPE_DATA", "");
                    if (!TextUtils.isEmpty(lc)) {
                        RecordTypeResponse recordTypeResponse = new Gson().fromJson(lc, RecordTypeResponse.class);
                        for (int i = 0; i < recordTypeResponse.data.size(); i++) {
                            fromList.add(new TagModel(recordTypeResponse.data.get(i).name, recordTypeResponse.data.get(i).type));
                        }
                        mFromAdapter.refreshData(fromList);
                        mFromAdapter.selectItem(0);
                        recordFromModel = fromList.get(0);
                    }
                }
            }
        });
    }

}
