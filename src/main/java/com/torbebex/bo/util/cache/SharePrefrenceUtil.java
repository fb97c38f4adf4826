/*
 * Wraps one named SharedPreferences file in typed save and read helpers. Each construction,
 * including every getInstance call, reopens the file and replaces the static mSharedPreferences
 * and sp, so all instances share the handle from the last context passed. Every write uses commit,
 * which saves synchronously. The overloads that take a ccid store under key plus ccid, keeping
 * per-item values apart in the same file.
 */
package com.torbebex.bo.util.cache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class SharePrefrenceUtil {
	private static SharePrefrenceUtil sp;
	SharedPreferences.Editor edit;
	private final String PREFERENCE_NAME = "Xwgcc";

	private Context mContext;
	public static SharedPreferences mSharedPreferences;
	public String user;

	@SuppressLint("InlinedApi")
	public SharePrefrenceUtil(Context mContext) {
		super();
		sp = this;
		this.mContext = mContext;

		// MODE_MULTI_PROCESS is tried first; if that call throws, the same file is opened with
		// MODE_PRIVATE instead.
		try {
			mSharedPreferences = mContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_MULTI_PROCESS);
		} catch (Exception e) {
			mSharedPreferences = mContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		}
	}
	/**
	 * Builds a fresh instance on every call instead of returning the existing sp, so the shared
	 * handle is reopened each time.
	 */
	public synchronized static SharePrefrenceUtil getInstance(Context context) {
		sp = new SharePrefrenceUtil(context);
		return sp;
	}
	/**
	 * Returns null for an absent key, unlike getString, which falls back to an empty string.
	 */
	public String getPrefString(String item) {
		return mSharedPreferences.getString(item, null);
	}
	public void saveString(String key, String values) {
		edit = mSharedPreferences.edit();
		edit.putString(key, values).commit();
	}
	/**
	 * Only the first varargs value serves as the default; extra values are ignored.
	 */
	public String getString(String key, String... defultValue) {
		if (defultValue.length > 0) {
			return mSharedPreferences.getString(key, defultValue[0]);
		}
		return mSharedPreferences.getString(key, "");
	}
	/**
	 * An absent key reads as true when no default is passed, so callers expecting false must pass
	 * it.
	 */
	public boolean getBoolean(String key, boolean... dflt) {
		if (dflt.length > 0) {
			return mSharedPreferences.getBoolean(key, dflt[0]);
		}
		return mSharedPreferences.getBoolean(key, true);
	}
	/**
	 * The stored key is key plus ccid, so "read" and "7" give "read7". An absent key reads as
	 * true unless a default is passed.
	 */
	public boolean getBoolean(String key, String ccid, boolean... dflt) {
		return mSharedPreferences.getBoolean(key + ccid, dflt.length > 0 ? dflt[0] : true);
	}
	public void saveBoolean(String key, boolean value) {
		mSharedPreferences.edit().putBoolean(key, value).commit();
	}
	public void saveBoolean(String key, String ccid, boolean value) {
		mSharedPreferences.edit().putBoolean(key + ccid, value).commit();
	}
	/**
	 * Writes under key plus ccid, which is where both ccid overloads of getInt read.
	 */
	public void saveInt(String key, String ccid, int value) {
		mSharedPreferences.edit().putInt(key + ccid, value).commit();

	}
	public void saveInt(String key, int value) {
		mSharedPreferences.edit().putInt(key, value).commit();
	}
	/**
	 * An absent entry reads as 0; the three-argument overload lets the caller choose that default.
	 */
	public int getInt(String key, String ccid) {
		return mSharedPreferences.getInt(key + ccid, 0);
	}
	public int getInt(String key) {
		return mSharedPreferences.getInt(key, 0);
	}
	public int getInt(String key, String ccid, int dflt) {
		return mSharedPreferences.getInt(key + ccid, dflt);
	}
	public void saveLong(String key, long value) {
		mSharedPreferences.edit().putLong(key, value).commit();
	}
	public long getLong(String key) {
		return mSharedPreferences.getLong(key, 0);
	}
	/**
	 * Removes every entry in this preferences file, not only those written through this class.
	 */
	public void clear() {
		mSharedPreferences.edit().clear().commit();
	}
}
