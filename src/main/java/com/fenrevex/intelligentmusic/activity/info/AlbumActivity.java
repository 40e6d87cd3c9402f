/*
 * Shows a grid of album photos in one of two modes chosen by the "type" extra. In mode 0 it only
 * displays a photo list passed in by the caller. In mode 1 it loads the user's photos from the
 * server, puts a "take_photo" entry first in the grid, and lets the user add photos from the
 * camera or the picker, or select photos and delete them. Each added file is uploaded to OSS, its
 * keys are sent to the server, and the list is reloaded from the server. photoImages is returned
 * to the caller on back.
 */
package com.fenrevex.intelligentmusic.activity.info;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.common.SelectPhotoAsHeadActivity;
import com.fenrevex.intelligentmusic.activity.common.ShowPicActivity;
import com.fenrevex.intelligentmusic.adapter.BlbumAdapter;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.DialogItemModel;
import com.fenrevex.intelligentmusic.bean.PhotoModel;
import com.fenrevex.intelligentmusic.bean.ShowPictureModel;
import com.fenrevex.intelligentmusic.bean.net.AliOSSAuthModel;
import com.fenrevex.intelligentmusic.bean.net.PhotoResponse;
import com.fenrevex.intelligentmusic.dialog.BaseBottomDialog;
import com.fenrevex.intelligentmusic.dialog.SimpleDialog;
import com.fenrevex.intelligentmusic.myinterface.OnItemClickListener;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.utils.bitmap.PhotoUtil;
import com.fenrevex.intelligentmusic.utils.common.CodeUtil;
import com.fenrevex.intelligentmusic.utils.io.LibIOUtils;
import com.fenrevex.intelligentmusic.utils.permission.PermissionHelper;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;
import com.fenrevex.intelligentmusic.utils.web.OssUtils;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observer;

public class AlbumActivity extends BaseActivity {

    GridView gridView;
    BlbumAdapter adapter;

    TopView topView;
    TextView tv_delete;

    /**
     * Display mode read in initData: 1 is the editable server-backed album, and any other value
     * shows the caller's list read-only.
     */
    int type;
    /**
     * Photos passed in by the caller; shown only when type is 0.
     */
    List<PhotoModel> list = new ArrayList<>();

    /**
     * Full image URLs for the viewer, one per real photo, with no entry for the "take_photo" item.
     */
    ArrayList<String> allLookList = new ArrayList<>();
    //静态用于标记获取相机照片
    public static final int TAKEPHOTO = 12;

    //静态用于标记获取相册照片
    public static final int PHOTO = 11;
    //记录打开图像截取界面的全路径，用于触发产生图片的路径
    private String photoPath;
    /**
     * Bottom sheet offering the camera or the album picker.
     */
    BaseBottomDialog iconDialog;
    /**
     * OSS credentials used by upload; filled from the OssUtils cache or from the oss() request.
     */
    AliOSSAuthModel aliOSSAuthModel;
    /**
     * Edit mode, toggled by the right title button in mode 1; it shows the delete button and puts
     * the adapter into selection mode.
     */
    boolean isEdit = false;
    /**
     * Server photo list with the "take_photo" item at index 0 after a successful load, so its size
     * is one more than the number of real photos.
     */
    ArrayList<PhotoModel> photoImages = new ArrayList<>();

    /**
     * Photos currently ticked in the adapter; replaced on each adapter callback and cleared on
     * leaving edit mode or reloading.
     */
    List<PhotoModel> selectPhotos = new ArrayList<>();
    /**
     * OSS keys of the uploads that have finished in the current add operation.
     */
    List<String> selectUrls = new ArrayList<>();
    /**
     * Ids of the photos to delete, sent to the server as a JSON array.
     */
    List<String> delIdsUrls = new ArrayList<>();
    /**
     * True for a batch from the picker, where keys are collected until all uploads finish. False
     * for a single camera shot, which is sent as soon as it uploads.
     */
    boolean isShowDialog;
    private SimpleDialog mTipsDialog;

    /**
     * Reads the mode and, in mode 0, builds the viewer URL list from the passed photos. initView
     * branches on type, so this must run before it.
     */
    @Override
    protected void initData() {
        super.initData();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getInt("type");
            if (type == 0) {
                list = (List<PhotoModel>) getIntent().getSerializableExtra("pathList");
                for (int i = 0; i < list.size(); i++) {
                    // The index of list and allLookList stay aligned, so a grid position maps
                    // directly to a viewer position in mode 0.
                    allLookList.add(OssUtils.getRealUrl(list.get(i).url,4));
                }
            }
        }
    }

    /**
     * Applies isEdit to the title button, adapter and delete button. Leaving edit mode also drops
     * any selection.
     */
    private void setEditUi() {
        if (isEdit) topView.setRightText(getResources().getString(R.string.finish));
        else {
            selectPhotos.clear();
            topView.setRightText(getResources().getString(R.string.bian_ji));
        }
        adapter.setEditPic(isEdit);
        tv_delete.setVisibility(isEdit ? View.VISIBLE : View.GONE);

    }

    /**
     * Builds the title bar, grid and source dialog, then fills the grid from the server in mode 1
     * or from the passed list otherwise.
     */
    @Override
    protected void initView() {
        StatusBarUtils.setTransparentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_album);
        topView = (TopView) findViewById(R.id.topView);
        topView.setLeftImg(1);
        topView.setTitle(getResources().getString(R.string.album));
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        tv_delete.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        if (type == 1) {
            // photoImages is still empty here, so the edit button stays blank until getPhotoList
            // adds real photos.
            topView.setRightText(photoImages.size() < 2 ? "" : getResources().getString(R.string.bian_ji));
        } else topView.setRightText("");
        topView.setTopViewClickListener(new TopView.TopViewClickListener() {
            @Override
            public void onClickRight() {
                if (type == 1) {
                    isEdit = !isEdit;
                    setEditUi();
                }
            }

            @Override
            public void onClickLeft() {
                onBackPressed();
            }
        });

        gridView = (GridView) findViewById(R.id.gridView);
        adapter = new BlbumAdapter(this);
        gridView.setAdapter(adapter);

        List<DialogItemModel> bean = new ArrayList<>();
        bean.add(new DialogItemModel(getResources().getString(R.string.Photograph), 0, 1));
        bean.add(new DialogItemModel(getResources().getString(R.string.select_fom_the_album), 0, 2));
        iconDialog = new BaseBottomDialog(this, R.style.my_dialog, bean);
        // In mode 1 the grid is filled asynchronously by getPhotoList; in mode 0 it is filled at
        // once.
        if (type == 1) getPhotoList();
        else adapter.refreshDate(list);

    }

    /**
     * Wires the delete button, the adapter callbacks, and the scroll listener that pauses Glide
     * while flinging.
     */
    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();

        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (photoImages.size() > 0) {
                    // Does nothing at all if the list is empty, and only shows a prompt if nothing
                    // is selected.
                    if (selectPhotos.size() > 0) {
                        delIdsUrls.clear();
                        for (int i = 0; i < selectPhotos.size(); i++) {
                            delIdsUrls.add(selectPhotos.get(i).id);
                        }
                        // Asks for confirmation with the selected count; deletion runs only from
                        // the confirm button.
                        mTipsDialog = new SimpleDialog(AlbumActivity.this).setDialogCancelable(true)
                                .setDialogCanceledOnTouchOutside(true).setContent(getString(R.string.delete_photo_dialog_tip, "" + delIdsUrls.size()))
                                .setRightText(R.string.sure).setRightListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mTipsDialog.dismiss();
                                        delpic(new Gson().toJson(delIdsUrls));
                                    }
                                }).showDialog();
                    } else toast(getResources().getString(R.string.select_del_photo));
                }
            }
        });

        adapter.setOnMyClickListener(new BlbumAdapter.onListViewItemClickListener() {
            @Override
            public void onclickChange(List<PhotoModel> selectList) {
                // Copies the adapter's selection so later changes in the adapter list do not alter
                // the ids used for deletion.
                selectPhotos.clear();
                selectPhotos.addAll(selectList);
            }

            @Override
            public void onclickTake() {

                // Size includes the "take_photo" item, so adding is allowed while there are at
                // most 9 real photos. For example, 3 real photos give size 4, the picker may
                // return up to 7 more, and the album reaches 10.
                if (photoImages.size() < 11) {
                    iconDialog.show();
                    iconDialog.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int pisition) {
                            // Position 1 opens the camera, asking for camera permission first with
                            // request code 100. Any other position opens the multi-photo picker
                            // without cropping.
                            if (pisition == 1) {
                                if (!PermissionHelper.checkPermission(AlbumActivity.this, Manifest.permission.CAMERA))
                                    PermissionHelper.requestPermission(AlbumActivity.this, 100, Manifest.permission.CAMERA);
                                else takePicture();
                            } else {
                                Intent intent1 = new Intent(AlbumActivity.this, SelectPhotoAsHeadActivity.class);
                                intent1.putExtra("type", "uploadPhoto");
                                intent1.putExtra("maxCount", 11 - photoImages.size());
                                intent1.putExtra("isNeedClip", false);
                                startActivityForResult(intent1, PHOTO);

                            }
                        }
                    });
                } else {
                    toast(getResources().getString(R.string.select_most_ten_photo));
                }
            }

            @Override
            public void LookPic(int position) {
                Intent intent = new Intent(AlbumActivity.this, ShowPicActivity.class);
                intent.putStringArrayListExtra("imagelist", allLookList);
                // In mode 1 grid position 0 is "take_photo" but allLookList has no entry for it,
                // so the index is shifted down by one. Grid position 3 opens viewer image 2.
                intent.putExtra("position", type == 1 ? position - 1 : position);
                startActivity(intent);
            }
        });

        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Image loading is paused only during a fling and resumed for idle or touch
                // scrolling.
                if (scrollState != SCROLL_STATE_FLING) {
                    //恢复Glide加载图片
                    Glide.with(AlbumActivity.this).resumeRequests();
                } else {
                    //禁止Glide加载图片
                    Glide.with(AlbumActivity.this).pauseRequests();
                }
                mLastScrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

    }

    int mLastScrollState;

    /**
     * Keeps the camera output path across process recreation, because onActivityResult for
     * TAKEPHOTO needs it to find the captured file.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photoPath", photoPath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores only when the field was lost, so a path set in this instance is kept.
        if (photoPath == null) photoPath = savedInstanceState.getString("photoPath");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Resumes the camera flow only for the code-100 request and only when verifyPermission
        // accepts the grant results.
        if (requestCode == 100 && PermissionHelper.verifyPermission(grantResults)) {
            takePicture();
        }
    }

    /**
     * Creates a timestamped .png target path and launches the camera with it as output. photoPath
     * is set before launch so the result handler can read the file.
     */
    private void takePicture() {
        photoPath = LibIOUtils.getUploadCameraAvatarPath1(AlbumActivity.this, System.currentTimeMillis() + ".png");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            // When external storage is mounted the camera writes to the FileProvider URI of
            // photoPath; otherwise a fixed content URI is passed.
            intent.putExtra(
                    android.provider.MediaStore.EXTRA_OUTPUT,
                    Environment.MEDIA_MOUNTED.equals(Environment
                            .getExternalStorageState()) ? FileProvider.getUriForFile(this, "com.fenrevex.intelligentmusic.fileProvider", new File(
                            photoPath)) : Uri
                            .parse("content://eu.janmuller.android.simplecropimage.example/"));
            intent.putExtra("return-data", true);
            startActivityForResult(intent, TAKEPHOTO);
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * Starts uploads for picked or captured photos. Only RESULT_OK is handled, so a cancelled pick
     * or shot leaves the album unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == PHOTO) {
                List<ShowPictureModel> pathList = (List<ShowPictureModel>) data.getSerializableExtra("pathList");
                // Records how many uploads the batch expects; checkAdd sends the keys only once
                // this many have succeeded.
                picLength = pathList.size();
                selectUrls.clear();
                isShowDialog = true;
                showDialog();
                for (int i = 0; i < pathList.size(); i++) {
                    updateicon(pathList.get(i).getPath());
                }
            } else if (requestCode == TAKEPHOTO) {
                // The captured file at photoPath is passed to PhotoUtil.savePhoto before the same
                // path is uploaded as a single shot.
                PhotoUtil.savePhoto(this, photoPath);
                isShowDialog = false;
                selectUrls.clear();
                showDialog();
                updateicon(photoPath);
            }
        }
    }

    /**
     * Number of files in the current picker batch.
     */
    int picLength = 0;

    /**
     * Sends all collected keys at once when the last upload of a batch lands. With 3 picked files
     * the first two successes only append, and the third makes the sizes equal at 3.
     */
    private void checkAdd() {
        if (picLength == selectUrls.size()) {
            addPic(new Gson().toJson(selectUrls));
        }
    }

    /**
     * Uploads with cached OSS credentials when OssUtils has them; otherwise oss() fetches
     * credentials first and then uploads.
     */
    public void updateicon(String path) {
        AliOSSAuthModel liOSSAuthModel = OssUtils.getLiOSSAuthModel();
        if (liOSSAuthModel == null) oss(path);
        else {
            aliOSSAuthModel = liOSSAuthModel;
            upload(path);
        }
    }

    /**
     * Uploads one file to the USER_ATLAS bucket path. Callbacks switch to the UI thread because
     * they touch selectUrls, dialogs and views.
     */
    public void upload(String path) {
        File file1 = new File(path);
        OssUtils instance = OssUtils.getInstance(aliOSSAuthModel, this);
        instance.uploadFile("USER_ATLAS", file1.getPath(), new OssUtils.OnProgressListener() {
            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A single camera shot is sent right away. A picker batch appends its key
                        // and waits in checkAdd for the rest.
                        if (!isShowDialog) {
                            selectUrls.add(OssUtils.getKey("USER_ATLAS", path));
                            addPic(new Gson().toJson(selectUrls));
                        } else {
                            selectUrls.add(OssUtils.getKey("USER_ATLAS", path));
                            checkAdd();
                        }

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

    /**
     * Registers the uploaded OSS keys, given as a JSON array, with the server. On code 200 the
     * grid is reloaded, and any other response or error is passed to CodeUtil.
     */
    private void addPic(String key) {
        APIService.addPhoto(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                CodeUtil.getErrorCode(AlbumActivity.this, null);
            }

            @Override
            public void onNext(BaseModel baseModel) {
                dismissDialog();
                if (baseModel != null && baseModel.code == 200) {
                    getPhotoList();
                } else {
                    CodeUtil.getErrorCode(AlbumActivity.this, baseModel);
                }
            }
        }, key);
    }

    /**
     * Deletes photos by the JSON array of ids. On success it reloads the list and leaves edit
     * mode.
     */
    private void delpic(String key) {
        showDialog();
        APIService.delPhoto(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                CodeUtil.getErrorCode(AlbumActivity.this, null);
            }

            @Override
            public void onNext(BaseModel baseModel) {
                dismissDialog();
                if (baseModel != null && baseModel.code == 200) {
                    getPhotoList();
                    isEdit = false;
                    setEditUi();
                } else {
                    CodeUtil.getErrorCode(AlbumActivity.this, baseModel);
                }
            }
        }, key);
    }

    /**
     * Fetches the server album, replaces photoImages with it, rebuilds allLookList from its URLs,
     * and inserts the "take_photo" item at index 0. It clears the selection and shows the edit
     * button only when at least one real photo exists (size of 2 or more).
     */
    private void getPhotoList() {
        // Cleared up front, so until the response arrives the add limit and back result see an
        // empty list.
        photoImages.clear();
        showDialog();
        APIService.getPhotoList(new Observer<PhotoResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                CodeUtil.getErrorCode(AlbumActivity.this, null);
            }

            @Override
            public void onNext(PhotoResponse baseModel) {
                dismissDialog();
                if (baseModel != null && baseModel.code == 200) {
                    photoImages = baseModel.data.photos;
                    allLookList.clear();
                    for (int i = 0; i < photoImages.size(); i++) {
                        String photo_url = photoImages.get(i).url;
                        allLookList.add(OssUtils.getRealUrl(photo_url,4));
                    }
                    PhotoModel photoModel = new PhotoModel();
                    photoModel.url = "take_photo";
                    photoImages.add(0, photoModel);
                    selectPhotos.clear();
                    adapter.refreshDate(photoImages);
                    topView.setRightText(photoImages.size() < 2 ? "" : getResources().getString(R.string.bian_ji));
                } else {
                    CodeUtil.getErrorCode(AlbumActivity.this, baseModel);
                }
            }
        });
    }

    /**
     * Requests OSS credentials, stores them on this activity and then uploads the path. A failed
     * request hides the progress dialog and hands the response to CodeUtil.
     */
    public void oss(String path) {
        APIService.aliOSSAuth(new Observer<AliOSSAuthModel>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                CodeUtil.getErrorCode(AlbumActivity.this, null);
            }

            @Override
            public void onNext(AliOSSAuthModel aliOSSAuthModel) {
                if (aliOSSAuthModel != null && aliOSSAuthModel.code == 200) {
                    AlbumActivity.this.aliOSSAuthModel = aliOSSAuthModel;
                    upload(path);
                } else {
                    dismissDialog();
                    CodeUtil.getErrorCode(AlbumActivity.this, aliOSSAuthModel);
                }
            }
        });
    }


    /**
     * Returns photoImages under KEY_PHOTO_LIST with RESULT_OK on every back press. In mode 1 this
     * includes the "take_photo" entry at index 0.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("KEY_PHOTO_LIST", photoImages);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }
}
