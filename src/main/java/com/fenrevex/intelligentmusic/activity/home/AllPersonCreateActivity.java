/*
 * Shows a paged, sortable list of cooperation works loaded through APIService.getCooperation, with
 * a row of sort tabs and a header row of type filters. A tab click sets index and orderBy, and a
 * filter click sets selectTypeEdit and editType. Both reset page and go through setTitleUi or
 * setEditState, and setEditState always ends by reloading from the first page. Pull-down reloads
 * page 0, and pull-up appends the next page, using a field of the last loaded item as a cursor.
 * dataList is the one list that the adapter shows and that the cursor is read from.
 */
package com.fenrevex.intelligentmusic.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.info.FriendInfoActivity;
import com.fenrevex.intelligentmusic.activity.sing.MusicDetailActivity;
import com.fenrevex.intelligentmusic.adapter.SearchDataAdapter;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.bean.CooperationModel;
import com.fenrevex.intelligentmusic.bean.UserInfoModel;
import com.fenrevex.intelligentmusic.bean.net.GetCooperationResponse;
import com.fenrevex.intelligentmusic.musiclibrary.manager.MusicManager;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.utils.common.CodeUtil;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;
import com.fenrevex.intelligentmusic.view.viewgroup.pulltorefresh.PullToRefreshLayout;
import com.fenrevex.intelligentmusic.view.viewgroup.pulltorefresh.PullableListView;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

public class AllPersonCreateActivity extends BaseActivity {

    private TopView topView;
    private TextView tv_friend;
    private TextView tv_guanzhu;
    private TextView tv_message;

    private PullToRefreshLayout pullToRefresh;
    private PullableListView listView;
    private TextView tv_song;
    private TextView tv_edit;
    private TextView tv_all;
    private SearchDataAdapter adapter;

    /**
     * Title for the top bar. It is replaced by the "name" extra whenever the intent carries
     * extras, which makes it null if that key is absent.
     */
    String name="";
    /**
     * Selected sort tab. The click handlers set it to 0, 1 or 3, and each value is paired with an
     * orderBy value.
     */
    private int index = 0;
    /**
     * Selected header filter, mirrored by editType: 0 is tv_all with "", 1 is tv_edit with "1",
     * and 2 is tv_song with "2".
     */
    private int selectTypeEdit = 0;
    /**
     * Zero-based page number, sent as a string. It is reset to 0 on every filter change and
     * pull-down, and incremented before each load-more request.
     */
    int page = 0;
    /**
     * Sort key sent with each request. "2" matches the initially selected tab index 0, and the key
     * also picks which item field becomes the load-more cursor.
     */
    String orderBy = "2";
    String editType = "";

    /**
     * Rows currently shown. Fetch types 0 and 1 replace them, type 2 appends to them, and
     * onLoadMore reads the last one for its cursor.
     */
    List<CooperationModel> dataList = new ArrayList<>();
    private static final int CODE_TO_DETAIL = 1001;

    @Override
    protected void initData() {
        super.initData();
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            name = bundle.getString("name");
        }
    }

    @Override
    protected void initView() {
        StatusBarUtils.setTransparentForImageViewInFragment(this,null);
        setContentView(R.layout.activity_all_person);
        topView = (TopView) findViewById(R.id.topView);
        topView.setLeftImg(1);
        // Relies on initData having filled name first; otherwise the title stays empty.
        topView.setTitle(name);
        tv_friend = (TextView) findViewById(R.id.tv_friend);
        tv_guanzhu = (TextView) findViewById(R.id.tv_guanzhu);
        tv_message = (TextView) findViewById(R.id.tv_message);

        pullToRefresh = (PullToRefreshLayout) findViewById(R.id.pullToRefresh);
        pullToRefresh.setPullDownEnable(true);
        pullToRefresh.setPullUpEnable(true);
        listView = (PullableListView) findViewById(R.id.listView);
        // The filter row is added as a list header, so it scrolls with the rows and takes list
        // position 0.
        View headView = LayoutInflater.from(this).inflate(R.layout.view_xie_zuo, null);
        tv_song = (TextView) headView.findViewById(R.id.tv_song);
        tv_edit = (TextView) headView.findViewById(R.id.tv_edit);
        tv_all = (TextView) headView.findViewById(R.id.tv_all);
        listView.addHeaderView(headView);

        adapter = new SearchDataAdapter(this);
        listView.setAdapter(adapter);
        // Applies the initial tab and filter highlighting; through setEditState this also triggers
        // the first load, with type 0.
        setTitleUi();
    }

    private void setTitleUi(){
        // Highlights at most one tab. Case 2 deselects all three tabs.
        switch (index){
            case 0:
                tv_friend.setSelected(true);
                tv_guanzhu.setSelected(false);
                tv_message.setSelected(false);
                break;
            case 1:
                tv_friend.setSelected(false);
                tv_guanzhu.setSelected(true);
                tv_message.setSelected(false);
                break;
            case 2:
                tv_friend.setSelected(false);
                tv_guanzhu.setSelected(false);
                tv_message.setSelected(false);
                break;
            case 3:
                tv_friend.setSelected(false);
                tv_guanzhu.setSelected(false);
                tv_message.setSelected(true);
                break;
        }

        // Every tab change continues into setEditState, which performs the reload with the new
        // orderBy.
        setEditState();
    }

    private void setEditState(){
        switch (selectTypeEdit){
            case 0:
                tv_all.setTextColor(getResources().getColor(R.color.coop_select_font_color));
                tv_edit.setTextColor(getResources().getColor(R.color.coop_noselect_font_color));
                tv_song.setTextColor(getResources().getColor(R.color.coop_noselect_font_color));
                break;
            case 1:
                tv_all.setTextColor(getResources().getColor(R.color.coop_noselect_font_color));
                tv_edit.setTextColor(getResources().getColor(R.color.coop_select_font_color));
                tv_song.setTextColor(getResources().getColor(R.color.coop_noselect_font_color));
                break;
            case 2:
                tv_all.setTextColor(getResources().getColor(R.color.coop_noselect_font_color));
                tv_edit.setTextColor(getResources().getColor(R.color.coop_noselect_font_color));
                tv_song.setTextColor(getResources().getColor(R.color.coop_select_font_color));
                break;
        }

        // Type 0 replaces dataList without finishing any pull gesture, and it sends an empty
        // cursor.
        getCooperation(page + "", "", orderBy, editType, 0);
    }

    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();
        // The follow and cancel callbacks do nothing here; only song and person clicks navigate.
        adapter.setLister(new SearchDataAdapter.ItemClickLister() {
            @Override
            public void onGuanzhu(UserInfoModel model) {

            }

            @Override
            public void onCancel(UserInfoModel model) {

            }

            @Override
            public void onClickSing(String useOpusId) {
                Intent intent = new Intent(AllPersonCreateActivity.this, MusicDetailActivity.class);
                intent.putExtra("KEY_OPUS_ID", useOpusId);
                // Started for a result so that onActivityResult can pause playback when the detail
                // screen asks for it.
                startActivityForResult(intent, CODE_TO_DETAIL);
            }

            @Override
            public void onClickPerson(String friendId, String songName, String imageUrl) {
                Intent intent = new Intent(AllPersonCreateActivity.this, FriendInfoActivity.class);
                intent.putExtra("friendId",friendId);
                // The songName argument is passed on as the friend's nickName extra.
                intent.putExtra("nickName", songName);
                intent.putExtra("FriendIcon", imageUrl);
                startActivity(intent);
            }
        });

        pullToRefresh.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                page = 0;
                getCooperation(page + "", "", orderBy, editType, 1);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                page ++;
                String lastTime = "";
                // Cursor example: with orderBy "2" and a last item whose view_num is 57, lastTime
                // is "57". An empty list or any other orderBy leaves it "".
                if(dataList.size() != 0) {
                    if("1".equals(orderBy)){
                        lastTime = dataList.get(dataList.size()-1).publish_time + "";
                    }else if("2".equals(orderBy)){
                        lastTime = dataList.get(dataList.size()-1).view_num + "";
                    }else if("3".equals(orderBy)){
                        lastTime = dataList.get(dataList.size()-1).likeNum + "";
                    }
                }

                getCooperation(page + "", lastTime, orderBy, editType, 2);
            }
        });

        tv_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the active tab again does nothing, so no duplicate reload happens. Tabs
                // pair with orderBy as follows: tv_friend "2", tv_guanzhu "1", tv_message "3".
                if(index != 0){
                    index = 0;
                    orderBy = "2";
                    page = 0;

                    setTitleUi();
                }
            }
        });
        tv_guanzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(index != 1){
                    index = 1;
                    orderBy = "1";
                    page = 0;

                    setTitleUi();
                }
            }
        });
        tv_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(index != 3){
                    index = 3;
                    orderBy = "3";
                    page = 0;

                    setTitleUi();
                }
            }
        });

        tv_song.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same guard for the filters: re-selecting the current one skips the reload.
                if(selectTypeEdit != 2){
                    selectTypeEdit = 2;
                    editType = "2";
                    page = 0;

                    setEditState();
                }
            }
        });
        tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(selectTypeEdit != 1){
                    selectTypeEdit = 1;
                    editType = "1";
                    page = 0;
                    setEditState();
                }
            }
        });
        tv_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(selectTypeEdit != 0){
                    selectTypeEdit = 0;
                    editType = "";
                    page = 0;
                    setEditState();
                }
            }
        });
    }

    /**
     * Fetches one page and merges it by type: 0 replaces the rows silently, 1 replaces them and
     * ends the pull-down, and 2 appends and ends the pull-up. The page, orderBy and editType
     * parameters shadow the fields, so the request uses the values passed at call time.
     */
    private void getCooperation(String page, String lastCreateTime, String orderBy,String editType, int type){
        // The progress dialog is dismissed in both onError and onNext.
        showDialog();
        APIService.getCooperation(new Observer<GetCooperationResponse>() {
            @Override
            public void onCompleted() {}

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                CodeUtil.getErrorCode(AllPersonCreateActivity.this, null);
                if(type == 1){
                    // The pull layout is ended with 1 on the failure paths and with 0 on success.
                    pullToRefresh.refreshFinish(1);
                }else if(type == 2){
                    pullToRefresh.loadmoreFinish(1);
                }
            }

            @Override
            public void onNext(GetCooperationResponse getCooperationResponse) {
                dismissDialog();
                // A null response or any code other than 200 takes the failure path below.
                if(getCooperationResponse != null && getCooperationResponse.code == 200) {
                    switch (type){
                        case 1:
                            pullToRefresh.refreshFinish(0);
                            dataList.clear();
                            dataList.addAll(getCooperationResponse.data);
                            break;
                        case 2:
                            pullToRefresh.loadmoreFinish(0);
                            dataList.addAll(getCooperationResponse.data);
                            break;
                        default:
                            dataList.clear();
                            dataList.addAll(getCooperationResponse.data);
                            break;
                    }

                    // Hands the adapter the full accumulated list, not only the newly loaded page.
                    adapter.refreshCooperateList(2, dataList);
                } else {
                    CodeUtil.getErrorCode(AllPersonCreateActivity.this,getCooperationResponse);
                    if(type == 1){
                        pullToRefresh.refreshFinish(1);
                    }else if(type == 2){
                        pullToRefresh.loadmoreFinish(1);
                    }
                }
            }
        }, page, lastCreateTime, orderBy, editType);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is null when the detail screen finishes without a result intent, so nothing is
        // paused.
        if (requestCode == CODE_TO_DETAIL && data != null) {
            // mPause is an inherited field. It is cleared after pausing so the flag does not carry
            // over to later results.
            mPause = data.getBooleanExtra("KEY_PAUSE_MUSIC", false);
            if(mPause) {
                MusicManager.get().pauseMusic();
                mPause = false;
            }
        }
    }

}
