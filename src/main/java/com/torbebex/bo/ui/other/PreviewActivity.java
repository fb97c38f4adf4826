/*
 * Guide pages shown on a first start. It builds three ViewPager pages: two copies of index_1, then
 * an index_2 page whose now_experience button ends the guide. It also calls
 * FileUtils.deleteSDDataBase during setup. Releasing the button saves is_first_start as false so
 * the splash skips this screen later, reports the first open to the server when a device id is
 * available, waits briefly, then detaches the adapter and opens MainActivity.
 */
package com.torbebex.bo.ui.other;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.torbebex.bo.R;
import com.torbebex.bo.bean.BaseBean;
import com.torbebex.bo.http.DianBoHttpHandler;
import com.torbebex.bo.http.DianBoHttpRequest;
import com.torbebex.bo.ui.BaseActivity;
import com.torbebex.bo.ui.MainActivity;
import com.torbebex.bo.ui.adapter.PreviewAdapter;
import com.torbebex.bo.util.FileUtils;
import com.torbebex.bo.util.StringUtil;
import com.torbebex.bo.util.UtilsPhone;
import com.torbebex.bo.util.cache.SharePrefrenceUtil;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class PreviewActivity extends BaseActivity implements View.OnClickListener {

	private ViewPager viewPage;
	PreviewAdapter mPagerAdapter;
	/**
	 * Stays null unless the phone number passes isMobileNO; the value is sent to the server either
	 * way.
	 */
	private String phoneNumber;

	@SuppressLint("InflateParams")
	@Override
	protected View getCenterView() {
		return LayoutInflater.from(this).inflate(R.layout.activity_preview,
				null);
	}

	@Override
	protected void findViews() {
		viewPage = (ViewPager) findViewById(R.id.viewPager);
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void initData() {
		hideTitle();// 隐藏标题栏
		initViewData();
		viewPage.setAdapter(mPagerAdapter);
		// With three pages, a limit of 2 keeps every page alive whichever page is current.
		viewPage.setOffscreenPageLimit(2);
		FileUtils.deleteSDDataBase();
	}

	@SuppressLint("InflateParams")
	private void initViewData() {
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		ArrayList<View> views = new ArrayList<View>();
		// Two identical index_1 pages come first; the index_2 page with the button is added last.
		for (int i = 0; i < 2; i++) {
			View view = layoutInflater.inflate(R.layout.index_1, null);
			views.add(view);
		}
		View lastView = layoutInflater.inflate(R.layout.index_2, null);
		Button now_experience = (Button) lastView
				.findViewById(R.id.now_experience);
		// The work happens on ACTION_UP; returning false lets the button still process the touch
		// itself.
		now_experience.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// 标记已不是首次启动，下次启动不再进入引导页
					SharePrefrenceUtil.getInstance(PreviewActivity.this)
							.saveBoolean("is_first_start", false);
					firstOpen();
					// Sleeps 200 ms on the touch-handling thread after starting the request and
					// before leaving.
					SystemClock.sleep(200);
					goToMain();
				}
				return false;
			}
		});
		views.add(lastView);
		if (mPagerAdapter == null) {
			mPagerAdapter = new PreviewAdapter(this, views);
		}
	}

	/**
	 * 跳转到主页面
	 */
	private void goToMain() {
		try {
			// Detaching the adapter before finishing drops the pager's references to the guide
			// views.
			viewPage.setAdapter(null);
			if(mPagerAdapter!=null){
				mPagerAdapter = null;
			}
			startActivity(new Intent(this, MainActivity.class));
			finish();
		} catch (Exception e) {

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.now_experience:
			firstOpen();
			goToMain();
			break;
		}
	}

	private void firstOpen() {
		// The whole report is skipped when no device id is available.
		if (!StringUtil.isEmpty(UtilsPhone.phoneDeviceId(this))) {
			if(!StringUtil.isEmpty(UtilsPhone.phoneNumber(this))){
				if(StringUtil.isMobileNO(UtilsPhone.phoneNumber(this))){
					phoneNumber = UtilsPhone.phoneNumber(this);
				}
			}
			// Formats the current time as local date-time text; java.sql.Date is a subclass of
			// java.util.Date, so the formatter accepts it.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = new Date(System.currentTimeMillis());
			// The reply is ignored, because onGetDataSuccess is empty.
			DianBoHttpRequest.getInstance().firstOpen(
					this,
					"",
					Build.MODEL,
					formatter.format(date),UtilsPhone.phoneDeviceId(this),
							phoneNumber,Build.VERSION.RELEASE,
					new DianBoHttpHandler<BaseBean>(this, true) {
						@Override
						public void onGetDataSuccess(BaseBean data) {
						}
					});
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
