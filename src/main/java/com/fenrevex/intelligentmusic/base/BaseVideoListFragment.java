/*
 * Fragment counterpart of the per-item "more" menu for a list of works. executeMore chooses items
 * from the work's type (2 save, 3 delete, 4 export), shows a bottom dialog, and routes the clicked
 * item to a delete confirmation, a video download or an e-mail export. Each click handler first
 * checks isSafeNext() and returns without acting when it is false, and executeMore checks it
 * before building anything. Dialogs are built on getActivity(), and the e-mail dialog created in
 * initWidgetActions must exist before an export is chosen. Deletion runs through the empty hooks
 * deleteMusicVideo and deleteMusic only after confirmation.
 */
package com.fenrevex.intelligentmusic.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.bean.CoopOpusModel;
import com.fenrevex.intelligentmusic.bean.DialogItemModel;
import com.fenrevex.intelligentmusic.bean.OpusModel;
import com.fenrevex.intelligentmusic.dialog.BaseBottomDialog;
import com.fenrevex.intelligentmusic.dialog.EditEmailDialog;
import com.fenrevex.intelligentmusic.dialog.SimpleDialog;
import com.fenrevex.intelligentmusic.myinterface.OnItemClickListener;
import com.fenrevex.intelligentmusic.net.SimpleService;
import com.fenrevex.intelligentmusic.utils.io.DownloadVideoHelper;

import java.util.ArrayList;
import java.util.List;

public class BaseVideoListFragment extends BaseFragment {
    /**
     * The dialog from the latest executeMore call; each call replaces it, and clicks dismiss
     * whatever this field holds then.
     */
    private BaseBottomDialog mMoreDialog;
    private EditEmailDialog mEmailDialog;
    private SimpleDialog mTipsDialog;
    /**
     * Shared item list, cleared and refilled on each call before it is handed to the new dialog.
     */
    private List<DialogItemModel> mMoreItems = new ArrayList<>();

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        // Supplies no view of its own.
        return null;
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();
        // Built on the host activity, so getActivity() must be non-null here. The dialog is reused
        // for every export choice in executeMore.
        mEmailDialog = new EditEmailDialog(getActivity(), R.style.my_dialog);
    }

    /**
     * No-op hook, run only after the user confirms deleting a type 4 work.
     */
    protected void deleteMusicVideo(OpusModel opusModel, int position) {

    }

    /**
     * No-op hook, run only after the user confirms deleting a work of any type other than 4.
     */
    protected void deleteMusic(OpusModel opusModel, int position) {

    }

    protected void executeMore(OpusModel opusModel, int position, String url) {
        // Checked before getResources() or getActivity() are used. When it is false, no dialog is
        // built and the call does nothing.
        if (!isSafeNext()) {
            return;
        }
        // type 4: video, items 2 = save, 3 = delete
        if (opusModel.type == 4) {
            mMoreItems.clear();
            mMoreItems.add(new DialogItemModel(getResources().getString(R.string.save_phote),
                    2));
            mMoreItems.add(new DialogItemModel(getResources().getString(R.string.delete),
                    3));
            mMoreDialog = new BaseBottomDialog(getActivity(), R.style.my_dialog,
                    mMoreItems);
            mMoreDialog.show();
            mMoreDialog.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View v, int id) {
                    // Rechecked because the click arrives later than executeMore's check. When it
                    // is false, the handler returns before dismiss, so the menu stays open and no
                    // action is taken.
                    if (!isSafeNext()) {
                        return;
                    }
                    mMoreDialog.dismiss();
                    if (id == 3) {
                        mTipsDialog = new SimpleDialog(getActivity())
                                .setContent(R.string.sing_delete)
                                .setLeftText(R.string.cancel)
                                .setRightText(R.string.sure)
                                .setRightListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Same recheck at confirm time. When it is false, the
                                        // confirmation dialog stays open and the delete hook is
                                        // not called.
                                        if (!isSafeNext()) {
                                            return;
                                        }
                                        mTipsDialog.dismiss();
                                        deleteMusicVideo(opusModel, position);
                                    }
                                })
                                .showDialog();
                    } else if (id == 2) {
                        // A further check directly before the download is started with the host
                        // activity.
                        if (!isSafeNext()) {
                            return;
                        }
                        DownloadVideoHelper.getInstance().downLoad(
                                getActivity(), url, null);
                    }
                }
            });
        } else {
            mMoreItems.clear();
            // item 4: export to e-mail
            if (opusModel.type == 3) {
                mMoreItems.add(new DialogItemModel(getResources().getString(R.string.import_sing),
                        4));
            }
            mMoreItems.add(new DialogItemModel(getResources().getString(R.string.delete),
                    3));
            mMoreDialog = new BaseBottomDialog(getActivity(), R.style.my_dialog,
                    mMoreItems);
            mMoreDialog.show();
            // Created once per menu opening and captured for the export call below.
            final CoopOpusModel model = new CoopOpusModel(opusModel);
            mMoreDialog.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View v, int id) {
                    if (!isSafeNext()) {
                        return;
                    }
                    mMoreDialog.dismiss();
                    if (id == 3) {
                        mTipsDialog = new SimpleDialog(getActivity())
                                .setContent(R.string.sing_delete)
                                .setLeftText(R.string.cancel)
                                .setRightText(R.string.sure)
                                .setRightListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (!isSafeNext()) {
                                            return;
                                        }
                                        mTipsDialog.dismiss();
                                        deleteMusic(opusModel, position);
                                    }
                                })
                                .showDialog();
                    } else if (id == 4) {
                        // The single e-mail dialog gets a fresh listener on each export choice, so
                        // a submit exports only the latest chosen work.
                        mEmailDialog.updateDialog();
                        mEmailDialog.setMyDialogInterface(new EditEmailDialog.MyDialogInterface() {
                            @Override
                            public void onClick(String content) {
                                // Checked when the address is submitted. When it is false, the
                                // e-mail dialog stays open and nothing is sent.
                                if (!isSafeNext()) {
                                    return;
                                }
                                SimpleService.export(getActivity(), model, content,
                                        new SimpleService.OnServiceListener<BaseModel>() {
                                            @Override
                                            public void onSuccess(BaseModel baseModel) {
                                                // The returned BaseModel is not read; reaching
                                                // onSuccess alone triggers the toast and closes the
                                                // dialog.
                                                toast(R.string.has_export_to_email);
                                                mEmailDialog.dismiss();
                                            }

                                            @Override
                                            public void onError(Throwable throwable) {
                                                // Failure prints the trace and closes the dialog; no
                                                // toast is shown.
                                                throwable.printStackTrace();
                                                mEmailDialog.dismiss();
                                            }
                                        });
                            }
                        });

                    }
                }
            });

        }
    }

}
