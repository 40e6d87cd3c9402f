/*
 * Builds the per-item "more" menu for a list of works shown in an activity, and routes the user's
 * choice to a save, delete or export action. executeMore picks the menu items from the work's type
 * and shows a bottom dialog. When an item is clicked, it dismisses the dialog and then asks for
 * delete confirmation, starts a video download, or collects an e-mail address and calls the export
 * service. Deletion itself goes to the empty hooks deleteMusicVideo and deleteMusic, which run
 * only after the user confirms. initWidgetActions must run before an export is chosen, because it
 * creates the e-mail dialog used there.
 */
package com.fenrevex.intelligentmusic.base;

import android.view.View;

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

public class BaseVideoListActivity extends BaseActivity {
    /**
     * The dialog from the latest executeMore call; each call replaces it, and the click handlers
     * dismiss whatever this field holds at click time.
     */
    protected BaseBottomDialog mMoreDialog;
    private EditEmailDialog mEmailDialog;
    private SimpleDialog mTipsDialog;

    /**
     * Reused item list: cleared and refilled on each executeMore call and then handed to the new
     * bottom dialog, so entries from an earlier call do not pile up.
     */
    protected List<DialogItemModel> mMoreItems = new ArrayList<>();

    @Override
    protected void initView() {

    }

    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();
        // Created once here and reused for every export choice. The export branch of executeMore
        // dereferences it, so that branch needs this method to have run first.
        mEmailDialog = new EditEmailDialog(this, R.style.my_dialog);
    }

    /**
     * No-op hook, called only after the user confirms deleting a type 4 work; overriding it
     * supplies the actual removal of the item at position.
     */
    protected void deleteMusicVideo(OpusModel opusModel, int position) {

    }

    /**
     * No-op hook, called only after the user confirms deleting a work of any type other than 4.
     */
    protected void deleteMusic(OpusModel opusModel, int position) {

    }

    /**
     * Menu ids: 2 is save, 3 is delete, 4 is export. For example, type 4 gives save and delete,
     * type 3 gives export and delete, and any other type, such as 1, gives delete alone. The url
     * is read only by the save action.
     */
    protected void executeMore(OpusModel opusModel, int position, String url) {
        // type 4: video, items 2 = save, 3 = delete
        if (opusModel.type == 4) {
            mMoreItems.clear();
            mMoreItems.add(new DialogItemModel(getResources().getString(R.string.save_phote),
                    2));
            mMoreItems.add(new DialogItemModel(getResources().getString(R.string.delete),
                    3));
            mMoreDialog = new BaseBottomDialog(this, R.style.my_dialog,
                    mMoreItems);
            mMoreDialog.show();
            mMoreDialog.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View v, int id) {
                    mMoreDialog.dismiss();
                    // Delete never runs straight away: a confirmation dialog appears, and the hook
                    // runs only from its right-hand button. The left button gets no listener here.
                    if (id == 3) {
                        mTipsDialog = new SimpleDialog(BaseVideoListActivity.this)
                                .setContent(R.string.sing_delete)
                                .setLeftText(R.string.cancel)
                                .setRightText(R.string.sure)
                                .setRightListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mTipsDialog.dismiss();
                                        deleteMusicVideo(opusModel, position);
                                    }
                                })
                                .showDialog();
                    } else if (id == 2) {
                        DownloadVideoHelper.getInstance().downLoad(
                                BaseVideoListActivity.this, url, null);
                    }
                }
            });
        } else {
            // The list is cleared here too, because the video branch fills the same list on other
            // calls.
            mMoreItems.clear();
            // item 4: export to e-mail
            if (opusModel.type == 3) {
                mMoreItems.add(new DialogItemModel(getResources().getString(R.string.import_sing),
                        4));
            }
            mMoreItems.add(new DialogItemModel(getResources().getString(R.string.delete),
                    3));
            mMoreDialog = new BaseBottomDialog(this, R.style.my_dialog,
                    mMoreItems);
            mMoreDialog.show();
            // Built from the work once per menu opening and captured by the export callback below.
            final CoopOpusModel model = new CoopOpusModel(opusModel);
            mMoreDialog.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View v, int id) {
                    mMoreDialog.dismiss();
                    if (id == 3) {
                        mTipsDialog = new SimpleDialog(BaseVideoListActivity.this)
                                .setContent(R.string.sing_delete)
                                .setLeftText(R.string.cancel)
                                .setRightText(R.string.sure)
                                .setRightListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mTipsDialog.dismiss();
                                        deleteMusic(opusModel, position);
                                    }
                                })
                                .showDialog();
                    } else if (id == 4) {
                        // The same e-mail dialog instance is reused, and its listener is replaced
                        // on each export choice, so only the latest chosen work is exported from
                        // it.
                        mEmailDialog.updateDialog();
                        mEmailDialog.setMyDialogInterface(new EditEmailDialog.MyDialogInterface() {
                            @Override
                            public void onClick(String content) {
                                // content is the text the user submitted in the e-mail dialog; it
                                // goes to the service together with the work model.
                                SimpleService.export(BaseVideoListActivity.this, model, content,
                                        new SimpleService.OnServiceListener<BaseModel>() {
                                            @Override
                                            public void onSuccess(BaseModel baseModel) {
                                                toast(R.string.has_export_to_email);
                                                mEmailDialog.dismiss();
                                            }

                                            // On failure the trace is printed and the dialog
                                            // closes without any message to the user, whereas
                                            // success shows a toast first.
                                            @Override
                                            public void onError(Throwable throwable) {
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
