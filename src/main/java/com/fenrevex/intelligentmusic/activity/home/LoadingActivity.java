/*
 * Runs the app's startup screen as one chain of steps, each started only by the success of the
 * step before it. It first asks for phone-state, storage-read, storage-write and audio-record
 * permissions in turn, and re-asks through a dialog whenever one is denied. It then fetches server
 * URLs, online config, video credentials, bad words and loading-screen content, and saves each
 * into SharedPrefsHelper. Last, it checks for a new app version and either opens LoginAdActivity
 * or downloads the update. The finished APK is installed only if its signatures match this app.
 * Download callbacks reach the activity through a weak-reference Handler, and mFile is shared
 * between the download and install steps.
 */
package com.fenrevex.intelligentmusic.activity.home;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.dueeeke.videoplayer.util.PlayerUtils;
import com.google.gson.Gson;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.net.AliVODAuth;
import com.fenrevex.intelligentmusic.bean.net.BadwordsResponse;
import com.fenrevex.intelligentmusic.bean.net.CheckRespose;
import com.fenrevex.intelligentmusic.bean.net.ConfigResponseModel;
import com.fenrevex.intelligentmusic.bean.net.HomeFollowResoponseV;
import com.fenrevex.intelligentmusic.bean.net.LoadingResponse;
import com.fenrevex.intelligentmusic.bean.net.UrlResponse;
import com.fenrevex.intelligentmusic.db.DBManager;
import com.fenrevex.intelligentmusic.db.DBUtil;
import com.fenrevex.intelligentmusic.db.ThreadUtil;
import com.fenrevex.intelligentmusic.dialog.CheckPermissionDialog;
import com.fenrevex.intelligentmusic.dialog.NumberProgressDialog;
import com.fenrevex.intelligentmusic.dialog.SimpleDialog;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.net.SimpleService;
import com.fenrevex.intelligentmusic.utils.common.LogUtil;
import com.fenrevex.intelligentmusic.utils.io.LibIOUtils;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.permission.PermissionHelper;
import com.fenrevex.intelligentmusic.utils.permission.PermissionsManager;
import com.fenrevex.intelligentmusic.utils.permission.PermissionsResultAction;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashSet;

import rx.Observer;

/**
 * Startup activity. Its callbacks check isFinishing()/isDestroyed() before touching dialogs or
 * starting the next screen, because network replies can arrive after the activity has begun to
 * close.
 */
public class LoadingActivity extends BaseActivity {
    /**
     * Request code for the REQUEST_INSTALL_PACKAGES runtime request, matched in
     * onRequestPermissionsResult. The next constant is the request code for the unknown-sources
     * settings screen, matched in onActivityResult.
     */
    private static final int INSTALL_PACKAGES_REQUESTCODE = 1001;
    private static final int GET_UNKNOWN_APP_SOURCES = 1002;
    /**
     * Message codes sent to MyHandler by the download callbacks. For MSG_DOWNLOAD_FAILED, arg1
     * carries the force flag, and for MSG_UPDATE_PROGRESS it carries the progress value.
     */
    private static final int MSG_UPDATE_PROGRESS = 0;
    private static final int MSG_DOWNLOAD_SUCCESS = 1;
    private static final int MSG_DOWNLOAD_FAILED = 2;


    /**
     * Created on the first denial and reused for later ones. Each call to cancelDialog rebinds its
     * contents and its click listener.
     */
    CheckPermissionDialog pressionDialog;

    NumberProgressDialog numberProgressDialog;
    SimpleDialog downLoadDialog;
    /**
     * Set from the update response just before downLoadApk runs. A retry after failure reuses the
     * same URL.
     */
    private String mDownloadUrl;
    /**
     * Download target, shared with installApk. It may still be null when the install step is
     * reached through the permission or settings callbacks, so installApk rebuilds the same path
     * in that case.
     */
    private File mFile;
    /**
     * Created in initView before any download can start. The download callbacks post to it, so the
     * dialog work runs on the thread that created it.
     */
    private MyHandler handler;
    /**
     * Kept so that a repeated failure can dismiss the previous dialog before showing a new one.
     */
    private SimpleDialog mDownloadFailedDialog;

    /**
     * Entry point that starts the whole startup chain. Creating the handler here ties it to the
     * looper of the thread running initView.
     */
    @Override
    protected void initView() {
        StatusBarUtils.setTransparentForImageViewInFragment(this, null);
        // When the intent carries FLAG_ACTIVITY_BROUGHT_TO_FRONT, the activity finishes at once.
        // It skips the layout, the handler and the whole permission and network chain.
        boolean isFromLaunch = (getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0;
        if (isFromLaunch) {
            finish();
            return;
        }
        setContentView(R.layout.activity_loading);
        handler = new MyHandler(this);
        ImageView iv_bg = (ImageView) findViewById(R.id.iv_bg);
        // Starts the permission chain. When every check passes, it ends in hasPression, which
        // begins the network steps.
        checkStatePermission();


    }

    /**
     * Asks for every permission declared in the manifest in one pass. A grant does nothing, and
     * each denial is only logged.
     */
    private void initPermission() {
        PermissionsManager.getInstance().requestAllManifestPermissionsIfNecessary(this, new PermissionsResultAction() {
            @Override
            public void onGranted() {

            }

            @Override
            public void onDenied(String permission) {
                LogUtil.e("Permission " + permission + " has been denied.");
            }
        });
    }


    /**
     * First link of the permission chain, using request code 100. If the permission is already
     * held, the chain moves straight on to the storage-read check. Otherwise,
     * onRequestPermissionsResult continues it.
     */
    private void checkStatePermission() {
        if (!PermissionHelper.checkPermission(this, Manifest.permission.READ_PHONE_STATE)) {
            PermissionHelper.requestPermission(this, 100, Manifest.permission.READ_PHONE_STATE);
        } else {
            checkStorePermission();
        }
    }

    /**
     * Second link, using request code 200. If the permission is held, the chain moves on to the
     * storage-write check.
     */
    private void checkStorePermission() {
        if (!PermissionHelper.checkPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            PermissionHelper.requestPermission(this, 200, Manifest.permission.READ_EXTERNAL_STORAGE);
        } else {
            checkStoreWritePermission();
        }
    }


    /**
     * Third link, using request code 300. If the permission is held, the chain moves on to the
     * audio-record check.
     */
    private void checkStoreWritePermission() {
        if (!PermissionHelper.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PermissionHelper.requestPermission(this, 300, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            checkRecordPermission();
        }
    }

    /**
     * Last link of the main chain, using request code 400. Only here does a grant lead to
     * hasPression and the network steps.
     */
    private void checkRecordPermission() {
        if (!PermissionHelper.checkPermission(this, Manifest.permission.RECORD_AUDIO)) {
            PermissionHelper.requestPermission(this, 400, Manifest.permission.RECORD_AUDIO);
        } else {
            hasPression();
        }
    }

    /**
     * Calendar-read check, using request code 52, which leads on to the calendar-write check (code
     * 51). These two are reached only through cancelDialog types 4 and 5.
     */
    private void checkCalendarReadPermission() {
        if (!PermissionHelper.checkPermission(this, Manifest.permission.READ_CALENDAR)) {
            PermissionHelper.requestPermission(this, 52, Manifest.permission.READ_CALENDAR);
        } else {
            checkCalendarWriteePermission();
        }
    }

    private void checkCalendarWriteePermission() {
        if (!PermissionHelper.checkPermission(this, Manifest.permission.WRITE_CALENDAR)) {
            PermissionHelper.requestPermission(this, 51, Manifest.permission.WRITE_CALENDAR);
        } else {
            hasPression();
        }
    }

    /**
     * Sends each permission result back into the chain. A grant moves to the next check, and a
     * denial shows the retry dialog with the type of the step that failed. For example, a denied
     * storage-read request (code 200) calls cancelDialog(1), and pressing retry there calls
     * checkStorePermission again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            if (PermissionHelper.verifyPermission(grantResults)) {
                checkStorePermission();
            } else {
                cancelDialog(0);
            }
        } else if (requestCode == 200) {
            if (PermissionHelper.verifyPermission(grantResults)) {
                checkStoreWritePermission();
            } else {
                cancelDialog(1);
            }
        } else if (requestCode == 300) {
            if (PermissionHelper.verifyPermission(grantResults)) {
                checkRecordPermission();
            } else {
                cancelDialog(2);
            }
        } else if (requestCode == 400) {
            if (PermissionHelper.verifyPermission(grantResults)) {
                hasPression();
            } else {
                cancelDialog(3);
            }
        } else if (requestCode == INSTALL_PACKAGES_REQUESTCODE) {
            try {
                // An empty grantResults array counts as a denial here, so it also leads to the
                // settings page.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    installApk();
                } else {
                    startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + getPackageName())),
                            GET_UNKNOWN_APP_SOURCES);
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Called once all four permissions in the main chain are granted. It hands off to the first
     * network step.
     */
    public void hasPression() {
        getUrl();
    }

    /**
     * Fetches video-service credentials and stores them under four SharedPrefsHelper keys. Only a
     * non-null reply with code 200 moves on to getBadWords. An error does nothing, so the chain
     * stops at this step.
     */
    private void getVideo() {
        APIService.aliVODAuth(new Observer<AliVODAuth>() {
            @Override
            public void onNext(AliVODAuth aliVODAuth) {
                if (aliVODAuth != null && aliVODAuth.code == 200) {
                    SharedPrefsHelper.putValue("AccessKeySecret", aliVODAuth.AccessKeySecret);
                    SharedPrefsHelper.putValue("AccessKeyId", aliVODAuth.AccessKeyId);
                    SharedPrefsHelper.putValue("SecurityToken", aliVODAuth.SecurityToken);
                    SharedPrefsHelper.putValue("Expiration", aliVODAuth.Expiration);
                    getBadWords();
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onCompleted() {

            }
        });
    }


    /**
     * Calls the follow endpoint with an empty argument and only logs the reply as JSON. It starts
     * no further step.
     */
    private void getTestConnect() {
        APIService.follow(new Observer<HomeFollowResoponseV>() {
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(HomeFollowResoponseV homeFollowResoponseV) {
                LogUtil.e("loading >>>>>> "+new Gson().toJson(homeFollowResoponseV));
            }

            @Override
            public void onCompleted() {
            }
        },"");
    }

    /**
     * 获取当前APP最新版本
     */
    public void checkUpdate() {
        // Final network step. Every outcome except a new version leads to LoginAdActivity and
        // closes this activity: an error, a reply that is null or not code 200, or no new version.
        APIService.checkUpdate(new Observer<CheckRespose>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A failed version check does not block startup; the app continues to
                // LoginAdActivity.
                e.printStackTrace();
                startActivity(new Intent(LoadingActivity.this, LoginAdActivity.class));
                finish();
            }

            @Override
            public void onNext(final CheckRespose checkUpdateModel) {
                try {
                    if (!LoadingActivity.this.isFinishing() && !LoadingActivity.this.isDestroyed()) {
                        if (checkUpdateModel != null && checkUpdateModel.code == 200) {
                            Log.e("checkUpdateModel", "checkUpdateModel:" + checkUpdateModel);
                            if (checkUpdateModel.has_new_version) {
                                // Only force_update equal to "0" gives the optional dialog with a
                                // "later" button. Any other value, including null, takes the
                                // forced path. For example, "1" shows a dialog whose only way
                                // forward is to download.
                                if ("0".equals(checkUpdateModel.force_update)) {
                                    downLoadDialog = new SimpleDialog(LoadingActivity.this)
                                            .setContent(R.string.have_new_version)
                                            .setLeftText(R.string.update_later)
                                            .setRightText(R.string.update_now)
                                            .setLeftListener(new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    if (!LoadingActivity.this.isFinishing() && !LoadingActivity.this.isDestroyed()) {
                                                        downLoadDialog.dismiss();
                                                        startActivity(new Intent(LoadingActivity.this, LoginAdActivity.class));
                                                        finish();
                                                    }
                                                }
                                            }).setRightListener(new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    if (!LoadingActivity.this.isFinishing() && !LoadingActivity.this.isDestroyed()) {
                                                        downLoadDialog.dismiss();
                                                        mDownloadUrl = checkUpdateModel.url;
                                                        downLoadApk(false);
                                                    }
                                                }
                                            }).setDialogCanceledOnTouchOutside(false)
                                            .setDialogCancelable(false).showDialog();
                                } else {
                                    // Forced update: the left button is set with setLeftTextTemp
                                    // and no listener, the dialog cannot be cancelled, and the
                                    // download runs with force=true. After a failure, this means
                                    // the retry button downloads again instead of moving on.
                                    downLoadDialog = new SimpleDialog(LoadingActivity.this)
                                            .setContent(R.string.have_new_version)
                                            .setLeftTextTemp()
                                            .setRightText(R.string.update_now)
                                            .setRightListener(new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    if (!LoadingActivity.this.isFinishing() && !LoadingActivity.this.isDestroyed()) {
                                                        downLoadDialog.dismiss();
                                                        mDownloadUrl = checkUpdateModel.url;
                                                        downLoadApk(true);
                                                    }

                                                }
                                            }).setDialogCanceledOnTouchOutside(false)
                                            .setDialogCancelable(false).showDialog();
                                }

                            } else {
                                if (!LoadingActivity.this.isFinishing() && !LoadingActivity.this.isDestroyed()) {
                                    startActivity(new Intent(LoadingActivity.this, LoginAdActivity.class));
                                    finish();
                                }
                            }
                        } else {
                            if (!LoadingActivity.this.isFinishing() && !LoadingActivity.this.isDestroyed()) {
                                startActivity(new Intent(LoadingActivity.this, LoginAdActivity.class));
                                finish();
                            }
                        }
                    }

                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取后台配置链接
     */
    private void getUrl() {
        // First network step. It stores the server URLs under the keys shown, and on a code-200
        // reply it goes on to getOnlineConfig. An error is only printed, and the chain stops
        // there.
        APIService.getServerDomainName(new Observer<UrlResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(UrlResponse model) {
                if (model != null && model.code == 200) {
                    SharedPrefsHelper.putValue("customerUrl", model.customerUrl);
                    SharedPrefsHelper.putValue("OPUSURL", model.opusUrl);
                    SharedPrefsHelper.putValue("CUSTOMERURL", model.orderUrl);
                    SharedPrefsHelper.putValue("BASEURL", model.baseUrl);
                    SharedPrefsHelper.putValue("BASEOTHERURL", model.shareUrl);
                    SharedPrefsHelper.putValue("TASKURL",model.taskUrl);
                    getOnlineConfig();
                }
            }
        });
    }

    /**
     * Stores the visibility and feature flags from the online config, then calls getVideo. It
     * moves on only for a non-null reply with code 200.
     */
    private void getOnlineConfig() {
        APIService.getOnlineConfig(new Observer<ConfigResponseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(ConfigResponseModel model) {
                if (model != null && model.code == 200) {
                    SharedPrefsHelper.putValue("WECHAT_LOGIN_HIDEN", model.wechat_login_hiden);
                    SharedPrefsHelper.putValue("QQ_LOGIN_HIDEN", model.qq_login_hiden);
                    SharedPrefsHelper.putValue("FACEBOOK_LOGIN_HIDEN", model.facebook_login_hiden);
                    SharedPrefsHelper.putValue("LINE_LOGIN_HIDEN", model.line_login_hiden);
                    SharedPrefsHelper.putValue("WECHAT_PAY_HIDEN", model.wechat_pay_hiden);
                    SharedPrefsHelper.putValue("ALIPAY_PAY_HIDEN", model.alipay_pay_hiden);
                    SharedPrefsHelper.putValue("COPYRIGHT_HIDEN", model.copyright_hiden);
                    SharedPrefsHelper.putValue("LIANGSHENG", model.liangsheng);

                    // The video time range and the task config are written only when present. If
                    // either is absent, any values saved on an earlier launch stay as they are.
                    if(model.videoTimeRange != null){
                        SharedPrefsHelper.putValue("VideoMinTime", model.videoTimeRange.min);
                        SharedPrefsHelper.putValue("VideoMaxTime", model.videoTimeRange.max);
                    }


                    if(model.taskConfig != null){
                        SharedPrefsHelper.putValue("watchVideoTime", model.taskConfig.watchVideoTime);
                    }

                    getVideo();
                }
            }
        });
    }

    /**
     * Shows the permission dialog for a denied step. The listener is replaced on every call, so
     * the retry always targets the latest denied type. Type maps to the step: 0 phone state, 1
     * storage read, 2 storage write, 3 record audio, 4 calendar read, 5 calendar write.
     */
    public void cancelDialog(final int type) {
        if (pressionDialog == null) {
            pressionDialog = new CheckPermissionDialog(this, R.style.my_dialog);
        }
        pressionDialog.updateDialog(type, false, this);
        pressionDialog.setMyDialogInterface(new CheckPermissionDialog.MyDialogInterface() {
            @Override
            public void onClick(int what) {
                // Only the action with what == 1 dismisses the dialog and re-runs the check. Any
                // other value leaves the dialog as it is.
                if (what == 1) {
                    pressionDialog.dismiss();
                    if (type == 0) {
                        checkStatePermission();
                    } else if (type == 1) {
                        checkStorePermission();
                    } else if (type == 2) {
                        checkStoreWritePermission();
                    } else if (type == 3) {
                        checkRecordPermission();
                    } else if (type == 4) {
                        checkCalendarReadPermission();
                    } else if (type == 5) {
                        checkCalendarWriteePermission();
                    }
                }
            }
        });
    }


    /**
     * 下载并安装应用
     */
    private void downLoadApk(final boolean force) {
        // When PlayerUtils reports a network type below 2, the download is not started and the
        // failure dialog shows the no-network message instead. The force flag is passed on, so the
        // dialog keeps the same retry behaviour.
        if (PlayerUtils.getNetworkType(this) < 2) {
            downloadFailed(R.string.has_no_network, force);
            return;
        }
        if (numberProgressDialog == null) {
            numberProgressDialog = new NumberProgressDialog(LoadingActivity.this);
        }
        numberProgressDialog.updateDialog();

        // Any earlier file at the download path is deleted first, so the downloader writes a fresh
        // file. The same name is used again by installApk.
        mFile = new File(LibIOUtils.getDownApk(this, "zhiqu.apk"));
        if (mFile.exists()) {
            mFile.delete();
        }

        Log.e("checkUpdateModel", "mFile:" + mFile.getAbsolutePath());

        // Each callback only posts a message to the handler, and MyHandler.handleMessage then
        // calls back into the activity.
        SimpleService.downloadFile(mDownloadUrl, mFile.getPath(), new SimpleService.OnServiceProgressListener<BaseModel>() {
            @Override
            public void onError(Throwable throwable) {
                Message msg = Message.obtain();
                // The force flag is packed into arg1 as 0 for forced and 1 for optional, and
                // handleMessage turns it back with arg1 == 0. So force=true gives arg1=0, which
                // becomes downloadFailed(..., true).
                msg.arg1 = force ? 0 : 1;
                msg.what = MSG_DOWNLOAD_FAILED;
                handler.sendMessage(msg);
            }

            @Override
            public void onProgress(final int progress) {
                // The progress value is first posted as a Runnable to the handler, which then
                // sends itself an MSG_UPDATE_PROGRESS message carrying that value in arg1.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = Message.obtain();
                        msg.arg1 = progress;
                        msg.what = MSG_UPDATE_PROGRESS;
                        handler.sendMessage(msg);
                    }
                });

            }

            @Override
            public void onSuccess(BaseModel o) {
                handler.sendEmptyMessage(MSG_DOWNLOAD_SUCCESS);
            }
        });
    }

    /**
     * Launches the system installer for the downloaded APK and finishes this activity. If the file
     * is missing, it returns without doing anything. If the signature check fails, it deletes the
     * file and returns.
     */
    public void installApk() {
        if (mFile == null) {
            mFile = new File(LibIOUtils.getDownApk(LoadingActivity.this, "zhiqu.apk"));
        }

        if (!mFile.exists()) {
            return;
        }
        // The APK is installed only if isSignedAsThisApp accepts it. A rejected file is deleted,
        // so a later call finds nothing and returns early.
        if (!isSignedAsThisApp(mFile)) {
            mFile.delete();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From API 24 on, the file is shared through FileProvider as a content Uri with a read
        // grant. Below that, a plain file Uri is used.
        if (Build.VERSION.SDK_INT >= 24) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
            Uri contentUri = FileProvider.getUriForFile(this, "com.fenrevex.intelligentmusic.fileProvider", mFile);//通过FileProvider创建一个content类型的Uri（android 7.0需要这样的方法跨应用访问）
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(mFile), "application/vnd.android.package-archive");
        }
        startActivity(intent);
        finish();
    }

    /**
     * Accepts the APK only if its package name equals this app's and it has the same signatures as
     * the installed app. The signatures are compared as sets, so order and duplicates do not
     * matter: {A,B} matches {B,A}, but {A} does not match {A,B}. A null or empty signature array
     * on either side, or any exception, gives false.
     */
    private boolean isSignedAsThisApp(File apk) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] downloaded = archive.signatures;
            Signature[] current = installed.signatures;
            if (downloaded == null || current == null || downloaded.length == 0 || current.length == 0) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(downloaded)).equals(new HashSet<Signature>(Arrays.asList(current)));
        } catch (Exception e) {
            return false;
        }
    }

    //下载成功，
    private void downloadSuccess() {
        // The progress dialog is dismissed only while the activity is still alive, since this can
        // run after the activity has started finishing.
        if (numberProgressDialog != null && !isFinishing() && !isDestroyed()) {
            numberProgressDialog.dismiss();
        }
        // On API 26 and above, installing needs the unknown-sources permission. Without it, the
        // runtime request goes out with INSTALL_PACKAGES_REQUESTCODE, and installation continues
        // in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= 26) {
            boolean b = getPackageManager().canRequestPackageInstalls();
            Log.e("checkUpdateModel", "b:" + b);
            if (b) {
                installApk();
            } else {
                //请求安装未知应用来源的权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, INSTALL_PACKAGES_REQUESTCODE);
            }
        } else {
            installApk();
        }
    }

    //下载失败，
    private void downloadFailed(int content, final boolean force) {
        // Closes the progress dialog and any earlier failure dialog before building a new one, so
        // only one failure dialog is shown at a time.
        if (numberProgressDialog != null) {
            numberProgressDialog.dismiss();
        }
        if (mDownloadFailedDialog != null) {
            mDownloadFailedDialog.dismiss();
            mDownloadFailedDialog = null;
        }
        // The right button's label depends on force. A forced update offers "download again",
        // which restarts downLoadApk(true). An optional update offers "next time", which goes on
        // to LoginAdActivity.
        mDownloadFailedDialog = new SimpleDialog(LoadingActivity.this)
                .setContent(content).setLeftText(R.string.exit)
                .setRightText(force ? R.string.download_again : R.string.next_time)
                .setLeftListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            if (mDownloadFailedDialog != null && !LoadingActivity.this.isFinishing() && !LoadingActivity.this.isDestroyed()) {
                                mDownloadFailedDialog.dismiss();
                            }
                            // The left button ends the whole process with System.exit(0), and it
                            // does so even if the dismiss step is skipped.
                            System.exit(0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).setRightListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            if (mDownloadFailedDialog != null && !LoadingActivity.this.isFinishing() && !LoadingActivity.this.isDestroyed()) {
                                mDownloadFailedDialog.dismiss();
                            }
                            if (force) {
                                downLoadApk(true);
                            } else {
                                startActivity(new Intent(LoadingActivity.this, LoginAdActivity.class));
                                finish();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).setDialogCancelable(false).setDialogCanceledOnTouchOutside(false);
        mDownloadFailedDialog.showDialog();
    }

    /**
     * Handles the return from the unknown-sources settings page by checking the permission again.
     * This can loop back into the permission request until it is granted.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GET_UNKNOWN_APP_SOURCES) { //  打开允许安装应用的开关回来时的逻辑
            checkIsAndroidO(); //  看用户是否开了权限
        }
    }

    //  判断是否开启未知应用权限
    private void checkIsAndroidO() {
        // Below API 26 there is no per-app install permission to check, so installation goes ahead
        // directly.
        if (Build.VERSION.SDK_INT >= 26) { //  26
            boolean b = getPackageManager().canRequestPackageInstalls();
            if (b) { //  有权限，开始安装应用
                installApk();
            } else {  //  无权限，申请权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, INSTALL_PACKAGES_REQUESTCODE);
            }
        } else {
            installApk();
        }
    }


    /**
     * 获取禁词
     */
    public void getBadWords() {
        // Sends the saved BADWORDS_TIME value (an empty string on first run) with the request,
        // then saves the reply's max_time for the next launch. It moves on only for a non-null
        // reply with code 200.
        APIService.getBadwords(new Observer<BadwordsResponse>() {
            @Override
            public void onNext(final BadwordsResponse baseModel) {
                if (baseModel != null && baseModel.code == 200) {
                    //吧max_time 保存到本地
                    SharedPrefsHelper.putValue("BADWORDS_TIME", baseModel.data.max_time);
                    // The bad-word additions and deletions are written to the database on a pool
                    // thread. getloadingActivity is then called at once, without waiting for that
                    // write to finish.
                    ThreadUtil.getInstance().getFixedThreadPoolUpload().execute(new Runnable() {
                        @Override
                        public void run() {
                            DBUtil.addBadWords(DBManager.getInstance().getRdb(), baseModel.data.badwords, baseModel.data.del_badwords);
                        }
                    });
                    getloadingActivity();
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onCompleted() {

            }
        }, SharedPrefsHelper.getValue("BADWORDS_TIME", ""));
    }


    /**
     * Saves the loading-screen and symbol content, then starts checkUpdate. It moves on only for a
     * non-null reply with code 200.
     */
    private void getloadingActivity() {
        APIService.getLoading(new Observer<LoadingResponse>() {
            @Override
            public void onNext(LoadingResponse loadingResponse) {
                LogUtil.e("loading >>>>>>> "+new Gson().toJson(loadingResponse));
                if (loadingResponse != null && loadingResponse.code == 200) {
                    // When no loading entry is returned, the three keys are set to empty strings,
                    // so values saved on an earlier launch are cleared. The symbol block below
                    // does the same.
                    if (loadingResponse.data.loading != null) {
                        SharedPrefsHelper.putValue("LOADING_NAME", loadingResponse.data.loading.name);
                        SharedPrefsHelper.putValue("LOADING_IMG", loadingResponse.data.loading.img_url);
                        SharedPrefsHelper.putValue("LOADING_URL", loadingResponse.data.loading.jump_url);
                    } else {
                        SharedPrefsHelper.putValue("LOADING_NAME", "");
                        SharedPrefsHelper.putValue("LOADING_IMG", "");
                        SharedPrefsHelper.putValue("LOADING_URL", "");
                    }

                    if (loadingResponse.data.symbol != null) {
                        SharedPrefsHelper.putValue("SYMBOL_CONTENT", loadingResponse.data.symbol.content);
                        SharedPrefsHelper.putValue("SYMBOL_IMAGE", loadingResponse.data.symbol.image);
                    } else {
                        SharedPrefsHelper.putValue("SYMBOL_CONTENT", "");
                        SharedPrefsHelper.putValue("SYMBOL_IMAGE", "");
                    }

                    checkUpdate();
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onCompleted() {

            }
        });
    }


    /**
     * Hands download events to the activity. It holds the activity only through a WeakReference,
     * and messages that arrive after the activity has been collected are dropped.
     */
    private static final class MyHandler extends Handler {
        WeakReference<LoadingActivity> mWeakReference;


        public MyHandler(LoadingActivity activity) {
            mWeakReference = new WeakReference<LoadingActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mWeakReference == null || mWeakReference.get() == null) {
                return;
            }
            LoadingActivity activity = mWeakReference.get();
            switch (msg.what) {
                case MSG_DOWNLOAD_SUCCESS:
                    activity.downloadSuccess();
                    break;
                case MSG_DOWNLOAD_FAILED:
                    // Turns arg1 back into the force flag (0 means forced) and shows the failure
                    // dialog with the generic download-failed message.
                    activity.downloadFailed(R.string.download_failed, msg.arg1 == 0);
                    break;
                case MSG_UPDATE_PROGRESS:
                    // Passes the progress value from arg1 to the progress dialog created in
                    // downLoadApk.
                    activity.numberProgressDialog.setProgress(msg.arg1);
                    break;
            }
        }
    }
}
