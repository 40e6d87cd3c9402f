package com.fenrevex.intelligentmusic.activity.home;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.vod.upload.VODSVideoUploadCallback;
import com.alibaba.sdk.android.vod.upload.VODSVideoUploadClient;
import com.alibaba.sdk.android.vod.upload.VODSVideoUploadClientImpl;
import com.alibaba.sdk.android.vod.upload.model.SvideoInfo;
import com.alibaba.sdk.android.vod.upload.session.VodHttpClientConfig;
import com.alibaba.sdk.android.vod.upload.session.VodSessionCreateInfo;
import com.aliyun.svideo.base.widget.beauty.animation.AnimUitls;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.google.gson.Gson;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.mixpush.MixPushService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.BroadcastMessage;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.fenrevex.intelligentmusic.Manifest;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.common.CaptureActivity;
import com.fenrevex.intelligentmusic.activity.contact.NewChattingActivity;
import com.fenrevex.intelligentmusic.activity.contact.SystemMessageActivity;
import com.fenrevex.intelligentmusic.activity.gift.GiftDataActivity;
import com.fenrevex.intelligentmusic.adapter.MyFragmentPagerAdapter;
import com.fenrevex.intelligentmusic.aidl.listener.OnPlayerEventListener;
import com.fenrevex.intelligentmusic.aidl.model.SongInfo;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.BMsgDetail;
import com.fenrevex.intelligentmusic.bean.BMsgModel;
import com.fenrevex.intelligentmusic.bean.MessageModel;
import com.fenrevex.intelligentmusic.bean.PublishResult;
import com.fenrevex.intelligentmusic.bean.PublishVideoBean;
import com.fenrevex.intelligentmusic.bean.ShareModel;
import com.fenrevex.intelligentmusic.bean.net.AliVODAuth;
import com.fenrevex.intelligentmusic.bean.net.ConfigResponseModel;
import com.fenrevex.intelligentmusic.db.DBManager;
import com.fenrevex.intelligentmusic.db.DBUtil;
import com.fenrevex.intelligentmusic.db.ThreadUtil;
import com.fenrevex.intelligentmusic.dialog.AwardedDialog;
import com.fenrevex.intelligentmusic.dialog.LoginSuccessDialog;
import com.fenrevex.intelligentmusic.dialog.SimpleDialog;
import com.fenrevex.intelligentmusic.fragment.ContactsFragment;
import com.fenrevex.intelligentmusic.fragment.DiscoveryFragment;
import com.fenrevex.intelligentmusic.fragment.LibraryFragment;
import com.fenrevex.intelligentmusic.fragment.NewPersonFragment;
import com.fenrevex.intelligentmusic.musiclibrary.manager.MusicManager;
import com.fenrevex.intelligentmusic.myinterface.OnDrillTaskListener;
import com.fenrevex.intelligentmusic.myinterface.OnIntegerCallbackListener;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.net.SimpleService;
import com.fenrevex.intelligentmusic.push.NIMPushCallback;
import com.fenrevex.intelligentmusic.utils.VideoLocalUtil;
import com.fenrevex.intelligentmusic.utils.alivcvideo.Common;
import com.fenrevex.intelligentmusic.utils.bitmap.PhotoUtil;
import com.fenrevex.intelligentmusic.utils.common.Constants;
import com.fenrevex.intelligentmusic.utils.common.LogUtil;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.permission.PermissionHelper;
import com.fenrevex.intelligentmusic.utils.phone.PhoneUtil;
import com.fenrevex.intelligentmusic.utils.string.RSAUtils;
import com.fenrevex.intelligentmusic.utils.view.NotificationUtil;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;
import com.fenrevex.intelligentmusic.utils.view.ToastUtil;
import com.fenrevex.intelligentmusic.view.aliyunedit.AlivcEditView;
import com.fenrevex.intelligentmusic.view.viewgroup.NoScrollViewPager;
import com.fenrevex.intelligentmusic.view.viewgroup.SundDrillFloatView;
import com.fenrevex.intelligentmusic.view.viewgroup.UploadProgressView;
import com.fenrevex.intelligentmusic.view.viewgroup.UploadSuccessView;
import com.fenrevex.intelligentmusic.view.widget.CircleProgress;

import java.io.File;
import java.lang.ref.WeakReference;
import java.security.PrivateKey;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;

public class MainActivity extends BaseActivity implements OnPlayerEventListener, OnIntegerCallbackListener , OnDrillTaskListener {
    public static final int CODE_TO_DETAIL = 1001;

    public static final int CODE_TO_SETTING = 1002;

    public static final int CODE_TO_REWARD = 1003;

    private static final int CODE_TO_LOGIN = 1004;

    private static final int CODE_TO_APPLICATIONS_SETTINGS = 1006; //去小米 悬浮窗设置页面
    /**
     * 设置 悬浮窗
     */
    private static final int CODE_TO_OVERLAY_PERMISSION = 1005;
    private static final int CODE_TO_COIN_HALL = 1007;
    private static final int CODE_TO_PLAY_LIST = 1008;
    private static final int CODE_TO_LOVE_LIST = 1009;
    public static final int  CODE_TO_TASK_CENTER =1010;

    /**
     * These values share one handler with the raw codes 1 and 2 used in MyHandler, so they must
     * not collide with them.
     */
    private static final int MESSAGE_UPLOAD_PROGRESS = 3;
    private static final int MESSAGE_UPLOAD_FAILED = 4;
    private static final int MESSAGE_UPLOAD_SUCCESS = 5;
    private static final int MESSAGE_HIDE_UPLOAD_SUCCESS = 6;
    /**
     * Context.RECEIVER_NOT_EXPORTED，API 33 起可用
     */
    private static final int FLAG_RECEIVER_NOT_EXPORTED = 0x4;
    private static final int SDK_TIRAMISU = 33;
    private View mTabHome, mTabLibrary, mTabCreation, mTabContacts, mTabPerson;
    TextView tab_contacts_num;
    ImageView tab_person_num;
    int unreadNum;
    private ExecutorService mExecutorService;
    private NoScrollViewPager mViewPager;
    private MyFragmentPagerAdapter mFragmentAdapter;
    private long mFirstTime;
    /**
     * -1 means no tab selected yet. onResume resets it to -1 before applying Constants.MainIndex.
     */
    private int mSelectIndex = -1;
    private View view_5, view_4, view_2, view_1;

    /**
     * True only between onResume and onPause.
     */
    public static boolean sMainActive;
    private SimpleDialog mOpenOverlayDialog;
    private SimpleDialog mOpenSettingsDialog;
    private SundDrillFloatView mFloatWindow;

    private boolean isRepeat;
    //任务的状态
    private int playState;

    LoginSuccessDialog loginDialog;

    private CircleProgress mProgress;

    /**
     * Static reference set in initView and cleared in onDestroy.
     */
    public static MainActivity mainInstance;

    private TextView tvDrill;
    private ImageView ivDrill;
    /**
     * ACTION_UPLOAD_VIDEO switches to the home tab and its first sub-tab, then starts the upload.
     * ACTION_LOGIN_STATE_CHANGE reloads the discovery data.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ACTION_UPLOAD_VIDEO".equals(intent.getAction())) {
                selectTab(0);
                ((DiscoveryFragment) mFragmentAdapter.getItem(0)).setSelectTab(0);
                initSts(intent);
            } else if ("ACTION_LOGIN_STATE_CHANGE".equals(intent.getAction())) {
                ((DiscoveryFragment) mFragmentAdapter.getItem(0)).getData();
            }
        }
    };
    private Boolean isLogin = false;
    private boolean isTaskComplete = false;
    private int mPosition = -1;//播放列表中 当前歌曲的 位置

    @Override
    protected void initView() {

        printUserId();

        setContentView(R.layout.activity_main);
        StatusBarUtils.setTransparentForImageViewInFragment(this, null);
        mainInstance = this;

        // Reset to 0 each time this activity is created.
        SharedPrefsHelper.putValue("HOME_FRAGMENT_INDEX", Integer.valueOf(0));
        view_5 = findViewById(R.id.view_5);
        view_4 = findViewById(R.id.view_4);
        view_2 = findViewById(R.id.view_2);
        view_1 = findViewById(R.id.view_1);

        mViewPager = (NoScrollViewPager) findViewById(R.id.view_pager_fragment_container);
        mViewPager.setNoScroll(true);//viewpager禁止滑动
        // With four pages, a limit of 3 keeps every fragment alive once it has been created, so
        // switching tabs does not rebuild them.
        mViewPager.setOffscreenPageLimit(3);
        mFragmentAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mFragmentAdapter);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        // The order here fixes the page indices. selectTab's index - 1 mapping depends on it, and
        // the casts of getItem(0) to DiscoveryFragment in the receiver and in dispatchTouchEvent
        // depend on page 0.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new DiscoveryFragment());
        fragments.add(new LibraryFragment());
        fragments.add(new ContactsFragment());
        fragments.add(new NewPersonFragment());

        mFragmentAdapter.refreshData(fragments);
        ((DiscoveryFragment) fragments.get(0)).setOnDrillTaskListener(this);

        // The handler must exist before any observer or getUnreadMsg posts to it. The observers
        // are registered further down in this method.
        mainHandler = new MyHandler(this);

        mTabHome = findViewById(R.id.tab_home_layout);
        mTabLibrary = findViewById(R.id.tab_library_layout);

        mTabCreation = findViewById(R.id.tab_creation_layout);
        mTabContacts = findViewById(R.id.tab_contacts_layout);
        mTabPerson = findViewById(R.id.tab_person_layout);


        tab_contacts_num = (TextView) findViewById(R.id.tab_contacts_num);
        tab_person_num = findViewById(R.id.tab_person_num);

        // Brought to front so the upload banners added to this layout draw above the pager.
        mTopNotificationLayout = (RelativeLayout) findViewById(R.id.top_notification_layout);
        mTopNotificationLayout.bringToFront();

        selectTab(0);

        // NIM observers are registered here only if the IM login has already happened. Otherwise
        // they are registered after the login result.
        if (SharedPrefsHelper.getValue("ISYUNXINLOGIN", false)) {
            getMsgObserver();
        }

        // Player setup failures are only printed, so the rest of initView still runs.
        try {
            MusicManager.get().setPlayMode(1);
            MusicManager.get().addPlayerEventListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_UPLOAD_VIDEO");
        filter.addAction("ACTION_LOGIN_STATE_CHANGE");
        // From API 33 the receiver is registered as not exported; before that it takes only
        // senders that hold the app's signature permission. Either way only this app's broadcasts
        // reach it. It must be unregistered in onDestroy.
        if (Build.VERSION.SDK_INT >= SDK_TIRAMISU) {
            registerReceiver(mReceiver, filter, FLAG_RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, filter, Manifest.permission.RECEIVE_MSG, null);
        }

        copyAssets();
        PhotoUtil.folderScan(this);

        mFloatWindow = findViewById(R.id.FloatWindow);
        mFloatWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent toGiftData = new Intent(MainActivity.this, GiftDataActivity.class);
                // The float window becomes visible only through showFloatWindow, which runs after
                // getOwnPrice has set rewardUrl.
                toGiftData.putExtra("rewardUrl", rewardUrl);
                startActivity(toGiftData);
            }
        });
        mProgress = findViewById(R.id.fw_progress);
        tvDrill = findViewById(R.id.tv_drill);
        ivDrill = findViewById(R.id.iv_drill);
        // 默认开启云信推送，若要关闭调用以下方法即可
        NIMClient.getService(MixPushService.class).enable(false)
                .setCallback(new NIMPushCallback());
    }

    /**
     * 悬浮窗权限 申请
     */
    private void requestFloatPermission() {

        // On Xiaomi and Meizu the overlay state is checked only through
        // PhoneUtil.isFloatWindowOpAllowed. On other makers Settings.canDrawOverlays is checked
        // first, and below Android 6.0 nothing happens. The dialog is built once and shown again
        // on later calls.
        if ("Xiaomi".equals(Build.MANUFACTURER)) {
            LogUtil.e("小米手机");
            requestPermission();
        } else if ("Meizu".equals(Build.MANUFACTURER)) {
            LogUtil.e("魅族手机");
            requestPermission();
        } else {
            LogUtil.e("其他手机");
            // 6.0 才用动态权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(this)) {
                    if (mOpenOverlayDialog == null) {
                        mOpenOverlayDialog = new SimpleDialog(this)
                                .setContent(R.string.overlay_permission_tip)
                                .setRightText(R.string.ok)
                                .setRightListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (!isFinishing()) {
                                            if (mOpenOverlayDialog != null) {
                                                mOpenOverlayDialog.dismiss();
                                            }
                                        }
                                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                                        startActivityForResult(intent, CODE_TO_OVERLAY_PERMISSION);
                                    }
                                })
                                .setLeftTextTemp()
                                .showDialog();
                    } else {
                        mOpenOverlayDialog.showDialog();
                    }
                } else {
                    LogUtil.e("已经允许 悬浮窗，请求一次");
                    requestPermission();
                }
            }
        }
    }

    /**
     * 悬浮窗已允许时获取配置，否则引导去设置页
     */
    public void requestPermission() {
        if (PhoneUtil.isFloatWindowOpAllowed(this)) {
            getOwnPrice();
        } else {
            openSetting();
        }
    }
    /**
     * 启动小米悬浮窗设置 界面，失败时打开应用详情页
     */
    public void openSetting() {
        if (mOpenSettingsDialog == null) {
            mOpenSettingsDialog = new SimpleDialog(this)
                    .setContent(R.string.applications_settings_permission_tip)
                    .setRightText(R.string.ok)
                    .setRightListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!isFinishing()) {
                                if (mOpenSettingsDialog != null) {
                                    mOpenSettingsDialog.dismiss();
                                }
                            }
                            try {
                                // This opens the MIUI permission editor. Where that activity does
                                // not exist, the app-details settings page opens instead. Both use
                                // CODE_TO_APPLICATIONS_SETTINGS, which onActivityResult only
                                // forwards to the fragments.
                                Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                                intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                                intent.putExtra("extra_pkgname", getPackageName());
                                startActivityForResult(intent, CODE_TO_APPLICATIONS_SETTINGS);
                                LogUtil.e("启动小米悬浮窗设置界面");
                            } catch (ActivityNotFoundException e) {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                startActivityForResult(intent, CODE_TO_APPLICATIONS_SETTINGS);
                                LogUtil.e("启动悬浮窗界面");
                            }
                        }
                    })
                    .setLeftTextTemp()
                    .showDialog();
        } else {
            mOpenSettingsDialog.showDialog();
        }
    }

    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.tab_home_layout:
                selectTab(0);
                requestPermission();

                break;
            case R.id.tab_library_layout:
                selectTab(1);
                break;

            case R.id.tab_creation_layout:
                selectTab(2);
                break;
            case R.id.tab_contacts_layout:
                selectTab(3);
                break;
            case R.id.tab_person_layout:
                selectTab(4);
                break;

        }
    }

    /**
     * 悬浮球
     */
    private void showFloatWindow() {
        // These two fields are cached here and then read by the player and task callbacks below.
        // The window is shown only when the user is logged in and the home tab is selected.
        isLogin = SharedPrefsHelper.getValue("isLogin", false);
        isTaskComplete = VideoLocalUtil.isIsTaskComplete();
        if (isLogin && mTabHome.isSelected() && mFloatWindow != null) {
            LogUtil.e("悬浮窗 显示");
            mFloatWindow.setVisibility(View.VISIBLE);
        } else {
            LogUtil.e("悬浮窗 不显示");
            mFloatWindow.setVisibility(View.GONE);
        }
    }

    //底部导航选中
    public void selectTab(int index) {

        // Tabs 3 and 4 need a login. When logged out, music is paused, the login screen opens, and
        // the method returns before mSelectIndex or KEY_MAIN_INDEX change, so the previous tab
        // stays current.
        if (index > 2 && !SharedPrefsHelper.getValue("isLogin", false)) {
            MusicManager.get().pauseMusic();
            MusicManager.get().stopNotification();
            goToLoginActivity();
            return;
        }

        // This stored index is read by getOwnPrice, which handles rewards only when it is 0. The
        // creation tab stores 2 even though the pager keeps showing the previous page.
        SharedPrefsHelper.putValue("KEY_MAIN_INDEX", Integer.valueOf(index));

        if (mShowPublishWindow == 1) {
            if (index > 0) {
                mUploadProgressView.setVisibility(View.GONE);
            } else {
                mUploadProgressView.setVisibility(View.VISIBLE);
            }
        }

        if (index == 2) {
            startActivity(new Intent(MainActivity.this, CreationActivity.class));
            overridePendingTransition(R.anim.in_from_down_up, android.R.anim.fade_out);
        } else {

            onTabChange(index);

            // Any inline video is paused and its player released on every page switch.
            VideoViewManager.instance().pause();
            VideoViewManager.instance().releaseVideoPlayer();

            // The creation tab has no page, so tabs 3 and 4 map to pages 2 and 3. For example, tab
            // 4 shows page 3, NewPersonFragment.
            if (index > 2) {
                mViewPager.setCurrentItem(index - 1);
            } else {
                mViewPager.setCurrentItem(index);//viewpager 显示指定界面
            }

            // 非首页时隐藏悬浮球
            if(index!=0){
                if(null!=mFloatWindow){
                    mFloatWindow.setVisibility(View.GONE);
                }
            }


        }

        mSelectIndex = index;
    }

    // 切换底部导航图标
    private void onTabChange(int index) {

        // Case 2 is absent because the creation tab never becomes the selected tab. view_N is the
        // indicator for tab index N - 1.
        switch (index) {

            case 0:
                mTabHome.setSelected(true);
                mTabLibrary.setSelected(false);

                mTabCreation.setSelected(false);
                mTabContacts.setSelected(false);
                mTabPerson.setSelected(false);

                view_5.setVisibility(View.GONE);
                view_4.setVisibility(View.GONE);
                view_2.setVisibility(View.GONE);
                view_1.setVisibility(View.VISIBLE);

                break;
            case 1:
                mTabHome.setSelected(false);
                mTabLibrary.setSelected(true);

                mTabCreation.setSelected(false);
                mTabContacts.setSelected(false);
                mTabPerson.setSelected(false);

                view_5.setVisibility(View.GONE);
                view_4.setVisibility(View.GONE);
                view_2.setVisibility(View.VISIBLE);
                view_1.setVisibility(View.GONE);

                break;

            case 3:
                mTabHome.setSelected(false);
                mTabLibrary.setSelected(false);

                mTabCreation.setSelected(false);
                mTabContacts.setSelected(true);
                mTabPerson.setSelected(false);

                view_5.setVisibility(View.GONE);
                view_4.setVisibility(View.VISIBLE);
                view_2.setVisibility(View.GONE);
                view_1.setVisibility(View.GONE);

                break;

            case 4:
                mTabHome.setSelected(false);
                mTabLibrary.setSelected(false);


                mTabCreation.setSelected(false);
                mTabContacts.setSelected(false);
                mTabPerson.setSelected(true);

                view_5.setVisibility(View.VISIBLE);
                view_4.setVisibility(View.GONE);
                view_2.setVisibility(View.GONE);
                view_1.setVisibility(View.GONE);

                break;
        }

    }

    public void goToLoginActivity() {
        startActivityForResult(new Intent(this, LoginActivity.class), CODE_TO_LOGIN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 20 && data != null) {
            long time = data.getLongExtra("KEY_VIDEO_FLOAT_DURATION", 0L);
            long playtime = data.getLongExtra("KEY_VIDEO_FLOAT_PLAYTIME", 0L);
            mProgress.setVisibility(View.GONE);
            mProgress.setProgress(playtime,time);
        }

        // Every result, including this activity's own request codes, is passed to all four
        // fragments, so a fragment handler must ignore codes it did not start.
        for (int i = 0; i < mFragmentAdapter.getCount(); i++) {
            if (mFragmentAdapter.getItem(i) != null) {
                mFragmentAdapter.getItem(i).onActivityResult(requestCode, resultCode, data);

            }
        }

        if (requestCode == 400) {
            if (resultCode == -1 && data.getBooleanExtra("discover", false)) {
                selectDiscovFragment();
            }
        }
        // -1 is RESULT_OK. The NIM observers are registered here after a successful login, which
        // covers the case where initView skipped them.
        if (resultCode == -1 &&requestCode == CODE_TO_LOGIN){
            getMsgObserver();
        }
        if (requestCode ==CODE_TO_TASK_CENTER && resultCode==RESULT_OK){
            selectTab(0);
        }
        // After returning from the overlay settings page, the MIUI or app-details settings dialog
        // is offered if the op check still fails.
        if(requestCode == CODE_TO_OVERLAY_PERMISSION){
            LogUtil.e("允许权限后请求");
            if (!PhoneUtil.isFloatWindowOpAllowed(this)) {
                openSetting();
            }
        }

    }

    //再按一次退出程序

    @Override
    public void onBackPressed() {
        // Double back-press to exit, only on the home tab. For example, a press at t = 10000 ms
        // shows the toast. A second press by 12000 ms stops music and exits, while a press at
        // 12500 ms shows the toast again. mFirstTime starts at 0, so the first press always shows
        // the toast.
        if (mSelectIndex == 0) {
            long secondTime = System.currentTimeMillis();
            if (secondTime - mFirstTime > 2000) {  // 如果两次按键时间间隔大于2秒，则不退出
                ToastUtil.toastCenter(R.string.exit_after_back_again, this, 18);
                mFirstTime = secondTime; // 更新mFirstTime
                return;
            } else {
                try {
                    if (MusicManager.isPlaying()) {
                        MusicManager.get().stopMusic();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // System.exit ends the whole process, so onDestroy and its NIM unregistering do
                // not run on this path.
                System.exit(0);// 否则退出程序
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        sMainActive = true;
        // A new LoginSuccessDialog is built on every resume while KEY_FIRST_LOGIN is true and
        // sign_status is 0. The overlay request waits until its button is clicked.
        if(SharedPrefsHelper.getValue("KEY_FIRST_LOGIN", false) && SharedPrefsHelper.getValue("sign_status", Integer.valueOf(0)) == 0){
            loginDialog = new LoginSuccessDialog(this, R.style.my_dialog);
            loginDialog.setMyDialogInterface(new LoginSuccessDialog.MyDialogInterface() {
                @Override
                public void onClick() {
                    SharedPrefsHelper.putValue("KEY_FIRST_LOGIN", false);
                    requestFloatPermission();
                }
            });
            loginDialog.show();
        }
        // Constants.USERID names an account whose observers are still to be unregistered. It is
        // cleared after use, so this runs only once per value.
        if (!TextUtils.isEmpty(Constants.USERID)) {
            exitLoginYun(Constants.USERID);
            Constants.USERID = "";
        }
        refreshMsg();
        getUnreadMsg();

        // Constants.MainIndex is a tab requested from elsewhere, with -1 meaning none. It is
        // consumed once. mSelectIndex is reset so selectTab treats the tab as new, and the early
        // return skips the overlay request on this resume.
        if (Constants.MainIndex > -1) {
            int value = Constants.MainIndex;
            Constants.MainIndex = -1;
            mSelectIndex = -1;
            selectTab(value);// 设置当前tab

            return;
        }
        if(!SharedPrefsHelper.getValue("KEY_FIRST_LOGIN", false) && SharedPrefsHelper.getValue("isLogin", false)){
            requestFloatPermission();
        }

    }
    /**
     *余额相关信息
     */
    private void getOwnPrice() {
        // Network errors are ignored. REWARD_LOCAL = 1 means the reward dialog was closed with its
        // back button, so only the float window is shown. Any response without a pending reward,
        // or one that arrives while another tab is current, resets it to 0 and hides the window.
        APIService.getOnlineConfig(new rx.Observer<ConfigResponseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onNext(ConfigResponseModel responseModel) {
                if (responseModel != null) {
                    if (responseModel.code==200) {
                        SharedPrefsHelper.putValue("BOOST_RATE", Integer.valueOf(responseModel.zingToBoostRate));//记录 提币的汇率
                        LogUtil.e("是否有奖励：" + responseModel.boostRewardStatus);
                        if (SharedPrefsHelper.getValue("KEY_MAIN_INDEX", Integer.valueOf(0)) == 0) {
                            if (responseModel.boostRewardStatus == 1) {
                                if(responseModel.boostRewardInfo!=null){
                                    rewardUrl = responseModel.boostRewardInfo.url;
                                    LogUtil.e("奖励：" + rewardUrl);
                                    if(SharedPrefsHelper.getValue("REWARD_LOCAL", Integer.valueOf(0))==1){
                                        showFloatWindow();
                                    }else {
                                        showRewardDialog();
                                    }
                                }else {
                                    SharedPrefsHelper.putValue("REWARD_LOCAL", Integer.valueOf(0));
                                    mFloatWindow.setVisibility(View.GONE);
                                }
                            }else {
                                SharedPrefsHelper.putValue("REWARD_LOCAL", Integer.valueOf(0));
                                mFloatWindow.setVisibility(View.GONE);
                            }
                        }else {
                            SharedPrefsHelper.putValue("REWARD_LOCAL", Integer.valueOf(0));
                            mFloatWindow.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    private String rewardUrl;

    private void showRewardDialog() {
        AwardedDialog awardedDialog = new AwardedDialog(this);
        // Only the back button sets REWARD_LOCAL. Opening the gift page leaves it unchanged, so
        // the dialog can appear again on the next config response.
        awardedDialog.setOnBackClikListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPrefsHelper.putValue("REWARD_LOCAL", Integer.valueOf(1));
                awardedDialog.dismiss();
                showFloatWindow();
            }
        }).setOnEnsureClikListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                awardedDialog.dismiss();
                Intent toGiftData = new Intent(MainActivity.this, GiftDataActivity.class);
                toGiftData.putExtra("rewardUrl", rewardUrl);
                startActivity(toGiftData);
            }
        });
        awardedDialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Music is paused whenever this activity leaves the foreground, including when it opens
        // CreationActivity or any other screen.
        sMainActive = false;
        try {
            if (MusicManager.isPlaying()) {
                MusicManager.get().pauseMusic();
                MusicManager.get().stopNotification();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    // 查询是否有新消息。 更新界面

    public void refreshMsg() {
        // The person-tab dot follows UNREADPERSON, which is set by a type 308 notification.
        if (SharedPrefsHelper.getValue("UNREADPERSON", false)) {
            tab_person_num.setVisibility(View.VISIBLE);
        } else {
            tab_person_num.setVisibility(View.GONE);
        }
    }

    public interface OnMenuChangeListener {
        public void onMenuChange(boolean isOpen);
    }

    private OnIntegerCallbackListener mMessageCallback;

    public void setMessageCallback(OnIntegerCallbackListener listener) {
        mMessageCallback = listener;
    }

    /**
     * The observers are kept in fields because unregistering with observeReceiveMessage(..., false)
     * and the like in exitLoginYun needs the same instance that was registered.
     */
    private Observer<List<IMMessage>> incomingMessageObserver;
    private Observer<CustomNotification> customNotificationObserver;
    private Observer<BroadcastMessage> broadcastMessageObserver;
    private Observer<StatusCode> onlineStatusObserver;

    private RelativeLayout mTopNotificationLayout;

    private UploadProgressView mUploadProgressView;

    private int mShowPublishWindow = 0;

    private UploadSuccessView mUploadSuccessView;

    // 退出云信并且取消注册
    private void exitLoginYun(String userId) {
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, false);
        registerNimBroadcastMessage(userId, false);
        setSystemMsg(userId, false);
        getloginListener(false);
    }

    @Override
    protected void onDestroy() {
        // The NIM observers are unregistered for the stored account and the receiver registered in
        // initView is released.
        exitLoginYun(SharedPrefsHelper.getValue("customer_id", ""));
        unregisterReceiver(mReceiver);
        mainInstance = null;
        super.onDestroy();
    }

    /**
     * Custom notifications are dispatched by their "type" string. 203 and 204 record a money
     * message with status 1 or 2 and update an open chat. 301 stores a comment. 302, 304 to 307,
     * 400 and 401 go to insertMsg. 308 only sets the person-tab dot. Unknown types only refresh
     * the unread count.
     */
    private void setSystemMsg(String userId, boolean b) {
        NIMClient.getService(MsgServiceObserve.class).
                observeCustomNotification(!b ? customNotificationObserver : (customNotificationObserver = new Observer<CustomNotification>() {
                    @Override
                    public void onEvent(CustomNotification message) {
                        LogUtil.e("收到消息  size 33333333 >>>>" + message);
                        LogUtil.e("注册系统消息  >>>>>>  " + new Gson().toJson(message));

                        JSONObject object = null;
                        // If the content is not valid JSON, the notification is dropped before the
                        // unread count is refreshed.
                        try {
                            object = JSON.parseObject(message.getContent());
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("onEvent", e.getMessage());
                            return;
                        }
                        String type = object.getString("type");
                        if ("203".equals(type)) {
                            final String service_id = object.getString("service_id");
                            // The database write runs on the upload thread pool, so an open chat
                            // is told about the status before the row is written.
                            ThreadUtil.getInstance().getFixedThreadPoolUpload().execute(new Runnable() {
                                @Override
                                public void run() {
                                    DBUtil.insertMoneyMsg(DBManager.getInstance().getWdb(), userId, service_id, 1);

                                }
                            });
                            if (NewChattingActivity.mainIntance != null) {
                                NewChattingActivity.mainIntance.checkMsg(service_id, 1);
                            }
                        } else if ("204".equals(type)) {
                            final String service_id = object.getString("service_id");
                            ThreadUtil.getInstance().getFixedThreadPoolUpload().execute(new Runnable() {
                                @Override
                                public void run() {
                                    DBUtil.insertMoneyMsg(DBManager.getInstance().getWdb(), userId, service_id, 2);

                                }
                            });
                            if (NewChattingActivity.mainIntance != null) {
                                NewChattingActivity.mainIntance.checkMsg(service_id, 2);
                            }
                        } else if ("301".equals(type)) {
                            ThreadUtil.getInstance().getFixedThreadPoolUpload().execute(new Runnable() {
                                @Override
                                public void run() {
                                    DBUtil.addComment(DBManager.getInstance().getWdb(), userId, message.getContent(), System.currentTimeMillis() + "");

                                }
                            });
                            getUnreadMsg();
                            // 修改sp 切换图标为未读
                            SharedPrefsHelper.putValue("MSGREADICON", true);
                            if (mMessageCallback != null) {
                                mMessageCallback.callback(1);
                            }
                        } else if ("302".equals(type)) {
                            insertMsg(message);//系统消息
                        } else if ("305".equals(type)) {
                            insertMsg(message);
                        } else if ("304".equals(type)) {
                            insertMsg(message);
                        } else if ("306".equals(type)) {
                            insertMsg(message);
                        } else if ("307".equals(type)) {
                            insertMsg(message);
                        } else if ("401".equals(type)) {
                            insertMsg(message);
                        } else if ("400".equals(type)) {
                            insertMsg(message);
                        } else if ("308".equals(type)) {
                            SharedPrefsHelper.putValue("UNREADPERSON", true);
                            tab_person_num.setVisibility(View.VISIBLE);
                        }
                        getUnreadMsg();
                    }
                }), b);
    }

    /**
     * The raw content is stored with the notification time so it counts as unread. Then the
     * message icon flag is set and the listener is told with 0.
     */
    private void catchSystemMsg(final String userId, final CustomNotification message) {
        LogUtil.e("收到消息  size 222222 >>>>" + message);
        ThreadUtil.getInstance().getFixedThreadPoolUpload().execute(new Runnable() {
            @Override
            public void run() {
                DBUtil.addMsgString(DBManager.getInstance().getWdb(), userId, message.getContent(), message.getTime() + "");

            }
        });
        getUnreadMsg();

        SharedPrefsHelper.putValue("MSGREADICON", true);

        if (mMessageCallback != null) {
            mMessageCallback.callback(0);

        }
    }

    // 系统消息
    private void insertMsg(CustomNotification message) {
        // catchSystemMsg runs right after the Gson parse and before the type-specific parsing. If
        // a later "ch" lookup throws, the message is already stored and counted, but an open
        // SystemMessageActivity is not refreshed. If the Gson parse itself fails, nothing is
        // stored.
        String userId = SharedPrefsHelper.getValue("customer_id", "");

        try {
            BMsgDetail bMsgDetail = new BMsgDetail();
            String content = message.getContent();
            BMsgModel bMsgModel = new Gson().fromJson(content, BMsgModel.class);
            bMsgDetail.type = bMsgModel.type;
            catchSystemMsg(userId, message);//记录未读数
            // For type 400 the content field is itself a JSON string, and its "ch" entry is shown.
            // For type 401 each of title, sub_title, cover and url is a separate JSON string read
            // the same way.
            if (bMsgModel.type == 400) {
                bMsgDetail.content = JSON.parseObject(bMsgModel.content).getString("ch");
            } else if (bMsgModel.type == 401) {
                bMsgDetail.content = JSON.parseObject(bMsgModel.contentObj.title).getString("ch");
                bMsgDetail.sub_title = JSON.parseObject(bMsgModel.contentObj.sub_title).getString("ch");
                bMsgDetail.cover = JSON.parseObject(bMsgModel.contentObj.cover).getString("ch");
                bMsgDetail.url = JSON.parseObject(bMsgModel.contentObj.url).getString("ch");
            } else if (bMsgModel.type == 302) {
                bMsgDetail.content = bMsgModel.words;
                bMsgDetail.jump_to = bMsgModel.jump_to;

            } else if (bMsgModel.type == 306) {   //未成年
                bMsgDetail.content = bMsgModel.words;
                bMsgDetail.jump_to = bMsgModel.jump_to;
            } else if (bMsgModel.type == 305) {  //官方消息
                bMsgDetail.content = bMsgModel.words;
            } else if (bMsgModel.type == 304) {  //风控反馈
                bMsgDetail.content = bMsgModel.words;
            } else if (bMsgModel.type == 307) {          //实名认证
                bMsgDetail.content = bMsgModel.words;
            }
            bMsgDetail.time = message.getTime();
            if (SystemMessageActivity.instance != null) {
                SystemMessageActivity.instance.refresh(bMsgDetail);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void registerNimBroadcastMessage(final String userId, boolean b) {
        // A broadcast is stored and flagged as unread before its content is parsed, so even
        // unparseable content is counted. Only types 400 and 401 fill in content. Other types
        // refresh the system message list with type and time only, and parse errors are ignored.
        NIMClient.getService(MsgServiceObserve.class).observeBroadcastMessage(!b ? broadcastMessageObserver : (broadcastMessageObserver = new Observer<BroadcastMessage>() {
            @Override
            public void onEvent(BroadcastMessage broadcastMessage) {
                LogUtil.e("收到消息  size 111111 >>>>" + broadcastMessage.getContent());
                ThreadUtil.getInstance().getFixedThreadPoolUpload().execute(new Runnable() {
                    @Override
                    public void run() {
                        DBUtil.addMsgString(DBManager.getInstance().getWdb(), userId, broadcastMessage.getContent(), broadcastMessage.getTime() + "");

                    }
                });
                SharedPrefsHelper.putValue("MSGREADICON", true);
                if (mMessageCallback != null) {
                    mMessageCallback.callback(0);

                }

                try {
                    BMsgModel bMsgModel = new Gson().fromJson(broadcastMessage.getContent(), BMsgModel.class);
                    BMsgDetail bMsgDetail = new BMsgDetail();
                    bMsgDetail.type = bMsgModel.type;
                    if (bMsgModel.type == 400) {
                        bMsgDetail.content = JSON.parseObject(bMsgModel.content).getString("ch");
                    } else if (bMsgModel.type == 401) {
                        bMsgDetail.content = JSON.parseObject(bMsgModel.contentObj.title).getString("ch");
                        bMsgDetail.sub_title = JSON.parseObject(bMsgModel.contentObj.sub_title).getString("ch");
                        bMsgDetail.cover = JSON.parseObject(bMsgModel.contentObj.cover).getString("ch");
                        bMsgDetail.url = JSON.parseObject(bMsgModel.contentObj.url).getString("ch");
                    }
                    bMsgDetail.time = broadcastMessage.getTime();
                    if (SystemMessageActivity.instance != null) {
                        SystemMessageActivity.instance.refresh(bMsgDetail);
                    }
                } catch (Exception e) {

                }
                getUnreadMsg();
            }
        }), b);
    }

    /**
     * All four NIM observers capture userId at registration time. Database rows written by them
     * are keyed to the account that was logged in when they were registered.
     */
    public void getMsgObserver() {
        String userId = SharedPrefsHelper.getValue("customer_id", "");
        registerObserver();
        setSystemMsg(userId, true);
        registerNimBroadcastMessage(userId, true);
        getloginListener(true);

    }

    @Override
    public void onMusicSwitch(SongInfo music) {

    }

    @Override
    public void onPlayerStart() {

    }

    @Override
    public void onPlayerPause() {

    }

    @Override
    public void onPlayCompletion(SongInfo music) {
        LogUtil.d("onPlayCompletion");
    }

    @Override
    public void onPlayerStop() {
        LogUtil.d("onPlayerStop");
    }

    @Override
    public void onError(String errorMsg) {
        LogUtil.d("onError, errorMsg:" + errorMsg);
    }

    @Override
    public void onAsyncLoading(boolean isFinishLoading) {
        LogUtil.d("onAsyncLoading, isFinishLoading:" + isFinishLoading);
    }

    @Override
    protected void onFlingLeft() {

    }

    @Override
    protected void onFlingRight() {

    }

    /**
     * Button callback from UploadSuccessView. 0 closes the view and cancels the auto-hide timer.
     * Any other value is passed to shareProduct as the share target.
     */
    @Override
    public void callback(int index) {
        if (index == 0) {
            dismissUploadSuccessView();
            mainHandler.removeMessages(MESSAGE_HIDE_UPLOAD_SUCCESS);

        } else {// 分享
            SimpleService.shareProduct(index, MainActivity.this, null, -1, new ShareModel(MainActivity.this, mPublishVideoBean), "", new SimpleService.OnServiceEListener<BaseModel>() {
                @Override
                public void onError(Throwable throwable) {
                    throwable.printStackTrace();
                    mainHandler.removeMessages(MESSAGE_HIDE_UPLOAD_SUCCESS);
                    // After a failed or cancelled share the 5 s auto-hide timer is restarted, so
                    // the success view stays on screen another 5 s.
                    mainHandler.sendEmptyMessageDelayed(MESSAGE_HIDE_UPLOAD_SUCCESS, 5000);
                    if (MainActivity.this != null && !MainActivity.this.isFinishing()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MainActivity.this.toast(R.string.share_failed_again);
                            }
                        });
                    }
                }

                @Override
                public void onSuccess(BaseModel baseModel) {
                    dismissUploadSuccessView();
                    mainHandler.removeMessages(MESSAGE_HIDE_UPLOAD_SUCCESS);
                    if (MainActivity.this != null && !MainActivity.this.isFinishing()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MainActivity.this.toast(R.string.share_success);
                            }
                        });
                    }
                }

                @Override
                public void onCancel() {
                    mainHandler.removeMessages(MESSAGE_HIDE_UPLOAD_SUCCESS);
                    mainHandler.sendEmptyMessageDelayed(MESSAGE_HIDE_UPLOAD_SUCCESS, 5000);
                }
            });
        }
    }

    /**
     * The finished video file is added to the media store once. mVideoPath is cleared afterwards,
     * so a later close button or timer call does not insert it again.
     */
    private void dismissUploadSuccessView() {
        if (mUploadSuccessView != null && mUploadSuccessView.getVisibility() == View.VISIBLE) {
            AnimUitls.startDisappearAnimOnTop(mUploadSuccessView);
        }
        LogUtil.e("will insert videopath to media:" + mVideoPath + ", " + new File(mVideoPath).exists());
        if (!TextUtils.isEmpty(mVideoPath) && new File(mVideoPath).exists()) {
            PhotoUtil.insertToMedia(MainActivity.this, new File(mVideoPath));
            mVideoPath = "";
        }
    }

    /**
     * Handles a status from which the SDK will not log in again by itself. It unregisters the
     * observers, clears the session prefs and local video records, and shows a dialog that cannot
     * be dismissed. Constants.MainIndex = 0 makes the next onResume return to the home tab.
     */
    private void getloginListener(boolean b) {
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(!b ? onlineStatusObserver : (onlineStatusObserver = new Observer<StatusCode>() {
            @Override
            public void onEvent(StatusCode statusCode) {
                if (statusCode.wontAutoLogin()) {
                    Constants.MainIndex = 0;

                    exitLoginYun(SharedPrefsHelper.getValue("customer_id", ""));
                    SharedPrefsHelper.putValue("isLogin", false);
                    SharedPrefsHelper.putValue("token", "");
                    SharedPrefsHelper.putValue("customer_id", "");
                    SharedPrefsHelper.putValue("ISYUNXINLOGIN", false);
                    // 清空本地视频记录
                    VideoLocalUtil.deleteAllData();
                    mTipsDialog = new SimpleDialog(MainActivity.this)
                            .setDialogCancelable(false)
                            .setDialogCanceledOnTouchOutside(false)
                            .setContent(R.string.account_is_error)
                            .setRightText(R.string.sure)
                            .setRightListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mTipsDialog.dismiss();
                                    Constants.USERID = SharedPrefsHelper.getValue("customer_id", "");
                                    SharedPrefsHelper.putValue("customer_id", "");
                                    goToLoginActivity();
                                }
                            });
                    if (!isFinishing()) {
                        mTipsDialog.showDialog();
                    }
                }
            }
        }), b);
    }

    private SimpleDialog mTipsDialog;

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request 100 is a permission request. Only when every permission is granted does the
        // capture screen open.
        if (requestCode == 100) {
            if (PermissionHelper.verifyPermission(grantResults)) {
                startActivity(new Intent(this, CaptureActivity.class));
            }
        }
    }



    /**
     * Only the first message of each delivered batch is shown or notified. The others are counted
     * only through getUnreadMsg. A message from the friend in the open chat is added to that chat.
     * Anything else becomes a system notification.
     */
    private void registerObserver() {
        // 注册监听
        incomingMessageObserver = new Observer<List<IMMessage>>() {
            @Override
            public void onEvent(List<IMMessage> imMessages) {
                IMMessage imMessage = imMessages.get(0);
                LogUtil.e("收到消息  size 0000 >>>>" + imMessages.size());
                if (NewChattingActivity.mainIntance != null) {
                    if (imMessage.getFromAccount().equals(NewChattingActivity.mainIntance.getFriendId())) {
                        // YUNXINID is compared with the sender to set isMy, which decides which
                        // side of the chat the message appears on.
                        String userId = SharedPrefsHelper.getValue("YUNXINID", "");

                        if (imMessage.getMsgType().getValue() == MsgTypeEnum.text.getValue()) {
                            MessageModel messageModel = new MessageModel();
                            messageModel.msgTime = imMessage.getTime();
                            messageModel.text = imMessage.getContent();
                            messageModel.isMy = userId.equals(imMessage.getFromAccount());
                            messageModel.type = "1";
                            messageModel.msgId = imMessage.getUuid();
                            NewChattingActivity.mainIntance.addMsg(messageModel);
                        } else if (imMessage.getMsgType().getValue() == MsgTypeEnum.image.getValue()) {
                            JSONObject object = JSON.parseObject(imMessage.getAttachment().toJson(false));

                            MessageModel messageModel = new MessageModel();
                            messageModel.msgTime = imMessage.getTime();
                            messageModel.path = object.getString("url");
                            messageModel.isMy = userId.equals(imMessage.getFromAccount());
                            messageModel.type = "2";
                            messageModel.msgId = imMessage.getUuid();
                            NewChattingActivity.mainIntance.addMsg(messageModel);
                        } else if (imMessage.getMsgType().getValue() == MsgTypeEnum.audio.getValue()) {
                            JSONObject object = JSON.parseObject(imMessage.getAttachment().toJson(false));
                            MessageModel messageModel = new MessageModel();
                            messageModel.msgTime = imMessage.getTime();
                            messageModel.isMy = userId.equals(imMessage.getFromAccount());
                            messageModel.msgId = imMessage.getUuid();
                            messageModel.path = object.getString("url");
                            messageModel.time = object.getString("dur");
                            messageModel.isPlay = false;
                            messageModel.type = "3";
                            NewChattingActivity.mainIntance.addMsg(messageModel);
                        } else if (imMessage.getMsgType().getValue() == MsgTypeEnum.custom.getValue()) {
                            // A custom attachment carries a "data" JSON string whose "body" is a
                            // MessageModel. Only body types 200 to 203 are shown; other types are
                            // dropped.
                            JSONObject object = JSON.parseObject(imMessage.getAttachment().toJson(false));
                            String data = object.getString("data");
                            String body = JSON.parseObject(data).getString("body");
                            MessageModel messageModel1 = new Gson().fromJson(body, MessageModel.class);
                            if ("202".equals(messageModel1.type)) {
                                //视频消息
                                MessageModel messageModel = new MessageModel();
                                messageModel.time = messageModel1.time;
                                messageModel.from = messageModel1.from;
                                messageModel.opus_id = messageModel1.opus_id;
                                messageModel.opus_name = messageModel1.opus_name;
                                messageModel.name = messageModel1.name;
                                messageModel.cover = messageModel1.cover;
                                messageModel.opus_url = messageModel1.opus_url;
                                messageModel.type = "202";
                                messageModel.msgTime = imMessage.getTime();
                                messageModel.isMy = userId.equals(imMessage.getFromAccount());
                                messageModel.msgId = imMessage.getUuid();
                                NewChattingActivity.mainIntance.addMsg(messageModel);
                            } else if ("203".equals(messageModel1.type)) {
                                //金币消息
                                MessageModel messageModel = new MessageModel();
                                messageModel.time = messageModel1.time;
                                messageModel.from = messageModel1.from;
                                messageModel.opus_id = messageModel1.opus_id;
                                messageModel.opus_name = messageModel1.opus_name;
                                messageModel.name = messageModel1.name;
                                messageModel.cover = messageModel1.cover;
                                messageModel.type = "203";
                                messageModel.msgTime = imMessage.getTime();
                                messageModel.isMy = userId.equals(imMessage.getFromAccount());
                                messageModel.msgId = imMessage.getUuid();
                                NewChattingActivity.mainIntance.addMsg(messageModel);
                            } else if ("201".equals(messageModel1.type)) {
                                MessageModel messageModel = new MessageModel();
                                messageModel.msgTime = imMessage.getTime();
                                messageModel.isMy = userId.equals(imMessage.getFromAccount());
                                messageModel.msgId = imMessage.getUuid();
                                messageModel.type = "201";
                                messageModel.text = messageModel1.text;
                                messageModel.zing = messageModel1.zing;
                                messageModel.timestamp = messageModel1.timestamp;
                                messageModel.from = messageModel1.from;
                                NewChattingActivity.mainIntance.addMsg(messageModel);
                            } else if ("200".equals(messageModel1.type)) {
                                MessageModel messageModel = new MessageModel();
                                messageModel.msgTime = imMessage.getTime();
                                messageModel.isMy = userId.equals(imMessage.getFromAccount());
                                messageModel.msgId = imMessage.getUuid();
                                messageModel.from = messageModel1.from;
                                messageModel.packet_id = messageModel1.packet_id;
                                messageModel.text = messageModel1.text;
                                messageModel.timestamp = messageModel1.timestamp;
                                messageModel.type = "200";
                                messageModel.zing = messageModel1.zing;
                                NewChattingActivity.mainIntance.addMsg(messageModel);
                            }
                        }
                    } else {
                        //使用Notification
                        SharedPrefsHelper.putValue("MSGREADICON", true);
                        NotificationUtil.getInstance().showNotification(imMessage);
                    }
                } else {
                    SharedPrefsHelper.putValue("MSGREADICON", true);

                    if (mMessageCallback != null) {
                        mMessageCallback.callback(2);
                    }
                    //使用Notification
                    NotificationUtil.getInstance().showNotification(imMessage);
                }

                getUnreadMsg();
            }
        };
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, true);
    }

    MyHandler mainHandler;

    /**
     * The handler holds the activity only through a WeakReference, so delayed messages such as the
     * 200 ms unread query and the 5 s hide do not keep a destroyed activity alive. Messages that
     * arrive after the activity has been collected are dropped. what 1 applies the unread badge,
     * and what 2 starts the unread query.
     */
    static class MyHandler extends Handler {
        WeakReference<MainActivity> mWeakReference;

        public MyHandler(MainActivity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MainActivity activity = mWeakReference.get();
            if (activity != null)
                switch (msg.what) {
                    case 1:
                        activity.setUnreadMsgNumUi();
                        break;
                    case 2:
                        activity.selectUnRead();
                        break;
                    case MESSAGE_UPLOAD_PROGRESS:
                        activity.mUploadProgressView.setProgress(msg.arg1);
                        break;
                    case MESSAGE_UPLOAD_FAILED:
                        activity.mUploadProgressView.showFailed();
                        break;
                    case MESSAGE_UPLOAD_SUCCESS:
                        activity.showUploadSuccessOrDismiss(true);
                        break;
                    case MESSAGE_HIDE_UPLOAD_SUCCESS:
                        activity.dismissUploadSuccessView();
                        break;
                }
        }
    }

    private PublishVideoBean mPublishVideoBean;
    private String mVideoPath;

    /**
     * @param show show 表示发布成功，否则表示失败
     */
    private void showUploadSuccessOrDismiss(boolean show) {
        if (!show) {
            AnimUitls.startDisappearAnimOnTop(mUploadProgressView, new AnimUitls.OnAnimationEndListener() {
                @Override
                public void onAnimationEnd() {
                    mShowPublishWindow = 0;
                    mUploadProgressView.setProgress(0);
                    mUploadProgressView.setVisibility(View.GONE);
                }
            });
        } else {
            APIService.publish(new rx.Observer<PublishResult>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable throwable) {
                    throwable.printStackTrace();
                    Log.e("Publish", "onError: " + throwable.getMessage());
                    mUploadProgressView.showFailed();
                }

                @Override
                public void onNext(PublishResult publishResult) {
                    if (publishResult != null && publishResult.code == 200) {
                        Log.e("Publish", "onNext: ");
                        mShowPublishWindow = 0;
                        mUploadProgressView.setProgress(0);
                        // The opus id is stored on the bean because ShareModel is built from
                        // mPublishVideoBean when the user shares from the success view.
                        mPublishVideoBean.opusId = publishResult.opusId;
                        AnimUitls.startDisappearAnimOnTop(mUploadProgressView, new AnimUitls.OnAnimationEndListener() {
                            @Override
                            public void onAnimationEnd() {
                                mUploadProgressView.setVisibility(View.GONE);

                                // The success view is created and added to the top layout only
                                // once. Later publishes reuse it and only change its cover.
                                if (mUploadSuccessView == null) {
                                    mUploadSuccessView = new UploadSuccessView(MainActivity.this);
                                    mUploadSuccessView.setOnButtonListener(MainActivity.this);
                                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    mTopNotificationLayout.addView(mUploadSuccessView, params);
                                }

                                mUploadSuccessView.setCover(mUploadProgressView.getCoverUrl());
                                AnimUitls.startAppearAnimOnTop(mUploadSuccessView, new AnimUitls.OnAnimationEndListener() {
                                    @Override
                                    public void onAnimationEnd() {
                                        mUploadSuccessView.setVisibility(View.VISIBLE);
                                        mainHandler.sendEmptyMessageDelayed(MESSAGE_HIDE_UPLOAD_SUCCESS, 5000);
                                    }
                                });
                            }
                        });
                    } else {
                        mUploadProgressView.showFailed();
                    }
                }
            }, mPublishVideoBean.caption, mPublishVideoBean.cover_image_url, mPublishVideoBean.mv_music_id
                    , mPublishVideoBean.time, mPublishVideoBean.url, mPublishVideoBean.mood_label, "0", mPublishVideoBean.video_size, mPublishVideoBean.topics);
        }
    }

    /**
     * Runs on the upload thread pool. It adds the NIM unread total, 1 more when DBUtil.isRead
     * reports true, and the unread comment count. The total is applied on the main thread through
     * message 1. The local database part is skipped when mUserId is empty.
     */
    private void selectUnRead() {
        ThreadUtil.getInstance().getFixedThreadPoolUpload().execute(new Runnable() {

            @Override
            public void run() {
                // Summed in a local: the pool runs several counts at once, which would otherwise
                // add into each other's total.
                int total = NIMClient.getService(MsgService.class).getTotalUnreadCount();

                if (!TextUtils.isEmpty(mUserId)) {
                    if (DBUtil.isRead(DBManager.getInstance().getRdb(), mUserId)) {
                        total += 1;
                    }
                    total += DBUtil.getUnreadCommentCount(DBManager.getInstance().getRdb(), mUserId);
                }
                unreadNum = total;

                mainHandler.sendEmptyMessage(1);
            }
        });

    }

    private void setUnreadMsgNumUi() {
        // The badge text is capped, so an unread count of 150 shows "99".
        if (unreadNum == 0) {
            tab_contacts_num.setVisibility(View.GONE);

        } else {
            tab_contacts_num.setVisibility(View.VISIBLE);
            tab_contacts_num.setText(unreadNum > 99 ? "99" : unreadNum + "");
        }
    }

    /**
     * When logged out the badge is hidden right away. Otherwise the count is recomputed after a
     * 200 ms delay through message 2.
     */
    private void getUnreadMsg() {
        if (!SharedPrefsHelper.getValue("isLogin", false)) {
            tab_contacts_num.setVisibility(View.GONE);
            return;
        }

        mainHandler.sendEmptyMessageDelayed(2, 200);
    }

    /**
     * Starts an upload from the ACTION_UPLOAD_VIDEO broadcast. mShowPublishWindow is set to 1
     * first, so selectTab shows the banner only on the home tab. The banner view and the upload
     * client are each created once and reused by later uploads.
     */
    private void initSts(Intent intent) {
        mShowPublishWindow = 1;
        mPublishVideoBean = (PublishVideoBean) intent.getSerializableExtra("KEY_PUBLISH_VIDEO_BEAN");
        mVideoPath = intent.getStringExtra("vidseo_path");

        LogUtil.e("uploadvideo, mShowPublishWindow:" + mShowPublishWindow);
        if (mUploadProgressView == null) {
            mUploadProgressView = new UploadProgressView(MainActivity.this);
            mUploadProgressView.setOnButtonListener(new OnIntegerCallbackListener() {
                @Override
                public void callback(int param) {
                    // Banner button: 0 cancels the running upload and animates the banner away.
                    // Any other value restarts the whole upload through uploadCover.
                    if (param == 0) {
                        mUploadClient.cancel();

                        showUploadSuccessOrDismiss(false);

                        mShowPublishWindow = 0;
                    } else {
                        uploadCover();
                        mUploadProgressView.showProgress();
                    }
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mTopNotificationLayout.addView(mUploadProgressView, params);
        }

        mUploadProgressView.setCover(mPublishVideoBean.cover_image_url);
        mUploadProgressView.showProgress();
        LogUtil.e("uploadvideo, mUploadProgressView:" + mUploadProgressView);
        AnimUitls.startAppearAnimOnTop(mUploadProgressView, new AnimUitls.OnAnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                mUploadProgressView.setProgress(0);
                mUploadProgressView.setVisibility(View.VISIBLE);
            }
        });

        if (mUploadClient == null) {
            mUploadClient = new VODSVideoUploadClientImpl(getApplicationContext()); //全局一份即可
            //初始化上传服务
            mUploadClient.init();
        }
        LogUtil.e("uploadvideo, mUploadClient:" + mUploadClient);

        long expiration = SharedPrefsHelper.getValue("Expiration", Long.valueOf(0));
        LogUtil.e("uploadvideo, expiration:" + expiration + ", " + System.currentTimeMillis());
        // "Expiration" holds the credential expiry in milliseconds and is 0 before any credentials
        // are fetched. If it is not after the current time, new credentials are fetched first and
        // the upload starts only if that fetch succeeds. If the fetch fails, the upload never
        // starts.
        if (expiration <= System.currentTimeMillis()) {
            getVideo(new SimpleService.OnServiceListener() {
                @Override
                public void onSuccess(Object o) {
                    uploadCover();
                }

                @Override
                public void onError(Throwable throwable) {
                    throwable.printStackTrace();
                    mainHandler.sendEmptyMessage(MESSAGE_UPLOAD_FAILED);
                }
            });
        } else {
            uploadCover();
        }
    }

    private VODSVideoUploadClient mUploadClient;

    /**
     * 上传视频和封面图片
     */

    private void uploadCover() {
        LogUtil.e("uploadvideo, uploadcover");
        // Each session allows 2 retries with 15 s connection and socket timeouts. The video title
        // is the file name of the local path, so "/x/clip.mp4" gives "clip.mp4".
        VodHttpClientConfig vodHttpClientConfig= new VodHttpClientConfig.Builder()
                .setMaxRetryCount(2)
                .setConnectionTimeout(15 * 1000)
                .setSocketTimeout(15 * 1000)
                .build();
        SvideoInfo svideoInfo = new SvideoInfo();
        svideoInfo.setTitle(new File(mVideoPath).getName());
        svideoInfo.setDesc("");
        svideoInfo.setCateId(APIService.cateId);
        VodSessionCreateInfo vodSessionCreateInfo=new VodSessionCreateInfo.Builder()
                .setImagePath(mPublishVideoBean.cover_image_url) //封面本地路径，必须带文件名后缀(jpg/png/jpeg)
                .setVideoPath(mVideoPath) //视频本地路径，必须带视频文件已有后缀(mp4/mov等)
                .setAccessKeyId(SharedPrefsHelper.getValue("AccessKeyId", "")) //临时账号appServer提供
                .setAccessKeySecret(SharedPrefsHelper.getValue("AccessKeySecret", ""))//临时账号appServer提供
                .setSecurityToken(SharedPrefsHelper.getValue("SecurityToken", "")) //临时账号appServer提供
                .setExpriedTime(Long.toString( SharedPrefsHelper.getValue("Expiration", Long.valueOf(0))))
                .setIsTranscode(false)
                .setSvideoInfo(svideoInfo)//视频的题目，分类，描述
                .setVodHttpClientConfig(vodHttpClientConfig)
                .build();
        startUpload(vodSessionCreateInfo);
    }

    private void startUpload(VodSessionCreateInfo vodSessionCreateInfo){


        // Upload callback for one session. It turns the byte counts into a whole percentage and
        // posts it to mainHandler, which updates the progress banner. For example, 30 MB uploaded
        // of 120 MB gives 30 * 100 / 120 = 25. The last percentage is kept in a field so a resumed
        // retry can show it again.
        VODSVideoUploadCallback callback = new VODSVideoUploadCallback() {
            private int progress;
            private void sendProgress(){
                Message message = Message.obtain();
                message.what = MESSAGE_UPLOAD_PROGRESS;
                message.arg1 = progress;
                mainHandler.sendMessage(message);
            }
            @Override
            public void onUploadSucceed(String videoId, String imageUrl) {
                LogUtil.e("uploadvideo, onUploadSucceedvideoId:" + videoId + "imageUrl" + imageUrl);
                // On success the local cover path is replaced by the VOD image URL, and url holds
                // the VOD video id. showUploadSuccessOrDismiss(true) sends these two fields to the
                // publish API.
                mPublishVideoBean.url = videoId;
                mPublishVideoBean.cover_image_url = imageUrl;
                mainHandler.sendEmptyMessage(MESSAGE_UPLOAD_SUCCESS);
            }

            @Override
            public void onUploadFailed(String code, String message) {
                LogUtil.e("uploadvideo, onUploadFailed:code" + code + "message" + message);
                mainHandler.sendEmptyMessage(MESSAGE_UPLOAD_FAILED);
            }

            @Override
            public void onUploadProgress(long uploadedSize, long totalSize) {
                long percent = uploadedSize * 100 / totalSize;
                LogUtil.e("uploadvideo, onUploadProgress" + percent);
                progress = (int)percent;
                sendProgress();
            }

            @Override
            public void onSTSTokenExpried() {
                LogUtil.e("uploadvideo, onSTSTokenExpried");
                // An expiry of 0 or any past time means the stored STS credentials are stale, so
                // new ones are fetched before refreshSTSToken. Otherwise the stored credentials
                // are handed back to the client as they are.
                if (SharedPrefsHelper.getValue("Expiration", Long.valueOf(0)) <= System.currentTimeMillis()) {
                    getVideo(new SimpleService.OnServiceListener() {
                        @Override
                        public void onSuccess(Object entity) {
                            //重新刷新STStoken
                            mUploadClient.refreshSTSToken(SharedPrefsHelper.getValue("AccessKeySecret", ""), SharedPrefsHelper.getValue("AccessKeyId", ""), SharedPrefsHelper.getValue("SecurityToken", ""),Long.toString(SharedPrefsHelper.getValue("Expiration", Long.valueOf(0))));
                            mUploadClient.resume();//恢复上传。
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            mainHandler.sendEmptyMessage(MESSAGE_UPLOAD_FAILED);
                        }
                    });
                } else {
                    //重新刷新STStoken
                    mUploadClient.refreshSTSToken(SharedPrefsHelper.getValue("AccessKeySecret", ""), SharedPrefsHelper.getValue("AccessKeyId", ""), SharedPrefsHelper.getValue("SecurityToken", ""), Long.toString(SharedPrefsHelper.getValue("Expiration", Long.valueOf(0))));
                    mUploadClient.resume();//恢复上传。
                }
            }

            @Override
            public void onUploadRetry(String code, String message) {
                LogUtil.e("uploadvideo, onUploadRetry" + "code" + code + "message" + message);
                // A retry puts the banner into its failed state. onUploadRetryResume then posts
                // the last known percentage again, which brings the progress display back.
                mainHandler.sendEmptyMessage(MESSAGE_UPLOAD_FAILED);
            }

            @Override
            public void onUploadRetryResume() {
                LogUtil.e("uploadvideo, onUploadRetryResume");
                sendProgress();
            }
        };

        mUploadClient.uploadWithVideoAndImg(vodSessionCreateInfo, callback);

    }

    /**
     * Fetches temporary VOD credentials and stores all four values in prefs. The listener's
     * onSuccess is called only when code is 200. Request errors are printed and passed to the
     * listener's onError.
     */
    private void getVideo(SimpleService.OnServiceListener listener) {
        APIService.aliVODAuth(new rx.Observer<AliVODAuth>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();
                if (listener != null) {
                    listener.onError(throwable);
                }
            }

            @Override
            public void onNext(AliVODAuth aliVODAuth) {
                LogUtil.e("uploadvideo, aliVODAuth  >>>>>>> " + new Gson().toJson(aliVODAuth));
                if (aliVODAuth != null && aliVODAuth.code == 200) {
                    SharedPrefsHelper.putValue("AccessKeySecret", aliVODAuth.AccessKeySecret);
                    SharedPrefsHelper.putValue("AccessKeyId", aliVODAuth.AccessKeyId);
                    SharedPrefsHelper.putValue("SecurityToken", aliVODAuth.SecurityToken);
                    SharedPrefsHelper.putValue("Expiration", Long.valueOf(aliVODAuth.Expiration));

                    if (listener != null) {
                        listener.onSuccess(null);
                    }
                }
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch in the activity reaches DiscoveryFragment first, whatever tab is shown. Its
        // return value does not affect normal dispatch.
        if (mFragmentAdapter.getItem(0) != null) {
            ((DiscoveryFragment) mFragmentAdapter.getItem(0)).dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
    }

    /**
     * A single-thread executor is created once. The copy is skipped if the activity is already
     * finishing or destroyed when the task runs.
     */
    private void copyAssets() {
        if (mExecutorService == null) {
            mExecutorService = com.fenrevex.intelligentmusic.utils.alivcvideo.ThreadUtil.newDynamicSingleThreadedExecutor(
                    new AlivcEditView.AlivcEditThread());
        }
        if (mExecutorService != null) {
            mExecutorService.execute(() -> {
                try {
                    if (MainActivity.this.isFinishing() || MainActivity.this.isDestroyed()) {
                        return;
                    }
                    Common.copyAllForRecord(MainActivity.this);
                    Common.copyAllForEdit(MainActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    public void selectDiscovFragment(){
        selectTab(0);
    }

    private void RSATestStart(){
        PrivateKey privateKey;
        try {
            privateKey = RSAUtils.loadPrivateKey(getResources().getAssets().open("privatePKCS8.pem"));
            TreeMap<String, String> treeMap = new TreeMap<>();
            treeMap.put("b", "4");
            treeMap.put("a", "0");
            treeMap.put("ba", "5");
            treeMap.put("t", "6");
            treeMap.put("f", "3");
            treeMap.put("ab", "1");
            RSAUtils.makeSignValue(this, treeMap);
            String s = RSAUtils.sign("a=0&ab=1&b=4&ba=5&f=3&t=6",privateKey);
            Log.e("Flash", s);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 悬浮球消失了 需要 恢复悬浮球数据
     */
    public void resetFlotProgress() {
        mProgress.setProgress(0L, 0L);
        mProgress.setVisibility(View.GONE);
    }


    @Override
    public void onPlayProgress(boolean playstate, long playTime, long duration) {

        if(isLogin&&!isTaskComplete){
            if (mFloatWindow.getVisibility() == View.GONE) {
                return;
            }

            Log.e("drillinterface","playtime--------"+playTime+"---------duration"+duration);

        }

    }

    boolean isComplete = false;
    @Override
    public void onTaskState(int taskState, boolean isTaskCompted) {
        if(isLogin&&!isTaskComplete){
            if (mFloatWindow.getVisibility() == View.GONE) {
                return;
            }
            Log.e("drillinterface",taskState+"----------"+isTaskCompted);

        }

    }

    @Override
    public void onPlayState(int playState, boolean isRepeat, int mPosition) {

        if(isLogin&&!isTaskComplete){
            this.playState = playState;
            this.isRepeat = isRepeat;

            if(mPosition!= this.mPosition){
                isComplete =false;
                this.mPosition = mPosition;
            }

            Log.e("drillinterface","playState---------"+playState );



        }
    }

    private void printUserId(){
        Log.e("user_id",SharedPrefsHelper.getValue("customer_id", ""));
    }

}
