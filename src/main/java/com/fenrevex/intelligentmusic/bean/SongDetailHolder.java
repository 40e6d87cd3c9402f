/*
 * Binds one song's detail page inside a RecyclerView row. The page has a grid of labelled facts, a
 * lyrics area, a "sing" entry and a grid of related works. updateView stores both models and
 * rebuilds the facts list. It also decides what the lyric, sing and related sections show, and
 * rewires the click listeners. Both adapters are created on the first call and reused after that.
 * Every click goes to the one OnItemClickListener given through setOnItemClickListener, and the
 * stored models back the getters and getOpusId.
 */
package com.fenrevex.intelligentmusic.bean;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.adapter.RelationAdapter;
import com.fenrevex.intelligentmusic.adapter.SingTextAdapter;
import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.net.SimpleService;
import com.fenrevex.intelligentmusic.utils.string.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class SongDetailHolder extends RecyclerView.ViewHolder {
    private View goToLrcTitle;
    private View goTolrcText;
    private View goToLrc;

    private View lrcContainer;
    private TextView lrcView;

    private View singContainer;
    private View goToSingTitle;

    private GridView musicInfoGrid, relationGrid;
    private View relationMusic;
    private RelationAdapter relationAdapter;
    private SingTextAdapter musicInfoAdapter;
    private ScrollView scrollView;

    /**
     * Last models passed to updateView; both stay null until the first bind, which is why
     * getOpusId checks for null.
     */
    private RecommendModel recommendModel;
    private OpusDetailModel opusDetailModel;

    public RecommendModel getRecommendModel() {
        return recommendModel;
    }

    public OpusDetailModel getOpusDetailModel() {
        return opusDetailModel;
    }

    public SongDetailHolder(View itemView) {
        super(itemView);
        goToLrcTitle = itemView.findViewById(R.id.go_to_lrc_title);
        goTolrcText = itemView.findViewById(R.id.go_to_lrc_text);
        goToLrc = itemView.findViewById(R.id.go_to_lrc);
        lrcContainer = itemView.findViewById(R.id.lrc_container);
        lrcView = itemView.findViewById(R.id.lrc_view);
        scrollView = itemView.findViewById(R.id.detail_scroll_view);

        goToSingTitle = itemView.findViewById(R.id.go_to_sing_title);
        singContainer = itemView.findViewById(R.id.sing_container);

        relationMusic = itemView.findViewById(R.id.relation_music);
        relationGrid = itemView.findViewById(R.id.relation_grid);
        musicInfoGrid = itemView.findViewById(R.id.music_info_grid);
    }

    /**
     * recommendModel must be non-null, since its fields are read without a check. opusDetailModel
     * may be null; then the speed, genre and style rows are left out, lyrics are not shown inline
     * and the related section is hidden.
     */
    public void updateView(Context context, OpusDetailModel opusDetailModel, RecommendModel recommendModel) {
        this.recommendModel = recommendModel;
        this.opusDetailModel = opusDetailModel;

        UserInfoModel userInfo = recommendModel.userInfo;

        // Created once per holder; later binds only replace its data, so the grid keeps the same
        // adapter instance.
        if (musicInfoAdapter == null) {
            musicInfoAdapter = new SingTextAdapter(context);
            musicInfoGrid.setAdapter(musicInfoAdapter);
        }
        // Row order is fixed: duration first, then melody author, lyric author, singer, speed,
        // genre and style, each added only when its text is non-empty. Example: with only a melody
        // author and a genre set, the list has three rows: duration, melody author, genre.
        List<DialogItemModel> list = new ArrayList<>();
        // 作词 作曲
        list.add(new DialogItemModel(TimeUtils.getTime(recommendModel.time), R.string.music_duration));
        if (!TextUtils.isEmpty(recommendModel.melody_customer_name)) {
            list.add(new DialogItemModel(recommendModel.melody_customer_name, R.string.create_music));
        }
        if (!TextUtils.isEmpty(recommendModel.lyric_customer_name)) {
            list.add(new DialogItemModel(recommendModel.lyric_customer_name, R.string.create_lrc));
        }
        // The singer row needs a userInfo, a non-empty nickname and a type equal to "3"; all three
        // must hold.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.nick) && "3".equals(recommendModel.type)) {
            list.add(new DialogItemModel(userInfo.nick, R.string.singer_name));
        }
        if (opusDetailModel != null) {
            // 曲速
            if (!TextUtils.isEmpty(opusDetailModel.speedName)) {
                list.add(new DialogItemModel(opusDetailModel.speedName, R.string.music_speed));
            }

            // 曲风
            if (!TextUtils.isEmpty(opusDetailModel.genreName)) {
                list.add(new DialogItemModel(opusDetailModel.genreName, R.string.music_genre));
            }

            // 歌风
            if (!TextUtils.isEmpty(opusDetailModel.styleName)) {
                list.add(new DialogItemModel(opusDetailModel.styleName, R.string.music_style));
            }
        }
        musicInfoAdapter.refreshData(list);


        // Inline lyrics need both lyric text and a detail model. The text is cleared first so a
        // recycled holder does not keep showing the previous song's lyrics.
        if (!TextUtils.isEmpty(recommendModel.lyric) && opusDetailModel != null) {
            goTolrcText.setVisibility(View.GONE);
            goToLrc.setVisibility(View.GONE);
            lrcView.setText("");
            lrcView.setVisibility(View.VISIBLE);
            // Both callbacks fall back to the same state as the else branch: the prompt and its
            // arrow are shown and lrcView is hidden.
            SimpleService.setLrcText(lrcView, recommendModel.lyric, new SimpleService.OnServiceListener<BaseModel>() {
                @Override
                public void onError(Throwable e) {
                    goTolrcText.setVisibility(View.VISIBLE);
                    goToLrc.setVisibility(View.VISIBLE);
                    lrcView.setVisibility(View.GONE);
                }

                @Override
                public void onSuccess(BaseModel baseModel) {
                    // A successful call with an empty msg is handled the same as an error.
                    if (TextUtils.isEmpty(baseModel.msg)) {
                        goTolrcText.setVisibility(View.VISIBLE);
                        goToLrc.setVisibility(View.VISIBLE);
                        lrcView.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            goTolrcText.setVisibility(View.VISIBLE);
            goToLrc.setVisibility(View.VISIBLE);
            lrcView.setVisibility(View.GONE);
        }
        // The listener is replaced on every bind. It forwards a click only while lrcView is
        // hidden, so tapping lyrics that are on screen does nothing.
        lrcContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lrcView.getVisibility() != View.VISIBLE) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(v);
                    }
                }
            }
        });
        // The sing entry appears only for a work that has lyrics but no url.
        if (TextUtils.isEmpty(recommendModel.url) && !TextUtils.isEmpty(recommendModel.lyric)) {
            goToSingTitle.setVisibility(View.VISIBLE);
            singContainer.setVisibility(View.VISIBLE);
        } else {
            goToSingTitle.setVisibility(View.GONE);
            singContainer.setVisibility(View.GONE);
        }
        singContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The visibility check drops clicks on the container while it is hidden.
                if (singContainer.getVisibility() == View.VISIBLE) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(v);
                    }
                }
            }
        });


        // Built once per holder. Its callback reads mOnItemClickListener at click time, so a
        // listener set after this point still receives relation clicks.
        if (relationAdapter == null) {
            relationAdapter = new RelationAdapter(context, new RelationAdapter.ClickSongListener() {

                @Override
                public void click(CoopOpusModel coopOpusModel, int position) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onRelationItemClick(position, coopOpusModel);
                    }
                }
            });
            relationGrid.setAdapter(relationAdapter);
        }

        if (opusDetailModel != null) {
            relationAdapter.refreshData(opusDetailModel.relatedOpus);

            // The header and the grid are hidden together when the adapter reports zero items
            // after the refresh.
            if (relationAdapter.getCount() > 0) {
                relationMusic.setVisibility(View.VISIBLE);
                relationGrid.setVisibility(View.VISIBLE);
            } else {
                relationMusic.setVisibility(View.GONE);
                relationGrid.setVisibility(View.GONE);
            }
        } else {
            relationMusic.setVisibility(View.GONE);
            relationGrid.setVisibility(View.GONE);
        }

    }

    /**
     * Does nothing when the layout has no scroll view, or when the view is already at the top.
     */
    public void scrollToTop() {
        if (scrollView != null) {
            if (scrollView.getScrollY() > 0) {
                scrollView.smoothScrollTo(0, 0);
            }
        }
    }

    /**
     * Returns null until updateView has run at least once.
     */
    public String getOpusId() {
        return recommendModel != null ? recommendModel.opus_id : null;
    }


    /**
     * One listener serves the lyric, sing and related clicks; while it is null, all of those
     * clicks are dropped.
     */
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * onItemClick receives the clicked container (lrcContainer or singContainer), so an
     * implementation can tell the two apart by the view.
     */
    public interface OnItemClickListener {

        void onRelationItemClick(int position, CoopOpusModel coopOpusModel);

        void onItemClick(View view);
    }
}
