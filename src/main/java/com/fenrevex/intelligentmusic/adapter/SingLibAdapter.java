/*
 * Binds a list of music-style modules into an ExpandableListView, with each group a module header
 * and each child row holding several of that module's items side by side. Groups flagged isStyle
 * lay their items out three per row and other groups two per row. getChildrenCount turns the item
 * count into a row count, and SingStyleHolder maps each row index back to item indexes.
 * refreshData replaces the whole list, and the overridden notifyDataSetChanged then expands every
 * group, so all rows show. Clicks on a header or on a single cell go to the one CommentListener
 * registered through setlistener.
 */
package com.fenrevex.intelligentmusic.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.bean.MusicStyleBean;
import com.fenrevex.intelligentmusic.bean.MusicStylesModel;
import com.fenrevex.intelligentmusic.net.SimpleService;
import com.fenrevex.intelligentmusic.utils.web.OssUtils;

import java.util.ArrayList;
import java.util.List;

public class SingLibAdapter extends BaseExpandableListAdapter {

    /**
     * The adapter owns this list: refreshData copies entries into it instead of keeping the
     * caller's list, so later changes to that list only show after another refreshData call.
     */
    List<MusicStylesModel> mModuleInfos = new ArrayList<>();

    Context context;
    /**
     * Kept so notifyDataSetChanged can expand every group after each change; the adapter assumes
     * it is attached to this same view.
     */
    ExpandableListView listview;

    public SingLibAdapter(Context context, ExpandableListView listview) {
        this.context = context;
        this.listview = listview;
    }

    /**
     * Clears and refills in place and then notifies. An empty argument leaves zero groups, and a
     * null argument throws at addAll.
     */
    public void refreshData(List<MusicStylesModel> mInfos) {
        mModuleInfos.clear();
        mModuleInfos.addAll(mInfos);
        SingLibAdapter.this.notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return mModuleInfos.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (mModuleInfos.get(groupPosition).isStyle) {
            // Rounds the row count up, three items per row. Example: 7 items gives 7 % 3 = 1, so 7
            // / 3 + 1 = 3 rows, and the last row holds one item; 6 items give exactly 2 rows; 0
            // items give 0 rows.
            return mModuleInfos.get(groupPosition).data.size() % 3 == 0 ? mModuleInfos.get(groupPosition).data.size() / 3 : mModuleInfos.get(groupPosition).data.size() / 3 + 1;
        } else {
            // The same rounding with two items per row: 5 items give 5 / 2 + 1 = 3 rows, and 4
            // items give 2.
            return mModuleInfos.get(groupPosition).data.size() % 2 == 0 ? mModuleInfos.get(groupPosition).data.size() / 2 : mModuleInfos.get(groupPosition).data.size() / 2 + 1;

        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mModuleInfos.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns no object; getChildView reads row content straight from the group's data list
        // instead.
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups, because only the position inside the group is returned.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolderGroup holder = null;
        // Reuses a recycled view only when its tag holds a ViewHolderGroup; any other view is
        // replaced by a freshly inflated header.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolderGroup)) {
            convertView = View.inflate(context, R.layout.item_sing_lib_group, null);
            holder = new ViewHolderGroup(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderGroup) convertView.getTag();
        }

        holder.updateView(mModuleInfos.get(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        SingStyleHolder holder = null;
        // The same reuse rule for rows. Each row inflates one layout that holds both the
        // three-cell and the two-cell variant, so a recycled row can serve either kind of group.
        if (convertView != null && convertView.getTag() instanceof SingStyleHolder) {
            holder = (SingStyleHolder) convertView.getTag();
        } else {
            convertView = View.inflate(context, R.layout.item_sing_three, null);
            holder = new SingStyleHolder(convertView);
            convertView.setTag(holder);
        }
        // Passes the whole group model; the holder works out from childPosition which items belong
        // to this row.
        holder.updateView(mModuleInfos.get(groupPosition),groupPosition, childPosition);

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Whole rows are not selectable; each cell inside a row carries its own click listener,
        // set in SingStyleHolder.
        return false;
    }

    class ViewHolderGroup {
        RelativeLayout ll_layout;
        TextView tv_name;
        TextView tv_sing_count;
        TextView tv_look_all;

        public ViewHolderGroup(View convertView) {
            ll_layout = convertView.findViewById(R.id.ll_layout);
            tv_name = convertView.findViewById(R.id.tv_name);
            tv_sing_count = convertView.findViewById(R.id.tv_sing_count);
            tv_look_all = convertView.findViewById(R.id.tv_look_all);
        }

        /**
         * Both branches hide the play count and show the look-all text, so a header looks the same
         * for either kind of module and only the name changes.
         */
        public void updateView(final MusicStylesModel model) {
            if (model.isStyle) {
                tv_sing_count.setVisibility(View.GONE);
                tv_look_all.setVisibility(View.VISIBLE);
            }else {
                tv_sing_count.setVisibility(View.GONE);
                tv_look_all.setVisibility(View.VISIBLE);
            }
            tv_name.setText(model.name);

            // The listener is set again on every bind, so a recycled header reports the model it
            // now shows. The listener field is read at click time, so one registered after binding
            // still gets the click.
            ll_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClickModel(model);
                    }
                }
            });
        }

    }


    //曲风 选择和成长 选择
    class SingStyleHolder {
        LinearLayout ll_layout_1,ll_layout_2,ll_layout_3,id_ll_three;
        ImageView iv_image1,iv_image2,iv_image3;
        TextView tv_name_1,tv_name_2,tv_name_3,tv_name1,tv_name2,tv_name3; //图片下方布局
        TextView tv_play_count1,tv_play_count2,tv_play_count3; //图片下方布局
        ImageView tv_sex1,tv_sex2,tv_sex3;         //图片下方布局

        LinearLayout ll_two_layout,ll_two_1,ll_two_2; //成长选择的布局
        ImageView iv_two_icon_1,tv_two_icon_2,iv_two_sex1,iv_two_sex2;
        TextView tv_two_name1,tv_two_name2,tv_two_name_1,tv_two_name_2;
        TextView tv_two_play_count1,tv_two_play_count2;

        /**
         * Looks up the views of both variants once per inflated row, so updateView only switches
         * visibility and content.
         */
        public SingStyleHolder(View convertView) {

            id_ll_three = convertView.findViewById(R.id.id_ll_three); //包含曲风选择的 其他layout都为显示gone;
            ll_layout_1 = convertView.findViewById(R.id.ll_layout_1);
            ll_layout_2 = convertView.findViewById(R.id.ll_layout_2);
            ll_layout_3 = convertView.findViewById(R.id.ll_layout_3); //曲风的3个点击布局
            iv_image1 = convertView.findViewById(R.id.iv_image1);
            iv_image2 = convertView.findViewById(R.id.iv_image2);
            iv_image3 = convertView.findViewById(R.id.iv_image3); //曲风的3个图片
            tv_name_1 = convertView.findViewById(R.id.tv_name_1);
            tv_name_2 = convertView.findViewById(R.id.tv_name_2);
            tv_name_3 = convertView.findViewById(R.id.tv_name_3); //曲风下方的曲风名字
            tv_sex3 = convertView.findViewById(R.id.tv_sex3);
            tv_sex2 = convertView.findViewById(R.id.tv_sex2);
            tv_sex1 = convertView.findViewById(R.id.tv_sex1);  //曲风下方的性别图片
            tv_name3 = convertView.findViewById(R.id.tv_name3);
            tv_name2 = convertView.findViewById(R.id.tv_name2); //曲风下方的名字
            tv_name1 = convertView.findViewById(R.id.tv_name1);
            tv_play_count3 = convertView.findViewById(R.id.tv_play_count3);
            tv_play_count2 = convertView.findViewById(R.id.tv_play_count2);
            tv_play_count1 = convertView.findViewById(R.id.tv_play_count1); //曲风下方的播放量


////////////////////     成长可歌选择的布局    ////////////////////
            ll_two_layout = convertView.findViewById(R.id.ll_two_layout); //包含成长可歌的layout
            ll_two_2 = convertView.findViewById(R.id.ll_two_2);
            iv_two_sex2 = convertView.findViewById(R.id.iv_two_sex2);
            tv_two_icon_2 = convertView.findViewById(R.id.tv_two_icon_2);
            tv_two_name2  = convertView.findViewById(R.id.tv_two_name2);
            tv_two_play_count2 = convertView.findViewById(R.id.tv_two_play_count2); //成长可歌第二个布局
            tv_two_name_2 = convertView.findViewById(R.id.tv_two_name_2);

            ll_two_1 = convertView.findViewById(R.id.ll_two_1);
            iv_two_sex1 = convertView.findViewById(R.id.iv_two_sex1);
            iv_two_icon_1 = convertView.findViewById(R.id.iv_two_icon_1);
            tv_two_name1 = convertView.findViewById(R.id.tv_two_name1);
            tv_two_play_count1 = convertView.findViewById(R.id.tv_two_play_count1); //成长可歌第一个布局
            tv_two_name_1 = convertView.findViewById(R.id.tv_two_name_1);
        }

        /**
         * Fills one row from the group's items, choosing the three-cell or the two-cell variant
         * from isStyle; cells past the end of the data are hidden.
         */
        public void updateView(final MusicStylesModel mInfos, int groupPosition,int childPosition) {
            final int size = mInfos.data.size();
            // Shows exactly one of the two variant containers, since a recycled row may last have
            // shown the other kind of group.
            if (mInfos.isStyle) {
                ll_two_layout.setVisibility(View.GONE);
                id_ll_three.setVisibility(View.VISIBLE);
                // Index of this row's first item. Example: with 7 items, row 2 starts at 6, so
                // only the first cell is filled and cells two and three turn invisible.
                int index = childPosition*3;
                if (index<size) {
                    ll_layout_1.setVisibility(View.VISIBLE);
                    final MusicStyleBean info = mInfos.data.get(index);

                    // An empty cover URL shows the default image directly. Otherwise Glide loads
                    // the URL returned by OssUtils.getRealUrl, shows the placeholder until the
                    // image arrives and skips the fade-in.
                    if (TextUtils.isEmpty(info.cover_image_url)) {
                        iv_image1.setImageResource(R.mipmap.select_phone_defailt);
                    }else {
                        Glide.with(context).load(OssUtils.getRealUrl(info.cover_image_url,2)).
                                placeholder(R.mipmap.select_phone_defailt).dontAnimate().into(iv_image1);
                    }
                    tv_name_1.setText(info.name);

                    // Putting the constant before equals means a null sex only falls through to
                    // the hidden case instead of throwing.
                    if ("1".equals(info.userInfo.sex)) {
                        tv_sex1.setVisibility(View.VISIBLE);
                        tv_sex1.setImageResource(R.mipmap.sex_man);
                    } else if ("2".equals(info.userInfo.sex)) {
                        tv_sex1.setVisibility(View.VISIBLE);
                        tv_sex1.setImageResource(R.mipmap.sex_woman);
                    } else {//sex取值有 0.保密2.女1.男
                        tv_sex1.setVisibility(View.GONE);
                    }

                    // view_num is turned into a String by concatenating it with an empty string
                    // before it is passed on with the TextView.
                    SimpleService.setTextViewCount(tv_play_count1,info.view_num+"");
                    tv_name1.setText(info.userInfo.nick);
                    // Each bind creates a listener that captures this cell's bean, so a recycled
                    // cell reports the item it now shows, not the one it showed before.
                    ll_layout_1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onClickItem(info);
                            }
                        }
                    });
                }else {
                    // INVISIBLE instead of GONE keeps the empty cell's space in the row, so the
                    // filled cells of a short last row keep the slots they have in full rows.
                    ll_layout_1.setVisibility(View.INVISIBLE);
                }

                // The second cell shows item index + 1 and follows the same steps as the first.
                if (index+1<size) {
                    ll_layout_2.setVisibility(View.VISIBLE);
                    final MusicStyleBean info = mInfos.data.get(index+1);
                    if (TextUtils.isEmpty(info.cover_image_url)) {
                        iv_image2.setImageResource(R.mipmap.select_phone_defailt);
                    }else {
                        Glide.with(context).load(OssUtils.getRealUrl(info.cover_image_url,2)).
                                placeholder(R.mipmap.select_phone_defailt).dontAnimate().into(iv_image2);
                    }
                    tv_name_2.setText(info.name);

                    if ("1".equals(info.userInfo.sex)) {
                        tv_sex2.setVisibility(View.VISIBLE);
                        tv_sex2.setImageResource(R.mipmap.sex_man);
                    } else if ("2".equals(info.userInfo.sex)) {
                        tv_sex2.setVisibility(View.VISIBLE);
                        tv_sex2.setImageResource(R.mipmap.sex_woman);
                    } else {//sex取值有 0.保密2.女1.男
                        tv_sex2.setVisibility(View.GONE);
                    }

                    SimpleService.setTextViewCount(tv_play_count2,info.view_num+"");
                    tv_name2.setText(info.userInfo.nick);
                    ll_layout_2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onClickItem(info);
                            }
                        }
                    });
                }else {
                    ll_layout_2.setVisibility(View.INVISIBLE);
                }

                // The third cell shows item index + 2. Example: with 8 items, row 2 starts at 6
                // and index + 2 is 8, which is not below 8, so this cell is hidden.
                if (index+2<size) {
                    ll_layout_3.setVisibility(View.VISIBLE);
                    final MusicStyleBean info = mInfos.data.get(index+2);
                    if (TextUtils.isEmpty(info.cover_image_url)) {
                        iv_image3.setImageResource(R.mipmap.select_phone_defailt);
                    }else {
                        Glide.with(context).load(OssUtils.getRealUrl(info.cover_image_url,2)).
                                placeholder(R.mipmap.select_phone_defailt).dontAnimate().into(iv_image3);
                    }

                    tv_name_3.setText(info.name);

                    if ("1".equals(info.userInfo.sex)) {
                        tv_sex3.setVisibility(View.VISIBLE);
                        tv_sex3.setImageResource(R.mipmap.sex_man);
                    } else if ("2".equals(info.userInfo.sex)) {
                        tv_sex3.setVisibility(View.VISIBLE);
                        tv_sex3.setImageResource(R.mipmap.sex_woman);
                    } else {//sex取值有 0.保密2.女1.男
                        tv_sex3.setVisibility(View.GONE);
                    }


                    SimpleService.setTextViewCount(tv_play_count3,info.view_num+"");
                    tv_name3.setText(info.userInfo.nick);
                    ll_layout_3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onClickItem(info);
                            }
                        }
                    });
                }else {
                    ll_layout_3.setVisibility(View.INVISIBLE);
                }
            } else {////////////////     成长可歌选择的布局    ////////////////
                //成长可歌
                ll_two_layout.setVisibility(View.VISIBLE);
                id_ll_three.setVisibility(View.GONE);
                // Two cells per row, so row n starts at item 2n. Example: with 5 items, row 2
                // shows item 4 in its first cell and hides the second cell, because index 5 is not
                // below 5.
                int index = childPosition * 2;
                if (index < size) {
                    ll_two_1.setVisibility(View.VISIBLE);
                    final MusicStyleBean info = mInfos.data.get(index);
                    if (TextUtils.isEmpty(info.cover_image_url)) {
                        iv_two_icon_1.setImageResource(R.mipmap.select_phone_defailt);
                    } else {
                        Glide.with(context).load(OssUtils.getRealUrl(info.cover_image_url,2)).
                                placeholder(R.mipmap.select_phone_defailt).dontAnimate().into(iv_two_icon_1);
                    }
                    tv_two_name_1.setText(info.name);
                    if ("1".equals(info.userInfo.sex)) {
                        iv_two_sex1.setVisibility(View.VISIBLE);
                        iv_two_sex1.setImageResource(R.mipmap.sex_man);
                    } else if ("2".equals(info.userInfo.sex)) {
                        iv_two_sex1.setVisibility(View.VISIBLE);
                        iv_two_sex1.setImageResource(R.mipmap.sex_woman);
                    } else {//sex取值有 0.保密2.女1.男
                        iv_two_sex1.setVisibility(View.GONE);
                    }
                    SimpleService.setTextViewCount(tv_two_play_count1,info.view_num+"");
                    tv_two_name1.setText(info.userInfo.nick);
                    ll_two_1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onClickItem(info);
                            }
                        }
                    });
                } else {
                    ll_two_1.setVisibility(View.INVISIBLE);
                }

                // Moves index forward in place, so the second cell reads the item right after the
                // first.
                index += 1;
                if (index < size) {
                    ll_two_2.setVisibility(View.VISIBLE);
                    final MusicStyleBean info = mInfos.data.get(index);
                    if (TextUtils.isEmpty(info.cover_image_url)) {
                        tv_two_icon_2.setImageResource(R.mipmap.select_phone_defailt);
                    } else {
                        Glide.with(context).load(OssUtils.getRealUrl(info.cover_image_url,2)).
                                placeholder(R.mipmap.select_phone_defailt).dontAnimate().into(tv_two_icon_2);
                    }
                    tv_two_name_2.setText(info.name);
                    if ("1".equals(info.userInfo.sex)) {
                        iv_two_sex2.setVisibility(View.VISIBLE);
                        iv_two_sex2.setImageResource(R.mipmap.sex_man);
                    } else if ("2".equals(info.userInfo.sex)) {
                        iv_two_sex2.setVisibility(View.VISIBLE);
                        iv_two_sex2.setImageResource(R.mipmap.sex_woman);
                    } else {//sex取值有 0.保密2.女1.男
                        iv_two_sex2.setVisibility(View.GONE);
                    }
                    SimpleService.setTextViewCount(tv_two_play_count2,info.view_num+"");
                    tv_two_name2.setText(info.userInfo.nick);
                    ll_two_2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onClickItem(info);
                            }
                        }
                    });
                } else {
                    ll_two_2.setVisibility(View.INVISIBLE);
                }

            }
        }
    }

    /**
     * Overridden so that every notification, including the one from refreshData, also expands all
     * groups, leaving no group collapsed after a data change.
     */
    @Override
    public void notifyDataSetChanged() {
        // The group count is read before super is called, and each index from 0 to count - 1 is
        // expanded afterwards.
        int count = mModuleInfos.size();
        super.notifyDataSetChanged();
        for (int i = 0; i < count; i++) {
            listview.expandGroup(i);
        }
    }

    /**
     * One listener shared by the headers and the cells. Until setlistener is called it is null,
     * and clicks do nothing.
     */
    private CommentListener listener;

    public void setlistener(CommentListener listener) {
        this.listener = listener;
    }


    /**
     * onClickModel receives a header's module, and onClickItem receives the single item behind a
     * clicked cell.
     */
    public interface CommentListener {
        void onClickModel(MusicStylesModel model);

        void onClickItem(MusicStyleBean item);
    }
}
