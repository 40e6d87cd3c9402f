/*
 * Lets the user pick one of four playback qualities, coded "0" to "3" for the auto, origin, hd and
 * sd rows, and saves the pick. ButterKnife binds the views in initView and unbinds them in
 * onDestroy. setSelect shows only the checkmark for the chosen code and writes that code through
 * SharedPreferenceUtils. The starting code comes from the "quality" intent extra.
 */
package com.fenrevex.intelligentmusic.activity.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.utils.alivcvideo.SharedPreferenceUtils;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;

public class QualitySelectAcrivity extends BaseActivity implements View.OnClickListener {

    TopView topView;
    ImageView ivSelectAuto;
    RelativeLayout rlAuto;
    ImageView ivSelectOrigin;
    RelativeLayout rlOrigin;
    ImageView ivSelectHd;
    RelativeLayout rlHd;
    ImageView ivSelectSd;
    RelativeLayout rlSd;
    private Unbinder unbinder;
    private int favor_setting;

    @Override
    protected void initView() {
        StatusBarUtils.setTransparentForImageViewInFragment(this,null);
        setContentView(R.layout.activity_qualityselect);
        // Must follow setContentView because binding searches the decor view. It fills rlAuto and
        // the other row fields used just below.
        unbinder = ButterKnife.bind(this);
        topView = ((TopView) findViewById(R.id.topView));
        topView.setLeftImg(1);
        topView.setTitle(getResources().getString(R.string.quality_setting));
        rlAuto.setOnClickListener(this);
        rlOrigin.setOnClickListener(this);
        rlHd.setOnClickListener(this);
        rlSd.setOnClickListener(this);
        // The caller must pass a "quality" extra, because setSelect switches on the string and a
        // switch on null throws.
        setSelect(getIntent().getStringExtra("quality"));

    }

    @Override
    public void onClick(View v) {
        // Each row id maps to its code; any other id does nothing.
        switch (v.getId()) {
            case R.id.rl_auto:
                setSelect("0");
                break;
            case R.id.rl_origin:
                setSelect("1");
                break;
            case R.id.rl_hd:
                setSelect("2");
                break;
            case R.id.rl_sd:
                setSelect("3");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound fields after the base teardown; a second unbind would throw.
        unbinder.unbind();
    }


    /**
     * An unknown code leaves every checkmark as it was, but it is still saved.
     */
    private void setSelect(String select){
        switch (select){
            case "0":
                ivSelectAuto.setVisibility(View.VISIBLE);
                ivSelectOrigin.setVisibility(View.GONE);
                ivSelectHd.setVisibility(View.GONE);
                ivSelectSd.setVisibility(View.GONE);
                break;
            case "1":
                ivSelectAuto.setVisibility(View.GONE);
                ivSelectOrigin.setVisibility(View.VISIBLE);
                ivSelectHd.setVisibility(View.GONE);
                ivSelectSd.setVisibility(View.GONE);
                break;
            case "2":
                ivSelectAuto.setVisibility(View.GONE);
                ivSelectOrigin.setVisibility(View.GONE);
                ivSelectHd.setVisibility(View.VISIBLE);
                ivSelectSd.setVisibility(View.GONE);
                break;
            case "3":
                ivSelectAuto.setVisibility(View.GONE);
                ivSelectOrigin.setVisibility(View.GONE);
                ivSelectHd.setVisibility(View.GONE);
                ivSelectSd.setVisibility(View.VISIBLE);
                break;
        }


        // Saves on every call, including the first one from initView and a tap on the row already
        // chosen.
        SharedPreferenceUtils.setQuality(this,select);


    }
}
