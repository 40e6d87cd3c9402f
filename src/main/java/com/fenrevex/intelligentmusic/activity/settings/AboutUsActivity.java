/*
 * Shows the app version and rows that open web pages in WebViewJsActivity, choosing the page by
 * the UI language, and runs the self-update flow. checkUpdate asks the server for a new version
 * and shows an optional or a forced update dialog. downLoadApk saves the package through OssUtils
 * and relays progress through MyHandler to the progress dialog. When the download finishes, the
 * package is installed directly, or the user is first sent to the system setting that allows
 * installs from unknown sources, with onActivityResult resuming the install. The fields file and
 * currentProgress carry data between the download callbacks, the handler and the install step.
 */
package com.fenrevex.intelligentmusic.activity.settings;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.common.WebViewJsActivity;
import com.fenrevex.intelligentmusic.activity.home.MainActivity;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.bean.net.CheckRespose;
import com.fenrevex.intelligentmusic.dialog.NumberProgressDialog;
import com.fenrevex.intelligentmusic.dialog.SimpleDialog;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.utils.io.LibIOUtils;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.permission.PermissionHelper;
import com.fenrevex.intelligentmusic.utils.phone.AppUtil;
import com.fenrevex.intelligentmusic.utils.string.LanguageUtil;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;
import com.fenrevex.intelligentmusic.utils.web.OssUtils;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;

import java.io.File;
import java.lang.ref.WeakReference;

import rx.Observer;

/**
 * Describe: 关于我们
 */
public class AboutUsActivity extends BaseActivity {
    private TopView topView;

    /**
     * 版本更新
     */
    private SimpleDialog downLoadDialog;

    /**
     * 下载包
     */
    private NumberProgressDialog numberProgressDialog;
    /**
     * Written inside a runnable posted to handler and read by handerOneMethod when message 1 is
     * handled. The message is sent after the write, on the same queue, so the read sees the new
     * value.
     */
    private int currentProgress = 0;
    private MyHandler handler;
    /**
     * Set when the download succeeds, and reused by onActivityResult after the user returns from
     * the unknown-sources settings screen.
     */
    private File file;
    /**
     * Checked once, at the end of initView, and consulted only by requstInstallPermission.
     */
    private boolean hasPermission;//是否有安装未知应用的权限

    /**
     * The request code for the unknown-sources settings screen, matched again in onActivityResult.
     */
    private static final int REQUEST_CODE_APP_INSTALL = 10001;
    private TextView tv_version_name;

    /**
     * Holds the activity only through a WeakReference, so messages still queued after the screen
     * is destroyed find null and are skipped. Message 1 copies currentProgress into the progress
     * dialog.
     */
    private static class MyHandler extends Handler {
        WeakReference<AboutUsActivity> mWeakReference;

        public MyHandler(AboutUsActivity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final AboutUsActivity aboutUs = mWeakReference.get();
            if (aboutUs != null) {
                switch (msg.what) {
                    case 1:
                        aboutUs.handerOneMethod();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    protected void initView() {
        // The handler is created before any download can post to it, and it binds to the looper of
        // the thread running initView.
        handler = new MyHandler(this);
        StatusBarUtils.setTransparentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_about_us);
        topView = findViewById(R.id.topView);
        topView.setLeftImg(1);
        topView.setTitle(getResources().getString(R.string.about_us));
        tv_version_name = findViewById(R.id.tv_version_name);
        tv_version_name.setText(getResources().getString(R.string.version_name) + " " + AppUtil.getVersionName(getApplicationContext()));

        RelativeLayout rlAppIntroduce = findViewById(R.id.rl_app_introduce);
        RelativeLayout rlHandbook = findViewById(R.id.rl_handbook);
        RelativeLayout rlUpdateVersion = findViewById(R.id.rl_update_version);
        RelativeLayout rlTerms = findViewById(R.id.rl_terms);
        RelativeLayout rlProtocol = findViewById(R.id.rl_protocol);
        RelativeLayout rlPrivacy = findViewById(R.id.rl_privacy);
        TextView tvMonstransDeDroit = findViewById(R.id.tv_monstrans_de_droit);


        // 点击事件
        rlAppIntroduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AboutUsActivity.this, WebViewJsActivity.class);
                intent.putExtra("KEY_TITLE", getResources().getString(R.string.app_introduce));
                // The page address comes from preferences; an empty string is passed if it was
                // never stored.
                intent.putExtra("KEY_URL", SharedPrefsHelper.getValue(SharedPrefsHelper.APPINTRODUCE, ""));
                startActivity(intent);
            }
        });

        //应用手册
        rlHandbook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AboutUsActivity.this, WebViewJsActivity.class);
                intent.putExtra("KEY_TITLE", getResources().getString(R.string.handbook));
                intent.putExtra("KEY_URL", SharedPrefsHelper.getValue(SharedPrefsHelper.HANDBOOK, ""));
                startActivity(intent);
            }
        });

        rlUpdateVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkUpdate();
            }
        });

        rlTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AboutUsActivity.this, WebViewJsActivity.class);
                intent.putExtra("KEY_TITLE", getResources().getString(R.string.terms_of_service));
                String target;
                // Only the language code "ja" picks the Japanese page; every other language gets
                // the other page. The same rule applies to the rows below.
                if (LanguageUtil.localLanguage().equals("ja")) {
                    target = "http://share.songapp.example/index/share/userservice_agreement_ja";
                } else {
                    target = "http://share.songapp.example/index/share/userservice_agreement_ch";
                }
                intent.putExtra("KEY_URL", target);
                startActivity(intent);
            }
        });

        rlProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AboutUsActivity.this, WebViewJsActivity.class);
                intent.putExtra("KEY_TITLE", getResources().getString(R.string.user_protocol));
                String target;
                if (LanguageUtil.localLanguage().equals("ja")) {
                    target = "http://share.songapp.example/index/share/registration_terms_ja";
                } else {
                    target = "http://share.songapp.example/index/share/registration_terms_ch";
                }
                intent.putExtra("KEY_URL", target);
                startActivity(intent);
            }
        });

        rlPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AboutUsActivity.this, WebViewJsActivity.class);
                intent.putExtra("KEY_TITLE", getResources().getString(R.string.privacy_policy));
                String target;
                if (LanguageUtil.localLanguage().equals("ja")) {
                    target = "http://share.songapp.example/index/share/privacy_policy_ja";
                } else {
                    target = "http://share.songapp.example/index/share/privacy_policy_ch";
                }
                intent.putExtra("KEY_URL", target);
                startActivity(intent);
            }
        });

        tvMonstransDeDroit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AboutUsActivity.this, WebViewJsActivity.class);
                intent.putExtra("KEY_TITLE", getResources().getString(R.string.monstrans_de_droit));
                String target;
                if (LanguageUtil.localLanguage().equals("ja")) {
                    target = "http://share.songapp.example/index/share/permission_statement_ja";
                } else {
                    target = "http://share.songapp.example/index/share/permission_statement_ch";
                }
                intent.putExtra("KEY_URL", target);
                startActivity(intent);
            }
        });

        // The app introduction row is shown only when the language code is "ch".
        if (!LanguageUtil.localLanguage().equals("ch")) {
            rlAppIntroduce.setVisibility(View.GONE);
        }

        hasPermission = PermissionHelper.checkPermission(this, "android.permission.REQUEST_INSTALL_PACKAGES");
    }

    /**
     * 监测版本更新
     */
    public void checkUpdate() {
        // A loading dialog covers the request. If force_update is "0", the dialog offers both
        // "later" and "now". Any other value leaves only "update now". Neither dialog can be
        // dismissed by touching outside or by going back. A reply whose code is not 200 only
        // closes the loading dialog.
        showDialog();
        APIService.checkUpdate(new Observer<CheckRespose>() {
            @Override
            public void onError(Throwable e) {
                dismissDialog();
                toast(R.string.net_not_work);
            }

            @Override
            public void onNext(final CheckRespose checkRespose) {
                dismissDialog();
                if (checkRespose != null && checkRespose.code == 200) {
                    if (checkRespose.has_new_version) {
                        if ("0".equals(checkRespose.force_update)) {
                            downLoadDialog = new SimpleDialog(AboutUsActivity.this).setContent(R.string.have_new_version)
                                    .setLeftText(R.string.update_later)
                                    .setRightText(R.string.update_now)
                                    .setLeftListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Dismissing a dialog whose activity is finishing can
                                            // fail, so the dismiss is skipped in that case.
                                            if (!AboutUsActivity.this.isFinishing()) {
                                                downLoadDialog.dismiss();
                                            }
                                            // Choosing to update later leaves this screen and
                                            // opens MainActivity.
                                            startActivity(new Intent(AboutUsActivity.this, MainActivity.class));
                                            finish();
                                        }
                                    }).setRightListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            if (!AboutUsActivity.this.isFinishing()) {
                                                downLoadDialog.dismiss();
                                                // The download starts only while the screen is still
                                                // alive.
                                                downLoadApk(checkRespose.url);
                                            }
                                        }
                                    }).setDialogCanceledOnTouchOutside(false)
                                    .setDialogCancelable(false)
                                    .showDialog();
                        } else {
                            downLoadDialog = new SimpleDialog(AboutUsActivity.this).setContent(R.string.have_new_version)
                                    .setLeftTextTemp()
                                    .setRightText(R.string.update_now)
                                    .setRightListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            if (!AboutUsActivity.this.isFinishing()) {
                                                downLoadDialog.dismiss();
                                                downLoadApk(checkRespose.url);
                                            }
                                        }
                                    }).setDialogCanceledOnTouchOutside(false)
                                    .setDialogCancelable(false)
                                    .showDialog();
                        }
                    } else {
                        toast(R.string.is_new_version);
                    }
                } else {
                    dismissDialog();
                }
            }

            @Override
            public void onCompleted() {

            }
        });
    }

    /**
     * 下载更新包
     *
     * @param url
     */
    private void downLoadApk(String url) {
        // The progress dialog is created once and reused; updateDialog runs before every download.
        if (numberProgressDialog == null) {
            numberProgressDialog = new NumberProgressDialog(this);
        }
        numberProgressDialog.updateDialog();
        // The target path from LibIOUtils.getDownApk is rebuilt from the same name in onSuccess,
        // so both places must keep the same file name.
        OssUtils.downFile(url, LibIOUtils.getDownApk(this, "zhiqu.apk"), new OssUtils.OnProgressListener() {
            @Override
            public void onProgress(final int progress) {

                // Progress is passed back through handler so the dialog is only touched on the
                // handler's thread. The value is stored first and then message 1 is queued to show
                // it.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        currentProgress = progress;
                        handler.sendEmptyMessage(1);
                    }
                });
            }

            @Override
            public void onSuccess() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        numberProgressDialog.dismiss();
                        file = new File(LibIOUtils.getDownApk(AboutUsActivity.this, "zhiqu.apk"));
                        // From API 26 the app needs the user's permission to install packages.
                        // Without it, requstInstallPermission takes over.
                        if (Build.VERSION.SDK_INT >= 26) {
                            boolean b = getPackageManager().canRequestPackageInstalls();
                            Log.e("checkUpdateModel", "b:" + b);
                            if (b) {
                                installApk(file);
                            } else {
                                requstInstallPermission(file); //请求安装未知应用来源的权限
                            }
                        } else {
                            installApk(file);
                        }
                    }
                });
            }

            @Override
            public void onFailed() {
                handler.post(() -> {
                    numberProgressDialog.dismiss();
                    toast(R.string.update_fail);
                });
            }
        });
    }

    /**
     * If the permission seen in initView is present, installation goes ahead. Otherwise the system
     * settings page for this package opens, and the result comes back to onActivityResult under
     * REQUEST_CODE_APP_INSTALL.
     */
    private void requstInstallPermission(File file) {
        if (hasPermission) {
            installApk(file);
        } else {
            Uri packageURI = Uri.parse("package:" + getPackageName());
            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
            startActivityForResult(intent, REQUEST_CODE_APP_INSTALL);
            toast(getResources().getString(R.string.install_unknown_source));
        }
    }

    /**
     * 安装apk
     *
     * @param file
     */
    public void installApk(File file) {
        // A missing file ends the install silently.
        if (!file.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= 24) { // 判读版本是否在7.0以上
            //参数1：上下文，参数2：在AndroidManifest中的android:authorities值，参数3：共享的文件
            Uri apkUri =
                    FileProvider.getUriForFile(this, "com.fenrevex.intelligentmusic.fileProvider", file);
            //添加这一句表示对目标文件临时赋予读的权限
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file),
                    "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The install resumes only for an OK result on the unknown-sources request. Any exception,
        // such as when file was never set, is swallowed.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_APP_INSTALL) {
            try {
                installApk(file);
            } catch (Exception E) {

            }
        }
    }

    /**
     * Runs on the handler's thread for message 1 and shows the last stored progress value.
     */
    private void handerOneMethod() {
        numberProgressDialog.setProgress(currentProgress);
    }
}
