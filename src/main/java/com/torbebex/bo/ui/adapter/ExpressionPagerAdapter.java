package com.torbebex.bo.ui.adapter;

import android.view.View;

import java.util.List;

/**
 * The emoji panel's pages, one grid view each.
 */
public class ExpressionPagerAdapter extends IndexViewPagerAdapter {

	public ExpressionPagerAdapter(List<View> views) {
		super(views);
	}
}
