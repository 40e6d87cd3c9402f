/*
 * Runs an identity-verification screen: it loads the user's current verification record, shows it
 * read-only or as an editable form, and submits a name, a number and three photos. On start,
 * getAuthInfo fetches the record and setUi lays out the views for the numeric `state` it yields.
 * In the form state, each of the three photo slots is filled by the camera or the album through
 * getPhoto, and `index` routes the result back to the right slot. Submitting uploads the three
 * files one after another to OSS storage, collecting their keys in `list`, then sends the keys
 * with the text fields through goAuth.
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
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.common.SelectPhotoAsHeadActivity;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.bean.DialogItemModel;
import com.fenrevex.intelligentmusic.bean.net.AliOSSAuthModel;
import com.fenrevex.intelligentmusic.bean.net.AuthInfoResponse;
import com.fenrevex.intelligentmusic.dialog.BaseBottomDialog;
import com.fenrevex.intelligentmusic.myinterface.OnItemClickListener;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.utils.common.CodeUtil;
import com.fenrevex.intelligentmusic.utils.io.LibIOUtils;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.permission.PermissionHelper;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;
import com.fenrevex.intelligentmusic.utils.web.OssUtils;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observer;

/**
 * <b>身份认证</b>
 */

public class IdentityVerificationActivity extends BaseActivity {
    TopView topView;
    TextView tv_ren_success, tv_ju_jue;
    EditText edit_name, edit_number;
    LinearLayout ll_photo_update, ll_upload_photo_tip, ll_photo_upload_success, ll_shi_li_2, ll_shi_li_1;
    RelativeLayout rl_1, rl_2, rl_3;
    ImageView iv_1, iv_2, iv_3, iv_close1, iv_close2, iv_close3;
    TextView tv_sure;
    BaseBottomDialog photoDialog;
    /**
     * `index` is the photo slot (1 to 3) that the next camera or album result is written to, set
     * by a slot click before the picker opens. `state` is the server's auth status as an int; 0
     * means the editable form, and setUi also handles 1, 2 and 3.
     */
    int index = 0, state;
    /**
     * Snapshot of the trimmed text fields taken at submit time; goAuth reads these after the
     * asynchronous uploads finish, so edits made during upload are not sent.
     */
    String name = "", num = "";
    /**
     * Collects the OSS keys of uploaded photos in upload order, so the entry at position 0 belongs
     * to imagestr1, 1 to imagestr2 and 2 to imagestr3; it is cleared before each submission.
     */
    List<String> list = new ArrayList<>();
    /**
     * Credentials used by upload; set either from the OssUtils cache or from a fresh aliOSSAuth
     * response.
     */
    AliOSSAuthModel aliOSSAuthModel;
    /**
     * Per-slot image source: a local file path while the form is being filled, or the server's
     * photo value after a record is loaded; an empty string marks an empty slot.
     */
    String imagestr1 = "", imagestr2 = "", imagestr3 = "";
    /**
     * Values from the server record shown in the read-only states; `refuse` is only displayed in
     * state 3.
     */
    String realName = "", realCardNo = "", refuse;
    /**
     * Kept in a field because the camera result intent does not carry the path; onActivityResult
     * reads it back for request code 12.
     */
    String cameraPhotoPath;

    /**
     * Builds the views, wires all click handlers, then starts the record fetch; the soft input
     * mode is set before setContentView so the window pans rather than resizes for the keyboard.
     */
    @Override
    protected void initView() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        StatusBarUtils.setTransparentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_identity_verification);
        topView = (TopView) findViewById(R.id.topView);
        topView.setTitle(getResources().getString(R.string.identity_verification));
        topView.setLeftImg(1);
        tv_ren_success = (TextView) findViewById(R.id.tv_ren_success);
        tv_ju_jue = (TextView) findViewById(R.id.tv_ju_jue);
        edit_name = (EditText) findViewById(R.id.edit_name);
        edit_number = (EditText) findViewById(R.id.edit_number);
        ll_photo_update = (LinearLayout) findViewById(R.id.ll_photo_update);
        ll_upload_photo_tip = (LinearLayout) findViewById(R.id.ll_upload_photo_tip);
        ll_photo_upload_success = (LinearLayout) findViewById(R.id.ll_photo_upload_success);
        ll_shi_li_1 = (LinearLayout) findViewById(R.id.ll_shi_li_1);
        ll_shi_li_2 = (LinearLayout) findViewById(R.id.ll_shi_li_2);
        rl_1 = (RelativeLayout) findViewById(R.id.rl_1);
        rl_2 = (RelativeLayout) findViewById(R.id.rl_2);
        rl_3 = (RelativeLayout) findViewById(R.id.rl_3);
        iv_1 = (ImageView) findViewById(R.id.iv_1);
        iv_2 = (ImageView) findViewById(R.id.iv_2);
        iv_3 = (ImageView) findViewById(R.id.iv_3);
        iv_close1 = (ImageView) findViewById(R.id.iv_close1);
        iv_close2 = (ImageView) findViewById(R.id.iv_close2);
        iv_close3 = (ImageView) findViewById(R.id.iv_close3);
        tv_sure = (TextView) findViewById(R.id.tv_sure);
        // The bottom dialog gets two choices, camera and album, whose positions getPhoto later
        // matches as 1 and 2.
        List<DialogItemModel> dialogItems = new ArrayList<>();
        dialogItems.add(new DialogItemModel(getResources().getString(R.string.Photograph), 0, 1));
        dialogItems.add(new DialogItemModel(getResources().getString(R.string.select_fom_the_album), 0, 2));
        photoDialog = new BaseBottomDialog(this, R.style.my_dialog, dialogItems);
        // Each slot opens the picker only in the form state and only while the slot is empty; a
        // filled slot must first be cleared with its close button. `index` is set even when the
        // slot is full, which is harmless because no picker opens.
        rl_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (state == 0) {
                    index = 1;
                    if (TextUtils.isEmpty(imagestr1)) {
                        getPhoto();
                    }
                }

            }
        });
        rl_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (state == 0) {
                    index = 2;
                    if (TextUtils.isEmpty(imagestr2)) {
                        getPhoto();
                    }
                }

            }
        });
        rl_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (state == 0) {
                    index = 3;
                    if (TextUtils.isEmpty(imagestr3)) {
                        getPhoto();
                    }
                }

            }
        });
        // Clearing a slot empties its source string, has Glide load the empty value into the image
        // view and hides the close button, since the visibility test now sees an empty string.
        iv_close1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imagestr1 = "";
                Glide.with(IdentityVerificationActivity.this).load(imagestr1).into(iv_1);
                iv_close1.setVisibility(TextUtils.isEmpty(imagestr1) ? View.GONE : View.VISIBLE);
            }
        });
        iv_close2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imagestr2 = "";
                Glide.with(IdentityVerificationActivity.this).load(imagestr2).into(iv_2);
                iv_close2.setVisibility(TextUtils.isEmpty(imagestr2) ? View.GONE : View.VISIBLE);
            }
        });
        iv_close3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imagestr3 = "";
                Glide.with(IdentityVerificationActivity.this).load(imagestr3).into(iv_3);
                iv_close3.setVisibility(TextUtils.isEmpty(imagestr3) ? View.GONE : View.VISIBLE);
            }
        });
        // In state 0 the button submits and in state 3 it restarts the form; in states 1 and 2
        // setUi hides the button, so no branch applies.
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order, name, number, then photos 1 to 3, and the first failure
                // shows its message and stops, so only one toast appears per tap.
                if (state == 0) {
                    name = edit_name.getText().toString().trim();
                    num = edit_number.getText().toString().trim();
                    if (TextUtils.isEmpty(name)) {
                        toast(getResources().getString(R.string.edit_real_name));
                        return;
                    }
                    if (TextUtils.isEmpty(num)) {
                        toast(getResources().getString(R.string.edit_real_hu_zhao));
                        return;
                    }
                    if (TextUtils.isEmpty(imagestr1)) {
                        toast(getResources().getString(R.string.add_one_phone));
                        return;
                    }
                    if (TextUtils.isEmpty(imagestr2)) {
                        toast(getResources().getString(R.string.add_two_photo));
                        return;
                    }
                    if (TextUtils.isEmpty(imagestr3)) {
                        toast(getResources().getString(R.string.add_three_photoe));
                        return;
                    }
                    // Starts the sequential upload chain with photo 1; upload's success callback
                    // advances to photos 2 and 3 and finally calls goAuth.
                    list.clear();
                    updateicon(imagestr1);
                } else if (state == 3) {
                    state = 0;
                    setUi();
                }
            }
        });
        // The first layout depends on this fetch: until it answers, setUi has not run and the
        // views keep their layout defaults.
        getAuthInfo();

    }

    /**
     * Shows the progress dialog and uploads one file, reusing cached OSS credentials when OssUtils
     * has them and otherwise fetching new ones through oss first. It is called once per photo, so
     * showDialog runs up to three times per submission, and the dialog is closed only by a failure
     * or by goAuth's response.
     */
    public void updateicon(String path) {
        showDialog();
        AliOSSAuthModel cachedAuthModel = OssUtils.getLiOSSAuthModel();
        if (cachedAuthModel == null) {
            oss(path);
        } else {
            aliOSSAuthModel = cachedAuthModel;
            upload(path);
        }
    }

    /**
     * Fetches OSS upload credentials and, on a code 200 response, stores them and continues with
     * the upload of `path`; any other response or an error closes the dialog, reports through
     * CodeUtil and ends the chain.
     */
    public void oss(final String path) {
        APIService.aliOSSAuth(new Observer<AliOSSAuthModel>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                CodeUtil.getErrorCode(IdentityVerificationActivity.this, null);
            }

            @Override
            public void onNext(AliOSSAuthModel response) {
                if (response != null && response.code == 200) {
                    aliOSSAuthModel = response;
                    upload(path);
                } else {
                    dismissDialog();
                    CodeUtil.getErrorCode(IdentityVerificationActivity.this, response);
                }
            }
        });
    }

    /**
     * Uploads one local file under the "AUTONYM" folder; both result callbacks run their work
     * through runOnUiThread because they update `list`, start the next step and touch dialogs and
     * toasts.
     */
    public void upload(final String path) {
        File file = new File(path);
        OssUtils.getInstance(aliOSSAuthModel, IdentityVerificationActivity.this).uploadFile("AUTONYM", file.getPath(), new OssUtils.OnProgressListener() {
            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The size of `list` after adding decides the next step. For example,
                        // after photo 1 succeeds the size is 1 and photo 2 uploads; at size 2
                        // photo 3 uploads; at size 3 goAuth sends all three keys.
                        list.add(OssUtils.getKey("AUTONYM", path));
                        if (list.size() == 1) {
                            updateicon(imagestr2);
                        } else if (list.size() == 2) {
                            updateicon(imagestr3);
                        } else if (list.size() == 3) {
                            goAuth(name, num, list.get(0), list.get(1), list.get(2));
                        }
                    }
                });
            }

            // A failure at any photo stops the chain with a toast. Keys already collected stay in
            // `list` until the next submit clears it, so a retry uploads all three photos again.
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

    /**
     * Shows the camera/album dialog; the item listener is set again on each call, replacing the
     * previous one, and it acts on the slot that `index` holds at that moment.
     */
    private void getPhoto() {
        photoDialog.show();
        photoDialog.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (position == 1) {// 拍照
                    // Without the camera permission the request uses code 200, and
                    // onRequestPermissionsResult opens the camera once the permission is granted;
                    // otherwise the camera opens at once.
                    if (!PermissionHelper.checkPermission(IdentityVerificationActivity.this,
                            Manifest.permission.CAMERA)) {
                        PermissionHelper.requestPermission(IdentityVerificationActivity.this,
                                200, Manifest.permission.CAMERA);
                    } else {
                        takePicture();
                    }
                } else if (position == 2) {// 从相册中选择
                    // The album picker is opened with cropping turned off; its result comes back
                    // under request code 11 with the chosen file in the "path" extra.
                    Intent intent = new Intent(IdentityVerificationActivity.this,
                            SelectPhotoAsHeadActivity.class);
                    intent.putExtra("type", "photo");
                    intent.putExtra("isNeedClip", false);
                    startActivityForResult(intent, 11);
                }

            }
        });
    }

    /**
     * Opens the system camera, asking it to write the shot to a new timestamped .png path, and
     * waits for request code 12.
     */
    private void takePicture() {// 相机
        cameraPhotoPath = LibIOUtils.getUploadCameraAvatarPath1(
                IdentityVerificationActivity.this, System.currentTimeMillis() + ".png");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            Uri imageUri;
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                // When external storage is mounted, the file is exposed to the camera app through
                // this FileProvider authority, which must match the one declared for the app.
                imageUri = FileProvider.getUriForFile(this, "com.fenrevex.intelligentmusic.fileProvider", new File(cameraPhotoPath));
            } else {
                imageUri = Uri.parse("content://eu.janmuller.android.simplecropimage.example/");
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            intent.putExtra("return-data", true);
            startActivityForResult(intent, 12);
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * Only RESULT_OK results are used; a cancelled camera or album returns without touching any
     * slot, so the slot stays empty.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 11) {
                setImage(data.getStringExtra("path"));
            } else if (requestCode == 12) {
                setImage(cameraPhotoPath);
            }
        }
    }

    /**
     * 设置图片
     */
    private void setImage(String iamgePath) {
        // Stores the path in the slot chosen by `index`, previews it with Glide and shows the
        // close button when the path is non-empty; an index outside 1 to 3 leaves every slot
        // unchanged.
        switch (index) {
            case 1:
                imagestr1 = iamgePath;
                Glide.with(this).load(iamgePath).into(iv_1);
                iv_close1.setVisibility(TextUtils.isEmpty(iamgePath) ? View.GONE : View.VISIBLE);
                break;
            case 2:
                imagestr2 = iamgePath;
                Glide.with(this).load(iamgePath).into(iv_2);
                iv_close2.setVisibility(TextUtils.isEmpty(iamgePath) ? View.GONE : View.VISIBLE);
                break;
            case 3:
                imagestr3 = iamgePath;
                Glide.with(this).load(iamgePath).into(iv_3);
                iv_close3.setVisibility(TextUtils.isEmpty(iamgePath) ? View.GONE : View.VISIBLE);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the camera request (code 200) is handled here; a denial does nothing, and the user
        // can tap the slot again to retry.
        if (requestCode == 200) {
            if (PermissionHelper.verifyPermission(grantResults)) {
                takePicture();
            }
        }
    }

    /**
     * Submits the verification with the name, the number and the three OSS keys, plus the fixed
     * argument "2". Its response is handled like getAuthInfo's, so a successful submission
     * replaces the form with the record the server now holds.
     */
    private void goAuth(String authName, String realCards, String phto1, String phto2, String phto3) {
        APIService.auth(new Observer<AuthInfoResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                // An error resets to state 0, and setUi then clears the entered name, number and
                // photos.
                state = 0;
                CodeUtil.getErrorCode(IdentityVerificationActivity.this, null);
                setUi();
            }

            @Override
            public void onNext(AuthInfoResponse response) {
                dismissDialog();
                if (response != null && response.code == 200) {
                    // A successful response without an auth record is treated as "not verified",
                    // which shows the empty form.
                    if (response.data.auth == null) {
                        state = 0;
                        setUi();
                        return;
                    }
                    // The status and type are also saved to shared preferences under "AUTH_STATUS"
                    // and "AUTH_TYPE", so other screens can read them without a request.
                    SharedPrefsHelper.putValue("AUTH_STATUS", response.data.auth.status);
                    SharedPrefsHelper.putValue("AUTH_TYPE", response.data.auth.type);
                    // The status string becomes `state` directly, and it selects the setUi case;
                    // after this the photo fields hold the server's values in place of local
                    // paths.
                    state = Integer.parseInt(response.data.auth.status);
                    realName = response.data.auth.real_name;
                    realCardNo = response.data.auth.card_number;
                    refuse = response.data.auth.refusal_reason;
                    imagestr1 = response.data.auth.photo_1_url;
                    imagestr2 = response.data.auth.photo_2_url;
                    imagestr3 = response.data.auth.photo_3_url;
                    setUi();
                } else {
                    CodeUtil.getErrorCode(IdentityVerificationActivity.this, response);
                    state = 0;
                    setUi();
                }
            }
        }, authName, "2", realCards, phto1, phto2, phto3);
    }

    /**
     * 获取用户认证信息
     */
    private void getAuthInfo() {
        // Loads the current record when the screen opens, with the progress dialog shown; every
        // outcome ends in setUi, and any failure falls back to the empty form in state 0.
        showDialog();
        APIService.authInfo(new Observer<AuthInfoResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                CodeUtil.getErrorCode(IdentityVerificationActivity.this, null);
                state = 0;
                setUi();
            }

            @Override
            public void onNext(AuthInfoResponse response) {
                dismissDialog();
                if (response != null && response.code == 200) {
                    // No auth record means nothing has been submitted, so the form stays editable.
                    if (response.data.auth == null) {
                        state = 0;
                        setUi();
                        return;
                    }
                    SharedPrefsHelper.putValue("AUTH_STATUS", response.data.auth.status);
                    SharedPrefsHelper.putValue("AUTH_TYPE", response.data.auth.type);
                    state = Integer.parseInt(response.data.auth.status);
                    realName = response.data.auth.real_name;
                    realCardNo = response.data.auth.card_number;
                    refuse = response.data.auth.refusal_reason;
                    imagestr1 = response.data.auth.photo_1_url;
                    imagestr2 = response.data.auth.photo_2_url;
                    imagestr3 = response.data.auth.photo_3_url;
                    setUi();
                } else {
                    CodeUtil.getErrorCode(IdentityVerificationActivity.this, response);
                    state = 0;
                    setUi();
                }
            }
        });

    }

    /**
     * 设置状态
     */
    private void setUi() {
        // Shows or hides every section and sets enabled states and texts for `state`; a value
        // outside 0 to 3 matches no case and leaves the views as they were.
        switch (state) {
            // State 1 shows the record read-only with the wait_shen_he text and hides the
            // photo-update area and the submit button; this case does not load any photos.
            case 1:
                ll_photo_upload_success.setVisibility(View.VISIBLE);
                tv_ren_success.setVisibility(View.VISIBLE);
                tv_ren_success.setText(getResources().getString(R.string.wait_shen_he));
                ll_upload_photo_tip.setVisibility(View.GONE);
                tv_ju_jue.setVisibility(View.GONE);
                ll_photo_update.setVisibility(View.GONE);
                ll_shi_li_2.setVisibility(View.GONE);
                ll_shi_li_1.setVisibility(View.GONE);
                tv_sure.setVisibility(View.GONE);
                edit_name.setEnabled(false);
                edit_number.setEnabled(false);
                edit_name.setText(realName);
                // Masks all but the first and last characters with a fixed 13 stars, whatever the
                // length, e.g. "A12345678" becomes "A*************8". A number of length 0 or 1 is
                // shown unchanged. In this case and in state 2 the masked text is written back
                // into realCardNo.
                if (realCardNo.length() > 1) {
                    String first = realCardNo.substring(0, 1);
                    String last = realCardNo.substring(realCardNo.length() - 1);
                    realCardNo = first + "*************" + last;
                }
                edit_number.setText(realCardNo);
                break;
            // State 2 shows the ren_zheng_success text, the read-only fields and the three stored
            // photos, with no close buttons and no submit button.
            case 2:
                ll_photo_update.setVisibility(View.VISIBLE);
                ll_photo_upload_success.setVisibility(View.GONE);
                tv_ren_success.setVisibility(View.VISIBLE);
                tv_ren_success.setText(getResources().getString(R.string.ren_zheng_success));
                tv_ju_jue.setVisibility(View.GONE);
                ll_upload_photo_tip.setVisibility(View.GONE);
                ll_shi_li_2.setVisibility(View.GONE);
                ll_shi_li_1.setVisibility(View.GONE);
                tv_sure.setVisibility(View.GONE);
                iv_close1.setVisibility(View.GONE);
                iv_close2.setVisibility(View.GONE);
                iv_close3.setVisibility(View.GONE);
                edit_name.setEnabled(false);
                edit_number.setEnabled(false);
                edit_name.setText(realName);
                if (realCardNo.length() > 1) {
                    String first = realCardNo.substring(0, 1);
                    String last = realCardNo.substring(realCardNo.length() - 1);
                    realCardNo = first + "*************" + last;
                }
                edit_number.setText(realCardNo);
                // The stored photo values are turned into loadable addresses by
                // OssUtils.getRealUrl with argument 2 before Glide loads them.
                Glide.with(this).load(OssUtils.getRealUrl(imagestr1, 2)).into(iv_1);
                Glide.with(this).load(OssUtils.getRealUrl(imagestr2, 2)).into(iv_2);
                Glide.with(this).load(OssUtils.getRealUrl(imagestr3, 2)).into(iv_3);
                break;
            // State 3 shows the refusal reason, the stored data and photos read-only, and turns
            // tv_sure into the reset_ren_zheng action that the click handler maps back to state 0.
            case 3:
                ll_photo_upload_success.setVisibility(View.GONE);
                tv_ju_jue.setVisibility(View.VISIBLE);
                tv_ju_jue.setText(refuse);
                ll_photo_update.setVisibility(View.VISIBLE);
                ll_upload_photo_tip.setVisibility(View.GONE);
                tv_ren_success.setVisibility(View.VISIBLE);
                edit_name.setEnabled(false);
                edit_number.setEnabled(false);
                edit_name.setText(realName);
                // masked copy only; the field keeps the full number
                String maskedCardNo;
                // Same 13-star pattern as the other read-only states, but written only to the
                // local copy.
                if (realCardNo.length() > 1) {
                    String first = realCardNo.substring(0, 1);
                    String last = realCardNo.substring(realCardNo.length() - 1);
                    maskedCardNo = first + "*************" + last;
                } else {
                    maskedCardNo = realCardNo;
                }
                edit_name.setText(realName);
                edit_number.setText(maskedCardNo);
                tv_ren_success.setText(getResources().getString(R.string.bei_ju_jue));
                tv_sure.setVisibility(View.VISIBLE);
                tv_sure.setText(getResources().getString(R.string.reset_ren_zheng));
                iv_close1.setVisibility(View.GONE);
                iv_close2.setVisibility(View.GONE);
                iv_close3.setVisibility(View.GONE);
                Glide.with(this).load(OssUtils.getRealUrl(imagestr1, 2)).into(iv_1);
                Glide.with(this).load(OssUtils.getRealUrl(imagestr2, 2)).into(iv_2);
                Glide.with(this).load(OssUtils.getRealUrl(imagestr3, 2)).into(iv_3);
                break;
            // State 0 wipes the slots, the text fields and the stored real name and number, then
            // re-enables input and shows the example sections and the upload tip.
            case 0:
                imagestr1 = "";
                imagestr2 = "";
                imagestr3 = "";
                edit_name.setEnabled(true);
                edit_number.setEnabled(true);
                realCardNo = "";
                realName = "";
                edit_name.setText("");
                edit_number.setText(realCardNo);
                tv_ren_success.setVisibility(View.GONE);
                tv_ju_jue.setVisibility(View.GONE);
                ll_photo_upload_success.setVisibility(View.GONE);
                ll_upload_photo_tip.setVisibility(View.VISIBLE);
                ll_shi_li_2.setVisibility(View.VISIBLE);
                ll_shi_li_1.setVisibility(View.VISIBLE);
                tv_sure.setVisibility(View.VISIBLE);
                tv_sure.setText(getResources().getString(R.string.ren_zheng));
                // Loading the now-empty strings clears any image left in the views, and the close
                // buttons hide because every slot tests as empty.
                Glide.with(this).load(imagestr1).into(iv_1);
                Glide.with(this).load(imagestr2).into(iv_2);
                Glide.with(this).load(imagestr3).into(iv_3);
                iv_close1.setVisibility(TextUtils.isEmpty(imagestr1) ? View.GONE : View.VISIBLE);
                iv_close2.setVisibility(TextUtils.isEmpty(imagestr2) ? View.GONE : View.VISIBLE);
                iv_close3.setVisibility(TextUtils.isEmpty(imagestr3) ? View.GONE : View.VISIBLE);
                break;
        }
    }
}
