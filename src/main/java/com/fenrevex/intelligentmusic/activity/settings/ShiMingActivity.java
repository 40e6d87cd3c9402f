/*
 * Lets the user choose how to verify identity: the ID icon opens IdentityCardActivity and the
 * other row opens IdentityVerificationActivity. Each choice finishes this chooser, so pressing
 * back from the chosen screen does not return here.
 */
package com.fenrevex.intelligentmusic.activity.settings;

import android.content.Intent;
import android.view.View;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;

public class ShiMingActivity extends BaseActivity
{
    TopView top_view;

    @Override
    protected void initView()
    {
        StatusBarUtils.setTransparentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_shi_ming);
        top_view = findViewById(R.id.top_view);
        top_view.setLeftImg(1);
        top_view.setTitle(getResources().getString(R.string.ren_zheng_way));

        findViewById(R.id.iv_shen_icon).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(ShiMingActivity.this, IdentityCardActivity.class));
                finish();
            }
        });
        findViewById(R.id.rl_hu_zhao).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(ShiMingActivity.this, IdentityVerificationActivity.class));
                finish();
            }
        });
    }
}
