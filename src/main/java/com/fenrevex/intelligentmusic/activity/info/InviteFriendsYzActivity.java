/*
 * Shows the invite-friends reward screen: a title bar with a rules link, five reward amounts, an
 * image banner and a horizontal row of share targets. initView builds the views and fills the
 * share row from a fixed list. Each onResume fetches the invitation config: its reward entries
 * fill the five text views, and its banner entries supply the banner images and click targets.
 * Share-row positions 0 to 2, and entries picked in the "more" dialog, go through
 * SimpleService.shareProduct, whose callbacks post their toasts to the UI thread. The ButterKnife
 * Unbinder created in initView is released in onDestroy.
 */
package com.fenrevex.intelligentmusic.activity.info;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.common.WebViewJsActivity;
import com.fenrevex.intelligentmusic.adapter.HomeImageAdapter;
import com.fenrevex.intelligentmusic.adapter.InviteShareAdapter;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.DialogItemModel;
import com.fenrevex.intelligentmusic.bean.ShareModel;
import com.fenrevex.intelligentmusic.bean.net.InviteFriendsModel;
import com.fenrevex.intelligentmusic.dialog.ShareDialog;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.net.SimpleService;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;
import com.fenrevex.intelligentmusic.utils.web.OssUtils;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

public class InviteFriendsYzActivity extends BaseActivity {


    TopView topView;
    TextView tvInviteYz1;
    TextView tvInviteYz2;
    TextView tvInviteYz3;
    TextView tvInviteYz4;
    TextView tvInviteYz5;
    RecyclerView recyclerview;
    Banner banner;
    ScrollView scrollView;


    private HomeImageAdapter vpAdapter;
    private LinearLayoutManager layoutManager;
    private InviteShareAdapter shareAdapter;
    /**
     * Filled once by getFriendShareList during initView. The order of its entries fixes the
     * positions that the share-row click handler dispatches on.
     */
    private List<DialogItemModel> shareList = new ArrayList<>();
    private String message = " ";
    private Unbinder bind;
    /**
     * Both lists stay null until the first config reply with code 200. The banner click handler
     * checks bannerList for null for that reason.
     */
    private List<InviteFriendsModel.DataBean.InviteFriendsConfigBean> dataList;
    private List<InviteFriendsModel.DataBean.BannerBean> bannerList;
    /**
     * Created on first use in showMoreShareDialog and reused afterwards.
     */
    private ShareDialog mMoreDialog;

    @Override
    protected void onFlingRight() {
        // Swipe-right gesture is ignored on this screen
    }

    @Override
    protected void initView() {
        StatusBarUtils.setTransparentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_invite_friends_yz);
        bind = ButterKnife.bind(this);
        topView.setLeftImg(1);
        topView.setRightText(getResources().getString(R.string.relus));
        topView.setTitle(getResources().getString(R.string.yao_qing_ling_zuna_shi));
        topView.setTopViewClickListener(new TopView.TopViewClickListener() {
            @Override
            public void onClickRight() {
                // The right button opens the rules web page.
                WebViewJsActivity.startRullYzYzWeb(InviteFriendsYzActivity.this,getResources().getString(R.string.relus));
            }

            @Override
            public void onClickLeft() {
                finish();

            }
        });
        // Starts the scroll view at the top.
        scrollView.smoothScrollTo(0, 0);

        //初始化RecyclerView布局管理器
        layoutManager = new LinearLayoutManager(this);
        // The share targets are laid out in a single horizontal row.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerview.setLayoutManager(layoutManager);
        //初始化适配器
        shareAdapter = new InviteShareAdapter(this);
        //设置分享RecyclerView点击监听
        shareAdapter.setOnItemClickListener(new InviteShareAdapter.OnItemClickListener() {
            // Dispatch goes by position, not by item type. The "scan" and "more" entries both
            // carry type 13, so type alone cannot tell them apart.
            @Override
            public void onclick(DialogItemModel item, int position) {
                //3个分享
                if (position <= 2) {
                    startShare(item);
                } else if (position == 3) {//扫一扫
                    startActivity(new Intent(InviteFriendsYzActivity.this, InviteQrCodeActivity.class));
                } else if (position == 4) {//更多
                    showMoreShareDialog();
                }
            }
        });
        recyclerview.setAdapter(shareAdapter);


        // The list must be filled before setDataList. Calling getFriendShareList again would
        // append a second set of five entries.
        getFriendShareList();
        shareAdapter.setDataList(shareList);
        shareAdapter.notifyDataSetChanged();

        //设置轮播数据
        banner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                // Glide shows the placeholder image until the banner picture loads, then
                // center-crops it into the view.
                Glide.with(context).load(path).placeholder(R.mipmap.img_invite_banner).centerCrop().into(imageView);
            }
        });
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Clicks are ignored when no config has arrived, when the entry is null or when
                // its content is empty. Otherwise the content is opened as a web page.
                if (bannerList != null && bannerList.get(position) != null && !TextUtils.isEmpty(bannerList.get(position).content)) {
                    WebViewJsActivity.startNoJSWeb(InviteFriendsYzActivity.this, bannerList.get(position).content);
                }
            }
        });
    }

    private void test() {
        String url = "http://share.example/Index/share/users_invite?id=6d727e80aa9111e8851857d6881bf97d";
        String id = url.split("=")[1];
        // id = 6d727e80aa9111e8851857d6881bf97d
        Log.e("Flash", id.substring(0,8)+"-"+id.substring(8,12)+"-"+id.substring(12,16)+"-"+id.substring(16,20)+"-"+id.substring(20,id.length()));
        //6d727e80-aa91-11e8-8518-57d6881bf97d
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The config is fetched again each time the screen resumes, so amounts and banners refresh
        // after the user returns from another screen.
        getInvitationConfig();
    }

    private void getInvitationConfig() {
        APIService.getInvitationConfig(new Observer<InviteFriendsModel>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A failed request only shows a toast; earlier amounts and banners stay on screen.
                toast(R.string.net_error_try_again);
            }

            @Override
            public void onNext(InviteFriendsModel model) {
                // A null reply or a code other than 200 changes nothing and shows no message.
                if (null != model && model.code == 200) {
                    dataList = model.data.inviteFriendsConfig;
                    setDataText();
                    bannerList = model.data.banner;
                    setBannerData();
                }
            }


        });
    }

    private void setBannerData() {

        List<String> bannerImageList = new ArrayList<>();
        for (InviteFriendsModel.DataBean.BannerBean bannerVo : bannerList) {
            // Each banner image path is turned into a full URL by OssUtils.getRealUrl before it
            // goes into the list passed to the banner.
            bannerImageList.add(OssUtils.getRealUrl(bannerVo.image, 3));
        }

        //如果只有一张图不滑动
        if (bannerList.size() > 1) {
            // Three images autoplay; one image, or none, stops autoplay.
            banner.startAutoPlay();
        } else {
            banner.stopAutoPlay();
        }
        // The images are set first, then start renders them.
        banner.setImages(bannerImageList);
        banner.start();
    }

    private void setDataText() {
        // Runs only when exactly five entries arrive, mapping them in order to tvInviteYz1 to
        // tvInviteYz5. Each text is the award with a fixed suffix, so an award of 100 shows "100"
        // followed by that suffix. Any other count leaves the texts unchanged.
        if (dataList.size() == 5) {
            InviteFriendsModel.DataBean.InviteFriendsConfigBean configBean1 = dataList.get(0);
            tvInviteYz1.setText(configBean1.award + "音钻");
            InviteFriendsModel.DataBean.InviteFriendsConfigBean configBean2 = dataList.get(1);
            tvInviteYz2.setText(configBean2.award + "音钻");
            InviteFriendsModel.DataBean.InviteFriendsConfigBean configBean3 = dataList.get(2);
            tvInviteYz3.setText(configBean3.award + "音钻");
            InviteFriendsModel.DataBean.InviteFriendsConfigBean configBean4 = dataList.get(3);
            tvInviteYz4.setText(configBean4.award + "音钻");
            InviteFriendsModel.DataBean.InviteFriendsConfigBean configBean5 = dataList.get(4);
            tvInviteYz5.setText(configBean5.award + "音钻");
        }

    }

    /**
     * The dialog is created once, but a new click listener is set on every call, replacing the
     * previous one.
     */
    private void showMoreShareDialog() {
        if (null == mMoreDialog) {
            mMoreDialog = ShareDialog.getMoreShareDialog(InviteFriendsYzActivity.this);
        }
        mMoreDialog.show();
        mMoreDialog.setMyDialogInterface(new ShareDialog.MyDialogInterface() {
            @Override
            public void onClick(DialogItemModel model) {
                if (null != mMoreDialog) {
                    mMoreDialog.dismiss();
                }
                // The dialog is dismissed before sharing. The chosen item's type goes to
                // shareProduct with the same other arguments that startShare uses.
                SimpleService.shareProduct(model.type, InviteFriendsYzActivity.this, null, -1, new ShareModel(InviteFriendsYzActivity.this, 0), "", new SimpleService.OnServiceEListener<BaseModel>() {

                    @Override
                    public void onError(Throwable e) {
                        // Toasts are posted through runOnUiThread, so they run on the main thread
                        // whichever thread delivers the callback.
                        InviteFriendsYzActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                toast(R.string.share_failed_again);
                            }
                        });
                    }

                    @Override
                    public void onSuccess(BaseModel result) {
                        InviteFriendsYzActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                toast(R.string.share_success);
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

    /**
     * Shares to the target picked in positions 0 to 2 of the row, passing the item's type to
     * shareProduct.
     */
    private void startShare(DialogItemModel item) {
        SimpleService.shareProduct(item.type, InviteFriendsYzActivity.this, null, -1, new ShareModel(InviteFriendsYzActivity.this, 0), "", new SimpleService.OnServiceEListener<BaseModel>() {

            @Override
            public void onError(Throwable e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        toast(R.string.share_failed_again);
                    }
                });
            }

            @Override
            public void onSuccess(BaseModel result) {
                InviteFriendsYzActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        toast(R.string.share_success);
                    }
                });
            }

            @Override
            public void onCancel() {

            }
        });
    }


    /**
     * Appends five entries on each call: three share targets, then "scan" and "more". Their order
     * must match the positions in the click handler.
     */
    public void getFriendShareList() {
        shareList.add(new DialogItemModel(getString(R.string.weixin_friend), R.mipmap.bind_wx_icon, 1));
        shareList.add(new DialogItemModel(getString(R.string.peng_you_quan), R.mipmap.pengyouquan_icon, 2));
        shareList.add(new DialogItemModel(getString(R.string.qq), R.mipmap.qqlogo, 3));
        shareList.add(new DialogItemModel(getString(R.string.scan), R.mipmap.img_sao_yi_sao, 13));
        shareList.add(new DialogItemModel(getString(R.string.more), R.mipmap.img_more, 13));
    }


    /**
     * Builds an "smsto:" URI for the number and puts the text in the "sms_body" extra, so
     * ACTION_SENDTO opens a compose screen with both filled in.
     */
    public void sendSMS(String smsNumber, String smsText) {
        Uri smsToUri = Uri.parse("smsto:" + smsNumber);
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        intent.putExtra("sms_body", smsText);
        startActivity(intent);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the view bindings made in initView, nulling the activity's view fields.
        bind.unbind();
    }
}
