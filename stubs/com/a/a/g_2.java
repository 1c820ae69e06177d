// Replacement for a file-download library no registry serves (obfuscated name of its HTTP utility):
// downloads a URL to a file on a worker thread with HttpURLConnection and reports progress, success and
// failure to the callback on the main thread.
package com.a.a;

import android.os.Handler;
import android.os.Looper;

import com.a.a.d.c;
import com.a.a.e.a.d;
import com.a.a.e.h;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class g_2 {
    private static final int TIMEOUT_MS = 15000;
    private static final long PROGRESS_INTERVAL_MS = 300;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** download(url, target, callback) */
    public void a(final String url, final String target, final d callback) {
        new Thread("g_2-download") {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(TIMEOUT_MS);
                    conn.setReadTimeout(TIMEOUT_MS);
                    int status = conn.getResponseCode();
                    if (status >= 300) {
                        fail(callback, new c(status + " " + conn.getResponseMessage()));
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
                            callback.a(new h());
                        }
                    });
                } catch (Exception e) {
                    fail(callback, new c(e));
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }.start();
    }

    private void progress(final d callback, final long total, final long current) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.a(total, current, false);
            }
        });
    }

    private void fail(final d callback, final c error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.a(error, error.getMessage());
            }
        });
    }
}
