/*
 * Lets the user switch two privacy options: whether others can find them by phone number and
 * whether they can find them by login id. Each option is an int in shared preferences, where only
 * 1 means on, and each image's selected state mirrors that value. A tap sends the opposite value
 * through privacySetting. Only after a 200 reply is the new value written and the image refreshed,
 * so the local state changes only once the server accepts it.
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

public class AddMyWayActivity extends BaseActivity {

    TopView topView;
    ImageView iv_by_phone;
    ImageView iv_by_account;
    ImageView iv_by_id;

    @Override
    protected void initView() {
        StatusBarUtils.setTransparentForImageViewInFragment( this,null );
        setContentView( R.layout.activity_add_my_way);
        topView = (TopView) findViewById( R.id.topView);
        topView.setTitle(getResources().getString( R.string.add_my_by_way));
        topView.setLeftImg( 1 );
        iv_by_phone = (ImageView) findViewById( R.id.iv_by_phone);
        iv_by_id = (ImageView) findViewById(R.id.iv_by_id);

        //初始化
        iv_by_phone.setSelected(SharedPrefsHelper.getValue("SEARCH_BY_MOBILE",0)==1);
        // Missing keys default to 0, which shows the image as unselected.
        iv_by_id.setSelected(SharedPrefsHelper.getValue("SEARCH_BY_LOGIN_ID",0)==1);

        iv_by_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request value comes from the stored flag, not from the image state. A stored
                // 1 sends "2" to turn the option off, and anything else sends "1".
                if (SharedPrefsHelper.getValue("SEARCH_BY_MOBILE",0)==1){
                    setPrivate(1,"2","");
                }else{
                    setPrivate(1,"1","");
                }
            }
        });
        iv_by_id .setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SharedPrefsHelper.getValue("SEARCH_BY_LOGIN_ID",0)==1){
                    setPrivate(2,"","2");
                }else{
                    setPrivate(2,"","1");
                }
            }
        });
    }
    /**
     * type picks which option to change: 1 is mobile, 2 is login id. The other search parameter is
     * passed empty. The chosen value is later parsed with Integer.parseInt, so it must be numeric;
     * the click handlers only pass "1" or "2".
     */
    private void setPrivate(final int type , final String search_by_mobile , final String search_by_login_id){
        showDialog();
        APIService.privacySetting(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // On a network failure the dialog is closed and nothing is stored, so the image
                // keeps its previous state.
                dismissDialog();
                CodeUtil.getErrorCode(AddMyWayActivity.this, null);
            }

            @Override
            public void onNext(BaseModel baseModel) {
                dismissDialog();
                if (baseModel == null || baseModel.code != 200) {
                    CodeUtil.getErrorCode(AddMyWayActivity.this, baseModel);
                    return;
                }
                // Example: the stored value is 1, the user taps, "2" is sent, and on 200 the value
                // 2 is stored, leaving the image unselected; the next tap sees a value other than
                // 1 and sends "1".
                if (type == 1){
                    SharedPrefsHelper.putValue("SEARCH_BY_MOBILE",Integer.parseInt(search_by_mobile));
                    iv_by_phone.setSelected(SharedPrefsHelper.getValue("SEARCH_BY_MOBILE",0)==1);
                }else if (type ==2){
                    SharedPrefsHelper.putValue("SEARCH_BY_LOGIN_ID",Integer.parseInt(search_by_login_id));
                    iv_by_id.setSelected(SharedPrefsHelper.getValue("SEARCH_BY_LOGIN_ID",0)==1);
                }

            }
        },"","","",search_by_mobile,search_by_login_id);

    }
}
