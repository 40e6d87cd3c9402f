/*
 * Lets the user crop the image whose file path arrives in the launching intent, and returns the
 * cropped file's path as the activity result. initData reads the "path" extra, and initView loads
 * that file into the ClipImageView, so the image appears only if initData has set path first. The
 * save button crops, scales the crop to a square whose side is its shorter edge, writes it as a
 * PNG and returns its new path with RESULT_OK. Discard just closes.
 */
package com.fenrevex.intelligentmusic.activity.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.utils.bitmap.ImageHandler;
import com.fenrevex.intelligentmusic.utils.common.LogUtil;
import com.fenrevex.intelligentmusic.utils.io.LibIOUtils;
import com.fenrevex.intelligentmusic.view.widget.clip.ClipImageView;

public class ClipActivity extends BaseActivity {
    private Handler handler = new Handler();
    private Button saveBtn;
    private ClipImageView clipView;
    String path;

    @Override
    protected void initData() {
        super.initData();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // path stays null when the intent carries no extras.
            path = bundle.getString("path");
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_clip);
        clipView = (ClipImageView) findViewById(R.id.src_pic);
        saveBtn = (Button) findViewById(R.id.save);

        Bitmap bitmap = ImageHandler.readBitmapFormPath(path);
        // An image that fails to load only logs, so the screen still opens with an empty clip
        // view.
        if(bitmap!=null){
            clipView.setImageBitmap(bitmap);
        }else{
            LogUtil.e("=====null--->");
        }

    }

    @Override
    protected void initWidgetActions() {
        findViewById(R.id.discard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bitmap bitmap = clipView.clip();

                // Both target sides equal the shorter edge: a 600x400 crop gives size 400 and is
                // passed to zoomBitmap as 400 by 400.
                int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
                bitmap = ImageHandler.zoomBitmap(bitmap, size, size);

                // The file name is the current time in milliseconds plus ".png", so saves made at
                // different moments get different names.
                String path = LibIOUtils.getUploadCameraAvatarPath1(ClipActivity.this, System.currentTimeMillis() + ".png");
                ImageHandler.saveBitmap(bitmap, path,100);

                Intent intent1 = new Intent();
                intent1.putExtra("path", path);
                // The caller finds the saved file under the "path" extra of this result.
                setResult(RESULT_OK, intent1);
                finish();
                // The bitmap is recycled only after it has been written to the file, since nothing
                // on screen uses it any more.
                if(bitmap!=null) {
                    bitmap.recycle();
                }


            }
        });

        super.initWidgetActions();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
