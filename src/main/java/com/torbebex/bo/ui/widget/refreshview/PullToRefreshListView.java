package com.torbebex.bo.ui.widget.refreshview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pull-to-refresh list the layouts use.
 */
public class PullToRefreshListView extends RefreshableListView {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
