/*
 * Builds the home screen's two title tabs, recommend at index 0 and follow at index 1, each backed
 * by a child fragment in fragment_home_container. setTitleView restyles the titles and marker
 * views, then setSelectTab shows the chosen child and hides the other in one transaction. A child
 * is created and tagged with its class name on first use, or found again by that tag after
 * recreation. The follow tab requires the stored "isLogin" flag; without it the host MainActivity
 * opens login and nothing else changes. Hidden-state changes go to both children, and touch events
 * go to the MVlogFragment only.
 */
package com.fenrevex.intelligentmusic.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.home.MainActivity;
import com.fenrevex.intelligentmusic.base.BaseFragment;
import com.fenrevex.intelligentmusic.myinterface.OnTouchChangeListener;
import com.fenrevex.intelligentmusic.utils.common.LogUtil;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.dueeeke.videoplayer.util.notchtools.NotchTools;

public class HomeFragment extends BaseFragment implements OnTouchChangeListener {
    private TextView mRecommend;

    private TextView mAttention;
    MVlogFragment mVlogFragment;
    HomeFollowFragment homeFollowFragment;
    /**
     * -1 means no child has been shown yet, so the first setTitleView(0) always runs a
     * transaction.
     */
    private int mSelectIndex = -1;
    View iv_mvlog, iv_guan_zhu;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    protected void initView(View view) {

        //异形屏幕适配
        if (getActivity() != null) {
            Window window = getActivity().getWindow();
            // On a notch screen the top view is pushed down by the notch height; its layout params
            // must be RelativeLayout params.
            if (window != null && NotchTools.getFullScreenTools().isNotchScreen(window)) {
                View topView = view.findViewById(R.id.top_view);
                RelativeLayout.LayoutParams topParam = (RelativeLayout.LayoutParams) topView.getLayoutParams();
                topParam.topMargin = NotchTools.getFullScreenTools().getNotchHeight(window);
                topView.setLayoutParams(topParam);

            }
        }

        iv_mvlog = view.findViewById(R.id.iv_mvlog);
        iv_guan_zhu = view.findViewById(R.id.iv_guan_zhu);
        mRecommend = (TextView) view.findViewById(R.id.tv_tuijian);
        mRecommend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setTitleView(0);
            }
        });

        mAttention = (TextView) view.findViewById(R.id.tv_guanzhu);
        mAttention.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setTitleView(1);
            }
        });
        // Starts on the recommend tab.
        setTitleView(0);
    }

    public void setTitleView(int position) {

        // Checked before any restyling, so a logged-out user stays on the current tab.
        if (position == 1 && !SharedPrefsHelper.getValue("isLogin", false)) {
            if (getActivity() != null)
                ((MainActivity) getActivity()).goToLoginActivity();
            return;
        }
        // Indexes other than 0 and 1 skip the restyle but still reach setSelectTab, where no case
        // matches and hideFragments hides both children.
        switch (position) {
            case 0:
                mRecommend.setSelected(true);
                mAttention.setSelected(false);
                mRecommend.setTextSize(20);
                mAttention.setTextSize(15);
                iv_mvlog.setVisibility(View.VISIBLE);
                iv_guan_zhu.setVisibility(View.GONE);
                break;

            case 1:
                mRecommend.setSelected(false);
                mAttention.setSelected(true);
                mRecommend.setTextSize(15);
                mAttention.setTextSize(20);
                iv_mvlog.setVisibility(View.GONE);
                iv_guan_zhu.setVisibility(View.VISIBLE);
                break;
        }
        setSelectTab(position);

    }

    private void setSelectTab(int position) {
        // Selecting the index already shown does nothing. The tag lookups recover children that
        // the child FragmentManager restored after recreation.
        if (mSelectIndex != position) {
            FragmentManager fm = getChildFragmentManager();
            if (mVlogFragment == null)
                mVlogFragment = (MVlogFragment) fm.findFragmentByTag(MVlogFragment.class.getSimpleName());
            if (homeFollowFragment == null)
                homeFollowFragment = (HomeFollowFragment) fm.findFragmentByTag(HomeFollowFragment.class.getSimpleName());
            FragmentTransaction transaction = fm.beginTransaction();
            switch (position) {
                case 0:
                    if (mVlogFragment == null) {
                        mVlogFragment = new MVlogFragment();
                        transaction.add(R.id.fragment_home_container, mVlogFragment, MVlogFragment.class.getSimpleName());
                    } else {
                        transaction.show(mVlogFragment);
                    }
                    break;
                case 1:
                    if (homeFollowFragment == null) {
                        homeFollowFragment = new HomeFollowFragment();
                        transaction.add(R.id.fragment_home_container, homeFollowFragment, HomeFollowFragment.class.getSimpleName());
                    } else {
                        transaction.show(homeFollowFragment);
                    }
                    break;
            }
            hideFragments(transaction, position);
            // Commits even after state was saved, at the cost of losing this change if state is
            // restored. executePendingTransactions applies it at once, so the isHidden checks on
            // the next switch see the current state.
            transaction.commitAllowingStateLoss();
            fm.executePendingTransactions();
            mSelectIndex = position;
        }
    }

    private void hideFragments(FragmentTransaction transaction, int selectIndex) {
        // Only a visible child that is not the selected index gets hidden; a child that is already
        // hidden is skipped.
        if (mVlogFragment != null && !mVlogFragment.isHidden() && selectIndex != 0)
            transaction.hide(mVlogFragment);

        if (homeFollowFragment != null && !homeFollowFragment.isHidden() && selectIndex != 1)
            transaction.hide(homeFollowFragment);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtil.e("parent Hidden >>> " + hidden);
        // Both children are told, including the one this fragment is already hiding.
        if (mVlogFragment != null)
            mVlogFragment.onParentHidden(hidden);
        if (homeFollowFragment != null)
            homeFollowFragment.onParentHidden(hidden);
    }

    @Override
    public void onTouch(int index, float posX, float posY) {

        // Only the recommend child receives touches, even while the follow tab is shown.
        if (null != mVlogFragment)
            mVlogFragment.onTouch(index, posX, posY);
    }
}
