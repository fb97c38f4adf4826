/*
 * Drives an auto-advancing ViewPager. The next runnable turns one page and re-posts itself;
 * setViewPagerViews installs the pages and starts it, touches pause it until the finger lifts, and
 * detaching stops it. A page listener keeps the dot row in step, and a short tap with little
 * movement is reported with the current index.
 */
package com.torbebex.bo.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torbebex.bo.R;
import com.torbebex.bo.ui.adapter.IndexViewPagerAdapter;

import java.util.List;

/**
 * The home slide show: one page per slide view, a dot per page (message_read marks the current
 * one), turning to the next page every few seconds; a tap reports the index of the slide shown.
 */
public class Banner extends ViewPager {

	public interface OnSingleTouchListener {
		void onSingleTouch(int position);
	}

	private static final long PAGE_TIME = 4000;
	private OnSingleTouchListener onSingleTouchListener;
	private List<View> views;
	private float downX, downY;
	private final int touchSlop;

	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			// Wraps round: with three views on page 2 it goes to (2+1)%3 = 0; with one view it
			// stays put but keeps re-posting.
			if (views != null && views.size() > 1)
				setCurrentItem((getCurrentItem() + 1) % views.size());
			postDelayed(this, PAGE_TIME);
		}
	};

	public Banner(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnSingleTouchListener(OnSingleTouchListener listener) {
		this.onSingleTouchListener = listener;
	}

	public void setViewPagerViews(List<View> views, final LinearLayout dots) {
		this.views = views;
		for (View v : views)
			if (v instanceof ImageView)
				((ImageView) v).setScaleType(ImageView.ScaleType.CENTER_CROP);
		setAdapter(new IndexViewPagerAdapter(views));
		setOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < dots.getChildCount(); i++)
					dots.getChildAt(i).setBackgroundResource(i == position ? R.drawable.message_read : R.drawable.message_no_read);
			}
		});
		// Removing first keeps repeated calls from running two timers at once.
		removeCallbacks(next);
		postDelayed(next, PAGE_TIME);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			removeCallbacks(next);
			break;
		case MotionEvent.ACTION_UP:
			// A tap is an up within touchSlop of the down point on both axes; anything that moves
			// further is treated as a swipe.
			if (onSingleTouchListener != null && Math.abs(ev.getX() - downX) < touchSlop
					&& Math.abs(ev.getY() - downY) < touchSlop)
				onSingleTouchListener.onSingleTouch(getCurrentItem());
			// fall through: paging goes on after the finger leaves
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(next);
			postDelayed(next, PAGE_TIME);
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the loop, which would otherwise keep posting itself on a view no longer shown.
		removeCallbacks(next);
		super.onDetachedFromWindow();
	}
}
