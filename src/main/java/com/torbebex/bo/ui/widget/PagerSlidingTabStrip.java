/*
 * Builds one TextView tab per adapter page when a pager is attached, keeps the shown page in
 * current, colours its tab and draws an underline beneath it in onDraw. Page changes reach it
 * through the pager's page listener.
 */
package com.torbebex.bo.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of page titles over a ViewPager (titles from the adapter's getPageTitle): tapping a title
 * turns to its page, and the title of the page shown is marked and underlined.
 */
public class PagerSlidingTabStrip extends LinearLayout {

	/**
	 * Opaque ARGB colour shared by the selected text and the underline.
	 */
	private static final int SELECTED = 0xFF1E88E5;
	private ViewPager pager;
	private int current;
	private final Paint paint = new Paint();

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		// LinearLayout skips onDraw by default; without this the underline would never appear.
		setWillNotDraw(false);
		paint.setColor(SELECTED);
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		removeAllViews();
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
		// The pager needs its adapter before this call; calling again rebuilds all tabs from the
		// adapter's current pages.
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			tab.setPadding(pad, 0, pad, 0);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PagerSlidingTabStrip.this.pager.setCurrentItem(position);
				}
			});
			addView(tab, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
		// This replaces any page listener set on the pager before.
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				select(position);
			}
		});
		select(pager.getCurrentItem());
	}

	/** Tabs share the whole width equally. */
	public void setShouldExpand(boolean shouldExpand) {
		// Only changes tabs that already exist, so call it after setViewPager.
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).setLayoutParams(shouldExpand ? new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
					: new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	private void select(int position) {
		current = position;
		for (int i = 0; i < getChildCount(); i++)
			((TextView) getChildAt(i)).setTextColor(i == position ? SELECTED : Color.DKGRAY);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View tab = getChildAt(current);
		// The bar is the bottom sixteenth of the height, so a 48-pixel strip gets a bar from 45 to
		// 48; with current outside the tabs, nothing is drawn.
		if (tab != null)
			canvas.drawRect(tab.getLeft(), getHeight() - getHeight() / 16f, tab.getRight(), getHeight(), paint);
	}
}
