/*
 * Plays a single video, with the "KEY_TITLE" extra shown in the top bar. The "KEY_URL" extra is
 * resolved through OssUtils.getRealUrl. It is set up on JCVideoPlayerSimple together with this
 * layout's first-frame image, play icon, seek bar, time labels and progress group, and playback
 * starts at once. Dragging the seek bar moves the shared JCMediaManager player. Leaving the screen
 * pauses playback, and destroying it releases all JCVideoPlayer instances.
 */
package com.fenrevex.intelligentmusic.activity.common;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.utils.web.OssUtils;
import com.fenrevex.intelligentmusic.view.videoview.JCMediaManager;
import com.fenrevex.intelligentmusic.view.videoview.JCVideoPlayer;
import com.fenrevex.intelligentmusic.view.videoview.JCVideoPlayerSimple;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;

/**
 * Describe：简单界面的视频播放页面
 */
public class SimpleVideoActivity extends BaseActivity {

    private JCVideoPlayerSimple mVideoView;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_simple_video);
        TopView tv = (TopView)findViewById(R.id.top_view);
        tv.setTitle(getIntent().getStringExtra("KEY_TITLE"));
        tv.setLeftImg(1);
        // Raises the top bar in its parent's drawing order, so it is drawn above sibling views
        // such as the video.
        tv.bringToFront();
        tv.setTopViewClickListener(new TopView.TopViewClickListener() {
            @Override
            public void onClickLeft() {
                onBackPressed();
            }
            @Override
            public void onClickRight() {

            }

        });

        mVideoView = (JCVideoPlayerSimple)findViewById(R.id.video_view);
        ImageView firstFrameView = (ImageView)findViewById(R.id.video_first_frame);
        TextView nowTime = (TextView)findViewById(R.id.play_time);
        TextView allTime = (TextView)findViewById(R.id.max_time);
        ViewGroup progress = (ViewGroup)findViewById(R.id.progress);
        SeekBar seekBar = (SeekBar)findViewById(R.id.seek_bar);
        ImageView playIcon = (ImageView)findViewById(R.id.iv_play_icon);
        // Hands the layout's controls to the player, which drives them itself.
        mVideoView.setButton(firstFrameView, playIcon, seekBar, nowTime, allTime, progress);
        mVideoView.setVisibility(View.VISIBLE);
        mVideoView.setUp(OssUtils.getRealUrl(getIntent().getStringExtra("KEY_URL"), 0),0);
        // Playback starts at once, without waiting for a tap.
        mVideoView.performStartClick();

        /**
        * 自定义seekbar的拖动事件
        */
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
              // Changes the player makes to the bar while updating it are ignored; only user drags
              // cause a seek.
              if (!fromUser){
                  return;
              }
                int duration = mVideoView.getDuration();
                // Progress is treated as a percentage of the duration. For example, progress 50
                // with a duration of 200000 gives a seek to 100000.
                int time = progress * duration / 100;
                //解决滑动条进度问题
                if (time>duration){
                    time = duration;
                }
                // Seeks the shared MediaPlayer held by the JCMediaManager singleton directly.
                JCMediaManager.instance().mediaPlayer.seekTo(time);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    /**
     * Launches this screen with the URL and title under the keys that initView reads.
     */
    public static void startActivity(Context cxt, String url, String title) {
        Intent intent = new Intent(cxt, SimpleVideoActivity.class);
        intent.putExtra("KEY_URL", url);
        intent.putExtra("KEY_TITLE", title);
        cxt.startActivity(intent);
    }

    /**
     * Overrides BaseActivity's fling hooks with empty bodies.
     */
    @Override
    protected void onFlingLeft() {

    }

    @Override
    protected void onFlingRight() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Any exception from pausing is printed, and onPause still completes.
            mVideoView.pause();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases every JCVideoPlayer when the activity is destroyed.
        JCVideoPlayer.releaseAllVideos();
    }
}
