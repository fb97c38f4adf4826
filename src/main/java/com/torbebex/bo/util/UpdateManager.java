package com.torbebex.bo.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torbebex.bo.R;
import com.torbebex.bo.http.DianBoClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new apk into external storage under a progress dialog, then hands it to the
 * installer; a failed download is reported to the fail listener.
 */
public class UpdateManager {

	public interface UploadFailListener {
		void onFail();
	}

	private final Context context;
	private final String apkUrl;
	private UploadFailListener failListener;
	private final Handler main = new Handler(Looper.getMainLooper());

	public UpdateManager(Context context, String apkUrl) {
		this.context = context;
		this.apkUrl = apkUrl;
	}

	public void setFailListener(UploadFailListener failListener) {
		this.failListener = failListener;
	}

	public void showDownloadDialog() {
		final Dialog dialog = new Dialog(context, R.style.Dialog_Fullscreen);
		View view = LayoutInflater.from(context).inflate(R.layout.download_progress, null);
		final ProgressBar progress = (ProgressBar) view.findViewById(R.id.progress);
		final TextView percent = (TextView) view.findViewById(R.id.tv_size);
		dialog.setContentView(view);
		dialog.setCancelable(false);
		dialog.show();
		final File apk = new File(Environment.getExternalStorageDirectory(), "dianbo_update.apk");
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean done = false;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(DianBoClient.server(apkUrl)).openConnection();
					final int length = conn.getContentLength();
					InputStream in = conn.getInputStream();
					apk.getParentFile().mkdirs();
					OutputStream out = new FileOutputStream(apk);
					byte[] buf = new byte[8192];
					int count = 0;
					for (int n; (n = in.read(buf)) > 0;) {
						out.write(buf, 0, n);
						count += n;
						final int p = length > 0 ? (int) (count * 100L / length) : 0;
						main.post(new Runnable() {
							@Override
							public void run() {
								progress.setProgress(p);
								percent.setText(p + "%");
							}
						});
					}
					out.close();
					in.close();
					done = true;
				} catch (Exception e) {
					apk.delete();
				}
				final boolean ok = done;
				main.post(new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
						if (ok)
							UtilssInstallAPK.install(apk.getAbsolutePath(), context);
						else if (failListener != null)
							failListener.onFail();
					}
				});
			}
		}).start();
	}
}
