/*
 * Starts and hosts the clip editor, then hands the edited clip on to publishing. startEdit packs
 * the media info, the publish bean, the recommended music and the music info into the intent;
 * initView unpacks them, wires the title bar and gives all four to the edit view. A tap on the
 * right title text reads the music the edit view holds at that moment, stores its id in the
 * publish bean and opens PostVideoActivity with the clip's file path and that bean. The back press
 * is offered to the edit view before the activity acts on it.
 */
package com.fenrevex.intelligentmusic.activity.video;

import android.app.Activity;
import android.content.Intent;

import com.aliyun.svideo.base.AlivcSvideoEditParam;
import com.aliyun.svideo.base.MediaInfo;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.bean.PublishVideoBean;
import com.fenrevex.intelligentmusic.bean.RecommendMusicModel;
import com.fenrevex.intelligentmusic.bean.RecommendOpusModel;
import com.fenrevex.intelligentmusic.view.aliyunedit.AlivcEditView;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;

/**
 * Hosts the editor view (AlivcEditView): the clip loops with the music recommended for its tags,
 * and the editor's music panel picks another. Next (the title's right text) goes on to
 * PostVideoActivity with the clip's path and the publish bean, whose mv_music_id names the music
 * chosen.
 */
public class EditorActivity extends BaseActivity {
    /**
     * Assigned in initView and read only by the title-bar callbacks and the back press, all of
     * which come after initView.
     */
    private AlivcEditView mEditView;
    private MediaInfo mMediaInfo;
    private PublishVideoBean mPublishVideoBean;

    /**
     * The extra keys written here are the ones initView reads back, so a change on one side must
     * be made on the other too.
     */
    public static void startEdit(Activity activity, AlivcSvideoEditParam param, MediaInfo mediaInfo, PublishVideoBean bean,
                                 RecommendMusicModel recommendMusicModel, RecommendOpusModel musicInfo) {
        Intent intent = new Intent(activity, EditorActivity.class);
        intent.putExtra("media_info", mediaInfo);
        intent.putExtra("KEY_PUBLISH_VIDEO_BEAN", bean);
        intent.putExtra("KEY_RECOMMEND_MUSIC", recommendMusicModel);
        intent.putExtra("KEY_MUSIC_INFO", musicInfo);
        activity.startActivity(intent);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_editor);
        mMediaInfo = getIntent().getParcelableExtra("media_info");
        mPublishVideoBean = (PublishVideoBean) getIntent().getSerializableExtra("KEY_PUBLISH_VIDEO_BEAN");
        // An empty bean means the Next tap always has a bean to write the music id into, even when
        // the caller passed none.
        if (mPublishVideoBean == null) {
            mPublishVideoBean = new PublishVideoBean();
        }
        TopView topView = (TopView) findViewById(R.id.topView);
        topView.setLeftImg(1);
        topView.setRightText(getResources().getString(R.string.next));
        topView.setTopViewClickListener(new TopView.TopViewClickListener() {
            @Override
            public void onClickLeft() {
                onBackPressed();
            }

            @Override
            public void onClickRight() {
                RecommendOpusModel music = mEditView.getMusicInfo();
                // With no music held by the editor the id is set to an empty string rather than
                // left null.
                mPublishVideoBean.mv_music_id = music == null ? "" : music.id;
                Intent intent = new Intent(EditorActivity.this, PostVideoActivity.class);
                intent.putExtra("vidseo_path", mMediaInfo.filePath);
                intent.putExtra("KEY_PUBLISH_VIDEO_BEAN", mPublishVideoBean);
                startActivity(intent);
            }
        });
        // The click listener above reads mEditView only when tapped, so assigning it after the
        // listener is set still works.
        mEditView = (AlivcEditView) findViewById(R.id.edit_view);
        mEditView.setEditData(mMediaInfo, mPublishVideoBean,
                (RecommendMusicModel) getIntent().getSerializableExtra("KEY_RECOMMEND_MUSIC"),
                (RecommendOpusModel) getIntent().getSerializableExtra("KEY_MUSIC_INFO"));
    }

    @Override
    public void onBackPressed() {
        // The edit view gets the back press first, and the activity handles it as usual only when
        // the edit view returns false.
        if (!mEditView.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
