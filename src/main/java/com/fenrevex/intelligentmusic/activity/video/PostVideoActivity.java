/*
 * Prepares a recorded video for publishing. The screen shows a cover taken from the video's first
 * frame, a caption box capped at 40 characters and a two-column grid of topics, of which at most
 * three can be picked. initView binds the views, reads the video path and the publish bean from
 * the launching intent, then starts the cover fetch and the topic load. The thumb view's tag holds
 * the bitmap currently shown; the first-frame callback, the cover-editor result and publishVideo
 * all share it. On publish, that bitmap is written to a JPEG, MainActivity is brought forward and
 * the filled bean is broadcast with the video path.
 */
package com.fenrevex.intelligentmusic.activity.video;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.thumbnail.AliyunIThumbnailFetcher;
import com.google.gson.Gson;
import com.fenrevex.intelligentmusic.MyApplication;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.home.MainActivity;
import com.fenrevex.intelligentmusic.adapter.TopicAdapter;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.bean.MoodModel;
import com.fenrevex.intelligentmusic.bean.PublishVideoBean;
import com.fenrevex.intelligentmusic.bean.TopicUpload;
import com.fenrevex.intelligentmusic.bean.greendao.TopicBean;
import com.fenrevex.intelligentmusic.utils.alivcvideo.AliyunThumbnailFetcher;
import com.fenrevex.intelligentmusic.utils.common.LogUtil;
import com.fenrevex.intelligentmusic.utils.io.FileUtils;
import com.fenrevex.intelligentmusic.utils.phone.PhoneUtil;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PostVideoActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.top_view)
    TopView topView;
    @BindView(R.id.edit_content)
    EditText editContent;
    @BindView(R.id.thumb)
    ImageView thumb;
    @BindView(R.id.tv_thumb)
    TextView tvThumb;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.tv_publication)
    TextView tvPublication;
    @BindView(R.id.rl_edit_cover)
    RelativeLayout rlEditCover;
    @BindView(R.id.tv_topic_title)
    TextView tvtopictitle;
    private Toast toast;
    /**
     * Last cover decoded from the cover editor's result; the thumb tag also points to it while it
     * is shown.
     */
    private Bitmap bitmap;
    private String mVideoPath;
    private TopicAdapter topicAdapter;
    /**
     * Topics the user has picked, in pick order; the click listener keeps its size at three or
     * fewer.
     */
    private List<MoodModel> selectData = new ArrayList<>();
    /**
     * Filled on an io thread inside getTopicData and read on the main thread in onNext; it is the
     * same list object the observable emits.
     */
    private List<MoodModel> topcData;
    private PublishVideoBean publishVideoBean;   // 要上传视频的是实体
    private AliyunThumbnailFetcher mCoverFetcher; //封面截图
    /**
     * Request code for CoverEditActivity, matched again in onActivityResult.
     */
    private static final int CODE_REQUEST_COVER = 2001;

    @Override
    protected void initView() {
        StatusBarUtils.setTransparentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_post_video);
        // Must follow setContentView, because the generated binding looks the views up in the
        // window's decor view; every later use of a bound field depends on it.
        ButterKnife.bind(this);

        topView.setTitle(R.string.fa_bu_shi_pin);
        topView.setLeftImg(1);

        tvPublication.setOnClickListener(this);
        rlEditCover.setOnClickListener(this);

        //话题列表，最多选择3个
        topicAdapter = new TopicAdapter(R.layout.item_topic);
        // The item view's selected state records whether its model is in selectData. Tapping a
        // selected item removes it; tapping an unselected one is refused with a toast once three
        // are held, so a fourth tap leaves the item unselected.
        topicAdapter.setOnTopClickListenerr(new TopicAdapter.OnTopClickListener() {
            @Override
            public void onTopClick(View v, MoodModel model) {
                if (v.isSelected()) {
                    v.setSelected(false);
                    selectData.remove(model);
                    Log.e("TopicA", "onTopClick: ");
                } else {
                    if (selectData.size() >= 3) {
                        toast(getResources().getString(R.string.most_topic));
                    } else {
                        v.setSelected(true);
                        selectData.add(model);
                        Log.e("TopicA", "onTopClick: ");
                    }
                }
            }
        });

        recyclerview.setLayoutManager(new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false));
        recyclerview.setAdapter(topicAdapter);

        // The extra key "vidseo_path" is reused as spelled when this activity launches the cover
        // editor and sends the upload broadcast.
        mVideoPath = getIntent().getStringExtra("vidseo_path"); // 视频本地的路径
        publishVideoBean = (PublishVideoBean) getIntent().getSerializableExtra("KEY_PUBLISH_VIDEO_BEAN");
        Log.e("PostVideoActivity", mVideoPath + "-");
        // Raises the label above the thumbnail so it is drawn over the cover image.
        tvThumb.bringToFront();
        // Runs after mVideoPath is read, because the fetcher's source is that path.
        initCover();
        getTopicData();
    }

    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();
        editContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Pasting 50 characters keeps the first 40. The delete fires afterTextChanged
                // again, but the length is then 40, so it does not repeat.
                if (!TextUtils.isEmpty(s) && s.length() > 40) {
                    toast("最多40个字哦~");
                    s.delete(40, s.length());
                }
            }
        });
    }


    /**
     * 将选择的话题数据封装成json
     *
     * @param list 话题
     */
    private String makeTopicUploadToJson(List<TopicUpload> list) {
        // An empty list yields an empty string; publishVideo only calls this with at least one
        // topic.
        if (list.size() > 0) {
            Gson gson = new Gson();
            return gson.toJson(list);
        }
        return "";
    }

    /**
     * 获取话题界面数据
     */
    private void getTopicData() {
        final Observable observable = Observable.just(topcData = new ArrayList());
        observable.map(new Func1<List<MoodModel>, List<MoodModel>>() {
            @Override
            public List<MoodModel> call(List<MoodModel> homeModelList) {
                // Reads every stored TopicBean and keeps only banners whose banner_type is 1,
                // across all beans, in stored order.
                List<TopicBean> tops = MyApplication.getInstance().getTopicSession().getTopicBeanDao().loadAll();
                for (TopicBean top : tops) {
                    if (top.banners != null && top.banners.size() > 0) {
                        for (MoodModel mode : top.banners) {
                            if (mode.banner_type == 1) {
                                topcData.add(mode);
                            }
                        }
                    }
                }
                return topcData;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<MoodModel>>() {
            @Override
            public void onCompleted() {
            }

            // Errors are dropped, so a failed read leaves the grid empty and the topic title
            // visible.
            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(List<MoodModel> homeModelList) {
                // With no matching topics, the section title is hidden and the adapter is never
                // refreshed.
                if (topcData.size() > 0) {
                    topicAdapter.refreshData(topcData);
                } else {
                    tvtopictitle.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 获取视频开始封面
     */
    private void initCover() {
        mCoverFetcher = new AliyunThumbnailFetcher();
        mCoverFetcher.addVideoSource(mVideoPath, 0, Integer.MAX_VALUE, 0);
        // Deferred until thumb has been laid out, because initCoverParameters sizes the cover from
        // thumb.getHeight(), which is 0 before layout.
        thumb.post(new Runnable() {
            @Override
            public void run() {
                initCoverParameters();
                mCoverFetcher.requestThumbnailImage(new long[]{0}, mThumbnailCallback);
            }
        });
    }

    /**
     * 截取视频的第0秒
     */
    private final AliyunIThumbnailFetcher.OnThumbnailCompletion mThumbnailCallback = new AliyunIThumbnailFetcher.OnThumbnailCompletion() {
        // Shows the frame and stores it in the tag. The previously tagged bitmap is recycled only
        // after the new one has replaced it in the view, and never when it is the same object.
        @Override
        public void onThumbnailReady(Bitmap frame, long timeMs) {
            if (!frame.isRecycled()) {
                Log.e("PostVideoActivity", "isRecycled");
                thumb.setImageBitmap(frame);
                Bitmap old = (Bitmap) thumb.getTag();
                if (old != null && old != frame) {
                    old.recycle();
                }
                thumb.setTag(frame);
            }
        }

        @Override
        public void onError(int errorCode) {

        }
    };

    /**
     * 上传视频
     */
    private void publishVideo() {
        // A caption that is empty or only whitespace stops the publish with a prompt.
        if (TextUtils.isEmpty(editContent.getText().toString().trim())) {
            toast(getResources().getString(R.string.talk_about));
            return;
        }
        //绑定视频信息
        publishVideoBean.caption = editContent.getText().toString().trim();
        // The tag holds either the first frame or the cover chosen in the editor, whichever was
        // set last.
        Bitmap bitmap = (Bitmap) thumb.getTag();
        String cover_image_url = null;
        if (bitmap != null) {
            // Each publish writes a new time-named JPEG at quality 100. This path replaces any
            // cover_image_url set by onActivityResult.
            cover_image_url = FileUtils.getUploadImage(FileUtils.getTimeNameWithoutLine());
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(cover_image_url));
            } catch (IOException e) {
                e.printStackTrace();
            }
            LogUtil.e("视频 url >>> " + mVideoPath + "   封面 >>>> " + cover_image_url);
        }
        // Topics are only written when some are picked; otherwise the bean keeps the topics it
        // arrived with.
        if (selectData.size() > 0) {
            List<TopicUpload> list = new ArrayList<>();
            for (MoodModel mo : selectData) {
                TopicUpload top = new TopicUpload();
                // Topic ids arrive as strings; a non-numeric id throws NumberFormatException here.
                top.id = Integer.parseInt(mo.id);
                top.name = mo.name;
                list.add(top);
            }
            Log.e("Flash", makeTopicUploadToJson(list));
            publishVideoBean.topics = makeTopicUploadToJson(list);
        }
        //绑定封面
        if (!TextUtils.isEmpty(cover_image_url) && new File(cover_image_url).exists()) {
            publishVideoBean.cover_image_url = cover_image_url;
            //进入主页
            Intent intent = new Intent(this, MainActivity.class);
            // If MainActivity is already in the task, the activities above it are finished, this
            // one included.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            //回传
            Intent intent1 = new Intent("ACTION_UPLOAD_VIDEO");
            intent1.putExtra("vidseo_path", mVideoPath);
            intent1.putExtra("KEY_PUBLISH_VIDEO_BEAN", publishVideoBean);
            sendBroadcast(intent1);
        }

    }

    /**
     * 进入封面编辑
     */
    private void goToEditCover() {
        // The editor is only opened when both the video path and the bean are present.
        if (!TextUtils.isEmpty(mVideoPath) && publishVideoBean != null) {
            Log.e("PostVideoActivity", "goToEditCover: ");
            Intent intentCover = new Intent(this, CoverEditActivity.class);
            intentCover.putExtra("vidseo_path", mVideoPath);
            intentCover.putExtra("KEY_PUBLISH_VIDEO_BEAN", publishVideoBean);
            startActivityForResult(intentCover, CODE_REQUEST_COVER);
        }
    }

    private void initCoverParameters() {
        int width = 0;
        int height = 0;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(mVideoPath);
        String videoWidth = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        String videoHeight = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        // parseInt throws if the metadata has no width or height.
        width = Integer.parseInt(videoWidth);
        height = Integer.parseInt(videoHeight);
        int displayWidth = PhoneUtil.getDisplayWidth(this);
        float scale = (float) height / (float) width;

        // Fits the cover to the display width while keeping the video's aspect ratio, then shrinks
        // it to fit thumb's height. Example: a 1080x1920 video on a 1080-wide display gives scale
        // 1.78 and height 1920; with a 1200-pixel thumb that becomes 675x1200.
        int heightCover = (int) (displayWidth * scale);
        int maxHeight = thumb.getHeight();
        int widthCover = displayWidth;
        if (heightCover > maxHeight) {
            widthCover = (int) (maxHeight / scale);
            heightCover = maxHeight;
        }

        LogUtil.e("cover params:" + videoWidth + ", " + videoHeight + ", " + widthCover + ", " + heightCover + ", " + displayWidth + ", " + maxHeight + ", " + scale);

        mCoverFetcher.setParameters(widthCover, heightCover,
                AliyunIThumbnailFetcher.CropMode.Mediate,
                VideoDisplayMode.FILL, 2);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the cover editor is applied; data is assumed non-null then.
        if (requestCode == CODE_REQUEST_COVER && resultCode == RESULT_OK) {
            String cover_url = data.getStringExtra("cover_image_url");
            if (!TextUtils.isEmpty(cover_url)) {
                publishVideoBean.cover_image_url = cover_url;
                // The decoded cover replaces the shown frame, using the same tag-and-recycle steps
                // as the thumbnail callback.
                bitmap = BitmapFactory.decodeFile(cover_url);
                thumb.setImageBitmap(bitmap);
                //回收
                Bitmap old = (Bitmap) thumb.getTag();
                if (old != null && old != bitmap) {
                    old.recycle();
                }
                thumb.setTag(bitmap);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches the two listeners set in initView: the cover area opens the editor and the
        // publish label publishes.
        switch (v.getId()) {
            case R.id.rl_edit_cover:
                goToEditCover();
                break;
            case R.id.tv_publication:
                publishVideo();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Overridden with no body, so a right fling triggers nothing on this screen.
     */
    @Override
    protected void onFlingRight() {
    }
}
