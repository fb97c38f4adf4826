package com.torbebex.bo.constants;

import android.os.Environment;

public class Constants {

	/** The app's folder on external storage. */
	public static String PATH = Environment.getExternalStorageDirectory() + "/dianbo/";
}
