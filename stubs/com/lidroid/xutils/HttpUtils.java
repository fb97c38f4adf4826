// Stand-in for xUtils 2's HttpUtils: only download(), done with HttpURLConnection on a
// background thread; callbacks run on the main looper.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
    private final Handler main = new Handler(Looper.getMainLooper());

    /** Downloads url into the file target. autoResume and autoRename are accepted and ignored:
     *  the file is always fetched whole and written under the given name. */
    public void download(final String url, final String target, boolean autoResume, boolean autoRename,
                         final RequestCallBack<File> callBack) {
        main.post(callBack::onStart);
        new Thread(() -> {
            File file = new File(target);
            HttpURLConnection conn = null;
            boolean writing = false;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                int code = conn.getResponseCode();
                if (code / 100 != 2) throw new HttpException(code + " " + conn.getResponseMessage(), null);
                final long total = conn.getContentLengthLong();
                if (file.getParentFile() != null) file.getParentFile().mkdirs();
                long done = 0;
                writing = true;
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                        final long current = done += n;
                        main.post(() -> callBack.onLoading(total, current, false));
                    }
                }
                main.post(() -> callBack.onSuccess(new ResponseInfo<>(file)));
            } catch (Exception e) {
                if (writing) file.delete(); // no half-written file is left behind
                final HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(String.valueOf(e), e);
                main.post(() -> callBack.onFailure(error, error.getMessage()));
            } finally {
                if (conn != null) conn.disconnect();
            }
        }).start();
    }
}
