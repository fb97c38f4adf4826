/*
 * Shows a bundled HTML agreement in a WebView, titled by the integer "type" extra of the starting
 * intent. Every type loads the same help.html asset, so only the title differs. onDestroy releases
 * the WebView.
 */
package com.torbebex.bo.ui.user;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import com.torbebex.bo.R;
import com.torbebex.bo.ui.BaseActivity;

public class AgreementActivity extends BaseActivity {

	WebView webview;
	String url="file:///android_asset/help.html";
	int type = 2;
	@SuppressLint("InflateParams")
	@Override
	protected View getCenterView() { 
		return LayoutInflater.from(AgreementActivity.this).inflate(R.layout.activity_deal, null);
	}

	@Override
	protected void findViews() {
		webview = (WebView) findViewById(R.id.webview);
		webview.loadUrl(url);
	}


	@Override
	protected void setListener() {
	}


	@Override
	protected void initData() {
		// A missing extra defaults to 2, the user agreement title. A value of 1 selects the
		// registration agreement title, and any other value leaves the title unchanged.
		type = getIntent().getIntExtra("type", 2);
		switch (type) {
		case 1:
			changeCenterContent("注册协议");
			break;
			
		case 2:
			changeCenterContent("用户协议");
			break;
			
		default:
			break;
		}
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (webview != null) {
			webview.destroy();
			webview = null;
		}
	}
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}


}
