/*
 * Runs HTTP requests on a cached thread pool and routes each outcome back to the main thread. get
 * puts the encoded params in the query string and post sends them as a form body. Both go through
 * send, which calls onStart on the caller's thread and runs read on a pool thread. On the main
 * thread it then calls onFinish followed by exactly one of onNetTimeOut, onNetTimeFailure or
 * onReply.
 */
package com.torbebex.bo.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends the requests of DianBoHttpRequest off the main thread and hands the reply to the handler
 * on the main thread. The system property "dianbo.server" (e.g. http://127.0.0.1:8088) replaces
 * the origin of the coded addresses.
 */
public class DianBoClient {

	/**
	 * Milliseconds, used for both the connect and the read timeout.
	 */
	private static final int TIMEOUT = 15000;

	private static DianBoClient mInstance;

	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static synchronized DianBoClient getInstance() {
		if (mInstance == null)
			mInstance = new DianBoClient();
		return mInstance;
	}

	/** The server's origin: the "dianbo.server" setting, or the coded one when it is unset. */
	public static String server(String codedUrl) {
		String server = System.getProperty("dianbo.server");
		if (server == null || server.length() == 0) {
			return codedUrl;
		}
		int path = codedUrl.indexOf('/', codedUrl.indexOf("//") + 2);
		return server + (path < 0 ? "" : codedUrl.substring(path));
	}

	public <T> void get(Context context, String url, HashMap<String, String> params,
			final DianBoHttpHandler<T> handler, boolean isRefresh) {
		String form = form(params);
		// An empty form, such as one from an empty map, leaves out the "?".
		send(server(url) + (form.isEmpty() ? "" : "?" + form), null, handler);
	}

	/** As get, but the params go in a form body, out of the address and the server's logs. */
	public <T> void post(Context context, String url, HashMap<String, String> params,
			final DianBoHttpHandler<T> handler, boolean isRefresh) {
		send(server(url), form(params), handler);
	}

	private static String form(HashMap<String, String> params) {
		StringBuilder form = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : params.entrySet()) {
				// Null values are left out; keys and values are UTF-8 URL-encoded, so a key a with
				// value "x y" gives a=x+y.
				if (e.getValue() == null)
					continue;
				form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
						.append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		} catch (java.io.UnsupportedEncodingException e) {
			// UTF-8 is always supported by Java, so this only turns the checked exception into an
			// unchecked one.
			throw new IllegalStateException(e);
		}
		return form.toString();
	}

	private <T> void send(final String address, final String form, final DianBoHttpHandler<T> handler) {
		handler.onStart();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				String body = null;
				boolean timeout = false;
				try {
					body = read(address, form);
				} catch (SocketTimeoutException e) {
					timeout = true;
				} catch (Exception e) {
					// Any other error leaves body null, the same as a non-200 answer, and so ends
					// in onNetTimeFailure.
					body = null;
				}
				final String reply = body;
				final boolean timedOut = timeout;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// The loading dialog closes before any outcome callback runs.
						handler.onFinish();
						if (timedOut) {
							handler.onNetTimeOut();
						} else if (reply == null) {
							handler.onNetTimeFailure();
						} else {
							handler.onReply(reply);
						}
					}
				});
			}
		});
	}

	private static String read(String address, String form) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		try {
			if (form != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				conn.getOutputStream().write(form.getBytes("UTF-8"));
			}
			return reply(conn);
		} finally {
			conn.disconnect();
		}
	}

	/** The reply's text, or null when the server didn't answer 200. */
	public static String reply(HttpURLConnection conn) throws IOException {
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			return null;
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toString("UTF-8");
	}
}
