package com.torbebex.bo.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class UtilsPhone {

	/** The phone's IMEI, or its Android id where the IMEI can't be read. */
	public static String phoneDeviceId(Context context) {
		String id = null;
		try {
			id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (RuntimeException e) {
			id = null;
		}
		if (StringUtil.isEmpty(id)) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return id == null ? "" : id;
	}

	/** The SIM's phone number, or "" where it can't be read. */
	public static String phoneNumber(Context context) {
		try {
			String number = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
			return number == null ? "" : number;
		} catch (RuntimeException e) {
			return "";
		}
	}
}
