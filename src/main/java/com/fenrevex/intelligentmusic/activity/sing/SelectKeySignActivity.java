/*
 * Lets the user choose a key for the music model passed in through the intent, then hands that
 * model on to CreateAccompanimentActivity. A grid shows one of two cached lists of twelve items:
 * note ids 0–11 for the large key and 12–23 for the small key. A bottom dialog switches between
 * the two lists. Each grid click parses the item id into mMusicModel.note and derives keySign from
 * it with PitchUtil. Every list change also resets the note to the first item's id, so the model
 * matches the selected cell.
 */
package com.fenrevex.intelligentmusic.activity.sing;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.adapter.SelectMoodAdapter;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.bean.DialogItemModel;
import com.fenrevex.intelligentmusic.bean.MoodModel;
import com.fenrevex.intelligentmusic.bean.MusicModel;
import com.fenrevex.intelligentmusic.dialog.BaseBottomDialog;
import com.fenrevex.intelligentmusic.myinterface.OnItemClickListener;
import com.fenrevex.intelligentmusic.utils.music.PitchUtil;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description : 选择调号
 */
public class SelectKeySignActivity extends BaseActivity {

    private TextView mSelectKey;
    private SelectMoodAdapter mAdapter;

    /**
     * 0 selects the large-key list and 1 the small-key list; these equal the dialog item
     * positions, so the dialog's position is stored directly.
     */
    private int mType;
    /**
     * Built lazily on first use and kept afterwards, so switching back reuses the same items.
     */
    private List<MoodModel> mLargeList, mSmallList;
    private BaseBottomDialog mSelectKeyDialog;
    /**
     * Null when the intent carries no model; every write to it is guarded for that case.
     */
    private MusicModel mMusicModel;

    @Override
    protected void initView() {
        StatusBarUtils.setTransparentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_select_key_sign);
        findViewById(R.id.top_view);
        GridView gridView = findViewById(R.id.grid_view);
        gridView.setAdapter(mAdapter = new SelectMoodAdapter(this));
        mAdapter.setItemLayoutId(R.layout.tagview);
        mAdapter.setAdjustWidth(true);
        mAdapter.setBackgroundId(R.drawable.tag_background_purple_square);
        mAdapter.setOnItemClickListener(new SelectMoodAdapter.OnItemClickListener() {
            @Override
            public void onClick(MoodModel model, int position) {
                if (model != null) {
                    mAdapter.setSelection(position);
                    if (mMusicModel != null) {
                        try {
                            // The item id is the note number as a string, for example "15" in the
                            // small-key list gives note 15.
                            mMusicModel.note = Integer.parseInt(model.id);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A non-numeric id falls back to note 0, the first large-key note.
                            mMusicModel.note = 0;
                        }
                        mMusicModel.keySign = PitchUtil.getNoteEN(mMusicModel.note);
                    }
                }
            }
        });
        mSelectKey = findViewById(R.id.second_title);
        mSelectKey.setText(R.string.large_key);
        mMusicModel = (MusicModel) getIntent().getSerializableExtra("KEY_LOCAL_MUSIC_MODEL");
        initSelectKeyDialog();
        mType = 0;
        mSelectKey.setText(R.string.large_key);
        refreshData();
        // refreshData selected index 0 of the large-key list, whose id is 0, so the model starts
        // on that note.
        if (mMusicModel != null) {
            mMusicModel.note = 0;
            mMusicModel.keySign = PitchUtil.getNoteEN(mMusicModel.note);
        }
    }

    private void initSelectKeyDialog() {
        List<DialogItemModel> mList = new ArrayList<>();
        mList.add(new DialogItemModel(R.string.large_key, 0, 0));
        mList.add(new DialogItemModel(R.string.small_key, 0, 1));
        mSelectKeyDialog = new BaseBottomDialog(this, R.style.my_dialog, mList);
        mSelectKeyDialog.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Picking the already shown type does nothing, which keeps the current grid
                // selection and note.
                if (mType != position) {
                    mType = position;
                    if (mType == 0) {
                        mSelectKey.setText(R.string.large_key);
                    } else {
                        mSelectKey.setText(R.string.small_key);
                    }
                    refreshData();
                    // The list selects its first item again, so the model follows it.
                    if (mMusicModel != null) {
                        // 0 and 12 are the ids of the first items in the large-key and small-key
                        // lists.
                        mMusicModel.note = mType == 0 ? 0 : 12;
                        mMusicModel.keySign = PitchUtil.getNoteEN(mMusicModel.note);
                    }
                }
            }
        });
    }

    private void refreshData() {
        if (mType == 0) {
            if (mLargeList == null) mLargeList = new ArrayList<>();
            // Filled only when empty, so the twelve items are created once per list.
            if (mLargeList.size() == 0) {
                for (int i = 0; i < 12; i++) {
                    // The label is the note name plus the key suffix, and the id is the loop index
                    // that the click handler parses back into a note.
                    mLargeList.add(new MoodModel(PitchUtil.getNoteString(i)+getString(R.string.large_key), "", Integer.toString(i)));
                }
            }
            mAdapter.refreshDate(mLargeList, 0);
        } else {
            if (mSmallList == null) mSmallList = new ArrayList<>();
            if (mSmallList.size() == 0) {
                for (int i = 12; i < 24; i++) {
                    mSmallList.add(new MoodModel(PitchUtil.getNoteString(i)+getString(R.string.small_key), "", Integer.toString(i)));
                }
            }
            // Both branches pass 0, so the first cell is selected after each switch.
            mAdapter.refreshDate(mSmallList, 0);
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left:
                finish();
                break;
            case R.id.second_title:
                // The dialog is normally built in initView; this rebuilds it if it is missing.
                if (mSelectKeyDialog == null) {
                    initSelectKeyDialog();
                }
                mSelectKeyDialog.show();
                break;
            case R.id.right:
            case R.id.next:
                // The model carries the chosen note and keySign forward, and the flag is sent as
                // true with it.
                Intent intent = new Intent(this, CreateAccompanimentActivity.class);
                intent.putExtra("KEY_SKIP_MELODY", true);
                intent.putExtra("KEY_LOCAL_MUSIC_MODEL", mMusicModel);
                startActivity(intent);
                finish();
                break;
        }
    }
}
