/*
 * Holds a list of OpusModel entries and a width derived from the screen, and creates photo-ad rows
 * from item_ad_photo. Two refreshData overloads fill the list. One replaces the contents when
 * given a non-null list. The other clears or appends depending on its flag and always notifies.
 * Stable ids are switched on in the constructor.
 */
package com.fenrevex.intelligentmusic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.bean.OpusModel;
import com.fenrevex.intelligentmusic.utils.phone.PhoneUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @des 发现广告位适配器
 */
public class DiscoverAdItemAdapter extends RecyclerView.Adapter<DiscoverAdItemAdapter.BaseViewaHolder> {

    private Context context;
    private List<OpusModel> list;
    /**
     * Public view-type constants; the onCreateViewHolder shown here does not branch on viewType
     * and always builds an ADPhotoHolder.
     */
    public static final int TYPE_AD_PHOTO = 106;
    public static final int TYPE_AD_VIDEO = 105;
    /**
     * Display width minus 8dp in pixels, computed once in the constructor, so a later rotation
     * does not update it. For example, if getDisplayWidth returns 1080 and dp2px turns 8dp into
     * 24, this holds 1056.
     */
    private double mPhoneWidth;


    public DiscoverAdItemAdapter(Context mcontext) {
        // RecyclerView only allows setHasStableIds before any observer is registered, so calling
        // it in the constructor guarantees that order.
        this.setHasStableIds(true);
        this.context = mcontext;
        mPhoneWidth= PhoneUtil.getDisplayWidth(mcontext)-PhoneUtil.dp2px(mcontext,8);
    }

    @Override
    public int getItemCount() {
        return 0;
    }


    @Override
    public BaseViewaHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ADPhotoHolder(LayoutInflater.from(context).inflate(R.layout.item_ad_photo, parent, false));
    }


    @Override
    public void onBindViewHolder(final BaseViewaHolder basHolder, final int position) {
    }
    public void refreshData(List<OpusModel> list) {
        // A null list is ignored entirely with no redraw, unlike the two-argument overload, which
        // always notifies.
        if(list!=null){
            if(this.list==null){
                this.list=new ArrayList<>();
            }
            this.list.clear();
            this.list.addAll(list);
            notifyDataSetChanged();
        }
    }
    /**
     * 刷新数据
     *
     * @param musicList 数据集合列表
     * @param isCleaned 为false时先清空原有数据再放置, 为true时追加
     */
    public void refreshData(List<OpusModel> musicList, boolean isCleaned) {
        if (list == null) {
            list = new ArrayList<>();
        }
        // isCleaned false clears before adding; true appends. For example, 10 existing items plus
        // 5 new ones gives 15. A null musicList with false leaves the list empty.
        if (!isCleaned) {
            list.clear();
            this.notifyDataSetChanged();
        }
        if (musicList != null ) {
            list.addAll(musicList);
        }
        this.notifyDataSetChanged();
    }


    public class BaseViewaHolder extends RecyclerView.ViewHolder {

        public BaseViewaHolder(View view) {
            super(view);
        }
    }

    public class AdViewHolder extends RecyclerView.ViewHolder {
        public AdViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Looks up image and view_now once for each inflated row, so binding does not have to search
     * the view tree again.
     */
    public class ADPhotoHolder extends BaseViewaHolder {
        private ImageView image;
        private View viewNow;
        public ADPhotoHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.image);
            viewNow = view.findViewById(R.id.view_now);

        }
    }
}
