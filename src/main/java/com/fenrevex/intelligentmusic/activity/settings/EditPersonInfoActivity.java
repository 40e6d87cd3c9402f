/*
 * Collects profile fields (avatar, nickname, sex, country, city, birthday with its derived star
 * sign, and signature) and saves them in one server request. Each field is edited through a bottom
 * dialog or a child screen whose result lands in onActivityResult and updates both a field and its
 * label. Saving either posts the fields at once or, when a new local avatar is pending, first gets
 * OSS credentials (held by OssUtils or fetched), uploads the image, swaps icon for the remote key,
 * and then posts. A successful post copies the values into shared preferences and closes the
 * screen. The progress dialog opened at save time is dismissed on success and on the error
 * branches along this chain.
 */
package com.fenrevex.intelligentmusic.activity.settings;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.common.ClipActivity;
import com.fenrevex.intelligentmusic.activity.common.SelectPhotoAsHeadActivity;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.AreaEnchModel;
import com.fenrevex.intelligentmusic.bean.DialogItemModel;
import com.fenrevex.intelligentmusic.bean.net.AliOSSAuthModel;
import com.fenrevex.intelligentmusic.dialog.BaseBottomDialog;
import com.fenrevex.intelligentmusic.dialog.SelectBirthdayDialog;
import com.fenrevex.intelligentmusic.myinterface.OnItemClickListener;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.utils.bitmap.PhotoUtil;
import com.fenrevex.intelligentmusic.utils.common.CodeUtil;
import com.fenrevex.intelligentmusic.utils.io.LibIOUtils;
import com.fenrevex.intelligentmusic.utils.io.ResourceUtil;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.permission.PermissionHelper;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;
import com.fenrevex.intelligentmusic.utils.web.OssUtils;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import rx.Observer;

public class EditPersonInfoActivity extends BaseActivity {
    TopView topView;
    ImageView user_icon;
    TextView tv_user_nick_name;
    TextView tv_user_sex;
    TextView tv_user_country;
    TextView tv_user_city;
    TextView tv_user_birthday;
    TextView tv_user_xing_zuo;
    TextView tv_user_sign;
    BaseBottomDialog sexDialog;
    BaseBottomDialog iconDialog;

    SelectBirthdayDialog birDialog;
    AreaEnchModel model;
    /**
     * Position in model.getData() of the chosen country, found by id when the city row is tapped.
     */
    int selectListIndex = -1;

    /**
     * Holds the local image path after a pick or crop, and the remote key once the upload
     * succeeds; iconUploaded tells which of the two it holds, so a second save does not upload
     * again.
     */
    String icon = "";
    boolean iconUploaded;
    String nick_name = "";
    /**
     * 1 and 2 come from the sex dialog; 3 is the starting value and is restored when the dialog
     * reports any other item.
     */
    int sex = 3;
    String country_id = "";
    String city_id = "";
    String birthday = "";
    String sign = "";

    /**
     * Request codes for the album pick (11), the camera (12) and the crop (13); other requests use
     * 1, 2, 105 and 106, and 100 is the camera permission request.
     */
    public static final int TAKEPHOTO = 12;
    public static final int CLIP = 13;
    public static final int PHOTO = 11;
    private String cameraImagePath;
    boolean isClip;
    /**
     * Launches the camera to write a new timestamped .png file. With external storage mounted,
     * that path is exposed through the app's FileProvider authority; otherwise a fixed content URI
     * is passed. If no app handles the capture intent, the exception is caught and nothing
     * happens. The result returns under TAKEPHOTO, which sends the saved file on to cropping.
     */
    private void takePicture() {
        cameraImagePath= LibIOUtils.getUploadCameraAvatarPath1(this, System.currentTimeMillis()+".png");
        isClip = true;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //下面这句指定调用相机拍照后的照片存储的路径
        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.fenrevex.intelligentmusic.fileProvider", new File(cameraImagePath)));
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("content://eu.janmuller.android.simplecropimage.example/"));
            }
            intent.putExtra("return-data", true);
            startActivityForResult(intent, TAKEPHOTO);
        } catch (ActivityNotFoundException exception) {
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant for request 100, the camera permission asked in the avatar dialog, goes on
        // to the camera; a denial ends the flow without a message.
        if (requestCode == 100 && PermissionHelper.verifyPermission(grantResults)) {
            takePicture();
        }
    }

    /**
     * dayArr[m-1] is the first day of month m that belongs to the next sign. constellationArr has
     * 13 entries with the same sign at indexes 0 and 12, so a late-December date can index month
     * 12 and still resolve to index 0 in getConstellation.
     */
    private int[] dayArr = new int[]{20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
    private String[] constellationArr = new String[]{"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
    @Override
    protected void initView() {
        StatusBarUtils.setTransparentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_edit_person_info);
        topView = (TopView) findViewById(R.id.topView);
        topView.setLeftText(getResources().getString(R.string.skip));
        topView.setRightText(getResources().getString(R.string.save));
        topView.setTitle(getResources().getString(R.string.profile));
        topView.setTopViewClickListener(new TopView.TopViewClickListener() {
            @Override
            public void onClickRight() {
                // With no new avatar, or one already uploaded, the fields are posted at once.
                // Otherwise the local image is
                // uploaded first, and addPersonInfo runs only after the upload succeeds. By then
                // icon holds the remote key rather than the local path.
                if(TextUtils.isEmpty(icon) || iconUploaded){
                    showDialog();
                    addPersonInfo();
                }else{
                    updateicon(icon);
                }
            }

            @Override
            public void onClickLeft() {
                finish();
            }
        });
        user_icon = (ImageView) findViewById(R.id.user_icon);
        tv_user_nick_name = (TextView) findViewById(R.id.tv_user_nick_name);
        tv_user_sex = (TextView) findViewById(R.id.tv_user_sex);
        tv_user_country = (TextView) findViewById(R.id.tv_user_country);
        tv_user_city = (TextView) findViewById(R.id.tv_user_city);
        tv_user_birthday = (TextView) findViewById(R.id.tv_user_birthday);
        tv_user_xing_zuo = (TextView) findViewById(R.id.tv_user_xing_zuo);
        tv_user_sign = (TextView) findViewById(R.id.tv_user_sign);

        // The stored nickname becomes the posted value unless the user edits it, even though the
        // label starts blank.
        nick_name = SharedPrefsHelper.getValue("NICK_NAME", "");
        tv_user_nick_name.setText("");

        List<DialogItemModel> list=new ArrayList<>();
        list.add(new DialogItemModel(getResources().getString(R.string.man), 0, 1));
        list.add(new DialogItemModel(getResources().getString(R.string.woman), 0, 2));
        sexDialog=new BaseBottomDialog(EditPersonInfoActivity.this, R.style.my_dialog,list);

        List<DialogItemModel> list1=new ArrayList<>();
        list1.add(new DialogItemModel(getResources().getString(R.string.Photograph), 0, 1));
        list1.add(new DialogItemModel(getResources().getString(R.string.select_fom_the_album), 0, 2));
        iconDialog=new BaseBottomDialog(EditPersonInfoActivity.this, R.style.my_dialog,list1);

        // The raw area_ench resource is parsed once into model; the city row uses it to check
        // whether the chosen country has any cities.
        String address = ResourceUtil.getInstance(this).readTextFileFromRawResourceId(this, R.raw.area_ench);
        Gson gson = new Gson();
        //通过反射，获得Type的具体子类Class类
        Type listType = new TypeToken<AreaEnchModel>() {
        }.getType();
        model = gson.fromJson(address, listType);

        findViewById(R.id.set_user_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iconDialog.show();
                // The listener is set again on each open. Item 1 goes to the camera, asking for
                // the camera permission first if it is missing; any other item opens the album
                // picker with cropping requested and returns under PHOTO.
                iconDialog.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, int which) {
                        if (which == 1) {
                            if (!PermissionHelper.checkPermission(EditPersonInfoActivity.this, Manifest.permission.CAMERA)) {
                                PermissionHelper.requestPermission(EditPersonInfoActivity.this, 100, Manifest.permission.CAMERA);
                            } else {
                                takePicture();
                            }
                        } else {
                            Intent intent = new Intent(EditPersonInfoActivity.this, SelectPhotoAsHeadActivity.class);
                            intent.putExtra("type","photo");
                            intent.putExtra("isNeedClip",true);
                            startActivityForResult(intent, PHOTO);
                        }
                    }
                });
            }
        });

        findViewById(R.id.rl_select_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(EditPersonInfoActivity.this, EditContentActivity.class);
                intent.putExtra("name", tv_user_nick_name.getText().toString().trim());
                // Type 1 with request 1 edits the nickname; the sign row uses type 2 with request
                // 2, and both results come back in the "data" extra.
                intent.putExtra("type", 1);
                startActivityForResult(intent, 1);
            }
        });

        findViewById(R.id.rl_select_sex).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //性别
                sexDialog.show();
                sexDialog.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, int which) {
                        if(which==1){
                            sex = 1;
                            tv_user_sex.setText("男");
                        }else if(which==2){
                            sex = 2;
                            tv_user_sex.setText("女");
                        }else{
                            sex = 3;
                            tv_user_sex.setText("");
                        }
                    }
                });

            }
        });

        findViewById(R.id.rl_select_country).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Country selection is request 105; the current id goes along as selectId so the
                // picker can mark it.
                Intent intent = new Intent(EditPersonInfoActivity.this, SetAddressActivity.class);
                intent.putExtra("selectId", country_id);
                intent.putExtra("type", 0);
                startActivityForResult(intent, 105);
            }
        });

        findViewById(R.id.rl_select_city).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The city picker opens only after a country is chosen, and only when that
                // country's entry in model has a non-empty city list; otherwise a toast explains
                // why.
                if(!TextUtils.isEmpty(country_id)){
                    for (int i = 0; i < model.getData().size(); i++) {
                        if (TextUtils.equals(country_id, model.getData().get(i).getId())) {
                            selectListIndex = i;
                            break;
                        }
                    }
                     if(model.getData().get(selectListIndex).getCities()!=null&&model.getData().get(selectListIndex).getCities().size()>0){
                         Intent intent = new Intent(EditPersonInfoActivity.this, SetAddressActivity.class);
                         intent.putExtra("selectId", country_id);
                         intent.putExtra("type", 1);
                         intent.putExtra("selectTwo", city_id);
                         startActivityForResult(intent, 106);
                     }else{
                         toast(getResources().getString(R.string.this_country_no_city_select));
                     }
                }else{
                    toast(getResources().getString(R.string.please_select_country));
                }
            }
        });

        findViewById(R.id.rl_select_birthday).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                birDialog = new SelectBirthdayDialog(EditPersonInfoActivity.this, R.style.my_dialog);
                // An existing "year-month-day" label is split on "-" to preset the dialog; a blank
                // label leaves the dialog's defaults.
                if(!"".equals(tv_user_birthday.getText().toString())){
                    String[] strings=tv_user_birthday.getText().toString().split("-");
                    birDialog.SelectBirthdayDay(strings);
                }
                birDialog.setTimeSelectListener(new SelectBirthdayDialog.TimeSelectListener() {
                    @Override
                    public void onChange(String dateStr) {
                        birDialog.dismiss();
                        birthday = dateStr;
                        tv_user_birthday.setText(dateStr);
                        // The date string is read as year-month-day, so index 1 is the month and
                        // index 2 the day. For example, "1995-03-25" gives month 3, day 25 and
                        // sign index 3. That index, as text, is what addPersonInfo posts; it stays
                        // null until a date is picked.
                        String[] strings=dateStr.split("-");
                        constellation = getConstellation(Integer.parseInt(strings[1]), Integer.parseInt(strings[2]));
                        tv_user_xing_zuo.setText(constellationArr[constellation]);
                        constellationStr=constellation+"";
                    }
                });
            }
        });

        findViewById(R.id.rl_select_sign).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(EditPersonInfoActivity.this, EditContentActivity.class);
                intent.putExtra("name", tv_user_sign.getText().toString().trim());
                intent.putExtra("type", 2);
                startActivityForResult(intent, 2);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; cancelling any child screen leaves the fields unchanged.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 1:
                        nick_name = data.getStringExtra("data");
                        tv_user_nick_name.setText(nick_name);
                        break;
                    case 2:
                        sign = data.getStringExtra("data");
                        tv_user_sign.setText(sign);
                        break;
                    case 3:
                        break;
                    case PHOTO:
                        // A newly picked image is stored as a local path and marked not uploaded,
                        // so the next save uploads it before posting.
                        icon = data.getStringExtra("path");
                        iconUploaded = false;
                        Glide.with(this).load(icon).into(user_icon);
                        break;
                    case TAKEPHOTO:
                        // The captured photo is saved and then passed to the crop screen; the
                        // cropped file comes back under CLIP, and only then becomes the avatar.
                        PhotoUtil.savePhoto(EditPersonInfoActivity.this, cameraImagePath);
                        Intent in = new Intent(EditPersonInfoActivity.this, ClipActivity.class);
                        in.putExtra("path", cameraImagePath);
                        startActivityForResult(in, CLIP);
                        break;
                    case CLIP:
                        icon=data.getStringExtra("path");
                        iconUploaded = false;
                        Glide.with(this).load(icon).into(user_icon);
                        break;
                    case 105:
                        // Choosing the same country again keeps the city. A different country
                        // clears city_id and its label, because the old city belongs to the
                        // previous country.
                        if (!TextUtils.equals(country_id, data.getStringExtra("id"))) {
                            String name1 = data.getStringExtra("name");
                            tv_user_country.setText(name1);
                            country_id = data.getStringExtra("id");
                            city_id = "";
                            tv_user_city.setText("");
                        }
                        break;
                    case 106:
                        String name2 = data.getStringExtra("name");
                        tv_user_city.setText(name2);
                        city_id = data.getStringExtra("id");
                        break;

                }
                break;
        }
    }
    /**
     * 根据month和day返回对应星座在constellationArr中的下标
     */
    String constellationStr;
    int constellation;
    /**
     * Compares day with the month's cutoff in dayArr: before the cutoff the sign is
     * constellationArr[month-1], and from it onward constellationArr[month]. The loop then returns
     * the first index holding that name. Example: 12/25 has cutoff 22, picks constellationArr[12],
     * and the loop returns 0; 3/10 has cutoff 21 and gives index 2. Month must be 1 to 12.
     */
    public int getConstellation(int month, int day) {
        String yizuo;
        if (day < dayArr[month - 1]) {      //没到生日，此时星座是上一个月的里面的星座。
            yizuo = constellationArr[month - 1];
        } else {                          //到生日了。
            yizuo = constellationArr[month];
        }
        int index=0;
        for(int i=0;i<constellationArr.length;i++){
            if(TextUtils.equals(constellationArr[i],yizuo)){
                index=i;
                break;
            }
        }
        return index;
    }

    /**
     * Posts all fields in one request. The location goes as country_id + "_" + city_id, for
     * example "12_5", or "12_" when no city is chosen. Only code 200 counts as success: the values
     * are then cached in preferences and the screen closes. Anything else is reported through
     * CodeUtil, with the returned model, or with null on a network error.
     */
    private void addPersonInfo(){
        APIService.setPersonInfo(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                CodeUtil.getErrorCode(EditPersonInfoActivity.this, null);
            }

            @Override
            public void onNext(BaseModel model) {
                dismissDialog();
                if (model != null && model.code == 200) {
                    SharedPrefsHelper.putValue("NICK_NAME", nick_name);
                    SharedPrefsHelper.putValue("SIGN", sign);
                    SharedPrefsHelper.putValue("SEX", Integer.valueOf(sex));
                    SharedPrefsHelper.putValue("COUNTRY_ID", country_id);
                    SharedPrefsHelper.putValue("CITY_ID", city_id);
                    SharedPrefsHelper.putValue("BIRTHDAY", birthday);
                    SharedPrefsHelper.putValue("ICON", icon);
                    finish();
                } else {
                    CodeUtil.getErrorCode(EditPersonInfoActivity.this, model);
                }
            }
        },icon,nick_name,sex+"",country_id,country_id+"_"+city_id,birthday,constellationStr,sign);
    }

    AliOSSAuthModel aliOSSAuthModel;
    /**
     * Opens the progress dialog, which stays up through the whole chain. A credentials model
     * already held by OssUtils skips the auth request; without one, oss fetches credentials first.
     */
    public void updateicon(final String path) {
        showDialog();
        AliOSSAuthModel model = OssUtils.getLiOSSAuthModel();
        if (model == null) {
            oss(path);
        } else {
            aliOSSAuthModel = model;
            upload(path);
        }
    }

    public void oss(final String path) {
        // On code 200 the credentials are kept in aliOSSAuthModel and the upload starts; otherwise
        // the dialog is closed and the error is shown.
        APIService.aliOSSAuth(new Observer<AliOSSAuthModel>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                CodeUtil.getErrorCode(EditPersonInfoActivity.this, null);
            }

            @Override
            public void onNext(AliOSSAuthModel model) {
                if (model != null && model.code == 200) {
                    aliOSSAuthModel = model;
                    upload(path);
                } else {
                    dismissDialog();
                    CodeUtil.getErrorCode(EditPersonInfoActivity.this, model);
                }
            }
        });
    }

    /**
     * Uploads the file under the "APP_AVATAR" label using aliOSSAuthModel, so updateicon or oss
     * must have set it first. Both outcomes are moved to the main thread with runOnUiThread before
     * they touch fields and views.
     */
    public void upload(final String path) {
        File file = new File(path);
        OssUtils uploadUtil = OssUtils.getInstance(aliOSSAuthModel, EditPersonInfoActivity.this);
        uploadUtil.uploadFile("APP_AVATAR", file.getPath(),new OssUtils.OnProgressListener() {
            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The value kept is the key derived from "APP_AVATAR" and the local path.
                        // Marking it uploaded lets a later save skip the upload if the post fails.
                        String url = OssUtils.getKey("APP_AVATAR", path);
                        icon = url;
                        iconUploaded = true;
                        addPersonInfo();
                    }
                });
            }

            @Override
            public void onFailed() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                        toast(getResources().getString(R.string.upload_image_error));
                    }
                });
            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }
}
