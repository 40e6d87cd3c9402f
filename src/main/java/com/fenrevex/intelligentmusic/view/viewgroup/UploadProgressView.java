/*
 * Shows the state of an upload: a cover image, a progress bar, a status text and two buttons for
 * publishing again or cancelling. showProgress and showFailed switch between the progress bar and
 * the two buttons and set the matching status text. The buttons report to an
 * OnIntegerCallbackListener: 1 for publishing again and 0 for cancelling.
 */
package com.fenrevex.intelligentmusic.view.viewgroup;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.myinterface.OnIntegerCallbackListener;
import com.fenrevex.intelligentmusic.utils.io.FileUtils;
import com.fenrevex.intelligentmusic.utils.web.OssUtils;

public class UploadProgressView extends LinearLayout {
    private ProgressBar mProgressBar;
    private TextView mStatus;
    private ImageView mCover;
    private String mCoverUrl;
    private View mPublishAgain;
    private View mCancel;
    private OnIntegerCallbackListener mListener;

    public UploadProgressView(Context context) {
        super(context);
        init();
    }

    public UploadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UploadProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.upload_progress_view, this, true);

        mCover = (ImageView) findViewById(R.id.cover);

        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);

        mStatus = (TextView) findViewById(R.id.status);
        mPublishAgain = findViewById(R.id.publish_again);
        mCancel = findViewById(R.id.cancel);
        mPublishAgain.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.callback(1);
                }
            }
        });
        mCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.callback(0);
                }
            }
        });
    }

    /**
     * The URL is stored even when empty, for getCoverUrl. An empty or null value leaves the image
     * unchanged. Paths under the app's root directory load directly; any other value is first
     * resolved through OssUtils.getRealUrl.
     */
    public void setCover(String coverUrl) {
        mCoverUrl = coverUrl;
        if (!TextUtils.isEmpty(coverUrl)) {
            if (coverUrl.startsWith(FileUtils.getRootDirectory())) {
                Glide.with(getContext()).load(coverUrl).into(mCover);
            } else {
                Glide.with(getContext()).load(OssUtils.getRealUrl(coverUrl, 1)).into(mCover);

            }
        }
    }

    /**
     * The value is read against the progress bar's own maximum, which comes from the layout.
     */
    public void setProgress(int progress) {
        mProgressBar.setProgress(progress);
    }

    /**
     * Hides the progress bar and shows both buttons, so a retry or cancel is possible only after a
     * failure.
     */
    public void showFailed() {
        mStatus.setText(R.string.publish_failed);
        mPublishAgain.setVisibility(VISIBLE);
        mCancel.setVisibility(VISIBLE);
        mProgressBar.setVisibility(GONE);
    }

    public void showProgress() {
        mStatus.setText(R.string.publishing);
        mPublishAgain.setVisibility(GONE);
        mCancel.setVisibility(GONE);
        mProgressBar.setVisibility(VISIBLE);
    }

    public void setOnButtonListener(OnIntegerCallbackListener listener) {
        mListener = listener;
    }

    public String getCoverUrl() {
        return mCoverUrl;
    }
}
