/*
 * Shows a finished upload: a cover image above a horizontal RecyclerView of share actions. The
 * list is built once in init with a single copy-link item. Tapping an item passes that item's type
 * to the OnIntegerCallbackListener; the single item here gives 10. The touch overrides only pass
 * events on to LinearLayout.
 */
package com.fenrevex.intelligentmusic.view.viewgroup;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.adapter.DialogShareAdapter;
import com.fenrevex.intelligentmusic.bean.DialogItemModel;
import com.fenrevex.intelligentmusic.myinterface.OnIntegerCallbackListener;
import com.fenrevex.intelligentmusic.utils.io.FileUtils;
import com.fenrevex.intelligentmusic.utils.web.OssUtils;

import java.util.ArrayList;
import java.util.List;

public class UploadSuccessView extends LinearLayout {
    private ImageView mCover;
    private OnIntegerCallbackListener mListener;
    private DialogShareAdapter mAdapter;

    public UploadSuccessView(Context context) {
        super(context);
        init();
    }

    public UploadSuccessView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UploadSuccessView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.upload_success_view, this, true);

        mCover = (ImageView) findViewById(R.id.cover);
        RecyclerView shareList = (RecyclerView) findViewById(R.id.share_list);

        // The adapter is kept in a field so that the click listener and the data set below both
        // reach the same instance.
        shareList.setAdapter(mAdapter = new DialogShareAdapter(getContext()));
        List<DialogItemModel> models = new ArrayList<>();

        // The empty string and type 10 go to the model as given; only the type reaches the
        // callback.
        models.add(new DialogItemModel("", R.mipmap.copy_url, 10));

        mAdapter.setItemLayout(R.layout.item_share_upload_success);
        mAdapter.refreshData(models);

        mAdapter.setOnItemClickListener(new DialogShareAdapter.OnItemClickListener() {
            @Override
            public void onclick(DialogItemModel model) {
                if (mListener != null) {
                    mListener.callback(model.type);
                }
            }
        });

        shareList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Empty or null values leave the image unchanged. Paths under the app's root directory load
     * directly; other values are resolved through OssUtils.getRealUrl first.
     */
    public void setCover(String coverUrl) {
        if (!TextUtils.isEmpty(coverUrl)) {
            if (coverUrl.startsWith(FileUtils.getRootDirectory())) {
                Glide.with(getContext()).load(coverUrl).into(mCover);
            } else {
                Glide.with(getContext()).load(OssUtils.getRealUrl(coverUrl, 1)).into(mCover);

            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Receives the type of the tapped share item; without a listener, taps are ignored.
     */
    public void setOnButtonListener(OnIntegerCallbackListener listener) {
        mListener = listener;
    }
}
