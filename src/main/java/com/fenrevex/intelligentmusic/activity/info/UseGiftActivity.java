/*
 * Lets the user pick one of their own works from a paged grid and spend a chosen number of a gift
 * on it. initData reads the gift count, name, id, type and the like/top numbers from the intent
 * extras. initView builds the screen and ends with setTitleUi, which issues the first load for tab
 * 1. getMyOpus fetches one page per call: refresh types 0 (tab switch) and 1 (pull-down) replace
 * the list and clear the selection, while type 2 (load more) appends. The right top button opens
 * the dialog, the chosen count is checked against giftCount, and useGift posts it; success closes
 * the activity.
 */
package com.fenrevex.intelligentmusic.activity.info;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.adapter.SelectMyOpusAdapter;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.OpusModel;
import com.fenrevex.intelligentmusic.bean.net.OpusListResponse;
import com.fenrevex.intelligentmusic.dialog.SelectGiftDialog;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.utils.common.CodeUtil;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;
import com.fenrevex.intelligentmusic.view.viewgroup.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

public class UseGiftActivity extends BaseActivity{
    TopView topView ;
    GridView gridView ;
    SelectMyOpusAdapter myOpusAdapter ;
    SelectGiftDialog dialog ;
    /**
     * Number of this gift the user holds, taken from the extras; each dialog choice is compared
     * with it, and a successful use subtracts from it.
     */
    int giftCount = 0 ;
    TextView tv_gift_tip ;
    String giftName = "" ;
    String giftId = "" ;
    /**
     * "1" selects the like-number tip and "2" the top-number tip; any other value leaves the tip
     * at its layout default. It is also sent unchanged to useGift.
     */
    String type = "" ;
    int like_num = 0 ;
    int top_num = 0 ;
    PullToRefreshLayout pullToRefreshLayout ;
    private View mEmptyView;

    RelativeLayout rl_mv ,rl_sing;
    View view_mv , view_sing ;
    /**
     * Selected tab, 1 for rl_mv and 2 for rl_sing; it is sent to getOpusList as a string.
     */
    int indexType = 1  ;
    TextView tv_mv ,tv_sing ;
    /**
     * Zero-based page counter: load more increments it, and both pull-down and tab switch reset it
     * to 0.
     */
    int page =0 ;
    List<OpusModel> myOpuse = new ArrayList<>();

    /**
     * Item last clicked in the adapter; it is null until a click and is reset whenever the list is
     * replaced, so the right button then asks for a new choice.
     */
    OpusModel selectModel ;

    @Override
    protected void initData() {
        super.initData();
        // Without extras the defaults remain: count 0 and empty strings. Bundle.getString returns
        // null for a missing key, and the "1".equals(type) checks are written to accept that.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            giftCount = bundle.getInt("count") ;
            giftName = bundle.getString("name") ;
            giftId = bundle.getString("id") ;
            type = bundle.getString("type") ;
            like_num = bundle.getInt("like_num") ;
            top_num = bundle.getInt("top_num") ;
        }

    }

    @Override
    protected void initView() {
        StatusBarUtils.setTransparentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_use_gift);

        topView = (TopView) findViewById(R.id.topView);
        topView.setLeftImg(1);
        topView.setRightText(getResources().getString(R.string.use_gift));
        topView.setTitle(getResources().getString(R.string.use_gift_name));

        gridView = (GridView) findViewById(R.id.gridView);
        myOpusAdapter = new SelectMyOpusAdapter(UseGiftActivity.this);
        // 设置配置器
        gridView.setAdapter(myOpusAdapter);
        // 透明的点击选择背景
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        dialog = new SelectGiftDialog(UseGiftActivity.this, R.style.my_dialog) ;
        tv_gift_tip = (TextView) findViewById(R.id.tv_gift_tip);
        // Reads type, which initData sets, so the tip shows like_num or top_num only if the extras
        // were already read.
        if("1".equals(type)){
            tv_gift_tip.setText(getResources().getString(R.string.give_opus_like_num ,like_num + ""));
        }else if("2".equals(type)){
            tv_gift_tip.setText(getResources().getString(R.string.give_opus_top_num ,top_num + ""));
        }

        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pullToRefreshLayout);
        pullToRefreshLayout.setPullDownEnable(true);
        pullToRefreshLayout.setPullUpEnable(true);
        pullToRefreshLayout.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Resetting page to 0 makes getMyOpus send "0" instead of a publish_time cursor,
                // so the first page comes back and replaces the list.
                page = 0 ;
                getMyOpus(1 , indexType  );
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Once page is above 0, getMyOpus sends the publish_time of the last loaded item
                // as the cursor for the next page.
                page++ ;
                getMyOpus(2 ,indexType  );
            }
        });
        mEmptyView = findViewById(R.id.empty_view);
        mEmptyView.setVisibility(View.GONE);

        ImageView empty_image = (ImageView) findViewById(R.id.empty_image);
        empty_image.setImageResource(R.mipmap.no_my_create_icon);

        TextView empty_text = (TextView) findViewById(R.id.empty_text);
        empty_text.setText(R.string.no_my_create_data);

        myOpusAdapter.setOnMyClickListener(new SelectMyOpusAdapter.onListViewItemClickListener() {
            @Override
            public void onclick(OpusModel model) {
                // Only the reference is kept; the right button reads it later.
                selectModel = model ;
            }
        });
        topView.setTopViewClickListener(new TopView.TopViewClickListener() {
            @Override
            public void onClickRight() {
                // A use needs a selected work; without one the dialog never opens.
                if(selectModel == null){
                    toast(getResources().getString(R.string.select_opus));
                    return;
                }
                dialog.updateDialog(getResources().getString(R.string.now_have_gift) + giftCount  + getResources().getString(R.string.one_ge) +  " " + giftName ,giftCount ,false);
                // The interface is set again on every right click, so only the newest listener
                // receives the count.
                dialog.setMyDialogInterface(new SelectGiftDialog.MyDialogInterface() {
                    @Override
                    public void onClick(int count ) {
                        dialog.dismiss();
                        // Example: with giftCount 3, choosing 5 shows the not-enough toast and
                        // sends nothing, while choosing 3 calls useGift.
                        if(giftCount < count){
                            toast(getResources().getString(R.string.you_have_no_much_gift));
                        }else {
                            useGift(count , selectModel.opus_id ,type);
                        }
                    }
                });
            }
            @Override
            public void onClickLeft() {
                UseGiftActivity.this.finish();
            }
        });

        rl_mv = (RelativeLayout) findViewById(R.id.rl_mv);
        rl_sing = (RelativeLayout) findViewById(R.id.rl_sing);
        view_mv = findViewById(R.id.view_mv) ;
        view_sing = findViewById(R.id.view_sing);
        tv_mv = (TextView) findViewById(R.id.tv_mv);
        tv_sing = (TextView) findViewById(R.id.tv_sing);

        rl_mv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the tab that is already selected does nothing, so it causes no reload.
                if(indexType != 1){
                    indexType =1 ;
                    setTitleUi();
                }
            }
        });
        rl_sing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(indexType != 2){
                    indexType =2 ;
                    setTitleUi();
                }
            }
        });
        // Marks tab 1 and makes the first request, with refreshType 0.
        setTitleUi();
    }
    /**
     * Syncs the tab highlight and the underline views with indexType, then resets page and reloads
     * with refreshType 0, so the list of the new tab replaces the old one.
     */
    private void setTitleUi(){
        rl_mv.setSelected(indexType == 1);
        rl_sing.setSelected(indexType == 2);
        tv_mv.setSelected(indexType == 1);
        tv_sing.setSelected(indexType == 2);
        view_mv.setVisibility(indexType == 1 ? View.VISIBLE :View.GONE);
        view_sing.setVisibility(indexType == 2 ? View.VISIBLE :View.GONE);
        page =0 ;
        getMyOpus(0 ,indexType );
    }
    /**
     * Shows the progress dialog and posts giftId, count as a string, the work id and type. A reply
     * with code 200 subtracts count from giftCount and closes the screen. Other replies go to
     * CodeUtil with the model, and network errors go to it with null.
     */
    public void useGift( final int count , String id ,String type) {
        showDialog();
        APIService.useGift(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                CodeUtil.getErrorCode(UseGiftActivity.this,null);
            }

            @Override
            public void onNext(BaseModel model) {
                dismissDialog();
                if (model != null && model.code == 200) {
                    giftCount -= count ;
                    toast(getResources().getString(R.string.use_gift_success));
                    finish();
                } else {
                    CodeUtil.getErrorCode(UseGiftActivity.this, model);
                }
            }
        }, giftId , count + "", id , type);
    }
    /**
     * refreshType is 0 for the first load or a tab switch, 1 for pull-down and 2 for load more; it
     * chooses which pull animation to end and whether the list is replaced. index is the tab.
     */
    private void getMyOpus(final int refreshType , int index ) {
        showDialog();
        OpusModel lastOpus = null ;
        try {
            // A cursor is set only when a later page is appended to a non-empty list. Example:
            // page 1 with 20 items loaded uses item 19's publish_time; otherwise "0" is sent.
            if(myOpuse.size() > 0 && page > 0){
                lastOpus = myOpuse.get(myOpuse.size() -1 );
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // The arguments are the tab index, customer_id from shared preferences (default ""), the
        // page number and the cursor.
        APIService.getOpusList(new Observer<OpusListResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                // On failure only the matching pull animation ends; type 0 has none to end.
                if (refreshType == 1) {
                    pullToRefreshLayout.refreshFinish(1);
                } else if (refreshType == 2) {
                    pullToRefreshLayout.loadmoreFinish(1);
                }
            }

            @Override
            public void onNext(OpusListResponse model) {
                dismissDialog();
                if (model != null && model.code == 200) {
                    if (refreshType == 1) {
                        // The selection belongs to the old list, so it is cleared together with
                        // it.
                        selectModel = null ;
                        myOpuse.clear();
                        pullToRefreshLayout.refreshFinish(1);
                    } else if (refreshType == 2) {
                        pullToRefreshLayout.loadmoreFinish(1);
                    }else {
                        selectModel = null ;
                        myOpuse.clear();
                    }
                    // For type 2 this appends to the existing items; for types 0 and 1 it fills
                    // the list that was just cleared.
                    myOpuse.addAll(model.data);
                    // The empty view is shown only when the whole list is empty, not when one
                    // extra page is empty.
                    mEmptyView.setVisibility(myOpuse.size() == 0 ? View.VISIBLE :View.GONE);
                    // The adapter gets the full list and the current selection, which is null
                    // after a replace.
                    myOpusAdapter.refreshDate(myOpuse , selectModel);
                } else {
                    if (refreshType == 1) {
                        pullToRefreshLayout.refreshFinish(1);
                    } else if (refreshType == 2) {
                        pullToRefreshLayout.loadmoreFinish(1);
                    }
                }

            }
        }, index + "", SharedPrefsHelper.getValue("customer_id",""), page + "",   lastOpus == null ? "0" : lastOpus.publish_time ) ;
    }

}
