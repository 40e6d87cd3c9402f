/*
 * Shows the signed-in user's song list from the server and lets the user reorder it by dragging
 * or, in edit mode, select and delete songs. initView wires the views and calls getData; a
 * non-empty response is cached in shared preferences under a per-user key and handed to setData,
 * otherwise setEmptyView runs. A drop reorders the adapter and sets mHasChange, and onPause then
 * sends the new order to the server and rewrites the cache. Deleting goes delete button, confirm
 * dialog, remove, server call; on success it updates the list and may stop the song that is
 * playing.
 */
package com.fenrevex.intelligentmusic.activity.info;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.activity.sing.MusicDetailActivity;
import com.fenrevex.intelligentmusic.adapter.PlayListAdapter;
import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.RecommendModel;
import com.fenrevex.intelligentmusic.bean.ResponseWithKey;
import com.fenrevex.intelligentmusic.dialog.SimpleDialog;
import com.fenrevex.intelligentmusic.musiclibrary.manager.MusicManager;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.net.SimpleService;
import com.fenrevex.intelligentmusic.service.PlaylistService;
import com.fenrevex.intelligentmusic.utils.common.LogUtil;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;
import com.fenrevex.intelligentmusic.view.viewgroup.dslv.DragSortController;
import com.fenrevex.intelligentmusic.view.viewgroup.dslv.DragSortListView;

import java.util.List;

import rx.Observer;

/**
 * 我的播放列表
 */

public class MyPlayListActivity extends BaseActivity implements DragSortListView.DropListener, DragSortListView.DragListener, PlayListAdapter.OnItemClickListener {

    /**
     * Shown instead of the list when loading fails or the list comes back empty.
     */
    private View mEmptyView;
    /**
     * Delete button; setViewAfterToggleRight shows it only in edit mode and setEmptyView hides it.
     */
    private View mDelete;
    private TopView mTopView;
    private TextView mTitleCount;
    private DragSortListView mPlayListView;
    /**
     * One controller serves as both the float view manager and the touch listener of the list.
     */
    private DragSortController mController;
    private PlayListAdapter mAdapter;
    /**
     * Created on the first delete tap and reused afterwards.
     */
    private SimpleDialog mDeleteDialog;
    /**
     * Set by a drop or a successful delete and cleared only when the server accepts the new order,
     * so onPause keeps resending until it succeeds.
     */
    private boolean mHasChange;


    @Override
    protected void initView() {
        // Set to true on every entry; remove sets it back to false when the song being played is
        // deleted.
        SharedPrefsHelper.putValue("KEY_SHOW_PLAY_LIST", true);
        setContentView(R.layout.activity_play_list);
        mTopView = (TopView) findViewById(R.id.top_view);
        StatusBarUtils.setTranslucentStatusBar(this, mTopView, 0);
        mTopView.setLeftImg(1);
        mTopView.setTitle(R.string.my_play_list);
        mTopView.setTopViewClickListener(new TopView.TopViewClickListener() {
            @Override
            public void onClickRight() {
                toggleRight();
            }

            @Override
            public void onClickLeft() {
                // In edit mode the left button flips the select mode between 0 and 1 through
                // setSelectAll; outside edit mode it closes the screen.
                if (mAdapter.getEditMode()) {
                    if (mAdapter.getSelectMode() == 0) {
                        mAdapter.setSelectAll(1);
                    } else {
                        mAdapter.setSelectAll(0);
                    }
                } else {
                    finish();
                }
            }
        });
        mTitleCount = (TextView) findViewById(R.id.title_count);
        mPlayListView = (DragSortListView) findViewById(R.id.play_list_view);
        mAdapter = new PlayListAdapter(this);
        mPlayListView.setDropListener(this);
        mPlayListView.setDragListener(this);
        mController = buildController(mPlayListView);
        mPlayListView.setFloatViewManager(mController);
        mPlayListView.setOnTouchListener(mController);
        mPlayListView.setAdapter(mAdapter);
        mDelete = findViewById(R.id.delete);
        mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing checked the tap does nothing and no dialog is shown.
                if (mAdapter.getCheckedList() == null || mAdapter.getCheckedList().isEmpty()) {
                    return;
                }
                if (mDeleteDialog == null) {
                    mDeleteDialog = new SimpleDialog(MyPlayListActivity.this, R.style.my_dialog)
                            .setLeftText(R.string.cancel)
                            .setRightText(R.string.ok)
                            .setContent(R.string.delete_song_from_list)
                            .setLeftListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (mDeleteDialog != null) {
                                        mDeleteDialog.dismiss();
                                    }
                                }
                            })
                            .setRightListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (mDeleteDialog != null) {
                                        mDeleteDialog.dismiss();
                                    }
                                    // The checked list is read when the user confirms, so it
                                    // reflects the selection at that moment.
                                    remove(mAdapter.getCheckedList());
                                }
                            });
                }
                if (mDeleteDialog != null) {
                    mDeleteDialog.showDialog();
                }
            }
        });
        mEmptyView = findViewById(R.id.ll_no_data);
        getData();
        mAdapter.setOnItemClickListener(this);
    }

    private void getData() {
        // The loading dialog is dismissed in both onNext and onError.
        showDialog();
        APIService.getMySongList(new Observer<ResponseWithKey>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                dismissDialog();
                // A failed request shows the same empty view as an empty list.
                setEmptyView();
            }

            @Override
            public void onNext(ResponseWithKey responseWithKey) {
                dismissDialog();
                // A null response, null data or an empty list all lead to the empty view and leave
                // the cache unwritten.
                if (responseWithKey == null || responseWithKey.data == null || responseWithKey.data.isEmpty()) {
                    setEmptyView();
                } else {
                    // Stores the whole response as JSON; onPause later writes the same key with
                    // the adapter's current order.
                    SharedPrefsHelper.putValue(SharedPrefsHelper.getUserKey("KEY_PLAY_LIST"), new Gson().toJson(responseWithKey));
                    setData(responseWithKey.data);

                }
            }
        });
    }

    private void toggleRight() {
        if (mAdapter.getEditMode()) {
            mAdapter.setEditMode(false);
        } else {
            mAdapter.setEditMode(true);
        }
        // The top bar and delete button are updated from the new mode, so the view always matches
        // the flag.
        setViewAfterToggleRight();
    }

    private void setViewAfterToggleRight() {
        if (mAdapter.getEditMode()) {
            mTopView.setLeftText(R.string.select_all);
            mTopView.setLeftImgVisible(false);
            mTopView.setLeftTextVisible(true);
            mTopView.setTitle(R.string.manage_all);
            mTopView.setRightText(R.string.close);
            mDelete.setVisibility(View.VISIBLE);
        } else {
            mTopView.setLeftImg(1);
            mTopView.setLeftImgVisible(true);
            mTopView.setLeftTextVisible(false);
            mTopView.setTitle(R.string.my_play_list);
            mTopView.setRightText(R.string.bian_ji);
            mDelete.setVisibility(View.GONE);
        }
    }

    /**
     * Drags start only from the child whose id is drag_handle; swipe removal is off and sorting is
     * on.
     */
    private DragSortController buildController(
            DragSortListView dslv) {
        DragSortController controller = new DragSortController(dslv);
        controller.setDragHandleId(R.id.drag_handle);
        controller.setRemoveEnabled(false);
        controller.setSortEnabled(true);
        controller.setDragInitMode(0);
        return controller;
    }

    private void remove(List<RecommendModel> checkedList) {
        // Returns before showing the loading dialog, so an empty selection sends no request.
        if (checkedList == null || checkedList.isEmpty()) {
            return;
        }
        showDialog();
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        int length = checkedList.size();
        // Builds a JSON-style id array with a comma only between items: ids 5, 9, 12 give
        // "[5,9,12]" and a single id 5 gives "[5]".
        for (int i = 0; i < length; i++) {
            RecommendModel model = checkedList.get(i);
            builder.append(model.opus_id);
            if (i < length - 1) {
                builder.append(",");
            }
        }
        builder.append("]");
        APIService.deleteSongToList(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                e.printStackTrace();
                toast(R.string.net_error_try_again);
            }

            @Override
            public void onNext(BaseModel model) {
                dismissDialog();
                // Only a response with code 200 counts as success; any other code only dismisses
                // the dialog and keeps the selection.
                if (null != model && model.code == 200) {
                    toast(R.string.delete_success);
                    // Read before remove(), which empties the checked list.
                    boolean playingRemoved = SimpleService.findPositionInList(MusicManager.get().getCurrPlayingMusic(), checkedList) > -1;
                    mAdapter.remove();
                    // Marking a change makes onPause send the shortened list order to the server
                    // and the cache.
                    mHasChange = true;
                    // The count is the number of remaining rows followed by the localized suffix,
                    // for example 7 songs give "7" plus that text.
                    mTitleCount.setText(mAdapter.getCount() + getResources().getString(R.string.media_play_list_count));
                    // Playback is reset only when the deleted songs included the current song and
                    // that song is also the one PlaylistService holds; the saved progress and song
                    // are cleared before pausing and removing the notification.
                    if (playingRemoved && MusicManager.get().getCurrPlayingMusic() != null
                            && MusicManager.get().getCurrPlayingMusic().equals(PlaylistService.sPlaylistSongInfo)) {
                        SharedPrefsHelper.putValue("KEY_SHOW_PLAY_LIST", false);
                        PlaylistService.sPlaylistProgress = 0;
                        PlaylistService.sPlaylistSongInfo = null;
                        MusicManager.get().pauseMusic();
                        MusicManager.get().stopNotification();
                    }
                    // Flips edit mode again, which also resets the top bar and hides or shows the
                    // delete button.
                    toggleRight();
                }
            }
        }, builder.toString());
    }

    private void setData(List<RecommendModel> data) {
        mTitleCount.setVisibility(View.VISIBLE);
        mPlayListView.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
        // The adapter fills the rows first so that getCount on the next line returns the new size.
        mAdapter.refreshData(data);
        mTitleCount.setText(mAdapter.getCount() + getResources().getString(R.string.media_play_list_count));
        mTopView.setRightText(R.string.bian_ji);
    }

    private void setEmptyView() {
        mTitleCount.setVisibility(View.GONE);
        mPlayListView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
        // Clears the right button text because there is nothing to edit.
        mTopView.setRightText("");
        mDelete.setVisibility(View.GONE);
    }

    @Override
    public void drag(int from, int to) {


    }

    @Override
    public void drop(int from, int to) {
        // The moved item is taken out and inserted at the target index: with A, B, C, D, drop(0,
        // 2) removes A to give B, C, D and then inserts it at 2, giving B, C, A, D.
        RecommendModel recommendModel = mAdapter.getItem(from);
        mAdapter.remove(recommendModel);
        mAdapter.insert(to, recommendModel);
        mHasChange = true;
    }

    @Override
    protected void onPause() {
        if (mHasChange) {
            // Caches the local order first, so the saved list follows the screen even if the
            // server call fails.
            SharedPrefsHelper.putValue(SharedPrefsHelper.getUserKey("KEY_PLAY_LIST"), new Gson().toJson(new ResponseWithKey(mAdapter.getData())));
            StringBuilder builder = new StringBuilder();
            builder.append("[");
            int length = mAdapter.getData().size();
            // Uses the same "[id,id,...]" format as remove, here over every row in its current
            // order.
            for (int i = 0; i < length; i++) {
                RecommendModel model = mAdapter.getData().get(i);
                builder.append(model.opus_id);
                if (i < length - 1) {
                    builder.append(",");
                }
            }
            builder.append("]");
            // The request runs asynchronously; super.onPause is called right after it is started,
            // not after it completes.
            APIService.sortSongList(new Observer<BaseModel>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                }

                @Override
                public void onNext(BaseModel model) {
                    dismissDialog();
                    if (model != null && model.code == 200) {
                        // Only an accepted order clears the flag, so a failed sort is sent again
                        // on the next pause.
                        mHasChange = false;
                    }
                }
            }, builder.toString());
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //如果当前列表有内容，更新title count 为歌曲数量
        if (mTitleCount != null && mTitleCount.getVisibility() == View.VISIBLE) {
            // Picks up count changes that happened while another screen was in front.
            mTitleCount.setText(mAdapter.getCount() + getResources().getString(R.string.media_play_list_count));
        }
    }

    @Override
    public void onItemClick(RecommendModel model, int position) {
        LogUtil.e("onclick item");
        Intent intent = new Intent(this, MusicDetailActivity.class);
        intent.putExtra("KEY_OPUS_ID", model.opus_id);
        // The detail screen gets both the raw id and a song info object built from the model.
        intent.putExtra("songInfo", model.toSongInfo(3));
        // If a MusicDetailActivity is already in the task, the activities above it are cleared and
        // it is reused rather than a new one being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onItemCheckAll(int mode) {
        // Modes 0 and 1 both refresh the top bar from the current edit mode; any other value is
        // ignored.
        if (mode == 0) {
            setViewAfterToggleRight();
        } else if (mode == 1) {

            setViewAfterToggleRight();
        }
    }


}
