/*
 * Presents the privacy consent screen shown before first use. initView binds the views through
 * ButterKnife and picks a Chinese or English illustration by LanguageUtil.localLanguage().
 * showSomething then builds the agreement text, turning two phrases into blue clickable links that
 * open the user agreement and privacy policy pages in WebViewJsActivity. Declining only shows a
 * dialog and keeps the user here. Accepting stores FIRST_INSTALL as 1, which LoginAdActivity
 * checks, opens MainActivity and finishes this screen; the unbinder returned by bind is released
 * in onDestroy.
 */
package com.fenrevex.intelligentmusic.activity.home;

import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.common.WebViewJsActivity;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.dialog.CustomDialog;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.string.LanguageUtil;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;

public class PolicyActivity extends BaseActivity implements View.OnClickListener {

    TextView topView;
    ImageView ivPrivacy;
    TextView showContent;
    TextView cancel;
    TextView ok;
    private Unbinder unbinder;


    @Override
    protected void initView() {
        StatusBarUtils.setTransparentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_policy);
        unbinder = ButterKnife.bind(this);
        topView = findViewById(R.id.topView);
        topView.setText(getResources().getString(R.string.privacy_title));
        // Only the language code "ch" gets the Chinese image; every other language falls back to
        // the English one.
        if(LanguageUtil.localLanguage().equals("ch")){
            ivPrivacy.setImageResource(R.drawable.privacy);
        }else{
            ivPrivacy.setImageResource(R.drawable.privacy_en);
        }
        showSomething();
        cancel.setOnClickListener(this);
        ok.setOnClickListener(this);
    }

    /**
     * Builds the agreement text from resources and turns the register_ruler and privacy_policy
     * phrases inside it into colored, tappable spans.
     */
    private void showSomething() {
        SpannableStringBuilder ssBuilder = new SpannableStringBuilder(getResources().
                getString(R.string.agree_content));
        ClickableSpan ruleClick = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(PolicyActivity.this, WebViewJsActivity.class);
                intent.putExtra("KEY_TITLE", getResources().getString(R.string.user_protocol));
                // The page address is a fixed share path ending in the current language code, so
                // each language gets its own terms page.
                intent.putExtra("KEY_URL", "http://share.example/index/share/registration_terms_"+ LanguageUtil.localLanguage());
                startActivity(intent);
            }

            // Left empty so the span draws no underline or link color of its own; the color comes
            // from the ForegroundColorSpan added over the same range.
            @Override
            public void updateDrawState(TextPaint ds) {
            }
        };
        ClickableSpan policyClick = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(PolicyActivity.this, WebViewJsActivity.class);
                intent.putExtra("KEY_TITLE", getResources().getString(R.string.privacy_policy));
                intent.putExtra("KEY_URL", "http://share.example/index/share/privacy_policy_"+ LanguageUtil.localLanguage());
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
            }
        };
        // lastIndexOf marks the last occurrence of the phrase. The agree_content string must
        // contain it, since a missing phrase gives -1 and setSpan rejects a negative start.
        // Example: if the phrase starts at index 10 and is 6 characters long, both spans cover 10
        // to 16.
        int start = ssBuilder.toString().lastIndexOf(getString(R.string.register_ruler));
        // EXCLUSIVE_EXCLUSIVE keeps the span from growing if text is later inserted at either
        // edge.
        ssBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bule)), start, start + getString(R.string.register_ruler).length(),
                SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssBuilder.setSpan(ruleClick, start, start + getString(R.string.register_ruler).length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        int policyStart = ssBuilder.toString().lastIndexOf(getString(R.string.privacy_policy));
        ssBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bule)), policyStart, policyStart + getString(R.string.privacy_policy).length(),
                SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssBuilder.setSpan(policyClick, policyStart, policyStart + getString(R.string.privacy_policy).length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A transparent highlight stops the pressed link from flashing a colored background.
        // LinkMovementMethod is what lets the ClickableSpans receive taps.
        showContent.setHighlightColor(Color.TRANSPARENT);
        showContent.setMovementMethod(LinkMovementMethod.getInstance());
        showContent.setText(ssBuilder, TextView.BufferType.SPANNABLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the ButterKnife-bound fields after the activity is torn down; the binding throws
        // if unbind runs a second time.
        unbinder.unbind();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                // Declining shows a notice with only a confirm button, which just dismisses it, so
                // the user stays on this screen until they accept.
                CustomDialog customDialog = new CustomDialog(PolicyActivity.this);
                customDialog.setDetial(getResources().getString(R.string.policy_tip));
                customDialog.hideCancleBtn();
                customDialog.setEnsureOnClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customDialog.dismiss();
                    }
                }, getResources().getString(R.string.sure));
                customDialog.show();

                break;
            case R.id.ok:
                // Storing the flag before leaving means LoginAdActivity.startMain goes straight to
                // MainActivity on later launches.
                SharedPrefsHelper.putValue("FIRST_INSTALL", 1);
                startActivity(new Intent(PolicyActivity.this, MainActivity.class));
                finish();
                break;
        }
    }
}
