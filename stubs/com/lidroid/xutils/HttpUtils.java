// Replacement for the HTTP utility of xUtils, an Android utility library no registry serves:
// downloads a URL to a file on a worker thread with HttpURLConnection and reports progress, success and
// failure to the callback on the main thread.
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
    private static final int TIMEOUT_MS = 15000;
    private static final long PROGRESS_INTERVAL_MS = 300;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void download(final String url, final String target, final RequestCallBack callback) {
        new Thread("HttpUtils-download") {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(TIMEOUT_MS);
                    conn.setReadTimeout(TIMEOUT_MS);
                    int status = conn.getResponseCode();
                    if (status >= 300) {
                        fail(callback, new HttpException(status + " " + conn.getResponseMessage()));
                        return;
                    }
                    final long total = conn.getContentLength();
                    File file = new File(target);
                    if (file.getParentFile() != null) {
                        file.getParentFile().mkdirs();
                    }
                    long current = 0;
                    long lastReport = 0;
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                            current += n;
                            long now = System.currentTimeMillis();
                            if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                                lastReport = now;
                                progress(callback, total, current);
                            }
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                    progress(callback, total < 0 ? current : total, current);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(new ResponseInfo());
                        }
                    });
                } catch (Exception e) {
                    fail(callback, new HttpException(e));
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }.start();
    }

    private void progress(final RequestCallBack callback, final long total, final long current) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onLoading(total, current, false);
            }
        });
    }

    private void fail(final RequestCallBack callback, final HttpException error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(error, error.getMessage());
            }
        });
    }
}
