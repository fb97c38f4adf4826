package com.torbebex.bo.util;

import android.content.Context;

import java.io.File;

/**
 * The app's file cache folder: &lt;external&gt;/Android/data/&lt;package&gt;/cache when the card
 * is there, else the internal cache folder.
 */
public class FileCache {

	private File cacheDir;

	public FileCache(Context context) {
		cacheDir = FileUtils.isSdCard() ? context.getExternalCacheDir() : null;
		if (cacheDir == null) {
			cacheDir = context.getCacheDir();
		}
	}

	/** Deletes every file the cache folder holds. */
	public void clearAll() {
		ClearCacheUtils.deleteFolderFile(cacheDir.getAbsolutePath(), false);
	}
}
