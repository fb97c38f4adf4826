package com.torbebex.bo.util;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;

import com.torbebex.bo.constants.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileUtils {

	/** Space a download or a picture needs on the card. */
	private static final long MIN_FREE_BYTES = 10L * 1024 * 1024;

	public static boolean isSdCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean isSpaceEnoughForUsing(Context context) {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return stat.getAvailableBytes() >= MIN_FREE_BYTES;
	}

	/** Removes the database an earlier install left on the card. */
	public static void deleteSDDataBase() {
		new File(Constants.PATH, "dianbo.db").delete();
	}

	/**
	 * Fetches url into dir/&lt;id&gt;.mp4 in the background and tells the user when it is done;
	 * a failed download leaves no file.
	 */
	public static void downloadJAR(final String id, final String dir, final String url, final Context context) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				File file = new File(dir, id + ".mp4");
				boolean done = false;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file);
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) > 0;) {
						out.write(buf, 0, n);
					}
					out.close();
					in.close();
					done = true;
				} catch (Exception e) {
					file.delete();
				}
				final String msg = done ? "下载完成" : "下载失败";
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						Utils.showToast(context, msg);
					}
				});
			}
		}).start();
	}
}
