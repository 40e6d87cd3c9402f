/*
 * Lists history entries in a RecyclerView, optionally grouped under day headers. refreshData fills
 * or replaces the list, and each bind goes through ViewHolder.updateView. updateView decides
 * whether the header shows and labels it today, yesterday or earlier from create_time, then
 * history fills in the text, cover and click handlers. showDelete, setShowTitle and setItemLayout
 * change adapter-wide settings and rebind every row. Clicks on a row and on its delete view both
 * reach one OnItemClickListener with the position, the clicked view's id and the model.
 */
package com.fenrevex.intelligentmusic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.bean.OpusModel;
import com.fenrevex.intelligentmusic.utils.phone.PhoneUtil;
import com.fenrevex.intelligentmusic.utils.string.TimeUtils;
import com.fenrevex.intelligentmusic.utils.web.OssUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {

    private Context mContext;
    private List<OpusModel> mData;
    private int mItemLayoutId = R.layout.item_history;
    /**
     * Holds the most recently inflated item; the ViewHolder constructor binds against it, so it
     * must be set before each holder is built.
     */
    private View view;
    /**
     * Edit mode: when true, every row shows its delete view.
     */
    private boolean mShowDelete;
    private OnItemClickListener mListener;
    private MyCreationAdapter.OnItemClickListener mOnItemClickListener;
    private double mPhoneWidth;
    private double mPhoneHeight;
    /**
     * When true, rows group under day headers; when false, every header is hidden.
     */
    private boolean mShowTitle;

    public HistoryAdapter(Context context) {
        mContext = context;
        mPhoneWidth = PhoneUtil.getDisplayWidth(mContext);
        mPhoneHeight = PhoneUtil.getDisplayHeight(mContext);
    }

    public void showDelete(boolean showDelete) {
        mShowDelete = showDelete;
        notifyDataSetChanged();
    }
    /**
     * With clearOld false the new items are appended after the current ones. A null list still
     * triggers a full rebind.
     */
    public void refreshData(List<OpusModel> datas, boolean clearOld) {
        if (mData == null) {
            this.mData = new ArrayList<>();
        }
        if(clearOld){
            mData.clear();
        }
        if(datas != null)
            mData.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public HistoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stores the item in the view field first, because the ViewHolder constructor reads that
        // field rather than its argument.
        view = View.inflate(mContext, mItemLayoutId, null);
        return new HistoryAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final HistoryAdapter.ViewHolder holder, final int position) {
            holder.updateView(position);
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    public boolean isEdit() {
        return mShowDelete;
    }


    public void deleteHistory(int position){
        // A position at or past the end is ignored. A successful removal rebinds every row, so the
        // positions captured in the click handlers are refreshed.
        if(mData != null && position < mData.size()){
            mData.remove(position);
            notifyDataSetChanged();
        }
    }
    public void setShowTitle(boolean showTitle){
        this.mShowTitle = showTitle;
        notifyDataSetChanged();
    }

    public OpusModel getItem(int position){
        // Returns null when no list exists yet or the position is beyond the end.
        if(mData != null && position < mData.size()){
            return mData.get(position);
        }
        return null;
    }
    public void setItemLayout(int layoutId) {

        // The id is read only in onCreateViewHolder, so only items inflated after this call use
        // the new layout.
        this.mItemLayoutId = layoutId;

        notifyDataSetChanged();
    }
    public void setOnItemClickListener(OnItemClickListener listener){
        mListener = listener;
    }

    public interface OnItemClickListener{
        void onItemClick(int position,int id,OpusModel model);
    }
    public class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout timeTitle;
        ImageView imgHistory;
        ImageView thumbBackground;
        TextView txtDuration;
        TextView txtMessage;
        TextView txtAuthor;
        TextView txtBroadcast;
        TextView txtDay;
        View delete;

        public ViewHolder(View v) {
            super(v);
            // Binds against the adapter's view field, which onCreateViewHolder set to this same
            // item just before the constructor ran.
            ButterKnife.bind(this, view);
        }

        public void updateView(final int position) {
            // The year and day-of-year of now are taken before the same Calendar is moved to the
            // item's time, so both dates come from one instance.
            if(mShowTitle){
                Calendar nowDate = Calendar.getInstance(); //得到一个Calendar的实例
                int nowYear = nowDate.get(Calendar.YEAR);
                int nowDayOfYear = nowDate.get(Calendar.DAY_OF_YEAR);
                // create_time must hold epoch milliseconds as a decimal string. A non-numeric
                // value throws out of updateView, because only history catches exceptions.
                nowDate.setTimeInMillis(Long.parseLong(mData.get(position).create_time));
                int year = nowDate.get(Calendar.YEAR);
                int dayOfYear = nowDate.get(Calendar.DAY_OF_YEAR);

                // The header shows on the first row and wherever the previous row falls on another
                // calendar day. For example, two items created at 10:00 and 08:00 on the same day
                // leave the second row's header hidden.
                if(position > 0 && (position - 1) < mData.size()){
                    OpusModel nowModel = mData.get(position - 1);
                    if(nowModel != null){
                        Calendar nowDate1 = Calendar.getInstance(); //得到一个Calendar的实例
                        nowDate1.setTimeInMillis(Long.parseLong(nowModel.create_time));
                        int nowYear1 = nowDate1.get(Calendar.YEAR);
                        int nowDayOfYear1 = nowDate1.get(Calendar.DAY_OF_YEAR);
                        if(nowYear1 == year && nowDayOfYear1 == dayOfYear){
                            timeTitle.setVisibility(View.GONE);
                        }else{
                            timeTitle.setVisibility(View.VISIBLE);
                        }

                    }
                }else{
                    timeTitle.setVisibility(View.VISIBLE);
                }



                // Labels run today, then yesterday, then earlier. The January 1st case compares
                // against getActualMaximum on the Calendar now holding the item's time, so it uses
                // that year's length, either 365 or 366.
                if(nowYear == year && nowDayOfYear == dayOfYear){
                    txtDay.setText(R.string.today);
                    history(position);
                }else if(nowYear == year + 1 && nowDayOfYear == 1
                        && dayOfYear == nowDate.getActualMaximum(Calendar.DAY_OF_YEAR)){
                    // today is January 1st and the item is from the last day of the previous year
                    yesterday(position);
                }else{
                    // Within one year, yesterday is the previous day-of-year; for example, an item
                    // on day 59 counts as yesterday when today is day 60.
                    if(nowYear == year && nowDayOfYear - 1 == dayOfYear){
                        yesterday(position);
                    }else{
                        // Any other date, including a later day in the current year, is labelled
                        // earlier.
                        txtDay.setText(R.string.earlier);
                        history(position);
                    }
                }
            }else{
                timeTitle.setVisibility(View.GONE);
                history(position);
            }
        }

        private void yesterday(final int position) {
            txtDay.setText(R.string.yesterday);
            history(position);
        }

        private void history(final int position) {
            // Any failure while filling the row, such as a non-numeric time or a null userInfo, is
            // only printed, leaving the row partly filled.
            try{
                if (mContext != null) {
                final OpusModel model = mData.get(position);
                // time holds seconds as a string and is converted to milliseconds for formatting;
                // for example, "95" becomes 95000.
                txtDuration.setText(TimeUtils.getSheetMusicTime(Integer.parseInt(model.time)* 1000));
                txtMessage.setText(model.caption);
                txtAuthor.setText(model.userInfo.nick);
                // The view count is followed by the localized times suffix, for example 12
                // followed by that string.
                txtBroadcast.setText(model.getViewNum() + mContext.getResources().getString(R.string.times));
                Glide.with(mContext).load(OssUtils.getRealUrl(model.cover_image_url, 2)).dontAnimate()
                        .placeholder(R.drawable.video_list_background_port).into(imgHistory);
                ViewGroup.LayoutParams layoutParams = imgHistory.getLayoutParams();
                // a third of the screen width, 16:9
                double width = mPhoneWidth / 3;
                // For a 1080-pixel-wide screen, width is 360 and height is (int) 202.5 = 202.
                layoutParams.width = (int) width;
                layoutParams.height = (int) (width * 9 / 16);
                imgHistory.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imgHistory.setLayoutParams(layoutParams);
                    // Visibility follows edit mode at bind time. showDelete rebinds every row, so
                    // a change shows up at once.
                    delete.setVisibility(mShowDelete ? View.VISIBLE : View.GONE);
                    delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(mListener != null){
                                // The delete view and the row share one listener; the receiver
                                // tells them apart by the id of the clicked view.
                                mListener.onItemClick(position, view.getId(),model);
                            }
                        }
                    });
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            if(mListener != null){
                                mListener.onItemClick(position, view.getId(),model);
                            }
                        }
                    });
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Returning true consumes long presses on the row, so no further
                        // long-click handling runs.
                        return true;
                    }
                });

            }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

}
