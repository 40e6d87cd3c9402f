/*
 * Hosts web pages in a bridge-enabled WebView and links them to the app. Static launchers build
 * the page URL from the stored customer id and token and put it in the Intent with a title and
 * mode flags. initData, initView and initWidgetActions then read those extras, configure the
 * WebView and load the URL. The mode field web_type and the KEY_HAS_JS_INTERFACE extra decide
 * which JavaScript object is exposed as task; those objects call back into the activity on the UI
 * thread to finish it, open login or other screens, or reload. Back handling, page titles and the
 * right title button follow the current URL, and when an OpusModel is passed the page is an in-app
 * ad that can be shared and whose read is reported on start.
 */
package com.fenrevex.intelligentmusic.activity.common;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.google.gson.Gson;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.home.LoginActivity;
import com.fenrevex.intelligentmusic.activity.home.MainActivity;
import com.fenrevex.intelligentmusic.activity.settings.SetPersonInfoActivity;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.DialogItemModel;
import com.fenrevex.intelligentmusic.bean.OpusModel;
import com.fenrevex.intelligentmusic.bean.ShareModel;
import com.fenrevex.intelligentmusic.bean.net.PostReadModel;
import com.fenrevex.intelligentmusic.bean.net.UserCheckInModel;
import com.fenrevex.intelligentmusic.dialog.ShareDialog;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.net.SimpleService;
import com.fenrevex.intelligentmusic.utils.common.LogUtil;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.permission.PermissionHelper;
import com.fenrevex.intelligentmusic.utils.phone.CalendarUtil;
import com.fenrevex.intelligentmusic.utils.string.TimeUtils;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;

import rx.Observer;

public class WebViewJsActivity extends BaseActivity {
    /**
     * Page mode read from KEY_WEB_TYPE. 1 is the receive page launched by startReceiveYzWeb, which
     * gets ReceiveJsInterface, the special back handling and the sign_status push. 2 is set by
     * startShareIncomeWeb. It is 0 when the extra is absent.
     */
    private int web_type;
    /**
     * Result code passed to setResult in onBackPressed; public so callers can compare against it.
     */
    public static final int WEBVIEW_RETRUN = 300;
    /**
     * Request code for the login screen; onActivityResult reloads the page only for this code
     * together with RESULT_OK.
     */
    private static final int CODE_TO_LOGIN = 1004;
    private String titleText;
    private ShareDialog shareDialog;
    /**
     * 0 or 1, sent to the page through sign_status. It is seeded from the chec_in_tip preference
     * when web_type is 1, where true gives 1 and false gives 0.
     */
    private int changeCalendarNum;
    /**
     * True when the receive page was opened with the logged-out URL; both back paths check it
     * together with the 领音钻 title.
     */
    private boolean isCanFinish;
    /**
     * Public so ReceiveJsInterface can read it. While it is false, its callbacks send the user to
     * login; reloadWebView sets it to true after a login.
     */
    public boolean isLogin;
    /**
     * Starting URL. Back on a withdraw_success page reloads it, and reloadWebView replaces it
     * after a login.
     */
    private String mUrl = "";
    private TopView topView;
    private BridgeWebView mWebView;
    /**
     * Non-null only when started through startWebAdActivity. It turns the right title button into
     * share and drives the read report.
     */
    private OpusModel opusModel;
    /**
     * Created on the first share and reused for later ones.
     */
    private ShareDialog mShareDialog;

    @Override
    protected void initData() {
        super.initData();
        // Extras written by the static launchers below; missing ones fall back to null, 0 or
        // false.
        mUrl = getIntent().getStringExtra("KEY_URL");
        web_type = getIntent().getIntExtra("KEY_WEB_TYPE", 0);
        opusModel = (OpusModel) getIntent().getSerializableExtra("KEY_VIDEO_MODEL");
        isLogin = getIntent().getBooleanExtra("isLogin", false);
        LogUtil.e("=====url=====>" + mUrl);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_webview);
        StatusBarUtils.setTransparentForImageViewInFragment(this, null);

        topView = findViewById(R.id.titleView);
        topView.setLeftImg(1);
        // Without an ad model the right button is a hidden rules link; onPageStarted makes it
        // visible again on the trade page.
        if (opusModel == null) {
            topView.setRightText(getResources().getString(R.string.relus));
            topView.setRightVisible(View.GONE);
        } else {
            // 站内广告这里显示分享的按钮
            topView.setRightImg(R.mipmap.video_share_count);
        }
        titleText = getIntent().getStringExtra("KEY_TITLE");
        if (titleText != null)
            topView.setTitle(titleText);
        topView.setTopViewClickListener(new TopView.TopViewClickListener() {
            @Override
            public void onClickRight() {
                // Loads the rules page in this same WebView. The base URL comes from the
                // BASEOTHERURL preference, with a fixed fallback when unset.
                if (opusModel == null) {
                    String format = SharedPrefsHelper.getValue("BASEOTHERURL", "http://share.music.example/");
                    String path = "Index/task/rule";
                    mWebView.loadUrl(format + path);
                } else {
                    // 分享站内广告
                    goToShare();
                }
            }

            @Override
            public void onClickLeft() {
                // Title-bar back mirrors the hardware back key handler: walk the WebView history
                // while possible, otherwise close the screen.
                if (mWebView.canGoBack()) {
                    if (web_type == 1 && isCanFinish&&"领音钻".equals(titleText)) {
                            finish();
                    }
                    // A withdraw_success page returns to the starting URL instead of stepping back
                    // through history.
                    if (web_type == 1 && mWebView.getUrl().contains("withdraw_success")) {
                        mWebView.loadUrl(mUrl);
                        return;
                    }

                    mWebView.goBack();
                } else {
                    finish();
                }
            }
        });
        // Looked up after the listener is installed; the listener only reads mWebView when
        // clicked, and by then the field is set.
        mWebView = findViewById(R.id.webView);
    }

    @Override
    protected void initWidgetActions() {
        mWebView.loadUrl(mUrl);
        //同步cookie到webview中
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
        // Settings allow file access, zoom gestures without on-screen controls, a wide viewport,
        // app cache, DOM storage, JavaScript and geolocation. The JavaScript interfaces registered
        // below need JavaScript enabled.
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setAppCacheEnabled(true);
        // 开启 DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
        //开启 JavaScript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);

        // Cache, database and geolocation stores each live in their own private app directory,
        // which getDir creates if it is absent.
        webSettings.setAppCachePath(this.getDir("appcache", Context.MODE_PRIVATE).getPath());

        webSettings.setDatabasePath(this.getDir("databases", Context.MODE_PRIVATE).getPath());

        webSettings.setGeolocationDatabasePath(this.getDir("geolocation", Context.MODE_PRIVATE)
                .getPath());

        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        DisplayMetrics metrics = getResources().getDisplayMetrics();

        int mDensity = metrics.densityDpi;

        Log.d("web", "screenDensity = " + mDensity);

        // This initial value is always replaced by the switch. 120 dpi gives CLOSE, 160 dpi gives
        // MEDIUM, and any other density, for example 240 or 480, gives FAR.
        WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
        switch (mDensity) {
            case 120:
                zoomDensity = WebSettings.ZoomDensity.CLOSE;
                break;
            case 160:
                zoomDensity = WebSettings.ZoomDensity.MEDIUM;
                break;
            default:
                zoomDensity = WebSettings.ZoomDensity.FAR;
        }
        webSettings.setDefaultZoom(zoomDensity);

        mWebView.setWebChromeClient(new WebChromeClient() {

            public void onProgressChanged(WebView view, int progress) {
                // WebView progress runs from 0 to 100, while Activity.setProgress expects 0 to
                // 10000, so 45 becomes 4500.
                setProgress(progress * 100);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page's document title replaces the one taken from KEY_TITLE; an empty title
                // keeps the current one.
                if (topView != null && !TextUtils.isEmpty(title)) {
                    Log.e("splash", "title----" + title);
                    topView.setTitle(title);
                }
            }
        });
        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN of the back key is handled. Returning true consumes the key;
                // returning false passes it on, so the activity's own back handling closes the
                // screen.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {

                    if (keyCode == KeyEvent.KEYCODE_BACK) {

                        if (mWebView.canGoBack()) {
                            // On the logged-out receive page the key is left to the activity,
                            // which closes the screen even though history exists.
                            if (web_type == 1 && isCanFinish&&"领音钻".equals(titleText)) {
                                return false;
                            }

                            if (web_type == 1 && mWebView.getUrl().contains("withdraw_success")) {
                                mWebView.loadUrl(mUrl);
                                return true;
                            }

                            mWebView.goBack();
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
                // Every navigation is loaded inside this WebView rather than handed to another
                // app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The URL path sets the title and whether the right button shows. titleText set
                // here is also what both back paths compare against 领音钻.
                if (url.contains("index/task/trade")) {
                    titleText = "音钻钱包";
                    topView.setTitle(titleText);
                    topView.setRightVisible(View.VISIBLE);
                } else if (url.contains("/index/task/rule")) {
                    titleText = "规则";
                    topView.setTitle(titleText);
                    topView.setRightVisible(View.GONE);
                } else if (url.contains("/Index/task/index")) {

                    titleText = "领音钻";
                    topView.setTitle(titleText);
                    topView.setRightVisible(View.GONE);
                }
                Log.e("Flash", url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Clearing history on the task index page makes canGoBack false there, so the next
                // back closes the screen instead of returning to earlier pages.
                if (url.contains("/Index/task/index")) {
                    view.clearHistory();
                }
                // Runs after every finished page, so each load and reload receives the current
                // switch state.
                transferJS();
            }

            @Override
            public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
                AlertDialog.Builder builder = new AlertDialog.Builder(WebViewJsActivity.this);
                builder.setMessage(getString(R.string.is_continue));
                builder.setPositiveButton(getString(R.string.continue_next), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel(); // 证书无效，不继续加载
                    }
                });
                builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel(); // 取消
                    }
                });
                android.app.AlertDialog dialog = builder.create();

                dialog.show();

            }

        });

        // Task center pages started by startTaskCenter get JsInterface, exposed to the page under
        // the name task.
        int type = getIntent().getIntExtra("KEY_HAS_JS_INTERFACE", 0);
        if (type == 1) {
            LogUtil.e("data registerHandler");
            mWebView.addJavascriptInterface(new JsInterface(), "task");
        }

        // Receive pages get ReceiveJsInterface under the same name task. isCanFinish is computed
        // once here from the URL the WebView reports at this point.
        if (web_type == 1) {
            changeCalendarNum = SharedPrefsHelper.getValue("chec_in_tip", false) ? 1 : 0;
            mWebView.addJavascriptInterface(new ReceiveJsInterface(this), "task");
            isCanFinish = canFinish();
        }

        // A type 901 ad reports a read once each time the screen starts.
        if (opusModel != null && opusModel.type == 901) {
            postReadAd(opusModel.opus_id);
        }
    }

    private void postReadAd(String opusId) {
        Observer<PostReadModel> observer = new Observer<PostReadModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(PostReadModel responseDataInfoPostReadModelRspModel) {
                Log.e("postReadAd", "onNext: ");
            }
        };
        APIService.postReadAd(observer, 0, 0, opusId);
    }

    /**
     * True only when the WebView's current URL is exactly the logged-out receive URL, that is
     * getUrl(9) followed by id=&token=. Any id or token in the URL makes it false.
     */
    private boolean canFinish() {
        String uid = SharedPrefsHelper.getValue("customer_id", "");
        String token = SharedPrefsHelper.getValue("token", "");
        APIService.getUrl(9);
        String id1 = APIService.getUrl(9) + "id=&token=";
        if (mWebView.getUrl().equals(id1)) {
            return true;
        }
        return false;
    }

    private void showIncome() {
        Observer<BaseModel> observer = new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(BaseModel baseModel) {
                if (baseModel != null && baseModel.code == 200) {
                    Log.e("Flash", "showIncome---------onNext: ");
                }
            }
        };
        APIService.showIncome(observer);
    }

    /**
     * Plain page with a title and no JavaScript object; web_type stays 0.
     */
    public static void startWebActivity(Context mActivity, String title, String url) {
        Intent intent = new Intent(mActivity, WebViewJsActivity.class);
        intent.putExtra("KEY_TITLE", title);
        intent.putExtra("KEY_URL", url);
        mActivity.startActivity(intent);
    }

    /**
     * Same as startWebActivity plus the ad model, which initData reads back with
     * getSerializableExtra. The model enables sharing and the type 901 read report.
     */
    public static void startWebAdActivity(Context mActivity, String title, String url, OpusModel opusModel) {
        Intent intent = new Intent(mActivity, WebViewJsActivity.class);
        intent.putExtra("KEY_TITLE", title);
        intent.putExtra("KEY_URL", url);
        intent.putExtra("KEY_VIDEO_MODEL", opusModel);
        mActivity.startActivity(intent);
    }

    //H5页面,积分任务中心
    public static void startTaskCenter(Activity mActivity, int resultCode) {
        // Does nothing when either credential is missing, so the caller gets no activity result in
        // that case.
        String uid = SharedPrefsHelper.getValue("customer_id", "");
        String token = SharedPrefsHelper.getValue("token", "");
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(token)) {
            return;
        }
        String format = APIService.getUrl(8);
        // For example, uid abc and token t9 give getUrl(8) followed by abc/token/t9.
        String url = format + uid + "/token/" + token;
        Intent intent = new Intent(mActivity, WebViewJsActivity.class);
        intent.putExtra("KEY_TITLE", mActivity.getResources().getString(R.string.task_center));
        intent.putExtra("KEY_URL", url);
        // The caller's resultCode is used as the request code. JsInterface.go_app finishes with
        // RESULT_OK for that request.
        intent.putExtra("KEY_HAS_JS_INTERFACE", 1);
        mActivity.startActivityForResult(intent, resultCode);
    }

    //H5页面,领音钻
    public static void startReceiveYzWeb(Activity mActivity, String title, boolean login) {
        String uid = SharedPrefsHelper.getValue("customer_id", "");
        String token = SharedPrefsHelper.getValue("token", "");
        String url;
        // Logged in, both credentials go into the query and a missing one aborts the launch.
        // Logged out, id and token are sent empty, which is the exact URL canFinish later
        // recognises.
        if (login) {
            if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(token)) {
                return;
            }
            url = APIService.getUrl(9) + "id=" + uid + "&token=" + token;
        } else {
            url = APIService.getUrl(9) + "id=&token=";
        }

        Intent intent = new Intent(mActivity, WebViewJsActivity.class);
        intent.putExtra("KEY_URL", url);
        intent.putExtra("isLogin", login);
        intent.putExtra("KEY_WEB_TYPE", 1);
        // Request code 400. goToMainDiscovery returns RESULT_OK with discover set to true to this
        // caller.
        mActivity.startActivityForResult(intent, 400);

    }

    //H5页面，钱包页:转账记录
    public static void startTransferRecordWeb(Activity mActivity) {
        String uid = SharedPrefsHelper.getValue("customer_id", "");
        // The customer id is appended as is, or empty when none is stored.
        String url = APIService.getUrl(12) + uid;
        Intent intent = new Intent(mActivity, WebViewJsActivity.class);
        intent.putExtra("KEY_TITLE", "音钻钱包");
        intent.putExtra("KEY_URL", url);
        mActivity.startActivity(intent);
    }

    //H5页面，领音钻，规则介绍
    public static void startRullYzYzWeb(Activity mActivity, String title) {
        String url = APIService.getUrl(10);
        Intent intent = new Intent(mActivity, WebViewJsActivity.class);
        intent.putExtra("KEY_TITLE", title);
        intent.putExtra("KEY_URL", url);
        mActivity.startActivity(intent);
    }

    //H5界面，不带JS接口
    public static void startNoJSWeb(Activity mActivity, String url) {
        Intent intent = new Intent(mActivity, WebViewJsActivity.class);
        intent.putExtra("KEY_URL", url);
        mActivity.startActivity(intent);
    }

    //H5分享收入
    public static void startShareIncomeWeb(Activity mActivity) {
        // The customer id is added with its hyphens removed. web_type 2 registers no JavaScript
        // object in initWidgetActions.
        String url = APIService.getUrl(11) + changeUserId();
        Intent intent = new Intent(mActivity, WebViewJsActivity.class);
        intent.putExtra("KEY_TITLE", "分享");
        intent.putExtra("KEY_WEB_TYPE", 2);
        intent.putExtra("KEY_URL", url);
        mActivity.startActivity(intent);
    }

    //去掉uid中的'-'后再拼到url上
    private static String changeUserId() {
        String usr = SharedPrefsHelper.getValue("customer_id", "");
        // replaceAll reads - as a regex matching a literal hyphen, so a-b-c becomes abc; an absent
        // id yields an empty string.
        return usr.replaceAll("-", "");
    }

    /**
     * The outcome comes back in onActivityResult under CODE_TO_LOGIN.
     */
    public void goToLoginActivity() {
        Intent intent = new Intent(WebViewJsActivity.this, LoginActivity.class);
        startActivityForResult(intent, CODE_TO_LOGIN);
    }

    /**
     * Exposed to the page as task when the KEY_HAS_JS_INTERFACE extra is 1.
     */
    public class JsInterface {
        @JavascriptInterface
        public void go_app() {
            LogUtil.e("data: load js success");

            // JavaScript interface methods run on a WebView background thread, so finishing is
            // posted to the UI thread. RESULT_OK tells the caller of startTaskCenter that the page
            // asked to return.
            WebViewJsActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WebViewJsActivity.this.setResult(RESULT_OK);
                    WebViewJsActivity.this.finish();
                }
            });
        }
    }

    /**
     * Holds the activity explicitly and, being nested, can reach its private members such as
     * receiveWebOnClick. Each method moves to the UI thread; all but sign_status send a logged-out
     * user to login instead of acting.
     */
    public static class ReceiveJsInterface {
        private WebViewJsActivity activity;

        public ReceiveJsInterface(WebViewJsActivity webViewJsActivity) {
            activity = webViewJsActivity;
        }

        /**
         * Called by the page with a JSON string. A logged-out user is sent to the login screen.
         */
        @JavascriptInterface
        public void sign_window(final String data) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (activity.isLogin) {
                        UserCheckInModel.DataBean model = new Gson().fromJson(data, UserCheckInModel.DataBean.class);
                    } else {
                        activity.goToLoginActivity();
                    }
                }
            });
        }

        /**
         * Sends the user to login when not logged in.
         */
        @JavascriptInterface
        public void sign_change(final int data) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!activity.isLogin) {
                        activity.goToLoginActivity();
                    }
                }
            });
        }

        /**
         * Shows the number as a toast; for example, 1 is shown as the text 1.
         */
        @JavascriptInterface
        public void sign_status(final int data) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.toast("" + data);
                }
            });
        }

        /**
         * Once logged in, page actions are mapped to app actions through receiveWebOnClick.
         */
        @JavascriptInterface
        public void app_complete(final int data) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (activity.isLogin) {
                        activity.receiveWebOnClick(data);
                    } else {
                        activity.goToLoginActivity();
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful return from this screen's own login request refreshes the main
        // screen's message state and reloads the page.
        if (requestCode == CODE_TO_LOGIN && resultCode == RESULT_OK) {
            MainActivity.mainInstance.getMsgObserver();
            reloadWebView();
        }
    }

    /**
     * Rebuilds the logged-in receive URL from fresh credentials and switches this screen to
     * receive mode. Later page loads then push sign_status, and the bridge stops sending the user
     * to login. If either credential is empty, nothing changes.
     */
    private void reloadWebView() {
        String uid = SharedPrefsHelper.getValue("customer_id", "");
        String token = SharedPrefsHelper.getValue("token", "");
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(token)) {
            isLogin = true;
            web_type = 1;
            mUrl = APIService.getUrl(9)
                    + "id=" + uid + "&token=" + token;
            mWebView.loadUrl(mUrl);
        }
    }

    //通知H5相应开关的打开状态
    private void transferJS() {
        // Calls the page's sign_status with changeCalendarNum, for example sign_status( 1). Only
        // receive pages get this call, and the returned value is ignored.
        if (web_type == 1) {
            mWebView.evaluateJavascript("javascript:sign_status( " + changeCalendarNum + ")", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {

                }
            });
        }
    }

    /**
     * Codes come from app_complete. 0 returns to the main screen with the discover flag, 3 opens
     * personal settings, and 5 reloads the start URL when that URL is the task index page. Other
     * codes do nothing.
     */
    private void receiveWebOnClick(int type) {
        switch (type) {
            case 0:
                goToMainDiscovery();
                break;

            case 3:
                Intent personIntent = new Intent(this, SetPersonInfoActivity.class);
                startActivity(personIntent);
                break;

            case 5:
                if (mUrl.contains("/Index/task/index")) {
                    mWebView.loadUrl(mUrl);
                }
                break;
        }
    }

    private void goToMainDiscovery() {
        // The discover flag travels in the result that the caller of startReceiveYzWeb receives
        // with RESULT_OK.
        Intent i = new Intent();
        i.putExtra("discover", true);
        setResult(RESULT_OK, i);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void setCalendarPush(int type) {
        changeCalendarNum = type;
        boolean hasInsert = PermissionHelper.checkPermission(this, Manifest.permission.WRITE_CALENDAR);
        boolean hasRead = PermissionHelper.checkPermission(this, Manifest.permission.READ_CALENDAR);
        if (!hasInsert) {
            PermissionHelper.requestPermission(this,
                    51, Manifest.permission.WRITE_CALENDAR);
        } else if (!hasRead) {
            PermissionHelper.requestPermission(this,
                    52, Manifest.permission.READ_CALENDAR);
        } else {
            if (changeCalendarNum == 1) {
                insertCalendar();
            } else {
                CalendarUtil.deleteCalendarEvent(this, getString(R.string.zhi_qu_APP_qian_dao));
                toast("关闭日历提醒");
            }
        }
        mWebView.evaluateJavascript("javascript:sign_status( " + changeCalendarNum + ")", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {

            }
        });
    }

    private void insertCalendar() {
        CalendarUtil.deleteCalendarEvent(this, getString(R.string.zhi_qu_APP_qian_dao));
        for (int i = 1; i < 8; i++) {
            CalendarUtil.insertCalendarEvent(this, getString(R.string.zhi_qu_APP_qian_dao),
                    CalendarUtil.CALENDARS_NAME, TimeUtils.getDayHourInMIllis(i, 8), 0L);

        }

        toast("开启日历提醒");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(WEBVIEW_RETRUN);
    }
    /****************************************站内广告中的分享功能************************************/

    //去分享界面
    private void goToShare() {
        // Sharing works only for a logged-in user; otherwise the button does nothing. opusModel is
        // non-null here, because the share button is set up only when an ad model exists.
        if (LoginActivity.isLogin(this)) {
            if (mShareDialog == null) {
                mShareDialog = ShareDialog.getDefaultShareDialog(this,
                        opusModel.userInfo, true, false);
            }
            mShareDialog.show();
            // The listener is set again on every show, replacing the previous one. Picking an item
            // closes the dialog and shares the ad using that item's type.
            mShareDialog.setMyDialogInterface(new ShareDialog.MyDialogInterface() {
                @Override
                public void onClick(DialogItemModel model) {
                    if (mShareDialog != null) {
                        mShareDialog.dismiss();
                    }
                    int type = model.type;
                    SimpleService.shareProduct(type, WebViewJsActivity.this, null, -1, new ShareModel(WebViewJsActivity.this, opusModel), "", new SimpleService.OnServiceEListener<BaseModel>() {
                        @Override
                        public void onSuccess(BaseModel t) {
                            // The service callbacks may arrive off the UI thread, so the toasts
                            // are posted through runOnUiThread.
                            WebViewJsActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    toast(R.string.share_success);
                                }
                            });
                        }

                        @Override
                        public void onError(Throwable e) {
                            WebViewJsActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    toast(R.string.share_failed_again);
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
    }


    /**
     * Empty override of the BaseActivity hook, so a right fling does nothing on this screen.
     */
    @Override
    protected void onFlingRight() {

    }
}
