/*
 * Base fragment that fixes the order of view setup and adds slide transitions to activity
 * launches. onCreateView stores the host activity in mContext, asks the subclass to inflate the
 * root view, passes that view to initView(View) for binding, and then calls initWidgetActions for
 * listeners. The toast and loading-dialog helpers delegate to the host, which must be a
 * BaseActivity for the dialog methods. Resume and pause are reported to BugOutApi.
 */
package com.fenrevex.intelligentmusic.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.testin.analysis.bug.BugOutApi;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.dialog.LoadingDialog;
import com.fenrevex.intelligentmusic.utils.view.ToastUtil;

public abstract class BaseFragment extends Fragment {
    protected Context mContext;
    protected String userId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // initData runs first so that mContext is already set when the subclass inflates and binds
        // its views.
        initData();
        View view = initView(inflater, container, savedInstanceState);
        // The inflated root is handed to the second initView, so subclasses look up their child
        // views there.
        initView(view);
        initWidgetActions();
        return view;
    }

    protected abstract View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void initView(View rootView);


    void initData() {
        mContext = getActivity();
    }

    protected void initWidgetActions() {
    }

    @Override
    public void onResume() {
        super.onResume();
        BugOutApi.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        BugOutApi.onPause(this);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        /**
         * 一个参数是打开动画，一个参数是关闭动画
         */
        ((Activity) mContext).overridePendingTransition(
                R.anim.base_slide_right_in,
                R.anim.base_slide_remain);
    }

    /**
     * 普通的activity跳转，不设置动画
     */
    public void startActivity1(Intent intent) {
        // Calls the superclass directly, bypassing this class's override, so the system default
        // transition is used.
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        /**
         * 一个参数是打开动画，一个参数是关闭动画
         */
        ((Activity) mContext).overridePendingTransition(
                R.anim.base_slide_right_in,
                R.anim.base_slide_remain);
    }

    public void startActivityUpDown(Intent intent) {
        // This goes through the overridden startActivity, so the slide is set first and is then
        // replaced by the pop-up animation below, with no exit animation.
        startActivity(intent);//设置Acitivty跳转时的动画
        getActivity().overridePendingTransition(R.anim.dialog_in, 0);
    }

    public void startActivityUpDown(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
        getActivity().overridePendingTransition(R.anim.dialog_in, 0);
    }

    protected void toast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    protected void toast(int msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    protected void toast(BaseModel baseModel) {
        ToastUtil.toast(getActivity(), baseModel);
    }


    public LoadingDialog getLoadingDialog() {
        // The host is cast to BaseActivity; any other host makes these dialog helpers throw
        // ClassCastException.
        return ((BaseActivity)getActivity()).getLoadingDialog();
    }

    public void showDialog() {
        ((BaseActivity)getActivity()).showDialog();
    }

    public void dismissDialog() {
        ((BaseActivity)getActivity()).dismissDialog();
    }

    /**
     * True while the fragment is added to an activity that is not finishing, so that a late
     * callback may still touch its views and its activity.
     */
    public boolean isSafeNext() {
        return isAdded() && getActivity() != null && !getActivity().isFinishing();
    }

    /**
     * Touches that the host activity hands on; a fragment that reacts to them overrides this.
     * Returns whether the touch was consumed.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return false;
    }
}
