package com.torbebex.bo.util;

import java.util.regex.Pattern;

public class StringUtil {

	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/** True for null, "" and the text "null" (what String.valueOf gives for null). */
	public static boolean isEmpty(CharSequence str) {
		return str == null || str.length() == 0 || "null".contentEquals(str);
	}

	/** A mainland mobile number: 11 digits starting with 13 to 19. */
	public static boolean isMobile(String phone) {
		return phone != null && MOBILE.matcher(phone).matches();
	}

	public static boolean isMobileNO(String phone) {
		return isMobile(phone);
	}
}
