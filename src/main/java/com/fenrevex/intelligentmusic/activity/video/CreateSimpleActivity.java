/*
 * Shows one piece of music and the videos made with it, loaded by the opus and music ids passed in
 * the intent extras. initView builds the views and calls getData. On a 200 response, onNext stores
 * the music and the video list, and refreshUi fills the header and the grid. The music row opens
 * MusicDetailActivity only when the music's status is 2, and grid items open VideoDetailActivity.
 * The "create too" button starts recording regardless of the loaded data.
 */
package com.fenrevex.intelligentmusic.activity.video;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.sing.MusicDetailActivity;
import com.fenrevex.intelligentmusic.adapter.CreateSimpleAdapter;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.bean.OpusModel;
import com.fenrevex.intelligentmusic.bean.VideoMusicModel;
import com.fenrevex.intelligentmusic.bean.net.MoreVideoResponse;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;
import com.fenrevex.intelligentmusic.utils.web.OssUtils;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;

import java.util.List;

import rx.Observer;

public class CreateSimpleActivity extends BaseActivity {

    TopView topView;
    GridView gridView;
    CreateSimpleAdapter adapter;
    TextView tv_sing_name, tv_sing_type, tv_sing_songer;
    ImageView iv_sing_cover;
    String opus_id, music_id;

    @Override
    protected void initData() {
        super.initData();
        Bundle extras = this.getIntent().getExtras();
        // Without extras, both ids stay null and are passed to the request unchanged.
        if (extras != null) {

            opus_id = extras.getString("opus_id");
            music_id = extras.getString("music_id");
        }
    }

    @Override
    protected void initView() {
        StatusBarUtils.setTransparentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_create_simple);
        topView = (TopView) findViewById(R.id.topView);
        topView.setLeftImg(1);
        gridView = (GridView) findViewById(R.id.gridView);
        findViewById(R.id.rl_my_create_too).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlivcVideoRecordActivity.startRecord(CreateSimpleActivity.this);
            }
        });
        iv_sing_cover = (ImageView) findViewById(R.id.iv_sing_cover);
        tv_sing_name = (TextView) findViewById(R.id.tv_sing_name);
        tv_sing_type = (TextView) findViewById(R.id.tv_sing_type);
        tv_sing_songer = (TextView) findViewById(R.id.tv_sing_songer);

        adapter = new CreateSimpleAdapter(this);

        gridView.setAdapter(adapter);
        getData();
    }

    /**
     * The loading dialog opens before the request and closes in onError and onNext. A null or
     * non-200 response only closes it, leaving the header and grid empty.
     */
    private void getData() {
        showDialog();
        APIService.getMoreVideo(new Observer<MoreVideoResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                toast(getResources().getString(R.string.net_not_work));
            }

            @Override
            public void onNext(MoreVideoResponse moreVideoResponse) {

                dismissDialog();

                if (null != moreVideoResponse && moreVideoResponse.code == 200) {

                    userMusic = moreVideoResponse.data.userMusic;
                    userVideo = moreVideoResponse.data.userVideo;
                    // Read by the music row's listener, so taps do nothing unless the music was
                    // loaded with status 2.
                    isClick = null != userMusic && userMusic.status == 2;
                    refreshUi();

                } else {
                    dismissDialog();
                }
            }
        }, opus_id, music_id);

    }


    public VideoMusicModel userMusic;
    public List<OpusModel> userVideo;
    boolean isClick = false;

    /**
     * Does nothing unless both the music and the video list are non-null. Each call replaces the
     * row and grid click listeners.
     */
    private void refreshUi() {
        if (null != userMusic && null != userVideo) {

            tv_sing_songer.setText(userMusic.userInfo.nick);
            if (TextUtils.isEmpty(userMusic.genreName)) {
                tv_sing_type.setVisibility(View.GONE);
            } else {
                tv_sing_type.setVisibility(View.VISIBLE);
                tv_sing_type.setText(userMusic.genreName);
            }
            tv_sing_name.setText(userMusic.name);
            topView.setTitle(userMusic.name);
            if (TextUtils.isEmpty(userMusic.cover_image_url)) {
                iv_sing_cover.setImageResource(R.mipmap.select_phone_defailt);
            } else {
                // While loading, Glide shows the default image, which is also used when there is
                // no cover URL.
                Glide.with(this).load(OssUtils.getRealUrl(userMusic.cover_image_url, 2))
                        .placeholder(R.mipmap.select_phone_defailt)
                        .into(iv_sing_cover);
            }
            findViewById(R.id.rl_music).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isClick) {
                        Intent intent = new Intent(CreateSimpleActivity.this, MusicDetailActivity.class);
                        intent.putExtra("KEY_OPUS_ID", userMusic.opus_id);
                        startActivity(intent);
                    }

                }
            });


            adapter.refreshDate(userVideo);

            adapter.setOnMyClickListener(new CreateSimpleAdapter.onListViewItemClickListener() {

                @Override
                public void selectPhoto(OpusModel createMusicDTO) {
                    // Opens the tapped video's detail page with its opus id and the model itself.
                    VideoDetailActivity.startDetail(CreateSimpleActivity.this, createMusicDTO.opus_id, createMusicDTO, 0);
                }
            });
        }
    }


}
