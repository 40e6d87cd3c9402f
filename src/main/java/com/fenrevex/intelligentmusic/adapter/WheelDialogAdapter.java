/*
 * A wheel adapter that lists accompaniment materials by name. refreshData, setShowSymbol and
 * setCurrentItem each store their value and then call notifyDataChangedEvent so the wheel redraws.
 * The item at mCurrentItem is drawn selected with larger text. When symbols are on, a state icon
 * shows level 2 if the accompaniment file exists locally and level 1 if it does not. Tapping the
 * icon of a missing file reports the icon, the model and the position to OnItemClickListener.
 */
package com.fenrevex.intelligentmusic.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.bean.AccompanimentsModel;
import com.fenrevex.intelligentmusic.utils.io.FileUtils;
import com.fenrevex.intelligentmusic.view.viewgroup.wheelview.adapters.AbstractWheelAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WheelDialogAdapter extends AbstractWheelAdapter{
    private final Context mContext;
    /**
     * This stays null until the first non-null refreshData. getItemsCount and getItem treat null
     * as an empty list.
     */
    private List<AccompanimentsModel.MaterialModel> mList;
    private boolean mShowSymbol;
    /**
     * This is the index of the highlighted item. It defaults to 0, so the first item starts
     * highlighted.
     */
    private int mCurrentItem;

    public WheelDialogAdapter(Context context) {
        this.mContext = context;
    }

    public void setShowSymbol(boolean showSymbol) {
        this.mShowSymbol = showSymbol;
        super.notifyDataChangedEvent();
    }

    public void refreshData(List<AccompanimentsModel.MaterialModel> list){
        // A null list is ignored entirely: the old items stay and no change event fires. An empty
        // list clears the items and still fires the event.
        if (list!=null){
            if (mList==null){
                mList=new ArrayList<>();
            }else {
                mList.clear();
            }
            mList.addAll(list);
            super.notifyDataChangedEvent();
        }
    }

    @Override
    public int getItemsCount() {
        return mList!=null?mList.size():0;
    }

    @Override
    public View getItem(final int position, View convertView, ViewGroup parent) {
       ViewHolder holder=null;
        if (convertView==null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_wheel_dialog, parent, false);
            holder=new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder=(ViewHolder)convertView.getTag();
        }
        // Positions outside the list skip the bind. Such a view is returned showing whatever a
        // recycled view last held, or its inflated defaults.
        if ((mList!=null)&&(position<mList.size())){
            holder.updateView(mList.get(position),position);
        }
        return convertView;
    }
    private class ViewHolder{
        TextView name;
        ImageView state;
        public ViewHolder(View view){
            name=(TextView)view.findViewById(R.id.name);
            state=(ImageView)view.findViewById(R.id.state);
        }
        protected void updateView(final AccompanimentsModel.MaterialModel model, final int position){
            name.setText(model.name);
            if (mShowSymbol){
                state.setVisibility(View.VISIBLE);
                // Level 2 when the accompaniment is already downloaded, otherwise 1.
                if (TextUtils.isEmpty(model.url)){
                    state.setImageLevel(1);
                }else {
                    // The local path is built from the url by FileUtils.getAccompanimentPath, and
                    // only whether that file exists is checked.
                    File file =new File(FileUtils.getAccompanimentPath(model.url));
                    state.setImageLevel(file.exists()?2:1);
                }
            }else {
                state.setVisibility(View.GONE);
            }
            // The current item is selected with text size 15, and the others are unselected at
            // size 12. Both are set on every bind so that recycled views are reset.
            name.setSelected(mCurrentItem==position?true:false);
            name.setTextSize(mCurrentItem==position?15:12);
            state.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The symbol flag and the file are checked again when the click happens. A tap
                    // after the file appears, or after symbols are turned off, does nothing, and
                    // so does a tap when no listener is set.
                    if (mShowSymbol){
                        String url= FileUtils.getAccompanimentPath(model.url);
                        File file = new File(url);
                        if (!file.exists()){
                            if (mOnItemClickListener!=null){
                                mOnItemClickListener.onItemClick(state,model,position);
                            }
                        }
                    }
                }
            });

        }
    }
    /**
     * This stores the highlighted index without checking its range and redraws the items through
     * notifyDataChangedEvent.
     */
    public void setCurrentItem(int currentItem) {
        this.mCurrentItem = currentItem;
        super.notifyDataChangedEvent();
    }

    public interface OnItemClickListener{
        void onItemClick(ImageView state,AccompanimentsModel.MaterialModel model,int position);
    }
    /**
     * The listener is read when the click happens, so it can be set after items are already drawn.
     */
    private  OnItemClickListener mOnItemClickListener;
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener){
        this.mOnItemClickListener=mOnItemClickListener;
    }
}
