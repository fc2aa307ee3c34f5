/*
 * Gets an update package onto the device and opens the installer for it. download first enqueues
 * the file with the platform download service, registering a completion receiver beforehand. If no
 * service is available or enqueueing throws, it falls back to fetch, which copies the file on a
 * background thread into StoragePaths.appDir and reports back on the main thread. The receiver and
 * the fallback both end in install. One shared instance holds the id of the latest queued
 * download, and the receiver acts only for that id.
 */
package com.zenvolio.core.log;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.config.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a new version of the app and offers it for installation. The system download service
 * does the work where the device has one (with its progress notification); otherwise the file is
 * fetched over HttpURLConnection into StoragePaths.appDir. A finished package is handed to the
 * system installer.
 */
public class DownloadManager {
    private static final String APK_TYPE = "application/vnd.android.package-archive";
    /**
     * Created on first use by getInstance and kept for the life of the process.
     */
    private static DownloadManager instance;

    /**
     * The id of the most recent system download. A new call to download replaces it, so
     * completions of earlier downloads are ignored.
     */
    private long downloadId = -1;
    /**
     * Guards against registering the completion receiver more than once across repeated downloads.
     */
    private boolean receiverRegistered;

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public void download(String url) {
        final Context context = BaseApplication.getAppContext();
        // Without an address or an application context there is nothing to do, and no message is
        // shown.
        if (TextUtils.isEmpty(url) || context == null) {
            return;
        }
        String fileName = fileNameOf(url);
        android.app.DownloadManager system =
                (android.app.DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (system != null) {
            try {
                android.app.DownloadManager.Request request =
                        new android.app.DownloadManager.Request(Uri.parse(url));
                request.setTitle(AppUtils.getAppName(context));
                request.setMimeType(APK_TYPE);
                request.setNotificationVisibility(
                        android.app.DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
                // The receiver is registered before enqueueing so that a download finishing very
                // quickly still finds it listening.
                registerReceiver(context);
                downloadId = system.enqueue(request);
                Toast.makeText(context, "开始下载新版本", Toast.LENGTH_SHORT).show();
                return;
            } catch (RuntimeException e) {
                LogUtil.e("DownloadManager", "system download failed, fetching directly: " + e);
            }
        }
        fetch(context, url, fileName);
    }

    private synchronized void registerReceiver(Context context) {
        // Synchronized with the flag so that two concurrent downloads register only one receiver.
        if (receiverRegistered) {
            return;
        }
        receiverRegistered = true;
        IntentFilter filter = new IntentFilter(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                long id = intent.getLongExtra(android.app.DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (id == -1 || id != downloadId) {
                    return;
                }
                android.app.DownloadManager system =
                        (android.app.DownloadManager) c.getSystemService(Context.DOWNLOAD_SERVICE);
                // The service gives no address for a download that failed, and that case is shown
                // as a failure.
                Uri uri = system == null ? null : system.getUriForDownloadedFile(id);
                if (uri != null) {
                    install(c, uri);
                } else {
                    Toast.makeText(c, "下载失败", Toast.LENGTH_SHORT).show();
                }
            }
        };
        // The overload that takes an export flag exists only from API 33, so older systems use the
        // two-argument form.
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    private void fetch(final Context context, final String url, final String fileName) {
        // The copy runs off the main thread, but Toast and startActivity need the main thread, so
        // the outcome is posted back to it.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The file is named after the address, so a second download of the same name
                // overwrites the first.
                final File file = new File(StoragePaths.appDir, fileName);
                final boolean ok = copy(url, file);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            install(context, Uri.fromFile(file));
                        } else {
                            Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }, "apk-download").start();
    }

    private static boolean copy(String url, File file) {
        File dir = file.getParentFile();
        // A missing directory that cannot be created ends the copy before any network access.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Gives 15 seconds to connect and 30 seconds of silence per read before an IOException
            // ends the copy.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // Only a plain 200 counts. Redirects that the connection does not follow itself, and
            // all error statuses, return false with nothing written.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            in = connection.getInputStream();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            LogUtil.e("DownloadManager", "download of " + url + " failed: " + e);
            return false;
        } finally {
            // Both streams are closed in one try block, so an exception from closing the input
            // skips closing the output.
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void install(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, APK_TYPE);
        // NEW_TASK is needed because the context may be the application rather than an activity.
        // The read grant lets the installer open a content address from the download service.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            // No installer, or a file address the system refuses to share: the file stays where
            // it is.
            LogUtil.e("DownloadManager", "cannot open installer for " + uri + ": " + e);
            Toast.makeText(context, "已下载：" + uri.getPath(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * For an address whose last segment is "v2.apk" the name is "v2.apk", a segment "get" gives
     * "get.apk", and an address with no path gives "update.apk".
     */
    private static String fileNameOf(String url) {
        String path = Uri.parse(url).getLastPathSegment();
        if (TextUtils.isEmpty(path)) {
            path = "update";
        }
        return path.endsWith(".apk") ? path : path + ".apk";
    }
}
