package com.torbebex.bo.http;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torbebex.bo.util.LoadingDialog;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Maps a server reply to T (the type argument of the anonymous subclass) and calls back on the
 * main thread. A reply whose "code" is not 0 goes to onNetTimeDataFalse with its "msg".
 * silent=false shows a loading dialog while the request runs; the one-argument form is silent,
 * as it serves the calls repeated while a film plays.
 */
public abstract class DianBoHttpHandler<T> {

	private final Context context;
	private final boolean silent;
	private LoadingDialog loadingDialog;

	public DianBoHttpHandler(Context context) {
		this(context, true);
	}

	public DianBoHttpHandler(Context context, boolean silent) {
		this.context = context;
		this.silent = silent;
	}

	public abstract void onGetDataSuccess(T data);

	/** The server refused the request; msg is its reason. */
	public void onNetTimeDataFalse(String msg) {
	}

	public void onNetTimeFailure() {
		onNetTimeDataFalse("网络异常，请检查网络");
	}

	public void onNetTimeOut() {
		onNetTimeDataFalse("网络连接超时");
	}

	void onStart() {
		if (!silent && context instanceof Activity && !((Activity) context).isFinishing()) {
			loadingDialog = new LoadingDialog(context);
			loadingDialog.loading();
		}
	}

	void onFinish() {
		if (loadingDialog != null) {
			loadingDialog.dismissDialog();
			loadingDialog = null;
		}
	}

	void onReply(String reply) {
		T data;
		JsonObject json;
		try {
			json = JsonParser.parseString(reply).getAsJsonObject();
			Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
			data = new Gson().fromJson(json, type);
		} catch (RuntimeException e) {
			onNetTimeFailure();
			return;
		}
		if (json.has("code") && json.get("code").getAsInt() != 0) {
			onNetTimeDataFalse(json.has("msg") ? json.get("msg").getAsString() : "");
		} else {
			onGetDataSuccess(data);
		}
	}
}
