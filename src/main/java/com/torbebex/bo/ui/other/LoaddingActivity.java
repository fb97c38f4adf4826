/*
 * Splash screen that decides where the app goes after launch. With no network it waits briefly,
 * then opens PreviewActivity on a first start or MainActivity otherwise, based on the saved
 * is_first_start flag. With a network it asks the server for version data and creates a launcher
 * shortcut once. Every successful reply saves the forced-update flag under "data", shows the
 * update dialog and keeps the download path; a failed-data reply falls back to the same
 * preview-or-main routing. The dialog's OK button posts to a handler that starts UpdateManager's
 * download dialog with the saved path.
 */
package com.torbebex.bo.ui.other;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.torbebex.bo.R;
import com.torbebex.bo.bean.VersionBean;
import com.torbebex.bo.http.DianBoHttpHandler;
import com.torbebex.bo.http.DianBoHttpRequest;
import com.torbebex.bo.ui.BaseActivity;
import com.torbebex.bo.ui.MainActivity;
import com.torbebex.bo.util.KillApp;
import com.torbebex.bo.util.NetworkUtils;
import com.torbebex.bo.util.UpdateManager;
import com.torbebex.bo.util.Utils;
import com.torbebex.bo.util.WeakRefHandler;
import com.torbebex.bo.util.cache.SharePrefrenceUtil;

public class LoaddingActivity extends BaseActivity implements UpdateManager.UploadFailListener{
	
	/**
	 * Download location from the version reply; the handler passes it to UpdateManager when OK is
	 * pressed.
	 */
	private String path;
	/**
	 * Kept as a field so that cancel can dismiss it.
	 */
	private Dialog dialog;

	@SuppressLint("InflateParams")
	@Override
	protected View getCenterView() {
		return LayoutInflater.from(this).inflate(R.layout.activity_loadding, null);
	}

	@Override
	protected void findViews() {
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void initData() {
		hideTitle();//隐藏标题栏
		if(!NetworkUtils.hasNetWork(LoaddingActivity.this)){
			// The runnable runs after 30 ms and then sleeps 500 ms on the view's thread, so the
			// splash stays up for about half a second before routing.
			layout_center.postDelayed(new Runnable(){

				@Override
				public void run() {
					//读取是否首次启动
					boolean isFirstStart = SharePrefrenceUtil.getInstance(getApplicationContext()).getBoolean("is_first_start",true);
					SystemClock.sleep(500);
					try {
						// A missing is_first_start key reads as true, so a fresh install goes to
						// PreviewActivity, which stores false once its button is released.
						if(isFirstStart==true){
							startActivity(new Intent(LoaddingActivity.this,PreviewActivity.class));
						}else{
							startActivity(new Intent(LoaddingActivity.this,MainActivity.class));
						}
						// Finishing removes the splash, so Back from the next screen does not
						// return here.
						finish();
					} catch (Exception e) {
						
					}
				}}, 30);
			// Without a network, neither the version check nor the shortcut step runs.
			return;
		}else{
			checkUpdate();
			//创建桌面快捷方式
			sp=getSharedPreferences("shortcut", MODE_PRIVATE);
			// createShortcut reads sp, so the assignment above must come first.
			createShortcut();
		}
	}
    
	private SharedPreferences sp;
	//创建桌面快捷方式
    private void createShortcut() {
		// The createshortcuted flag makes the shortcut broadcast happen once; after true is
		// committed, later launches skip it.
		if(!sp.getBoolean("createshortcuted", false)){
    		Intent intent = new Intent();
    		intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");  
    		//快捷方式的名称  
    		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
    		// With duplicate set to false, the launcher is asked not to add a second copy of the
    		// shortcut.
    		intent.putExtra("duplicate", false);  
    		//快捷方式的图标
    		intent.putExtra(Intent.EXTRA_SHORTCUT_ICON,BitmapFactory.decodeResource(getResources(), R.drawable.logo));
    		//快捷方式的动作  
    		Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
    		// The shortcut relaunches this same splash activity through ACTION_MAIN and its class
    		// name.
    		shortcutIntent.setClassName(this, getClass().getName());
    		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
    		sendBroadcast(intent);
    		
    		SharedPreferences.Editor editor = sp.edit();
    		editor.putBoolean("createshortcuted", true);
    		// commit writes synchronously, so the flag is stored before the method returns.
    		editor.commit();
    	}
	}

	/**
	 * 版本更新对话框
	 */
	private void updateApp(boolean compelupdate,String version){
		// compelupdate chooses what cancel does; OK behaves the same in both modes and posts to
		// the download handler.
		dialog = new Dialog(this, R.style.Dialog_Fullscreen);
		View view = LayoutInflater.from(this).inflate(R.layout.popubwindow_update,null);
		TextView tvContent = (TextView)view.findViewById(R.id.content);
		TextView tvtitle = (TextView)view.findViewById(R.id.title);
		// The divider is hidden here, while UpdateActivity shows it in the same layout.
		view.findViewById(R.id.line).setVisibility(View.GONE);
		tvtitle.setText("最新版本："+version);
		Button btnOK = (Button)view.findViewById(R.id.btnOK);
		Button btnCancel = (Button)view.findViewById(R.id.btnCancel);
        // Optional update: cancel closes the dialog and routes to preview or main as the splash
        // does. Forced update: cancel finishes the activity and calls KillApp.
        if(!compelupdate){
			btnOK.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Posts an empty Message; the handler ignores its content and starts the
					// download from path.
					handler.sendMessage(new Message());
				}});
			btnCancel.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					if (dialog != null&&dialog.isShowing()) {
						dialog.dismiss();
					}
					layout_center.postDelayed(new Runnable(){

						@Override
						public void run() {
							//读取是否首次启动
							boolean isFirstStart = SharePrefrenceUtil.getInstance(LoaddingActivity.this).getBoolean("is_first_start",true);
							SystemClock.sleep(500);
							try {
								if(isFirstStart==true){
									startActivity(new Intent(LoaddingActivity.this,PreviewActivity.class));
								}else{
									startActivity(new Intent(LoaddingActivity.this,MainActivity.class));	
								}
								finish();
							} catch (Exception e) {
								
							}
					}}, 30);
				}
			});
        }else{
        	btnOK.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					handler.sendMessage(new Message());
				}});
        	btnCancel.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					finish();
					KillApp.killapp(LoaddingActivity.this);
				}
			});
        }
		// Restores the full window opacity that backgroundAlpha lowered when the dialog opened.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				backgroundAlpha(1.0f);
			}
		});
		// Other keys keep their usual work. Back and Home are swallowed while the saved data flag
		// is true; when it is false, their release acts as cancel.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_HOME)
					return false;
				// 只有强制更新时才拦截返回键和Home键
				if (!SharePrefrenceUtil.getInstance(LoaddingActivity.this).getBoolean("data",true)
						&& event.getAction() == KeyEvent.ACTION_UP) {
					btnCancel.performClick();
				}
				return true;
			}
		});
		dialog.setContentView(view);
		dialog.show();
		// Set after show; after this, touches outside the dialog do not dismiss it.
		dialog.setCanceledOnTouchOutside(false);
		// 130/255 is about 0.51, so the activity window drops to roughly half opacity while the
		// dialog is up.
		backgroundAlpha(130f / 255);
		Window win = dialog.getWindow();
		// 一定要设置这个属性，否则窗口无法延伸到屏幕底部
		win.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		// Full width, content height, centred vertically on screen.
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		win.setAttributes(lp);
		win.setGravity(Gravity.CENTER_VERTICAL);
	}

	// 设置灰色背景
	public void backgroundAlpha(float bgAlpha) {
		// Changes the alpha of the activity's own window, not the dialog's.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	private void checkUpdate() {
		//判断版本是否要更新
		DianBoHttpRequest.getInstance().updateApps(this,Utils.getVersion(this), new DianBoHttpHandler<VersionBean>(this, false) {
            @Override
			public void onGetDataSuccess(VersionBean data) {
				// The flag is saved before the dialog is built, so the dialog's key listener can
				// read it when Back or Home arrives.
				SharePrefrenceUtil.getInstance(LoaddingActivity.this).saveBoolean("data", data.getCompelupdate());
            	updateApp(data.getCompelupdate(),data.getServerversion());
            	// Assigned after updateApp returns; the handler reads it only when an OK click's
            	// message is handled.
            	path = data.getPath();
			}

			@Override
		    public void onNetTimeDataFalse(String msg) {
		        // A data-level failure still leaves the splash, using the same preview-or-main
		        // choice as the no-network path.
		        super.onNetTimeDataFalse(msg);
		    	layout_center.postDelayed(new Runnable(){
					@Override
					public void run() {
						//读取是否首次启动
						boolean isFirstStart = SharePrefrenceUtil.getInstance(LoaddingActivity.this).getBoolean("is_first_start",true);
						SystemClock.sleep(500);
						try {
							if(isFirstStart==true){
								startActivity(new Intent(LoaddingActivity.this,PreviewActivity.class));
							}else{
								startActivity(new Intent(LoaddingActivity.this,MainActivity.class));
							}
							finish();
						} catch (Exception e) {
							
						}
				}}, 30);
		    }
		    @Override
		    public void onNetTimeFailure() {
		    	super.onNetTimeFailure();
		    }
		    @Override
		    public void onNetTimeOut() {
		    	super.onNetTimeOut();
		    }
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

    /**
     * Each message builds a new UpdateManager from the current path and registers this activity as
     * its fail listener.
     */
    private WeakRefHandler handler = new WeakRefHandler(this) {
    	
        private UpdateManager manager;	
		public void handleMessage(Message msg) {
			manager = new UpdateManager(LoaddingActivity.this, path);
			manager.setFailListener(LoaddingActivity.this);
			manager.showDownloadDialog();
		};
    };

	/**
	 * A reported download failure does nothing in this activity.
	 */
	@Override
	public void onFail() {
	}
}
