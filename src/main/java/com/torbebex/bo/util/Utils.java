/*
 * Static helpers for the app: short toasts, the installed version name, the signed-in user read
 * from the local LitePal store, the login dialog, a portrait check, turning a third-party login
 * profile map into a UserInfo, and video addresses built from a film id. None keeps state besides
 * the constant video directory. Each video address is passed through DianBoClient.server before it
 * is returned.
 */
package com.torbebex.bo.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.widget.Toast;

import com.torbebex.bo.bean.UserInfo;
import com.torbebex.bo.http.DianBoClient;
import com.torbebex.bo.ui.user.LoginFragment;
import com.umeng.socialize.UMShareAPI;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

import java.util.Map;

public class Utils {

	/** Where the films' videos are kept on the server. */
	private static final String VIDEO_URL = "http://203.0.113.7:8088/files/video/";

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** The installed version name. */
	public static String getVersion(Context context) {
		try {
			// Flags 0 ask for no extra package data. The caller gets "" rather than null if the
			// app's own package can't be found.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** The signed-in user's snsNumb, or "" when nobody is signed in. */
	public static String getMySnsNumb() {
		// findFirst gives the first stored UserInfo row, or null when the table is empty.
		UserInfo user = DataSupport.findFirst(UserInfo.class);
		// A missing row and a row without snsNumb both give "", so callers never need a null
		// check.
		return user == null || user.getSnsNumb() == null ? "" : user.getSnsNumb();
	}

	/** Opens the login dialog over the activity. */
	public static void showLogin(Activity activity, UMShareAPI shareAPI, boolean isFromVideoPlay) {
		new LoginFragment(activity, shareAPI, isFromVideoPlay).show(activity.getFragmentManager(), "login");
	}

	public static boolean isScreenOriatationPortrait(Context context) {
		// Landscape and undefined orientations both give false.
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	/**
	 * The user a third-party profile describes; login_type 1 QQ, 2 WeChat, 3 Sina. The account's
	 * id, under "uid", becomes the snsNumb.
	 */
	public static UserInfo getUserInfo(Map<String, String> info, int login_type) throws JSONException {
		UserInfo user = new UserInfo();
		// The uid is copied the same way whatever login_type is, so snsNumb is null only when the
		// map has no uid.
		user.setSnsNumb(info.get("uid"));
		if (login_type == 1) {
			user.setUserName(info.get("screen_name"));
			user.setGender(info.get("gender"));
			user.setPath(info.get("headimgurl"));
			// join adds no separator: province "广东" with city "深圳" gives "广东深圳".
			user.setCity(join(info.get("province"), info.get("city")));
		} else if (login_type == 2) {
			user.setUserName(info.get("nickname"));
			// "1" maps to 男 and "2" to 女; any other value, or a missing sex, gives "".
			user.setGender("1".equals(info.get("sex")) ? "男" : "2".equals(info.get("sex")) ? "女" : "");
			user.setPath(info.get("profile_image_url"));
			user.setCity(join(info.get("province"), info.get("city")));
		} else {
			JSONObject json = new JSONObject(info.get("result"));
			user.setUserName(json.optString("name"));
			String gender = json.optString("gender");
			user.setGender("m".equals(gender) ? "男" : "f".equals(gender) ? "女" : "");
			user.setPath(json.optString("profile_image_url"));
			user.setCity(json.optString("location"));
		}
		return user;
	}

	private static String join(String a, String b) {
		// Either part may be null and becomes "", so two nulls give "" rather than "nullnull".
		return (a == null ? "" : a) + (b == null ? "" : b);
	}

	public static String getQiniuNormalVideoUrl(String id) {
		// For id "42" the file name is "42.mp4" under the video directory.
		return DianBoClient.server(VIDEO_URL + id + ".mp4");
	}

	public static String getQiniuHighVideoUrl(String id) {
		// Same address as the normal video, but "42" becomes "42_high.mp4".
		return DianBoClient.server(VIDEO_URL + id + "_high.mp4");
	}

	public static String getQiniuNormalVideodownloadUrl(String id) {
		// Downloads use the same address as normal playback.
		return getQiniuNormalVideoUrl(id);
	}
}
