/*
 * Sets up a title bar with a back icon and fills one image view with a QR bitmap built from the
 * share link; the screen does nothing else.
 */
package com.fenrevex.intelligentmusic.activity.info;

import android.widget.ImageView;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.bean.ShareModel;
import com.fenrevex.intelligentmusic.utils.common.LogUtil;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;

/**
 * Shows the invite-for-Yinzuan link (the one InviteFriendsYzActivity shares) as a QR code for a
 * friend to scan.
 */
public class InviteQrCodeActivity extends BaseActivity {

    @Override
    protected void initView() {
        StatusBarUtils.setTransparentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_invite_qr_code);
        TopView topView = (TopView) findViewById(R.id.topView);
        topView.setLeftImg(1);
        topView.setTitle(getResources().getString(R.string.invite_qr_code));
        // The link comes from ShareModel(this, 0).contentUrl; any failure while building the
        // bitmap is only logged, leaving the image as the layout drew it.
        try {
            ((ImageView) findViewById(R.id.iv_code)).setImageBitmap(MyQrActivity.Create2DCode(new ShareModel(this, 0).contentUrl));
        } catch (Exception e) {
            LogUtil.e("invite qr: " + e);
        }
    }
}
