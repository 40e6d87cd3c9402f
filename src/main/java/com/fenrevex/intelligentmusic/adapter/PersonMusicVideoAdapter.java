/*
 * Backs a ListView of a user's works, showing either published OpusModel items or CoopOpusModel
 * drafts; the isDraft flag, set by refreshData and refreshDraft, chooses which list drives the
 * count, the row types and the binding. getView creates one of three holders: opus type 4 becomes
 * a video row, any other opus a music row, and every draft a draft row. Each holder's updateView
 * binds text, counts, images and click listeners, and forwards clicks to an OnItemClickListener or
 * a DraftListener. Holders record themselves in mViewHolders by position, and startPlay records
 * mLastVideoPosition. The scroll listener from setPlayControlView and pauseVideo use these to find
 * the playing row, pause it and call SimpleService.postRead.
 */
package com.fenrevex.intelligentmusic.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dueeeke.videoplayer.player.PlayerConfig;
import com.dueeeke.videoplayer.util.PlayerUtils;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.bean.CoopOpusModel;
import com.fenrevex.intelligentmusic.bean.OpusModel;
import com.fenrevex.intelligentmusic.bean.OpusTopicModel;
import com.fenrevex.intelligentmusic.bean.UserInfoModel;
import com.fenrevex.intelligentmusic.musiclibrary.manager.MusicManager;
import com.fenrevex.intelligentmusic.net.SimpleService;
import com.fenrevex.intelligentmusic.utils.alivcvideo.VideoListController;
import com.fenrevex.intelligentmusic.utils.chat.SpanStringUtils;
import com.fenrevex.intelligentmusic.utils.common.LogUtil;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.phone.PhoneUtil;
import com.fenrevex.intelligentmusic.utils.web.OssUtils;
import com.fenrevex.intelligentmusic.view.ExpandableTextView;
import com.fenrevex.intelligentmusic.view.widget.CacheIjkVideoView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * Extends BaseAdapter, so ListView recycles rows per view type. Each row view carries its holder
 * as its tag, and the holder is rebound when the row comes back as convertView.
 */
public class PersonMusicVideoAdapter extends BaseAdapter {

    /**
     * View type ids returned by getItemViewType. They must stay in the range 0 to
     * getViewTypeCount() - 1, which is why there are three of them starting at 0.
     */
    public static final int TYPE_VIDEO = 0;
    public static final int TYPE_MUSIC = 1;
    public static final int TYPE_DRAFT = 2;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Published items shown while isDraft is false. refreshData replaces the whole list, and
     * remove and updateShare edit it in place.
     */
    private List<OpusModel> list = new ArrayList<>();
    private Context context;
    /**
     * Last holder bound at each position, filled by the subclasses' updateView and read at
     * mLastVideoPosition. Entries are only ever put, never removed, so a recycled holder can sit
     * under several positions at once.
     */
    private ArrayMap<Integer, BaseViewHolder> mViewHolders = new ArrayMap<>();
    /**
     * Row width for video sizing: display width minus 8 dp, computed once in the constructor.
     */
    private double mPhoneWidth;
    /**
     * Full display height, used as the lower screen bound when deciding whether the playing video
     * is still in view.
     */
    private double mPhoneHeight;
    /**
     * Pixel margin from the top and bottom edges; the playing video counts as visible while its
     * bottom lies inside this band.
     */
    private int mAllowDistance = 20;
    /**
     * Position of the row whose video was last started. It starts at 0 and only startPlay changes
     * it.
     */
    private int mLastVideoPosition;
    /**
     * When true, music and draft rows may show their promotion label.
     */
    private boolean mShowPromotionState = false;
    /**
     * The no-argument Handler binds to the looper of the constructing thread. The code here only
     * calls removeCallbacks on it.
     */
    private Handler mHandler = new Handler();


    public PersonMusicVideoAdapter(Context context) {
        this.context = context;
        // Sizes are read only once, so later display changes keep the values taken here.
        this.mPhoneWidth = PhoneUtil.getDisplayWidth(context) - PhoneUtil.dp2px(context, 8);
        this.mPhoneHeight = PhoneUtil.getDisplayHeight(context);
    }

    /**
     * Leaves draft mode even when data is null. The list is replaced and the view refreshed only
     * for non-null data, so a null call keeps the old items but clears isDraft without a redraw.
     */
    public void refreshData(List<OpusModel> data) {
        isDraft = false;
        if (data != null) {
            this.list.clear();
            this.list.addAll(data);
            notifyDataSetChanged();
        }
    }

    /**
     * Each bound row rereads this flag on its next updateView, so the whole list is redrawn.
     */
    public void setShowPromotionState(boolean promotionState) {
        mShowPromotionState = promotionState;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The count follows the list of the current mode, so the positions passed to getView index
        // draftList in draft mode and list otherwise.
        if (isDraft)
            return draftList.size();
        else
            return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Always reads the published list. Draft holders read draftList directly instead of going
        // through this method.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so ids shift when items are removed.
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        BaseViewHolder baseViewHolder;
        // A null convertView means a new row: inflate the layout for the type, create the matching
        // holder, keep it as the view's tag and bind it.
        if (convertView == null) {
            View view;
            switch (getItemViewType(position)) {
                case TYPE_MUSIC:
                    view = View.inflate(context, R.layout.item_music, null);
                    baseViewHolder = new MusicViewHolder(view);
                    // Storing the holder as the tag lets a recycled row be rebound without looking
                    // up its child views again.
                    view.setTag(baseViewHolder);
                    baseViewHolder.updateView(context, position);
                    break;

                case TYPE_VIDEO:
                    view = View.inflate(context, R.layout.item_video_list, null);
                    baseViewHolder = new VideoViewHolder(view);
                    view.setTag(baseViewHolder);
                    baseViewHolder.updateView(context, position);
                    break;

                case TYPE_DRAFT:
                    // Drafts reuse the music row layout but with a holder that reads draftList.
                    view = View.inflate(context, R.layout.item_music, null);
                    baseViewHolder = new DraftHolder(view);
                    view.setTag(baseViewHolder);
                    baseViewHolder.updateView(context, position);
                    break;
                // getItemViewType only returns the three types above, so this branch is not taken.
                default:
                    return null;
            }
            return view;
        } else {
            // ListView only hands back recycled views of the same view type, so the tag can be
            // cast to the holder class for that type and rebound to the new position.
            switch (getItemViewType(position)) {
                case TYPE_MUSIC:
                    ((MusicViewHolder) convertView.getTag()).updateView(context, position);
                    break;

                case TYPE_VIDEO:
                    ((VideoViewHolder) convertView.getTag()).updateView(context, position);
                    break;
                case TYPE_DRAFT:
                    ((DraftHolder) convertView.getTag()).updateView(context, position);
                    break;

            }
            return convertView;
        }
    }


    @Override
    public int getViewTypeCount() {
        // Must equal the number of TYPE_ constants so that ListView keeps a separate recycle pool
        // for each holder class.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // In draft mode every row is a draft row, whatever the position.
        if (isDraft)
            return TYPE_DRAFT;

        OpusModel opusModel = list.get(position);
        // Opus type 4 gets the video layout. Every other type, including types 1 to 3 handled by
        // MusicViewHolder, gets the music layout.
        if (opusModel.type == 4) {
            return TYPE_VIDEO;
        } else {
            return TYPE_MUSIC;
        }
    }

    /**
     * Pausing on scroll only happens after this call. It replaces any scroll listener already set
     * on the list.
     */
    public void setPlayControlView(ListView listView) {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mViewHolders != null) {
                    // Only the holder recorded for the last started video is checked; other video
                    // rows are not touched.
                    BaseViewHolder lastHolder = mViewHolders.get(mLastVideoPosition);
                    if (lastHolder != null && lastHolder instanceof VideoViewHolder) {
                        VideoViewHolder videoViewHolder = (VideoViewHolder) lastHolder;
                        if (videoViewHolder != null) {

                            // The video's bottom within its parent plus the row's top gives its
                            // bottom in list coordinates. Example with mPhoneHeight 1920: a row
                            // top of -300 and a video bottom of 400 give 100, inside 20..1900, so
                            // playback goes on. A row top of -390 gives 10, below 20, so the code
                            // below runs.
                            if (videoViewHolder.videoView.getBottom() + videoViewHolder.itemView.getTop() >= mAllowDistance
                                    && videoViewHolder.videoView.getBottom() + videoViewHolder.itemView.getTop() <= mPhoneHeight - mAllowDistance) {
                                return;
                            }
                            // This runs on every scroll callback while the row stays outside the
                            // band, so postRead, pause and clearProgress can be called again and
                            // again for the same video.
                            SimpleService.postRead(videoViewHolder.model, videoViewHolder, null);
                            videoViewHolder.videoView.pause();
                            videoViewHolder.videoView.clearProgress();

                        }
                    }
                }
            }
        });
    }

    /**
     * Pauses the holder stored at mLastVideoPosition and calls postRead for it. A music or draft
     * holder stored at that position is ignored.
     */
    public void pauseVideo() {
        if (mLastVideoPosition > -1 && mViewHolders != null) {
            BaseViewHolder lastHolder = mViewHolders.get(mLastVideoPosition);
            if (lastHolder != null && lastHolder instanceof VideoViewHolder) {
                VideoViewHolder videoViewHolder = (VideoViewHolder) lastHolder;
                if (videoViewHolder != null) {
                    videoViewHolder.videoView.pause();
                }
                SimpleService.postRead(videoViewHolder.model, videoViewHolder, null);
            }
        }
    }

    /**
     * Removes from the published list only; an index outside 0..size-1 throws
     * IndexOutOfBoundsException. Positions captured in mViewHolders and in click listeners are not
     * shifted; the notifyDataSetChanged call rebinds the visible rows.
     */
    public void remove(int i) {
        if (list != null) {
            list.remove(i);
            notifyDataSetChanged();
        }
    }

    /**
     * Binding shared by all three row layouts. It extends RecyclerView.ViewHolder only to hold
     * itemView; in this adapter it is only stored as the row view's tag.
     */
    public class BaseViewHolder extends RecyclerView.ViewHolder {
        TextView tv_sing_name, tv_comment_count, tv_play_count, tv_collect_count,
                tv_user_name, tv_guan_zhu, tv_level, tv_boost_count, tv_guang_gao;
        ImageView iv_user_icon, iv_sex;

        TextView share;
        /**
         * Position of the last bind, written through setTag at the start of updateView.
         */
        public int holderPosition;
        ExpandableTextView etv;
        ImageView more;
        /**
         * model is filled in published mode and draftModel in draft mode; the other field keeps
         * whatever it held before.
         */
        public OpusModel model;
        public CoopOpusModel draftModel;

        public BaseViewHolder(View itemView) {
            super(itemView);
            iv_user_icon = itemView.findViewById(R.id.iv_user_icon);
            iv_sex = itemView.findViewById(R.id.iv_sex);
            etv = itemView.findViewById(R.id.etv);
            tv_guan_zhu = itemView.findViewById(R.id.tv_guan_zhu);
            // tv_guan_zhu starts hidden; setUserInfoVideo later receives it along with the other
            // user views.
            tv_guan_zhu.setVisibility(View.GONE);
            tv_guang_gao = itemView.findViewById(R.id.tv_guang_gao);
            tv_user_name = itemView.findViewById(R.id.tv_user_name);
            tv_level = itemView.findViewById(R.id.tv_level);
            tv_comment_count = itemView.findViewById(R.id.tv_comment_count);
            tv_collect_count = itemView.findViewById(R.id.tv_collect_count);
            tv_play_count = itemView.findViewById(R.id.tv_play_count);
            tv_sing_name = itemView.findViewById(R.id.tv_sing_name);
            tv_boost_count = itemView.findViewById(R.id.tv_boost_count);
            share = itemView.findViewById(R.id.tv_share_count);
            // The video_more id is looked up in both layouts. Draft rows, and published rows owned
            // by the stored customer_id, make it visible.
            more = itemView.findViewById(R.id.video_more);
        }

        /**
         * Picks the model from draftList or list according to the mode, records the position, then
         * fills user info and the title. In published mode it also builds the caption, counts and
         * click listeners. Subclasses call this first and then bind their own views.
         */
        void updateView(Context context, int position) {

            if (isDraft)
                draftModel = draftList.get(position);
            else
                model = (OpusModel) getItem(position);
            // Recorded before the null checks, so a row with no model still reports its new
            // position.
            setTag(position);


            // Rows with no model or no user info return here and keep whatever the previous
            // binding left, including old listeners.
            if (isDraft) {
                if (null == draftModel || null == draftModel.userInfo)
                    return;
            } else {
                if (null == model || null == model.userInfo)
                    return;
            }
            if (isDraft) {
                // Draft rows get user info and a name only; no item listeners are set here,
                // because DraftHolder sets its own.
                draftModel.userInfo.setUserInfoVideo(context, iv_user_icon, tv_level, tv_user_name, null, iv_sex, tv_guan_zhu);
                tv_sing_name.setText(draftModel.name);
                // isDraft is true inside this branch, so the four counters become INVISIBLE and
                // keep their space in the layout.
                tv_play_count.setVisibility(isDraft ? View.INVISIBLE : View.VISIBLE);
                share.setVisibility(isDraft ? View.INVISIBLE : View.VISIBLE);
                tv_collect_count.setVisibility(isDraft ? View.INVISIBLE : View.VISIBLE);
                tv_comment_count.setVisibility(!isDraft ? View.VISIBLE : View.INVISIBLE);
                more.setVisibility(View.VISIBLE);
            } else {

                // The more button is shown only when the item's userId equals the customer_id
                // stored in preferences.
                if (model.userInfo.userId.equals(SharedPrefsHelper.getValue("customer_id", ""))) {
                    more.setVisibility(View.VISIBLE);
                } else {
                    more.setVisibility(View.GONE);
                }


                // The like counter is marked selected only when isLike is 1.
                tv_collect_count.setSelected(model.isLike == 1);


                if (tv_sing_name != null) {
                    // Video items prefer mv_opus_name, then music_name, and hide the title while
                    // keeping its space when both are empty. Other items always show name.
                    if (model.type == 4) {
                        if (!TextUtils.isEmpty(model.mv_opus_name)) {
                            tv_sing_name.setVisibility(View.VISIBLE);
                            tv_sing_name.setText(model.mv_opus_name);
                        } else if (!TextUtils.isEmpty(model.music_name)) {
                            tv_sing_name.setVisibility(View.VISIBLE);
                            tv_sing_name.setText(model.music_name);
                        } else {
                            tv_sing_name.setVisibility(View.INVISIBLE);
                        }

                    } else {
                        tv_sing_name.setVisibility(View.VISIBLE);
                        tv_sing_name.setText(model.name);
                    }
                }

                SimpleService.setTextViewCount(tv_play_count, model.getViewNum());

                model.userInfo.setUserInfoVideo(context, iv_user_icon, tv_level, tv_user_name, null, iv_sex, tv_guan_zhu);


                SpannableStringBuilder spannableStringBuilder;
                // An empty caption still yields a builder, so that topic tags can be appended
                // after it.
                if (TextUtils.isEmpty(model.caption)) {
                    spannableStringBuilder = new SpannableStringBuilder("");
                } else {
                    SpannableString ss = SpanStringUtils.getEmotionContent(context, context.getResources().getDimension(R.dimen.item_video_list_caption_text_size), model.caption);
                    spannableStringBuilder = new SpannableStringBuilder();
                    spannableStringBuilder.append(ss);
                }

                // Each topic becomes a clickable #name# span appended after a space. The regex
                // removes the two-character sequence of a literal backslash followed by n, so a
                // name stored as Rock\nPop in that form shows as #RockPop#.
                if (model.topics != null && model.topics.size() != 0) {
                    for (OpusTopicModel topic : model.topics) {
                        String str = topic.name.replaceAll("\\\\n", "");
                        SpannableString span = new SpannableString("#" + str + "#");
                        span.setSpan(new ClickableSpan() {
                            // Topic tags are drawn white and without the default link underline.
                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setColor(Color.parseColor("#ffffff"));
                                ds.setUnderlineText(false);
                            }

                            @Override
                            public void onClick(View widget) {
                                // Forwards only the topic id; the click is dropped when no
                                // listener is set.
                                if (mOnItemClickListener != null) {
                                    LogUtil.e("click item:" + widget + ", " + R.id.etv);
                                    mOnItemClickListener.onTopClick(topic.id);
                                }
                            }
                        }, 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableStringBuilder.append(" ").append(span);
                    }
                }

                // LinkMovementMethod on the inner TextView is what routes touches to the
                // ClickableSpans; without it the topic tags would not respond to taps.
                TextView tv = etv.getTextView();
                if (tv != null) {
                    tv.setMovementMethod(LinkMovementMethod.getInstance());
                }
                etv.setText(spannableStringBuilder, position);

                SimpleService.setTextViewCount(tv_collect_count, "" + model.likeNum);
                SimpleService.setTextViewCount(share, "" + model.shareNum);
                SimpleService.setTextViewCount(tv_comment_count, "" + model.commentNum);


                // Avatar and name clicks are forwarded only for other users' items. The lambda
                // reads the model field when clicked, while position is the value captured at bind
                // time.
                iv_user_icon.setOnClickListener(v -> {
                    if (!SharedPrefsHelper.getValue("customer_id", "").equals(model.userInfo.userId)) {
                        if (mOnItemClickListener != null && model.userInfo != null) {
                            mOnItemClickListener.onClick(BaseViewHolder.this, model, model.userInfo, position, v);
                        }
                    }
                });

                tv_user_name.setOnClickListener(v -> {
                    if (!SharedPrefsHelper.getValue("customer_id", "").equals(model.userInfo.userId)) {
                        if (mOnItemClickListener != null && model.userInfo != null) {
                            mOnItemClickListener.onClick(BaseViewHolder.this, model, model.userInfo, position, v);
                        }
                    }
                });

                // Play count clicks are forwarded whoever owns the item.
                tv_play_count.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemClickListener != null && model.userInfo != null) {
                            mOnItemClickListener.onClick(BaseViewHolder.this, model, model.userInfo, position, v);
                        }
                    }
                });


                // Share, boost, more, like, comment and whole-row clicks all reach the same
                // onClick; the listener tells them apart by the view argument.
                if (share != null) {
                    share.setOnClickListener(v -> {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onClick(BaseViewHolder.this, model, model.userInfo, position, v);
                        }
                    });
                }

                if (tv_boost_count != null) {
                    Log.e("main", "person mode.type ==" + model.type);
                    tv_boost_count.setOnClickListener(v -> {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onClick(BaseViewHolder.this, model, model.userInfo, position, v);
                        }
                    });

                    // isDraft is false in this branch, so this sets VISIBLE. The type check right
                    // after decides the final state: shown for type 4, GONE for every other type.
                    tv_boost_count.setVisibility(isDraft ? View.INVISIBLE : View.VISIBLE);
                    if (model.type == 4) {
                        tv_boost_count.setVisibility(View.VISIBLE);

                    } else {

                        tv_boost_count.setVisibility(View.GONE);
                    }
                }

                if (more != null) {
                    more.setOnClickListener(v -> {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onClick(BaseViewHolder.this, model, model.userInfo, position, v);
                        }
                    });
                }

                if (tv_collect_count != null)
                    tv_collect_count.setOnClickListener(v -> {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onClick(BaseViewHolder.this, model, model.userInfo, position, v);
                        }
                    });
                if (tv_comment_count != null)
                    tv_comment_count.setOnClickListener(v -> {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onClick(BaseViewHolder.this, model, model.userInfo, position, v);
                        }
                    });
                if (itemView != null)
                    itemView.setOnClickListener(v -> {

                        LogUtil.e("mmmm onclick item view:" + v.getId());
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onClick(BaseViewHolder.this, model, model.userInfo, position, v);
                        }
                    });

                // isDraft is false here, so all four counters end up visible.
                tv_play_count.setVisibility(isDraft ? View.INVISIBLE : View.VISIBLE);
                share.setVisibility(isDraft ? View.INVISIBLE : View.VISIBLE);
                tv_collect_count.setVisibility(isDraft ? View.INVISIBLE : View.VISIBLE);
                tv_comment_count.setVisibility(!isDraft ? View.VISIBLE : View.INVISIBLE);
            }
        }

        /**
         * Increments shareNum on the given model, stores it at position in the published list and
         * redraws the counter. position must be valid for list, or set throws.
         */
        public void updateShare(OpusModel opusModel, int position) {
            opusModel.shareNum++;
            list.set(position, opusModel);
            SimpleService.setTextViewCount(share, "" + opusModel.shareNum);
        }

        /**
         * Only redraws the comment counter from the given model; it changes neither the model nor
         * the list.
         */
        public void updateComment(OpusModel opusModel) {
            SimpleService.setTextViewCount(tv_comment_count, "" + opusModel.commentNum);
        }

        /**
         * Redraws the like state and count from isLike and likeNum as they stand on the model; it
         * does not change them.
         */
        public void updateLike(OpusModel opusModel) {

            tv_collect_count.setSelected(opusModel.isLike == 1);

            SimpleService.setTextViewCount(tv_collect_count, "" + opusModel.likeNum);

        }

        /**
         * setTag and getTag store the bound position on the holder itself, not as a View tag.
         */
        public void setTag(int position) {
            holderPosition = position;
        }

        public int getTag() {
            return holderPosition;
        }


        /**
         * Holders compare equal when they are the same class and their OpusModel fields are equal
         * under OpusModel.equals; draftModel and position take no part.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            BaseViewHolder that = (BaseViewHolder) o;
            return Objects.equals(model, that.model);
        }

        @Override
        public int hashCode() {
            return Objects.hash(model);
        }
    }

    /**
     * Row for non-video published items. It adds credit tags, a promotion label and a cover image
     * to the base binding.
     */
    private class MusicViewHolder extends BaseViewHolder {
        TextView tv_ci_tip, tv_ban_quan_tip, tv_chang, tv_sing_guang_gao, tv_tui_guang_state;
        ImageView iv_sing_pic;
        View rl_sing_layout;

        public MusicViewHolder(View itemView) {
            super(itemView);
            iv_sing_pic = itemView.findViewById(R.id.iv_sing_pic);
            tv_ci_tip = itemView.findViewById(R.id.tv_ci_tip);
            tv_ban_quan_tip = itemView.findViewById(R.id.tv_ban_quan_tip);
            tv_chang = itemView.findViewById(R.id.tv_chang);
            tv_sing_guang_gao = itemView.findViewById(R.id.tv_sing_guang_gao);
            tv_tui_guang_state = itemView.findViewById(R.id.tv_tui_guang_state);
            rl_sing_layout = itemView.findViewById(R.id.rl_sing_layout);
        }

        /**
         * Runs after the base binding. All six optional labels are hidden first, so a recycled row
         * drops the labels of its previous item before the type decides which to show.
         */
        @Override
        public void updateView(Context context, int position) {
            super.updateView(context, position);
            tv_tui_guang_state.setVisibility(View.GONE);
            tv_guang_gao.setVisibility(View.GONE);
            tv_sing_guang_gao.setVisibility(View.GONE);
            tv_ci_tip.setVisibility(View.GONE);
            tv_chang.setVisibility(View.GONE);
            tv_ban_quan_tip.setVisibility(View.GONE);

            if (model.type == 1) {
                tv_ci_tip.setVisibility(View.VISIBLE);
                if ("1".equals(model.melodyCopyright))
                    tv_ci_tip.setText(context.getResources().getString(R.string.ban_quan) + "-" + context.getResources().getString(R.string.qu_string));
                else
                    tv_ci_tip.setText(context.getResources().getString(R.string.qu_string));
            } else if (model.type == 2) {
                tv_ci_tip.setVisibility(View.VISIBLE);
                tv_ban_quan_tip.setVisibility(View.VISIBLE);
                if ("1".equals(model.melodyCopyright))
                    tv_ci_tip.setText(context.getResources().getString(R.string.ban_quan) + "-" + context.getResources().getString(R.string.qu_string));
                else
                    tv_ci_tip.setText(context.getResources().getString(R.string.qu_string));
                if ("1".equals(model.lyricCopyright))
                    tv_ban_quan_tip.setText(context.getResources().getString(R.string.ban_quan) + "-" + context.getResources().getString(R.string.ci_string));
                else
                    tv_ban_quan_tip.setText(context.getResources().getString(R.string.ci_string));
            } else if (model.type == 3) {
                tv_ci_tip.setVisibility(View.VISIBLE);
                tv_ban_quan_tip.setVisibility(View.VISIBLE);
                tv_chang.setVisibility(View.VISIBLE);
                if ("1".equals(model.melodyCopyright))
                    tv_ci_tip.setText(context.getResources().getString(R.string.ban_quan) + "-" + context.getResources().getString(R.string.qu_string));
                else
                    tv_ci_tip.setText(context.getResources().getString(R.string.qu_string));
                if ("1".equals(model.lyricCopyright))
                    tv_ban_quan_tip.setText(context.getResources().getString(R.string.ban_quan) + "-" + context.getResources().getString(R.string.ci_string));
                else
                    tv_ban_quan_tip.setText(context.getResources().getString(R.string.ci_string));
                tv_chang.setText(context.getResources().getString(R.string.chang_string));
            }


            Log.e("main", "preson music   ,mode.type ==" + model.type);
            // Music rows always hide the boost counter, which overrides the base binding.
            if (tv_boost_count != null) {
                tv_boost_count.setVisibility(View.GONE);
            }

            // The label shows only when the flag is on, promote is not 0 and status is not 4. A
            // promote of 2 selects tui_guang_ing; any other non-zero value selects
            // promotion_state_check.
            if (mShowPromotionState) {
                tv_tui_guang_state.setVisibility(model.promote != 0 && model.status != 4 ? View.VISIBLE : View.GONE);

                if (tv_tui_guang_state.getVisibility() == View.VISIBLE)
                    tv_tui_guang_state.setText(model.promote == 2 ? R.string.tui_guang_ing : R.string.promotion_state_check);
            } else {
                tv_tui_guang_state.setVisibility(View.GONE);
            }

            // The image falls back from the cover URL to the author's icon, and then to the
            // default person icon.
            if (TextUtils.isEmpty(model.cover_image_url)) {
                if (model.userInfo == null || TextUtils.isEmpty(model.userInfo.icon))
                    iv_sing_pic.setImageResource(R.mipmap.person_default_icon);
                else
                    Glide.with(context).load(OssUtils.getRealUrl(model.userInfo.icon, 1)).into(iv_sing_pic);
            } else {
                Glide.with(context).load(OssUtils.getRealUrl(model.cover_image_url, 2)).into(iv_sing_pic);
            }

            // Taps on the cover area are forwarded to onClick with the rl_sing_layout view.
            rl_sing_layout.setOnClickListener(v -> {
                if (mOnItemClickListener != null && model != null) {
                    mOnItemClickListener.onClick(MusicViewHolder.this, model, model.userInfo, position, v);
                }
            });
            // Only subclasses register in mViewHolders, after their own binding has run.
            mViewHolders.put(position, this);
        }
    }

    /**
     * Row for type 4 items, holding a CacheIjkVideoView driven by a VideoListController. The
     * holder itself receives that controller's progress callbacks.
     */
    public class VideoViewHolder extends BaseViewHolder implements VideoListController.OnProgressChangeListener {


        private VideoListController controller;

        private ImageView videoBackground;
        private View normalStatusView;
        private TextView time;
        private View playStatusView;
        private TextView playTime;
        private TextView name;
        private ImageView fullscreen;
        private View mute;
        private SeekBar seekBar;


        /**
         * Last values reported by onProgressChange.
         */
        public long mCurrentPosition;
        public long mDuration;

        /**
         * Built on the first bind and reused on later binds of this holder.
         */
        private PlayerConfig mPlayerConfig;

        /**
         * Looks up the player and overlay views; the base constructor has already found the shared
         * views.
         */
        public VideoViewHolder(View itemView) {
            super(itemView);
            videoView = itemView.findViewById(R.id.video_view);

            videoBackground = itemView.findViewById(R.id.thumb_background);

            normalStatusView = itemView.findViewById(R.id.video_list_normal_view);
            name = itemView.findViewById(R.id.name);
            time = itemView.findViewById(R.id.time);

            playStatusView = itemView.findViewById(R.id.video_list_play_view);
            playTime = itemView.findViewById(R.id.play_time);
            fullscreen = itemView.findViewById(R.id.fullscreen);
            mute = itemView.findViewById(R.id.mute);
            seekBar = itemView.findViewById(R.id.progress);
        }


        public boolean mHasReadComplete;
        public CacheIjkVideoView videoView;

        @Override
        public boolean equals(Object o) {
            return super.equals(o);
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }

        /**
         * Sizes the player for the item, wires a new controller, loads the thumbnails and replaces
         * the avatar and name click handling. All of this sits in one try block, so an exception
         * partway leaves the row partly bound but still recorded in mViewHolders.
         */
        @Override
        public void updateView(Context context, int position) {
            super.updateView(context, position);

            try {
                ViewGroup.LayoutParams videoParam = videoView.getLayoutParams();
                ViewGroup.LayoutParams thumbParam = videoBackground.getLayoutParams();
                double phoneWidth = mPhoneWidth;
                // The box is 16:9 across the row width. Example: a row width of 1072 px gives a
                // height of 603 px, and the thumbnail background always fills that whole box.
                double phoneHeight = phoneWidth * 9 / 16;
                videoParam.width = (int) phoneWidth;
                videoParam.height = (int) phoneHeight;
                thumbParam.width = (int) phoneWidth;
                thumbParam.height = (int) phoneHeight;

                videoBackground.setLayoutParams(thumbParam);

                videoView.setIsPort(false);
                double videoW = 0;
                double videoH = 0;

                // video_size is read as width,height. Example: "720,1280" with a box height of 603
                // px gives a player width of 603 × 720 / 1280 = 339 px and marks the video as
                // portrait, since 720 < 1280. Without a two-part size, the player keeps the full
                // box and no blurred background is loaded.
                if (!TextUtils.isEmpty(model.video_size) && model.video_size.contains(",")) {
                    String[] wh = model.video_size.split(",");

                    if (wh.length == 2) {
                        // Each value is truncated to a whole number, so "720.9" counts as 720;
                        // text that is not a number throws NumberFormatException, which the catch
                        // below handles.
                        videoW = (int) Double.parseDouble(wh[0]);
                        videoH = (int) Double.parseDouble(wh[1]);
                        videoParam.height = (int) phoneHeight;
                        videoParam.width = (int) ((phoneHeight * videoW) / videoH);
                        // The blurred cover fills the 16:9 box around the resized player.
                        Glide.with(context)
                                .load(OssUtils.getRealUrl(model.cover_image_url, 3))
                                .placeholder(R.drawable.video_list_background_port)
                                .dontAnimate()
                                .transform(new BlurTransformation(25, 10))
                                .into(videoBackground);

                        if (videoW < videoH) {
                            videoView.setIsPort(true);
                        }
                        LogUtil.e("videosize:" + position + ", " + model.video_size + ", " + videoW + ", " + videoH + ", param:" + videoParam.width + ", " + videoParam.height);
                    }
                }
                videoView.setLayoutParams(videoParam);
                if (mPlayerConfig == null) {
                    mPlayerConfig = new PlayerConfig.Builder()
                            .addToPlayerManager() //添加到管理中
                            .savingProgress() //保存播放进度
                            .build();
                }
                videoView.setPlayerConfig(mPlayerConfig);
                videoView.setTitle("");
                LogUtil.e("init view:" + position + ", " + mPlayerConfig);

                //创建并配置控制层
                controller = new VideoListController(context);
                // A new controller is made on every bind, and this holder becomes its progress
                // listener.
                controller.setOnProgressChangeListener(this);
                videoView.setVideoController(controller);


                // The controller's own thumb view gets the cover without blur.
                Glide.with(context)
                        .load(OssUtils.getRealUrl(model.cover_image_url, 3))
                        .placeholder(R.drawable.video_list_background_port)
                        .into(controller.getThumb());

                // The context is cast to Activity, so a non-Activity context throws
                // ClassCastException here, which the catch below handles.
                controller.setButtons(model, videoView, normalStatusView,
                        playStatusView, name, time, playTime, fullscreen, videoBackground,
                        (Activity) context, mute, null, null, null, seekBar);
                videoView.setDefinitionVideos(model);
                Runnable showRunnable = () -> controller.getPlayView().setVisibility(View.GONE);
                //点击播放,暂停按钮的监听
                controller.setOnItemClickListener(new VideoListController.OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, int id) {
                        // When the play view is selected, the video pauses and postRead is called.
                        // Otherwise a network type of 3 selects the WIFI URL and 4 the 4G URL (any
                        // other type sets neither), and then playback starts.
                        if (id == R.id.iv_play_icon) {
                            LogUtil.e("playview:" + controller.getPlayView().isSelected() + ", " + videoView.getCurrentPlayState());
                            mHandler.removeCallbacks(showRunnable);
                            if (controller.getPlayView().isSelected()) {
                                videoView.pause();
                                SimpleService.postRead(model, VideoViewHolder.this, null);
                            } else {

                                if (PlayerUtils.getNetworkType(context) == 3) {
                                    videoView.setWIFIVideoUrl();
                                } else if (PlayerUtils.getNetworkType(context) == 4) {
                                    videoView.set4GVideoUrl();
                                }
                                startPlay();

                            }
                        }
                    }

                    private void startPlay() {
                        // The stored mute preference is applied again before each start.
                        controller.setWillMute(SharedPrefsHelper.getValue("KEY_MUTE", false));
                        // state 5: playback completed, so play again from the start
                        if (videoView.getCurrentPlayState() == 5) {
                            videoView.refresh();
                        } else {
                            videoView.start();
                        }
                        // Recording the position lets the scroll listener and pauseVideo find this
                        // holder later.
                        mLastVideoPosition = position;
                    }
                });
                // Selected means sound on. A click from unselected selects the button, unmutes the
                // player and stores false for KEY_MUTE; the next click reverses all three.
                mute.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mute.setSelected(!mute.isSelected());
                        videoView.setMute(!mute.isSelected());
                        SharedPrefsHelper.putValue("KEY_MUTE", !mute.isSelected());
                    }
                });

                // Video rows hide the comment counter and always show the boost counter.
                if (tv_comment_count != null)
                    tv_comment_count.setVisibility(View.GONE);
                if (tv_boost_count != null) {
                    Log.e("main", "person video  mode.type ==" + model.type);
                    tv_boost_count.setVisibility(View.VISIBLE);
                }

                controller.setWillMute(SharedPrefsHelper.getValue("KEY_MUTE", false));
                // These replace the base avatar and name listeners. They still skip the viewer's
                // own items, but they also forward only while the video is playing.
                iv_user_icon.setOnClickListener(v -> {
                    if (!SharedPrefsHelper.getValue("customer_id", "").equals(model.userInfo.userId)) {
                        if (null != videoView && videoView.isPlaying()) {
                            if (mOnItemClickListener != null && model.userInfo != null) {
                                mOnItemClickListener.onClick(VideoViewHolder.this, model, model.userInfo, position, v);
                            }
                        }
                    }
                });

                tv_user_name.setOnClickListener(v -> {
                    if (!SharedPrefsHelper.getValue("customer_id", "").equals(model.userInfo.userId)) {
                        if (null != videoView && videoView.isPlaying()) {
                            if (mOnItemClickListener != null && model.userInfo != null) {
                                mOnItemClickListener.onClick(VideoViewHolder.this, model, model.userInfo, position, v);
                            }
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.e("main", "preson video   ,mode.type ==" + model.type);
            mViewHolders.put(position, this);
        }

        @Override
        public void setTag(int tag) {
            super.setTag(tag);
        }

        /**
         * Example: a duration of 60000 and a current of 59200 differ by 800, which is under 1000,
         * so postRead is called; each further callback in that last stretch calls it again. Each
         * callback also pauses MusicManager playback if it is playing, and errors from that are
         * printed and ignored.
         */
        @Override
        public void onProgressChange(long current, long duration, int percent) {
            mCurrentPosition = current;
            mDuration = duration;
            if (mDuration - mCurrentPosition < 1000) {

                SimpleService.postRead(model, this, null);
            }

            try {
                if (MusicManager.isPlaying()) {
                    MusicManager.get().pauseMusic();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Receives draft row actions; it is set through setDraftList.
     */
    public DraftListener morelistener;

    /**
     * doMore is called from a draft row's more button and lookDetail from its cover area.
     */
    public interface DraftListener {
        void doMore(CoopOpusModel model);

        void lookDetail(CoopOpusModel model);
    }

    /**
     * onClick is shared by every clickable view in published rows, and the view argument tells
     * which one was tapped. onTopClick carries the id of a tapped topic tag.
     */
    public interface OnItemClickListener {
        void onClick(BaseViewHolder baseViewHolder, OpusModel model, UserInfoModel userInfoModel, int position, View view);

        void onTopClick(int topicId);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.mOnItemClickListener = itemClickListener;
    }

    public void setDraftList(DraftListener morelistener2) {
        this.morelistener = morelistener2;
    }

    /**
     * Mode flag read by getCount, getItemViewType and each holder's updateView. Only refreshData
     * and refreshDraft change it.
     */
    boolean isDraft = false;
    List<CoopOpusModel> draftList = new ArrayList<>();

    /**
     * Enters draft mode and replaces the drafts while leaving the published list untouched. data
     * must not be null, since addAll(null) throws NullPointerException after the mode has already
     * switched.
     */
    public void refreshDraft(List<CoopOpusModel> data) {
        isDraft = true;
        draftList.clear();
        draftList.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Draft row on the music layout. It follows MusicViewHolder but reads a CoopOpusModel, whose
     * type and status are strings, and sends its clicks to the DraftListener.
     */
    private class DraftHolder extends BaseViewHolder {
        TextView tv_ci_tip, tv_ban_quan_tip, tv_chang, tv_sing_guang_gao, tv_tui_guang_state;
        ImageView iv_sing_pic;
        View rl_sing_layout;

        public DraftHolder(View itemView) {
            super(itemView);
            iv_sing_pic = itemView.findViewById(R.id.iv_sing_pic);
            tv_ci_tip = itemView.findViewById(R.id.tv_ci_tip);
            tv_ban_quan_tip = itemView.findViewById(R.id.tv_ban_quan_tip);
            tv_chang = itemView.findViewById(R.id.tv_chang);
            tv_sing_guang_gao = itemView.findViewById(R.id.tv_sing_guang_gao);
            tv_tui_guang_state = itemView.findViewById(R.id.tv_tui_guang_state);
            rl_sing_layout = itemView.findViewById(R.id.rl_sing_layout);
        }

        @Override
        public void updateView(Context context, int position) {
            super.updateView(context, position);
            tv_tui_guang_state.setVisibility(View.GONE);
            tv_guang_gao.setVisibility(View.GONE);
            tv_sing_guang_gao.setVisibility(View.GONE);
            tv_ci_tip.setVisibility(View.GONE);
            tv_chang.setVisibility(View.GONE);
            tv_ban_quan_tip.setVisibility(View.GONE);

            // Same credit rules as music rows, with the type compared against the strings "1", "2"
            // and "3".
            if ("1".equals(draftModel.type)) {
                tv_ci_tip.setVisibility(View.VISIBLE);
                if ("1".equals(draftModel.melodyCopyright))
                    tv_ci_tip.setText(context.getResources().getString(R.string.ban_quan) + "-" + context.getResources().getString(R.string.qu_string));
                else
                    tv_ci_tip.setText(context.getResources().getString(R.string.qu_string));
            } else if ("2".equals(draftModel.type)) {
                tv_ci_tip.setVisibility(View.VISIBLE);
                tv_ban_quan_tip.setVisibility(View.VISIBLE);
                if ("1".equals(draftModel.melodyCopyright))
                    tv_ci_tip.setText(context.getResources().getString(R.string.ban_quan) + "-" + context.getResources().getString(R.string.qu_string));
                else
                    tv_ci_tip.setText(context.getResources().getString(R.string.qu_string));
                if ("1".equals(draftModel.lyricCopyright))
                    tv_ban_quan_tip.setText(context.getResources().getString(R.string.ban_quan) + "-" + context.getResources().getString(R.string.ci_string));
                else
                    tv_ban_quan_tip.setText(context.getResources().getString(R.string.ci_string));
            } else if ("3".equals(draftModel.type)) {
                tv_ci_tip.setVisibility(View.VISIBLE);
                tv_ban_quan_tip.setVisibility(View.VISIBLE);
                tv_chang.setVisibility(View.VISIBLE);
                if ("1".equals(draftModel.melodyCopyright))
                    tv_ci_tip.setText(context.getResources().getString(R.string.ban_quan) + "-" + context.getResources().getString(R.string.qu_string));
                else
                    tv_ci_tip.setText(context.getResources().getString(R.string.qu_string));
                if ("1".equals(draftModel.lyricCopyright))
                    tv_ban_quan_tip.setText(context.getResources().getString(R.string.ban_quan) + "-" + context.getResources().getString(R.string.ci_string));
                else
                    tv_ban_quan_tip.setText(context.getResources().getString(R.string.ci_string));
                tv_chang.setText(context.getResources().getString(R.string.chang_string));
            }


            if (mShowPromotionState) {
                // Here status is compared with the string "4"; the promote rules match those of
                // music rows.
                tv_tui_guang_state.setVisibility(draftModel.promote != 0 && !"4".equals(draftModel.status) ? View.VISIBLE : View.GONE);
                if (tv_tui_guang_state.getVisibility() == View.VISIBLE)
                    tv_tui_guang_state.setText(draftModel.promote == 2 ? R.string.tui_guang_ing : R.string.promotion_state_check);
            } else {
                tv_tui_guang_state.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(draftModel.cover_image_url)) {
                if (draftModel.userInfo == null || TextUtils.isEmpty(draftModel.userInfo.icon))
                    iv_sing_pic.setImageResource(R.mipmap.person_default_icon);
                else
                    Glide.with(context).load(OssUtils.getRealUrl(draftModel.userInfo.icon, 1)).into(iv_sing_pic);
            } else {
                Glide.with(context).load(OssUtils.getRealUrl(draftModel.cover_image_url, 2)).into(iv_sing_pic);
            }
            // Cover taps call lookDetail and the more button calls doMore, each only when a
            // DraftListener is set; the draft is read from the field at click time.
            rl_sing_layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (morelistener != null)
                        morelistener.lookDetail(draftModel);
                }
            });

            more.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (morelistener != null)
                        morelistener.doMore(draftModel);

                }
            });

            mViewHolders.put(position, this);
        }
    }

}
