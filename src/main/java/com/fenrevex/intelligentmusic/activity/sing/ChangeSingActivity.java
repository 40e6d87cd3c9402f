/*
 * Shows up to three action rows for the work passed in the intent under "KEY_MUSIC_INFO", choosing
 * which rows to make visible from whether the work is local, whether the current user owns its
 * melody, its type, and its lyric-adaptation flag. Each row hands the same model to
 * MusicDownloadService.downloadRecommendModel with a different mode number (1, 2 or 3). Visibility
 * is only ever set to VISIBLE here, except for rows forced to GONE, so any row not touched keeps
 * its layout default.
 */
package com.fenrevex.intelligentmusic.activity.sing;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.bean.MusicModel;
import com.fenrevex.intelligentmusic.bean.RecommendModel;
import com.fenrevex.intelligentmusic.net.MusicDownloadService;
import com.fenrevex.intelligentmusic.utils.common.LogUtil;
import com.fenrevex.intelligentmusic.utils.io.WeakDataHolder;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;

public class ChangeSingActivity extends BaseActivity {

    private TextView mSongView;
    /**
     * Read once in initView from the intent extra and passed unchanged to every download call.
     */
    private RecommendModel mRecommendModel;
    private View rl_edit_qu;
    private View rl_edit;
    private View rl_song;

    @Override
    protected void initView() {
        StatusBarUtils.setTransparentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_change_sing);

        TopView topView = (TopView) findViewById(R.id.topView);
        topView.setLeftImg(1);
        topView.setTitle(getResources().getString(R.string.go_change_sing));

        rl_edit_qu = findViewById(R.id.rl_edit_qu);
        rl_edit = findViewById(R.id.rl_edit);
        rl_song = findViewById(R.id.rl_song);

        mSongView = (TextView) findViewById(R.id.to_song);

        mRecommendModel = (RecommendModel) getIntent().getSerializableExtra("KEY_MUSIC_INFO");
        LogUtil.e("mRecommendModel:" + mRecommendModel);

        // For a local work of type "1", rl_edit shows only when accompany_url is non-empty and
        // rl_song is not touched; any other type shows all three rows.
        if (MusicModel.isLocalOpus(mRecommendModel.opus_id)) {
            if ("1".equals(mRecommendModel.type)) {
                rl_edit_qu.setVisibility(View.VISIBLE);
                rl_edit.setVisibility(TextUtils.isEmpty(mRecommendModel.accompany_url) ? View.GONE : View.VISIBLE);
            } else  {
                rl_edit_qu.setVisibility(View.VISIBLE);
                rl_edit.setVisibility(View.VISIBLE);
                rl_song.setVisibility(View.VISIBLE);
                // Type "3" labels the song row to_re_song, and every other non-"1" type labels it
                // go_sing; the same choice is repeated in each branch below.
                if ("3".equals(mRecommendModel.type)) {
                    mSongView.setText(R.string.to_re_song);
                } else {
                    mSongView.setText(R.string.go_sing);
                }
            }
            // This check runs after the type branch so it overrides the VISIBLE set there: a local
            // work with an empty melody_skip never shows rl_edit_qu.
            if (TextUtils.isEmpty(mRecommendModel.melody_skip)) {
                rl_edit_qu.setVisibility(View.GONE);
            }
        } else {
            // In the non-local branch rl_edit_qu is never changed, so it keeps its layout
            // visibility; the current user's id decides between the owner and non-owner rules.
            if (mUserId.equals(mRecommendModel.melody_customer_id)) {
                if ("1".equals(mRecommendModel.type)) {
                    rl_edit.setVisibility(View.VISIBLE);
                } else {
                    rl_edit.setVisibility(View.VISIBLE);
                    rl_song.setVisibility(View.VISIBLE);
                    if ("3".equals(mRecommendModel.type)) {
                        mSongView.setText(R.string.to_re_song);
                    } else {
                        mSongView.setText(R.string.go_sing);
                    }
                }
            } else {
                if ("1".equals(mRecommendModel.type)) {
                    rl_edit.setVisibility(View.VISIBLE);
                } else {
                    // A non-owner of a non-type-"1" work always gets the song row, and gets the
                    // edit row only when allowAdaptLyric is "1".
                    if ("1".equals(mRecommendModel.allowAdaptLyric)) {
                        rl_edit.setVisibility(View.VISIBLE);
                        rl_song.setVisibility(View.VISIBLE);
                    } else {
                        rl_song.setVisibility(View.VISIBLE);
                    }
                    if ("3".equals(mRecommendModel.type)) {
                        mSongView.setText(R.string.to_re_song);
                    } else {
                        mSongView.setText(R.string.go_sing);
                    }
                }
            }
        }

        // Modes map one-to-one to rows: rl_edit_qu passes 1, rl_edit passes 2, rl_song passes 3,
        // each with a null last argument.
        rl_edit_qu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicDownloadService.downloadRecommendModel(mRecommendModel, 1, ChangeSingActivity.this, null);
            }
        });

        rl_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicDownloadService.downloadRecommendModel(mRecommendModel, 2, ChangeSingActivity.this, null);
            }
        });

        rl_song.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRecommendModel != null) {
                    // Singing needs lyrics: with an empty lyric string the download is not started
                    // and a toast is shown instead.
                    if (!TextUtils.isEmpty(mRecommendModel.lyric)) {
                        MusicDownloadService.downloadRecommendModel(mRecommendModel, 3, ChangeSingActivity.this, null);
                    } else {
                        toast(R.string.no_lrc_can_not_sing);
                    }
                }
            }
        });

        // Stores null under "KEY_PITCH_LIST", replacing any value held there when this screen sets
        // up.
        WeakDataHolder.getInstance().saveData("KEY_PITCH_LIST", null);
    }
}
