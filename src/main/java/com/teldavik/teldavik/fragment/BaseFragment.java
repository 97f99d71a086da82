/*
 * Provides a shared base for fragments: it keeps the attaching activity, builds the root view once
 * through the initView, initData and setListener hooks, reuses that view on later onCreateView
 * calls, and reports resume and pause to StatService.
 */
package com.teldavik.teldavik.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobstat.StatService;
import com.loopj.android.http.RequestParams;

public abstract class BaseFragment extends Fragment{
    protected Activity mActivity;

    protected View mRootView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // mActivity stays null until attach, so members that use it must run after onAttach.
        this.mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On the first call the hooks run in this order; initView must call setContentView, or
        // mRootView stays null and null is returned.
        if (null == mRootView) {
            initView(savedInstanceState);
            initData(savedInstanceState);
            setListener();
        } else {
            // 因为共用一个Fragment视图，所以当前这个视图已被加载到Activity中，必须先清除后再加入Activity
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            // A view can have only one parent, so the cached root is detached from its old
            // container before being handed back.
            if (null != parent) {
                parent.removeView(mRootView);
            }
        }
        return mRootView;
    }

    protected void initView(Bundle savedInstanceState) {
    }

    protected void setContentView(@LayoutRes int layoutId) {
        mRootView = LayoutInflater.from(getActivity()).inflate(layoutId, null);
    }

    protected void setContentView(View view) {
        mRootView = view;
    }

    protected void initData(Bundle savedInstanceState) {
    }


    protected void setListener() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View view, int resourceId) {
        // Unchecked cast: asking for the wrong view type fails with ClassCastException at the
        // caller's assignment.
        return (T) view.findViewById(resourceId);
    }

    public void StartAct(Class cls){
        startActivity(new Intent(mActivity,cls));
    }

    public void startActivity(Class cls){
        startActivity(new Intent(mActivity,cls));
    }


    public RequestParams getParam(){
        return new RequestParams();
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

}
