/*
 * Activity form of the optional update prompt, fed a serialized VersionBean under the intent extra
 * "data". getCenterView inflates popubwindow_update and reads the bean, which findViews then uses
 * to show the server version. Cancel and Back just finish the activity. OK posts to a handler that
 * starts UpdateManager's download dialog with the bean's path, and a reported failure finishes the
 * activity.
 */
package com.torbebex.bo.ui.other;

import android.annotation.SuppressLint;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torbebex.bo.DianboApplication;
import com.torbebex.bo.R;
import com.torbebex.bo.bean.VersionBean;
import com.torbebex.bo.ui.BaseActivity;
import com.torbebex.bo.util.UpdateManager;
import com.torbebex.bo.util.WeakRefHandler;

public class UpdateActivity extends BaseActivity implements UpdateManager.UploadFailListener {
	private VersionBean data;
	private View view;

	@SuppressLint("InflateParams")
	@Override
	protected View getCenterView() {
		view= LayoutInflater.from(this).inflate(R.layout.popubwindow_update,null);
		// findViews uses both view and data, so it depends on this method having run first; a
		// missing extra leaves data null and makes the title line throw.
		data = (VersionBean) getIntent().getSerializableExtra("data");
		return view;
	}

	@Override
	protected void findViews() {
		TextView tvContent = (TextView)view.findViewById(R.id.content);
		TextView tvtitle = (TextView)view.findViewById(R.id.title);
		// The divider is shown here, unlike in the splash screen's dialog.
		view.findViewById(R.id.line).setVisibility(View.VISIBLE);
		tvtitle.setText("最新版本："+data.getServerversion());
		Button btnOK = (Button)view.findViewById(R.id.btnOK);
		Button btnCancel = (Button)view.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				UpdateActivity.this.finish();
			}
		});
        btnOK.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				handler.sendMessage(new Message());
			}});
	}

	private WeakRefHandler handler = new WeakRefHandler(this) {
		private UpdateManager manager;

		// Each message builds a new UpdateManager from data's path; the message content is unused.
		public void handleMessage(Message msg) {
			manager = new UpdateManager(UpdateActivity.this, data.getPath());
			manager.setFailListener(UpdateActivity.this);
			manager.showDownloadDialog();
		};
	};

	@Override
	protected void setListener() {
	}

	@Override
	protected void initData() {
		hideTitle();// 隐藏标题栏
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onFail() {
		finish();
	}

	private void killApp() {
		DianboApplication.getInstance().exitAllActivity();
		android.os.Process.killProcess(android.os.Process.myPid());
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
