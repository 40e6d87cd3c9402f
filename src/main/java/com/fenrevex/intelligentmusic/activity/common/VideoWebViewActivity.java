/*
 * Shows a web page in a BridgeWebView alongside video playback state inherited from
 * BaseVideoActivity, and hands that state back to the caller on leaving. A caller starts it
 * through one of the startWebActivity overloads. Then initData reads the URL, OpusModel and
 * playback extras, initView binds the views, and initWidgetActions loads the page, configures the
 * WebView and wires the share button. Sharing depends on isLogin: without it, goToLogin starts
 * LoginActivity with request code 1, and onActivityResult re-reads the flag. Back first walks
 * through web history and only then returns playback state with RESULT_OK.
 */
package com.fenrevex.intelligentmusic.activity.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.home.LoginActivity;
import com.fenrevex.intelligentmusic.activity.home.MainActivity;
import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.DialogItemModel;
import com.fenrevex.intelligentmusic.bean.OpusModel;
import com.fenrevex.intelligentmusic.bean.ShareModel;
import com.fenrevex.intelligentmusic.dialog.ShareDialog;
import com.fenrevex.intelligentmusic.net.SimpleService;
import com.fenrevex.intelligentmusic.utils.common.LogUtil;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.web.ADIntentUtils;
import com.fenrevex.intelligentmusic.view.viewgroup.SundDrillFloatView;
import com.fenrevex.intelligentmusic.view.widget.CircleProgress;

public class VideoWebViewActivity extends BaseVideoActivity {

    /**
     * Both startWebActivity overloads use this code, so the caller's onActivityResult receives the
     * intent built in onBackPressed under 3002.
     */
    public static final int CODE_REQUEST_VIDEO_WEB = 3002;
    private BridgeWebView mWebView;

    private String mUrl = "";
    private long jumpPlayTimer = 0;     //带入投放视频播放时长
    private boolean isTaskComplete = false;
    private boolean isLogin=true;//是否登录 默认为登录

    private ImageView mShare;
    private ShareDialog mShareDialog;
    private OpusModel opusModel;//分享至动态所需数据json

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_webview;
    }

    @Override
    protected void initData() {
        super.initData();
        mUrl = getIntent().getStringExtra("KEY_URL");
        opusModel= (OpusModel) getIntent().getSerializableExtra("KEY_VIDEO_MODEL");
        jumpPlayTimer = getIntent().getLongExtra("KEY_VIDEO_PLAY_TIME",0);
        // The same extra is read again in initWidgetActions, and onBackPressed returns the
        // inherited flag under the same key, so it round-trips to the caller.
        mHasReadComplete = getIntent().getBooleanExtra("KEY_REPEAT_YZ",false);
        // Overwrites the field's initial true; with the default false, a missing preference counts
        // as logged out.
        isLogin= SharedPrefsHelper.getValue("isLogin",false);
        LogUtil.e("=====url=====>"+mUrl);
    }

    @Override
    protected void initView() {
        super.initView();
        // Keeps the display from timing out while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mWebView = (BridgeWebView) findViewById(R.id.webView);
        mShare= (ImageView) findViewById(R.id.share);
        mShare.setVisibility(View.VISIBLE);
        mFloatWindow = (SundDrillFloatView) findViewById(R.id.FloatWindow);
        mProgress = (CircleProgress) findViewById(R.id.fw_progress);
        tvDrill = (TextView) findViewById(R.id.tv_drill);
        ivDrill = (ImageView) findViewById(R.id.iv_drill);
    }

    @Override
    protected void initWidgetActions() {
        setData(false);
        mWebView.loadUrl(mUrl);

        // createInstance must come first, because CookieSyncManager.getInstance throws
        // IllegalStateException when no instance has been created.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
        WebSettings settings = mWebView.getSettings();
        //是否可访问文件资源
        settings.setAllowFileAccess(true);
        //  这个属性设置页面布局类型：
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //设置支持缩放
        settings.setSupportZoom(true);
        //设置是否启动内置缩放设备
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        //是否支持多窗口
        settings.setSupportMultipleWindows(false);
        // 支持HTML5.
        //是否使用缓存
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        // 启用javascript
        settings.setJavaScriptEnabled(true);
        // 地理定位，HTML5的Web存储，数据库存储.
        settings.setGeolocationEnabled(true);
        //设置应用可以使用的最大缓存空间大小
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        //缓存、数据库及定位数据的存放路径
        settings.setAppCachePath(getDir("appcache", MODE_PRIVATE).getPath());
        settings.setDatabasePath(getDir("databases", MODE_PRIVATE).getPath());
        settings.setGeolocationDatabasePath(getDir("geolocation", MODE_PRIVATE).getPath());
        //设置允许使用插件，主要针对视频
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // WebView reports 0 to 100, and Activity.setProgress works on 0 to 10000, so a
                // report of 45 becomes 4500.
                setProgress(newProgress * 100);  //最大值为10000
            }

        });
        mWebView.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the back key-down is consumed, and only while there is web history.
                // Returning false otherwise lets the key reach onBackPressed, which sends the
                // playback result.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (mWebView.canGoBack()) {
                            mWebView.goBack(); //goBack()表示返回WebView的上一页面

                            return true;
                        }

                    }
                }
                return false;
            }
        });

        mWebView.setWebViewClient(new BridgeWebViewClient(mWebView) {


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // ADIntentUtils decides per URL: true keeps the WebView from loading it, and false
                // lets it navigate in place.
                return new ADIntentUtils(VideoWebViewActivity.this).shouldOverrideUrlLoadingByApp(view, url);
            }


            /**
             * 开始加载网页的回调函数
             */
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                super.onPageStarted(view, url, favicon);
            }

            /**
             * 加载页面数据完成时的回调函数
             */
            @Override
            public void onPageFinished(WebView view, String url) {

                super.onPageFinished(view, url);

            }


            // Both buttons call handler.cancel(), so the request is abandoned whichever one is
            // pressed.
            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError e) {
                //证书校验失败时不继续加载
                AlertDialog.Builder builder = new AlertDialog.Builder(VideoWebViewActivity.this);
                builder.setMessage(getString(R.string.is_continue));
                builder.setPositiveButton(getString(R.string.continue_next), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                builder.create().show();
            }
        });
        //分享至动态
        mShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isLogin){//已登录
                    // The dialog is built once on the first click and reused. Its item listener is
                    // set again on every click.
                    if(mShareDialog == null) {
                        mShareDialog = ShareDialog.getDefaultShareDialog(VideoWebViewActivity.this, opusModel.userInfo, true, false);
                    }
                    mShareDialog.show();
                    mShareDialog.setMyDialogInterface(new ShareDialog.MyDialogInterface() {
                        @Override
                        public void onClick(DialogItemModel result) {
                            if(mShareDialog != null){
                                mShareDialog.dismiss();
                            }
                            // Shares with the type of the chosen dialog item and a ShareModel
                            // built from the opusModel passed in the intent.
                            SimpleService.shareProduct(result.type, VideoWebViewActivity.this,
                                    null, -1,
                                    new ShareModel(VideoWebViewActivity.this, opusModel), "",
                                    new SimpleService.OnServiceEListener<BaseModel>() {
                                        @Override
                                        public void onError(Throwable e) {
                                            // runOnUiThread posts the toast to the main thread
                                            // when the listener runs on another thread, and runs
                                            // it at once when already on the main thread.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    toast(R.string.share_failed_again);
                                                }
                                            });

                                        }

                                        @Override
                                        public void onSuccess(BaseModel result) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    toast(R.string.share_success);
                                                }
                                            });

                                        }

                                        // A cancelled share shows nothing.
                                        @Override
                                        public void onCancel() {

                                        }
                                    });
                        }
                    });
                }else{
                    // The login result comes back in onActivityResult under request code 1.
                    goToLogin();
                }
            }
        });

        // The stored value is multiplied by 1000, so a stored 30 becomes 30000. The preference
        // default is 0.
        upLoadTime = SharedPrefsHelper.getValue("watchVideoTime", 0) * 1000;

        // Neither startWebActivity overload puts this extra, so screens started through them get
        // false.
        isJump = getIntent().getBooleanExtra("KEY_VIDEO_IS_JUMP", false);
        mHasReadComplete = getIntent().getBooleanExtra("KEY_REPEAT_YZ", false);

        // Kept so onBackPressed can return the same position unchanged.
        clickPosition = getIntent().getIntExtra("KEY_VIDEO_LAST_POSITION", 0);
    }

    /**
     * Omits position, play time and completion flag, so initData and initWidgetActions fall back
     * to 0, 0 and false.
     */
    public static void startWebActivity(Activity context, String title, String url,OpusModel model) {
        Intent intent = new Intent(context, VideoWebViewActivity.class);
        intent.putExtra("KEY_TITLE", title);
        intent.putExtra("KEY_URL", url);
        intent.putExtra("KEY_VIDEO_MODEL",model);
        context.startActivityForResult(intent, CODE_REQUEST_VIDEO_WEB);
    }

    /**
     * Carries playback state: mills is read back as jumpPlayTimer, isHasComplete as
     * mHasReadComplete, and lastPosition as clickPosition.
     */
    public static void startWebActivity(Activity context, String title, String url, int lastPosition, long mills, boolean isHasComplete, OpusModel model) {
        Intent intent = new Intent(context, VideoWebViewActivity.class);
        intent.putExtra("KEY_TITLE", title);
        intent.putExtra("KEY_URL", url);
        intent.putExtra("KEY_VIDEO_LAST_POSITION", lastPosition);
        intent.putExtra("KEY_VIDEO_PLAY_TIME",mills);
        intent.putExtra("KEY_REPEAT_YZ",isHasComplete);
        intent.putExtra("KEY_VIDEO_MODEL", model);
        context.startActivityForResult(intent, CODE_REQUEST_VIDEO_WEB);
    }

    @Override
    public void onBackPressed() {
        // Same rule as the key listener: web history is consumed before the screen is left.
        if (this.mWebView.canGoBack()) {
            this.mWebView.goBack(); //goBack()表示返回WebView的上一页面
        } else {
            // Packs the inherited player state into the result: rate, video URL, float-progress
            // duration and progress, and the play timer. KEY_VIDEO_DETAIL_IS_NEXT is always false
            // here.
            Intent intent = new Intent();
            intent.putExtra("KEY_VIDEO_RATE",mVideoView.getRate());
            intent.putExtra("KEY_VIDEO_URL",mVideoView.getUrl());
            intent.putExtra("KEY_VIDEO_FLOAT_DURATION",mProgress.getDuration());
            intent.putExtra("KEY_VIDEO_PLAY_PROGRESS",mProgress.getProgress());
            intent.putExtra("KEY_VIDEO_FLOAT_PLAYTIME",mPlayTimer);
            intent.putExtra("KEY_VIDEO_LAST_POSITION",clickPosition);
            intent.putExtra("KEY_VIDEO_DETAIL_IS_NEXT",false);
            intent.putExtra("KEY_REPEAT_YZ",mHasReadComplete);
            // Returns the inherited mVideoModel, which a 3001 result replaces, and not the
            // opusModel read from the launch intent.
            intent.putExtra("KEY_VIDEO_MODEL",mVideoModel);
            Log.e("Flash","isNext--------"+false);
            Log.e("Flash","mHasReadComplete--------"+mHasReadComplete);
            // The result must be set before super.onBackPressed finishes the activity, or the
            // caller would not receive it.
            setResult(Activity.RESULT_OK, intent);
            super.onBackPressed();
        }
    }

    private void goToLogin(){
        Intent i=new Intent(VideoWebViewActivity.this,LoginActivity.class);
        startActivityForResult(i,1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A 3001 result replaces the model that back will return.
        if (requestCode == 3001) {
            OpusModel model = (OpusModel) data.getSerializableExtra("KEY_VIDEO_MODEL");
            mVideoModel = model;
        } else if (requestCode == 1) {
            // Re-read whatever the login screen returned, so the next share click sees the current
            // state. If login did not happen, the flag stays false.
            isLogin = SharedPrefsHelper.getValue("isLogin", false);
            // The null check skips the refresh when no MainActivity instance is recorded.
            if (MainActivity.mainInstance!=null){
                MainActivity.mainInstance.getMsgObserver();
            }
        }
    }


}
