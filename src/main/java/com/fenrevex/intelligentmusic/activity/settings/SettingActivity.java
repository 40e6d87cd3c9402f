/*
 * Main settings menu. Most rows just open a sub-screen. It also measures the cache size on a
 * background thread and shows it, clears the cache after a confirmation dialog, and routes
 * identity verification by the stored auth status. Logout resets login-related preferences,
 * broadcasts a login-state change, and finishes with RESULT_OK. Back and fling finish with
 * RESULT_CANCELED, so the caller can tell logout apart from leaving.
 */
package com.fenrevex.intelligentmusic.activity.settings;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.dialog.SimpleDialog;
import com.fenrevex.intelligentmusic.utils.VideoLocalUtil;
import com.fenrevex.intelligentmusic.utils.common.Constants;
import com.fenrevex.intelligentmusic.utils.io.FileUtils;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;

public class SettingActivity extends BaseActivity
{
    private TopView top_view;
    private TextView tv_already_identity;
    /**
     * The confirmation dialog is created on the first clear-cache tap and reused after that.
     */
    private SimpleDialog mClearCache;
    private TextView mClearCacheSize;
    /**
     * Refreshed from the "AUTH_STATUS" preference in every onResume, with "0" as the default. The
     * identity row reads it when tapped.
     */
    private String userState;
    @Override
    protected void initView()
    {
        StatusBarUtils.setTransparentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_setting);
        top_view =  findViewById(R.id.top_view);
        top_view.setLeftImg(1);
        top_view.setTitle(getResources().getString(R.string.setting));
        tv_already_identity =  findViewById(R.id.tv_already_identity);
        mClearCacheSize = findViewById(R.id.clear_cache_size);

        // The size is computed off the main thread, and the result is posted back with
        // runOnUiThread because views may only be touched on the UI thread. If it fails, the trace
        // is printed and the label keeps its layout text.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    final long totalSize = FileUtils.getTotalSize(getApplicationContext());
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // The number is shown with an "M" suffix, so a total of 12 is
                            // displayed as "12M".
                            mClearCacheSize.setText(totalSize + "M");
                        }
                    });
                } catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
        }).start();
        findViewById(R.id.rl_fan_kui).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(SettingActivity.this, FeedbackActivity.class));
            }
        });
        findViewById(R.id.rl_personal).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(SettingActivity.this, SetPersonInfoActivity.class));
            }
        });
        findViewById(R.id.rl_identity_verification).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Status "0" opens ShiMingActivity so the user can pick a method. Any other status
                // opens the matching screen directly: IdentityCardActivity when "AUTH_TYPE" is
                // "1", otherwise IdentityVerificationActivity.
                if ("0".equals(userState))
                {
                    startActivity(new Intent(SettingActivity.this, ShiMingActivity.class));
                } else
                {
                    if ("1".equals(SharedPrefsHelper.getValue("AUTH_TYPE", "")))
                    {
                        startActivity(new Intent(SettingActivity.this, IdentityCardActivity.class));
                    } else
                    {
                        startActivity(new Intent(SettingActivity.this, IdentityVerificationActivity.class));
                    }
                }
            }
        });
        findViewById(R.id.rl_privacy).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(SettingActivity.this, PrivacyActivity.class));
            }
        });
        findViewById(R.id.rl_safe_set).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(SettingActivity.this, SafeSettingActivity.class));
            }
        });
        findViewById(R.id.rl_bind_account).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(SettingActivity.this, AccountBindActivity.class));
            }
        });
        findViewById(R.id.rl_push_setting).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(SettingActivity.this, PushActivity.class));
            }
        });        findViewById(R.id.rl_preferences_setting).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(SettingActivity.this, PreferencesActivity.class));
            }
        });
        findViewById(R.id.rl_about_us).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, AboutUsActivity.class));
            }
        });
        findViewById(R.id.clear_cache).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The dialog is built once, and its confirm listener closes over the same field.
                // The cancel button only sets its text here.
                if (mClearCache == null)
                {
                    mClearCache = new SimpleDialog(SettingActivity.this).setContent(R.string.clear_cache_sure)
                            .setLeftText(R.string.cancel).setRightText(R.string.sure).setRightListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    mClearCache.dismiss();
                                    // Deleting runs on a worker thread. Afterwards the label is
                                    // set to "0M" directly rather than measured again.
                                    new Thread(new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            FileUtils.clearAll();
                                            runOnUiThread(new Runnable()
                                            {
                                                @Override
                                                public void run()
                                                {
                                                    mClearCacheSize.setText("0M");
                                                }
                                            });
                                        }
                                    }).start();
                                }
                            });
                }
                mClearCache.showDialog();
            }
        });
        findViewById(R.id.tv_exit).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // USERID is taken from "customer_id" before that preference is emptied a few lines
                // below. Swapping the order would set it to an empty string.
                Constants.USERID = SharedPrefsHelper.getValue("customer_id", "");
                SharedPrefsHelper.putValue("isLogin", false);
                SharedPrefsHelper.putValue("token", "");
                SharedPrefsHelper.putValue("customer_id","");
                SharedPrefsHelper.putValue("ISYUNXINLOGIN", false);
                SharedPrefsHelper.putValue("REWARD_LOCAL", 0);
                SharedPrefsHelper.putValue("KEY_MAIN_INDEX",0);
                VideoLocalUtil.deleteAllData();
                Constants.MainIndex=0;
                Intent intent = new Intent("ACTION_LOGIN_STATE_CHANGE");
                intent.putExtra("KEY_EXIT_LOGIN", true);
                // The result is set before finish, so the caller receives RESULT_OK. The broadcast
                // carries KEY_EXIT_LOGIN=true for receivers of ACTION_LOGIN_STATE_CHANGE.
                setResult(RESULT_OK);
                sendBroadcast(intent);
                finish();
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Reading the status here, not in initView, means a verification finished in another
        // screen is reflected after returning to this one.
        userState = SharedPrefsHelper.getValue("AUTH_STATUS", "0");
    }

    @Override
    public void onBackPressed()
    {
        // Leaving by back or by fling reports RESULT_CANCELED. Only logout reports RESULT_OK.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    protected void onFlingRight()
    {
        setResult(RESULT_CANCELED);
        super.onFlingRight();
    }
}
