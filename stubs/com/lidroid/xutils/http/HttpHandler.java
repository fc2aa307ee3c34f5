// Stand-in for xUtils 2's HttpHandler (not served by any registry): one file download over
// HttpURLConnection on its own background thread, resuming a partial file when asked; it reports
// to its RequestCallBack on the main thread and can be cancelled.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** T is the result type; for a download it is File. */
public class HttpHandler<T> {
    private final String url;
    private final File target;
    private final boolean autoResume;
    private final boolean autoRename;
    private final RequestCallBack<T> callback;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;

    public HttpHandler(String url, String target, boolean autoResume, boolean autoRename, RequestCallBack<T> callback) {
        this.url = url;
        this.target = new File(target);
        this.autoResume = autoResume;
        this.autoRename = autoRename;
        this.callback = callback;
    }

    /** Starts the download on a new background thread. */
    public HttpHandler<T> start() {
        // Every download gets a fresh thread of its own, whereas the library runs requests on a
        // shared pool of threads.
        new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }, "xutils-download").start();
        return this;
    }

    public void cancel() {
        cancelled = true;
        HttpURLConnection c = connection;
        if (c != null) c.disconnect();
    }

    private void download() {
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null && !cancelled) callback.onStart();
            }
        });
        try {
            File parent = target.getAbsoluteFile().getParentFile();
            if (parent != null && !parent.exists()) parent.mkdirs();
            long existing = autoResume && target.isFile() ? target.length() : 0;
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            connection = c;
            c.setConnectTimeout(15000);
            c.setReadTimeout(30000);
            if (existing > 0) c.setRequestProperty("Range", "bytes=" + existing + "-");
            int code = c.getResponseCode();
            File file = target;
            if (code == 416 && existing > 0) {
                succeed(file);
                return;
            }
            if (code < 200 || code >= 300) {
                fail(new HttpException("HTTP " + code + " " + c.getResponseMessage()), c.getResponseMessage());
                return;
            }
            boolean append = existing > 0 && code == 206;
            long done = append ? existing : 0;
            long length = c.getContentLengthLong();
            final long total = length < 0 ? -1 : length + done;
            try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(file, append)) {
                byte[] buffer = new byte[16 * 1024];
                long lastReport = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (cancelled) break;
                    out.write(buffer, 0, n);
                    done += n;
                    long now = System.currentTimeMillis();
                    // Progress goes out at most every 200 ms and once more at the end, with no way
                    // to change the rate, unlike the library's RequestCallBack, whose rate can be
                    // set.
                    if (now - lastReport >= 200) {
                        lastReport = now;
                        loading(total, done);
                    }
                }
            } finally {
                c.disconnect();
            }
            if (cancelled) {
                cancelled();
                return;
            }
            loading(total, done);
            if (autoRename) {
                String name = fileName(c.getHeaderField("Content-Disposition"));
                if (name != null) {
                    File renamed = new File(file.getParentFile(), name);
                    if (!renamed.exists() && file.renameTo(renamed)) file = renamed;
                }
            }
            succeed(file);
        } catch (IOException e) {
            if (cancelled) {
                cancelled();
            } else {
                fail(new HttpException(e), e.getMessage());
            }
        }
    }

    private static String fileName(String disposition) {
        if (disposition == null) return null;
        int i = disposition.indexOf("filename=");
        if (i < 0) return null;
        String name = disposition.substring(i + 9).trim();
        int end = name.indexOf(';');
        if (end >= 0) name = name.substring(0, end);
        name = name.replace("\"", "").trim();
        return name.isEmpty() || name.contains("/") ? null : name;
    }

    private void loading(final long total, final long current) {
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null && !cancelled) callback.onLoading(total, current, false);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void succeed(final File file) {
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null && !cancelled) callback.onSuccess(new ResponseInfo<T>((T) file));
            }
        });
    }

    private void fail(final HttpException e, final String msg) {
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null && !cancelled) callback.onFailure(e, msg);
            }
        });
    }

    private void cancelled() {
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onCancelled();
            }
        });
    }

    private void post(Runnable r) {
        main.post(r);
    }
}
