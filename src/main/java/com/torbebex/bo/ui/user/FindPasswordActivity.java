/*
 * Resets a forgotten password with an SMS code and then signs the user in. The request button
 * checks the trimmed phone number and asks the server for a code tagged "forget". On success it
 * locks itself behind a 60-second countdown that re-enables it. The submit button checks phone,
 * code and password and sends all three to resetByVerification. A returned user is saved as login
 * type 4, the "islogin" preference is set, user-switch observers are notified and MainActivity
 * opens on position 2; onDestroy cancels the timer.
 */
package com.torbebex.bo.ui.user;

import android.content.Intent;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.torbebex.bo.R;
import com.torbebex.bo.bean.BaseBean;
import com.torbebex.bo.bean.UserMessage;
import com.torbebex.bo.http.DianBoHttpHandler;
import com.torbebex.bo.http.DianBoHttpRequest;
import com.torbebex.bo.ui.BaseActivity;
import com.torbebex.bo.ui.MainActivity;
import com.torbebex.bo.ui.observer.SwitchUserManageSubject;
import com.torbebex.bo.util.StringUtil;
import com.torbebex.bo.util.Utils;
import com.torbebex.bo.util.cache.SharePrefrenceUtil;

public class FindPasswordActivity extends BaseActivity implements View.OnClickListener {

	EditText phone;
	EditText code;
	EditText password;
	Button findpassword;
	Button getcode;	
	
	@Override
	protected View getCenterView() {
		return LayoutInflater.from(this).inflate(
				R.layout.activity_find_password, null);
	}

	@Override
	protected void findViews() {
		phone=(EditText) findViewById(R.id.phone);
		code=(EditText) findViewById(R.id.code);
		password=(EditText) findViewById(R.id.password);
		findpassword=(Button) findViewById(R.id.findpassword);
		getcode=(Button) findViewById(R.id.getcode);
		
	}

	@Override
	protected void setListener() {
		findpassword.setOnClickListener(this);
		getcode.setOnClickListener(this);

	}

	@Override
	protected void initData() {
		changeCenterContent("找回密码");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.getcode:
			getCode();
			break;
		case R.id.findpassword:
			findPassword();			
			break;

		default:
			break;
		}
	}

	/**
	 * Emptiness is checked before format, so an empty field gets its own prompt. The button is
	 * disabled only after the server confirms sending, so a failed request leaves it usable.
	 */
	private void getCode() {
		String strPhone=phone.getText().toString().trim();
		if(StringUtil.isEmpty(strPhone)){
			Utils.showToast(this, "请输入手机号");
			return;
		}
		if(!StringUtil.isMobile(strPhone)){
			Utils.showToast(this, "请输入正确手机号");
			return;
		}
		DianBoHttpRequest.getInstance().getTestnumb(this, strPhone,
				"forget",new DianBoHttpHandler<BaseBean>(this, true) {
					@Override
					public void onGetDataSuccess(BaseBean data) {
						Utils.showToast(FindPasswordActivity.this, "验证码已发送");				
						getcode.setEnabled(false);
						timer.start();
					}
					@Override
					public void onNetTimeDataFalse(String msg) {
						super.onNetTimeDataFalse(msg);
						Utils.showToast(FindPasswordActivity.this, msg);												
					}
				});
	}
	
	/**
	 * Only the phone is trimmed; code and password are sent exactly as typed.
	 */
	private void findPassword() {
		String strPhone=phone.getText().toString().trim();
		String strCode=code.getText().toString();
		String strPassword=password.getText().toString();
		if(StringUtil.isEmpty(strPhone)){
			Utils.showToast(this, "请输入手机号");
			return;
		}
		if(!StringUtil.isMobile(strPhone)){
			Utils.showToast(this, "请输入正确手机号");
			return;
		}
		if(StringUtil.isEmpty(strCode)){
			Utils.showToast(this, "请输入验证码");
			return;
		}
		if(StringUtil.isEmpty(strPassword)){
			Utils.showToast(this, "请输入密码");
			return;
		}
		
		
		DianBoHttpRequest.getInstance().resetByVerification(this, strPhone, 
				strPassword, strCode, new DianBoHttpHandler<UserMessage>(this, true) {
			public void onGetDataSuccess(UserMessage data) {
				try {
					if(data!=null&&data.UserMessage!=null){
						// Type 4 is the value every phone-based path in these screens stores. Any
						// exception thrown while saving or navigating is swallowed by the empty
						// catch, and nothing is shown to the user.
						data.UserMessage.setLogin_type(4);
						data.UserMessage.save();
						SharePrefrenceUtil.getInstance(FindPasswordActivity.this).saveBoolean("islogin", true);
						SwitchUserManageSubject.getInstance().switchUser();
						// NEW_TASK with CLEAR_TOP brings an existing MainActivity to the front and
						// removes the activities stacked above it.
						startActivity(new Intent(FindPasswordActivity.this,MainActivity.class).putExtra("position", 2).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
					}
				} catch (Exception e) {
				}
			} 
			@Override
			public void onNetTimeDataFalse(String msg) {
				super.onNetTimeDataFalse(msg);
				Utils.showToast(FindPasswordActivity.this, msg);									
			}
		});
				
	}

	/**
	 * Counts down 60 s in 1 s ticks. The label shows whole seconds left by integer division, so
	 * 45300 ms left gives 45. onFinish restores the button that getCode disabled.
	 */
	private CountDownTimer timer = new CountDownTimer(60000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			getcode.setText((millisUntilFinished / 1000)+"秒后可重新获取");
		}
		@Override
		public void onFinish() {
			getcode.setEnabled(true);
			getcode.setText("获取验证码");
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops pending ticks from writing to the button after the activity is
		// destroyed.
		timer.cancel();
		super.onDestroy();
	}

}
