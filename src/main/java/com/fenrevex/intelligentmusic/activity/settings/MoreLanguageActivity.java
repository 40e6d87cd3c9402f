/*
 * Shows a language picker whose check mark follows the code stored under "language", and applies a
 * new choice by restarting the main screen. ButterKnife.bind wires the views and routes row taps
 * to onViewClicked through the generated binding class. onDestroy releases that binding. Each tap
 * moves the check mark, hands the code to LanUtil.languageSelect and relaunches MainActivity in a
 * fresh task.
 */
package com.fenrevex.intelligentmusic.activity.settings;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.home.MainActivity;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.utils.LanUtil;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;

/**
 * The views are package-private so that the binding class in the same package can assign them.
 */
public class MoreLanguageActivity extends BaseActivity {
    TopView topView;
    ImageView ivsys;
    ImageView ivcn;
    ImageView iven;
    ImageView ivja;
    RelativeLayout rlcn;
    RelativeLayout rlen;
    RelativeLayout rlja;
    RelativeLayout rlsys_language;

    @Override
    protected void initView() {
        StatusBarUtils.setTransparentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_more_language);
        // Must follow setContentView, since the binding looks views up in the window's decor view.
        // The returned Unbinder is kept for onDestroy.
        unbinder = ButterKnife.bind(this);

        topView.setLeftImg(1);
        topView.setTitle(getResources().getString(R.string.more_lanuage));


        String languagestr = SharedPrefsHelper.getValue("language", "");

        // These four codes match the ones onViewClicked passes to LanUtil. An empty or unknown
        // value matches no case and leaves every check mark as the layout set it.
        switch (languagestr) {
            case "system":
                setSysLanguage();
                break;
            case "en":
                setEnLanguage();
                break;
            case "zh":
                setCnLanguage();
                break;
            case "ja":
                setJaLanguage();
                break;
            default:
                break;

        }


    }

    /**
     * Each of these four helpers makes exactly one check mark visible and hides the other three.
     */
    private void setJaLanguage() {
        ivsys.setVisibility(View.GONE);
        ivcn.setVisibility(View.GONE);
        iven.setVisibility(View.GONE);
        ivja.setVisibility(View.VISIBLE);
    }

    private void setCnLanguage() {
        ivsys.setVisibility(View.GONE);
        ivcn.setVisibility(View.VISIBLE);
        iven.setVisibility(View.GONE);
        ivja.setVisibility(View.GONE);
    }

    private void setEnLanguage() {
        ivsys.setVisibility(View.GONE);
        ivcn.setVisibility(View.GONE);
        iven.setVisibility(View.VISIBLE);
        ivja.setVisibility(View.GONE);
    }

    private void setSysLanguage() {
        ivsys.setVisibility(View.VISIBLE);
        ivcn.setVisibility(View.GONE);
        iven.setVisibility(View.GONE);
        ivja.setVisibility(View.GONE);
    }

    private Unbinder unbinder;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unbind nulls the view fields, so nothing may touch them afterwards, and a second call
        // throws IllegalStateException.
        unbinder.unbind();
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_cn:
                setCnLanguage();

                LanUtil.languageSelect(MoreLanguageActivity.this, "zh", true);
                startMainActivity();

                break;

            case R.id.rl_english:
                setEnLanguage();
                LanUtil.languageSelect(MoreLanguageActivity.this, "en", true);
                startMainActivity();

                break;

            case R.id.rl_japanese:
                setJaLanguage();
                LanUtil.languageSelect(MoreLanguageActivity.this, "ja", true);
                startMainActivity();

                break;
            case R.id.rl_sys_language:

                setSysLanguage();
                LanUtil.languageSelect(MoreLanguageActivity.this, "system", true);
                startMainActivity();

                break;

        }
    }

    /**
     * NEW_TASK with CLEAR_TASK finishes every activity in the task, this one included, so
     * MainActivity starts fresh under the new language.
     */
    private void startMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
