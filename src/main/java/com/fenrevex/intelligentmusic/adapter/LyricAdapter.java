/*
 * Holds lyric lines for a RecyclerView and marks one line as selected. refreshData replaces the
 * lines, and addLrc and removeLrc edit them one at a time. Every change, including setSelection,
 * rebinds all rows. Each bind sets a row's text and marks it selected only when its position
 * equals mSelection. getData hands out a separate list holding the same line objects.
 */
package com.fenrevex.intelligentmusic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.bean.LrcModel;

import java.util.ArrayList;
import java.util.List;

public class LyricAdapter extends RecyclerView.Adapter<LyricAdapter.ViewHolder> {

    private Context mContext;
    private List<LrcModel> mLrcs;
    /**
     * Index of the highlighted line, 0 until set. It is not checked against the list, so an
     * out-of-range value highlights no row.
     */
    private int mSelection;


    public LyricAdapter(Context context) {
        this.mContext = context;
    }

    public void setSelection(int position) {
        this.mSelection = position;
        notifyDataSetChanged();
    }

    public int getSelection() {
        return mSelection;
    }

    public void refreshData(List<LrcModel> lrcModels) {
        if (lrcModels != null) {
            if (mLrcs == null) {
                mLrcs = new ArrayList<>();
            } else {
                mLrcs.clear();
            }
            mLrcs.addAll(lrcModels);
        }
        notifyDataSetChanged();
    }

    public void addLrc(LrcModel lrcModel){
        if(mLrcs == null){
            mLrcs = new ArrayList<>();
        }
        mLrcs.add(lrcModel);
        notifyDataSetChanged();
    }

    /**
     * Matching uses equals, and only the first equal line is removed. The rebind happens even when
     * nothing matched.
     */
    public void removeLrc(LrcModel lrcModel){
        if(mLrcs != null && mLrcs.size() > 0){
            if(mLrcs.contains(lrcModel))
                mLrcs.remove(lrcModel);
        }
        notifyDataSetChanged();
    }

    public LrcModel getLrcItem(int position) {
        // Returns null for a missing list or a position past the end.
        if (mLrcs != null && position < mLrcs.size()) {
            return mLrcs.get(position);
        }
        return null;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext)
                .inflate(R.layout.item_lrc, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Reads mLrcs directly; getItemCount is 0 while the list is null, so no bind happens then.
        holder.updateView(mLrcs.get(position), position, mSelection, mLrcs);

    }

    @Override
    public int getItemCount() {
        return mLrcs != null ? mLrcs.size() : 0;
    }

    public ArrayList<LrcModel> getData(){

        // A new list is returned, so adding or removing through it leaves the adapter's lines
        // unchanged, though the line objects are shared.
        ArrayList<LrcModel> lrcModels =new ArrayList<>();
        if(mLrcs !=null && mLrcs.size()>0)
            for (int i= 0; i < mLrcs.size();i++){
                lrcModels.add(mLrcs.get(i));
            }
        return lrcModels;
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {
        TextView lrcView;

        public ViewHolder(View view) {
            super(view);
            lrcView = view.findViewById(R.id.lrc_view);
        }

        public void updateView(LrcModel model, int position, int selection, List<LrcModel> lrcs) {
            lrcView.setText(model.lrc);
            // Both true and false are set on each bind, so a reused holder does not keep the
            // selected state from another row.
            lrcView.setSelected(position == selection);
        }

    }

}
