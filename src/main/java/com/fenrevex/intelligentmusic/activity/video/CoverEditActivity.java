/*
 * Lets the user pick one frame of a local video as its cover and save it as a JPEG. Two thumbnail
 * fetchers read the same video path. One fills a horizontal strip with small, evenly spaced
 * frames. The other renders a single large frame into the cover image, at a size fitted to the
 * screen. Tapping a strip item asks the cover fetcher for that item's time, and the shared
 * callback keeps the newest frame as the image view's tag. Saving writes that tag to a file and
 * returns its path, and onDestroy releases both fetchers.
 */
package com.fenrevex.intelligentmusic.activity.video;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.thumbnail.AliyunIThumbnailFetcher;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.utils.alivcvideo.AliyunThumbnailFetcher;
import com.fenrevex.intelligentmusic.utils.common.LogUtil;
import com.fenrevex.intelligentmusic.utils.io.FileUtils;
import com.fenrevex.intelligentmusic.utils.phone.PhoneUtil;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;
import com.fenrevex.intelligentmusic.utils.view.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CoverEditActivity extends Activity {

    public static final String KEY_PARAM_VIDEO = "vidseo_path";
    public static final String KEY_PARAM_RESULT = "thumbnail";

    private AliyunThumbnailFetcher mThumbnailFetcher;
    private String mVideoPath;
    private RecyclerView mThumbnailList;
    private ThumbAdapter mAdapter;
    private AliyunThumbnailFetcher mCoverFetcher;
    private ImageView mCoverImage;
    /**
     * Count of tap-started cover requests still waiting for an answer. fetcheThumbnail raises it,
     * and both callbacks in mThumbnailCallback lower it and clamp it at zero.
     */
    private int mFetchingThumbnailCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setTransparentForImageViewInFragment(this, null);
        setContentView(R.layout.aliyun_svideo_activity_cover_edit);

        initView();

        mVideoPath = getIntent().getStringExtra(KEY_PARAM_VIDEO);
        mThumbnailFetcher = new AliyunThumbnailFetcher();
        mCoverFetcher = new AliyunThumbnailFetcher();

        mThumbnailFetcher.addVideoSource(mVideoPath, 0, Integer.MAX_VALUE, 0);
        mCoverFetcher.addVideoSource(mVideoPath, 0, Integer.MAX_VALUE, 0);

        // Posting waits for layout, so the list width and the image height read later are measured
        // values instead of zero.
        mThumbnailList.post(mInitThumbnails);
        mCoverImage.post(new Runnable() {
            @Override
            public void run() {
                initCoverParameters();
                // The first cover shown is the frame at time 0. This request is not counted in
                // mFetchingThumbnailCount, so the clamp at zero absorbs its callback's decrement.
                mCoverFetcher.requestThumbnailImage(new long[] {0}, mThumbnailCallback);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mThumbnailFetcher != null) {
            mThumbnailFetcher.release();
        }
        if (mCoverFetcher != null) {
            mCoverFetcher.release();
        }
    }

    private void initView() {
        StatusBarUtils.setTransparentForImageViewInFragment(this, null);

        ViewGroup top_view = (ViewGroup) findViewById(R.id.top_view);
        // The header's left icon goes through onBackPressed, so it also returns RESULT_CANCELED.
        findViewById(R.id.iv_left).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.tv_right).setOnClickListener(v -> saveCover());
        top_view.bringToFront();
        mCoverImage = findViewById(R.id.cover_image);
        mThumbnailList = findViewById(R.id.cover_thumbnail_list);
        mThumbnailList.bringToFront();
        mThumbnailList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mAdapter = new ThumbAdapter(this);
        mThumbnailList.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new ThumbAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, long time) {
                mAdapter.setSelect(position);
                // The tapped item is highlighted before the fetch, so it still changes even if
                // fetcheThumbnail drops the request.
                fetcheThumbnail(time);
            }
        });
    }

    /**
     * Writes the bitmap stored as the cover image's tag at JPEG quality 100 to an upload path
     * named by the current time. If no frame has arrived yet, the tag is null, nothing is written
     * and the screen stays open.
     */
    private void saveCover(){
        Bitmap bitmap = (Bitmap) mCoverImage.getTag();
        String cover = null;
        if (bitmap != null){
            cover = FileUtils.getUploadImage(FileUtils.getTimeNameWithoutLine());

            FileOutputStream fileOutputStream=null;

            try {
                fileOutputStream=new FileOutputStream(cover);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            } catch (IOException e) {
                e.printStackTrace();
            }
            LogUtil.e("视频 url >>> " + mVideoPath + "   封面 >>>> " + cover);
        }

        // The screen finishes with RESULT_OK and the path under "cover_image_url" only when the
        // file exists. If opening the stream fails, it leaves no result and stays open.
        if (!TextUtils.isEmpty(cover) && new File(cover).exists()) {
            Intent result = new Intent();
            result.putExtra("cover_image_url", cover);
            setResult(Activity.RESULT_OK, result);
            finish();
        }
    }

    private void fetcheThumbnail(long time) {
        Log.d("FETCHER", "fetcher time : " + time + "  count : "
                + mFetchingThumbnailCount + " duration ：" + mCoverFetcher.getTotalDuration());
        // A time at or past the end is moved 500 ms before it. For example, duration 10000 with
        // time 10000 requests 9500.
        if (time >= mCoverFetcher.getTotalDuration()) {
            time = mCoverFetcher.getTotalDuration() - 500;
        }

        // Limit the number of cover requests in flight
        if (mFetchingThumbnailCount > 2) {
            return;
        }
        mFetchingThumbnailCount++;

        mCoverFetcher.requestThumbnailImage(new long[] {time}, mThumbnailCallback);
    }

    private final Runnable mInitThumbnails = new Runnable() {
        @Override
        public void run() {
            initThumbnails();
        }
    };

    private void initThumbnails() {
        // The thumbnails are square, a seventh of the list width each, so about seven fit across
        // the strip.
        int thumbSize = mThumbnailList.getWidth() / 7;
        mThumbnailFetcher.setParameters(thumbSize, thumbSize,
                AliyunIThumbnailFetcher.CropMode.Mediate,
                VideoDisplayMode.FILL,
                8);

        long duration = mThumbnailFetcher.getTotalDuration();
        // Takes one thumbnail per whole second, capped at 100, with the step spreading them over
        // the full length. For 45500 ms: maxNum 45, step 1011, times 0, 1011, … 44484. For 250 s:
        // 100 frames, 2500 ms apart. Videos under one second give 0 and no strip.
        int maxNum = (int) Math.min(duration / 1000, 100);
        if (maxNum <= 0) {
            return;
        }
        int step = (int) (duration / maxNum);
        if (step <= 0) {
            return;
        }
        long[] times = new long[maxNum];
        for (int i = 0; i < times.length; i++) {
            times[i] = step * i;
        }

        mThumbnailFetcher.requestThumbnailImage(times, new AliyunIThumbnailFetcher.OnThumbnailCompletion() {
            @Override
            public void onThumbnailReady(Bitmap frameBitmap, long time) {
                // Frames are appended in the order the callbacks arrive.
                mAdapter.addThumb(frameBitmap, time);
            }

            @Override
            public void onError(int errorCode) {
                LogUtil.e("requestThumbnailImage get thumb error:" + errorCode);
                ToastUtil.toast(CoverEditActivity.this, R.string.net_error_try_again);
            }
        });
    }

    /**
     * Shared by the first cover request and every tap request. It shows the frame and stores it as
     * the tag that saveCover writes. It recycles the previous tag bitmap only when that bitmap is
     * a different object, so the displayed frame is never recycled.
     */
    private final AliyunIThumbnailFetcher.OnThumbnailCompletion mThumbnailCallback = new AliyunIThumbnailFetcher.OnThumbnailCompletion() {
        @Override
        public void onThumbnailReady(Bitmap frameBitmap, long time) {
            mFetchingThumbnailCount--;
            if (mFetchingThumbnailCount < 0) {
                mFetchingThumbnailCount = 0;
            }
            // A frame that arrives already recycled is ignored, and the previous cover stays.
            if (!frameBitmap.isRecycled()) {
                Log.e("frameBitmap", "isRecycled");
                mCoverImage.setImageBitmap(frameBitmap);
                Bitmap old = (Bitmap) mCoverImage.getTag();
                if (old != null && old != frameBitmap) {
                    old.recycle();
                }
                mCoverImage.setTag(frameBitmap);
            }
        }

        @Override
        public void onError(int errorCode) {
            mFetchingThumbnailCount--;
            if (mFetchingThumbnailCount < 0) {
                mFetchingThumbnailCount = 0;
            }
            Log.d("FETCHER", "fetcher onError  count : " + mFetchingThumbnailCount);
        }
    };

    /**
     * Fits the video's aspect ratio to the screen width, shrinking to the image view's height when
     * it would overflow. Screen 1080, video 1920x1080: ratio 0.5625, giving 1080x607 if that
     * height fits. Video 1080x1920 with maxHeight 1500: expected height 1920 is too tall, so h is
     * 1500 and w is 843.
     */
    private void initCoverParameters() {

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(mVideoPath);
        String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);

        int videoWidth = Integer.parseInt(width);
        int videoHeight = Integer.parseInt(height);

        int screenWidth = PhoneUtil.getDisplayWidth(this);
        float ratio = videoHeight / (float) videoWidth;
        int expectedHeight = (int) (screenWidth * ratio);
        int maxHeight = mCoverImage.getHeight();

        int w ;
        int h ;
        if(expectedHeight > maxHeight) {
            h = maxHeight;
            w = (int) (h / ratio);
        }else {
            w = screenWidth;
            h = expectedHeight;
        }
        LogUtil.e("cover params:" + width + ", " + height + ", " + w + ", " + h + ", " + screenWidth + ", " + maxHeight + ", " + ratio);
        mCoverFetcher.setParameters(w, h,
                AliyunIThumbnailFetcher.CropMode.Mediate,
                VideoDisplayMode.FILL,
                2
        );
    }


    @Override
    public void onBackPressed() {
        // Back leaves no result data, and the caller sees RESULT_CANCELED.
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }
}
