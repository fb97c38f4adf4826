package com.torbebex.bo.ui.adapter;

import android.support.v4.view.PagerAdapter;

/**
 * Pager adapter type of the home banner (the Banner keeps its own pages).
 */
public abstract class IndexViewPagerAdapter extends PagerAdapter {
}
