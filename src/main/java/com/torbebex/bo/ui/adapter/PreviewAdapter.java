package com.torbebex.bo.ui.adapter;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

/**
 * Pages of the first-start guide, one view each.
 */
public class PreviewAdapter extends IndexViewPagerAdapter {

	public PreviewAdapter(Context context, ArrayList<View> views) {
		super(views);
	}
}
