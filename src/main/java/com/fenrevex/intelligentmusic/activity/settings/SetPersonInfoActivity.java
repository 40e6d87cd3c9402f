/*
 * Shows the signed-in user's profile, lets each field be edited, and sends the whole profile to
 * the server on save. Stored values are read from SharedPrefsHelper into instance fields and
 * views. Dialog listeners and onActivityResult update those fields as the user edits.
 * addPersonInfo sends the fields and writes them back to preferences only after a 200 reply. When
 * a new avatar file path is set, save first runs updateicon, then oss (only when no OSS auth is
 * cached), then upload, and finally addPersonInfo with icon replaced by the uploaded object key.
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
import com.fenrevex.intelligentmusic.activity.common.CaptureActivity;
import com.fenrevex.intelligentmusic.activity.common.ClipActivity;
import com.fenrevex.intelligentmusic.activity.common.SelectPhotoAsHeadActivity;
import com.fenrevex.intelligentmusic.activity.info.MyQrActivity;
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
import com.fenrevex.intelligentmusic.utils.common.LogUtil;
import com.fenrevex.intelligentmusic.utils.io.LibIOUtils;
import com.fenrevex.intelligentmusic.utils.io.ResourceUtil;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.permission.PermissionHelper;
import com.fenrevex.intelligentmusic.utils.view.PersonInfoUtil;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;
import com.fenrevex.intelligentmusic.utils.web.OssUtils;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observer;

public class SetPersonInfoActivity extends BaseActivity {
    TopView topView;
    TextView tv_user_id;
    ImageView user_icon;
    TextView tv_user_nick_name;
    TextView tv_user_sex;
    TextView tv_user_country;
    TextView tv_user_city;
    TextView tv_user_birthday;
    TextView tv_user_xing_zuo;
    TextView tv_user_sign;

    BaseBottomDialog iconDialog;
    BaseBottomDialog sexDialog;
    SelectBirthdayDialog birDialog;
    AreaEnchModel model;
    /**
     * Index into model.getData() of the entry whose id equals country_id, set by the city row's
     * click handler before it reads that entry's cities; -1 until then.
     */
    int selectListIndex = -1;

    String icon = "";
    String nick_name = "";
    /**
     * Sex code kept and sent: 1 man, 2 woman, 3 unset (shown as an empty label).
     */
    int sex = 3;
    String country_id = "";
    String city_id = "";
    String birthday = "";
    String sign = "";
    /**
     * Local file of a newly picked or clipped avatar; while it is empty or null, save skips the
     * upload and sends the current icon key.
     */
    String path;

    /**
     * File the camera app writes to; reused as the input for ClipActivity when the TAKEPHOTO
     * result arrives.
     */
    private String cameraImagePath;
    /**
     * Remembers what to do once the CAMERA permission request (code 100) is granted: 2 resumes
     * takePicture, 1 opens CaptureActivity; only 2 is assigned here.
     */
    int takePhotoType = 0;
    /**
     * Request codes for the avatar flow; the other rows use the literal codes 1, 2, 105 and 106 in
     * onActivityResult.
     */
    public static final int PHOTO = 11;
    public static final int TAKEPHOTO = 12;
    public static final int CLIP = 13;
    boolean isClip;
    AliOSSAuthModel aliOSSAuthModel;

    /**
     * Index into constellationArr and its string form sent as the constellation; constellationStr
     * stays null when no birthday is stored or chosen, and that null is what addPersonInfo passes.
     */
    int constellation;
    String constellationStr;
    /**
     * dayArr[m - 1] is the first day of month m that falls in the next sign. constellationArr has
     * 13 entries, with the same sign first and last, so that index month is valid for December.
     */
    private int[] dayArr = new int[]{20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
    private String[] constellationArr = new String[]{"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};

    @Override
    protected void initView() {
        // The status bar is set up before setContentView inflates the layout.
        StatusBarUtils.setTransparentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_set_person_info);

        topView = (TopView) findViewById(R.id.topView);
        topView.setLeftImg(1);
        topView.setRightText(getResources().getString(R.string.save));
        topView.setTitle(getResources().getString(R.string.profile));
        topView.setTopViewClickListener(new TopView.TopViewClickListener() {
            // Without a new avatar path, the progress dialog is shown here and the profile is
            // saved at once; otherwise updateicon shows the dialog and saves after the upload.
            @Override
            public void onClickRight() {
                LogUtil.e("path >>> " + path);
                if (TextUtils.isEmpty(path)) {
                    showDialog();
                    addPersonInfo();
                } else {
                    updateicon();
                }
            }

            @Override
            public void onClickLeft() {
                finish();
            }
        });
        tv_user_id = (TextView) findViewById(R.id.tv_user_id);
        user_icon = (ImageView) findViewById(R.id.user_icon);
        tv_user_nick_name = (TextView) findViewById(R.id.tv_user_nick_name);
        tv_user_sex = (TextView) findViewById(R.id.tv_user_sex);
        tv_user_country = (TextView) findViewById(R.id.tv_user_country);
        tv_user_city = (TextView) findViewById(R.id.tv_user_city);
        tv_user_birthday = (TextView) findViewById(R.id.tv_user_birthday);
        tv_user_xing_zuo = (TextView) findViewById(R.id.tv_user_xing_zuo);
        tv_user_sign = (TextView) findViewById(R.id.tv_user_sign);
        //给控件赋值
        tv_user_id.setText(SharedPrefsHelper.getValue("LOGINID", ""));
        nick_name = SharedPrefsHelper.getValue("NICK_NAME", "");
        icon = SharedPrefsHelper.getValue("ICON", "");
        sign = SharedPrefsHelper.getValue("SIGN", "");
        // 3 is the unset default, so a user who never chose a sex shows an empty label.
        sex = SharedPrefsHelper.getValue("SEX", Integer.valueOf(3)).intValue();
        birthday = SharedPrefsHelper.getValue("BIRTHDAY", "");
        country_id = SharedPrefsHelper.getValue("COUNTRY_ID", "");
        // CITY_ID is saved as country_id + "_" + city_id, so it is passed with the country id to
        // PersonInfoUtil.getCityId to get the value kept in city_id.
        city_id = PersonInfoUtil.getCityId(SharedPrefsHelper.getValue("COUNTRY_ID", ""), SharedPrefsHelper.getValue("CITY_ID", ""));
        SharedPrefsHelper.getValue("BIRTHDAY", "");
        if (TextUtils.isEmpty(icon)) {
            user_icon.setImageResource(R.mipmap.person_default_icon);
        } else {
            // icon holds a stored object key, not a URL, so OssUtils.getRealUrl builds the address
            // Glide loads.
            Glide.with(this)
                    .load(OssUtils.getRealUrl(icon, 1))
                    .into(user_icon);
        }
        tv_user_nick_name.setText(nick_name);
        if (sex == 1) {
            tv_user_sex.setText(getResources().getString(R.string.man));
        } else if (sex == 2) {
            tv_user_sex.setText(getResources().getString(R.string.woman));
        } else {
            tv_user_sex.setText("");
        }
        tv_user_birthday.setText(birthday);
        if (!TextUtils.isEmpty(birthday)) {
            // Birthday is split on "-" with month at index 1 and day at index 2. For example
            // "1995-03-25" gives getConstellation(3, 25) = 3. The label text set from the local
            // table is then replaced by PersonInfoUtil's result, while constellation and
            // constellationStr keep the local index.
            String[] birStrArray = birthday.split("-");
            constellation = getConstellation(Integer.parseInt(birStrArray[1]), Integer.parseInt(birStrArray[2]));
            tv_user_xing_zuo.setText(constellationArr[constellation]);
            constellationStr = "" + constellation;
            tv_user_xing_zuo.setText(PersonInfoUtil.getConstellation(Integer.parseInt(birthday.split("-")[1]), Integer.parseInt(birthday.split("-")[2])));
        } else {
            tv_user_xing_zuo.setText("");
        }
        tv_user_country.setText(PersonInfoUtil.getCountry(country_id));
        tv_user_city.setText(PersonInfoUtil.getCity(country_id, city_id));
        tv_user_sign.setText(sign);

        //列表数据
        List<DialogItemModel> listData = new ArrayList<>();
        // The sex listener maps position 1 to man and 2 to woman, and any other position clears
        // the choice to 3.
        listData.add(new DialogItemModel(getResources().getString(R.string.man), 0, 1));
        listData.add(new DialogItemModel(getResources().getString(R.string.woman), 0, 2));
        sexDialog = new BaseBottomDialog(this, R.style.my_dialog, listData);

        List<DialogItemModel> listData2 = new ArrayList<>();
        listData2.add(new DialogItemModel(getResources().getString(R.string.Photograph), 0, 1));
        listData2.add(new DialogItemModel(getResources().getString(R.string.select_fom_the_album), 0, 2));
        iconDialog = new BaseBottomDialog(this, R.style.my_dialog, listData2);

        // The country and city table is read from a raw JSON resource once; the city row uses it
        // to check whether the chosen country has any cities.
        String areaModel = ResourceUtil.getInstance(this).readTextFileFromRawResourceId(this, R.raw.area_ench);
        model = new Gson().fromJson(areaModel, new TypeToken<AreaEnchModel>() {
        }.getType());


        findViewById(R.id.rl_select_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconDialog.show();
                // The listener is attached on each click, after show, and reads position 1 as the
                // camera and anything else as the album.
                iconDialog.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, int position) {
                        if (position == 1) {
                            // Without the camera permission, the intent is stored in takePhotoType
                            // and the request uses code 100, so onRequestPermissionsResult can
                            // resume takePicture once it is granted.
                            if (!PermissionHelper.checkPermission(SetPersonInfoActivity.this, Manifest.permission.CAMERA)) {
                                takePhotoType = 2;
                                PermissionHelper.requestPermission(
                                        SetPersonInfoActivity.this,
                                        100,
                                        new String[]{Manifest.permission.CAMERA,});
                            } else {
                                takePicture();
                            }

                        } else {
                            // The album picker is asked to clip the image itself, so its PHOTO
                            // result already carries the final "path" and no CLIP step follows.
                            Intent i = new Intent(SetPersonInfoActivity.this,
                                    SelectPhotoAsHeadActivity.class);
                            i.putExtra("type", "photo");
                            i.putExtra("isNeedClip", true);
                            startActivityForResult(i, PHOTO);

                        }
                    }
                });
            }
        });
        findViewById(R.id.rl_select_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // EditContentActivity gets the current text and type 1. Its reply comes back under
                // request code 1 with the new value in the "data" extra.
                Intent intent = new Intent(SetPersonInfoActivity.this, EditContentActivity.class);
                intent.putExtra("name", tv_user_nick_name.getText().toString().trim());
                intent.putExtra("type", 1);
                startActivityForResult(intent, 1);
            }
        });
        findViewById(R.id.rl_select_sex).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sexDialog.show();
                sexDialog.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, int position) {
                        if (position == 1) {
                            sex = 1;
                            tv_user_sex.setText(getResources().getString(R.string.man));
                        } else if (position == 2) {
                            sex = 2;
                            tv_user_sex.setText(getResources().getString(R.string.woman));
                        } else {
                            sex = 3;
                            tv_user_sex.setText("");
                        }
                    }
                });
            }
        });
        findViewById(R.id.rl_select_country).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 0 asks SetAddressActivity for a country; the reply under 105 carries "id"
                // and "name".
                Intent intent = new Intent(SetPersonInfoActivity.this, SetAddressActivity.class);
                intent.putExtra("selectId", country_id);
                intent.putExtra("type", 0);
                startActivityForResult(intent, 105);
            }
        });
        findViewById(R.id.rl_select_city).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A city can only be picked after a country. The matching country entry is looked
                // up so that a country without cities shows a toast instead of opening an empty
                // list.
                if (!TextUtils.isEmpty(country_id)) {
                    for (int i = 0; i < model.getData().size(); i++) {
                        if (TextUtils.equals(country_id, model.getData().get(i).getId())) {
                            selectListIndex = i;
                            break;
                        }
                    }
                    if (model.getData().get(selectListIndex).getCities() == null || model.getData().get(selectListIndex).getCities().size() <= 0) {
                        toast(getResources().getString(R.string.this_country_no_city_select));
                        return;
                    }
                    // Type 1 with the country id asks for a city of that country; the current
                    // city_id is passed as "selectTwo" and the reply comes back under 106.
                    Intent intent = new Intent(SetPersonInfoActivity.this, SetAddressActivity.class);
                    intent.putExtra("selectId", country_id);
                    intent.putExtra("type", 1);
                    intent.putExtra("selectTwo", city_id);
                    startActivityForResult(intent, 106);
                } else {
                    toast(getResources().getString(R.string.please_select_country));
                }
            }
        });
        findViewById(R.id.rl_select_birthday).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh dialog is built on each click and, when a birthday is shown, pre-set
                // from the displayed "-" separated parts.
                birDialog = new SelectBirthdayDialog(SetPersonInfoActivity.this, R.style.my_dialog);
                if (!"".equals(tv_user_birthday.getText().toString())) {
                    String[] date = tv_user_birthday.getText().toString().split("-");
                    birDialog.SelectBirthdayDay(date);
                }
                birDialog.setTimeSelectListener(new SelectBirthdayDialog.TimeSelectListener() {
                    @Override
                    public void onChange(String time) {
                        // The new date replaces birthday and the constellation index is recomputed
                        // from its month and day; here the label uses only the local table.
                        birDialog.dismiss();
                        birthday = time;
                        tv_user_birthday.setText(time);
                        String birStr = time;
                        String[] birStrArray = birStr.split("-");
                        constellation = getConstellation(Integer.parseInt(birStrArray[1]), Integer.parseInt(birStrArray[2]));
                        tv_user_xing_zuo.setText(constellationArr[constellation]);
                        constellationStr = "" + constellation;
                    }
                });
            }
        });
        findViewById(R.id.rl_select_sign).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same editor as the nickname with type 2; the new signature returns under request
                // code 2.
                Intent intent = new Intent(SetPersonInfoActivity.this, EditContentActivity.class);
                intent.putExtra("name", tv_user_sign.getText().toString().trim());
                intent.putExtra("type", 2);
                startActivityForResult(intent, 2);
            }
        });
        //查看二维码----我的二维码
        findViewById(R.id.rl_qr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SetPersonInfoActivity.this, MyQrActivity.class));
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the camera request made by this screen (code 100) is handled. When
        // PermissionHelper.verifyPermission rejects the results, nothing happens and the user must
        // tap again.
        if (requestCode != 100) {
            return;
        }
        if (!PermissionHelper.verifyPermission(grantResults)) {
            return;
        }
        if (takePhotoType == 1) {
            startActivity(new Intent(SetPersonInfoActivity.this, CaptureActivity.class));
        } else if (takePhotoType == 2) {
            takePicture();
        }
    }

    /**
     * Each capture gets a file named from the current time in milliseconds, so earlier shots are
     * not overwritten.
     */
    private void takePicture() {
        cameraImagePath = LibIOUtils.getUploadCameraAvatarPath1(this, System.currentTimeMillis() + ".png");
        isClip = true;
        Intent openCameraIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            Uri mImageCaptureUri;
            String state = Environment.getExternalStorageState();
            // The file's content Uri is used only when external storage is mounted.
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                // The camera app receives a FileProvider content Uri for the target file. The
                // authority string must match the provider declared by the app, or getUriForFile
                // throws.
                mImageCaptureUri = FileProvider.getUriForFile(this, "com.fenrevex.intelligentmusic.fileProvider", new File(cameraImagePath));
            } else {
                mImageCaptureUri = Uri.parse("content://eu.janmuller.android.simplecropimage.example/");
            }

            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
            openCameraIntent.putExtra("return-data", true);
            // If no app handles the capture intent, the exception is caught and the screen simply
            // stays as it was.
            startActivityForResult(openCameraIntent, TAKEPHOTO);
        } catch (ActivityNotFoundException e) {

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored. Every branch except TAKEPHOTO reads extras from
        // data, while TAKEPHOTO relies on cameraImagePath because the camera wrote to
        // EXTRA_OUTPUT.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                nick_name = data.getStringExtra("data");
                tv_user_nick_name.setText(nick_name);
            } else if (requestCode == 2) {
                sign = data.getStringExtra("data");
                tv_user_sign.setText(sign);
            } else if (requestCode == PHOTO) {
                path = data.getStringExtra("path");
                Glide.with(this)
                        .load(path)
                        .into(user_icon);
            } else if (requestCode == TAKEPHOTO) {
                // The photo just taken goes to ClipActivity. The clipped file returns under CLIP
                // with a "path" that becomes the new avatar, and PhotoUtil.savePhoto is also
                // called on the raw shot.
                Intent intent = new Intent(SetPersonInfoActivity.this, ClipActivity.class);
                intent.putExtra("path", cameraImagePath);
                startActivityForResult(intent, CLIP);
                PhotoUtil.savePhoto(this, cameraImagePath);
            } else if (requestCode == CLIP) {
                path = data.getStringExtra("path");
                Glide.with(this)
                        .load(path)
                        .into(user_icon);
            } else if (requestCode == 105) {
                // The country is replaced only when the returned id differs. The old city is then
                // cleared because it belonged to the previous country; picking the same country
                // again keeps the city.
                if (!TextUtils.equals(country_id, data.getStringExtra("id"))) {
                    String name = data.getStringExtra("name");
                    tv_user_country.setText(name);
                    country_id = data.getStringExtra("id");
                    city_id = "";
                    tv_user_city.setText("");
                }
            } else if (requestCode == 106) {
                // City results replace only the city; the country is unchanged.
                String name = data.getStringExtra("name");
                tv_user_city.setText(name);
                city_id = data.getStringExtra("id");
            }
        }
    }


    /**
     * Sends every edited field in one request, with the city as country_id + "_" + city_id. For
     * example, country_id "12" and an empty city send "12_". Preferences are written only on a 200
     * reply, so a failed save leaves the stored profile as it was, and the activity closes only on
     * success.
     */
    private void addPersonInfo() {
        APIService.setPersonInfo(
                new Observer<BaseModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport errors pass a null model to CodeUtil, unlike a non-200 reply,
                        // which passes the server's model.
                        dismissDialog();
                        CodeUtil.getErrorCode(SetPersonInfoActivity.this, null);
                    }

                    @Override
                    public void onNext(BaseModel model) {
                        dismissDialog();
                        if (model != null && model.code == 200) {
                            SharedPrefsHelper.putValue("NICK_NAME", nick_name);
                            SharedPrefsHelper.putValue("SIGN", sign);
                            SharedPrefsHelper.putValue("SEX", Integer.valueOf(sex));
                            SharedPrefsHelper.putValue("COUNTRY_ID", country_id);
                            SharedPrefsHelper.putValue("CITY_ID", country_id + "_" + city_id);
                            SharedPrefsHelper.putValue("BIRTHDAY", birthday);
                            SharedPrefsHelper.putValue("ICON", icon);
                            toast(getResources().getString(R.string.update_person_info_success));
                            finish();
                        } else {
                            CodeUtil.getErrorCode(SetPersonInfoActivity.this, model);
                        }
                    }
                },
                icon,
                nick_name,
                "" + sex,
                country_id,
                country_id + "_" + city_id,
                birthday,
                constellationStr,
                sign
        );
    }


    /**
     * Shows the progress dialog for the whole chain. A cached OSS auth from OssUtils is reused;
     * otherwise one is fetched first. Each failure branch dismisses the dialog, and on success
     * addPersonInfo dismisses it.
     */
    public void updateicon() {
        showDialog();
        AliOSSAuthModel ossAuthModel = OssUtils.getLiOSSAuthModel();
        if (ossAuthModel == null) {
            oss();
        } else {
            aliOSSAuthModel = ossAuthModel;
            upload();
        }
    }

    /**
     * Fetches fresh OSS credentials and, on a 200 reply, keeps them in aliOSSAuthModel and
     * continues to upload with the dialog still showing.
     */
    public void oss() {
        APIService.aliOSSAuth(new Observer<AliOSSAuthModel>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                CodeUtil.getErrorCode(SetPersonInfoActivity.this, null);
            }

            @Override
            public void onNext(AliOSSAuthModel model) {
                if (model != null && model.code == 200) {
                    aliOSSAuthModel = model;
                    upload();
                } else {
                    dismissDialog();
                    CodeUtil.getErrorCode(SetPersonInfoActivity.this, model);
                }
            }
        });
    }

    /**
     * Uploads the file at path under "APP_AVATAR". The success callback hops to the UI thread
     * before replacing icon with the object key from OssUtils.getKey for the same folder and path,
     * and then saving the profile. On failure path stays set, so the next save tries the upload
     * again.
     */
    public void upload() {
        File file = new File(path);
        OssUtils.getInstance(aliOSSAuthModel, this).uploadFile("APP_AVATAR", file.getPath(), new OssUtils.OnProgressListener() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String key = OssUtils.getKey("APP_AVATAR", path);
                        icon = key;
                        addPersonInfo();
                    }
                });
            }

            @Override
            public void onFailed() {
                dismissDialog();
                toast(getResources().getString(R.string.upload_image_error));
            }
        });
    }

    /**
     * Maps a month from 1 to 12 and a day to an index in constellationArr. Days before
     * dayArr[month - 1] take the sign at month - 1, and later days take the sign at month. The
     * loop then returns the first index holding that name. For example, January 10 gives 0 because
     * 10 < 20. December 25 takes index 12, whose name first appears at 0, so it also returns 0,
     * keeping the result within 0 to 11. Since name always comes from the array itself, the final
     * return 0 is not reached, and a month outside 1 to 12 throws ArrayIndexOutOfBoundsException.
     */
    public int getConstellation(int month, int day) {
        String name;
        if (day < dayArr[month - 1]) {
            name = constellationArr[month - 1];
        } else {
            name = constellationArr[month];
        }
        for (int i = 0; i < constellationArr.length; i++) {
            if (TextUtils.equals(constellationArr[i], name)) {
                return i;
            }
        }
        return 0;
    }
}
