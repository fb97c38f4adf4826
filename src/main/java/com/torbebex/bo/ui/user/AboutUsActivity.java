/*
 * Shows an about screen with a bundled HTML page from the app assets in a WebView and the
 * installed version name in a text view. The base-class hooks inflate the layout, bind the views
 * and load the page, then set the title and read the version from the package manager. onDestroy
 * releases the WebView.
 */
package com.torbebex.bo.ui.user;

import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.torbebex.bo.R;
import com.torbebex.bo.ui.BaseActivity;

public class AboutUsActivity extends BaseActivity {
	WebView webview;
	private TextView tv_verson;
	String url = "file:///android_asset/home.html";
	@Override
	@SuppressLint("InflateParams")
	protected View getCenterView() {
		// Inflating with a null parent means the root's layout params are not applied here, which
		// is why the lint warning is suppressed.
		return LayoutInflater.from(AboutUsActivity.this).inflate(
				R.layout.activity_about_us, null);
	}
	@Override
	protected void findViews() {
		tv_verson = (TextView) findViewById(R.id.tv_verson);
		webview =  (WebView) findViewById(R.id.webview);
        webview.loadUrl(url);
	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void initData() {

		changeCenterContent("关于我们");

		PackageManager manager;
        try {
            manager = this.getPackageManager();
            // Flag 0 asks only for the basic package info. The checked NameNotFoundException must
            // still be caught, even when the app looks up its own package.
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            if (info != null) {
                String version = info.versionName;
                // tv_verson must already be bound by findViews, or this throws
                // NullPointerException. The raw versionName is shown with no prefix.
                tv_verson.setText(version);
            }
           
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (webview != null) {
			webview.destroy();
			// Clearing the field after destroy keeps a later null check from touching a destroyed
			// WebView.
			webview = null;
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
}
