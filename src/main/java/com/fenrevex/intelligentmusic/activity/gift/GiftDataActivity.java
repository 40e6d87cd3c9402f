/*
 * Collects a gift-claim form (full name, wallet address, email and a country chosen in
 * SelectAreaNumActivity) and posts it through APIService.postZingGift. The submit button is
 * enabled only while all four of those fields are non-empty. initView registers the text watchers
 * that re-run verifyData on every edit, including when onActivityResult writes the chosen country.
 * A 200 reply stores 0 under REWARD_LOCAL and shows a dialog whose button finishes the screen;
 * leaving with back stores 1 instead. An optional rewardUrl extra decides whether the gift image
 * section is shown.
 */
package com.fenrevex.intelligentmusic.activity.gift;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.settings.SelectAreaNumActivity;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.dialog.GiftResultDialog;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.string.StringUtil;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;
import com.fenrevex.intelligentmusic.utils.view.ToastUtil;
import com.fenrevex.intelligentmusic.utils.web.OssUtils;
import com.fenrevex.intelligentmusic.view.photoview.ResizableImageView;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;

import rx.Observer;

/**
 * 填写信息
 */
public class GiftDataActivity extends BaseActivity implements TextWatcher {

    @BindView(R.id.topView)
    TopView topView;
    @BindView(R.id.tv_gift_data_name)
    EditText tvGiftDataName;
    @BindView(R.id.tv_gift_data_zing_id)
    EditText tvGiftDataZingId;
    @BindView(R.id.tv_gift_data_gift_code)
    EditText tvGiftDataGiftCode;
    @BindView(R.id.tv_gift_data_country)
    TextView tvGiftDataCountry;
    @BindView(R.id.tv_gift_data_postcode)
    EditText tvGiftDataPostcode;
    @BindView(R.id.tv_gift_data_adds)
    EditText tvGiftDataAdds;
    @BindView(R.id.iv_gift_agreement)
    ImageView ivGiftAgreement;
    @BindView(R.id.tv_xie_yi_tip)
    TextView tvXieYiTip;
    @BindView(R.id.btn_gift_submit)
    Button btnGiftSubmit;
    @BindView(R.id.iv_gift_image)
    ResizableImageView ivGiftImage;
    /**
     * Created on the first successful submit and reused after that.
     */
    private GiftResultDialog giftResultDialog;
    @BindView(R.id.rl_gift_data_country)
    RelativeLayout rlGiftDataCountry;
    @BindView(R.id.tv_gift_full_name)
    EditText tvGiftFullName;
    @BindView(R.id.tv_gift_data_wallet_address)
    EditText tvGiftDataWalletAddress;
    @BindView(R.id.tv_gift_data_gift_email)
    EditText tvGiftDataGiftEmail;

    /**
     * Country text that verifyData and submitData read; onActivityResult sets it together with
     * tvGiftDataCountry, which neither of them reads.
     */
    @BindView(R.id.ntv_gift_data_country)
    TextView ntvGiftDataCountry;
    @BindView(R.id.rl_gift_image)
    RelativeLayout rlGiftImage;

    @Override
    protected void initView() {
        StatusBarUtils.setTransparentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_gift_data);
        // Binding must follow setContentView, because it searches the window's decor view, which
        // holds the layout's views only once the layout is set.
        ButterKnife.bind(this);
        topView.setLeftImg(1);
        topView.setTitle(getResources().getString(R.string.gift_data_title));
        topView.setTopViewClickListener(new TopView.TopViewClickListener() {
            @Override
            public void onClickLeft() {
                onBackPressed();
            }

            @Override
            public void onClickRight() {

            }
        });
        // This activity is the single watcher for all four fields, so any edit re-runs verifyData;
        // the name, Zing ID, code, postcode and address fields are not watched.
        tvGiftFullName.addTextChangedListener(this);
        tvGiftDataWalletAddress.addTextChangedListener(this);
        tvGiftDataGiftEmail.addTextChangedListener(this);
        ntvGiftDataCountry.addTextChangedListener(this);
        setUserData();
    }

    private void setUserData() {
        String rewardUrl = null;
        Intent intent = getIntent();
        if (intent != null){
            rewardUrl = intent.getStringExtra("rewardUrl");
        }
        // A missing intent, or a rewardUrl that is absent or empty, hides the whole image section
        // instead of loading a blank URL.
        if (TextUtils.isEmpty(rewardUrl)){
            rlGiftImage.setVisibility(View.GONE);
        }else {
            Glide.with(this).load(OssUtils.getRealUrl(rewardUrl, 4)).into(ivGiftImage);
            rlGiftImage.setVisibility(View.VISIBLE);
        }
    }

    @OnClick({R.id.btn_gift_submit, R.id.iv_gift_agreement, R.id.tv_xie_yi_tip , R.id.rl_gift_data_country, R.id.nrl_gift_data_country})
    public void onClick(View view) {
        switch (view.getId()) {
            // Both country rows open the picker with request code 1, which onActivityResult checks
            // for.
            case R.id.nrl_gift_data_country:
            case R.id.rl_gift_data_country:
                startActivityForResult(new Intent(this, SelectAreaNumActivity.class), 1);
                break;
            case R.id.btn_gift_submit:
                submitData();
                break;
            // Tapping the agreement icon or its tip only re-checks the fields; nothing is toggled.
            case R.id.iv_gift_agreement:
            case R.id.tv_xie_yi_tip:
                selectXieYiIcon();
                break;
        }
    }

    private void submitData() {
        String fullName = tvGiftFullName.getText().toString();
        String walletAddress = tvGiftDataWalletAddress.getText().toString();
        String email = tvGiftDataGiftEmail.getText().toString();
        String country = ntvGiftDataCountry.getText().toString();
        // Only the email format is checked here; empty fields are handled by the button state that
        // verifyData sets.
        if (!StringUtil.matcherEmail(email)){
            ToastUtil.toast(this, getResources().getString(R.string.gift_data_full_email_error));
            return;
        }
        // Name, Zing ID, code and postcode are sent as null, so only the four watched fields carry
        // values.
        String name = null;
        String zingId = null;
        String code = null;
        String postcode = null;
        postData(fullName, name, zingId, country, code, postcode, email, walletAddress);
    }

    private void postData(String fullName, String name, String zingId, String country, String code, String postcode, String email, String walletAddress) {
        APIService.postZingGift(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {
                dismissDialog();
            }

            @Override
            public void onError(Throwable e) {
                // In RxJava an error ends the stream without onCompleted, so the dialog has to be
                // dismissed here as well.
                dismissDialog();
                toast(R.string.net_not_work);
            }

            @Override
            public void onNext(BaseModel baseModel) {
                // Success needs a non-null body with code 200. Any other code, say 500, toasts
                // "Error: 500", and a null body toasts "Error: NULL DATA".
                if (baseModel != null && baseModel.code == 200) {
                    // 提交成功
                    SharedPrefsHelper.putValue("REWARD_LOCAL", 0);
                    showGiftDialog();
                } else {
                    // 提交失败
                    int code = 0;
                    if (baseModel != null) code = baseModel.code;
                    toast("" + ("Error: " + (baseModel != null ? code : "NULL DATA")));
                }
            }
        }, fullName, name, zingId, country, code, postcode, email, walletAddress);
    }

    private void selectXieYiIcon() {
        verifyData();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        verifyData();
    }

    /**
     * The button is enabled only when all four are non-empty; a single space counts as filled,
     * because TextUtils.isEmpty checks only null and length.
     */
    private void verifyData() {
        String fullName = tvGiftFullName.getText().toString();
        String walletAddress = tvGiftDataWalletAddress.getText().toString();
        String email = tvGiftDataGiftEmail.getText().toString();
        String country = ntvGiftDataCountry.getText().toString();
        if (TextUtils.isEmpty(fullName) || TextUtils.isEmpty(walletAddress) || TextUtils.isEmpty(email) || TextUtils.isEmpty(country)){
            btnGiftSubmit.setEnabled(false);
        }else {
            btnGiftSubmit.setEnabled(true);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaving by back stores 1 here, where a successful submit stores 0.
        SharedPrefsHelper.putValue("REWARD_LOCAL", 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 选择国家
        if (resultCode == RESULT_OK && requestCode == 1) {
            tvGiftDataCountry.setText(data.getStringExtra("area"));
            ntvGiftDataCountry.setText(data.getStringExtra("area"));
        }
    }

    private void showGiftDialog() {
        if (giftResultDialog == null) {
            giftResultDialog = new GiftResultDialog(this);
        }
        giftResultDialog.setContent(getResources().getString(R.string.gift_data_result_ok));
        // The listener is set again on each call and finishes the activity. show is skipped while
        // the dialog is already visible, so a repeated success does not open it twice.
        giftResultDialog.setBtnOnClick(new GiftResultDialog.BtnOnClick() {
            @Override
            public void onClick() {
                finish();
            }
        });
        if (!giftResultDialog.isShowing()) {
            giftResultDialog.show();
        }
    }
}
