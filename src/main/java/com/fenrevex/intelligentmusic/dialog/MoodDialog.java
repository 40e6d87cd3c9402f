/*
 * Offers a single-choice grid of MoodModel items in a full-width panel at the bottom of the
 * screen. The selection is tracked in two places, mSelectIndex and the SelectMoodAdapter, and both
 * the item-click handler and refreshData update them together so they stay equal. The confirm
 * button reports the current index, and the adapter item at that index, to the OnItemClickListener
 * without closing the dialog; the close icon dismisses it. Callers fill the grid with refreshData,
 * after which isEmpty reflects the adapter's contents.
 */
package com.fenrevex.intelligentmusic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.adapter.SelectMoodAdapter;
import com.fenrevex.intelligentmusic.bean.MoodModel;
import com.fenrevex.intelligentmusic.utils.phone.PhoneUtil;

import java.util.List;

public class MoodDialog extends Dialog {
    private SelectMoodAdapter mAdapter;
    private OnItemClickListener listener;
    /**
     * Index of the selected grid item. It starts at 0 and refreshData sets it to selectIndex.
     */
    private int mSelectIndex = 0;

    public MoodDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    public void init(Context context) {
        setContentView(R.layout.dialog_select_xin_qing);
        Window window = getWindow();
        if(window != null){
            window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams windowLayoutParams = window.getAttributes();
            windowLayoutParams.width = PhoneUtil.getDisplayWidth(context);
            window.setGravity(Gravity.BOTTOM);
            window.setAttributes(windowLayoutParams);
            window.setWindowAnimations(R.style.save_dialog_style);
        }
        TextView tv_sure = (TextView)findViewById(R.id.tv_sure);
        GridView gridView = (GridView) findViewById(R.id.gridView);
        mAdapter = new SelectMoodAdapter(context);
        // Turns off multiple selection in the adapter, matching the single index this dialog
        // keeps.
        mAdapter.setSelectMultiple(false);
        gridView.setAdapter(mAdapter);
        // A transparent selector hides the GridView's own press highlight, leaving the visible
        // selection to the adapter.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        mAdapter.setOnItemClickListener(new SelectMoodAdapter.OnItemClickListener() {
            @Override
            public void onClick(MoodModel model, int position) {
                // Tapping the cell that is already selected does nothing. Example: after
                // refreshData(list, 2), tapping item 2 is ignored, while tapping item 4 sets
                // mSelectIndex to 4 and moves the adapter selection to 4.
                if(mSelectIndex == position){
                    return;
                }else {
                    mSelectIndex = position;
                    mAdapter.setSelection(position);
                }
            }
        });

        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The model comes from the adapter at the stored index, so the pair matches
                    // the item the grid shows as selected.
                    listener.onClick(mSelectIndex,mAdapter.getItem(mSelectIndex));
                }
            }
        });

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onClick(int position, MoodModel model);
    }

    public boolean isEmpty() {
        return mAdapter.isEmpty();
    }

    /**
     * Replaces the grid contents. The adapter and this dialog's own index both take selectIndex.
     */
    public void refreshData(List<MoodModel> modelList, int selectIndex) {
        if (mAdapter != null) {
            mAdapter.refreshDate(modelList, selectIndex);
            mSelectIndex = selectIndex;
        }
    }

}
