/*
 * Shows three privacy switches and links to two other settings screens. Each switch is on when its
 * preference is stored as 1. A tap reads the stored value and asks the server for the opposite
 * value through setPrivate. Only a reply with code 200 writes the new value and redraws that
 * switch, so the preferences, not the views, decide what is shown.
 */
package com.fenrevex.intelligentmusic.activity.settings;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.utils.common.CodeUtil;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;

import rx.Observer;

public class PrivacyActivity extends BaseActivity {


    RelativeLayout rl_add_my;
    TopView topView;
    ImageView iv_open_personal;
    ImageView iv_open_money;
    ImageView iv_open_message;

    @Override
    protected void initView() {
        StatusBarUtils.setTransparentForImageViewInFragment(this,null);
        setContentView(R.layout.activity_privacy);

        topView = ((TopView) findViewById(R.id.topView));
        topView.setLeftImg(1);
        topView.setTitle(getResources().getString(R.string.privacy_setting));

        iv_open_personal = (ImageView)findViewById(R.id.iv_open_personal);
        iv_open_money = (ImageView)findViewById(R.id.iv_open_money);
        iv_open_message= (ImageView)findViewById(R.id.iv_open_message);

        // A switch is selected only when its stored value is exactly 1; the default 0 and the
        // value 2 both show it unselected.
        iv_open_money.setSelected(SharedPrefsHelper.getValue("OPEN_MONEY",0)==1);
        iv_open_personal.setSelected(SharedPrefsHelper.getValue("OPEN_PERSONAL_MSG",0)==1);
        iv_open_message.setSelected(SharedPrefsHelper.getValue("OPEN_RECEIVE_MSG",0)==1);



        findViewById(R.id.rl_add_my).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PrivacyActivity.this,AddMyWayActivity.class);
                startActivity(intent);
            }
        });

        iv_open_personal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decides from the stored value, not from the view's selected state. A stored 1
                // sends "2" and any other value sends "1", so after a success the switch flips.
                if (SharedPrefsHelper.getValue("OPEN_PERSONAL_MSG",0)==1){
                    // type 1 tells onNext which key to update. The two fields that do not apply go
                    // as empty strings.
                    setPrivate(1,"2","","");
                }else {
                    setPrivate(1,"1","","");
                }
            }
        });



        iv_open_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedPrefsHelper.getValue("OPEN_MONEY",0)==1){
                    setPrivate(2,"","2","");
                } else {
                    setPrivate(2,"","1","");

                }
            }
        });


        iv_open_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedPrefsHelper.getValue("OPEN_RECEIVE_MSG",0)==1){
                    setPrivate(3,"","","2");
                } else {
                    setPrivate(3,"","","1");
                }
            }
        });


        findViewById(R.id.rl_add_balck_manager).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PrivacyActivity.this,BlackListActivity.class);
                startActivity(intent);

            }
        });


    }


    /**
     * Sends one privacy change. type selects the key: 1 is OPEN_PERSONAL_MSG, 2 is OPEN_MONEY and
     * 3 is OPEN_RECEIVE_MSG. It must match the one non-empty string among the three values. The
     * dialog stays up until onNext or onError dismisses it.
     */
    private void setPrivate(final int type,final String open_personal_msg,final String open_money,final String open_receive_msg){
        showDialog();
        // The three values go to the request in parameter order, followed by two empty strings.
        APIService.privacySetting(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // On a transport failure nothing is stored, so the switch keeps its old look; the
                // error is reported with a null model.
                dismissDialog();
                CodeUtil.getErrorCode(PrivacyActivity.this,null);
            }

            @Override
            public void onNext(BaseModel baseModel) {
                dismissDialog();
                // A null body or any code other than 200 leaves the preferences and the switches
                // unchanged.
                if (baseModel!=null&&baseModel.code==200){
                    if (type==1){
                        // Parses only the field that matches type, which the click handlers always
                        // set to "1" or "2". Example: stored 1, "2" sent, 2 stored, switch
                        // unselected.
                        SharedPrefsHelper.putValue("OPEN_PERSONAL_MSG",Integer.parseInt(open_personal_msg));
                        // Re-reads the preference instead of using the parsed value, so the view
                        // shows exactly what was stored.
                        iv_open_personal.setSelected(SharedPrefsHelper.getValue("OPEN_PERSONAL_MSG",0)==1);

                    }else if (type==2){
                        SharedPrefsHelper.putValue("OPEN_MONEY",Integer.parseInt(open_money));
                        iv_open_money.setSelected(SharedPrefsHelper.getValue("OPEN_MONEY",0)==1);

                    }else if (type==3){
                        SharedPrefsHelper.putValue("OPEN_RECEIVE_MSG",Integer.parseInt(open_receive_msg));
                        iv_open_message.setSelected(SharedPrefsHelper.getValue("OPEN_RECEIVE_MSG",0)==1);

                    }
                }else {
                    CodeUtil.getErrorCode(PrivacyActivity.this,baseModel);
                }


            }
        },open_personal_msg,open_money,open_receive_msg,"","");

    }


}
