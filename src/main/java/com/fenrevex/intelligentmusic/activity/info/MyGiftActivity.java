/*
 * Shows the user's gifts in a grid under two tabs, unused and used, and lets them pick an unused
 * gift to open the gift-use screen. Each time the screen resumes, it first redraws the tabs from
 * the lists it already holds and then fetches the gift list from the server again. The response
 * rebuilds both lists and the count shown on each tab header. The isUse flag picks the tab, and
 * setTitleView and the fetch callback both use it to give the adapter the matching list.
 * selectIndex is set by taps in the adapter and read by the use-gift button.
 */
package com.fenrevex.intelligentmusic.activity.info;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.pay.GiftRecordActivity;
import com.fenrevex.intelligentmusic.activity.pay.GiftUseKnowledgeActivity;
import com.fenrevex.intelligentmusic.activity.sing.TrueLoveActivity;
import com.fenrevex.intelligentmusic.adapter.GiftShowAdapter;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.bean.GiftBean;
import com.fenrevex.intelligentmusic.bean.net.GiftResponse;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.utils.common.CodeUtil;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

public class MyGiftActivity extends BaseActivity {
    TopView topView;
    GridView gridView;
    GiftShowAdapter adapter;
    LinearLayout ll_no_data;
    TextView tv_gift_record, tv_gift_nodes;
    TextView tv_use, tv_shou_shou, tv_use_gift;
    RelativeLayout rl_jie_shou, rl_use;
    //下划线
    View view_jie_shou, view_use;
    //当前选中的礼物索引
    int selectIndex = -1;
    //新礼物数组
    List<GiftBean> newGiftLisrt = new ArrayList<>();
    //已用礼物数组
    List<GiftBean> userGiftLisrt = new ArrayList<>();
    /**
     * False selects the unused tab, which is the default, and true selects the used tab. Both
     * setTitleView and the fetch callback read this flag to choose the list.
     */
    boolean isUse;

    @Override
    protected void initView() {
        StatusBarUtils.setTransparentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_my_gift);
        topView = (TopView) findViewById(R.id.topView);
        topView.setLeftImg(1);
        topView.setTitle(getResources().getString(R.string.my_gift));
        topView.setRightText(getResources().getString(R.string.true_love_rank));
        topView.setTopViewClickListener(new TopView.TopViewClickListener() {
            @Override
            public void onClickRight() {
                startActivity(new Intent(MyGiftActivity.this, TrueLoveActivity.class));
            }

            @Override
            public void onClickLeft() {
                finish();
            }
        });
        rl_jie_shou = (RelativeLayout) findViewById(R.id.rl_jie_shou);
        rl_use = (RelativeLayout) findViewById(R.id.rl_use);
        tv_shou_shou = (TextView) findViewById(R.id.tv_shou_shou);
        tv_use = (TextView) findViewById(R.id.tv_use);
        view_jie_shou = findViewById(R.id.view_jie_shou);
        view_use = findViewById(R.id.view_use);
        tv_gift_record = (TextView) findViewById(R.id.tv_gift_record);
        tv_gift_nodes = (TextView) findViewById(R.id.tv_gift_nodes);
        tv_use_gift = (TextView) findViewById(R.id.tv_use_gift);
        // The use button and the empty-state view start hidden. setTitleView and the fetch result
        // later decide whether to show them.
        tv_use_gift.setVisibility(View.GONE);
        ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
        ll_no_data.setVisibility(View.GONE);
        gridView = (GridView) findViewById(R.id.gridView);
        adapter = new GiftShowAdapter(this);
        gridView.setAdapter(adapter);
        // A transparent selector removes the GridView's own highlight. The chosen item is passed
        // to the adapter through refreshDate instead.
        gridView.setSelector(new ColorDrawable(0));
        adapter.setOnMyClickListener(new GiftShowAdapter.onListViewItemClickListener() {
            @Override
            public void onclick(int pos) {
                // The position is in the list the adapter is showing. The use button is only
                // visible on the unused tab, so that list is newGiftLisrt.
                selectIndex = pos;
            }
        });
        /**
         * 当没有选中礼物的时候，点击使用礼物要进行提示
         */
        tv_use_gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectIndex == -1) {
                    toast(getResources().getString(R.string.select_gift));
                } else {
                    // This index is valid because it came from the adapter showing newGiftLisrt.
                    // It is reset to -1 every time the list is rebuilt.
                    GiftBean giftBean = newGiftLisrt.get(selectIndex);
                    Intent intent = new Intent(MyGiftActivity.this, UseGiftActivity.class);
                    intent.putExtra("count", giftBean.unuse_count);
                    intent.putExtra("name", giftBean.name);
                    intent.putExtra("id", giftBean.gift_id);
                    // Concatenating with an empty string makes this extra a String. The other
                    // extras keep their field types.
                    intent.putExtra("type", "" + giftBean.role);
                    intent.putExtra("like_num", giftBean.like_num);
                    intent.putExtra("top_num", giftBean.top_num);
                    startActivity(intent);
                }
            }
        });
        rl_jie_shou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens if this tab is already active. The selected index is not cleared
                // when switching tabs.
                if (isUse) {
                    isUse = false;
                    setTitleView();
                }
            }
        });
        rl_use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isUse) {
                    isUse = true;
                    setTitleView();
                }
            }
        });
        //点击礼物收发记录进入到礼物收发页面
        tv_gift_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MyGiftActivity.this, GiftRecordActivity.class));
            }
        });
        //点击进入礼物使用说明页面
        tv_gift_nodes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MyGiftActivity.this, GiftUseKnowledgeActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The tabs are drawn first from the lists held from the last load, then a fresh request
        // runs. Returning from the gift-use screen therefore reloads the counts.
        setTitleView();
        getGift();
    }

    /**
     * 设置标题栏颜色与下划线颜色
     */
    private void setTitleView() {
        // This first block only styles the tab headers and underlines, and sets a default
        // visibility for the use button.
        if (isUse) {
            tv_use.setTextColor(getResources().getColor(R.color.select_font_color));
            tv_shou_shou.setTextColor(getResources().getColor(R.color.no_select_font_color));
            view_jie_shou.setVisibility(View.GONE);
            view_use.setVisibility(View.VISIBLE);
            tv_use_gift.setVisibility(View.GONE);
        } else {
            tv_shou_shou.setTextColor(getResources().getColor(R.color.select_font_color));
            tv_use.setTextColor(getResources().getColor(R.color.no_select_font_color));
            view_jie_shou.setVisibility(View.VISIBLE);
            view_use.setVisibility(View.GONE);
            tv_use_gift.setVisibility(View.VISIBLE);
        }
        // This second block gives the adapter the list for the active tab. On the unused tab, an
        // empty list hides the use button again, overriding the VISIBLE set above.
        if (isUse) {
            adapter.refreshDate(userGiftLisrt, selectIndex, isUse);
            if (userGiftLisrt.size() == 0) {
                ll_no_data.setVisibility(View.VISIBLE);
            } else {
                ll_no_data.setVisibility(View.GONE);
            }
        } else {
            adapter.refreshDate(newGiftLisrt, selectIndex, isUse);
            if (newGiftLisrt.size() == 0) {
                ll_no_data.setVisibility(View.VISIBLE);
                tv_use_gift.setVisibility(View.GONE);
            } else {
                ll_no_data.setVisibility(View.GONE);
                tv_use_gift.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 获取所有礼物
     */
    private void getGift() {
        // The progress dialog is dismissed in onError and in onNext. onCompleted does nothing.
        showDialog();
        APIService.giftList(new Observer<GiftResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                CodeUtil.getErrorCode(MyGiftActivity.this, null);
            }

            @Override
            public void onNext(GiftResponse response) {
                dismissDialog();
                // Only a non-null response with code 200 is handled here. Any other response,
                // including null, goes to CodeUtil.
                if (response != null && response.code == 200) {
                    newGiftLisrt.clear();
                    userGiftLisrt.clear();
                    // Both lists are rebuilt below, so an old position could point at a different
                    // gift. The selection is cleared for that reason.
                    selectIndex = -1;
                    int use_count = 0;
                    int unuse_count = 0;
                    // A gift can land in both lists. For example, one with use_count 2 and
                    // unuse_count 3 is added to both and raises the used total by 2 and the unused
                    // total by 3. A gift with both counts at zero is in neither list.
                    for (int i = 0; i < response.data.gifts.size(); i++) {
                        if (response.data.gifts.get(i).use_count > 0) {
                            userGiftLisrt.add(response.data.gifts.get(i));
                        }
                        if (response.data.gifts.get(i).unuse_count > 0) {
                            newGiftLisrt.add(response.data.gifts.get(i));
                        }
                        use_count = use_count + response.data.gifts.get(i).use_count;
                        unuse_count = unuse_count + response.data.gifts.get(i).unuse_count;
                    }
                    // Each tab label shows the summed count in parentheses after its text, for
                    // example "(3)" for three unused gifts.
                    tv_shou_shou.setText(getResources().getString(R.string.no_use) + "(" + unuse_count + ")");
                    tv_use.setText(getResources().getString(R.string.gift_used) + "(" + use_count + ")");
                    // This repeats setTitleView's list choice with the fresh data. It also hides
                    // the use button explicitly on the used tab.
                    if (isUse) {
                        adapter.refreshDate(userGiftLisrt, selectIndex, isUse);
                        tv_use_gift.setVisibility(View.GONE);
                        if (userGiftLisrt.size() == 0) {
                            ll_no_data.setVisibility(View.VISIBLE);
                        } else {
                            ll_no_data.setVisibility(View.GONE);
                        }
                    } else {
                        adapter.refreshDate(newGiftLisrt, selectIndex, isUse);
                        if (newGiftLisrt.size() == 0) {
                            ll_no_data.setVisibility(View.VISIBLE);
                            tv_use_gift.setVisibility(View.GONE);
                        } else {
                            ll_no_data.setVisibility(View.GONE);
                            tv_use_gift.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    CodeUtil.getErrorCode(MyGiftActivity.this, response);
                }
            }
        });
    }
}
