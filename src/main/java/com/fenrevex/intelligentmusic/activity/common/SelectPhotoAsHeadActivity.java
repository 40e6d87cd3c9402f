/*
 * Lets the user pick images from the device's JPEG and PNG media entries, or take a new photo with
 * the camera, and returns the choice to the caller through setResult. The "type" extra read in
 * initData picks the mode: "photo" returns one path, cropped first by ClipActivity when isNeedClip
 * is set; "selectCover" returns one path; "selectPhotos" allows up to 10 images and has a preview
 * page; "uploadPhoto" uses a maximum given by the caller. initView builds the title and adapter
 * from type and maxCount, so it relies on initData having run first, and it loads images only once
 * read permission is known. getImages fills list on a worker thread and hands it to the adapter on
 * the main thread through handler. Adapter callbacks fill selectList or currenmodel, which the top
 * bar, finish and preview buttons then read.
 */
package com.fenrevex.intelligentmusic.activity.common;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.adapter.SelectPhoneAsHeadAdapter;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.bean.ShowPictureModel;
import com.fenrevex.intelligentmusic.utils.bitmap.PhotoUtil;
import com.fenrevex.intelligentmusic.utils.io.LibIOUtils;
import com.fenrevex.intelligentmusic.utils.permission.PermissionHelper;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：用于选择用户上传的头像   1.拍摄   裁剪
 *                 2.相册 从系统媒体库中读取图片
 */

public class SelectPhotoAsHeadActivity extends BaseActivity  {

    private GridView gridView;
    SelectPhoneAsHeadAdapter adapter;
    TopView topView;
    RelativeLayout rl_priview;
    TextView tv_priview,tv_finish;
    boolean isClip;            //拍照时置为true
    /**
     * Set by the adapter's selectPhoto callback. The top bar's right action returns its path in
     * the "photo" and "selectCover" modes.
     */
    ShowPictureModel currenmodel;     // 用于临时存放当前点击的图片的model
    /**
     * Starts true, but whenever an extras bundle exists initData replaces it with the "isNeedClip"
     * extra, which reads false if that extra is absent.
     */
    private boolean isNeedClip = true;
    /**
     * Holds the multi-select result. Each onclickChange callback replaces its whole contents, and
     * it is returned to the caller as the "pathList" extra.
     */
    List<ShowPictureModel> selectList = new ArrayList<>();
    boolean isPermission;   //检测是否有读取外部存储的权限
    String type = "";   //相册的类型区分  头像  选相  选择封面
    int maxCount = 1;   //选图的最大数量
    int mLastScrollState;
    /**
     * Gallery entries shown in the grid. getImages fills it on a worker thread, and
     * onActivityResult inserts new camera shots at index 1.
     */
    List<ShowPictureModel> list = new ArrayList<>();
    /**
     * Built in a field initializer while the activity is constructed on the main thread, so
     * runnables posted to it run on the main thread.
     */
    Handler handler = new Handler();
    /**
     * Request codes for the camera and the crop screen. Code 100 is also used for the storage
     * permission and for the preview page, and 200 for the camera permission.
     */
    public static final int TAKEPHOTO = 1;
    public static final int CLIP = 2;

    @Override
    protected void initData() {
        super.initData();
        // With no extras, type stays "" and maxCount stays 1, so no mode-specific branch runs.
        Bundle bundle = getIntent().getExtras();
        if (bundle!=null){
            type = bundle.getString("type");
            isNeedClip = bundle.getBoolean("isNeedClip");
            // The string literal is on the left of equals, so a null "type" extra simply fails
            // every test. In "uploadPhoto" mode maxCount reads 0 if the caller did not pass it.
            if ("uploadPhoto".equals(type)) {
                maxCount = bundle.getInt("maxCount");
            }else if ("selectPhotos".equals(type)){
                maxCount = 10;
            }else{
                maxCount = 1;
            }
        }
        // The result decides in initView whether images are queried at once or only after the
        // permission prompt.
        isPermission = PermissionHelper.checkPermission(this,Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Override
    public void onRequestPermissionsResult(int accessCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(accessCode, permissions, grantResults);
        // Code 100 answers the read-storage request from initView and 200 answers the camera
        // request from onclickTake. When verifyPermission rejects the results, neither branch
        // runs.
        if (accessCode == 100 && PermissionHelper.verifyPermission(grantResults)){
            getImages();
        }
        if (accessCode == 200 && PermissionHelper.verifyPermission(grantResults)){
            takePicture();
        }
    }

    @Override
    protected void initView() {
        StatusBarUtils.setTransparentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_select_photo);
        topView = (TopView)findViewById(R.id.topView);
        gridView = (GridView)findViewById(R.id.gridView);
        rl_priview = (RelativeLayout)findViewById(R.id.rl_priview);
        tv_priview = (TextView)findViewById(R.id.tv_priview);
        tv_finish = (TextView)findViewById(R.id.tv_finish);
        if ("selectCover".equals(type)) {
            topView.setTitle(getResources().getString(R.string.select_cover_only));
        }else{
            topView.setTitle(getResources().getString(R.string.select_image));
        }
        //selectPhotos多选图片
        if ("selectPhotos".equals(type)) {
            topView.setRightText(getResources().getString(R.string.cancel));
            rl_priview.setVisibility(View.VISIBLE);
        }else if ("uploadPhoto".equals(type)){
            rl_priview.setVisibility(View.GONE);
        }else{
            rl_priview.setVisibility(View.GONE);
        }
        topView.setLeftImg(1);
        adapter = new SelectPhoneAsHeadAdapter(this, type, maxCount);
        gridView.setAdapter(adapter);
        //如果文件读写权限未获得
        if (!isPermission){
            PermissionHelper.requestPermission(this,100,Manifest.permission.READ_EXTERNAL_STORAGE);
        }else{
            getImages();
        }

    }

    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();
        tv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing while no image is selected. The cast makes putExtra use its
                // Serializable overload, since selectList is declared as a List.
                if(selectList.size() > 0){
                    Intent intent = new Intent();
                    intent.putExtra("pathList", (Serializable)selectList);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });
        tv_priview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectList.size() > 0){
                    Intent intent = new Intent(SelectPhotoAsHeadActivity.this, PriviewImageActivity.class);
                    intent.putExtra("pathList", (Serializable)selectList);
                    // A RESULT_OK from the preview makes onActivityResult return selectList as it
                    // stands here. Data sent back by the preview is not read.
                    startActivityForResult(intent, 100);
                }

            }
        });
        topView.setTopViewClickListener(new TopView.TopViewClickListener() {
            @Override
            public void onClickLeft() {
                SelectPhotoAsHeadActivity.this.finish();
            }

            @Override
            public void onClickRight() {
                // What the right action does depends on the mode. In "photo" mode the chosen image
                // goes to ClipActivity when cropping is wanted; otherwise its path is returned
                // directly.
                if ("photo".equals(type)) {  //拍摄头像
                    if (isNeedClip) {   //剪切头像
                        Intent intent = new Intent(SelectPhotoAsHeadActivity.this, ClipActivity.class);
                        intent.putExtra("path",currenmodel.getPath());
                        startActivityForResult(intent, CLIP);
                    }else{
                        Intent intent = new Intent();
                        intent.putExtra("path", currenmodel.getPath());
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }else if ("selectCover".equals(type)){   //单选封面
                    Intent intent = new Intent();
                    intent.putExtra("path", currenmodel.getPath());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }else if ("selectPhotos".equals(type)){   //多选活动图片
                       // In multi-select mode the right label is cancel, so the activity closes
                       // without setting a result.
                       finish();
                }else if ("uploadPhoto".equals(type)){    //上传图片
                    //该选中的图片list返回
                    if(selectList.size()>0){
                        Intent intent = new Intent();
                        intent.putExtra("pathList", (Serializable)selectList);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }
            }
        });
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Glide loads are paused during a fling and resumed when scrolling is idle or
                // touch-driven, so thumbnails for rows flung past are not fetched.
                if (scrollState!=SCROLL_STATE_FLING){
                    Glide.with(SelectPhotoAsHeadActivity.this).resumeRequests();
                }else{
                    Glide.with(SelectPhotoAsHeadActivity.this).pauseRequests();
                }
                mLastScrollState = scrollState;
            }
            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
            }
        });
        adapter.setOnMyClickListener(new SelectPhoneAsHeadAdapter.onListViewItemClickListener() {
            @Override
            public void onclickChange(List<ShowPictureModel> list) {
                // The adapter passes its whole current selection. It is copied into selectList and
                // the count is shown; for example, 3 picks show the sure label followed by " (3)
                // ". An empty selection clears the label.
                if ("uploadPhoto".equals(type)){
                    if (list.size() > 0) {
                        selectList.clear();
                        selectList.addAll(list);
                        topView.setRightText(getResources().getString(R.string.sure) + " (" + selectList.size() + ") ");
                    }else{
                        selectList.clear();
                        topView.setRightText("");
                    }
                }else if ("selectPhotos".equals(type)){
                    if (list.size() > 0) {
                        selectList.clear();
                        selectList.addAll(list);
                        tv_finish.setText(getResources().getString(R.string.finish)+" ( "+list.size()+" )");
                    }else{
                        selectList.clear();
                        tv_finish.setText(getResources().getString(R.string.finish));
                    }
                }
            }
            @Override
            public void selectPhoto(ShowPictureModel model) {
                // Used by the single-select modes: the tapped image is remembered for the right
                // action, which is now labelled sure.
                currenmodel = model;
                topView.setRightText(getResources().getString(R.string.sure));
            }

            @Override
            public void onclickTake() {
                // When the camera permission is missing it is requested with code 200, and
                // takePicture then runs from onRequestPermissionsResult.
                if (!PermissionHelper.checkPermission(SelectPhotoAsHeadActivity.this, Manifest.permission.CAMERA)){
                    PermissionHelper.requestPermission(SelectPhotoAsHeadActivity.this, 200, Manifest.permission.CAMERA);
                }else{
                    takePicture();
                }
            }
        });
    }

    /**
     * Set just before the camera starts and read in onActivityResult when the camera returns.
     */
    String cameraPhotoPath;

    private void takePicture() {
        // Naming the file after the current time in milliseconds gives each capture its own file.
        cameraPhotoPath = LibIOUtils.getUploadCameraAvatarPath1(this, System.currentTimeMillis() + ".png");
        isClip = true;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            Uri uri;
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                // The camera writes through a content Uri. getUriForFile throws unless this
                // authority matches a FileProvider configured for the app and covering that path.
                uri = FileProvider.getUriForFile(this, "com.fenrevex.intelligentmusic.fileProvider", new File(cameraPhotoPath));
            } else {
                uri = Uri.parse("content://" + "eu.janmuller.android.simplecropimage.example" + "/");
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.putExtra("return-data", true);
            startActivityForResult(intent, TAKEPHOTO);
        } catch (ActivityNotFoundException anfe) {
            anfe.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results from any child screen are ignored, and the picker stays
        // open.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == TAKEPHOTO) {
            // PhotoUtil.savePhoto is called on the new file before its path is used.
            PhotoUtil.savePhoto(this, cameraPhotoPath);
            if ("photo".equals(type)) {  //拍摄头像
                if (isNeedClip) {
                    Intent intent = new Intent(this, ClipActivity.class);
                    intent.putExtra("path", cameraPhotoPath);
                    startActivityForResult(intent, CLIP);
                }else{
                    Intent intent = new Intent();
                    intent.putExtra("path", cameraPhotoPath);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            } else if ("selectCover".equals(type)){  //选择封面
                ShowPictureModel model = new ShowPictureModel();
                model.setPath(cameraPhotoPath);
                // Index 1 puts the new shot right after the "takePhoto" entry that getImages adds
                // at index 0 in this mode.
                list.add(1,model);
                adapter.refreshDate(list);
            } else if ("selectPhotos".equals(type)){    //选择活动图片
                ShowPictureModel model = new ShowPictureModel();
                model.setPath(cameraPhotoPath);
                list.add(1,model);
                adapter.refreshDate(list);
            }
        } else if (requestCode ==CLIP){
            // ClipActivity returns the cropped image's path under "path", and it is passed
            // straight on to the caller.
            String path = data.getStringExtra("path");
            Intent intent = new Intent();
            intent.putExtra("path", path);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else if (requestCode ==100){  //多选预览页返回的数据
            Intent intent = new Intent();
            intent.putExtra("pathList", (Serializable)selectList);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }

    }

    private void getImages() {
        // Without mounted external storage a toast is shown and the grid stays empty.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, "sd card not exist", Toast.LENGTH_SHORT).show();
            return;
        }
        // The media query runs off the main thread, and all adapter updates are posted back
        // through handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //外部存储中图片的Uri
                    Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    //相册查询的的关键字  指定类型的图片
                    String key_Word[] = {MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.MIME_TYPE};
                    //将指定类型的图片存放在cursor中
                    Cursor cursor = getContentResolver().query(imageUri, null, key_Word[0] + "=? or " + key_Word[1] + "=?", new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED);
                    // Rows come sorted by DATE_MODIFIED in ascending order, and each one is
                    // inserted at index 0, so the list ends newest first. For example, dates 1, 2,
                    // 3 give [3, 2, 1].
                    if (cursor != null) {
                        //遍历查询到的jpg和png图片
                        while (cursor.moveToNext()) {
                            //获取图片路径
                            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                            ShowPictureModel model = new ShowPictureModel();
                            File file = new File(path);
                            // Media rows whose file is no longer on disk are skipped.
                            if (file.exists()) {    //判断文件是否存在
                                model.setPath(path);
                                list.add(0,model);
                            }
                        }
                        //关闭cuesor
                        cursor.close();
                    }
                } catch (Exception e) {
                    // A failing query is only printed. Whatever was already added is still posted
                    // to the adapter.
                    e.printStackTrace();
                }
                // Runs on the main thread, where the adapter may update the grid.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        //只选头像
                        if ("photo".equals(type)) {
                            adapter.refreshDate(list);
                        } else if ("selectCover".equals(type)){  //选择封面
                            ShowPictureModel model = new ShowPictureModel();
                            // In cover and multi-select modes an extra entry with path "takePhoto"
                            // is put ahead of all images.
                            model.setPath("takePhoto");
                            list.add(0,model);
                            adapter.refreshDate(list);
                        } else if ("selectPhotos".equals(type)){    //选择活动图片    activity  页面的多选图片
                            ShowPictureModel model = new ShowPictureModel();
                            model.setPath("takePhoto");
                            list.add(0,model);
                            // Multi-select mode also passes selectList, so the adapter receives
                            // the current selection along with the images.
                            adapter.refreshDateCheck(list, selectList);
                        } else if ("uploadPhoto".equals(type)){    // 上传图像
                            adapter.refreshDate(list);
                        }
                    }
                });
            }
        }).start();

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
