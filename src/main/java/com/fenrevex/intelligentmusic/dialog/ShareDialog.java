/*
 * Bottom dialog that lists share actions as icon items in a top RecyclerView and, optionally, in a
 * second horizontal row below it. The static factories build the item lists, and each item carries
 * a numeric action code listed on MyDialogInterface; the constructor lays the items out. Tapping
 * an item in either row dismisses the dialog and then passes that item to the listener set by
 * setMyDialogInterface. The cancel view only dismisses, and callers decide what each code does.
 */
package com.fenrevex.intelligentmusic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.adapter.DialogShareAdapter;
import com.fenrevex.intelligentmusic.bean.DialogItemModel;
import com.fenrevex.intelligentmusic.bean.UserInfoModel;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.phone.PhoneUtil;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog extends Dialog {
    /**
     * Adapter for the top row. The button adapter below is only created when button models are
     * given.
     */
    private DialogShareAdapter mShareAdapter;
    private RecyclerView mShareList;
    private DialogShareAdapter mButtonAdapter;
    private RecyclerView mButtonList;
    private MyDialogInterface listener;
    private List<DialogItemModel> mShareListModels;
    private List<DialogItemModel> mButtonListModels;

    public ShareDialog(Context context, int themeResId, List<DialogItemModel> mShareListModels,
                       List<DialogItemModel> mButtonListModels) {
        super(context, themeResId);
        this.mShareListModels = mShareListModels;
        this.mButtonListModels = mButtonListModels;
        init(context);
    }

    /**
     * Called from the constructor, so the layout, window settings and adapters are in place before
     * any setter runs. mShareListModels must be non-null because its size is read.
     */
    public void init(Context context) {
        setContentView(R.layout.dialog_share_friend);
        Window window = getWindow();
        // Full-width, bottom-gravity, dimmed window with the dialog animation style; skipped if
        // the dialog has no window.
        if (window != null) {
            window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams lp = window.getAttributes();
            int screenWidth = PhoneUtil.getDisplayWidth(context);
            lp.width = screenWidth;
            window.setGravity(Gravity.BOTTOM);
            window.setAttributes(lp);
            window.setWindowAnimations(R.style.save_dialog_style);
        }
        mShareList = (RecyclerView) findViewById(R.id.share_list);
        // Exactly three items are spread over a three-column grid. Any other count scrolls
        // horizontally in one row, e.g. the six items of the income dialog.
        if (mShareListModels.size() == 3) {
            mShareList.setLayoutManager(new GridLayoutManager(context, 3));
        } else {
            mShareList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL,
                    false));
        }
        mShareAdapter = new DialogShareAdapter(context);
        mShareAdapter.refreshData(mShareListModels);
        mShareList.setAdapter(mShareAdapter);
        mShareAdapter.setOnItemClickListener(new DialogShareAdapter.OnItemClickListener() {
            @Override
            public void onclick(DialogItemModel model) {
                // Dismissal happens before the callback, so the listener runs after the dialog is
                // gone.
                dismiss();
                if (listener != null) {
                    listener.onClick(model);
                }
            }
        });
        mButtonList = (RecyclerView) findViewById(R.id.button_list);
        mButtonList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL,
                false));
        // Null or empty button models hide the second row entirely and leave mButtonAdapter null.
        if (mButtonListModels == null || mButtonListModels.isEmpty()) {
            mButtonList.setVisibility(View.GONE);
        } else {
            mButtonList.setVisibility(View.VISIBLE);
            mButtonAdapter = new DialogShareAdapter(context);
            mButtonAdapter.refreshData(mButtonListModels);
            mButtonList.setAdapter(mButtonAdapter);
            mButtonAdapter.setOnItemClickListener(new DialogShareAdapter.OnItemClickListener() {
                @Override
                public void onclick(DialogItemModel model) {
                    dismiss();
                    if (listener != null) {
                        listener.onClick(model);
                    }
                }
            });
        }
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Can be set after construction, because the item click handlers read the field at click time.
     */
    public void setMyDialogInterface(MyDialogInterface listener) {
        this.listener = listener;
    }

    public interface MyDialogInterface {
        //1,微信好友；2,微信朋友圈；3,手机QQ；4,QQ空间；5,新浪微博；
        // 10,拷贝链接；11,举报；12,不感兴趣；13,扫一扫;14,短信
        void onClick(DialogItemModel dialogItemModel);
    }

    //话题分享
    public static ShareDialog getTopicShareDialog(Context context, boolean isCurrent) {
        // Topic sharing offers only copy link, code 10.
        List<DialogItemModel> mShareListModels = new ArrayList<>();
        mShareListModels.add(new DialogItemModel(context.getString(R.string.copy_url), R.mipmap.copy_url,
                10));
        return new ShareDialog(context, R.style.my_dialog, mShareListModels, null);

    }

    //默认的分享弹框
    public static ShareDialog getDefaultShareDialog(Context context, UserInfoModel
            currentEnterModel, boolean isBlack, boolean showDelete) {
        List<DialogItemModel> mShareListModels = new ArrayList<>();
        mShareListModels.add(new DialogItemModel(context.getString(R.string.copy_url), R.mipmap.copy_url,
                10));
        // Report (code 11) is added only when the viewed user has a non-empty id that differs from
        // the stored "customer_id"; not-interested (code 12) is added under the same condition
        // when showDelete is also true. Otherwise, e.g. when the ids are equal, the dialog holds
        // copy link alone.
        if (currentEnterModel != null && !TextUtils.isEmpty(currentEnterModel.userId) && !currentEnterModel.userId.equals(SharedPrefsHelper.getValue("customer_id", ""))) {
            mShareListModels.add(new DialogItemModel(context.getString(R.string.report_friend),
                    R.mipmap.home_repoit_icon, 11));
            if (showDelete) {
                mShareListModels.add(new DialogItemModel(context.getString(R.string.no_interest),
                        R.mipmap.no_interesting, 12));
            }
        }
        return new ShareDialog(context, R.style.my_dialog, mShareListModels, null);
    }

    //默认的分享弹框
    public static ShareDialog getDefaultShareDialog(Context context, UserInfoModel
            currentEnterModel, boolean isBlack) {
        // Shorthand that always includes the not-interested item whenever the report item is
        // shown.
        return getDefaultShareDialog(context, currentEnterModel, isBlack, true);

    }

    public static ShareDialog getFriendShareDialog(Context context) {
        List<DialogItemModel> mShareListModels = new ArrayList<>();
        mShareListModels.add(new DialogItemModel(context.getString(R.string.copy_url), R.mipmap.copy_url,
                10));
        return new ShareDialog(context, R.style.my_dialog, mShareListModels, null);

    }

    public static ShareDialog getShowIncomeShareDialog(Context context) {
        List<DialogItemModel> mShareListModels = new ArrayList<>();
        // Six items, so the top row uses the horizontal linear layout: codes 1 to 5 for the social
        // targets, then copy link, code 10.
        mShareListModels.add(new DialogItemModel(context.getString(R.string.weixin_friend),
                R.mipmap.bind_wx_icon, 1));
        mShareListModels.add(new DialogItemModel(context.getString(R.string.peng_you_quan),
                R.mipmap.pengyouquan_icon, 2));
        mShareListModels.add(new DialogItemModel(context.getString(R.string.qq),
                R.mipmap.qqlogo, 3));
        mShareListModels.add(new DialogItemModel(context.getString(R.string.qq_zone),
                R.mipmap.qzone_icon, 4));
        mShareListModels.add(new DialogItemModel(context.getString(R.string.sina),
                R.mipmap.bind_sina_icon, 5));
        mShareListModels.add(new DialogItemModel(context.getString(R.string.copy_url),
                R.mipmap.copy_url, 10));
        return new ShareDialog(context, R.style.my_dialog, mShareListModels, null);
    }

    public static ShareDialog getMoreShareDialog(Context context) {
        // Five top items (codes 1, 2, 3, 13, 14) scroll horizontally, and codes 5 and 10 go to the
        // second row; this is the only factory that fills that row.
        List<DialogItemModel> mShareListModels = new ArrayList<>();
        mShareListModels.add(new DialogItemModel(context.getString(R.string.weixin_friend),
                R.mipmap.bind_wx_icon, 1));
        mShareListModels.add(new DialogItemModel(context.getString(R.string.peng_you_quan),
                R.mipmap.pengyouquan_icon, 2));
        mShareListModels.add(new DialogItemModel(context.getString(R.string.qq),
                R.mipmap.qqlogo, 3));
        mShareListModels.add(new DialogItemModel(context.getString(R.string.scan),
                R.mipmap.img_sao_yi_sao, 13));
        mShareListModels.add(new DialogItemModel(context.getString(R.string.duan_xin),
                R.mipmap.img_phone_message, 14));
        //下面图片按钮布局数据
        List<DialogItemModel> mButtonListModels = new ArrayList<>();
        mButtonListModels.add(new DialogItemModel(context.getString(R.string.sina),
                R.mipmap.bind_sina_icon, 5));
        mButtonListModels.add(new DialogItemModel(context.getString(R.string.copy_url),
                R.mipmap.copy_url, 10));
        return new ShareDialog(context, R.style.my_dialog, mShareListModels, mButtonListModels);
    }
}
