/*
 * Presents a full-width panel at the bottom of the screen holding a horizontal RecyclerView of
 * four fixed DialogItemModel entries. The list is built and pushed into the
 * HorizontalRecyclerAdapter during construction. Callers therefore only attach a click listener
 * through setOnItemClickListener, which forwards it to that adapter.
 */
package com.fenrevex.intelligentmusic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.adapter.HorizontalRecyclerAdapter;
import com.fenrevex.intelligentmusic.bean.DialogItemModel;
import com.fenrevex.intelligentmusic.utils.phone.PhoneUtil;

import java.util.ArrayList;
import java.util.List;

public class HorizontalViewDialog extends Dialog {
    private HorizontalRecyclerAdapter mAdapter;

    public HorizontalViewDialog(Context context) {
        super(context, R.style.my_dialog);
        initView(context);
    }

    private void initView(Context context) {
        setContentView(R.layout.dialog_horizontal_view);
        Window dlgWindow = getWindow();
        // If the dialog has no window, the dimming, width, gravity and animation settings are all
        // skipped and the dialog keeps its theme defaults.
        if (dlgWindow != null) {
            dlgWindow.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams lp = dlgWindow.getAttributes();
            lp.width = PhoneUtil.getDisplayWidth(context);
            dlgWindow.setGravity(Gravity.BOTTOM);
            dlgWindow.setAttributes(lp);
            dlgWindow.setWindowAnimations(R.style.bottom_dialog_style);
        }

        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.setAdapter(mAdapter = new HorizontalRecyclerAdapter(context));

        // Each entry pairs a label with an id from 0 to 3, in list order.
        List<DialogItemModel> list = new ArrayList<>();
        DialogItemModel model = new DialogItemModel("KTV",0);
        list.add(model);

        model = new DialogItemModel("小剧场",1);
        list.add(model);

        model = new DialogItemModel("演唱会",2);
        list.add(model);

        model = new DialogItemModel("录音棚",3);
        list.add(model);

        mAdapter.refreshData(list);
    }

    public void setOnItemClickListener(HorizontalRecyclerAdapter.OnItemClickListener listener) {
        // The adapter is created in initView, which the only constructor calls, so a listener set
        // after construction reaches it.
        if (mAdapter != null) {
            mAdapter.setOnItemClickListener(listener);
        }
    }
}
