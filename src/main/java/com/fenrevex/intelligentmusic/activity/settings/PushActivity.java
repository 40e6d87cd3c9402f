/*
 * Push settings screen with two switches that mirror the PUSH_SWITCH and PUSH_DETAIL_MSG
 * preferences. A tap sends the opposite value through pushSetting. Only a reply with code 200
 * stores it and reselects the switch. Failures leave both the preference and the view as they
 * were.
 */
package com.fenrevex.intelligentmusic.activity.settings;

import android.view.View;
import android.widget.ImageView;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.utils.common.CodeUtil;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;

import rx.Observer;

/**
 * 推送设置
 */

public class PushActivity extends BaseActivity {

    TopView top_view;
    ImageView iv_open_push;
    ImageView iv_show_detail;


    @Override
    protected void initView() {
        StatusBarUtils.setTransparentForImageViewInFragment(this,null);
        setContentView(R.layout.activity_push);

        top_view = ((TopView) findViewById(R.id.top_view));
        top_view.setLeftImg(1);
        top_view.setTitle(getResources().getString(R.string.push_setting));


        iv_open_push =  (ImageView)findViewById(R.id.iv_open_push);
        iv_show_detail =  (ImageView)findViewById(R.id.iv_show_detail);

        // Selected only for a stored 1; the default 0 shows the switch unselected.
        iv_open_push.setSelected(SharedPrefsHelper.getValue("PUSH_SWITCH",0)==1);

        iv_show_detail.setSelected(SharedPrefsHelper.getValue("PUSH_DETAIL_MSG",0)==1);


        iv_open_push.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A stored 1 sends "2" and anything else sends "1". The other setting goes as an
                // empty string.
                if (SharedPrefsHelper.getValue("PUSH_SWITCH",0)==1){
                    pushSetting(1,"2","");

                }else {
                    pushSetting(1,"1","");

                }

            }
        });


        iv_show_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedPrefsHelper.getValue("PUSH_DETAIL_MSG",0)==1){
                    pushSetting(2,"","2");
                }else {
                    pushSetting(2,"","1");

                }
            }
        });

    }

    /**
     * type 1 updates the push switch and any other value updates the detail switch. The string for
     * the chosen type must parse as an integer in onNext, which the click handlers ensure by
     * passing "1" or "2".
     */
    private void pushSetting(final int type,final String push,final String detail){
        showDialog();
        APIService.pushSetting(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Dismisses the dialog shown at the start and reports the error with a null model;
                // nothing is stored.
                dismissDialog();
                CodeUtil.getErrorCode(PushActivity.this,null);
            }

            @Override
            public void onNext(BaseModel baseModel) {
                dismissDialog();
                if (baseModel!=null&&baseModel.code== 200){
                    if (type==1){
                        // Example: stored 0, "1" sent, 1 stored, switch selected.
                        SharedPrefsHelper.putValue("PUSH_SWITCH",Integer.parseInt(push));
                        iv_open_push.setSelected(SharedPrefsHelper.getValue("PUSH_SWITCH",0)==1);
                    }else {
                        SharedPrefsHelper.putValue("PUSH_DETAIL_MSG",Integer.parseInt(detail));
                        iv_show_detail.setSelected(SharedPrefsHelper.getValue("PUSH_DETAIL_MSG",0)==1);

                    }

                }else {
                    // A null body or a non-200 code is handed to CodeUtil, and the stored value
                    // stays as it was.
                    CodeUtil.getErrorCode(PushActivity.this,baseModel);
                }
            }
        },push,detail);
    }
}
