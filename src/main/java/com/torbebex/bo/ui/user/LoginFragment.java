/*
 * Shows a full-width login dialog that offers phone-number login and third-party sign-in through
 * the Umeng social API. Phone login checks the fields and calls phoneLogin, and a returned user is
 * saved with login type 4. A third-party button records login_type 1, 2 or 3 and a display name,
 * then runs OAuth. On success getUserInfo fetches the profile, converts it with Utils.getUserInfo,
 * and registerUser posts it with device details. Both paths save the user, set "islogin" and
 * notify user-switch observers. They then open MainActivity on position 2, or, when opened from
 * video playback, only close the dialog.
 */
package com.torbebex.bo.ui.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.torbebex.bo.R;
import com.torbebex.bo.bean.UserInfo;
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
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "NewApi", "ValidFragment" })
public class LoginFragment extends DialogFragment implements View.OnClickListener {

	// May be null; in that case doOauthVerify and getUserInfo skip their calls and nothing
	// happens.
	private UMShareAPI mShareAPI = null;
	// onCreate and onCreateDialog dereference this, so the fragment must be built with the
	// three-argument constructor; the no-argument one leaves it null.
	Activity context;
	private UserInfo userInfo;
	EditText phone;
	EditText password;
	// Set to 1, 2 or 3 in onClick for the chosen platform, and read later by the profile and
	// registration callbacks. A different platform clicked before they return changes what they
	// see.
	int login_type;
	String name;
	String gender;
	String headimgurl;
	String location;
	String loginName;
	// Copy of loginName taken when the profile arrives; registerUser sends it as the login type
	// text.
	String loginType;
	// When true, success closes the dialog without opening MainActivity, and the flag is forwarded
	// to RegisterActivity.
	boolean isFromVideoPlay;
	private Dialog builder;
	private View loginView;

	public LoginFragment() {

	}

	public LoginFragment(Activity context, UMShareAPI mShareAPI,
			boolean isFromVideoPlay) {
		this.context = context;
		this.mShareAPI = mShareAPI;
		this.isFromVideoPlay = isFromVideoPlay;

	}

	// Authorization success only starts the profile fetch; the actual login happens in getUserInfo
	// and registerUser.
	private UMAuthListener umAuthListener = new UMAuthListener() {
		@Override
		public void onComplete(SHARE_MEDIA platform, int action,
				Map<String, String> data) {
			Utils.showToast(context, "授权成功");
			getUserInfo(platform);

		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			Utils.showToast(context, "授权失败");
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			Utils.showToast(context, "授权取消");
		}
	};

	private void doOauthVerify(SHARE_MEDIA platform) {
		if (mShareAPI != null) {
			mShareAPI.doOauthVerify(context, platform, umAuthListener);
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View view) {
		try {
			switch (view.getId()) {
			case R.id.tv_sure:
				phoneLogin();
				break;

			case R.id.tv_register:
				dismiss();
				Intent intent = new Intent(getActivity(),
						RegisterActivity.class);
				intent.putExtra("video_play", isFromVideoPlay);
				startActivity(intent);
				break;

			case R.id.tv_forget_password:
				startActivity(new Intent(getActivity(),
						FindPasswordActivity.class));
				break;
			case R.id.qq:
				// Each platform case sets both the numeric login_type and the display name that
				// getUserInfo later copies into loginType.
				login_type = 1;
				doOauthVerify(SHARE_MEDIA.QQ);
				loginName = "QQ";
				break;
			case R.id.wechat:
				login_type = 2;
				doOauthVerify(SHARE_MEDIA.WEIXIN);
				loginName = "微信";
				break;
			case R.id.sina:
				login_type = 3;
				doOauthVerify(SHARE_MEDIA.SINA);
				loginName = "新浪";
				break;
			default:
				break;
			}
		} catch (Exception e) {

		}

	}

	private void phoneLogin() {

		String strPhone = phone.getText().toString();
		String strPassword = password.getText().toString();
		// The checks stop at the first failure, in this order: empty phone, empty password, then
		// phone format.
		if (StringUtil.isEmpty(strPhone)) {
			Utils.showToast(getActivity(), "请输入手机号");
			return;
		}
		if (StringUtil.isEmpty(strPassword)) {
			Utils.showToast(getActivity(), "请输入密码");
			return;
		}
		if (!StringUtil.isMobile(strPhone)) {
			Utils.showToast(getActivity(), "请输入正确手机号");
			return;
		}

		DianBoHttpRequest.getInstance().phoneLogin(getActivity(), strPhone,
				strPassword, UtilsPhone.phoneDeviceId(getActivity()),
				new DianBoHttpHandler<UserMessage>(getActivity(), true) {
					@Override
					public void onGetDataSuccess(UserMessage data) {
						try {
							((BaseActivity) getActivity()).hideSoftInput();
							if (data != null && data.UserMessage != null) {
								data.UserMessage.setLogin_type(4);
								data.UserMessage.save();
								SharePrefrenceUtil
										.getInstance(getActivity())
										.saveBoolean("islogin", true);
								SwitchUserManageSubject.getInstance()
										.switchUser();
								if (!isFromVideoPlay) {
									startActivity(new Intent(getActivity(),
											MainActivity.class).putExtra(
											"position", 2).addFlags(
											Intent.FLAG_ACTIVITY_NEW_TASK
													| Intent.FLAG_ACTIVITY_CLEAR_TOP));
									InputMethodManager imm = (InputMethodManager) getActivity()
											.getSystemService(
													Context.INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(
											password.getWindowToken(), 0);
									dismiss();
								} else {
									// From video playback, the host gets RESULT_OK instead of a
									// new MainActivity.
									getActivity().setResult(Activity.RESULT_OK);
									dismiss();

								}
							}
						} catch (Exception e) {
						}
					}

					@Override
					public void onNetTimeDataFalse(String msg) {
						super.onNetTimeDataFalse(msg);
						Utils.showToast(getActivity(), msg);
					}

				});
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This theme applies only to a dialog built by the base class; onCreateDialog returns its
		// own dialog styled MyDialog.
		setStyle(DialogFragment.STYLE_NORMAL,
				android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		setCancelable(true);

		// Acts on the host activity, not the dialog. Touching outside the activity's window bounds
		// will finish it.
		context.setFinishOnTouchOutside(true);

	}

	@SuppressLint("NewApi")
	@Override
	public void onDismiss(DialogInterface dialog) {

		super.onDismiss(dialog);

	}

	@SuppressLint("NewApi")
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// The dialog and its inflated view are kept in fields; onDestroy checks both before
		// dismissing. The dialog is shown here, before it is returned.
		builder = new Dialog(context, R.style.MyDialog);
		loginView = LayoutInflater.from(context).inflate(
				R.layout.activity_login, null);
		ImageView qq = (ImageView) loginView.findViewById(R.id.qq);
		ImageView wechat = (ImageView) loginView.findViewById(R.id.wechat);
		ImageView sina = (ImageView) loginView.findViewById(R.id.sina);
		phone = (EditText) loginView.findViewById(R.id.phone);
		password = (EditText) loginView.findViewById(R.id.password);
		qq.setOnClickListener(this);
		wechat.setOnClickListener(this);
		sina.setOnClickListener(this);
		loginView.findViewById(R.id.tv_forget_password).setOnClickListener(
				this);
		loginView.findViewById(R.id.tv_sure).setOnClickListener(this);
		loginView.findViewById(R.id.tv_register).setOnClickListener(this);

		builder.setContentView(loginView);
		builder.show();

		// stretch the dialog to the full screen width
		WindowManager windowManager = getActivity().getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = builder.getWindow().getAttributes();
		lp.width = display.getWidth();
		builder.getWindow().setAttributes(lp);

		return builder;
	}

	// Reads different keys for each login_type. Type 1 takes gender as given, type 2 maps sex
	// "1"/"2", and type 3 parses a JSON string under "result" and maps gender "m"/"f". An
	// unmatched code leaves gender unchanged. The server payload itself is built by
	// Utils.getUserInfo(info, login_type), not from these fields.
	private void getUserInfo(SHARE_MEDIA platform) {
		if (mShareAPI != null) {
			mShareAPI.getPlatformInfo(context, platform, new UMAuthListener() {

				@Override
				public void onError(SHARE_MEDIA arg0, int arg1, Throwable arg2) {
					Toast.makeText(context, "获取失败", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onComplete(SHARE_MEDIA arg0, int status,
						Map<String, String> info) {
					if (login_type == 1) {
						name = info.get("screen_name");
						gender = info.get("gender");
						headimgurl = info.get("headimgurl");
						location = info.get("province") + info.get("city");
						loginType = loginName;
					} else if (login_type == 2) {
						if (!StringUtil.isEmpty(info.get("sex"))) {
							if (info.get("sex").equals("1")) {
								gender = "男";
							} else if (info.get("sex").equals("2")) {
								gender = "女";
							}
						}
						name = info.get("nickname");
						headimgurl = info.get("profile_image_url");
						location = info.get("province") + info.get("city");
						loginType = loginName;
					} else if (login_type == 3) {
						try {
							// A missing key or a malformed "result" throws JSONException, which is
							// only printed. Fields set before the failure keep their values, and
							// registration below still runs.
							JSONObject jsonObject = new JSONObject(info
									.get("result"));
							if (!StringUtil
									.isEmpty(jsonObject.getString("gender"))) {
								if (jsonObject.getString("gender").equals("m")) {
									gender = "男";
								} else if (jsonObject.getString("gender")
										.equals("f")) {
									gender = "女";
								}
							}
							name = jsonObject.getString("name");
							headimgurl = jsonObject
									.getString("profile_image_url");
							location = jsonObject.getString("location");
							loginType = loginName;
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					if (info != null) {
						try {
							// Failures in conversion or in starting the request are swallowed
							// without a message.
							userInfo = Utils.getUserInfo(info, login_type);
							registerUser(userInfo);
						} catch (Exception e) {
						}
					}
				}

				@Override
				public void onCancel(SHARE_MEDIA arg0, int arg1) {
					Toast.makeText(context, "已取消", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// If the fragment is destroyed while not resumed and the dialog was built, it is
			// dismissed. If that throws, dismiss is tried once more in the catch.
			if (isResumed() == false) {
				if (builder != null && loginView != null)
					dismiss();
			}
		} catch (Exception e) {
			dismiss();
		}
	}

	@SuppressWarnings("deprecation")
	private void registerUser(UserInfo userInfo) {
		// The timestamp is formatted in the device's default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		if (userInfo != null) {

			// Besides the profile, the request carries the platform display name, device id,
			// device model, OS release and phone number.
			DianBoHttpRequest.getInstance().registerUser(context, userInfo,
					sdf.format(curDate), loginType,
					UtilsPhone.phoneDeviceId(getActivity()), Build.MODEL,
					Build.VERSION.RELEASE,
					UtilsPhone.phoneNumber(getActivity()),
					new DianBoHttpHandler<UserMessage>(context) {
						@SuppressLint("NewApi")
						@Override
						public void onGetDataSuccess(UserMessage data) {
							try {
								if (data != null && data.UserMessage != null) {
									// Stores the platform code 1 to 3 as the login type, where
									// phone logins store 4.
									data.UserMessage.setLogin_type(login_type);
									data.UserMessage.save();
									SharePrefrenceUtil.getInstance(
											LoginFragment.this.context)
											.saveBoolean("islogin", true);
									SwitchUserManageSubject.getInstance()
											.switchUser();
									// The dialog closes before navigation. From video playback it
									// only closes, and no result is set on the host.
									dismiss();
									if (!isFromVideoPlay) {
										startActivity(new Intent(
												LoginFragment.this.context,
												MainActivity.class)
												.putExtra("position", 2)
												.addFlags(
														Intent.FLAG_ACTIVITY_NEW_TASK
																| Intent.FLAG_ACTIVITY_CLEAR_TOP));
									}
								}
							} catch (Exception e) {
							}
						}

						@Override
						public void onNetTimeDataFalse(String msg) {
							super.onNetTimeDataFalse(msg);
							Utils.showToast(LoginFragment.this.context, msg);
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
	}
}
