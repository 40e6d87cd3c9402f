/*
 * Fragment that shows a RecyclerView backed by DiscoverAdItemAdapter and keeps the screen on while
 * its view exists. getInstance sets the channel id and follow flag directly on the new instance,
 * and onCreateView reads them back from a saved bundle when one is given.
 */
package com.fenrevex.intelligentmusic.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.adapter.DiscoverAdItemAdapter;
import com.fenrevex.intelligentmusic.base.BaseFragment;
import com.fenrevex.intelligentmusic.utils.common.LogUtil;

/**
 * @description: 发现广告页内嵌子fragment
 */
public class DiscoverItemAdFragment extends BaseFragment {
    private RecyclerView mRecyclerView;
    private DiscoverAdItemAdapter mAdapter;
    private String mChannelId;
    private boolean mIsFollow;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Values from the saved state replace the fields before the base class builds the view.
        if (savedInstanceState != null) {
            getDataFromBundle(savedInstanceState);
        }
        return super.onCreateView(inflater, container, savedInstanceState);

    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_discover_ad, container, false);
    }

    @Override
    protected void initView(View view) {
        // Returns before any setup when there is no view or isSafeNext() is false, leaving
        // mRecyclerView and mAdapter null.
        if (view == null || !isSafeNext()) {
            return;
        }
        //保持屏幕常亮
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        mAdapter = new DiscoverAdItemAdapter(getActivity());
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onDestroyView() {
        // Clears the keep-screen-on flag that initView added; skipped when the fragment is no
        // longer attached to an activity.
        if (getActivity() != null) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        super.onDestroyView();
    }

    /**
     * Fields are set on the instance, not through fragment arguments; each call is logged with
     * both values.
     */
    public static DiscoverItemAdFragment getInstance(String channelId, boolean isFollow) {
        Log.e("DiscoverItemAdFragment", "id:" + channelId + ", follow:" + isFollow);
        DiscoverItemAdFragment fragment = new DiscoverItemAdFragment();
        fragment.mChannelId = channelId;
        fragment.mIsFollow = isFollow;
        return fragment;
    }

    private void getDataFromBundle(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        // Reads the same two values under KEY_CHANNEL_ID and KEY_CHANNEL_IS_FOLLOW; the follow
        // flag defaults to false when missing.
        mChannelId = bundle.getString("KEY_CHANNEL_ID");
        mIsFollow = bundle.getBoolean("KEY_CHANNEL_IS_FOLLOW", false);
        LogUtil.e("getDataFromBundle :" + mChannelId + ", " + mIsFollow);
    }

}
