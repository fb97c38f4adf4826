/*
 * Changes the stored user's password. The old, new and confirmation fields are checked in order,
 * and the first failing check shows a toast. Once all pass, the phone number of the first locally
 * stored UserInfo identifies the account in the updatePwd request. On success a toast is shown,
 * the soft keyboard is hidden and the screen finishes; on a server failure the returned message is
 * shown.
 */
package com.torbebex.bo.ui.user;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.torbebex.bo.R;
import com.torbebex.bo.bean.BaseBean;
import com.torbebex.bo.bean.UserInfo;
import com.torbebex.bo.http.DianBoHttpHandler;
import com.torbebex.bo.http.DianBoHttpRequest;
import com.torbebex.bo.ui.BaseActivity;
import com.torbebex.bo.util.StringUtil;
import com.torbebex.bo.util.Utils;

import org.litepal.crud.DataSupport;

/**
 * @desc 修改密码
 */

public class UpdatePasswordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Old password, new password and its confirmation, bound in findViews.
     */
    EditText password, new_password, new_password_confirm;

    @Override
    protected View getCenterView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_update_password, null);
    }

    @Override
    protected void findViews() {
        password = (EditText) findViewById(R.id.password);
        new_password = (EditText) findViewById(R.id.new_password);
        new_password_confirm = (EditText) findViewById(R.id.new_password_confirm);
    }

    @Override
    protected void setListener() {
        // The view with id findpassword acts as this screen's submit button.
        findViewById(R.id.findpassword).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        changeCenterContent("修改密码");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.findpassword:
                updatePassword();
                break;
        }
    }

    private void updatePassword(){
        String strPassword = password.getText().toString();
        String strNewPassword = new_password.getText().toString();
        String strnew_password_confirm = new_password_confirm.getText().toString();
        if (StringUtil.isEmpty(strPassword)) {
            Utils.showToast(this, "请输入原密码");
        } else if (StringUtil.isEmpty(strNewPassword)) {
            Utils.showToast(this, "请输入新密码");
        } else if (StringUtil.isEmpty(strnew_password_confirm)) {
            Utils.showToast(this, "请输入确认密码");
        } else if (!strnew_password_confirm.equals(strNewPassword)) {
            Utils.showToast(this, "确认密码与新密码不一致");
        } else {
            // The first stored UserInfo row is taken as the current user; if none exists, nothing
            // is sent and no message is shown.
            UserInfo userInfo = DataSupport.findFirst(UserInfo.class);
            if (userInfo!=null) {
                // An account without a phone number cannot be identified for the request, so a
                // toast is shown instead.
                if (!StringUtil.isEmpty(userInfo.getPhone())) {
                    DianBoHttpRequest.getInstance().updatePwd(this, userInfo.getPhone(), strPassword, strNewPassword,
                            new DianBoHttpHandler<BaseBean>(this, true) {
                                @Override
                                public void onGetDataSuccess(BaseBean baseBean) {
                                    Utils.showToast(UpdatePasswordActivity.this, "修改密码成功");
                                    // The keyboard is hidden before finish so it does not stay
                                    // open over the previous screen.
                                    hideSoftInput();
                                    finish();
                                }

                                @Override
                                public void onNetTimeDataFalse(String msg) {
                                    super.onNetTimeDataFalse(msg);
                                    Utils.showToast(UpdatePasswordActivity.this, msg);
                                }
                            });
                } else {
                    Utils.showToast(this, "未绑定手机号码");
                }
            }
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
