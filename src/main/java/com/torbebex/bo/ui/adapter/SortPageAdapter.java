package com.torbebex.bo.ui.adapter;

import android.support.v4.view.PagerAdapter;

/**
 * Pager adapter type of the category pages (SecondPageFragment builds its own).
 */
public abstract class SortPageAdapter extends PagerAdapter {
}
