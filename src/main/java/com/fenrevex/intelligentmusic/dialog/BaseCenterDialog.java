/*
 * A centred option list, three quarters of the display wide, built from DialogItemModel entries
 * given as a list or an array. initView dims the background, sets the size and animation, and
 * binds the ListView to a DialogAdapter. Tapping a row passes that entry's type to the
 * OnItemClickListener, when one is set, and then always dismisses. Unlike the bottom variant, it
 * has no cancel view.
 */
package com.fenrevex.intelligentmusic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.adapter.DialogAdapter;
import com.fenrevex.intelligentmusic.bean.DialogItemModel;
import com.fenrevex.intelligentmusic.myinterface.OnItemClickListener;
import com.fenrevex.intelligentmusic.utils.phone.PhoneUtil;

import java.util.Arrays;
import java.util.List;

public class BaseCenterDialog extends Dialog {

    private OnItemClickListener mOnItemClickListener;

    private List<DialogItemModel> mEntries;

    private ListView mListView;

    public BaseCenterDialog(Context context, int themeResId, List<DialogItemModel> entries) {
        this(context, themeResId, entries, null);
    }

    public BaseCenterDialog(Context context, int themeResId, DialogItemModel[] models) {
        this(context, themeResId, models, null);
    }

    /**
     * The array is wrapped with Arrays.asList, so the list stays backed by the caller's array.
     */
    public BaseCenterDialog(Context context, int themeResId, DialogItemModel[] models,
                            OnItemClickListener onItemClickListener) {
        super(context, themeResId);
        mEntries = Arrays.asList(models);
        mOnItemClickListener = onItemClickListener;
        initView(context);
    }

    public BaseCenterDialog(Context context, int themeResId, List<DialogItemModel> entries,
                            OnItemClickListener onItemClickListener) {
        super(context, themeResId);
        mEntries = entries;
        mOnItemClickListener = onItemClickListener;
        initView(context);
    }

    private void initView(Context context) {
        setContentView(R.layout.base_center_dialog);

        Window dWindow = getWindow();
        if (dWindow != null) {
            // Flag value 2 is FLAG_DIM_BEHIND, which dims the screen behind the dialog.
            dWindow.setFlags(2, 2);
            WindowManager.LayoutParams params = dWindow.getAttributes();
            // For a 1080-pixel-wide display this gives (int)(1080 * 0.75) = 810 pixels; the cast
            // truncates any fraction.
            params.width = (int) (PhoneUtil.getDisplayWidth(context) * 0.75);
            dWindow.setGravity(Gravity.CENTER);
            dWindow.setAttributes(params);
            dWindow.setWindowAnimations(R.style.center_dialog_style);
        }

        mListView = (ListView) findViewById(R.id.dialog_list_view);
        mListView.setAdapter(new DialogAdapter(context, mEntries));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The row's type, not its position, is what the listener receives. A null entry
                // sends nothing but still dismisses.
                if (mOnItemClickListener != null && mEntries.get(position) != null) {
                    mOnItemClickListener.onItemClick(view, mEntries.get(position).type);
                }
                dismiss();
            }
        });
    }

    /**
     * A null listener is ignored and the existing one is kept.
     */
    public BaseCenterDialog setOnItemClickListener(OnItemClickListener listener) {
        if (listener != null) {
            mOnItemClickListener = listener;
        }
        return this;
    }

}
