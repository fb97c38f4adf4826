package com.torbebex.bo.util;

import android.content.Context;

import com.torbebex.bo.DianboApplication;

/**
 * Closes the app: finishes every open activity, then ends the process.
 */
public class KillApp {

	public static void killapp(Context context) {
		DianboApplication.getInstance().exitAllActivity();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
