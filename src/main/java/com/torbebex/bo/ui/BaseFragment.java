package com.torbebex.bo.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A tab or page: getFramentLayout gives its view, then findViews, setListener and initData run
 * in that order.
 */
public abstract class BaseFragment extends Fragment {

	protected View view;
	protected LayoutInflater inflater;

	public abstract View getFramentLayout(LayoutInflater inflater);

	public abstract void findViews();

	public abstract void setListener();

	public abstract void initData(Bundle savedInstanceState);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		view = getFramentLayout(inflater);
		findViews();
		setListener();
		initData(savedInstanceState);
		return view;
	}
}
