/*
 * Registers a new account by phone number. The user first requests a verification code, then
 * submits phone, code and password, which go to the server with a timestamp and device details.
 * After a code is sent, a 60-second countdown keeps the code button disabled; onDestroy cancels
 * it. On success the returned user record gets login type 4 and is saved, the "islogin" flag is
 * stored and the switch-user subject is notified. Then either MainActivity opens at position 2,
 * or, when launched from video playback, the activity returns RESULT_OK and finishes.
 */
package com.torbebex.bo.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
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
import com.torbebex.bo.util.UtilsPhone;
import com.torbebex.bo.util.cache.SharePrefrenceUtil;

import java.sql.Date;
import java.text.SimpleDateFormat;

/**
 * @desc 账号注册
 */

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Bound in findViews and read only when a button is clicked.
     */
    EditText phone, password, code;

    Button getcode;

    /**
     * Read from the "video_play" extra in initData, defaulting to false; it decides where a
     * successful registration leads.
     */
    boolean isFromVideoPlay;

    @Override
    protected View getCenterView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_register, null);
    }

    @Override
    protected void findViews() {
        phone = (EditText) findViewById(R.id.phone);
        password = (EditText) findViewById(R.id.password);
        code = (EditText) findViewById(R.id.code);

        getcode = (Button) findViewById(R.id.getcode);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.register).setOnClickListener(this);
        findViewById(R.id.deal).setOnClickListener(this);

        getcode.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        changeCenterContent("注册帐号");

        isFromVideoPlay = getIntent().getBooleanExtra("video_play",false);
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.getcode:
                    getCode();
                    break;
                case R.id.register:
                    registerUser();
                    break;
                case R.id.deal:
                    // Opens AgreementActivity with a "type" extra of 1.
                    startActivity(new Intent(this,AgreementActivity.class).putExtra("type",1));
                    break;
            }
        }catch (Exception e){

        }

    }

    /**
     * 获取验证码
     */
    private void getCode(){
        // The phone is trimmed before validation, so surrounding spaces do not make isMobile fail
        // here.
        String strPhone = phone.getText().toString().trim();
        if (StringUtil.isEmpty(strPhone)) {
            Utils.showToast(this, "请输入手机号");
        } else if (!StringUtil.isMobile(strPhone)) {
            Utils.showToast(this, "请输入正确手机号");
        } else {
            // Asks the server to send a code for the "register" purpose; the countdown starts only
            // once the request succeeds.
            DianBoHttpRequest.getInstance().getTestnumb(this, strPhone, "register",
                    new DianBoHttpHandler<BaseBean>(this,true) {
                        @Override
                        public void onGetDataSuccess(BaseBean baseBean) {
                            Utils.showToast(RegisterActivity.this,"验证码已发送");
                            // The button stays disabled until the timer's onFinish re-enables it,
                            // so no second code can be requested during the 60 seconds.
                            getcode.setEnabled(false);
                            timer.start();
                        }

                        @Override
                        public void onNetTimeDataFalse(String msg) {
                            super.onNetTimeDataFalse(msg);
                            Utils.showToast(RegisterActivity.this,msg);
                        }
                    });
        }
    }

    private void registerUser(){
        // Local time in yyyy-MM-dd HH:mm:ss form, sent along with the registration request.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        String format = dateFormat.format(curDate);

        String strPhone = phone.getText().toString();
        String strCode = code.getText().toString();
        String strPassword = password.getText().toString();

        // The checks run in order and only the first failing one shows a toast; the request is
        // sent only when all four pass.
        if (StringUtil.isEmpty(strPhone)) {
            Utils.showToast(this, "请输入手机号");
        } else if (!StringUtil.isMobile(strPhone)) {
            Utils.showToast(this, "请输入正确手机号");
        } else if (StringUtil.isEmpty(strCode)) {
            Utils.showToast(this, "请输入验证码");
        } else if (StringUtil.isEmpty(strPassword)) {
            Utils.showToast(this, "请输入密码");
        } else {
            // Besides the credentials and code, the device id, model and OS release are sent.
            DianBoHttpRequest.getInstance().phoneRegisterLogin(this, strPhone, strPassword, strCode,
                    format, UtilsPhone.phoneDeviceId(this), Build.MODEL, Build.VERSION.RELEASE,
                    new DianBoHttpHandler<UserMessage>(this,true) {
                        @Override
                        public void onGetDataSuccess(UserMessage userMessage) {
                            try {
                                // If the response or its nested user record is null, nothing is
                                // saved and the screen stays open without a message.
                                if (userMessage!=null&&userMessage.UserMessage!=null){
                                    userMessage.UserMessage.setLogin_type(4);
                                    userMessage.UserMessage.save();
                                    SharePrefrenceUtil.getInstance(RegisterActivity.this).saveBoolean("islogin", true);
                                    // Runs only after the user record is saved and the login flag
                                    // is set.
                                    SwitchUserManageSubject.getInstance().switchUser();

                                    if (!isFromVideoPlay) {
                                        // CLEAR_TOP with NEW_TASK brings an existing MainActivity
                                        // to the front and clears activities above it, this one
                                        // included, passing position 2.
                                        startActivity(new Intent(RegisterActivity.this, MainActivity.class)
                                                .putExtra("position", 2)
                                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
                                    } else {
                                        // Lets the caller that started this screen for a result
                                        // know registration succeeded.
                                        setResult(Activity.RESULT_OK);
                                        finish();
                                    }
                                }
                            }catch (Exception e){

                            }
                        }

                        @Override
                        public void onNetTimeDataFalse(String msg) {
                            super.onNetTimeDataFalse(msg);
                            Utils.showToast(RegisterActivity.this,msg);
                        }
                    });
        }
    }

    /**
     * 60000 ms in total with 1000 ms ticks; integer division shows whole seconds left, so 59400 ms
     * remaining is shown as 59.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        public void onTick(long millisUntilFinished) {
            getcode.setText(millisUntilFinished / 1000 + "秒后可重新获取");
        }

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
        // Cancelled here so no tick or finish callback touches the button after the activity is
        // destroyed.
        timer.cancel();
        super.onDestroy();
    }
}
