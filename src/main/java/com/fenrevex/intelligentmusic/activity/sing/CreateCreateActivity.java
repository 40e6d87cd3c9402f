/*
 * Collects a creation style and a tempo into a MusicModel and hands it to RecordSingActivity.
 * initView pauses playback, seeds the speed from the static SPEEDS array, wires a style tag list
 * and a speed tag list, and then calls getData. getData first shows three placeholder speed tags
 * and then fetches the style options from APIService.getOpusAttr. On a 200 response the first
 * style is selected, and setSpeedData loads that style's speeds, which setMusicSpeed copies into
 * the model. A floating tutorial window tagged "CREATE_DEMO_TAG" is shown or fetched in onResume
 * while the per-user first-create flag is set, and it is destroyed when the user moves on or goes
 * back.
 */
package com.fenrevex.intelligentmusic.activity.sing;

import android.content.Intent;
import android.view.View;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.bean.CreationOptionsModel;
import com.fenrevex.intelligentmusic.bean.MusicModel;
import com.fenrevex.intelligentmusic.bean.TagModel;
import com.fenrevex.intelligentmusic.musiclibrary.manager.MusicManager;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.net.SimpleService;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;
import com.fenrevex.intelligentmusic.utils.view.ToastUtil;
import com.fenrevex.intelligentmusic.view.flowtag.TagBaseAdapter;
import com.fenrevex.intelligentmusic.view.flowtag.TagCloudLayout;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;
import com.yhao.floatwindow.FloatWindow;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

public class CreateCreateActivity extends BaseActivity {

    /**
     * Copied into the model's pitchCount in initView; nothing here changes it.
     */
    private int mPitchCount = 8;

    /**
     * Style options from the last 200 response, null before then; style tags only come from that
     * same response, so a style click always has a matching entry.
     */
    private ArrayList<CreationOptionsModel.CreationOption> mData;
    private TagBaseAdapter mStyleAdapter;
    private TagBaseAdapter mSpeedAdapter;
    /**
     * Speed options of the selected style, kept index-aligned with SPEEDS, which setSpeedData
     * replaces from the same style.
     */
    private ArrayList<CreationOptionsModel.SpeedOption> mSpeeds;
    /**
     * This array is static, and setSpeedData replaces it with the chosen style's values. A later
     * instance therefore starts from the last loaded style's speeds, not DEFAULT_SPEEDS, unless
     * those hold fewer than three values, in which case the defaults are restored. It must
     * hold at least two parseable numbers, because index 1 is read as the default.
     */
    private static final String[] DEFAULT_SPEEDS = {"75.0", "100.0", "128.0"};
    private static String[] SPEEDS = DEFAULT_SPEEDS;

    /**
     * Accumulates pitchCount, style, speed and speedOption and is sent whole as
     * "KEY_LOCAL_MUSIC_MODEL" when Next is pressed.
     */
    final MusicModel mMusicModel = new MusicModel();

    @Override
    protected void initView() {
        StatusBarUtils.setTransparentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_create_create);

        if (MusicManager.isPlaying()) {
            MusicManager.get().pauseMusic();
            MusicManager.get().stopNotification();
        }

        if (SPEEDS == null || SPEEDS.length < 3) {
            SPEEDS = DEFAULT_SPEEDS;
        }
        // Until a style loads, the default speed is the middle entry, e.g. 100.0 with the default
        // array.
        mMusicModel.speed = Double.parseDouble(SPEEDS[1]);
        mMusicModel.pitchCount = mPitchCount;

        TopView topView = (TopView) findViewById(R.id.top_view);
        topView.setTitle(R.string.select_params);
        topView.setLeftImg(1);
        topView.setTopViewClickListener(new TopView.TopViewClickListener() {
            @Override
            public void onClickRight() {

            }

            @Override
            public void onClickLeft() {
                onBackPressed();
            }
        });

        TagCloudLayout tcStyle = (TagCloudLayout) findViewById(R.id.tag_select_style);
        mStyleAdapter = new TagBaseAdapter(CreateCreateActivity.this);
        tcStyle.setAdapter(mStyleAdapter);
        mStyleAdapter.setTabBackground(R.drawable.tag_background_purple_square);
        // Picking a style reloads the speed tags for that style and resets the speed to its first
        // entry.
        mStyleAdapter.setItemClickListener(new TagBaseAdapter.TagItemClickListener() {
            @Override
            public void itemClick(int index, TagModel tagModel) {
                mStyleAdapter.selectItem(index);
                setSpeedData(index);
            }
        });

        TagCloudLayout tcStyleSpeed = (TagCloudLayout) findViewById(R.id.tag_select_speed);
        mSpeedAdapter = new TagBaseAdapter(CreateCreateActivity.this);
        tcStyleSpeed.setAdapter(mSpeedAdapter);
        mSpeedAdapter.setTabBackground(R.drawable.tag_background_purple_square);
        mSpeedAdapter.setLayoutResId(R.layout.tag_view_speed);
        mSpeedAdapter.setItemClickListener(new TagBaseAdapter.TagItemClickListener() {
            @Override
            public void itemClick(int index, TagModel tagModel) {
                mSpeedAdapter.selectItem(index);
                setMusicSpeed(index);
            }
        });

        findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CreateCreateActivity.this, RecordSingActivity.class);
                intent.putExtra("KEY_LOCAL_MUSIC_MODEL", mMusicModel);
                startActivity(intent);
                try {
                    // After starting the recorder, the tutorial window is destroyed if it is
                    // showing; any exception from the window library is only printed.
                    if (FloatWindow.get("CREATE_DEMO_TAG") != null && FloatWindow.get("CREATE_DEMO_TAG").isShowing()) {
                        FloatWindow.destroy("CREATE_DEMO_TAG");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        getData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPause = false;
        try {
            // The flag defaults to true per user. If the window exists but is hidden, it is shown.
            // If the window is null, the else-if is true, and tutorial 100 is requested. If it
            // already shows, neither branch runs.
            if (SharedPrefsHelper.getValue(SharedPrefsHelper.getUserKey("KEY_FIRST_CREATE_SING"), true)) {
                if (FloatWindow.get("CREATE_DEMO_TAG") != null && !FloatWindow.get("CREATE_DEMO_TAG").isShowing()) {
                    FloatWindow.get("CREATE_DEMO_TAG").show();
                } else if (FloatWindow.get("CREATE_DEMO_TAG") == null || !FloatWindow.get("CREATE_DEMO_TAG").isShowing()) {
                    SimpleService.getTutorial(100, getApplicationContext(), this);
                }
            } else {
                // Once the first-create flag is false, a visible tutorial window is hidden rather
                // than destroyed.
                if (FloatWindow.get("CREATE_DEMO_TAG") != null && FloatWindow.get("CREATE_DEMO_TAG").isShowing()) {
                    FloatWindow.get("CREATE_DEMO_TAG").hide();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPause = true;
    }

    private void setMusicSpeed(int index) {
        // Only mSpeeds is bounds-checked, and SPEEDS is read at the same index, relying on both
        // coming from the same style. Before any style loads, mSpeeds is null, so clicking a
        // placeholder tag moves the highlight but leaves the model's speed unchanged.
        if (mSpeeds != null && index < mSpeeds.size()) {
            mMusicModel.speed = Double.parseDouble(SPEEDS[index]);
            mMusicModel.speedOption = mSpeeds.get(index);
        }
    }

    private void setSpeedData(int index) {
        CreationOptionsModel.CreationOption creationOption = mData.get(index);
        mMusicModel.style = creationOption;
        if (mSpeeds == null) {
            mSpeeds = new ArrayList<>();
        } else {
            mSpeeds.clear();
        }
        mSpeeds.addAll(creationOption.speeds);
        mSpeedAdapter.refreshData(creationOption.getTagSpeedOptions());
        // SPEEDS must be replaced before setMusicSpeed(0) so the parsed speed comes from the new
        // style. With the lines swapped, for example, a previous style's first value would be
        // stored while the new style's option is attached.
        mSpeedAdapter.selectItem(0);
        SPEEDS = creationOption.getSpeedValues();
        setMusicSpeed(0);
    }

    private void getData() {
        // The dialog is dismissed in both onError and onNext; onCompleted does nothing.
        showDialog();

        // The placeholders read SPEEDS[0] to SPEEDS[2], which the length check in initView
        // guarantees. Selecting index 1 matches the speed already set from SPEEDS[1].
        List<TagModel> list = new ArrayList<>();
        list.add(new TagModel(getString(R.string.slower), 0, SPEEDS[0]));
        list.add(new TagModel(getString(R.string.normal), 1, SPEEDS[1]));
        list.add(new TagModel(getString(R.string.faster), 2, SPEEDS[2]));
        mSpeedAdapter.refreshData(list);
        mSpeedAdapter.selectItem(1);

        APIService.getOpusAttr(new Observer<CreationOptionsModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                dismissDialog();
            }

            @Override
            public void onNext(CreationOptionsModel creationOptionsModel) {
                // Only code 200 loads styles. Any other code toasts the server model, and a null
                // response toasts net_not_work, leaving the placeholder speeds in place.
                if (creationOptionsModel != null) {
                    if (creationOptionsModel.code == 200) {
                        if (mData == null) {
                            mData = new ArrayList<>();
                        } else {
                            mData.clear();
                        }
                        mData.addAll(creationOptionsModel.data);
                        mStyleAdapter.refreshData(creationOptionsModel.getTagCreationOption());
                        // Selecting style 0 and calling setSpeedData(0) gives the model a style
                        // and that style's first speed without any user click.
                        mStyleAdapter.selectItem(0);
                        setSpeedData(0);
                    } else {
                        ToastUtil.toast(CreateCreateActivity.this, creationOptionsModel);
                    }
                } else {
                    ToastUtil.toast(CreateCreateActivity.this, R.string.net_not_work);
                }
                dismissDialog();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The back navigation runs first, then the tutorial window is destroyed if it is showing,
        // so it does not survive this screen.
        super.onBackPressed();
        try {
            if (FloatWindow.get("CREATE_DEMO_TAG") != null && FloatWindow.get("CREATE_DEMO_TAG").isShowing()) {
                FloatWindow.destroy("CREATE_DEMO_TAG");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
