/*
 * Urgent-update prompt as an activity, fed a serialized VersionBean under the intent extra "data".
 * It fills the popubwindow_ok layout with an upgrade title and text. Its one button posts to a
 * handler that starts UpdateManager's download dialog with the bean's path. Back is overridden to
 * do nothing and a download failure is ignored, so neither of them closes the screen.
 */
package com.torbebex.bo.ui.other;

import android.annotation.SuppressLint;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torbebex.bo.R;
import com.torbebex.bo.bean.VersionBean;
import com.torbebex.bo.ui.BaseActivity;
import com.torbebex.bo.util.UpdateManager;
import com.torbebex.bo.util.WeakRefHandler;

public class UpdateUrgencyActivity extends BaseActivity implements UpdateManager.UploadFailListener {
	private VersionBean data;
	private View view;

	@SuppressLint("InflateParams")
	@Override
	protected View getCenterView() {
		view= LayoutInflater.from(this).inflate(R.layout.popubwindow_ok,null);
		data = (VersionBean) getIntent().getSerializableExtra("data");
		return view;
	}

	@Override
	protected void findViews() {
		TextView tvcontent = (TextView) view.findViewById(R.id.popubwindow_ok_content_tv);
		TextView tvtitle = (TextView) view.findViewById(R.id.popubwindow_ok_title_tv);
		tvtitle.setText("升级");
		// With no bean, the text keeps whatever the layout sets, and OK does nothing, so the
		// handler never reads a null data.
		if(data!=null){
			tvcontent.setText("发现新客户端版本\n建议您更新到最新版本,体验更优质的服务，谢谢。");
		}
		TextView btnOK = (TextView) view.findViewById(R.id.popubwindow_ok_ok_tv);
        btnOK.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(data!=null)
					handler.sendMessage(new Message());
			}});
	}

	private WeakRefHandler handler = new WeakRefHandler(this) {
		public void handleMessage(Message msg) {
			// A new UpdateManager is built on each message, and this activity is registered to
			// hear about failures.
			UpdateManager manager = new UpdateManager(UpdateUrgencyActivity.this, data.getPath());
			manager.setFailListener(UpdateUrgencyActivity.this);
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
	}

	@Override
	public void onFail() {
	}
}
