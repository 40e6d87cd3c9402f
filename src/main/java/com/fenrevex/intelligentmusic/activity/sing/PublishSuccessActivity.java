/*
 * Shows a post-publish screen with a title bar and a grid of share targets. Tapping a target
 * passes the published work to SimpleService.shareProduct and shows a toast with the result.
 * initView stores the PublishModel from the launching intent, and every share click builds its
 * ShareModel from that stored model plus the opus id extra. The title bar's left button and a
 * right fling both go through onBackPressed, which returns to MainActivity, while a view with id
 * left opens MyWorkSpaceActivity.
 */
package com.fenrevex.intelligentmusic.activity.sing;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.GridView;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.home.MainActivity;
import com.fenrevex.intelligentmusic.activity.info.MyWorkSpaceActivity;
import com.fenrevex.intelligentmusic.adapter.ShareGridAdapter;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.DialogItemModel;
import com.fenrevex.intelligentmusic.bean.PublishModel;
import com.fenrevex.intelligentmusic.bean.ShareModel;
import com.fenrevex.intelligentmusic.net.SimpleService;
import com.fenrevex.intelligentmusic.utils.common.Constants;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;

import java.util.ArrayList;
import java.util.List;

public class PublishSuccessActivity extends BaseActivity {
    /**
     * Published work read from the "KEY_MUSIC_INFO" extra; it stays null when the intent lacks
     * that extra, and it is passed as-is into each ShareModel.
     */
    private PublishModel mPublishModel;


    @Override
    protected void initView() {
        StatusBarUtils.setTransparentForImageViewInFragment(this,null);
        setContentView(R.layout.activity_publish_success);
        TopView mTopView = findViewById(R.id.top_view);
        mTopView.setTitle(R.string.has_publish);
        mTopView.setLeftImg(1);
        mTopView.setTopViewClickListener(new TopView.TopViewClickListener() {
            @Override
            public void onClickLeft() {
                onBackPressed();
            }

            @Override
            public void onClickRight() {
            }
        });
        // The share listener reads this field rather than the intent, so it has to be assigned
        // here, during initView.
        mPublishModel = (PublishModel) getIntent().getSerializableExtra("KEY_MUSIC_INFO");

        GridView gridView = findViewById(R.id.gridView);
        // A ColorDrawable with color 0 is fully transparent, so pressed cells show no selector
        // highlight.
        gridView.setSelector(new ColorDrawable(0));
        mAdapter = new ShareGridAdapter(this);
        gridView.setAdapter(mAdapter);

        //配置数据源
        List<DialogItemModel> itemDatas = new ArrayList<>();
        // The list order sets the grid order, and the third constructor argument becomes
        // dialogItemModel.type, which the click listener forwards unchanged as the share type.
        DialogItemModel dialogItemModelWX = new DialogItemModel(getString(R.string.weixin_friend), R.mipmap.bind_wx_icon, 1);
        itemDatas.add(dialogItemModelWX);
        DialogItemModel dialogItemModelWXCircle = new DialogItemModel(getString(R.string.peng_you_quan), R.mipmap.pengyouquan_icon, 2);
        itemDatas.add(dialogItemModelWXCircle);
        DialogItemModel qqFriend = new DialogItemModel(getString(R.string.qq), R.mipmap.qqlogo, 3);
        itemDatas.add(qqFriend);
        DialogItemModel qqZone = new DialogItemModel(getString(R.string.qq_zone), R.mipmap.qzone_icon, 4);
        itemDatas.add(qqZone);
        DialogItemModel dialogItemModelXL = new DialogItemModel(getString(R.string.sina), R.mipmap.bind_sina_icon, 5);
        itemDatas.add(dialogItemModelXL);
        DialogItemModel dialogItemModelFB = new DialogItemModel(getString(R.string.facebook), R.mipmap.bind_face_book, 6);
        itemDatas.add(dialogItemModelFB);
        DialogItemModel dialogItemModelLine = new DialogItemModel(getString(R.string.line), R.mipmap.bind_line_icon, 8);
        itemDatas.add(dialogItemModelLine);
        DialogItemModel dialogItemModelCopy = new DialogItemModel(getString(R.string.copy_url), R.mipmap.copy_url, 10);
        itemDatas.add(dialogItemModelCopy);
        mAdapter.refreshData(itemDatas);
        mAdapter.setOnItemClickListener(new ShareGridAdapter.OnItemClickListener() {
            @Override
            public void onclick(DialogItemModel dialogItemModel) {
                // Each tap builds a fresh ShareModel and reads KEY_OPUS_ID from the intent at that
                // moment; the remaining arguments are fixed as null, -1 and an empty string.
                SimpleService.shareProduct(dialogItemModel.type, PublishSuccessActivity.this, null, -1,
                        new ShareModel(getApplicationContext(), mPublishModel, getIntent().getStringExtra("KEY_OPUS_ID")), "", new SimpleService.OnServiceEListener<BaseModel>() {
                            @Override
                            public void onError(Throwable e) {
                                // The callback posts to the UI thread with runOnUiThread because
                                // toasts must be shown there. It skips the toast once the activity
                                // is finishing, so a screen that is closing gets no message.
                                if (PublishSuccessActivity.this != null && !PublishSuccessActivity.this.isFinishing()) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            toast(R.string.share_failed_again);
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onSuccess(BaseModel data) {
                                if (PublishSuccessActivity.this != null && !PublishSuccessActivity.this.isFinishing()) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            toast(R.string.share_success);
                                        }
                                    });
                                }
                            }

                            // A cancelled share is silent and shows no toast.
                            @Override
                            public void onCancel() {

                            }
                        });
            }
        });
    }

    /**
     * Assigned in initView, so it is null until initView has run.
     */
    private ShareGridAdapter mAdapter;

    /**
     * Only a view with id left is handled; any other id matches no case and does nothing.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left:
                Intent intent = new Intent(this, MyWorkSpaceActivity.class);
                intent.putExtra("KEY_FROM_PUBLISH_SUCCESS", true);
                // With CLEAR_TOP, if MyWorkSpaceActivity is already in the task, the activities
                // above it, including this one, are finished and that instance is brought forward.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onFlingRight() {
        // A right fling behaves exactly like the back key.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, MainActivity.class);
        // The shared static index is set to 2 before startActivity, so it already holds that value
        // when MainActivity comes forward.
        Constants.MainIndex = 2;
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

}
