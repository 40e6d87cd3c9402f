/*
 * Lists MoodModel topics through BaseQuickAdapter, showing each name wrapped in # marks and
 * passing taps to one listener. Binding the first item also simulates a tap on it, so the listener
 * fires every time position 0 is bound.
 */
package com.fenrevex.intelligentmusic.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.bean.MoodModel;

import java.util.List;

public class TopicAdapter extends BaseQuickAdapter<MoodModel, BaseViewHolder> {
    public OnTopClickListener mOnTopClickListener;

    public TopicAdapter(int layoutResId) {
        super(layoutResId);
    }
    @Override
    protected void convert(BaseViewHolder helper, final MoodModel item) {
        TextView tvTopic = helper.getView(R.id.tv_topic);
        tvTopic.setText("#" + item.name + "#");
        tvTopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnTopClickListener.onTopClick(view,item);

            }
        });
        // performClick goes through the same click handler, so the listener must be set before any
        // data is bound.
        if(helper.getLayoutPosition()==0){
            tvTopic.performClick();
        }

    }

    public void refreshData(List<MoodModel> data) {
        // setNewData replaces the whole list and redraws it.
        setNewData(data);//全量刷新
    }

    public void setOnTopClickListenerr(OnTopClickListener listener){

        this.mOnTopClickListener = listener;

    }

    public interface OnTopClickListener{

        void onTopClick(View view, MoodModel item);

    }

}
