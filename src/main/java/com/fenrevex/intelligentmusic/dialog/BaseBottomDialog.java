/*
 * A full-width option list that slides in from the bottom, built from DialogItemModel entries
 * given as a list or an array. initView sets up the window, fills a ListView through DialogAdapter
 * and wires the optional cancel view to dismiss. Tapping a row passes that entry's type to the
 * OnItemClickListener, if one is set, and always dismisses. The setCancelText overloads and
 * setOnItemClickListener return this for chaining and can be called after construction to change
 * the cancel label, its handler and the item listener.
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
import android.widget.TextView;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.adapter.DialogAdapter;
import com.fenrevex.intelligentmusic.bean.DialogItemModel;
import com.fenrevex.intelligentmusic.myinterface.OnItemClickListener;
import com.fenrevex.intelligentmusic.utils.phone.PhoneUtil;

import java.util.Arrays;
import java.util.List;

public class BaseBottomDialog extends Dialog {
    private OnItemClickListener mOnItemClickListener;

    /**
     * For the array constructors this is an Arrays.asList view: a fixed-size list backed by the
     * passed array.
     */
    private List<DialogItemModel> mEntries;

    private ListView mListView;

    private TextView mCancel;

    /**
     * The two short constructors pass a null listener; one can be added later with
     * setOnItemClickListener.
     */
    public BaseBottomDialog(Context context, int themeResId, List<DialogItemModel> entries) {
        this(context, themeResId, entries, null);
    }

    public BaseBottomDialog(Context context, int themeResId, DialogItemModel[] models) {
        this(context, themeResId, models, null);
    }

    public BaseBottomDialog(Context context, int themeResId, DialogItemModel[] models,
                            OnItemClickListener onItemClickListener) {
        super(context, themeResId);
        mEntries = Arrays.asList(models);
        mOnItemClickListener = onItemClickListener;
        initView(context);
    }

    public BaseBottomDialog(Context context, int themeResId, List<DialogItemModel> entries,
                            OnItemClickListener onItemClickListener) {
        super(context, themeResId);
        mEntries = entries;
        mOnItemClickListener = onItemClickListener;
        initView(context);
    }

    private void initView(Context context) {
        setContentView(R.layout.base_bottom_dialog);

        Window dWindow = getWindow();
        if (dWindow != null) {
            // Flag value 2 is WindowManager.LayoutParams.FLAG_DIM_BEHIND, so the content behind
            // the sheet is dimmed.
            dWindow.setFlags(2, 2);
            WindowManager.LayoutParams params = dWindow.getAttributes();
            params.width = PhoneUtil.getDisplayWidth(context);
            dWindow.setGravity(Gravity.BOTTOM);
            dWindow.setAttributes(params);
            dWindow.setWindowAnimations(R.style.bottom_dialog_style);
        }

        mListView = (ListView) findViewById(R.id.dialog_list_view);
        mListView.setAdapter(new DialogAdapter(context, mEntries, false));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Null entries are skipped when forwarding, but the dialog still dismisses on any
                // row tap.
                if (mOnItemClickListener != null && mEntries.get(position) != null) {
                    mOnItemClickListener.onItemClick(view, mEntries.get(position).type);
                }
                dismiss();
            }
        });

        mCancel = (TextView) findViewById(R.id.cancel);
        // The cancel view is optional in the layout; when it is absent, every setter below that
        // checks mCancel does nothing.
        if (mCancel != null) {
            mCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    /**
     * A non-positive id leaves the default label unchanged, so 0 can be passed to mean "keep the
     * current text".
     */
    public BaseBottomDialog setCancelText(int textId) {
        if (textId > 0 && mCancel != null) {
            mCancel.setText(textId);
        }
        return this;
    }

    /**
     * Unlike the other overloads, this one does not check mCancel, so it relies on the layout
     * providing the cancel view.
     */
    public BaseBottomDialog setCancelText(String text){
        mCancel.setText(text);
        return this;
    }

    /**
     * A non-null handler replaces the default dismiss handler, so cancel closes the dialog only if
     * the new handler calls dismiss. A null handler keeps the default.
     */
    public BaseBottomDialog setCancelText(int textId, View.OnClickListener cancel) {
        if (mCancel != null) {
            if (textId > 0) {
                mCancel.setText(textId);
            }
            if (cancel != null) {
                mCancel.setOnClickListener(cancel);
            }
        }
        return this;
    }

    public BaseBottomDialog setCancelText(String text, View.OnClickListener cancel) {
        if (mCancel != null) {
            mCancel.setText(text);
            if (cancel != null) {
                mCancel.setOnClickListener(cancel);
            }
        }
        return this;
    }

    /**
     * Null is ignored, so a listener once set cannot be cleared through this method.
     */
    public BaseBottomDialog setOnItemClickListener(OnItemClickListener listener) {
        if (listener != null) {
            mOnItemClickListener = listener;
        }
        return this;
    }

}
