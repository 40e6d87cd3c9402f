/*
 * Edits playback preferences: default video quality, and automatic playback on Wi-Fi and on mobile
 * data, plus a link to the language screen. Toggles are flipped and saved locally at once. Quality
 * is chosen in QualitySelectAcrivity and reread from SharedPreferenceUtils on every onResume.
 * Leaving by the back key or the top-left icon goes through editeSetting. editeSetting converts
 * the quality to a number, sends all three settings with APIService.preference, and finishes the
 * activity when the call ends, whether it succeeds or fails.
 */
package com.fenrevex.intelligentmusic.activity.settings;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.utils.alivcvideo.SharedPreferenceUtils;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;

import rx.Observer;

public class PreferencesActivity extends BaseActivity implements View.OnClickListener {
    TopView topView;
    TextView tvQualitySelect;
    ImageView ivQualitySelect;
    ImageView ivOpenWifi;
    ImageView ivOpen4G;
    RelativeLayout rlmoreLanguage;

    private Unbinder unbinder;
    private String quality;
    /**
     * Numeric quality sent to the server; getfavor_settingInt refreshes it from quality just
     * before each send.
     */
    private int favor_setting = 0;


    @Override
    protected void onResume() {
        super.onResume();
        quality = SharedPreferenceUtils.getetQuality(this);
        setText(quality);
    }

    /**
     * Only "0" to "3" have labels; any other value leaves the previous text in place.
     */
    private void setText(String quality) {
        switch (quality) {
            case "0":
                tvQualitySelect.setText(getResources().getString(R.string.auto));

                break;
            case "1":
                tvQualitySelect.setText(getResources().getString(R.string.rate_origin));

                break;
            case "2":
                tvQualitySelect.setText(getResources().getString(R.string.rate_hd));

                break;
            case "3":
                tvQualitySelect.setText(getResources().getString(R.string.rate_sd));

                break;

        }


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }


    @Override
    protected void initView() {
        StatusBarUtils.setTransparentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_preferences);
        unbinder = ButterKnife.bind(this);

        topView.setLeftImg(1);
        topView.setTitle(getResources().getString(R.string.preferences_setting));

        topView.setTopViewClickListener(new TopView.TopViewClickListener() {
            @Override
            public void onClickRight() {

            }

            @Override
            public void onClickLeft() {
                editeSetting();
            }
        });

        tvQualitySelect.setOnClickListener(this);
        ivQualitySelect.setOnClickListener(this);
        tvQualitySelect.setOnClickListener(this);
        ivOpenWifi.setOnClickListener(this);
        ivOpen4G.setOnClickListener(this);
        rlmoreLanguage.setOnClickListener(this);

        ivOpenWifi.setSelected(SharedPreferenceUtils.getAutoPlayWifi(this));
        ivOpen4G.setSelected(SharedPreferenceUtils.getAutoPlay4G(this));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_quality_select:
            case R.id.tv_quality_select:
                Intent intent = new Intent(PreferencesActivity.this, QualitySelectAcrivity.class);
                intent.putExtra("quality", quality);
                // The current value is passed along so the selection screen can mark it.
                startActivityForResult(intent, 1);
                break;

            case R.id.iv_open_wifi:
                // The flip must come first, because saveState stores whatever selection the view
                // has at that moment.
                changeState(ivOpenWifi);
                saveState(ivOpenWifi);
                break;

            case R.id.iv_open_4G:
                changeState(ivOpen4G);
                saveState(ivOpen4G);
                break;

            case R.id.rl_more_language:
                startActivity(new Intent(this, MoreLanguageActivity.class));
                break;
        }
    }

    /**
     * Both stay null until their toggle is tapped during this visit, and editeSetting sends them
     * as they are.
     */
    private String discover_wifi_auto;
    private String discover_4G_auto;


    private void saveState(View v) {
        // selected is already the new state, since changeState ran just before this call.
        boolean selected = v.isSelected();
        switch (v.getId()) {
            case R.id.iv_open_wifi:
                discover_wifi_auto = selected ? "0" : "1";
                SharedPreferenceUtils.setAutoPlayWifi(this, selected);

                break;
            case R.id.iv_open_4G:
                discover_4G_auto = !selected ? "0" : "1";
                SharedPreferenceUtils.setAutoPlay4G(this, selected);

                break;
        }

    }


    private void changeState(View v) {
        if (v.isSelected()) {
            v.setSelected(false);
        } else {
            v.setSelected(true);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            favor_setting = getIntent().getIntExtra("favor_setting", 0);
        }
    }

    @Override
    public void onBackPressed() {
        editeSetting();

    }

    /**
     * onNext finishes whatever the reply's code is, so a rejected save still closes the screen.
     */
    private void editeSetting() {
        getfavor_settingInt();
        Observer<BaseModel> o = new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                finish();
            }

            @Override
            public void onNext(BaseModel baseModel) {
                finish();


            }
        };

        APIService.preference(o, discover_wifi_auto, discover_4G_auto, favor_setting);


    }

    /**
     * Maps "2" to 2 and so on. An unlisted value keeps the previous favor_setting, which starts at
     * 0.
     */
    private void getfavor_settingInt() {
        switch (quality) {
            case "0":
                favor_setting = 0;  //自动
                break;
            case "1":
                favor_setting = 1;  //原画
                break;
            case "2":
                favor_setting = 2;  //高清
                break;
            case "3":
                favor_setting = 3;  //标清
                break;
        }
    }
}
