/*
 * Shows a reward screen that switches between a level-reward list and a task-reward list in one
 * ListView, under a header built from the user's stored profile. initView fills the header from
 * SharedPrefsHelper values and wires the toggle and adapter callbacks, then setView picks the mode
 * from isLevel, pushes the cached list to the adapter and fetches a fresh one through APIService.
 * Claiming a reward calls the matching award endpoint, and on code 200 marks the claimed item with
 * status 2 in the cached list. A per-mode tutorial is fetched while a per-user first-time flag is
 * true and shown in the float window tagged "CREATE_DEMO_TAG". onStop destroys that window and
 * onResume hides it.
 */
package com.fenrevex.intelligentmusic.activity.pay;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.common.SimpleVideoActivity;
import com.fenrevex.intelligentmusic.activity.settings.IdentityCardActivity;
import com.fenrevex.intelligentmusic.activity.settings.IdentityVerificationActivity;
import com.fenrevex.intelligentmusic.activity.settings.SetPersonInfoActivity;
import com.fenrevex.intelligentmusic.activity.settings.ShiMingActivity;
import com.fenrevex.intelligentmusic.activity.sing.RankingsActivity;
import com.fenrevex.intelligentmusic.adapter.CoinRewardAdapter;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.LevelModel;
import com.fenrevex.intelligentmusic.bean.TaskModel;
import com.fenrevex.intelligentmusic.bean.TutorialModel;
import com.fenrevex.intelligentmusic.bean.net.LevelResponse;
import com.fenrevex.intelligentmusic.bean.net.TaskResponse;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.utils.floatwindow.FloatWindowUtils;
import com.fenrevex.intelligentmusic.utils.floatwindow.OnViewStateListener;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;
import com.fenrevex.intelligentmusic.utils.web.OssUtils;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;
import com.yhao.floatwindow.FloatWindow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Observer;

/**
 * 等级/任务奖励
 */
public class CoinRewardActivity extends BaseActivity {

    /**
     * Starts false, so the screen opens in task mode; only the iv_qie_huan click flips it.
     */
    boolean isLevel;//true:等级  false 任务

    ImageView iv_user_icon, iv_level, iv_qie_huan;
    TextView tv_name, tv_level_start, tv_level_end, tv_title, tv_progress;
    ListView listview;
    CoinRewardAdapter adapter;

    String userId;

    /**
     * Cached lists kept across mode switches, so switching back shows the last data at once while
     * the refetch runs; fetch and award callbacks change them in place and hand the same instances
     * to the adapter.
     */
    List<LevelModel> levelList = new ArrayList<>();
    List<TaskModel> taskList = new ArrayList<>();
    TopView topView;

    @Override
    protected void initView() {
        StatusBarUtils.setTransparentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_coin_reward);
        // The header views below are looked up in this inflated view, not in the activity layout;
        // only listview comes from the activity layout.
        View view = LayoutInflater.from(this).inflate(R.layout.coin_reward_header_view, null);
        topView=(TopView)view.findViewById(R.id.topView);
        topView.setLeftImg(1);
        topView.setTitle(getResources().getString(R.string.zhi_jin_jiang_li));

        RelativeLayout rl_layout_bg = (RelativeLayout) view.findViewById(R.id.rl_layout_bg);
        iv_user_icon = (ImageView) view.findViewById(R.id.iv_user_icon);
        iv_level = (ImageView) view.findViewById(R.id.iv_level);
        iv_qie_huan = (ImageView) view.findViewById(R.id.iv_qie_huan);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_level_start = (TextView) view.findViewById(R.id.tv_level_start);
        tv_level_end = (TextView) view.findViewById(R.id.tv_level_end);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_progress = (TextView) view.findViewById(R.id.tv_progress);
        listview = (ListView) findViewById(R.id.listview);
        // The header is added before setAdapter; on older Android versions addHeaderView after
        // setAdapter throws.
        listview.addHeaderView(view);

        adapter = new CoinRewardAdapter(this);
        listview.setAdapter(adapter);


        // Empty when no customer is stored; it is passed unchanged to every list and award
        // request.
        userId = SharedPrefsHelper.getValue("customer_id", "");
        String icon = SharedPrefsHelper.getValue("ICON", "");
        if (TextUtils.isEmpty(icon)) {
            iv_user_icon.setImageResource(R.mipmap.person_default_icon);
        } else {
            Glide.with(this).load(OssUtils.getRealUrl(icon, 1)).into(iv_user_icon);
        }
        String name = SharedPrefsHelper.getValue("NICK_NAME", "");
        int level = SharedPrefsHelper.getValue("LEVEL", 0);
        tv_name.setText(name);

        // Builds the resource name from the stored level, e.g. level 3 gives "level_top3";
        // getIdentifier returns 0 when no mipmap of that name exists.
        int imageId = getResources().getIdentifier("level_top" + level, "mipmap", getPackageName());
        iv_level.setImageResource(imageId);

        // First run in task mode: shows the empty task list, starts the task fetch and checks for
        // the task tutorial.
        setView();
        SharedPrefsHelper.putValue("UNREADPERSON", false);
        //切换
        iv_qie_huan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each toggle reruns setView, so it refetches the list and may request that mode's
                // tutorial again.
                isLevel = !isLevel;
                setView();
            }
        });

        //任务/等级领取奖励
        adapter.setOnMyClickListener(new CoinRewardAdapter.onListViewItemClickListener() {
            @Override
            public void getLevelReward(LevelModel levelModel) {
                getAward(levelModel);
            }

            @Override
            public void getTaskReward(TaskModel taskModel) {
                // Status 1 claims the reward; any other status routes by jump_to, and an unknown
                // jump_to does nothing.
                if (taskModel.status == 1) {
                    getTaskAward(taskModel);
                } else if ("profile".equals(taskModel.jump_to)) {
                    startActivity(new Intent(CoinRewardActivity.this, SetPersonInfoActivity.class));
                    finish();
                } else if ("realName".equals(taskModel.jump_to)) {
                    // AUTH_STATUS defaults to "0", so a user with no stored status goes to
                    // ShiMingActivity; otherwise AUTH_TYPE "1" picks IdentityCardActivity and any
                    // other value IdentityVerificationActivity.
                    if ("0".equals(SharedPrefsHelper.getValue("AUTH_STATUS", "0"))) {
                        startActivity(new Intent(CoinRewardActivity.this, ShiMingActivity.class));
                    } else {
                        //已实名认证过
                        String isCard = SharedPrefsHelper.getValue("AUTH_TYPE", "");
                        if ("1".equals(isCard)) {
                            startActivity(new Intent(CoinRewardActivity.this, IdentityCardActivity.class));
                        } else {
                            startActivity(new Intent(CoinRewardActivity.this, IdentityVerificationActivity.class));
                        }
                    }
                    CoinRewardActivity.this.finish();
                } else if ("friendsList".equals(taskModel.jump_to)) {
                    // friendsList, home and compose start nothing here; they return KEY_MAIN_INDEX
                    // 3, 0 or 2 to the caller, which only receives it if it started this screen
                    // for a result.
                    Intent intent = new Intent();
                    intent.putExtra("KEY_MAIN_INDEX", 3);
                    setResult(RESULT_OK, intent);
                    finish();
                } else if ("home".equals(taskModel.jump_to)) {
                    Intent intent = new Intent();
                    intent.putExtra("KEY_MAIN_INDEX", 0);
                    setResult(RESULT_OK, intent);
                    finish();
                } else if ("fameRank".equals(taskModel.jump_to)) {
                    // fameRank opens RankingsActivity with type 1 and the localized rank title as
                    // its name.
                    Intent intent = new Intent(CoinRewardActivity.this, RankingsActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("name", getResources().getString(R.string.ming_qi_rank));
                    startActivity(intent);
                    finish();
                } else if ("compose".equals(taskModel.jump_to)) {
                    Intent intent = new Intent();
                    intent.putExtra("KEY_MAIN_INDEX", 2);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    /**
     * The second adapter argument tells it the mode: true for levels, false for tasks.
     */
    private void setView() {
        if (isLevel) {
            tv_title.setText(getResources().getString(R.string.level_reward));
            adapter.refreshLevelDate(levelList, true);
            getLevelList();
        } else {
            tv_title.setText(getResources().getString(R.string.renwu_reward));
            adapter.refreshTaskDate(taskList, false);
            getTaskList();
        }
        showFirstTutorial();
    }

    /**
     * Each mode shows its tutorial only while its per-user first-time flag is still true. The flag
     * defaults to true and is cleared when the tutorial is clicked. Returns whether it was asked for.
     */
    private boolean showFirstTutorial() {
        // Runs from both setView and onResume, so on first open the tutorial can be requested
        // twice; getTutorial destroys any existing window before creating a new one, leaving at
        // most one.
        if (SharedPrefsHelper.getValue(SharedPrefsHelper.getUserKey(isLevel ? "KEY_FIRST_LEVEL" : "KEY_FIRST_TASK"), true)) {
            getTutorial(isLevel ? 104 : 103);
            return true;
        }
        return false;
    }

    private void getLevelList() {
        // onError is empty, so a failed fetch leaves the cached list and the adapter as they were.
        APIService.getLevelList(new Observer<LevelResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(LevelResponse levelResponse) {
                // Any code other than 200 is ignored and the old list stays.
                if (levelResponse != null && levelResponse.code == 200) {
                    levelList.clear();
                    levelList.addAll(levelResponse.data);
                    adapter.refreshLevelDate(levelList, true);
                }
            }
        }, userId);
    }

    private void getTaskList() {
        APIService.getTaskList(new Observer<TaskResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(TaskResponse levelResponse) {
                if (levelResponse != null && levelResponse.code == 200) {
                    taskList.clear();
                    taskList.addAll(levelResponse.data);
                    // The parameters are named in swapped order, so this sorts by weight
                    // descending: with weights 5 and 2, compare(5, 2) returns 2 - 5 = -3, placing
                    // 5 first.
                    Collections.sort(taskList, new Comparator<TaskModel>() {
                        @Override
                        public int compare(TaskModel m2, TaskModel m1) {
                            return m1.weight - m2.weight;
                        }
                    });
                    adapter.refreshTaskDate(taskList, false);
                }
            }
        }, userId);
    }

    //任务 领奖
    private void getTaskAward(final TaskModel model) {
        // The dialog is dismissed in both onError and onNext, so it never stays up after a reply
        // or a failure.
        showDialog();
        APIService.getTaskAward(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
            }

            @Override
            public void onNext(BaseModel levelResponse) {
                dismissDialog();
                if (levelResponse != null && levelResponse.code == 200) {
                    // Only the first task with an equal task_id is set to status 2; the list is
                    // not refetched, so the server's other changes appear only on the next fetch.
                    for (int i = 0; i < taskList.size(); i++) {
                        if (taskList.get(i).task_id.equals(model.task_id)) {
                            taskList.get(i).status = 2;
                            break;
                        }
                    }
                    adapter.refreshTaskDate(taskList, false);
                }
            }
        }, userId, model.task_id);
    }

    //等级 领奖
    private void getAward(final LevelModel model) {
        showDialog();
        // The level is sent as its decimal string, e.g. level 5 becomes "5".
        APIService.getAward(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
            }

            @Override
            public void onNext(BaseModel levelResponse) {
                dismissDialog();
                if (levelResponse != null && levelResponse.code == 200) {
                    for (int i = 0; i < levelList.size(); i++) {
                        // Levels are matched by int equality and only the first match is updated.
                        if (levelList.get(i).level == model.level) {
                            levelList.get(i).status = 2;
                            break;
                        }
                    }
                    adapter.refreshLevelDate(levelList, true);
                }
            }
        }, userId, model.level + "");
    }


    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Destroys the window only while it is showing; a window already hidden by onResume is
            // left in place.
            if (FloatWindow.get("CREATE_DEMO_TAG") != null && FloatWindow.get("CREATE_DEMO_TAG").isShowing()) {
                FloatWindow.destroy("CREATE_DEMO_TAG");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without a tutorial to show, the float window is only hidden.
        if (!showFirstTutorial()) {
            // 打开任务/等级的时候 不显示浮窗
            if (FloatWindow.get("CREATE_DEMO_TAG") != null && FloatWindow.get("CREATE_DEMO_TAG").isShowing()) {
                FloatWindow.get("CREATE_DEMO_TAG").hide();
            }
        }
    }

    public void getTutorial(int tutorialId) {
        APIService.getTutorial(new Observer<TutorialModel>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(final TutorialModel model) {
                // A null model or data shows nothing; any earlier window under the tag is
                // destroyed first so a new one can be created with the same tag.
                if (model != null && model.data != null) {
                    if (FloatWindow.get("CREATE_DEMO_TAG") != null) {
                        FloatWindow.destroy("CREATE_DEMO_TAG");
                    }
                    FloatWindowUtils.getInstance().initCreateDemoWindow(getApplicationContext(), CoinRewardActivity.this, model.data.image, new OnViewStateListener() {
                        @Override
                        public void onBackToDesktop() {
                            // Shows the window again on return from the desktop only if it exists,
                            // is hidden and this activity is not finishing.
                            if (FloatWindow.get("CREATE_DEMO_TAG") != null && !FloatWindow.get("CREATE_DEMO_TAG").isShowing() && !isFinishing()) {
                                try {
                                    FloatWindow.get("CREATE_DEMO_TAG").show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onPermissionSuccess() {
                            // Once the overlay permission is granted, the window is shown if it
                            // exists and is hidden.
                            if (FloatWindow.get("CREATE_DEMO_TAG") != null && !FloatWindow.get("CREATE_DEMO_TAG").isShowing()) {
                                try {
                                    FloatWindow.get("CREATE_DEMO_TAG").show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onClick(View view) {
                            // The key is chosen from isLevel at click time, so if the mode was
                            // toggled after the request, the current mode's flag is cleared.
                            String keyFirst = isLevel ? SharedPrefsHelper.getUserKey("KEY_FIRST_LEVEL") : SharedPrefsHelper.getUserKey("KEY_FIRST_TASK");
                            if (FloatWindow.get("CREATE_DEMO_TAG") != null) {
                                FloatWindow.destroy("CREATE_DEMO_TAG");
                            }


                            // Plays the tutorial video from model.data.content, then clears the
                            // first-time flag so showFirstTutorial returns false for this user and
                            // mode.
                            SimpleVideoActivity.startActivity(CoinRewardActivity.this, model.data.content, "");

                            SharedPrefsHelper.putValue(keyFirst, false);
                        }
                    });
                }

            }
        }, tutorialId + "");
    }
}
