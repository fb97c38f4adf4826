package com.torbebex.bo.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** Comments and danmaku travel as Base64 of their UTF-8 text. */
public class Base64Utils {

	public static String strToBase64(String str) {
		return Base64.encodeToString(str.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}

	/** Throws IllegalArgumentException when str is not Base64. */
	public static String base64ToStr(String str) {
		return new String(Base64.decode(str, Base64.DEFAULT), StandardCharsets.UTF_8);
	}
}
