/*
 * Shows the pre-search screen: a grid of hot-search keywords fetched from the server and a tag
 * cloud of this user's past searches. Tapping a keyword or tag, or submitting the text box, opens
 * SearchActivity with the term in the "KEY_SEARCH_STRING" extra. initView hides both sections,
 * then fills the grid when APIService.hotkey answers with code 200. getSearchHistory reads a
 * comma-joined string from SharedPrefsHelper under the user-scoped "HISTORY" key. It runs at setup
 * and again in every onResume, so terms stored through SimpleService.saveSearchHistory appear when
 * the user comes back.
 */
package com.fenrevex.intelligentmusic.activity.home;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.adapter.HotSearchAdapter;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.bean.TagModel;
import com.fenrevex.intelligentmusic.bean.net.HotkeyResponse;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.net.SimpleService;
import com.fenrevex.intelligentmusic.utils.common.CodeUtil;
import com.fenrevex.intelligentmusic.utils.common.LogUtil;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;
import com.fenrevex.intelligentmusic.view.flowtag.TagBaseAllAdapter;
import com.fenrevex.intelligentmusic.view.flowtag.TagCloudLayout;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

public class SearchBeforActivity extends BaseActivity {
    /**
     * 热门搜索榜列表view
     */
    private GridView mGridView;
    /**
     * 历史搜索view
     */
    private TagCloudLayout tag_history;
    /**
     * 搜索输入框
     */
    private EditText edit_search;
    /**
     * 搜索按钮
     */
    private View mSearchAction;
    /**
     * 搜索历史请求错误时需要清空掉的view
     */
    private View ll_histor;
    private HotSearchAdapter adapter;
    private List<HotkeyResponse.HotkeyModel> list = new ArrayList<>();
    private TextView tv_hot;


    private TagBaseAllAdapter historyAdapter;
    /**
     * Holds the last history string split on commas; it is rebuilt on every getSearchHistory call.
     */
    private String[] arrs;

    @Override
    protected void initView() {
        StatusBarUtils.setTransparentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_search_befor);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ll_histor = (LinearLayout) findViewById(R.id.ll_histor);
        //进入页面时，先隐藏搜索历史记录的几个view,等到有历史记录的时候，让它们显示出来
        ll_histor.setVisibility(View.GONE);

        mSearchAction = findViewById(R.id.action_search);
        edit_search = (EditText) findViewById(R.id.edit_search);
        edit_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                LogUtil.e("actionId:" + actionId);
                // Enter (IME_NULL), Done and Search all go through the search button's click, so
                // the keyboard and the button share one path into onSearchAction. The handler
                // returns true for every action id, so other keyboard actions are consumed too.
                if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE ||
                        actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mSearchAction.performClick();
                }

                return true;
            }
        });


        tv_hot = (TextView) findViewById(R.id.tv_hot);
        //进入页面时，先隐藏文字和listview,等到有数据的时候，让它们显示出来
        tv_hot.setVisibility(View.GONE);


        mGridView = (GridView) findViewById(R.id.gridView);
        //进入页面时，先隐藏文字和listview,等到有数据的时候，让它们显示出来
        mGridView.setVisibility(View.GONE);

        tag_history = (TagCloudLayout) findViewById(R.id.tag_history);
        historyAdapter = new TagBaseAllAdapter(this);
        tag_history.setAdapter(historyAdapter);
        historyAdapter.setTabBackground(R.drawable.tag_background_gray_square);
        historyAdapter.setTextColorResId(R.color.white_alpha_0);
        historyAdapter.setItemClickListener(new TagBaseAllAdapter.TagItemClickListener() {
            @Override
            public void itemClick(int position, TagModel item) {
                // Passes false: a term picked from history is searched but not saved again.
                gotoSearch(item.text, false);
            }
        });
        adapter = new HotSearchAdapter(this);
        mGridView.setAdapter(adapter);
        //去掉适配器自带的选中背景变黑
        mGridView.setSelector(new ColorDrawable(0));
        adapter.setOnMyClickListener(new HotSearchAdapter.onListViewItemClickListener() {
            @Override
            public void onclick(HotkeyResponse.HotkeyModel name, int position) {
                // Passes true: a chosen hot keyword is added to the local history.
                gotoSearch(name.name, true);
            }
        });

        getDataFromServer();
        getSearchHistory();
    }


    private void getSearchHistory() {
        //获取本地的历史记录
        String historyString = SharedPrefsHelper.getValue(SharedPrefsHelper.getUserKey("HISTORY"), "");
        // The default is "", so a user with no saved history gets the hidden section.
        if (!TextUtils.isEmpty(historyString)) {
            ll_histor.setVisibility(View.VISIBLE);
            // For example "jazz,rock,pop" becomes three tags with positions 0, 1 and 2. A term
            // that itself contains a comma ends up as separate tags.
            arrs = historyString.split(",");
            List<TagModel> arrList = new ArrayList<>();
            for (int i = 0; i < arrs.length; i++) {
                arrList.add(new TagModel(arrs[i], i));
            }
            historyAdapter.refreshData(arrList);
        } else {
            ll_histor.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();
        mSearchAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("SearchBefore", "-------click");
                onSearchAction();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the history each time the screen comes to the front, so a search saved from
        // this screen shows up on return.
        getSearchHistory();
    }

    private void onSearchAction() {
        Editable editable = edit_search.getText();
        // isEmpty covers a null or zero-length value. The trim check rejects input made only of
        // spaces. For "  jazz " the search goes ahead with "jazz".
        if (TextUtils.isEmpty(editable) || TextUtils.isEmpty(editable.toString())
                ||TextUtils.isEmpty(editable.toString().trim()))  {
            toast(getResources().getString(R.string.edit_search_content));
        } else {
            gotoSearch(editable.toString().trim(), true);
        }
    }

    /**
     * 获取热搜排行榜
     */
    private void getDataFromServer() {
        APIService.hotkey(new Observer<HotkeyResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A network failure has no response, so the error helper gets null, while a
                // non-200 reply passes the response itself.
                CodeUtil.getErrorCode(SearchBeforActivity.this, null);
            }

            @Override
            public void onNext(HotkeyResponse response) {
                if (response != null && response.code == 200) {

                    // Replaces the whole list with the server's data, not appending to it.
                    list = response.data;

                    refreshView();
                } else {
                    CodeUtil.getErrorCode(SearchBeforActivity.this, response);
                }
            }
        });

    }

    /**
     * Called only after a 200 reply, so the title and grid stay hidden when the request fails.
     */
    private void refreshView() {
        //有数据，把view全部显示出来
        mGridView.setVisibility(View.VISIBLE);
        tv_hot.setVisibility(View.VISIBLE);

        adapter.refreshDate(list);
    }

    /**
     * 搜索
     *
     * @param searchContent 搜索内容
     * @param bool          是否保存到搜索历史
     */
    private void gotoSearch(String searchContent, boolean bool) {
        // Saving happens before the Intent is built, so the history is already updated when
        // onResume re-reads it on return.
        if (bool) {
            SimpleService.saveSearchHistory(searchContent);
        }

        Intent intent = new Intent(this, SearchActivity.class);
        intent.putExtra("KEY_SEARCH_STRING", searchContent);
        startActivity(intent);
    }
}
