/*
 * Fills an ExpandableListView with music choices, grouped into sections built from a
 * RecommendMusicModel: a genre section and a hot-list section, each added only when its list is
 * non-empty. refreshData rebuilds two parallel lists, so index i of mTitleModels (section type and
 * title) always matches index i of mModuleInfos (that section's items). getGroupType reads the
 * title list and getGroup reads the item list. Genre and hot rows each hold three items: row r
 * binds items 3r, 3r+1 and 3r+2 and hides the slots past the end of the list. Clicks go out
 * through OnMusicSelectListener, and every notifyDataSetChanged re-expands all groups.
 */
package com.fenrevex.intelligentmusic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.bean.RecommendMusicModel;
import com.fenrevex.intelligentmusic.bean.RecommendOpusModel;
import com.fenrevex.intelligentmusic.bean.UserInfoModel;
import com.fenrevex.intelligentmusic.utils.web.OssUtils;
import com.fenrevex.intelligentmusic.view.widget.SquareProgressBar;

import java.util.ArrayList;
import java.util.List;

public class SelectMusicBgAdapter extends BaseExpandableListAdapter {
    /**
     * Section type codes. refreshData tags genres with 1 (TYPE_STYLE) and the hot list with 2
     * (TYPE_HOT). They must stay within 0..2 because getGroupTypeCount reports 3 types.
     */
    public static final int TYPE_RECOMMEND = 0;
    public static final int TYPE_HOT = 2;
    public static final int TYPE_STYLE = 1;
    private Context context;
    private ExpandableListView listview;//列表
    /**
     * Items per group, index-aligned with mTitleModels, holding the model's own list references.
     * It starts as an empty list so notifyDataSetChanged can read its size before the first
     * refresh.
     */
    private List<List<RecommendOpusModel>> mModuleInfos = new ArrayList<>();
    /**
     * Stays null until refreshData gets a non-null model; getGroupCount treats null as zero
     * groups.
     */
    private List<TitleModel> mTitleModels;//第一层
    /**
     * Flat index of the highlighted item, where -1 matches no row. setCurrentPosition sets it and
     * RecommendHolder reads it.
     */
    private int mSelectIndex = -1;
    private OnMusicSelectListener mOnMusicSelectListener;

    /**
     * The list view is kept so notifyDataSetChanged can expand its groups after each data change.
     */
    public SelectMusicBgAdapter(Context context, ExpandableListView listview) {
        this.context = context;
        this.listview = listview;
    }

    /**
     * A null model leaves the current sections unchanged and only redraws. Genres are added before
     * the hot list, so genres is group 0 when present. If genres is empty, the hot list moves to
     * group 0.
     */
    public void refreshData(RecommendMusicModel recommendMusicModel) {
        if (recommendMusicModel != null) {
            if (mModuleInfos == null) {
                mModuleInfos = new ArrayList<>();
            } else {
                mModuleInfos.clear();
            }
            if (mTitleModels == null) {
                mTitleModels = new ArrayList<>();
            } else {
                mTitleModels.clear();
            }

            // Example: 5 genres and 7 hot items give titles [type 1, type 2] and items [genres,
            // hotList], so there are 2 groups.
            if (recommendMusicModel.genres != null && !recommendMusicModel.genres.isEmpty()) {
                mTitleModels.add(new TitleModel(1, R.string.music_kinds));
                mModuleInfos.add(recommendMusicModel.genres);
            }

            if (recommendMusicModel.hostList != null && !recommendMusicModel.hostList.isEmpty()) {
                mTitleModels.add(new TitleModel(2, R.string.hot_music_list));
                mModuleInfos.add(recommendMusicModel.hostList);
            }

        }
        // Runs for a null model as well, which re-expands whatever groups already exist.
        notifyDataSetChanged();
    }

    /**
     * Rows are not selectable as list children. Each holder attaches click listeners to its own
     * item views instead.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Group and child ids are simply their positions, as the getGroupId and getChildId overrides
     * show.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        // The header layout is chosen by group position, not by type. Group 0 shows the section
        // title text and group 1 shows the tab strip. The instanceof checks keep a recycled view
        // from being bound with the wrong holder.
        if (groupPosition == 0) {
            ViewHolderGroup viewHolderGroup = null;
            if (convertView != null && convertView.getTag() instanceof ViewHolderGroup) {
                viewHolderGroup = (ViewHolderGroup) convertView.getTag();
            } else {
                convertView = View.inflate(context, R.layout.item_select_music_bg_group, null);
                viewHolderGroup = new ViewHolderGroup(convertView);
                convertView.setTag(viewHolderGroup);
            }
            viewHolderGroup.updateView(groupPosition);
        } else if (groupPosition == 1) {
            ViewHolderTabSelect viewHolderTabSelect = null;
            if (convertView != null && convertView.getTag() instanceof ViewHolderTabSelect) {
                viewHolderTabSelect = (ViewHolderTabSelect) convertView.getTag();
            } else {
                convertView = View.inflate(context, R.layout.item_music_item_seleect, null);
                viewHolderTabSelect = new ViewHolderTabSelect(convertView);
                convertView.setTag(viewHolderTabSelect);
            }
            // Always passes 0, so only the first tab's indicator is visible.
            viewHolderTabSelect.updateView(0);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        // Children use their group's type. TYPE_STYLE and TYPE_HOT each get a three-item row
        // layout with its own holder class.
        BaseHolder holder = null;
        int type = getChildType(groupPosition, childPosition);
        if (type == TYPE_STYLE) {
            if (convertView != null && convertView.getTag() instanceof StyleHolder) {
                holder = (StyleHolder) convertView.getTag();
            } else {
                // Inflating with the parent and attachToRoot false applies the parent's layout
                // params without adding the view to it yet.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_select_music_child_style, parent, false);
                holder = new StyleHolder(convertView);
                convertView.setTag(holder);
            }
        } else if (type == TYPE_HOT) {
            if (convertView != null && convertView.getTag() instanceof RecommendHolder) {
                holder = (HotHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_select_music_child_hot, parent, false);
                holder = new HotHolder(convertView);
                convertView.setTag(holder);
            }
        }
        // For any other type no holder is built and the given convertView is returned unbound.
        if (holder != null) {
            // Passes the whole group list. Each holder works out its own item indexes from
            // childPosition.
            holder.updateView(context, groupPosition, childPosition, getGroup(groupPosition), mOnMusicSelectListener);
        }

        return convertView;
    }

    /**
     * Only musicPosition is stored as the highlight index. The redraw then lets bound rows compare
     * it against their position.
     */
    public void setCurrentPosition(int groupPosition, int childPosition, int musicPosition) {
        mSelectIndex = musicPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return mTitleModels != null ? mTitleModels.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Rows are a ceiling division for three-wide sections. For example, 7 items give 7/3 = 2,
        // plus 1 for the remainder 1, so 3 rows. TYPE_RECOMMEND sections use one row per item.
        int type = getGroupType(groupPosition);
        int childCount = getGroup(groupPosition) != null ? getGroup(groupPosition).size() : 0;
        if (type == TYPE_RECOMMEND) {
            return childCount;
        } else if (type == TYPE_STYLE) {
            childCount = childCount / 3 + (childCount % 3 > 0 ? 1 : 0);
            return childCount;
        } else if (type == TYPE_HOT) {
            childCount = childCount / 3 + (childCount % 3 > 0 ? 1 : 0);
            return childCount;
        }
        // A type outside the three known codes gets no children.
        return 0;
    }

    @Override
    public List<RecommendOpusModel> getGroup(int groupPosition) {
        // mModuleInfos is never reassigned to null, so this returns the list stored at that group
        // index.
        return mModuleInfos != null ? mModuleInfos.get(groupPosition) : null;
    }

    @Override
    public RecommendOpusModel getChild(int groupPosition, int childPosition) {
        List<RecommendOpusModel> recommendOpusModelList = getGroup(groupPosition);
        if (recommendOpusModelList != null && !recommendOpusModelList.isEmpty()) {
            // Items are looked up by group position. Group 0 returns the item at the row index.
            // Later groups return the first item of the three-wide row, so row 2 gives item 6.
            if (groupPosition == 0) {
                return recommendOpusModelList.get(childPosition);
            } else if (groupPosition == 1) {
                return recommendOpusModelList.get(3 * childPosition);
            } else {
                return recommendOpusModelList.get(3 * childPosition);
            }
        }
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getGroupType(int groupPosition) {
        // Requires mTitleModels to be filled. That holds whenever getGroupCount is above zero,
        // since refreshData fills both lists together.
        return mTitleModels.get(groupPosition).type;
    }

    @Override
    public int getGroupTypeCount() {
        // One view type per section code 0, 1 and 2, so the list can recycle each layout
        // separately.
        return 3;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // Every child shares its group's type, so a row's layout always matches its section.
        return getGroupType(groupPosition);
    }

    @Override
    public int getChildTypeCount() {
        return getGroupTypeCount();
    }


    public void setOnMusicSelectListener(OnMusicSelectListener onMusicSelectListener) {
        mOnMusicSelectListener = onMusicSelectListener;
    }

    @Override
    public void notifyDataSetChanged() {
        // mModuleInfos has the same size as the group count because refreshData appends to both
        // lists in step. Expanding each index after the base refresh keeps every section open.
        int count = mModuleInfos.size();
        super.notifyDataSetChanged();
        for (int i = 0; i < count; i++) {
            listview.expandGroup(i);
        }
    }

    /**
     * For the three-wide holders, musicPosition equals 3 * childPosition + snapshotNumber. For
     * example, row 2 column 1 gives 7. RecommendHolder passes childPosition for both and 0 for
     * snapshotNumber.
     */
    public interface OnMusicSelectListener {

        /**
         * @param groupPosition      group index in the list
         * @param childPosition      child row index within the group
         * @param musicPosition      index of the music in the group's data
         * @param recommendOpusModel the selected music
         * @param baseHolder         holder of the clicked row
         * @param snapshotNumber     column of the clicked item within the row (0-2)
         */
        void onMusicSelect(int groupPosition, int childPosition, int musicPosition, RecommendOpusModel
                recommendOpusModel, BaseHolder baseHolder, int snapshotNumber);
    }

    /**
     * Binds the tab strip shown as group 1's header. Each tab has its own container and an
     * indicator image.
     */
    public final class ViewHolderTabSelect {
        RelativeLayout rlHotMusicList;
        ImageView ivHotMusicList;
        RelativeLayout rlShouCang;
        ImageView ivShouCang;
        RelativeLayout rlYongGuo;
        ImageView ivYongGuo;
        TextView groupTitle;


        public ViewHolderTabSelect(View itemView) {
            rlHotMusicList = (RelativeLayout) itemView.findViewById(R.id.rl_hot_music_list);
            ivHotMusicList = (ImageView) itemView.findViewById(R.id.iv_hot_music_list);
            rlShouCang = (RelativeLayout) itemView.findViewById(R.id.rl_shou_cang);
            ivShouCang = (ImageView) itemView.findViewById(R.id.iv_shou_cang);
            rlYongGuo = (RelativeLayout) itemView.findViewById(R.id.rl_yong_guo);
            ivYongGuo = (ImageView) itemView.findViewById(R.id.iv_yong_guo);
        }

        /**
         * Shows the indicator of exactly one tab and hides the other two. Any position other than
         * 1 or 2 falls back to the same state as 0.
         */
        public void updateView(int position) {
            switch (position) {
                case 0:
                    // 热门
                    ivHotMusicList.setVisibility(View.VISIBLE);
                    ivShouCang.setVisibility(View.GONE);
                    ivYongGuo.setVisibility(View.GONE);
                    break;
                case 1:
                    // 收藏
                    ivHotMusicList.setVisibility(View.GONE);
                    ivShouCang.setVisibility(View.VISIBLE);
                    ivYongGuo.setVisibility(View.GONE);
                    break;
                case 2:
                    // 用过
                    ivHotMusicList.setVisibility(View.GONE);
                    ivShouCang.setVisibility(View.GONE);
                    ivYongGuo.setVisibility(View.VISIBLE);
                    break;
                default:
                    ivHotMusicList.setVisibility(View.VISIBLE);
                    ivShouCang.setVisibility(View.GONE);
                    ivYongGuo.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Binds group 0's header with the title resource from mTitleModels.
     */
    private final class ViewHolderGroup {
        TextView groupTitle;

        public ViewHolderGroup(View view) {
            groupTitle = view.findViewById(R.id.tv_music_type_name);
        }

        public void updateView(int groupPosition) {
            // title is a string resource id, so the int overload of setText resolves it to text.
            groupTitle.setText(mTitleModels.get(groupPosition).title);
        }
    }

    /**
     * Binds a three-item genre row. Each slot shows an item's name and icon and reports clicks
     * with its column number.
     */
    private static class StyleHolder extends BaseHolder {

        View childFirst;
        ImageView childFirstImage;
        TextView childFirstName;
        View childSecond;
        ImageView childSecondImage;
        TextView childSecondName;
        View childThird;
        ImageView childThirdImage;
        TextView childThirdName;

        public StyleHolder(View view) {
            super(view);
            childFirst = view.findViewById(R.id.child_first);
            childSecond = view.findViewById(R.id.child_second);
            childThird = view.findViewById(R.id.child_third);

            childFirstImage = (ImageView) view.findViewById(R.id.child_first_image);
            childSecondImage = (ImageView) view.findViewById(R.id.child_second_image);
            childThirdImage = (ImageView) view.findViewById(R.id.child_third_image);

            childFirstName = (TextView) view.findViewById(R.id.child_first_name);
            childSecondName = (TextView) view.findViewById(R.id.child_second_name);
            childThirdName = (TextView) view.findViewById(R.id.child_third_name);
        }

        @Override
        void updateView(Context context, int groupPosition, int childPosition,
                        List<RecommendOpusModel> recommendOpusModelList,
                        OnMusicSelectListener onMusicSelectListener) {
            super.updateView(context, groupPosition, childPosition, recommendOpusModelList, onMusicSelectListener);
            if (recommendOpusModelList != null && !recommendOpusModelList.isEmpty()) {
                // The first slot always has an item, because getChildrenCount only creates row r
                // when 3r is below the list size.
                RecommendOpusModel recommendOpusModel1 = recommendOpusModelList.get(3 * childPosition);
                if (recommendOpusModel1 != null) {
                    childFirstName.setText(recommendOpusModel1.name);
                    Glide.with(context)
                            .load(OssUtils.getRealUrl(recommendOpusModel1.icon, 1))
                            .into(childFirstImage);
                    // The listener captures this bind's item. Rebinding a recycled row replaces
                    // it, so a click never reports an item from an earlier row.
                    childFirst.setOnClickListener(v -> {
                        if (onMusicSelectListener != null) {
                            onMusicSelectListener.onMusicSelect(groupPosition, childPosition, 3 * childPosition, recommendOpusModel1, this, 0);
                        }
                    });
                }
                // The bounds check yields null past the end. For example, with 7 items, row 2 asks
                // for index 7, which is not below 7, so the second slot is hidden.
                RecommendOpusModel recommendOpusModel2 = 3 * childPosition + 1 < recommendOpusModelList.size() ? recommendOpusModelList.get(3 * childPosition + 1) : null;
                if (recommendOpusModel2 != null) {
                    // Set back to visible because a recycled row may have hidden this slot for a
                    // shorter last row.
                    childSecond.setVisibility(View.VISIBLE);
                    childSecondName.setText(recommendOpusModel2.name);
                    Glide.with(context)
                            .load(OssUtils.getRealUrl(recommendOpusModel2.icon, 1))
                            .into(childSecondImage);
                    childSecond.setOnClickListener(v -> {
                        if (onMusicSelectListener != null) {
                            onMusicSelectListener.onMusicSelect(groupPosition, childPosition, 3 * childPosition + 1, recommendOpusModel2, this, 1);
                        }
                    });
                } else {
                    childSecond.setVisibility(View.GONE);
                }
                // Same bounds rule for the third slot, at index 3r+2.
                RecommendOpusModel recommendOpusModel3 = 3 * childPosition + 2 < recommendOpusModelList.size() ? recommendOpusModelList.get(3 * childPosition + 2) : null;
                if (recommendOpusModel3 != null) {
                    childThird.setVisibility(View.VISIBLE);
                    childThirdName.setText(recommendOpusModel3.name);
                    Glide.with(context)
                            .load(OssUtils.getRealUrl(recommendOpusModel3.icon, 1))
                            .into(childThirdImage);
                    childThird.setOnClickListener(v -> {
                        if (onMusicSelectListener != null) {
                            onMusicSelectListener.onMusicSelect(groupPosition, childPosition, 3 * childPosition + 2, recommendOpusModel3, this, 2);
                        }
                    });
                } else {
                    childThird.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Binds a single-item row. It is an inner class rather than static because it reads the
     * adapter's mSelectIndex.
     */
    private class RecommendHolder extends BaseHolder {
        TextView name;
        TextView type;
        ImageView select;

        public RecommendHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.name);
            type = (TextView) view.findViewById(R.id.type);
            select = (ImageView) view.findViewById(R.id.select);
        }

        @Override
        void updateView(Context context, int groupPosition, int childPosition,
                        List<RecommendOpusModel> recommendOpusModelList,
                        OnMusicSelectListener onMusicSelectListener) {
            super.updateView(context, groupPosition, childPosition, recommendOpusModelList, onMusicSelectListener);
            if (recommendOpusModelList != null) {
                // One item per row, so the row index is the item index.
                RecommendOpusModel recommendOpusModel = recommendOpusModelList.get(childPosition);

                if (recommendOpusModel != null) {
                    name.setText(recommendOpusModel.name);
                    type.setText(recommendOpusModel.genre_name);
                    int selectIndex = mSelectIndex;
                    // The row whose index equals the stored selection shows the check image in the
                    // yellow text colour. Every other row hides it and uses the normal colour.
                    if (selectIndex == childPosition) {
                        select.setVisibility(View.VISIBLE);
                        name.setTextColor(context.getResources().getColor(R.color.textcolor_yellow));
                    } else {
                        select.setVisibility(View.GONE);
                        name.setTextColor(context.getResources().getColor(R.color.search_check));
                    }
                    // The whole row is the click target, so the column number passed is always 0.
                    itemView.setOnClickListener(v -> {
                        if (onMusicSelectListener != null) {
                            onMusicSelectListener.onMusicSelect(groupPosition, childPosition, childPosition, recommendOpusModel, this, 0);
                        }
                    });
                }
            }
        }
    }

    /**
     * Binds a three-item hot-list row. Each slot shows a cover with a progress bar, the title,
     * genre, singer nickname and a sex icon.
     */
    public static class HotHolder extends BaseHolder {
        View childFirst;
        public SquareProgressBar coverFirst;
        TextView nameFirst;
        TextView singerNameFirst;
        ImageView singerSexFirst;
        TextView typeFirst;

        View childSecond;
        public SquareProgressBar coverSecond;
        TextView nameSecond;
        TextView singerNameSecond;
        ImageView singerSexSecond;
        TextView typeSecond;

        View childThird;
        public SquareProgressBar coverThird;
        TextView nameThird;
        TextView singerNameThird;
        ImageView singerSexThird;
        TextView typeThird;

        public HotHolder(View view) {
            super(view);

            childFirst = view.findViewById(R.id.child_first);
            coverFirst = view.findViewById(R.id.child_first_image);
            // Each cover image is centre-cropped to fill its square.
            coverFirst.setImageScaleType(ImageView.ScaleType.CENTER_CROP);
            nameFirst = view.findViewById(R.id.child_first_name);
            typeFirst = view.findViewById(R.id.child_first_type);
            singerNameFirst = view.findViewById(R.id.child_first_singer_name);
            singerSexFirst = view.findViewById(R.id.child_first_singer_sex);

            childSecond = view.findViewById(R.id.child_second);
            coverSecond = view.findViewById(R.id.child_second_image);
            coverSecond.setImageScaleType(ImageView.ScaleType.CENTER_CROP);
            nameSecond = view.findViewById(R.id.child_second_name);
            typeSecond = view.findViewById(R.id.child_second_type);
            singerNameSecond = view.findViewById(R.id.child_second_singer_name);
            singerSexSecond = view.findViewById(R.id.child_second_singer_sex);

            childThird = view.findViewById(R.id.child_third);
            coverThird = view.findViewById(R.id.child_third_image);
            coverThird.setImageScaleType(ImageView.ScaleType.CENTER_CROP);
            nameThird = view.findViewById(R.id.child_third_name);
            typeThird = view.findViewById(R.id.child_third_type);
            singerNameThird = view.findViewById(R.id.child_third_singer_name);
            singerSexThird = view.findViewById(R.id.child_third_singer_sex);
        }

        @Override
        public void updateView(Context context, int groupPosition, int childPosition,
                               List<RecommendOpusModel> recommendOpusModelList,
                               OnMusicSelectListener onMusicSelectListener) {
            super.updateView(context, groupPosition, childPosition, recommendOpusModelList, onMusicSelectListener);
            if (recommendOpusModelList != null && !recommendOpusModelList.isEmpty()) {
                // The first slot always exists for any row created by getChildrenCount, the same
                // as in StyleHolder.
                RecommendOpusModel recommendOpusModel1 = recommendOpusModelList.get(3 * childPosition);
                if (recommendOpusModel1 != null) {
                    nameFirst.setText(recommendOpusModel1.name);
                    typeFirst.setText(recommendOpusModel1.genre_name);
                    UserInfoModel userInfoModel1 = recommendOpusModel1.userInfo;
                    if (userInfoModel1 != null) {
                        singerNameFirst.setText(userInfoModel1.nick);
                        // A sex value of "3" hides the icon but keeps its space (INVISIBLE). "1"
                        // shows sex_man and any other value shows sex_woman.
                        if ("3".equals(userInfoModel1.sex)) {
                            singerSexFirst.setVisibility(View.INVISIBLE);
                        } else {
                            singerSexFirst.setVisibility(View.VISIBLE);
                            singerSexFirst.setImageResource("1".equals(userInfoModel1.sex) ? R.mipmap.sex_man : R.mipmap.sex_woman);
                        }
                    }
                    // Each bind resets the cover's progress to 0 before loading the image. The
                    // placeholder shows until Glide finishes.
                    coverFirst.setProgress(0);
                    Glide.with(context)
                            .load(OssUtils.getRealUrl(recommendOpusModel1.cover_image_url, 1))
                            .placeholder(R.mipmap.select_phone_defailt)
                            .into(coverFirst.getImageView());
                    // The click reports column 0 and flat index 3r for this row.
                    childFirst.setOnClickListener(v -> {
                        if (onMusicSelectListener != null) {
                            onMusicSelectListener.onMusicSelect(groupPosition, childPosition, 3 * childPosition, recommendOpusModel1, this, 0);
                        }
                    });
                }
                // Past the end of the list the slot is null and hidden. For example, with 8 items,
                // row 2 shows indexes 6 and 7 and hides the third slot.
                RecommendOpusModel recommendOpusModel2 = 3 * childPosition + 1 < recommendOpusModelList.size() ? recommendOpusModelList.get(3 * childPosition + 1) : null;
                if (recommendOpusModel2 != null) {
                    // Made visible again because a recycled row may have hidden this slot earlier.
                    childSecond.setVisibility(View.VISIBLE);
                    nameSecond.setText(recommendOpusModel2.name);
                    typeSecond.setText(recommendOpusModel2.genre_name);

                    UserInfoModel userInfoModel2 = recommendOpusModel2.userInfo;
                    if (userInfoModel2 != null) {
                        singerNameSecond.setText(userInfoModel2.nick);
                        if ("3".equals(userInfoModel2.sex)) {
                            singerSexSecond.setVisibility(View.INVISIBLE);
                        } else {
                            singerSexSecond.setVisibility(View.VISIBLE);
                            singerSexSecond.setImageResource("1".equals(userInfoModel2.sex) ? R.mipmap.sex_man : R.mipmap.sex_woman);
                        }
                    }
                    coverSecond.setProgress(0);
                    Glide.with(context)
                            .load(OssUtils.getRealUrl(recommendOpusModel2.cover_image_url, 1))
                            .placeholder(R.mipmap.select_phone_defailt)
                            .into(coverSecond.getImageView());
                    // The click reports column 1 and flat index 3r+1.
                    childSecond.setOnClickListener(v -> {
                        if (onMusicSelectListener != null) {
                            onMusicSelectListener.onMusicSelect(groupPosition, childPosition, 3 * childPosition + 1, recommendOpusModel2, this, 1);
                        }
                    });
                } else {
                    childSecond.setVisibility(View.GONE);
                }
                // The third slot follows the same rule at index 3r+2.
                RecommendOpusModel recommendOpusModel3 = 3 * childPosition + 2 < recommendOpusModelList.size() ? recommendOpusModelList.get(3 * childPosition + 2) : null;
                if (recommendOpusModel3 != null) {
                    childThird.setVisibility(View.VISIBLE);
                    nameThird.setText(recommendOpusModel3.name);
                    typeThird.setText(recommendOpusModel3.genre_name);
                    UserInfoModel userInfoModel3 = recommendOpusModel3.userInfo;
                    if (userInfoModel3 != null) {
                        singerNameThird.setText(userInfoModel3.nick);
                        if ("3".equals(userInfoModel3.sex)) {
                            singerSexThird.setVisibility(View.INVISIBLE);
                        } else {
                            singerSexThird.setVisibility(View.VISIBLE);
                            singerSexThird.setImageResource("1".equals(userInfoModel3.sex) ? R.mipmap.sex_man : R.mipmap.sex_woman);
                        }
                    }
                    coverThird.setProgress(0);
                    Glide.with(context)
                            .load(OssUtils.getRealUrl(recommendOpusModel3.cover_image_url, 1))
                            .placeholder(R.mipmap.select_phone_defailt)
                            .into(coverThird.getImageView());
                    // The click reports column 2 and flat index 3r+2.
                    childThird.setOnClickListener(v -> {
                        if (onMusicSelectListener != null) {
                            onMusicSelectListener.onMusicSelect(groupPosition, childPosition, 3 * childPosition + 2, recommendOpusModel3, this, 2);
                        }
                    });
                } else {
                    childThird.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Common holder base. It keeps the row view through RecyclerView.ViewHolder's itemView so
     * getChildView can call updateView on any subclass.
     */
    public static class BaseHolder extends RecyclerView.ViewHolder {

        public BaseHolder(View itemView) {
            super(itemView);
        }

        /**
         * Does nothing by default. Subclasses call it first and then bind their own views from the
         * group list.
         */
        void updateView(Context context, int groupPosition, int childPosition,
                        List<RecommendOpusModel> recommendOpusModelList, OnMusicSelectListener onMusicSelectListener) {

        }
    }

    /**
     * One section header: type is one of the TYPE_ codes and title is a string resource id.
     */
    public class TitleModel {
        int type;
        int title;

        public TitleModel(int type, int title) {
            this.type = type;
            this.title = title;
        }
    }
}
