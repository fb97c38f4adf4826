/*
 * Full-screen phone-number login screen with links to registration and password recovery. initData
 * reads a "video_play" flag from the intent. A login click checks phone and password and calls
 * phoneLogin with the device id. A returned user is saved as login type 4, "islogin" is set and
 * user-switch observers are notified. The screen then opens MainActivity on position 2 or, when
 * started from video playback, returns RESULT_OK, and finishes in both cases.
 */
package com.torbebex.bo.ui.user;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.torbebex.bo.R;
import com.torbebex.bo.bean.UserMessage;
import com.torbebex.bo.http.DianBoHttpHandler;
import com.torbebex.bo.http.DianBoHttpRequest;
import com.torbebex.bo.ui.BaseActivity;
import com.torbebex.bo.ui.MainActivity;
import com.torbebex.bo.ui.observer.SwitchUserManageSubject;
import com.torbebex.bo.util.StringUtil;
import com.torbebex.bo.util.Utils;
import com.torbebex.bo.util.UtilsPhone;
import com.torbebex.bo.util.cache.SharePrefrenceUtil;

public class LoginPhoneActivity extends BaseActivity implements View.OnClickListener {

	EditText phone;
	EditText password; 
	/**
	 * Read from the intent in initData and passed on to RegisterActivity.
	 */
	boolean isFromVideoPlay;
	@Override
	protected View getCenterView() {
		return LayoutInflater.from(this).inflate(
				R.layout.activity_phone_login, null);
	}

	@Override
	protected void findViews() {
		phone=(EditText) findViewById(R.id.phone);
		password=(EditText) findViewById(R.id.password);
	}

	@Override
	protected void setListener() {
		findViewById(R.id.tv_forget_password).setOnClickListener(this);
		findViewById(R.id.tv_sure).setOnClickListener(this);
		findViewById(R.id.tv_register).setOnClickListener(this);
		findViewById(R.id.back_iv).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		hideTitle();
		isFromVideoPlay=getIntent().getBooleanExtra("video_play", false);
	}

	@Override
	public void onClick(View v) {
		// Any exception thrown by a click is swallowed, so a failed navigation shows nothing.
		try{
		switch (v.getId()) {
		case R.id.tv_sure:
			phoneLogin();
			break;

		case R.id.tv_register:
			Intent intent=new Intent(this, RegisterActivity.class);
			intent.putExtra("video_play", isFromVideoPlay);
			startActivity(intent);
			break;
		case R.id.tv_forget_password:
			startActivity(new Intent(this, FindPasswordActivity.class));
			break;

		case R.id.back_iv:
			finish();
			break;
		default:
			break;
		}
		}catch (Exception e) {
			
		}
	}

	private void phoneLogin() {
		String strPhone=phone.getText().toString();
		String strPassword=password.getText().toString();
		// The checks stop at the first failure: empty phone, empty password, then phone format.
		if(StringUtil.isEmpty(strPhone)){
			Utils.showToast(this, "请输入手机号");
			return;
		}
		if(StringUtil.isEmpty(strPassword)){
			Utils.showToast(this, "请输入密码");
			return;
		}
		if(!StringUtil.isMobile(strPhone)){
			Utils.showToast(this, "请输入正确手机号");
			return;
		}
		
		DianBoHttpRequest.getInstance().phoneLogin(this, strPhone, 
				strPassword, UtilsPhone.phoneDeviceId(this), new DianBoHttpHandler<UserMessage>(this, true) {
			public void onGetDataSuccess(UserMessage data) {
				try {
					// The keyboard is hidden first. If data or its UserMessage is null, nothing
					// else happens and the screen stays open.
					LoginPhoneActivity.this.hideSoftInput();
					if(data!=null&&data.UserMessage!=null){
						data.UserMessage.setLogin_type(4);
						data.UserMessage.save();
						SharePrefrenceUtil.getInstance(LoginPhoneActivity.this).saveBoolean("islogin", true);
						SwitchUserManageSubject.getInstance().switchUser();
						if (!isFromVideoPlay) {
							startActivity(new Intent(LoginPhoneActivity.this,MainActivity.class).putExtra("position", 2).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
							finish();
						} else {
							// A caller that started this screen for a result receives RESULT_OK,
							// and no MainActivity is opened.
							setResult(RESULT_OK);
							finish();
						}
					}
				} catch (Exception e) {
				}
			} 
			public void onNetTimeDataFalse(String msg) {
				super.onNetTimeDataFalse(msg);
				Utils.showToast(LoginPhoneActivity.this, msg);									
			}
		});
		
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
