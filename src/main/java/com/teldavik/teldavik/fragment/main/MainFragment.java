/*
 * Base for main-screen tabs. onAttach keeps the host as MainActivity along with its toolbar, and
 * show and hide changes become the comeToShow and comeToBack hooks for subclasses. comeToShow also
 * fires from onViewCreated, so the first display triggers it without any hide change.
 */
package com.teldavik.teldavik.fragment.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.teldavik.teldavik.R;
import com.teldavik.teldavik.activity.MainActivity;
import com.teldavik.teldavik.fragment.BaseFragment;

public abstract class MainFragment extends BaseFragment {
	
	MainActivity mActivity;
	FrameLayout toolbar;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the fragment is attached to any other activity.
		mActivity = (MainActivity) activity;
		toolbar = mActivity.getToolbar();
	}
	
	@Override
	@Deprecated
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden){
			comeToShow();
		}else{
			comeToBack();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		comeToShow();
	}

	/**
	 * 供子类调用
	 */
	void setTitle(String title) {
		// Both lookups are null-checked, so a missing toolbar or title view turns the call into a
		// no-op.
		if (null != toolbar) {
			TextView titleView = (TextView) toolbar.findViewById(R.id.toolbar_title);
			if (null != titleView)
				titleView.setText(title);
		}
	}
	/**
	 * 到达展示场景,展示时执行的事件
	 */
	public void comeToShow(){
		
	}
	/**
	 * 离开当前界面时，触发的事件
	 */
	public void comeToBack(){
		
	}

	private void setToolbarFromResources(int resId) {
		View temp = View.inflate(mActivity, resId, null);
		if (null != toolbar) {
			toolbar.removeAllViews();
			toolbar.addView(temp);
		}
	}

	void setDefaultToolbar() {
		setToolbarFromResources(R.layout.toolbar_general_title_only);
	}
	
	
	
}
