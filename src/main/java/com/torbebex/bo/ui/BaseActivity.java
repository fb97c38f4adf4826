/*
 * Builds the shared title bar and centre frame for each screen, then lets the subclass fill them
 * through four hooks called from onCreate. Each screen is registered with DianboApplication on
 * create and removed on destroy, so exitAllActivity can reach every live screen. The back, right
 * and second-right title buttons call onBackPressed, rightClick and rightSecondClick.
 */
package com.torbebex.bo.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torbebex.bo.DianboApplication;
import com.torbebex.bo.R;

/**
 * A screen under the title bar of layout main: the subclass's view goes into layout_center, then
 * findViews, setListener and initData run in that order.
 */
public abstract class BaseActivity extends FragmentActivity {

	protected FrameLayout layout_center;
	protected TextView right_second;
	private View layout_title;
	private TextView tvCenter;
	private TextView right;

	protected abstract View getCenterView();

	protected abstract void findViews();

	protected abstract void setListener();

	protected abstract void initData();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DianboApplication.getInstance().addActivity(this);
		setContentView(R.layout.main);
		layout_title = findViewById(R.id.layout_title);
		tvCenter = (TextView) findViewById(R.id.tvCenter);
		right = (TextView) findViewById(R.id.right);
		right_second = (TextView) findViewById(R.id.right_second);
		layout_center = (FrameLayout) findViewById(R.id.layout_center);
		findViewById(R.id.layout_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rightClick();
			}
		});
		right_second.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rightSecondClick();
			}
		});
		// The subclass view is added before findViews runs, so findViewById in findViews reaches
		// views from getCenterView as well as the title bar.
		layout_center.addView(getCenterView(), new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		findViews();
		setListener();
		initData();
	}

	@Override
	protected void onDestroy() {
		// Without this the application's list would keep a destroyed activity, and exitAllActivity
		// would call finish on it again.
		DianboApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}

	protected void hideTitle() {
		layout_title.setVisibility(View.GONE);
	}

	protected void changeCenterContent(String title) {
		tvCenter.setText(title);
	}

	protected void changeRightText(String text) {
		right.setText(text);
		// An empty text hides the button and any other text shows it; text must not be null, since
		// length() is called on it.
		right.setVisibility(text.length() == 0 ? View.GONE : View.VISIBLE);
	}

	protected void changeRightSecondText(String text) {
		right_second.setText(text);
		right_second.setVisibility(text.length() == 0 ? View.GONE : View.VISIBLE);
	}

	/** The right title button was tapped. */
	protected void rightClick() {
	}

	/** The second right title button was tapped. */
	protected void rightSecondClick() {
	}

	public void hideSoftInput() {
		View focus = getCurrentFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// With nothing focused, the decor view's window token is used, so the keyboard can still
		// be closed.
		imm.hideSoftInputFromWindow((focus != null ? focus : getWindow().getDecorView()).getWindowToken(), 0);
	}
}
