/*
 * A ViewPager whose touch interception swallows IllegalArgumentException, which then counts as not
 * intercepting, so the touch goes on to the child view.
 */
package com.teldavik.teldavik.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ViewPagerForPhotoView extends ViewPager {

	public ViewPagerForPhotoView(Context context) {
		super(context);
	}

	public ViewPagerForPhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean isIntercept = false;
		try {
			isIntercept = super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return isIntercept;
	}

}
