/*
 * Bottom share sheet with a horizontal row of share targets and an optional second row of action
 * buttons. The constructor stores both model lists, and init builds the window at full screen
 * width, anchored to the bottom, with a dimmed background and the save_dialog_style animation.
 * Both rows use DialogShareAdapter and handle a tap the same way: dismiss, then pass the tapped
 * model to the listener. The static factories build the standard lists, and callers tell targets
 * apart by the integer id in each DialogItemModel. Cancel only dismisses.
 */
package com.fenrevex.intelligentmusic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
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

public class ShareFriendDialog extends Dialog {

    private RecyclerView mShareList;
    private RecyclerView mButtonList;
    private DialogShareAdapter mShareAdapter;
    private DialogShareAdapter mButtonAdapter;
    private MyDialogInterface listener;

    private List<DialogItemModel> mShareListModels;
    private List<DialogItemModel> mButtonListModels;

    public ShareFriendDialog(@NonNull Context context, int themeResId, List<DialogItemModel> models,
                             List<DialogItemModel> buttonModels) {
        super(context, themeResId);
        // The lists must be stored before init runs, because init reads them to fill the adapters.
        mShareListModels = models;
        mButtonListModels = buttonModels;
        init(context);
    }

    public void init(Context context) {
        setContentView(R.layout.dialog_share_friend);
        Window window = this.getWindow();
        // The layout attributes and the animation are applied only when the dialog has a window.
        if (window != null) {
            window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams p = window.getAttributes();
            p.width = PhoneUtil.getDisplayWidth(context);
            window.setGravity(Gravity.BOTTOM);
            window.setAttributes(p);
            window.setWindowAnimations(R.style.save_dialog_style);
        }
        mShareList = (RecyclerView) findViewById(R.id.share_list);
        mShareList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        mShareAdapter = new DialogShareAdapter(context);
        mShareAdapter.refreshData(mShareListModels);
        mShareList.setAdapter(mShareAdapter);
        mShareAdapter.setOnItemClickListener(new DialogShareAdapter.OnItemClickListener() {
            @Override
            public void onclick(DialogItemModel model) {
                // The dialog is dismissed before the listener runs, so it closes whether or not a
                // listener is set.
                dismiss();
                if (listener != null)
                    listener.onClick(model);
            }
        });
        mButtonList = (RecyclerView) findViewById(R.id.button_list);
        mButtonList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // A null or empty button list hides the second row and creates no adapter, so
        // mButtonAdapter stays null; getFriendShareDialog relies on this by passing null.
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
                    if (listener != null)
                        listener.onClick(model);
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
     * The click handlers read this field at tap time, so the listener may be set after the dialog
     * is built.
     */
    public void setMyDialogInterface(MyDialogInterface listener) {
        this.listener = listener;
    }

    public interface MyDialogInterface {
        void onClick(DialogItemModel model);
    }

    /**
     * Share ids are 1 to 6 and 8, with id 9 inserted before the last entry only for video, in
     * display order. isVideo true gives eight share items, and false gives seven. The button row
     * holds copy link (10) and sometimes report (11).
     */
    public static ShareFriendDialog getDefaultShareDialog(Context context, UserInfoModel infoModel, boolean isVideo) {
        List<DialogItemModel> shareModels = new ArrayList<>();
        shareModels.add(new DialogItemModel(context.getString(R.string.weixin_friend), R.mipmap.bind_wx_icon, 1));
        shareModels.add(new DialogItemModel(context.getString(R.string.peng_you_quan), R.mipmap.pengyouquan_icon, 2));
        shareModels.add(new DialogItemModel(context.getString(R.string.qq), R.mipmap.qqlogo, 3));
        shareModels.add(new DialogItemModel(context.getString(R.string.qq_zone), R.mipmap.qzone_icon, 4));
        shareModels.add(new DialogItemModel(context.getString(R.string.sina), R.mipmap.bind_sina_icon, 5));
        shareModels.add(new DialogItemModel(context.getString(R.string.facebook), R.mipmap.bind_face_book, 6));
        if (isVideo) {
            shareModels.add(new DialogItemModel(context.getString(R.string.instagram), R.mipmap.bind_instra, 9));
        }
        shareModels.add(new DialogItemModel(context.getString(R.string.line), R.mipmap.bind_line_icon, 8));

        List<DialogItemModel> buttonModels = new ArrayList<>();
        buttonModels.add(new DialogItemModel(context.getString(R.string.copy_url), R.mipmap.copy_url, 10));
        // Report is offered only when infoModel has a non-empty userId that differs from the
        // stored customer_id. For the user's own content the ids match, and a null infoModel
        // leaves only copy link.
        if (infoModel != null && !TextUtils.isEmpty(infoModel.userId)
                && !infoModel.userId.equals(SharedPrefsHelper.getValue("customer_id", ""))) {
            buttonModels.add(new DialogItemModel(context.getString(R.string.report_friend), R.mipmap.home_repoit_icon, 11));
        }
        return new ShareFriendDialog(context, R.style.my_dialog, shareModels, buttonModels);
    }

    /**
     * Offers the same share targets without the video-only entry, and passes no button row.
     */
    public static ShareFriendDialog getFriendShareDialog(Context context) {
        List<DialogItemModel> shareModels = new ArrayList<>();
        shareModels.add(new DialogItemModel(context.getString(R.string.weixin_friend), R.mipmap.bind_wx_icon, 1));
        shareModels.add(new DialogItemModel(context.getString(R.string.peng_you_quan), R.mipmap.pengyouquan_icon, 2));
        shareModels.add(new DialogItemModel(context.getString(R.string.qq), R.mipmap.qqlogo, 3));
        shareModels.add(new DialogItemModel(context.getString(R.string.qq_zone), R.mipmap.qzone_icon, 4));
        shareModels.add(new DialogItemModel(context.getString(R.string.sina), R.mipmap.bind_sina_icon, 5));
        shareModels.add(new DialogItemModel(context.getString(R.string.facebook), R.mipmap.bind_face_book, 6));
        shareModels.add(new DialogItemModel(context.getString(R.string.line), R.mipmap.bind_line_icon, 8));
        return new ShareFriendDialog(context, R.style.my_dialog, shareModels, null);
    }
}
