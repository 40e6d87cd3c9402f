/*
 * Drives the creation tab. Three tiles open the workspace, video recording and the user's songs
 * when the stored isLogin flag is true, and otherwise ask the host MainActivity to open login. A
 * banner pager is filled from APIService.getPageInfo by converting each BannerModel into an
 * IconModel. initView also starts copying the recording and editing assets on a single background
 * executor, which onDestroy shuts down.
 */
package com.fenrevex.intelligentmusic.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.common.WebViewJsActivity;
import com.fenrevex.intelligentmusic.activity.home.AllPersonCreateActivity;
import com.fenrevex.intelligentmusic.activity.home.MainActivity;
import com.fenrevex.intelligentmusic.activity.info.MyWorkSpaceActivity;
import com.fenrevex.intelligentmusic.activity.sing.HotGodSingActivity;
import com.fenrevex.intelligentmusic.activity.sing.MySongActivity;
import com.fenrevex.intelligentmusic.activity.sing.RankingsActivity;
import com.fenrevex.intelligentmusic.activity.video.AlivcVideoRecordActivity;
import com.fenrevex.intelligentmusic.adapter.MainImageAdapter;
import com.fenrevex.intelligentmusic.base.BaseFragment;
import com.fenrevex.intelligentmusic.bean.BannerModel;
import com.fenrevex.intelligentmusic.bean.CreationPageInfoModel;
import com.fenrevex.intelligentmusic.bean.IconModel;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.utils.alivcvideo.Common;
import com.fenrevex.intelligentmusic.utils.alivcvideo.ThreadUtil;
import com.fenrevex.intelligentmusic.utils.bitmap.PhotoUtil;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.view.aliyunedit.AlivcEditView;
import com.fenrevex.intelligentmusic.view.viewgroup.loopviewpager.MyViewpager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import rx.Observer;

public class NewCreateFragment extends BaseFragment {
    private RelativeLayout rl_create;
    private RelativeLayout rl_my_story;
    private RelativeLayout rl_my_song;


    private MyViewpager viewpager;
    private MainImageAdapter adapter_head;
    /**
     * Banner items rebuilt from the latest page-info response; the pager adapter reads this same
     * list.
     */
    List<IconModel> icons=new ArrayList<>();
    /**
     * Created lazily by copyAssets and shut down in onDestroy.
     */
    private ExecutorService executorService;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_create_view, container, false);
    }

    @Override
    protected void initView(View rootView) {
        viewpager = rootView.findViewById(R.id.viewpager);
        rl_create = rootView.findViewById(R.id.rl_create);
        rl_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The login flag defaults to false when it was never stored, which sends the user
                // to login.
                if (SharedPrefsHelper.getValue("isLogin",false) ) {
                    Intent intent = new Intent(getActivity(),MyWorkSpaceActivity.class);
                    intent.putExtra("KEY_COMPOUND",true);
                    startActivity(intent);
                } else {
                    FragmentActivity activity = getActivity();
                    // Login is only requested when the host really is MainActivity, since
                    // goToLoginActivity lives there.
                    if (activity != null && activity instanceof MainActivity) {
                        ((MainActivity) getActivity()).goToLoginActivity();
                    }
                }
            }
        });
        rl_my_story = rootView.findViewById(R.id.rl_my_story);
        rl_my_story.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SharedPrefsHelper.getValue("isLogin",false)) {
                    // Recording is launched only after isSafeNext() passes, which the other two
                    // tiles do not check.
                    if (isSafeNext()){
                        AlivcVideoRecordActivity.startRecord(getActivity());
                    }
                } else {
                    FragmentActivity activity = getActivity();
                    // instanceof is false for a null activity, so no separate null check is needed
                    // here.
                    if (isSafeNext() && activity instanceof MainActivity) {
                        ((MainActivity) getActivity()).goToLoginActivity();
                    }
                }
            }
        });
        rl_my_song = rootView.findViewById(R.id.rl_my_song);
        rl_my_song.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SharedPrefsHelper.getValue("isLogin",false)) {
                    Intent intent1 = new Intent(getActivity(), MySongActivity.class);
                    intent1.putExtra("KEY_COMPOUND",true);
                    startActivity(intent1);
                } else {
                    FragmentActivity activity = getActivity();
                    if (activity != null && activity instanceof MainActivity) {
                        ((MainActivity) getActivity()).goToLoginActivity();
                    }
                }
            }
        });

        // Loads the banners once per view creation; there is no refresh gesture on this screen.
        getData(0);
        // Asset copying runs off the main thread and does not wait for the banner request.
        copyAssets();

        PhotoUtil.folderScan(getContext());
    }

    private void getData(final int type) {
        APIService.getPageInfo(new Observer<CreationPageInfoModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(CreationPageInfoModel model) {
                // A null or non-200 response is passed to toast and leaves the pager as it was.
                if (model == null || model.code != 200) {
                    toast(model);
                    return;
                }
                refreshView(model.data.banners);
            }
        },0);
    }
    /**
     * Each banner's string type is parsed with Integer.parseInt, so "12" becomes 12 and opens
     * rankings with type 1. A non-numeric type throws NumberFormatException inside onNext.
     */
    private void refreshView(List<BannerModel> banners) {
        icons.clear();
        if (banners.size()>0){
            for (int i = 0;i < banners.size();i++){
                IconModel iconModel = new IconModel();
                iconModel.type = Integer.parseInt(banners.get(i).type);
                iconModel.image = banners.get(i).image;
                iconModel.content = banners.get(i).content;
                icons.add(iconModel);
            }
        }
        if (icons.size()==0){
            // INVISIBLE keeps the pager's space in the layout when there are no banners.
            viewpager.setVisibility(View.INVISIBLE);
        }else {
            viewpager.setVisibility(View.VISIBLE);
            adapter_head = new MainImageAdapter(icons, mContext);
            viewpager.setAdapter(adapter_head);
            adapter_head.setOnMyClickListener(new MainImageAdapter.onListViewItemClickListener() {
                @Override
                public void onclick(IconModel model, int position) {
                    clickIconModel(model);
                }
            });
        }
    }
    /**
     * Only banner taps reach here, so every target comes from content. Type 2 and any other
     * unlisted type fall through and do nothing.
     */
    private void clickIconModel(IconModel imageModel) {//IconModel type 类型： 1 h5页面； 10、11 HotGodSingActivity； 12、13 排行榜； 14 所有人的创作列表
        switch (imageModel.type){
            case 1:
                Intent intent = new Intent(mContext, WebViewJsActivity.class);
                intent.putExtra("KEY_TITLE", "");
                intent.putExtra("KEY_URL", imageModel.content);
                startActivity(intent);
                return;
            case 10:
                Intent intent3 = new Intent(mContext, HotGodSingActivity.class);
                intent3.putExtra("type",1);
                intent3.putExtra("name",imageModel.content);
                startActivity(intent3);
                return;
            case 11:
                Intent intent4 = new Intent(mContext, HotGodSingActivity.class);
                intent4.putExtra("type",2);
                intent4.putExtra("name",imageModel.content);
                startActivity(intent4);
                return;
            case 12:
                Intent intent5 = new Intent(mContext, RankingsActivity.class);
                intent5.putExtra("type",1);
                intent5.putExtra("name",imageModel.content);
                startActivity(intent5);
                return;
            case 13:
                Intent intent6 = new Intent(mContext, RankingsActivity.class);
                intent6.putExtra("type",2);
                intent6.putExtra("name",imageModel.content);
                startActivity(intent6);
                return;
            case 14:
                Intent intent7 = new Intent(mContext, AllPersonCreateActivity.class);
                intent7.putExtra("name",imageModel.content);
                startActivity(intent7);
                break;
        }
    }

    // 从assets目录拷贝录制和编辑所需的资源.
    private void copyAssets() {
        // The null check means later calls reuse one executor instead of creating another thread.
        if (executorService == null) {
            executorService = ThreadUtil.newDynamicSingleThreadedExecutor(new AlivcEditView.AlivcEditThread());
        }
        if (executorService != null) {
            // The task checks isSafeNext() again when it actually runs, because the fragment may
            // have changed state by then. Copy failures are printed and not rethrown.
            executorService.execute(() -> {
                try {
                    if (isSafeNext()) {
                        Common.copyAllForRecord(getActivity());
                        Common.copyAllForEdit(getActivity());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (executorService != null) {
            // shutdownNow interrupts a copy still in progress and drops any queued copy task.
            executorService.shutdownNow();
        }
    }
}
