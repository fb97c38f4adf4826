package com.torbebex.bo.util;

import android.content.Context;

import java.io.File;

/**
 * Measures and empties the app's cache folders.
 */
public class ClearCacheUtils {

	/** The size of a file or folder as text, e.g. "0.0Byte", "12.5KB", "3.2MB". */
	public static String getCacheSize(File file) {
		return getFormatSize(getFolderSize(file));
	}

	/** Deletes what the folder holds, and the folder itself when deleteThisPath. */
	public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
		if (StringUtil.isEmpty(filePath)) {
			return;
		}
		File file = new File(filePath);
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File f : files) {
					deleteFolderFile(f.getAbsolutePath(), true);
				}
			}
		}
		if (deleteThisPath) {
			file.delete();
		}
	}

	/** Empties /data/data/&lt;package&gt;/cache. */
	public static void cleanInternalCache(Context context) {
		deleteFolderFile(context.getCacheDir().getAbsolutePath(), false);
	}

	/** Empties /data/data/&lt;package&gt;/files. */
	public static void cleanFiles(Context context) {
		deleteFolderFile(context.getFilesDir().getAbsolutePath(), false);
	}

	/** Empties both internal folders and answers the package name. */
	public static String clearCache(Context context) {
		cleanInternalCache(context);
		cleanFiles(context);
		return context.getPackageName();
	}

	private static long getFolderSize(File file) {
		long size = 0;
		File[] files = file.listFiles();
		if (files == null) {
			return file.isFile() ? file.length() : 0;
		}
		for (File f : files) {
			size += f.isDirectory() ? getFolderSize(f) : f.length();
		}
		return size;
	}

	private static String getFormatSize(double size) {
		String[] units = {"Byte", "KB", "MB", "GB", "TB"};
		int i = 0;
		while (size >= 1024 && i < units.length - 1) {
			size /= 1024;
			i++;
		}
		return Math.round(size * 10) / 10.0 + units[i];
	}
}
