package com.fenrevex.intelligentmusic.activity.video;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.aliyun.svideo.base.AlivcSvideoEditParam;
import com.aliyun.svideo.base.MediaInfo;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.bean.PublishVideoBean;
import com.fenrevex.intelligentmusic.bean.RecommendMusicModel;
import com.fenrevex.intelligentmusic.bean.RecommendOpusModel;
import com.fenrevex.intelligentmusic.utils.common.LogUtil;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;

import java.io.File;

/**
 * Previews the clip with the music recommended for its tags (when one was downloaded); the music
 * can be switched off. Next (the title's right text) goes on to PostVideoActivity with the clip's path and the publish bean,
 * whose mv_music_id names the music kept.
 */
public class EditorActivity extends BaseActivity {
    private MediaInfo mMediaInfo;
    private PublishVideoBean mPublishVideoBean;
    private RecommendOpusModel mMusicInfo;

    private TopView mTopView;
    private VideoView mVideoView;
    private ImageView mMusicSwitch;
    private MediaPlayer mMusicPlayer;

    public static void startEdit(Activity activity, AlivcSvideoEditParam param, MediaInfo mediaInfo, PublishVideoBean bean,
                                 RecommendMusicModel recommendMusicModel, RecommendOpusModel musicInfo) {
        Intent intent = new Intent(activity, EditorActivity.class);
        intent.putExtra("media_info", mediaInfo);
        intent.putExtra("KEY_PUBLISH_VIDEO_BEAN", bean);
        intent.putExtra("KEY_MUSIC_INFO", musicInfo);
        activity.startActivity(intent);
    }

    @Override
    protected void initData() {
        super.initData();
        mMediaInfo = getIntent().getParcelableExtra("media_info");
        mPublishVideoBean = (PublishVideoBean) getIntent().getSerializableExtra("KEY_PUBLISH_VIDEO_BEAN");
        mMusicInfo = (RecommendOpusModel) getIntent().getSerializableExtra("KEY_MUSIC_INFO");
        if (mPublishVideoBean == null) {
            mPublishVideoBean = new PublishVideoBean();
        }
        // Only a track already on disk can be played along.
        if (mMusicInfo != null && (TextUtils.isEmpty(mMusicInfo.localPath) || !new File(mMusicInfo.localPath).exists())) {
            mMusicInfo = null;
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_editor);
        mTopView = (TopView) findViewById(R.id.topView);
        mTopView.setLeftImg(1);
        mTopView.setRightText(getResources().getString(R.string.next));
        mVideoView = (VideoView) findViewById(R.id.video_view);
        mMusicSwitch = (ImageView) findViewById(R.id.iv_music);
        TextView musicName = (TextView) findViewById(R.id.tv_music_name);
        musicName.setText(mMusicInfo == null ? getString(R.string.no_music) : mMusicInfo.name);
        mMusicSwitch.setVisibility(mMusicInfo == null ? View.GONE : View.VISIBLE);
        mMusicSwitch.setSelected(mMusicInfo != null);
        if (mMediaInfo != null) {
            mVideoView.setVideoPath(mMediaInfo.filePath);
        }
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
                // The clip's own sound is muted while the music plays.
                float volume = mMusicSwitch.isSelected() ? 0f : 1f;
                mp.setVolume(volume, volume);
            }
        });
    }

    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();
        mMusicSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMusicSwitch.setSelected(!mMusicSwitch.isSelected());
                // Restarting the clip applies the new volume and restarts the music with it.
                mVideoView.stopPlayback();
                mVideoView.setVideoPath(mMediaInfo.filePath);
                play();
            }
        });
        mTopView.setTopViewClickListener(new TopView.TopViewClickListener() {
            @Override
            public void onClickLeft() {
                finish();
            }

            @Override
            public void onClickRight() {
                if (mMediaInfo == null) {
                    return;
                }
                mPublishVideoBean.mv_music_id = mMusicSwitch.isSelected() ? mMusicInfo.id : "";
                Intent intent = new Intent(EditorActivity.this, PostVideoActivity.class);
                intent.putExtra("vidseo_path", mMediaInfo.filePath);
                intent.putExtra("KEY_PUBLISH_VIDEO_BEAN", mPublishVideoBean);
                startActivity(intent);
            }
        });
    }

    private void play() {
        mVideoView.start();
        stopMusic();
        if (!mMusicSwitch.isSelected()) {
            return;
        }
        try {
            mMusicPlayer = new MediaPlayer();
            mMusicPlayer.setDataSource(mMusicInfo.localPath);
            mMusicPlayer.setLooping(true);
            mMusicPlayer.prepare();
            mMusicPlayer.start();
        } catch (Exception e) {
            LogUtil.e("editor music: " + e);
        }
    }

    private void stopMusic() {
        if (mMusicPlayer != null) {
            mMusicPlayer.release();
            mMusicPlayer = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        play();
    }

    @Override
    protected void onPause() {
        mVideoView.pause();
        stopMusic();
        super.onPause();
    }
}
