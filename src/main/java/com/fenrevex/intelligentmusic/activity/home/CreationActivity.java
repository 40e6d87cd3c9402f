/*
 * A creation menu that opens either video recording or music creation. Both creation buttons first
 * finish this menu, then start AlivcVideoRecordActivity or CreateCreateActivity when the stored
 * isLogin flag is true, and LoginActivity otherwise. The close button, the outer area and Back all
 * leave through finishWithAnim with a downward slide. attachBaseContext and
 * applyOverrideConfiguration together keep the language applied by LanUtil.
 */
package com.fenrevex.intelligentmusic.activity.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.sing.CreateCreateActivity;
import com.fenrevex.intelligentmusic.activity.video.AlivcVideoRecordActivity;
import com.fenrevex.intelligentmusic.utils.LanUtil;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;

public class CreationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        StatusBarUtils.setTransparentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_creation);
        findViewById(R.id.tab_record_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // isLogin defaults to false when it was never stored, which sends the user to
                // login.
                Boolean isLogin = SharedPrefsHelper.getValue("isLogin", false);
                if(isLogin){
                    AlivcVideoRecordActivity.startRecord(CreationActivity.this);
                }else {
                    Intent intent = new Intent(CreationActivity.this,LoginActivity.class);
                    startActivity(intent);
                }
            }
        });

        findViewById(R.id.tab_record_music).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Boolean isLogin = SharedPrefsHelper.getValue("isLogin", false);
                if(isLogin){
                    Intent intent = new Intent(CreationActivity.this,CreateCreateActivity.class);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(CreationActivity.this,LoginActivity.class);
                    startActivity(intent);
                }
            }
        });

        findViewById(R.id.creation_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithAnim();
            }
        });

        findViewById(R.id.other).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithAnim();
            }
        });
    }


    private void finishWithAnim() {
        finish();
        // Called after finish() so that the exit animation applies to this closing activity.
        overridePendingTransition(R.anim.out_up_to_down, R.anim.out_up_to_down);
    }

    @Override
    public void onBackPressed() {
        finishWithAnim();
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so that resources resolve in the language that LanUtil selects.
        super.attachBaseContext(LanUtil.wrap(newBase, LanUtil.getTargetLable()));
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        if (overrideConfiguration != null) {
            int uiMode = overrideConfiguration.uiMode;
            // Replaces the override with the base, language-wrapped configuration but restores the
            // requested uiMode. The wrapped locale therefore survives while the day/night mode
            // from the override still applies.
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }
}
