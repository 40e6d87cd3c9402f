/*
 * Shows the user's creation page: a fixed header with a banner and three entry buttons, above a
 * list of cooperative works loaded from getCreationPageInfo. The banner opens the all-creations
 * screen, and the buttons open the creator screen or CreateWordsActivity in lyrics or composition
 * mode. List taps open either a work's detail or a user's profile. getData copies each returned
 * work into a CooperationModel, parsing its numeric string fields, and hands the accumulated list
 * to the adapter. initView turns both pull gestures off and requests the first load with page 0.
 */
package com.fenrevex.intelligentmusic.activity.sing;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.home.AllPersonCreateActivity;
import com.fenrevex.intelligentmusic.activity.info.FriendInfoActivity;
import com.fenrevex.intelligentmusic.adapter.SearchDataAdapter;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.bean.CooperationModel;
import com.fenrevex.intelligentmusic.bean.CreationPageInfoModel;
import com.fenrevex.intelligentmusic.bean.UserInfoModel;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;
import com.fenrevex.intelligentmusic.view.viewgroup.pulltorefresh.PullToRefreshLayout;
import com.fenrevex.intelligentmusic.view.viewgroup.pulltorefresh.PullableListView;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

public class MySongActivity extends BaseActivity {
    TopView topView;
    private SearchDataAdapter adapter;
    private PullToRefreshLayout pull_refresh;
    private PullableListView listView;
    TextView create_create, create_words, create_sing;
    LinearLayout header_banner;
    /**
     * Page sent to getCreationPageInfo: set to 0 on refresh, incremented on load more and
     * decremented on every failed request.
     */
    int page = 0;
    /**
     * Accumulated rows, cleared only on a successful refresh; every other successful reply appends
     * to them.
     */
    List<CooperationModel> list = new ArrayList<>();

    @Override
    protected void initView() {
        StatusBarUtils.setTransparentForImageViewInFragment(this, null);
        setContentView(R.layout.fragment_new_create);
        topView = (TopView) findViewById(R.id.topView);
        topView.setTitle(getResources().getString(R.string.my_song_name));
        topView.setLeftImg(1);
        pull_refresh = (PullToRefreshLayout) findViewById(R.id.pull_refresh);
        // With both gestures disabled here, the OnPullListener set below fires only if they are
        // enabled again.
        pull_refresh.setPullDownEnable(false);
        pull_refresh.setPullUpEnable(false);
        listView = (PullableListView) findViewById(R.id.listview);
        // The header is inflated without a parent and added before setAdapter, the order that
        // older ListView versions require for header views.
        View headView = View.inflate(MySongActivity.this, R.layout.item_create_head, null);

        create_create = headView.findViewById(R.id.create_create);
        create_words = headView.findViewById(R.id.create_words);
        create_sing = headView.findViewById(R.id.create_sing);
        header_banner = headView.findViewById(R.id.header_banner);
        listView.addHeaderView(headView);
        adapter = new SearchDataAdapter(MySongActivity.this);
        listView.setAdapter(adapter);

        header_banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The target screen gets its title through the "name" extra.
                Intent intent = new Intent(MySongActivity.this, AllPersonCreateActivity.class);
                intent.putExtra("name",getString(R.string.all_person_create));
                startActivity(intent);
            }
        });
        // The follow and unfollow callbacks are empty, so those actions do nothing on this screen.
        adapter.setLister(new SearchDataAdapter.ItemClickLister() {
            @Override
            public void onGuanzhu(UserInfoModel info) {
            }

            @Override
            public void onCancel(UserInfoModel info) {
            }

            @Override
            public void onClickSing(String opus_id) {
                // Opens the work's detail by opus_id with request code 1001, the same value
                // CreateWordsActivity names CODE_TO_DETAIL.
                Intent intent = new Intent(MySongActivity.this, MusicDetailActivity.class);
                intent.putExtra("KEY_OPUS_ID", opus_id);
                startActivityForResult(intent, 1001);
            }

            @Override
            public void onClickPerson(String userId, String username, String icon) {
                // The profile screen gets the user's id, nickname and icon under the friendId,
                // nickName and FriendIcon keys.
                Intent intent = new Intent(MySongActivity.this, FriendInfoActivity.class);
                intent.putExtra("friendId", userId);
                intent.putExtra("nickName", username);
                intent.putExtra("FriendIcon", icon);
                startActivity(intent);
            }

        });
        /**
         * 创作者创作
         */
        create_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MySongActivity.this, CreateCreateActivity.class);
                startActivity(intent);
            }
        });
        /**
         * 创作作词
         */
        create_words.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MySongActivity.this, CreateWordsActivity.class);
                // true makes CreateWordsActivity load lyrics through getCreationWords.
                intent.putExtra("KEY_COMPOUND", true);
                startActivity(intent);
            }
        });
        /**
         * 创作作曲
         */
        create_sing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MySongActivity.this, CreateWordsActivity.class);
                // false makes CreateWordsActivity load compositions through getCreationSings.
                intent.putExtra("KEY_COMPOUND", false);
                startActivity(intent);
            }
        });
        pull_refresh.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // A refresh restarts at page 0 and, through mode 1, clears the list once the reply
                // succeeds.
                page = 0;
                getData(1);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                page++;
            }
        });
        // The first load uses mode 0: it clears nothing and has no pull indicator to finish.
        getData(0);

    }

    // i: 0 first load, 1 pull-down refresh, 2 load more
    private void getData(final int i) {
        // Modes 1 and 2 finish their pull indicator, passing 0 on success and 1 on failure; mode 0
        // finishes none.
        APIService.getCreationPageInfo(new Observer<CreationPageInfoModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                // Steps the page back after a failed request; the list keeps its rows.
                page--;
                if (i == 1) {
                    pull_refresh.refreshFinish(1);
                } else if (i == 2) {
                    pull_refresh.loadmoreFinish(1);
                }
            }

            @Override
            public void onNext(CreationPageInfoModel creationPageInfoModel) {
                if (creationPageInfoModel != null) {
                    if (creationPageInfoModel.code == 200) {
                        if (i == 1) {
                            // Clearing happens only after a 200 reply, so a failed refresh leaves
                            // the old rows visible.
                            list.clear();
                            pull_refresh.refreshFinish(0);
                        } else if (i == 2) {
                            pull_refresh.loadmoreFinish(0);
                        }
                        // Each server item is copied field by field. Numeric fields arrive as
                        // strings: an empty string becomes 0 and anything else is parsed, e.g.
                        // likeNum "12" gives 12 and "" gives 0, while a non-numeric value makes
                        // parseInt or parseLong throw out of onNext.
                        for (int j = 0; j < creationPageInfoModel.data.coopOpus.size(); j++) {
                            CooperationModel info = new CooperationModel();
                            info.userInfo = creationPageInfoModel.data.coopOpus.get(j).userInfo;
                            info.opus_id = creationPageInfoModel.data.coopOpus.get(j).opus_id;
                            info.coopCount = creationPageInfoModel.data.coopOpus.get(j).coopCount;
                            info.name = creationPageInfoModel.data.coopOpus.get(j).name;
                            info.likeNum = TextUtils.isEmpty(creationPageInfoModel.data.coopOpus.get(j).likeNum) ? 0 : Integer.parseInt(creationPageInfoModel.data.coopOpus.get(j).likeNum);
                            info.view_num = TextUtils.isEmpty(creationPageInfoModel.data.coopOpus.get(j).view_num) ? 0 : Integer.parseInt(creationPageInfoModel.data.coopOpus.get(j).view_num);
                            info.time = TextUtils.isEmpty(creationPageInfoModel.data.coopOpus.get(j).time) ? 0 : Long.parseLong(creationPageInfoModel.data.coopOpus.get(j).time);
                            info.publish_time = TextUtils.isEmpty(creationPageInfoModel.data.coopOpus.get(j).publish_time) ? 0 : Long.parseLong(creationPageInfoModel.data.coopOpus.get(j).publish_time);
                            info.type = TextUtils.isEmpty(creationPageInfoModel.data.coopOpus.get(j).type) ? 0 : Integer.parseInt(creationPageInfoModel.data.coopOpus.get(j).type);
                            info.melody_id = creationPageInfoModel.data.coopOpus.get(j).melody_id;
                            info.lyric_id = creationPageInfoModel.data.coopOpus.get(j).lyric_id;
                            list.add(info);
                        }
                        // The whole accumulated list is passed after each reply, not just the new
                        // page.
                        adapter.refreshCooperateList(2, list);
                    } else {
                        // A non-200 code gets the same handling as onError: the page is stepped
                        // back and the pull indicator is finished with 1.
                        page--;
                        if (i == 1) {
                            pull_refresh.refreshFinish(1);
                        } else if (i == 2) {
                            pull_refresh.loadmoreFinish(1);
                        }
                    }
                } else {
                    // A null reply gets the same handling as a non-200 code.
                    page--;

                    if (i == 1) {
                        pull_refresh.refreshFinish(1);
                    } else if (i == 2) {
                        pull_refresh.loadmoreFinish(1);
                    }
                }
            }
        }, page);
    }
}
