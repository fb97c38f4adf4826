package com.torbebex.bo.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torbebex.bo.bean.TokenBean;
import com.torbebex.bo.http.DianBoClient;
import com.torbebex.bo.http.DianBoHttpHandler;
import com.torbebex.bo.http.DianBoHttpRequest;
import com.torbebex.bo.ui.listener.LongUploadFileListener;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;

/**
 * Uploads a file to the server: first the upload token (getUpTokon), then the file's bytes to the
 * upload address; the listener gets the file's address on the server.
 */
public class FileUploadQiniuUtil {

	private static final String UPLOAD_URL = "http://203.0.113.7:8088/filmDataSys/upload.html";

	private static FileUploadQiniuUtil mInstance;
	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private FileUploadQiniuUtil(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized FileUploadQiniuUtil getInstance(Context context) {
		if (mInstance == null)
			mInstance = new FileUploadQiniuUtil(context);
		return mInstance;
	}

	public void getUploadToken(final String filePath, final LongUploadFileListener listener) {
		DianBoHttpRequest.getInstance().getUpTokon(context, new DianBoHttpHandler<TokenBean>(context, true) {
			@Override
			public void onGetDataSuccess(final TokenBean data) {
				new Thread(new Runnable() {
					public void run() {
						final String url = upload(filePath, data.getTokon());
						mainHandler.post(new Runnable() {
							public void run() {
								listener.longUpload(filePath, url == null ? "" : url, url != null);
							}
						});
					}
				}).start();
			}

			@Override
			public void onNetTimeDataFalse(String msg) {
				listener.longUpload(filePath, "", false);
			}
		});
	}

	/** Sends the file and returns its address from the reply, or null on any failure. */
	private static String upload(String filePath, String token) {
		try {
			File file = new File(filePath);
			HttpURLConnection conn = (HttpURLConnection) new URL(DianBoClient.server(UPLOAD_URL)
					+ "?token=" + URLEncoder.encode(token, "UTF-8")
					+ "&key=" + URLEncoder.encode(file.getName(), "UTF-8")).openConnection();
			try {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/octet-stream");
				OutputStream out = conn.getOutputStream();
				out.write(Files.readAllBytes(file.toPath()));
				out.close();
				String reply = DianBoClient.reply(conn);
				if (reply == null)
					return null;
				JsonObject json = JsonParser.parseString(reply).getAsJsonObject();
				if (json.get("code").getAsInt() != 0 || !json.has("url"))
					return null;
				return json.get("url").getAsString();
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
