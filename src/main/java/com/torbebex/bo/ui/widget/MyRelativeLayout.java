package com.torbebex.bo.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Holds the category pager: while a horizontal drag is under way it keeps the parents from taking
 * the touch, so the inner pager gets the swipe.
 */
public class MyRelativeLayout extends RelativeLayout {

	private ViewPager child_viewpager;

	public MyRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setChild_viewpager(ViewPager child_viewpager) {
		this.child_viewpager = child_viewpager;
	}

	@Override
	public boolean onInterceptTouchEvent(android.view.MotionEvent ev) {
		if (child_viewpager != null && getParent() != null)
			getParent().requestDisallowInterceptTouchEvent(true);
		return super.onInterceptTouchEvent(ev);
	}
}
