/*
 * Shows a bottom-anchored, half-screen dialog with a wheel picker for choosing an accompaniment or
 * chord item from one of three tabs: a "commonly used" list kept as JSON in shared preferences,
 * and two lists the caller supplies through setFirstData and setSecondData. The expected order is
 * setShowSymbol, the data setters, then show(), which hides the content behind a loading
 * animation, then showData(), which reveals the content and picks a tab through setIndex. setIndex
 * loads the wheel adapter from the chosen tab's list, and getItem reads that same list again by
 * mIndex. Confirm appends the chosen item to the commonly-used list and reports it through
 * OnClickListener; the play button reports the current item without saving it.
 */
package com.fenrevex.intelligentmusic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.adapter.WheelDialogAdapter;
import com.fenrevex.intelligentmusic.bean.AccompanimentsModel;
import com.fenrevex.intelligentmusic.utils.common.LogUtil;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.phone.PhoneUtil;
import com.fenrevex.intelligentmusic.view.pathText.JumpView;
import com.fenrevex.intelligentmusic.view.viewgroup.wheelview.OnWheelChangedListener;
import com.fenrevex.intelligentmusic.view.viewgroup.wheelview.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe: 滚轮选择器弹框
 */
public class WheelDialog extends Dialog {

    private View mContent;
    private JumpView mJumpView;
    private EditText mEditText;
    private WheelView mWheelView;
    private WheelDialogAdapter mAdapter;
    private View mEmptyView;
    private ImageView mEmptyImage;
    private TextView mEmptyText;
    private View mCommonly;
    private View mSystem;
    private TextView mCustomize;
    private View mPlay;
    /**
     * Selected tab: 0 is commonly used, 1 is the first list, and 2 or any other value (including
     * the initial -1) falls through to the second list in both setIndex and getItem.
     */
    private int mIndex = -1;
    private OnClickListener mOnClickListener;
    /**
     * Drives the play button's visibility, the adapter's symbol mode, the third tab's label and
     * which preferences key holds the commonly-used list.
     */
    private boolean mShowSymbol;
    private List<AccompanimentsModel.MaterialModel> mFirstData;
    private List<AccompanimentsModel.MaterialModel> mSecondData;
    /**
     * Tab and mode captured at the last confirm, so showData can reopen on the same tab. Both
     * start at -1 and false, so a showData before any confirm with mShowSymbol still false calls
     * setIndex(-1, false): no tab is highlighted and the second list is shown.
     */
    private int mLastSelectIndex = -1;
    private boolean mLastShowSymbol;
    /**
     * Appended to the accompaniment key, so each chord id gets its own commonly-used list; a null
     * id is concatenated as the text "null".
     */
    private String mChordId;

    public WheelDialog(Context context){
        super(context, R.style.my_dialog);
        init(context);
    }

    public void setChordId(String chordId) {
        mChordId = chordId;
    }

    public void init(Context context) {

        setContentView(R.layout.dialog_select_chord);

        Window window = getWindow();
        if (window != null) {
            window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams attributes = window.getAttributes();
            // Width is the full display width and height is half the display height, e.g.
            // 1080x1920 gives a 1080x960 window pinned to the bottom.
            attributes.width = PhoneUtil.getDisplayWidth(context);
            attributes.height = PhoneUtil.getDisplayHeight(context) / 2;
            // 设置重力
            window.setGravity(Gravity.BOTTOM);
            window.setAttributes(attributes);
            window.setWindowAnimations(R.style.save_dialog_style);
        }

        mEditText = (EditText)findViewById(R.id.search_edittext);
        findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditText.requestFocus();
            }
        });
        mContent = findViewById(R.id.content);
        // Content stays hidden behind the JumpView loading text until showData() is called.
        mContent.setVisibility(View.GONE);
        mJumpView = (JumpView) findViewById(R.id.jump);
        mJumpView.setMode(11);
        mJumpView.setText(context.getString(R.string.jump_loading));
        mEmptyView = findViewById(R.id.empty_view);
        mEmptyImage = (ImageView) findViewById(R.id.empty_image);
        mEmptyImage.setImageResource(R.mipmap.no_zuo_pin_data_icon);
        mEmptyText = (TextView) findViewById(R.id.empty_text);
        mEmptyText.setText(R.string.no_accompaniment);
        mWheelView = (WheelView) findViewById(R.id.wheel_view);
        mAdapter = new WheelDialogAdapter(getContext());
        mWheelView.setViewAdapter(mAdapter);
        mWheelView.setCyclic(false);
        mWheelView.setVisibleItems(3);
        mWheelView.setDrawShadows(false);
        mWheelView.addChangingListener(new OnWheelChangedListener() {

            /**
             * Callback method to be invoked when current item changed
             *
             * @param wheel    the wheel view whose state has changed
             * @param oldValue the old value of current item
             * @param newValue the new value of current item
             */
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Keeps the adapter's current item in step with the wheel's selected position on
                // every change.
                mAdapter.setCurrentItem(newValue);
            }
        });
        // Matches the empty view's height to the wheel's height after each layout pass, so
        // swapping one for the other keeps the dialog the same height; the listener is never
        // removed.
        mWheelView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewGroup.LayoutParams params = mEmptyView.getLayoutParams();
                params.height = mWheelView.getHeight();
                mEmptyView.setLayoutParams(params);
            }
        });
        mCommonly = findViewById(R.id.commonly);
        mSystem = findViewById(R.id.system);
        mCustomize = (TextView) findViewById(R.id.customize);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                switch (id) {
                    case R.id.commonly:
                        // click is true, so tapping the tab that is already active returns early
                        // in setIndex instead of reloading the list and resetting the wheel to row
                        // 0.
                        setIndex(0, true);
                        break;
                    case R.id.system:
                        setIndex(1, true);
                        break;
                    case R.id.customize:
                        setIndex(2, true);
                        break;
                }
            }
        };
        mCommonly.setOnClickListener(onClickListener);
        mSystem.setOnClickListener(onClickListener);
        mCustomize.setOnClickListener(onClickListener);
        mPlay = findViewById(R.id.play);
        mPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    // Passes the wheel position and the item at that position; getItem returns
                    // null when the position is past the end of the list.
                    mOnClickListener.onClick(v, mWheelView.getCurrentItem(), getItem(mWheelView.getCurrentItem()));
                }
            }
        });
        // mShowSymbol is still false during construction, so play starts hidden until
        // setShowSymbol(true) is called.
        mPlay.setVisibility(mShowSymbol ? View.VISIBLE : View.GONE);
        TextView confirmView = (TextView) findViewById(R.id.confirm);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = mWheelView.getCurrentItem();
                if(index > -1) {
                    AccompanimentsModel.MaterialModel model = getItem(index);
                    if (model != null) {
                        // Records the tab and mode of this confirm; showData uses them to restore
                        // the tab when the dialog is next filled in the same mode.
                        mLastSelectIndex = mIndex;
                        mLastShowSymbol = mShowSymbol;
                        // 加入常用中
                        List<AccompanimentsModel.MaterialModel> modelList = getCommonlyData();
                        // The item is added only if contains() finds no equal entry, so repeated
                        // confirms do not duplicate it. The whole list is then saved as JSON under
                        // the same mode-dependent key that getCommonlyData reads.
                        if (!modelList.contains(model)) {
                            modelList.add(model);
                            SharedPrefsHelper.putValue(SharedPrefsHelper.getUserKey(
                                    mShowSymbol ? "KEY_COMMONLY_ACCOMPANIMENT" + mChordId : "KEY_COMMONLY_CHORDS"),
                                    new Gson().toJson(new AccompanimentsModel.AccompanimentsModelData(modelList)));
                        }
                        if (mOnClickListener != null) {
                            mOnClickListener.onClick(v, index, model);
                        }
                    }
                }
            }
        });
        TextView cancelView = (TextView) findViewById(R.id.cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /* 设置tab锚点
     index 锚点索引
     click 是否是点击事件 */
    public void setIndex(int index, boolean click) {
        LogUtil.e("index:"+index+", click:"+click+", mindex:"+mIndex);
        // A click on the current tab does nothing, but a programmatic call (click false) always
        // reloads, even for the same index.
        if (click && mIndex == index) return;
        mIndex = index;
        mCommonly.setSelected(mIndex == 0);
        mSystem.setSelected(mIndex == 1);
        mCustomize.setSelected(mIndex == 2);
        // The list is chosen by the same mIndex mapping getItem uses, so the rows on the wheel and
        // the item returned on confirm come from the same source.
        if (mIndex == 0) {
            mAdapter.refreshData(getCommonlyData());
        } else if (mIndex == 1) {
            mAdapter.refreshData(getFirstData());
        } else {
            mAdapter.refreshData(getSecondData());
        }
        if (mAdapter.getItemsCount() > 0) {
            // A non-empty list always starts at its first row; an empty list hides both the wheel
            // and play and shows the empty view instead.
            mWheelView.setCurrentItem(0);
            mPlay.setVisibility(mShowSymbol ? View.VISIBLE : View.GONE);
            // Puts the empty-state image and text back to the values set during init.
            mEmptyImage.setImageResource(R.mipmap.no_zuo_pin_data_icon);
            mEmptyText.setText(R.string.no_accompaniment);
            mEmptyView.setVisibility(View.GONE);
            mWheelView.setVisibility(View.VISIBLE);
        } else {
            mPlay.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
            mWheelView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns a new list each time, so callers and the adapter cannot change mFirstData through
     * the result; null or empty data gives an empty list.
     */
    public List<AccompanimentsModel.MaterialModel> getFirstData() {
        List<AccompanimentsModel.MaterialModel> modelList = new ArrayList<>();
        if (mFirstData != null && mFirstData.size() > 0) {
            modelList.addAll(mFirstData);
        }
        return modelList;
    }

    public List<AccompanimentsModel.MaterialModel> getSecondData() {
        List<AccompanimentsModel.MaterialModel> modelList = new ArrayList<>();
        if (mSecondData != null && mSecondData.size() > 0) {
            modelList.addAll(mSecondData);
        }
        return modelList;
    }

    /**
     * A null argument is ignored and the previous contents are kept; otherwise the stored list is
     * cleared and refilled with a copy of the elements.
     */
    public void setFirstData(List<AccompanimentsModel.MaterialModel> firstData) {
        if (firstData != null) {
            if (mFirstData == null) {
                mFirstData = new ArrayList<>();
            } else {
                mFirstData.clear();
            }
            mFirstData.addAll(firstData);
        }
    }

    public void setSecondData(List<AccompanimentsModel.MaterialModel> secondData) {
        if (secondData != null) {
            if (mSecondData == null) {
                mSecondData = new ArrayList<>();
            } else {
                mSecondData.clear();
            }
            mSecondData.addAll(secondData);
        }
    }

    /**
     * The key is per chord in symbol mode and shared otherwise. A missing or empty value gives an
     * empty list, and any exception while parsing is printed and also gives an empty list.
     */
    public List<AccompanimentsModel.MaterialModel> getCommonlyData() {
        // 常用
        String accompanimentsData = SharedPrefsHelper.getValue(
                SharedPrefsHelper.getUserKey(
                        mShowSymbol ? "KEY_COMMONLY_ACCOMPANIMENT" + mChordId : "KEY_COMMONLY_CHORDS"),
                "");
        List<AccompanimentsModel.MaterialModel> modelList = new ArrayList<>();
        if (!TextUtils.isEmpty(accompanimentsData)) {
            try {
                AccompanimentsModel.AccompanimentsModelData modelData = new Gson().fromJson(accompanimentsData, AccompanimentsModel.AccompanimentsModelData.class);
                modelList.addAll(modelData.material);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return modelList;
    }

    /**
     * Checks only the two caller-supplied lists; the commonly-used list is not counted.
     */
    public boolean isEmpty() {
        return getFirstData().isEmpty() && getSecondData().isEmpty();
    }

    public void setOnClickListener(OnClickListener listener) {
        mOnClickListener = listener;
    }

    @Override
    public void show() {
        // Each show() restarts the loading state, so showData() must be called again after every
        // show to reveal the content.
        mJumpView.startAnimation();
        mContent.setVisibility(View.GONE);
        super.show();
    }

    public void showData() {
        mJumpView.stopAnimation();
        mContent.setVisibility(View.VISIBLE);
        LogUtil.e("mShowSymbol:"+mShowSymbol+", mLastShowSymbol:"+mLastShowSymbol+", mLastSelectIndex:"+mLastSelectIndex+", selectindex:"+mIndex);
        // If the mode matches the last confirm, the tab from that confirm is restored. Otherwise
        // symbol mode opens tab 1 (first list) and non-symbol mode opens tab 2 (second list); e.g.
        // confirming in non-symbol mode and reopening in symbol mode lands on tab 1.
        if (mShowSymbol == mLastShowSymbol) { // 保持与下定和弹框状态一致
            setIndex(mLastSelectIndex, false);
        } else {
            // 默认和弦类型不一致,默认显示
            setIndex(mShowSymbol ? 1 : 2, false);
        }
        // Clears the playing state each time content is shown, and again after dismiss().
        mPlay.setSelected(false);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        mPlay.setSelected(false);
    }

    public AccompanimentsModel.MaterialModel getItem(int index) {
        List<AccompanimentsModel.MaterialModel> modelList;
        if (mIndex == 0) {
            modelList = getCommonlyData();
        } else if (mIndex == 1) {
            modelList = getFirstData();
        } else {
            modelList = getSecondData();
        }
        // The active tab's list is reread on every call, so on tab 0 each lookup parses the stored
        // JSON again; an index at or past the size returns null.
        return modelList != null && index < modelList.size() ? modelList.get(index) : null;
    }

    public void setShowSymbol(boolean isShow) {
        mShowSymbol = isShow;
        mPlay.setVisibility(isShow ? View.VISIBLE : View.GONE);
        if (mAdapter != null) {
            mAdapter.setShowSymbol(isShow);
        }
        if (mCustomize != null) {
            // The third tab reads "customize" in symbol mode and "recommend combination"
            // otherwise.
            mCustomize.setText(mShowSymbol ? R.string.customize : R.string.recommend_combination);
        }
    }

    public void setOnItemClickListener(WheelDialogAdapter.OnItemClickListener listener) {
        if (mAdapter != null) {
            mAdapter.setOnItemClickListener(listener);
        }
    }

    public void notifyDataChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataChangedEvent();
        }
    }

    public void togglePlayState(boolean isPlay) {
        // The playing state changes only while play is visible, so calls made while it is hidden
        // have no effect.
        if (mPlay != null && mPlay.getVisibility() == View.VISIBLE) {
            mPlay.setSelected(isPlay);
        }
    }

    /**
     * The callback is used by both play and confirm. From confirm the model is never null; from
     * play it can be.
     */
    public interface OnClickListener {

        void onClick(View v, int index, AccompanimentsModel.MaterialModel model);
    }
}
