/*
 * Shows a fixed strip of seven check-in days, each with an icon and a day-number label.
 * setCheckInNum turns a count into the last checked index and redraws, and each bind marks every
 * day up to that index as selected.
 */
package com.fenrevex.intelligentmusic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenrevex.intelligentmusic.R;

public class ShowCheckinAdapter extends RecyclerView.Adapter<ShowCheckinAdapter.ItemViewHolder> {
  Context context;
  /**
   * Holds the last selected index, not the count; its start value of 0 marks the first day before
   * setCheckInNum is called.
   */
  private int checkInNumhe = 0;
  public ShowCheckinAdapter(Context context) {
    this.context = context;
  }


  @Override
  public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_show_checkin, parent, false));
  }

  @Override
  public void onBindViewHolder(ItemViewHolder holder, int position) {
    // Example: setCheckInNum(3) stores 2, so positions 0, 1 and 2 are selected; setCheckInNum(0)
    // stores -1, so no day is selected.
    if(position <= checkInNumhe){
      holder.ivDrill.setSelected(true);
    }else{
      holder.ivDrill.setSelected(false);
    }

    // Labels are 1-based, followed by the 天 suffix.
    holder.tvDrill.setText((position+ 1)+"天");

  }

  @Override
  public int getItemCount() {
    // The strip always has seven cells, whatever count was set.
    return 7;
  }

  public static class ItemViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.iv_drill)
    ImageView ivDrill;
    @BindView(R.id.tv_drill)
    TextView tvDrill;

    public ItemViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }
  }


  public void setCheckInNum(int checkInNum) {
    // Subtracting one converts the count into the last 0-based position to highlight.
    this.checkInNumhe = checkInNum - 1;
    notifyDataSetChanged();
  }
}
